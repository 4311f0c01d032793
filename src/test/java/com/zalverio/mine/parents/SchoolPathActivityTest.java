/*
 * Exercises the first fragment of SchoolPathActivity, which holds the course map, against the test
 * server. schoolPath points the school service at that server, builds the activity and waits until
 * the fragment has its adapter, and school fetches that fragment from the activity's fragment
 * manager, so both tests read private fields only after the map has loaded. The first test renders
 * every row and lays the window out at a fixed size to check where a course's node sits and what a
 * tap opens; the second renders a row whose section count is null and checks the baby list's
 * slide.
 */
package com.zalverio.mine.parents;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.school.CourseMap;
import zalverio.com.api.data.response.school.NewCourse;
import zalverio.com.school.ui.CourseContentActivity;
import zalverio.com.school.ui.SchoolPathActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The school path, as the Mine tab's row opens it: the baby's course map is kept and drawn, each
 * course and the closing theory row at their places on the map; a tap on a course's node opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolPathActivityTest extends MineServerTestBase {

    @Test
    public void courseMapIsDrawnWithItsRows() throws Exception {
        ActivityController<SchoolPathActivity> controller = schoolPath();
        Fragment school = school(controller);
        CourseMap map = ReflectionHelpers.getField(school, "mCourseMap");
        // The seeded map carries two icon coordinates.
        assertEquals(2, map.icon_coordinate.size());
        ListView path = ReflectionHelpers.getField(school, "mListview");
        int rows = path.getAdapter().getCount();
        // Every row is inflated once with no view to reuse, so a row whose binding throws fails
        // the test even if it would never scroll into view.
        for (int i = 0; i < rows; i++) {
            View row = path.getAdapter().getView(i, null, path);
            assertNotNull(row);
        }
        // The map list takes the screen below nothing else; a course's node lies on its map.
        View screen = controller.get().getWindow().getDecorView();
        // Robolectric lays nothing out on its own, so the decor view is measured and laid out at
        // exactly 320 by 470; without it heights and child positions would all stay 0.
        screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 470);
        // More than 300 of the 470 pixels for the list means little else sits on the screen above
        // it.
        assertTrue(path.getHeight() > 300);
        View course = path.getChildAt(0);
        View drawn = course.findViewById(R.id.rootview);
        View node = course.findViewById(R.id.origin);
        // The node must be a direct child of the drawn map and start inside its width and height,
        // so it is placed on the map, not beside it.
        assertTrue(drawn.getHeight() > 0 && node.getParent() == drawn);
        assertTrue(node.getLeft() < drawn.getWidth() && node.getTop() < drawn.getHeight());
        // The course row's tap is expected to start CourseContentActivity; its intent is only
        // captured, never launched.
        course.findViewById(R.id.item_view).performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CourseContentActivity.class.getName(), opened.getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void courseWithoutSectionCountIsDrawnAndSwitchBabyShowsTheBabies() throws Exception {
        ActivityController<SchoolPathActivity> controller = schoolPath();
        Fragment school = school(controller);
        // An open course that has no content yet: its section count is null.
        ListView path = ReflectionHelpers.getField(school, "mListview");
        ((NewCourse) path.getAdapter().getItem(0)).section_count = null;
        assertNotNull(path.getAdapter().getView(0, null, path));
        // The baby list was slid away once the babies loaded; the first tap on the switch shows it.
        View babies = school.getView().findViewById(R.id.baby_recycleview);
        // The list counts as slid away once it has a height and is moved up by exactly that
        // height, fully above its place.
        awaitUntil(() -> babies.getHeight() > 0 && babies.getTranslationY() == -babies.getHeight());
        school.getView().findViewById(R.id.switch_baby).performClick();
        // The slide back is animated, so the looper runs a second ahead before the translation is
        // expected back at 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0f, babies.getTranslationY(), 0f);
        controller.pause().stop().destroy();
    }

    /** The school path, as the Mine tab's row opens it, once its course map is drawn. */
    private ActivityController<SchoolPathActivity> schoolPath() throws Exception {
        // Set before the activity is built so its first request goes to this test's server.
        CommonUrl.SchoolService_BaseUrl = server.url() + "ayb/v2/";
        ActivityController<SchoolPathActivity> controller = Robolectric.buildActivity(SchoolPathActivity.class).setup();
        // mSchoolAdapter stays null until the course map arrives, so waiting on it means the map
        // has been loaded and drawn.
        awaitUntil(() -> ReflectionHelpers.getField(school(controller), "mSchoolAdapter") != null);
        return controller;
    }

    /**
     * Assumes the school fragment is the first fragment in the activity's fragment manager.
     */
    private static Fragment school(ActivityController<SchoolPathActivity> controller) {
        return controller.get().getSupportFragmentManager().getFragments().get(0);
    }
}
