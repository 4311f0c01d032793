/*
 * Seeds a course comment by user 2 and a reply to it by user 1 in the server's course_comments
 * table. It deletes the reply through ContentApiApiWrapper's content-comments call with the
 * content id "0". Once the call emits, the reply must be gone from the table.
 */
package zalverio.com.course.presenter;

import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.course.CourseServerTestBase;

/**
 * The course comment screens delete a reply of a course comment through the content-comments
 * call, with no content id, as CommentsPresenterImpl sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsPresenterImplTest extends CourseServerTestBase {

    @Test
    public void courseReplyIsDeletedThroughTheContentCommentsCall() throws Exception {
        // The top-level comment has no parent. Its generated comment_id becomes the reply's
        // parent_id on the next line.
        JsonObject comment = server.store().insert("course_comments", "comment_id", row(2, null));
        // The reply belongs to user 1, the user the requests are signed with.
        JsonObject reply = server.store().insert("course_comments", "comment_id", row(1, comment.get("comment_id").getAsString()));
        String id = reply.get("comment_id").getAsString();
        final boolean[] done = new boolean[1];
        // Content id "0" goes in the path, as the comment screens send it. The flag is set only by
        // an emitted value, so a failed call leaves the wait to time out.
        ContentApiApiWrapper.getInstance().DeleteContentsContentIdCommentsCommentId("0", id).subscribe(v -> done[0] = true);
        awaitUntil(() -> done[0]);
        assertNull(server.store().find("course_comments", "comment_id", id));
    }

    /**
     * Every row belongs to course 1. A null parentId stores a JSON null parent and the top-level
     * text; any other value marks a reply.
     */
    private static JsonObject row(int userId, String parentId) {
        JsonObject row = new JsonObject();
        row.addProperty("course_id", 1);
        row.addProperty("user_id", userId);
        row.addProperty("content", parentId == null ? "Lovely course" : "Thank you");
        row.addProperty("parent_id", parentId);
        return row;
    }
}
