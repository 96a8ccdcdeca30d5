// Stand-in for the hospital's server (the real one cannot be had here): answers in memory, from
// seed.json beside this file, the paths that UrlConfig builds; run in-process by tests and the start class.
package com.wellebex.gxqrmyy.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class HospitalServer {
    static final java.nio.charset.Charset U8 = StandardCharsets.UTF_8;
    static final String[] WEEK = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** Stores that tests may read: users by phone (each with its patients, follows, hs, pregnancy), cards by number. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>(), cards = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
    public final List<JsonObject> bookings = new ArrayList<>(), feedback = new ArrayList<>(),
            reminders = new ArrayList<>(), surveys = new ArrayList<>(), rooms = new ArrayList<>();
    /** Last SMS code made per phone (no SMS is sent), sessions (cookie HSID -> phone). */
    public final Map<String, String> smsCodes = new HashMap<>(), sessions = new HashMap<>();
    public final Set<String> verifiedPhones = new HashSet<>();
    /** The current sign-in image code (a new one each time the image is fetched). */
    public volatile String imageCode;
    public final JsonObject seed;
    final String H;
    private final HttpServer http;
    private final List<Object[]> routes = new ArrayList<>();
    private final Random rnd = new Random();
    private int seq = 1000;

    interface Fn { Object run(Req r) throws Exception; }

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public static HospitalServer start(int port) {
        try {
            HospitalServer s = new HospitalServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() { http.stop(0); }

    HospitalServer(int port) throws IOException {
        File f = new File("stubs/server/com/wellebex/gxqrmyy/server/seed.json");
        InputStream in = f.exists() ? new FileInputStream(f) : getClass().getResourceAsStream("seed.json");
        try (Reader rd = new InputStreamReader(in, U8)) { seed = JsonParser.parseReader(rd).getAsJsonObject(); }
        dates(seed);
        H = s(seed.getAsJsonObject("hospital"), "id");
        for (JsonElement c : seed.getAsJsonArray("cards")) cards.put(s(c.getAsJsonObject(), "card"), c.getAsJsonObject());
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(s(u.getAsJsonObject(), "phone"), u.getAsJsonObject());
        imageCode = code(4);
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        Routes.add(this);
    }

    void on(String method, String path, Fn f) {
        routes.add(new Object[]{method, Pattern.compile(path.replace("{h}", H).replace("{x}", "([^/]+)")), f});
    }

    /** One request: query, body (JSON or form) and the session's user. */
    final class Req {
        final HttpExchange x;
        final String path, base;
        final Map<String, String> q = new HashMap<>();
        JsonObject b = new JsonObject(), user;
        String token;
        Matcher m;
        int status = 200;

        Req(HttpExchange x) throws IOException {
            this.x = x;
            path = dec(x.getRequestURI().getRawPath(), false).replaceAll("/+", "/").replaceAll("^/|/$", "");
            base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
            form(x.getRequestURI().getRawQuery(), q);
            String body = new String(x.getRequestBody().readAllBytes(), U8).trim();
            if (body.startsWith("{")) b = JsonParser.parseString(body).getAsJsonObject();
            else { Map<String, String> f = new HashMap<>(); form(body, f); f.forEach(b::addProperty); }
            String c = x.getRequestHeaders().getFirst("Cookie");
            if (c != null) for (String kv : c.split(";\\s*"))
                if (kv.startsWith("HSID=") && sessions.containsKey(kv.substring(5))) { token = kv.substring(5); user = users.get(sessions.get(token)); }
        }

        String g(int i) { return m.group(i); }
        String q(String k) { String v = q.get(k); return v == null || v.equals("null") ? "" : v.trim(); }
        /** A body value (as text), else the query value of that name. */
        String b(String k) { JsonElement e = b.get(k); return e == null || e.isJsonNull() ? q(k) : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString(); }
        JsonObject bo(String k) {
            JsonElement e = b.get(k);
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
            String v = b(k);
            return v.startsWith("{") ? JsonParser.parseString(v).getAsJsonObject() : new JsonObject();
        }
        JsonObject me() { if (user == null) throw new Fail(401, "请先登录"); return user; }
    }

    /** Requests answered so far (tests wait until it stops moving). */
    public volatile int requests;

    private synchronized void handle(HttpExchange x) throws IOException {
        requests++;
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status;
        try {
            Req r = new Req(x);
            Object res = null;
            for (Object[] rt : routes) {
                Matcher m = ((Pattern) rt[1]).matcher(r.path);
                if (!rt[0].equals(x.getRequestMethod()) || !m.matches()) continue;
                r.m = m;
                if (("/" + r.path + "/").contains("/my/") && r.user == null) throw new Fail(401, "请先登录");
                res = ((Fn) rt[2]).run(r);
                break;
            }
            if (r.m == null) throw new Fail(404, "无此接口：" + r.path);
            status = r.status;
            if (res instanceof byte[]) { type = "image/png"; out = (byte[]) res; }
            else if (res instanceof String) { type = "text/html; charset=utf-8"; out = ((String) res).getBytes(U8); }
            else out = String.valueOf(res).getBytes(U8);
        } catch (Fail f) {
            status = f.code;
            out = o("msg", f.getMessage(), "resultMsg", f.getMessage()).toString().getBytes(U8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = o("msg", String.valueOf(e)).toString().getBytes(U8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    // ---- JSON and text helpers

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) j.add(k, (JsonElement) v);
            else if (v instanceof Number) j.addProperty(k, (Number) v);
            else if (v instanceof Boolean) j.addProperty(k, (Boolean) v);
            else if (v != null) j.addProperty(k, v.toString());
        }
        return j;
    }

    static JsonArray arr(Stream<?> st) {
        JsonArray a = new JsonArray();
        st.forEach(e -> a.add(e instanceof JsonElement ? (JsonElement) e : new JsonPrimitive(String.valueOf(e))));
        return a;
    }

    static JsonObject items(Stream<?> st) { return o("items", arr(st)); }

    static Stream<JsonObject> objs(JsonObject j, String k) {
        JsonArray a = j == null || !j.has(k) ? new JsonArray() : j.getAsJsonArray(k);
        return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    /** The array under k, made if absent. */
    static JsonArray list(JsonObject j, String k) {
        if (!j.has(k)) j.add(k, new JsonArray());
        return j.getAsJsonArray(k);
    }

    static String s(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject j, String k) { try { return (int) Double.parseDouble(s(j, k)); } catch (NumberFormatException e) { return 0; } }

    static double d(JsonObject j, String k) { try { return Double.parseDouble(s(j, k)); } catch (NumberFormatException e) { return 0; } }

    static double money(double v) { return Math.round(v * 100) / 100.0; }

    static Fail bad(String msg) { return new Fail(400, msg); }

    static Fail none(String msg) { return new Fail(404, msg); }

    static String first(Req r, String... ks) { for (String k : ks) if (!r.b(k).isEmpty()) return r.b(k); return ""; }

    String code(int n) { StringBuilder b = new StringBuilder(); while (b.length() < n) b.append(rnd.nextInt(10)); return b.toString(); }

    String next() { return String.valueOf(++seq); }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    /** Dates of the seed are given as days before today: each "daysAgo" becomes "date" and "time". */
    static void dates(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) dates(c);
        if (!e.isJsonObject()) return;
        JsonObject j = e.getAsJsonObject();
        for (Map.Entry<String, JsonElement> c : j.entrySet()) dates(c.getValue());
        if (j.has("daysAgo")) {
            String dt = LocalDate.now().minusDays(i(j, "daysAgo")).toString();
            j.addProperty("date", dt);
            j.addProperty("time", dt + " 09:30:00");
        }
    }

    /** A date written with any separators, e.g. 2024-1-5 or 20240105. */
    static LocalDate date(String v) {
        String[] p = v.trim().split("\\D+");
        try {
            if (p.length == 1 && p[0].length() == 8) return LocalDate.parse(p[0], DateTimeFormatter.BASIC_ISO_DATE);
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw bad("日期格式不正确：" + v);
        }
    }

    /** Percent-decoding; in a path "+" stays, in a query or form it is a space. */
    static String dec(String v, boolean form) {
        try { return URLDecoder.decode(form ? v : v.replace("+", "%2B"), U8); } catch (IllegalArgumentException e) { return v; }
    }

    static void form(String v, Map<String, String> m) {
        if (v == null || v.isEmpty()) return;
        for (String kv : v.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) m.put(dec(kv.substring(0, e), true), dec(kv.substring(e + 1), true));
        }
    }

    static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px}table{border-collapse:collapse;width:100%}"
                + "td,th{border:1px solid #ccc;padding:4px}</style></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String table(List<String[]> rows) {
        StringBuilder b = new StringBuilder("<table>");
        for (String[] r : rows) {
            b.append("<tr>");
            for (String c : r) b.append("<td>").append(esc(c)).append("</td>");
            b.append("</tr>");
        }
        return b.append("</table>").toString();
    }

    /** A PNG showing the digits of text in seven-segment strokes on a colour taken from the text. */
    static byte[] png(String text, int bg) throws IOException {
        String ds = text.replaceAll("\\D", "");
        int w = Math.max(96, 30 * ds.length() + 12), h = 56;
        java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = im.createGraphics();
        g.setColor(new java.awt.Color(bg));
        g.fillRect(0, 0, w, h);
        g.setColor(java.awt.Color.DARK_GRAY);
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] r = {{2, 0, 16, 3}, {18, 2, 3, 18}, {18, 22, 3, 18}, {2, 40, 16, 3}, {0, 22, 3, 18}, {0, 2, 3, 18}, {2, 20, 16, 3}};
        for (int k = 0; k < ds.length(); k++)
            for (int b = 0; b < 7; b++)
                if ((seg[ds.charAt(k) - '0'] >> b & 1) == 1) g.fillRect(10 + 30 * k + r[b][0], 6 + r[b][1], r[b][2], r[b][3]);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(im, "png", out);
        return out.toByteArray();
    }
}
