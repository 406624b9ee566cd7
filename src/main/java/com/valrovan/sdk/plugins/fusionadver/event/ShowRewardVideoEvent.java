package com.valrovan.sdk.plugins.fusionadver.event;

import com.valrovan.sdk.common.core.base.eventbus.BaseEvent;

/**
 * 展示激励视频，发送到SDK内核，由广告模块调起广告
 */
public class ShowRewardVideoEvent extends BaseEvent {
    private String adUnitId;
    private String adUnitName;
    private String adSlot;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public ShowRewardVideoEvent(String adUnitId, String adUnitName, String adSlot, String roleId, String roleName,
                                String serverId, String serverName, Object tag) {
        super(tag);
        this.adUnitId = adUnitId;
        this.adUnitName = adUnitName;
        this.adSlot = adSlot;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String toString() {
        return "ShowRewardVideoEvent{" +
                "adUnitId='" + adUnitId + '\'' +
                ", adUnitName='" + adUnitName + '\'' +
                ", adSlot='" + adSlot + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                '}';
    }
}
