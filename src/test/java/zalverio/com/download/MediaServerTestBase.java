package zalverio.com.download;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import zalverio.com.api.BaseApi;
import zalverio.com.api.Http;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.stub.server.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * The server stand-in on 127.0.0.1 with the app's settings pointing at it, and user 1 signed in.
 */
public abstract class MediaServerTestBase {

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
        // As BaseApiHelper sets them from the apis answer.
        CommonUrl.BookshelfService_BaseUrl = server.url() + "bookshelf/v1/";
        CommonUrl.Common_UserApiService_BaseUrl = server.url() + "user/v1/";
        BaseApi.clearData();
        BaseApplication.setUseData(1, server.store().newToken(1), null);
    }

    @After
    public void stopServer() {
        BaseApplication.setUseData(0, null, null);
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (the app's calls and downloads answer on it).
     */
    protected static void awaitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
