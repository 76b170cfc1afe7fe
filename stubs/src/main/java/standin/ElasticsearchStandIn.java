/*
 * Keeps each index as a map from document id to source held in memory, dispatches requests in
 * handle by the number of path segments and the method, and rewrites an index's file after a
 * write; searches score documents with score, and a scroll keeps its unread hits in a list that
 * page trims.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for an Elasticsearch 7 node (REST API on 127.0.0.1) for the calls the platform makes
 * through RestHighLevelClient 7.10 and its low-level client: index, get, update (partial doc),
 * delete, search (match_all, match, multi_match, term(s), wildcard, bool; from/size) with scroll,
 * scroll continuation and clear-scroll, get index "*" / index list, and _sql (a SELECT on one index,
 * plain, double- or back-quoted, run by H2 in MySQL mode on the index's documents: comparisons, AND/OR,
 * GROUP BY with aggregates, ORDER BY, LIMIT). Documents are kept in memory and written, one JSON file
 * per index, under the data folder (-Dstandin.elasticsearch.dir, default ./data/standin/elasticsearch).
 */
public class ElasticsearchStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, Map<String, ObjectNode>> INDICES = new ConcurrentHashMap<>();
    private static final Map<String, List<ObjectNode>> SCROLLS = new ConcurrentHashMap<>();
    private static File dir;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 9200);
    }

    public static void start(int port) throws Exception {
        dir = new File(System.getProperty("standin.elasticsearch.dir", "./data/standin/elasticsearch"));
        dir.mkdirs();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                Map<String, ObjectNode> docs = new ConcurrentHashMap<>();
                JsonNode all = JSON.readTree(f);
                all.fields().forEachRemaining(e -> docs.put(e.getKey(), (ObjectNode) e.getValue()));
                INDICES.put(f.getName().substring(0, f.getName().length() - 5), docs);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ElasticsearchStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            List<String> parts = new ArrayList<>();
            for (String p : path.split("/")) {
                if (!p.isEmpty()) {
                    parts.add(URLDecoder.decode(p, "UTF-8"));
                }
            }
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            JsonNode body = raw.length == 0 ? JSON.createObjectNode() : JSON.readTree(raw);
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            int n = parts.size();

            if (n == 0) {
                ObjectNode info = JSON.createObjectNode();
                info.put("name", "standin").put("cluster_name", "standin");
                info.putObject("version").put("number", "7.10.2");
                info.put("tagline", "You Know, for Search");
                send(ex, 200, info);
            } else if (n == 1 && parts.get(0).equals("_sql")) {
                send(ex, 200, sql(body.path("query").asText()));
            } else if (parts.get(0).equals("_search") && n == 2 && parts.get(1).equals("scroll")) {
                if (method.equals("DELETE")) {
                    int freed = 0;
                    for (JsonNode id : body.path("scroll_id").isArray() ? body.path("scroll_id") : JSON.createArrayNode().add(body.path("scroll_id"))) {
                        freed += SCROLLS.remove(id.asText()) != null ? 1 : 0;
                    }
                    send(ex, 200, JSON.createObjectNode().put("succeeded", true).put("num_freed", freed));
                } else {
                    String id = body.has("scroll_id") ? body.path("scroll_id").asText() : params.get("scroll_id");
                    List<ObjectNode> rest = SCROLLS.get(id);
                    if (rest == null) {
                        send(ex, 404, error(404, "search_context_missing_exception", "No search context found for id [" + id + "]"));
                    } else {
                        // Later scroll pages always hold up to 10 hits and report the hits still
                        // left as the total, whereas Elasticsearch keeps the size of the first
                        // request and the full total.
                        send(ex, 200, page(rest, rest.size(), 0, 10, id));
                    }
                }
            } else if (n == 1 && method.equals("GET") || n == 1 && method.equals("HEAD")) {
                ObjectNode out = JSON.createObjectNode();
                for (String name : INDICES.keySet()) {
                    if (name.matches(parts.get(0).replace(".", "\\.").replace("*", ".*"))) {
                        ObjectNode idx = out.putObject(name);
                        idx.putObject("aliases");
                        idx.putObject("mappings");
                        idx.putObject("settings").putObject("index").put("number_of_shards", "1")
                            .put("number_of_replicas", "0").put("provided_name", name);
                    }
                }
                if (out.size() == 0 && !parts.get(0).contains("*")) {
                    send(ex, 404, error(404, "index_not_found_exception", "no such index [" + parts.get(0) + "]"));
                } else {
                    send(ex, 200, out);
                }
            } else if (n == 1 && method.equals("PUT")) {
                // An existing index is acknowledged with 200 here, whereas Elasticsearch answers
                // 400 resource_already_exists_exception.
                INDICES.putIfAbsent(parts.get(0), new ConcurrentHashMap<>());
                save(parts.get(0));
                send(ex, 200, JSON.createObjectNode().put("acknowledged", true).put("shards_acknowledged", true).put("index", parts.get(0)));
            } else if (n == 1 && method.equals("DELETE")) {
                // Deleting an unknown index also gives 200 here, where Elasticsearch answers 404
                // index_not_found_exception.
                INDICES.remove(parts.get(0));
                new File(dir, parts.get(0) + ".json").delete();
                send(ex, 200, JSON.createObjectNode().put("acknowledged", true));
            } else if (n == 2 && parts.get(1).equals("_search")) {
                search(ex, parts.get(0), body, params);
            } else if (n == 2 && parts.get(1).equals("_cat") || parts.get(0).equals("_cat")) {
                ArrayNode out = JSON.createArrayNode();
                // Always answers JSON, while Elasticsearch's _cat endpoints give a text table
                // unless JSON is asked for.
                INDICES.forEach((k, v) -> out.addObject().put("index", k).put("docs.count", String.valueOf(v.size())));
                send(ex, 200, out);
            } else if (n >= 2) {
                String index = parts.get(0);
                boolean update = parts.get(1).equals("_update") || n == 4 && parts.get(3).equals("_update");
                String id = n >= 3 ? parts.get(2) : null;
                if (parts.get(1).equals("_doc") || parts.get(1).equals("_update") || parts.get(1).equals("_create") || n >= 3) {
                    document(ex, method, index, id, update, body);
                } else {
                    send(ex, 400, error(400, "illegal_argument_exception", "unsupported call " + method + " " + path));
                }
            } else {
                send(ex, 400, error(400, "illegal_argument_exception", "unsupported call " + method + " " + path));
            }
        } catch (Exception e) {
            send(ex, 500, error(500, "exception", String.valueOf(e)));
        }
    }

    private static void document(HttpExchange ex, String method, String index, String id, boolean update, JsonNode body) throws IOException {
        Map<String, ObjectNode> docs = INDICES.get(index);
        if (update) {
            ObjectNode doc = docs == null ? null : docs.get(id);
            if (doc == null) {
                if (body.has("upsert") || body.path("doc_as_upsert").asBoolean()) {
                    docs = INDICES.computeIfAbsent(index, k -> new ConcurrentHashMap<>());
                    docs.put(id, (ObjectNode) (body.has("upsert") ? body.get("upsert") : body.get("doc")));
                    save(index);
                    send(ex, 201, written(index, id, "created", 1));
                } else {
                    send(ex, 404, error(404, "document_missing_exception", "[_doc][" + id + "]: document missing"));
                }
                return;
            }
            ObjectNode merged = doc.deepCopy();
            merge(merged, body.path("doc"));
            // Every update reports version 2 and seq_no 0, whereas Elasticsearch raises the
            // version and sequence number on each write.
            int version = 2;
            docs.put(id, merged);
            save(index);
            send(ex, 200, written(index, id, "updated", version));
        } else if (method.equals("GET") || method.equals("HEAD")) {
            ObjectNode doc = docs == null ? null : docs.get(id);
            ObjectNode out = JSON.createObjectNode().put("_index", index).put("_type", "_doc").put("_id", id);
            if (doc == null) {
                if (docs == null) {
                    send(ex, 404, error(404, "index_not_found_exception", "no such index [" + index + "]"));
                    return;
                }
                out.put("found", false);
                send(ex, 404, out);
            } else {
                // Version, sequence number and primary term are fixed here instead of following
                // writes.
                out.put("_version", 1).put("_seq_no", 0).put("_primary_term", 1).put("found", true);
                out.set("_source", doc);
                send(ex, 200, out);
            }
        } else if (method.equals("DELETE")) {
            ObjectNode removed = docs == null ? null : docs.remove(id);
            if (removed != null) {
                save(index);
            }
            send(ex, removed != null ? 200 : 404, written(index, id, removed != null ? "deleted" : "not_found", 1));
        } else {
            docs = INDICES.computeIfAbsent(index, k -> new ConcurrentHashMap<>());
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            }
            // Writes through _create overwrite an existing id here, where Elasticsearch answers
            // 409 version_conflict_engine_exception.
            boolean existed = docs.containsKey(id);
            docs.put(id, (ObjectNode) body);
            save(index);
            send(ex, existed ? 200 : 201, written(index, id, existed ? "updated" : "created", 1));
        }
    }

    private static void search(HttpExchange ex, String indexPattern, JsonNode body, Map<String, String> params) throws IOException {
        List<ObjectNode> hits = new ArrayList<>();
        JsonNode query = body.has("query") ? body.get("query") : JSON.createObjectNode().set("match_all", JSON.createObjectNode());
        for (Map.Entry<String, Map<String, ObjectNode>> idx : INDICES.entrySet()) {
            if (!idx.getKey().matches(indexPattern.replace(".", "\\.").replace("*", ".*").replace(",", "|"))) {
                continue;
            }
            for (Map.Entry<String, ObjectNode> doc : idx.getValue().entrySet()) {
                double score = score(query, doc.getValue());
                if (score > 0) {
                    ObjectNode hit = JSON.createObjectNode().put("_index", idx.getKey()).put("_type", "_doc")
                        .put("_id", doc.getKey()).put("_score", score);
                    hit.set("_source", doc.getValue());
                    hits.add(hit);
                }
            }
        }
        // Scores are counts of matching words, not Elasticsearch's relevance scores.
        hits.sort((a, b) -> Double.compare(b.path("_score").asDouble(), a.path("_score").asDouble()));
        int from = body.path("from").asInt(params.containsKey("from") ? Integer.parseInt(params.get("from")) : 0);
        int size = body.path("size").asInt(params.containsKey("size") ? Integer.parseInt(params.get("size")) : 10);
        String scrollId = null;
        List<ObjectNode> window = new ArrayList<>(hits.subList(Math.min(from, hits.size()), hits.size()));
        if (params.containsKey("scroll")) {
            // The scroll keep-alive value is ignored, so a scroll stays until cleared, while
            // Elasticsearch drops it once the keep-alive runs out.
            scrollId = UUID.randomUUID().toString();
            SCROLLS.put(scrollId, window);
        }
        send(ex, 200, page(window, hits.size(), 0, size, scrollId));
    }

    /** Takes the next page off the front of the hit list (a scroll keeps the rest). */
    private static ObjectNode page(List<ObjectNode> hits, int total, int from, int size, String scrollId) {
        ObjectNode out = JSON.createObjectNode().put("took", 1).put("timed_out", false);
        if (scrollId != null) {
            out.put("_scroll_id", scrollId);
        }
        out.putObject("_shards").put("total", 1).put("successful", 1).put("skipped", 0).put("failed", 0);
        ObjectNode h = out.putObject("hits");
        h.putObject("total").put("value", total).put("relation", "eq");
        h.put("max_score", hits.isEmpty() ? 0.0 : hits.get(0).path("_score").asDouble());
        ArrayNode arr = h.putArray("hits");
        synchronized (hits) {
            Iterator<ObjectNode> it = hits.iterator();
            int taken = 0;
            while (it.hasNext() && taken < size) {
                arr.add(it.next());
                if (scrollId != null) {
                    it.remove();
                }
                taken++;
            }
        }
        return out;
    }

    private static double score(JsonNode q, JsonNode doc) {
        String type = q.fieldNames().hasNext() ? q.fieldNames().next() : "match_all";
        JsonNode a = q.path(type);
        switch (type) {
            case "match_all":
                return 1;
            case "multi_match": {
                List<String> fields = new ArrayList<>();
                a.path("fields").forEach(f -> fields.add(f.asText().replaceAll("\\^.*", "")));
                return match(a.path("query").asText(), doc, fields);
            }
            case "match": {
                String field = a.fieldNames().next();
                JsonNode v = a.get(field);
                return match(v.isObject() ? v.path("query").asText() : v.asText(), doc, List.of(field));
            }
            case "term":
            case "terms": {
                String field = a.fieldNames().next();
                JsonNode v = a.get(field);
                List<String> wanted = new ArrayList<>();
                if (v.isArray()) {
                    v.forEach(x -> wanted.add(x.asText()));
                } else {
                    wanted.add(v.isObject() ? v.path("value").asText() : v.asText());
                }
                JsonNode got = value(doc, field);
                // The whole value is compared as text, so a field holding an array never matches
                // (Jackson gives empty text for an array), whereas Elasticsearch matches a term
                // against any element of an array.
                return got != null && wanted.contains(got.asText()) ? 1 : 0;
            }
            case "wildcard": {
                String field = a.fieldNames().next();
                JsonNode v = a.get(field);
                String pattern = v.isObject() ? (v.has("wildcard") ? v.path("wildcard").asText() : v.path("value").asText()) : v.asText();
                JsonNode got = value(doc, field);
                String regex = Pattern.quote(pattern).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
                return got != null && got.asText().matches(regex) ? 1 : 0;
            }
            case "bool": {
                double s = 0;
                for (JsonNode c : list(a.path("must"))) {
                    double cs = score(c, doc);
                    if (cs == 0) {
                        return 0;
                    }
                    s += cs;
                }
                for (JsonNode c : list(a.path("filter"))) {
                    if (score(c, doc) == 0) {
                        return 0;
                    }
                }
                for (JsonNode c : list(a.path("must_not"))) {
                    if (score(c, doc) > 0) {
                        return 0;
                    }
                }
                List<JsonNode> should = list(a.path("should"));
                double ss = 0;
                for (JsonNode c : should) {
                    ss += score(c, doc);
                }
                // minimum_should_match is not read here, unlike Elasticsearch, which honours it.
                if (!should.isEmpty() && ss == 0 && a.path("must").isMissingNode() && a.path("filter").isMissingNode()) {
                    return 0;
                }
                return Math.max(s + ss, 1);
            }
            default:
                throw new IllegalArgumentException("query [" + type + "] is not supported by the stand-in");
        }
    }

    private static List<JsonNode> list(JsonNode n) {
        List<JsonNode> out = new ArrayList<>();
        if (n.isArray()) {
            n.forEach(out::add);
        } else if (!n.isMissingNode()) {
            out.add(n);
        }
        return out;
    }

    /** Counts the query's words found among the words of the fields (text analysed by lower case and non-word splits). */
    private static double match(String text, JsonNode doc, List<String> fields) {
        double s = 0;
        for (String word : text.toLowerCase(Locale.ROOT).split("\\W+")) {
            if (word.isEmpty()) {
                continue;
            }
            for (String f : fields) {
                JsonNode v = value(doc, f);
                if (v != null && !v.isNull()) {
                    for (String w : v.asText().toLowerCase(Locale.ROOT).split("\\W+")) {
                        if (w.equals(word)) {
                            s++;
                        }
                    }
                }
            }
        }
        return s;
    }

    private static JsonNode value(JsonNode doc, String field) {
        JsonNode v = doc;
        for (String p : field.replace(".keyword", "").split("\\.")) {
            v = v.get(p);
            if (v == null) {
                return null;
            }
        }
        return v;
    }

    private static final Pattern FROM = Pattern.compile("(?i)\\bfrom\\s+([\"`]?)([\\w.*-]+)\\1");

    /**
     * Runs the query on the index's documents, loaded into an in-memory H2 table named after the index
     * (a column per field: BIGINT, DOUBLE or VARCHAR from the values, nested objects as JSON text).
     */
    private static ObjectNode sql(String query) throws SQLException {
        Matcher m = FROM.matcher(query);
        if (!m.find()) {
            throw new IllegalArgumentException("SQL without FROM index: " + query);
        }
        Map<String, ObjectNode> docs = INDICES.getOrDefault(m.group(2), Map.of());
        Map<String, Integer> fields = new LinkedHashMap<>();
        for (ObjectNode d : docs.values()) {
            d.fields().forEachRemaining(e -> fields.merge(e.getKey(),
                e.getValue().isNull() ? 0 : e.getValue().isIntegralNumber() ? 1 : e.getValue().isNumber() ? 2 : 3, Math::max));
        }
        try (Connection db = DriverManager.getConnection("jdbc:h2:mem:;MODE=MySQL;DATABASE_TO_UPPER=FALSE")) {
            StringJoiner create = new StringJoiner(", ", "create table \"" + m.group(2) + "\"(", ")");
            StringJoiner marks = new StringJoiner(", ", "insert into \"" + m.group(2) + "\" values (", ")");
            fields.forEach((f, t) -> {
                create.add("\"" + f + "\" " + new String[] {"VARCHAR", "BIGINT", "DOUBLE", "VARCHAR"}[t]);
                marks.add("?");
            });
            db.createStatement().execute(create.toString());
            PreparedStatement insert = db.prepareStatement(marks.toString());
            for (ObjectNode d : docs.values()) {
                int i = 0;
                for (String f : fields.keySet()) {
                    JsonNode v = d.path(f);
                    insert.setObject(++i, v.isMissingNode() || v.isNull() ? null : v.isNumber() ? v.numberValue() : v.isValueNode() ? v.asText() : v.toString());
                }
                insert.executeUpdate();
            }
            ResultSet rs = db.createStatement().executeQuery(m.replaceFirst(Matcher.quoteReplacement("from \"" + m.group(2) + "\"")));
            ObjectNode out = JSON.createObjectNode();
            ArrayNode columns = out.putArray("columns");
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                columns.addObject().put("name", rs.getMetaData().getColumnLabel(i)).put("type", rs.getMetaData().getColumnTypeName(i).toLowerCase(Locale.ROOT));
            }
            ArrayNode rows = out.putArray("rows");
            while (rs.next()) {
                ArrayNode row = rows.addArray();
                for (int i = 1; i <= columns.size(); i++) {
                    Object v = rs.getObject(i);
                    // Every non-null value is returned as a string and column types are H2 names,
                    // whereas Elasticsearch SQL returns numbers as JSON numbers and its own type
                    // names such as long or text.
                    row.add(v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : v.toString());
                }
            }
            return out;
        }
    }

    private static void merge(ObjectNode target, JsonNode patch) {
        patch.fields().forEachRemaining(e -> {
            if (e.getValue().isObject() && target.path(e.getKey()).isObject()) {
                merge((ObjectNode) target.get(e.getKey()), e.getValue());
            } else {
                target.set(e.getKey(), e.getValue());
            }
        });
    }

    private static ObjectNode written(String index, String id, String result, int version) {
        ObjectNode out = JSON.createObjectNode().put("_index", index).put("_type", "_doc").put("_id", id)
            .put("_version", version).put("result", result);
        out.putObject("_shards").put("total", 1).put("successful", 1).put("failed", 0);
        out.put("_seq_no", 0).put("_primary_term", 1);
        return out;
    }

    private static ObjectNode error(int status, String type, String reason) {
        ObjectNode out = JSON.createObjectNode();
        ObjectNode err = out.putObject("error");
        err.putArray("root_cause").addObject().put("type", type).put("reason", reason);
        err.put("type", type).put("reason", reason);
        out.put("status", status);
        return out;
    }

    private static synchronized void save(String index) throws IOException {
        Map<String, ObjectNode> docs = INDICES.get(index);
        if (docs != null) {
            JSON.writeValue(new File(dir, index + ".json"), docs);
        }
    }

    private static Map<String, String> params(String q) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        if (q != null) {
            for (String kv : q.split("&")) {
                String[] t = kv.split("=", 2);
                out.put(URLDecoder.decode(t[0], "UTF-8"), t.length > 1 ? URLDecoder.decode(t[1], "UTF-8") : "");
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, JsonNode body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
