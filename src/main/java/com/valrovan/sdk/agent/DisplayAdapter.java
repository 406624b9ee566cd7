package com.valrovan.sdk.agent;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

import device.props.DisplayState;
import device.props.notch.NotchDetector;
import device.props.notch.NotchSupport;

/**
 * 刘海屏适配
 * Asks the vendor notch API (NotchDetector) first and, from Android 9, the system DisplayCutout.
 */
public class DisplayAdapter {

    // NotchDetector caches its first answer, so one instance serves the process.
    private static final NotchSupport sNotchSupport = new NotchDetector();

    private DisplayAdapter() {
    }

    /**
     * 判断是否是刘海屏
     * Also refreshes DisplayState's rotation, which the detector's rect queries read.
     *
     * @return false for a null activity or one without a window
     */
    public static boolean hasNotch(Activity activity) {
        if (activity == null) return false;
        Window window = activity.getWindow();
        if (window == null) return false;
        DisplayState.getInstance().update(activity);
        if (sNotchSupport.hasNotchInScreen(window)) return true;
        return hasDisplayCutout(activity, window);
    }

    /**
     * Android 10+ reads the display's own cutout. On Android 9 only the window insets carry it,
     * so the decor view must be attached and the window must reach the cutout area.
     */
    private static boolean hasDisplayCutout(Activity activity, Window window) {
        DisplayCutout cutout = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = window.getDecorView().getRootWindowInsets();
            if (insets != null) cutout = insets.getDisplayCutout();
        }
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
