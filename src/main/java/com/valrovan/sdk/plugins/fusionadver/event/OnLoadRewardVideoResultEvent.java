package com.valrovan.sdk.plugins.fusionadver.event;

import com.valrovan.sdk.common.core.base.eventbus.BaseEvent;

/**
 * 激励视频加载结果回调
 */
public class OnLoadRewardVideoResultEvent extends BaseEvent {
    private String ret;
    private String msg;

    public static final String RESULT_SUCCESS = "0";
    public static final String RESULT_FAILED = "-1";

    public OnLoadRewardVideoResultEvent(String ret, String msg, Object tag) {
        super(tag);
        this.ret = ret;
        this.msg = msg;
    }

    public String getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "OnLoadRewardVideoResultEvent{" +
                "ret='" + ret + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
