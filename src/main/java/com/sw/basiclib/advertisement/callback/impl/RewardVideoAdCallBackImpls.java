/*
 * Receives reward-video outcomes; both hooks are empty unless a subclass overrides them.
 */
package com.sw.basiclib.advertisement.callback.impl;

import com.sw.basiclib.entity.SwRewardBean;

public class RewardVideoAdCallBackImpls {
    public void onReward(SwRewardBean swRewardBean) {
    }

    public void onClose() {
    }
}
