/*
 * Opens LeadReadCourseSectionDetailActivity for course id 2 against the course test server and
 * waits until the title loaded from it is shown before checking anything else. Three tests cover
 * the visible layout (book, review count, seeded review and video controls), the WeChat lock
 * opening a popup, and deleting a reply inserted straight into the store through its long-press
 * popup. The helper shown treats a view as visible only when it is shown and laid out with nonzero
 * size. The helper find searches the view tree depth-first for such a visible TextView with
 * exactly the given text.
 */
package zalverio.com.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.asdf.app_school.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import zalverio.com.course.CourseServerTestBase;

/**
 * A lead-read course as the course tab opens it: its video with the player's controls, then its
 * title, its book and its reviews, where the user's own reply is deleted from its long-press popup.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadReadCourseSectionDetailActivityTest extends CourseServerTestBase {

    @Test
    public void showsVideoControlsTitleBookAndReviews() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeadReadCourseSectionDetailActivity.class)
                .putExtra("it_lead_read_course_id", 2);
        LeadReadCourseSectionDetailActivity activity = Robolectric.buildActivity(LeadReadCourseSectionDetailActivity.class, intent)
                .setup().visible().get();
        TextView title = activity.findViewById(R.id.tv_course_title);
        // The title must also have a height, so it has to be laid out and not just have its text
        // set.
        awaitUntil(() -> title != null && "Read Aloud Club".equals(title.getText().toString()) && title.isShown() && title.getHeight() > 0);
        assertTrue(shown(activity.findViewById(R.id.book_title)));
        // The label has to carry a count of 1, matching the single seeded review.
        assertEquals("评价(1)", ((TextView) activity.findViewById(R.id.tv_comment_count)).getText().toString());
        assertTrue(shown(activity.findViewById(R.id.tv_comment_count)));
        // The seeded review is listed.
        awaitUntil(() -> find(activity.getWindow().getDecorView(), "My two-year-old asks for this one every night."));
        // The player's play button and times lie in its bar.
        assertTrue(shown(activity.findViewById(R.id.exomedia_controls_play_pause_btn)));
        assertTrue(shown(activity.findViewById(R.id.exomedia_controls_end_time)));
        activity.finish();
    }

    @Test
    public void wechatLockOpensTheSharePopup() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeadReadCourseSectionDetailActivity.class)
                .putExtra("it_lead_read_course_id", 2);
        LeadReadCourseSectionDetailActivity activity = Robolectric.buildActivity(LeadReadCourseSectionDetailActivity.class, intent)
                .setup().visible().get();
        TextView title = activity.findViewById(R.id.tv_course_title);
        awaitUntil(() -> "Read Aloud Club".equals(title.getText().toString()));

        // The user taps the WeChat lock on the video: no view holds the focus in touch mode.
        activity.findViewById(R.id.img_wechat_lock).performClick();
        // The popup is read from the application's shadow, which records the most recent
        // PopupWindow shown anywhere in the app.
        PopupWindow share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share != null && share.isShowing());
        activity.finish();
    }

    @Test
    public void ownReplyIsDeletedFromItsPopup() throws Exception {
        keepProfile();
        JsonObject reply = new JsonObject();
        reply.addProperty("course_id", 2);
        reply.addProperty("parent_id", 1);
        reply.addProperty("user_id", 1);
        reply.addProperty("content", "Ours too!");
        // insert returns the stored row with its generated comment_id, kept as a string to look
        // the reply up again after deletion.
        String replyId = server.store().insert("course_comments", "comment_id", reply).get("comment_id").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeadReadCourseSectionDetailActivity.class)
                .putExtra("it_lead_read_course_id", 2);
        LeadReadCourseSectionDetailActivity activity = Robolectric.buildActivity(LeadReadCourseSectionDetailActivity.class, intent)
                .setup().visible().get();
        // Waiting for the reply view is needed because the reviews and their replies load after
        // setup returns.
        awaitUntil(() -> shown(activity.findViewById(R.id.sub_comment_content)));

        // The user long-presses the reply under the review and taps delete.
        View row = activity.findViewById(R.id.sub_comment_content);
        // Climbs to the ancestor with id root_view, the row that takes the long press; if the
        // reply had no such ancestor the walk would run past the top of the view hierarchy and
        // fail.
        while (row.getId() != R.id.root_view) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.delete_tv).performClick();
        // The popup closes as soon as delete is tapped, while the server-side removal is only
        // polled for afterwards.
        assertFalse(popup.isShowing());
        awaitUntil(() -> server.store().find("course_comments", "comment_id", replyId) == null);
        activity.finish();
    }

    private static boolean find(View view, String text) {
        // The shown check skips copies of the text that exist in the tree but are hidden or not
        // laid out.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && shown(view)) {
            return true;
        }
        // The search is depth-first and stops at the first match, so one visible copy of the text
        // is enough.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (find(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shown(View view) {
        // A zero width or height means the view has not been laid out yet, even if isShown is
        // already true.
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }
}
