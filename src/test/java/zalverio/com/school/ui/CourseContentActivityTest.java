package zalverio.com.school.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import zalverio.com.api.data.response.school.Exercise;
import zalverio.com.course.CourseServerTestBase;

/**
 * A course's content as the bookshelf's course list opens it: each section offers the kinds of
 * its resources and its practice, and the practice opens the exercise screen of its type with
 * what the server holds for it.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseContentActivityTest extends CourseServerTestBase {

    @Test
    public void sectionOffersAudioAndPracticeAndThePracticeOpensItsExercise() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseContentActivity.class)
                .putExtra("it_course_id", 1)
                .putExtra("it_from_where", "bookshelf");
        CourseContentActivity activity = Robolectric.buildActivity(CourseContentActivity.class, intent).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        awaitUntil(() -> find(root, "做练习") != null);
        assertEquals("听音频", ((TextView) find(root, "听音频")).getText().toString());

        find(root, "做练习").performClick();
        awaitUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseSinglePicActivity.class.getName(), started.getComponent().getClassName());
        Exercise exercise = (Exercise) started.getSerializableExtra("it_exercise_item");
        assertEquals("Point to the bear", exercise.practice_name);
        assertEquals("Where is the bear?", exercise.image.get(0).options.get(0).question);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
