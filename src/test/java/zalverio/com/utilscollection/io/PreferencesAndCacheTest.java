/*
 * Covers SharedPreferencesUtils and CacheUtils, both of which rely on UtilsCollection.core being
 * set to the test application first. Preferences are checked for their defaults, for round trips
 * of each type, and for where values are stored. Objects are round-tripped as JSON. Caches are
 * checked per cache name, so that writing, nulling and clearing one leaves the others untouched.
 */
package zalverio.com.utilscollection.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalverio.com.utilscollection.UtilsCollection;

@RunWith(RobolectricTestRunner.class)
public class PreferencesAndCacheTest {

    /**
     * Holds a string, a number and a list so the round trips cover nested values; it is
     * Serializable for the object cache.
     */
    static class Bean implements Serializable {
        String name;
        int count;
        ArrayList<String> tags;
    }

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        UtilsCollection.core = mApp;
    }

    @Test
    public void preferencesRoundTripWithDefaults() {
        // Keys never written read as the type's default: empty string, 0, 0L, or the default
        // passed in.
        assertEquals("", SharedPreferencesUtils.getStringValue("sp_token"));
        assertEquals(0, SharedPreferencesUtils.getIntValue("sp_user_id"));
        assertEquals(-1, SharedPreferencesUtils.getIntValue("sp_user_id", -1));
        assertEquals(0L, SharedPreferencesUtils.getLongValue("nim_login_time"));
        assertTrue(SharedPreferencesUtils.getBooleanValue("first", true));

        SharedPreferencesUtils.setString("OpenApiBaseUrl", "http://127.0.0.1:8080/open/");
        SharedPreferencesUtils.setInt("sp_user_id", 7);
        SharedPreferencesUtils.setLong("nim_login_time", 1545733805000L);
        SharedPreferencesUtils.setBoolean("first", false);
        assertEquals("http://127.0.0.1:8080/open/", SharedPreferencesUtils.getStringValue("OpenApiBaseUrl"));
        assertEquals(7, SharedPreferencesUtils.getIntValue("sp_user_id", -1));
        assertEquals(1545733805000L, SharedPreferencesUtils.getLongValue("nim_login_time", 0L));
        assertFalse(SharedPreferencesUtils.getBooleanValue("first", true));
        // The app's own preferences file holds the values.
        assertEquals(7, mApp.getSharedPreferences("zalverio", Context.MODE_PRIVATE).getInt("sp_user_id", 0));

        SharedPreferencesUtils.remove("OpenApiBaseUrl");
        // After remove, the key reads as never written again.
        assertEquals("", SharedPreferencesUtils.getStringValue("OpenApiBaseUrl"));
    }

    @Test
    public void objectsRoundTripAsJsonAndNullRemoves() {
        Bean bean = new Bean();
        bean.name = "history";
        bean.count = 3;
        bean.tags = new ArrayList<>(Arrays.asList("a", "b"));
        SharedPreferencesUtils.setObject("search_history", bean);

        Bean read = SharedPreferencesUtils.getObject("search_history", Bean.class);
        assertEquals("history", read.name);
        assertEquals(3, read.count);
        assertEquals(Arrays.asList("a", "b"), read.tags);

        // Storing null removes the object, so the next read is null.
        SharedPreferencesUtils.setObject("search_history", null);
        assertNull(SharedPreferencesUtils.getObject("search_history", Bean.class));
        SharedPreferencesUtils.setString("broken", "{not json");
        // A value that does not parse as JSON is read as null instead of failing.
        assertNull(SharedPreferencesUtils.getObject("broken", Bean.class));
    }

    @Test
    public void cachePutGetClearPerCacheName() {
        Bean bean = new Bean();
        bean.name = "user";
        bean.count = 1;
        CacheUtils.get(mApp).put("user", bean);
        // A named cache is separate from the default one, so the same key holds a different value
        // there.
        CacheUtils.get(mApp, "main_cache").put("user", "other cache");

        Bean read = (Bean) CacheUtils.get(mApp).getAsObject("user");
        assertEquals("user", read.name);
        assertEquals("other cache", CacheUtils.get(mApp, "main_cache").getAsObject("user"));
        assertNull(CacheUtils.get(mApp).getAsObject("missing"));

        // Putting null under a key makes it read as absent.
        CacheUtils.get(mApp).put("user", null);
        assertNull(CacheUtils.get(mApp).getAsObject("user"));

        CacheUtils.get(mApp).put("current_baby", bean);
        // clear empties only the default cache; the named cache keeps its entry.
        CacheUtils.get(mApp).clear();
        assertNull(CacheUtils.get(mApp).getAsObject("current_baby"));
        assertEquals("other cache", CacheUtils.get(mApp, "main_cache").getAsObject("user"));
    }
}
