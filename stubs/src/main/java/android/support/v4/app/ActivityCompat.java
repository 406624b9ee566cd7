// Stand-in for the Android support library's android.support.v4.app.ActivityCompat: the support
// library is not served in a usable version here, so these members hand on to the platform calls.
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    /** Implemented by activities that want the result of {@link #requestPermissions} below API 23. */
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    protected ActivityCompat() {
    }

    /**
     * From API 23 on this is {@link Activity#requestPermissions}; the answer comes to the activity's
     * onRequestPermissionsResult. Below 23 permissions are granted at install, so the current state is
     * posted to the activity (if it implements {@link OnRequestPermissionsResultCallback}).
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        if (permissions == null) {
            throw new IllegalArgumentException("permissions must not be null");
        }
        for (String permission : permissions) {
            if (permission == null || permission.isEmpty()) {
                throw new IllegalArgumentException("Permission request for permissions "
                        + java.util.Arrays.toString(permissions) + " must not contain null or empty values");
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        } else if (activity instanceof OnRequestPermissionsResultCallback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    int[] grantResults = new int[permissions.length];
                    for (int i = 0; i < permissions.length; i++) {
                        grantResults[i] = checkSelfPermission(activity, permissions[i]);
                    }
                    ((OnRequestPermissionsResultCallback) activity)
                            .onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
        }
    }

    /** {@link Activity#shouldShowRequestPermissionRationale} from API 23 on; false below. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }
}
