/*
 * Walks two list screens in one test. First comes a topic page opened with a topic id and name.
 * Then comes the activities home, where a row is tapped and the intent it starts opens the
 * activity detail. Each screen is waited on until server data appears, either as visible text or
 * as the detail's private diary list read by reflection. Each controller is destroyed once its
 * screen has been checked.
 */
package com.zalverio.circle;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalverio.circle.active.ActiveDetailActivity;
import com.zalverio.circle.active.ActiveHomeActivity;
import com.zalverio.circle.read_circle.TopicContentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import zalverio.com.api.data.response.global.Content;

import static org.junit.Assert.assertEquals;

/**
 * A topic's page lists the diaries under it, and the activities home lists the running activities
 * with their place; a tap opens the activity, which lists the diaries of its book.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicAndActivityListsTest extends CircleServerTestBase {

    @Test
    public void topicAndActivityListTheirDiaries() throws Exception {
        Intent topic = new Intent(RuntimeEnvironment.getApplication(), TopicContentsActivity.class)
                .putExtra("it_topic_id", 1)
                .putExtra("it_topic_content", "Bedtime stories");
        ActivityController<TopicContentsActivity> topicPage = Robolectric.buildActivity(TopicContentsActivity.class, topic).setup();
        // The diary's topics lead its text.
        awaitUntil(() -> showsText(topicPage.get().getWindow().getDecorView(), "#Bedtime stories#We read Moon Night tonight."));
        topicPage.pause().stop().destroy();

        ActivityController<ActiveHomeActivity> home = Robolectric.buildActivity(ActiveHomeActivity.class).setup();
        RecyclerView running = home.get().findViewById(R.id.listview);
        // The place shows as its parts run together with no separator, so the wait matches that
        // exact joined text.
        awaitUntil(() -> showsText(running, "ZhejiangXihuChildren's library"));
        // Defaults to the last row, then switches to any row showing the named activity. If
        // several rows match, the last one wins.
        View row = running.getChildAt(running.getChildCount() - 1);
        for (int i = 0; i < running.getChildCount(); i++) {
            if (showsText(running.getChildAt(i), "Saturday story club")) {
                row = running.getChildAt(i);
            }
        }
        row.performClick();
        Intent opened = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ActiveDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail receives the activity id as a string extra, not an int.
        assertEquals("3", opened.getStringExtra("activity_id"));

        ActivityController<ActiveDetailActivity> detail = Robolectric.buildActivity(ActiveDetailActivity.class, opened).setup();
        awaitUntil(() -> {
            // mDataList is the detail's private list, read by reflection because the diaries are
            // not checked on screen here.
            List<Content> diaries = ReflectionHelpers.getField(detail.get(), "mDataList");
            return diaries.size() == 1 && Integer.valueOf(1).equals(diaries.get(0).getContent_id());
        });
        detail.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}
