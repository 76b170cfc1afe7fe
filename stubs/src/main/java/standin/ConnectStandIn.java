/*
 * Keeps each connector as an entry in one JSON object held in memory, with requests routed under a
 * lock on the class and the whole store file rewritten after each change, so a later start on the
 * same folder loads the connectors back.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the Kafka Connect worker REST API that 027 KafkaConnectController, 024 WorkFlowController, the
 * cluster verification (011-013) and the 025 monitor call: GET /connectors, POST /connectors, GET/DELETE
 * /connectors/{name}, PUT /connectors/{name}/config (201 when new), GET /connectors/{name}/config|status|tasks,
 * PUT /connectors/{name}/pause|resume (202), POST /connectors/{name}/restart, GET /connector-plugins (the plugins a
 * worker with connect-file ships). Connectors are recorded with their config, tasks (tasks.max) and state; they do
 * not move data. State is kept in {dir}/connectors.json (default ./data/standin/connect).
 */
public class ConnectStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static HttpServer server;
    private static File store;
    /** name -> {config:{...}, state:RUNNING|PAUSED} */
    private static ObjectNode connectors;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
    }

    public static void start(int port) throws Exception {
        start(port, new File(System.getProperty("standin.connect.dir", "./data/standin/connect")));
    }

    public static synchronized void start(int port, File dir) throws Exception {
        dir.mkdirs();
        store = new File(dir, "connectors.json");
        connectors = store.exists() ? (ObjectNode) JSON.readTree(store) : JSON.createObjectNode();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ConnectStandIn::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            java.net.URI uri = ex.getRequestURI();
            String raw = ((uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath())
                    .replaceAll("/+", "/");
            if (raw.length() > 1 && raw.endsWith("/")) {
                raw = raw.substring(0, raw.length() - 1);
            }
            String[] p = raw.substring(1).split("/");
            for (int i = 0; i < p.length; i++) {
                p[i] = URLDecoder.decode(p[i], "UTF-8");
            }
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonNode body = in.length > 0 ? JSON.readTree(in) : null;
            synchronized (ConnectStandIn.class) {
                route(ex, method, p, body);
            }
        } catch (Exception e) {
            error(ex, 500, String.valueOf(e.getMessage()));
        }
    }

    private static void route(HttpExchange ex, String method, String[] p, JsonNode body) throws IOException {
        if (p[0].isEmpty()) {
            // Fixed version and commit strings are returned here, whereas a real worker reports
            // its own build.
            ObjectNode info = JSON.createObjectNode();
            info.put("version", "2.2.2");
            info.put("commit", "standin");
            send(ex, "HEAD".equals(method) ? -1 : 200, info);
            return;
        }
        if ("connector-plugins".equals(p[0]) && p.length == 1) {
            ArrayNode plugins = JSON.createArrayNode();
            plugin(plugins, "org.apache.kafka.connect.file.FileStreamSinkConnector", "sink");
            plugin(plugins, "org.apache.kafka.connect.file.FileStreamSourceConnector", "source");
            send(ex, 200, plugins);
            return;
        }
        if (!"connectors".equals(p[0])) {
            error(ex, 404, "Not found");
            return;
        }
        if (p.length == 1) {
            if ("POST".equals(method)) {
                String name = body.path("name").asText();
                if (connectors.has(name)) {
                    error(ex, 409, "Connector " + name + " already exists");
                    return;
                }
                // Any config is stored as given, whereas a real worker answers 400 when
                // connector.class is missing or names no installed plugin.
                put(name, (ObjectNode) body.get("config"));
                send(ex, 201, info(name));
                return;
            }
            ArrayNode names = JSON.createArrayNode();
            connectors.fieldNames().forEachRemaining(names::add);
            send(ex, 200, names);
            return;
        }
        String name = p[1];
        String sub = p.length > 2 ? p[2] : "";
        if ("config".equals(sub) && "PUT".equals(method)) {
            boolean created = !connectors.has(name);
            put(name, (ObjectNode) body);
            send(ex, created ? 201 : 200, info(name));
            return;
        }
        if (!connectors.has(name)) {
            error(ex, 404, "Connector " + name + " not found");
            return;
        }
        ObjectNode c = (ObjectNode) connectors.get(name);
        switch (method + " " + sub) {
        case "GET ":
            send(ex, 200, info(name));
            return;
        case "DELETE ":
            connectors.remove(name);
            save();
            send(ex, 204, null);
            return;
        case "GET config":
            send(ex, 200, c.get("config"));
            return;
        case "GET tasks":
            send(ex, 200, info(name).get("tasks"));
            return;
        // Every task copies the connector's state here, whereas a real worker reports each task's
        // own state, FAILED with a trace included.
        case "GET status":
            send(ex, 200, status(name));
            return;
        case "PUT pause":
        case "PUT resume":
            c.put("state", "pause".equals(sub) ? "PAUSED" : "RUNNING");
            save();
            send(ex, 202, null);
            return;
        // Replies 204 without touching any state, whereas a real worker restarts the connector.
        case "POST restart":
            send(ex, 204, null);
            return;
        default:
            error(ex, 405, "HTTP " + method + " not allowed on " + String.join("/", p));
        }
    }

    private static void put(String name, ObjectNode config) throws IOException {
        config.put("name", name);
        ObjectNode c = connectors.has(name) ? (ObjectNode) connectors.get(name) : connectors.putObject(name);
        c.set("config", config);
        if (!c.has("state")) {
            c.put("state", "RUNNING");
        }
        save();
    }

    private static int tasks(String name) {
        return Math.max(1, connectors.get(name).get("config").path("tasks.max").asInt(1));
    }

    private static String type(String name) {
        return connectors.get(name).get("config").path("connector.class").asText().toLowerCase().contains("source")
                ? "source" : "sink";
    }

    private static ObjectNode info(String name) {
        ObjectNode info = JSON.createObjectNode();
        info.put("name", name);
        info.set("config", connectors.get(name).get("config"));
        ArrayNode tasks = info.putArray("tasks");
        for (int i = 0; i < tasks(name); i++) {
            ObjectNode t = tasks.addObject();
            t.put("connector", name);
            t.put("task", i);
        }
        info.put("type", type(name));
        return info;
    }

    private static ObjectNode status(String name) {
        String state = connectors.get(name).get("state").asText();
        String worker = "127.0.0.1:" + server.getAddress().getPort();
        ObjectNode status = JSON.createObjectNode();
        status.put("name", name);
        ObjectNode connector = status.putObject("connector");
        connector.put("state", state);
        connector.put("worker_id", worker);
        ArrayNode tasks = status.putArray("tasks");
        for (int i = 0; i < tasks(name); i++) {
            ObjectNode t = tasks.addObject();
            t.put("id", i);
            t.put("state", state);
            t.put("worker_id", worker);
        }
        status.put("type", type(name));
        return status;
    }

    private static void plugin(ArrayNode plugins, String cls, String type) {
        ObjectNode p = plugins.addObject();
        p.put("class", cls);
        p.put("type", type);
        p.put("version", "2.2.2");
    }

    private static void save() throws IOException {
        JSON.writerWithDefaultPrettyPrinter().writeValue(store, connectors);
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        ObjectNode err = JSON.createObjectNode();
        err.put("error_code", code);
        err.put("message", message);
        send(ex, code, err);
    }

    private static void send(HttpExchange ex, int code, JsonNode reply) throws IOException {
        if (reply == null || code == -1) {
            ex.sendResponseHeaders(code == -1 ? 200 : code, -1);
            ex.close();
            return;
        }
        byte[] out = JSON.writeValueAsBytes(reply);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
