/*
 * Answers KSQL REST calls over the JDK HTTP server. Supported statements are run against a
 * metastore JSON file, and query rows are streamed straight from Kafka topics through a fresh
 * consumer for each query.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.TopicDescription;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the KSQL server (REST API of KSQL 5.x) that 024 KafkaKSqlController (POST /ksql and the streaming
 * POST /query behind STOMP /app/query), 024 WorkFlowController and the 025 monitor (HEAD) call. POST /ksql runs
 * CREATE STREAM|TABLE name (col type, ...) WITH (KAFKA_TOPIC='t', VALUE_FORMAT='JSON'|'DELIMITED'), CREATE
 * STREAM|TABLE name [WITH (...)] AS SELECT ... FROM source ..., DROP STREAM|TABLE, DESCRIBE, SHOW|LIST
 * STREAMS|TABLES|TOPICS|QUERIES against a metastore kept in {dir}/metastore.json (default ./data/standin/ksql).
 * POST /query streams "SELECT *|cols FROM name [LIMIT n]" by reading the stream's Kafka topic from the brokers of
 * standin.ksql.bootstrap (default 127.0.0.1:9092), one {"row":{"columns":[...]}} line per record, until the LIMIT or
 * until the client disconnects. Persistent queries (CREATE ... AS SELECT) are recorded, not run.
 */
