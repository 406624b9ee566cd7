/*
 * Holds one process-wide Context, set by init and read back by getApp. getApp returns null until
 * init receives a non-null Context.
 */
package com.valrovan.sdk.deviceinfo.utils;

import android.content.Context;

/**
 * 全局 Application Context
 */
public class AppUtils {
    private static Context sAppContext;

    public static void init(Context context) {
        if (context == null) {
            LogUtils.e("context is null.");
            return;
        }
        // Only the first non-null Context is kept; later init calls leave it unchanged.
        if (sAppContext == null) {
            sAppContext = context;
        }
    }

    /**
     * 获取全局 Application Context
     */
    public static Context getApp() {
        return sAppContext;
    }
}
