/*
 * Seeds a top-level comment in the server's store, builds the matching LastComment model, and
 * opens the thread screen with the diary id, that model and the comment id. A reply is typed and
 * sent, then confirmed in three places: the store, the activity's private reply list, and the
 * header model's sub_comments_count. Finally the reply row is long-pressed, and the delete action
 * in the copy popup removes the reply from the store and the screen.
 */
package com.zalverio.circle.read_circle;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import com.google.gson.JsonObject;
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

import zalverio.com.api.data.response.school.LastComment;

import static org.junit.Assert.assertEquals;

/**
 * A comment's thread, opened as the diary's comment list opens it: a reply is sent to the server
 * under that comment, then the thread reloads with it and the header counts it; a long press on
 * one's own reply deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest extends CircleServerTestBase {

    @Test
    public void replySentListedAndDeleted() throws Exception {
        JsonObject top = new JsonObject();
        top.addProperty("content_id", 1);
        top.addProperty("user_id", 2);
        top.addProperty("content", "Lovely book");
        top.addProperty("create_at_format", "2024-01-04 08:00:00");
        // insert returns the stored object with its generated comment_id. That id links every
        // later lookup of the reply by parent_id.
        String topId = server.store().insert("comments", "comment_id", top).get("comment_id").getAsString();
        LastComment comment = new LastComment();
        comment.comment_id = topId;
        comment.user_id = 2;
        comment.user_name = "Ben";
        comment.content = "Lovely book";

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        intent.putExtra("Content_id", 1);
        // The same id is set in the model and under to_comment_id, so the reply is posted under
        // the seeded comment.
        intent.putExtra("data_key", comment);
        intent.putExtra("to_comment_id", topId);
        ActivityController<CommentsActivity> controller = Robolectric.buildActivity(CommentsActivity.class, intent).setup();
        CommentsActivity activity = controller.get();

        ((EditText) activity.findViewById(R.id.comment_et)).setText("Thank you");
        activity.findViewById(R.id.send_tv).performClick();
        awaitUntil(() -> server.store().findWhere("comments", "parent_id", topId, "content", "Thank you") != null);
        awaitUntil(() -> {
            List<LastComment> replies = ReflectionHelpers.getField(activity, "mDataList");
            return replies.size() == 1 && "Thank you".equals(replies.get(0).content);
        });
        // The header model is kept as a reference. The check after deletion reads the same object,
        // so the count must be updated in place.
        LastComment shown = ReflectionHelpers.getField(activity, "mLastComment");
        assertEquals(1, shown.sub_comments_count);

        LRecyclerView list = activity.findViewById(R.id.recyclerview_frag_category);
        awaitUntil(() -> replyRow(list) != null);
        // A text reply shows no audio bar.
        assertEquals(false, replyRow(list).findViewById(R.id.comments_audio_content_bt).isShown());
        replyRow(list).performLongClick();
        PopupWindow popup = ReflectionHelpers.getField(activity, "mCopyPopupWindow");
        popup.getContentView().findViewById(zalverio.com.widget.R.id.delete_tv).performClick();
        // With the only reply gone, no comment in the store has this parent id.
        awaitUntil(() -> server.store().findWhere("comments", "parent_id", topId) == null);
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(activity, "mDataList")).size());
        assertEquals(0, shown.sub_comments_count);
        controller.pause().stop().destroy();
    }

    private static View replyRow(LRecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first child whose id is root_view is taken as the reply row.
            if (list.getChildAt(i).getId() == R.id.root_view) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
