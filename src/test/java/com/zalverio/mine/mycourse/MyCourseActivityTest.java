/*
 * Opens MyCourseActivity on its third page and finds the PurchasedFragment among the attached
 * fragments. It checks the category strip: the first category must be the selected one. Clicking
 * the bought course's category must then fill the fragment's mDataList, read reflectively, with
 * that course. text flattens a row's texts so that rows can be matched by their labels.
 */
package com.zalverio.mine.mycourse;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.learn.CourseLearnItemsBean;

import static org.junit.Assert.assertEquals;

/**
 * My courses: the "已购买" tab, filtered on the bought course's kind, lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest extends MineServerTestBase {

    @Test
    public void purchasedTabListsTheBoughtCourse() throws Exception {
        // Points the course service at the test server before the activity exists.
        CommonUrl.CourseApiService_BaseUrl = server.url() + "course/v1/";
        ActivityController<MyCourseActivity> controller = Robolectric.buildActivity(MyCourseActivity.class).setup();
        MyCourseActivity activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the tab's first refresh
        PurchasedFragment purchased = null;
        // The last PurchasedFragment found is kept; if none is attached, purchased stays null and
        // the reflective read below has nothing to read from.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PurchasedFragment) {
                purchased = (PurchasedFragment) fragment;
            }
        }
        // The tab starts on "绘本精读" (type 2), lit as such; the bought course is one of "名师开课啦".
        RecyclerView titles = activity.findViewById(R.id.title_recyclerview);
        // An explicit measure and layout at 480 by 88 pixels makes the RecyclerView bind its
        // visible rows, so getChildCount covers the category titles.
        titles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(88, View.MeasureSpec.EXACTLY));
        titles.layout(0, 0, 480, 88);
        String lit = null;
        // Takes the text of the row whose button is selected; if several were selected, the last
        // one would be kept.
        for (int i = 0; i < titles.getChildCount(); i++) {
            if (titles.getChildAt(i).findViewById(R.id.button).isSelected()) {
                lit = text(titles.getChildAt(i));
            }
        }
        assertEquals("绘本精读", lit);
        // Clicks every row whose flattened text equals the bought course's category, which
        // switches the fragment's filter.
        for (int i = 0; i < titles.getChildCount(); i++) {
            if (text(titles.getChildAt(i)).equals("名师开课啦")) {
                titles.getChildAt(i).performClick();
            }
        }
        // The list field is read once and then polled, so the wait depends on the fragment filling
        // this same list instance rather than replacing it.
        List<CourseLearnItemsBean> courses = ReflectionHelpers.getField(purchased, "mDataList");
        awaitUntil(() -> !courses.isEmpty());
        assertEquals("Picture Book Basics", courses.get(0).title);
        controller.pause().stop().destroy();
    }

    /**
     * Returns a TextView's own text, or else the concatenated texts of all descendants in child
     * order. A view that is neither a TextView nor a group returns an empty string.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        // The ViewGroup check sits in the loop condition, so a view that is not a group ends the
        // loop before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
