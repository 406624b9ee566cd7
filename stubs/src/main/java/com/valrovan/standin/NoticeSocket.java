// Part of the stand-in server (see StandInServer): the message centre's websocket, wss on the same port at
// PATH. A connection is accepted when its cid is "<fusion login token>.<md5(fusion appkey + TOKEN)>" for a
// token the fusion login handed out; the text "ping" is answered with "pong", an "upinfo" request with a
// "response" message, and push() sends an "announce" message to the user's open socket. With
// standin.ws_open_ms a socket opens that many ms after it is asked for, as over a slow network.
package com.valrovan.standin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

public class NoticeSocket {

    static final String PATH = "/ws";
    /** Where an accepted role upload is recorded (StandInServer.last). */
    public static final String UPINFO = PATH + "/upinfo";

    private final StandInServer s;
    /** union uid -> its open socket */
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();

    NoticeSocket(StandInServer s) {
        this.s = s;
    }

    MockResponse upgrade(RecordedRequest request) {
        String cid = request.getRequestUrl().queryParameter("cid");
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid == null ? "" : cid);
        s.received.add(new StandInServer.Call(PATH, params));
        int dot = cid == null ? -1 : cid.lastIndexOf('.');
        String token = dot > 0 ? cid.substring(0, dot) : "";
        final String uid = s.fusionLogins.get(token);
        if (uid == null || !StandInServer.md5(s.fusionKey() + token.toUpperCase()).equals(cid.substring(dot + 1))) {
            // no upgrade: the client's handshake fails
            return StandInServer.plain(StandInServer.fail(-1, "cid invalid"));
        }
        return new MockResponse().setHeadersDelay(Long.parseLong(s.option("ws_open_ms", "0")), TimeUnit.MILLISECONDS).withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.put(uid, webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if ("ping".equals(text)) {
                    webSocket.send("pong");
                    return;
                }
                webSocket.send(answer(uid, text));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                forget(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                forget(webSocket);
            }
        });
    }

    private void forget(WebSocket webSocket) {
        for (Iterator<WebSocket> it = sockets.values().iterator(); it.hasNext(); ) {
            if (it.next() == webSocket) {
                it.remove();
            }
        }
    }

    /** A request {"action_id","action","content":"<json>"}: the "response" message for it. */
    private String answer(String uid, String text) {
        String action = "";
        int code;
        try {
            JSONObject request = new JSONObject(text);
            action = request.optString("action");
            if (!"upinfo".equals(action)) {
                code = -404;
            } else {
                JSONObject role = new JSONObject(request.optString("content", "{}"));
                if (!s.fusionAppId().equals(role.optString("appid")) || !uid.equals(role.optString("ln_uid"))
                        || role.optString("role_id").isEmpty() || role.optString("server_no").isEmpty()) {
                    code = -1;
                } else {
                    Map<String, String> params = new HashMap<>();
                    for (Iterator<String> keys = role.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, role.optString(key));
                    }
                    s.received.add(new StandInServer.Call(UPINFO, params));
                    code = 0;
                }
            }
        } catch (Exception e) {
            code = -2;
        }
        return message("response", json("code", code, "action", action));
    }

    /** Whether the user (union uid) has an open socket. */
    public boolean connected(String uid) {
        return sockets.containsKey(uid);
    }

    /**
     * Pushes an announce to the user's socket: content {"scene","action","data"} with data the scene's
     * JSON as a string. False when the user has no open socket.
     */
    public boolean push(String uid, String scene, String action, String data) {
        WebSocket webSocket = sockets.get(uid);
        return webSocket != null
                && webSocket.send(message("announce", json("scene", scene, "action", action, "data", data)));
    }

    /** {"type":type,"content":"<content as a string>"} */
    private static String message(String type, JSONObject content) {
        return json("type", type, "content", content.toString()).toString();
    }

    private static JSONObject json(Object... keysAndValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
