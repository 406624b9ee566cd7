/*
 * Static helpers that read screen size, density and refresh rate through the application context.
 * Each returns a fixed fallback (zero size, empty metrics, 60 Hz or 0) when the context is null.
 * getScreenSize tries the current window metrics on API 30 and above, and falls back to the
 * default display on older levels or when that path throws. As a last step it uses the resources'
 * display metrics if either side is still zero. The width and height getters each repeat that full
 * lookup.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

/**
 * 获取Android设备屏幕信息
 */
public class ScreenUtil {

    /**
     * These version flags are computed once at class load and choose which display API
     * getScreenSize uses.
     */
    private static final boolean IS_AT_LEAST_API_30 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    private static final boolean IS_AT_LEAST_API_17 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    private static final boolean IS_AT_LEAST_API_13 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;


    private ScreenUtil() {
        throw new UnsupportedOperationException("不能实例化工具类");
    }

    /**
     * 获取屏幕尺寸信息
     * @param context
     * @return .x 表示屏幕宽度，.y 表示屏幕高度
     */
    public static Point getScreenSize(Context context) {
        if (context == null) return new Point(0, 0);

        Point screenSize = new Point();
        Context appContext = context.getApplicationContext();

        // Android 11+ 方案
        if (IS_AT_LEAST_API_30) {
            try {
                final WindowManager windowManager =
                        (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

                if (windowManager != null) {
                    final WindowMetrics currentWindowMetrics =
                            windowManager.getCurrentWindowMetrics();
                    // On API 30 and above these are the bounds of the current window, and the
                    // method returns here without trying the display calls below.
                    screenSize.x = currentWindowMetrics.getBounds().width();
                    screenSize.y = currentWindowMetrics.getBounds().height();

                    return screenSize;
                }
            } catch (SecurityException | NoSuchMethodError ignored) {
                // 忽略异常，继续使用旧方案
            }
        }

        // 旧方案
        WindowManager windowManager =
                (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();

            // getRealSize includes the areas under the system bars, while getSize on API 13 to 16
            // reports the size available to apps. Below 13 the older width and height getters are
            // used.
            if (IS_AT_LEAST_API_17) {
                defaultDisplay.getRealSize(screenSize);
            } else if (IS_AT_LEAST_API_13) {
                defaultDisplay.getSize(screenSize);
            } else {
                screenSize.x = defaultDisplay.getWidth();
                screenSize.y = defaultDisplay.getHeight();
            }
        }

        // If no window manager was returned or the display reported a zero side, the resources'
        // display metrics fill in both values.
        if ((screenSize.x == 0 || screenSize.y == 0)) {
            final DisplayMetrics metrics =
                    appContext.getResources().getDisplayMetrics();
            screenSize.x = metrics.widthPixels;
            screenSize.y = metrics.heightPixels;
        }

        return screenSize;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return getScreenSize(context).y;
    }

    /**
     * 获取屏幕显示参数
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null){
            return new DisplayMetrics();
        }else {
            return context.getApplicationContext().
                    getResources().getDisplayMetrics();
        }
    }


    /**
     * 获取屏幕密度dpi
     */
    public static int getScreenDensityDpi(Context context) {
        return getDisplayMetrics(context).densityDpi;
    }

    /**
     *   获取屏幕密度
     */
    public static float getScreenDensity(Context context){
        return getDisplayMetrics(context).density;
    }
    /**
     * 获取屏幕刷新率 hz
     */
    public static float getRefreshRate(Context context) {
        if (context == null) return 60f;
        WindowManager windowManager = (WindowManager)
                context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            return windowManager.getDefaultDisplay().getRefreshRate();
        }
        return 60f;
    }

    /*
     * 计算最小宽度(dp)
     * @param width 屏幕宽度(px)
     */
    public static int getSmallestWidth(Context context, int width) {
        if (context == null) return 0;
        // Converts px to dp by dividing by dpi/160: 1080 px at 480 dpi gives 1080 / 3 = 360. The
        // result is truncated toward zero.
        return (int) (width / (getScreenDensityDpi(context) / 160f));
    }
}
