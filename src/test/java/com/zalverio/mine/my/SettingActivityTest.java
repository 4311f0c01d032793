package com.zalverio.mine.my;

import android.widget.PopupWindow;

import com.zalverio.UmengShare;
import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.utilscollection.UtilsCollection;

import static org.robolectric.Shadows.shadowOf;

/**
 * Settings' "share app" asks the server for the app's share and opens the share window with it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends MineServerTestBase {

    @Test
    public void shareAppOpensTheShareWindow() throws Exception {
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        UtilsCollection.initShare(new UmengShare()); // as the application does at start
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controller.get().findViewById(R.id.tv_act_share).performClick();
        awaitUntil(() -> {
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return window != null && window.isShowing();
        });
        controller.pause().stop().destroy();
    }
}
