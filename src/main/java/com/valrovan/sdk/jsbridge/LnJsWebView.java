/*
 * A WebView that sets up its settings when constructed and exposes WebViewJavaScriptFunctionImpl
 * to page scripts as valrovanJS. It sends results back by turning a CallJsRequest into JSON with
 * Gson and loading a javascript: URL that calls the page's shareCallBack.
 */
package com.valrovan.sdk.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.ln.Gson;
import com.valrovan.sdk.jsbridge.dto.CallJsRequest;
import com.valrovan.sdk.jsbridge.reactive.WebViewJavaScriptFunctionImpl;

/*
* 集成js逻辑的WebView
* */
public class LnJsWebView extends WebView {

    public LnJsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebSetting();
    }

    private void initWebSetting(){
        WebSettings webSettings = getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMinimumFontSize(1);
        // Page scripts reach this object as window.valrovanJS. Which of its methods they can call
        // is decided in WebViewJavaScriptFunctionImpl.
        addJavascriptInterface(new WebViewJavaScriptFunctionImpl(), "valrovanJS");
        requestFocus();
        setDrawingCacheEnabled(false);
    }

    /**
     * funcationName travels only inside the JSON; the function actually invoked is always
     * shareCallBack. For example, post("x", 1, "a") loads javascript:shareCallBack({...}); with
     * the status, name and params inside the object.
     */
    public void post(String funcationName, int status, String... params) {
        CallJsRequest callJsRequest = new CallJsRequest();
        callJsRequest.setStatus(status);
        callJsRequest.setFuncName(funcationName);
        callJsRequest.setParams(params);
        this.post(callJsRequest);
    }

    // 将请求序列化后回调页面的shareCallBack
    public void post(CallJsRequest callJsRequest) {
        String callJsonData = new Gson().toJson(callJsRequest);
        // Gson produces a JSON object, which is also a valid JavaScript object literal, so it is
        // inserted as the argument without quoting.
        final String url = String.format("javascript:%s(%s);", "shareCallBack", callJsonData);
        this.loadUrl(url);
    }
}
