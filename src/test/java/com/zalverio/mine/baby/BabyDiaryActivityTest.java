/*
 * Two tests of the baby diary screen. The first stores a draft of another user before the screen
 * starts and one of user 1 after it. It then taps write and expects the choice sheet and user 1's
 * view type 2, not the other draft's 3. The second posts a video diary through the content API,
 * opens the screen, and climbs from the diary's text to the row holding the video icon to check
 * that both video views show. Drafts live in one LitePal database shared across tests, so the
 * first test empties it before and after.
 */
package com.zalverio.mine.baby;

import android.app.Dialog;
import android.view.View;

import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zalverio.com.api.data.param.content.PostContentsRequestParam;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.service.ContentApiApiWrapper;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.download.bean.DraftBoxDiaryBean;
import zalverio.com.hbase.BaseApplication;

import static com.zalverio.mine.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Writing from the baby's diary screen: a diary draft the signed-in user kept on the device makes
 * the write button offer "new" or "draft" first, and passes that draft's content type on; drafts
 * of other users on the same device do not count. A video diary written in the app is listed with
 * its video.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyDiaryActivityTest extends MineServerTestBase {

    @Test
    public void ownDraftMakesWriteOfferTheDraftBox() throws Exception {
        // LitePal needs a context before DataSupport can save or query drafts.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        DataSupport.deleteAll(DraftBoxDiaryBean.class); // drafts other tests left in the one database
        Baby mia = new Baby();
        mia.baby_id = 1;
        mia.name = "Mia";
        BaseApplication.setCurrentBabyList(Collections.singletonList(mia));
        // A draft of user 2 with view type 3. If it were counted, mCurrentViewType would read 3
        // instead of 2.
        DraftBoxDiaryBean other = new DraftBoxDiaryBean();
        other.setUser_id(2);
        other.setView_type(3);
        assertTrue(other.save());

        ActivityController<BabyDiaryActivity> controller = Robolectric.buildActivity(BabyDiaryActivity.class).setup();
        BabyDiaryActivity activity = controller.get();
        // User 1's draft is saved after setup, so the write button must look for drafts when
        // tapped, not only when the screen starts.
        DraftBoxDiaryBean mine = new DraftBoxDiaryBean();
        mine.setUser_id(1);
        mine.setView_type(2);
        mine.setContent("half a diary");
        assertTrue(mine.save());

        activity.findViewById(R.id.edit_layout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(2, ((Integer) ReflectionHelpers.getField(activity, "mCurrentViewType")).intValue());
        // Only user 1's drafts are queried. The first one is the draft saved above, still stored
        // with its content after the tap.
        assertEquals("half a diary", DataSupport.where("user_id = ?", "1").find(DraftBoxDiaryBean.class).get(0).getContent());
        // Ending the activity and deleting the drafts leaves neither behind for later tests.
        controller.pause().stop().destroy();
        DataSupport.deleteAll(DraftBoxDiaryBean.class);
    }

    @Test
    public void videoDiaryWrittenInTheAppIsListed() throws Exception {
        Baby mia = new Baby();
        mia.baby_id = 1;
        mia.name = "Mia";
        BaseApplication.setCurrentBabyList(Collections.singletonList(mia));
        // As the upload presenter sends a recorded video diary.
        PostContentsRequestParam video = new PostContentsRequestParam();
        video.content_type = 2;
        video.is_open = 1;
        video.baby_id = 1;
        video.content = "Mia reads aloud.";
        video.video_url = server.url() + "files/mia.mp4";
        video.video_cover = server.url() + "files/mia.jpg";
        video.video_width = "720";
        video.video_height = "1280";
        List<Content> written = new ArrayList<>();
        // Each Content the server returns is added to written. An error is only printed, which
        // leaves the list empty and the wait below unmet.
        ContentApiApiWrapper.getInstance().PostContents(video).subscribe(written::add, Throwable::printStackTrace);
        awaitUntil(() -> !written.isEmpty());

        BabyDiaryActivity activity = Robolectric.buildActivity(BabyDiaryActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        awaitUntil(() -> find(root, "Mia reads aloud.") != null, 15000, 100);
        View row = find(root, "Mia reads aloud.");
        // Walks up from the text view to the first ancestor that contains video_icon, which is the
        // diary's row.
        while (row.findViewById(R.id.video_icon) == null) {
            row = (View) row.getParent();
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.video_icon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.vido_img_layout).getVisibility());
    }
}
