/*
 * Unlike Prometheus, only a bare metric name with label="value" matchers is read as a query; any
 * other PromQL, such as functions or operators, fails the selector pattern and gets a parse error.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.TopicDescription;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the Prometheus server that 024 PrometheusController asks (GET /api/v1/query_range). It samples the
 * Kafka cluster of standin.kafka.bootstrap (default 127.0.0.1:9092) every standin.prometheus.interval seconds
 * (default 5) into an in-memory time series store, and answers range queries over these series with the Prometheus
 * matrix format: kafka_brokers, kafka_topic_partitions{topic}, kafka_topic_partition_current_offset{topic,partition}
 * and kafka_topic_partition_oldest_offset{topic,partition}. A selector is a metric name with optional label="value"
 * matchers; each step takes the latest sample at or before it.
 */
public class PrometheusStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern SELECTOR = Pattern.compile("\\s*(\\w+)\\s*(\\{(.*)\\})?\\s*");
    private static final Pattern MATCHER = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

    private static HttpServer server;
    private static ScheduledExecutorService sampler;
    private static String bootstrap;
    /** series key (name + sorted labels) -> labels, samples (epoch seconds -> value) */
    private static final Map<String, Map<String, String>> labels = new ConcurrentHashMap<>();
    private static final Map<String, TreeMap<Double, Double>> samples = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 9090);
    }

    public static void start(int port) throws Exception {
        start(port, System.getProperty("standin.kafka.bootstrap", "127.0.0.1:9092"),
                Integer.getInteger("standin.prometheus.interval", 5));
    }

    public static synchronized void start(int port, String bootstrapServers, int intervalSeconds) throws Exception {
        bootstrap = bootstrapServers;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PrometheusStandIn::handle);
        server.start();
        sampler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "prometheus-standin-sampler");
            t.setDaemon(true);
            return t;
        });
        sampler.scheduleWithFixedDelay(PrometheusStandIn::sample, 0, intervalSeconds, TimeUnit.SECONDS);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            sampler.shutdownNow();
            server = null;
        }
    }

    /** Takes one sample of every series from the cluster. */
    static void sample() {
        double now = System.currentTimeMillis() / 1000.0;
        Properties p = new Properties();
        p.put("bootstrap.servers", bootstrap);
        p.put("request.timeout.ms", "5000");
        p.put("key.deserializer", ByteArrayDeserializer.class.getName());
        p.put("value.deserializer", ByteArrayDeserializer.class.getName());
        try (AdminClient admin = AdminClient.create(p); KafkaConsumer<byte[], byte[]> consumer = new KafkaConsumer<>(p)) {
            record("kafka_brokers", new HashMap<>(), now, admin.describeCluster().nodes().get(5, TimeUnit.SECONDS).size());
            Collection<TopicDescription> topics = admin.describeTopics(admin.listTopics().names().get(5, TimeUnit.SECONDS))
                    .all().get(5, TimeUnit.SECONDS).values();
            List<TopicPartition> partitions = new ArrayList<>();
            for (TopicDescription t : topics) {
                Map<String, String> l = new HashMap<>();
                l.put("topic", t.name());
                record("kafka_topic_partitions", l, now, t.partitions().size());
                t.partitions().forEach(i -> partitions.add(new TopicPartition(t.name(), i.partition())));
            }
            Map<TopicPartition, Long> end = consumer.endOffsets(partitions);
            Map<TopicPartition, Long> begin = consumer.beginningOffsets(partitions);
            for (TopicPartition tp : partitions) {
                Map<String, String> l = new HashMap<>();
                l.put("topic", tp.topic());
                l.put("partition", String.valueOf(tp.partition()));
                record("kafka_topic_partition_current_offset", l, now, end.get(tp));
                record("kafka_topic_partition_oldest_offset", l, now, begin.get(tp));
            }
        } catch (Exception e) {
            // the cluster is down: kafka_brokers records 0 and nothing else moves
            record("kafka_brokers", new HashMap<>(), now, 0);
        }
    }

    private static void record(String name, Map<String, String> l, double time, double value) {
        Map<String, String> all = new TreeMap<>(l);
        all.put("__name__", name);
        String key = all.toString();
        labels.putIfAbsent(key, all);
        samples.computeIfAbsent(key, k -> new TreeMap<>()).put(time, value);
    }

    private static void handle(HttpExchange ex) throws IOException {
        ObjectNode reply = JSON.createObjectNode();
        int code = 200;
        try {
            Map<String, String> q = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if ("POST".equals(ex.getRequestMethod())) {
                raw = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            }
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    String[] p = kv.split("=", 2);
                    q.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                }
            }
            String path = ex.getRequestURI().getPath();
            if (!path.equals("/api/v1/query_range") && !path.equals("/api/v1/query")) {
                // Prometheus answers an unknown API path with 404, but here it ends in the 400
                // bad_data reply below.
                throw new IllegalArgumentException("unknown path " + path);
            }
            boolean range = path.endsWith("_range");
            double end = range ? time(q.get("end")) : q.containsKey("time") ? time(q.get("time")) : System.currentTimeMillis() / 1000.0;
            double start = range ? time(q.get("start")) : end;
            double step = range ? duration(q.get("step")) : 1;
            if (step <= 0 || end < start) {
                throw new IllegalArgumentException("invalid parameter: end before start or step not positive");
            }
            Matcher m = SELECTOR.matcher(q.getOrDefault("query", ""));
            if (!m.matches()) {
                throw new IllegalArgumentException("parse error: unsupported query " + q.get("query"));
            }
            Map<String, String> wanted = new HashMap<>();
            if (m.group(3) != null) {
                // Only equality matchers are picked out: a !=, =~ or !~ matcher does not match
                // this pattern and is skipped, so it filters nothing, whereas Prometheus applies
                // it.
                Matcher lm = MATCHER.matcher(m.group(3));
                while (lm.find()) {
                    wanted.put(lm.group(1), lm.group(2));
                }
            }
            wanted.put("__name__", m.group(1));
            reply.put("status", "success");
            ObjectNode data = reply.putObject("data");
            data.put("resultType", range ? "matrix" : "vector");
            ArrayNode result = data.putArray("result");
            for (Map.Entry<String, Map<String, String>> series : labels.entrySet()) {
                if (!series.getValue().entrySet().containsAll(wanted.entrySet())) {
                    continue;
                }
                TreeMap<Double, Double> s = samples.get(series.getKey());
                ObjectNode item = JSON.createObjectNode();
                ObjectNode metric = item.putObject("metric");
                series.getValue().forEach(metric::put);
                ArrayNode values = JSON.createArrayNode();
                for (double t = start; t <= end; t += step) {
                    // floorEntry has no lookback limit, so a step takes the latest sample however
                    // old it is. Prometheus ignores samples older than its lookback delta, five
                    // minutes by default, so a series that stopped being sampled keeps showing
                    // here where Prometheus would drop it.
                    Map.Entry<Double, Double> at = s.floorEntry(t);
                    if (at != null) {
                        values.addArray().add(t).add(String.valueOf(at.getValue()));
                    }
                }
                if (values.size() > 0) {
                    if (range) {
                        item.set("values", values);
                    } else {
                        item.set("value", values.get(values.size() - 1));
                    }
                    result.add(item);
                }
            }
        } catch (Exception e) {
            code = 400;
            reply.removeAll();
            reply.put("status", "error");
            reply.put("errorType", "bad_data");
            reply.put("error", String.valueOf(e.getMessage()));
        }
        byte[] out = JSON.writeValueAsBytes(reply);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static double time(String v) {
        if (v == null) {
            throw new IllegalArgumentException("missing start/end");
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Instant.parse(v).toEpochMilli() / 1000.0;
        }
    }

    private static double duration(String v) {
        // Only one number with an optional s, m, h or d unit is accepted. Prometheus also takes
        // ms, w and y and compound durations such as 1m30s, which get a 400 here.
        Matcher m = Pattern.compile("(\\d+(\\.\\d+)?)([smhd]?)").matcher(v == null ? "" : v.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("invalid step " + v);
        }
        double n = Double.parseDouble(m.group(1));
        switch (m.group(3)) {
        case "m":
            return n * 60;
        case "h":
            return n * 3600;
        case "d":
            return n * 86400;
        default:
            return n;
        }
    }
}
