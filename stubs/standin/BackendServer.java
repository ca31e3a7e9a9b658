/*
 * Stand-in for the SDK's backend (the paths ReportApi calls) and the game's pay server (HttpService's
 * pay notify): a JDK HTTP server on 127.0.0.1 at a free port that keeps every request it received,
 * so runs and tests can check what was sent.
 * Each route is one case of handle(path, body).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** System property RequestProxy reads its base URL from. */
    private static final String URL_PROPERTY = "sdk.backend.url";

    /** The Google ad ids that testdevice/verify answers are test devices. */
    public static final Set<String> testDevices = ConcurrentHashMap.newKeySet();

    /** The app secret the game's pay server shares with the game (handed in at enterGame). */
    public static volatile String appSecret = "s";

    private static BackendServer running;

    /** One request as it arrived, with the reply it got. */
    public static class Received {
        public final String path;
        public final String query;
        public final String body;
        public final String reply;

        Received(String path, String query, String body, String reply) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.reply = reply;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new ArrayList<>();
    private final AtomicLong nextUserId = new AtomicLong(100000);
    private final Map<String, String> boundUsers = new ConcurrentHashMap<>();

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::exchange);
        server.start();
    }

    /**
     * Starts the server once per JVM (later calls return the running one) and points RequestProxy
     * at it.
     */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        System.setProperty(URL_PROPERTY, running.baseUrl());
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Forgets what was received and the test devices. */
    public synchronized void clear() {
        received.clear();
        testDevices.clear();
    }

    /** The requests received on this path, oldest first. */
    public synchronized List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Waits up to timeoutMillis for a request on this path; null if none came. */
    public synchronized Received await(String path, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (received(path).isEmpty() && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        List<Received> list = received(path);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The reply text for one request, or null (404) for a path no route answers. A route is one
     * case here.
     */
    private String handle(String path, String query, String body) {
        switch (path) {
            case "/api/client/v1/gameuser/newuser":
                return reply("userId", String.valueOf(nextUserId.incrementAndGet()));
            case "/api/client/v1/gameuser/binduser":
                return bindUser(body);
            case "/api/client/v1/dataconfig/testdevice/verify":
                return reply("isTestDevice", testDevices.contains(form(query).getOrDefault("gps_adid", "")));
            case "/api/client/v1/dataconfig/testsdklog/send":
            case "/api/client/v1/gamefeedback/feedback":
                return reply("code", 0);
            case "/pay/notify":
                return payNotify(body);
            default:
                return null;
        }
    }

    // A third-party id stays bound to the first user id it was bound to
    private String bindUser(String body) {
        JSONObject params = JSON.parseObject(body);
        String given = params.getString("userId");
        String userId = given == null || given.isEmpty() ? String.valueOf(nextUserId.incrementAndGet()) : given;
        return reply("userId", boundUsers.computeIfAbsent(params.getString("bindName"), k -> userId));
    }

    // The game's pay server: status 0 accepts a receipt whose sign (HMAC-SHA256, hex, keyed with
    // the app secret, over the other form fields sorted and joined as k=v&k=v) matches; 1 refuses
    private static String payNotify(String body) {
        Map<String, String> form = form(body);
        String sign = form.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        StringBuilder hex = new StringBuilder();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return reply("status", hex.toString().equals(sign) ? 0 : 1);
    }

    // The fields of a url-encoded form or query (k=v&k=v), sorted by name
    private static Map<String, String> form(String text) {
        Map<String, String> form = new TreeMap<>();
        for (String pair : (text != null ? text : "").split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static String reply(String key, Object value) {
        JSONObject json = new JSONObject();
        json.put(key, value);
        return json.toJSONString();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String reply;
        int status = 200;
        try {
            reply = handle(path, exchange.getRequestURI().getRawQuery(), body);
            if (reply == null) {
                status = 404;
                reply = "not found";
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = "bad request: " + e;
        }
        synchronized (this) {
            received.add(new Received(path, exchange.getRequestURI().getRawQuery(), body, reply));
            notifyAll();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
