package com.valrovan.sdk.util;

import android.util.Base64;

/**
 * Base64 编码工具
 */
public class Base64Coder {

    private Base64Coder() {
    }

    /**
     * 按 MIME 风格编码：每 76 个字符换一行（"\n"），末尾也带换行；null 返回 ""。
     */
    public static String encodeLines(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
