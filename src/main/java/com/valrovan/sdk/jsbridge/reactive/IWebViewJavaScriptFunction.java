package com.valrovan.sdk.jsbridge.reactive;

/**
 * The object LnJsWebView exposes to pages as {@code window.valrovanJS}. A page calls
 * {@code valrovanJS.onNativeMethods(json)} with a serialised CallNativeRequest
 * ({@code {"funcName":..,"params":[..],"callbackFunc":..}}); implementations must mark the method
 * with {@code @JavascriptInterface}, which WebView requires from API 17 on.
 */
public interface IWebViewJavaScriptFunction {

    void onNativeMethods(String jsonString);
}
