/*
 * Checks that the lead-read list screen's bar has a visible search entry and that tapping it
 * starts the search screen.
 */
package zalverio.com.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalverio.com.course.CourseServerTestBase;
import zalverio.host.AppRunner;

/**
 * The lead-read list: its bar shows the search entry, and a tap on it opens the search.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadReadListActivityTest extends CourseServerTestBase {

    @Test
    public void barsSearchEntryOpensTheSearch() throws Exception {
        LeadReadListActivity activity = Robolectric.buildActivity(LeadReadListActivity.class).setup().visible().get();
        // Looks up a visible view with exactly this text in the laid-out window; a null result
        // means the entry is missing or hidden.
        View search = AppRunner.shownText(activity.getWindow().getDecorView(), "搜索");
        assertNotNull(search);
        search.performClick();
        // Robolectric records started intents instead of launching them, so the next one must name
        // the search activity.
        assertEquals(LeadReadSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.finish();
    }
}
