// Stand-in server (stands in for the app's backend, which can't be had): a small HTTP server on
// the JDK's com.sun.net.httpserver that answers the addresses the app calls, computing each answer
// from the request and its own state. Areas add their endpoints as separate classes named in AREAS.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    /** Path prefix of the app's API (Retrofit's "url" setting points here). */
    public static final String API = "/mobile-server/";
    /** Path prefix of the log SDK's server. */
    public static final String LOG = "/prom-api/";
    /** Endpoint groups: each class present implements Area and is registered on start. */
    static final String[] AREAS = {
            "standin.StartAreas", "standin.AnswerArea", "standin.BridgeArea", "standin.LogSdkArea"};
    /** The same key placeholders as the app: response AES key, sign-timestamp AES key and iv. */
    static final String RESPONSE_KEY = "AES_KEY_PLACEHOLDER";
    static final String SIGN_KEY = "YOUR_AES_KEY";
    static final String SIGN_IV = "YOUR_SIGN_AES_IV";

    /** A group of endpoints that one area of the app adds. */
    public interface Area {
        void register(StandInServer server);
    }

    /** Ends a request with another HTTP status; body (if any) is sent as JSON. */
    public static class HttpError extends Exception {
        public final int status;
        public final Object body;

        public HttpError(int status, Object body) {
            super("HTTP " + status);
            this.status = status;
            this.body = body;
        }
    }

    /** What a request carried: method, path, decoded query, headers and body text. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;
        private final ServerState state;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body, ServerState state) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.state = state;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The JSON body as a map (empty when there is none). */
        @SuppressWarnings("unchecked")
        public Map<String, Object> json() {
            if (body == null || body.trim().isEmpty()) return new HashMap<>();
            return GSON.fromJson(body, Map.class);
        }

        /**
         * The user whose token came in the WZ_TOKEN header: 401 when unknown; an expired token is
         * renewed and answered with code 801 and the new token, which the app stores and retries with.
         */
        public ServerState.User user() throws HttpError {
            return state.checkToken(header("WZ_TOKEN"));
        }
    }

    static final Gson GSON = new Gson();
    private final HttpServer http;
    private final ServerState state;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Every request received, newest last, as "METHOD path". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The headers of the newest request to each path. */
    public final Map<String, Map<String, String>> lastHeaders = new ConcurrentHashMap<>();

    public StandInServer(int port, ServerState state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        for (String area : AREAS) {
            try {
                ((Area) Class.forName(area).getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException absent) {
                // that area has no endpoints (yet)
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area, e);
            }
        }
    }

    public void add(Endpoint endpoint) {
        endpoints.put(endpoint.path(), endpoint);
    }

    public ServerState state() {
        return state;
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address of the app's API on this server, for the "url" setting. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public String logUrl() {
        return "http://127.0.0.1:" + port() + LOG;
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            lastHeaders.put(path, headers);
            requests.add(ex.getRequestMethod() + " " + path);
            Request request = new Request(ex.getRequestMethod(), path, parseQuery(ex.getRequestURI().getRawQuery()),
                    headers, readAll(ex.getRequestBody()), state);
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) throw new HttpError(404, error(404, "no such address: " + path));
            boolean signed = path.startsWith(API) && state.signedPaths.contains(path.substring(API.length()));
            if (signed) checkSign(request);
            out = endpoint.answer(request, state);
            if (!(out instanceof String)) out = GSON.toJson(out);
            if (signed) out = encrypt((String) out);
        } catch (HttpError e) {
            status = e.status;
            out = e.body == null ? "" : GSON.toJson(e.body);
        } catch (Exception e) {
            status = 500;
            out = GSON.toJson(error(500, String.valueOf(e)));
        }
        byte[] bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** {"code": code, "msg": msg}, the shape of the app's BaseBean. */
    public static Map<String, Object> error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** {"code": 0, "msg": "ok", "data": data}. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = error(0, "ok");
        if (data != null) m.put("data", data);
        return m;
    }

    /**
     * A signed request carries "sign" (upper-case MD5 of its sorted k=v params with the plain
     * timestamp) and "timestamp" (AES/CBC, Base64, URL-encoded): 800 when they are missing, 600
     * when they don't match.
     */
    private static void checkSign(Request r) throws Exception {
        String sign = r.query.get("sign");
        String stamp = r.query.get("timestamp");
        if (sign == null || stamp == null) throw new HttpError(800, error(800, "unsigned request"));
        if (stamp.contains("%")) stamp = URLDecoder.decode(stamp, "UTF-8");
        String plain;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key(SIGN_KEY), new IvParameterSpec(Arrays.copyOf(SIGN_IV.getBytes(StandardCharsets.UTF_8), 16)));
            plain = new String(c.doFinal(Base64.getDecoder().decode(stamp)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new HttpError(600, error(600, "bad timestamp"));
        }
        List<String> parts = new ArrayList<>();
        r.query.forEach((k, v) -> {
            if (!k.equals("sign") && !k.equals("timestamp")) parts.add(k + "=" + v);
        });
        parts.add("timestamp=" + plain);
        Collections.sort(parts);
        if (!md5(String.join("&", parts)).equalsIgnoreCase(sign)) throw new HttpError(600, error(600, "bad sign"));
    }

    static String encrypt(String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key(RESPONSE_KEY));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static SecretKeySpec key(String text) {
        return new SecretKeySpec(Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            q.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /** Starts a server from the command line: [port] [question file]; runs until stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer server = new StandInServer(port, new ServerState(args.length > 1 ? args[1] : DEFAULT_QUESTIONS)).start();
        System.out.println("stand-in server on " + server.rootUrl());
    }

    public static final String DEFAULT_QUESTIONS = "stubs/standin/questions.tsv";
}
