package com.valrovan.sdk.common.core.base.eventbus;

/*
 * @Describe 基础EventBus 接口
 */
public interface EventBus {
    // 发布事件
    void publish(Object event);

    // 订阅事件
    void subscribe(Object subscriber);

    // 取消订阅
    void unsubscribe(Object subscriber);
}
