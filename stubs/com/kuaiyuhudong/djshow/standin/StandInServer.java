// Stand-in for the app's backend servers (the hosts under .example that the app calls). It is not
// the real service: a small local HTTP/HTTPS server that answers the requests of the start path
// (URL config, ad config, song sources, the main tabs' first lists) from the data files in
// stubs/standin/data. The app reaches it through settings only: -Djdk.net.hosts.file maps the
// server names to 127.0.0.1 (stubs/standin/hosts) and a trust store (stubs/standin/standin-trust.p12)
// lets https accept its certificate (stubs/standin/standin.p12).
package com.kuaiyuhudong.djshow.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on 127.0.0.1, port 80 (http) and 443 (https) as the app's URLs use the default ports,
 * routes each request by host, path and its "cmd" parameter to an answer built by
 * {@link StandInData}, and answers anything else with 404 and an error body.
 */
public final class StandInServer {
    /** Folder with hosts, the key stores and data/ (default stubs/standin under the working dir). */
    public static final String DIR_PROPERTY = "standin.dir";
    public static final String KEYSTORE_PASSWORD = "standin";

    private final StandInData data;
    private final List<String> served = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    private StandInServer(StandInData data) {
        this.data = data;
    }

    public static File defaultDir() {
        return new File(System.getProperty(DIR_PROPERTY, "stubs/standin"));
    }

    public static StandInServer start() throws Exception {
        return start(defaultDir(), 80, 443);
    }

    public static StandInServer start(File dir, int httpPort, int httpsPort) throws Exception {
        StandInServer server = new StandInServer(StandInData.load(new File(dir, "data")));
        server.listen(dir, httpPort, httpsPort);
        return server;
    }

    private void listen(File dir, int httpPort, int httpsPort) throws Exception {
        InetAddress local = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        executor = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        https = HttpsServer.create(new InetSocketAddress(local, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dir, "standin.p12"))));
        https.createContext("/", this::handle);
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    /**
     * Under Robolectric, Conscrypt is the first security provider and the JDK's own TLS cannot start
     * there; the server then takes its TLS from Conscrypt too, elsewhere from the JDK.
     */
    private static SSLContext sslContext(File keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        Provider conscrypt = Security.getProvider("Conscrypt");
        KeyManagerFactory kmf = conscrypt != null
                ? KeyManagerFactory.getInstance("PKIX", conscrypt)
                : KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (executor != null) executor.shutdownNow();
        data.stop();
    }

    /** The requests answered so far, as "METHOD host/path?query STATUS". */
    public List<String> served() {
        synchronized (served) {
            return new ArrayList<>(served);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) host = "";
            int colon = host.indexOf(':');
            if (colon >= 0) host = host.substring(0, colon);
            Map<String, String> params = parseQuery(uri.getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(exchange.getRequestBody());
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
                } else if (type != null && type.startsWith("multipart/form-data")) {
                    params.putAll(parseMultipart(type, body));
                }
            }
            File file = data.file(host, uri.getPath(), params);
            if (file != null) {
                serveFile(exchange, file, host + uri.getPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
                return;
            }
            JsonElement answer = data.answer(host, uri.getPath(), params);
            int status = answer != null ? 200 : 404;
            if (answer == null) {
                JsonObject error = new JsonObject();
                error.addProperty("error", 1);
                error.addProperty("code", 404);
                error.addProperty("errmsg", "no such call: " + host + uri.getPath());
                answer = error;
            }
            served.add(exchange.getRequestMethod() + " " + host + uri.getPath()
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " " + status);
            byte[] bytes = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /**
     * A stored file (a song or video the app downloads), whole or from the offset of a
     * "Range: bytes=N-" header: 206 with the rest, or 416 when N is at or past the end.
     */
    private void serveFile(HttpExchange exchange, File file, String what) throws IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String first = range.substring(6).split("-")[0].trim();
            from = first.isEmpty() ? 0 : (int) Math.min(Long.parseLong(first), Integer.MAX_VALUE);
            status = from >= bytes.length ? 416 : 206;
        }
        served.add(exchange.getRequestMethod() + " " + what + (range == null ? "" : " " + range) + " " + status);
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        if (status == 416) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        if (status == 206) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.sendResponseHeaders(status, bytes.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, bytes.length - from);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!params.containsKey(key)) params.put(key, value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    /**
     * The fields of a multipart/form-data body: a text part by its value, a file part (one with a
     * filename) by its length in bytes.
     */
    static Map<String, String> parseMultipart(String type, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        int at = type.indexOf("boundary=");
        if (at < 0) return fields;
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String headers = part.substring(0, end);
            String value = part.substring(end + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            boolean file = headers.contains("filename=");
            fields.put(name.group(1), file ? String.valueOf(value.length())
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** Runs the stand-in on its own until the process is stopped. */
    public static void main(String[] args) throws Exception {
        File dir = args.length > 0 ? new File(args[0]) : defaultDir();
        start(dir, 80, 443);
        System.out.println("stand-in servers listening on 127.0.0.1:80 and :443, data in " + new File(dir, "data"));
    }
}
