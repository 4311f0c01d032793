/*
 * Counts the text of this TextView from 0 up to a stored target over a set duration, writing each
 * frame through a DecimalFormat built from the caller's pattern. The builder-style setters
 * (setDuration and the withNumber overloads) must run before startWithPattern, which reads number,
 * isInt and duration once, when the count begins. setOnEnd registers the callback that fires when
 * the count reaches its end.
 */
package com.zalverio.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * TextView that counts up from 0 to a number over a duration, formatting each step with a
 * DecimalFormat pattern (for example "##0分").
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    /**
     * In milliseconds; used until setDuration replaces it.
     */
    private static final long DEFAULT_DURATION = 1000;

    private float number;
    /**
     * When true, the target and every animated frame are cut to whole numbers by an int cast,
     * which truncates toward zero, so 3.7f shows as 3.
     */
    private boolean isInt = true;
    private long duration = DEFAULT_DURATION;
    private EndListener mEndListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        this.isInt = true;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        this.isInt = false;
        return this;
    }

    /**
     * @param flag true counts in whole numbers although the target is a float
     */
    @Override
    public RiseNumberTextView withNumber(float number, boolean flag) {
        this.number = number;
        this.isInt = flag;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        mEndListener = callback;
    }

    /**
     * Starts counting; a duration of 0 writes the final number at once.
     */
    @Override
    public void startWithPattern(String pattern) {
        final DecimalFormat format = new DecimalFormat(pattern);
        // The target is truncated before the animation, so the final text matches the last
        // whole-number frame; e.g. withNumber(9.9f, true) animates 0 to 9.0 and ends with "9"
        // under the pattern "##0".
        final float target = isInt ? (int) number : number;
        if (duration <= 0) {
            setText(format.format(target));
            if (mEndListener != null) {
                mEndListener.onEndFinish();
            }
            return;
        }
        // ofFloat starts at 0, so a negative target counts down from 0 instead of up.
        ValueAnimator animator = ValueAnimator.ofFloat(0, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setText(format.format(isInt ? (int) value : value));
                // The final frame is rewritten with the exact target, so float steps can never
                // leave the text short of it; the end listener then fires from this same frame.
                if (animation.getAnimatedFraction() >= 1) {
                    setText(format.format(target));
                    if (mEndListener != null) {
                        mEndListener.onEndFinish();
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Called once the last frame has been written, or directly inside startWithPattern when the
     * duration is 0 or less.
     */
    public interface EndListener {
        void onEndFinish();
    }
}
