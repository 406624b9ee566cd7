package com.valrovan.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the tap on a notification posted by {@link AndroidNotificator} (action
 * {@link #ACTION_NOTIFICATION_CLICK}) and brings the app forward with its launch activity. Other actions
 * are ignored.
 */
public class NotifivationReceiver extends BroadcastReceiver {

    private static final String TAG = "NotifivationReceiver";

    /** Action of the tap broadcast set by AndroidNotificator. */
    public static final String ACTION_NOTIFICATION_CLICK = "UNITY_NOTIFRECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_NOTIFICATION_CLICK.equals(intent.getAction())) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            Log.w(TAG, "no launch activity for " + context.getPackageName());
            return;
        }
        // Resumes the existing task when there is one instead of stacking a second launch activity.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            context.startActivity(launch);
        } catch (RuntimeException e) {
            // From Android 12 (target 31+) an activity start from a notification trampoline is refused.
            Log.w(TAG, "could not open the app: " + e);
        }
    }
}
