/*
 * Covers two SettingActivity paths against the test server. Share installs the share
 * implementation in UtilsCollection, as the application does at start, then waits for a popup
 * window to be showing. Logout calls Routes.initAfresh, installs the reporter and push
 * implementations, and clears the app-wide expired-login listener. It then drops the current token
 * on the server, confirms the dialog, and checks that the user data is cleared and that exactly
 * one register page was started.
 */
package com.zalverio.mine.my;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.zalverio.PushWay;
import com.zalverio.UmengReporter;
import com.zalverio.UmengShare;
import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zalverio.com.account.view.RegisteredActivity;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.host.Routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings' "share app" asks the server for the app's share and opens the share window with it;
 * logging out ends on the register page, once, also when the login had expired, and keeps nothing
 * of the user who left.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends MineServerTestBase {

    @Test
    public void shareAppOpensTheShareWindow() throws Exception {
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        UtilsCollection.initShare(new UmengShare()); // as the application does at start
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        // The share request is asynchronous, so the application's latest popup window is polled
        // until one exists and is showing.
        controller.get().findViewById(R.id.tv_act_share).performClick();
        awaitUntil(() -> {
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return window != null && window.isShowing();
        });
        controller.pause().stop().destroy();
    }

    @Test
    public void expiredLoginLogsOutToOneRegisterPage() throws Exception {
        Routes.initAfresh();
        UtilsCollection.initReporter(new UmengReporter()); // as the application does at start
        UtilsCollection.initPush(new PushWay());
        // No app-wide expired-login listener: one an earlier test's application left would show its
        // dialog over a screen other tests left open.
        UtilsCollection.initGlobalInterceptRequestExListener(null);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        // The accid token is set after setup and before logout, so the logout has a value to clear
        // and the later empty check means something.
        BaseApplication.setAccidToken("accid-1"); // as the login stores it
        // The login has expired on the server: it answers the logout InvalidToken.
        server.store().dropToken(BaseApplication.getToken());
        controller.get().findViewById(R.id.tv_act_setting_logout).performClick();
        // Logout asks for confirmation first; pressing the positive button of the latest dialog
        // sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_ios_alert_positive).performClick();
        // An empty token marks the logout as finished, whatever the server answered.
        awaitUntil(() -> BaseApplication.getToken().isEmpty());
        // Nothing of the user who left stays for the next login.
        assertNull(BaseApplication.getUser());
        assertTrue(TextUtils.isEmpty(BaseApplication.getAccidToken()));
        int registerPages = 0;
        // Drains every intent the application started and counts the register pages among them. A
        // logout that navigated twice, once from the expired-login path and once from the logout
        // reply, would count 2 and fail the check.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            registerPages += RegisteredActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, registerPages);
    }
}
