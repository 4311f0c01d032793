/*
 * Extends the ExoMedia VideoView so touches on the player drive gestures. A horizontal drag builds
 * up a seek distance, a double tap asks to pause or resume, and the release seeks and restarts
 * playback. The choices are handed to an ExtraGestureListener. A pause flag is set by pause() and
 * cleared by start, restart and reset, so a double tap can tell a user pause from a stopped
 * player. Each start also posts a CoursePlayEvent on the default EventBus.
 */
package zalverio.com.resource.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

import zalverio.com.hbase.eventbusbean.CoursePlayEvent;

import org.greenrobot.eventbus.EventBus;

public class GestureVideoView extends VideoView {
    /**
     * Optional. With none set, a release or drag does nothing beyond the base behaviour, and a
     * double tap is not consumed.
     */
    private ExtraGestureListener listener;
    private boolean pause;

    public GestureVideoView(Context context) {
        super(context);
    }

    public GestureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GestureVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns this so calls can be chained. The listener is read at each touch, so it can be set
     * before or after setControls.
     */
    public GestureVideoView setListener(ExtraGestureListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void setControls(@Nullable VideoControls videoControls) {
        //We remove the previous controls to clear up resources
        if (this.videoControls != null && this.videoControls != videoControls) {
            removeView(this.videoControls);
        }

        if (videoControls != null) {
            this.videoControls = videoControls;
            videoControls.setVideoView(this);
            addView(videoControls);
        }

        // A new gesture listener is built on each call, so any drag total held by the previous one
        // is dropped.
        GestTouchListener gestTouchListener = new GestTouchListener(getContext());
        //Only handle touches while controls are attached
        setOnTouchListener(this.videoControls == null ? null : gestTouchListener);

    }

    public class GestTouchListener extends TouchListener {

        /**
         * Sum of horizontal scroll distance since the last release or cancel. Compound assignment
         * truncates after each float step, so steps of 2.7 and 2.7 give 2 and then 4, not 5.
         */
        private int tempSumDistanceX;

        public GestTouchListener(Context context) {
            super(context);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                tempSumDistanceX = 0;
                // The listener returns the target position, or -1 for no seek. When the player is
                // at position 0 or at or past its duration, the same URI is set again before the
                // seek so playback can run from the target.
                if (listener != null && videoUri != null) {
                    long touchSeek = listener.onTouchUp();
                    if (touchSeek != -1) {
                        long currentPosition = getCurrentPosition();
                        long duration = getDuration();
                        if (currentPosition == 0 || currentPosition >= duration) {
                            setVideoURI(videoUri);
                        }
                        seekTo(touchSeek);
                        start();
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                tempSumDistanceX = 0;
                if (listener != null) {
                    listener.onTouchCancel();
                }
            }

            // Passes every event on to the base listener so its gesture detection still sees the
            // events handled here.
            return super.onTouch(v, event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (listener == null) {
                return false;
            }

            // The view itself does not change playback here; the listener decides. A player that
            // is neither playing nor paused through pause() gets no start request, yet the tap is
            // still consumed.
            if (isPlaying()) {
                if (listener != null) {
                    listener.onDoubleTapPause();
                }
            } else {
                if (isPause() && listener != null) {
                    listener.onDoubleTapStart();
                }
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (videoUri != null) {
                tempSumDistanceX += distanceX;
                long duration = getDuration();
                // A duration of 0 means the length is not known yet, so no preview is sent.
                // Playback pauses on the first drag step. The listener gets the running total,
                // which is positive when the finger moves left, since Android reports distanceX as
                // old position minus new.
                if (duration != 0 && listener != null) {
                    if (isPlaying()) {
                        pause();
                    }
                    listener.onScroll(tempSumDistanceX, duration);
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    public boolean isPause() {
        return pause;
    }

    @Override
    public void pause() {
        super.pause();
        pause = true;
    }

    @Override
    public void start() {
        super.start();
        CoursePlayEvent coursePlayEvent = new CoursePlayEvent();
        EventBus.getDefault().post(coursePlayEvent);
        pause = false;
    }

    @Override
    public boolean restart() {
        pause = false;
        return super.restart();
    }

    @Override
    public void reset() {
        super.reset();
        pause = false;
    }

    public interface ExtraGestureListener {

        void onDoubleTapPause();

        void onDoubleTapStart();

        void onTouchCancel();

        void onScroll(int distanceX, long totalDuration);

        /**
         * Return the seek position for the player, or -1 to leave playback as it is.
         */
        long onTouchUp();
    }
}
