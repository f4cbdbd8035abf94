// Replacement for the app's own HTTP server (this machine has none). In-memory, seeded from
// stubs/server/seed.json (system property nectar.server.seed), bound to 127.0.0.1 only.
// The app reaches it through R.string.domain / url_* in src/main/res/values/urls.xml.
//
//   shell: java -cp <classes>:<android-all.jar> server.NectarServer [port]   (default 8765)
//   Java:  NectarServer s = NectarServer.start(0); ... s.port(); s.reset(); s.stop();
package server;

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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/** HTTP plumbing, routing, authentication and seed handling of the local server. */
public class NectarServer {

    /** An API error answered as {"code":code,"desc":desc} (HTTP 200). */
    static class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String desc) { super(desc); this.code = code; }
    }

    /** One parsed request: path arguments, query + form parameters, uploaded files, caller. */
    static class Req {
        String[] args;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Store.User me; // set for authenticated routes
        String host;

        String arg(int i) { return args[i]; }
        int intArg(int i) {
            try { return Integer.parseInt(args[i].trim()); } catch (NumberFormatException e) { throw new ApiError(500, "bad number: " + args[i]); }
        }
        int pageArg(int i) { return Math.max(1, intArg(i)); }
        String param(String k) { String v = params.get(k); return v == null ? "" : v; }
    }

    interface Handler { JSONObject handle(Req r) throws Exception; }

    private static class Route {
        String[] lit; int nargs; boolean auth; Handler h;
    }

    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;
    private Path seedFile;
    Store db;
    long smsTtl = 10 * 60 * 1000L;

    /** Registers {@code /api/<path>/<nargs segments>/}; auth routes need username+token in the query. */
    void route(String path, int nargs, boolean auth, Handler h) {
        Route r = new Route();
        r.lit = path.split("/");
        r.nargs = nargs;
        r.auth = auth;
        r.h = h;
        routes.add(r);
    }

    public static void main(String[] args) throws Exception {
        NectarServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("server on http://127.0.0.1:" + s.port());
        System.out.println("seed: " + s.seedFile);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port, see {@link #port()}). */
    public static NectarServer start(int port) throws IOException {
        NectarServer s = new NectarServer();
        s.seedFile = Paths.get(System.getProperty("nectar.server.seed", "stubs/server/seed.json")).toAbsolutePath();
        s.reset();
        new AccountApi(s);
        new UserApi(s);
        new PostApi(s);
        new MessageApi(s);
        new MiscApi(s);
        new CasketApi(s);
        new PlazaV2Api(s);
        new MallApi(s);
        new ZoneV2Api(s);
        new MediaApi(s);
        new CommentApi(s);
        new PostSetApi(s);
        new CollocationApi(s);
        new ExpertApi(s);
        new DesignApi(s);
        new JewelryApi(s);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::serve);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http == null ? 0 : http.getAddress().getPort(); }

    /** Drops all state (accounts, tokens, posts, uploads, SMS codes...) and reloads the seed. */
    public synchronized void reset() {
        Store d = new Store();
        try {
            d.load(seedFile);
        } catch (Exception e) {
            throw new IllegalStateException("cannot load seed " + seedFile + ": " + e, e);
        }
        db = d;
    }

    /** Last SMS code sent to this phone (registration or reset), or null. */
    public synchronized String lastSmsCode(String phone) { return db.lastSms.get(phone); }

    /** Makes the pending SMS codes of this phone expired (to see code 501 without waiting 10 min). */
    public synchronized void expireSms(String phone) {
        for (Map.Entry<String, Store.Sms> e : db.sms.entrySet()) if (e.getKey().endsWith(":" + phone)) e.getValue().expires = 0;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath();
            if ("PUT".equals(ex.getRequestMethod())) {
                MediaApi.ossPut(this, ex, path, body);
                return;
            }
            if (path.startsWith("/img/")) {
                serveImage(ex, decode(path.substring(5)));
                return;
            }
            JSONObject out;
            try {
                out = dispatch(ex, path, body);
            } catch (ApiError e) {
                out = new JSONObject().put("code", e.code).put("desc", e.getMessage());
            }
            if (out == null) {
                send(ex, 404, "application/json; charset=utf-8", "{\"code\":404,\"desc\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", ("{\"code\":500,\"desc\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject dispatch(HttpExchange ex, String path, byte[] body) throws Exception {
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) seg.add(decode(s));
        if (seg.isEmpty() || !seg.get(0).equals("api")) return null;
        seg.remove(0);
        for (Route rt : routes) {
            if (seg.size() != rt.lit.length + rt.nargs || !seg.subList(0, rt.lit.length).equals(Arrays.asList(rt.lit))) continue;
            Req r = new Req();
            r.args = seg.subList(rt.lit.length, seg.size()).toArray(new String[0]);
            r.host = ex.getRequestHeaders().getFirst("Host");
            if (r.host == null) r.host = "127.0.0.1:" + port();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.params);
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) parseMultipart(body, ct, r);
            else parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.params);
            synchronized (this) {
                if (rt.auth) {
                    Integer id = db.tokens.get(r.param("token"));
                    Store.User u = id == null ? null : db.users.get(id);
                    if (u == null || !u.username.equalsIgnoreCase(r.param("username")))
                        return new JSONObject().put("code", 807).put("desc", "not logged in");
                    r.me = u;
                }
                JSONObject out = rt.h.handle(r);
                return out.has("code") ? out : out.put("code", 200);
            }
        }
        return null;
    }

    private void serveImage(HttpExchange ex, String key) throws IOException {
        byte[] b;
        synchronized (this) {
            b = db.files.get(key);
            if (b == null && db.seedImages.contains(key)) b = placeholder(key);
        }
        if (b == null) send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, b.length > 3 && b[1] == 'P' && b[2] == 'N' ? "image/png" : "image/jpeg", b);
    }

    /** A small solid PNG standing in for an image the seed names but has no bytes for. */
    private static byte[] placeholder(String key) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new java.awt.Color(0x808080 | (key.hashCode() & 0x7f7f7f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static void parseUrlEncoded(String s, Map<String, String> to) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) to.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            else if (!kv.isEmpty()) to.put(decode(kv), "");
        }
    }

    /** Minimal multipart/form-data parser: text fields go to params, file fields to files. */
    private static void parseMultipart(byte[] body, String contentType, Req r) {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = "--" + contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1); // 1 char per byte
        int pos = all.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + boundary, start);
            if (next < 0) break;
            String part = all.substring(start + 2, next); // skip CRLF after boundary
            int h = part.indexOf("\r\n\r\n");
            if (h >= 0) {
                String headers = part.substring(0, h);
                String name = attr(headers, "name"), file = attr(headers, "filename");
                byte[] data = part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (name != null) {
                    if (file != null) r.files.put(name, data);
                    else r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String headers, String key) {
        for (String p : headers.split("[;\r\n]")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }
}
