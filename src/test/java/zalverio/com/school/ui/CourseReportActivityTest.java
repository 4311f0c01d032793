/*
 * Checks the course learning report screen against the stub server. score() first sends two
 * practice scores through the school API and waits for each call to finish. The activity then
 * opens for course 1 and should list one sentence row per scored practice, in practice order, each
 * showing the score that was sent.
 */
package zalverio.com.school.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asdf.app_school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalverio.com.api.data.param.school.UpdateBabyCourseExerciseParams;
import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.course.CourseServerTestBase;

/**
 * A course's learning report lists a sentence for each practice the baby scored, with their mean.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseReportActivityTest extends CourseServerTestBase {

    @Test
    public void reportListsTheScoredPractices() throws Exception {
        // The scores two practices of course 1 sent for baby 1.
        score(1, 1, 80);
        // The score goes to practice 2 in section 2 of the same course. The row order below
        // follows these practices, not the order the scores were sent.
        score(1, 2, 60);
        Course course = new Course();
        course.course_id = 1;
        course.course_name = "Picture Book Basics";
        // The report finds its course through this extra; only the id and name are set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseReportActivity.class).putExtra("it_course_item", course);
        CourseReportActivity activity = Robolectric.buildActivity(CourseReportActivity.class, intent).setup().get();
        LinearLayout sentences = activity.findViewById(R.id.ll_act_course_report_sentence);
        // The rows arrive once the report's request returns, so the test waits for both rows
        // before it reads their text.
        awaitUntil(() -> sentences.getChildCount() == 2);
        // Each row pairs a practice's name from the stub store with the score sent for it: 80 for
        // the first practice, 60 for the second.
        assertEquals("Point to the bear: 80", ((TextView) sentences.getChildAt(0).findViewById(R.id.tv_sentence)).getText().toString());
        assertEquals("Say it after me: 60", ((TextView) sentences.getChildAt(1).findViewById(R.id.tv_sentence)).getText().toString());
    }

    private void score(int sectionId, int practiceId, int score) throws Exception {
        UpdateBabyCourseExerciseParams params = new UpdateBabyCourseExerciseParams();
        params.score = String.valueOf(score);
        // The flag is a one-element array because the lambda may capture only an effectively final
        // variable, but it can still change the array's contents.
        final boolean[] sent = new boolean[1];
        // The two leading arguments are fixed at 1 for every call. The score is sent as a string,
        // so 80 becomes "80".
        SchoolApiWrapper.getInstance().updateBabyCourseExercise(1, 1, sectionId, practiceId, params).subscribe(v -> sent[0] = true);
        awaitUntil(() -> sent[0]);
    }
}
