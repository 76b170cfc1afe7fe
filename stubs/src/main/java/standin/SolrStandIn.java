package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
 * Stands in for a Solr server (http://127.0.0.1:PORT/solr) for the calls the platform makes: the collections
 * list (admin/collections?action=LIST), select on a collection (q as field:value clauses with +/-, quoted
 * values, * wildcards and [a TO b] ranges, or *:*; fl, sort, start, rows; wt=json or xml) and update (a JSON
 * array of documents, or {"delete":{"query":...}}). Each collection is a JSON file of documents under the
 * data folder (-Dstandin.solr.dir, default ./data/standin/solr); a collection is created by its first update.
 */
public class SolrStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, ArrayNode> CORES = new ConcurrentHashMap<>();
    private static final Pattern CLAUSE = Pattern.compile(
            "([+-]?)([^\\s:]+):(\"[^\"]*\"|\\[[^\\]]*\\]|\\{[^}]*\\}|\\S+)|([+-]?)(\\*:\\*)");
    private static File dir;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8983);
    }

    public static void start(int port) throws Exception {
        dir = new File(System.getProperty("standin.solr.dir", "./data/standin/solr"));
        dir.mkdirs();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                CORES.put(f.getName().substring(0, f.getName().length() - 5), (ArrayNode) JSON.readTree(f));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/solr", SolrStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().substring("/solr/".length()).split("/");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())
                    && String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            // Any request under admin/collections answers the list, because the action parameter
            // is never read. Solr runs CREATE, DELETE and its other actions there.
            if (parts.length >= 2 && "admin".equals(parts[0]) && "collections".equals(parts[1])) {
                ObjectNode r = header();
                ArrayNode names = r.putArray("collections");
                CORES.keySet().stream().sorted().forEach(names::add);
                json(ex, 200, r);
            } else if (parts.length >= 2 && "select".equals(parts[1])) {
                select(ex, parts[0], q);
            } else if (parts.length >= 2 && "update".equals(parts[1])) {
                update(ex, parts[0]);
            } else {
                error(ex, 404, "Unknown path " + ex.getRequestURI().getPath());
            }
        } catch (IllegalArgumentException e) {
            error(ex, 400, e.getMessage());
        } catch (Exception e) {
            error(ex, 500, String.valueOf(e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private static void select(HttpExchange ex, String core, Map<String, String> q) throws IOException {
        ArrayNode docs = CORES.get(core);
        if (docs == null) {
            error(ex, 404, "Can not find core: " + core);
            return;
        }
        List<JsonNode> hits = new ArrayList<>();
        String query = q.getOrDefault("q", "*:*");
        for (JsonNode doc : docs) {
            if (matches(doc, query)) {
                hits.add(doc);
            }
        }
        String sort = q.get("sort");
        if (sort != null && !sort.trim().isEmpty()) {
            Comparator<JsonNode> order = null;
            for (String s : sort.split(",")) {
                String[] fd = s.trim().split("\\s+");
                Comparator<JsonNode> c = Comparator.comparing((JsonNode d) -> d.path(fd[0]),
                        (a, b) -> compare(a, b));
                if (fd.length > 1 && "desc".equalsIgnoreCase(fd[1])) {
                    c = c.reversed();
                }
                order = order == null ? c : order.thenComparing(c);
            }
            hits.sort(order);
        }
        int start = Integer.parseInt(q.getOrDefault("start", "0"));
        int rows = Integer.parseInt(q.getOrDefault("rows", "10"));
        String fl = q.get("fl");
        List<String> fields = new ArrayList<>();
        // Each name in fl is matched whole, so a glob such as *_s, score or a pseudo-field selects
        // nothing here, though Solr expands them.
        if (fl != null && !fl.trim().isEmpty() && !"*".equals(fl.trim())) {
            for (String f : fl.split("[,\\s]+")) {
                if (!f.isEmpty()) {
                    fields.add(f);
                }
            }
        }
        List<ObjectNode> page = new ArrayList<>();
        for (int i = start; i < hits.size() && i < start + rows; i++) {
            ObjectNode doc = JSON.createObjectNode();
            Iterator<Map.Entry<String, JsonNode>> it = hits.get(i).fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                if (fields.isEmpty() || fields.contains(e.getKey())) {
                    doc.set(e.getKey(), e.getValue());
                }
            }
            page.add(doc);
        }
        // Without wt=json the reply is XML here, whereas current Solr answers JSON when wt is
        // absent.
        if ("json".equals(q.get("wt"))) {
            ObjectNode r = header();
            ObjectNode response = r.putObject("response");
            response.put("numFound", hits.size()).put("start", start);
            ArrayNode out = response.putArray("docs");
            page.forEach(out::add);
            json(ex, 200, r);
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>")
                .append("<lst name=\"responseHeader\"><int name=\"status\">0</int><int name=\"QTime\">0</int></lst>")
                .append("<result name=\"response\" numFound=\"").append(hits.size()).append("\" start=\"")
                .append(start).append("\">");
        for (ObjectNode doc : page) {
            xml.append("<doc>");
            Iterator<Map.Entry<String, JsonNode>> it = doc.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                xml.append(xmlValue(e.getKey(), e.getValue()));
            }
            xml.append("</doc>");
        }
        byte[] bytes = xml.append("</result></response>").toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/xml; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String xmlValue(String name, JsonNode v) {
        String attr = name == null ? "" : " name=\"" + esc(name) + "\"";
        if (v.isArray()) {
            StringBuilder sb = new StringBuilder("<arr").append(attr).append(">");
            v.forEach(x -> sb.append(xmlValue(null, x)));
            return sb.append("</arr>").toString();
        }
        String tag = v.isBoolean() ? "bool" : v.isIntegralNumber() ? "long" : v.isNumber() ? "double" : "str";
        return "<" + tag + attr + ">" + esc(v.asText()) + "</" + tag + ">";
    }

    private static void update(HttpExchange ex, String core) throws IOException {
        JsonNode body = JSON.readTree(ex.getRequestBody());
        ArrayNode docs = CORES.computeIfAbsent(core, c -> JSON.createArrayNode());
        synchronized (docs) {
            if (body.isArray()) {
                for (JsonNode doc : body) {
                    String id = doc.path("id").asText(null);
                    if (id != null) {
                        for (int i = docs.size() - 1; i >= 0; i--) {
                            if (id.equals(docs.get(i).path("id").asText(null))) {
                                docs.remove(i);
                            }
                        }
                    }
                    docs.add(doc);
                }
            } else if (body.has("delete")) {
                // A delete body without a query, such as Solr's delete by id, falls back to *:*
                // here and so removes every document in the collection.
                String query = body.path("delete").path("query").asText("*:*");
                for (int i = docs.size() - 1; i >= 0; i--) {
                    if (matches(docs.get(i), query)) {
                        docs.remove(i);
                    }
                }
            } else if (body.isObject() && !body.has("commit")) {
                docs.add(body);
            }
            // Changes reach the next select at once, and commit commands are ignored here. Solr
            // shows added or deleted documents to searches only after a commit.
            JSON.writeValue(new File(dir, core + ".json"), docs);
        }
        json(ex, 200, header());
    }

    /** Lucene-style match: +clause must, -clause must not, plain clauses should (one at least when no must). */
    static boolean matches(JsonNode doc, String query) {
        Matcher m = CLAUSE.matcher(query.trim());
        boolean anyShould = false;
        boolean shouldMatched = false;
        boolean hasMust = false;
        boolean any = false;
        while (m.find()) {
            any = true;
            String op = m.group(5) != null ? m.group(4) : m.group(1);
            boolean hit = m.group(5) != null || clause(doc, m.group(2), m.group(3));
            if ("+".equals(op)) {
                hasMust = true;
                if (!hit) {
                    return false;
                }
            } else if ("-".equals(op)) {
                if (hit) {
                    return false;
                }
            } else {
                anyShould = true;
                shouldMatched |= hit;
            }
        }
        if (!any && !query.trim().isEmpty()) {
            throw new IllegalArgumentException("org.apache.solr.search.SyntaxError: Cannot parse '" + query + "'");
        }
        return !anyShould || shouldMatched || hasMust;
    }

    private static boolean clause(JsonNode doc, String field, String value) {
        JsonNode v = doc.get(field);
        if (v == null || v.isNull()) {
            return false;
        }
        if (v.isArray()) {
            for (JsonNode x : v) {
                if (single(x, value)) {
                    return true;
                }
            }
            return false;
        }
        return single(v, value);
    }

    private static boolean single(JsonNode v, String value) {
        if ((value.startsWith("[") || value.startsWith("{")) && value.contains(" TO ")) {
            String[] r = value.substring(1, value.length() - 1).split(" TO ");
            String lo = r[0].trim();
            String hi = r[1].trim();
            int a = "*".equals(lo) ? 1 : compare(v, lo);
            int b = "*".equals(hi) ? -1 : compare(v, hi);
            boolean loOk = value.startsWith("[") ? a >= 0 : a > 0;
            boolean hiOk = value.endsWith("]") ? b <= 0 : b < 0;
            return loOk && hiOk;
        }
        String target = value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
        if ("*".equals(target)) {
            return true;
        }
        if (target.contains("*") || target.contains("?")) {
            String regex = Pattern.quote(target).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
            return v.asText().matches(regex);
        }
        // Values are compared whole, case-sensitive and without analysis, which matches Solr only
        // for string fields and not for tokenized text fields.
        return v.isNumber() ? compare(v, target) == 0 : v.asText().equals(target);
    }

    private static int compare(JsonNode v, String other) {
        if (v.isNumber()) {
            try {
                return Double.compare(v.asDouble(), Double.parseDouble(other));
            } catch (NumberFormatException e) {
                return v.asText().compareTo(other);
            }
        }
        return v.asText().compareTo(other);
    }

    private static int compare(JsonNode a, JsonNode b) {
        if (a.isMissingNode() || b.isMissingNode()) {
            return a.isMissingNode() == b.isMissingNode() ? 0 : a.isMissingNode() ? 1 : -1;
        }
        return a.isNumber() && b.isNumber() ? Double.compare(a.asDouble(), b.asDouble())
                : a.asText().compareTo(b.asText());
    }

    private static ObjectNode header() {
        ObjectNode r = JSON.createObjectNode();
        r.putObject("responseHeader").put("status", 0).put("QTime", 0);
        return r;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        ObjectNode r = JSON.createObjectNode();
        r.putObject("responseHeader").put("status", status).put("QTime", 0);
        r.putObject("error").put("msg", message).put("code", status);
        json(ex, status, r);
    }

    private static void json(HttpExchange ex, int status, JsonNode node) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(node);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
