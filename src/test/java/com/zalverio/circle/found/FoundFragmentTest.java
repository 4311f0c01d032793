/*
 * Hosts the Discover fragment in a FragmentHost activity and checks it through its views and
 * private fields read by reflection. The first test moves the pager to page 1, which shows the
 * write button and starts the diary feed. It waits for the seeded diary, then clicks write and
 * expects a dialog. The second test posts an upload-start event on the default EventBus and waits
 * for its text to appear in the feed's view.
 */
package com.zalverio.circle.found;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalverio.circle.CircleServerTestBase;
import com.zalverio.circle.R;
import com.zalverio.circle.read_circle.ReadDynamicFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.eventbusbean.WriteDiaryUploadStartEvent;
import zalverio.stub.server.FragmentHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Discover tab as the main screen hosts it: three pages, the diary page loads the diary feed
 * from the server, the write button shows on that page only, and without a baby it asks to add
 * one first.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundFragmentTest extends CircleServerTestBase {

    @Test
    public void diaryPageLoadsFeedAndWriteAsksForBaby() throws Exception {
        // mCurrentBabyList is static and shared by every test in the process. Clearing it is what
        // makes the write click ask for a baby.
        BaseApplication.mCurrentBabyList = null; // no baby on record, whatever other tests left
        ActivityController<FragmentHost> controller = FragmentHost.showing(FoundFragment.class).setup();
        FoundFragment fragment = (FoundFragment) controller.get().fragment;

        View root = fragment.getView();
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewpager);
        View write = ReflectionHelpers.getField(fragment, "mEdit_layout");
        // Three pages, and the write button is hidden on the initial page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, write.getVisibility());

        // Passing false skips the smooth scroll, so the page switch happens at once and the
        // button's visibility can be checked on the next line.
        pager.setCurrentItem(1, false);
        assertEquals(View.VISIBLE, write.getVisibility());
        ReadDynamicFragment diaries = ReflectionHelpers.getField(fragment, "mReadDynamicFragment");
        awaitUntil(() -> {
            List<Content> feed = ReflectionHelpers.getField(diaries, "mDataList");
            for (Content c : feed) {
                // Both the id and the text must match before the wait ends.
                if (Integer.valueOf(1).equals(c.getContent_id()) && "We read Moon Night tonight.".equals(c.content)) {
                    return true;
                }
            }
            return false;
        });

        write.performClick();
        // The most recent dialog must exist and be showing after the click.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        controller.pause().stop().destroy();
    }

    /**
     * A diary still waiting to upload, as the upload service announces it (one published offline
     * waits so), shows its text at the top of the feed.
     */
    @Test
    public void uploadingDiaryShowsItsText() throws Exception {
        ActivityController<FragmentHost> controller = FragmentHost.showing(FoundFragment.class).setup();
        ((ViewPager) controller.get().fragment.getView().findViewById(R.id.viewpager)).setCurrentItem(1, false);
        ReadDynamicFragment diaries = ReflectionHelpers.getField(controller.get().fragment, "mReadDynamicFragment");
        // Waits until the feed holds at least one diary, so the event arrives at an already loaded
        // list.
        awaitUntil(() -> !((List<?>) ReflectionHelpers.getField(diaries, "mDataList")).isEmpty());
        UploadDiaryParam param = new UploadDiaryParam(1, 1, 5, "We read on the train today.", 0, 1,
                null, null, null, null, null, "", new BindBooks(), null);
        // upload_id is not among the constructor arguments and is set afterwards.
        param.upload_id = 7;
        // Posted on the default bus. The wait below covers delivery and the list redraw before the
        // text can be found.
        EventBus.getDefault().post(new WriteDiaryUploadStartEvent(param));
        awaitUntil(() -> showsText(diaries.getView(), "We read on the train today."));
        controller.pause().stop().destroy();
    }
}
