// Stand-in for the game SDK's servers (the fusion API, the official platform API, the ADV host, the
// ad-attribution host, the report and event log servers of the assist SDKs, the message centre's websocket
// in NoticeSocket, the downloads a message names), which can't be had here: one HTTPS server on 127.0.0.1
// that computes each answer from the request, with the state a real server keeps (tokens it handed out,
// accounts it registered, codes it sent, orders it took, devices it activated).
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
import java.util.List;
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
        public final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** The value as a whole number, or -1 when it is none. */
        long number(String key) {
            try {
                return Long.parseLong(get(key));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    /** The ADV host's endpoint; the SDK's AdvHostList names it in full. */
    public static final String ADV_PATH = "/api/adv/ipv6";
    /** The game package download (GET, ?version=...), from the bytes on that the Range header asks for. */
    public static final String DOWNLOAD_PATH = "/download/game.apk";
    /** The attribution server's upload check; the game hands ZhitouManager its full URL. */
    public static final String ZHITOU_PATH = "/api/sdk/JudgeIsUploadByZhiTou.php";

    private final MockWebServer server = new MockWebServer();
    final Properties config;
    private final Map<String, Handler> fusion = new HashMap<>();
    /** The official platform's paths (public for tests that read the codes it sent). */
    public final OfficialApi official = new OfficialApi(this);
    /** The message centre's websocket (public for tests that push announces). */
    public final NoticeSocket notices = new NoticeSocket(this);
    /** Files put up for download (GET path -> bytes), e.g. a pushed animation. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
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
    /** access token | popup rule id -> the behaviours recorded for it ("type@day") */
    final Map<String, List<String>> popupBehaviors = new ConcurrentHashMap<>();
    /** PC login code -> the player it logs in on the PC (union_uid, cp_extension) */
    public final Map<String, JSONObject> pcLoginCodes = new ConcurrentHashMap<>();
    /** QR token a PC's login screen shows -> the union uid that confirmed it by scanning ("" while open) */
    final Map<String, String> pcQrcodes = new ConcurrentHashMap<>();
    /** fusion order id -> the order as taken (pay_status 0 = unpaid) */
    public final Map<String, JSONObject> fusionOrders = new ConcurrentHashMap<>();
    /** order id -> {"money","name"} of the orders the server saw paid; it takes no payment, so only test code fills it. */
    public final Map<String, JSONObject> paidOrders = new ConcurrentHashMap<>();
    final ReportApi report = new ReportApi(this);
    final AppLogApi appLog = new AppLogApi(this);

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

    /**
     * A third-party channel's login (no channel server here, so its tokens are known only by what is
     * sent): accepted when it names its user as the LD channel does, a numeric uid and a token of 32 hex
     * digits.
     */
    boolean channelLogin(JSONObject info) {
        return info.optString("uid").matches("[0-9]+") && info.optString("token").matches("[0-9a-f]{32}");
    }

    String fusionAppId() {
        return config.getProperty("ln_fusion_appid", "");
    }

    /** Puts a file up for download at path; returns its URL. */
    public String putFile(String path, byte[] body) {
        files.put(path, body);
        return "https://127.0.0.1:" + getPort() + path;
    }

    /** A PC client's login screen: a new QR token, for a phone that is logged in to scan and confirm. */
    public String pcQrcode() {
        String token = newToken();
        pcQrcodes.put(token, "");
        return token;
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
        if ("GET".equals(request.getMethod()) && path.matches("/cert/(notice|update)\\.html")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(OfficialApi.certPage(path));
        }
        if ("GET".equals(request.getMethod()) && path.startsWith("/popup/") && path.endsWith(".png")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(FusionApi.popupPicture(path)));
        }
        if ("GET".equals(request.getMethod()) && DOWNLOAD_PATH.equals(path)) {
            return download(request);
        }
        if (NoticeSocket.PATH.equals(path)) {
            return notices.upgrade(request);
        }
        if ("GET".equals(request.getMethod()) && files.containsKey(path)) {
            received.add(new Call(path, new HashMap<String, String>()));
            return new MockResponse().setBody(new okio.Buffer().write(files.get(path)));
        }
        String body = request.getBody().readUtf8();
        String type = request.getHeader("Content-Type");
        boolean json = type != null && type.startsWith("application/json");
        Call call = new Call(path, json ? parseJson(body) : parseForm(body));
        received.add(call);
        try {
            if (FusionApi.PC_LOGIN_CODE_PATH.equals(path)) {
                return plain(verifyPc(call.params) ? FusionApi.pcLoginCode(this, call) : fail(-2, "sign error"));
            }
            if (ReportApi.handles(path)) {
                return plain(report.handle(path, body, request.getHeader("RequestId"), request.getHeader("ApiSign")));
            }
            if (path.startsWith(AppLogApi.PREFIX)) {
                String id = request.getHeader("Ln-Request-Id");
                return plain(appLog.handle(call, id, request.getHeader("Api-Sign")).put("ln_request_id", id == null ? "" : id));
            }
            if (ADV_PATH.equals(path)) {
                return plain(verify(call.params, "") ? FusionApi.ipv6(this, call) : fail(-2, "sign error"));
            }
            if (ZHITOU_PATH.equals(path)) {
                return plain(FusionApi.judgeUpload(this, call));
            }
            Handler h = fusion.get(path);
            if (h != null) {
                JSONObject inner = verify(call.params, fusionKey()) ? h.handle(call) : fail(-2, "sign error");
                return envelope(inner, fusionKey());
            }
            if (path.startsWith("/V5/")) {
                String key = config.getProperty("ln_appkey", "");
                return plain(verify(call.params, key) ? official.handle(call) : fail(-2, "sign error"));
            }
            return plain(fail(-404, "no such api: " + path));
        } catch (Exception e) {
            return plain(fail(-500, "server error: " + e));
        }
    }

    /** The package of the asked version: 206 with the rest from a Range start, else 200 with all of it. */
    private MockResponse download(RecordedRequest request) {
        String version = request.getRequestUrl().queryParameter("version");
        if (version == null || version.isEmpty()) {
            return plain(fail(-1, "version is required"));
        }
        byte[] apk = FusionApi.gamePackage(version);
        String range = request.getHeader("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        okio.Buffer body = new okio.Buffer();
        if (from > 0 && from < apk.length) {
            body.write(apk, from, apk.length - from);
            return new MockResponse().setResponseCode(206).setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setHeader("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length).setBody(body);
        }
        body.write(apk);
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/vnd.android.package-archive").setBody(body);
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

    /** A JSON object body as parameters: each top-level key with its value as text. */
    static Map<String, String> parseJson(String body) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(body);
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, String.valueOf(json.get(key)));
            }
        } catch (Exception e) {
            // not a JSON object: no parameters
        }
        return map;
    }

    /**
     * The PC paths' sign: md5 of the parameters sorted by key as "k=v" joined by "&" (a value the client
     * lacked comes as "null" and is left out), then "|" and the PC sign key (standin.pc_sign_key).
     */
    boolean verifyPc(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        String sign = sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!"null".equals(e.getValue())) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(sb + "|" + option("pc_sign_key", "YOUR_SIGN_KEY")).equals(sign);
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
            return md5(s.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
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
