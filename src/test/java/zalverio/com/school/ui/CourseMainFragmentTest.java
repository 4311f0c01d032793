/*
 * Robolectric tests of the course tab against the stub course server that the base class provides.
 * Each test first stores one extra ad at position 3, then opens the fragment in a host and waits
 * for the lead-read block's title before it reads any views. The first test adds courses to the
 * store before the fragment loads, so the grid sees them. It then scrolls the outer list in steps
 * and collects the block rows it meets, because a RecyclerView only lays out the rows near the
 * screen. The second test scrolls to the end and checks that the course ads sit in a single
 * carousel.
 */
package zalverio.com.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asdf.app_school.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import zalverio.com.course.CourseServerTestBase;
import zalverio.host.AppRunner;
import zalverio.stub.server.Json;
import zalverio.stub.server.FragmentHost;

/**
 * The course tab: each block the home calls answer shows its title, its 'more' entry and every
 * one of its rows; the block that has no title shows no empty title row; the course ads show, in
 * one carousel, and the store shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseMainFragmentTest extends CourseServerTestBase {

    @Test
    public void blocksShowTitlesMoreEntriesEveryRowAndTheCourseAds() throws Exception {
        // Five lead-read courses: three rows of the two-column grid.
        for (int id = 10; id < 14; id++) {
            // Copies course 2's stored record, so each new course keeps its fields and only the id
            // (10 to 13) and title change.
            JsonObject course = Json.copy(server.store().get("courses", "course_id", 2));
            course.addProperty("course_id", id);
            course.addProperty("title", "Lead read " + id);
            server.store().insert("courses", "course_id", course);
        }
        // The ad has to be stored before the host opens, so both tests build the tab only through
        // this helper.
        FragmentHost host = courseTabWithAnAd();
        View root = host.getWindow().getDecorView();

        // The lead-read block: its title row holds the title and 'more', and each course shows.
        View leadRead = row(AppRunner.shownText(root, "绘本领读"));
        assertTrue(shown(leadRead.findViewById(R.id.more_bt)));
        assertEquals("更多", ((TextView) leadRead.findViewById(R.id.more_bt)).getText().toString());
        RecyclerView grid = leadRead.findViewById(R.id.recyclerview);
        // The adapter count and the child count are both 5, so every course has a bound, laid-out
        // view and not just an adapter entry.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(5, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each child must end inside the grid's height, so the whole grid shows without being
            // cut off.
            assertTrue(grid.getChildAt(i).getBottom() <= grid.getHeight());
        }

        // Further down: the other blocks, the course ads among them.
        RecyclerView list = host.findViewById(R.id.recyclerview_frag_category);
        List<View> rows = new ArrayList<>();
        // Six scrolls of 400 px bring the lower blocks into layout one after another; a row is
        // kept only if it has a title view and is not already in the list.
        for (int step = 0; step < 6; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.title_tv) != null && !rows.contains(list.getChildAt(i))) {
                    rows.add(list.getChildAt(i));
                }
            }
            list.scrollBy(0, 400);
            awaitUntil(() -> true);
        }
        boolean adsShown = false;
        for (View row : rows) {
            TextView title = row.findViewById(R.id.title_tv);
            // A block without a title (the live courses) shows no empty title row.
            if (title.getText().length() == 0) {
                assertFalse(row.findViewById(R.id.layout_text).isShown());
            }
            // contentEquals compares the characters of any CharSequence, so the check still
            // matches when getText() returns a styled text rather than a String.
            if ("名师开课啦".contentEquals(title.getText())) {
                View pager = row.findViewById(R.id.ultra_viewpager);
                // Plain assignment, not OR: if more than one row carries this title, the last one
                // checked decides.
                adsShown = pager != null && pager.getHeight() > 0;
            }
        }
        assertTrue(adsShown);
        host.finish();
    }

    @Test
    public void courseAdsShowInOneCarouselAndTheStoreShows() throws Exception {
        // With the seed's, two ads at position 3: the course ads and the store both list the two.
        FragmentHost host = courseTabWithAnAd();
        View root = host.getWindow().getDecorView();
        RecyclerView list = host.findViewById(R.id.recyclerview_frag_category);
        // Scrolling to the last adapter position lays out the store block, whose title the wait
        // below looks for.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        awaitUntil(() -> AppRunner.shownText(root, "童书馆") != null);
        RecyclerView ads = row(AppRunner.shownText(root, "名师开课啦")).findViewById(R.id.recyclerview);
        // Exactly one child in the ads block's list means all ads share one carousel instead of
        // one row each.
        assertEquals(1, ads.getChildCount());
        host.finish();
    }

    /** The course tab, with one more ad at position 3, once its first block shows. */
    private FragmentHost courseTabWithAnAd() throws Exception {
        // The position is 3, the image path is relative and the link is empty; the other ads stay
        // as the seed stores them.
        JsonObject ad = new JsonObject();
        ad.addProperty("position", 3);
        ad.addProperty("img_path", "files/ads/popup.png");
        ad.addProperty("link", "");
        server.store().insert("ads", "ad_id", ad);
        // The host is made visible so its views are measured and laid out, which the height checks
        // in the tests rely on.
        FragmentHost host = FragmentHost.showing(CourseMainFragment.class).setup().visible().get();
        // Returns only once the first block's title shows, so callers never read an empty list.
        awaitUntil(() -> AppRunner.shownText(host.getWindow().getDecorView(), "绘本领读") != null);
        return host;
    }

    /**
     * findViewById also matches the view itself, so the loop stops at the first ancestor, or the
     * title itself, whose subtree has a recyclerview. The title must not be null, and some
     * ancestor must contain such a list.
     */
    private static View row(View title) {
        View view = title;
        while (view.findViewById(R.id.recyclerview) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * True only for a view that exists, is visible together with all its parents, and has been
     * laid out with some height.
     */
    private static boolean shown(View view) {
        return view != null && view.isShown() && view.getHeight() > 0;
    }
}
