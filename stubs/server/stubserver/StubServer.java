package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's outside servers (content, rating, house ads and MCM), written for this
 * project: one HTTPS server on port 443 of this machine that the hosts file (target/hosts) names for each of
 * their host names. It answers from the data files in stubs/data and keeps what it receives in
 * memory. Each group of endpoints is a class of this package that adds its routes.
 */
public class StubServer {

    public static final Path DATA = Paths.get("stubs", "data");

    private static final String RUNNING = "stubserver.running";
    private static HttpsServer server;
    private static final Map<String, HttpHandler> routes = new LinkedHashMap<>();

    /**
     * Starts the server once; later calls do nothing while it runs. Robolectric loads this class
     * once per sandbox, so the running server is also kept in the JVM's properties: a start from
     * another sandbox stops that one and takes the port.
     */
    public static synchronized void start() throws Exception {
        Object running = System.getProperties().get(RUNNING);
        if (server != null && running == server) {
            return;
        }
        if (running instanceof HttpsServer) {
            ((HttpsServer) running).stop(0);
        }
        routes.clear();
        ContentEndpoints.register();
        RatingEndpoints.register();
        AdsEndpoints.register();
        McmEndpoints.register();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub-tls/server.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, "changeit".toCharArray());
        // Robolectric puts Conscrypt first, where SunJSSE's server side fails: use a private one.
        SSLContext ssl = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);

        // The address that target/hosts gives the servers' names (STUB_IP at build time).
        String address = Files.readString(Paths.get("target", "hosts")).trim().split("\\s+")[0];
        server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StubServer::dispatch);
        server.start();
        System.getProperties().put(RUNNING, server);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            System.getProperties().remove(RUNNING, server);
            server = null;
        }
    }

    /** Routes a request to the handler whose "host/path-prefix" key is the longest match. */
    static void route(String hostAndPathPrefix, HttpHandler handler) {
        routes.put(hostAndPathPrefix, handler);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String target = (host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase())
                + exchange.getRequestURI().getPath();
        String best = null;
        for (String key : routes.keySet()) {
            if (target.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        try {
            if (best == null) {
                send(exchange, 404, "text/plain", "no route for " + target);
            } else {
                routes.get(best).handle(exchange);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static String data(String fileName) throws IOException {
        return Files.readString(DATA.resolve(fileName));
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
