package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.ln.SerializedName;

/**
 * Content of a "response" message, the server's answer to a client request:
 * {@code {"code":0,"action":"upinfo"}}. Code 0 means the request succeeded.
 */
public class ResponseContent {
    @SerializedName("code")
    private int code;
    /** The action of the request being answered. */
    @SerializedName("action")
    private String action;

    public int getCode() {
        return code;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ResponseContent{" +
                "code=" + code +
                ", action='" + action + '\'' +
                '}';
    }
}
