// Stand-in for the app's server (which is not available): a small working server kept in memory,
// used by the tests and when starting the app locally. State lives in memory only; the offers,
// gifts and settings come from stubs/server/appserver/data.json. Listens at com.aldalor.dao.Config.SERVER.
package appserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.Executors;

public final class AppServer {
    static final String DATA = "stubs/server/appserver/data.json";
    static final String PNG = "stubs/server/appserver/placeholder.png";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Latest app version (from data; tests may change it). */
    public static int latestVersion;
    /** "1" = forced update, "0" = optional (from data; tests may change it). */
    public static String forced = "0";
    /** The request bodies received, oldest first (tests look at them). */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** While true, every request gets a server error (tests of the failure paths set it). */
    public static volatile boolean down;

    private static HttpServer server;
    private static JsonObject data;
    private static final Map<String, User> users = new LinkedHashMap<>();   // uid -> user
    private static final Map<String, String> byToken = new HashMap<>();    // token -> uid
    private static int nextUid;

    static final class User {
        final String uid; String cid = ""; BigDecimal point, allpoint, today = BigDecimal.ZERO;
        LocalDate day = LocalDate.now(); final Set<String> paid = new HashSet<>();
        final List<Map<String, String>> exchanges = new ArrayList<>();
        User(String uid, BigDecimal start) { this.uid = uid; point = start; allpoint = start; }
        BigDecimal today() { if (!LocalDate.now().equals(day)) { day = LocalDate.now(); today = BigDecimal.ZERO; } return today; }
    }

