package com.zalverio.mine;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.RuntimeEnvironment;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.HBaseActivity;
import zalverio.stub.server.ServerTestBase;

/**
 * The server stand-in on 127.0.0.1 with the app's settings pointing at it, and the seeded user 1
 * signed in.
 */
public abstract class MineServerTestBase extends ServerTestBase {

    /** Stands in for the screens that host the part's fragments: a plain HBaseActivity. */
    public static class Host extends HBaseActivity<BasePresenter> {
        @Override
        public int onSetLayoutId() {
            // Returns an existing layout of this part so the base activity has a view to inflate.
            return R.layout.learn_no_data_view;
        }

        @Override
        public BasePresenter onSetPresent() {
            // No presenter: the host drives no screen logic of its own.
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

    @Override
    protected void setUpPart() {
        // The check keeps later tests in the same process from initializing Fresco a second time.
        if (!Fresco.hasBeenInitialized()) {
            // No native libraries on this host: SoLoader loads nothing.
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // As the application does at start: avatars load through Universal Image Loader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        // As BaseApiHelper sets them from the basic/apis answers.
        String user = server.url() + "user/v1/";
        // User, following, collection, baby and message calls all share the one user/v1/ base.
        // Account, content and mission each get their own prefix below.
        CommonUrl.Common_UserApiService_BaseUrl = user;
        CommonUrl.UserApiService_BaseUrl = user;
        CommonUrl.FollowingApiService_BaseUrl = user;
        CommonUrl.CollectionApi_BaseUrl = user;
        CommonUrl.BabyApiService_BaseUrl = user;
        CommonUrl.MessageApiService_BaseUrl = user;
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        CommonUrl.ContentApiService_BaseUrl = server.url() + "content/v1/";
        CommonUrl.MissionApiService_BaseUrl = server.url() + "mission/v1/";
    }

    @Override
    protected void signIn() {
        super.signIn();
        keepProfile();
    }
}
