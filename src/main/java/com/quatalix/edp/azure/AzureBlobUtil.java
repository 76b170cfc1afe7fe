/*
 * Lists a container's blobs and downloads single blobs with GET requests signed by the account's
 * Shared Key. getContainerFiles pages through List Blobs answers, following each NextMarker until
 * none comes back, and turns every Blob element into a FileObject. getRawData fetches one blob's
 * bytes. Both go through call, which builds the URL from the static endpoint, signs the request,
 * and returns the body or throws on an error status.
 */
package com.quatalix.edp.azure;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.quatalix.edp.azure.helper.FileObject;

/**
 * Lists and reads the blobs of an Azure Storage container through the Blob service REST API
 * (List Blobs, Get Blob), signed with the account's Shared Key. The service is
 * https://{account}.blob.core.windows.net unless the setting azure.blob.endpoint names another
 * one, which is then addressed path-style: {endpoint}/{account}/{container}.
 */
@Component
public class AzureBlobUtil {

    /**
     * Sent as the x-ms-version header and also written into the signed string, so the two always
     * agree.
     */
    private static final String VERSION = "2019-12-12";

    /**
     * This field is static, so the value injected through setEndpoint is shared by every instance.
     * Empty means the default per-account host.
     */
    private static String endpoint = "";

    /**
     * Spring passes azure.blob.endpoint here, or the empty default when it is unset. A null
     * becomes empty so call can test isEmpty.
     */
    @Value("${azure.blob.endpoint:}")
    public void setEndpoint(String value) {
        endpoint = value == null ? "" : value;
    }

    public ArrayList<FileObject> getContainerFiles(String accountName, String accountKey, String containerName) throws IOException {
        ArrayList<FileObject> files = new ArrayList<FileObject>();
        // The marker is null on the first page, so no marker parameter is sent. Later pages pass
        // the previous NextMarker.
        String marker = null;
        do {
            // A TreeMap keeps the parameters in key order (comp, marker, restype). call relies on
            // that order for both the query and the signed parameter lines.
            Map<String, String> params = new TreeMap<String, String>();
            params.put("restype", "container");
            params.put("comp", "list");
            if (marker != null) {
                params.put("marker", marker);
            }
            byte[] body = call(accountName, accountKey, "/" + containerName, params);
            Document doc;
            try {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body));
            } catch (Exception e) {
                throw new IOException(e);
            }
            NodeList blobs = doc.getElementsByTagName("Blob");
            // A new formatter is made per page because SimpleDateFormat holds mutable parsing
            // state.
            SimpleDateFormat rfc1123 = rfc1123();
            for (int i = 0; i < blobs.getLength(); i++) {
                Element blob = (Element) blobs.item(i);
                FileObject file = new FileObject();
                file.setName(text(blob, "Name"));
                String created = text(blob, "Creation-Time");
                String modified = text(blob, "Last-Modified");
                try {
                    // When Creation-Time is missing, Last-Modified stands in as the created date.
                    // Both fields stay null when neither element is present.
                    file.setCreated(created != null ? rfc1123.parse(created) : (modified != null ? rfc1123.parse(modified) : null));
                    file.setLastProfiled(modified != null ? rfc1123.parse(modified) : null);
                } catch (java.text.ParseException e) {
                    throw new IOException(e);
                }
                String length = text(blob, "Content-Length");
                // A non-numeric length throws NumberFormatException, which propagates unchecked.
                file.setSize(length != null ? Long.valueOf(length) : null);
                files.add(file);
            }
            // text searches all descendants of the root and takes the first NextMarker. An empty
            // or missing marker ends the loop.
            marker = text(doc.getDocumentElement(), "NextMarker");
        } while (marker != null && !marker.isEmpty());
        return files;
    }

    /**
     * The container comes before the key here, unlike in getContainerFiles. An IOException is
     * rethrown unchecked.
     */
    public byte[] getRawData(String accountName, String containerName, String accountKey, String fileName) {
        try {
            // URLEncoder form-encodes, so a space becomes + and a slash becomes %2F. The
            // replacements restore %20 and /, so "a b/c.txt" becomes "a%20b/c.txt".
            return call(accountName, accountKey, "/" + containerName + "/"
                + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20").replace("%2F", "/"), new TreeMap<String, String>());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private byte[] call(String account, String key, String path, Map<String, String> params) throws IOException {
        // With no endpoint, the account is the host. Otherwise trailing slashes are stripped and
        // the account becomes the first path segment.
        String base = endpoint.isEmpty() ? "https://" + account + ".blob.core.windows.net" : endpoint.replaceAll("/+$", "") + "/" + account;
        String urlPath = new URL(base + path).getPath();
        StringBuilder query = new StringBuilder();
        StringBuilder canonicalParams = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            // Values are URL-encoded in the query but signed raw, each on its own line as
            // key:value.
            query.append(query.length() == 0 ? "?" : "&").append(p.getKey()).append('=')
                .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            canonicalParams.append('\n').append(p.getKey()).append(':').append(p.getValue());
        }
        // One timestamp feeds both the x-ms-date header and the signed string, so the signature
        // covers exactly the sent value.
        String date = rfc1123().format(new Date());
        // The verb is followed by eleven empty header lines for the standard headers that are not
        // sent. Then come both x-ms headers in sorted order and the canonical resource, /account
        // plus the URL path.
        String toSign = "GET\n\n\n\n\n\n\n\n\n\n\n\n" + "x-ms-date:" + date + "\nx-ms-version:" + VERSION + "\n"
            + "/" + account + urlPath + canonicalParams;
        HttpURLConnection con = (HttpURLConnection) new URL(base + path + query).openConnection();
        con.setRequestProperty("x-ms-date", date);
        con.setRequestProperty("x-ms-version", VERSION);
        con.setRequestProperty("Authorization", "SharedKey " + account + ":" + sign(key, toSign));
        int status = con.getResponseCode();
        // getErrorStream can return null when there is no body, which is why the null check
        // follows.
        InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                in.transferTo(out);
            } finally {
                in.close();
            }
        }
        if (status >= 400) {
            throw new IOException("Azure Blob " + status + " for " + path + ": " + out.toString(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * The account key is Base64-decoded into the HMAC-SHA256 key. A malformed key fails here and
     * surfaces as an IOException.
     */
    private static String sign(String key, String toSign) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Base64.getDecoder().decode(key), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException("cannot sign the request with the account key", e);
        }
    }

    /**
     * Uses GMT and US day and month names whatever the default locale is.
     */
    private static SimpleDateFormat rfc1123() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    /**
     * Returns null when the tag is absent. It matches any descendant, not only direct children.
     */
    private static String text(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent();
    }
}
