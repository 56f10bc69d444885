/*
 * Static wrappers read and write one private SharedPreferences file named "number.text", looked up
 * again through App.getContext() on every call. Each put opens its own editor and uses commit(),
 * so the write finishes before the method returns. Getters without a default fall back to "" for
 * strings, false for booleans, 0 for ints and null for string sets.
 */
package elmefen.pixelly.util;

import android.content.Context;
import android.content.SharedPreferences;

import elmefen.pixelly.App;

import java.util.Set;

public class SpUtil {

    private static SharedPreferences getSp() {
        return App.getContext().getSharedPreferences("number.text", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static void putStringSet(String key, Set<String> value) {
        getSp().edit().putStringSet(key, value).commit();
    }

    public static Set<String> getStringSet(String key) {
        return getSp().getStringSet(key, null);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static void putLong(String key, long value) {
        getSp().edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return getSp().getLong(key, defValue);
    }

    /**
     * The boxed Float is unboxed when passed to putFloat, so a null value throws
     * NullPointerException.
     */
    public static void putFloat(String key, Float value) {
        getSp().edit().putFloat(key, value).commit();
    }

    /**
     * The long default is widened to float by Java before it reaches SharedPreferences.
     */
    public static float getFloat(String key, long defValue) {
        return getSp().getFloat(key, defValue);
    }
}
