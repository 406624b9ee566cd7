package com.valrovan.sdk.notifications.websocket.base;

/**
 * 重连策略接口，定义WebSocket重连的策略
 *
 */
public interface ReconnectStrategy {
    /**
     * 获取下一次重连的延迟时间
     * @return 下一次重连延迟时间(毫秒)
     */
    long getNextDelay();
    
    /**
     * 重置重连策略
     */
    void reset();
    
    /**
     * 是否达到最大重连次数
     * @return 是否达到最大重连次数
     */
    boolean isMaxAttemptsReached();
}
