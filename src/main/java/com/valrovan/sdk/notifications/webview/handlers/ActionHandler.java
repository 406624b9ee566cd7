/*
 * Bridge handler that ignores the message content and only tells its listener that an action was
 * clicked; HANDLER_ACTION supplies the method name to register it under.
 */
package com.valrovan.sdk.notifications.webview.handlers;

import android.webkit.WebView;

import com.valrovan.sdk.notifications.webview.jsbridge.JsMessage;
import com.valrovan.sdk.notifications.webview.jsbridge.JsMessageHandler;

public class ActionHandler implements JsMessageHandler {

    // 定义常量表示动作处理器的名称
    public static final String HANDLER_ACTION = "action";

    // 声明一个监听器变量，用于处理动作点击事件
    private OnActionHandlerListener listener;

    // 定义一个监听器接口，用于处理动作点击事件
    public interface OnActionHandlerListener {
        void onActionClick();
    }

    // 构造函数，初始化监听器
    public ActionHandler(OnActionHandlerListener listener) {
        this.listener = listener;
    }

    // 实现JsMessageHandler接口的handleMessage方法
    @Override
    public void handleMessage(WebView webView, JsMessage msg) {
        // 检查监听器是否为空，如果不为空，则调用其onActionClick方法
        if (listener != null) {
            // The WebView and message are unused; with a null listener the call does nothing.
            listener.onActionClick();
        }
    }
}
