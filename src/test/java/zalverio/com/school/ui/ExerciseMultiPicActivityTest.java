/*
 * Tests the listen-and-choose exercise in Robolectric, stepping time forward with the main looper
 * instead of waiting. question() builds a question with two picture options, of which the second
 * is right. screenOf() opens a one-question exercise as a visible screen, and its controller can
 * also drive the lifecycle. Audio is faked through ShadowMediaPlayer, which is set up for each URL
 * before the screen opens. The tests cover several cases: the average score over two questions, a
 * replay tap while the praise is still playing, an answer whose audio fails to open, and leaving
 * the screen before the question appears.
 */
package zalverio.com.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.asdf.app_school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import zalverio.com.api.data.response.school.Exercise;
import zalverio.com.utilscollection.UtilsCollection;

/**
 * Listen-and-choose exercise: the options open once the question is shown, each question is
 * scored right (100) or wrong (0) when its options are chosen, and after the last one the page
 * returns the average.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseMultiPicActivityTest {

    @Test
    public void rightThenWrongAnswerReturnsAverageScore() {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        Exercise exercise = new Exercise();
        exercise.practice_name = "Pick the cat";
        exercise.images = new ArrayList<>();
        exercise.images.add(question("Which is the cat?"));
        exercise.images.add(question("Which is the dog?"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseMultiPicActivity.class);
        intent.putExtra("it_exercise_item", exercise);
        // visible() attaches the window, so the option views get measured and laid out before the
        // height and visibility checks.
        ExerciseMultiPicActivity activity = Robolectric.buildActivity(ExerciseMultiPicActivity.class, intent).setup().visible().get();

        TextView progress = activity.findViewById(R.id.tv_act_exercise_multi_pic_progress);
        assertEquals("1/2", progress.getText().toString());
        // The options start disabled, so a tap before the question is shown cannot be taken as an
        // answer.
        assertFalse(activity.findViewById(R.id.fl_act_exercise_multi_pic_answer_2).isEnabled());
        // Running 5 s of the looper's time lets the delayed steps and the entrance animation
        // finish, which enables the options.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(activity.findViewById(R.id.fl_act_exercise_multi_pic_answer_2).isEnabled());
        // Both pictures show, to be tapped.
        assertTrue(activity.findViewById(R.id.fl_act_exercise_multi_pic_answer_1).isShown());
        assertTrue(activity.findViewById(R.id.fl_act_exercise_multi_pic_answer_2).getHeight() > 0);
        // The entrance animation has placed them in the answer area, the first wholly seen.
        View first = activity.findViewById(R.id.fl_act_exercise_multi_pic_answer_1);
        Rect seen = new Rect();
        assertTrue(first.getGlobalVisibleRect(seen));
        // The visible part's height equals the full height, so the first option is not clipped
        // anywhere on screen.
        assertEquals(first.getHeight(), seen.height());

        // The second option is the right one.
        activity.findViewById(R.id.fl_act_exercise_multi_pic_answer_2).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // A right answer moves on to the second question, and the progress reads "2/2".
        assertEquals("2/2", progress.getText().toString());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.fl_act_exercise_multi_pic_answer_1).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ShadowActivity shadow = Shadow.extract(activity);
        assertTrue(activity.isFinishing());
        // The wrong pick on the last question scores 0, and the first scored 100, so the result is
        // RESULT_OK with the average (100 + 0) / 2 = 50.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(50, shadow.getResultIntent().getIntExtra("it_score", -1));
    }

    @Test
    public void replayTappedWhileTheAnswerIsReadStillGradesIt() {
        Exercise.Images image = question("Which is the cat?");
        image.question_audio = "http://127.0.0.1/question.wav";
        image.right_audio = "http://127.0.0.1/right.wav";
        for (String audio : new String[]{image.question_audio, image.right_audio}) {
            // Each URL is registered as a 1000 ms clip with no preparation delay, so the shadow
            // player can open it and report its length.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ExerciseMultiPicActivity activity = screenOf(image).get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // The right answer is picked, and while it is praised the learner taps the replay button.
        activity.findViewById(R.id.fl_act_exercise_multi_pic_answer_2).performClick();
        // 100 ms later the 1000 ms praise clip is still playing, which is the moment the replay
        // tap has to hit.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View replay = activity.findViewById(R.id.iv_act_exercise_multi_pic_replay);
        long now = SystemClock.uptimeMillis();
        replay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A real down/up pair 50 ms apart at (1, 1) goes through the view's touch handling, which
        // performClick would skip.
        replay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ShadowActivity shadow = Shadow.extract(activity);
        assertTrue(activity.isFinishing());
        // Even with the replay tap, the right answer still counts, and the single question returns
        // 100.
        assertEquals(100, shadow.getResultIntent().getIntExtra("it_score", -1));
    }

    @Test
    public void anAnswerWhoseAudioCannotBeOpenedIsStillGraded() {
        Exercise.Images image = question("Which is the cat?");
        image.right_audio = "/storage/emulated/0/ayb/right.wav";
        // Opening this path throws an IOException in the shadow player, so the answer's audio
        // never plays.
        ShadowMediaPlayer.addException(DataSource.toDataSource(image.right_audio), new IOException("no such file"));
        ExerciseMultiPicActivity activity = screenOf(image).get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        activity.findViewById(R.id.fl_act_exercise_multi_pic_answer_2).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ShadowActivity shadow = Shadow.extract(activity);
        assertTrue(activity.isFinishing());
        // Grading does not wait on the audio that failed, so the screen still finishes and returns
        // 100.
        assertEquals(100, shadow.getResultIntent().getIntExtra("it_score", -1));
    }

    @Test
    public void leavingBeforeTheQuestionShowsPlaysNoQuestionAudio() {
        Exercise.Images image = question("Which is the cat?");
        image.question_audio = "http://127.0.0.1/question.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(image.question_audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<ExerciseMultiPicActivity> screen = screenOf(image);

        // The learner leaves at once: the question does not start its audio later.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // After the delays have passed, the private field mPlayer is still null, so no player was
        // ever created for the question audio.
        assertNull(ReflectionHelpers.getField(screen.get(), "mPlayer"));
    }

    private static ActivityController<ExerciseMultiPicActivity> screenOf(Exercise.Images image) {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        Exercise exercise = new Exercise();
        exercise.images = new ArrayList<>();
        exercise.images.add(image);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseMultiPicActivity.class);
        intent.putExtra("it_exercise_item", exercise);
        // The controller is returned instead of the activity, so a test can either get() the
        // screen or drive its lifecycle.
        return Robolectric.buildActivity(ExerciseMultiPicActivity.class, intent).setup().visible();
    }

    private static Exercise.Images question(String text) {
        Exercise.Images image = new Exercise.Images();
        image.question = text;
        // Only the second option has is_right set to 1, so answer_2 is right and answer_1 is
        // wrong.
        image.right_options = 1;
        image.options = new ArrayList<>();
        image.options.add(option("a.png", 0));
        image.options.add(option("b.png", 1));
        return image;
    }

    private static Exercise.Images.Option option(String picture, int isRight) {
        Exercise.Images.Option option = new Exercise.Images.Option();
        // Every option's picture sits under the same local URL prefix; only the file name changes.
        option.image = "http://127.0.0.1/" + picture;
        option.is_right = isRight;
        return option;
    }
}
