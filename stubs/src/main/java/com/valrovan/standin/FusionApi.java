// Part of the stand-in server (see StandInServer): the fusion API paths, each answer computed from the
// request and the server's state.
package com.valrovan.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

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
                        .put("config", "").put("record_number", s.option("record_number", "")).put("record_number_url", "").put("is_scan", "1"));
            }
        });
        routes.put("/sdk/app/logo", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                // The activation report of a device that runs the app.
                if (!s.fusionAppId().equals(c.get("appid")) || c.get("uuid").isEmpty()) {
                    return StandInServer.fail(-11, "appid and uuid are required");
                }
                return StandInServer.ok(null);
            }
        });
        routes.put("/sdk/check/forcedUpdatePopup", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.tokens.containsKey(c.get("access_token"))) {
                    return StandInServer.fail(-1, "access_token invalid");
                }
                // A forced update only when the server is set to one for this app version.
                String link = s.option("forced_update_link", "");
                boolean forced = !link.isEmpty() && !c.get("version").equals(s.option("forced_update_version", ""));
                return StandInServer.ok(new JSONObject().put("is_forced_update", forced ? "1" : "0").put("update_link", forced ? link : "")
                        .put("title", forced ? "版本更新" : "").put("content", forced ? "请更新到最新版本" : ""));
            }
        });
        routes.put("/sdk/user/login", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                Thread.sleep(Long.parseLong(s.option("login_ms", "0")));
                if (!s.tokens.containsKey(c.get("access_token"))) {
                    return StandInServer.fail(-1, "access_token invalid");
                }
                JSONObject info = new JSONObject(c.get("info").isEmpty() ? "{}" : c.get("info"));
                // The channel's login is checked with the channel: the official one knows its own tokens.
                String account = s.official.accountOfToken(info.optString("login_token"));
                if (account == null && !s.channelLogin(info)) {
                    return StandInServer.fail(-50, "渠道登录校验失败");
                }
                if (account == null) {
                    account = info.optString("account", info.optString("uid"));
                }
                String channelUid = info.optString("union_uid", info.optString("uid"));
                String unionUid = s.unionUids.get(channelUid);
                boolean isNew = unionUid == null;
                if (isNew) {
                    unionUid = String.valueOf(900000 + s.unionUids.size());
                    s.unionUids.put(channelUid, unionUid);
                }
                String fusionToken = StandInServer.newToken();
                s.fusionLogins.put(fusionToken, unionUid);
                return StandInServer.ok(new JSONObject().put("union_uid", unionUid).put("account", account)
                        .put("login_token", fusionToken).put("fu_uid", "fu" + unionUid).put("ouid", channelUid)
                        .put("ip_info", "127.0.0.1").put("is_new_user", isNew ? 1 : 0).put("app_type", "1")
                        .put("reg_time", String.valueOf(System.currentTimeMillis() / 1000)));
            }
        });
        routes.put("/sdk/role/collect", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.tokens.containsKey(c.get("access_token"))) {
                    return StandInServer.fail(-1, "access_token invalid");
                }
                if (c.get("roleid").isEmpty() || c.get("server_id").isEmpty()) {
                    return StandInServer.fail(-31, "roleid and server_id are required");
                }
                return StandInServer.ok(null);
            }
        });
        routes.put("/sdk/user/online", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.tokens.containsKey(c.get("access_token")) || c.get("roleid").isEmpty()) {
                    return StandInServer.fail(-1, "access_token and roleid are required");
                }
                long now = System.currentTimeMillis() / 1000;
                long seconds = Long.parseLong(c.get("seconds").isEmpty() ? "0" : c.get("seconds"));
                String key = c.get("login_id") + "|" + c.get("roleid");
                Long total = s.onlineSeconds.get(key);
                total = (total == null ? 0 : total) + seconds;
                s.onlineSeconds.put(key, total);
                // The server's per-app limit of online seconds; past it the player is not allowed online.
                long limit = Long.parseLong(s.option("online_limit", "0"));
                boolean allowed = limit <= 0 || total < limit;
                return StandInServer.ok(new JSONObject().put("current_time", now).put("expire_time", now + Math.max(limit - total, 0))
                        .put("online_time", total).put("limit_time", limit).put("is_allow_online", allowed ? 1 : 0)
                        .put("type", Integer.parseInt(s.option("online_type", "1")))
                        .put("cert_msg", allowed ? "" : "您今日的游戏时间已用完"));
            }
        });
        routes.put("/sdk/pay/request", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.tokens.containsKey(c.get("access_token"))) {
                    return StandInServer.fail(-1, "access_token invalid");
                }
                long amount = c.number("amount");
                if (c.get("order_id").isEmpty() || amount <= 0) {
                    return StandInServer.fail(-40, "订单号与金额有误");
                }
                String fusionOrder = "F" + c.get("order_id");
                s.fusionOrders.put(fusionOrder, new JSONObject(c.params).put("pay_status", 0));
                return StandInServer.ok(new JSONObject().put("check_pay", s.option("check_pay", "0"))
                        .put("order_id", fusionOrder).put("ext", c.get("ext")).put("gold", amount)
                        .put("order_name", c.get("order_name")).put("pay_notice", "").put("notify_url", "")
                        .put("ratio", 10).put("unit", "元").put("config", new JSONObject()));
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
                // An update is offered only when the server's latest game version differs from the app's:
                // the full package of that version (type 3), from the download path, with its md5 and length.
                String latest = s.option("latest_game_version", c.get("game_version"));
                boolean update = !latest.equals(c.get("game_version"));
                byte[] apk = gamePackage(latest);
                String url = "https://127.0.0.1:" + s.getPort() + StandInServer.DOWNLOAD_PATH + "?version=" + latest;
                return StandInServer.ok(new JSONObject().put("is_force", update ? s.option("update_force", "0") : "0")
                        .put("update_type", update ? "3" : "0").put("is_confirm", "1")
                        .put("title", update ? "发现新版本 " + latest : "").put("remark", "")
                        .put("url", update ? url : "").put("md5", update ? StandInServer.md5(apk) : "")
                        .put("length", update ? apk.length : 0)
                        .put("full_url", update ? url : "").put("full_md5", update ? StandInServer.md5(apk) : ""));
            }
        });
        routes.put("/sdk/user/redirect", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.tokens.containsKey(c.get("access_token")) || c.get("url").isEmpty()) {
                    return StandInServer.fail(-1, "access_token and url are required");
                }
                // The SDK's own pages (lnSdkUrl://path) live on this server; other urls are kept. Either
                // way the page gets the app's access token, so it knows whom it serves.
                String url = c.get("url");
                if (url.startsWith("lnSdkUrl://")) {
                    url = "https://127.0.0.1:" + s.getPort() + "/" + url.substring("lnSdkUrl://".length());
                }
                return StandInServer.ok(new JSONObject().put("url", url + (url.contains("?") ? "&" : "?") + "access_token=" + c.get("access_token")));
            }
        });
        routes.put("/sdk/app/getRebateActV2", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.tokens.containsKey(c.get("access_token")) || !s.fusionLogins.containsValue(c.get("ln_uid"))
                        || c.get("role_id").isEmpty() || c.get("server_no").isEmpty()) {
                    return StandInServer.fail(-1, "access_token, a logged-in ln_uid, role_id and server_no are required");
                }
                // The app's rebate activity (standin.rebate_open); its tk stands for this role.
                String tk = StandInServer.newToken();
                s.rebates.put(tk, new JSONObject().put("ln_uid", c.get("ln_uid")).put("role_id", c.get("role_id"))
                        .put("server_no", c.get("server_no")).put("level", c.get("level")));
                String base = "https://127.0.0.1:" + s.getPort();
                boolean red = !rebateTargets(s, "1", c.get("level")).isEmpty();
                return StandInServer.ok(new JSONObject().put("open", s.option("rebate_open", "0")).put("tk", tk)
                        .put("is_cp_rebate", "1").put("style", "1").put("is_vertical_open", "0").put("auto_popup", "0")
                        .put("raffle_pop", s.option("raffle_pop", "0")).put("raffle_url", base + "/raffle?tk=" + tk)
                        .put("is_red", red ? "1" : "0").put("reg_content", "").put("url", base + "/rebate"));
            }
        });
        routes.put("/sdk/app/checkRebateFinish", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                JSONObject rebate = s.rebates.get(c.get("tk"));
                if (!s.tokens.containsKey(c.get("access_token")) || rebate == null || c.get("type").isEmpty()) {
                    return StandInServer.fail(-1, "access_token, a rebate tk and type are required");
                }
                // Type 1 is the role's level, type 2 its total charge, both in ext; each target reached
                // and not yet claimed is a red envelope of its own.
                JSONArray content = new JSONArray();
                for (String target : rebateTargets(s, c.get("type"), c.get("ext"))) {
                    String id = c.get("tk") + "|" + c.get("type") + "|" + target;
                    String rewardTk = StandInServer.md5(id);
                    JSONObject reward = s.rebateRewards.get(rewardTk);
                    if (reward == null) {
                        reward = new JSONObject().put("rebate_tk", c.get("tk")).put("type", c.get("type")).put("target", target).put("claimed", false);
                        s.rebateRewards.put(rewardTk, reward);
                    }
                    reward.put("reached", c.get("ext"));
                    if (!reward.getBoolean("claimed")) {
                        content.put(new JSONObject().put("id", id).put("desc", rebateDesc(c.get("type"), target) + "，红包可领取").put("tk", rewardTk));
                    }
                }
                return StandInServer.ok(new JSONObject().put("code", "0").put("is_finish", content.length() > 0 ? "1" : "0")
                        .put("type", c.get("type")).put("content", content));
            }
        });
        routes.put("/sdk/app/getRebateV2", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.tokens.containsKey(c.get("access_token")) || c.get("tk").isEmpty()) {
                    return StandInServer.fail(-1, "access_token and tk are required");
                }
                JSONObject reward = s.rebateRewards.get(c.get("tk"));
                if (reward == null || !reward.getString("type").equals(c.get("type"))) {
                    return StandInServer.ok(new JSONObject().put("code", "1").put("msg", "红包不存在").put("next_target", ""));
                }
                if (reward.getBoolean("claimed")) {
                    return StandInServer.ok(new JSONObject().put("code", "2").put("msg", "红包已领取").put("next_target", ""));
                }
                reward.put("claimed", true);
                // The next target is the first of this type above what the role has reached.
                String next = "";
                for (String target : rebateTargets(s, c.get("type"))) {
                    if (next.isEmpty() && Long.parseLong(target) > Long.parseLong(reward.getString("reached"))) {
                        next = "下一个红包：" + rebateDesc(c.get("type"), target);
                    }
                }
                return StandInServer.ok(new JSONObject().put("code", "0").put("msg", "领取成功：" + rebateDesc(c.get("type"), reward.getString("target")))
                        .put("next_target", next));
            }
        });
        routes.put("/sdk/popup/sdkPushPopup", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.tokens.containsKey(c.get("access_token"))) {
                    return StandInServer.fail(-1, "access_token invalid");
                }
                // The app's popups (standin.pic_popups: rule|push_close_type|is_jump|push_node, ...). One the
                // player chose not to see again today (1) or this time (2) stays away for this token.
                String base = "https://127.0.0.1:" + s.getPort();
                JSONArray list = new JSONArray();
                for (String popup : s.option("pic_popups", "").split(",")) {
                    String[] f = popup.split("\\|");
                    if (f.length < 4) {
                        continue;
                    }
                    List<String> seen = s.popupBehaviors.get(c.get("access_token") + "|" + f[0]);
                    boolean away = seen != null && (seen.contains("1@" + today()) || seen.stream().anyMatch(b -> b.startsWith("2@")));
                    list.put(new JSONObject().put("is_popup", away ? 0 : 1).put("pic_url", base + "/popup/" + f[0] + ".png")
                            .put("push_close_type", f[1]).put("is_jump", Integer.parseInt(f[2])).put("rule_id", f[0])
                            .put("push_node", Integer.parseInt(f[3])).put("url", base + "/popup/" + f[0]));
                }
                return StandInServer.ok(new JSONObject().put("pic_popup_list", list));
            }
        });
        routes.put("/sdk/popup/recordBehavior", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                if (!s.tokens.containsKey(c.get("access_token")) || !c.get("type").matches("[0-4]") || c.get("rule_id").isEmpty()) {
                    return StandInServer.fail(-1, "access_token, type 0-4 and rule_id are required");
                }
                s.popupBehaviors.computeIfAbsent(c.get("access_token") + "|" + c.get("rule_id"), k -> new CopyOnWriteArrayList<>())
                        .add(c.get("type") + "@" + today());
                return StandInServer.ok(null);
            }
        });
        routes.put("/pc/user/checkQrcode", new StandInServer.Handler() {
            @Override
            public JSONObject handle(StandInServer.Call c) throws Exception {
                String unionUid = s.fusionLogins.get(c.get("sdk_login_token"));
                if (!s.tokens.containsKey(c.get("access_token")) || unionUid == null || c.get("qrcode_token").isEmpty()) {
                    return StandInServer.fail(-1, "access_token, a logged-in sdk_login_token and qrcode_token are required");
                }
                // The phone confirms the PC's login screen once; the PC then logs in as this player.
                String confirmed = s.pcQrcodes.get(c.get("qrcode_token"));
                if (confirmed == null || !confirmed.isEmpty()) {
                    return StandInServer.fail(-71, "二维码已失效，请刷新后重试");
                }
                s.pcQrcodes.put(c.get("qrcode_token"), unionUid);
                return new JSONObject().put("ret", 0).put("msg", "PC端登录成功").put("data", new JSONObject());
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

    /** The game's package of a version, as the download path serves it (the same bytes for the same version). */
    static byte[] gamePackage(String version) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4096; i++) {
            sb.append("game package ").append(version).append(" part ").append(i).append('\n');
        }
        return sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The rebate targets of a type ("1" level, "2" total charge) that a value reaches. */
    static List<String> rebateTargets(StandInServer s, String type, String value) {
        List<String> reached = new ArrayList<>();
        if (!type.equals("1") && !type.equals("2") || !value.matches("\\d+")) {
            return reached;
        }
        for (String target : rebateTargets(s, type)) {
            if (Long.parseLong(target) <= Long.parseLong(value)) {
                reached.add(target);
            }
        }
        return reached;
    }

    /** The app's rebate targets of a type: levels (standin.rebate_levels) or charge totals (standin.rebate_charges). */
    static String[] rebateTargets(StandInServer s, String type) {
        return type.equals("1") ? s.option("rebate_levels", "10,30,50").split(",") : s.option("rebate_charges", "6,30,98").split(",");
    }

    static String rebateDesc(String type, String target) {
        return type.equals("1") ? "等级达到" + target + "级" : "累计充值" + target + "元";
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** A popup's picture (/popup/RULE.png): a PNG 16 pixels high and 16 per character of the rule id wide. */
    static byte[] popupPicture(String path) {
        String rule = path.substring("/popup/".length(), path.length() - ".png".length());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(16 * Math.max(rule.length(), 1), 16, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The PC login code path: plain JSON, with the PC sign (StandInServer.verifyPc). */
    static final String PC_LOGIN_CODE_PATH = "/cp/user/getLoginCode";

    /** A code the player types into the PC client to play there as the player logged in on this phone. */
    static JSONObject pcLoginCode(StandInServer s, StandInServer.Call c) throws Exception {
        String unionUid = s.fusionLogins.get(c.get("sdk_login_token"));
        if (!s.tokens.containsKey(c.get("access_token")) || unionUid == null || c.get("cp_extension").isEmpty()) {
            return StandInServer.fail(-1, "access_token, a logged-in sdk_login_token and cp_extension are required");
        }
        String code;
        do {
            code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
        } while (s.pcLoginCodes.containsKey(code));
        s.pcLoginCodes.put(code, new JSONObject().put("union_uid", unionUid).put("cp_extension", c.get("cp_extension")));
        return StandInServer.ok(new JSONObject().put("pc_login_code", code));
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
