package com.valrovan.official.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Device helpers of the official platform. They are the fusion layer's AndroidUtil
 * (com.valrovan.sdk.util.AndroidUtil); that class cannot be extended (private constructor), so
 * these static methods hand on to it.
 */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    /** Network type text ("wifi", "4g", "none", "unknown" ...); "unknown" for a null context. */
    public static String getNetWorkType(Context context) {
        if (context == null) {
            return "unknown";
        }
        return com.valrovan.sdk.util.AndroidUtil.getNetWorkType(context);
    }

    /** Whether two addresses are on the same site (scheme and host). */
    public static boolean sameSite(String url, String other) {
        return com.valrovan.sdk.util.AndroidUtil.sameSite(url, other);
    }

    /** Screen width in pixels. */
    public static int getScreenPixWidth(Context context) {
        return com.valrovan.sdk.util.AndroidUtil.getScreenPixWidth(context);
    }

    /** Screen height in pixels. */
    public static int getScreenPixHeight(Context context) {
        return com.valrovan.sdk.util.AndroidUtil.getScreenPixHeight(context);
    }

    /** Scales the bitmap down to fit reqWidth x reqHeight, keeping its ratio. */
    public static Bitmap decodeSampledBitmapFromBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        return com.valrovan.sdk.util.AndroidUtil.decodeSampledBitmapFromBitmap(bitmap, reqWidth, reqHeight);
    }

    /** Device id of this install (made once, kept in preferences). */
    public static String getUniqueID(Context context) {
        return com.valrovan.sdk.util.AndroidUtil.getUniqueID(context);
    }

    /** Device model, e.g. "Pixel 7". */
    public static String getDeviceName(Context context) {
        return com.valrovan.sdk.util.AndroidUtil.getDeviceName(context);
    }
}
