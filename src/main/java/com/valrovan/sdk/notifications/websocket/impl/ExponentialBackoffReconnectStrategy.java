/*
 * Hands out reconnect delays that double from 2 s up to a 60 s cap: 2000, 4000, 8000, 16000,
 * 32000, then 60000 ms, because 64000 is clipped by Math.min. Each call counts one attempt. After
 * six calls, every later call returns -1 until reset restores the start values.
 */
package com.valrovan.sdk.notifications.websocket.impl;

import com.valrovan.sdk.notifications.websocket.base.ReconnectStrategy;

/**
 * 指数退避重连策略实现类
 * 连续2s, 4s, 8s, 16s, 32s, 60s
 *
 */
public class ExponentialBackoffReconnectStrategy implements ReconnectStrategy {
    private static final int MAX_RETRY_ATTEMPTS = 6;
    private static final long MAX_DELAY = 60000; // 60秒
    private static final long INITIAL_DELAY = 2000; // 2秒
    
    private long currentDelay = INITIAL_DELAY;
    private int retryAttempts = 0;
    
    @Override
    public void reset() {
        currentDelay = INITIAL_DELAY;
        retryAttempts = 0;
    }
    
    @Override
    public boolean isMaxAttemptsReached() {
        return retryAttempts >= MAX_RETRY_ATTEMPTS;
    }
    
    @Override
    public long getNextDelay() {
        // A seventh call lands here and returns -1 without changing state, so a negative result
        // marks that no retries remain.
        if (isMaxAttemptsReached()) {
            return -1;
        }
        
        long delay = currentDelay;
        
        // 指数增长，但不超过最大延迟
        currentDelay = Math.min(currentDelay * 2, MAX_DELAY);
        retryAttempts++;
        
        return delay;
    }
}
