package com.valrovan.sdk.notifications.websocket.response;

import com.google.gson.annotations.ln.SerializedName;
import com.google.gson.ln.JsonElement;

/**
 * Envelope of a server → client websocket message: {@code {"type":"announce"|"response","content":..}}.
 * WebSocketManager parses the content again: an AnnounceContent for "announce", a ResponseContent
 * for "response".
 */
public class WebSocketResponse {
    @SerializedName("type")
    private String type;
    /**
     * The server sends the content as a JSON string; a JSON object or array is accepted as well
     * and handed on as its JSON text.
     */
    @SerializedName("content")
    private JsonElement content;

    public String getType() {
        return type;
    }

    /**
     * The content as text to parse again: the string's value when the server sent a string, the
     * JSON text otherwise, null when absent or JSON null.
     */
    public String getContent() {
        if (content == null || content.isJsonNull()) {
            return null;
        }
        if (content.isJsonPrimitive()) {
            return content.getAsString();
        }
        return content.toString();
    }

    @Override
    public String toString() {
        return "WebSocketResponse{" +
                "type='" + type + '\'' +
                ", content=" + content +
                '}';
    }
}
