package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.avro.Schema;
import org.apache.avro.SchemaCompatibility;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the Confluent Schema Registry REST API that 033 SchemaController, the cluster verification (011-013),
 * the 025 monitor and the io.confluent Avro serde replacement call: subjects, versions (by number and "latest"),
 * registration (one global id per distinct schema text), schemas by id, global and per-subject compatibility config,
 * and compatibility checks done with Avro's SchemaCompatibility (BACKWARD, FORWARD, FULL and their _TRANSITIVE forms,
 * NONE). Basic auth is accepted whatever the user. State is kept in {dir}/registry.json (default
 * ./data/standin/schema-registry).
 */
public class SchemaRegistryStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String TYPE = "application/vnd.schemaregistry.v1+json";

    private static HttpServer server;
    private static File store;
    /** schemas: id -> text; subjects: name -> [ids by version]; config: subject ("" = global) -> level. */
    private static ObjectNode state;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
    }

    public static void start(int port) throws Exception {
        start(port, new File(System.getProperty("standin.schemaregistry.dir", "./data/standin/schema-registry")));
    }

    public static synchronized void start(int port, File dir) throws Exception {
        dir.mkdirs();
        store = new File(dir, "registry.json");
        if (store.exists()) {
            state = (ObjectNode) JSON.readTree(store);
        } else {
            state = JSON.createObjectNode();
            state.putObject("schemas");
            state.putObject("subjects");
            state.putObject("config").put("", "BACKWARD");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SchemaRegistryStandIn::handle);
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
            JsonNode body = null;
            byte[] in = ex.getRequestBody().readAllBytes();
            if (in.length > 0) {
                body = JSON.readTree(in);
            }
            synchronized (SchemaRegistryStandIn.class) {
                Object reply = route(method, p, body);
                send(ex, 200, reply);
            }
        } catch (RegistryError e) {
            ObjectNode err = JSON.createObjectNode();
            err.put("error_code", e.code);
            err.put("message", e.getMessage());
            send(ex, e.code / 100, err);
        } catch (Exception e) {
            ObjectNode err = JSON.createObjectNode();
            err.put("error_code", 50001);
            err.put("message", String.valueOf(e.getMessage()));
            send(ex, 500, err);
        }
    }

    private static Object route(String method, String[] p, JsonNode body) throws Exception {
        ObjectNode subjects = (ObjectNode) state.get("subjects");
        ObjectNode schemas = (ObjectNode) state.get("schemas");
        ObjectNode config = (ObjectNode) state.get("config");
        if (p[0].isEmpty() && "HEAD".equals(method) || p[0].isEmpty() && "GET".equals(method)) {
            return JSON.createObjectNode();
        }
        switch (p[0]) {
        case "subjects":
            if (p.length == 1) {
                ArrayNode names = JSON.createArrayNode();
                subjects.fieldNames().forEachRemaining(names::add);
                return names;
            }
            String subject = p[1];
            // Deleting a subject here removes it and its own compatibility level at once and for
            // good. The real registry soft-deletes by default and needs a second call with
            // permanent=true.
            if (p.length == 2 && "DELETE".equals(method)) {
                ArrayNode versions = versions(subject);
                subjects.remove(subject);
                config.remove(subject);
                save();
                return versions;
            }
            if (p.length == 2 && "POST".equals(method)) {
                return lookup(subject, text(body));
            }
            if (p.length == 3 && "GET".equals(method)) {
                return versions(subject);
            }
            if (p.length == 3 && "POST".equals(method)) {
                ObjectNode reply = JSON.createObjectNode();
                reply.put("id", register(subject, text(body)));
                return reply;
            }
            if (p.length == 4 && "GET".equals(method)) {
                return version(subject, p[3]);
            }
            if (p.length == 5 && "schema".equals(p[4])) {
                return JSON.readTree(version(subject, p[3]).get("schema").asText());
            }
            break;
        case "schemas":
            if (p.length == 3 && "ids".equals(p[1])) {
                JsonNode text = schemas.get(p[2]);
                if (text == null) {
                    throw new RegistryError(40403, "Schema " + p[2] + " not found");
                }
                ObjectNode reply = JSON.createObjectNode();
                reply.put("schema", text.asText());
                return reply;
            }
            break;
        case "config":
            String key = p.length > 1 ? p[1] : "";
            if ("PUT".equals(method)) {
                String level = body.has("compatibility") ? body.get("compatibility").asText()
                        : body.get("compatibilityLevel").asText();
                level(level);
                config.put(key, level.toUpperCase());
                save();
                ObjectNode reply = JSON.createObjectNode();
                reply.put("compatibility", level.toUpperCase());
                return reply;
            }
            // A subject with no level of its own gets the global level here. The real registry
            // answers error 40408 for it unless defaultToGlobal=true is passed.
            ObjectNode current = JSON.createObjectNode();
            current.put("compatibilityLevel", levelOf(key));
            return current;
        case "compatibility":
            if (p.length == 5 && "subjects".equals(p[1]) && "versions".equals(p[3])) {
                Schema candidate = new Schema.Parser().parse(text(body));
                String level = levelOf(p[2]);
                List<Schema> against = new ArrayList<>();
                if (level.endsWith("_TRANSITIVE")) {
                    for (JsonNode id : subjects.path(p[2])) {
                        against.add(new Schema.Parser().parse(schemas.get(id.asText()).asText()));
                    }
                } else {
                    against.add(new Schema.Parser().parse(version(p[2], p[4]).get("schema").asText()));
                }
                ObjectNode reply = JSON.createObjectNode();
                reply.put("is_compatible", compatible(level.replace("_TRANSITIVE", ""), candidate, against));
                return reply;
            }
            break;
        default:
        }
        // Paths not routed above, such as mode, contexts or the other lookups by id, all answer
        // 40400 here.
        throw new RegistryError(40400, "Not found: " + String.join("/", p));
    }

    /**
     * Only the schema field is read, and a schemaType or references field is ignored, so every
     * schema is parsed as Avro. The real registry also takes JSON Schema and Protobuf.
     */
    private static String text(JsonNode body) throws RegistryError {
        if (body == null || !body.has("schema")) {
            throw new RegistryError(42201, "Input schema is an invalid Avro schema");
        }
        JsonNode s = body.get("schema");
        return s.isTextual() ? s.asText() : s.toString();
    }

    private static int register(String subject, String text) throws Exception {
        Schema schema = new Schema.Parser().parse(text);
        String canonical = schema.toString();
        ObjectNode subjects = (ObjectNode) state.get("subjects");
        ObjectNode schemas = (ObjectNode) state.get("schemas");
        int id = 0;
        for (Map.Entry<String, JsonNode> e : iterable(schemas)) {
            if (e.getValue().asText().equals(canonical)) {
                id = Integer.parseInt(e.getKey());
            }
        }
        ArrayNode versions = subjects.has(subject) ? (ArrayNode) subjects.get(subject) : subjects.putArray(subject);
        for (JsonNode v : versions) {
            if (v.asInt() == id) {
                return id;
            }
        }
        if (versions.size() > 0) {
            String level = levelOf(subject);
            List<Schema> against = new ArrayList<>();
            if (level.endsWith("_TRANSITIVE")) {
                for (JsonNode v : versions) {
                    against.add(new Schema.Parser().parse(schemas.get(v.asText()).asText()));
                }
            } else {
                against.add(new Schema.Parser().parse(schemas.get(versions.get(versions.size() - 1).asText()).asText()));
            }
            if (!compatible(level.replace("_TRANSITIVE", ""), schema, against)) {
                throw new RegistryError(40901, "Schema being registered is incompatible with an earlier schema");
            }
        }
        if (id == 0) {
            id = schemas.size() + 1;
            schemas.put(String.valueOf(id), canonical);
        }
        versions.add(id);
        save();
        return id;
    }

    private static ObjectNode lookup(String subject, String text) throws Exception {
        String canonical = new Schema.Parser().parse(text).toString();
        ArrayNode versions = versions(subject);
        ObjectNode schemas = (ObjectNode) state.get("schemas");
        for (int i = 0; i < versions.size(); i++) {
            String id = state.get("subjects").get(subject).get(i).asText();
            if (schemas.get(id).asText().equals(canonical)) {
                return version(subject, String.valueOf(i + 1));
            }
        }
        throw new RegistryError(40403, "Schema not found");
    }

    private static ArrayNode versions(String subject) throws RegistryError {
        JsonNode ids = state.get("subjects").get(subject);
        if (ids == null) {
            throw new RegistryError(40401, "Subject '" + subject + "' not found.");
        }
        ArrayNode versions = JSON.createArrayNode();
        for (int i = 1; i <= ids.size(); i++) {
            versions.add(i);
        }
        return versions;
    }

    private static ObjectNode version(String subject, String v) throws RegistryError {
        ArrayNode all = versions(subject);
        JsonNode ids = state.get("subjects").get(subject);
        int n = "latest".equals(v) || "-1".equals(v) ? all.size() : Integer.parseInt(v);
        if (n < 1 || n > ids.size()) {
            throw new RegistryError(40402, "Version " + v + " not found.");
        }
        int id = ids.get(n - 1).asInt();
        ObjectNode reply = JSON.createObjectNode();
        reply.put("subject", subject);
        reply.put("version", n);
        reply.put("id", id);
        reply.put("schema", state.get("schemas").get(String.valueOf(id)).asText());
        return reply;
    }

    private static String levelOf(String subject) {
        JsonNode level = state.get("config").get(subject);
        return level != null ? level.asText() : state.get("config").get("").asText();
    }

    private static void level(String level) throws RegistryError {
        if (!level.toUpperCase().matches("NONE|(BACKWARD|FORWARD|FULL)(_TRANSITIVE)?")) {
            throw new RegistryError(42203, "Invalid compatibility level");
        }
    }

    private static boolean compatible(String level, Schema candidate, List<Schema> against) {
        for (Schema old : against) {
            boolean backward = SchemaCompatibility.checkReaderWriterCompatibility(candidate, old).getType()
                    == SchemaCompatibility.SchemaCompatibilityType.COMPATIBLE;
            boolean forward = SchemaCompatibility.checkReaderWriterCompatibility(old, candidate).getType()
                    == SchemaCompatibility.SchemaCompatibilityType.COMPATIBLE;
            boolean ok = "NONE".equals(level) || "BACKWARD".equals(level) && backward
                    || "FORWARD".equals(level) && forward || "FULL".equals(level) && backward && forward;
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static Iterable<Map.Entry<String, JsonNode>> iterable(ObjectNode node) {
        Map<String, JsonNode> m = new LinkedHashMap<>();
        node.fields().forEachRemaining(e -> m.put(e.getKey(), e.getValue()));
        return m.entrySet();
    }

    private static void save() throws IOException {
        JSON.writerWithDefaultPrettyPrinter().writeValue(store, state);
    }

    private static void send(HttpExchange ex, int code, Object reply) throws IOException {
        byte[] out = JSON.writeValueAsBytes(reply);
        ex.getResponseHeaders().set("Content-Type", TYPE);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static class RegistryError extends Exception {
        final int code;

        RegistryError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
