/*
 * Imitates the Zeppelin notebook REST API, holding notes in a map mirrored to JSON files and
 * running paragraphs as local processes.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for an Apache Zeppelin server (notebook REST API, http://127.0.0.1:8089) for the calls
 * of 029 ZeppelinRestClientImpl: create note (POST /api/notebook), delete note
 * (DELETE /api/notebook/{noteId}), create paragraph (POST /api/notebook/{noteId}/paragraph),
 * delete paragraph (DELETE /api/notebook/{noteId}/paragraph/{paragraphId}) and run a paragraph
 * synchronously (POST /api/notebook/run/{noteId}/{paragraphId}). Answers have Zeppelin's shape
 * {status, message, body}. A run executes the paragraph text with the interpreter its first word
 * names: %python (python3), %sh (bash) or %md (the text as HTML); output starting with "%table "
 * is answered as a TABLE message, as Zeppelin's display system does. Other interpreters answer an
 * ERROR result. Notes are kept as JSON files under the data folder
 * (-Dstandin.zeppelin.dir, default ./data/standin/zeppelin).
 */
public class ZeppelinStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, ObjectNode> NOTES = new ConcurrentHashMap<>();
    private static File dir;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    public static void start(int port) throws Exception {
        dir = new File(System.getProperty("standin.zeppelin.dir", "./data/standin/zeppelin"));
        dir.mkdirs();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                NOTES.put(f.getName().substring(0, f.getName().length() - 5), (ObjectNode) JSON.readTree(f));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ZeppelinStandIn::handle);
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
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            JsonNode body = raw.length == 0 ? JSON.createObjectNode() : JSON.readTree(raw);
            if (parts.size() < 2 || !"api".equals(parts.get(0)) || !"notebook".equals(parts.get(1))) {
                send(ex, 404, answer("NOT_FOUND", "no such resource", null));
                return;
            }
            int n = parts.size();
            if (n == 2 && "POST".equals(method)) {
                String id = newId();
                ObjectNode note = JSON.createObjectNode();
                note.put("id", id);
                note.put("name", body.path("name").asText(""));
                ArrayNode paragraphs = note.putArray("paragraphs");
                for (JsonNode p : body.path("paragraphs")) {
                    paragraphs.add(paragraph(p));
                }
                save(id, note);
                send(ex, 200, answer("OK", "", JSON.getNodeFactory().textNode(id)));
            } else if (n == 3 && "GET".equals(method)) {
                ObjectNode note = NOTES.get(parts.get(2));
                if (note == null) {
                    send(ex, 404, answer("NOT_FOUND", "note " + parts.get(2) + " not found", null));
                } else {
                    send(ex, 200, answer("OK", "", note));
                }
            } else if (n == 3 && "DELETE".equals(method)) {
                if (NOTES.remove(parts.get(2)) == null) {
                    send(ex, 404, answer("NOT_FOUND", "note " + parts.get(2) + " not found", null));
                } else {
                    new File(dir, parts.get(2) + ".json").delete();
                    send(ex, 200, answer("OK", "", null));
                }
            } else if (n == 4 && "paragraph".equals(parts.get(3)) && "POST".equals(method)) {
                ObjectNode note = NOTES.get(parts.get(2));
                if (note == null) {
                    send(ex, 404, answer("NOT_FOUND", "note " + parts.get(2) + " not found", null));
                    return;
                }
                // A requested index is ignored and the paragraph is always appended, whereas
                // Zeppelin inserts it at that index.
                ObjectNode p = paragraph(body);
                ((ArrayNode) note.get("paragraphs")).add(p);
                save(parts.get(2), note);
                send(ex, 200, answer("OK", "", JSON.getNodeFactory().textNode(p.get("id").asText())));
            } else if (n == 5 && "paragraph".equals(parts.get(3)) && "DELETE".equals(method)) {
                ObjectNode note = NOTES.get(parts.get(2));
                int i = note == null ? -1 : indexOf(note, parts.get(4));
                if (i < 0) {
                    send(ex, 404, answer("NOT_FOUND", "paragraph " + parts.get(4) + " not found", null));
                    return;
                }
                ((ArrayNode) note.get("paragraphs")).remove(i);
                save(parts.get(2), note);
                send(ex, 200, answer("OK", "", null));
            } else if (n == 5 && "run".equals(parts.get(2)) && "POST".equals(method)) {
                ObjectNode note = NOTES.get(parts.get(3));
                int i = note == null ? -1 : indexOf(note, parts.get(4));
                if (i < 0) {
                    send(ex, 404, answer("NOT_FOUND", "paragraph " + parts.get(4) + " not found", null));
                    return;
                }
                ObjectNode p = (ObjectNode) note.get("paragraphs").get(i);
                // The request body, in which Zeppelin takes dynamic form params, is ignored here.
                ObjectNode result = run(p.path("text").asText(""));
                p.set("results", result);
                save(parts.get(3), note);
                send(ex, 200, answer("OK", "", result));
            } else {
                send(ex, 405, answer("METHOD_NOT_ALLOWED", method + " " + ex.getRequestURI(), null));
            }
        } catch (Exception e) {
            send(ex, 500, answer("INTERNAL_SERVER_ERROR", String.valueOf(e.getMessage()), null));
        }
    }

    private static ObjectNode paragraph(JsonNode request) {
        ObjectNode p = JSON.createObjectNode();
        p.put("id", newId());
        p.put("title", request.path("title").asText(""));
        p.put("text", request.path("text").asText(""));
        return p;
    }

    private static int indexOf(ObjectNode note, String paragraphId) {
        JsonNode paragraphs = note.get("paragraphs");
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphId.equals(paragraphs.get(i).path("id").asText())) {
                return i;
            }
        }
        return -1;
    }

    /** Runs the paragraph text; answers {code, msg:[{type, data}]}. */
    private static ObjectNode run(String text) throws Exception {
        String trimmed = text.trim();
        // Text without a % prefix runs as Python here, whereas Zeppelin uses the note's default
        // interpreter binding.
        String interpreter = trimmed.startsWith("%") ? trimmed.split("\\s", 2)[0] : "%python";
        String code = trimmed.startsWith("%") ? (trimmed.length() > interpreter.length() ? trimmed.substring(interpreter.length() + 1) : "") : trimmed;
        ObjectNode result = JSON.createObjectNode();
        ArrayNode msg = result.putArray("msg");
        String type = "TEXT";
        String data;
        boolean ok;
        switch (interpreter) {
            case "%python":
                // Each run starts a new python3 process, so no variables carry over between
                // paragraphs, unlike Zeppelin's Python interpreter, which keeps a running session.
                String[] py = exec(new String[] {"python3", "-c", code});
                ok = "0".equals(py[0]);
                data = py[1];
                break;
            case "%sh":
                String[] sh = exec(new String[] {"bash", "-c", code});
                ok = "0".equals(sh[0]);
                data = sh[1];
                break;
            case "%md":
                ok = true;
                type = "HTML";
                StringBuilder html = new StringBuilder();
                // Markdown is not rendered: blank-line-separated blocks are only escaped and
                // wrapped in p tags.
                for (String para : code.split("\\n\\s*\\n")) {
                    html.append("<p>").append(para.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>\n");
                }
                data = html.toString();
                break;
            default:
                ok = false;
                data = "Interpreter " + interpreter + " not found";
        }
        // Only a %table or %html prefix at the very start of the output is seen, giving one
        // message, whereas Zeppelin's display system also splits output at later directives into
        // several messages.
        if (ok && data.startsWith("%table ")) {
            type = "TABLE";
            data = data.substring("%table ".length());
        } else if (ok && data.startsWith("%html ")) {
            type = "HTML";
            data = data.substring("%html ".length());
        }
        result.put("code", ok ? "SUCCESS" : "ERROR");
        ObjectNode m = msg.addObject();
        m.put("type", type);
        m.put("data", data);
        return result;
    }

    /** Runs a command with a 60 s limit; answers {exit code, stdout+stderr}. */
    static String[] exec(String[] command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        p.getOutputStream().close();
        byte[] out = p.getInputStream().readAllBytes();
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            return new String[] {"-1", "timed out"};
        }
        return new String[] {String.valueOf(p.exitValue()), new String(out, StandardCharsets.UTF_8)};
    }

    private static void save(String id, ObjectNode note) throws IOException {
        NOTES.put(id, note);
        JSON.writeValue(new File(dir, id + ".json"), note);
    }

    private static String newId() {
        return "2A" + UUID.randomUUID().toString().replace("-", "").substring(0, 7).toUpperCase();
    }

    private static ObjectNode answer(String status, String message, JsonNode body) {
        ObjectNode a = JSON.createObjectNode();
        a.put("status", status);
        a.put("message", message);
        if (body != null) {
            a.set("body", body);
        }
        return a;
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
