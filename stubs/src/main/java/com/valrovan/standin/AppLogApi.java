// Part of the stand-in server (see StandInServer): the event log server's /api/v1 paths, as applog
// (com.valrovan.sdk.common.applog) posts them: form parameters, signed in the Api-Sign header with
// md5(sorted "k=v" joined by "&" + "&" + Ln-Request-Id + secret). Replies {"code","msg","data","ln_request_id"};
// the server keeps the devices it activated and takes event logs only from them, for whitelisted events.
package com.valrovan.standin;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class AppLogApi {
    static final String PREFIX = "/api/v1/";
    static final String ACTIVATE = "/api/v1/activation/activate";
    static final String REPORT = "/api/v1/event_log/report";

    final StandInServer s;
    /** uuids of activated devices */
    final Map<String, Boolean> activated = new ConcurrentHashMap<>();

    AppLogApi(StandInServer s) {
        this.s = s;
    }

    /** The events that may be logged (standin.applog_events, comma separated). */
    List<String> events() {
        return Arrays.asList(s.option("applog_events", "").split(","));
    }

    JSONObject handle(StandInServer.Call c, String requestId, String apiSign) throws Exception {
        if (requestId == null || requestId.isEmpty() || !sign(c.params, requestId).equals(apiSign)) {
            return reply(1, "sign error", null);
        }
        if (!s.fusionAppId().equals(c.get("appid")) || c.get("uuid").isEmpty()) {
            return reply(1, "appid and uuid are required", null);
        }
        switch (c.path) {
            case ACTIVATE:
                activated.put(c.get("uuid"), true);
                return reply(0, "success", new JSONObject().put("status", 1).put("events", new JSONArray(events())));
            case REPORT:
                if (!activated.containsKey(c.get("uuid"))) {
                    return reply(1, "device not activated", null);
                }
                JSONArray list = new JSONArray(c.get("event_data").isEmpty() ? "[]" : c.get("event_data"));
                if (list.length() == 0 || c.get("reporter").isEmpty()) {
                    return reply(1, "reporter and event_data are required", null);
                }
                for (int i = 0; i < list.length(); i++) {
                    String name = list.getJSONObject(i).optString("event_name");
                    if (!events().contains(name)) {
                        return reply(1, "event not allowed: " + name, null);
                    }
                }
                return reply(0, "success", new JSONObject().put("count", list.length()));
            default:
                return reply(1, "no such api: " + c.path, null);
        }
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws Exception {
        JSONObject reply = new JSONObject().put("code", code).put("msg", msg);
        return data == null ? reply : reply.put("data", data);
    }

    String sign(Map<String, String> params, String requestId) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append('&').append(requestId).append(s.option("applog_secret", ""));
        return StandInServer.md5(sb.toString());
    }
}
