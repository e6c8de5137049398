/*
 * Immutable value holding a reward's cpm and showId; AdManage builds one per reward callback.
 */
package com.sw.basiclib.entity;

public class SwRewardBean {
    private final float cpm;
    private final String showId;

    public SwRewardBean(float cpm, String showId) {
        this.cpm = cpm;
        this.showId = showId;
    }

    public float getCpm() {
        return cpm;
    }

    public String getShowId() {
        return showId;
    }
}
