// Stands in for MP3Recorder (com.czt.mp3recorder:library, not served by Maven Central; it encodes
// with native LAME). Records the microphone to the given file with android.media.MediaRecorder
// (MPEG-4/AAC, which the app's players read as well); getVolume() reports the current level 0..100.
package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {

    private static final int MAX_VOLUME = 100;

    private final File mFile;
    private MediaRecorder mRecorder;
    private boolean mIsRecording;

    public MP3Recorder(File file) {
        mFile = file;
    }

    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        if (mFile.getParentFile() != null) {
            mFile.getParentFile().mkdirs();
        }
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncodingBitRate(32000);
        recorder.setOutputFile(mFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        mRecorder = recorder;
        mIsRecording = true;
    }

    public int getVolume() {
        if (mRecorder == null) {
            return 0;
        }
        int amplitude = mRecorder.getMaxAmplitude();
        return Math.min(MAX_VOLUME, amplitude * MAX_VOLUME / 32767);
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public void stop() {
        mIsRecording = false;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException ignored) {
                // Stopped before any sound was taken: the file stays empty.
            }
            mRecorder.release();
            mRecorder = null;
        }
    }
}
