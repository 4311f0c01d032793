/*
 * Drives the lead-read search screen through one input box: each typed word triggers a search
 * against the course test server. The matches land in the private mDataList, and an OverLayout
 * shows an "empty" notice when there are none. The waits cover the asynchronous search, while
 * clearing the box is checked at once.
 */
package zalverio.com.school.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.asdf.app_school.R;
import com.zalverio.widget.OverLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import zalverio.com.course.CourseServerTestBase;

/**
 * The lead-read search: a word lists the lead-read courses whose title holds it, a word that
 * matches nothing shows the empty notice, and emptying the box shows the hot keywords again.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadReadSearchActivityTest extends CourseServerTestBase {

    @Test
    public void searchListsMatchesAndEmptyBoxShowsHotKeywordsAgain() throws Exception {
        ActivityController<LeadReadSearchActivity> controller = Robolectric.buildActivity(LeadReadSearchActivity.class).setup().visible();
        LeadReadSearchActivity activity = controller.get();
        EditText box = activity.findViewById(R.id.et_search);
        // The hot keywords show once the screen has loaded them, before anything is typed.
        awaitUntil(() -> activity.findViewById(R.id.hot_text).isShown());

        box.setText("aloud");
        awaitUntil(() -> {
            // The result list is private and read by reflection; exactly one seeded course title
            // contains "aloud".
            List<?> found = org.robolectric.util.ReflectionHelpers.getField(activity, "mDataList");
            return found.size() == 1;
        });

        box.setText("dinosaur");
        OverLayout overLay = activity.findViewById(R.id.overLay);
        // The notice view may not exist until the first empty result, so the wait first checks it
        // for null.
        awaitUntil(() -> overLay.getView("empty") != null && overLay.getView("empty").isShown());

        // Clearing the box swaps back to the hot keywords and hides the notice at once, with no
        // wait.
        box.setText("");
        assertTrue(activity.findViewById(R.id.hot_text).isShown());
        assertFalse(overLay.getView("empty").isShown());
        controller.pause().stop().destroy();
    }
}
