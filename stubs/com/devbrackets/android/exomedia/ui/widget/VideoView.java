// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which Maven Central does not serve: a plain
// video player built on android.widget.VideoView / android.media.MediaPlayer.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * A video surface (android.widget.VideoView) with a preview image on top and optional VideoControls,
 * which it keeps informed of loading, playback state and completion.
 */
public class VideoView extends RelativeLayout {

    protected android.widget.VideoView surface;
    protected ImageView previewImageView;
    protected VideoControls videoControls;
    protected Uri videoUri;
    protected ScaleType scaleType = ScaleType.FIT_CENTER;
    protected boolean prepared;
    /** A start asked for and not paused or reset since: the video plays as soon as it is prepared. */
    protected boolean playRequested;
    protected int bufferPercent;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    public VideoView(Context context) {
        super(context);
        setup(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context);
    }

    private void setup(Context context) {
        surface = new android.widget.VideoView(context);
        LayoutParams surfaceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceParams.addRule(CENTER_IN_PARENT);
        addView(surface, surfaceParams);

        previewImageView = new ImageView(context);
        previewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(previewImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        surface.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playRequested) {
                    surface.start();
                }
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        bufferPercent = percent;
                    }
                });
                if (videoControls != null) {
                    videoControls.setDuration(getDuration());
                    videoControls.finishLoading();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        surface.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoControls != null) {
                    videoControls.updatePlaybackState(false);
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        surface.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                if (videoControls != null) {
                    videoControls.finishLoading();
                }
                return onErrorListener != null
                        && onErrorListener.onError(new Exception("MediaPlayer error " + what + "/" + extra));
            }
        });
    }

    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        prepared = false;
        bufferPercent = 0;
        if (uri == null) {
            surface.stopPlayback();
            return;
        }
        surface.setVideoURI(uri);
        if (videoControls != null) {
            videoControls.showLoading(true);
        }
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void start() {
        playRequested = true;
        surface.start();
        previewImageView.setVisibility(GONE);
        if (videoControls != null) {
            videoControls.updatePlaybackState(true);
        }
    }

    public void pause() {
        playRequested = false;
        surface.pause();
        if (videoControls != null) {
            videoControls.updatePlaybackState(false);
        }
    }

    /**
     * Plays the current video again from the start.
     *
     * @return false when no video is set
     */
    public boolean restart() {
        if (videoUri == null) {
            return false;
        }
        seekTo(0);
        start();
        return true;
    }

    /** Stops playback and returns the player to an unprepared state; the video uri is kept. */
    public void reset() {
        surface.stopPlayback();
        prepared = false;
        playRequested = false;
        bufferPercent = 0;
        if (videoControls != null) {
            videoControls.updatePlaybackState(false);
        }
    }

    public void stopPlayback() {
        reset();
    }

    /**
     * The view stays usable after this call, since only playback stops here; ExoMedia's release
     * frees the player's resources and is meant only for when the view is being destroyed.
     */
    public void release() {
        surface.stopPlayback();
        prepared = false;
    }

    public void seekTo(long milliSeconds) {
        surface.seekTo((int) milliSeconds);
    }

    public boolean isPlaying() {
        return surface.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? surface.getCurrentPosition() : 0;
    }

    public long getDuration() {
        if (!prepared) {
            return 0;
        }
        int duration = surface.getDuration();
        return duration < 0 ? 0 : duration;
    }

    public int getBufferPercentage() {
        return bufferPercent;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setPreviewImage(Drawable drawable) {
        previewImageView.setImageDrawable(drawable);
        previewImageView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setPreviewImage(Bitmap bitmap) {
        previewImageView.setImageBitmap(bitmap);
        previewImageView.setVisibility(bitmap == null ? GONE : VISIBLE);
    }

    public void setPreviewImage(int resourceId) {
        previewImageView.setImageResource(resourceId);
        previewImageView.setVisibility(resourceId == 0 ? GONE : VISIBLE);
    }

    public ImageView getPreviewImageView() {
        return previewImageView;
    }

    /** The plain surface always fits the video inside the view; the type is kept for callers. */
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setControls(VideoControls controls) {
        if (videoControls != null && videoControls != controls) {
            removeView(videoControls);
        }
        if (controls != null) {
            videoControls = controls;
            controls.setVideoView(this);
            addView(controls);
        }
        setOnTouchListener(videoControls == null ? null : new TouchListener(getContext()));
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public void showControls() {
        if (videoControls != null) {
            videoControls.show();
            if (isPlaying()) {
                videoControls.hideDelayed();
            }
        }
    }

    /**
     * Shows the controls on a single tap; subclasses extend it for other gestures.
     */
    protected class TouchListener extends GestureDetector.SimpleOnGestureListener implements OnTouchListener {
        protected GestureDetector gestureDetector;

        public TouchListener(Context context) {
            gestureDetector = new GestureDetector(context, this);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            showControls();
            return true;
        }
    }
}
