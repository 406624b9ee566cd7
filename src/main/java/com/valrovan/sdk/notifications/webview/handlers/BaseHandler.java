/*
 * Empty base class; JsBridge passes it to PackageUtils to choose the package it scans for
 * handlers.
 */
package com.valrovan.sdk.notifications.webview.handlers;

public class BaseHandler {

    // 构造函数
    public BaseHandler() {
    }

}
