/*
 * Serves an imitation of the Jupyter REST and kernel websocket protocol from embedded Tomcat.
 * Notebooks are kept as files under the data folder, and kernels are kept only in an in-memory
 * map.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.websocket.OnMessage;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.websocket.server.WsSci;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Stands in for a Jupyter notebook server (http/ws://127.0.0.1:8888) for the calls of 029
 * JupyterRestClientImpl and JupyterWsClientImpl: the contents API on /api/contents/{path} (GET a
 * notebook with its content; PUT/POST/PATCH with "content" saves it, PATCH with another "path"
 * renames it, with neither creates an empty notebook; DELETE), the kernels API on /api/kernels (GET list,
 * PUT/POST {name} starts one, DELETE /api/kernels/{id}) and the kernel websocket
 * /api/kernels/{id}/channels. Each execute_request on the websocket runs its code with the
 * kernel's language (python3 for kernels named python*, bash for "bash") and answers with a
 * "stream" message carrying the output (stdout and stderr; "" when nothing is printed), then the
 * execute_reply and an idle status. Each execution runs in a fresh process (no state kept between
 * cells). Notebooks are .ipynb files under the data folder (-Dstandin.jupyter.dir, default
 * ./data/standin/jupyter). Embedded Tomcat serves both REST and websocket.
 */
