package com.zalverio.circle;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import zalverio.com.api.BaseApi;
import zalverio.com.api.Http;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.account.User;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.service.HBMediaService;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.stub.server.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * The server stand-in on 127.0.0.1 with the app's settings pointing at it, and the seeded user 1
 * signed in (user 2 wrote the seeded diary 1).
 */
public abstract class CircleServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start();
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        BaseApplication.init(RuntimeEnvironment.getApplication());
        // As the application does at start: the diary screens load pictures with Fresco and
        // Universal Image Loader. No native libraries on this host: SoLoader loads nothing.
        if (!ImageLoader.getInstance().isInited()) {
            SoLoader.setInTestMode();
            ImageLoadUtils.init(RuntimeEnvironment.getApplication());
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
        CommonUrl.ContentApiService_BaseUrl = server.url() + "content/v1/";
        CommonUrl.MissionApiService_BaseUrl = server.url() + "mission/v1/";
        CommonUrl.ActivityApiService_BaseUrl = server.url() + "activity/v1/";
        CommonUrl.ArticleService_BaseUrl = server.url() + "article/v1/";
        CommonUrl.AccompanyService_BaseUrl = server.url() + "company/v1/";
        BaseApi.clearData();
        BaseApplication.setUseData(1, server.store().newToken(1), null);
        // The screens that play sound bind the app's media service.
        Application app = RuntimeEnvironment.getApplication();
        IBinder media = Robolectric.buildService(HBMediaService.class).create().get().onBind(new Intent());
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HBMediaService.class), media);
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
            // Also moves the clock on, for the screens' delayed first loads.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Whether a shown TextView under root has exactly this text. */
    protected static boolean showsText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
