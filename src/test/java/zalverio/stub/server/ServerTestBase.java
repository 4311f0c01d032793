package zalverio.stub.server;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import zalverio.com.api.BaseApi;
import zalverio.com.api.Http;
import zalverio.com.api.data.response.account.User;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

import static org.junit.Assert.assertTrue;

/**
 * The server stand-in on 127.0.0.1 with the app's settings pointing at it, and the seeded user 1
 * signed in. Each part's base adds what its screens need in {@link #setUpPart()}: the service
 * addresses BaseApiHelper would set from the apis answer, and what the application sets up at start.
 */
public abstract class ServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start();
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        BaseApplication.init(RuntimeEnvironment.getApplication());
        Http.initialize(RuntimeEnvironment.getApplication(), "1.0.0");
        // As ApiDialog writes them.
        SharedPreferencesUtils.setString("OpenApiBaseUrl", server.openApiBaseUrl());
        SharedPreferencesUtils.setString("HBOpenApiBase", server.hbOpenApiBaseUrl());
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null); // as in a new process, before the part's set-up
        setUpPart();
        BaseApi.clearData(); // services that earlier tests built for their own servers
        signIn();
    }

    @After
    public void stopServer() {
        BaseApplication.setUseData(0, null, null);
        BaseApplication.setUser(null);
        server.stop();
    }

    /** The part's own set-up, after the app's settings point at the server. */
    protected void setUpPart() throws Exception {
    }

    /** Signs the seeded user 1 in, as a finished login leaves the app. */
    protected void signIn() {
        BaseApplication.setUseData(1, server.store().newToken(1), null);
    }

    /** The signed-in user's profile as the app keeps it after login: Anna, the seeded user 1. */
    protected static void keepProfile() {
        User me = new User();
        me.user_id = "1";
        me.user_name = "Anna";
        me.avatar = "";
        BaseApplication.setUser(me);
    }

    /**
     * Runs the main looper until the condition holds (the app's calls answer on it; fails after 15 s).
     */
    protected static void awaitUntil(Callable<Boolean> condition) throws Exception {
        awaitUntil(condition, 15000, 0);
    }

    /**
     * Runs the main looper until the condition holds or the time is up, moving its clock on by
     * clockStepMillis each round (for screens whose first load is delayed; 0 leaves the clock).
     */
    protected static void awaitUntil(Callable<Boolean> condition, long timeoutMillis, long clockStepMillis) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(clockStepMillis, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
