package zalverio.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * The JSON side of the answers. The app's api layer (zalverio.com.api.BaseApi) reads a success
 * answer's body straight into the response bean, with no code/msg/data envelope around it, and an
 * error answer (non-2xx) as {"code": ..., "message": ...}; these helpers build both.
 */
public final class Json {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Json() {
    }

    /**
     * An object from name/value pairs: obj("user_id", 3, "user_name", "Ann").
     */
    public static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add(String.valueOf(pairs[i]), of(pairs[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Collection<? extends Object> values) {
        JsonArray a = new JsonArray();
        for (Object v : values) {
            a.add(of(v));
        }
        return a;
    }

    public static JsonElement of(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Collection) {
            return arr((Collection<?>) v);
        }
        return GSON.toJsonTree(v);
    }

    public static JsonElement parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        return new JsonParser().parse(text);
    }

    /**
     * A deep copy, so an answer never hands out the store's own rows.
     */
    public static JsonObject copy(JsonObject o) {
        return o == null ? null : parse(o.toString()).getAsJsonObject();
    }

    public static String str(JsonObject o, String name) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * The first of several names present, for params whose field names differ between callers.
     */
    public static String first(JsonObject o, String... names) {
        for (String name : names) {
            String v = str(o, name);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    public static Integer integer(JsonObject o, String name) {
        String v = str(o, name);
        if (v == null || v.isEmpty()) {
            return null;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int intOr(JsonObject o, String name, int dflt) {
        Integer v = integer(o, name);
        return v == null ? dflt : v;
    }

    /**
     * Same value whether stored as number or text: 3, 3.0 and "3" are equal.
     */
    public static boolean same(JsonElement e, Object value) {
        if (e == null || e.isJsonNull() || value == null) {
            return false;
        }
        String a = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        String b = String.valueOf(value);
        if (a.equals(b)) {
            return true;
        }
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * The numbers of an array field of a request body (e.g. goods_ids); empty when absent.
     */
    public static java.util.List<Integer> ints(JsonObject o, String name) {
        java.util.List<Integer> out = new java.util.ArrayList<>();
        JsonElement e = o == null ? null : o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    out.add((int) Double.parseDouble(item.getAsString()));
                }
            }
        }
        return out;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
