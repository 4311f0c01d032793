package zalverio.com.course;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import zalverio.com.api.Http;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.BaseApi;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.stub.server.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * The server stand-in on 127.0.0.1 with the app's settings pointing at it, and user 1 signed in.
 */
public abstract class CourseServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start();
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        // As the application sets it up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        Http.initialize(RuntimeEnvironment.getApplication(), "1.0.0");
        // As ApiDialog writes them.
        SharedPreferencesUtils.setString("OpenApiBaseUrl", server.openApiBaseUrl());
        SharedPreferencesUtils.setString("HBOpenApiBase", server.hbOpenApiBaseUrl());
        // As BaseApiHelper sets them from the basic/apis answers.
        CommonUrl.Common_UserApiService_BaseUrl = server.url() + "user/v1/";
        CommonUrl.CourseApiService_BaseUrl = server.url() + "course/v1/";
        CommonUrl.OrderApiService_BaseUrl = server.url() + "order/v1/";
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        CommonUrl.SchoolService_BaseUrl = server.url() + "ayb/v2/";
        CommonUrl.ContentApiService_BaseUrl = server.url() + "content/v1/";
        CommonUrl.AccompanyService_BaseUrl = server.url() + "company/v1/";
        BaseApi.clearData();
        Http.initializeUseData(1, server.store().newToken(1));
    }

    @After
    public void stopServer() {
        Http.initializeUseData(0, null);
        server.stop();
    }

    /**
     * Runs the main looper, letting its clock move on with real time, until the condition holds
     * (the app's calls answer on it; some screens start loading after a short delay).
     */
    protected static void awaitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
