/*
 * Callback that JsBridge invokes with its WebView and the parsed message for the method it was
 * registered under.
 */
package com.valrovan.sdk.notifications.webview.jsbridge;

import android.webkit.WebView;

public interface JsMessageHandler {
    void handleMessage(WebView webView, JsMessage msg);
}
