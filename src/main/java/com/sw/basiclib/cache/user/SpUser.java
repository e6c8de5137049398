/*
 * Keeps the user's login token, balances, counters and daily mission flags in the private sp_user
 * preference file behind static getters and setters. init must run before any other call, because
 * every accessor reads the shared sp field. Plain values use fixed keys. Daily flags append
 * today's date to the key. The four login-day records are stored as Gson JSON strings.
 */
package com.sw.basiclib.cache.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sw.basiclib.entity.LoginDayBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SpUser {
    /**
     * Null until init assigns it, so any accessor called earlier throws a NullPointerException;
     * MyApplication.onCreate calls init before anything else.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("sp_user", Context.MODE_PRIVATE);
    }

    /**
     * The int helpers default to 0 for an absent key; writes use apply, so the new value is
     * visible in memory at once and reaches disk asynchronously.
     */
    private static int i(String k) { return sp.getInt(k, 0); }
    private static void i(String k, int v) { sp.edit().putInt(k, v).apply(); }
    /**
     * Formats the current local date as yyyyMMdd; Locale.US keeps the digits ASCII whatever the
     * device language.
     */
    private static String today() { return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()); }

    public static String getToken() { return sp.getString("token", ""); }
    public static void setToken(String v) { sp.edit().putString("token", v).apply(); }
    /**
     * An absent token reads as the empty string, so a user who never logged in gets false here.
     */
    public static boolean checkLogin() { return !TextUtils.isEmpty(getToken()); }

    public static int getScore() { return i("score"); }
    public static void setScore(int v) { i("score", v); }
    public static float getUserCpm() { return sp.getFloat("userCpm", 0f); }
    public static void setUserCpm(float v) { sp.edit().putFloat("userCpm", v).apply(); }
    public static float getBalance() { return sp.getFloat("balance", 0f); }
    public static void setBalance(float v) { sp.edit().putFloat("balance", v).apply(); }
    public static int getGold() { return i("gold"); }
    public static void setGold(int v) { i("gold", v); }
    public static int getGold1() { return i("gold1"); }
    public static void setGold1(int v) { i("gold1", v); }
    public static int getGold2() { return i("gold2"); }
    public static void setGold2(int v) { i("gold2", v); }
    public static int getGold3() { return i("gold3"); }
    public static void setGold3(int v) { i("gold3", v); }
    public static int getGold4() { return i("gold4"); }
    public static void setGold4(int v) { i("gold4", v); }
    public static int getLevel() { return i("level"); }
    public static void setLevel(int v) { i("level", v); }
    public static int getVideoCount() { return i("videoCount"); }
    public static void setVideoCount(int v) { i("videoCount", v); }
    public static int getWheelCount() { return i("wheelCount"); }
    public static void setWheelCount(int v) { i("wheelCount", v); }
    public static int getTodayCount() { return i("todayCount"); }
    public static void setTodayCount(int v) { i("todayCount", v); }
    public static int getDoubleRewardCount() { return i("doubleRewardCount"); }
    public static void setDoubleRewardCount(int v) { i("doubleRewardCount", v); }
    public static boolean getPool() { return sp.getBoolean("pool", false); }
    public static void setPool(boolean v) { sp.edit().putBoolean("pool", v).apply(); }

    /**
     * The key joins count and date, for example count 5 gives "hundred5" followed by today's date,
     * so the flag reads false again on a new day; keys from earlier days are left in the file.
     */
    public static boolean getHundredMissionDaily(int count) { return sp.getBoolean("hundred" + count + today(), false); }
    public static void setHundredMissionDaily(int count, boolean v) { sp.edit().putBoolean("hundred" + count + today(), v).apply(); }

    /**
     * An absent key yields a null string, and Gson returns null for it, so callers must handle a
     * null LoginDayBean.
     */
    private static LoginDayBean day(String k) { return new Gson().fromJson(sp.getString(k, null), LoginDayBean.class); }
    /**
     * Passing null stores the text "null", which reads back through day as null.
     */
    private static void day(String k, LoginDayBean v) { sp.edit().putString(k, new Gson().toJson(v)).apply(); }
    public static LoginDayBean getLoginDay500() { return day("loginDay500"); }
    public static void setLoginDay500(LoginDayBean v) { day("loginDay500", v); }
    public static LoginDayBean getLoginDay800() { return day("loginDay800"); }
    public static void setLoginDay800(LoginDayBean v) { day("loginDay800", v); }
    public static LoginDayBean getLoginDay1000() { return day("loginDay1000"); }
    public static void setLoginDay1000(LoginDayBean v) { day("loginDay1000", v); }
    public static LoginDayBean getLoginDay2000() { return day("loginDay2000"); }
    public static void setLoginDay2000(LoginDayBean v) { day("loginDay2000", v); }
}
