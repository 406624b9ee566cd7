/*
 * Outgoing payload carrying the app, user, role, server and role level, where SerializedName sets
 * the keys Gson writes, e.g. userId goes out as ln_uid. It has no getters, so its fields are read
 * only through serialization.
 */
package com.valrovan.sdk.notifications.websocket.request;

import com.google.gson.annotations.ln.SerializedName;

public class UserInfoRequest {
    @SerializedName("appid")
    private String appId;
    @SerializedName("ln_uid")
    private long userId;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("server_no")
    private String serverId;
    @SerializedName("level")
    private int roleLevel;

    public UserInfoRequest(String appId, long userId, String roleId, String serverId, int roleLevel) {
        this.appId = appId;
        this.userId = userId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.roleLevel = roleLevel;
    }
}
