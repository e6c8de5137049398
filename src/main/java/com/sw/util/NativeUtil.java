/*
 * Encrypts a string with AES under the key's bytes and returns the ciphertext as unwrapped Base64,
 * or an empty string after logging any failure.
 */
package com.sw.util;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NativeUtil {
    public static String aes(String value, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            // The key must encode to 16, 24 or 32 bytes, or init throws and the result is empty.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
            return Base64.encodeToString(cipher.doFinal(value.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("AesUtil", "aes", e);
            return "";
        }
    }
}
