// Stand-in for the game's server, not the real one: a JDK HttpServer on a free localhost port
// that serves the data files under standin/data/ (by request path), answers the routes the areas
// register in ROUTES, and keeps every report it receives. Started in-process by the start runner
// and by tests; start() points the server.url setting at it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** Answers a request: the response text, or null for 404. */
    public interface Route {
        String answer(String path, String query, String body);
    }

    /** Dynamic routes by exact path; everything else is a data file. */
    static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final List<String> reports = new ArrayList<>();
    private static final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private static String url;

    static {
        AccountRoutes.register();
        ROUTES.put("/report", (path, query, body) -> {
            synchronized (reports) {
                reports.add(body);
            }
            return "{\"ret\":0}";
        });
        ROUTES.put("/stub/reports", (path, query, body) -> {
            synchronized (reports) {
                return "[" + String.join(",", reports) + "]";
            }
        });
        ROUTES.put("/stub/fail", (path, query, body) -> {
            // body "<path> <status>": that path answers the status until set to 0
            String[] parts = body.trim().split(" ");
            int status = Integer.parseInt(parts[1]);
            if (status == 0) {
                failures.remove(parts[0]);
            } else {
                failures.put(parts[0], status);
            }
            return "{}";
        });
        LayoutRoutes.register();
    }

    private StandInServer() {
    }

    /**
     * Starts the server once per process and sets server.url to it. Where server.url is already
     * set (a server of this process runs), that address is kept.
     */
    public static synchronized String start() {
        if (url == null) {
            url = System.getProperty("server.url");
        }
        if (url != null) {
            return url;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("server.url", url);
            return url;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reports received so far, as a JSON array of the bodies posted to /report. */
    public static String reports() {
        return call("/stub/reports", "");
    }

    /** Makes path answer the HTTP status from now on; 0 restores it. */
    public static void fail(String path, int status) {
        call("/stub/fail", path + " " + status);
    }

    static String call(String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(start() + path).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            return new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Integer failure = failures.get(path);
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (failure != null) {
            status = failure;
            out = new byte[0];
        } else if (ROUTES.containsKey(path)) {
            String answer = ROUTES.get(path).answer(path, query, body);
            out = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
        } else {
            String file = path.contains(".") ? path : path + ".json";
            InputStream in = StandInServer.class.getResourceAsStream("data" + file);
            if (in != null) {
                out = readAll(in);
                if (file.endsWith(".json") || file.endsWith(".html") || file.endsWith(".js")) {
                    out = new String(out, StandardCharsets.UTF_8).replace("${server}", url)
                            .getBytes(StandardCharsets.UTF_8);
                }
                type = contentType(file);
            }
        }
        if (out == null) {
            status = 404;
            out = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String contentType(String file) {
        if (file.endsWith(".png")) {
            return "image/png";
        } else if (file.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (file.endsWith(".js")) {
            return "application/javascript";
        } else if (file.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        }
    }
}
