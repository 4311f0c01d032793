/*
 * A compact video control overlay built on ExoMedia's VideoControls, with its own seek bar and a
 * full-screen button whose clicks go to an OnFullScreenStateChangedListener. The base class pushes
 * position, duration and progress in, and the SeekBarChanged listener turns drags into seek start
 * and end events, with userInteracting pausing progress updates in between. Because
 * isTextContainerEmpty always reports true, the title container is animated only when empty
 * containers are not hidden. Getters at the end expose the bar, time texts, play/pause image and
 * loading and visibility flags to callers.
 */
package com.zalverio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.devbrackets.android.exomedia.ui.animation.BottomViewHideShowAnimation;
import com.devbrackets.android.exomedia.ui.animation.TopViewHideShowAnimation;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.zalverio.R;

public class VerticalVideoController extends VideoControls {

    public interface OnFullScreenStateChangedListener {

        void goToFullScreen();

        void exitFullScreen();
    }

    /**
     * Both views are filled in retrieveViews and used by every progress update and listener.
     */
    private ImageView iv_fullscreen;
    private SeekBar sb;

    private OnFullScreenStateChangedListener mListener;

    /**
     * Set while the seek bar is being dragged so updateProgress leaves the bar and time text
     * alone.
     */
    private boolean userInteracting = false;

    public VerticalVideoController(Context context) {
        super(context);
    }

    public VerticalVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void retrieveViews() {
        super.retrieveViews();
        sb = (SeekBar) findViewById(R.id.sb_view_vertical_video_controller);
        iv_fullscreen = (ImageView) findViewById(R.id.iv_view_vertical_video_controller_fullscreen);
    }

    @Override
    public void setPosition(@IntRange(from = 0) long position) {
        currentTimeTextView.setText(TimeFormatUtil.formatMs(position));
        sb.setProgress((int) position);
    }

    @Override
    public void setDuration(@IntRange(from = 0) long duration) {
        // Skips the update when the bar already has this maximum, leaving the end time text as it
        // is.
        if (duration == sb.getMax()) return;
        endTimeTextView.setText(TimeFormatUtil.formatMs(duration));
        sb.setMax((int) duration);
    }

    @Override
    public void updateProgress(@IntRange(from = 0) long position, @IntRange(from = 0) long duration, @IntRange(from = 0, to = 100) int bufferPercent) {
        // The maximum and end time are not touched here, so the bar relies on setDuration to scale
        // correctly.
        if (userInteracting) return;
        // Updates the progress bar and time strings
        sb.setSecondaryProgress((int) (sb.getMax() * (bufferPercent / 100f)));
        sb.setProgress((int) position);
        currentTimeTextView.setText(TimeFormatUtil.formatMs(position));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.view_vertical_video_controller;
    }

    @Override
    protected void animateVisibility(boolean toVisible) {
        // Nothing runs unless visibility actually changes.
        if (isVisible == toVisible) return;
        // Animates the text container unless it is empty and empty containers are hidden
        if (!hideEmptyTextContainer || !isTextContainerEmpty()) {
            textContainer.startAnimation(new TopViewHideShowAnimation(textContainer, toVisible, 300L));
        }

        // Loading state is handled at the container level, so skip the animation while loading
        if (!isLoading) {
            controlsContainer.startAnimation(new BottomViewHideShowAnimation(controlsContainer,
                    toVisible, 300L));
        }

        isVisible = toVisible;
        onVisibilityChanged();
    }

    /**
     * Loads the project's play and pause images into the base fields and starts with the play
     * image.
     */
    @Override
    protected void updateButtonDrawables() {
        //Loads the default drawables
        playDrawable = getContext().getResources().getDrawable(R.drawable.ic_video_play);
        pauseDrawable = getContext().getResources().getDrawable(R.drawable.ic_video_pause);
        playPauseButton.setImageDrawable(playDrawable);
    }