    /** Starts the server once; does nothing if this class has already started it. */
    public static synchronized void start() {
        if (server != null) return;
        load();
        URI uri = URI.create(com.aldalor.dao.Config.SERVER);
        try {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        } catch (IOException e) {
            throw new IllegalStateException("AppServer cannot listen at " + uri, e);
        }
        server.createContext("/", AppServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "appserver"); t.setDaemon(true); return t; }));
        server.start();
    }

    /** Reloads the data and forgets all users and exchanges. */
    public static synchronized void reset() { load(); }

    private static void load() {
        try {
            data = JsonParser.parseString(Files.readString(Path.of(DATA), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) { throw new UncheckedIOException("cannot read " + DATA, e); }
        latestVersion = data.get("latestVersion").getAsInt();
        forced = str(data, "forced");
        users.clear(); byToken.clear(); nextUid = 1001; requests.clear(); down = false;
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String base = URI.create(com.aldalor.dao.Config.SERVER).getPath();
            String path = ex.getRequestURI().getPath();
            String rel = path.startsWith(base) ? path.substring(base.length()) : path.replaceFirst("^/", "");
            if (rel.equals("api") && ex.getRequestMethod().equals("POST")) {
                JsonObject req = parseBody(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                requests.add(GSON.toJson(req));
                JsonElement res = null;
                if (!down) synchronized (AppServer.class) { res = api(str(req, "types"), req); }
                if (down) send(ex, 500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
                else if (res == null) send(ex, 400, "text/plain; charset=utf-8", "unknown types".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
            } else if (rel.equals("share")) {
                String q = Objects.toString(ex.getRequestURI().getQuery(), "");
                send(ex, 200, "text/html; charset=utf-8", ("<html><body>邀请你一起来赚积分！ (" + q + ")</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (rel.startsWith("files/") && !rel.substring(6).contains("/")) {
                String name = rel.substring(6);
                byte[] body = null;
                if (name.endsWith(".png")) body = Files.readAllBytes(Path.of(PNG));
                else if (name.endsWith(".apk")) body = apkBytes(name);
                if (body == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", body);
            } else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    private static byte[] apkBytes(String name) {
        JsonObject sizes;
        synchronized (AppServer.class) { sizes = data.getAsJsonObject("fileSizes"); }
        int size = sizes != null && sizes.has(name) ? sizes.get(name).getAsInt() : 200000;
        byte[] b = new byte[size];
        new Random(name.hashCode()).nextBytes(b);
        System.arraycopy(new byte[] {'P', 'K', 3, 4}, 0, b, 0, Math.min(4, size)); // looks like a zip
        return b;
    }

    static JsonObject parseBody(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    // ---------------------------------------------------------------- API

    private static JsonElement api(String types, JsonObject req) {
        User u = users.get(str(req, "uid"));
        switch (types) {
            case "Update": {
                JsonObject r = new JsonObject();
                r.addProperty("state", num(str(req, "version")) < latestVersion ? "1" : "0");
                r.addProperty("foce", forced);
                r.addProperty("url", com.aldalor.dao.Config.SERVER + "files/update.apk");
                r.addProperty("upmsg", str(data, "upmsg"));
                return r;
            }
            case "Login": {
                String token = str(req, "token");
                User user = token.isEmpty() ? u : users.get(byToken.get(token));
                if (user == null) {
                    user = new User(String.valueOf(nextUid++), money(str(data, "startPoint")));
                    users.put(user.uid, user);
                    if (!token.isEmpty()) byToken.put(token, user.uid);
                }
                if (!str(req, "cid").isEmpty()) user.cid = str(req, "cid");
                JsonObject r = balance(user);
                r.addProperty("uid", user.uid);
                r.addProperty("notice", str(data, "notice"));
                r.addProperty("unit", str(data, "unit"));
                return r;
            }
            case "SetCid":
                if (u != null) u.cid = str(req, "cid");
                return state(u != null ? "1" : "0", u != null ? "ok" : "用户不存在");
            case "adlist": {
                JsonArray a = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("offers")) {
                    JsonObject o = e.getAsJsonObject();
                    if (u == null || !u.paid.contains(str(o, "id"))) a.add(withFiles(o, "gicon", "gurl", "bigimage"));
                }
                return a;
            }
            case "Inqujf":
                return u == null ? state("0", "用户不存在") : balance(u);
            case "topoint": {
                JsonObject offer = find("offers", str(req, "adid"));
                if (u == null || offer == null) return state("0", "用户或任务不存在");
                if (!u.paid.add(str(offer, "id"))) return state("0", "该任务已领取过积分");
                BigDecimal p = money(str(offer, "point"));
                u.point = u.point.add(p); u.allpoint = u.allpoint.add(p); u.today = u.today().add(p);
                JsonObject r = balance(u);
                r.addProperty("gname", str(offer, "gname"));
                r.addProperty("gpoint", fmt(p));
                return r;
            }
            case "giftlist": {
                JsonArray a = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("gifts")) a.add(withFiles(e.getAsJsonObject(), "picon", "piconbig"));
                return a;
            }
            case "jf_post": {
                JsonObject gift = find("gifts", str(req, "gid"));
                JsonObject r = new JsonObject();
                if (u == null || gift == null) {
                    r.addProperty("scode", u == null ? "用户不存在" : "礼品不存在");
                    if (u != null) r.addProperty("point", fmt(u.point));
                    return r;
                }
                BigDecimal needs = money(str(gift, "needs"));
                if (u.point.compareTo(needs) >= 0) {
                    u.point = u.point.subtract(needs);
                    Map<String, String> x = new LinkedHashMap<>();
                    x.put("gtitle", str(gift, "pname"));
                    x.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    x.put("state", "审核中");
                    x.put("qq", str(req, "qq"));
                    u.exchanges.add(x);
                    r.addProperty("scode", "兑换成功，请等待审核");
                } else r.addProperty("scode", "积分不足，无法兑换");
                r.addProperty("point", fmt(u.point));
                return r;
            }
            case "Gift_detail": {
                JsonArray a = new JsonArray();
                if (u != null) for (Map<String, String> x : u.exchanges) {
                    JsonObject o = new JsonObject();
                    for (String k : List.of("gtitle", "addtime", "state")) o.addProperty(k, x.get(k));
                    a.add(o);
                }
                return a;
            }
            default:
                return null;
        }
    }

    private static JsonObject balance(User u) {
        JsonObject r = new JsonObject();
        r.addProperty("point", fmt(u.point));
        r.addProperty("allpoint", fmt(u.allpoint));
        r.addProperty("today", fmt(u.today()));
        return r;
    }

    private static JsonObject state(String state, String msg) {
        JsonObject r = new JsonObject(); r.addProperty("state", state); r.addProperty("msg", msg); return r;
    }

    private static JsonObject find(String list, String id) {
        for (JsonElement e : data.getAsJsonArray(list))
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Copy of o with the named file fields turned into URLs under SERVER/files/. */
    private static JsonObject withFiles(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) {
            String v = str(o, k);
            if (!v.isEmpty() && !v.contains("://")) c.addProperty(k, com.aldalor.dao.Config.SERVER + "files/" + v);
        }
        return c;
    }

    /** Field as a string whether it was sent as a string or a number; "" when missing. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static double num(String s) { try { return Double.parseDouble(s); } catch (NumberFormatException e) { return 0; } }

    static BigDecimal money(String s) { return BigDecimal.valueOf(num(s)).setScale(2, RoundingMode.HALF_UP); }

    static String fmt(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
}
