package com.valrovan.sdk.notifications.websocket.base;

/**
 * WebSocket客户端接口，定义WebSocket客户端的基本操作
 *
 */
public interface IWebSocketClient {
    /**
     * 连接WebSocket服务器
     */
    void connect();
    
    /**
     * 断开WebSocket连接
     */
    void disconnect();
    
    /**
     * 发送消息
     * @param message 消息内容
     */
    void send(String message);
    
    /**
     * 设置事件监听器
     * @param listener WebSocket事件监听器
     */
    void setEventListener(WebSocketEventListener listener);
    
    /**
     * 获取当前连接状态
     * @return 是否已连接
     */
    boolean isConnected();
}
