/*
 * A horizontal row of star ImageViews that shows a rating by popping stars in one after another.
 * Construction reads the star count and three drawables (on, half, off) from XML attributes and
 * builds every star with the off image. setNumStar rebuilds the row. setRating builds a fresh
 * AnimatorSet of per-star scale animations played in sequence; each animation swaps in the on or
 * half image when it starts and forwards its events to an optional listener. The set plays at once
 * or later through start(). Stars lit by one rating are not reset by the next; only a rebuild
 * shows them off again.
 */
package com.zalverio.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalverio.R;
import com.zalverio.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class AnimationRatingBar extends LinearLayout {

    /**
     * The full, half and empty star drawables come from attributes when the view is inflated with
     * attributes, and otherwise from the built-in rating drawables.
     */
    private int mStarOnResId;

    private int mStarHalfResId;

    private int mStarOffResId;

    private Context mContext;

    /**
     * Stays 0 when the view is built without attributes, so no stars appear until setNumStar is
     * called.
     */
    private int mStarCount;

    private AnimatorSet mAnimSet;

    /**
     * Per-star animation length in milliseconds. It is read when setRating builds the animations,
     * so setDuration only affects later setRating calls.
     */
    private long duration = 250;

    private AnimatorListenerAdapter mListener;

    /**
     * Holds the per-star animations of the latest setRating call and is cleared at the start of
     * each one.
     */
    private List<Animator> mAnimList = new ArrayList<>();

    public AnimationRatingBar(Context context) {
        this(context, null);
    }

    public AnimationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.AnimationRatingBar);
            // Attributes are read by position in the styleable array: 0 is the star count (default
            // 5), 1 the on image, 2 the off image, 3 the half image.
            mStarCount = ta.getInt(0, 5);
            mStarHalfResId = ta.getResourceId(3,
                    R.drawable.ic_course_report_rating_half);
            mStarOffResId = ta.getResourceId(2,
                    R.drawable.ic_course_report_rating_off);
            mStarOnResId = ta.getResourceId(1,
                    R.drawable.ic_course_report_rating_on);
            ta.recycle();
        } else {
            mStarHalfResId = R.drawable.ic_course_report_rating_half;
            mStarOffResId = R.drawable.ic_course_report_rating_off;
            mStarOnResId = R.drawable.ic_course_report_rating_on;
        }
        setOrientation(HORIZONTAL);
        // Forces wrap_content in both directions, overriding any size already set on this view.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.height = LayoutParams.WRAP_CONTENT;
        } else {
            lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                    .WRAP_CONTENT);
        }
        setLayoutParams(lp);
        initStars();
    }

    private void initStars() {
        removeAllViews();
        for (int i = 0; i < mStarCount; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setImageResource(mStarOffResId);
            // Every star is 25dp tall with a 6dp gap after it, except the last star, which has no
            // gap.
            if (i != mStarCount - 1) {
                LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        DimenUtils.dp2px(25));
                lp.rightMargin = DimenUtils.dp2px(6);
                addView(iv, lp);
            } else {
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        DimenUtils.dp2px(25));
                lp.rightMargin = 0;
                addView(iv, lp);
            }
        }
    }

    /**
     * Discards the existing stars and their lit state. Call this before setRating, because
     * setRating reaches the stars by child index.
     */
    public void setNumStar(int num) {
        mStarCount = num;
        initStars();
    }

    public void setListener(AnimatorListenerAdapter listener) {
        mListener = listener;
    }

    /**
     * A rating outside (0, mStarCount] leaves an empty new set and a cleared list, so start() then
     * plays nothing.
     */
    public void setRating(double rating, boolean autoPlay) {
        mAnimSet = new AnimatorSet();
        mAnimSet.setInterpolator(new LinearOutSlowInInterpolator());
        mAnimList.clear();
        if (!(rating <= 0 || rating > mStarCount)) {
            // onCount: full stars; allCount: full stars plus a trailing half star
            int onCount = (int) (rating / 0.5) / 2;
            // For 3.5: 7 halves, onCount 3, allCount 3 + 1 = 4, so the fourth star is
            // half; 4.0 gives 4 and 4.
            int allCount = onCount + (int) (rating / 0.5) % 2;
            // The three-star layout overrides the general result: exact 3.0, 2.5 and 2.0 map
            // directly, and anything else lights one full star. For example, 2.7 gives 5 halves,
            // so onCount 2 and allCount 3, but the else branch turns that into 1 and 1.
            if (mStarCount == 3) {
                if (rating == 3.0) {
                    onCount = 3;
                    allCount = onCount;
                } else if (rating == 2.5) {
                    onCount = 2;
                    allCount = 3;
                } else if (rating == 2.0) {
                    onCount = 2;
                    allCount = onCount;
                } else {
                    onCount = 1;
                    allCount = onCount;
                }
            }
            // ext is positive only when a trailing half star exists, and only the last animated
            // star can receive the half image.
            double ext = allCount - onCount;
            // Stars at index allCount and above get no animation and keep their current image.
            for (int i = 0; i < allCount; i++) {
                ImageView iv = ((ImageView) getChildAt(i));
                if (i == allCount - 1) {
                    if (ext > 0) {
                        addAnimation(iv, true);
                    } else {
                        addAnimation(iv, false);
                    }
                } else {
                    addAnimation(iv, false);
                }
            }
            // Each star starts after the previous one ends, so the total time is allCount ×
            // duration; for example, 4 stars × 250 ms = 1 s.
            mAnimSet.playSequentially(mAnimList);
            if (autoPlay) {
                mAnimSet.start();
            }
        }
    }

    /**
     * Grows the star from zero to full size on both axes together. The image is swapped when the
     * animation starts, so the star appears already showing its new image.
     */
    private void addAnimation(final ImageView v, final boolean isHalf) {
        ObjectAnimator ivXAnim = ObjectAnimator.ofFloat(v, "scaleX", new float[]{0,
                1});
        ObjectAnimator ivYAnim = ObjectAnimator.ofFloat(v, "scaleY", new float[]{0,
                1});
        AnimatorSet mAS = new AnimatorSet()
                .setDuration(duration);
        mAS.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isHalf) {
                    v.setImageResource(mStarHalfResId);
                } else {
                    v.setImageResource(mStarOnResId);
                }
                // mListener is read when each event fires, so a listener set after setRating still
                // receives the events.
                if (mListener != null) {
                    mListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationRepeat(animation);
                }
            }
        });
        mAS.playTogether(ivXAnim, ivYAnim);

        mAnimList.add(mAS);

    }

    /**
     * Returns null until setRating has run once.
     */
    public AnimatorSet getAnimSet() {
        return mAnimSet;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Requires a prior setRating call; before that mAnimSet is null.
     */
    public void start() {
        mAnimSet.start();
    }
}
