/*
 * Serves WebHDFS requests from one local folder, with a single HTTP server acting as both name
 * node and data node.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for a Hadoop WebHDFS name node and data node (http://127.0.0.1:PORT/webhdfs/v1/path?op=...) for
 * the operations the platform uses: LISTSTATUS, GETFILESTATUS, OPEN and CREATE (both answered by the name
 * node with a 307 redirect to the data node, whose Location carries namenoderpcaddress=host:port as a real
 * one does), MKDIRS, DELETE, RENAME. Ops are matched ignoring case. The file system is the data folder
 * (-Dstandin.webhdfs.dir, default ./data/standin/webhdfs).
 */
public class WebHdfsStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String PREFIX = "/webhdfs/v1";
    private static File dir;
    private static int port;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 9870);
    }

    public static void start(int port) throws Exception {
        WebHdfsStandIn.port = port;
        dir = new File(System.getProperty("standin.webhdfs.dir", "./data/standin/webhdfs"));
        dir.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, WebHdfsStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(PREFIX.length()), StandardCharsets.UTF_8);
            if (path.isEmpty()) {
                path = "/";
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String op = q.getOrDefault("op", "").toUpperCase(Locale.ROOT);
            boolean dataNode = q.containsKey("datanode");
            File f = new File(dir, path);
            if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                error(ex, 403, "SecurityException", "Path outside the file system: " + path);
                return;
            }
            // The HTTP method is never checked, so a GET with op=DELETE deletes, whereas WebHDFS
            // binds each op to one method and rejects others; user.name is ignored as well.
            switch (op) {
            case "LISTSTATUS":
                if (!f.exists()) {
                    error(ex, 404, "FileNotFoundException", "File " + path + " does not exist.");
                    return;
                }
                ObjectNode list = JSON.createObjectNode();
                ArrayNode statuses = list.putObject("FileStatuses").putArray("FileStatus");
                File[] children = f.isDirectory() ? f.listFiles() : new File[] {f};
                if (children != null) {
                    for (File c : children) {
                        statuses.add(status(c, f.isDirectory() ? c.getName() : ""));
                    }
                }
                json(ex, 200, list);
                return;
            case "GETFILESTATUS":
                if (!f.exists()) {
                    error(ex, 404, "FileNotFoundException", "File does not exist: " + path);
                    return;
                }
                ObjectNode st = JSON.createObjectNode();
                st.set("FileStatus", status(f, ""));
                json(ex, 200, st);
                return;
            case "OPEN":
                if (!f.isFile()) {
                    error(ex, 404, "FileNotFoundException", "File does not exist: " + path);
                    return;
                }
                if (!dataNode) {
                    redirect(ex, path, "OPEN", q);
                    return;
                }
                ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
                try (OutputStream out = ex.getResponseBody()) {
                    Files.copy(f.toPath(), out);
                }
                return;
            case "CREATE":
                if (!dataNode) {
                    redirect(ex, path, "CREATE", q);
                    return;
                }
                // With no overwrite parameter an existing file is replaced here, unlike WebHDFS,
                // where overwrite defaults to false and the create fails.
                if (f.exists() && !"true".equalsIgnoreCase(q.get("overwrite"))
                        && q.containsKey("overwrite")) {
                    error(ex, 403, "FileAlreadyExistsException", path + " already exists");
                    return;
                }
                f.getParentFile().mkdirs();
                Files.copy(ex.getRequestBody(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                ex.getResponseHeaders().add("Location", "hdfs://127.0.0.1:" + port + path);
                ex.sendResponseHeaders(201, -1);
                return;
            case "MKDIRS":
                ObjectNode mk = JSON.createObjectNode();
                mk.put("boolean", f.mkdirs() || f.isDirectory());
                json(ex, 200, mk);
                return;
            case "DELETE":
                ObjectNode del = JSON.createObjectNode();
                del.put("boolean", delete(f, "true".equalsIgnoreCase(q.get("recursive"))));
                json(ex, 200, del);
                return;
            case "RENAME":
                ObjectNode ren = JSON.createObjectNode();
                File to = new File(dir, q.getOrDefault("destination", ""));
                to.getParentFile().mkdirs();
                ren.put("boolean", f.exists() && f.renameTo(to));
                json(ex, 200, ren);
                return;
            // Any other WebHDFS op, such as APPEND or GETCONTENTSUMMARY, gets this 400 here,
            // though WebHDFS serves them.
            default:
                error(ex, 400, "IllegalArgumentException", "Invalid value for webhdfs parameter \"op\": " + op);
            }
        } catch (Exception e) {
            error(ex, 500, "IOException", String.valueOf(e.getMessage()));
        } finally {
            ex.close();
        }
    }

    /**
     * The redirect points back at this same server, with datanode=true marking the second leg,
     * where a real name node sends the client to a separate data node.
     */
    private static void redirect(HttpExchange ex, String path, String op, Map<String, String> q) throws IOException {
        StringBuilder location = new StringBuilder("http://127.0.0.1:").append(port).append(PREFIX)
                .append(ex.getRequestURI().getRawPath().substring(PREFIX.length())).append("?op=").append(op);
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (!"op".equals(e.getKey())) {
                location.append('&').append(e.getKey()).append('=')
                        .append(java.net.URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            }
        }
        location.append("&namenoderpcaddress=127.0.0.1:").append(port).append("&datanode=true");
        ex.getResponseHeaders().add("Location", location.toString());
        ex.sendResponseHeaders(307, -1);
    }

    /**
     * Owner, group, block size, replication and permission are fixed values here, and access time
     * repeats the modification time, where WebHDFS reports each file's own.
     */
    private static ObjectNode status(File f, String suffix) {
        ObjectNode s = JSON.createObjectNode();
        s.put("accessTime", f.lastModified());
        s.put("blockSize", f.isFile() ? 134217728 : 0);
        s.put("childrenNum", f.isDirectory() && f.list() != null ? f.list().length : 0);
        s.put("group", "supergroup");
        s.put("length", f.isFile() ? f.length() : 0);
        s.put("modificationTime", f.lastModified());
        s.put("owner", "edp");
        s.put("pathSuffix", suffix);
        s.put("permission", f.isDirectory() ? "755" : "644");
        s.put("replication", f.isFile() ? 1 : 0);
        s.put("type", f.isDirectory() ? "DIRECTORY" : "FILE");
        return s;
    }

    private static boolean delete(File f, boolean recursive) {
        if (!f.exists()) {
            return false;
        }
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null && children.length > 0) {
                if (!recursive) {
                    return false;
                }
                for (File c : children) {
                    delete(c, true);
                }
            }
        }
        return f.delete();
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

    private static void error(HttpExchange ex, int status, String exception, String message) throws IOException {
        ObjectNode e = JSON.createObjectNode();
        ObjectNode r = e.putObject("RemoteException");
        r.put("exception", exception);
        r.put("javaClassName", "java.io." + exception);
        r.put("message", message);
        json(ex, status, e);
    }

    private static void json(HttpExchange ex, int status, ObjectNode body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
