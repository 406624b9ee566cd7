/*
 * Keeps a small pool of ready-configured WebViews, built on the application context, so callers
 * can take a warmed-up view instead of constructing one. Views enter the pool through initPreload,
 * autoPreload and recycleWebView, and leave through obtainWebView. A view is destroyed when
 * recycling finds the pool full, when adjustPoolSize shrinks the cap, or when onLowMemory empties
 * the pool. Every change to the list happens under one lock object. Each created view gets the
 * same settings from initWebViewSettings, and a view is reset to a blank page before it is reused.
 */
package com.valrovan.sdk.notifications.webview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.LinkedList;

public class WebViewManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile WebViewManager INSTANCE;

    // 对象池
    private final LinkedList<WebView> webViewPool = new LinkedList<>();
    private final Object lock = new Object();
    /**
     * Cap checked before adding in initPreload, recycleWebView and autoPreload; adjustPoolSize
     * replaces it with 2 or 4.
     */
    private int maxPoolSize = 3; // 默认池大小

    // 单例模式
    public static WebViewManager getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // stops two threads that both saw null from creating two managers.
        if (INSTANCE == null) {
            synchronized (WebViewManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WebViewManager();
                }
            }
        }
        return INSTANCE;
    }

    private WebViewManager() {
    }

    /**
     * 初始化时预加载
     */
    public void initPreload(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        // 根据内存状态决定预加载数量
        int preloadCount = memoryInfo.lowMemory ? 1 : 2;

        for (int i = 0; i < preloadCount; i++) {
            WebView webView = createWebView(context);
            // Loading a blank page makes the engine do its first-load work now rather than on
            // first real use.
            webView.loadUrl("about:blank"); // 预热WebView
            // The view is built outside the lock, so the size is checked again under it in case
            // other threads filled the pool meanwhile.
            synchronized (lock) {
                if (webViewPool.size() < maxPoolSize) {
                    webViewPool.add(webView);
                }
            }
        }
    }

    /**
     * 获取WebView
     */
    public WebView obtainWebView(Context context) {
        synchronized (lock) {
            if (!webViewPool.isEmpty()) {
                // Views are taken from the front, while adjustPoolSize trims from the back.
                WebView webView = webViewPool.removeFirst();
                resetWebView(webView); // 重置状态
                return webView;
            }
        }
        // An empty pool falls back to a fresh view built outside the lock; it only counts against
        // the cap if it is later recycled.
        return createWebView(context);
    }

    /**
     * 回收WebView
     */
    public void recycleWebView(WebView webView) {
        if (webView == null) return;

        // 检查Activity内存泄漏风险
        if (webView.getContext() instanceof Activity) {
            // Views from createWebView always carry the application context and pass this check; a
            // view built on an Activity is refused so the pool cannot keep that Activity alive.
            throw new IllegalArgumentException("Cannot recycle activity-bound WebView");
        }

        synchronized (lock) {
            if (webViewPool.size() < maxPoolSize) {
                resetWebView(webView);
                webViewPool.add(webView);
            } else {
                // A full pool destroys the view rather than just dropping it, releasing its native
                // resources.
                destroyWebView(webView);
            }
        }
    }

    /**
     * 根据使用情况动态预加载
     */
    public void autoPreload(Context context) {
        synchronized (lock) {
            // Integer halving of the cap sets the trigger: with cap 3 the pool refills only when
            // empty, creating 3 views; with cap 4 a pool of 1 gets 3 more to reach 4. Views are
            // created while the lock is held.
            if (webViewPool.size() < maxPoolSize / 2) {
                int needCount = maxPoolSize - webViewPool.size();
                for (int i = 0; i < needCount; i++) {
                    WebView webView = createWebView(context);
                    webView.loadUrl("about:blank");
                    webViewPool.add(webView);
                }
            }
        }
    }

    /**
     * 获取当前最大池大小
     */
    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    /**
     * 获取当前池中WebView的数量
     */
    public int getPoolSize() {
        return webViewPool.size();
    }

    /**
     * 根据设备性能动态调整池大小
     */
    public void adjustPoolSize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // isLowRamDevice needs API 19, so older devices are treated as low-end.
        boolean isLowEnd = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                activityManager.isLowRamDevice() : true;

        // The new cap is written before the lock is taken; the loop below then destroys surplus
        // views from the tail, e.g. 4 pooled views under a cap of 2 lose two.
        maxPoolSize = isLowEnd ? 2 : 4;
        synchronized (lock) {
            while (webViewPool.size() > maxPoolSize) {
                WebView webView = webViewPool.removeLast();
                destroyWebView(webView);
            }
        }
    }

    private WebView createWebView(Context context) {
        // Building on the application context keeps pooled views from holding an Activity and lets
        // recycleWebView accept them.
        WebView webView = new WebView(context.getApplicationContext());
        initWebViewSettings(webView);
        return webView;
    }

    /**
     * Several settings are applied twice, and the later call wins: JavaScript window opening ends
     * enabled and the layout algorithm ends as SINGLE_COLUMN.
     */
    private void initWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 安全设置
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        // 性能优化
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        settings.setSupportZoom(false);//是否支持缩放
        settings.setBuiltInZoomControls(false);//设置是否显示缩放按钮，默认false
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式

        settings.setSupportMultipleWindows(true);//设置WebView是否支持多窗口

        settings.setDomStorageEnabled(true);//DOM Storage
        settings.setGeolocationEnabled(false);

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);//Flash

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局

        settings.setLoadWithOverviewMode(true);
    }

    private void resetWebView(WebView webView) {
        webView.stopLoading();
        webView.clearHistory();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.loadUrl("about:blank");
    }

    /**
     * Null-safe; once destroy runs, the view must not be pooled or used again.
     */
    private void destroyWebView(WebView webView) {
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.clearHistory();
            webView.destroy();
        }
    }

    /**
     * 在低内存时释放WebView池资源
     */
    public void onLowMemory() {
        synchronized (lock) {
            // 销毁池中所有WebView并清空池
            for (WebView webView : webViewPool) {
                destroyWebView(webView);
            }
            // The list is cleared after destroying, so it never holds a destroyed view.
            webViewPool.clear();
        }
    }

}
