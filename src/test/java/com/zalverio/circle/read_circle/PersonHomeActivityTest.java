package com.zalverio.circle.read_circle;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalverio.circle.CircleServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/**
 * A user's home page: opened with the user id as the diary list passes it, it shows that user,
 * and the follow button follows and unfollows on the server; one's own page has no follow button.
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
        ActivityController<PersonHomeActivity> controller = open(2);
        PersonHomeActivity activity = controller.get();
        TextView name = ReflectionHelpers.getField(activity, "mTvName");
        awaitUntil(() -> "Ben".equals(name.getText().toString()));
        View follow = ReflectionHelpers.getField(activity, "mIvAttentionStatus");
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        awaitUntil(() -> server.store().findWhere("follows", "user_id", 1, "follow_user_id", 2) != null);
        // The page reloads the user, whose status now says followed: the next click unfollows.
        awaitUntil(() -> {
            Object user = ReflectionHelpers.getField(activity, "getUsersUserIdResponse");
            return ((Integer) ReflectionHelpers.getField(user, "friend_status")) != 0;
        });
        follow.performClick();
        awaitUntil(() -> server.store().findWhere("follows", "user_id", 1, "follow_user_id", 2) == null);
        controller.pause().stop().destroy();
    }

    @Test
    public void ownPageHasNoFollowButton() throws Exception {
        ActivityController<PersonHomeActivity> controller = open(1);
        PersonHomeActivity activity = controller.get();
        TextView name = ReflectionHelpers.getField(activity, "mTvName");
        awaitUntil(() -> "Anna".equals(name.getText().toString()));
        View follow = ReflectionHelpers.getField(activity, "mIvAttentionStatus");
        assertEquals(View.GONE, follow.getVisibility());
        controller.pause().stop().destroy();
    }
}
