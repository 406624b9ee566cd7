/*
 * Parses strings into int, long, float or boolean, returning a caller-supplied default instead of
 * throwing when the text is null, empty or not a valid number.
 */
package com.valrovan.sdk.common.core.base;

import android.text.TextUtils;

public class TypeConverter {


    public static int toInteger(final String pStringValue, final int pDefaultValue) {
        try {
            if (TextUtils.isEmpty(pStringValue)) {
                return pDefaultValue;
            }
            // "12" gives 12, while "12.5", " 12" or "99999999999" throw NumberFormatException,
            // which the catch turns into pDefaultValue.
            return Integer.parseInt(pStringValue);
        } catch (Exception e) {
            return pDefaultValue;
        }
    }

    public static long toLong(final String pStringValue, final long pDefaultValue) {
        try {
            if (TextUtils.isEmpty(pStringValue)) {
                return pDefaultValue;
            }
            return Long.parseLong(pStringValue);
        } catch (Exception e) {
            return pDefaultValue;
        }
    }

    public static float toFloat(String s, float defaultValue) {
        try {
            if (TextUtils.isEmpty(s)) {
                return defaultValue;
            }
            return Float.parseFloat(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }


    public static boolean toBoolean(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        // Only the exact text "0" is false, so "false", "no" and " 0" all count as true, as does
        // any other non-empty string.
        return !"0".equals(s);
    }
}
