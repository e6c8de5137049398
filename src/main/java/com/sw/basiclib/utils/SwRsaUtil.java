/*
 * Serializes a parameter map to JSON with Gson and passes it to NativeUtil.aes with a key read
 * from system property sw.aes.key or a built-in default.
 */
package com.sw.basiclib.utils;

import com.google.gson.Gson;
import com.sw.util.NativeUtil;

import java.util.Map;

public class SwRsaUtil {
    private static final String KEY = System.getProperty("sw.aes.key", "swapp0123456789k");

    public static String encrypt(Map<String, Object> params) {
        return NativeUtil.aes(new Gson().toJson(params), KEY);
    }
}
