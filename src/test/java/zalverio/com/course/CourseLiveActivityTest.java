package zalverio.com.course;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.demo.NimApplication;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.course.dialog.EndCourseCommentDialog;
import zalverio.com.course.helper.CourseResourceManager;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.hbase.BaseApplication;

import static org.junit.Assert.assertEquals;

/**
 * A live class as the course's section list opens it for a learner: the screen logs in to the
 * chat service, enters the section's chat room, where the lecturer has started the class, and
 * shows its lecturer; when the lecturer ends the class, the end-of-class rating opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseLiveActivityTest extends CourseServerTestBase {

    @Test
    public void learnerEntersTheRoomWithItsLecturerAndRatesTheClassAtItsEnd() throws Exception {
        // As the application and its main screen set them up.
        BaseApplication.init(RuntimeEnvironment.getApplication());
        NimApplication.initPlugin(RuntimeEnvironment.getApplication());
        // The lecturer (user 2) has started section 4 of live course 3: the section is live and its
        // chat room carries the start command.
        server.store().get("sections", "section_id", 4).addProperty("live_status", 1);
        NIMClient.getService(AuthService.class).login(new LoginInfo("2", "accid-2"));
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData("4"), 1);
        ChatRoomCmdManager2.getInstance().with("4").sendLiveCmdBegin("4", "3", 0, 0, null);
        NIMClient.getService(AuthService.class).logout();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseLiveActivity.class)
                .putExtra("it_course_live_id", 3)
                .putExtra("it_section_id", 4)
                .putExtra("it_course_title", "Live: Story Time")
                .putExtra("it_live_status", 1);
        ActivityController<CourseLiveActivity> controller = Robolectric.buildActivity(CourseLiveActivity.class, intent).setup().visible();
        CourseLiveActivity activity = controller.get();
        // On mobile data the screen asks first.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_ios_alert_positive).performClick();
        awaitUntil(() -> activity.findViewById(R.id.tv_teacher_title) != null
                && "Ben".equals(((TextView) activity.findViewById(R.id.tv_teacher_title)).getText().toString()));
        // The chat and the raise-hand button show during the class.
        awaitUntil(() -> activity.findViewById(R.id.fl_msg).getHeight() > 0 && activity.findViewById(R.id.fl_btn_hand).isShown()
                && activity.findViewById(R.id.fl_btn_hand).getHeight() > 0);
        final ChatRoomInfo[] room = new ChatRoomInfo[1];
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo("4").setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo info) {
                room[0] = info;
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(2, room[0].getOnlineUserCount());

        // The lecturer's end command reaches the room.
        ChatRoomCmdManager2.getInstance().with("4").sendLiveEndCmd("4", "3", 0, null);
        awaitUntil(() -> ShadowDialog.getLatestDialog() instanceof EndCourseCommentDialog
                && ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void lecturerWithCoursewareIsAskedToStartTheClassAtItsTime() throws Exception {
        BaseApplication.init(RuntimeEnvironment.getApplication());
        NimApplication.initPlugin(RuntimeEnvironment.getApplication());
        // Ben (user 2) opens section 5 of his live course 3 as seeded: its start time has come and it
        // has a courseware.
        BaseApplication.setUseData(2, server.store().newToken(2), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseLiveActivity.class)
                .putExtra("it_course_live_id", 3)
                .putExtra("it_section_id", 5)
                .putExtra("it_course_title", "Live: Story Time")
                .putExtra("it_live_status", 3);
        ActivityController<CourseLiveActivity> controller = Robolectric.buildActivity(CourseLiveActivity.class, intent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_ios_alert_positive).performClick();
        awaitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogSays(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已到开课时间了，现在开启课程直播吧"));
        controller.pause().stop().destroy();
        // The rooms are kept for the whole run: leave this one empty for the other tests.
        NIMClient.getService(ChatRoomService.class).exitChatRoom("5");
    }

    @Test
    public void aCoursewareThatFailsToDownloadStillEndsTheLoading() throws Exception {
        BaseApplication.init(RuntimeEnvironment.getApplication());
        // The room's courseware, whose file the server no longer has; the room waits for the
        // loading to end before it goes on.
        CourseAware missing = new CourseAware();
        missing.courseware_id = 901;
        missing.course_id = 3;
        missing.type = CourseResourceManager.IMAGE;
        missing.url = server.url() + "oss/course/gone.png";
        final List<Boolean> ended = Collections.synchronizedList(new ArrayList<Boolean>());
        CourseResourceManager.InStartLiveProcessListener listener = ended::add;
        CourseResourceManager.getInstance().updateCourse("Live: Story Time", "Section 5", 3, "5", "1",
                Collections.singletonList(missing), listener);
        awaitUntil(() -> !ended.isEmpty());
        CourseResourceManager.getInstance().unregisterInStartLiveProcessListener(listener);
        DownloadService.getDownloadManager().removeTask(CourseResourceManager.getInstance().getTaskTag2(missing, false), true);
    }

    private static boolean dialogSays(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (dialogSays(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
