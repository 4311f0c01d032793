/*
 * Runs on the circle part's server base and joins user 1 to missions 2 and 3 through
 * MissionsActivityTest's helper. It shows FoundFragment in a FragmentHost, paged to index 2. Once
 * the mission title appears, the tree is measured and laid out at 320 by 470 so each of the three
 * status words can be checked for a non-zero height.
 */
package com.zalverio.mine.mission;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalverio.circle.found.FoundFragment;
import com.zalverio.circle.CircleServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import zalverio.stub.server.FragmentHost;

import static com.zalverio.mine.Views.find;
import static org.junit.Assert.assertTrue;

/**
 * The Discover tab's check-in page: the user's three missions head it, each with its status word.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTabTest extends CircleServerTestBase {

    @Test
    public void myMissionsHeadTheCheckInPage() throws Exception {
        MissionsActivityTest.joinRunningAndLaterMissions(server.store());
        ActivityController<FragmentHost> controller = FragmentHost.showing(FoundFragment.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(2, false);
        View root = controller.get().getWindow().getDecorView();
        awaitUntil(() -> find(root, "Summer reading week") != null, 15000, 100);
        // Heights stay 0 until a view is measured and laid out. An explicit pass lets getHeight
        // tell a sized view from a collapsed one.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        for (String word : new String[]{"已完成", "去打卡", "未开始"}) {
            TextView status = find(root, word);
            assertTrue(word, status != null && status.isShown() && status.getHeight() > 0);
        }
        controller.pause().stop().destroy();
    }
}
