package com.garravio.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the mall backend: a small HTTP server on 127.0.0.1. The app's hosts reach it through
 * the JVM's proxy settings (http.proxyHost/http.proxyPort, set in surefire's configuration), so it
 * sees each request's Host and path. Each part registers its endpoints in a module of its own
 * (listed in MODULES); every answer is computed from the seed data in stubs/server/data and from
 * the state kept here.
 */
public final class Backend {
    /** An endpoint: computes the body it answers from the request. */
    public interface Route {
        String handle(Request request) throws Exception;
    }

    /** A part's endpoints. */
    public interface Module {
        void register(Backend backend);
    }

    /** One request: its host, path, and the parameters of its query and form or JSON body. */
    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String host, String path, Map<String, String> params, byte[] body) {
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    /** The parts' endpoint modules, one class name a line. */
    private static final String[] MODULES = {
        "com.garravio.backend.StartApi",
        "com.garravio.backend.UmengPushServer",
        "com.garravio.backend.MapApi",
        "com.garravio.backend.HomeApi",
        "com.garravio.backend.UserApi",
        "com.garravio.backend.ParkApi",
        "com.garravio.backend.PromoApi",
        "com.garravio.backend.ShopsApi",
        "com.garravio.backend.WebApi",
        "com.garravio.backend.MallApi",
        "com.garravio.backend.VipApi",
        "com.garravio.backend.CoreApi",
    };

    private static Backend instance;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** State the endpoints share (users, bound cards, parked cars, …), keyed by each module. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    private final HttpServer server;

    private Backend(int port) throws IOException {
        HttpServer bound;
        try {
            bound = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.net.BindException busy) {
            // another build on this machine holds the port: take a free one and point the proxy at it
            bound = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(bound.getAddress().getPort()));
        }
        server = bound;
        server.createContext("/", this::serve);
        server.start();
        for (String name : MODULES) {
            try {
                ((Module) Class.forName(name).getDeclaredConstructor().newInstance()).register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }

    /** Starts the server once, on the proxy's port (the build's backend.port and the fork's number). */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                // -Dbackend.port on the mvn line reaches the fork as it is, the proxy's port has the fork's number
                instance = new Backend(Integer.parseInt(System.getProperty("http.proxyPort", System.getProperty("backend.port", "18089"))));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** Registers an endpoint by its path; the host is not part of the key. */
    public void route(String path, Route route) {
        routes.put(path.startsWith("/") ? path : "/" + path, route);
    }

    /** Reads a seed data file of stubs/server/data. */
    public static String seed(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.contains("multipart/form-data")) {
            parseParts(new String(body, StandardCharsets.ISO_8859_1), type.replaceFirst(".*boundary=", ""), params);
        } else if (type.contains("json")) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(new String(body, StandardCharsets.UTF_8));
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    params.put(key, json.optString(key));
                }
            } catch (org.json.JSONException ignored) {
                // not an object: the route reads the body itself
            }
        }
        Route route = routes.get(path);
        byte[] image = route == null ? image(path) : null;
        if (image != null) {
            ex.getResponseHeaders().set("Content-Type", image[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
            ex.sendResponseHeaders(200, image.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(image);
            }
            return;
        }
        int status = 200;
        String answer;
        if (route == null) {
            status = 404;
            answer = "{\"m\":0,\"e\":\"no such endpoint: " + path + "\"}";
        } else {
            try {
                answer = route.handle(new Request(ex.getRequestHeaders().getFirst("Host"), path, params, body));
            } catch (Exception e) {
                status = 500;
                answer = "{\"m\":0,\"e\":\"" + e + "\"}";
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The image server's part: a picture of the seed data (data/img/...) by its path; the size suffix
     * that the app appends ("_640x480_1.jpg") is dropped, the picture is served as it is.
     */
    private static byte[] image(String path) throws IOException {
        java.nio.file.Path file = Paths.get("stubs/server/data/img", path.replaceFirst("_\\d+x\\d+_\\d+\\.jpg$", ""));
        return path.contains("..") || !Files.isRegularFile(file) ? null : Files.readAllBytes(file);
    }

    /** The text fields of a multipart form (an upload's system parameters); the files stay in the body. */
    private static void parseParts(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end > 0 && name.find() && !part.substring(0, end).contains("filename=")) {
                String value = part.substring(end + 4).replaceFirst("\r\n$", "");
                into.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
