/*
 * Carries the app id, ad unit id and debug flag of a reward video load request to the module core,
 * with the raw request as its tag; the debug flag is parsed from text once in the constructor.
 */
package com.valrovan.sdk.plugins.fusionadver.event;

import com.valrovan.sdk.common.core.base.eventbus.BaseEvent;

/**
 * 加载激励视频，状态事件，发送到SDK内核切换模块的状态
 */
public class LoadRewardVideoEvent extends BaseEvent {
    private String adAppidId;
    private String adUnitId;
    private boolean isDebug;

    /**
     * Leaves both ids null and the debug flag false.
     */
    public LoadRewardVideoEvent(Object tag) {
        super(tag);
    }
    
    public LoadRewardVideoEvent(String adAppidId, String adUnitId, String isDebug, Object tag) {
        super(tag);
        this.adAppidId = adAppidId;
        this.adUnitId = adUnitId;
        this.isDebug = str2IsDebug(isDebug);
    }

    private boolean str2IsDebug(String isDebugStr) {
        // Accepts true in any letter case or exactly 1; for example TRUE gives true, while yes, 0,
        // an empty string or null give false.
        boolean isDebug = Boolean.parseBoolean(isDebugStr) || "1".equals(isDebugStr);
        return isDebug;
    }

    public String getAdAppidId() {
        return adAppidId;
    }

    public void setAdAppidId(String adAppidId) {
        this.adAppidId = adAppidId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
    
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean getIsDebug() {
        return isDebug;
    }

    public void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public String toString() {
        return "LoadRewardVideoEvent{" +
                "adAppidId='" + adAppidId + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", isDebug='" + isDebug + '\'' +
                '}';
    }
    
}
