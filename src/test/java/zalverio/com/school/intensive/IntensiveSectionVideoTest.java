/*
 * Opens ReadCirclePlayVideoActivity with the extras an intensive section's header sends, pointing
 * at a file put on the course test server. Right after setup it checks that the fullscreen button
 * is visible and that both it and the play-pause button have real size. Old download tasks are
 * cleared first because the download manager is kept across tests. The activity is finished at the
 * end.
 */
package zalverio.com.school.intensive;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.asdf.app_school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalverio.com.course.CourseServerTestBase;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.resource.ui.ReadCirclePlayVideoActivity;

/**
 * An intensive section's video, as its detail header opens the player: the player opens with its
 * controls laid out in their bar, the download mark in the fullscreen button's place.
 */
@RunWith(RobolectricTestRunner.class)
public class IntensiveSectionVideoTest extends CourseServerTestBase {

    @Test
    public void sectionVideoOpensThePlayerWithItsControls() throws Exception {
        // The download manager lives for the whole run: no task of another test is the user's here.
        for (DownloadInfo task : DownloadService.getDownloadManager().getAllTask()) {
            DownloadService.getDownloadManager().removeTask(task.getTaskKey(), false);
        }
        // Stores bytes under the path the intent's URL names, with a video MIME type, so the
        // player's request finds a file on the server.
        server.store().putFile("files/media/intensive.mp4", new byte[]{0, 0, 0, 24}, "video/mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadCirclePlayVideoActivity.class)
                .putExtra("it_should_auto_play", true)
                .putExtra("it_title", "Looking at covers")
                .putExtra("it_video_play_url", server.url() + "files/media/intensive.mp4")
                .putExtra("it_from_where", 1000)
                .putExtra("it_course_title", "Picture Book Basics")
                .putExtra("it_video_cover", "")
                .putExtra("it_section_id", 1)
                .putExtra("it_course_id", 1);
        // visible() attaches the window, so the views get a layout pass and real sizes.
        ReadCirclePlayVideoActivity activity = Robolectric.buildActivity(ReadCirclePlayVideoActivity.class, intent).setup().visible().get();
        View fullscreen = activity.findViewById(R.id.iv_fullscreen);
        View play = activity.findViewById(R.id.exomedia_controls_play_pause_btn);
        // (They wait in their bar while the video loads.)
        assertTrue(fullscreen.getVisibility() == View.VISIBLE && fullscreen.getHeight() > 0);
        assertTrue(play.getWidth() > 0 && play.getHeight() > 0);
        activity.finish();
    }
}
