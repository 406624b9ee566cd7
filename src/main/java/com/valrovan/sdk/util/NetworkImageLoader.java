/*
 * Loads images over HTTP on a fixed thread pool and hands the results to callers on the Android
 * main thread, with ImageCacheManager as the cache. loadImage answers from the cache when it can.
 * On a miss it posts onStart, then a worker downloads the bytes, stores them in the cache, checks
 * the leading bytes for a GIF header and decodes either a Movie or a Bitmap. A failed download is
 * retried after a growing delay: a delayed task on the main-thread Handler puts the retry back on
 * the pool. Every callback goes through that one Handler, so cancelAllTasks can drop pending
 * results and retries together. One shared instance holds the pool, Handler, cache and
 * LoaderConfig until release clears them and the singleton reference.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.logic.ImageCacheManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载工具类
 * 支持PNG、JPEG等静态图片，以及GIF动图，具有缓存功能，可在多个类间复用
 * 
 * 使用方式：
 * NetworkImageLoader loader = NetworkImageLoader.getInstance(context);
 * loader.loadImage(imageUrl, callback);
 */
public class NetworkImageLoader {
    
    private static final String TAG = "NetworkImageLoader";
    
    // 单例实例
    private static NetworkImageLoader instance;
    
    // 网络相关常量
    private static final int DEFAULT_CONNECT_TIMEOUT = 5000;  // 连接超时时间(毫秒)
    private static final int DEFAULT_READ_TIMEOUT = 10000;    // 读取超时时间(毫秒)
    /**
     * Counts retries after the first attempt, so the default allows up to four downloads of one
     * URL.
     */
    private static final int DEFAULT_MAX_RETRY_COUNT = 3;    // 最大重试次数
    private static final int DEFAULT_THREAD_POOL_SIZE = 3;   // 线程池大小
    private static final String DEFAULT_USER_AGENT = "ValrovanSDK/1.0 (Android)";
    
    // 成员变量
    private ExecutorService executorService;
    /**
     * Bound to the main looper, so every callback method runs on the UI thread, whichever thread
     * called loadImage.
     */
    private Handler mainHandler;
    private ImageCacheManager cacheManager;
    /**
     * Read again at the start of each download attempt, so a config from updateConfig applies to
     * the next attempt, including retries already pending. Changing the fields of the same object
     * has that effect too.
     */
    private LoaderConfig config;
    
    /**
     * 图片加载回调接口
     */
    public interface ImageLoadCallback {
        /**
         * 开始加载图片
         */
        void onStart();
        
        /**
         * 图片加载成功
         * @param bitmap 静态图片Bitmap对象(PNG/JPEG)
         * @param movie GIF动图Movie对象
         * @param isGif 是否为GIF动图
         */
        void onSuccess(Bitmap bitmap, Movie movie, boolean isGif);
        
        /**
         * 图片加载失败
         * @param error 错误信息
         */
        void onError(String error);
    }
    
    /**
     * 私有构造函数
     */
    private NetworkImageLoader(Context context) {
        this(context, new LoaderConfig());
    }
    
    /**
     * 私有构造函数（带配置）
     */
    private NetworkImageLoader(Context context, LoaderConfig config) {
        this.config = config;
        // The pool size is read only when a pool is created, here and in cancelAllTasks. A later
        // updateConfig changes timeouts, retries and User-Agent for the next attempt, but it does
        // not resize a running pool.
        this.executorService = Executors.newFixedThreadPool(config.threadPoolSize);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.cacheManager = ImageCacheManager.getInstance(context);
    }
    
