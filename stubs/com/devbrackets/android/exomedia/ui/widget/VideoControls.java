// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which Maven Central does not serve: the base
// of the app's video controller views. The layout comes from the subclass (getLayoutResource); the
// standard views are looked up by the ids exomedia_controls_* of the app's resources.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.listener.VideoControlsButtonListener;
import com.devbrackets.android.exomedia.listener.VideoControlsSeekListener;
import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;
import com.devbrackets.android.exomedia.util.Repeater;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;

public abstract class VideoControls extends RelativeLayout {

    public static final int DEFAULT_CONTROL_HIDE_DELAY = 2000;

    protected TextView currentTimeTextView;
    protected TextView endTimeTextView;
    protected TextView titleTextView;
    protected SeekBar seekBar;
    protected ImageButton playPauseButton;
    protected ImageButton previousButton;
    protected ImageButton nextButton;
    protected ProgressBar loadingProgressBar;
    protected ViewGroup controlsContainer;
    protected ViewGroup textContainer;

    protected Drawable playDrawable;
    protected Drawable pauseDrawable;

    protected Handler visibilityHandler = new Handler(Looper.getMainLooper());
    protected Repeater progressPollRepeater = new Repeater();

    protected VideoView videoView;

    protected VideoControlsSeekListener seekListener;
    protected VideoControlsButtonListener buttonsListener;
    protected VideoControlsVisibilityListener visibilityListener;
    protected InternalListener internalListener = new InternalListener();

    protected long hideDelay = DEFAULT_CONTROL_HIDE_DELAY;
    protected boolean isVisible = true;
    protected boolean isLoading = false;
    protected boolean canViewHide = true;
    protected boolean hideEmptyTextContainer = true;

    public VideoControls(Context context) {
        super(context);
        setup(context);
    }

    public VideoControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public VideoControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /** The layout holding the controls. */
    protected abstract int getLayoutResource();

    /** Shows (true) or hides (false) the controls, with an animation of the subclass's choice. */
    protected abstract void animateVisibility(boolean toVisible);

    protected abstract void updateTextContainerVisibility();

    public abstract void setPosition(long position);

    public abstract void setDuration(long duration);

    public abstract void updateProgress(long position, long duration, int bufferPercent);

    public abstract void showLoading(boolean initialLoad);

    public abstract void finishLoading();

    private void setup(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View.inflate(context, getLayoutResource(), this);
        retrieveViews();
        registerListeners();
        updateButtonDrawables();
        progressPollRepeater.setRepeatListener(new Repeater.RepeatListener() {
            @Override
            public void onRepeat() {
                if (videoView != null) {
                    updateProgress(videoView.getCurrentPosition(), videoView.getDuration(),
                            videoView.getBufferPercentage());
                }
            }
        });
    }

    private View findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    protected void retrieveViews() {
        currentTimeTextView = (TextView) findByName("exomedia_controls_current_time");
        endTimeTextView = (TextView) findByName("exomedia_controls_end_time");
        titleTextView = (TextView) findByName("exomedia_controls_title");
        seekBar = (SeekBar) findByName("exomedia_controls_video_seek");
        playPauseButton = (ImageButton) findByName("exomedia_controls_play_pause_btn");
        previousButton = (ImageButton) findByName("exomedia_controls_previous_btn");
        nextButton = (ImageButton) findByName("exomedia_controls_next_btn");
        loadingProgressBar = (ProgressBar) findByName("exomedia_controls_video_loading");
        controlsContainer = (ViewGroup) findByName("exomedia_controls_interactive_container");
        textContainer = (ViewGroup) findByName("exomedia_controls_text_container");
    }

