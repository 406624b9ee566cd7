/*
 * Static helpers that check and request Android runtime permissions. Below API 23 (M), permissions
 * are granted at install time, so the checks report granted and requestPermissions does nothing.
 * The check methods treat an exception as not granted, while findDeniedPermissions leaves out a
 * permission whose check throws. Request results go to the activity's onRequestPermissionsResult
 * under the given request code, not to these helpers.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {
    private static final String TAG = PermissionUtil.class.getSimpleName();

    public static boolean isPermissionValid(Activity activity, String permission) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * An empty argument list returns true, since no permission fails. The first missing permission
     * stops the loop and returns false.
     */
    public static boolean isPermissionValid(Activity activity, final String... permission) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < permission.length; i++) {
                    if (ContextCompat.checkSelfPermission(activity, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Requests only the permissions not yet granted. A call where all of them are granted shows no
     * dialog and produces no result callback.
     */
    public static void requestPermissions(Activity activity, int request, final String... permissions) {

        if (permissions == null || permissions.length == 0) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = findDeniedPermissions(activity, Arrays.asList(permissions));
            if (permissionList != null && permissionList.size() > 0) {
                activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]), request);
            }
        }
    }

    // 没被授权的权限
    public static List<String> findDeniedPermissions(Activity activity, List<String> permissions) {
        // Returns null for null or empty input rather than an empty list, so callers must check
        // for both, as requestPermissions does. It calls Activity.checkSelfPermission, which
        // exists only from API 23, so callers must be on that level or later, as
        // requestPermissions ensures.
        if (permissions == null || permissions.size() == 0) return null;
        List<String> deniedPermissions = new ArrayList<>();
        for (String perm : permissions) {
            try {
                //检查某项权限是否已经授权过
                if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(perm);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, e.getLocalizedMessage());
            }
        }
        return deniedPermissions;
    }

}
