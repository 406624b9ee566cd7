/*
 * Static entry point that hands a WebView back to the shared manager, then tops up the pool when
 * it falls below 60% of its cap.
 */
package com.valrovan.sdk.notifications.webview;

import android.webkit.WebView;

public class WebViewRecycler {
    
    /**
     * 回收WebView
     * @param webView 要回收的WebView
     */
    public static void recycleWebView(WebView webView) {
        // 调用WebViewManager的回收方法
        WebViewManager.getInstance().recycleWebView(webView);
        
        // 回收后按需自动预加载
        if (webView != null && shouldAutoPreload()) {
            WebViewManager.getInstance().autoPreload(webView.getContext());
        }
    }
    
    /**
     * 判断是否需要自动预加载
     */
    private static boolean shouldAutoPreload() {
        // 当池中剩余数量小于最大池大小的60%时预加载
        WebViewManager manager = WebViewManager.getInstance();
        // With a cap of 4 the threshold is 2.4, so sizes 0 to 2 qualify, though autoPreload itself
        // refills only below 2.
        return manager.getPoolSize() < manager.getMaxPoolSize() * 0.6;
    }
}
