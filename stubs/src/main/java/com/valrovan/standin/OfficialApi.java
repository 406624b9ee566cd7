// Part of the stand-in server (see StandInServer): the official platform's /V5 paths, with the accounts
// it registered, the codes it sent, the login tokens it handed out and the orders it took (left unpaid).
package com.valrovan.standin;

import android.util.Base64;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class OfficialApi {

    static class Account {
        String account;
        String password;
        String uid;
        String mobile;
        boolean guest;
    }

    final StandInServer s;
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** login token -> account (a test may clear it: the logins have expired) */
    public final Map<String, String> loginTokens = new ConcurrentHashMap<>();
    /** mobile + "|" + sms type -> code sent */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** order id -> the order as taken */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextUid = 10000;

    OfficialApi(StandInServer s) {
        this.s = s;
    }

    /** The account that an official login token belongs to, or null. */
    String accountOfToken(String token) {
        return token == null ? null : loginTokens.get(token);
    }

    /** Test set-up: an account that the server already holds. */
    public void addAccount(String account, String password, String mobile) {
        newAccount(account, password, mobile);
    }

    /** The state the pay page shows for an order: 0 paid, -1 unpaid (no billing here), or null when unknown. */
    public Integer payState(String orderId) {
        JSONObject order = orders.get(orderId);
        return order == null ? null : "paid".equals(order.optString("status")) ? 0 : -1;
    }

    /**
     * The pay page of an order. No billing service is here: the page offers no way to pay and reports the
     * order's state to the SDK's page bridge (valrovanJS) when closed: unpaid unless the order was paid.
     */
    String payPage(String orderId) {
        Integer state = payState(orderId);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<p>订单 " + (state == null ? "不存在" : orderId) + "</p><p>" + (state != null && state == 0 ? "已支付" : "未支付") + "</p>"
                + "<button onclick=\"valrovanJS.payCallback(" + (state == null ? -1 : state) + ")\">完成</button></body></html>";
    }

    /** The anti-addiction notice that a login answer names (real_name_cert), or the page of its changes (cert_update). */
    static String certPage(String path) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>防沉迷提示</title></head><body><p>"
                + (path.endsWith("update.html") ? "防沉迷提示已更新。" : "") + "根据国家规定，游戏用户需完成实名认证，未成年人的游戏时间受到限制。</p></body></html>";
    }

    JSONObject handle(StandInServer.Call c) throws Exception {
        if (!"/V5/app/initialize".equals(c.path) && !s.tokens.containsKey(c.get("access_token"))) {
            return StandInServer.fail(-1, "access_token invalid");
        }
        switch (c.path) {
            case "/V5/app/initialize":
                return init(c);
            case "/V5/user/login":
                return login(c);
            case "/V5/user/guestLogin":
                return guestLogin(c);
            case "/V5/user/tokenLogin":
                return tokenLogin(c);
            case "/V5/user/smsLogin":
                return smsLogin(c);
            case "/V5/user/register":
                return register(c.get("account"), c.get("password"), null);
            case "/V5/user/emailRegister":
                return register(c.get("email"), c.get("password"), null);
            case "/V5/user/mobileRegister":
                if (!checkCode(c.get("mobile"), "2", c.get("code"))) {
                    return StandInServer.fail(-21, "验证码错误");
                }
                return register(c.get("mobile"), c.get("password"), c.get("mobile"));
            case "/V5/user/resetPassword":
                return resetPassword(c);
            case "/V5/sms/send":
                return sendSms(c);
            case "/V5/user/isBindMobile": {
                Account a = accounts.get(c.get("account"));
                return a == null ? StandInServer.fail(-20, "账号不存在")
                        : StandInServer.ok(new JSONObject().put("is_bind", a.mobile != null ? "1" : "0"));
            }
            case "/V5/user/bindMobile":
                return bindMobile(c);
            case "/V5/user/certification":
                return certification(c);
            case "/V5/pay/webOrder":
                return webOrder(c);
            case "/V5/role/collect":
                return user(c) == null ? StandInServer.fail(-30, "login_token invalid")
                        : c.get("roleid").isEmpty() ? StandInServer.fail(-31, "roleid is required") : StandInServer.ok(null);
            case "/V5/report/bug":
                return c.get("content").isEmpty() ? StandInServer.fail(-1, "content is required") : StandInServer.ok(null);
            default:
                return StandInServer.fail(-404, "no such api: " + c.path);
        }
    }

    private JSONObject init(StandInServer.Call c) throws Exception {
        if (!s.config.getProperty("ln_appid", "").equals(c.get("appid"))) {
            return StandInServer.fail(-10, "unknown appid " + c.get("appid"));
        }
        if (c.get("uuid").isEmpty()) {
            return StandInServer.fail(-11, "uuid is required");
        }
        String token = StandInServer.newToken();
        s.tokens.put(token, true);
        String base = "https://127.0.0.1:" + s.getPort();
        return StandInServer.ok(new JSONObject()
                .put("access_token", token).put("name", "ValroVan")
                .put("skin", 0).put("is_login", "1").put("is_pay", "1").put("is_reg", "1").put("is_guest", "1")
                .put("is_account_login", "1").put("is_autologin", "1").put("is_autoreg", "0")
                .put("is_bind", s.option("guest_bind", "1")).put("bind_sec", "0").put("login_sec", s.option("login_sec", "3"))
                .put("is_float", s.option("float", "1")).put("pos", "1").put("is_red", "00000")
                .put("is_user", "1").put("user_url", base + "/web/user").put("is_customer", "1").put("customer_url", base + "/web/kefu")
                .put("is_bbs", "0").put("bbs_url", "").put("is_valrovan", "1").put("is_share", "0").put("is_update", "0")
                .put("is_log", "1").put("is_barrage", "0").put("barrage_content", "")
                .put("notice", s.option("official_notice", "")).put("login_notice", s.option("official_login_notice", ""))
                .put("pay_notice", s.option("official_pay_notice", "")).put("reg_type", "1")
                .put("protocal_url", base + "/protocol.html").put("protocal_version", "1")
                .put("current_time", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    private JSONObject loginReply(Account a, boolean isReg) throws Exception {
        String token = StandInServer.newToken();
        loginTokens.put(token, a.account);
        String force = s.option("force_cert", "0");
        String base = "https://127.0.0.1:" + s.getPort();
        return StandInServer.ok(new JSONObject()
                .put("uid", a.uid).put("account", a.account).put("token", token)
                .put("is_bind", a.mobile != null ? "1" : "0").put("is_guest", a.guest ? "1" : "0")
                .put("passwd", Base64.encodeToString(a.password.getBytes("UTF-8"), Base64.NO_WRAP))
                .put("is_force_cert", force).put("force_cert_status", "1".equals(force) ? "0" : "1")
                .put("cert_msg", "1".equals(force) ? "根据国家规定，请完成实名认证" : "").put("cert_type", "1")
                .put("current_time", System.currentTimeMillis() / 1000).put("expire_time", System.currentTimeMillis() / 1000 + 3600)
                .put("real_name_cert", base + "/cert/notice.html").put("account_type", a.guest ? "3" : a.mobile != null ? "1" : "2")
                .put("is_reg", isReg ? "1" : "0").put("cert_update", base + "/cert/update.html").put("cert_popup_version", "1"));
    }

    /** The login field takes an account or the phone number bound to one. */
    private JSONObject login(StandInServer.Call c) throws Exception {
        Account a = accounts.get(c.get("account"));
        if (a == null) {
            a = accountOfMobile(c.get("account"));
        }
        if (a == null) {
            return StandInServer.fail(-20, "账号不存在");
        }
        if (!a.password.equals(c.get("password"))) {
            return StandInServer.fail(-22, "密码错误");
        }
        return loginReply(a, false);
    }

    private JSONObject guestLogin(StandInServer.Call c) throws Exception {
        String uuid = c.get("uuid");
        if (uuid.isEmpty()) {
            return StandInServer.fail(-11, "uuid is required");
        }
        String name = "guest" + uuid.replace("-", "").substring(0, Math.min(8, uuid.length()));
        Account a = accounts.get(name);
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount(name, String.format("%06d", random.nextInt(1000000)), null);
            a.guest = true;
        }
        return loginReply(a, isNew);
    }

    private JSONObject tokenLogin(StandInServer.Call c) throws Exception {
        String account = loginTokens.get(c.get("login_token"));
        return account == null ? StandInServer.fail(-23, "登录已失效，请重新登录") : loginReply(accounts.get(account), false);
    }

    private JSONObject smsLogin(StandInServer.Call c) throws Exception {
        String mobile = c.get("mobile");
        if (!checkCode(mobile, "1", c.get("code"))) {
            return StandInServer.fail(-21, "验证码错误");
        }
        Account a = null;
        for (Account each : accounts.values()) {
            if (mobile.equals(each.mobile)) {
                a = each;
            }
        }
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount(mobile, String.format("%06d", random.nextInt(1000000)), mobile);
        }
        return loginReply(a, isNew);
    }

    /** The account a phone number is bound to, or null. */
    private Account accountOfMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private JSONObject register(String account, String password, String mobile) throws Exception {
        if (account.isEmpty() || password.length() < 6) {
            return StandInServer.fail(-24, "账号或密码格式错误");
        }
        if (accounts.containsKey(account)) {
            return StandInServer.fail(-25, "账号已存在");
        }
        Account a = newAccount(account, password, mobile);
        return StandInServer.ok(new JSONObject().put("account", a.account).put("uid", a.uid));
    }

    private Account newAccount(String account, String password, String mobile) {
        Account a = new Account();
        a.account = account;
        a.password = password;
        a.mobile = mobile;
        synchronized (this) {
            a.uid = String.valueOf(nextUid++);
        }
        accounts.put(account, a);
        return a;
    }

    private JSONObject resetPassword(StandInServer.Call c) throws Exception {
        String mobile = c.get("mobile");
        if (!checkCode(mobile, "3", c.get("code"))) {
            return StandInServer.fail(-21, "验证码错误");
        }
        if (c.get("password").length() < 6) {
            return StandInServer.fail(-24, "密码格式错误");
        }
        for (Account a : accounts.values()) {
            if (mobile.equals(a.mobile)) {
                a.password = c.get("password");
                return StandInServer.ok(new JSONObject().put("account", a.account));
            }
        }
        return StandInServer.fail(-26, "该手机号未绑定账号");
    }

    private JSONObject sendSms(StandInServer.Call c) throws Exception {
        String mobile = c.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return StandInServer.fail(-27, "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + c.get("type"), code);
        return StandInServer.ok(new JSONObject().put("mobile", mobile));
    }

    private boolean checkCode(String mobile, String type, String code) {
        String sent = smsCodes.get(mobile + "|" + type);
        return sent != null && sent.equals(code);
    }

    /** The account that the request's login_token belongs to, or null. */
    private Account user(StandInServer.Call c) {
        String account = loginTokens.get(c.get("login_token"));
        return account == null ? null : accounts.get(account);
    }

    private JSONObject bindMobile(StandInServer.Call c) throws Exception {
        Account a = user(c);
        if (a == null) {
            return StandInServer.fail(-30, "login_token invalid");
        }
        if (!checkCode(c.get("mobile"), "4", c.get("code"))) {
            return StandInServer.fail(-21, "验证码错误");
        }
        a.mobile = c.get("mobile");
        return StandInServer.ok(null);
    }

    private JSONObject certification(StandInServer.Call c) throws Exception {
        if (user(c) == null) {
            return StandInServer.fail(-30, "login_token invalid");
        }
        if (c.get("realname").isEmpty() || !c.get("idnum").matches("\\d{17}[\\dXx]")) {
            return StandInServer.fail(-32, "实名信息有误");
        }
        return StandInServer.ok(new JSONObject().put("force_cert_status", "1"));
    }

    private JSONObject webOrder(StandInServer.Call c) throws Exception {
        if (user(c) == null) {
            return StandInServer.fail(-30, "login_token invalid");
        }
        long amount = c.number("amount");
        if (c.get("order_id").isEmpty() || amount <= 0) {
            return StandInServer.fail(-40, "order_id and a positive amount are required");
        }
        JSONObject order = new JSONObject(c.params).put("status", "unpaid");
        orders.put(c.get("order_id"), order);
        String base = "https://127.0.0.1:" + s.getPort();
        return StandInServer.ok(new JSONObject().put("url", base + "/pay/page?order_id=" + c.get("order_id"))
                .put("hackjs", base + "/pay/hack.js"));
    }
}
