// Stand-in for the app's REST API server (R.string.ASLInfo_API_URL, http://127.0.0.1:8089/api):
// answers PUT instances/{uid}, GET app_info and GET articles from the files in stubs/api/data/.
// It also serves the shop catalogue for the shop SDK stand-in (/shop/catalogue.json) and the
// images (/images/*.png) and pages (/pages/*.html) that the data links to.
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * Each request goes through handle, which logs the method and raw path with its query, then route
 * chooses an answer by path and method, and respond sends it, gzipped when Accept-Encoding
 * mentions gzip. Unknown paths give 404, and a wrong method on a known path gives 405. Files are
 * read from the data folder on each request, and image or page names must match a plain-name
 * pattern. Articles are filtered by every free_word in the title and paged from the cursor's key:
 * with 5 hits, limit 2 and no cursor, items 0 and 1 come back with item 2's key as the next
 * cursor.
 */
public class ApiServer {

    public static final int DEFAULT_PORT = 8089;
    // Relative to the working directory (the project root).
    private static final File DATA_DIR = new File("stubs/api/data");
    private static final Pattern PNG_NAME = Pattern.compile("[A-Za-z0-9_-]+\\.png");
    private static final Pattern HTML_NAME = Pattern.compile("[A-Za-z0-9_-]+\\.html");
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer mServer;
    private final boolean mMaintenance;
    private final boolean mPrintRequests;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, Map<String, String>> mInstances = new ConcurrentHashMap<>();
    private final List<String> mLog = Collections.synchronizedList(new ArrayList<String>());

    private ApiServer(HttpServer server, boolean maintenance, boolean printRequests) {
        mServer = server;
        mMaintenance = maintenance;
        mPrintRequests = printRequests;
    }

    /** Starts the server on 127.0.0.1:port; in maintenance mode app_info answers app_maintenance. */
    public static ApiServer start(int port, boolean maintenance) throws IOException {
        return start(port, maintenance, false);
    }

