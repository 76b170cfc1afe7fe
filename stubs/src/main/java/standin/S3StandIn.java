package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for Amazon S3 (REST, path-style addressing: http://127.0.0.1:PORT/bucket/key) for the AWS SDK v1
 * calls the platform makes: list buckets, bucket exists (HEAD), create bucket, list objects (prefix,
 * delimiter, marker, max-keys), get / head / put (also aws-chunked bodies) / copy / delete object. Buckets
 * are folders and objects files under the data folder (-Dstandin.s3.dir, default ./data/standin/s3).
 * Requests are not authenticated.
 */
public class S3StandIn {

    private static final String NS = "http://s3.amazonaws.com/doc/2006-03-01/";
    private static File dir;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 9000);
    }

    public static void start(int port) throws Exception {
        dir = new File(System.getProperty("standin.s3.dir", "./data/standin/s3"));
        dir.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", S3StandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String p = path.startsWith("/") ? path.substring(1) : path;
            int slash = p.indexOf('/');
            String bucket = decode(slash < 0 ? p : p.substring(0, slash));
            String key = slash < 0 ? "" : decode(p.substring(slash + 1));
            String method = ex.getRequestMethod();
            if (bucket.isEmpty()) {
                listBuckets(ex);
            } else if (key.isEmpty()) {
                bucket(ex, method, bucket, query);
            } else {
                object(ex, method, bucket, key);
            }
        } catch (Exception e) {
            send(ex, 500, error("InternalError", String.valueOf(e.getMessage())), "application/xml");
        } finally {
            ex.close();
        }
    }

    private static void listBuckets(HttpExchange ex) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListAllMyBucketsResult xmlns=\"")
                .append(NS).append("\"><Owner><ID>edp</ID><DisplayName>edp</DisplayName></Owner><Buckets>");
        File[] buckets = dir.listFiles(File::isDirectory);
        if (buckets != null) {
            for (File b : buckets) {
                xml.append("<Bucket><Name>").append(esc(b.getName())).append("</Name><CreationDate>")
                        .append(iso(b.lastModified())).append("</CreationDate></Bucket>");
            }
        }
        send(ex, 200, xml.append("</Buckets></ListAllMyBucketsResult>").toString(), "application/xml");
    }

    private static void bucket(HttpExchange ex, String method, String bucket, Map<String, String> q) throws IOException {
        File b = new File(dir, bucket);
        switch (method) {
        case "HEAD":
            send(ex, b.isDirectory() ? 200 : 404, null, null);
            return;
        case "PUT":
            // Bucket names are not checked here, unlike S3, which rejects names that break its
            // naming rules.
            b.mkdirs();
            ex.getResponseHeaders().add("Location", "/" + bucket);
            send(ex, 200, "", "application/xml");
            return;
        case "DELETE":
            // A bucket that is not empty and one that does not exist both give 409 with no body
            // here. S3 answers BucketNotEmpty (409) or NoSuchBucket (404) with an XML error.
            send(ex, b.delete() ? 204 : 409, null, null);
            return;
        case "GET":
            break;
        default:
            send(ex, 405, error("MethodNotAllowed", method), "application/xml");
            return;
        }
        // The location is answered even for a bucket that does not exist, and as the text
        // us-east-1. S3 gives NoSuchBucket in the first case and an empty LocationConstraint for
        // us-east-1.
        if (q.containsKey("location")) {
            send(ex, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><LocationConstraint xmlns=\"" + NS
                    + "\">us-east-1</LocationConstraint>", "application/xml");
            return;
        }
        if (!b.isDirectory()) {
            send(ex, 404, error("NoSuchBucket", bucket), "application/xml");
            return;
        }
        String prefix = q.getOrDefault("prefix", "");
        String delimiter = q.get("delimiter");
        String marker = q.getOrDefault("marker", "");
        // max-keys is not capped here, while S3 returns at most 1000 entries whatever is asked.
        int max = Integer.parseInt(q.getOrDefault("max-keys", "1000"));
        boolean url = "url".equals(q.get("encoding-type"));
        List<String> keys = new ArrayList<>();
        collect(b, "", keys);
        keys.sort(null);
        TreeSet<String> prefixes = new TreeSet<>();
        StringBuilder contents = new StringBuilder();
        int count = 0;
        boolean truncated = false;
        String last = null;
        for (String k : keys) {
            if (!k.startsWith(prefix) || k.compareTo(marker) <= 0) {
                continue;
            }
            if (delimiter != null && !delimiter.isEmpty()) {
                int i = k.indexOf(delimiter, prefix.length());
                if (i >= 0) {
                    // Common prefixes do not count toward max-keys here, and any found after the
                    // cut-off are dropped. S3 counts keys and common prefixes together against
                    // max-keys.
                    prefixes.add(k.substring(0, i + delimiter.length()));
                    continue;
                }
            }
            if (count == max) {
                truncated = true;
                break;
            }
            File f = new File(b, k);
            contents.append("<Contents><Key>").append(url ? enc(k) : esc(k)).append("</Key><LastModified>")
                    .append(iso(f.lastModified())).append("</LastModified><ETag>&quot;").append(md5(f))
                    .append("&quot;</ETag><Size>").append(f.length())
                    .append("</Size><StorageClass>STANDARD</StorageClass><Owner><ID>edp</ID><DisplayName>edp</DisplayName></Owner></Contents>");
            count++;
            last = k;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult xmlns=\"")
                .append(NS).append("\"><Name>").append(esc(bucket)).append("</Name><Prefix>").append(esc(prefix))
                .append("</Prefix><Marker>").append(esc(marker)).append("</Marker><MaxKeys>").append(max)
                .append("</MaxKeys>");
        if (delimiter != null) {
            xml.append("<Delimiter>").append(esc(delimiter)).append("</Delimiter>");
        }
        if (url) {
            xml.append("<EncodingType>url</EncodingType>");
        }
        xml.append("<IsTruncated>").append(truncated).append("</IsTruncated>");
        if (truncated && last != null) {
            // NextMarker is sent on every truncated listing here. S3 sends it only when a
            // delimiter was given.
            xml.append("<NextMarker>").append(url ? enc(last) : esc(last)).append("</NextMarker>");
        }
        xml.append(contents);
        for (String cp : prefixes) {
            xml.append("<CommonPrefixes><Prefix>").append(url ? enc(cp) : esc(cp)).append("</Prefix></CommonPrefixes>");
        }
        send(ex, 200, xml.append("</ListBucketResult>").toString(), "application/xml");
    }

    private static void object(HttpExchange ex, String method, String bucket, String key) throws Exception {
        File b = new File(dir, bucket);
        File f = new File(b, key);
        if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
            send(ex, 403, error("AccessDenied", key), "application/xml");
            return;
        }
        switch (method) {
        case "GET":
        case "HEAD":
            // A missing bucket also gives NoSuchKey here, where S3 gives NoSuchBucket.
            if (!f.isFile()) {
                send(ex, 404, "HEAD".equals(method) ? null : error("NoSuchKey", key), "application/xml");
                return;
            }
            ex.getResponseHeaders().add("ETag", "\"" + md5(f) + "\"");
            ex.getResponseHeaders().add("Last-Modified", rfc(f.lastModified()));
            // The content type is always application/octet-stream, and user metadata is never
            // stored or returned. No Range header is honoured, so a ranged GET gets the whole
            // object with 200 rather than S3's 206 partial body.
            ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
            if ("HEAD".equals(method)) {
                ex.getResponseHeaders().add("Content-Length", String.valueOf(f.length()));
                ex.sendResponseHeaders(200, -1);
            } else {
                ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
                try (OutputStream out = ex.getResponseBody()) {
                    Files.copy(f.toPath(), out);
                }
            }
            return;
        case "PUT":
            if (!b.isDirectory()) {
                send(ex, 404, error("NoSuchBucket", bucket), "application/xml");
                return;
            }
            f.getParentFile().mkdirs();
            String copySource = ex.getRequestHeaders().getFirst("x-amz-copy-source");
            if (copySource != null) {
                String src = decode(copySource.startsWith("/") ? copySource.substring(1) : copySource);
                File from = new File(dir, src);
                if (!from.isFile()) {
                    send(ex, 404, error("NoSuchKey", src), "application/xml");
                    return;
                }
                Files.copy(from.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                send(ex, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CopyObjectResult><LastModified>"
                        + iso(f.lastModified()) + "</LastModified><ETag>&quot;" + md5(f)
                        + "&quot;</ETag></CopyObjectResult>", "application/xml");
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
            String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
            // Content-MD5 is not checked, and the chunk signatures in an aws-chunked body are
            // skipped rather than verified as S3 does.
            if ((sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked"))) {
                body = unchunk(body);
            }
            Files.write(f.toPath(), body);
            ex.getResponseHeaders().add("ETag", "\"" + md5(f) + "\"");
            send(ex, 200, null, null);
            return;
        case "DELETE":
            f.delete();
            send(ex, 204, null, null);
            return;
        default:
            send(ex, 405, error("MethodNotAllowed", method), "application/xml");
        }
    }

    /** Decodes an aws-chunked body: "hex-size;chunk-signature=...\r\n data \r\n", ending with size 0. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int eol = indexOf(body, pos);
            if (eol < 0) {
                break;
            }
            String header = new String(body, pos, eol - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            pos = eol + 2;
            if (size == 0) {
                break;
            }
            out.write(body, pos, size);
            pos += size + 2;
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] b, int from) {
        for (int i = from; i + 1 < b.length; i++) {
            if (b[i] == '\r' && b[i + 1] == '\n') {
                return i;
            }
        }
        return -1;
    }

    private static void collect(File folder, String prefix, List<String> keys) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, prefix + f.getName() + "/", keys);
            } else {
                keys.add(prefix + f.getName());
            }
        }
    }

    private static String md5(File f) throws IOException {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int i = pair.indexOf('=');
                q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String iso(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    private static String rfc(long time) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time));
    }

    private static String error(String code, String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + esc(message)
                + "</Message></Error>";
    }

    private static void send(HttpExchange ex, int status, String body, String type) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            ex.getResponseHeaders().add("Content-Type", type);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
