/*
 * Gates Android logging behind two static switches, the debug flag set by init and a minimum level
 * in logLevel. Every message is written under the one shared tag.
 */
package com.valrovan.sdk.deviceinfo.utils;

import android.util.Log;

/**
 * 内部Log日志
 */
public class LogUtils {

    // 全局 debug 标记
    public static boolean isDebug = false;
    // 默认日志等级
    public static int logLevel = Log.VERBOSE;
    // 日志 TAG
    public static String tag = "ln-sdk-deviceinfo";

    /**
     * 初始化参数,是否为debug模式
     */
    public static void init(boolean isDebug) {
        LogUtils.isDebug = isDebug;
    }

    public static void v(String msg) {
        if (isDebug && logLevel <= Log.VERBOSE) Log.v(tag, addPrefix(msg));
    }

    public static void d(String msg) {
        if (isDebug && logLevel <= Log.DEBUG) Log.d(tag, addPrefix(msg));
    }

    public static void i(String msg) {
        if (isDebug && logLevel <= Log.INFO) Log.i(tag, addPrefix(msg));
    }

    public static void w(String msg) {
        if (isDebug && logLevel <= Log.WARN) Log.w(tag, addPrefix(msg));
    }

    /**
     * Error messages ignore isDebug and are filtered only by logLevel, so they still print when
     * debug is off and the level is at its default.
     */
    public static void e(String msg) {
        if (logLevel <= Log.ERROR) Log.e(tag, addPrefix(msg));
    }

    /**
     * Returns the message unchanged; all five log methods pass their text through here.
     */
    private static String addPrefix(String msg) {
        return msg;
    }
}
