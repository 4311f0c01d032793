/*
 * Base for the circle screen tests. setUpPart prepares the image loaders, points every service
 * base URL at the local test server, and registers the media service's binder so screens that bind
 * it get an answer. Sign-in adds keepProfile after the inherited sign-in. The static helpers let
 * tests wait for asynchronous answers on the main looper and search a view tree for visible text.
 */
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.service.HBMediaService;
import zalverio.stub.server.ServerTestBase;

/**
 * The server stand-in on 127.0.0.1 with the app's settings pointing at it, and the seeded user 1
 * signed in (user 2 wrote the seeded diary 1).
 */
public abstract class CircleServerTestBase extends ServerTestBase {

    @Override
    protected void setUpPart() {
        // As the application does at start: the diary screens load pictures with Fresco and
        // Universal Image Loader. No native libraries on this host: SoLoader loads nothing.
        if (!ImageLoader.getInstance().isInited()) {
            SoLoader.setInTestMode();
            ImageLoadUtils.init(RuntimeEnvironment.getApplication());
        }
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
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        // The screens that play sound bind the app's media service.
        Application app = RuntimeEnvironment.getApplication();
        // The service is created directly and its onBind binder is registered on the application's
        // shadow. A bindService for this component then receives that binder instead of finding no
        // service.
        IBinder media = Robolectric.buildService(HBMediaService.class).create().get().onBind(new Intent());
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HBMediaService.class), media);
    }

    @Override
    protected void signIn() {
        // keepProfile is called only after the inherited sign-in has completed.
        super.signIn();
        keepProfile();
    }

    /**
     * Runs the main looper until the condition holds (the app's calls answer on it), also moving
     * the clock on, for the screens' delayed first loads.
     */
    protected static void awaitUntil(Callable<Boolean> condition) throws Exception {
        awaitUntil(condition, 15000, 10);
    }

    /** Whether a shown TextView under root has exactly this text. */
    protected static boolean showsText(View root, String text) {
        // A null or non-VISIBLE view ends the search for its whole subtree, so text inside a GONE
        // or INVISIBLE parent never counts.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the CharSequence by its characters, so styled text matches too. A
        // partial match does not count.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth-first over the children, returning at the first match.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
