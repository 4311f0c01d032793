/*
 * Hosts ParentsFragment in a bare Host activity, starts its refresh by hand, and checks what it
 * leaves in its own fields and in BaseApplication's static state: the user name, one baby made
 * current and an unread count of 1.
 */
package com.zalverio.mine.parents;

import android.view.View;
import android.widget.TextView;

import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.hbase.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Mine tab as the main screen hosts it: on load it shows the signed-in user, loads the babies
 * and makes the selected one current, and reads the unread message count for its badge.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentsFragmentTest extends MineServerTestBase {

    @Test
    public void loadShowsUserBabiesAndUnreadCount() throws Exception {
        // The current baby id is static and survives between tests, so it is reset to 0 first;
        // reaching 1 then shows the fragment chose the loaded baby instead of keeping a leftover
        // value.
        BaseApplication.setCurrentBabyId(0);
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        ParentsFragment fragment = new ParentsFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // The fragment is added straight to the content view, not shown by a pager, so it is
        // marked visible and its refresh started directly.
        fragment.setUserVisibleHint(true);
        fragment.userRefresh();

        // The baby list, the current baby and the unread count are checked in one wait, so the
        // assertions below run only after all three are set.
        awaitUntil(() -> {
            List<Baby> babies = ReflectionHelpers.getField(fragment, "mBabyData");
            return babies.size() == 1 && BaseApplication.getCurrentBabyId() == 1
                    && BaseApplication.getUnReadMessageNumber().intValue() == 1;
        });
        View header = ReflectionHelpers.getField(fragment, "headerView");
        assertEquals("Anna", ((TextView) header.findViewById(R.id.tv_user_name)).getText().toString());
        List<Baby> babies = ReflectionHelpers.getField(fragment, "mBabyData");
        assertEquals("Mia", babies.get(0).getName());
        assertTrue(BaseApplication.getCurrentBabyList().size() == 1);
        // Tearing down the host ends the fragment's lifecycle inside the test.
        controller.pause().stop().destroy();
    }
}
