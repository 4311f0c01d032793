package zalverio.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * The Aliyun OSS calls of the app's upload code (zalverio.com.download.oss), on the object key:
 * put object; multipart initiate (?uploads), upload part (?partNumber&amp;uploadId), list parts,
 * complete and abort (?uploadId); get/head of a stored object. The calls reach it through
 * {@link OssPort}; the bucket, named "oss", is also readable at /oss/{object} of the api server,
 * so that an uploaded file's URL can be read back.
 */
final class Oss {

    static final String BUCKET = "oss";

    private static final Map<String, Upload> UPLOADS = new HashMap<>();

    private static final class Upload {
        final String key;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();

        Upload(String key) {
            this.key = key;
        }
    }

    private Oss() {
    }

    /**
     * One OSS answer: status, headers and body.
     */
    static final class Answer {
        int status = 200;
        final Map<String, String> headers = new java.util.LinkedHashMap<>();
        byte[] body = new byte[0];

        Answer xml(int status, String xml) {
            this.status = status;
            headers.put("Content-Type", "application/xml");
            body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
            return this;
        }
    }

    /**
     * Answers the OSS call on the object key (the path below the bucket).
     */
    static Answer answer(String method, String key, Map<String, String> query, String contentType, byte[] body,
                         Store store, String baseUrl) throws IOException {
        // The Authorization header and its signature are never read, so every call goes through,
        // unlike OSS, which answers 403 to an unsigned or wrongly signed request.
        Answer a = new Answer();
        a.headers.put("x-oss-request-id", UUID.randomUUID().toString());
        String uploadId = query.get("uploadId");
        if (key.isEmpty()) {
            return a.xml(400, error("InvalidObjectName", "no object key"));
        }
        if ("POST".equals(method) && query.containsKey("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            synchronized (UPLOADS) {
                UPLOADS.put(id, new Upload(key));
            }
            return a.xml(200, "<InitiateMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + xml(key)
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
        }
        if (uploadId != null) {
            Upload upload;
            synchronized (UPLOADS) {
                upload = UPLOADS.get(uploadId);
            }
            if (upload == null || !upload.key.equals(key)) {
                return a.xml(404, error("NoSuchUpload", "no upload " + uploadId));
            }
            if ("PUT".equals(method)) {
                int number;
                try {
                    number = Integer.parseInt(query.get("partNumber"));
                } catch (NumberFormatException e) {
                    return a.xml(400, error("InvalidArgument", "partNumber"));
                }
                synchronized (UPLOADS) {
                    // Any part number and any part size are taken here, unlike OSS, which only
                    // accepts part numbers from 1 to 10000 and refuses to complete an upload whose
                    // parts, other than the last, are under 100 KB.
                    upload.parts.put(number, body);
                }
                a.headers.put("ETag", "\"" + md5(body) + "\"");
                return a;
            }
            if ("GET".equals(method)) {
                // MaxParts is fixed at 1000 and IsTruncated is always false, and any max-parts or
                // part-number-marker query is ignored, so every part comes back in one answer; OSS
                // honours those parameters and pages the list.
                StringBuilder x = new StringBuilder("<ListPartsResult><Bucket>" + BUCKET + "</Bucket><Key>" + xml(key)
                        + "</Key><UploadId>" + uploadId + "</UploadId><PartNumberMarker>0</PartNumberMarker>"
                        + "<MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>");
                synchronized (UPLOADS) {
                    for (Map.Entry<Integer, byte[]> part : upload.parts.entrySet()) {
                        // LastModified is the time of this listing, not the time the part was
                        // uploaded as OSS reports it.
                        x.append("<Part><PartNumber>").append(part.getKey()).append("</PartNumber><LastModified>")
                                .append(java.time.Instant.now()).append("</LastModified><ETag>\"").append(md5(part.getValue()))
                                .append("\"</ETag><Size>").append(part.getValue().length).append("</Size></Part>");
                    }
                }
                return a.xml(200, x.append("</ListPartsResult>").toString());
            }
            if ("DELETE".equals(method)) {
                synchronized (UPLOADS) {
                    UPLOADS.remove(uploadId);
                }
                a.status = 204;
                return a;
            }
            if ("POST".equals(method)) {
                // The part list of the complete call names the parts, in order.
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                Matcher m = Pattern.compile("<PartNumber>\\s*(\\d+)\\s*</PartNumber>")
                        .matcher(new String(body, StandardCharsets.UTF_8));
                synchronized (UPLOADS) {
                    boolean any = false;
                    while (m.find()) {
                        byte[] part = upload.parts.get(Integer.parseInt(m.group(1)));
                        if (part == null) {
                            return a.xml(400, error("InvalidPart", "part " + m.group(1) + " was not uploaded"));
                        }
                        whole.write(part);
                        any = true;
                    }
                    if (!any) {
                        for (byte[] part : upload.parts.values()) {
                            whole.write(part);
                        }
                    }
                    UPLOADS.remove(uploadId);
                }
                byte[] bytes = whole.toByteArray();
                // The joined object is always stored as application/octet-stream, whereas OSS
                // keeps the Content-Type sent with the initiate call.
                store.putFile(BUCKET + "/" + key, bytes, "application/octet-stream");
                String etag = "\"" + md5(bytes) + "\"";
                return a.xml(200, "<CompleteMultipartUploadResult><Location>" + xml(baseUrl + BUCKET + "/" + key)
                        + "</Location><Bucket>" + BUCKET + "</Bucket><Key>" + xml(key) + "</Key><ETag>" + xml(etag)
                        + "</ETag></CompleteMultipartUploadResult>");
            }
        }
        if ("PUT".equals(method)) {
            // A Content-MD5 header is never checked here, unlike OSS, which rejects a body that
            // does not match it.
            store.putFile(BUCKET + "/" + key, body, contentType == null ? "application/octet-stream" : contentType);
            a.headers.put("ETag", "\"" + md5(body) + "\"");
            return a;
        }
        if ("DELETE".equals(method)) {
            store.putFile(BUCKET + "/" + key, null, null);
            a.status = 204;
            return a;
        }
        // A Range header is never looked at, so the whole object is always sent with status 200,
        // whereas OSS answers a range request with 206 and only the asked bytes.
        if ("GET".equals(method) || "HEAD".equals(method)) {
            byte[] bytes = store.file(BUCKET + "/" + key);
            if (bytes == null) {
                return a.xml(404, error("NoSuchKey", "no object " + key));
            }
            a.headers.put("Content-Type", store.fileType(BUCKET + "/" + key));
            a.headers.put("ETag", "\"" + md5(bytes) + "\"");
            a.body = bytes;
            return a;
        }
        return a.xml(405, error("MethodNotAllowed", method));
    }

    /**
     * The path-style form on the api server: /oss/{object}.
     */
    static void handle(HttpExchange exchange, Store store, String baseUrl) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        String prefix = "/" + BUCKET + "/";
        String key = rawPath.length() > prefix.length() ? Request.decode(rawPath.substring(prefix.length())) : "";
        Answer a = answer(exchange.getRequestMethod(), key, Request.parseQuery(exchange.getRequestURI().getRawQuery()),
                exchange.getRequestHeaders().getFirst("Content-Type"), Request.readAll(exchange.getRequestBody()), store, baseUrl);
        for (Map.Entry<String, String> h : a.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean empty = a.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(a.status, empty ? -1 : a.body.length);
        if (!empty) {
            OutputStream out = exchange.getResponseBody();
            out.write(a.body);
            out.close();
        }
    }

    /**
     * A stored file by its path below the server root (oss/... or files/...).
     */
    static void serveFile(HttpExchange exchange, Store store, String path) throws IOException {
        byte[] bytes = store.file(path);
        if (bytes == null) {
            sendXml(exchange, 404, error("NoSuchKey", "no object " + path));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", store.fileType(path));
        exchange.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String error(String code, String message) {
        return "<Error><Code>" + code + "</Code><Message>" + xml(message) + "</Message></Error>";
    }

    private static void sendXml(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
