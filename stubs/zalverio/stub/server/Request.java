package zalverio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * One request as an endpoint sees it: method, service group ("account", "course", ...), the path
 * below the group's base URL, the {name} values of the matched route, the query, the body, and the
 * logged-in user named by the "Authorization: HBAPI token" header.
 */
public class Request {

    public final String method;
    public final String group;
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, String> query;
    public final byte[] body;
    public final String contentType;
    final String authorization;
    final Store store;
    final String baseUrl;
    final String ossEndpoint;

    Request(HttpExchange exchange, String group, String path, Store store, String baseUrl, String ossEndpoint)
            throws IOException {
        this.method = exchange.getRequestMethod();
        this.group = group;
        this.path = path;
        this.query = parseQuery(exchange.getRequestURI().getRawQuery());
        this.body = readAll(exchange.getRequestBody());
        this.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        this.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        this.store = store;
        this.baseUrl = baseUrl;
        this.ossEndpoint = ossEndpoint;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(name), decode(value));
        }
        return query;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            throw ApiError.invalid(name + " must be a number");
        }
    }

    public String query(String name) {
        return query.get(name);
    }

    public Integer intQuery(String name) {
        String v = query.get(name);
        if (v == null || v.isEmpty()) {
            return null;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw ApiError.invalid(name + " must be a number");
        }
    }

    /**
     * The body as a JSON object (an empty one when there is none).
     */
    public JsonObject json() {
        JsonElement e = Json.parse(new String(body, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /**
     * The id of the user the token names, or null when the request carries no valid token.
     */
    public Integer userId() {
        return store.userOfToken(token());
    }

    /**
     * The token of the "Authorization: HBAPI token" header, or null.
     */
    public String token() {
        if (authorization == null) {
            return null;
        }
        return authorization.startsWith("HBAPI ") ? authorization.substring(6).trim() : authorization.trim();
    }

    /**
     * The logged-in user's row; a 401 "InvalidToken" answer without a valid token.
     */
    public JsonObject user() {
        Integer id = userId();
        JsonObject user = id == null ? null : store.find("users", "user_id", id);
        if (user == null) {
            throw new ApiError(401, "InvalidToken", "login required");
        }
        return user;
    }

    public int uid() {
        return Json.intOr(user(), "user_id", 0);
    }

    /**
     * The server's own address, e.g. "http://127.0.0.1:4711/", for URLs in answers.
     */
    public String baseUrl() {
        return baseUrl;
    }

    /**
     * The first file part of a multipart/form-data body, stored under files/; returns its URL.
     */
    public String storeUploadedFile(String folder) {
        return storeUploadedFiles(folder).get(0);
    }

    /**
     * Each file part of a multipart/form-data body (the body itself when it has none), stored
     * under files/; returns their URLs in order.
     */
    public List<String> storeUploadedFiles(String folder) {
        List<String> urls = new ArrayList<>();
        for (Multipart.Part part : Multipart.parse(contentType, body)) {
            if (part.filename != null) {
                urls.add(storeFile(folder, part.data, part.filename,
                        part.contentType != null ? part.contentType : "application/octet-stream"));
            }
        }
        if (urls.isEmpty()) {
            urls.add(storeFile(folder, body, "upload", "application/octet-stream"));
        }
        return urls;
    }

    private String storeFile(String folder, byte[] data, String name, String type) {
        String path = "files/" + folder + "/" + System.nanoTime() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        store.putFile(path, data, type);
        return baseUrl + path;
    }
}
