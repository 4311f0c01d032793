/*
 * Exercises `AudioPlayerView`'s state machine without real audio. A `RecordingManager` subclass of
 * `MediaManager` records which call the play button makes. The callbacks `onPrepardStart`,
 * `onPreparedEnd`, `onMusicStart`, `onMusicPaused` and `onCompletion` move the view between
 * states. `onPlayProgressUpdate` sets the bar and the remaining-time label against the duration
 * given by `setTime`. The order of calls follows one full play, pause, resume and replay cycle.
 */
package com.zalverio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalverio.widget.audioplay.MediaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.time.TimeUtil;
import zalverio.com.widget.R;

/**
 * The player view's state drives what its play button does with the shared MediaManager, and the
 * progress callbacks set the remaining time and the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerViewTest {

    /** Records the calls instead of playing. */
    private static class RecordingManager extends MediaManager {
        /**
         * Calls are appended in order so the final assertion checks the exact sequence.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void playSound(String filePath) {
            calls.add("play " + filePath);
        }

        @Override
        public void pause() {
            calls.add("pause");
        }

        @Override
        public void resume() {
            calls.add("resume");
        }
    }

    @Test
    public void stateChoosesPlayPauseOrResume() {
        // Assigned before the view is built.
        UtilsCollection.core = RuntimeEnvironment.application;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioPlayerView view = new AudioPlayerView(activity);
        RecordingManager manager = new RecordingManager();
        TextView time = (TextView) view.findViewById(R.id.paly_time);

        // The duration is 10000, so the bar's maximum and the remaining-time arithmetic below both
        // rest on it.
        view.setTime(10000);
        shadowOf(Looper.getMainLooper()).idle();

        // Before any playback, the view starts the file: the first recorded call is "play a.mp3".
        view.singlePrepardMediaManagerToPlay(manager, "a.mp3");
        view.onPrepardStart();
        assertEquals(View.VISIBLE, view.findViewById(R.id.load_progressbar).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.paly_img).getVisibility());
        view.onPreparedEnd();
        // Preparing alone does not set the playing flag; only `onMusicStart` does.
        assertFalse(view.ismIsPlay());
        view.onMusicStart();
        assertTrue(view.ismIsPlay());

        // 400 ms before the end the bar snaps to full.
        view.onPlayProgressUpdate(9600, 96);
        assertEquals(10000, view.getProgressbar().getProgress());
        view.onPlayProgressUpdate(4000, 40);
        assertEquals(4000, view.getProgressbar().getProgress());
        // The label shows the remaining time, 10000 − 4000 = 6000, in `TimeUtil.getMyFormatTime2`
        // format.
        assertEquals(TimeUtil.getMyFormatTime2(6000), time.getText().toString());

        // While playing, the button pauses: the second call is "pause".
        view.singlePrepardMediaManagerToPlay(manager, "a.mp3");
        view.onMusicPaused();
        assertFalse(view.ismIsPlay());
        // After `onMusicPaused`, the button resumes rather than replaying the file.
        view.singlePrepardMediaManagerToPlay(manager, "a.mp3");

        view.onCompletion();
        // Completion resets the bar to 0 and the label to the full 10000.
        assertEquals(0, view.getProgressbar().getProgress());
        assertEquals(TimeUtil.getMyFormatTime2(10000), time.getText().toString());
        // After completion, the button plays the file again from the start.
        view.singlePrepardMediaManagerToPlay(manager, "a.mp3");

        assertEquals("[play a.mp3, pause, resume, play a.mp3]", manager.calls.toString());
    }
}
