package com.valrovan.sdk.notifications.websocket.base;

/**
 * WebSocket事件监听器，定义WebSocket事件回调接口
 *
 */
public interface WebSocketEventListener {
    /**
     * 连接建立时回调
     */
    void onConnected();
    
    /**
     * 连接断开时回调
     * @param code 状态码
     * @param reason 断开原因
     */
    void onDisconnected(int code, String reason);
    
    /**
     * 收到消息时回调
     * @param message 消息内容
     */
    void onMessage(String message);
    
    /**
     * 发生异常时回调
     * @param throwable 异常信息
     */
    void onError(Throwable throwable);
}
