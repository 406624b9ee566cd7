package com.valrovan.sdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permission requests for one Activity at a time, over the platform calls
 * ({@link Activity#checkSelfPermission}, {@link Activity#requestPermissions}).
 * <p>
 * Use: {@link #init(Activity, boolean)} in onCreate, {@link #requestPermissions(String[], PermissionCallBack)},
 * forward the activity's onRequestPermissionsResult to {@link #handleRequestPermissionsResult}, and
 * {@link #destroy()} in onDestroy. All on the main thread.
 */
public class NicePermissionUtils {

    private static final String TAG = "NicePermissionUtils";

    /** Request codes this class uses run from here up to BASE + CODE_RANGE - 1. */
    static final int REQUEST_CODE_BASE = 21000;
    private static final int CODE_RANGE = 1000;

    /** Answer of a request. */
    public interface PermissionCallBack {
        /** Always called first, with the permissions held and those refused (neither null). */
        void permissionResult(ArrayList<String> granted, ArrayList<String> denied);

        /** Then this, when all asked permissions are held. */
        void success();

        /** Or this, when at least one was refused. */
        void failed();
    }

    private static final class Pending {
        final ArrayList<String> alreadyGranted;
        final String[] asked;
        final PermissionCallBack callBack;

        Pending(ArrayList<String> alreadyGranted, String[] asked, PermissionCallBack callBack) {
            this.alreadyGranted = alreadyGranted;
            this.asked = asked;
            this.callBack = callBack;
        }
    }

    private static class Holder {
        static final NicePermissionUtils INSTANCE = new NicePermissionUtils();
    }

    public static NicePermissionUtils getInstance() {
        return Holder.INSTANCE;
    }

    private Activity mActivity;
    private boolean mLog;
    private int mNextCode = 0;
    private final Map<Integer, Pending> mPending = new HashMap<>();

    private NicePermissionUtils() {
    }

    /**
     * Binds the util to the activity that will ask and receive the results; requests still open for a
     * previous activity are dropped.
     *
     * @param logEnabled log requests and results under the tag "NicePermissionUtils"
     */
    public void init(Activity activity, boolean logEnabled) {
        if (mActivity != activity) {
            mPending.clear();
        }
        mActivity = activity;
        mLog = logEnabled;
    }

    /**
     * Asks for the permissions not yet held. When all are held already (or below API 23) the callback
     * is answered at once; otherwise once the activity forwards its onRequestPermissionsResult.
     *
     * @throws IllegalStateException before {@link #init} or after {@link #destroy}
     */
    public void requestPermissions(String[] permissions, PermissionCallBack callBack) {
        Activity activity = mActivity;
        if (activity == null) {
            throw new IllegalStateException("NicePermissionUtils.init(Activity, boolean) must be called first");
        }
        if (permissions == null) {
            permissions = new String[0];
        }
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (permission == null || granted.contains(permission) || denied.contains(permission)) {
                continue;
            }
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            log("all held: " + granted);
            answer(callBack, granted, denied);
            return;
        }
        int code = REQUEST_CODE_BASE + mNextCode;
        mNextCode = (mNextCode + 1) % CODE_RANGE;
        String[] asked = denied.toArray(new String[0]);
        mPending.put(code, new Pending(granted, asked, callBack));
        log("asking (" + code + "): " + denied);
        activity.requestPermissions(asked, code);
    }

    /**
     * Hands on the activity's onRequestPermissionsResult. Returns false for request codes not made by
     * this util (or already answered). An empty result (the request was interrupted) counts as refused.
     */
    public boolean handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Pending pending = mPending.remove(requestCode);
        if (pending == null) {
            return false;
        }
        ArrayList<String> granted = new ArrayList<>(pending.alreadyGranted);
        ArrayList<String> denied = new ArrayList<>();
        for (String asked : pending.asked) {
            int result = PackageManager.PERMISSION_DENIED;
            if (permissions != null && grantResults != null) {
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (asked.equals(permissions[i])) {
                        result = grantResults[i];
                        break;
                    }
                }
            }
            if (result == PackageManager.PERMISSION_GRANTED) {
                granted.add(asked);
            } else {
                denied.add(asked);
            }
        }
        log("result (" + requestCode + "): granted " + granted + ", denied " + denied);
        answer(pending.callBack, granted, denied);
        return true;
    }

    /** Drops the activity and the open requests (their callbacks are never answered). */
    public void destroy() {
        mPending.clear();
        mActivity = null;
    }

    private static boolean isGranted(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void answer(PermissionCallBack callBack, ArrayList<String> granted, ArrayList<String> denied) {
        if (callBack == null) {
            return;
        }
        callBack.permissionResult(granted, denied);
        if (denied.isEmpty()) {
            callBack.success();
        } else {
            callBack.failed();
        }
    }

    private void log(String msg) {
        if (mLog) {
            Log.d(TAG, msg);
        }
    }
}
