/*
 * Drives the dialogue exercise by handing position messages straight to the activity and firing
 * the video shadow's completion callback, with no real playback. In each message, arg1 is the
 * playback position in milliseconds and arg2 is the clip's length. twoClips() builds an exercise
 * of two clips, with or without a sentence that pauses each clip at 1 s for the learner to read.
 * The tests then check that the second clip loads after the first, and that the finished exercise
 * returns its score. The audio source that the learner helper installs is cleared after each test.
 */
package zalverio.com.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;
import android.widget.VideoView;

import com.asdf.app_school.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import zalverio.com.api.data.response.school.Exercise;
import zalverio.com.utilscollection.UtilsCollection;

/**
 * Dialogue exercise: its dialogues' clips play one after another, each to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseDialogueActivityTest {

    @Test
    public void theFirstClipPlaysToItsEndThenTheSecondDialogueOpens() {
        // The clips carry no sentence, so nothing stops them partway and only their ends move the
        // exercise on.
        ExerciseDialogueActivity activity = twoClips(null);
        ShadowVideoView video = Shadows.shadowOf((VideoView) activity.findViewById(R.id.vv_act_exercise_dialogue));

        // The first 8 s clip's last second goes by (the player's position comes every 30 ms), then it ends.
        activity.handleMessage(Message.obtain(null, 0, 7100, 8000));
        // Position messages come 30 ms apart: 7100 then 7130 ms of 8000. Both fall within the last
        // second, and the clip has not yet reached its end.
        activity.handleMessage(Message.obtain(null, 0, 7130, 8000));
        // The completion callback stands for the clip reaching its end; idling the looper then
        // runs whatever work it posts.
        video.getOnCompletionListener().onCompletion(null);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        // The activity is still open and the player now points at the second clip, so the first
        // clip's end moved the exercise on rather than finishing it.
        assertEquals("http://127.0.0.1/two.mp4", video.getVideoPath());
    }

    @Test
    public void eachDialoguesSentenceCountsInTheScore() throws Exception {
        // Sets up the recorder the activity listens to, so each sentence is read for one second.
        ExerciseRepeatActivityTest.learnerReadsForOneSecond();
        ExerciseDialogueActivity activity = twoClips("Hello bear");
        VideoView view = activity.findViewById(R.id.vv_act_exercise_dialogue);
        ShadowVideoView video = Shadows.shadowOf(view);

        // Each clip stops at its sentence after 1 s, the learner reads it well, then the clip goes on.
        activity.handleMessage(Message.obtain(null, 0, 1030, 8000));
        awaitUntil(() -> "http://127.0.0.1/two.mp4".equals(video.getVideoPath()));
        activity.handleMessage(Message.obtain(null, 0, 1030, 8000));
        // After the second sentence has been read, the clip has to resume playing before its
        // closing position is sent.
        awaitUntil(view::isPlaying);
        activity.handleMessage(Message.obtain(null, 0, 7100, 8000));
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = Shadow.extract(activity);
        assertTrue(activity.isFinishing());
        // Both sentences were read well, so the score returned in the result is 100.
        assertEquals(100, shadow.getResultIntent().getIntExtra("it_score", -1));
    }

    @After
    public void tearDown() {
        // The recorded-audio source is shared by all tests, so it is cleared here to keep one
        // test's learner input out of the next test.
        ShadowAudioRecord.clearSource();
    }

    /**
     * The exercise with two dialogues, one.mp4 and two.mp4, each stopping after 1 s for the learner
     * to read the sentence, or with nothing to read when it is null.
     */
    private static ExerciseDialogueActivity twoClips(String sentence) {
        // The shared static core is set to the test application before the activity is built.
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        Exercise exercise = new Exercise();
        exercise.practice_name = "Talk with the bear";
        exercise.dialogues = new ArrayList<>();
        for (String clip : new String[]{"http://127.0.0.1/one.mp4", "http://127.0.0.1/two.mp4"}) {
            Exercise.Dialogues dialogue = new Exercise.Dialogues();
            // Each clip's URL goes into f30; the activity plays the clip from this value.
            dialogue.f30 = clip;
            if (sentence != null) {
                dialogue.options = new ArrayList<>();
                dialogue.options.add(new Exercise.Dialogues.Option());
                dialogue.options.get(0).sentence = sentence;
                // A trigger of 1 second pauses the clip at 1000 ms, which the 1030 ms messages
                // above pass.
                dialogue.options.get(0).trigger_second = 1;
            }
            exercise.dialogues.add(dialogue);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseDialogueActivity.class);
        intent.putExtra("it_exercise_item", exercise);
        return Robolectric.buildActivity(ExerciseDialogueActivity.class, intent).setup().get();
    }

    private static void awaitUntil(Callable<Boolean> condition) throws Exception {
        // Waits up to 15 s of real time. Each pass runs 100 ms of the main looper's time and
        // sleeps 10 ms, so work on other threads can post its results.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Checks the condition once more, so a timeout fails here with an assertion instead of
        // returning quietly.
        assertTrue(condition.call());
    }
}
