/*
 * Drives the audio recorder screen through one recording. The record view is tapped twice with 1.5
 * s of simulated time between, then finish is tapped. The result the activity set is read from its
 * shadow. The book name from the starting intent must come back unchanged, beside the recording's
 * path and content type 3.
 */
package zalverio.com.record.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.asdf.app_record.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.UtilsCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Recording a diary's audio: record, stop, then finish hands the recording back to the diary
 * editor as an audio diary.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordAudioActivityTest {

    @Test
    public void recordingIsHandedBackAsAudioDiary() {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        BaseApplication.init(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordAudioActivity.class)
                .putExtra("it_from_where", "WriteDiaryActivity")
                .putExtra("it_book_name", "The Little Bear");
        RecordAudioActivity activity = Robolectric.buildActivity(RecordAudioActivity.class, intent).setup().get();

        activity.findViewById(R.id.iv_act_record_audio_record).performClick();
        // The timed idle moves the scheduler clock, so the recording has length before the second
        // tap stops it.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.iv_act_record_audio_record).performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.iv_act_record_audio_finish).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(3, result.getIntExtra("it_content_type", 0));
        // Only the extension of the path is fixed. The directory and file name are the recorder's
        // choice.
        assertTrue(result.getStringExtra("it_record_audio_path").endsWith(".mp3"));
        // The book name passes straight from the starting intent to the result.
        assertEquals("The Little Bear", result.getStringExtra("it_book_name"));
        // Finish also closes the screen.
        assertTrue(activity.isFinishing());
    }
}
