/*
 * Stands in for the app's backend server: the "online_api/v3" web service that NetworkCommunication's
 * Server + Folder point at. It answers the app's form POSTs with JSON computed from the request and from
 * state kept in memory (users, OTPs, sessions, carts, orders, catalogues, invitations, video-call
 * schedules, custom orders), seeded from the plain data files in stubs/server/data. It also serves the
 * placeholder product images, the order PDF, the rate database download and the live-rate web socket,
 * and stands in for S3 and the Cognito identity pool that the photo uploads use (Aws).
 * Start it in-process with Server.start(port) or alone with main(); the app reaches it through the
 * Remote Config value "http://127.0.0.1:<port>/@online_api/v3/".
 */
package com.evravan.jewelflowpro.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server {
    static final String FOLDER = "online_api/v3/";

    interface Handler {
        Object handle(Req r);
    }

    /** How a refused request is answered, matching what each caller checks. */
    enum Err { ACK, PLAIN, LIST, MSG, DATA }

    /** A non-JSON reply (image, PDF, HTML, zip). */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private record Route(Err err, Handler h) {
    }

    private final Map<String, Route> routes = new HashMap<>();
    final Store store;
    final Catalog catalog;
    private final HttpServer http;
    private final ExecutorService pool;
    private final RateFeed feed;
    private final Aws aws;

    private Server(int port) throws IOException {
        store = new Store(dataDir());
        catalog = new Catalog(store);
        aws = new Aws(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        feed = new RateFeed(store);
        store.address(url(), "ws://127.0.0.1:" + feed.getPort());
        new AccountApi(this);
        new ShopApi(this);
        new OrderApi(this);
        new ScreenApi(this);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The stored record of the user with this mobile number, as the registration left it. */
    public JsonObject user(String mobile) {
        synchronized (store) {
            return store.userByMobile(mobile).deepCopy();
        }
    }

    /** The last video-call booking stored, as the form sent it. */
    public JsonObject lastSchedule() {
        synchronized (store) {
            return store.schedules.get(store.schedules.size() - 1).deepCopy();
        }
    }

    /** The last code sent to this mobile number or e-mail address, as its owner reads it. */
    public String lastCode(String to) {
        synchronized (store) {
            String code = null;
            for (JsonObject o : store.outbox) if (J.s(o, "to").equals(to) && o.has("code")) code = J.s(o, "code");
            return code;
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        feed.close();
    }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getenv().getOrDefault("BACKEND_PORT", "8080");
        Server s = start(Integer.parseInt(port));
        System.out.println("Backend replacement listening on " + s.url());
        System.out.println("Remote Config online_api_master_url_android_prod = " + s.url() + "@" + FOLDER);
    }

    void on(String endpoint, Err err, Handler h) {
        routes.put(endpoint.toLowerCase(Locale.ROOT), new Route(err, h));
    }

    /** The data folder: system property backend.data, else stubs/server/data above the working directory. */
    private static File dataDir() {
        String prop = System.getProperty("backend.data");
        if (prop != null) return new File(prop);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (f.isDirectory()) return f;
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dbackend.data");
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String objectPath = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
            boolean s3Put = ex.getRequestMethod().equals("PUT") && !path.startsWith("/" + FOLDER);
            byte[] stored = aws.get(objectPath);
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            if (target == null && !s3Put) parse(new String(body, StandardCharsets.UTF_8), p);
            if (target != null) reply = aws.cognito(target, body);
            else if (s3Put) reply = aws.put(objectPath, ex.getRequestHeaders(), body);
            else if (stored != null) reply = new Reply(200, "image/jpeg", stored);
            else if (path.startsWith("/" + FOLDER)) reply = api(path.substring(FOLDER.length() + 1), p);
            else if (path.startsWith("/uploads/") || path.startsWith("/pages/") || aws.inBucket(objectPath)) reply = Media.file(path, store);
            else reply = json(404, J.o("error", "Not found"));
        } catch (RuntimeException e) {
            reply = json(500, J.o("error", "Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach(ex.getResponseHeaders()::set);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Reply api(String endpoint, Map<String, String> p) throws IOException {
        String ep = endpoint.replaceAll("/+$", "");
        if (ep.toLowerCase(Locale.ROOT).startsWith("public/mysqldump/")) {
            String name = ep.substring(ep.lastIndexOf('/') + 1);
            File f = new File(store.dir, name);
            boolean ok = ep.contains("/" + store.company + "/") && name.equals(store.settings.get("rate_db_download_filename").getAsString()) && f.isFile();
            return ok ? new Reply(200, "application/zip", Files.readAllBytes(f.toPath())) : json(404, J.o("error", "File not found"));
        }
        Route route = routes.get(ep.toLowerCase(Locale.ROOT));
        if (route == null) return json(404, J.o("error", "Unknown endpoint " + ep));
        Object out;
        synchronized (store) {
            Req r = new Req(p, store);
            try {
                checkCompany(r);
                out = route.h().handle(r);
            } catch (Req.Bad b) {
                out = b.reply != null ? b.reply : error(route.err(), b.getMessage());
            }
        }
        return out instanceof Reply ? (Reply) out : json(200, (JsonElement) out);
    }

    private void checkCompany(Req r) {
        if (!r.has("company_code")) return;
        String code;
        try {
            code = new String(Base64.getMimeDecoder().decode(r.s("company_code")), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            throw new Req.Bad("Invalid company code");
        }
        if (!code.equals(store.company) && !code.equals("JEWELKAM")) throw new Req.Bad("Invalid company code");
    }

    private static JsonElement error(Err err, String msg) {
        switch (err) {
            case PLAIN: return J.o("error", msg);
            case LIST: return J.a(J.o("error", msg));
            case MSG: return J.o("ack", "0", "msg", msg, "error", msg);
            case DATA: return J.o("ack", "0", "data", msg);
            default: return J.o("ack", "0", "error", msg);
        }
    }

    static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