    protected void registerListeners() {
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayPauseClick();
                }
            });
        }
        if (previousButton != null) {
            previousButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonsListener == null || !buttonsListener.onPreviousClicked()) {
                        internalListener.onPreviousClicked();
                    }
                }
            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonsListener == null || !buttonsListener.onNextClicked()) {
                        internalListener.onNextClicked();
                    }
                }
            });
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                private long seekToTime;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        seekToTime = progress;
                        if (currentTimeTextView != null) {
                            currentTimeTextView.setText(TimeFormatUtil.formatMs(seekToTime));
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (seekListener == null || !seekListener.onSeekStarted()) {
                        internalListener.onSeekStarted();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (seekListener == null || !seekListener.onSeekEnded(seekToTime)) {
                        internalListener.onSeekEnded(seekToTime);
                    }
                }
            });
        }
    }

    protected void updateButtonDrawables() {
        // These are Android's built-in play and pause icons, used in place of ExoMedia's own
        // tinted play and pause drawables.
        playDrawable = getResources().getDrawable(android.R.drawable.ic_media_play);
        pauseDrawable = getResources().getDrawable(android.R.drawable.ic_media_pause);
        if (playPauseButton != null) {
            playPauseButton.setImageDrawable(playDrawable);
        }
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public void setSeekListener(VideoControlsSeekListener listener) {
        seekListener = listener;
    }

    public void setButtonListener(VideoControlsButtonListener listener) {
        buttonsListener = listener;
    }

    public void setVisibilityListener(VideoControlsVisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setTitle(CharSequence title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
        updateTextContainerVisibility();
    }

    public void setCanHide(boolean canHide) {
        canViewHide = canHide;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /** Asks the button listener first; when it does not handle the click, toggles play/pause. */
    protected void onPlayPauseClick() {
        if (buttonsListener == null || !buttonsListener.onPlayPauseClicked()) {
            internalListener.onPlayPauseClicked();
        }
    }

    public void updatePlaybackState(boolean isPlaying) {
        updatePlayPauseImage(isPlaying);
        if (isPlaying) {
            progressPollRepeater.start();
            hideDelayed();
        } else {
            progressPollRepeater.stop();
            show();
        }
    }

    public void updatePlayPauseImage(boolean isPlaying) {
        if (playPauseButton != null) {
            playPauseButton.setImageDrawable(isPlaying ? pauseDrawable : playDrawable);
        }
    }

    protected boolean isTextContainerEmpty() {
        return titleTextView == null || titleTextView.getText() == null
                || titleTextView.getText().length() == 0;
    }

    public void show() {
        visibilityHandler.removeCallbacksAndMessages(null);
        clearAnimation();
        animateVisibility(true);
    }

    public void hide() {
        if (!canViewHide || isLoading) {
            return;
        }
        visibilityHandler.removeCallbacksAndMessages(null);
        clearAnimation();
        animateVisibility(false);
    }

    public void hideDelayed() {
        hideDelayed(hideDelay);
    }

    /** Hides the controls after delay milliseconds; a negative delay keeps them shown. */
    public void hideDelayed(long delay) {
        hideDelay = delay;
        if (delay < 0 || !canViewHide || isLoading) {
            return;
        }
        visibilityHandler.removeCallbacksAndMessages(null);
        visibilityHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, delay);
    }

    /** Tells the visibility listener about the state set by animateVisibility. */
    protected void onVisibilityChanged() {
        if (visibilityListener == null) {
            return;
        }
        if (isVisible) {
            visibilityListener.onControlsShown();
        } else {
            visibilityListener.onControlsHidden();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        progressPollRepeater.stop();
        visibilityHandler.removeCallbacksAndMessages(null);
    }

    /**
     * What the controls do when no outside listener handles a button or a seek.
     */
    protected class InternalListener implements VideoControlsSeekListener, VideoControlsButtonListener {
        private boolean pausedForSeek;

        @Override
        public boolean onPlayPauseClicked() {
            if (videoView == null) {
                return false;
            }
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
            return true;
        }

        @Override
        public boolean onPreviousClicked() {
            return false;
        }

        @Override
        public boolean onNextClicked() {
            return false;
        }

        @Override
        public boolean onSeekStarted() {
            if (videoView == null) {
                return false;
            }
            if (videoView.isPlaying()) {
                pausedForSeek = true;
                videoView.pause();
            }
            show();
            return true;
        }

        @Override
        public boolean onSeekEnded(long seekTime) {
            if (videoView == null) {
                return false;
            }
            videoView.seekTo(seekTime);
            if (pausedForSeek) {
                pausedForSeek = false;
                videoView.start();
                hideDelayed();
            }
            return true;
        }
    }
}
