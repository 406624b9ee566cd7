/*
 * Wraps android.util.Log with one shared tag and two gates held in public static fields: the
 * isDebug flag and a minimum logLevel.
 */
package com.valrovan.sdk.notifications.utils;

import android.util.Log;

public class LogUtil {
    public static boolean isDebug = false;

    public static String tag = "ln-sdk-notifications";

    public static int logLevel = Log.VERBOSE;

    /**
     * Only the debug flag changes here; tag and logLevel are changed by writing the fields
     * directly.
     */
    public static void init(boolean isDebug) {
        LogUtil.isDebug = isDebug;
    }


    public static void v(String msg) {
        if (isDebug && logLevel <= Log.VERBOSE) {
            Log.v(tag, addPrefix(msg));
        }
    }

    public static void d(String msg) {
        if (isDebug && logLevel <= Log.DEBUG) {
            Log.d(tag, addPrefix(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug && logLevel <= Log.INFO) {
            Log.i(tag, addPrefix(msg));
        }
    }

    public static void w(String msg) {
        if (isDebug && logLevel <= Log.WARN) {
            Log.w(tag, addPrefix(msg));
        }
    }

    /**
     * Unlike the other levels, errors skip the isDebug check and are written whenever logLevel is
     * at most ERROR, so they appear with default settings even when debug is off.
     */
    public static void e(String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, addPrefix(msg));
        }
    }

    private static String addPrefix(String msg) {
        return msg;
    }
}