    /**
     * 获取单例实例
     * @param context 应用上下文
     * @return NetworkImageLoader实例
     */
    public static synchronized NetworkImageLoader getInstance(Context context) {
        if (instance == null) {
            // Only the application context is passed on, so the shared instance and its cache
            // never receive a short-lived Activity context from the caller.
            instance = new NetworkImageLoader(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * 获取带自定义配置的单例实例
     * @param context 应用上下文
     * @param config 自定义配置
     * @return NetworkImageLoader实例
     */
    public static synchronized NetworkImageLoader getInstance(Context context, LoaderConfig config) {
        // When an instance already exists, the config argument is ignored and the existing loader
        // is returned; updateConfig is the way to change its settings afterwards.
        if (instance == null) {
            instance = new NetworkImageLoader(context.getApplicationContext(), config);
        }
        return instance;
    }
    
    /**
     * 异步加载网络图片
     * @param imageUrl 图片URL
     * @param callback 加载回调
     */
    public void loadImage(String imageUrl, ImageLoadCallback callback) {
        // A null or whitespace-only URL such as "  " is reported through onError on the main
        // thread, and no onStart is sent.
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("图片URL为空");
                    }
                });
            }
            return;
        }
        
        // 先检查缓存
        ImageCacheManager.CacheItem cacheItem = cacheManager.getFromCache(imageUrl);
        // A cache hit skips onStart and the network entirely and posts onSuccess directly.
        if (cacheItem != null) {
            LogUtil.Info.i(TAG, "从缓存加载图片: " + imageUrl);
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cacheItem.isGif) {
                            // A cached GIF is rebuilt into a new Movie from cacheItem.gifData
                            // inside this main-thread task, each time the URL is served from the
                            // cache.
                            Movie movie = cacheManager.createGifMovie(cacheItem.gifData);
                            callback.onSuccess(null, movie, true);
                        } else {
                            callback.onSuccess(cacheItem.bitmap, null, false);
                        }
                    }
                });
            }
            return;
        }
        
        // 通知开始加载
        if (callback != null) {
            // onStart is posted before the download is submitted, and the results are later posted
            // to the same Handler queue, so onStart arrives first.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
        
        // 在子线程中执行网络请求
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                loadImageFromNetwork(imageUrl, callback, 0);
            }
        });
    }
    
    /**
     * 从网络加载图片
     * @param imageUrl 图片URL
     * @param callback 回调
     * @param retryCount 当前重试次数
     */
    private void loadImageFromNetwork(final String imageUrl, final ImageLoadCallback callback, int retryCount) {
        // Each shared field is read once into a local, so this attempt keeps the same config,
        // cache and Handler even if release nulls the fields meanwhile. If release has already
        // run, the attempt ends without any callback.
        final LoaderConfig config = this.config;
        final ImageCacheManager cacheManager = this.cacheManager;
        final Handler mainHandler = this.mainHandler;
        if (config == null || cacheManager == null || mainHandler == null) {
            return;
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        
        try {
            LogUtil.Network.i(TAG, "开始网络加载图片: " + imageUrl + ", 重试次数: " + retryCount);
            
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            
            connection.setConnectTimeout(config.connectTimeout);
            connection.setReadTimeout(config.readTimeout);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", config.userAgent);
            
            int responseCode = connection.getResponseCode();
            // Any status other than 200, for example 404 or 204, goes to the catch block below and
            // is retried like a network error.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP响应码错误: " + responseCode);
            }
            
            inputStream = connection.getInputStream();
            // The whole response body is held in memory before decoding.
            byte[] imageData = readStreamToBytes(inputStream);
            
            // A 200 response with an empty body counts as a failure and is retried.
            if (imageData.length == 0) {
                throw new IOException("图片数据为空");
            }
            
            LogUtil.Network.i(TAG, "图片下载完成: " + imageUrl + ", 大小: " + imageData.length + " bytes");
            
            // 保存到缓存
            cacheManager.saveToCache(imageUrl, imageData);
            
            // 解析图片
            parseImageAndCallback(imageData, callback);
            
        } catch (Exception e) {
            // Catches exceptions from the connection, the read and saveToCache. Decode failures
            // never reach this block: parseImageAndCallback handles its own exceptions and reports
            // them without a retry.
            LogUtil.Network.e(TAG, "网络加载图片失败: " + e.getMessage());
            
            // 重试逻辑
            if (retryCount < config.maxRetryCount) {
                // The delay grows with each attempt. With the default maximum of 3, the retries
                // start about 1000, 2000 and 3000 ms after their failures, and the fourth failure
                // goes to onError.
                final int nextRetryCount = retryCount + 1;
                LogUtil.Network.i(TAG, "准备重试加载图片: " + imageUrl + " (" + nextRetryCount + "/" + config.maxRetryCount + ")");
                
                // 延迟重试
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This reads the executorService field when the delay ends. cancelAllTasks
                        // removes retries still pending, and after release no pool remains.
                        ExecutorService pool = executorService;
                        if (pool == null) {
                            return;
                        }
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                loadImageFromNetwork(imageUrl, callback, nextRetryCount);
                            }
                        });
                    }
                }, nextRetryCount * 1000);
            } else {
                // 重试次数用完，通知失败
                if (callback != null) {
                    // Only the last failure's message reaches the caller; earlier failures are
                    // only logged.
                    final Exception finalE = e;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("网络加载失败: " + finalE.getMessage());
                        }
                    });
                }
            }
        } finally {
            // 关闭资源
            try {
                // Runs on success and on failure, including when a retry has just been scheduled,
                // because each retry opens its own connection.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                LogUtil.Network.e(TAG, "关闭连接失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * 解析图片数据并回调
     * @param imageData 图片数据
     * @param callback 回调
     */
    private void parseImageAndCallback(final byte[] imageData, final ImageLoadCallback callback) {
        final Handler mainHandler = this.mainHandler;
        if (mainHandler == null) {
            return;
        }
        try {
            // The format is chosen from the leading bytes, not from the URL, so a GIF served under
            // a .png name is still decoded as a Movie.
            if (isGifData(imageData)) {
                // 解析GIF
                final Movie movie = Movie.decodeByteArray(imageData, 0, imageData.length);
                // A null decode result is turned into an exception, so that it reaches the single
                // error path below.
                if (movie == null) {
                    throw new Exception("GIF解析失败");
                }
                
                LogUtil.Info.i(TAG, "GIF图片解析成功");
                
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(null, movie, true);
                        }
                    });
                }
            } else {
                // 解析静态图片(PNG、JPEG等)
                final Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                if (bitmap == null) {
                    throw new Exception("静态图片解析失败");
                }
                
                LogUtil.Info.i(TAG, "静态图片解析成功");
                
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(bitmap, null, false);
                        }
                    });
                }
            }
            
        } catch (Exception e) {
            LogUtil.Info.e(TAG, "图片解析失败: " + e.getMessage());
            if (callback != null) {
                final Exception finalE = e;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("图片解析失败: " + finalE.getMessage());
                    }
                });
            }
        }
    }
    
    /**
     * 读取流为字节数组
     * @param inputStream 输入流
     * @return 字节数组
     * @throws IOException IO异常
     */
    private byte[] readStreamToBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Copies in chunks of up to 4096 bytes until read returns -1. A 10000-byte body takes at
        // least three reads, for example 4096, 4096 and 1808.
        byte[] buffer = new byte[4096];
        int bytesRead;
        
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        
        return outputStream.toByteArray();
    }
    
    /**
     * 检查是否为GIF数据
     * @param data 图片数据
     * @return 是否为GIF
     */
    private boolean isGifData(byte[] data) {
        // Data shorter than six bytes cannot hold the header, so it goes to BitmapFactory instead.
        if (data == null || data.length < 6) {
            return false;
        }
        
        // GIF文件头校验
        return data[0] == 0x47 && // G
               data[1] == 0x49 && // I
               data[2] == 0x46 && // F
               data[3] == 0x38 && // 8
               (data[4] == 0x37 || data[4] == 0x39) && // 7 or 9
               data[5] == 0x61;   // a
    }
    
    /**
     * 预加载图片(用于提前加载)
     * @param imageUrl 图片URL
     */
    public void preloadImage(final String imageUrl) {
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            return;
        }
        
        // 检查是否已在缓存中
        ImageCacheManager.CacheItem cacheItem = cacheManager.getFromCache(imageUrl);
        // A URL that is already cached is not fetched again.
        if (cacheItem != null) {
            LogUtil.Info.i(TAG, "图片已在缓存中，无需预加载: " + imageUrl);
            return;
        }
        
        // 异步预加载，不需要回调
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // With a null callback the download, caching and retries still happen, but nothing
                // is posted to the main thread.
                loadImageFromNetwork(imageUrl, null, 0);
            }
        });
    }
    
    /**
     * 取消所有加载任务
     */
    public void cancelAllTasks() {
        if (executorService != null && !executorService.isShutdown()) {
            // shutdownNow interrupts running downloads and drops queued ones, so a new pool is
            // created right after to keep the loader usable.
            executorService.shutdownNow();
            // 移除等待中的重试和回调
            mainHandler.removeCallbacksAndMessages(null);
            // 重新创建线程池
            executorService = Executors.newFixedThreadPool(config.threadPoolSize);
        }
    }
    
    /**
     * 清理缓存
     */
    public void clearCache() {
        if (cacheManager != null) {
            // The null check matters only after release has cleared the field.
            cacheManager.clearCache();
        }
    }
    
    /**
     * 获取缓存信息
     * @return 缓存统计信息
     */
    public String getCacheInfo() {
        if (cacheManager != null) {
            return cacheManager.getCacheInfo();
        }
        return "缓存管理器未初始化";
    }
    
    /**
     * 检查URL是否为图片链接
     * @param url URL字符串
     * @return 是否为图片链接
     */
    public static boolean isImageUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        
        // Lower-casing makes the checks case-insensitive, so "PHOTO.JPG" matches.
        String lowerUrl = url.toLowerCase();
        // Looks only at the text. Any URL whose path contains "img" or "image" anywhere, such as
        // "/imgs/list.html", returns true. One ending "a.png?v=2" returns false, because it does
        // not end with ".png" and contains neither substring.
        return lowerUrl.endsWith(".png") || 
               lowerUrl.endsWith(".jpg") || 
               lowerUrl.endsWith(".jpeg") || 
               lowerUrl.endsWith(".gif") || 
               lowerUrl.endsWith(".webp") ||
               lowerUrl.contains("image") ||
               lowerUrl.contains("img");
    }
    
    /**
     * 加载器配置类
     */
    public static class LoaderConfig {
        /**
         * Passed to HttpURLConnection as they are, and there a value of 0 means waiting without a
         * limit.
         */
        public int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        public int readTimeout = DEFAULT_READ_TIMEOUT;
        /**
         * Zero disables retries, so the first failure goes straight to onError.
         */
        public int maxRetryCount = DEFAULT_MAX_RETRY_COUNT;
        /**
         * Must be positive, because Executors.newFixedThreadPool throws IllegalArgumentException
         * otherwise.
         */
        public int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
        public String userAgent = DEFAULT_USER_AGENT;
        
        /**
         * 设置连接超时时间
         * @param connectTimeout 连接超时时间(毫秒)
         * @return 配置对象
         */
        public LoaderConfig setConnectTimeout(int connectTimeout) {
            // Each setter returns this so calls can be chained, e.g. new
            // LoaderConfig().setReadTimeout(20000).setMaxRetryCount(1).
            this.connectTimeout = connectTimeout;
            return this;
        }
        
        /**
         * 设置读取超时时间
         * @param readTimeout 读取超时时间(毫秒)
         * @return 配置对象
         */
        public LoaderConfig setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }
        
        /**
         * 设置最大重试次数
         * @param maxRetryCount 最大重试次数
         * @return 配置对象
         */
        public LoaderConfig setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }
        
        /**
         * 设置线程池大小
         * @param threadPoolSize 线程池大小
         * @return 配置对象
         */
        public LoaderConfig setThreadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }
        
        /**
         * 设置User-Agent
         * @param userAgent User-Agent字符串
         * @return 配置对象
         */
        public LoaderConfig setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }
    
    /**
     * 更新加载器配置
     * @param newConfig 新的配置
     */
    public void updateConfig(LoaderConfig newConfig) {
        if (newConfig != null) {
            // A null argument is ignored. The reference is stored without copying, so later
            // changes to newConfig's fields also apply.
            this.config = newConfig;
            LogUtil.Info.i(TAG, "配置已更新: " + getConfigInfo());
        }
    }
    
    /**
     * 获取当前配置信息
     * @return 配置信息字符串
     */
    public String getConfigInfo() {
        return String.format("连接超时:%dms, 读取超时:%dms, 最大重试:%d次, 线程池大小:%d, UserAgent:%s",
            config.connectTimeout,
            config.readTimeout,
            config.maxRetryCount,
            config.threadPoolSize,
            config.userAgent);
    }
    
    /**
     * 获取加载器性能统计信息
     * @return 性能统计字符串
     */
    public String getPerformanceInfo() {
        StringBuilder info = new StringBuilder();
        info.append("=== NetworkImageLoader 性能统计 ===").append("\n");
        info.append(getConfigInfo()).append("\n");
        // Reports on the current pool only. cancelAllTasks replaces the pool, so right after a
        // cancel this still shows it as running.
        info.append("线程池状态: ").append(executorService.isShutdown() ? "已关闭" : "运行中").append("\n");
        info.append(getCacheInfo());
        return info.toString();
    }
    
    /**
     * 释放资源
     */
    public void release() {
        try {
            // 取消所有任务
            cancelAllTasks();
            
            // 关闭线程池
            if (executorService != null && !executorService.isShutdown()) {
                executorService.shutdown();
                executorService = null;
            }
            
            // 清理Handler
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }
            
            // 清理缓存管理器
            if (cacheManager != null) {
                // On release the cached images are cleared through the manager, not only
                // dereferenced.
                cacheManager.clearCache();
                cacheManager = null;
            }
            
            // 清理配置
            config = null;
            
            LogUtil.Info.i(TAG, "NetworkImageLoader已释放");
        } catch (Exception e) {
            // Errors during release are logged and not rethrown. The finally block still clears
            // the singleton, so the next getInstance builds a new loader.
            LogUtil.Info.e(TAG, "释放NetworkImageLoader时发生异常: " + e.getMessage());
        } finally {
            // 清理单例引用
            instance = null;
        }
    }
}
