/*
 * Shared setup for the course tests through the setUpPart hook that ServerTestBase defines. It
 * initialises Fresco and the universal image loader once per process, since both keep global state
 * that the screens under test need. It then points every API base URL the app reads from CommonUrl
 * at the test server's address. awaitUntil gives all subclasses the same fixed limits for polling
 * a condition on the main looper.
 */
package zalverio.com.course;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import zalverio.com.api.common.CommonUrl;
import zalverio.stub.server.ServerTestBase;

/**
 * The server stand-in on 127.0.0.1 with the app's settings pointing at it, and user 1 signed in.
 */
public abstract class CourseServerTestBase extends ServerTestBase {

    @Override
    protected void setUpPart() {
        // The guard lets every test after the first in the same process skip initialising again,
        // because the library's state outlives a single test.
        if (!Fresco.hasBeenInitialized()) {
            // No native libraries on this host: SoLoader loads nothing.
            SoLoader.setInTestMode();
            // Fresco is initialised only after test mode is set, so that no native library is
            // looked up on the host.
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // As the application sets it up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        // As BaseApiHelper sets them from the basic/apis answers.
        CommonUrl.Common_UserApiService_BaseUrl = server.url() + "user/v1/";
        // Each service gets its own path prefix under the one server URL. The server tells the
        // services apart by that prefix.
        CommonUrl.CourseApiService_BaseUrl = server.url() + "course/v1/";
        CommonUrl.OrderApiService_BaseUrl = server.url() + "order/v1/";
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        CommonUrl.SchoolService_BaseUrl = server.url() + "ayb/v2/";
        CommonUrl.ContentApiService_BaseUrl = server.url() + "content/v1/";
        CommonUrl.AccompanyService_BaseUrl = server.url() + "company/v1/";
        // The offline and baby services share the user service's user/v1 prefix.
        CommonUrl.OfflineApiService_BaseUrl = server.url() + "user/v1/";
        CommonUrl.BabyApiService_BaseUrl = server.url() + "user/v1/";
        CommonUrl.ActivityApiService_BaseUrl = server.url() + "activity/v1/";
        CommonUrl.SearchApiService_BaseUrl = server.url() + "search/v1/";
    }

    /**
     * Runs the main looper, letting its clock move on with real time, until the condition holds
     * (the app's calls answer on it; some screens start loading after a short delay).
     */
    protected static void awaitUntil(Callable<Boolean> condition) throws Exception {
        // Every subclass waits with the same two limits. A caller that needs different ones must
        // use the three-argument overload directly.
        awaitUntil(condition, 15000, 10);
    }
}
