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
 * The Aliyun OSS calls of the app's upload code (zalverio.com.download.oss), in OSS's path-style
 * form for an IP endpoint: /{bucket}/{object}. The bucket is named "oss", so its objects live at
 * /oss/{object} of this server. Answers: put object; multipart initiate (?uploads), upload part
 * (?partNumber&amp;uploadId), list parts, complete and abort (?uploadId); get/head of a stored
 * object, so that an uploaded file's URL can be read back.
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

    static void handle(HttpExchange exchange, Store store, String baseUrl) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        String prefix = "/" + BUCKET + "/";
        String key = rawPath.length() > prefix.length() ? Request.decode(rawPath.substring(prefix.length())) : "";
        Map<String, String> query = Request.parseQuery(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        byte[] body = Request.readAll(exchange.getRequestBody());
        String uploadId = query.get("uploadId");
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        exchange.getResponseHeaders().set("Date", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
                .format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)));
        if (key.isEmpty()) {
            sendXml(exchange, 400, error("InvalidObjectName", "no object key"));
            return;
        }
        if ("POST".equals(method) && query.containsKey("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            synchronized (UPLOADS) {
                UPLOADS.put(id, new Upload(key));
            }
            sendXml(exchange, 200, "<InitiateMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + xml(key)
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
            return;
        }
        if (uploadId != null) {
            Upload upload;
            synchronized (UPLOADS) {
                upload = UPLOADS.get(uploadId);
            }
            if (upload == null || !upload.key.equals(key)) {
                sendXml(exchange, 404, error("NoSuchUpload", "no upload " + uploadId));
                return;
            }
            if ("PUT".equals(method)) {
                int number;
                try {
                    number = Integer.parseInt(query.get("partNumber"));
                } catch (NumberFormatException e) {
                    sendXml(exchange, 400, error("InvalidArgument", "partNumber"));
                    return;
                }
                synchronized (UPLOADS) {
                    upload.parts.put(number, body);
                }
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            if ("GET".equals(method)) {
                StringBuilder xml = new StringBuilder("<ListPartsResult><Bucket>" + BUCKET + "</Bucket><Key>" + xml(key)
                        + "</Key><UploadId>" + uploadId + "</UploadId><PartNumberMarker>0</PartNumberMarker>"
                        + "<NextPartNumberMarker>" + (upload.parts.isEmpty() ? 0 : upload.parts.lastKey())
                        + "</NextPartNumberMarker><MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>");
                synchronized (UPLOADS) {
                    for (Map.Entry<Integer, byte[]> part : upload.parts.entrySet()) {
                        xml.append("<Part><PartNumber>").append(part.getKey()).append("</PartNumber><LastModified>")
                                .append(java.time.Instant.now()).append("</LastModified><ETag>\"").append(md5(part.getValue()))
                                .append("\"</ETag><Size>").append(part.getValue().length).append("</Size></Part>");
                    }
                }
                sendXml(exchange, 200, xml.append("</ListPartsResult>").toString());
                return;
            }
            if ("DELETE".equals(method)) {
                synchronized (UPLOADS) {
                    UPLOADS.remove(uploadId);
                }
                exchange.sendResponseHeaders(204, -1);
                return;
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
                            sendXml(exchange, 400, error("InvalidPart", "part " + m.group(1) + " was not uploaded"));
                            return;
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
                store.putFile(BUCKET + "/" + key, bytes, "application/octet-stream");
                String etag = "\"" + md5(bytes) + "\"";
                sendXml(exchange, 200, "<CompleteMultipartUploadResult><Location>" + xml(baseUrl + BUCKET + "/" + key)
                        + "</Location><Bucket>" + BUCKET + "</Bucket><Key>" + xml(key) + "</Key><ETag>" + xml(etag)
                        + "</ETag></CompleteMultipartUploadResult>");
                return;
            }
        }
        if ("PUT".equals(method)) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            store.putFile(BUCKET + "/" + key, body, type == null ? "application/octet-stream" : type);
            exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        if ("DELETE".equals(method)) {
            store.putFile(BUCKET + "/" + key, null, null);
            exchange.sendResponseHeaders(204, -1);
            return;
        }
        if ("GET".equals(method) || "HEAD".equals(method)) {
            serveFile(exchange, store, BUCKET + "/" + key);
            return;
        }
        sendXml(exchange, 405, error("MethodNotAllowed", method));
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
