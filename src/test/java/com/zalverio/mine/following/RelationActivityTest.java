/*
 * Seeds a mutual follow between users 1 and 2, opens the relation screen, and waits for the
 * following list to hold one row. One test checks that row's name and status 3, then pages to fans
 * and checks that list too. The other taps the first row's toggle and waits for the follow to
 * leave the store and for the row's status to become 2.
 */
package com.zalverio.mine.following;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;
import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import zalverio.com.api.data.response.following.Attention;

import static com.zalverio.mine.Views.firstOf;
import static org.junit.Assert.assertEquals;

/**
 * Following and fans of a user who follows Ben and is followed back: each list whole from its
 * first page with the pair's status, and the first row's toggle unfollowing.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationActivityTest extends MineServerTestBase {

    private RelationActivity activity;

    @Before
    public void mutualFollow() throws Exception {
        // Both directions are stored, so user 2, Ben, appears in user 1's following and fans
        // alike.
        follow(1, 2);
        follow(2, 1);
        activity = Robolectric.buildActivity(RelationActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        awaitUntil(() -> rows(AttentionFragment.class).size() == 1);
    }

    @Test
    public void followingAndFansListedWhole() throws Exception {
        assertEquals("Ben", rows(AttentionFragment.class).get(0).getUser_name());
        assertEquals(3, rows(AttentionFragment.class).get(0).getFriend_status().intValue());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        awaitUntil(() -> rows(FansFragment.class).size() == 1);
        assertEquals("Ben", rows(FansFragment.class).get(0).getUser_name());
    }

    @Test
    public void firstRowToggleUnfollows() throws Exception {
        firstOf(fragment(AttentionFragment.class).getView(), R.id.iv_item_frag_attention_fans_status).performClick();
        // The store loses user 1's follow of user 2. The shown row stays in the list, with its
        // status changed to 2 rather than removed.
        awaitUntil(() -> server.store().findWhere("follows", "user_id", 1, "follow_user_id", 2) == null);
        awaitUntil(() -> rows(AttentionFragment.class).get(0).getFriend_status() == 2);
    }

    private void follow(int user, int followed) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", user);
        row.addProperty("follow_user_id", followed);
        server.store().insert("follows", "follow_id", row);
    }

    /**
     * Returns the first attached fragment of the given class, or null while the fragment manager
     * has none.
     */
    private Fragment fragment(Class<? extends Fragment> kind) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private List<Attention> rows(Class<? extends Fragment> kind) {
        return ReflectionHelpers.getField(fragment(kind), "mDataList");
    }
}
