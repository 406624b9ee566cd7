// Part of the stand-in server (see StandInServer): the fusion API paths, each answer computed from the
// request and the server's state.
package com.valrovan.standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class FusionApi {

    static void register(final StandInServer s, Map<String, StandInServer.Handler> routes) {
        routes.put("/sdk/app/initialize", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.fusionAppId().equals(c.get("appid"))) {
                    return StandInServer.fail(-10, "unknown appid " + c.get("appid"));
                }
                if (c.get("uuid").isEmpty() || c.get("ver").isEmpty()) {
                    return StandInServer.fail(-11, "uuid and ver are required");
                }
                String token = StandInServer.newToken();
                s.tokens.put(token, true);
                String base = "https://127.0.0.1:" + s.getPort();
                return StandInServer.ok(new JSONObject()
                        .put("access_token", token)
                        .put("check_login", s.option("check_login", "0"))
                        .put("check_pay", s.option("check_pay", "0"))
                        .put("notice", s.option("notice", ""))
                        .put("login_notice", s.option("login_notice", ""))
                        .put("pay_notice", s.option("pay_notice", ""))
                        .put("is_update", s.option("update_check", "1")).put("is_push", "0").put("is_barrage", "0").put("is_log", "1")
                        .put("is_ota", "0").put("is_autologin", "1").put("is_pay_failover", "0")
                        .put("is_vertify", "0").put("vertify_key", "").put("h5_url", base + "/h5/")
                        .put("is_anti_addiction", s.option("anti_addiction", "0"))
                        .put("alive", 300)
                        .put("current_time", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("protocal_url", base + "/protocol.html").put("protocal_version", "1").put("protocal_update", "0")
                        .put("config", "").put("record_number", "").put("record_number_url", "").put("is_scan", "1"));
            }
        });
        routes.put("/sdk/report/bug", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.tokens.containsKey(c.get("access_token")) || c.get("content").isEmpty()) {
                    return StandInServer.fail(-1, "access_token and content are required");
                }
                return StandInServer.ok(null);
            }
        });
        routes.put("/sdk/check/compatupdate", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.tokens.containsKey(c.get("access_token"))) {
                    return StandInServer.fail(-1, "access_token invalid");
                }
                // An update is offered only when the server's latest game version differs from the app's.
                String latest = s.option("latest_game_version", c.get("game_version"));
                boolean update = !latest.equals(c.get("game_version"));
                return StandInServer.ok(new JSONObject().put("is_force", update ? s.option("update_force", "0") : "0")
                        .put("update_type", update ? "4" : "0").put("is_confirm", "1")
                        .put("title", update ? "发现新版本 " + latest : "").put("remark", "")
                        .put("full_url", update ? "https://127.0.0.1:" + s.getPort() + "/download/game.apk" : ""));
            }
        });
        routes.put("/sdk/app/checkDeviceIsEmulator", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.tokens.containsKey(c.get("access_token")) || c.get("device_info").isEmpty()) {
                    return StandInServer.fail(-1, "access_token and device_info are required");
                }
                return StandInServer.ok(null);
            }
        });
        routes.put("/api/stat/event", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.fusionAppId().equals(c.get("appid")) || c.get("event_type").isEmpty() || c.get("time").isEmpty()) {
                    return StandInServer.fail(-1, "appid, event_type and time are required");
                }
                return StandInServer.ok(null);
            }
        });
        routes.put("/sdk/pay/getOrderPayStatus", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.tokens.containsKey(c.get("access_token")) || c.get("order_id").isEmpty()) {
                    return StandInServer.fail(-1, "access_token and order_id are required");
                }
                int paid = s.paidOrders.containsKey(c.get("order_id")) ? 1 : 0;
                return StandInServer.ok(new JSONObject().put("order_id", c.get("order_id"))
                        .put("pay_status", paid).put("send_status", paid));
            }
        });
    }

    /** The ADV host's IPv6 report: plain JSON, signed with no key. */
    static JSONObject ipv6(StandInServer s, StandInServer.Call c) throws Exception {
        if (!s.fusionAppId().equals(c.get("app")) || c.get("uuid").isEmpty()) {
            return StandInServer.fail(-1, "app and uuid are required");
        }
        return StandInServer.ok(null);
    }

    /**
     * The attribution server's upload check: plain {"code","msg","data"}, signed md5(user_id + time + ticket)
     * with the ticket in standin.zhitou_ticket. An order it never saw paid gets 100001 (the payment has not
     * reached it yet), a paid one its money to upload.
     */
    static JSONObject judgeUpload(StandInServer s, StandInServer.Call c) throws Exception {
        String ticket = s.option("zhitou_ticket", "");
        if (!s.fusionAppId().equals(c.get("app")) || c.get("user_id").isEmpty() || c.get("order_id").isEmpty()
                || ticket.isEmpty() || !StandInServer.md5(c.get("user_id") + c.get("time") + ticket).equals(c.get("sign"))) {
            return new JSONObject().put("code", -1).put("msg", "app, user_id, order_id and a valid sign are required");
        }
        JSONObject order = s.paidOrders.get(c.get("order_id"));
        if (order == null) {
            return new JSONObject().put("code", 100001).put("msg", "pay amount not returned");
        }
        return new JSONObject().put("code", 0).put("msg", "success").put("data", new JSONObject().put("upload_flag", 1)
                .put("money", new JSONArray().put(order.getInt("money")))
                .put("order_id_list", new JSONArray().put(c.get("order_id")))
                .put("order_name_list", new JSONArray().put(order.optString("name")))
                .put("wait_seconds_list", new JSONArray().put(0)));
    }
}
