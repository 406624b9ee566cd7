/*
 * Holds the settings and credentials the notifications code reads: app id and key, user id, access
 * token, WebSocket settings and an optional event callback. Values are set only through the nested
 * Builder, whose setters write into one instance that build() hands back. Getters for app id, app
 * key, access token and WebSocket info throw IllegalArgumentException when the value was never
 * set, so a missing setting surfaces at its first read rather than at build time.
 */
package com.valrovan.sdk.notifications.open.model;

import com.valrovan.sdk.notifications.open.callback.EventCallback;

public class LNNotificationsModel {

    private String appId;
    private String appKey;
    /**
     * Kept as text and parsed again on each getUserId call.
     */
    private String userId;
    private LNWebSocketInfo webSocketInfo;

    private String accessToken;

    private EventCallback eventCallback;

    /**
     * Treats null, empty and the literal text "null" as no user and returns 0; anything else goes
     * to Long.parseLong, so "42" yields 42 while a non-numeric value such as "abc" throws
     * NumberFormatException.
     */
    public long getUserId() {
        if (userId == null || "null".equals(userId) || userId.isEmpty()) {
            return 0;
        } else {
            return Long.parseLong(userId);
        }
    }


    public LNWebSocketInfo getWebSocketInfo() {
        if (webSocketInfo == null) {
            throw new IllegalArgumentException("webSocketInfo is null");
        }
        return webSocketInfo;
    }

    public String getAppId() {
        if (appId == null) {
            throw new IllegalArgumentException("appId is null");
        }
        return appId;
    }

    public String getAppKey() {
        if (appKey == null) {
            throw new IllegalArgumentException("appKey is null");
        }
        return appKey;
    }

    public String getAccessToken() {
        if (accessToken == null) {
            throw new IllegalArgumentException("accessToken is null");
        }
        return accessToken;
    }

    /**
     * Unlike the other getters, this returns null when no callback was set, so callers must check
     * before use.
     */
    public EventCallback getEventCallback() {
        return eventCallback;
    }

    public static class Builder {
        /**
         * build() returns this same object, so calling a setter after build still changes the
         * model already handed out.
         */
        private final LNNotificationsModel notificationsModel = new LNNotificationsModel();

        public Builder setUserId(String userId) {
            this.notificationsModel.userId = userId;
            return this;
        }

        public Builder setWebSocketInfo(LNWebSocketInfo webSocketInfo) {
            this.notificationsModel.webSocketInfo = webSocketInfo;
            return this;
        }

        public Builder setAppId(String appId) {
            this.notificationsModel.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.notificationsModel.appKey = appKey;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.notificationsModel.accessToken = accessToken;
            return this;
        }

        public Builder setEventCallback(EventCallback callback) {
            this.notificationsModel.eventCallback = callback;
            return this;
        }

        public LNNotificationsModel build() {
            return this.notificationsModel;
        }

    }

}
