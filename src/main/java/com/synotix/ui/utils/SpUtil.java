/*
 * Static wrappers over one private SharedPreferences file, fetched from the application context on
 * every call. Each put writes with commit, which blocks until the value is written to disk. Each
 * get returns its default when the key is absent, and throws ClassCastException if the key holds
 * another type.
 */
package com.synotix.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.synotix.ui.BSApplication;

public class SpUtil {
    private static SharedPreferences getSp() {
        return BSApplication.getContext().getSharedPreferences("number.text", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    public static String getString(String key, String defVal) {
        return getSp().getString(key, defVal);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defVal) {
        return getSp().getBoolean(key, defVal);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defVal) {
        return getSp().getInt(key, defVal);
    }

    public static int getInt(String key) {
        // The default here is 1, not 0, so an absent key reads as 1.
        return getInt(key, 1);
    }

    public static void putLong(String key, long value) {
        getSp().edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long defVal) {
        return getSp().getLong(key, defVal);
    }

    /**
     * The boxed Float is unboxed for putFloat, so passing null throws NullPointerException.
     */
    public static void putFloat(String key, Float value) {
        getSp().edit().putFloat(key, value).commit();
    }

    /**
     * The long default is widened to float, so large values such as 2^40 + 1 lose precision.
     */
    public static float getFloat(String key, long defVal) {
        return getSp().getFloat(key, defVal);
    }
}
