/*
 * Opens the message screen and waits for its first page to show the one unread message, titled
 * Welcome, with mark-all-read enabled and the app's unread count at 1. It then taps that button
 * and confirms the dialog. Finally it checks that the count drops to 0, the stored message's
 * status becomes 1, and the button is disabled.
 */
package com.zalverio.mine.message;

import android.app.Dialog;
import android.view.View;

import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;
import com.zalverio.widget.NavigationBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import zalverio.com.api.data.response.message.Message;
import zalverio.com.hbase.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Messages as the Mine tab opens them: the unread page loads the user's unread message, and
 * "mark all read", once confirmed, marks it read on the server and the unread count drops to 0.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends MineServerTestBase {

    @Test
    public void unreadPageLoadsThenMarkAllReadClearsTheCount() throws Exception {
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity activity = controller.get();
        final NavigationBarView nbv = (NavigationBarView) activity.findViewById(R.id.nbv);
        final View markAllRead = nbv.findViewById(R.id.tv_navigation_bar_right);
        // mFragments holds the pages in order, and index 0 is the unread page.
        List<MessageFragment> pages = ReflectionHelpers.getField(activity, "mFragments");
        final MessageFragment unread = pages.get(0);
        // The wait ends only when the page holds exactly one row titled Welcome and the button can
        // be pressed.
        awaitUntil(() -> {
            List<Message> rows = ReflectionHelpers.getField(unread, "mDataList");
            return rows.size() == 1 && "Welcome".equals(rows.get(0).title) && markAllRead.isEnabled();
        });
        awaitUntil(() -> BaseApplication.getUnReadMessageNumber().intValue() == 1);

        markAllRead.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The alert's positive button sends the mark-read request. The wait below covers its
        // answer.
        confirm.findViewById(R.id.widget_ios_alert_positive).performClick();

        awaitUntil(() -> BaseApplication.getUnReadMessageNumber().intValue() == 0);
        assertEquals(1, server.store().get("messages", "message_id", 1).get("status").getAsInt());
        assertFalse(markAllRead.isEnabled());
        controller.pause().stop().destroy();
    }
}
