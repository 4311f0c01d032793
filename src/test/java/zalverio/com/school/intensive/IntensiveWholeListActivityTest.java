/*
 * Opens the whole intensive list and counts the cover images shown anywhere in its window. The
 * count must rise above zero and then equal one, the store's single intensive course.
 */
package zalverio.com.school.intensive;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.asdf.app_school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalverio.com.course.CourseServerTestBase;

/**
 * The whole list of intensive courses, as its route opens it: its first page holds every
 * intensive course, the first one included.
 */
@RunWith(RobolectricTestRunner.class)
public class IntensiveWholeListActivityTest extends CourseServerTestBase {

    @Test
    public void firstPageListsEveryIntensiveCourse() throws Exception {
        IntensiveWholeListActivity activity = Robolectric.buildActivity(IntensiveWholeListActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // Waits for the first page to bind before the exact count is taken.
        awaitUntil(() -> covers(root) > 0);
        // Course 1 is the store's one intensive course.
        assertEquals(1, covers(root));
    }

    private static int covers(View view) {
        // A view counts only when it has the cover id and is shown, so hidden rows add nothing;
        // the total sums this over the whole tree recursively.
        int n = view.getId() == R.id.img_item_cover && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += covers(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }
}
