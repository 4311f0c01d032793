/*
 * Horizontal row of star ImageViews that shows a rating by popping the stars in one after another.
 * Construction reads the star count and drawables from XML attributes and builds every star in the
 * off image. setRating works out how many stars to light and whether the last is half, then queues
 * one scale animation per star into an AnimatorSet that plays them in sequence. Each star swaps to
 * its on or half image when its own animation starts, and an optional listener receives every
 * star's animator events. setRating must run before start() or getAnimSet(), because it creates
 * the set.
 */
package zalverio.com.school.widget;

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

import com.asdf.app_school.R;

import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class AnimationRatingBar extends LinearLayout {
    private Context mContext;
    private int mStarCount;
    private int mStarHalfResId;
    private int mStarOffResId;
    private int mStarOnResId;
    /**
     * Length in milliseconds of each star's scale-in. It is read when setRating builds the
     * animations, so a change affects only later setRating calls.
     */
    private long duration = 250;
    /**
     * Per-star animators collected by addAnimation and cleared at every setRating.
     */
    private List<Animator> mAnimList = new ArrayList<>();
    private AnimatorSet mAnimSet;
    private AnimatorListenerAdapter mListener;

    public AnimationRatingBar(Context context) {
        this(context, null);
    }

    /**
     * With attrs null, the star count stays 0, so no stars appear until setNumStar.
     */
    public AnimationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context, attrs);

    }


    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Defaults when an attribute is missing: five stars and the course report drawables.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimationRatingBar);
            mStarCount = a.getInt(R.styleable.AnimationRatingBar_star_count, 5);
            mStarHalfResId = a.getResourceId(R.styleable.AnimationRatingBar_star_half, R.drawable.ic_course_report_rating_half);
            mStarOffResId = a.getResourceId(R.styleable.AnimationRatingBar_star_off, R.drawable.ic_course_report_rating_off);
            mStarOnResId = a.getResourceId(R.styleable.AnimationRatingBar_star_on, R.drawable.ic_course_report_rating_on);
            a.recycle();
        } else {
            mStarHalfResId = R.drawable.ic_course_report_rating_half;
            mStarOffResId = R.drawable.ic_course_report_rating_off;
            mStarOnResId = R.drawable.ic_course_report_rating_on;
        }
        setOrientation(LinearLayout.HORIZONTAL);

        // Existing params are forced to wrap content; if none are set yet, fresh wrap-content
        // params are created.
        ViewGroup.LayoutParams params = getLayoutParams();

        if (params != null) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        setLayoutParams(params);
        initStars();
    }


    /**
     * Rebuilds the children from scratch, so stars from an earlier count or rating are dropped and
     * all return to the off image. Each star is 25dp high with a 6dp gap after it, and the last
     * has no trailing gap so the row ends flush.
     */
    private void initStars() {
        removeAllViews();
        for (int i = 0; i < mStarCount; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(mStarOffResId);
            if (i != mStarCount - 1) {
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dp2px(25));
                layoutParams.rightMargin = DimenUtils.dp2px(6);
                addView(imageView, layoutParams);

            } else {
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dp2px(25));
                layoutParams.rightMargin = 0;
                addView(imageView, layoutParams);
            }

        }
    }


    /**
     * Rebuilding resets every star to off, so a rating must be set again afterwards.
     */
    public void setNumStar(int numStars) {
        mStarCount = numStars;
        initStars();
    }

    /**
     * Receives the start, end, cancel and repeat events of each star's animation, not those of the
     * whole set.
     */
    public void setListener(AnimatorListenerAdapter listener) {
        this.mListener = listener;
    }

    public void setRating(double rating, boolean autoStart) {
        mAnimSet = new AnimatorSet();
        mAnimList.clear();
        mAnimSet.setInterpolator(new LinearOutSlowInInterpolator());
        // Accepted ratings are above 0 and at most mStarCount. Anything else leaves an empty set,
        // so start() runs but lights nothing.
        if (rating <= 0 || rating > mStarCount) {
            return;
        }
        // tmpCount counts half stars, modulo is the number of full stars, and count adds one star
        // when a half is left over. For 3.5: tmpCount is 7, modulo is 3 and count is 4, so four
        // stars light with the fourth half. Fractions below a half are dropped: 3.7 gives 7.4,
        // which is cast to 7, the same as 3.5.
        double tmpCount = rating / 0.5;
        int modulo = (int) tmpCount / 2;
        int count = modulo + (int) tmpCount % 2;

        // three-star bars use fixed full/half star counts
        if (mStarCount == 3) {
            // Only exact matches count. Any other value, such as 1.5 or 2.7, shows one full star.
            if (rating == 3) {
                modulo = 3;
                count = 3;
            } else if (rating == 2.5) {
                modulo = 2;
                count = 3;
            } else if (rating == 2) {
                modulo = 2;
                count = 2;
            } else {
                modulo = 1;
                count = 1;
            }
        }

        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            boolean isHalf = false;
            // Only the last lit star can be half, and only when count exceeds modulo, meaning a
            // half star was left over.
            if (i == count - 1) {
                if (count - modulo > 0) isHalf = true;
                addAnimation(imageView, isHalf);
            } else {
                addAnimation(imageView, isHalf);
            }
        }

        // Stars animate one after another in index order. Because count never exceeds mStarCount,
        // each index has a child.
        mAnimSet.playSequentially(mAnimList);
        if (autoStart) mAnimSet.start();
    }

    private void addAnimation(final ImageView imageView, final boolean isHalf) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 0f, 1f);
        // Both axes scale from zero together, so each star grows in from nothing.
        AnimatorSet set = new AnimatorSet().setDuration(duration);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The image is swapped at start rather than beforehand, so a star keeps its off
                // image until its turn comes.
                if (isHalf) {
                    imageView.setImageResource(mStarHalfResId);
                } else {
                    imageView.setImageResource(mStarOnResId);
                }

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

        set.playTogether(animatorX, animatorY);

        mAnimList.add(set);
    }

    public AnimatorSet getAnimSet() {
        return mAnimSet;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * mAnimSet is null until setRating has been called.
     */
    public void start() {
        mAnimSet.start();
    }
}
