package standin.platform;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the video/security platform the app signs in to (a server that commands cameras
 * and can't be had here). It serves HTTP on 127.0.0.1 at a free port, holds its data in memory,
 * seeded from stubs/platform-data.json (or the file the system property "platform.data" names),
 * and computes every answer from that data. Answers are the platform's envelope
 * {"code": "0", "msg": ..., "data": ...}; calls other than sign-in carry the token sign-in gave,
 * in the "Token" header. Each service installs its routes (see {@link SignInService}).
 */
public class PlatformServer {

    public static final String SUCCESS = "0";
    /** The token is missing or no longer valid. */
    public static final String TOKEN_INVALID = "112197634";

    private final JsonObject data;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private HttpServer http;
    private final Map<String, Integer> ports = new ConcurrentHashMap<>();
    private PushService pushService;

    public PlatformServer(JsonObject data) {
        this.data = data;
    }

    /**
     * A server seeded from the platform data file, with every service installed and listening.
     */
    public static PlatformServer start() throws IOException {
        String path = System.getProperty("platform.data", "stubs/platform-data.json");
        JsonObject seed = new Gson().fromJson(
                new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), JsonObject.class);
        PlatformServer server = new PlatformServer(seed);
        SignInService.install(server);
        DistributionService.install(server);
        VideoService.install(server);
        IfnasService.install(server);
        VmsService.install(server);
        PushService.install(server);
        TlncService.install(server);
        ElsService.install(server);
        VmsPreviewService.install(server);
        VmsRecordService.install(server);
        server.listen();
        return server;
    }

    public void listen() throws IOException {
        // Close a connection that sends no HTTP request within a second (a TLS hello, say), as a
        // plain-HTTP server does; read by the JDK once, when it creates its first server.
        System.setProperty("sun.net.httpserver.maxReqTime", "1");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public void stop() {
        http.stop(0);
        if (pushService != null) {
            try {
                pushService.stop();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The port a service address of the given key reports: a service's own port, else the HTTP one.
     */
    public int port(String key) {
        Integer port = ports.get(key);
        return port != null ? port : getPort();
    }

    void addPort(String key, int port) {
        ports.put(key, port);
    }

    /**
     * The message push service (MPS websocket), for pushing messages to signed-in accounts.
     */
    public PushService push() {
        return pushService;
    }

    void setPushService(PushService service) {
        pushService = service;
    }

    /**
     * The signed-in account of the token, or null.
     */
    String accountOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    public String getAddress() {
        return "127.0.0.1";
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /**
     * The data the platform holds; callers may change it (under its lock).
     */
    public JsonObject data() {
        return data;
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /**
     * A new token for the account, valid until the account signs in again or the token is dropped.
     */
    String openSession(String accountName) {
        sessions.values().removeIf(accountName::equals);
        String token = UUID.randomUUID().toString();
        sessions.put(token, accountName);
        return token;
    }

    /**
     * Ends the account's sessions: its tokens are refused from then on (as when they expire).
     */
    public void closeSessions(String accountName) {
        sessions.values().removeIf(accountName::equals);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            Route route = routes.get(call.method + " " + call.path);
            if (route == null) {
                reply = Reply.status(404, "no such service: " + call.path);
            } else {
                synchronized (data) {
                    reply = route.handle(call);
                }
            }
        } catch (RuntimeException e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** One service call. */
    public interface Route {
        Reply handle(Call call);
    }

    /** What the app sent. */
    public class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        private final String token;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("/$", "");
            query = parseQuery(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                body = out.toByteArray();
            }
            token = exchange.getRequestHeaders().getFirst("Token");
        }

        public JsonObject json() {
            return body.length == 0 ? new JsonObject()
                    : new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        }

        /**
         * The signed-in account the token belongs to, or null.
         */
        public String account() {
            return token == null ? null : sessions.get(token);
        }

        public String token() {
            return token;
        }

        public String query(String name) {
            return query.get(name);
        }
    }

    /** The answer. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply ok(JsonElement data) {
            return envelope(SUCCESS, "success", data);
        }

        public static Reply fail(String code, String msg) {
            return envelope(code, msg, null);
        }

        public static Reply envelope(String code, String msg, JsonElement data) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            answer.addProperty("msg", msg);
            if (data != null) {
                answer.add("data", data);
            }
            return json(answer);
        }

        public static Reply json(JsonElement answer) {
            return new Reply(200, "application/json; charset=utf-8",
                    new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        public static Reply status(int status, String message) {
            return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }
}
