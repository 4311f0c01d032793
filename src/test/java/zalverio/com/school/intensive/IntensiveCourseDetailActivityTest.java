/*
 * Opens IntensiveCourseDetailActivity for course 1 against the course test server. It then removes
 * the active network through the ConnectivityManager shadow, so the automatic refresh that follows
 * finds none. The test waits for any toast, requires it to be the network-failure message, and
 * then waits for the PtrFrameLayout to stop refreshing.
 */
package zalverio.com.school.intensive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.asdf.app_school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;
import zalverio.com.course.CourseServerTestBase;

/**
 * An intensive course's detail as its list opens it: without a network its first refresh tells
 * so and the refresh header goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class IntensiveCourseDetailActivityTest extends CourseServerTestBase {

    @Test
    public void refreshWithoutNetworkEnds() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntensiveCourseDetailActivity.class)
                .putExtra("it_course_id", 1)
                .putExtra("it_course_title", "Picture Book Basics");
        IntensiveCourseDetailActivity activity = Robolectric.buildActivity(IntensiveCourseDetailActivity.class, intent)
                .setup().visible().get();
        // The network is removed after setup but before the delayed refresh runs, so the refresh
        // is the step that meets the missing network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PtrFrameLayout frame = activity.findViewById(R.id.ptr_view);
        // The automatic refresh starts half a second after the screen opens.
        awaitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // isRefreshing turning false shows that the header was closed after the failure instead of
        // spinning on.
        awaitUntil(() -> !frame.isRefreshing());
    }
}
