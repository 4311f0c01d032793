/*
 * A five-star rating widget that inflates a layout with five star images, paints them red up to a
 * level and gray above it, and can make the lit stars wobble one after another. setStarLevel
 * stores the level that start later reads to pick how many stars animate. start first calls stop,
 * sets each star's pivot, then posts one StarAnimRunnable per lit star on the shared handler with
 * growing delays. Each runnable tilts and lifts its star, then posts a second step that returns it
 * to rest. stop clears every pending post and resets the stars; release also drops the handler and
 * the runnables.
 */
package com.zalverio.mine.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalverio.mine.R;

public class StarFrameLayout extends FrameLayout {

    private ImageView mIvShake1;
    private ImageView mIvShake2;
    private ImageView mIvShake3;
    private ImageView mIvShake4;
    private ImageView mIvShake5;
    public static final int DEFAULT_SINGLE_DURATION = 500;
    /**
     * Shared by the staggered posts in start and the return-to-rest posts in StarAnimRunnable, so
     * one removeCallbacksAndMessages call in stop clears both kinds.
     */
    private Handler UiHandler = new Handler();
    /**
     * Slot i holds the runnable for star i+1; each is created lazily in start and reused on later
     * calls.
     */
    private StarAnimRunnable[] animRunnables = new StarAnimRunnable[5];
    /**
     * Levels outside 0..5 match no case in either switch of setStarLevel, so the images stay
     * unchanged, and start animates no star.
     */
    private int level;

    public StarFrameLayout(Context context) {
        super(context);
        initViews(context);
    }

