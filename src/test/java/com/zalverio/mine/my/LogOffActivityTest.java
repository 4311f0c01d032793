/*
 * Runs LogOffActivity against the test server twice in one activity. First, with the user
 * eligible, ticking the terms and applying must start LogOffVerifyActivity. Then, after the stored
 * user is marked as already logged off, the same press must only raise the refusal toast and start
 * nothing.
 */
package com.zalverio.mine.my;

import android.content.Intent;

import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import zalverio.com.api.common.CommonUrl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account deletion: with the terms accepted, applying asks the server whether the account may be
 * deleted and goes on to the SMS step; once applied, it may not again.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOffActivityTest extends MineServerTestBase {

    @Test
    public void applyGoesOnToTheSmsStepOnlyOnce() throws Exception {
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        ActivityController<LogOffActivity> controller = Robolectric.buildActivity(LogOffActivity.class).setup();
        LogOffActivity activity = controller.get();
        // Ticks the terms checkbox before applying, as the flow requires.
        activity.findViewById(R.id.cb_status).performClick();
        activity.findViewById(R.id.btn_log_off).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the getNextStartedActivity
        // call that follows still returns it and removes it.
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogOffVerifyActivity.class.getName(), next.getComponent().getClassName());

        // Editing the stored user in place changes the server's answer for the second request
        // without rebuilding the activity.
        server.store().get("users", "user_id", 1).addProperty("log_off", 1);
        activity.findViewById(R.id.btn_log_off).performClick();
        awaitUntil(() -> "已申请注销".equals(ShadowToast.getTextOfLatestToast())); // the refusal is answered
        // The first intent was already consumed above, so any intent found now would be a second
        // start.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        controller.pause().stop().destroy();
    }
}
