// Stand-in for the app's backend at ApiConstants (app/launch, app/install/verify, push/token):
// a small HTTP server on 127.0.0.1 that checks the posted form fields (gzip bodies too), keeps what
// it accepts and answers {"status": ..., "code": ...} as ServerResult reads it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class BackendStandIn {
    private static final Map<String, List<String>> FIELDS = new ConcurrentHashMap<>();
    static {
        FIELDS.put("/app/launch", Arrays.asList("app_type", "app_ver", "uuid", "cc", "lang"));
        FIELDS.put("/app/install/verify", Arrays.asList("sender_uuid", "app_type", "app_ver", "uuid", "cc", "lang"));
        FIELDS.put("/push/token", Arrays.asList("app_type", "app_ver", "uuid", "cc", "token", "lang"));
    }

    /** Accepted launch posts, as their form fields. */
    public static final List<Map<String, String>> launches = new CopyOnWriteArrayList<>();
    /** Sender ids whose install was verified. */
    public static final List<String> verifiedSenderIds = new CopyOnWriteArrayList<>();
    /** The push token registered for each uuid. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Every post received, accepted or not, as path and fields. */
    public static final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    private static String baseUrl;

    private BackendStandIn() {}

    /** Starts the server once on a free port of 127.0.0.1 and returns its base URL, ending in "/". */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", BackendStandIn::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return baseUrl;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<String> names = FIELDS.get(path);
        int code;
        String status;
        if (names == null || !"POST".equals(exchange.getRequestMethod())) {
            code = 404;
            status = "unknown " + exchange.getRequestMethod() + " " + path;
        } else {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            Map<String, String> form = parseForm(readAll(in));
            form.put("path", path);
            received.add(form);
            String missing = names.stream().filter(n -> form.getOrDefault(n, "").isEmpty()).findFirst().orElse(null);
            if (missing != null) {
                code = 400;
                status = "missing " + missing;
            } else if (!form.get("app_type").matches("\\d+")) {
                code = 400;
                status = "bad app_type";
            } else {
                code = 200;
                status = "ok";
                if (path.equals("/app/launch")) launches.add(form);
                else if (path.equals("/app/install/verify")) verifiedSenderIds.add(form.get("sender_uuid"));
                else tokens.put(form.get("uuid"), form.get("token"));
            }
        }
        byte[] body = ("{\"status\":\"" + status.replace("\"", "'") + "\",\"code\":" + code + "}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
