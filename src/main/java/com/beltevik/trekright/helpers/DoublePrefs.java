/*
 * Stores doubles in SharedPreferences as their 64-bit long pattern, so a read and a write
 * round-trip exactly; a key has to be written through putDouble because getDouble reads it back
 * with getLong. The editor is returned for chaining and still needs apply or commit.
 */
package com.beltevik.trekright.helpers;

import android.content.SharedPreferences;

public class DoublePrefs {
    public static double getDouble(SharedPreferences prefs, String key, double defaultValue ){
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public static boolean contains(SharedPreferences prefs, String key) {
        return prefs.contains(key);
    }

    public static SharedPreferences.Editor putDouble( SharedPreferences.Editor edit, String key, double value ){
        return edit.putLong( key, Double.doubleToRawLongBits(value));
    }

    public static SharedPreferences.Editor removeKey(SharedPreferences.Editor edit, String key) {
        return edit.remove(key);
    }
}
