/*
 * Opens the detail of diary 1, waits until its text shows and checks the author, then clicks the
 * like layout twice. After the first click it waits for the like record in the store and for the
 * count label to read 1. After the second click it waits for the label to show its no-likes word
 * again, and checks that the record is gone.
 */
package com.zalverio.circle.read_circle;

import android.content.Intent;
import android.widget.TextView;

import com.zalverio.circle.CircleServerTestBase;
import com.zalverio.circle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Diary detail: opened with the diary id as its callers pass it, it shows the diary, and the like
 * button likes and unlikes it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadCircleDetailActivityTest extends CircleServerTestBase {

    @Test
    public void showsDiaryAndTogglesLike() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadCircleDetailActivity.class);
        intent.putExtra("Content_id", 1);
        ActivityController<ReadCircleDetailActivity> controller =
                Robolectric.buildActivity(ReadCircleDetailActivity.class, intent).setup();
        ReadCircleDetailActivity activity = controller.get();
        TextView content = (TextView) activity.findViewById(R.id.detail_content);
        // The check uses contains, since the shown text may carry more than the diary text, such
        // as leading topics.
        awaitUntil(() -> content.getText().toString().contains("We read Moon Night tonight."));
        TextView author = (TextView) activity.findViewById(R.id.detail_author);
        assertEquals("Ben", author.getText().toString());

        activity.findViewById(R.id.praise_bt_layout).performClick();
        awaitUntil(() -> server.store().findWhere("likes", "content_id", 1, "user_id", 1) != null);
        TextView likes = (TextView) activity.findViewById(R.id.detail_praise_num);
        awaitUntil(() -> "1".equals(likes.getText().toString()));

        activity.findViewById(R.id.praise_bt_layout).performClick();
        // With no likes the label shows a word rather than 0, so the wait compares against that
        // word.
        awaitUntil(() -> "赞".equals(likes.getText().toString()));
        assertNull(server.store().findWhere("likes", "content_id", 1, "user_id", 1));
        controller.pause().stop().destroy();
    }
}
