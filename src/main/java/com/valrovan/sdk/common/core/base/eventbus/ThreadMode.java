package com.valrovan.sdk.common.core.base.eventbus;

/*
 * @Describe 定义线程模式的枚举类
 */
public enum ThreadMode {
    // 主线程
    MAIN,
    // 后台线程
    BACKGROUND,
    // 当前线程
    POSTING
}
