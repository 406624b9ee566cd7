// Stand-in for the game SDK's servers (the fusion API, the official platform API, the ADV host), which
// can't be had here: one HTTPS server on 127.0.0.1 that computes each answer from the request, with the
// state a real server keeps (tokens it handed out, accounts it registered, codes it sent, orders it took).
// Every answer has status 200; a request that lacks what its path needs, or whose sign does not check out,
// gets ret != 0. Built on MockWebServer (plain okhttp3, apart from the SDK's relocated copy).
package com.valrovan.standin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

public class StandInServer {

    /** Answers one path: returns the inner {"ret","msg","data"} object for a checked request. */
    interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    /** One request as the handlers see it. */
    public static class Call {
        public final String path;
        final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** The ADV host's endpoint; the SDK's AdvHostList names it in full. */
    public static final String ADV_PATH = "/api/adv/ipv6";

    private final MockWebServer server = new MockWebServer();
    final Properties config;
    private final Map<String, Handler> fusion = new HashMap<>();
    /** The official platform's paths (public for tests that read the codes it sent). */
    public final OfficialApi official = new OfficialApi(this);
    /** Every request received, newest last: path and parameters. */
    public final java.util.List<Call> received = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** access tokens handed out by init, fusion and official. */
    final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
    /** channel user id -> fusion union uid */
    final Map<String, String> unionUids = new ConcurrentHashMap<>();
    /** fusion login token -> union uid */
    final Map<String, String> fusionLogins = new ConcurrentHashMap<>();
    /** login id | role id -> online seconds reported */
    final Map<String, Long> onlineSeconds = new ConcurrentHashMap<>();
    /** rebate activity tk -> the role it was handed to (ln_uid, role_id, server_no, level) */
    final Map<String, JSONObject> rebates = new ConcurrentHashMap<>();
    /** red envelope tk -> the reward (rebate tk, type, target, claimed) */
    final Map<String, JSONObject> rebateRewards = new ConcurrentHashMap<>();
    /** fusion order id -> the order as taken (pay_status 0 = unpaid) */
    public final Map<String, JSONObject> fusionOrders = new ConcurrentHashMap<>();

    /**
     * @param config the app's settings (the channel.properties that the app ships): ln_fusion_appid,
     *               ln_fusion_appkey, ln_appid, ln_appkey; and the server's own per-app options, e.g.
     *               standin.check_login / standin.check_pay ("1" opens the third-party platform).
     */
    public StandInServer(Properties config) {
        this.config = config;
        FusionApi.register(this, fusion);
    }

    public static StandInServer start(int port, Properties config) throws Exception {
        StandInServer s = new StandInServer(config);
        s.start(port);
        return s;
    }

    public void start(int port) throws Exception {
        server.useHttps(sslContext().getSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public int getPort() {
        return server.getPort();
    }

    public void shutdown() throws Exception {
        server.shutdown();
    }

    String option(String key, String def) {
        return config.getProperty("standin." + key, def);
    }

    String fusionKey() {
        return config.getProperty("ln_fusion_appkey", "");
    }

    /** A third-party channel's login (no channel server here): accepted when it names its user. */
    boolean channelLogin(JSONObject info) {
        return !info.optString("uid").isEmpty() && !info.optString("token").isEmpty();
    }

    String fusionAppId() {
        return config.getProperty("ln_fusion_appid", "");
    }

    /** The last request received on a path, or null. */
    public Map<String, String> last(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path)) {
                return received.get(i).params;
            }
        }
        return null;
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        if ("GET".equals(request.getMethod()) && "/pay/page".equals(path)) {
            String orderId = request.getRequestUrl().queryParameter("order_id");
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(official.payPage(orderId));
        }
        Map<String, String> params = parseForm(request.getBody().readUtf8());
        Call call = new Call(path, params);
        received.add(call);
        try {
            if (ADV_PATH.equals(path)) {
                return plain(verify(params, "") ? FusionApi.ipv6(this, call) : fail(-2, "sign error"));
            }
            Handler h = fusion.get(path);
            if (h != null) {
                JSONObject inner = verify(params, fusionKey()) ? h.handle(call) : fail(-2, "sign error");
                return envelope(inner, fusionKey());
            }
            if (path.startsWith("/V5/")) {
                String key = config.getProperty("ln_appkey", "");
                return plain(verify(params, key) ? official.handle(call) : fail(-2, "sign error"));
            }
            return plain(fail(-404, "no such api: " + path));
        } catch (Exception e) {
            return plain(fail(-500, "server error: " + e));
        }
    }

    static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", "success").put("data", data == null ? new JSONObject() : data);
    }

    static JSONObject fail(int ret, String msg) {
        try {
            return new JSONObject().put("ret", ret).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fusion reply: {"data":"<inner>","mode":"json","sig":md5("data=<d>&mode=<m>&" + appkey)}. */
    static MockResponse envelope(JSONObject inner, String key) throws Exception {
        String data = inner.toString();
        String mode = "json";
        JSONObject outer = new JSONObject().put("data", data).put("mode", mode)
                .put("sig", md5("data=" + data + "&mode=" + mode + "&" + key));
        return plain(outer);
    }

    static MockResponse plain(JSONObject body) {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    /** The request sign: md5 of the non-empty parameters sorted by key as "k=v&" each, then the app key. */
    static boolean verify(Map<String, String> params, String key) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        String sign = sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append(key);
        return md5(sb.toString()).equals(sign);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** TLS from the self-signed key kept beside this module (SAN IP:127.0.0.1). */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keystore", "stubs/standin-server.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
