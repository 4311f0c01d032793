/*
 * Opens OpenCoursesActivity3 with visible(), so its list lays out rows, and waits until the course
 * titled "Live: Story Time" has a row. It then reads that row's status text. The row helper
 * searches the whole window for a title view and returns the view that holds it, so the status
 * view must sit in that same parent. The non-live course must have no row at all.
 */
package zalverio.com.course;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The open courses list: the club's live courses from the server, each with its status.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCoursesActivity3Test extends CourseServerTestBase {

    /**
     * Matches only a TextView with the id tv_name whose whole text equals the title. It returns
     * that view's direct parent as the row, or null when no view in the tree matches.
     */
    private static View row(View view, String title) {
        if (view instanceof TextView && view.getId() == R.id.tv_name && title.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listShowsTheClubsLiveCourses() throws Exception {
        OpenCoursesActivity3 activity = Robolectric.buildActivity(OpenCoursesActivity3.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // The list fills from a server call, so the test waits for the row before looking inside
        // it.
        awaitUntil(() -> row(root, "Live: Story Time") != null);
        // The row is looked up again here rather than kept from the wait, so this uses whatever
        // row exists now.
        TextView status = row(root, "Live: Story Time").findViewById(R.id.tv_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        // Its first section is on air.
        assertEquals("正在直播", status.getText().toString());
        // Only live courses are open courses.
        assertEquals(null, row(root, "Picture Book Basics"));
    }
}