public class KsqlStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern CREATE = Pattern.compile(
            "CREATE\\s+(STREAM|TABLE)\\s+(\\w+)\\s*(\\((.*?)\\))?\\s*(WITH\\s*\\((.*?)\\))?\\s*(AS\\s+SELECT\\s+.*?\\s+FROM\\s+(\\w+).*)?",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SELECT = Pattern.compile(
            "SELECT\\s+(.*?)\\s+FROM\\s+(\\w+)(\\s+EMIT\\s+CHANGES)?(\\s+LIMIT\\s+(\\d+))?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private static HttpServer server;
    private static File store;
    private static String bootstrap;
    /** name -> {type, topic, format, columns:[{name,type}], query} ; "_queries" -> [{id, statement}] */
    private static ObjectNode meta;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
    }

    public static void start(int port) throws Exception {
        start(port, System.getProperty("standin.ksql.bootstrap", "127.0.0.1:9092"),
                new File(System.getProperty("standin.ksql.dir", "./data/standin/ksql")));
    }

    public static synchronized void start(int port, String bootstrapServers, File dir) throws Exception {
        dir.mkdirs();
        bootstrap = bootstrapServers;
        store = new File(dir, "metastore.json");
        meta = store.exists() ? (ObjectNode) JSON.readTree(store) : JSON.createObjectNode();
        if (!meta.has("_queries")) {
            meta.putArray("_queries");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", KsqlStandIn::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        try {
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return;
            }
            if (path.equals("/") || path.equals("/info")) {
                ObjectNode info = JSON.createObjectNode();
                // The version is fixed, and kafkaClusterId carries the bootstrap string rather
                // than the Kafka cluster id that a KSQL server reports.
                info.putObject("KsqlServerInfo").put("version", "5.2.2").put("kafkaClusterId", bootstrap);
                send(ex, 200, info);
                return;
            }
            JsonNode body = JSON.readTree(ex.getRequestBody().readAllBytes());
            String ksql = body.path("ksql").asText("").trim();
            if (path.equals("/ksql")) {
                ArrayNode out = JSON.createArrayNode();
                synchronized (KsqlStandIn.class) {
                    for (String statement : ksql.split(";")) {
                        if (!statement.trim().isEmpty()) {
                            out.add(execute(statement.trim()));
                        }
                    }
                }
                send(ex, 200, out);
            } else if (path.equals("/query")) {
                query(ex, ksql.replaceAll(";\\s*$", ""), body.path("streamsProperties"));
            } else {
                send(ex, 404, error(40400, "Not found: " + path, ""));
            }
        } catch (KsqlError e) {
            send(ex, 400, error(40001, e.getMessage(), e.statement));
        } catch (Exception e) {
            send(ex, 500, error(50000, String.valueOf(e.getMessage()), ""));
        }
    }

    private static ObjectNode execute(String statement) throws Exception {
        String upper = statement.toUpperCase().replaceAll("\\s+", " ");
        Matcher m = CREATE.matcher(statement);
        if (upper.startsWith("CREATE") && m.matches()) {
            String type = m.group(1).toUpperCase();
            String name = m.group(2).toUpperCase();
            if (meta.has(name)) {
                throw new KsqlError("Cannot add " + type.toLowerCase() + " '" + name + "': A " + type.toLowerCase()
                        + " with the same name already exists", statement);
            }
            Map<String, String> with = with(m.group(6));
            ObjectNode source = m.group(8) != null ? (ObjectNode) meta.get(m.group(8).toUpperCase()) : null;
            if (m.group(8) != null && source == null) {
                throw new KsqlError(m.group(8).toUpperCase() + " does not exist.", statement);
            }
            ObjectNode entry = JSON.createObjectNode();
            entry.put("type", type);
            entry.put("topic", with.getOrDefault("KAFKA_TOPIC", source != null ? name : null));
            entry.put("format", with.getOrDefault("VALUE_FORMAT", source != null ? source.get("format").asText() : "JSON"));
            ArrayNode columns = entry.putArray("columns");
            if (m.group(4) != null) {
                for (String col : m.group(4).split(",")) {
                    String[] nt = col.trim().split("\\s+", 2);
                    columns.addObject().put("name", nt[0].toUpperCase()).put("type", nt.length > 1 ? nt[1].toUpperCase() : "STRING");
                }
            } else if (source != null) {
                columns.addAll((ArrayNode) source.get("columns"));
            }
            if (entry.get("topic").isNull()) {
                throw new KsqlError("Corresponding Kafka topic (KAFKA_TOPIC) should be set in WITH clause.", statement);
            }
            String id = null;
            if (source != null) {
                id = "CS" + type.charAt(0) + "AS_" + name + "_" + ((ArrayNode) meta.get("_queries")).size();
                ((ArrayNode) meta.get("_queries")).addObject().put("id", id).put("queryString", statement)
                        .put("sinks", name);
                entry.put("query", id);
            }
            meta.set(name, entry);
            save();
            return status(statement, type.toLowerCase() + "/" + name + "/create",
                    source != null ? type.charAt(0) + type.substring(1).toLowerCase() + " created and running"
                            : type.charAt(0) + type.substring(1).toLowerCase() + " created");
        }
        if (upper.startsWith("DROP STREAM ") || upper.startsWith("DROP TABLE ")) {
            String[] w = upper.split(" ");
            String name = w[w.length - 1];
            // A drop removes the entry without checking for queries that read or write the source,
            // and the recorded query stays in _queries; KSQL refuses such a drop until the query
            // is terminated.
            if (meta.remove(name) == null && !upper.contains("IF EXISTS")) {
                throw new KsqlError("Source " + name + " does not exist.", statement);
            }
            save();
            return status(statement, w[1].toLowerCase() + "/" + name + "/drop", "Source " + name + " was dropped.");
        }
        if (upper.matches("(SHOW|LIST) (STREAMS|TABLES)")) {
            String kind = upper.endsWith("STREAMS") ? "STREAM" : "TABLE";
            ObjectNode out = entity(upper.endsWith("STREAMS") ? "streams" : "tables", statement);
            ArrayNode list = out.putArray(upper.endsWith("STREAMS") ? "streams" : "tables");
            for (Iterator<String> it = meta.fieldNames(); it.hasNext();) {
                String name = it.next();
                JsonNode e = meta.get(name);
                if (!name.startsWith("_") && kind.equals(e.get("type").asText())) {
                    list.addObject().put("type", kind).put("name", name).put("topic", e.get("topic").asText())
                            .put("format", e.get("format").asText());
                }
            }
            return out;
        }
        if (upper.matches("(SHOW|LIST) QUERIES")) {
            ObjectNode out = entity("queries", statement);
            out.set("queries", meta.get("_queries"));
            return out;
        }
        if (upper.matches("(SHOW|LIST) TOPICS")) {
            ObjectNode out = entity("kafka_topics", statement);
            ArrayNode topics = out.putArray("topics");
            try (AdminClient admin = AdminClient.create(clientProps())) {
                Map<String, TopicDescription> all = admin.describeTopics(admin.listTopics().names().get()).all().get();
                for (TopicDescription d : all.values()) {
                    ObjectNode t = topics.addObject().put("name", d.name()).put("registered", registered(d.name()));
                    ArrayNode replicas = t.putArray("replicaInfo");
                    d.partitions().forEach(p -> replicas.add(p.replicas().size()));
                }
            }
            return out;
        }
        if (upper.startsWith("DESCRIBE ")) {
            String name = upper.substring(9).replace("EXTENDED", "").trim();
            JsonNode e = meta.get(name);
            if (e == null || name.startsWith("_")) {
                throw new KsqlError("Could not find STREAM/TABLE '" + name + "' in the Metastore", statement);
            }
            ObjectNode out = entity("sourceDescription", statement);
            ObjectNode d = out.putObject("sourceDescription");
            d.put("name", name).put("type", e.get("type").asText()).put("topic", e.get("topic").asText())
                    .put("format", e.get("format").asText());
            ArrayNode fields = d.putArray("fields");
            // Only the declared columns are listed, while KSQL's DESCRIBE also shows the system
            // columns ROWTIME and ROWKEY.
            for (JsonNode c : columns(e)) {
                fields.addObject().put("name", c.get("name").asText()).putObject("schema").put("type",
                        c.get("type").asText());
            }
            return out;
        }
        // Statements that KSQL accepts, such as TERMINATE, INSERT INTO, SET, PRINT or EXPLAIN, end
        // in a 400 error here.
        throw new KsqlError("line 1:1: Statement not supported by the KSQL stand-in: " + statement, statement);
    }

    private static boolean registered(String topic) {
        for (JsonNode e : meta) {
            if (e.has("topic") && topic.equals(e.get("topic").asText())) {
                return true;
            }
        }
        return false;
    }

    private static void query(HttpExchange ex, String ksql, JsonNode props) throws Exception {
        Matcher m = SELECT.matcher(ksql);
        if (!m.matches()) {
            // The pattern admits only plain column names and a LIMIT, so a WHERE, GROUP BY, join
            // or expression, all of which KSQL evaluates, is rejected here.
            throw new KsqlError("Only SELECT ... FROM source [LIMIT n] queries are supported", ksql);
        }
        JsonNode source;
        synchronized (KsqlStandIn.class) {
            source = meta.get(m.group(2).toUpperCase());
        }
        if (source == null || m.group(2).startsWith("_")) {
            throw new KsqlError(m.group(2).toUpperCase() + " does not exist.", ksql);
        }
        List<String> all = new ArrayList<>(Collections.singletonList("ROWTIME"));
        all.add("ROWKEY");
        for (JsonNode c : columns(source)) {
            all.add(c.get("name").asText());
        }
        List<String> selected = m.group(1).trim().equals("*") ? all
                : java.util.Arrays.stream(m.group(1).split(",")).map(s -> s.trim().toUpperCase()).collect(Collectors.toList());
        for (String c : selected) {
            if (!all.contains(c)) {
                throw new KsqlError("Column " + c + " cannot be resolved.", ksql);
            }
        }
        long limit = m.group(5) != null ? Long.parseLong(m.group(5)) : Long.MAX_VALUE;
        String reset = props.path("ksql.streams.auto.offset.reset").asText(props.path("auto.offset.reset").asText("latest"));
        String topic = source.get("topic").asText();
        boolean delimited = "DELIMITED".equalsIgnoreCase(source.get("format").asText());

        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, 0);
        Properties cp = clientProps();
        cp.put("group.id", "ksql-standin-" + UUID.randomUUID());
        cp.put("key.deserializer", StringDeserializer.class.getName());
        cp.put("value.deserializer", StringDeserializer.class.getName());
        try (OutputStream out = ex.getResponseBody(); KafkaConsumer<String, String> consumer = new KafkaConsumer<>(cp)) {
            List<TopicPartition> partitions = new ArrayList<>();
            List<PartitionInfo> infos = consumer.partitionsFor(topic);
            if (infos != null) {
                infos.forEach(i -> partitions.add(new TopicPartition(topic, i.partition())));
            }
            consumer.assign(partitions);
            if ("earliest".equalsIgnoreCase(reset)) {
                consumer.seekToBeginning(partitions);
            } else {
                consumer.seekToEnd(partitions);
            }
            long sent = 0;
            while (sent < limit) {
                StringBuilder chunk = new StringBuilder();
                for (ConsumerRecord<String, String> r : consumer.poll(Duration.ofMillis(1000))) {
                    if (sent >= limit) {
                        break;
                    }
                    ObjectNode line = JSON.createObjectNode();
                    ArrayNode cols = line.putObject("row").putArray("columns");
                    // Delimited fields stay strings and JSON values pass through as they are,
                    // while KSQL converts each value to its declared column type.
                    JsonNode value = parse(r.value(), delimited, columns(source));
                    for (String c : selected) {
                        if ("ROWTIME".equals(c)) {
                            cols.add(r.timestamp());
                        } else if ("ROWKEY".equals(c)) {
                            cols.add(r.key());
                        } else {
                            cols.add(value.get(c));
                        }
                    }
                    line.putNull("errorMessage");
                    line.putNull("finalMessage");
                    chunk.append(JSON.writeValueAsString(line)).append('\n');
                    sent++;
                }
                // an empty line is KSQL's keep-alive; a failed write means the client has gone
                out.write((chunk.length() > 0 ? chunk.toString() : "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            ObjectNode last = JSON.createObjectNode();
            last.putNull("row");
            last.putNull("errorMessage");
            last.put("finalMessage", "Limit Reached");
            out.write((JSON.writeValueAsString(last) + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException gone) {
            // the client closed the stream
        }
    }

    private static JsonNode parse(String value, boolean delimited, JsonNode columns) {
        ObjectNode row = JSON.createObjectNode();
        if (value == null) {
            return row;
        }
        if (delimited) {
            // Fields are split on bare commas with no quote handling, unlike KSQL's DELIMITED
            // format, which reads CSV with quoted fields.
            String[] parts = value.split(",", -1);
            int i = 0;
            for (JsonNode c : columns) {
                row.put(c.get("name").asText(), i < parts.length ? parts[i] : null);
                i++;
            }
            return row;
        }
        try {
            JsonNode json = JSON.readTree(value);
            json.fields().forEachRemaining(e -> row.set(e.getKey().toUpperCase(), e.getValue()));
        } catch (IOException e) {
            // not JSON: every column stays null
        }
        return row;
    }

    private static JsonNode columns(JsonNode source) {
        return source.get("columns");
    }

    private static Map<String, String> with(String clause) {
        Map<String, String> with = new java.util.HashMap<>();
        if (clause != null) {
            for (String kv : clause.split(",")) {
                String[] p = kv.split("=", 2);
                if (p.length == 2) {
                    with.put(p[0].trim().toUpperCase(), p[1].trim().replaceAll("^'|'$", ""));
                }
            }
        }
        return with;
    }

    private static Properties clientProps() {
        Properties p = new Properties();
        p.put("bootstrap.servers", bootstrap);
        return p;
    }

    private static ObjectNode entity(String type, String statement) {
        ObjectNode e = JSON.createObjectNode();
        e.put("@type", type);
        e.put("statementText", statement);
        return e;
    }

    private static ObjectNode status(String statement, String commandId, String message) {
        ObjectNode e = entity("currentStatus", statement);
        e.put("commandId", commandId);
        e.putObject("commandStatus").put("status", "SUCCESS").put("message", message);
        return e;
    }

    private static ObjectNode error(int code, String message, String statement) {
        ObjectNode e = JSON.createObjectNode();
        e.put("@type", "statement_error");
        e.put("error_code", code);
        e.put("message", message);
        e.put("statementText", statement);
        return e;
    }

    private static void save() throws IOException {
        JSON.writerWithDefaultPrettyPrinter().writeValue(store, meta);
    }

    private static void send(HttpExchange ex, int code, JsonNode reply) throws IOException {
        byte[] out = JSON.writeValueAsBytes(reply);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static class KsqlError extends Exception {
        final String statement;

        KsqlError(String message, String statement) {
            super(message);
            this.statement = statement;
        }
    }
}
