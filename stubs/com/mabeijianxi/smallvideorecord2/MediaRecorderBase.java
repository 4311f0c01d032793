// Stands in for the small video recorder SDK (com.mabeijianxi:small-video-record2, not served by Maven
// Central; it records and encodes with native FFmpeg). Plain stand-in: it keeps the recording settings and the record parts with their times, but it
// captures no camera frames, so encoding ends in OnEncodeListener.onEncodeError().
package com.mabeijianxi.smallvideorecord2;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.mabeijianxi.smallvideorecord2.model.MediaObject;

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

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public MediaObject.MediaPart startRecord() {
        if (mMediaObject == null) {
            return null;
        }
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
     * No frames were captured, so there is nothing to encode.
     */
    protected void startEncoding() {
        if (mOnEncodeListener == null) {
            return;
        }
        mOnEncodeListener.onEncodeStart();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOnEncodeListener.onEncodeError();
            }
        });
    }

    public void release() {
        mSurfaceHolder = null;
    }
}
