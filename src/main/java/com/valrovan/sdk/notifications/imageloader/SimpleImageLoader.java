/*
 * Loads bitmaps into ImageViews from http(s) URLs, asset paths or resource IDs. A network request
 * checks a memory cache, then a disk cache, and only when both miss does it download on a
 * four-thread pool, storing the result in both caches before showing it. A shared view-to-URL map
 * records the request each view currently wants: starting or cancelling a request rewrites it, and
 * a download checks it before starting and again on the main thread before touching the view.
 * Every view update is posted to the main looper, while asset and resource decoding runs on the
 * caller's thread.
 */
package com.valrovan.sdk.notifications.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.valrovan.sdk.notifications.imageloader.cache.DiskCache;
import com.valrovan.sdk.notifications.imageloader.cache.MemoryCache;
import com.valrovan.sdk.notifications.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SimpleImageLoader {
    private static volatile SimpleImageLoader INSTANCE;
    
    /**
     * Weak keys keep a discarded view from staying reachable through this map. It is synchronized
     * because the calling thread writes it while pool threads read it. The value is the URL the
     * view is waiting for, and no entry means no network load is wanted.
     */
    private final Map<ImageView, String> imageViewTaskMap =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    // 内存缓存
    private MemoryCache memoryCache;
    // 磁盘缓存
    private DiskCache diskCache;
    // 线程池
    private ExecutorService executorService;
    // 主线程处理器
    private android.os.Handler mainHandler;

    /**
     * 私有构造函数，初始化核心组件
     */
    private SimpleImageLoader(Context context) {
        memoryCache = new MemoryCache();
        diskCache = new DiskCache(context);
        // At most four downloads run at once, and further cache misses wait in the pool's
        // unbounded queue in submission order.
        executorService = Executors.newFixedThreadPool(4); // 4个核心线程
        mainHandler = new android.os.Handler(Looper.getMainLooper());
    }

    /**
     * 获取单例实例
     */
    public static SimpleImageLoader get(Context context) {
        if (INSTANCE == null) {
            synchronized (SimpleImageLoader.class) {
                if (INSTANCE == null) {
                    // Only the first caller's context is used, to place the disk cache under its
                    // cache directory, and contexts passed on later calls are ignored.
                    INSTANCE = new SimpleImageLoader(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 图片加载回调接口
     */
    public interface ImageLoadListener {
        void onLoadComplete(Bitmap bitmap);
        void onLoadFailed();
    }


    /**
     * 从网络下载图片
     */
    private Bitmap downloadBitmapFromUrl(String urlString) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);

            // 处理HTTPS请求
            if (url.getProtocol().equals("https")) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                httpsConnection.setSSLSocketFactory(getSSLContext().getSocketFactory());
            }

            // The whole body is buffered because it is decoded twice, once for bounds and once for
            // pixels, and a network stream cannot be rewound.
            try (InputStream inputStream = connection.getInputStream()) {
                byte[] data = readStream(inputStream);
                if (data == null) return null;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // With this flag the first decode only fills outWidth and outHeight and allocates
                // no pixels. If the bytes are not an image these stay at -1, the sample size stays
                // 1, and the second decode returns null, which displayImageFromNetwork reports as
                // a failed load.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);

                // 根据目标尺寸计算采样比例
                options.inSampleSize = calculateInSampleSize(options, 800, 600);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 从资源文件加载图片
     * @return 加载的图片，失败时为null
     */
    public Bitmap loadImageFromResource(Context context, int resId) {
        try {
            Resources res = context.getResources();
            // decodeResource returns null for a resource it cannot decode, while an unknown ID
            // throws and is caught below, so both cases give null.
            return BitmapFactory.decodeResource(res, resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从assets目录加载图片
     * @return 加载的图片，失败时为null
     */
    public Bitmap loadImageFromAssets(Context context, String assetsPath) {
        // A missing asset throws IOException and gives null; unlike the network path, assets are
        // decoded at full size with no sampling.
        try (InputStream inputStream = context.getAssets().open(assetsPath)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取SSL上下文（使用系统默认的证书校验）
     */
    private SSLContext getSSLContext() {
        // The RuntimeException thrown below is caught by downloadBitmapFromUrl's catch-all, so a
        // failure here also ends as a null bitmap.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            return sslContext;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to initialize SSLContext", e);
        }
    }

    /**
     * 读取输入流为字节数组
     */
    private byte[] readStream(InputStream inputStream) {
        // Copies in 1 KB chunks until end of stream; a read error discards everything read so far
        // and returns null.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 计算图片采样比例，避免内存溢出
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Doubling stops at the largest power of two that keeps both halved sides at least the
        // requested size. For a 3200x2400 image and 800x600 requested, the halves are 1600x1200:
        // the checks at 1 and 2 pass, raising the factor to 4, and the check at 4 fails (400 <
        // 800), so 4 is returned and the decoded bitmap is 800x600.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfWidth / inSampleSize) >= reqWidth
                    && (halfHeight / inSampleSize) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 加载图片（支持网络URL、资源ID和assets文件）
     * @param context 上下文
     * @param source 可以是String类型的网络URL或assets文件名，或Integer类型的资源ID
     * @param imageView 目标ImageView
     */
    public void displayImage(Context context, Object source, ImageView imageView) {
        displayImage(context, source, imageView, null);
    }

    /**
     * 加载图片（支持网络URL、资源ID和assets文件）
     * @param context 上下文
     * @param source 可以是String类型的网络URL或assets文件名，或Integer类型的资源ID
     * @param imageView 目标ImageView
     * @param listener 加载回调监听器
     */
    public void displayImage(Context context, Object source, ImageView imageView, ImageLoadListener listener) {
        if (source instanceof String) {
            String path = (String) source;
            if (path.startsWith("http://") || path.startsWith("https://")) {
                displayImageFromNetwork(context, path, imageView, listener);
            } else {
                // 加载assets图片
                Bitmap bitmap = loadImageFromAssets(context, path);
                // Assets and resources load synchronously on the calling thread. A failed load
                // passes a null bitmap, so the view is cleared and onLoadComplete receives null;
                // onLoadFailed is not called. Any pending network load for the view is dropped.
                cancelTask(imageView);
                updateImageView(imageView, path, bitmap, listener, true);
            }
        } else if (source instanceof Integer) {
            // 加载资源ID图片
            int resId = (Integer) source;
            Bitmap bitmap = loadImageFromResource(context, resId);
            cancelTask(imageView);
            updateImageView(imageView, String.valueOf(resId), bitmap, listener, true);
        } else {
            throw new IllegalArgumentException("source must be a String (URL or assets file) or Integer (resource ID)");
        }
    }

    /**
     * 加载网络图片（先查内存缓存和磁盘缓存）
     */
    public void displayImageFromNetwork(final Context context, final String imageUrl, final ImageView imageView, final ImageLoadListener listener) {
        // 取消该ImageView之前的任务
        cancelTask(imageView);
        // This entry identifies the request: the queued task and the posted update both compare
        // against it, so a later call for the same view replaces it and silences this one's
        // download.
        imageViewTaskMap.put(imageView, imageUrl);

        // 1. 查找内存缓存
        Bitmap memoryBitmap = memoryCache.getBitmapFromCache(imageUrl);
        if (memoryBitmap != null) {
            updateImageView(imageView, imageUrl, memoryBitmap, listener, true);
            return;
        }

        // 2. 查找磁盘缓存
        Bitmap diskBitmap = diskCache.loadFromCache(imageUrl);
        if (diskBitmap != null) {
            memoryCache.addBitmapToCache(imageUrl, diskBitmap);
            updateImageView(imageView, imageUrl, diskBitmap, listener, true);
            return;
        }

        // 3. 加入任务队列
        executorService.execute(() -> {
            // Skips the download if the view was cancelled or given another URL while this task
            // waited in the queue.
            if (isTaskCancelled(imageView, imageUrl)) return;

            Bitmap bitmap = downloadBitmapFromUrl(imageUrl);
            if (bitmap != null) {
                memoryCache.addBitmapToCache(imageUrl, bitmap);
                diskCache.saveToCache(imageUrl, bitmap);
                // False makes the main-thread update recheck the map, because the view may have
                // been reused for another URL during the download.
                updateImageView(imageView, imageUrl, bitmap, listener, false);
            } else if (listener != null) {
                listener.onLoadFailed();
            }
        });
    }

    /**
     * 更新ImageView（带listener支持）
     */
    private void updateImageView(final ImageView imageView, final String url, final Bitmap bitmap,
                                 final ImageLoadListener listener, boolean isFromCache) {
        mainHandler.post(() -> {
            // Cache hits and local loads always apply. Network results apply only if the view
            // still maps to this URL when the runnable runs, and the entry stays in the map
            // afterwards.
            if (isFromCache || url.equals(imageViewTaskMap.get(imageView))) {
                LogUtil.i("Image loaded bitmap: " + bitmap);
                imageView.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onLoadComplete(bitmap);
                }
            }
        });
    }

    /**
     * 取消指定ImageView的加载任务
     */
    public void cancelTask(ImageView imageView) {
        // 从映射中移除对应的任务
        imageViewTaskMap.remove(imageView);
    }

    /**
     * 检查任务是否被取消
     */
    private boolean isTaskCancelled(ImageView imageView, String url) {
        // Also true after cancelTask, since the missing entry reads as null. Cancelling never
        // interrupts a running download; it only makes these checks fail.
        return !url.equals(imageViewTaskMap.get(imageView));
    }

    /**
     * 关闭线程池
     */
    public void shutdown() {
        // Queued and running downloads still finish, but the singleton keeps this pool, so a later
        // cache miss would submit to a pool that rejects it with RejectedExecutionException.
        executorService.shutdown();
    }
}
