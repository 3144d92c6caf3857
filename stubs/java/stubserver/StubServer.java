// Stand-in for the VK wall API and the Firebase JSON database: one small HTTP server on 127.0.0.1 answering from stubs/data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes (on the last path segment): wall.get, wall.search, wall.getById, KEY.json, img/FILE, video/FILE.
 * Data comes from the folder named by the system property "stubs.data" (default "stubs/data").
 */
public final class StubServer {
    /** JSON database entries by key (the path without ".json"), e.g. "48618580", "our_apps", "remote_config". */
    public final Map<String, String> db = Collections.synchronizedMap(new HashMap<>());
    /** The wall posts, newest first. */
    public final List<JsonObject> wall = new CopyOnWriteArrayList<>();
    /** Method names ("wall.getById") or db keys ("our_apps") that answer HTTP 500. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Every request target, decoded, in the order asked. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** While true, every connection is closed unanswered, as when the server is down. */
    public volatile boolean down;

    private final File data;
    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(File data) throws IOException {
        this.data = data;
        File[] entries = new File(data, "db").listFiles((dir, name) -> name.endsWith(".json"));
        if (entries != null) {
            for (File entry : entries) {
                db.put(entry.getName().substring(0, entry.getName().length() - 5), read(entry));
            }
        }
        for (JsonElement post : new JsonParser().parse(read(new File(data, "wall.json"))).getAsJsonArray()) {
            wall.add(post.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "StubServer");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static StubServer start() {
        try {
            StubServer stub = new StubServer(new File(System.getProperty("stubs.data", "stubs/data")));
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(URLDecoder.decode(exchange.getRequestURI().toString(), "UTF-8"));
        if (down) {
            exchange.close();
            return;
        }
        try {
            // The raw target, since a path like "//wall.get" would parse as an authority.
            String target = exchange.getRequestURI().toString();
            int mark = target.indexOf('?');
            String[] segments = (mark < 0 ? target : target.substring(0, mark)).split("/");
            String name = segments.length == 0 ? "" : segments[segments.length - 1];
            String folder = segments.length < 2 ? "" : segments[segments.length - 2];
            // Only offset, count, query and posts are read; access_token, v and owner_id are
            // ignored, so every owner gets the same wall, while VK needs a token and version and
            // answers for the owner asked.
            Map<String, String> query = query(mark < 0 ? null : target.substring(mark + 1));
            String key = name.endsWith(".json") ? name.substring(0, name.length() - 5) : name;
            if (failing.contains(name) || failing.contains(key)) {
                // A failing route answers HTTP 500 for VK methods too, whereas VK reports method
                // errors in an "error" object of a normal 200 response.
                send(exchange, 500, "application/json; charset=utf-8", "{\"error\":\"failing\"}".getBytes(StandardCharsets.UTF_8));
            } else if (name.equals("wall.get") || name.equals("wall.search")) {
                List<JsonObject> posts = new ArrayList<>(wall);
                if (name.equals("wall.search")) {
                    String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                    posts.removeIf(post -> !post.has("text")
                            || !post.get("text").getAsString().toLowerCase(Locale.ROOT).contains(text));
                }
                int offset = Math.min(posts.size(), Math.max(0, Integer.parseInt(query.getOrDefault("offset", "0"))));
                // Count defaults to 20 as in VK's wall.get but has no upper limit here, while VK
                // allows at most 100 per call.
                int count = Math.max(0, Integer.parseInt(query.getOrDefault("count", "20")));
                JsonArray items = new JsonArray();
                posts.subList(offset, Math.min(posts.size(), offset + count)).forEach(items::add);
                JsonObject response = new JsonObject();
                response.addProperty("count", posts.size());
                response.add("items", items);
                JsonObject body = new JsonObject();
                body.add("response", response);
                sendJson(exchange, body.toString());
            } else if (name.equals("wall.getById")) {
                JsonArray found = new JsonArray();
                for (String id : query.getOrDefault("posts", "").split(",")) {
                    for (JsonObject post : wall) {
                        if (id.trim().equals(post.get("owner_id").getAsString() + "_" + post.get("id").getAsString())) {
                            found.add(post);
                        }
                    }
                }
                JsonObject body = new JsonObject();
                body.add("response", found);
                sendJson(exchange, body.toString());
            } else if (name.endsWith(".json")) {
                // Only the last path segment is the key, so a nested path such as a/b.json reads
                // entry "b", whereas the Firebase database walks the path into child nodes.
                String value = db.get(key);
                sendJson(exchange, value == null ? "null" : value);
            } else if ((folder.equals("img") || folder.equals("video")) && !name.startsWith(".")
                    && new File(data, folder + "/" + name).isFile()) {
                send(exchange, 200, folder.equals("img") ? "image/png" : "video/mp4",
                        Files.readAllBytes(new File(data, folder + "/" + name).toPath()));
            } else {
                send(exchange, 404, "application/json; charset=utf-8", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8",
                json.replace("{server}", url()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
