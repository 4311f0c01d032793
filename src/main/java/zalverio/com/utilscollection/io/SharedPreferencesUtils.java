/*
 * Typed get and set helpers over one private SharedPreferences file of UtilsCollection.core.
 * Writes go through apply, so they return at once and are saved in the background. Objects go
 * through Gson as JSON text, in the same string slots as setString, so a key's JSON can also be
 * read with getStringValue.
 */
package zalverio.com.utilscollection.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import zalverio.com.utilscollection.UtilsCollection;

/**
 * The app's settings, kept in the shared preferences file "zalverio" of the application
 * context. Missing keys read as "", false, 0 or the given default. Objects are stored as JSON.
 */
public class SharedPreferencesUtils {

    private static final String PREFERENCES_NAME = "zalverio";

    /**
     * One Gson instance, shared by all calls; Gson can be used from several threads.
     */
    private static final Gson GSON = new Gson();

    private SharedPreferencesUtils() {
    }

    /**
     * Looked up on every call, so UtilsCollection.core must be set before first use.
     */
    private static SharedPreferences preferences() {
        return UtilsCollection.core.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(String key, String value) {
        // apply updates the in-memory values at once, so a read right after sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    /**
     * The stored text, or "" when there is none.
     */
    public static String getStringValue(String key) {
        String value = preferences().getString(key, "");
        return value == null ? "" : value;
    }

    public static void setBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        // The key must hold a boolean; SharedPreferences throws ClassCastException for a value of
        // another type.
        return preferences().getBoolean(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public static int getIntValue(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static long getLongValue(String key) {
        return getLongValue(key, 0L);
    }

    public static long getLongValue(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    /**
     * Stores the object as JSON; null removes the key.
     */
    public static void setObject(String key, Object value) {
        if (value == null) {
            // Removing instead of storing "null" makes the key read as missing afterwards.
            remove(key);
            return;
        }
        setString(key, GSON.toJson(value));
    }

    /**
     * The object stored under the key, or null when there is none or it can't be read as clazz.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        // The default here is null, not "", so a missing key can be told apart before parsing.
        String json = preferences().getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // A stored value that is valid JSON of another shape may still map to clazz, with the
            // unknown fields left at their defaults.
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
