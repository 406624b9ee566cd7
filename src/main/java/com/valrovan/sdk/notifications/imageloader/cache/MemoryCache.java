/*
 * Keeps recently used bitmaps in an LRU map keyed by URL, with a budget of one eighth of the VM's
 * maximum heap.
 */
package com.valrovan.sdk.notifications.imageloader.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCache {
    private LruCache<String, Bitmap> memoryCache;

    public MemoryCache() {
        initMemoryCache();
    }

    private void initMemoryCache() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Budget and sizeOf both count kilobytes: a 256 MB heap limit gives 262144 KB and a 32768
        // KB budget.
        final int cacheSize = maxMemory / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // An existing entry is never replaced and null bitmaps are ignored; the lookup also marks
        // an existing entry as recently used.
        if (getBitmapFromCache(key) == null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromCache(String key) {
        return memoryCache.get(key);
    }

    public void clearCache() {
        memoryCache.evictAll();
    }
}
