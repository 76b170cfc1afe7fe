/*
 * Imitates part of the H2O-3 REST API on the JDK HTTP server. handle merges query and form
 * parameters and routes by path, and notebooks go to files under dir. ImportFiles, ParseSetup and
 * Parse read a local CSV through read into a Frame kept in FRAMES, with a finished job recorded in
 * JOBS.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for an H2O-3 node (REST API, http://127.0.0.1:54321) for the calls of 029 H2ONotebook
 * and its executors: the flow notebooks in NodePersistentStorage
 * (GET/POST form "value"/DELETE /3/NodePersistentStorage/{category}/{name}), and the data steps on
 * local CSV files: /3/ImportFiles?path, POST /3/ParseSetup (source_frames; guesses separator,
 * header and column types), POST /3/Parse (loads the file into a frame), /3/Frames,
 * /3/Frames/{frame}, /3/Frames/{frame}/summary (min, max, mean, missing per column), /3/Jobs and
 * the (empty unless loaded) model lists /3/Models, /99/Grids, /3/ModelMetrics. Model building,
 * prediction, partial dependence and model export/import are not served: they answer an
 * H2OError with HTTP 501. Notebooks are files under the data folder
 * (-Dstandin.h2o.dir, default ./data/standin/h2o); frames and jobs live in memory.
 */
