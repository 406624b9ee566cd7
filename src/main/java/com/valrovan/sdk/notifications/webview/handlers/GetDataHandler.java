/*
 * Bridge handler that forwards only the incoming message's callback id to its listener, leaving
 * the listener to produce the data and reply.
 */
package com.valrovan.sdk.notifications.webview.handlers;

import android.webkit.WebView;

import com.valrovan.sdk.notifications.webview.jsbridge.JsMessage;
import com.valrovan.sdk.notifications.webview.jsbridge.JsMessageHandler;

public class GetDataHandler extends BaseHandler implements JsMessageHandler {


    // 定义HANDLER_GET_DATA常量，用于标识getData方法
    public static final String HANDLER_GET_DATA = "getData";
    // 回调getData方法的监听器
    private OnGetDataHandlerListener listener;

    // 定义一个接口，用于回调getData方法
    public interface OnGetDataHandlerListener {
        // 回调方法，用于获取data数据
        void onGetData(String callbackId);
    }

    // 构造函数
    public GetDataHandler(OnGetDataHandlerListener listener) {
        // 将传入的listener赋值给成员变量listener
        this.listener = listener;
    }

    // 处理消息的方法
    @Override
    public void handleMessage(WebView webView, JsMessage msg) {
        // 如果listener不为空，则调用listener的onGetData方法，并传入msg的回调id
        if (listener != null) {
            // After a successful parse, a missing callbackName gives an empty id; if the JSON
            // failed to parse, the id is null.
            listener.onGetData(msg.getCallbackId());
        }
    }
}
