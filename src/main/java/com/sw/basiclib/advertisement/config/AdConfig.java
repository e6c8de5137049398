/*
 * Holds one mutable global flag, OPEN_AD, which starts as true.
 */
package com.sw.basiclib.advertisement.config;

public class AdConfig {
    public static boolean OPEN_AD = true;
}