public class H2oStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, Frame> FRAMES = new ConcurrentHashMap<>();
    private static final Map<String, ObjectNode> JOBS = new LinkedHashMap<>();
    private static File dir;

    private static final class Frame {
        String name;
        String[] names;
        String[] types;
        List<String[]> rows = new ArrayList<>();
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 54321);
    }

    public static void start(int port) throws Exception {
        dir = new File(System.getProperty("standin.h2o.dir", "./data/standin/h2o"));
        dir.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", H2oStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            List<String> parts = new ArrayList<>();
            for (String p : ex.getRequestURI().getRawPath().split("/")) {
                if (!p.isEmpty()) {
                    parts.add(URLDecoder.decode(p, "UTF-8"));
                }
            }
            Map<String, String> params = new LinkedHashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            String form = new String(raw, StandardCharsets.UTF_8);
            for (String s : new String[] {query, form}) {
                if (s != null && !s.isEmpty() && !s.startsWith("{")) {
                    for (String kv : s.split("&")) {
                        int i = kv.indexOf('=');
                        params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                                i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                }
            }
            String path = String.join("/", parts);
            if (parts.size() == 4 && path.startsWith("3/NodePersistentStorage/")) {
                storage(ex, method, parts.get(2), parts.get(3), params.get("value"));
            } else if (path.equals("3/ImportFiles")) {
                importFiles(ex, params.get("path"));
            } else if (path.equals("3/ParseSetup")) {
                parseSetup(ex, params);
            } else if (path.equals("3/Parse")) {
                parse(ex, params);
            } else if (path.equals("3/Frames")) {
                ObjectNode answer = JSON.createObjectNode();
                ArrayNode frames = answer.putArray("frames");
                for (Frame f : FRAMES.values()) {
                    ObjectNode fr = frames.addObject();
                    fr.putObject("frame_id").put("name", f.name);
                    fr.put("rows", f.rows.size());
                    fr.put("columns", f.names.length);
                }
                send(ex, 200, answer);
            } else if (parts.size() >= 3 && path.startsWith("3/Frames/")) {
                Frame f = FRAMES.get(parts.get(2));
                if (f == null) {
                    send(ex, 404, error(404, "Object '" + parts.get(2) + "' not found for argument: frame_id"));
                } else {
                    send(ex, 200, frame(f, parts.size() == 4 && "summary".equals(parts.get(3))));
                }
            } else if (path.equals("3/Jobs")) {
                ObjectNode answer = JSON.createObjectNode();
                ArrayNode jobs = answer.putArray("jobs");
                synchronized (JOBS) {
                    JOBS.values().forEach(jobs::add);
                }
                send(ex, 200, answer);
            } else if (path.equals("3/Models") && "GET".equals(method)) {
                send(ex, 200, list("models"));
            } else if (path.equals("99/Grids")) {
                send(ex, 200, list("grids"));
            } else if (path.equals("3/ModelMetrics") && "GET".equals(method)) {
                send(ex, 200, list("model_metrics"));
            } else if (parts.size() == 3 && path.startsWith("3/Models/")) {
                send(ex, 404, error(404, "Object '" + parts.get(2) + "' not found for argument: model_id"));
            } else {
                send(ex, 501, error(501, method + " /" + path + " is not served by the H2O stand-in"));
            }
        } catch (Exception e) {
            send(ex, 500, error(500, String.valueOf(e.getMessage())));
        }
    }

    private static void storage(HttpExchange ex, String method, String category, String name, String value) throws IOException {
        File folder = new File(dir, category);
        File file = new File(folder, name);
        if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
            send(ex, 400, error(400, "Invalid name " + name));
            return;
        }
        ObjectNode answer = JSON.createObjectNode();
        answer.put("category", category);
        answer.put("name", name);
        if ("GET".equals(method)) {
            if (!file.isFile()) {
                send(ex, 404, error(404, "Object " + category + "/" + name + " not found"));
                return;
            }
            answer.put("value", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } else if ("DELETE".equals(method)) {
            if (!file.delete()) {
                send(ex, 404, error(404, "Object " + category + "/" + name + " not found"));
                return;
            }
        } else {
            if (value == null) {
                send(ex, 400, error(400, "Missing form field value"));
                return;
            }
            folder.mkdirs();
            Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
        }
        send(ex, 200, answer);
    }

    private static String localPath(String source) {
        return source.replaceFirst("^nfs:/+", "/").replaceFirst("^file:/+", "/");
    }

    private static void importFiles(HttpExchange ex, String path) throws IOException {
        if (path == null) {
            send(ex, 400, error(400, "Missing argument path"));
            return;
        }
        File file = new File(localPath(path));
        ObjectNode answer = JSON.createObjectNode();
        answer.put("path", path);
        ArrayNode files = answer.putArray("files");
        ArrayNode frames = answer.putArray("destination_frames");
        ArrayNode fails = answer.putArray("fails");
        answer.putArray("dels");
        // Only a single file is imported and a folder path lands in fails, where H2O imports every
        // file in the folder.
        if (file.isFile()) {
            files.add(file.getPath());
            frames.add("nfs:/" + file.getPath().replaceFirst("^/+", ""));
        } else {
            fails.add(path);
        }
        send(ex, 200, answer);
    }

    private static List<String> sources(String value) throws IOException {
        List<String> sources = new ArrayList<>();
        if (value == null) {
            return sources;
        }
        if (value.trim().startsWith("[")) {
            for (JsonNode n : JSON.readTree(value)) {
                sources.add(n.asText());
            }
        } else {
            sources.add(value.trim());
        }
        return sources;
    }

    private static char separator(String line) {
        char best = ',';
        int most = 0;
        for (char c : new char[] {',', ';', '\t', '|'}) {
            int count = line.length() - line.replace(String.valueOf(c), "").length();
            if (count > most) {
                most = count;
                best = c;
            }
        }
        return best;
    }

    private static boolean numeric(String s) {
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Reads a CSV file into a frame: a first row with any non-numeric cell is the header. */
    private static Frame read(String source, String name, Character sep) throws IOException {
        List<String> lines = Files.readAllLines(new File(localPath(source)).toPath(), StandardCharsets.UTF_8);
        lines.removeIf(l -> l.trim().isEmpty());
        Frame f = new Frame();
        f.name = name;
        if (lines.isEmpty()) {
            f.names = new String[0];
            f.types = new String[0];
            return f;
        }
        char c = sep != null ? sep : separator(lines.get(0));
        String[] first = lines.get(0).split(java.util.regex.Pattern.quote(String.valueOf(c)), -1);
        boolean header = false;
        for (String cell : first) {
            header |= !numeric(cell);
        }
        f.names = new String[first.length];
        for (int i = 0; i < first.length; i++) {
            f.names[i] = header ? first[i].trim() : "C" + (i + 1);
        }
        for (String line : lines.subList(header ? 1 : 0, lines.size())) {
            // Lines are split on the separator with no regard to quotes, so a quoted cell holding
            // the separator becomes two cells, unlike H2O's parser, which honours quotes.
            f.rows.add(line.split(java.util.regex.Pattern.quote(String.valueOf(c)), -1));
        }
        f.types = new String[first.length];
        for (int i = 0; i < first.length; i++) {
            boolean num = true;
            for (String[] row : f.rows) {
                if (i < row.length && !row[i].trim().isEmpty()) {
                    num &= numeric(row[i]);
                }
            }
            // Only Numeric and String are guessed, where H2O also guesses types such as Enum and
            // Time.
            f.types[i] = num ? "Numeric" : "String";
        }
        return f;
    }

    private static String frameName(String source) {
        String base = new File(localPath(source)).getName();
        int dot = base.lastIndexOf('.');
        return (dot > 0 ? base.substring(0, dot) : base).replaceAll("[^A-Za-z0-9_]", "_") + ".hex";
    }

    private static void parseSetup(HttpExchange ex, Map<String, String> params) throws IOException {
        List<String> sources = sources(params.get("source_frames"));
        if (sources.isEmpty() || !new File(localPath(sources.get(0))).isFile()) {
            send(ex, 400, error(400, "Cannot determine file type for source_frames " + params.get("source_frames")));
            return;
        }
        Frame f = read(sources.get(0), frameName(sources.get(0)), null);
        ObjectNode answer = JSON.createObjectNode();
        ArrayNode sf = answer.putArray("source_frames");
        sources.forEach(s -> sf.addObject().put("name", s));
        answer.put("parse_type", "CSV");
        List<String> lines = Files.readAllLines(new File(localPath(sources.get(0))).toPath(), StandardCharsets.UTF_8);
        answer.put("separator", (int) separator(lines.isEmpty() ? "" : lines.get(0)));
        answer.put("number_columns", f.names.length);
        ArrayNode names = answer.putArray("column_names");
        ArrayNode types = answer.putArray("column_types");
        for (int i = 0; i < f.names.length; i++) {
            names.add(f.names[i]);
            types.add(f.types[i]);
        }
        answer.put("destination_frame", f.name);
        send(ex, 200, answer);
    }

    private static void parse(HttpExchange ex, Map<String, String> params) throws IOException {
        List<String> sources = sources(params.get("source_frames"));
        if (sources.isEmpty() || !new File(localPath(sources.get(0))).isFile()) {
            send(ex, 400, error(400, "No such source_frames " + params.get("source_frames")));
            return;
        }
        String name = params.getOrDefault("destination_frame", frameName(sources.get(0)));
        Character sep = null;
        if (params.containsKey("separator")) {
            String s = params.get("separator");
            sep = numeric(s) ? (char) Integer.parseInt(s.trim()) : s.charAt(0);
        }
        // Only the first source is read, where H2O parses all listed sources into one frame.
        Frame f = read(sources.get(0), name, sep);
        FRAMES.put(name, f);
        // The job is created already DONE because the file is read before the reply, where H2O
        // answers with a running job that the client polls on /3/Jobs.
        ObjectNode job = JSON.createObjectNode();
        job.putObject("key").put("name", "$0301" + UUID.randomUUID().toString().replace("-", ""));
        job.put("description", "Parse");
        job.put("status", "DONE");
        job.put("progress", 1.0);
        job.putObject("dest").put("name", name);
        synchronized (JOBS) {
            JOBS.put(job.get("key").get("name").asText(), job);
        }
        ObjectNode answer = JSON.createObjectNode();
        answer.putObject("destination_frame").put("name", name);
        answer.set("job", job);
        answer.put("rows", f.rows.size());
        send(ex, 200, answer);
    }

    private static ObjectNode frame(Frame f, boolean summary) {
        ObjectNode answer = JSON.createObjectNode();
        ObjectNode fr = answer.putArray("frames").addObject();
        fr.putObject("frame_id").put("name", f.name);
        fr.put("rows", f.rows.size());
        fr.put("num_columns", f.names.length);
        ArrayNode columns = fr.putArray("columns");
        for (int i = 0; i < f.names.length; i++) {
            ObjectNode col = columns.addObject();
            col.put("label", f.names[i]);
            col.put("type", "Numeric".equals(f.types[i]) ? "real" : "string");
            int missing = 0;
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            double sum = 0;
            int count = 0;
            // Every row goes into data and row_offset and row_count are ignored, where H2O returns
            // a window of rows.
            ArrayNode data = summary ? null : col.putArray("data");
            for (String[] row : f.rows) {
                String v = i < row.length ? row[i].trim() : "";
                if (v.isEmpty()) {
                    missing++;
                    if (data != null) {
                        data.addNull();
                    }
                } else if ("Numeric".equals(f.types[i])) {
                    double d = Double.parseDouble(v);
                    min = Math.min(min, d);
                    max = Math.max(max, d);
                    sum += d;
                    count++;
                    if (data != null) {
                        data.add(d);
                    }
                } else if (data != null) {
                    data.add(v);
                }
            }
            col.put("missing_count", missing);
            if (summary && count > 0) {
                // mins and maxs hold one value each and no sigma or histogram is given, where
                // H2O's summary lists several of the smallest and largest values and adds sigma
                // and histogram bins.
                col.putArray("mins").add(min);
                col.putArray("maxs").add(max);
                col.put("mean", sum / count);
            }
        }
        return answer;
    }

    private static ObjectNode list(String field) {
        ObjectNode answer = JSON.createObjectNode();
        answer.putArray(field);
        return answer;
    }

    private static ObjectNode error(int status, String msg) {
        ObjectNode e = JSON.createObjectNode();
        e.putObject("__meta").put("schema_type", "H2OError");
        e.put("http_status", status);
        e.put("msg", msg);
        e.put("dev_msg", msg);
        return e;
    }

    private static void send(HttpExchange ex, int code, JsonNode body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