    private static ApiServer start(int port, boolean maintenance, boolean printRequests) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final ApiServer apiServer = new ApiServer(server, maintenance, printRequests);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                apiServer.handle(exchange);
            }
        });
        server.start();
        return apiServer;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The requests received so far, e.g. "PUT /api/instances/ABC", "GET /api/articles?limit=45&cursor=". */
    public List<String> log() {
        synchronized (mLog) {
            return new ArrayList<>(mLog);
        }
    }

    /** Args: [port] [maintenance]. */
    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        boolean maintenance = false;
        for (String arg : args) {
            if (arg.equals("maintenance")) {
                maintenance = true;
            } else {
                port = Integer.parseInt(arg);
            }
        }
        start(port, maintenance, true);
        System.out.println("ApiServer listening on http://127.0.0.1:" + port + "/api"
                + (maintenance ? " (maintenance)" : ""));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String line = method + " " + exchange.getRequestURI().getRawPath() + (query != null ? "?" + query : "");
            mLog.add(line);
            if (mPrintRequests) {
                System.out.println(line);
            }
            respond(exchange, route(exchange, method, path, query));
        } finally {
            exchange.close();
        }
    }

    private Response route(HttpExchange exchange, String method, String path, String query) throws IOException {
        if (path.startsWith("/api/instances/")) {
            String uid = path.substring("/api/instances/".length());
            if (uid.isEmpty() || uid.contains("/")) return notFound();
            if (!method.equals("PUT")) return notAllowed();
            return putInstance(uid, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        }
        if (path.equals("/api/app_info")) {
            if (!method.equals("GET")) return notAllowed();
            if (mMaintenance) {
                JsonObject maintenance = new JsonObject();
                maintenance.addProperty("code", "app_maintenance");
                return new Response(200, JSON, mGson.toJson(maintenance));
            }
            return file(new File(DATA_DIR, "app_info.json"), JSON);
        }
        if (path.equals("/api/articles")) {
            if (!method.equals("GET")) return notAllowed();
            return articles(query);
        }
        if (path.equals("/shop/catalogue.json")) {
            if (!method.equals("GET")) return notAllowed();
            return file(new File(DATA_DIR, "shop_catalogue.json"), JSON);
        }
        if (path.startsWith("/images/") && PNG_NAME.matcher(path.substring("/images/".length())).matches()) {
            if (!method.equals("GET")) return notAllowed();
            return file(new File(DATA_DIR, "images/" + path.substring("/images/".length())), "image/png");
        }
        if (path.startsWith("/pages/") && HTML_NAME.matcher(path.substring("/pages/".length())).matches()) {
            if (!method.equals("GET")) return notAllowed();
            return file(new File(DATA_DIR, "pages/" + path.substring("/pages/".length())), "text/html; charset=utf-8");
        }
        return notFound();
    }

    private Response putInstance(String uid, String body) throws IOException {
        Map<String, List<String>> form = parseForm(body);
        Map<String, String> instance = new LinkedHashMap<>();
        for (String key : new String[]{"instance_uid", "idfa", "idfv"}) {
            instance.put(key, first(form, key, ""));
        }
        mInstances.put(uid, instance);
        JsonObject answer = new JsonObject();
        answer.addProperty("instance_uid", uid);
        return new Response(200, JSON, mGson.toJson(answer));
    }

    private Response articles(String query) throws IOException {
        Map<String, List<String>> params = parseForm(query);
        int limit;
        try {
            limit = Integer.parseInt(first(params, "limit", ""));
        } catch (NumberFormatException e) {
            return new Response(400, JSON, "{\"code\": \"bad_limit\"}");
        }
        if (limit <= 0) return new Response(400, JSON, "{\"code\": \"bad_limit\"}");
        String cursor = first(params, "cursor", "");
        List<String> words = params.containsKey("free_word") ? params.get("free_word") : Collections.<String>emptyList();

        String text = readText(new File(DATA_DIR, "articles.json"));
        if (text == null) return notFound();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement element : mGson.fromJson(text, JsonArray.class)) {
            JsonObject item = element.getAsJsonObject();
            String title = item.has("title") && !item.get("title").isJsonNull() ? item.get("title").getAsString() : "";
            boolean matches = true;
            for (String word : words) {
                if (!word.isEmpty() && !title.contains(word)) matches = false;
            }
            if (matches) hits.add(item);
        }

        int start = 0;
        if (!cursor.isEmpty()) {
            start = -1;
            for (int i = 0; i < hits.size(); i++) {
                if (cursor.equals(hits.get(i).get("key").getAsString())) start = i;
            }
            if (start < 0) return new Response(400, JSON, "{\"code\": \"bad_cursor\"}");
        }
        int end = Math.min(start + limit, hits.size());
        JsonArray items = new JsonArray();
        for (int i = start; i < end; i++) {
            items.add(hits.get(i));
        }
        JsonObject article = new JsonObject();
        article.addProperty("cursor", end < hits.size() ? hits.get(end).get("key").getAsString() : "");
        article.add("items", items);
        JsonObject answer = new JsonObject();
        answer.add("article", article);
        return new Response(200, JSON, mGson.toJson(answer));
    }

    private void respond(HttpExchange exchange, Response response) throws IOException {
        byte[] body = response.mBody;
        List<String> acceptEncoding = exchange.getRequestHeaders().get("Accept-Encoding");
        if (acceptEncoding != null && acceptEncoding.toString().toLowerCase(Locale.ROOT).contains("gzip")) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(buffer);
            gzip.write(body);
            gzip.close();
            body = buffer.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", response.mContentType);
        exchange.sendResponseHeaders(response.mStatus, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Response file(File file, String contentType) throws IOException {
        if (!file.isFile()) return notFound();
        return new Response(200, contentType, Files.readAllBytes(file.toPath()));
    }

    private static String readText(File file) throws IOException {
        if (!file.isFile()) return null;
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static Response notFound() {
        return new Response(404, "text/plain; charset=utf-8", "Not Found");
    }

    private static Response notAllowed() {
        return new Response(405, "text/plain; charset=utf-8", "Method Not Allowed");
    }

    // Parses "a=1&b=2&b=3" (a query or an urlencoded form); null gives an empty map.
    private static Map<String, List<String>> parseForm(String text) throws IOException {
        Map<String, List<String>> result = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return result;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!result.containsKey(key)) result.put(key, new ArrayList<String>());
            result.get(key).add(value);
        }
        return result;
    }

    private static String first(Map<String, List<String>> params, String key, String fallback) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? fallback : values.get(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static class Response {
        final int mStatus;
        final String mContentType;
        final byte[] mBody;

        Response(int status, String contentType, byte[] body) {
            mStatus = status;
            mContentType = contentType;
            mBody = body;
        }

        Response(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }
}
