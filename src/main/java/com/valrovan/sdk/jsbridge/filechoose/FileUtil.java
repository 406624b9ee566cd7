/*
 * Builds cache directory paths for chosen files and images, and formats byte counts as short size
 * strings. The paths are only composed as strings; no directory is created.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class FileUtil {


    public static String getFileCachePath(Context context) {
        return getCachePath(context) + File.separator + "file_choose" + File.separator + "files";
    }

    public static String getImageCachePath(Context context) {
        return getCachePath(context) + File.separator + "file_choose"+ File.separator + "images";
    }

    /**
     * Uses the app's external cache only when external storage is mounted and getExternalCacheDir
     * returns non-null; otherwise it falls back to the internal cache directory. Example: an
     * external cache dir C makes getFileCachePath return C/file_choose/files.
     */
    public static String getCachePath(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                cachePath = file.getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Divides by 1024 step by step and stops at the first unit whose value is below 1024. Sizes
     * under 1024 bytes print the raw double, so 500 gives "500.0B". 1536 gives kiloByte 1.5, shown
     * as "1.50K" after rounding half-up to two places. Going through Double.toString makes the
     * rounding act on the shortest decimal text of the value.
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024.0;
        if (megaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(kiloByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024.0;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024.0;
        if (teraBytes < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "G";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "T";
    }

}
