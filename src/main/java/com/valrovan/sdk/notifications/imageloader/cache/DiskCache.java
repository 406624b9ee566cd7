/*
 * Persists downloaded bitmaps as PNG files in a fixed subdirectory of the app cache directory, one
 * file per URL named by the URL's hash code, and reads them back under the same name. There is no
 * size limit or expiry, and files are removed only by clearCache.
 */
package com.valrovan.sdk.notifications.imageloader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskCache {
    private File diskCacheDir;

    public DiskCache(Context context) {
        initDiskCacheDir(context);
    }

    private void initDiskCacheDir(Context context) {
        diskCacheDir = new File(context.getCacheDir(), "ln_notifications_image_cache");
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
    }

    public void saveToCache(String imageUrl, Bitmap bitmap) {
        String key = hashKeyForDisk(imageUrl);
        File file = new File(diskCacheDir, key);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect and the file size
            // depends only on the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap loadFromCache(String imageUrl) {
        String key = hashKeyForDisk(imageUrl);
        File file = new File(diskCacheDir, key);
        if (file.exists()) {
            // decodeFile returns null for an unreadable or corrupt file, which the loader treats
            // as a disk miss and downloads again.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    private String hashKeyForDisk(String url) {
        return String.valueOf(url.hashCode());
    }

    public void clearCache() {
        if (diskCacheDir.exists()) {
            File[] files = diskCacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
