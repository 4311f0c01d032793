/*
 * Drives the repeat-after-audio exercise screen end to end under Robolectric: exercises come from
 * the course test server, and each question's audio is registered with the shadow media player. A
 * fake microphone feeds every recording. The main looper is idled in timed steps, so the slide-in
 * delay, the playback, the recording and the scoring run in order. Helpers poll until the record
 * button is enabled again, which the tests treat as scoring having finished. They read private
 * fields by reflection to reach the player, the evaluator and its listener.
 */
package zalverio.com.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.asdf.app_school.R;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioSystem;

import zalverio.com.api.data.response.school.Exercise;
import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.course.CourseServerTestBase;
import zalverio.com.utilscollection.UtilsCollection;

/**
 * Repeat-after-audio exercise (section 1's, as the server holds it): each question's audio plays,
 * then recording and scoring start on their own and the score shows in stars; next walks through
 * the questions and the last one returns their mean score.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseRepeatActivityTest extends CourseServerTestBase {

    /**
     * Runs before each activity is built: the utilities read UtilsCollection.core, and the
     * microphone source must be in place before any AudioRecord is created.
     */
    @Before
    public void setUp() {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        learnerReadsForOneSecond();
    }

    @After
    public void tearDown() {
        // Drops the source provider so the fake microphone does not carry over into other test
        // classes.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void audioThenRecordingThenScoreThenNextUntilScoreReturned() throws Exception {
        // The subscription may deliver after subscribe returns, so the list is filled from the
        // callback and awaitUntil blocks until it has items.
        List<Exercise> served = new ArrayList<>();
        SchoolApiWrapper.getInstance().getExercisesBySectionId(1, 1).subscribe(answer -> served.addAll(answer.getItems()));
        awaitUntil(() -> !served.isEmpty());
        // Index 1 is the exercise these tests use as the repeat exercise; it must carry two repeat
        // items, or the progress and mean-score checks below fail.
        Exercise exercise = served.get(1);
        for (Exercise.Repeat sentence : exercise.repeat) {
            AudioSystem.getAudioFileFormat(new URL(sentence.audio)); // served, as a WAV a decoder reads
            // MediaInfo(500, 0) tells the shadow player this source lasts 500 ms and prepares with
            // no delay, so playback can finish while the looper is idled.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sentence.audio), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseRepeatActivity.class);
        intent.putExtra("it_exercise_item", exercise);
        // The section id is passed, but nothing below reads it back.
        intent.putExtra("it_section_id", 7);
        ExerciseRepeatActivity activity = Robolectric.buildActivity(ExerciseRepeatActivity.class, intent).setup().get();

        TextView progress = activity.findViewById(R.id.tv_act_exercise_repeat_progress);
        TextView sentence = activity.findViewById(R.id.tv_act_exercise_repeat_sentence);
        assertEquals("Say it after me", ((TextView) activity.findViewById(R.id.tv_act_exercise_repeat_title)).getText().toString());
        assertEquals("1/2", progress.getText().toString());
        assertEquals("Good morning", sentence.getText().toString());
        // Recording stays disabled until a question has been played, recorded and scored;
        // awaitScored waits for it to turn back on.
        assertFalse(activity.findViewById(R.id.iv_act_exercise_repeat_record).isEnabled());

        // The question slides in after 1 s, its audio plays to the end, recording starts and the
        // score comes back: read all through, three stars.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Scoring finishes off the main looper, so a fixed idle is not enough and the test polls
        // instead.
        awaitScored(activity);
        RatingBar stars = activity.findViewById(R.id.arb_act_exercise_repeat);
        assertEquals(3, stars.getNumStars());
        // The fake reader's one second of signal earns the full three of three stars.
        assertEquals(3f, stars.getRating(), 0f);

        activity.findViewById(R.id.tv_act_exercise_repeat_next).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("2/2", progress.getText().toString());
        assertEquals("Thank you", sentence.getText().toString());
        awaitScored(activity);

        // Next on the last question finishes the screen instead of advancing; both questions
        // scored fully, so the mean returned as it_score is 100.
        activity.findViewById(R.id.tv_act_exercise_repeat_next).performClick();
        ShadowActivity shadow = Shadow.extract(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(100, shadow.getResultIntent().getIntExtra("it_score", -1));
    }

    /**
     * Checks that a replay tap during the first playback does not stop recording and scoring from
     * starting afterwards.
     */
    @Test
    public void replayWhileTheQuestionAudioFirstPlaysStillStartsTheRecording() throws Exception {
        ExerciseRepeatActivity activity = servedExerciseOnScreen();

        // The question slides in after 1 s and its audio plays; the learner taps replay meanwhile.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // After 1.5 s the question has slid in (at 1 s) and its 500 ms audio is still reported as
        // playing, so the replay tap lands mid-playback.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "mPlayer")).isPlaying());
        activity.findViewById(R.id.iv_act_exercise_repeat_replay).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        awaitScored(activity);
    }

    @Test
    public void leavingBeforeTheQuestionSlidesInStartsNothing() {
        // Built by hand instead of fetched, so the test needs no server; its loopback audio URL is
        // only known to the shadow player, with a 100 ms duration.
        Exercise exercise = new Exercise();
        exercise.practice_name = "Say it after me";
        exercise.repeat = new ArrayList<>();
        exercise.repeat.add(new Exercise.Repeat());
        exercise.repeat.get(0).sentence = "Good morning";
        exercise.repeat.get(0).audio = "http://127.0.0.1/repeat.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(exercise.repeat.get(0).audio), new ShadowMediaPlayer.MediaInfo(100, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseRepeatActivity.class);
        intent.putExtra("it_exercise_item", exercise);
        ActivityController<ExerciseRepeatActivity> screen = Robolectric.buildActivity(ExerciseRepeatActivity.class, intent).setup();

        // The learner leaves at once: the question neither slides in nor plays and records later.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The question layout starts INVISIBLE and is only revealed by the slide-in, so INVISIBLE
        // here shows the delayed step never ran.
        assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.rl_act_exercise_repeat_question).getVisibility());
    }

    @Test
    public void anEvaluationErrorShowsResetAndNextAgain() throws Exception {
        ExerciseRepeatActivity activity = servedExerciseOnScreen();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        awaitScored(activity);
        View reset = activity.findViewById(R.id.tv_act_exercise_repeat_reset);

        // The learner records again and the evaluator answers with no network in place of a score.
        reset.performClick();
        ((SpeechEvaluator) ReflectionHelpers.getField(activity, "mIse")).cancel();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Calls the listener field as the evaluator would report a failure, here ERROR_NO_NETWORK,
        // instead of a result.
        ReflectionHelpers.<EvaluatorListener>getField(activity, "mEvaluatorListener").onError(new SpeechError(SpeechError.ERROR_NO_NETWORK, "no network"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a failure both reset and next must be visible again, so the learner is not stuck
        // on the question.
        assertEquals(View.VISIBLE, reset.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_act_exercise_repeat_next).getVisibility());
    }

    @Test
    public void hearingAMissingRecordingLeavesResetAndNextOn() throws Exception {
        ExerciseRepeatActivity activity = servedExerciseOnScreen();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        awaitScored(activity);

        // Removes the saved recording under external storage before the record button is tapped,
        // so the missing-file path is taken.
        new File(Environment.getExternalStorageDirectory(), "ayb/msc/ise.wav").delete();
        activity.findViewById(R.id.iv_act_exercise_repeat_record).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Even with no file to play, reset and next stay enabled.
        assertTrue(activity.findViewById(R.id.tv_act_exercise_repeat_reset).isEnabled());
        assertTrue(activity.findViewById(R.id.tv_act_exercise_repeat_next).isEnabled());
    }

    /**
     * Same fetch as the first test, but only the first question's audio is registered; these tests
     * never reach the second question.
     */
    private ExerciseRepeatActivity servedExerciseOnScreen() throws Exception {
        List<Exercise> served = new ArrayList<>();
        SchoolApiWrapper.getInstance().getExercisesBySectionId(1, 1).subscribe(answer -> served.addAll(answer.getItems()));
        awaitUntil(() -> !served.isEmpty());
        Exercise exercise = served.get(1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(exercise.repeat.get(0).audio), new ShadowMediaPlayer.MediaInfo(500, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseRepeatActivity.class);
        intent.putExtra("it_exercise_item", exercise);
        return Robolectric.buildActivity(ExerciseRepeatActivity.class, intent).setup().get();
    }

    /** The learner reads for one second into each recording, then stays silent. */
    static void learnerReadsForOneSecond() {
        // The provider is asked once per AudioRecord, and each call makes a new source whose
        // counter starts at 0, so every recording gets its own second of signal.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int read;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // The counter runs across calls, so the signal lasts 16000 samples in total
                // however the buffer is split.
                for (int i = 0; i < size; i++, read++) {
                    // Samples 0 to 9 are 3000, 10 to 19 are -3000, repeating every 20 samples;
                    // from sample 16000 on, the value is 0 (silence).
                    buffer[offset + i] = (short) (read < 16000 ? (read % 20 < 10 ? 3000 : -3000) : 0);
                }
                // Always reports the whole request as filled, so a read never comes up short or
                // fails.
                return size;
            }
        });
    }

    /**
     * Waits at most 15 s of wall-clock time for the record button to be enabled again; on timeout
     * the final assertion fails.
     */
    private static void awaitScored(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!activity.findViewById(R.id.iv_act_exercise_repeat_record).isEnabled() && System.currentTimeMillis() < deadline) {
            // Each pass runs 100 ms of posted main-thread work, then sleeps 10 ms so background
            // work can reach the main looper.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(activity.findViewById(R.id.iv_act_exercise_repeat_record).isEnabled());
    }
}
