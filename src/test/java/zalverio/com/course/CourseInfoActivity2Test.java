package zalverio.com.course;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zalverio.com.api.Http;
import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.course.dialog.CheckOutDialog;
import zalverio.com.course.fragment.CourseCommentsListFragment;
import zalverio.com.course.helper.CourseResourceManager;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.hbase.eventbusbean.PayResultEvent;
import zalverio.host.Routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The course detail screen as the course lists open it: it shows the course from the server and,
 * for a user who has not bought it, offers to join, which opens the checkout with the price, and a
 * failed payment leaves its joined families as they were; an ended live course offers its replay;
 * its reviews load page by page as the list reaches its end.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseInfoActivity2Test extends CourseServerTestBase {

    @Test
    public void detailShowsCourseAndJoinOpensCheckout() throws Exception {
        // User 2 has not bought course 1.
        Http.initializeUseData(2, server.store().newToken(2));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseInfoActivity2.class)
                .putExtra("it_course_id", "1");
        CourseInfoActivity2 activity = Robolectric.buildActivity(CourseInfoActivity2.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        Button join = activity.findViewById(R.id.btn_course_info);
        awaitUntil(() -> "Picture Book Basics".equals(title.getText().toString()));
        assertEquals("加入学习", join.getText().toString());

        join.performClick();
        awaitUntil(() -> ShadowDialog.getLatestDialog() instanceof CheckOutDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog checkout = ShadowDialog.getLatestDialog();
        TextView amount = checkout.findViewById(R.id.tv_order_ammount_out);
        awaitUntil(() -> amount.getText().toString().startsWith("总金额:"));
        assertEquals("总金额:¥99.00", amount.getText().toString());
        assertTrue(((TextView) checkout.findViewById(R.id.tv_course_title)).getText().toString().startsWith("Picture Book Basics"));
    }

    @Test
    public void endedLiveCourseOffersItsReplay() throws Exception {
        // Every section of live course 3 has ended with its replay.
        server.store().get("sections", "section_id", 4).addProperty("live_status", 4);
        server.store().get("sections", "section_id", 5).addProperty("live_status", 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseInfoActivity2.class)
                .putExtra("it_course_id", "3");
        CourseInfoActivity2 activity = Robolectric.buildActivity(CourseInfoActivity2.class, intent).setup().get();
        Button join = activity.findViewById(R.id.btn_course_info);
        // The course and its section list answer apart; the replay takes the sections, so the user
        // taps once the list shows them with their lengths.
        awaitUntil(() -> "学习课程".equals(join.getText().toString())
                && shown(activity.findViewById(R.id.tv_video_duration)));
        assertEquals("已完结", ((TextView) activity.findViewById(R.id.tv_end)).getText().toString());

        join.performClick();
        Intent replay = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CoursePlayActivity.class.getName(), replay.getComponent().getClassName());
        // The replay: the board 16:9 of the width, its sections listed below it.
        CoursePlayActivity play = Robolectric.buildActivity(CoursePlayActivity.class, replay).setup().visible().get();
        View board = play.findViewById(R.id.fl_blackboard);
        assertEquals(board.getWidth() * 9 / 16, board.getHeight(), 1);
        assertTrue(play.findViewById(R.id.rv_course).getHeight() > 0);
        // The replay's player shows its controls in a bar: play and the times.
        awaitUntil(() -> shown(play.findViewById(R.id.exomedia_controls_play_pause_btn))
                && shown(play.findViewById(R.id.exomedia_controls_end_time)));
    }

    @Test
    public void commentsTabLoadsTheNextPageAtTheListsEnd() throws Exception {
        // Twelve reviews of course 1: the tab asks for ten a page.
        for (int i = 1; i <= 12; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("course_id", 1);
            comment.addProperty("user_id", 2);
            comment.addProperty("content", "Review " + i);
            server.store().insert("course_comments", "comment_id", comment);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseInfoActivity2.class)
                .putExtra("it_course_id", "1");
        CourseInfoActivity2 activity = Robolectric.buildActivity(CourseInfoActivity2.class, intent).setup().visible().get();
        // The user opens the 评价 tab.
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        View tab = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CourseCommentsListFragment) {
                tab = fragment.getView();
            }
        }
        LRecyclerView list = tab.findViewById(R.id.recyclerview_frag_category);
        RecyclerView.Adapter comments = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        awaitUntil(() -> comments.getItemCount() == 10);

        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        awaitUntil(() -> comments.getItemCount() == 12);
    }

    @Test
    public void failedPaymentLeavesTheJoinedFamiliesAlone() throws Exception {
        Routes.initAfresh();
        // User 2 has not bought course 1.
        Http.initializeUseData(2, server.store().newToken(2));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseInfoActivity2.class)
                .putExtra("it_course_id", "1");
        CourseInfoActivity2 activity = Robolectric.buildActivity(CourseInfoActivity2.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        awaitUntil(() -> "Picture Book Basics".equals(title.getText().toString()));
        TextView families = activity.findViewById(R.id.tv_time_count);
        String before = families.getText().toString();

        // The payment of the new order fails (the checkout's pay step reports it so).
        PayResultEvent failed = new PayResultEvent(false);
        failed.order_id = "1";
        EventBus.getDefault().post(failed);
        assertEquals(before, families.getText().toString());
    }

    private static boolean shown(View view) {
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    @Test
    public void aSectionsCoursewareDownloadRetriedAfterAFailureEnds() throws Exception {
        CourseAware late = new CourseAware();
        late.courseware_id = 902;
        late.course_id = 1;
        late.type = CourseResourceManager.IMAGE;
        late.url = server.url() + "oss/course/late.png";
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        CourseResourceManager.DownloadCallBack callBack = new CourseResourceManager.DownloadCallBack() {
            @Override
            public void downloadCallBackNext() {
                calls.add("done");
            }

            @Override
            public void downloadError() {
                calls.add("error");
            }
        };
        // The section's download fails; its file is there when the user retries.
        CourseResourceManager.getInstance().refreshCourseAwareList2("Reading_Unit 1", 1, "1", Collections.singletonList(late), callBack);
        awaitUntil(() -> calls.contains("error"));
        server.store().putFile("oss/course/late.png", new byte[100], "image/png");
        CourseResourceManager.getInstance().refreshCourseAwareList2("Reading_Unit 1", 1, "1", Collections.singletonList(late), callBack);
        awaitUntil(() -> calls.contains("done"));
        DownloadService.getDownloadManager().removeTask(CourseResourceManager.getInstance().getTaskTag2(late, false), true);
    }
}
