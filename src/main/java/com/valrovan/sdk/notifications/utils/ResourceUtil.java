/*
 * Looks up app resources by name at runtime rather than through generated R constants. Every typed
 * getter first resolves a numeric id through getResourceIdByName for the matching ResourceType,
 * then reads the value from the context's Resources. An id of 0 means not found, and each getter
 * then returns a fallback (0, an empty string, null or false) instead of throwing. Lookups search
 * only the package named by context.getPackageName().
 */
package com.valrovan.sdk.notifications.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceUtil {

    /**
     * 支持的资源类型
     */
    public enum ResourceType {
        DRAWABLE("drawable"),
        STRING("string"),
        COLOR("color"),
        DIMEN("dimen"),
        INTEGER("integer"),
        BOOL("bool"),
        ID("id"),
        LAYOUT("layout");

        /**
         * The resource type name passed to Resources.getIdentifier, so it must match Android's
         * resource type names.
         */
        private final String value;

        ResourceType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 通过资源名称获取资源 ID
     *
     * @param context      Context 对象
     * @param resourceType 资源类型，例如 "drawable", "string", "color" 等
     * @param resourceName 资源名称
     * @return 资源 ID，如果未找到返回 0
     */
    public static int getResourceIdByName(Context context, ResourceType resourceType, String resourceName) {
        // Bad arguments are logged through LogUtil.e, which prints even when debug logging is off,
        // and return 0 just like a missing resource.
        if (context == null || resourceType == null || resourceName == null || resourceName.isEmpty()) {
            LogUtil.e("Invalid parameters: context=" + context + ", resourceType=" + resourceType + ", resourceName=" + resourceName);
            return 0;
        }

        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource of this type and name exists; "icon" with
        // DRAWABLE finds only a drawable named icon, not a string of that name.
        int resourceId = resources.getIdentifier(resourceName, resourceType.getValue(), context.getPackageName());

        if (resourceId == 0) {
            LogUtil.e("Resource not found: type=" + resourceType + ", name=" + resourceName);
        }

        return resourceId;
    }

    /**
     * 根据资源名称获取颜色值
     *
     * @param context   Context 对象
     * @param colorName 资源名称
     * @return 颜色值，如果未找到返回 0
     */
    public static int getColorByName(Context context, String colorName) {

        // A missing color returns 0, the same value as a fully transparent color, so the result
        // alone does not tell the two apart.
        int colorId = getResourceIdByName(context, ResourceType.COLOR, colorName);
        if (colorId != 0) {
            return context.getResources().getColor(colorId);
        }
        return 0;
    }

    /**
     * 根据资源名称获取字符串
     *
     * @param context    Context 对象
     * @param stringName 资源名称
     * @return 字符串资源，如果未找到返回空字符串
     */
    public static String getStringByName(Context context, String stringName) {
        int stringId = getResourceIdByName(context, ResourceType.STRING, stringName);
        if (stringId != 0) {
            return context.getResources().getString(stringId);
        }
        return "";
    }

    /**
     * 根据资源名称获取尺寸（例如用于 dimen 资源）
     *
     * @param context   Context 对象
     * @param dimenName 资源名称
     * @return 尺寸值，如果未找到返回 0
     */
    public static int getDimenByName(Context context, String dimenName) {
        int dimenId = getResourceIdByName(context, ResourceType.DIMEN, dimenName);
        if (dimenId != 0) {
            // Converts the dimension to whole pixels for the current display density rather than
            // returning the raw dp or sp value.
            return context.getResources().getDimensionPixelSize(dimenId);
        }
        return 0;
    }

    /**
     * 根据资源名称获取 Drawable
     *
     * @param context      Context 对象
     * @param drawableName 资源名称
     * @return Drawable 对象，如果未找到返回 null
     */
    public static Drawable getDrawableByName(Context context, String drawableName) {
        int drawableId = getResourceIdByName(context, ResourceType.DRAWABLE, drawableName);
        if (drawableId != 0) {
            return context.getResources().getDrawable(drawableId);
        }
        return null;
    }

    /**
     * 根据资源名称获取整型
     */
    public static int getIntegerByName(Context context, String dimenName) {
        int dimenId = getResourceIdByName(context, ResourceType.INTEGER, dimenName);
        if (dimenId != 0) {
            // A missing integer resource returns 0, the same as a stored 0.
            return context.getResources().getInteger(dimenId);
        }
        return 0;
    }

    /**
     * 根据资源名称获取bool
     */
    public static boolean getBooleanByName(Context context, String boolName) {
        int dimenId = getResourceIdByName(context, ResourceType.BOOL, boolName);
        if (dimenId != 0) {
            // A missing bool resource reads as false.
            return context.getResources().getBoolean(dimenId);
        }
        return false;
    }

    /**
     * 根据资源名称获取Layout
     */
    public static int getLayoutIdByName(Context context, String layoutName) {
        // Returns the raw layout id, or 0 when not found, for the caller to inflate.
        return getResourceIdByName(context, ResourceType.LAYOUT, layoutName);
    }

}
