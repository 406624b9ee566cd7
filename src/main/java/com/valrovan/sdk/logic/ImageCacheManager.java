/*
 * Caches downloaded image bytes at two levels, memory and a directory under the app cache dir,
 * both keyed by the MD5 hex of the URL. In memory, saveToCache keeps GIF bytes as they are and
 * other formats as a decoded Bitmap, while the disk always keeps the original bytes. getFromCache
 * checks memory first, then disk, and copies disk hits back into memory. Disk access goes through
 * diskCacheLock. Reads refresh a file's modified time, which the size trim uses to delete the
 * least recently used files first. Expired files are removed only when the instance is
 * constructed.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.util.LruCache;

import com.valrovan.sdk.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图片缓存管理器
 *
 * 功能特点：
 * 1. 内存缓存：基于LruCache，缓存GIF和静态图片
 * 2. 磁盘缓存：持久化存储，支持缓存过期机制
 * 3. 根据图片类型选择缓存形式：GIF保存原始数据，其它图片保存Bitmap
 * 4. 磁盘缓存访问加锁
 * 5. 自动管理缓存大小
 */
public class ImageCacheManager {

    private static final String TAG = "ImageCacheManager";

    // 缓存相关常量
    private static final String CACHE_DIR_NAME = "valrovan_image_cache";
    /**
     * The memory limit counts bytes, because sizeOf reports each item's byte size instead of
     * counting entries.
     */
    private static final int DEFAULT_MEMORY_CACHE_SIZE = 8 * 1024 * 1024; // 8MB内存缓存
    private static final int DEFAULT_DISK_CACHE_SIZE = 50 * 1024 * 1024;  // 50MB磁盘缓存
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. cleanOldCache deletes any file whose modified time
     * is older than that.
     */
    private static final long CACHE_EXPIRE_TIME = 7 * 24 * 60 * 60 * 1000L; // 7天过期

    // 单例实例
    private static volatile ImageCacheManager instance;

    // 内存缓存
    private LruCache<String, CacheItem> memoryCache;

    // 磁盘缓存目录
    private File diskCacheDir;
    /**
     * The size cap for the directory; checkDiskCacheSize compares the summed file lengths against
     * it after every write.
     */
    private long maxDiskCacheSize;

    // 线程锁
    private final Object diskCacheLock = new Object();

    /**
     * 缓存项包装类
     */
    public static class CacheItem {
        /**
         * Exactly one of bitmap and gifData is set, depending on the constructor used, and isGif
         * tells which.
         */
        public Bitmap bitmap;
        public byte[] gifData;
        public boolean isGif;

        public CacheItem(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.isGif = false;
        }

        public CacheItem(byte[] gifData) {
            this.gifData = gifData;
            this.isGif = true;
        }

        /**
         * A Bitmap counts its pixel bytes and a GIF its raw length. The result is 0 when the
         * relevant field is null.
         */
        public int getSize() {
            if (isGif && gifData != null) {
                return gifData.length;
            } else if (bitmap != null) {
                return bitmap.getByteCount();
            }
            return 0;
        }
    }

    /**
     * 获取单例实例
     */
    public static ImageCacheManager getInstance(Context context) {
        // Double-checked locking relies on instance being volatile. Only the call that first
        // creates the instance uses its context.
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 私有构造函数
     */
    private ImageCacheManager(Context context) {
        initMemoryCache();
        initDiskCache(context);
    }

    /**
     * 初始化内存缓存
     */
    private void initMemoryCache() {
        memoryCache = new LruCache<String, CacheItem>(DEFAULT_MEMORY_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, CacheItem item) {
                return item.getSize();
            }

            // LruCache calls this on eviction, on replacement by put with the same key, and on
            // evictAll, so the log fires in all three cases.
            @Override
            protected void entryRemoved(boolean evicted, String key, CacheItem oldValue, CacheItem newValue) {
                if (oldValue != null) {
                    LogUtil.Info.i(TAG, "缓存项被移除: " + key);
                }
            }
        };
    }

    /**
     * 初始化磁盘缓存
     */
    private void initDiskCache(Context context) {
        diskCacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        maxDiskCacheSize = DEFAULT_DISK_CACHE_SIZE;

        // 清理过期缓存
        cleanOldCache();
    }

