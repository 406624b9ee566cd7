package com.valrovan.official.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Screen helpers of the official platform.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Height in pixels of the display cutout (notch) at the top of the activity's window: the
     * cutout's safe inset at the top; 0 when there is none, before Android 9, or while the window
     * is not attached yet.
     */
    public static int getCutoutHeight(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        try {
            View decor = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
            WindowInsets insets = decor == null ? null : decor.getRootWindowInsets();
            if (insets == null) {
                return 0;
            }
            DisplayCutout cutout = insets.getDisplayCutout();
            return cutout == null ? 0 : Math.max(0, cutout.getSafeInsetTop());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
