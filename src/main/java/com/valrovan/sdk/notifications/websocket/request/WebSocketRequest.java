package com.valrovan.sdk.notifications.websocket.request;

import com.google.gson.annotations.ln.SerializedName;

/**
 * Envelope of a client → server websocket message, serialised with Gson:
 * {@code {"action_id":"<uuid>","action":"upinfo","content":"<json string>"}}.
 * The content is itself a serialised request (for "upinfo", a UserInfoRequest), sent as a string.
 * The server answers with a "response" message whose content carries the same action and a code.
 */
public class WebSocketRequest {
    /** A fresh UUID per request. */
    @SerializedName("action_id")
    private String actionId;
    /** What the request does, e.g. "upinfo". */
    @SerializedName("action")
    private String action;
    /** The serialised payload of the action. */
    @SerializedName("content")
    private String content;

    public WebSocketRequest(String actionId, String action, String content) {
        this.actionId = actionId;
        this.action = action;
        this.content = content;
    }

    @Override
    public String toString() {
        return "WebSocketRequest{" +
                "actionId='" + actionId + '\'' +
                ", action='" + action + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
