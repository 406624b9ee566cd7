package com.valrovan.sdk.common.core.utils;

import android.util.Log;

/**
 * 内部Log日志
 * Nothing is logged until setDebug(true); logLevel then drops the lower levels.
 */
public class LogUtil {

    // 全局 debug 标记
    public static boolean isDebug = false;
    // 默认日志等级
    public static int logLevel = Log.VERBOSE;
    // 日志 TAG
    public static String tag = "ln-sdk-core";

    public static void setDebug(boolean isDebug) {
        LogUtil.isDebug = isDebug;
    }

    public static void d(String msg) {
        if (isDebug && logLevel <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void i(String msg) {
        if (isDebug && logLevel <= Log.INFO) Log.i(tag, msg);
    }

    public static void w(String msg) {
        if (isDebug && logLevel <= Log.WARN) Log.w(tag, msg);
    }

    public static void e(String msg) {
        if (isDebug && logLevel <= Log.ERROR) Log.e(tag, msg);
    }
}
