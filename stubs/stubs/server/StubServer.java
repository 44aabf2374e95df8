/*
 * Stand-in for the app's backend (the BFF behind HttpManager and the other services, which can't be had):
 * one small HTTPS server on 127.0.0.1 (the JDK's com.sun.net.httpserver), with in-memory state. Each part
 * registers its endpoints in its own file (see Endpoints); an endpoint computes its answer from the request
 * and the state. Answers go out in the BFF envelope that GsonResponseBodyConvert reads:
 * {"code": 200, "message": "...", "datetime": "...", "data": ...}; a business error keeps HTTP 200 and
 * carries its code, an unknown path is HTTP 404.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** The server's key and certificate for 127.0.0.1 (PKCS12, on the test class path). */
    public static final String KEYSTORE = "/stubs/server/stub-server.p12";
    /** The same certificate alone, for the client side's trust. */
    public static final String TRUSTSTORE = "/stubs/server/stub-trust.p12";
    public static final String STORE_PASSWORD = "changeit";

    public static final int OK = 200;
    public static final int NOT_LOGGED_IN = 401;

    /** An endpoint: computes the data of the answer, or throws {@link BffError}. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An endpoint of a service that does not use the envelope: computes the whole answer body. */
    public interface RawHandler {
        /** The body as text, or a file's bytes (an image, a package). */
        Object handle(Call call) throws Exception;
    }

    /** A business error: answered with HTTP 200 and this code in the envelope. */
    public static final class BffError extends RuntimeException {
        public final int code;
        public final Object data;

        public BffError(int code, String message) {
            this(code, message, null);
        }

        public BffError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One request as an endpoint sees it. */
    public final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> pathParams;
        public final Map<String, List<String>> headers;
        public final String body;

        Call(String method, String path, Map<String, String> query, Map<String, String> pathParams,
             Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.pathParams = pathParams;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        /** The JSON body (an empty object when there is none). */
        public JsonObject json() {
            if (body == null || body.isEmpty()) {
                return new JsonObject();
            }
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        public <T> T body(Class<T> type) {
            return GSON.fromJson(body == null || body.isEmpty() ? "{}" : body, type);
        }

        /** The user of the session named by the "sid" header; a missing or unknown session is error 401. */
        public String requireUser() {
            String user = sessions.get(String.valueOf(header("sid")));
            if (user == null) {
                throw new BffError(NOT_LOGGED_IN, "login required");
            }
            return user;
        }

        /** The address that this request came in on, e.g. "https://127.0.0.1:4443/". */
        public String baseUrl() {
            String host = header("Host");
            return "https://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
        }

        public StubServer server() {
            return StubServer.this;
        }
    }

    /** What a request looked like on arrival (for checking what the app sends). */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, List<String>> headers;
        public final String body;

        Received(String method, String path, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;
        final RawHandler raw;

        Route(String method, String path, Handler handler) {
            this(method, path, handler, null);
        }

        Route(String method, String path, Handler handler, RawHandler raw) {
            this.method = method;
            this.handler = handler;
            this.raw = raw;
            this.names = new ArrayList<>();
            Matcher matcher = Pattern.compile("\\{+(\\w+)}+").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (matcher.find()) {
                regex.append(Pattern.quote(path.substring(last, matcher.start()))).append("([^/]+)");
                names.add(matcher.group(1));
                last = matcher.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> states = new ConcurrentHashMap<>();
    private HttpsServer server;
    /** The port of the last server in this JVM: settings read once (the wallet plugin's API_URL) keep it. */
    private static int lastPort;
    /** Requests to any server in this JVM whose answer is not sent yet (a test's tap waits for none). */
    private static final java.util.concurrent.atomic.AtomicInteger ANSWERING = new java.util.concurrent.atomic.AtomicInteger();

    /** Starts on 127.0.0.1 at a free port with every part's endpoints registered. */
    public static StubServer start() throws IOException {
        StubServer stub = new StubServer();
        // listening first, so a part can hand its address out while it registers
        stub.listen();
        Endpoints.registerAll(stub);
        return stub;
    }

    private void listen() throws IOException {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = StubServer.class.getResourceAsStream(KEYSTORE)) {
                if (in == null) {
                    throw new IOException("missing " + KEYSTORE);
                }
                keyStore.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, STORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            try {
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", lastPort), 0);
            } catch (java.net.BindException taken) {
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            }
            lastPort = server.getAddress().getPort();
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS set-up failed", e);
        }
        server.createContext("/", exchange -> {
            ANSWERING.incrementAndGet();
            try {
                serve(exchange);
            } finally {
                ANSWERING.decrementAndGet();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base address for the app, e.g. "https://127.0.0.1:4443/". */
    public String baseUrl() {
        return "https://127.0.0.1:" + port() + "/";
    }

    // ---- registration (from the parts' endpoint files) ----

    public void get(String path, Handler handler) {
        routes.add(new Route("GET", path, handler));
    }

    public void post(String path, Handler handler) {
        routes.add(new Route("POST", path, handler));
    }

    public void put(String path, Handler handler) {
        routes.add(new Route("PUT", path, handler));
    }

    public void delete(String path, Handler handler) {
        routes.add(new Route("DELETE", path, handler));
    }

    /** An endpoint answered with the body its handler computes, as it is (no envelope). */
    public void raw(String method, String path, RawHandler handler) {
        routes.add(new Route(method, path, null, handler));
    }

    /** One state object per class, made on first use (each part keeps its state in its own class). */
    @SuppressWarnings("unchecked")
    public <T> T state(Class<T> type) {
        return (T) states.computeIfAbsent(type, key -> {
            try {
                return key.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Opens a session for a user and returns its id (the "sid" the app then sends). */
    public String openSession(String userId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, userId);
        return sid;
    }

    public void closeSession(String sid) {
        if (sid != null) {
            sessions.remove(sid);
        }
    }

    /** How many requests the stand-in is still answering. */
    public static int answering() {
        return ANSWERING.get();
    }

    /** The requests received so far, oldest first. */
    public List<Received> received() {
        return Collections.unmodifiableList(new ArrayList<>(received));
    }

    // ---- serving ----

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String body = read(exchange.getRequestBody());
        Map<String, List<String>> headers = new LinkedHashMap<>(exchange.getRequestHeaders());
        received.add(new Received(method, path, headers, body));
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = OK;
        Map<String, Object> envelope = new LinkedHashMap<>();
        Route route = null;
        Matcher matcher = null;
        for (Route candidate : routes) {
            Matcher m = candidate.pattern.matcher(path);
            if (candidate.method.equals(method) && m.matches()) {
                route = candidate;
                matcher = m;
                break;
            }
        }
        if (route == null) {
            status = 404;
            envelope.put("code", 404);
            envelope.put("message", "no endpoint " + method + " " + path);
        } else {
            Map<String, String> pathParams = new HashMap<>();
            for (int i = 0; i < route.names.size(); i++) {
                pathParams.put(route.names.get(i), decode(matcher.group(i + 1)));
            }
            if (route.raw != null) {
                Object answer;
                try {
                    answer = route.raw.handle(new Call(method, path, query, pathParams, headers, body));
                } catch (Exception e) {
                    status = 500;
                    answer = String.valueOf(e);
                }
                send(exchange, status, answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                Object data = route.handler.handle(new Call(method, path, query, pathParams, headers, body));
                envelope.put("code", OK);
                envelope.put("message", "success");
                envelope.put("data", data);
            } catch (BffError e) {
                envelope.put("code", e.code);
                envelope.put("message", e.getMessage());
                envelope.put("data", e.data);
            } catch (Exception e) {
                status = 500;
                envelope.put("code", 500);
                envelope.put("message", String.valueOf(e));
            }
        }
        envelope.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        send(exchange, status, GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        // a page (a raw answer that starts with markup) is sent as one; everything else is JSON
        exchange.getResponseHeaders().set("Content-Type", bytes.length > 0 && bytes[0] == '<' ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
        // no kept-alive connections: the next test's server listens on the same port
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            query.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
