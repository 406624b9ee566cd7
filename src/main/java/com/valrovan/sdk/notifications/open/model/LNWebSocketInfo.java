/*
 * Carries a WebSocket endpoint URL and ping interval; the interval defaults to 25, and getUrl
 * throws IllegalArgumentException until setUrl has given it a non-null value.
 */
package com.valrovan.sdk.notifications.open.model;

public class LNWebSocketInfo {
    private String url;
    private int pingInterval;


    public LNWebSocketInfo() {
        this.pingInterval = 25;
    }

    public String getUrl() {
        if (url == null) {
            throw new IllegalArgumentException("websocket url is null");
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public void setPingInterval(int pingInterval) {
        this.pingInterval = pingInterval;
    }

}
