/*
 * Stand-in for the app's web backend, whose PHP endpoints are not here: an HTTP server on 127.0.0.1:80, where
 * the app's host names lead (stubs/hosts). It keeps each user's credit in memory and serves the past matches:
 *   krc.php?uid=U     [{"kr": "<U's credit>"}], or [] for an unknown uid
 *   useru.php         a POST of the form fields uid and kr: stores U's credit
 *   gmaclar.php       the past matches, a JSON array of {kod, mac, oran, st, th}
 * Its data comes from a JSON file: {"kr": {"<uid>": "<credit>", ...}, "gmaclar": [...]}.
 */
package com.ixvanor.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    private static final Map<String, String> credits = new ConcurrentHashMap<>();
    private static volatile String matches = "[]";
    private static HttpServer server;

    /** Loads the data file and, the first time, starts serving. */
    public static synchronized void start(String dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONObject kr = data.getJSONObject("kr");
        credits.clear();
        for (Iterator<String> uids = kr.keys(); uids.hasNext(); ) {
            String uid = uids.next();
            credits.put(uid, kr.getString(uid));
        }
        matches = data.getJSONArray("gmaclar").toString();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", Backend::handle);
            server.start();
        }
    }

    /** Stops serving, as when the backend can't be reached; start serves again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The credit that the backend holds for the uid. */
    public static String credit(String uid) {
        return credits.get(uid);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(exchange.getRequestURI().getRawQuery());
        fields.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String uid = fields.get("uid");
        switch (exchange.getRequestURI().getPath()) {
            case "/krc.php":
                String kr = uid == null ? null : credits.get(uid);
                reply(exchange, 200, kr == null ? "[]"
                        : new JSONArray(Collections.singletonList(new JSONObject(Collections.singletonMap("kr", kr)))).toString());
                break;
            case "/useru.php":
                if (uid == null || fields.get("kr") == null) {
                    reply(exchange, 400, "uid and kr are needed");
                } else {
                    credits.put(uid, fields.get("kr"));
                    reply(exchange, 200, "ok");
                }
                break;
            case "/gmaclar.php":
                reply(exchange, 200, matches);
                break;
            default:
                reply(exchange, 404, "not found");
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] nameValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
