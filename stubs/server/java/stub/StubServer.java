package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for every outside server the app calls: one HTTP (port 80) and one HTTPS (port 443)
 * server on a loopback address, which hand each request to the handler that hosts.txt names for
 * its Host header and path. start() also writes the JVM's hosts file (-Djdk.net.hosts.file) so
 * the outside names resolve to it, and makes the JVM trust its self-signed certificate.
 */
public final class StubServer implements HttpHandler {
    private static final String STARTED = "stub.server.address";
    private final Map<String, HttpHandler> routes = new LinkedHashMap<>();

    /** Starts the server once per JVM and returns its address; later calls return at once. */
    public static synchronized String start() throws Exception {
        String started = System.getProperty(STARTED);
        if (started != null) {
            return started;
        }
        StubServer dispatcher = new StubServer();
        List<String> hosts = new ArrayList<>();
        for (String line : data("hosts.txt")) {
            String[] parts = line.split("\\s+");
            dispatcher.routes.put(parts[0], (HttpHandler) Class.forName(parts[1]).getDeclaredConstructor().newInstance());
            String host = parts[0].split("/")[0];
            if (!hosts.contains(host)) {
                hosts.add(host);
            }
        }
        File dir = new File(System.getProperty("jdk.net.hosts.file", "target/stub-hosts")).getAbsoluteFile().getParentFile();
        dir.mkdirs();
        SSLContext serverContext = certificate(dir, hosts);
        // Another JVM (a parallel build) may hold a loopback address: the next one is taken.
        for (int i = 1; ; i++) {
            String address = "127.0.0." + i;
            HttpServer http = null;
            try {
                http = HttpServer.create(new InetSocketAddress(address, 80), 50);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
                for (HttpServer server : new HttpServer[] {http, https}) {
                    server.createContext("/", dispatcher);
                    server.setExecutor(Executors.newCachedThreadPool());
                    server.start();
                }
            } catch (BindException e) {
                if (http != null) {
                    http.stop(0);
                }
                if (i < 60) {
                    continue;
                }
                throw e;
            }
            StringBuilder lines = new StringBuilder("127.0.0.1 localhost\n");
            for (String host : hosts) {
                lines.append(address).append(' ').append(host).append('\n');
            }
            Files.write(new File(System.getProperty("jdk.net.hosts.file", dir + "/stub-hosts")).toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty(STARTED, address);
            return address;
        }
    }

    // A key pair for every host (keytool of this JDK), trusted by this JVM's https clients.
    private static SSLContext certificate(File dir, List<String> hosts) throws Exception {
        File keys = new File(dir, "stub-keys.p12");
        keys.delete();
        StringBuilder names = new StringBuilder("SAN=ip:127.0.0.1");
        for (String host : hosts) {
            names.append(",dns:").append(host);
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in", "-ext", names.toString(),
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);

        Certificate cert = keyStore.getCertificate("stub");
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, password);
        trustStore.setCertificateEntry("stub", cert);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trustStore);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trustManagers.getTrustManagers(), null);
        SSLContext.setDefault(clientContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        return serverContext;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String target = host + exchange.getRequestURI().getPath();
            // The longest "host/path" prefix of hosts.txt wins.
            String best = null;
            for (String route : routes.keySet()) {
                if (target.startsWith(route) && (best == null || route.length() > best.length())) {
                    best = route;
                }
            }
            if (best == null) {
                reply(exchange, 404, "text/plain", "no stand-in for " + target);
            } else {
                routes.get(best).handle(exchange);
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    // ---- helpers for the handlers

    /** Non-empty lines of a data file under stubs/server/ (-Dstub.dir), without # comments. */
    public static List<String> data(String name) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(new File(System.getProperty("stub.dir", "stubs/server"), name).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The query parameters of the request, decoded; a name given twice keeps the first value. */
    public static Map<String, String> query(HttpExchange exchange) {
        return query(exchange.getRequestURI().getRawQuery());
    }

    /** The parameters of a query string or url-encoded form body, decoded. */
    public static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    params.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** The request body as text, gzipped or not. */
    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }

    /** Escapes text for an XML attribute or element. */
    public static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
