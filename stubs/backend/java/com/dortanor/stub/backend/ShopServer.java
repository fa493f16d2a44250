package com.dortanor.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN for the app's shop backend (hosts api.shop-backend.example and wxapi.shop-backend.example
 * named in com.dortanor.meitao.app.http.URL), which can't be had here. A small HTTP server on the
 * JDK's com.sun.net.httpserver, bound to 127.0.0.1 only, that computes its answers from the state it
 * keeps ({@link State}: catalogue read from stubs/backend/data, the rest in memory).
 *
 * <h3>Paths and wire formats</h3>
 * <ul>
 * <li>POST /api/meitao/index/1.0 — main API, form {@code client=<JSON>&query=<JSON>[&page=n][&...]};
 *     dispatched on the query JSON: key {@code "module/function"} (or {@code "module"} when the query
 *     has no function). Handler returns the {@code data} object; the server wraps it in
 *     {@code {code:0,msg,time,userId,sessionId,deviceId,data}}. Throw {@link ApiError} for code != 0.
 *     A query nobody registered gets {@code {code:1,msg:"unknown query",data:null}}.</li>
 * <li>POST /api/meitao/wxapi — shop API, form {@code data=<JSON>} (raw JSON when it starts with '{');
 *     dispatched on its {@code method}. Handler returns the whole reply: use {@link #ok(Object)} or
 *     {@link #fail(int, String)} / {@link #fail(int, String, Object)} ({@code {status,info,data}}).
 *     An unknown method gets status 3 (parameter error).</li>
 * <li>POST /api.php?s=Account/&lt;name&gt; (also under /api/meitao/wxapi/api.php) — account API, form {@code data=<JSON>}, dispatched on name;
 *     the handler returns the whole reply as for the shop API.</li>
 * <li>GET handlers by path prefix ({@link #onPath(String, GetHandler)}): images /img/..., stat hits /stat/...,
 *     pages /page/..., /account.php (web logout); POST /stat/upload takes statistics packages.</li>
 * </ul>
 * URLs handed out to the app must be loopback ones: build them with {@link #url(String)}.
 */
public class ShopServer {

    public static final String MAIN_PATH = "/api/meitao/index/1.0";
    public static final String SHOP_PATH = "/api/meitao/wxapi";
    public static final String ACCOUNT_PATH = "/api.php";
    public static final String STAT_UPLOAD_PATH = "/stat/upload";

    /** Main API handler: returns the envelope's {@code data} (a JSONObject, bean or null). */
    public interface MainHandler {
        Object handle(MainRequest r) throws Exception;
    }

    /** Shop and account API handler: returns the whole reply {status, info, data}. */
    public interface ShopHandler {
        JSONObject handle(ShopRequest r) throws Exception;
    }

    /** GET (or other) handler for a path prefix: returns the reply body. */
    public interface GetHandler {
        Reply handle(HttpExchange ex, String path, byte[] body) throws Exception;
    }

    /** A main-API error: answered as {code, msg, data:null}. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object o) {
            return new Reply(200, "application/json; charset=utf-8", toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String contentType, String s) {
            return new Reply(200, contentType, s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A decoded main-API request. */
    public static class MainRequest {
        public Map<String, String> form;
        /** the client bean; empty when absent or unparsable */
        public JSONObject client;
        /** the query JSON (handed-out queries carry the server's own extra keys) */
        public JSONObject query;
        public String rawQuery;
        /** 1-based; 0 when the request has no page */
        public int page;

        /** shopToken of the client bean, or "" */
        public String token() {
            String t = client.getString("shopToken");
            return t == null ? "" : t;
        }

        /** who the request belongs to: the token when logged in, else the device (deviceId/imei) */
        public String owner() {
            String t = token();
            if (!t.isEmpty()) return "token:" + t;
            String d = client.getString("deviceId");
            if (d == null || d.isEmpty() || "0".equals(d)) d = client.getString("imei");
            return "device:" + (d == null ? "" : d);
        }

        public String param(String name) {
            return form.get(name);
        }

        /** the requested page, 1 when none was sent */
        public int pageOr1() {
            return page > 0 ? page : 1;
        }
    }

    /** A decoded shop- or account-API request. */
    public static class ShopRequest {
        public Map<String, String> form;
        public JSONObject data;
        /** shop API: data.method; account API: the name after Account/ */
        public String method;

        /** data.token or "" */
        public String token() {
            String t = data.getString("token");
            return t == null ? "" : t;
        }
    }

    private final HttpServer http;
    private final State state;
    private final Views views = new Views(this);
    private final Map<String, MainHandler> mainHandlers = new TreeMap<>();
    private final Map<String, ShopHandler> shopHandlers = new TreeMap<>();
    private final Map<String, ShopHandler> accountHandlers = new TreeMap<>();
    private final Map<String, GetHandler> getHandlers = new LinkedHashMap<>();

    /** Binds 127.0.0.1:port (0 = a free port) and registers every API class; call {@link #start()}. */
    public ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        state = new State(this);
        registerAreas();
    }

    /** Each API class registers its handlers here, one line each. */
    private void registerAreas() {
        CommonApi.register(this);
        BrowseApi.register(this);
        FavoriteApi.register(this);
        CartApi.register(this);
        OrdersApi.register(this);
        AccountApi.register(this);
        CheckoutApi.register(this);
    }

    public ShopServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:PORT", what URL.resetAPIHost / resetMicroShopHost take */
    public String hostPort() {
        return "127.0.0.1:" + port();
    }

    /** an absolute loopback URL for a path of this server ("" stays "") */
    public String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
        return "http://" + hostPort() + (path.startsWith("/") ? path : "/" + path);
    }

    public State state() {
        return state;
    }

    /** the bean views of catalogue records, shared by all API classes */
    public Views views() {
        return views;
    }

    public void onQuery(String key, MainHandler h) {
        mainHandlers.put(key, h);
    }

    public void onMethod(String method, ShopHandler h) {
        shopHandlers.put(method, h);
    }

    public void onAccount(String name, ShopHandler h) {
        accountHandlers.put(name, h);
    }

    public void onPath(String pathPrefix, GetHandler h) {
        getHandlers.put(pathPrefix, h);
    }

    // ---- envelopes ----

    public static JSONObject ok(Object data) {
        return fail(0, "", data);
    }

    public static JSONObject fail(int status, String info) {
        return fail(status, info, null);
    }

    public static JSONObject fail(int status, String info, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("info", info);
        if (data != null) o.put("data", data);
        return o;
    }

    JSONObject mainEnvelope(MainRequest r, int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("time", System.currentTimeMillis() / 1000);
        o.put("userId", r.client.getString("userId") == null ? "" : r.client.getString("userId"));
        o.put("sessionId", r.client.getString("sessionId") == null ? "" : r.client.getString("sessionId"));
        o.put("deviceId", r.client.getString("deviceId") == null ? "0" : r.client.getString("deviceId"));
        o.put("data", data);
        return o;
    }

    static String toJson(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (path.equals(MAIN_PATH)) {
                reply = Reply.json(serveMain(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals(ACCOUNT_PATH) || path.equals(SHOP_PATH + ACCOUNT_PATH)) {
                reply = Reply.json(serveShop(accountHandlers, accountName(rawQuery), new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals(SHOP_PATH)) {
                reply = Reply.json(serveShop(shopHandlers, null, new String(body, StandardCharsets.UTF_8)));
            } else {
                reply = serveOther(ex, path, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    JSONObject serveMain(String body) {
        MainRequest r = new MainRequest();
        r.form = parseForm(body);
        r.client = parseObject(r.form.get("client"));
        r.rawQuery = r.form.get("query");
        r.query = parseObject(r.rawQuery);
        r.page = parseInt(r.form.get("page"), 0);
        String module = r.query.getString("module");
        String function = r.query.getString("function");
        String key = function == null ? module : module + "/" + function;
        MainHandler h = key == null ? null : mainHandlers.get(key);
        if (h == null) {
            return mainEnvelope(r, 1, "unknown query", null);
        }
        try {
            return mainEnvelope(r, 0, "", h.handle(r));
        } catch (ApiError e) {
            return mainEnvelope(r, e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return mainEnvelope(r, 500, String.valueOf(e), null);
        }
    }

    JSONObject serveShop(Map<String, ShopHandler> handlers, String name, String body) throws Exception {
        ShopRequest r = new ShopRequest();
        if (body.startsWith("data={")) {
            // img_upload and anonymous_orders_belonging send the JSON unencoded (Base64 '+' must stay)
            r.form = new LinkedHashMap<>();
            r.form.put("data", body.substring("data=".length()));
        } else {
            r.form = parseForm(body);
        }
        r.data = parseObject(r.form.get("data"));
        r.method = name != null ? name : r.data.getString("method");
        ShopHandler h = r.method == null ? null : handlers.get(r.method);
        if (h == null) {
            return fail(3, "unknown method " + r.method);
        }
        return h.handle(r);
    }

    private Reply serveOther(HttpExchange ex, String path, byte[] body) throws Exception {
        String best = null;
        for (String prefix : getHandlers.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        if (best == null) {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        return getHandlers.get(best).handle(ex, path, body);
    }

    private static String accountName(String rawQuery) {
        Map<String, String> q = parseForm(rawQuery == null ? "" : rawQuery);
        String s = q.get("s");
        if (s == null) return null;
        return s.startsWith("Account/") ? s.substring("Account/".length()) : s;
    }

    // ---- decoding ----

    /** Lenient form decoding: raw '[', '"', ',' stay; a malformed %-escape keeps the raw value. */
    public static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(decode(k), decode(v));
        }
        return form;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** a JSON object from text; an empty object when absent or not an object */
    public static JSONObject parseObject(String s) {
        if (s == null || s.trim().isEmpty()) return new JSONObject();
        try {
            Object o = JSON.parse(s);
            return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static int parseInt(Object s, int dflt) {
        if (s == null) return dflt;
        try {
            return Integer.parseInt(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Starts the server alone: argument = port (default 8080); stops on Ctrl-C. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer s = new ShopServer(port).start();
        System.out.println("Shop backend stand-in on http://" + s.hostPort()
                + " (main API " + MAIN_PATH + ", shop API " + SHOP_PATH + ", account API " + ACCOUNT_PATH + "?s=Account/...)");
        Thread.currentThread().join();
    }
}
