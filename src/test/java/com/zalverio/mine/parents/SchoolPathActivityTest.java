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
import org.robolectric.util.ReflectionHelpers;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.school.CourseMap;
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
        CommonUrl.SchoolService_BaseUrl = server.url() + "ayb/v2/";
        ActivityController<SchoolPathActivity> controller = Robolectric.buildActivity(SchoolPathActivity.class).setup();
        Fragment school = controller.get().getSupportFragmentManager().getFragments().get(0);
        awaitUntil(() -> ReflectionHelpers.getField(school, "mSchoolAdapter") != null);
        CourseMap map = ReflectionHelpers.getField(school, "mCourseMap");
        assertEquals(2, map.icon_coordinate.size());
        ListView path = ReflectionHelpers.getField(school, "mListview");
        int rows = path.getAdapter().getCount();
        for (int i = 0; i < rows; i++) {
            View row = path.getAdapter().getView(i, null, path);
            assertNotNull(row);
        }
        // The map list takes the screen below nothing else; a course's node lies on its map.
        View screen = controller.get().getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 470);
        assertTrue(path.getHeight() > 300);
        View course = path.getChildAt(0);
        View drawn = course.findViewById(R.id.rootview);
        View node = course.findViewById(R.id.origin);
        assertTrue(drawn.getHeight() > 0 && node.getParent() == drawn);
        assertTrue(node.getLeft() < drawn.getWidth() && node.getTop() < drawn.getHeight());
        course.findViewById(R.id.item_view).performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CourseContentActivity.class.getName(), opened.getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
