/*
 * Opens VideoResourceActivity with intents shaped like the section screen's, backed by the media
 * test server. Resource 2 in the server's store gets a file URL, and each test checks which URI
 * the GestureVideoView holds after start or after a video ends. The video list is fetched through
 * SchoolApiWrapper, so CommonUrl's base URL is pointed at the server first. The list is then
 * padded with hand-made Resource entries for a missing file or an unbought video, and onCompletion
 * is called directly to move along it. The last test opens ReadCirclePlayVideoActivity's cast
 * window and waits for its no-device panel.
 */
package zalverio.com.resource.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.download.MediaServerTestBase;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.resource.R;
import zalverio.com.resource.widget.GestureVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A course section's video plays its file (as the section screen opens the player with the
 * section's videos) and lists them, and casting a diary video with no TV around says so (a book's video:
 * BookDetailActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest extends MediaServerTestBase {

    @Test
    public void sectionVideoPlaysItsFile() throws Exception {
        // CommonUrl's base URL is a static field, set in each test so SchoolApiWrapper's calls
        // reach this test's server.
        CommonUrl.SchoolService_BaseUrl = server.url() + "ayb/v2/";
        JsonObject video = server.store().get("resources", "resource_id", 2);
        String file = server.url() + "files/media/moon-night.mp4";
        // The assertion below compares the player's URI with this value, so audio_url is the field
        // the video is played from; changing the store's object changes what the server answers.
        video.addProperty("audio_url", file);
        List<Resource> videos = new ArrayList<>();
        // getResourcesBySectionId(1, 2, 2) yields one item here, resource 2, and its answer may
        // come later, hence the wait on the list's size.
        SchoolApiWrapper.getInstance().getResourcesBySectionId(1, 2, 2).subscribe(answer -> videos.addAll(answer.getItems()));
        awaitUntil(() -> videos.size() == 1);

        // The toast check below shows that the load raised no failure message.
        Intent intent = sectionVideos(new ArrayList<>(videos)).putExtra("is_auto_jump", true);
        VideoResourceActivity activity = Robolectric.buildActivity(VideoResourceActivity.class, intent).setup().get();
        GestureVideoView player = activity.findViewById(R.id.emvv_act_video_resource);
        assertEquals(file, String.valueOf(player.getVideoUri()));
        assertNotEquals("视频加载失败", ShadowToast.getTextOfLatestToast());

        // The controller's list opens the section's videos beside the player.
        activity.findViewById(R.id.tv_list).performClick();
        // The list dialog's adapter holds one row per video in the intent's list.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_right_video_resource);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void sectionVideosGoOnPastOneWithoutAFile() throws Exception {
        CommonUrl.SchoolService_BaseUrl = server.url() + "ayb/v2/";
        String file = server.url() + "files/media/moon-night.mp4";
        server.store().get("resources", "resource_id", 2).addProperty("audio_url", file);
        ArrayList<Resource> videos = new ArrayList<>();
        SchoolApiWrapper.getInstance().getResourcesBySectionId(1, 2, 2).subscribe(answer -> videos.addAll(answer.getItems()));
        awaitUntil(() -> videos.size() == 1);
        Resource noFile = new Resource(); // bought, but the server gave it no video info
        noFile.setResource_id(99);
        noFile.setResource_type(2);
        noFile.is_visible = 1;
        // The entry without a file follows the playable one; the assertion after completion
        // expects the same file, so the empty entry never replaces it.
        videos.add(noFile);
        Intent intent = sectionVideos(videos);
        VideoResourceActivity activity = Robolectric.buildActivity(VideoResourceActivity.class, intent).setup().get();

        activity.onCompletion(); // the first video ends
        GestureVideoView player = activity.findViewById(R.id.emvv_act_video_resource);
        assertEquals(file, String.valueOf(player.getVideoUri()));
    }

    @Test
    public void lastVideoThatIsTheOnlyBoughtOnePlaysAgain() throws Exception {
        CommonUrl.SchoolService_BaseUrl = server.url() + "ayb/v2/";
        String file = server.url() + "files/media/moon-night.mp4";
        server.store().get("resources", "resource_id", 2).addProperty("audio_url", file);
        ArrayList<Resource> videos = new ArrayList<>();
        // The unbought video goes first and the fetched one is appended, so the bought video is
        // last in the list.
        Resource locked = new Resource(); // is_visible 0: not bought
        locked.setResource_id(99);
        locked.setResource_type(2);
        videos.add(locked);
        SchoolApiWrapper.getInstance().getResourcesBySectionId(1, 2, 2).subscribe(answer -> videos.addAll(answer.getItems()));
        awaitUntil(() -> videos.size() == 2);
        VideoResourceActivity activity = Robolectric.buildActivity(VideoResourceActivity.class, sectionVideos(videos)).setup().get();

        activity.onCompletion(); // the bought video, the last in the list, ends
        GestureVideoView player = activity.findViewById(R.id.emvv_act_video_resource);
        // After the last video ends, the player holds that same file again, since it is the only
        // bought one.
        assertEquals(file, String.valueOf(player.getVideoUri()));
    }

    @Test
    public void offlineWithEveryVideoLockedSaysItFails() throws Exception {
        Resource locked = new Resource(); // is_visible 0: the section's video is not bought
        locked.setResource_id(2);
        locked.setResource_type(2);
        locked.setResource_name("Moon Night (video)");
        ArrayList<Resource> videos = new ArrayList<>();
        videos.add(locked);
        // No base URL or file is set here; the only video is locked, so opening the screen shows a
        // purchase prompt dialog first.
        Intent intent = sectionVideos(videos);
        VideoResourceActivity activity = Robolectric.buildActivity(VideoResourceActivity.class, intent).setup().get();

        // The user closes the purchase prompt with back, then taps offline.
        ShadowDialog.getLatestDialog().onBackPressed();
        activity.findViewById(R.id.iv_act_video_resource_offline).performClick();
        // With no bought video, the offline button answers with the offline_fail string.
        assertEquals(activity.getString(R.string.offline_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void castWindowWithNoDeviceSaysSo() throws Exception {
        // The download manager lives for the whole run: no task of another test is the user's here.
        for (DownloadInfo task : DownloadService.getDownloadManager().getAllTask()) {
            DownloadService.getDownloadManager().removeTask(task.getTaskKey(), false);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadCirclePlayVideoActivity.class)
                .putExtra("it_video_play_url", server.url() + "files/media/diary.mp4");
        ReadCirclePlayVideoActivity activity = Robolectric.buildActivity(ReadCirclePlayVideoActivity.class, intent).setup().get();
        // The button opens a PopupWindow, read back as the application's latest popup.
        activity.findViewById(R.id.right_img_second).performClick();

        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(window);
        View noDevice = window.getContentView().findViewById(R.id.ll_no_device);
        // The no-device panel shows only after the search comes up empty, so it is awaited; the
        // device list ev_equipment must stay gone.
        awaitUntil(() -> noDevice.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, window.getContentView().findViewById(R.id.ev_equipment).getVisibility());
    }

    /** The section's video player as SectionFragment opens it, for course 1's section 2. */
    private static Intent sectionVideos(ArrayList<Resource> videos) {
        // The list goes in as an ArrayList so putExtra takes it as one Serializable; the course
        // and section ids 1 and 2 match the fetch the tests make.
        return new Intent(RuntimeEnvironment.getApplication(), VideoResourceActivity.class)
                .putExtra("it_videos", videos)
                .putExtra("it_course_id", 1)
                .putExtra("it_section_id", 2)
                .putExtra("it_from_where", "SectionFragment");
    }
}