    public StarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public StarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_star, this, true);
        // With attachToRoot true, inflate returns this layout itself, so these params apply to
        // this view: full parent width, height wrapping the stars.
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mIvShake1 = (ImageView) rootView.findViewById(R.id.shake1);
        mIvShake2 = (ImageView) rootView.findViewById(R.id.shake2);
        mIvShake3 = (ImageView) rootView.findViewById(R.id.shake3);
        mIvShake4 = (ImageView) rootView.findViewById(R.id.shake4);
        mIvShake5 = (ImageView) rootView.findViewById(R.id.shake5);
    }

    public void setStarLevel(int level) {
        this.level = level;
        // Only stars above the level are grayed here; the next switch paints the rest red. For
        // level 3, this grays stars 4 and 5, then the next switch enters at case 3 and reds 3, 2
        // and 1. Level 0 grays all five and matches nothing below.
        switch (level) {
            case 0:
                mIvShake1.setImageResource(R.mipmap.star_1_gray);
                mIvShake2.setImageResource(R.mipmap.star_2_gray);
                mIvShake3.setImageResource(R.mipmap.star_3_gray);
                mIvShake4.setImageResource(R.mipmap.star_4_gray);
                mIvShake5.setImageResource(R.mipmap.star_5_gray);
                break;
            case 1:
                mIvShake2.setImageResource(R.mipmap.star_2_gray);
                mIvShake3.setImageResource(R.mipmap.star_3_gray);
                mIvShake4.setImageResource(R.mipmap.star_4_gray);
                mIvShake5.setImageResource(R.mipmap.star_5_gray);
                break;
            case 2:
                mIvShake3.setImageResource(R.mipmap.star_3_gray);
                mIvShake4.setImageResource(R.mipmap.star_4_gray);
                mIvShake5.setImageResource(R.mipmap.star_5_gray);
                break;
            case 3:
                mIvShake4.setImageResource(R.mipmap.star_4_gray);
                mIvShake5.setImageResource(R.mipmap.star_5_gray);
                break;
            case 4:
                mIvShake5.setImageResource(R.mipmap.star_5_gray);
                break;
        }

        // Falls through so every star up to the level is shown red
        switch (level) {
            case 5:
                mIvShake5.setImageResource(R.mipmap.star_5_red);
            case 4:
                mIvShake4.setImageResource(R.mipmap.star_4_red);
            case 3:
                mIvShake3.setImageResource(R.mipmap.star_3_red);
            case 2:
                mIvShake2.setImageResource(R.mipmap.star_2_red);
            case 1:
                mIvShake1.setImageResource(R.mipmap.star_1_red);
        }
    }
    public void start() {
        // Clears pending posts and resets the stars first, so a repeated start does not stack a
        // second set of callbacks on the reused runnables.
        stop();
        // All five pivots are fractions of the first star's size; before layout these sizes are 0,
        // so every pivot becomes 0.
        int width = mIvShake1.getWidth();
        int height = mIvShake1.getHeight();

        mIvShake1.setPivotX(width * 0.050980393f);
        mIvShake1.setPivotY(height * 0.71153843f);
        mIvShake2.setPivotX(width * 0.26666668f);
        mIvShake2.setPivotY(height * 0.75961536f);
        mIvShake3.setPivotX(width * 0.47843137f);
        mIvShake3.setPivotY(height * 0.52884614f);
        mIvShake4.setPivotX(width * 0.6431373f);
        mIvShake4.setPivotY(height * 0.8173077f);
        mIvShake5.setPivotX(width * 0.9490196f);
        mIvShake5.setPivotY(height * 0.7019231f);

        // Falls through so every star up to the level animates, staggered in time
        switch (level) {
            case 5:
                // The rotation and translationY passed here are fixed per star; a negative
                // translationY moves the star up.
                if (animRunnables[4] == null) {
                    animRunnables[4] = new StarAnimRunnable(mIvShake5, 18, -25);
                }
                // Delays come from integer math on the 500 ms default: star 5 at 1500, star 4 at
                // 4500/4 = 1125, star 3 at 750, star 2 at 375, star 1 at 0. For level 3 the cases
                // from 3 down post 750, 375 and 0, so star 1 moves first and the highest lit star
                // last.
                UiHandler.postDelayed(animRunnables[4], DEFAULT_SINGLE_DURATION*3);
            case 4:
                if (animRunnables[3] == null) {
                    animRunnables[3] = new StarAnimRunnable(mIvShake4, -12, -38);
                }
                UiHandler.postDelayed(animRunnables[3], DEFAULT_SINGLE_DURATION * 9/4);
            case 3:
                if (animRunnables[2] == null) {
                    animRunnables[2] = new StarAnimRunnable(mIvShake3, -10, -38);
                }
                UiHandler.postDelayed(animRunnables[2], DEFAULT_SINGLE_DURATION * 3/2);
            case 2:
                if (animRunnables[1] == null) {
                    animRunnables[1] = new StarAnimRunnable(mIvShake2, 10, -35);
                }
                UiHandler.postDelayed(animRunnables[1], DEFAULT_SINGLE_DURATION * 3/4);
            case 1:
                if (animRunnables[0] == null) {
                    animRunnables[0] = new StarAnimRunnable(mIvShake1, -20, -30);
                }
                UiHandler.postDelayed(animRunnables[0], DEFAULT_SINGLE_DURATION*0);
        }
    }

    public void stop() {
        if (UiHandler != null) {
            // A null token removes every pending callback and message on this handler, including
            // return steps not yet run.
            UiHandler.removeCallbacksAndMessages(null);
        }
        for (StarAnimRunnable runnable : animRunnables) {
            if (runnable != null) {
                runnable.stop();
            }
        }
    }

    /**
     * Besides stopping, this nulls the handler and empties the runnable array.
     */
    public void release() {
        stop();
        UiHandler = null;
        for (int i = 0; i < animRunnables.length; i++) {
            animRunnables[i] = null;
        }
    }

    public class StarAnimRunnable implements Runnable {
        private View animImageView;
        private int rotation;
        private int translationY;
        /**
         * 250 ms is used for both the move out and the move back, so one wobble lasts about 500
         * ms.
         */
        private int duration = DEFAULT_SINGLE_DURATION / 2;
        private ViewPropertyAnimatorCompat startAnim;
        private ViewPropertyAnimatorCompat stopAnim;

        public StarAnimRunnable(View view, int rotation, int translationY) {
            animImageView = view;
            this.rotation = rotation;
            this.translationY = translationY;
        }

        @Override
        public void run() {
            if (animImageView == null) {
                return;
            }

            // Animates the view to this star's rotation and lift over duration.
            startAnim = ViewCompat.animate(animImageView)
                    .rotation(rotation).translationY(translationY)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(duration);
            startAnim.start();
            // The return step is posted duration ms later, right as the first animation ends, and
            // is a new Runnable on each run; posting it on UiHandler lets stop remove it while
            // pending.
            UiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopAnim = ViewCompat.animate(animImageView)
                            .rotation(0).translationY(0f)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .setDuration(duration);
                    stopAnim.start();
                }
            }, duration);
        }

        /**
         * Cancels whichever animations have been created and snaps the view straight back to zero
         * rotation and translation, so a stopped star never stays tilted.
         */
        public void stop() {
            if (startAnim != null) {
                startAnim.cancel();
            }
            if (stopAnim != null) {
                stopAnim.cancel();
            }
            if (animImageView != null) {
                animImageView.setRotation(0);
                animImageView.setTranslationY(0f);
            }
        }
    }
}
