/*
 * Stand-in for the app's backend, which can't be had. Written from the app's callers and models
 * (Interface/EndPoints.java, the Modal/ classes, the screens): a small working server on the JDK's
 * HttpServer, bound to 127.0.0.1, that does the real work from the seed data in
 * /backend/seed.json (volunteers, states, districts, constituencies, posts). It sends real OTPs
 * (printed to System.out and kept in outbox()), issues and checks tokens, pages posts, records
 * shares and removals per user, stores push tokens and profile updates, and serves the
 * placeholder media in /backend/media/. State lives in memory for one run.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern SHARE_PATH = Pattern.compile("oauth/post/([^/]+)/shared");

    /** A reply: status code, content type and bytes. */
    private static final class Reply {
        final int code; final String type; final byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    /** One user's row in their Shared list: when, and in which order, they last shared a post. */
    private static final class Share {
        final long seq; final String at;
        Share(long seq, String at) { this.seq = seq; this.at = at; }
    }

    /** What the server knows of one registered volunteer. */
    private static final class Volunteer {
        final String phone; String name; String pushToken; byte[] image;
        Map<String, String> profile;
        final Map<Integer, Share> shared = new HashMap<>();
        final Set<Integer> removed = new HashSet<>();
        Volunteer(String phone, String name) { this.phone = phone; this.name = name; }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Volunteer> volunteers = new LinkedHashMap<>();
    private final JsonArray states, districts, constituencies;
    private final int latestVersion;
    private final String storeUrl;
    private final List<JsonObject> posts = new ArrayList<>();          // seed order, newest first
    private final Map<Integer, JsonObject> postsById = new HashMap<>();
    private final Map<Integer, Integer> shareCounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();          // phone -> last code sent
    private final Map<String, String> tokens = new HashMap<>();         // token -> phone
    private final List<String> outbox = new ArrayList<>();
    private long shareSeq;

    private HttpServer server;
    private ExecutorService executor;
    private String url;

    private Backend(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("volunteers")) {
            JsonObject v = e.getAsJsonObject();
            String phone = v.get("phone").getAsString();
            volunteers.put(phone, new Volunteer(phone, v.get("name").getAsString()));
        }
        states = seed.getAsJsonArray("states");
        districts = seed.getAsJsonArray("districts");
        constituencies = seed.getAsJsonArray("assembly_constituencies");
        latestVersion = seed.getAsJsonObject("app").get("latest_version").getAsInt();
        storeUrl = seed.getAsJsonObject("app").get("google_store_url").getAsString();
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject();
            int id = p.get("id").getAsInt();
            posts.add(p);
            postsById.put(id, p);
            shareCounts.put(id, p.get("shareCount").getAsInt());
        }
    }

    /** Loads the seed from the classpath, binds 127.0.0.1 on a free port and starts serving. */
    public static Backend start() throws IOException {
        JsonObject seed;
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("classpath resource /backend/seed.json is missing");
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Backend b = new Backend(seed);
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        b.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        b.url = "http://127.0.0.1:" + b.server.getAddress().getPort() + "/";
        return b;
    }

    public String url() { return url; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized List<String> outbox() { return new ArrayList<>(outbox); }

    public synchronized String pushToken(String phone) {
        Volunteer v = volunteers.get(phone);
        return v == null ? null : v.pushToken;
    }

    public synchronized Map<String, String> profile(String phone) {
        Volunteer v = volunteers.get(phone);
        return v == null || v.profile == null ? null : new LinkedHashMap<>(v.profile);
    }

    public synchronized byte[] profileImage(String phone) {
        Volunteer v = volunteers.get(phone);
        return v == null || v.image == null ? null : v.image.clone();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            Reply reply;
            try {
                synchronized (this) { reply = route(ex, ex.getRequestMethod(), path, query, body); }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = json(500, obj("message", "Server error: " + e));
            }
            boolean head = ex.getRequestMethod().equals("HEAD");
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
            if (!head && reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, String method, String path, Map<String, String> q, byte[] body) {
        boolean get = method.equals("GET") || method.equals("HEAD"), post = method.equals("POST");
        if (path.startsWith("media/") && get) return media(path.substring("media/".length()));
        if (path.equals("states") && get) return ok(obj("status", true, "data", states));
        if (path.equals("districts") && get) return places(districts, "state_id", intOr(q.get("state_id"), -1));
        if (path.equals("assembly_constituencies") && get) return constituencies(intOr(q.get("state_id"), -1), intOr(q.get("district_id"), -1));
        if (path.equals("update") && post) return versionCheck(jsonBody(body));
        if ((path.equals("otp/send") || path.equals("otp/resend")) && post) return sendOtp(jsonBody(body));
        if (path.equals("otp/verify") && post) return verifyOtp(jsonBody(body));
        if (path.equals("oauth") || path.startsWith("oauth/")) {
            Volunteer me = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
            if (me == null) return json(401, obj("error", "Unauthenticated."));
            if (path.equals("oauth/update-token") && post) return updateToken(me, jsonBody(body));
            if (path.equals("oauth/user") && get) return userDetails(me);
            if (path.equals("oauth/posts") && get) return page(toShare(me), q);
            if (path.equals("oauth/posts/shared") && get) return page(sharedBy(me), q);
            if (path.equals("oauth/user/update") && post) return updateProfile(me, ex.getRequestHeaders().getFirst("Content-Type"), body);
            Matcher m = SHARE_PATH.matcher(path);
            if (m.matches() && post) return shared(me, m.group(1), jsonBody(body));
        }
        return json(404, obj("message", "Not found"));
    }

    // ---------------------------------------------------------------- login

    private Reply sendOtp(JsonObject b) {
        String phone = str(b, "phone");
        Volunteer v = volunteers.get(normalise(phone));
        if (v == null) return json(422, obj("status", false, "message", (phone == null ? "" : phone.trim()) + " is not registered"));
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(v.phone, code);
        String sms = "<#> Your Valtaren login code is " + code;
        outbox.add(sms);
        System.out.println("SMS to " + v.phone + ": " + sms);
        return ok(obj("status", true, "message", "OTP sent"));
    }

    private Reply verifyOtp(JsonObject b) {
        String phone = normalise(str(b, "phone")), otp = str(b, "otp");
        String expected = phone == null ? null : codes.get(phone);
        if (otp == null || expected == null || !expected.equals(otp.trim())) {
            return json(422, obj("status", false, "message", "Invalid OTP"));
        }
        codes.remove(phone);
        byte[] raw = new byte[24];
        random.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte x : raw) token.append(String.format("%02x", x));
        tokens.put(token.toString(), phone);
        return ok(obj("status", true, "data", obj("token", token.toString())));
    }

    /** Accepts "9876543210", "+91 98765 43210" or "919876543210" as the same number. */
    private static String normalise(String phone) {
        if (phone == null) return null;
        String digits = phone.replaceAll("\\D", "");
        if (digits.length() == 12 && digits.startsWith("91")) digits = digits.substring(2);
        if (digits.length() == 11 && digits.startsWith("0")) digits = digits.substring(1);
        return digits;
    }

    private Volunteer authenticate(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String phone = tokens.get(header.substring(7).trim());
        return phone == null ? null : volunteers.get(phone);
    }

    // ---------------------------------------------------------------- the signed-in user

    private Reply updateToken(Volunteer me, JsonObject b) {
        String token = str(b, "token");
        if (token == null || token.isEmpty()) return json(422, obj("status", false, "message", "token is required"));
        me.pushToken = token;
        return ok(obj("status", true, "message", "Token saved"));
    }

    private Reply userDetails(Volunteer me) {
        int shared = me.shared.size(), left = toShare(me).size();
        String message = "Hi " + me.name + ", you have shared " + shared + (shared == 1 ? " post" : " posts")
                + "; " + left + " left to share";
        return ok(obj("status", true, "data", obj("name", me.name, "phoneNo", me.phone,
                "shareCount", shared, "shareableCount", left, "message", message)));
    }

    /** Posts this user has neither shared nor removed, in seed order. */
    private List<JsonObject> toShare(Volunteer me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts) {
            int id = p.get("id").getAsInt();
            if (!me.shared.containsKey(id) && !me.removed.contains(id)) out.add(present(p, null));
        }
        return out;
    }

    /** Posts this user shared, newest share first, each dated by that share. */
    private List<JsonObject> sharedBy(Volunteer me) {
        List<Map.Entry<Integer, Share>> rows = new ArrayList<>(me.shared.entrySet());
        rows.sort(Comparator.comparingLong((Map.Entry<Integer, Share> e) -> e.getValue().seq).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Integer, Share> r : rows) out.add(present(postsById.get(r.getKey()), r.getValue().at));
        return out;
    }

    /** A post as sent: live share count, media paths made absolute on this server. */
    private JsonObject present(JsonObject seedPost, String createdAt) {
        JsonObject p = seedPost.deepCopy();
        p.addProperty("shareCount", shareCounts.get(p.get("id").getAsInt()));
        if (createdAt != null) p.addProperty("createdAt", createdAt);
        for (String key : new String[]{"shareUrl", "postEmbedUrl"}) {
            if (p.has(key) && p.get(key).isJsonPrimitive()) p.addProperty(key, absolute(p.get(key).getAsString()));
        }
        JsonArray media = new JsonArray();
        if (p.has("mediaList")) for (JsonElement m : p.getAsJsonArray("mediaList")) media.add(absolute(m.getAsString()));
        p.add("mediaList", media);
        return p;
    }

    private String absolute(String link) {
        return link.startsWith("/") ? url + link.substring(1) : link;
    }

    private Reply page(List<JsonObject> all, Map<String, String> q) {
        int offset = Math.max(0, intOr(q.get("offset"), 0));
        int limit = intOr(q.get("limit"), 10);
        if (limit < 0) limit = 10;
        JsonArray slice = new JsonArray();
        for (int i = offset; i < all.size() && i < (long) offset + limit; i++) slice.add(all.get(i));
        return ok(obj("status", true, "data", obj("count", all.size(), "posts", slice)));
    }

    private Reply shared(Volunteer me, String rawId, JsonObject b) {
        Integer id = null;
        try { id = Integer.valueOf(rawId); } catch (NumberFormatException ignored) { }
        if (id == null || !postsById.containsKey(id)) return json(404, obj("message", "Post not found"));
        if (intOr(str(b, "remove_post"), 0) == 1) {
            me.removed.add(id);
            return ok(obj("status", true, "message", "Post removed"));
        }
        shareCounts.merge(id, 1, Integer::sum);
        me.shared.put(id, new Share(++shareSeq, LocalDateTime.now().format(STAMP)));
        return ok(obj("status", true, "message", "Post shared"));
    }

    private Reply updateProfile(Volunteer me, String contentType, byte[] body) {
        Matcher m = contentType == null ? null
                : Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(contentType);
        if (m == null || !contentType.toLowerCase().startsWith("multipart/form-data") || !m.find()) {
            return json(422, obj("status", false, "message", "Expected multipart/form-data"));
        }
        String boundary = m.group(1) != null ? m.group(1) : m.group(2);
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] image = null;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            String name = headerParam(headers, "name"), fileName = headerParam(headers, "filename");
            if (fileName != null) {
                if (image == null || "image".equals(name)) image = content;
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
        if (fields.isEmpty() && image == null) return json(422, obj("status", false, "message", "Empty profile"));
        me.profile = fields;
        if (image != null) me.image = image;
        String name = fields.get("name");
        if (name != null && !name.trim().isEmpty()) me.name = name.trim();
        return ok(obj("status", true, "message", "Profile updated"));
    }

    /** A parameter of the part's Content-Disposition header, e.g. name="image". */
    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- places, version, media

    private Reply places(JsonArray all, String key, int value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(key).getAsInt() == value) out.add(obj("id", o.get("id"), "name", o.get("name")));
        }
        return ok(obj("status", true, "data", out));
    }

    private Reply constituencies(int stateId, int districtId) {
        boolean inState = false;
        for (JsonElement e : districts) {
            JsonObject d = e.getAsJsonObject();
            inState |= d.get("id").getAsInt() == districtId && d.get("state_id").getAsInt() == stateId;
        }
        return places(inState ? constituencies : new JsonArray(), "district_id", districtId);
    }

    private Reply versionCheck(JsonObject b) {
        double sent;
        try { sent = Double.parseDouble(String.valueOf(str(b, "version")).trim()); } catch (NumberFormatException e) { sent = 0; }
        return ok(obj("status", sent < latestVersion, "data", obj("google_store_url", storeUrl)));
    }

    private Reply media(String file) {
        if (file.isEmpty() || file.contains("/") || file.contains("..")) return json(404, obj("message", "Not found"));
        try (InputStream in = Backend.class.getResourceAsStream("/backend/media/" + file)) {
            if (in == null) return json(404, obj("message", "Not found"));
            String ext = file.substring(file.lastIndexOf('.') + 1).toLowerCase();
            String type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : ext.equals("png") ? "image/png"
                    : ext.equals("mp4") ? "video/mp4" : ext.equals("html") ? "text/html; charset=utf-8"
                    : "application/octet-stream";
            return new Reply(200, type, in.readAllBytes());
        } catch (IOException e) {
            return json(500, obj("message", "Cannot read " + file));
        }
    }

    // ---------------------------------------------------------------- small helpers

    private static Reply ok(JsonObject o) { return json(200, o); }

    private static Reply json(int code, JsonObject o) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** obj("a", 1, "b", "x") -> {"a": 1, "b": "x"} */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject jsonBody(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A primitive member as text (numbers, booleans and strings alike), or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return null;
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? "1" : "0";
        return e.getAsString();
    }

    private static int intOr(String s, int fallback) {
        if (s == null) return fallback;
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) {
            try { return (int) Double.parseDouble(s.trim()); } catch (NumberFormatException e2) { return fallback; }
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }
}
