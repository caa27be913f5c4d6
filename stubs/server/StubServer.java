// Stand-in for the app's own REST server, reached through ApiService ({host}/api/v1/) and
// ApiOauthService ({host}/oauth/): a small working replacement on the JDK's HttpServer, bound to
// the loopback address only, keeping its state in memory (see StubStore and StubApi).
// ApiEnv.DEVELOPMENT points at http://localhost:3000/. Standalone:
//   java -cp target/classes:target/test-classes server.StubServer [port]
// (run from the project root so stubs/server/seed.json is found, or pass -Dstubserver.seed=<file>).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final int DEFAULT_PORT = 3000;

    /** Servers started by this class (per class loader), by port. */
    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();

    private static volatile boolean logRequests = Boolean.getBoolean("stubserver.log");

    /** Null when this handle only points at a server another class loader of this JVM started. */
    private final HttpServer http;
    private final ExecutorService executor;
    private final StubApi api;
    private final int port;

    private StubServer(HttpServer http, ExecutorService executor, StubApi api, int port) {
        this.http = http;
        this.executor = executor;
        this.api = api;
        this.port = port;
    }

    /**
     * Starts the server on the loopback address, port {port} (0 picks a free port), or returns the one already
     * running on that port in this JVM.
     */
    public static synchronized StubServer start(int port) {
        StubServer running = port == 0 ? null : RUNNING.get(port);
        if (running != null) {
            return running;
        }
        StubApi api;
        try {
            api = new StubApi(StubStore.fromSeed());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            // Started earlier in this JVM by another class loader (e.g. a Robolectric sandbox)?
            if (answersPing(port)) {
                StubServer attached = new StubServer(null, null, null, port);
                RUNNING.put(port, attached);
                return attached;
            }
            throw new IllegalStateException("Port " + port + " is taken by something other than StubServer", e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "StubServer-" + port);
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, executor, api, http.getAddress().getPort());
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        // The dispatcher thread inherits daemon status from the thread that starts it, so an
        // unstopped server never keeps a test or runner JVM alive (main() waits on its own).
        Thread starter = new Thread(http::start, "StubServer-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        RUNNING.put(server.port, server);
        return server;
    }

    /** Stops the server this handle started; a handle to another class loader's server does nothing. */
    public void stop() {
        synchronized (StubServer.class) {
            if (RUNNING.get(port) == this) {
                RUNNING.remove(port);
            }
        }
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
        }
    }

    public int getPort() {
        return port;
    }

    /** e.g. "http://localhost:3000/", the host part of ApiEnv.DEVELOPMENT for the default port. */
    public String getBaseUrl() {
        return "http://localhost:" + port + "/";
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        logRequests = true;
        StubServer server = start(port);
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            stopped.countDown();
        }));
        System.out.println("StubServer listening on http://localhost:" + server.getPort()
                + "/ (api/v1/, oauth/); clients: " + server.api.store().clients.keySet());
        stopped.await();
    }

    // HTTP ----------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) {
        String requestId = UUID.randomUUID().toString();
        StubApi.Resp resp;
        StubApi.Req req = null;
        try {
            req = read(ex);
            resp = api.handle(req);
        } catch (StubApi.HttpError e) {
            resp = api.error(e, false);
        } catch (Exception e) {
            e.printStackTrace();
            resp = api.error(new StubApi.HttpError(500, "Internal Server Error", String.valueOf(e), null), false);
        }
        try {
            if (resp.contentType != null) {
                ex.getResponseHeaders().set("Content-Type", resp.contentType);
            }
            for (Map.Entry<String, String> h : resp.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            ex.getResponseHeaders().set("X-Request-Id", requestId);
            byte[] body = resp.body;
            boolean empty = body == null || resp.status == 204 || "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(resp.status, empty ? -1 : body.length);
            if (!empty) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            if (logRequests) {
                System.out.println("StubServer " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + resp.status);
            }
        } catch (IOException e) {
            if (logRequests) {
                System.out.println("StubServer could not answer " + ex.getRequestURI() + ": " + e);
            }
        } finally {
            ex.close();
        }
    }

    private StubApi.Req read(HttpExchange ex) throws IOException {
        StubApi.Req r = new StubApi.Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.US);
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        r.headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (h.getValue() != null && !h.getValue().isEmpty()) {
                r.headers.put(h.getKey().toLowerCase(Locale.US), h.getValue().get(0));
            }
        }
        String host = r.header("Host");
        if (host == null || host.isEmpty()) host = "localhost:" + port;
        r.apiBase = "http://" + host + "/api/v1/";

        URI uri = ex.getRequestURI();
        String rawPath = uri.getRawPath() == null ? "/" : uri.getRawPath();
        List<String> segments = new ArrayList<>();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) segments.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        if (segments.size() >= 2 && segments.get(0).equals("api") && segments.get(1).equals("v1")) {
            r.area = "api";
            r.path = segments.subList(2, segments.size());
        } else if (!segments.isEmpty() && segments.get(0).equals("oauth")) {
            r.area = "oauth";
            r.path = segments.subList(1, segments.size());
        } else if (!segments.isEmpty() && segments.get(0).equals("__stub")) {
            r.area = "stub";
            r.path = segments.subList(1, segments.size());
        } else {
            r.area = "";
            r.path = segments;
        }

        r.query = new LinkedHashMap<>();
        String rawQuery = uri.getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                r.query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return r;
    }

    private static boolean answersPing(int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/__stub/ping").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return c.getResponseCode() == 200
                        && new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"countdownplus\"");
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
