package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's HTTP server (the one app.remote.api.ApiClient talks to), written from the
 * app's calls. Runs in-process on the JDK's com.sun.net.httpserver at 127.0.0.1 on a free port.
 * start() sets the system property "bible.server.host" (SETTING) to "127.0.0.1:PORT"; ApiClient.host
 * reads it, so start() must run before ApiClient is first used. It serves:
 * - POST /bible/ with {"action":"module@method","data":{...}} and GET /bible/?action=module@method&k=v...
 *   (a GET without action, and a POST with action "", go to the action ""), both needing the
 *   "Authorization: type token" header of a token issued below, else 401;
 * - POST /bible//auth/ (form field username): issues a token (one that is refused for a user in revoked);
 * - GET /bible/files/... (chapter audio, pictures), /bible/classes/functions/statisticscharts.php and
 *   /demos/multipart_demo.html (plain pages).
 * What the app posts is kept in memory (store); the data set is bibleserver/data.json on the class path.
 * Tests: call start() before anything loads ApiClient (it is idempotent); the store lives as long as
 * the JVM's sandbox, so a test should not expect it empty. Only activatePackage(uid) activates a sync package.
 *
 * Adding a module: write a class in this package implementing BibleServer.Module, whose register()
 * puts each "module@method" it answers into the map with its Action (see ConferenceModule), and add
 * one line "new YourModule()," to MODULES below. A module listed later replaces an action of the same
 * name. Actions run one at a time (synchronized on store); read and keep data through the store.
 */
public final class BibleServer {

    /** Answers one action: gets the request's data (JSON body "data", or the GET query), returns the reply. */
    public interface Action {
        JSONObject answer(JSONObject data) throws JSONException;
    }

    /** A group of actions. */
    public interface Module {
        void register(Map<String, Action> actions);
    }

    static final Module[] MODULES = {
            new BibleModule(),
            new AppModule(),
            new QuizModule(),
            new ConferenceModule(),
            new SyncModule(),
            new QuizPlaysModule(),
            new DictionaryModule(),
    };

    /** The setting the app reads its server address from (host:port). */
    public static final String SETTING = "bible.server.host";

    /** Everything kept in memory, plus the data set. */
    public static final Store store = new Store();

    /** One line per request: "METHOD action-or-path status", e.g. "POST feedback@saveComment 401". */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private static final Map<String, Action> actions = new HashMap<>();
    private static final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
    /** Revoked users (by user uid): the token call still answers them, but their tokens are refused with 401. */
    public static final Set<String> revoked = Collections.synchronizedSet(new HashSet<>());
    private static HttpServer server;

    private BibleServer() {
    }

    /**
     * Starts the server (once; later calls return the running address) and points the app at it.
     * It takes the port of an earlier run when that is free, so a restarted server keeps the address.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            HttpServer created = null;
            String earlier = System.getProperty(SETTING, "");
            if (earlier.startsWith("127.0.0.1:")) {
                try {
                    created = HttpServer.create(new InetSocketAddress("127.0.0.1",
                            Integer.parseInt(earlier.substring(10))), 0);
                } catch (IOException | NumberFormatException e) {
                    created = null;
                }
            }
            if (created == null) created = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            for (Module module : MODULES) module.register(actions);
            created.createContext("/", BibleServer::handle);
            created.start();
            server = created;
            System.setProperty(SETTING, address());
        }
        return address();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "127.0.0.1:PORT" of the running server. */
    public static String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The app's baseUrl on this server. */
    public static String baseUrl() {
        return "http://" + address() + "/bible/";
    }

    /** For tests only: activates the sync package for this user (the server never does it by itself). */
    public static void activatePackage(String userUid) {
        synchronized (store) {
            store.activate(userUid);
        }
    }

    public static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", true);
    }

    public static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", false).put("message", message);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String what = path;
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String rest = path.startsWith("/bible/") ? path.substring("/bible/".length()) : null;
            if (rest != null && rest.replace("/", "").equals("auth")) {
                what = "auth";
                String token = UUID.randomUUID().toString().replace("-", "");
                if (!revoked.contains(parseQuery(new String(read(exchange), StandardCharsets.UTF_8)).optString("username"))) {
                    tokens.add(token);
                }
                body = new JSONObject().put("status", true).put("authorization_key", token)
                        .put("authorization_type", "Bearer")
                        .put("authorization_expires_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else if (rest != null && (rest.isEmpty() || rest.startsWith("&"))) {
                JSONObject data;
                String action;
                if (method.equals("GET")) {
                    data = parseQuery((query == null ? "" : query) + rest);
                    action = data.has("action") ? (String) data.remove("action") : "";
                } else {
                    JSONObject request = new JSONObject(new String(read(exchange), StandardCharsets.UTF_8));
                    action = request.has("action") ? request.getString("action") : null;
                    data = request.optJSONObject("data") != null ? request.getJSONObject("data") : new JSONObject();
                }
                what = action == null ? "(no action)" : action;
                Action answer = action == null ? null : actions.get(action);
                JSONObject reply;
                if (!tokens.contains(token(exchange))) {
                    status = 401;
                    reply = fail("Unauthorized");
                } else if (answer == null) {
                    status = action == null ? 400 : 404;
                    reply = fail("Unknown action " + action);
                } else {
                    synchronized (store) {
                        reply = answer.answer(data);
                    }
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> params = new HashMap<>();
                JSONObject parsed = parseQuery(query == null ? "" : query);
                for (java.util.Iterator<String> keys = parsed.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, parsed.getString(key));
                }
                Object[] file;
                synchronized (store) {
                    file = rest != null && rest.startsWith("files/") ? store.file(rest.substring("files/".length()))
                            : rest != null && rest.startsWith("classes/functions/statisticscharts.php") ? Pages.chart(params)
                            : path.equals("/demos/multipart_demo.html") ? Pages.conference(params) : null;
                }
                if (file == null) {
                    status = 404;
                    type = "text/plain";
                    body = "Not found".getBytes(StandardCharsets.UTF_8);
                } else {
                    type = (String) file[0];
                    body = (byte[]) file[1];
                }
            }
        } catch (JSONException | RuntimeException e) {
            status = 500;
            type = "text/plain";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        log.add(method + " " + what + " " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String token(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null) return "";
        header = header.trim();
        return header.substring(header.lastIndexOf(' ') + 1);
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        return bytes.toByteArray();
    }

    /** "a=1&b=x%20y" (a leading "?" or "&" is fine) to {"a":"1","b":"x y"}; values stay strings. */
    static JSONObject parseQuery(String query) throws JSONException {
        JSONObject params = new JSONObject();
        for (String pair : query.split("[&?]")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"),
                    StandardCharsets.UTF_8));
        }
        return params;
    }
}