    /**
     * 从缓存获取图片
     * @param url 图片URL
     * @return 缓存项，如果没有则返回null
     */
    public CacheItem getFromCache(String url) {
        String key = generateKey(url);

        // 1. 尝试从内存缓存获取
        CacheItem item = memoryCache.get(key);
        if (item != null) {
            LogUtil.Info.i(TAG, "从内存缓存获取图片: " + url);
            return item;
        }

        // 2. 尝试从磁盘缓存获取
        item = getFromDiskCache(key);
        if (item != null) {
            LogUtil.Info.i(TAG, "从磁盘缓存获取图片: " + url);
            // 放入内存缓存
            memoryCache.put(key, item);
            return item;
        }

        return null;
    }

    /**
     * 保存图片到缓存
     * @param url 图片URL
     * @param data 图片数据
     */
    public void saveToCache(String url, byte[] data) {
        String key = generateKey(url);

        try {
            // 判断是否为GIF
            boolean isGif = isGifData(data);
            CacheItem item;

            if (isGif) {
                item = new CacheItem(data);
            } else {
                // A null data array throws here and is caught below. Bytes that fail to decode are
                // cached neither in memory nor on disk.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    LogUtil.Info.e(TAG, "图片解码失败: " + url);
                    return;
                }
                item = new CacheItem(bitmap);
            }

            // 保存到内存缓存
            memoryCache.put(key, item);

            // 保存到磁盘缓存
            synchronized (diskCacheLock) {
                // The disk keeps the original bytes, not the Bitmap, so a disk hit is decoded
                // again.
                saveToDiskCache(key, data);
            }

            LogUtil.Info.i(TAG, "图片已保存到缓存: " + url + ", isGif: " + isGif);

        } catch (Exception e) {
            LogUtil.Info.e(TAG, "保存图片到缓存失败: " + e.getMessage());
        }
    }

    /**
     * 从磁盘缓存获取
     */
    private CacheItem getFromDiskCache(String key) {
        synchronized (diskCacheLock) {
            File file = new File(diskCacheDir, key);
            if (!file.exists()) {
                return null;
            }

            // Reads the whole file with one read call sized from file.length().
            try (FileInputStream fis = new FileInputStream(file)) {
                int length = (int) file.length();
                byte[] data = new byte[length];
                fis.read(data);
                fis.close();

                // 更新文件访问时间（用于LRU）
                file.setLastModified(System.currentTimeMillis());

                // 判断是否为GIF
                if (isGifData(data)) {
                    return new CacheItem(data);
                } else {
                    // A file that fails to decode returns null but stays on disk until it is
                    // trimmed or expires.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        return new CacheItem(bitmap);
                    }
                }

            } catch (IOException e) {
                LogUtil.Info.e(TAG, "从磁盘缓存读取失败: " + e.getMessage());
            }

            return null;
        }
    }

    /**
     * 保存到磁盘缓存
     */
    private void saveToDiskCache(String key, byte[] data) {
        File file = new File(diskCacheDir, key);
        // Overwrites any file with the same key. The size check then still runs inside the
        // caller's diskCacheLock.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
            fos.close();

            // 检查磁盘缓存大小，必要时清理
            checkDiskCacheSize();

        } catch (IOException e) {
            LogUtil.Info.e(TAG, "保存到磁盘缓存失败: " + e.getMessage());
        }
    }

    /**
     * 检查并控制磁盘缓存大小
     */
    private void checkDiskCacheSize() {
        // Called only from saveToDiskCache while diskCacheLock is held, so it takes no lock of its
        // own.
        File[] files = diskCacheDir.listFiles();
        if (files == null) {
            return;
        }

        // 计算当前缓存大小
        long currentSize = 0;
        for (File file : files) {
            currentSize += file.length();
        }

        // 如果超过限制，删除最旧的文件
        if (currentSize > maxDiskCacheSize) {
            // 按修改时间排序
            Arrays.sort(files, new Comparator<File>() {
                // Oldest modified first. Because reads touch the modified time, this deletes the
                // least recently used files first.
                @Override
                public int compare(File f1, File f2) {
                    return Long.compare(f1.lastModified(), f2.lastModified());
                }
            });

            // 删除文件直到大小合适
            for (File file : files) {
                // Trimming starts above 50 MB (52,428,800 bytes) and stops at or below 80%,
                // 41,943,040 bytes. For example, at 55 MB of 1 MB files, the 15 oldest are
                // deleted.
                if (currentSize <= maxDiskCacheSize * 0.8) { // 降到上限的80%以下
                    break;
                }
                currentSize -= file.length();
                file.delete();
                LogUtil.Info.i(TAG, "删除旧缓存文件: " + file.getName());
            }
        }
    }

    /**
     * 清理过期缓存
     */
    private void cleanOldCache() {
        synchronized (diskCacheLock) {
            File[] files = diskCacheDir.listFiles();
            if (files == null) {
                return;
            }

            // The cutoff is now minus seven days; any file modified before it is deleted.
            long expireTime = System.currentTimeMillis() - CACHE_EXPIRE_TIME;

            for (File file : files) {
                if (file.lastModified() < expireTime) {
                    file.delete();
                    LogUtil.Info.i(TAG, "删除过期缓存文件: " + file.getName());
                }
            }
        }
    }

    /**
     * 生成缓存key
     */
    private String generateKey(String url) {
        try {
            // MD5 yields 16 bytes, which gives a 32-character lowercase hex file name. The
            // fallback is the decimal hashCode, which may start with '-'.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the key for a non-ASCII URL depends
            // on it.
            digest.update(url.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // %02x formats a negative byte as its unsigned value, so -1 becomes ff and each
                // byte stays two characters long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * 判断是否为GIF数据
     */
    private boolean isGifData(byte[] data) {
        // Requires at least the six signature bytes GIF87a or GIF89a; null or shorter arrays count
        // as not GIF.
        if (data == null || data.length < 6) {
            return false;
        }
        return (data[0] == 'G' && data[1] == 'I' && data[2] == 'F' &&
                data[3] == '8' && (data[4] == '7' || data[4] == '9') && data[5] == 'a');
    }

    /**
     * 创建GIF Movie对象
     */
    public Movie createGifMovie(byte[] gifData) {
        // Input that is not a GIF returns null before any decoding is attempted.
        if (gifData == null || !isGifData(gifData)) {
            return null;
        }
        return Movie.decodeByteArray(gifData, 0, gifData.length);
    }

    /**
     * 清空所有缓存
     */
    public void clearCache() {
        // 清空内存缓存
        memoryCache.evictAll();

        // 清空磁盘缓存
        synchronized (diskCacheLock) {
            // Deletes every file directly in the directory but keeps the directory itself.
            File[] files = diskCacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        LogUtil.Info.i(TAG, "已清空所有缓存");
    }

    /**
     * 获取缓存信息
     */
    public String getCacheInfo() {
        // Since sizeOf is overridden, both values are in bytes. The disk listing here is taken
        // without diskCacheLock.
        int memorySize = memoryCache.size();
        int memoryMaxSize = memoryCache.maxSize();

        File[] files = diskCacheDir.listFiles();
        long diskSize = 0;
        if (files != null) {
            for (File file : files) {
                diskSize += file.length();
            }
        }

        return String.format("内存缓存: %d/%d bytes, 磁盘缓存: %d bytes (%d files)",
                memorySize, memoryMaxSize, diskSize, files != null ? files.length : 0);
    }

    /**
     * 释放单例对象和相关资源
     */
    public static void release() {
        // clearCache runs first, so release also deletes every disk file. The next getInstance
        // then builds a fresh instance over an empty directory.
        synchronized (ImageCacheManager.class) {
            if (instance != null) {
                try {
                    // 清空缓存
                    instance.clearCache();

                    // 释放内存缓存
                    instance.memoryCache = null;

                    // 释放磁盘缓存目录
                    instance.diskCacheDir = null;

                    // 释放单例对象
                    instance = null;

                    LogUtil.Info.i(TAG, "ImageCacheManager单例已释放");
                } catch (Exception e) {
                    LogUtil.Info.e(TAG, "释放ImageCacheManager时发生异常: " + e.getMessage());
                }
            }
        }
    }
}
