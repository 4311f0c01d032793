/*
 * Opens RewardDetailsActivity as user 2 against the test server and checks the reward list before
 * and after a course is picked in the course filter popup.
 */
package com.zalverio.mine.wallet;

import android.widget.ListView;

import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.hbase.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lecturer's rewards: all of them by default (the app's course_id 0 and days 0), and those of
 * the course picked in the course filter.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardDetailsActivityTest extends MineServerTestBase {

    @Test
    public void allRewardsByDefaultThenThoseOfThePickedCourse() throws Exception {
        CommonUrl.CourseApiService_BaseUrl = server.url() + "course/v1/";
        // Signs in as user 2 with a token from the server's store, so the rewards fetched are that
        // user's.
        BaseApplication.setUseData(2, server.store().newToken(2), null);
        ActivityController<RewardDetailsActivity> controller = Robolectric.buildActivity(RewardDetailsActivity.class).setup();
        RewardDetailsActivity activity = controller.get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the list's first refresh
        List<?> rewards = ReflectionHelpers.getField(activity, "mDataList");
        // By default one reward loads, and the presenter caches three filter rows: the all-courses
        // row and two courses.
        awaitUntil(() -> rewards.size() == 1 && activity.presenter.getSortCacheData().size() == 3);

        // Course filter: row 0 is "全部课程", then the lecturer's courses; row 2 has no rewards.
        activity.findViewById(R.id.ll_course_sort).performClick();
        ListView courses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.sort_listview);
        // The click goes straight to position 2 with id 2 on the popup's list; the picked course's
        // id lands in course_id and the reload leaves the list empty.
        courses.performItemClick(null, 2, 2);
        assertEquals(Integer.valueOf(2), activity.course_id);
        awaitUntil(rewards::isEmpty);
        controller.pause().stop().destroy();
    }
}
