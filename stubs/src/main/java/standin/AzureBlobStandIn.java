/*
 * Maps each request path to account and container folders under the data folder and answers with
 * Blob-service-style XML errors, status codes and headers. Unlike Azure, it reads no request
 * headers, so Range, x-ms-blob-type and conditional headers have no effect.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the Azure Storage Blob service, addressed path-style as the emulator is
 * (http://127.0.0.1:PORT/{account}/{container}[/{blob}]): List Blobs (restype=container&comp=list, prefix),
 * Create Container (PUT restype=container), Get Blob, Put Blob and Delete Blob. Accounts, containers and
 * blobs are folders and files under the data folder (-Dstandin.azure.dir, default ./data/standin/azure).
 * The Shared Key signature is not checked.
 */
public class AzureBlobStandIn {

    private static File dir;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 10000);
    }

    public static void start(int port) throws Exception {
        dir = new File(System.getProperty("standin.azure.dir", "./data/standin/azure"));
        dir.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AzureBlobStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getRawPath().substring(1).split("/", 3);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            ex.getResponseHeaders().add("x-ms-version", "2019-12-12");
            if (parts.length < 2 || parts[1].isEmpty()) {
                error(ex, 400, "InvalidUri", "Account and container are required");
                return;
            }
            File container = new File(new File(dir, decode(parts[0])), decode(parts[1]));
            String method = ex.getRequestMethod();
            if (parts.length == 2 || parts[2].isEmpty()) {
                if ("PUT".equals(method) && "container".equals(q.get("restype"))) {
                    container.mkdirs();
                    // Answers 201 even when the container already exists, where Azure answers 409
                    // ContainerAlreadyExists.
                    ex.sendResponseHeaders(201, -1);
                } else if ("list".equals(q.get("comp"))) {
                    // Returns every matching blob in one page with an empty NextMarker, and
                    // ignores maxresults, marker and delimiter, so no BlobPrefix entries appear.
                    // Azure instead pages at 5000 results and groups blobs by delimiter.
                    list(ex, container, q.getOrDefault("prefix", ""));
                } else {
                    error(ex, 400, "InvalidQueryParameterValue", "Unsupported container operation");
                }
                return;
            }
            File blob = new File(container, decode(parts[2]));
            if (!blob.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                error(ex, 403, "AuthorizationFailure", "Outside the storage");
                return;
            }
            switch (method) {
            case "GET":
            case "HEAD":
                if (!blob.isFile()) {
                    error(ex, 404, "BlobNotFound", "The specified blob does not exist.");
                    return;
                }
                byte[] data = Files.readAllBytes(blob.toPath());
                ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
                ex.getResponseHeaders().add("Last-Modified", rfc1123(blob.lastModified()));
                ex.getResponseHeaders().add("ETag", "\"0x" + Long.toHexString(blob.lastModified()) + "\"");
                ex.getResponseHeaders().add("x-ms-blob-type", "BlockBlob");
                if ("HEAD".equals(method)) {
                    ex.getResponseHeaders().add("Content-Length", String.valueOf(data.length));
                    ex.sendResponseHeaders(200, -1);
                    return;
                }
                ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(data);
                }
                return;
            case "PUT":
                if (!container.isDirectory()) {
                    error(ex, 404, "ContainerNotFound", "The specified container does not exist.");
                    return;
                }
                blob.getParentFile().mkdirs();
                byte[] body = ex.getRequestBody().readAllBytes();
                // The query is not checked, so a Put Block request (comp=block) overwrites the
                // blob with that block's bytes instead of staging it as Azure does.
                Files.write(blob.toPath(), body);
                ex.getResponseHeaders().add("Content-MD5",
                        Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body)));
                ex.sendResponseHeaders(201, -1);
                return;
            case "DELETE":
                // A missing blob gets a bare 404 with no error body or x-ms-error-code, where
                // Azure answers BlobNotFound.
                ex.sendResponseHeaders(blob.delete() ? 202 : 404, -1);
                return;
            default:
                error(ex, 405, "UnsupportedHttpVerb", method);
            }
        } catch (Exception e) {
            error(ex, 500, "InternalError", String.valueOf(e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private static void list(HttpExchange ex, File container, String prefix) throws IOException {
        if (!container.isDirectory()) {
            error(ex, 404, "ContainerNotFound", "The specified container does not exist.");
            return;
        }
        List<String> names = new ArrayList<>();
        collect(container, "", names);
        names.sort(null);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><EnumerationResults ContainerName=\"")
                .append(esc(container.getName())).append("\"><Prefix>").append(esc(prefix)).append("</Prefix><Blobs>");
        for (String name : names) {
            if (!name.startsWith(prefix)) {
                continue;
            }
            File f = new File(container, name);
            xml.append("<Blob><Name>").append(esc(name)).append("</Name><Properties><Creation-Time>")
                    .append(rfc1123(f.lastModified())).append("</Creation-Time><Last-Modified>")
                    .append(rfc1123(f.lastModified())).append("</Last-Modified><Etag>0x")
                    .append(Long.toHexString(f.lastModified())).append("</Etag><Content-Length>").append(f.length())
                    .append("</Content-Length><Content-Type>application/octet-stream</Content-Type>")
                    .append("<BlobType>BlockBlob</BlobType></Properties></Blob>");
        }
        send(ex, 200, xml.append("</Blobs><NextMarker /></EnumerationResults>").toString());
    }

    private static void collect(File folder, String prefix, List<String> names) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    collect(f, prefix + f.getName() + "/", names);
                } else {
                    names.add(prefix + f.getName());
                }
            }
        }
    }

    private static String rfc1123(long time) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
                }
            }
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        ex.getResponseHeaders().add("x-ms-error-code", code);
        send(ex, status, "<?xml version=\"1.0\" encoding=\"utf-8\"?><Error><Code>" + code + "</Code><Message>"
                + esc(message) + "</Message></Error>");
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/xml");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
