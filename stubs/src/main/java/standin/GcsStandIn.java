/*
 * Imitates the Cloud Storage JSON API on the JDK HTTP server. handle routes each path to list,
 * object, upload or copy, which work on files under dir and answer with metadata computed from
 * each file. Resumable sessions stay in RESUMABLE until their last chunk arrives.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.zip.CRC32C;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for Google Cloud Storage's JSON API (http://127.0.0.1:PORT, the host given to StorageOptions) for
 * the calls google-cloud-storage makes for the platform: get bucket, list objects (prefix, delimiter), get
 * object metadata, download media (alt=media, Range), multipart and resumable upload, rewrite (copy) and
 * delete; ifGenerationMatch is honoured. Buckets are folders and objects files under the data folder
 * (-Dstandin.gcs.dir, default ./data/standin/gcs). Requests are not authenticated.
 */
public class GcsStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, String[]> RESUMABLE = new java.util.concurrent.ConcurrentHashMap<>();
    private static File dir;
    private static int port;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 4443);
    }

    public static void start(int port) throws Exception {
        GcsStandIn.port = port;
        dir = new File(System.getProperty("standin.gcs.dir", "./data/standin/gcs"));
        dir.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GcsStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            String path = raw;
            boolean upload = false;
            if (path.startsWith("/upload")) {
                upload = true;
                path = path.substring("/upload".length());
            } else if (path.startsWith("/download")) {
                path = path.substring("/download".length());
                q.put("alt", "media");
            }
            if (!path.startsWith("/storage/v1/b")) {
                error(ex, 404, "Not Found");
                return;
            }
            String[] parts = path.substring("/storage/v1/b".length()).split("/");
            // parts: "", bucket, "o", object, ["rewriteTo", "b", bucket2, "o", object2]
            String bucket = parts.length > 1 ? decode(parts[1]) : null;
            if (upload) {
                upload(ex, method, bucket, q);
            } else if (bucket == null || bucket.isEmpty()) {
                error(ex, 400, "Bucket name required");
            } else if (parts.length == 2) {
                File b = new File(dir, bucket);
                if (!b.isDirectory()) {
                    error(ex, 404, "The specified bucket does not exist.");
                    return;
                }
                ObjectNode node = JSON.createObjectNode();
                node.put("kind", "storage#bucket").put("id", bucket).put("name", bucket)
                        .put("timeCreated", rfc3339(b.lastModified())).put("updated", rfc3339(b.lastModified()))
                        .put("location", "US").put("storageClass", "STANDARD").put("metageneration", "1");
                json(ex, 200, node);
            } else if (parts.length == 3) {
                list(ex, bucket, q);
            } else {
                String object = decode(parts[3]);
                if (parts.length >= 9 && ("rewriteTo".equals(parts[4]) || "copyTo".equals(parts[4]))) {
                    copy(ex, bucket, object, decode(parts[6]), decode(parts[8]));
                } else {
                    object(ex, method, bucket, object, q);
                }
            }
        } catch (Exception e) {
            error(ex, 500, String.valueOf(e.getMessage()));
        } finally {
            ex.close();
        }
    }

    /**
     * Every matching name comes back in one response, and maxResults and pageToken are ignored,
     * unlike Cloud Storage, which pages results and returns nextPageToken.
     */
    private static void list(HttpExchange ex, String bucket, Map<String, String> q) throws IOException {
        File b = new File(dir, bucket);
        if (!b.isDirectory()) {
            error(ex, 404, "The specified bucket does not exist.");
            return;
        }
        String prefix = q.getOrDefault("prefix", "");
        String delimiter = q.get("delimiter");
        List<String> names = new ArrayList<>();
        collect(b, "", names);
        names.sort(null);
        ObjectNode node = JSON.createObjectNode();
        node.put("kind", "storage#objects");
        ArrayNode items = node.putArray("items");
        TreeSet<String> prefixes = new TreeSet<>();
        for (String name : names) {
            if (!name.startsWith(prefix)) {
                continue;
            }
            if (delimiter != null && !delimiter.isEmpty()) {
                int i = name.indexOf(delimiter, prefix.length());
                if (i >= 0) {
                    prefixes.add(name.substring(0, i + delimiter.length()));
                    continue;
                }
            }
            items.add(metadata(bucket, name));
        }
        if (!prefixes.isEmpty()) {
            ArrayNode p = node.putArray("prefixes");
            prefixes.forEach(p::add);
        }
        json(ex, 200, node);
    }

    private static void object(HttpExchange ex, String method, String bucket, String object, Map<String, String> q)
            throws Exception {
        File f = file(bucket, object);
        if (f == null || !f.isFile()) {
            error(ex, 404, "No such object: " + bucket + "/" + object);
            return;
        }
        // Only ifGenerationMatch is checked. The generation query parameter that mediaLink carries
        // is ignored, so the current file is served, where Cloud Storage serves or rejects that
        // exact generation.
        String match = q.get("ifGenerationMatch");
        if (match != null && !match.equals(String.valueOf(generation(f)))) {
            error(ex, 412, "Precondition Failed");
            return;
        }
        if ("DELETE".equals(method)) {
            f.delete();
            ex.sendResponseHeaders(204, -1);
            return;
        }
        if (!"media".equals(q.get("alt"))) {
            json(ex, 200, metadata(bucket, object));
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        int from = 0;
        int to = data.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-");
            // A suffix range such as bytes=-500 leaves r[0] empty, so parseInt throws and the
            // request ends in a 500, where Cloud Storage returns the last 500 bytes.
            from = Integer.parseInt(r[0]);
            if (r.length > 1 && !r[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(r[1]));
            }
            if (from >= data.length) {
                ex.getResponseHeaders().add("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().add("x-goog-generation", String.valueOf(generation(f)));
        ex.getResponseHeaders().add("x-goog-hash", "crc32c=" + crc32c(data) + ",md5=" + md5(data));
        int length = to - from + 1;
        ex.sendResponseHeaders(status, length <= 0 ? -1 : length);
        if (length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data, from, length);
            }
        }
    }

    /**
     * Uploads overwrite whatever is there and never read ifGenerationMatch, while Cloud Storage
     * answers 412 when it does not match, for instance ifGenerationMatch=0 on an object that
     * exists.
     */
    private static void upload(HttpExchange ex, String method, String bucket, Map<String, String> q) throws Exception {
        String type = q.getOrDefault("uploadType", "media");
        byte[] body = ex.getRequestBody().readAllBytes();
        String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.contains("gzip")) {
            body = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
        }
        if ("resumable".equals(type) && q.containsKey("upload_id")) {
            String[] target = RESUMABLE.get(q.get("upload_id"));
            if (target == null) {
                error(ex, 404, "No such upload");
                return;
            }
            File f = file(target[0], target[1]);
            try (OutputStream out = new java.io.FileOutputStream(f, true)) {
                out.write(body);
            }
            String range = ex.getRequestHeaders().getFirst("Content-Range");
            if (range != null && range.endsWith("/*")) {
                ex.getResponseHeaders().add("Range", "bytes=0-" + (f.length() - 1));
                ex.sendResponseHeaders(308, -1);
                return;
            }
            RESUMABLE.remove(q.get("upload_id"));
            json(ex, 200, metadata(target[0], target[1]));
            return;
        }
        if ("resumable".equals(type)) {
            JsonNode meta = body.length > 0 ? JSON.readTree(body) : JSON.createObjectNode();
            String name = meta.path("name").asText(q.get("name"));
            File f = file(bucket, name);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[0]);
            String id = java.util.UUID.randomUUID().toString();
            RESUMABLE.put(id, new String[] {bucket, name});
            ex.getResponseHeaders().add("Location", "http://127.0.0.1:" + port + "/upload/storage/v1/b/"
                    + java.net.URLEncoder.encode(bucket, StandardCharsets.UTF_8) + "/o?uploadType=resumable&upload_id=" + id);
            ex.sendResponseHeaders(200, -1);
            return;
        }
        String name = q.get("name");
        byte[] data = body;
        if ("multipart".equals(type)) {
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
            List<byte[]> parts = multipart(body, boundary);
            JsonNode meta = JSON.readTree(parts.get(0));
            name = meta.path("name").asText(name);
            data = parts.get(1);
        }
        if (!new File(dir, bucket).isDirectory()) {
            error(ex, 404, "The specified bucket does not exist.");
            return;
        }
        File f = file(bucket, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        json(ex, 200, metadata(bucket, name));
    }

    private static void copy(HttpExchange ex, String bucket, String object, String toBucket, String toObject)
            throws Exception {
        File from = file(bucket, object);
        File to = file(toBucket, toObject);
        if (from == null || !from.isFile()) {
            error(ex, 404, "No such object: " + bucket + "/" + object);
            return;
        }
        // A missing destination bucket folder is simply created here, where Cloud Storage answers
        // 404 for a destination bucket that does not exist.
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ObjectNode node = JSON.createObjectNode();
        // The copy always finishes in one call with done true, whereas Cloud Storage may answer
        // done false with a rewriteToken so the client can continue a large rewrite.
        node.put("kind", "storage#rewriteResponse").put("totalBytesRewritten", String.valueOf(to.length()))
                .put("objectSize", String.valueOf(to.length())).put("done", true);
        node.set("resource", metadata(toBucket, toObject));
        json(ex, 200, node);
    }

    /** The parts of a multipart/related body, without their headers. */
    private static List<byte[]> multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || part.startsWith("--")) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.add(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static ObjectNode metadata(String bucket, String name) throws IOException {
        File f = file(bucket, name);
        byte[] data = Files.readAllBytes(f.toPath());
        long generation = generation(f);
        String enc = java.net.URLEncoder.encode(name, StandardCharsets.UTF_8);
        ObjectNode node = JSON.createObjectNode();
        // metageneration is always 1 and contentType always application/octet-stream, whatever the
        // upload sent, where Cloud Storage keeps the uploaded content type and counts metadata
        // updates.
        node.put("kind", "storage#object").put("id", bucket + "/" + name + "/" + generation)
                .put("selfLink", "http://127.0.0.1:" + port + "/storage/v1/b/" + bucket + "/o/" + enc)
                .put("mediaLink", "http://127.0.0.1:" + port + "/download/storage/v1/b/" + bucket + "/o/" + enc
                        + "?generation=" + generation + "&alt=media")
                .put("name", name).put("bucket", bucket).put("generation", String.valueOf(generation))
                .put("metageneration", "1").put("contentType", "application/octet-stream")
                .put("storageClass", "STANDARD").put("size", String.valueOf(data.length))
                .put("md5Hash", md5(data)).put("crc32c", crc32c(data)).put("etag", "CL" + generation)
                .put("timeCreated", rfc3339(f.lastModified())).put("updated", rfc3339(f.lastModified()));
        return node;
    }

    private static File file(String bucket, String name) throws IOException {
        File f = new File(new File(dir, bucket), name);
        return f.getCanonicalPath().startsWith(dir.getCanonicalPath()) ? f : null;
    }

    /**
     * A generation is the file's last-modified time in microseconds, so two writes within one
     * timestamp tick share a generation, where Cloud Storage gives each write a new one.
     */
    private static long generation(File f) {
        return f.lastModified() * 1000;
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

    private static String md5(byte[] data) throws IOException {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String crc32c(byte[] data) {
        CRC32C crc = new CRC32C();
        crc.update(data);
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String rfc3339(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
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

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        ObjectNode node = JSON.createObjectNode();
        ObjectNode error = node.putObject("error");
        error.put("code", status).put("message", message);
        // Every status except 404 gets the reason error, where Cloud Storage uses specific reasons
        // such as conditionNotMet for a 412.
        error.putArray("errors").addObject().put("reason", status == 404 ? "notFound" : "error").put("message", message);
        json(ex, status, node);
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
