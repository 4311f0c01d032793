// Stands in for the small video recorder SDK (com.mabeijianxi:small-video-record2, not served by Maven
// Central; it records and encodes with native FFmpeg). Records camera and microphone to the media
// object's MP4 file with android.media.MediaRecorder, keeps the record parts with their times, and
// on stop saves the video's first frame as its thumbnail (JPEG) before reporting the encode done.
package com.mabeijianxi.smallvideorecord2;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.mabeijianxi.smallvideorecord2.model.MediaObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class MediaRecorderBase {

    public static int SMALL_VIDEO_WIDTH = 480;
    public static int SMALL_VIDEO_HEIGHT = 360;
    public static int MAX_FRAME_RATE = 20;
    public static int MIN_FRAME_RATE = 8;
    public static int mVideoBitrate = 580000;
    public static int CAPTURE_THUMBNAILS_TIME = 1;

    public interface OnErrorListener {
        void onVideoError(int what, int extra);

        void onAudioError(int what, String message);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnEncodeListener {
        void onEncodeStart();

        void onEncodeProgress(int progress);

        void onEncodeComplete();

        void onEncodeError();
    }

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected OnErrorListener mOnErrorListener;
    protected OnPreparedListener mOnPreparedListener;
    protected OnEncodeListener mOnEncodeListener;
    protected MediaObject mMediaObject;
    protected SurfaceHolder mSurfaceHolder;
    protected boolean mFrontCamera;
    private MediaRecorder mRecorder;

    public static boolean isSupportFrontCamera() {
        return Camera.getNumberOfCameras() > 1;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnEncodeListener(OnEncodeListener listener) {
        mOnEncodeListener = listener;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    public MediaObject setOutputDirectory(String key, String path) {
        mMediaObject = new MediaObject(key, path, mVideoBitrate);
        return mMediaObject;
    }

    public void prepare() {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
    }

    /**
     * Only flips the flag that stamps the next part's camera id; nothing here reopens or changes
     * the camera the recorder takes from, whereas the SDK switches the previewing camera.
     */
    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public MediaObject.MediaPart startRecord() {
        if (mMediaObject == null) {
            return null;
        }
        releaseRecorder();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(SMALL_VIDEO_WIDTH, SMALL_VIDEO_HEIGHT);
            recorder.setVideoFrameRate(MAX_FRAME_RATE);
            recorder.setVideoEncodingBitRate(mVideoBitrate);
            if (mSurfaceHolder != null) {
                recorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            }
            recorder.setOutputFile(mMediaObject.getOutputTempVideoPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            if (mOnErrorListener != null) {
                mOnErrorListener.onVideoError(0, 0);
            }
            return null;
        }
        mRecorder = recorder;
        return mMediaObject.buildMediaPart(mFrontCamera ? 1 : 0);
    }

    public void stopRecord() {
        if (mMediaObject != null) {
            MediaObject.MediaPart part = mMediaObject.getCurrentPart();
            if (part != null && part.recording) {
                part.recording = false;
                part.endTime = System.currentTimeMillis();
                part.duration = (int) (part.endTime - part.startTime);
            }
        }
        startEncoding();
    }

    /**
     * Ends the recording; the video file is then done and its first frame is saved as the thumbnail.
     */
    protected void startEncoding() {
        if (mRecorder == null) {
            return;
        }
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any frame was taken: the file holds nothing.
            recorded = false;
        }
        releaseRecorder();
        if (mOnEncodeListener == null) {
            return;
        }
        // Only start and then complete or error are reported; onEncodeProgress is never called
        // here, unlike the SDK, which reports progress while it encodes.
        mOnEncodeListener.onEncodeStart();
        final boolean done = recorded && saveFirstFrame();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    mOnEncodeListener.onEncodeComplete();
                } else {
                    mOnEncodeListener.onEncodeError();
                }
            }
        });
    }

    private boolean saveFirstFrame() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mMediaObject.getOutputTempVideoPath());
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(mMediaObject.getOutputVideoThumbPath())) {
                return frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // Nothing left to free.
            }
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void release() {
        releaseRecorder();
        mSurfaceHolder = null;
    }
}
