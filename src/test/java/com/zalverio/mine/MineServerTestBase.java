package com.zalverio.mine;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import zalverio.com.api.BaseApi;
import zalverio.com.api.Http;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.stub.server.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * The server stand-in on 127.0.0.1 with the app's settings pointing at it, and the seeded user 1
 * signed in.
 */
public abstract class MineServerTestBase {

    protected StubServer server;

    /** Stands in for the screens that host the part's fragments: a plain HBaseActivity. */
    public static class Host extends HBaseActivity<BasePresenter> {
        @Override
        public int onSetLayoutId() {
            return R.layout.learn_no_data_view;
        }

        @Override
        public BasePresenter onSetPresent() {
            return null;
        }

        @Override
        protected String setReportPagerName() {
            return null;
        }

        @Override
        public void bindEvent() {
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start();
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        BaseApplication.init(RuntimeEnvironment.getApplication());
        if (!Fresco.hasBeenInitialized()) {
            // No native libraries on this host: SoLoader loads nothing.
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // As the application does at start: avatars load through Universal Image Loader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        Http.initialize(RuntimeEnvironment.getApplication(), "1.0.0");
        // As ApiDialog writes them.
        SharedPreferencesUtils.setString("OpenApiBaseUrl", server.openApiBaseUrl());
        SharedPreferencesUtils.setString("HBOpenApiBase", server.hbOpenApiBaseUrl());
        // As BaseApiHelper sets them from the basic/apis answers.
        String user = server.url() + "user/v1/";
        CommonUrl.Common_UserApiService_BaseUrl = user;
        CommonUrl.UserApiService_BaseUrl = user;
        CommonUrl.FollowingApiService_BaseUrl = user;
        CommonUrl.CollectionApi_BaseUrl = user;
        CommonUrl.BabyApiService_BaseUrl = user;
        CommonUrl.MessageApiService_BaseUrl = user;
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        CommonUrl.ContentApiService_BaseUrl = server.url() + "content/v1/";
        CommonUrl.MissionApiService_BaseUrl = server.url() + "mission/v1/";
        BaseApi.clearData();
        BaseApplication.setUseData(1, server.store().newToken(1), null);
        User me = new User();
        me.user_id = "1";
        me.user_name = "Anna";
        me.avatar = "";
        BaseApplication.setUser(me);
    }

    @After
    public void stopServer() {
        BaseApplication.setUseData(0, null, null);
        BaseApplication.setUser(null);
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (the app's calls answer on it).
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
