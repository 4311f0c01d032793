package zalverio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * The in-memory store: named tables of JSON rows (users, babies, books, shelf, playlists, courses,
 * sections, resources, exercises, contents, comments, likes, collections, follows, missions,
 * messages, orders, addresses, wallet, ...), seeded from stubs/server-data.json, plus the SMS
 * codes, the login tokens and the uploaded files. Every row gets a numeric id in its id field when
 * it is inserted without one. All methods are synchronized: the HTTP server answers on several
 * threads.
 */
public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();

    /**
     * The seed data file: the system property zalverio.stub.data, else stubs/server-data.json
     * found from the working directory upwards.
     */
    public static File defaultDataFile() {
        String property = System.getProperty("zalverio.stub.data");
        if (property != null && !property.isEmpty()) {
            return new File(property);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/server-data.json");
            if (candidate.isFile()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        return new File("stubs/server-data.json");
    }

    public synchronized void load(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        JsonObject root = Json.parse(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : root.entrySet()) {
            if (table.getKey().equals("files")) {
                // Seeded files (e.g. ad images): path below the server root -> base64 contents.
                for (Map.Entry<String, JsonElement> file : table.getValue().getAsJsonObject().entrySet()) {
                    putFile(file.getKey(), java.util.Base64.getDecoder().decode(file.getValue().getAsString()),
                            java.net.URLConnection.guessContentTypeFromName(file.getKey()));
                }
            }
            if (!table.getValue().isJsonArray()) {
                continue;
            }
            List<JsonObject> rows = table(table.getKey());
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
        }
    }

    private List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /**
     * A snapshot of the table's rows (the rows themselves, not copies), in insertion order.
     */
    public synchronized List<JsonObject> all(String table) {
        return new ArrayList<>(table(table));
    }

    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (Json.same(row.get(field), value)) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            if (Json.same(row.get(field), value)) {
                return row;
            }
        }
        return null;
    }

    /**
     * find, or a 404 answer naming the table.
     */
    public JsonObject get(String table, String field, Object value) {
        JsonObject row = find(table, field, value);
        if (row == null) {
            throw ApiError.notFound(table + " " + value);
        }
        return row;
    }

    /**
     * Adds the row, giving it the next free number in idField when it has none; returns the row.
     */
    public synchronized JsonObject insert(String table, String idField, JsonObject row) {
        if (row.get(idField) == null || row.get(idField).isJsonNull()) {
            row.addProperty(idField, nextId(table, idField));
        }
        table(table).add(row);
        return row;
    }

    private int nextId(String table, String idField) {
        Integer last = lastIds.get(table);
        if (last == null) {
            last = 0;
            for (JsonObject row : table(table)) {
                Integer id = Json.integer(row, idField);
                if (id != null && id > last) {
                    last = id;
                }
            }
        }
        lastIds.put(table, last + 1);
        return last + 1;
    }

    public synchronized int remove(String table, String field, Object value) {
        int removed = 0;
        for (Iterator<JsonObject> it = table(table).iterator(); it.hasNext(); ) {
            if (Json.same(it.next().get(field), value)) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    /**
     * Removes the rows matching all of the given field/value pairs.
     */
    public synchronized int removeWhere(String table, Object... fieldValues) {
        int removed = 0;
        for (Iterator<JsonObject> it = table(table).iterator(); it.hasNext(); ) {
            if (matches(it.next(), fieldValues)) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    public synchronized JsonObject findWhere(String table, Object... fieldValues) {
        for (JsonObject row : table(table)) {
            if (matches(row, fieldValues)) {
                return row;
            }
        }
        return null;
    }

    private static boolean matches(JsonObject row, Object... fieldValues) {
        for (int i = 0; i + 1 < fieldValues.length; i += 2) {
            if (!Json.same(row.get(String.valueOf(fieldValues[i])), fieldValues[i + 1])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the given fields (those present and not null) of a request body onto a row.
     */
    public synchronized void update(JsonObject row, JsonObject body, String... fields) {
        for (String field : fields) {
            JsonElement value = body == null ? null : body.get(field);
            if (value != null && !value.isJsonNull()) {
                row.add(field, value.deepCopy());
            }
        }
    }

    // --- SMS codes: one live code per (country code, mobile, type) ---

    public synchronized String newSmsCode(String key) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        smsCodes.put(key, code);
        return code;
    }

    public synchronized String smsCode(String key) {
        return smsCodes.get(key);
    }

    // --- login tokens ---

    public synchronized String newToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    public synchronized Integer userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    // --- uploaded files (OSS objects and multipart image uploads), by path ---

    public synchronized void putFile(String path, byte[] bytes, String contentType) {
        files.put(path, bytes);
        fileTypes.put(path, contentType);
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    public synchronized String fileType(String path) {
        return fileTypes.get(path);
    }
}
