// Part of the stand-in server (see StandInServer): the report server's /stat paths and its /conf/init/get,
// as the report SDK (com.valrovan.reportsdk) posts them: a JSON body signed in the ApiSign header with
// md5(body + RequestId + sign key). Plain {"ret","msg","data"} replies; the server counts the events it took.
// With standin.ln_login_down_ms it is down for the login report (ln_login): it fails it that many ms late.
package com.valrovan.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class ReportApi {
    static final String CONF_PATH = "/conf/init/get";

    final StandInServer s;
    /** event -> how many entries of it were reported */
    final Map<String, Integer> counts = new ConcurrentHashMap<>();

    ReportApi(StandInServer s) {
        this.s = s;
    }

    static boolean handles(String path) {
        return path.startsWith("/stat/") || CONF_PATH.equals(path);
    }

    JSONObject handle(String path, String body, String requestId, String apiSign) throws Exception {
        String key = s.option("report_sign_key", "");
        if (requestId == null || requestId.isEmpty() || !StandInServer.md5(body + requestId + key).equals(apiSign)) {
            return StandInServer.fail(-2, "sign error");
        }
        JSONObject req = new JSONObject(body);
        if (!s.fusionAppId().equals(req.optString("fu_appid"))) {
            return StandInServer.fail(-10, "unknown fu_appid " + req.optString("fu_appid"));
        }
        if (CONF_PATH.equals(path)) {
            if (!s.fusionAppId().equals(req.optString("appid"))) {
                return StandInServer.fail(-10, "unknown appid " + req.optString("appid"));
            }
            return StandInServer.ok(new JSONObject().put("retry_report_switch", Integer.parseInt(s.option("retry_report_switch", "1"))));
        }
        String event = req.optString("event");
        JSONArray properties = req.optJSONArray("properties");
        if (event.isEmpty() || properties == null || req.optJSONObject("device") == null) {
            return StandInServer.fail(-1, "event, properties and device are required");
        }
        String down = s.option("ln_login_down_ms", "");
        if ("ln_login".equals(event) && !down.isEmpty()) {
            Thread.sleep(Long.parseLong(down));
            return StandInServer.fail(-503, "report server busy");
        }
        Integer before = counts.get(event);
        int count = (before == null ? 0 : before) + properties.length();
        counts.put(event, count);
        return StandInServer.ok(new JSONObject().put("event", event).put("count", count));
    }
}
