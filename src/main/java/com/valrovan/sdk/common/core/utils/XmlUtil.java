/*
 * Reads values from the meta-data entries of the app's manifest application element. The typed
 * getters go through getValue, which uses a Bundle loaded once from PackageManager and then kept
 * in a static field, and they convert the stored value through its toString() text.
 * getXmlTagWithKey asks PackageManager again on each call and returns "" rather than null when the
 * key is absent.
 */
package com.valrovan.sdk.common.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取包配置
 */
public class XmlUtil {


    public static long getLongValue(Context context, String key, long defaultVal) {
        Object value = getValue(context, key);
        if (value != null) {
            // Any stored type is read through its text, so an Integer 42 gives "42" and then 42.
            // Text that is not a whole number, such as "1.5", makes parseLong throw
            // NumberFormatException to the caller.
            return Long.parseLong(value.toString());
        }
        return defaultVal;
    }

    public static String getStringValue(Context context, String key) {
        Object value = getValue(context, key);
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    public static boolean getBooleanValue(Context context, String key) {
        Object value = getValue(context, key);
        if (value != null) {
            // The result is true only for the text "true" in any case. A missing key or any other
            // text gives false.
            return Boolean.parseBoolean(value.toString());
        }
        return false;
    }

    public static int getIntValue(Context context, String key, int defaultVal) {
        Object value = getValue(context, key);
        if (value != null) {
            return Integer.parseInt(value.toString());
        }
        return defaultVal;
    }

    private static Object getValue(Context context, String key) {
        Bundle bundle = getMetaData(context);
        if (bundle != null) {
            return bundle.get(key);
        }
        return null;
    }

    /**
     * Cache shared by every getter, filled on the first successful lookup and never cleared.
     */
    private static Bundle metaData;

    private static Bundle getMetaData(Context context) {
        // Only a non-null bundle is cached. If the application declares no meta-data, app.metaData
        // is null and PackageManager is asked again on every call.
        if (metaData != null) {
            return metaData;
        }

        try {
            // GET_META_DATA is required, or ApplicationInfo.metaData is not filled in.
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = app.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }


    public static String getXmlTagWithKey(Context context, String keyXml) {
        String mMetaDataValue = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            // When the application declares no meta-data, metaData is null and this line throws.
            // The generic catch swallows the exception, and the method returns "".
            if (applicationInfo.metaData.get(keyXml) != null) {
                mMetaDataValue = applicationInfo.metaData.get(keyXml).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){

        }
        LogUtil.d("getXmlTagWithKey " + mMetaDataValue);
        return mMetaDataValue;
    }

}
