package com.valrovan.sdk.common.core.utils;

import android.content.Context;

/**
 * 包信息工具
 */
public class PackageUtils {

    /**
     * 读取 manifest 中 application 的 meta-data
     * Typed values are returned as their toString(), e.g. a boolean true gives "true".
     *
     * @return null when the key is absent or the app has no meta-data
     */
    public static String getMetaData(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        return XmlUtil.getStringValue(context, key);
    }
}
