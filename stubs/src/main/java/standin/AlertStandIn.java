/*
 * Each request goes through handle, which collapses the path, splits the query on "&" and "=",
 * parses any JSON body and calls route while holding the class lock, so route, event and the
 * shared state tree serve one request at a time; route answers a node, the NO_CONTENT marker for a
 * 204 or null for a 404, and an exception thrown there becomes a 500 carrying its message. Every
 * create, update or delete appends a history event and rewrites the whole store file.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.TopicDescription;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.Node;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the Kafka alerting service that 024 AlertController calls (its base URL is Config.alerUrl): trigger
 * and action CRUD under /alerts/triggers and /alerts/actions (each object gets a "guid"), /alerts/history?limit (the
 * newest events first: every trigger/action change), /health/status, and request metrics read from the Kafka cluster
 * of standin.kafka.bootstrap (default 127.0.0.1:9092): /metrics/{cluster}/topic/{topic}/requests?interval=s (messages
 * produced to the topic within the last interval seconds, from the offsets this service has seen) and
 * /metrics/{cluster}/broker/{id}/requests?interval=s (whether the broker is online and the partitions it leads).
 * Double slashes in paths are ignored. Triggers, actions and history are kept in {dir}/alerts.json (default
 * ./data/standin/alert).
 */
public class AlertStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final JsonNode NO_CONTENT = JSON.createObjectNode();
    private static HttpServer server;
    private static File store;
    private static ObjectNode state;
    private static String bootstrap;
    /** topic -> (epoch ms -> end offset sum) */
    private static final Map<String, TreeMap<Long, Long>> offsets = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    }

    public static void start(int port) throws Exception {
        start(port, System.getProperty("standin.kafka.bootstrap", "127.0.0.1:9092"),
                new File(System.getProperty("standin.alert.dir", "./data/standin/alert")));
    }

    public static synchronized void start(int port, String bootstrapServers, File dir) throws Exception {
        bootstrap = bootstrapServers;
        dir.mkdirs();
        store = new File(dir, "alerts.json");
        if (store.exists()) {
            state = (ObjectNode) JSON.readTree(store);
        } else {
            state = JSON.createObjectNode();
            state.putObject("triggers");
            state.putObject("actions");
            state.putArray("history");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AlertStandIn::handle);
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
            // "//alerts/x" arrives as authority "alerts" and path "/x"
            java.net.URI uri = ex.getRequestURI();
            // The trailing-slash rule "(.)/$" needs a character before the slash, so a bare "/" is
            // kept and splits into one empty segment, which no route matches.
            String path = ((uri.getAuthority() != null ? "/" + uri.getAuthority() : "") + uri.getPath())
                    .replaceAll("/+", "/").replaceAll("(.)/$", "$1");
            String[] p = path.substring(1).split("/");
            Map<String, String> query = new TreeMap<>();
            if (ex.getRequestURI().getQuery() != null) {
                for (String kv : ex.getRequestURI().getQuery().split("&")) {
                    String[] q = kv.split("=", 2);
                    query.put(q[0], q.length > 1 ? q[1] : "");
                }
            }
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonNode body = in.length > 0 ? JSON.readTree(in) : null;
            JsonNode reply;
            synchronized (AlertStandIn.class) {
                reply = route(method, p, query, body);
            }
            if (reply == NO_CONTENT) {
                ex.sendResponseHeaders(204, -1);
                ex.close();
            } else if (reply == null) {
                send(ex, 404, error("Not found: " + path));
            } else {
                send(ex, 200, reply);
            }
        } catch (Exception e) {
            send(ex, 500, error(String.valueOf(e.getMessage())));
        }
    }

    private static JsonNode route(String method, String[] p, Map<String, String> query, JsonNode body) throws Exception {
        if (p.length >= 2 && "alerts".equals(p[0]) && ("triggers".equals(p[1]) || "actions".equals(p[1]))) {
            ObjectNode items = (ObjectNode) state.get(p[1]);
            String kind = p[1].substring(0, p[1].length() - 1);
            if (p.length == 2 && "GET".equals(method)) {
                ArrayNode all = JSON.createArrayNode();
                items.elements().forEachRemaining(all::add);
                return all;
            }
            if (p.length == 2 && "POST".equals(method)) {
                ObjectNode item = body != null && body.isObject() ? (ObjectNode) body.deepCopy() : JSON.createObjectNode();
                String guid = UUID.randomUUID().toString();
                item.put("guid", guid);
                items.set(guid, item);
                event(kind + " created", guid);
                return item;
            }
            if (p.length == 3) {
                JsonNode item = items.get(p[2]);
                if (item == null) {
                    return null;
                }
                if ("GET".equals(method)) {
                    return item;
                }
                if ("PUT".equals(method)) {
                    ObjectNode updated = body != null && body.isObject() ? (ObjectNode) body.deepCopy() : JSON.createObjectNode();
                    updated.put("guid", p[2]);
                    items.set(p[2], updated);
                    event(kind + " updated", p[2]);
                    return updated;
                }
                if ("DELETE".equals(method)) {
                    items.remove(p[2]);
                    event(kind + " deleted", p[2]);
                    return NO_CONTENT;
                }
            }
        }
        if (p.length == 2 && "alerts".equals(p[0]) && "history".equals(p[1])) {
            int limit = Integer.parseInt(query.getOrDefault("limit", "100"));
            ArrayNode history = (ArrayNode) state.get("history");
            ArrayNode out = JSON.createArrayNode();
            for (int i = history.size() - 1; i >= 0 && out.size() < limit; i--) {
                out.add(history.get(i));
            }
            return out;
        }
        if (p.length == 2 && "health".equals(p[0]) && "status".equals(p[1])) {
            ObjectNode health = JSON.createObjectNode();
            boolean kafka;
            try (AdminClient admin = AdminClient.create(props())) {
                kafka = !admin.describeCluster().nodes().get(5, TimeUnit.SECONDS).isEmpty();
            } catch (Exception e) {
                kafka = false;
            }
            health.put("status", kafka ? "UP" : "DOWN");
            health.put("kafka", kafka ? "UP" : "DOWN");
            health.put("triggers", state.get("triggers").size());
            health.put("actions", state.get("actions").size());
            return health;
        }
        if (p.length == 5 && "metrics".equals(p[0]) && "requests".equals(p[4])) {
            int interval = Integer.parseInt(query.getOrDefault("interval", "60"));
            ObjectNode out = JSON.createObjectNode();
            out.put("clusterId", p[1]);
            out.put("interval", interval);
            if ("topic".equals(p[2])) {
                out.put("topic", p[3]);
                long now = System.currentTimeMillis();
                long total = topicEndOffset(p[3]);
                TreeMap<Long, Long> seen = offsets.computeIfAbsent(p[3], t -> new TreeMap<>());
                seen.put(now, total);
                // Example: with interval 60 and samples taken at t-90 s, t-30 s and now,
                // floorEntry picks the t-90 s sum, so requests counts the messages added since
                // then; on a topic's first call the only sample is now, so requests is 0.
                Map.Entry<Long, Long> before = seen.floorEntry(now - interval * 1000L);
                if (before == null) {
                    before = seen.firstEntry();
                }
                out.put("messages", total);
                out.put("requests", total - before.getValue());
                return out;
            }
            if ("broker".equals(p[2])) {
                int id = Integer.parseInt(p[3]);
                out.put("brokerId", id);
                try (AdminClient admin = AdminClient.create(props())) {
                    boolean online = false;
                    for (Node n : admin.describeCluster().nodes().get(5, TimeUnit.SECONDS)) {
                        online |= n.id() == id;
                    }
                    int leader = 0;
                    for (TopicDescription t : admin.describeTopics(admin.listTopics().names().get()).all().get().values()) {
                        leader += t.partitions().stream().filter(i -> i.leader() != null && i.leader().id() == id).count();
                    }
                    out.put("online", online);
                    out.put("leaderPartitions", leader);
                }
                return out;
            }
        }
        return null;
    }

    private static long topicEndOffset(String topic) {
        Properties p = props();
        p.put("key.deserializer", ByteArrayDeserializer.class.getName());
        p.put("value.deserializer", ByteArrayDeserializer.class.getName());
        try (KafkaConsumer<byte[], byte[]> c = new KafkaConsumer<>(p)) {
            List<TopicPartition> tps = new ArrayList<>();
            c.partitionsFor(topic).forEach(i -> tps.add(new TopicPartition(topic, i.partition())));
            return c.endOffsets(tps).values().stream().mapToLong(Long::longValue).sum();
        }
    }

    private static Properties props() {
        Properties p = new Properties();
        p.put("bootstrap.servers", bootstrap);
        p.put("request.timeout.ms", "5000");
        p.put("default.api.timeout.ms", "5000");
        return p;
    }

    private static void event(String what, String guid) throws IOException {
        ObjectNode e = ((ArrayNode) state.get("history")).addObject();
        e.put("time", System.currentTimeMillis());
        e.put("event", what);
        e.put("guid", guid);
        JSON.writerWithDefaultPrettyPrinter().writeValue(store, state);
    }

    private static ObjectNode error(String message) {
        ObjectNode e = JSON.createObjectNode();
        e.put("error", message);
        return e;
    }

    private static void send(HttpExchange ex, int code, JsonNode reply) throws IOException {
        byte[] out = JSON.writeValueAsBytes(reply);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
