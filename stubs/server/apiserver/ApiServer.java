package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API servers (the "host", "host2" and "host3" settings), for this machine
 * only: it listens on loopback, port 8765, and serves "api/" (host), "api2/" (host2), "auth/"
 * (host3) and "images/". Each answer is computed from the data files of stubs/server/data and
 * from what earlier requests stored in Store. Tests start it in their own process with start();
 * the README's start command runs main().
 */
public class ApiServer {

    public static final int PORT = 8765;
    static final Gson GSON = new Gson();

    private static ApiServer running;

    final Store store = new Store();
    /** While set, every request is answered 503, as by a server that is down (a test's switch). */
    public volatile boolean down;
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    /** The running server of this process, started on first use. */
    public static synchronized ApiServer start() throws IOException {
        if (running == null) {
            running = new ApiServer();
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API stand-in listening on http://localhost:" + PORT + "/");
    }

    private ApiServer() throws IOException {
        route("GET", "images/{path*}", call -> Answer.png(call.param(0)));
        UserRoutes.register(this);
        AccountRoutes.register(this);
        NewsRoutes.register(this);
        MarketRoutes.register(this);
        WatchlistRoutes.register(this);
        MediaRoutes.register(this);
        PushRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public Store store() {
        return store;
    }

    /** Adds a route: path is a pattern such as "api/noticias/{id}/{device}". */
    void route(String method, String path, Handler handler) {
        String regex = Pattern.quote(path).replaceAll("\\{[^}/]+\\*\\}", "\\\\E(.*)\\\\Q")
                .replaceAll("\\{[^}/]+\\}", "\\\\E([^/]*)\\\\Q");
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            Call call = new Call(exchange);
            answer = Answer.error(down ? 503 : 404, "Error", down ? "UNAVAILABLE" : "NOT_FOUND");
            for (Route route : down ? new ArrayList<Route>() : routes) {
                Matcher m = route.pattern.matcher(path);
                if (route.method.equals(exchange.getRequestMethod()) && m.matches()) {
                    for (int i = 1; i <= m.groupCount(); i++) {
                        call.params.add(URLDecoder.decode(m.group(i), "UTF-8"));
                    }
                    answer = route.handler.handle(call);
                    break;
                }
            }
        } catch (Store.Refusal refusal) {
            answer = refusal.answer;
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Answer.error(400, "Error", String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** Reads a data file of stubs/server/data. */
    static <T> T data(String file, java.lang.reflect.Type type) {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/data", file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } catch (IOException e) {
            throw new IllegalStateException("data file " + file, e);
        }
    }

    /** One page (from 1) of take items under key, with the counts of the whole list. */
    static JsonObject page(List<JsonObject> items, String key, int page, int take) {
        if (page < 1 || take < 1) {
            throw new IllegalArgumentException("page and take start at 1");
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * take; i < Math.min(items.size(), page * take); i++) {
            list.add(items.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add(key, list);
        answer.addProperty("TotalPages", (items.size() + take - 1) / take);
        answer.addProperty("TotalItems", items.size());
        answer.addProperty("Take", take);
        answer.addProperty("Page", page);
        return answer;
    }

    interface Handler {
        Answer handle(Call call);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** One request: its path parameters, query, headers and JSON body. */
    static final class Call {
        final List<String> params = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();
        final HttpExchange exchange;
        final JsonObject body;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String raw = exchange.getRequestURI().getRawQuery();
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            // the fields of a form post are read like those of the query
            for (String fields : new String[]{raw, text.startsWith("{") ? null : text}) {
                for (String pair : fields == null || fields.isEmpty() ? new String[0] : fields.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            JsonElement parsed = text.startsWith("{") ? new JsonParser().parse(text) : null;
            body = parsed != null ? parsed.getAsJsonObject() : new JsonObject();
        }

        String param(int i) {
            return params.get(i);
        }

        int intParam(int i) {
            return Integer.parseInt(params.get(i));
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String field(String name) {
            return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A status and a body. */
    static final class Answer {
        final int status;
        final byte[] body;
        final String contentType;

        Answer(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Answer json(Object value) {
            return new Answer(200, GSON.toJson(value).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        /** A picture in a colour of its own for each path: one solid block. */
        static Answer png(String path) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 180, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(java.awt.Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.75f));
            g.fillRect(0, 0, 320, 180);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new Answer(200, out.toByteArray(), "image/png");
        }

        static Answer error(int status, String key, String value) {
            JsonObject error = new JsonObject();
            error.addProperty(key, value);
            return new Answer(status, GSON.toJson(error).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }
}
