package com.valrovan.sdk.notifications.open.model;

/**
 * The player's role as reported to the message centre (LNNotificationsCenterSDK.uploadUserInfo).
 * WebSocketManager sends it as role_id / server_no / level in an "upinfo" request and sends the
 * last one again after each reconnect.
 */
public class LNRoleInfo {

    private String roleId;
    private String serverId;
    private int roleLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    @Override
    public String toString() {
        return "LNRoleInfo{" +
                "roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", roleLevel=" + roleLevel +
                '}';
    }
}
