/*
 * Holds the result of showing a reward video, as string codes for the outcome and for whether the
 * reward was earned, plus a message; the platform's monitor copies these three values into the
 * JSON sent to the game.
 */
package com.valrovan.sdk.plugins.fusionadver.event;

import com.valrovan.sdk.common.core.base.eventbus.BaseEvent;

/**
 * 激励视频展示结果回调
 */
public class OnShowRewardVideoResultEvent extends BaseEvent {
    private String msg;
    private String ret;
    private String isRewardValid;

    /**
     * Outcome codes for ret: 0 for success, -1 for failure.
     */
    public static final String RESULT_SUCCESS = "0";
    public static final String RESULT_FAILED = "-1";

    /**
     * Codes for isRewardValid: 1 when the reward condition was completed, 0 when not.
     */
    public static final String REWARD_VALID_COMPLETED = "1";
    public static final String REWARD_VALID_NOT_COMPLETED = "0";


    /**
     * The argument goes only to the base event as its tag; ret, msg and isRewardValid stay null.
     */
    public OnShowRewardVideoResultEvent(Object msg) {
        super(msg);
    }

    public OnShowRewardVideoResultEvent(String ret, String msg, String isRewardValid) {
        // Uses an empty tag when none is given.
        super("");
        this.ret = ret;
        this.msg = msg;
        this.isRewardValid = isRewardValid;
    }

    public OnShowRewardVideoResultEvent(String ret, String msg, String isRewardValid, Object tag) {
        super(tag);
        this.ret = ret;
        this.msg = msg;
        this.isRewardValid = isRewardValid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getIsRewardValid() {
        return isRewardValid;
    }

    public void setIsRewardValid(String isRewardValid) {
        this.isRewardValid = isRewardValid;
    }

    @Override
    public String toString() {
        return "OnShowRewardVideoResultEvent{" +
                "ret='" + ret + '\'' +
                ", msg='" + msg + '\'' +
                ", isRewardValid='" + isRewardValid + '\'' +
                '}';
    }
}
