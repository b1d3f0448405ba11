/*
 * Stand-in for the unavailable Lucktry backend and the velvilia ad-wall server (stubs/server).
 * Not part of the app: the tests and the start command run it on 127.0.0.1 (http 80, https 443)
 * and point every host name of the app at it through stubs/server/hosts. All answers are computed
 * from the state loaded from stubs/server/data.json and changed by the requests.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in server. System properties: {@code stub.server.dir} (folder holding data.json and
 * keystore.p12, default {@code stubs/server}), {@code stub.server.httpPort} (default 80),
 * {@code stub.server.httpsPort} (default 443).
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final String KEYSTORE_PASSWORD = "stubpass";

    /** One parsed request. */
    static final class Req {
        String method, host, path, query, contentType;
        byte[] body = new byte[0];
        Map<String, String> headers = new LinkedHashMap<>();
        Map<String, String> params = new LinkedHashMap<>();   // query + form + multipart text parts
        JsonObject json;                                        // JSON object body, or null
        JsonElement jsonAny;                                    // any JSON body (object, array, ...)
        List<JsonObject> files = new ArrayList<>();             // multipart file parts (name, filename, size)

        String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        /** A value the client sent: JSON body key, form/multipart field or query parameter. */
        String param(String name) {
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return params.get(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** One answer. */
    static final class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Resp json(int code, JsonElement e) {
            return new Resp(code, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Resp text(String s) {
            return new Resp(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Resp html(String s) {
            return new Resp(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Handler {
        Resp handle(Req r, String[] vars) throws Exception;
    }

    private static final class Route {
        final String[] segs;
        final boolean auth;
        final Handler h;

        Route(String pattern, boolean auth, Handler h) {
            this.segs = split(pattern);
            this.auth = auth;
            this.h = h;
        }
    }

    private final File dir;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private HttpsServer https;
    /** The hosts that requests reached over plain http (port 80). */
    public final List<String> plainHosts = Collections.synchronizedList(new ArrayList<>());
    /** Paths whose answers wait from hold until release: one answer comes after the others. */
    private final Set<String> held = new HashSet<>();
    /** How many requests wait on a held path. */
    public volatile int waiting;
    private ExecutorService executor;
    JsonObject state;
    long seq = 1;
    /** The request being answered (one at a time): the routes act on the user it names. */
    Req current;

    private StubServer(File dir) {
        this.dir = dir;
    }

    /** Loads data.json, binds http and https on 127.0.0.1 and returns the running server. */
    public static StubServer start() throws Exception {
        StubServer s = new StubServer(new File(System.getProperty("stub.server.dir", "stubs/server")));
        s.reset();
        new AppApi(s).register();
        new WallApi(s).register();
        s.bind();
        return s;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("stub server up: http " + s.http.getAddress() + ", https " + s.https.getAddress());
        Thread.currentThread().join();
    }

    private void bind() throws Exception {
        int httpPort = Integer.getInteger("stub.server.httpPort", 80);
        int httpsPort = Integer.getInteger("stub.server.httpsPort", 443);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "keystore.p12"))) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
        } catch (Exception e) {
            http.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::exchange);
        https.createContext("/", this::exchange);
        http.setExecutor(executor);
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    public void hold(String path) {
        synchronized (held) {
            held.add(path);
        }
    }

    public void release(String path) {
        synchronized (held) {
            held.remove(path);
            held.notifyAll();
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** Seconds the server's clock runs ahead of the real one: the time a test lets pass. */
    private long passedSeconds;

    /** Lets time pass on the server's clock, as a user's waiting would. */
    public synchronized void passTime(long seconds) {
        passedSeconds += seconds;
    }

    /** The server's clock in Unix seconds. */
    synchronized long seconds() {
        return System.currentTimeMillis() / 1000 + passedSeconds;
    }

    /** The whole current state as JSON. */
    public synchronized String stateJson() {
        return GSON.toJson(state);
    }

    /** Reloads the starting data. */
    public synchronized void reset() throws Exception {
        String text = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
        state = JsonParser.parseString(text).getAsJsonObject();
        passedSeconds = 0;
        plainHosts.clear();
        synchronized (held) {
            held.clear();
            held.notifyAll();
        }
        state.remove("_comment");
        for (String k : new String[]{"issuedTimes", "uploads", "log", "events", "redPackets"}) {
            state.add(k, new JsonArray());
        }
        JsonObject wall = obj(state, "wall");
        if (wall.has("adDefaults")) {   // each ad lists only what differs from the defaults
            JsonObject defaults = wall.remove("adDefaults").getAsJsonObject();
            for (JsonElement e : arr(wall, "ads")) {
                for (Map.Entry<String, JsonElement> d : defaults.entrySet()) {
                    if (!e.getAsJsonObject().has(d.getKey())) e.getAsJsonObject().add(d.getKey(), d.getValue().deepCopy());
                }
            }
        }
        JsonObject user = state.getAsJsonObject("user");
        user.addProperty("earnDate", today());
        user.addProperty("inviteDeadline", System.currentTimeMillis() + user.get("inviteHours").getAsLong() * 3600_000L);
        seq = 1;
    }

    void route(String pattern, boolean auth, Handler h) {
        routes.add(new Route(pattern, auth, h));
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void exchange(HttpExchange ex) {
        Resp resp;
        try {
            Req r = read(ex);
            if (!(ex instanceof HttpsExchange)) plainHosts.add(r.host);
            resp = dispatch(r);
        } catch (Exception e) {
            JsonObject o = new JsonObject();
            o.addProperty("status", -100);
            o.addProperty("msg", "服务器异常: " + e);
            o.add("data", JsonNull.INSTANCE);
            resp = Resp.json(500, o);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", resp.type);
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(resp.code, head ? -1 : (resp.body.length == 0 ? -1 : resp.body.length));
            if (!head && resp.body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(resp.body);
                }
            }
        } catch (Exception ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private static Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        r.query = ex.getRequestURI().getRawQuery();
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
        r.host = r.header("host");
        r.contentType = r.header("content-type");
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        parseForm(r.query, r.params);
        String ct = r.contentType.toLowerCase(Locale.ROOT);
        if (ct.startsWith("multipart/")) {
            parseMultipart(r);
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            parseForm(r.bodyText(), r.params);
        }
        if (!ct.startsWith("multipart/") && r.body.length > 0) {
            try {
                r.jsonAny = JsonParser.parseString(r.bodyText().trim());
                if (r.jsonAny.isJsonObject()) r.json = r.jsonAny.getAsJsonObject();
                else if (r.jsonAny.isJsonPrimitive() && r.jsonAny.getAsJsonPrimitive().isString()) {
                    // a JSON string holding a JSON object
                    JsonElement inner = JsonParser.parseString(r.jsonAny.getAsString());
                    if (inner.isJsonObject()) r.json = inner.getAsJsonObject();
                }
            } catch (Exception ignored) {
                // not JSON
            }
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static void parseMultipart(Req r) {
        String ct = r.contentType;
        int b = ct.indexOf("boundary=");
        if (b < 0) return;
        String boundary = ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2);
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (filename != null) {
                JsonObject f = new JsonObject();
                f.addProperty("name", name);
                f.addProperty("filename", filename);
                f.addProperty("size", dataEnd - dataStart);
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) f.addProperty("contentType", line.substring(13).trim());
                }
                r.files.add(f);
            } else if (name != null) {
                String v = new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8);
                String old = r.params.get(name);
                r.params.put(name, old == null ? v : old + "," + v);  // repeated parts (userMsg) are joined
            }
            pos = next;
        }
    }

    /** An attribute of the part's Content-Disposition line. */
    private static String attr(String headers, String key) {
        String disposition = "";
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) disposition = line;
        }
        for (String part : disposition.split(";")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out.toArray(new String[0]);
    }

    private Resp dispatch(Req r) throws Exception {
        String[] segs = split(r.path);
        for (int i = 0; i < segs.length; i++) {
            try {
                segs[i] = URLDecoder.decode(segs[i], "UTF-8");
            } catch (Exception ignored) {
                // keep raw
            }
        }
        Resp resp = null;
        synchronized (held) {
            if (held.contains(r.path)) {
                waiting++;
                while (held.contains(r.path)) held.wait();
                waiting--;
            }
        }
        synchronized (this) {
            log(r);
            current = r;
            for (Route rt : routes) {
                String[] vars = match(rt.segs, segs);
                if (vars == null) continue;
                if (rt.auth && !signed(r, vars)) {
                    resp = Resp.json(200, AppApi.envelope(-100, "签名错误", JsonNull.INSTANCE));   // DealTools: 数据错误，请重试
                } else {
                    resp = rt.h.handle(r, vars);
                }
                break;
            }
        }
        if (resp == null) resp = staticContent(r, segs);
        if (resp == null) resp = Resp.json(404, AppApi.envelope(-100, "接口不存在: " + r.path, JsonNull.INSTANCE));
        return resp;
    }

    /**
     * Whether auth-md5 is the sign DealTools.buildSignedParams made, with the key of the user the body's userid names:
     * of that userid, the username and time the body carries (the prize exchange signs the userid alone), and the
     * route's own values (the ids in its path, none, or the body's other values). The multipart uploads, and
     * HomeFragment's mark-as-read (its sign covers a time that it does not send), need only one.
     */
    private boolean signed(Req r, String[] vars) throws Exception {
        String given = r.header("auth-md5").trim();
        if (given.isEmpty()) return false;
        if (r.contentType.startsWith("multipart/") || r.path.equals("/api/markmsgisread")) return true;
        JsonObject u = r.json == null || !r.json.has("userid") ? null : account(string(r.json, "userid"));
        if (u == null) return false;
        List<String> body = new ArrayList<>(), rest = new ArrayList<>();
        for (String k : r.json.keySet()) (k.matches("userid|username|time") ? body : rest).add(string(r.json, k));
        List<List<String>> owns = new ArrayList<>(Arrays.asList(Arrays.asList(vars), new ArrayList<String>(), rest));
        if (r.path.contains("/finishNoviceTask/")) owns.add(Arrays.asList(vars[2], vars[1], vars[2]));   // NewbieActivity's (sort, id, sort)
        for (List<String> own : owns) {
            List<String> values = new ArrayList<>(body);
            values.addAll(own);
            if (given.equals(sign(string(u, "public_key"), values))) return true;
        }
        return false;
    }

    /**
     * Md5Signer.buildSignatureFromList: the values trimmed, the empty ones left out, sorted and joined, then the key's
     * hash code, the key and its hash code; the MD5 of that as hex, and the MD5 of that hex as hex.
     */
    static String sign(String key, List<String> values) throws Exception {
        List<String> kept = new ArrayList<>();
        for (String v : values) if (!v.trim().isEmpty()) kept.add(v.trim());
        Collections.sort(kept);
        StringBuilder sb = new StringBuilder();
        for (String v : kept) sb.append(v);
        sb.append(key.hashCode()).append(key).append(key.hashCode());
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        String first = new BigInteger(1, md5.digest(sb.toString().getBytes(StandardCharsets.UTF_8))).toString(16);
        return new BigInteger(1, md5.digest(first.getBytes(StandardCharsets.UTF_8))).toString(16);
    }

    /** The user with this id: the one init served last or one of the others in accounts; null for none. */
    JsonObject account(String id) {
        return find(everyone(), "id", id);
    }

    /** Every user: the one init served last and the others in accounts. */
    JsonArray everyone() {
        JsonArray all = new JsonArray();
        all.add(state.getAsJsonObject("user"));
        all.addAll(arr(state, "accounts"));
        return all;
    }

    /** Pattern segments: literal, "*" (one variable segment), "**" (rest of the path, may be empty). */
    private static String[] match(String[] pat, String[] segs) {
        List<String> vars = new ArrayList<>();
        int i = 0;
        for (; i < pat.length; i++) {
            if (pat[i].equals("**")) {
                StringBuilder sb = new StringBuilder();
                for (int j = i; j < segs.length; j++) sb.append(j > i ? "/" : "").append(segs[j]);
                vars.add(sb.toString());
                return vars.toArray(new String[0]);
            }
            if (i >= segs.length) return null;
            if (pat[i].equals("*")) vars.add(segs[i]);
            else if (!pat[i].equals(segs[i])) return null;
        }
        return i == segs.length ? vars.toArray(new String[0]) : null;
    }

    private void log(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("time", now());
        o.addProperty("method", r.method);
        o.addProperty("host", r.host);
        o.addProperty("path", r.path);
        if (r.query != null) o.addProperty("query", r.query);
        if (!r.header("auth-md5").isEmpty()) o.addProperty("auth", r.header("auth-md5"));
        String body = r.contentType.startsWith("multipart/") ? "(multipart " + r.params.keySet() + " files " + r.files.size() + ")" : r.bodyText();
        o.addProperty("body", body.length() > 400 ? body.substring(0, 400) + "..." : body);
        if (r.json != null && r.json.has("time")) {   // a signed V2 body: was its time handed out by /api/v2/public/time?
            o.addProperty("timeIssued", state.getAsJsonArray("issuedTimes").contains(r.json.get("time").isJsonPrimitive()
                    ? new JsonPrimitive(r.json.get("time").getAsString()) : r.json.get("time")));
        }
        JsonArray log = state.getAsJsonArray("log");
        log.add(o);
        while (log.size() > 300) log.remove(0);
    }

    // ------------------------------------------------------------------ served files

    private Resp staticContent(Req r, String[] segs) throws Exception {
        String p = r.path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif") || p.endsWith(".webp")) {
            return new Resp(200, p.endsWith(".png") ? "image/png" : "image/jpeg", png(r.path));
        }
        if (p.endsWith(".ico")) return new Resp(200, "image/x-icon", png(r.path));
        if (p.endsWith(".apk")) return new Resp(200, "application/vnd.android.package-archive", apk(r.path));
        if (p.endsWith(".html") || p.endsWith(".htm") || p.endsWith(".jsp")) {
            return Resp.html(page(r.path, "页面 " + r.path));
        }
        return null;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3><div>" + body + "</div></body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 16x16 PNG in a colour taken from the path. */
    static byte[] png(String seed) throws Exception {
        int rgb = seed.hashCode();
        int w = 16, h = 16;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, k = 0; y < h; y++) {
            raw[k++] = 0;
            for (int x = 0; x < w; x++) {
                raw[k++] = (byte) (rgb >> 16);
                raw[k++] = (byte) (rgb >> 8);
                raw[k++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[4096];
        int n = d.deflate(buf);
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr, ihdr.length);
        chunk(out, "IDAT", buf, n);
        chunk(out, "IEND", new byte[0], 0);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len});
        out.write(t);
        out.write(data, 0, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data, 0, len);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    /** A tiny zip blob standing in for an APK file. */
    static byte[] apk(String path) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("stub.txt"));
            z.write(("stand-in APK for " + path + "\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return bo.toByteArray();
    }

    // ------------------------------------------------------------------ small JSON / value helpers

    /** Now on the server's clock, as records are stamped. */
    String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds() * 1000));
    }

    /** Today on the server's clock. */
    String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds() * 1000));
    }

    static double money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String string(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double decimal(JsonObject o, String k) {
        try {
            return Double.parseDouble(string(o, k));
        } catch (Exception e) {
            return 0;
        }
    }

    static int integer(JsonObject o, String k) {
        return (int) decimal(o, k);
    }

    static boolean flag(JsonObject o, String k) {
        String v = string(o, k);
        return v.equals("true") || v.equals("1");
    }

    static long parseLong(String v, long def) {
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** First object of the array whose key equals the value (compared as text, numbers normalised). */
    static JsonObject find(JsonArray a, String key, String value) {
        if (a == null || value == null) return null;
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (same(string(o, key), value)) return o;
        }
        return null;
    }

    static boolean same(String a, String b) {
        if (a.equals(b)) return true;
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (Exception e) {
            return false;
        }
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = from.get(k);
            o.add(k, e == null ? JsonNull.INSTANCE : e.deepCopy());
        }
        return o;
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(k, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonObject()) {
            JsonObject n = new JsonObject();
            o.add(k, n);
            return n;
        }
        return e.getAsJsonObject();
    }

    static JsonPrimitive num(double v) {
        return v == Math.rint(v) && Math.abs(v) < 1e15 ? new JsonPrimitive((long) v) : new JsonPrimitive(v);
    }
}
