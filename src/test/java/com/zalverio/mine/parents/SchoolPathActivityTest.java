package com.zalverio.mine.parents;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zalverio.mine.MineServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.school.CourseMap;
import zalverio.com.school.ui.SchoolPathActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The school path, as the Mine tab's row opens it: the baby's course map is kept and drawn, each
 * course and the closing theory row at their places on the map.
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
        controller.pause().stop().destroy();
    }
}
