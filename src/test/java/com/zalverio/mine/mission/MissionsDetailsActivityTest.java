/*
 * Drives MissionsDetailsActivity under Robolectric against the test server from
 * MineServerTestBase, opening it with a mission_id extra as the starting intent would carry it.
 * The first test polls the loaded header with awaitUntil, then waits for the three pager
 * fragments, checks that each has a view, and switches to the ranking page to find its rows. The
 * second test opens an id the server does not have and clicks the creator's name and avatar, which
 * must start no activity.
 */
package com.zalverio.mine.mission;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import zalverio.com.hbase.service.HBMediaService;

import static com.zalverio.mine.Views.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A mission's details as a join or check-in opens them: the mission from the server with its member
 * count, its pages (today, ranking, diaries) shown, and the ranking listing the members.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionsDetailsActivityTest extends MineServerTestBase {

    @Test
    public void detailsOpenWithMembersCountAndPages() throws Exception {
        // The diaries page binds the app's media service.
        Application app = RuntimeEnvironment.getApplication();
        // Building and creating the real service gives a real binder, and registering it under the
        // service's component name makes a bindService for that component hand this binder to the
        // diaries page.
        IBinder media = Robolectric.buildService(HBMediaService.class).create().get().onBind(new Intent());
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HBMediaService.class), media);
        Intent intent = new Intent(app, MissionsDetailsActivity.class);
        intent.putExtra("mission_id", 1);
        MissionsDetailsActivity activity = Robolectric.buildActivity(MissionsDetailsActivity.class, intent).setup().get();

        TextView joined = activity.findViewById(R.id.join_num_tv);
        // The member count arrives in a server reply after setup, so the text is polled instead of
        // read once; contentEquals compares the CharSequence directly.
        awaitUntil(() -> "2人已加入".contentEquals(joined.getText()));
        assertTrue(((TextView) activity.findViewById(R.id.theme_title)).getText().toString().startsWith("21 nights of reading"));
        // The pager's pages are attached after the first frame, so the test waits for three
        // fragments before checking that each one has created its view.
        awaitUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 3);
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            assertNotNull(page.getView());
        }
        // The ranking: the two members, with no check-in days yet.
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Idling the main looper for a second runs the main-thread work queued by the page switch,
        // so the ranking page has started loading before it is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Index 1 assumes the fragment manager lists the pages in pager order, with ranking
        // second.
        Fragment ranking = activity.getSupportFragmentManager().getFragments().get(1);
        awaitUntil(() -> find(ranking.getView(), "0天") != null);
    }

    @Test
    public void creatorTapBeforeAMissionLoadsOpensNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionsDetailsActivity.class);
        intent.putExtra("mission_id", 99); // no such mission: it never loads
        MissionsDetailsActivity activity = Robolectric.buildActivity(MissionsDetailsActivity.class, intent).setup().get();
        // The looper is idled so the failed load has settled before the clicks, leaving the screen
        // with no mission behind its creator views.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.user_name_tv).performClick();
        activity.findViewById(R.id.user_img).performClick();
        // getNextStartedActivity returns null when the activity started nothing, which is the
        // expected result for both clicks.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
