package com.valrovan.sdk.common.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrovan.sdk.common.core.base.constant.Constants;

/**
 * 本地存储
 * init opens the shared preferences file Constants.SP_NAME once for the process; later calls keep
 * the first file.
 */
public class SPUtil {

    private static SharedPreferences sPreferences;

    public static synchronized void init(Context context) {
        if (sPreferences != null || context == null) {
            return;
        }
        sPreferences = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
    }
}
