/*
 * Loads a course section's audios from the test media server through SchoolApiWrapper and passes
 * them to AudioResourceActivity as the section page does. It then checks the laid-out cover pager
 * and the queue. The school base URL is pointed at the test server before the request, and
 * ImageLoader is initialised if no earlier test did so. The activity is made visible so its views
 * are measured, and it is paused, stopped and destroyed at the end.
 */
package zalverio.com.resource.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.download.MediaServerTestBase;
import zalverio.com.resource.R;
import zalverio.host.HostServices;

/**
 * A course section's audio player, opened as the section page opens it: its cover pager and
 * controls show, and its list button opens the section's play queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class CourseAudioPlayerTest extends MediaServerTestBase {

    @Test
    public void showsCoverPagerAndOpensItsQueue() throws Exception {
        // As the app's start does.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        // Must be set before SchoolApiWrapper makes its request, so section requests go to the
        // test server.
        CommonUrl.SchoolService_BaseUrl = server.url() + "ayb/v2/";
        List<Resource> audios = new ArrayList<>();
        SchoolApiWrapper.getInstance().getResourcesBySectionId(1, 1, 3).subscribe(answer -> audios.addAll(answer.getItems()));
        // Waits only until some audios arrive; their count is compared with the queue later.
        awaitUntil(() -> !audios.isEmpty());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioResourceActivity.class)
                .putExtra("it_audios", new ArrayList<>(audios))
                .putExtra("it_course_id", 1)
                .putExtra("it_section_id", 1)
                .putExtra("it_from_where", "SectionFragment");
        // visible() attaches the window and lays it out; without it, heights stay zero and the two
        // checks below fail.
        ActivityController<AudioResourceActivity> controller = Robolectric.buildActivity(AudioResourceActivity.class, intent).setup().visible();
        AudioResourceActivity player = controller.get();
        assertTrue(player.findViewById(R.id.viewpager).getHeight() > 0);
        assertTrue(player.findViewById(R.id.iv_act_audio_resource_list).getHeight() > 0);

        player.findViewById(R.id.iv_act_audio_resource_list).performClick();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_bottom_audio_resource);
        // The queue lists every audio passed in it_audios.
        assertEquals(audios.size(), rows.getAdapter().getCount());
        // Tears the activity down so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
