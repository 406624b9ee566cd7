package com.valrovan.sdk.notifications.websocket.base;

/**
 * 消息监听器接口，定义WebSocket消息回调
 *
 */
public interface WebSocketMessageListener {
    /**
     * 当接收到消息时触发
     * @param message 消息内容
     */
    void onMessageReceived(String message);
}
