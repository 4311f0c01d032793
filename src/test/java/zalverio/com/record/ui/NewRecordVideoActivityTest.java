/*
 * Runs the video recorder screen on both ways a video can leave it. The first test records by
 * tapping the record view twice with 1.5 s of simulated time between. It checks the thumbnail file
 * the recorder writes and then taps finish. The second test feeds a picked video straight into
 * onActivityResult. Both read the result the activity set through its shadow, and both expect
 * content type 2 with the video's path. The application is set up and permissions are granted
 * before the activity is built.
 */
package zalverio.com.record.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.asdf.app_record.R;
import com.mabeijianxi.smallvideorecord2.model.MediaObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.UtilsCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Recording a diary's video: record, stop, then the video's first frame is saved beside it and
 * finish hands the recording back to the diary editor as a video diary.
 */
@RunWith(RobolectricTestRunner.class)
public class NewRecordVideoActivityTest {

    @Test
    public void recordingIsSavedWithItsFirstFrameAndHandedBack() {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        BaseApplication.init(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // it_from_where names the diary editor as the caller the result goes back to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRecordVideoActivity.class)
                .putExtra("it_from_where", "WriteDiaryActivity");
        ActivityController<NewRecordVideoActivity> controller = Robolectric.buildActivity(NewRecordVideoActivity.class, intent).setup();
        NewRecordVideoActivity activity = controller.get();
        // The recorder's private media object gives two paths: the temp video path the frame is
        // registered under, and the thumbnail path checked later.
        MediaObject recording = ReflectionHelpers.getField(activity, "mMediaObject");
        // What the platform decodes from the recorded file.
        ShadowMediaMetadataRetriever.addFrame(recording.getOutputTempVideoPath(), 0,
                Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));

        // The first tap starts recording. The second tap, after the clock has moved 1.5 s, stops
        // it.
        activity.findViewById(R.id.video_record).performClick();
        // A timed idle advances the scheduler clock, so delayed work the recorder posted runs as
        // if 1.5 s had passed.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.video_record).performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // A non-empty thumbnail file shows that the 48 by 64 frame registered at time 0 was saved
        // beside the video.
        assertTrue(new File(recording.getOutputVideoThumbPath()).length() > 0);

        activity.findViewById(R.id.video_finish).performClick();
        // finish sets the result before closing. The shadow keeps the result readable afterwards.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        // 2 is the content type the diary editor opens a video diary with. The default 0 would
        // show the extra is missing.
        assertEquals(2, result.getIntExtra("it_content_type", 0));
        // The path handed back is the recorder's own temp path.
        assertEquals(recording.getOutputTempVideoPath(), result.getStringExtra("it_record_video_path"));
        assertTrue(activity.isFinishing());
    }

    /**
     * A video picked from the phone's videos, as the video picker hands it back (its size as
     * text), goes on to the diary editor as a video diary.
     */
    @Test
    public void pickedVideoIsHandedBack() throws Exception {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        BaseApplication.init(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "garden.mp4");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(video)) {
            // 4096 zero bytes, matching the size extra given below.
            out.write(new byte[4096]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRecordVideoActivity.class)
                .putExtra("it_from_where", "WriteDiaryActivity");
        NewRecordVideoActivity activity = Robolectric.buildActivity(NewRecordVideoActivity.class, intent).setup().get();

        // 1005 is the request code the picker's result arrives under. Duration and size go as
        // strings, as the picker hands them.
        activity.onActivityResult(1005, Activity.RESULT_OK, new Intent()
                .putExtra("it_file_path", video.getAbsolutePath())
                .putExtra("it_video_duration", "3000")
                .putExtra("it_video_size", "4096")
                .putExtra("it_video_mime_type", "video/mp4"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("it_content_type", 0));
        // The picked file's own path is handed on unchanged.
        assertEquals(video.getAbsolutePath(), result.getStringExtra("it_record_video_path"));
    }
}
