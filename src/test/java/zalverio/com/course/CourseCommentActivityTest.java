/*
 * Submits a review from CourseCommentActivity, started with course 3 and section 4. Submitting
 * with no stars, and then with stars but no text, only shows a toast each time and writes nothing.
 * With text, the review is posted with the chosen score and the activity finishes. Star taps
 * toggle: tapping the lit fourth star again leaves a score of three.
 */
package zalverio.com.course;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rating a live course section: the star rules, the refusals before a score or text is given, and
 * the posted review on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCommentActivityTest extends CourseServerTestBase {

    @Test
    public void rateSectionNeedsScoreAndTextThenPostsReview() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseCommentActivity.class)
                .putExtra("it_course_id", "3")
                .putExtra("it_section_id", "4");
        CourseCommentActivity activity = Robolectric.buildActivity(CourseCommentActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_submit).performClick();
        // First refusal: no score has been given yet.
        assertEquals("请给课程打个分吧", ShadowToast.getTextOfLatestToast());

        // Four stars, then tapping the lit fourth star again leaves three.
        activity.findViewById(R.id.iv_star4).performClick();
        activity.findViewById(R.id.iv_star4).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("评价内容不可为空哦", ShadowToast.getTextOfLatestToast());
        // Neither refusal posted anything for section 4.
        assertTrue(server.store().where("course_comments", "section_id", 4).isEmpty());

        ((EditText) activity.findViewById(R.id.et_evaluation)).setText("Lovely story hour");
        activity.findViewById(R.id.btn_submit).performClick();
        // The activity finishes only after the review is stored.
        awaitUntil(() -> !server.store().where("course_comments", "section_id", 4).isEmpty() && activity.isFinishing());
        List<JsonObject> comments = server.store().where("course_comments", "section_id", 4);
        assertEquals(1, comments.size());
        // The score is 3, from four stars and then a tap on the lit fourth star.
        assertEquals(3, comments.get(0).get("score").getAsInt());
        assertEquals(4, comments.get(0).get("section_id").getAsInt());
        assertEquals("Lovely story hour", comments.get(0).get("content").getAsString());
    }
}
