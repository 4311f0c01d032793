/*
 * Opens the detail of section 1 of intensive course 1 and searches its RecyclerView for the
 * empty-state layout of the review list. Each poll scrolls to the last adapter position before
 * looking, since the empty row sits below the section's header and is only bound once it is in
 * view.
 */
package zalverio.com.school.intensive;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalverio.com.course.CourseServerTestBase;
import zalverio.com.hbase.R;

/**
 * A section of an intensive course that nobody has reviewed yet opens with the empty row of its
 * review list.
 */
@RunWith(RobolectricTestRunner.class)
public class IntensiveCourseSectionDetailActivityTest extends CourseServerTestBase {

    @Test
    public void sectionWithoutReviewsShowsTheEmptyRow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntensiveCourseSectionDetailActivity.class);
        intent.putExtra("it_intensive_course_id", 1);
        intent.putExtra("it_intensive_section_id", 1);
        intent.putExtra("it_intensive_section_title", "Looking at covers");
        IntensiveCourseSectionDetailActivity activity = Robolectric.buildActivity(IntensiveCourseSectionDetailActivity.class, intent)
                .setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_frag_category);
        // The scroll is repeated on every poll because the item count can grow as the server's
        // answers arrive, and one early scroll could stop short.
        awaitUntil(() -> {
            // Below the section's header: the list scrolls down to its last row.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // findViewById only searches attached children, so the row is found only once bound;
            // isShown also requires every parent to be visible.
            View empty = list.findViewById(R.id.layout_empty);
            return empty != null && empty.isShown();
        });
    }
}
