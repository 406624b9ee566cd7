/*
 * Wraps the SVGA animation library. init must run first: it installs a process-wide HTTP response
 * cache, sets up the library's file cache and takes the library's shared parser. The three load
 * methods then decode from assets, a URL or a cache key and report the result through
 * SvgaListener. A bound view is kept so destroy can clear it. release drops the parser reference,
 * so every load throws IllegalStateException until init runs again.
 */
package com.valrovan.sdk.notifications.manager;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.text.TextUtils;

import com.valrovan.sdk.notifications.utils.LogUtil;
import com.opensource.svgaplayer.SVGACache;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.log.SVGALogger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * SVGA动画管理类
 * 封装 SVGA 动画的加载、解析、资源管理、缓存管理功能
 */
public class SvgaPlayerManager {

    /**
     * 128 * 1024 * 1024 = 134,217,728 bytes; the int product fits below 2^31 before it is widened
     * to long.
     */
    private static final long CACHE_SIZE = 128 * 1024 * 1024; // 128M

    /**
     * Null until initParser runs and set back to null by release; every load method checks it
     * first.
     */
    private SVGAParser svgaParser;
    /**
     * Holds the last view passed to bindAnimationView until destroy clears it.
     */
    private SVGAImageView animationView;

    /**
     * 单例模式（静态内部类）
     */
    private static class SingletonHolder {
        /**
         * The holder class is loaded only on the first getInstance call, so the instance is
         * created lazily, and the JVM's class initialization makes that creation thread-safe.
         */
        private static final SvgaPlayerManager INSTANCE = new SvgaPlayerManager();
    }
    public static SvgaPlayerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 动画加载回调接口
     */
    public interface SvgaListener {
        void onParseComplete(SVGAVideoEntity videoItem);
        void onError(Exception e);
    }

    /**
     * 初始化SVGA解析器（必须调用！）
     */
    public void init(Context context, boolean enableLog) {
        // The application context is used so that the cache and the parser do not hold on to an
        // Activity.
        Context appContext = context.getApplicationContext();
        // 1、初始化原生Http缓存
        initCache(appContext);
        // 2、初始化解析器
        initParser(appContext,enableLog);
    }

    /**
     * 初始化原生 Http 缓存 (HttpResponseCache)
     */
    private void initCache(Context context) {
        try {
            // The cache sits in its own folder under the app's cache directory.
            File cacheDir = new File(context.getCacheDir(), "ln_notifications_svga");
            // 安装 HttpResponseCache 缓存
            HttpResponseCache.install(cacheDir, CACHE_SIZE);
            // 初始化 SVGA 磁盘缓存实现
            SVGACache.INSTANCE.onCreate(context, SVGACache.Type.FILE);
        } catch (IOException e) {
            // The failure is only logged. init still goes on to set up the parser, so loading
            // works without the cache.
            e.printStackTrace();
            LogUtil.i("SVGA缓存初始化失败: " + e.getMessage());
        }
    }

    /**
     * 初始化 SVGAParser
     */
    private void initParser(Context context, boolean enableLog) {
        // shareParser returns the library's shared parser, and it is initialized with the
        // application context.
        svgaParser = SVGAParser.Companion.shareParser();
        svgaParser.init(context);
        // 设置日志开关
        SVGALogger.INSTANCE.setLogEnabled(enableLog);
    }

    /**
     * 校验是否初始化
     */
    private void checkParserInitialized() {
        if (svgaParser == null) {
            // This runs before any argument checks, so a load call made before init throws even
            // when its arguments are empty.
            throw new IllegalStateException("SvgaPlayerManager 未初始化，请先调用 init()");
        }
    }

    /**
     * 加载本地 Assets 里的 SVGA 动画
     *
     * @param assetName SVGA文件名（如：loading.svga）
     * @param listener  回调
     */
    public void loadFromAssets(final String assetName, final SvgaListener listener) {
        checkParserInitialized();
        // Without a listener the result would have nowhere to go, so the call returns without
        // decoding.
        if (TextUtils.isEmpty(assetName) || listener == null) {
            return;
        }

        svgaParser.decodeFromAssets(assetName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                listener.onParseComplete(videoItem);
            }

            @Override
            public void onError() {
                // The library's error callback carries no cause, so an IOException naming the
                // asset is built instead.
                listener.onError(new IOException("SVGA解析失败: " + assetName));
            }
        }, null);
    }

    /**
     * 加载网络 URL 的 SVGA 动画
     *
     * @param url       网络地址
     * @param listener  回调
     */
    public void loadFromUrl(final String url, final SvgaListener listener) {
        checkParserInitialized();
        // Unlike the other two loads, a null listener does not stop the request: decoding still
        // runs and the callbacks drop the result.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // A string without a protocol, such as "cdn/a.svga", makes new URL throw
            // MalformedURLException, which reaches onError before any request is made.
            URL svgaUrl = new URL(url);
            svgaParser.decodeFromURL(svgaUrl, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (listener == null) return;
                    listener.onParseComplete(videoItem);
                }

                @Override
                public void onError() {
                    if (listener == null) return;
                    listener.onError(new IOException("SVGA网络加载失败: " + url));
                }
            }, null);
        } catch (MalformedURLException e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * 按缓存 key 加载本地缓存的 SVGA 动画
     *
     * @param fileCache key 或文件名
     * @param cacheDir 缓存目录
     * @param listener  回调
     */
    public void loadFromCache (final String fileCache, final String cacheDir, final SvgaListener listener) {
        checkParserInitialized();
        if (TextUtils.isEmpty(fileCache) || listener == null) {
            return;
        }
        // The cache key is decoded from the given cacheDir, which is passed as the last argument.
        svgaParser.decodeFromSVGAFileCacheKey(fileCache, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                listener.onParseComplete(videoItem);
            }

            @Override
            public void onError() {
                listener.onError(new IOException("SVGA缓存加载失败: " + fileCache));
            }
        }, null, cacheDir);
    }

    /**
     * 绑定动画控件
     */
    public void bindAnimationView(SVGAImageView animationView) {
        // The argument must not be null, because it is dereferenced on the next line.
        this.animationView = animationView;
        this.animationView.setFillMode(SVGAImageView.FillMode.Clear);
        // 控件脱离窗口时自动清理
        this.animationView.setClearsAfterDetached(true);
    }


    /**
     * 释放解析器资源
     */
    public void release() {
        if (svgaParser != null) {
            // Only this reference is cleared; the parser obtained from shareParser itself is not
            // touched.
            svgaParser = null; // 置空引用
        }
    }

    /**
     * 清空 SVGA 磁盘缓存
     */
    public void clearCache() {
        // This clears only the SVGA file cache; the HttpResponseCache installed in initCache is
        // left as it is.
        SVGACache.INSTANCE.clearCache();
    }

    /**
     * 销毁动画，防止内存泄漏
     */
    public void destroy() {
        if (animationView != null) {
            // After clearing, the field is set to null, so a second destroy does nothing and a
            // later bind starts fresh.
            animationView.clear();
            animationView.clearAnimation();
            animationView = null;
        }
    }
}