    @Override
    protected void updateTextContainerVisibility() {
        // While hidden, the text container is left untouched.
        if (!isVisible) return;
        boolean textEmpty = isTextContainerEmpty();
        if (hideEmptyTextContainer && textEmpty && textContainer.getVisibility() == View.VISIBLE) {
            textContainer.clearAnimation();
            textContainer.startAnimation(new TopViewHideShowAnimation(textContainer, false, 300L));
        } else if ((!hideEmptyTextContainer || !textEmpty) && textContainer.getVisibility() != View.VISIBLE) {
            textContainer.clearAnimation();
            textContainer.startAnimation(new TopViewHideShowAnimation(textContainer, true, 300L));
        }
    }

    @Override
    public void showLoading(boolean initialLoad) {
        if (isLoading) return;
        isLoading = true;
        controlsContainer.setVisibility(INVISIBLE);
        loadingProgressBar.setVisibility(VISIBLE);

        // Makes sure the controller is visible
        show();
    }

    @Override
    protected boolean isTextContainerEmpty() {
        // Always reports empty, so whether the title container shows depends only on
        // hideEmptyTextContainer.
        return true;
    }

    @Override
    public void finishLoading() {
        // Without a matching showLoading the controller is just set to the paused state and the
        // spinner is hidden.
        if (!isLoading) {
            updatePlaybackState(false);
            loadingProgressBar.setVisibility(INVISIBLE);
            return;
        }
        isLoading = false;
        controlsContainer.setVisibility(VISIBLE);
        // A missing videoView counts as not playing.
        updatePlaybackState(videoView != null && videoView.isPlaying());
        loadingProgressBar.setVisibility(INVISIBLE);
    }

    @Override
    protected void registerListeners() {
        setButtonListener(new InternalListener() {
            @Override
            public boolean onPlayPauseClicked() {
                // Reports the click as not handled when no video is attached.
                if (videoView == null) {
                    return false;
                }

                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    // At or beyond the duration, playback restarts from the start instead of
                    // resuming.
                    if (videoView.getCurrentPosition() >= videoView.getDuration()) {
                        videoView.restart();
                    } else {
                        videoView.start();
                    }
                }
                return true;
            }
        });

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayPauseClick();
            }
        });

        sb.setOnSeekBarChangeListener(new SeekBarChanged());

        // Only goToFullScreen is sent from here; exitFullScreen is not called anywhere in this
        // class.
        iv_fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.goToFullScreen();
                }
            }
        });
    }

    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        private int seekToTime;

        @Override
        public void onProgressChanged(SeekBar seekBar, int timeMs, boolean fromUser) {
            // Progress set by code is ignored, so the seek target only follows the user's drag.
            if (!fromUser) return;
            seekToTime = timeMs;
            if (currentTimeTextView != null) {
                currentTimeTextView.setText(TimeFormatUtil.formatMs(seekToTime));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userInteracting = true;
            // A custom seekListener handles the start first; the internal one runs when there is
            // none or it returns false.
            if (seekListener == null || !seekListener.onSeekStarted()) {
                internalListener.onSeekStarted();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userInteracting = false;
            // Every drag ends in a seek to the last dragged position, even one at the very end of
            // the bar.
            if (seekListener == null || !seekListener.onSeekEnded(seekToTime)) {
                internalListener.onSeekEnded(seekToTime);
            }
        }
    }

    public void setListener(OnFullScreenStateChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * The getters below return the controller's current displayed state: time texts, bar progress
     * and maximum, the play/pause image, and the loading and visibility flags.
     */
    public String getCurrentTimeStr() {
        return currentTimeTextView.getText().toString();
    }

    public String getEndTimeStr() {
        return endTimeTextView.getText().toString();
    }

    public int getSBProgress() {
        return sb.getProgress();
    }

    public int getSBMax() {
        return sb.getMax();
    }

    public Drawable getPlayPauseBtnDrawable() {
        return playPauseButton.getDrawable();
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isVisible() {
        return isVisible;
    }
}
