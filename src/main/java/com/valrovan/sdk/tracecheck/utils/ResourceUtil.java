package com.valrovan.sdk.tracecheck.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按名称查找资源。资源都属于宿主应用的包（context.getPackageName()），
 * 因此 SDK 以 jar + res 的方式合入游戏后资源 id 变化也能找到。
 */
public class ResourceUtil {

    private ResourceUtil() {
    }

    /**
     * @param type 资源类型，如 "layout"、"id"、"string"、"color"、"drawable"
     * @return 资源 id；找不到（或参数为空）时返回 0
     */
    public static int getResourceIdByName(Context context, String type, String name) {
        if (context == null || type == null || name == null) {
            LogUtils.e("ResourceUtil getResourceIdByName: context, type or name is null (type=" + type + ", name=" + name + ")");
            return 0;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            LogUtils.e("ResourceUtil resource not found: " + type + "/" + name + " in package " + context.getPackageName());
        }
        return id;
    }

    /**
     * @return 字符串资源的内容；找不到时返回空字符串
     */
    public static String getStringByName(Context context, String name) {
        int id = getResourceIdByName(context, "string", name);
        if (id == 0) {
            return "";
        }
        try {
            return context.getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            LogUtils.e("ResourceUtil string not found: " + name + ", " + e.getMessage());
            return "";
        }
    }
}
