/*
 * Sends a status and string parameters back to JavaScript through the web view's post method,
 * using the callback name and web view that RxUtil sets before each dispatched call.
 */
package com.valrovan.sdk.jsbridge.logic;

import com.valrovan.sdk.jsbridge.LnJsWebView;

public class CallJsHandler {
    private LnJsWebView mWebView;
    private String mCallbackFuncName;

    public void setupWebview(LnJsWebView webView){
        mWebView = webView;
    }

    public void setCallbackFuncName(String callbackFuncName) {
        this.mCallbackFuncName = callbackFuncName;
    }

    public void postCallback(int status, String... params){
        mWebView.post(mCallbackFuncName, status, params);
    }

    public void postCallback(String callbackFuncname, int status, String... params){
        mWebView.post(callbackFuncname, status, params);
    }
}
