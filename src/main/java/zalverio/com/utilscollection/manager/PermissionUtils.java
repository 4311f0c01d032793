/*
 * Tests microphone and camera access by using the hardware and releasing it at once.
 * CheckAudioPermission records one buffer and checkPermission opens a camera, and each tells
 * success by whether data or a handle came back. toSetPermissionsPager then sends the user to
 * settings.
 */
package zalverio.com.utilscollection.manager;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.Settings;

/**
 * Checks that the microphone and camera can really be used. Some systems grant the permission
 * and still hand out no data, so these try the device instead of asking the permission state.
 */
public class PermissionUtils {

    /**
     * 44100 Hz is the sample rate all Android devices must support for recording.
     */
    private static final int SAMPLE_RATE = 44100;

    private PermissionUtils() {
    }

    /**
     * Starts a short recording: true when the recorder starts and delivers data.
     */
    public static boolean CheckAudioPermission() {
        // getMinBufferSize returns a negative error code when the format isn't supported.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            // A fallback size, so the recorder is still tried.
            bufferSize = 4096;
        }
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A recorder the system refused stays uninitialized instead of throwing.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            audioRecord.startRecording();
            // A blocked microphone can stay stopped after startRecording.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            short[] buffer = new short[bufferSize];
            int read = audioRecord.read(buffer, 0, buffer.length);
            // read returns the number of shorts read, or a negative error code.
            return read > 0;
        } catch (Exception e) {
            return false;
        } finally {
            // Stop and release run on every path. stop throws when recording never started, hence
            // its own try.
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception ignored) {
                }
                audioRecord.release();
            }
        }
    }

    /**
     * Opens and releases the camera: true when it could be opened.
     */
    public static boolean checkPermission() {
        Camera camera = null;
        try {
            camera = Camera.open();
            // Camera.open() gives null on devices without a back camera, so id 0 is tried next.
            if (camera == null && Camera.getNumberOfCameras() > 0) {
                camera = Camera.open(0);
            }
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                // Released at once so the camera is free for the real user.
                camera.release();
            }
        }
    }

    /**
     * Opens this app's page in the system settings, where permissions are switched on.
     */
    public static void toSetPermissionsPager(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Needed when the context is not an activity, for example the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
