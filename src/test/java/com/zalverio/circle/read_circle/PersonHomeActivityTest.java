/*
 * Opens a user's home page through open, which passes the id under the userId_key int extra and
 * runs the activity through setup. Tests then wait on private fields read by reflection: the name
 * view, the follow button, the loaded user response, the diary list and the baby list. Following
 * is checked on the server's follows records, keyed by user 1 as follower and user 2 as the
 * followed user. Each controller is destroyed at the end.
 */
package com.zalverio.circle.read_circle;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalverio.circle.CircleServerTestBase;
import com.zalverio.circle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import zalverio.com.api.data.response.global.Content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A user's home page: opened with the user id as the diary list passes it, it shows that user,
 * their babies and their diaries, and the follow button follows and unfollows on the server; one's
 * own page has no follow button.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonHomeActivityTest extends CircleServerTestBase {

    private ActivityController<PersonHomeActivity> open(int userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonHomeActivity.class);
        intent.putExtra("userId_key", userId);
        return Robolectric.buildActivity(PersonHomeActivity.class, intent).setup();
    }

    @Test
    public void followsAndUnfollowsAnotherUser() throws Exception {
        // User 2 is not the signed-in user 1, so the follow button must be visible.
        ActivityController<PersonHomeActivity> controller = open(2);
        PersonHomeActivity activity = controller.get();
        TextView name = ReflectionHelpers.getField(activity, "mTvName");
        awaitUntil(() -> "Ben".equals(name.getText().toString()));
        View follow = ReflectionHelpers.getField(activity, "mIvAttentionStatus");
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        // The record pairs the signed-in user as follower with the page's user.
        awaitUntil(() -> server.store().findWhere("follows", "user_id", 1, "follow_user_id", 2) != null);
        // The page reloads the user, whose status now says followed: the next click unfollows.
        awaitUntil(() -> {
            Object user = ReflectionHelpers.getField(activity, "getUsersUserIdResponse");
            // Any non-zero friend_status counts as followed. Waiting for it makes the second click
            // an unfollow rather than another follow.
            return ((Integer) ReflectionHelpers.getField(user, "friend_status")) != 0;
        });
        follow.performClick();
        // The wait ends once no matching follow record remains.
        awaitUntil(() -> server.store().findWhere("follows", "user_id", 1, "follow_user_id", 2) == null);
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheUsersBabiesAndDiaries() throws Exception {
        ActivityController<PersonHomeActivity> controller = open(2);
        PersonHomeActivity activity = controller.get();
        awaitUntil(() -> {
            List<Content> diaries = ReflectionHelpers.getField(activity, "mDataList");
            return diaries.size() == 1 && "We read Moon Night tonight.".equals(diaries.get(0).content);
        });
        RecyclerView babies = ReflectionHelpers.getField(activity, "mRv");
        // One baby row is expected once the list lays out.
        awaitUntil(() -> babies.getChildCount() == 1);
        // The baby is labelled with its name.
        assertEquals("Leo", ((TextView) babies.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The diary shows below the user's header, as one scrolls down to it; its topics lead its
        // text.
        RecyclerView list = activity.findViewById(R.id.recyclerview_frag_category);
        // Scrolling to the last adapter position lays out the diary's row, so showsText can find
        // it in the list's children.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        awaitUntil(() -> showsText(list, "#Bedtime stories#We read Moon Night tonight."));
        // A diary the server sends is no upload of this device's: no upload line.
        assertEquals(View.GONE, list.findViewById(R.id.rl_layout_refresh).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void ownPageHasNoFollowButton() throws Exception {
        // User 1 is the signed-in user, so this is one's own page.
        ActivityController<PersonHomeActivity> controller = open(1);
        PersonHomeActivity activity = controller.get();
        TextView name = ReflectionHelpers.getField(activity, "mTvName");
        awaitUntil(() -> "Anna".equals(name.getText().toString()));
        View follow = ReflectionHelpers.getField(activity, "mIvAttentionStatus");
        assertEquals(View.GONE, follow.getVisibility());
        controller.pause().stop().destroy();
    }
}
