/*
 * Thin static wrappers over AppOpsManager, all relying on API 23 calls. One maps a permission name
 * to its app-op string. The other two fetch the AppOpsManager service from the given Context on
 * every call and forward the op check to it, returning its mode integer.
 */
package com.valrovan.sdk.deviceinfo.permission;

import android.app.AppOpsManager;
import android.content.Context;

public class AppOpsManagerCompat23 {

    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    public static int noteOp(Context context, String op, int uid, String packageName) {
        AppOpsManager systemService =
                (AppOpsManager) context.getSystemService(AppOpsManager.class);
        return systemService.noteOp(op, uid, packageName);
    }

    public static int noteProxyOp(Context context, String op, String proxiedPackageName) {
        AppOpsManager systemService =
                (AppOpsManager) context.getSystemService(AppOpsManager.class);
        return systemService.noteProxyOp(op, proxiedPackageName);
    }

}
