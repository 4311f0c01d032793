/*
 * Opens ChannelTheoryActivity for channel 1 against the course test server. It waits for the
 * channel name in the title, then for a course title anywhere in the window, then checks that the
 * introduction text is also present. Fresco is set up as the app's start does, with the native
 * library folder pointed at an existing directory before ImageLoadUtils.init. The shown helper
 * walks the view tree for an exact text match.
 */
package zalverio.com.school.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asdf.app_school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalverio.com.course.CourseServerTestBase;
import zalverio.com.hbase.load.ImageLoadUtils;

/**
 * A channel's overview as the course map's last entry opens it: the channel's name and video
 * cover from its theory, its introduction and its courses.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTheoryActivityTest extends CourseServerTestBase {

    @Test
    public void overviewShowsTheChannel() throws Exception {
        // As the app's start does: the cover is a Fresco view, whose native loader wants a library
        // folder.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getCacheDir().getPath();
        // Init must run before the activity inflates its Fresco cover view.
        ImageLoadUtils.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelTheoryActivity.class).putExtra("it_channel_id", 1);
        ChannelTheoryActivity activity = Robolectric.buildActivity(ChannelTheoryActivity.class, intent).setup().visible().get();
        TextView title = activity.findViewById(R.id.tv_act_channel_theory_title);
        awaitUntil(() -> "Little readers".equals(title.getText().toString()));
        // Then its courses, under the channel's introduction.
        View root = activity.getWindow().getDecorView();
        // The courses arrive after the channel's header, so they are awaited on their own; the
        // introduction is then checked once.
        awaitUntil(() -> shown(root, "Picture Book Basics"));
        assertEquals(true, shown(root, "Short picture books."));
    }

    private static boolean shown(View view, String text) {
        // Matches the whole text, so a longer string that contains it does not count; visibility
        // is not checked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
