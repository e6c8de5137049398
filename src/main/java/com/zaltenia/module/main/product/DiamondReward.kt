/*
 * Shows a GetDiamondRewardDialog with the bean's getIntegral value; a null bean shows nothing.
 */
package com.zaltenia.module.main.product

import androidx.fragment.app.FragmentActivity

import com.zaltenia.module.main.product.bean.AddDiamondBean
import com.zaltenia.module.main.product.dialog.GetDiamondRewardDialog
import com.zaltenia.utils.DialogHelper

fun showDiamondReward(activity: FragmentActivity, bean: AddDiamondBean?) {
    bean ?: return
    DialogHelper.show(activity, GetDiamondRewardDialog(bean.getIntegral))
}
