/*
 * Two int counters, stored by SpUser as JSON under loginDay keys.
 */
package com.sw.basiclib.entity;

public class LoginDayBean {
    public int validDay;
    public int todayCount;
}
