/*
 * Compares boxed Long values by numeric value, not by reference. A null on either side counts as
 * unequal, so areEqual(null, null) is false and areNotEqual(null, null) is true.
 */
package com.beltevik.trekright.helpers;

public class LongUtils {
    public static boolean areEqual(Long a, Long b) {
        if (a == null || b == null) {
            return false;
        }
        return a.compareTo(b) == 0;
    }

    public static boolean areNotEqual(Long a, Long b) {
        if (a == null || b == null) {
            return true;
        }
        return a.compareTo(b) != 0;
    }
}