public class JupyterStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, ObjectNode> KERNELS = new ConcurrentHashMap<>();
    private static File dir;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
    }

    public static void start(int port) throws Exception {
        dir = new File(System.getProperty("standin.jupyter.dir", "./data/standin/jupyter")).getAbsoluteFile();
        dir.mkdirs();
        Tomcat tomcat = new Tomcat();
        File base = Files.createTempDirectory("jupyter-standin").toFile();
        tomcat.setBaseDir(base.getPath());
        Connector connector = new Connector();
        connector.setPort(port);
        connector.setProperty("address", "127.0.0.1");
        tomcat.setConnector(connector);
        Context ctx = tomcat.addContext("", base.getPath());
        ctx.addServletContainerInitializer(new WsSci(), Collections.singleton(KernelChannels.class));
        Tomcat.addServlet(ctx, "api", new Api());
        ctx.addServletMappingDecoded("/*", "api");
        tomcat.start();
    }

    /** The contents and kernels REST API. */
    public static class Api extends HttpServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            // No token or other credentials are checked, while a Jupyter server asks for a token
            // by default.
            String uri = java.net.URLDecoder.decode(req.getRequestURI(), "UTF-8");
            String method = req.getMethod();
            byte[] raw = req.getInputStream().readAllBytes();
            JsonNode body = raw.length == 0 ? JSON.createObjectNode() : JSON.readTree(raw);
            try {
                if (uri.startsWith("/api/contents/")) {
                    contents(uri.substring("/api/contents/".length()), method, body, resp);
                } else if (uri.equals("/api/kernels") || uri.equals("/api/kernels/")) {
                    if ("GET".equals(method)) {
                        ArrayNode list = JSON.createArrayNode();
                        KERNELS.values().forEach(list::add);
                        send(resp, 200, list);
                    } else {
                        // Every method except GET on this path starts a kernel, PUT and DELETE
                        // included; Jupyter starts kernels only on POST.
                        String name = body.path("name").asText("python3");
                        if (language(name) == null) {
                            send(resp, 404, error("No such kernel named " + name));
                            return;
                        }
                        ObjectNode kernel = JSON.createObjectNode();
                        kernel.put("id", UUID.randomUUID().toString());
                        kernel.put("name", name);
                        kernel.put("last_activity", now());
                        kernel.put("execution_state", "idle");
                        // The connection count, the execution state and last_activity are set once
                        // here and never change, while Jupyter keeps them current.
                        kernel.put("connections", 0);
                        KERNELS.put(kernel.get("id").asText(), kernel);
                        send(resp, 201, kernel);
                    }
                } else if (uri.startsWith("/api/kernels/") && "DELETE".equals(method)) {
                    boolean found = KERNELS.remove(uri.substring("/api/kernels/".length())) != null;
                    send(resp, found ? 204 : 404, found ? null : error("Kernel does not exist"));
                } else {
                    send(resp, 404, error("Not found: " + uri));
                }
            } catch (Exception e) {
                send(resp, 500, error(String.valueOf(e.getMessage())));
            }
        }

        private void contents(String path, String method, JsonNode body, HttpServletResponse resp) throws IOException {
            File file = new File(dir, path);
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                send(resp, 403, error("Path outside the root: " + path));
                return;
            }
            switch (method) {
                case "GET":
                    // A folder gives 404 here, whereas Jupyter answers a GET on a directory with a
                    // model that lists its entries.
                    if (!file.isFile()) {
                        send(resp, 404, error("No such file or directory: " + path));
                    } else {
                        ObjectNode model = model(path, file);
                        model.set("content", JSON.readTree(file));
                        model.put("format", "json");
                        send(resp, 200, model);
                    }
                    return;
                case "DELETE":
                    if (!file.isFile()) {
                        send(resp, 404, error("File does not exist: " + path));
                    } else {
                        file.delete();
                        send(resp, 204, null);
                    }
                    return;
                default:
                    // The body's type and format are ignored: content is always written as JSON
                    // and reported as a notebook, while Jupyter also saves plain files and
                    // directories.
                    if (body.hasNonNull("content")) {
                        boolean created = !file.isFile();
                        file.getParentFile().mkdirs();
                        JSON.writerWithDefaultPrettyPrinter().writeValue(file, body.get("content"));
                        send(resp, created ? 201 : 200, model(path, file));
                    } else if ("PATCH".equals(method) && body.hasNonNull("path") && !strip(body.get("path").asText()).equals(path)) {
                        String newPath = strip(body.get("path").asText());
                        File target = new File(dir, newPath);
                        if (!file.isFile()) {
                            send(resp, 404, error("File does not exist: " + path));
                        } else if (target.exists()) {
                            send(resp, 409, error("File already exists: " + newPath));
                        } else {
                            target.getParentFile().mkdirs();
                            Files.move(file.toPath(), target.toPath());
                            send(resp, 200, model(newPath, target));
                        }
                    } else if (file.exists()) {
                        send(resp, 409, error("File already exists: " + path));
                    } else {
                        ObjectNode empty = JSON.createObjectNode();
                        empty.putArray("cells");
                        empty.putObject("metadata");
                        empty.put("nbformat", 4);
                        empty.put("nbformat_minor", 2);
                        file.getParentFile().mkdirs();
                        JSON.writerWithDefaultPrettyPrinter().writeValue(file, empty);
                        send(resp, 201, model(path, file));
                    }
            }
        }

        private static String strip(String path) {
            return path.startsWith("/") ? path.substring(1) : path;
        }

        private static ObjectNode model(String path, File file) {
            ObjectNode model = JSON.createObjectNode();
            model.put("name", file.getName());
            model.put("path", path);
            model.put("type", "notebook");
            model.put("writable", true);
            model.put("last_modified", format(new Date(file.lastModified())));
            model.putNull("content");
            model.putNull("format");
            return model;
        }
    }

    /** The kernel websocket: runs each execute_request and answers stream, execute_reply, status. */
    @ServerEndpoint("/api/kernels/{kernelId}/channels")
    public static class KernelChannels {

        @OnMessage
        public void onMessage(String message, Session session, @PathParam("kernelId") String kernelId) throws IOException {
            JsonNode request = JSON.readTree(message);
            JsonNode header = request.path("header");
            if (!"execute_request".equals(header.path("msg_type").asText())) {
                return;
            }
            ObjectNode kernel = KERNELS.get(kernelId);
            String[] language = kernel == null ? null : language(kernel.path("name").asText());
            String output;
            boolean ok;
            if (language == null) {
                output = "Kernel does not exist: " + kernelId;
                ok = false;
            } else {
                try {
                    String[] run = ZeppelinStandIn.exec(new String[] {language[0], language[1], request.path("content").path("code").asText("")});
                    ok = "0".equals(run[0]);
                    output = run[1];
                } catch (Exception e) {
                    ok = false;
                    output = String.valueOf(e.getMessage());
                }
            }
            ObjectNode content = JSON.createObjectNode();
            // All output goes on one stream, named stdout or stderr by exit status, and a failure
            // sends no error message with ename, evalue and traceback as a Jupyter kernel does.
            content.put("name", ok ? "stdout" : "stderr");
            content.put("text", output);
            session.getBasicRemote().sendText(JSON.writeValueAsString(reply(header, "stream", content)));
            // The client may close the socket once it has the stream text.
            if (!session.isOpen()) {
                return;
            }
            ObjectNode executeReply = JSON.createObjectNode();
            // No execution_count is sent, though Jupyter's execute_reply carries one.
            executeReply.put("status", ok ? "ok" : "error");
            session.getBasicRemote().sendText(JSON.writeValueAsString(reply(header, "execute_reply", executeReply)));
            ObjectNode idle = JSON.createObjectNode();
            idle.put("execution_state", "idle");
            session.getBasicRemote().sendText(JSON.writeValueAsString(reply(header, "status", idle)));
        }

        private static ObjectNode reply(JsonNode parent, String type, ObjectNode content) {
            // No channel field is set, and no busy status or execute_input message comes first,
            // unlike Jupyter's websocket messages.
            ObjectNode msg = JSON.createObjectNode();
            ObjectNode header = msg.putObject("header");
            header.put("msg_id", UUID.randomUUID().toString());
            header.put("msg_type", type);
            header.put("session", parent.path("session").asText());
            header.put("username", parent.path("username").asText("kernel"));
            header.put("date", now());
            header.put("version", "5.3");
            msg.set("parent_header", parent);
            msg.putObject("metadata");
            msg.set("content", content);
            msg.putArray("buffers");
            return msg;
        }
    }

    /** The interpreter of a kernel name: python3 for python*, bash for bash; null for others. */
    private static String[] language(String kernelName) {
        if (kernelName.startsWith("python")) {
            return new String[] {"python3", "-c"};
        }
        if ("bash".equals(kernelName)) {
            return new String[] {"bash", "-c"};
        }
        return null;
    }

    private static ObjectNode error(String message) {
        ObjectNode e = JSON.createObjectNode();
        e.put("message", message);
        e.putNull("reason");
        return e;
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    private static void send(HttpServletResponse resp, int code, JsonNode body) throws IOException {
        resp.setStatus(code);
        if (body != null) {
            resp.setContentType("application/json");
            resp.getOutputStream().write(JSON.writeValueAsString(body).getBytes(StandardCharsets.UTF_8));
        }
    }
}
