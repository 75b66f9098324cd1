/*
 * Answers from a file and memory only. /cop looks up projectId, then channelId, in stubs/cop.json
 * relative to the working directory, with a missing parameter looked up as "null", and gives 404
 * {} when nothing matches. /report and /feedback add each POSTed body to their own list under that
 * list's lock, and any other method returns the whole list as a JSON array.
 */
package cn.norrovia.stub;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's backend server (not available here), on 127.0.0.1:
 * GET /cop?projectId=&channelId=&version= answers the cop config of that project and channel from
 * stubs/cop.json ({"projectId": {"channelId": {...}}}, read on each request), 404 when it has none;
 * POST /report and POST /feedback keep each JSON body in memory; GET /report and GET /feedback
 * give them back as a JSON array (getReports()/getFeedbacks() in Java).
 */
public class BackendStub {

    private static final String COP_FILE = "stubs/cop.json";

    private final HttpServer server;
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cop", this::serveCop);
        server.createContext("/report", exchange -> keep(exchange, reports));
        server.createContext("/feedback", exchange -> keep(exchange, feedbacks));
    }

    /** Starts a stub on the port; port 0 takes a free one (see getPort()). */
    public static BackendStub start(int port) throws IOException {
        BackendStub stub = new BackendStub(port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<JsonObject> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public List<JsonObject> getFeedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    private void serveCop(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JsonValue project;
        try (Reader reader = Files.newBufferedReader(Paths.get(COP_FILE), StandardCharsets.UTF_8)) {
            project = JsonObject.readFrom(reader).get(String.valueOf(query.get("projectId")));
        }
        JsonValue cop = project == null ? null : project.asObject().get(String.valueOf(query.get("channelId")));
        if (cop == null) {
            answer(exchange, 404, "{}");
        } else {
            answer(exchange, 200, cop.toString());
        }
    }

    private void keep(HttpExchange exchange, List<JsonObject> list) throws IOException {
        synchronized (list) {
            if ("POST".equals(exchange.getRequestMethod())) {
                list.add(JsonObject.readFrom(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)));
                answer(exchange, 200, "{\"code\":1}");
            } else {
                JsonArray array = new JsonArray();
                for (JsonObject body : list) {
                    array.add(body);
                }
                answer(exchange, 200, array.toString());
            }
        }
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Argument: [port (18086)]; run from the project root. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18086;
        start(port);
        System.out.println("BackendStub listening on 127.0.0.1:" + port);
    }
}
