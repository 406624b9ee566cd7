package com.valrovan.sdk.deviceinfo.permission;

import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Permission check for the deviceinfo utils, handed on to the platform.
 */
public class ContextCompat {

    private ContextCompat() {
    }

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process:
     * {@link Context#checkSelfPermission} from API 23, {@link Context#checkPermission} before.
     *
     * @throws IllegalArgumentException when permission is null
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission);
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
