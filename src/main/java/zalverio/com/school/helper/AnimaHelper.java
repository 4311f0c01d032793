/*
 * Animates two or four tile frames out of the centre of a container into their final layout, then
 * fades in the question text and replay button. exerciseMultPicStartInAnim computes one start
 * position that centres a single image in the container and moves every tile from there. When that
 * movement ends, startQuestionAnim runs the fade, and the caller's listener is attached to the
 * fade set, so it hears about the end of the whole sequence. Sizes come from getWidth and
 * getHeight, so the container must already be laid out, or every tile starts and ends near the
 * top-left corner.
 */
package zalverio.com.school.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.api.data.response.school.Exercise;
import zalverio.com.utilscollection.op.DimenUtils;

/**
 * @describe 动画帮助类
 */
public class AnimaHelper {

    /**
     * Returns the running set so the caller can cancel it, or null when the container is null or
     * the tile count is neither 2 nor 4; in those cases nothing moves and the question fade never
     * starts.
     */
    public static AnimatorSet exerciseMultPicStartInAnim(
            final FrameLayout content_mult_pis,
            final int mImageWidth,
            final int mImageHeight,
            int multPicNumber,
            final FrameLayout flyt_exercise_mult_icon_one,
            final FrameLayout flyt_exercise_mult_icon_two,
            final FrameLayout flyt_exercise_mult_icon_three,
            final FrameLayout flyt_exercise_mult_icon_four,
            final ImageView iv_replay,
            final TextView tv_question,
            final Exercise mData,
            final int mImagesIndex,
            final AnimatorListenerAdapter mAnimatorListenerAdapter) {
        if (content_mult_pis == null) {
            return null;
        }


        // Both halves use integer division before the float conversion, so odd sizes truncate:
        // width 301 and image 100 give 150 - 50 = 100.
        float startX = (content_mult_pis.getWidth() / 2 - mImageWidth / 2);
        float startY = (content_mult_pis.getHeight() / 2 - mImageHeight / 2);

        AnimatorSet animatorSet = null;
        // With two tiles only y is animated, so both keep their current x; the first ends above
        // the vertical centre and the second below it. For height 800 and image 200, both start at
        // y 300, the first ends at 200 plus 35dp and the second at 400 plus 42dp.
        if (multPicNumber == 2) {
            ObjectAnimator y1 = ObjectAnimator.ofFloat(
                    flyt_exercise_mult_icon_one,
                    "y",
                    startY, (content_mult_pis.getHeight() / 2 - mImageHeight + DimenUtils.dp2px(35)));
            // Each animator gets its own duration, and the interpolator set on the outer set below
            // is applied to both children.
            y1.setDuration(400);

            ObjectAnimator y2 = ObjectAnimator.ofFloat(
                    flyt_exercise_mult_icon_two,
                    "y",
                    startY, (content_mult_pis.getHeight() / 2 + DimenUtils.dp2px(42)));
            y2.setDuration(400);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(y1, y2);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            // An AnimatorSet also calls onAnimationEnd after cancel, so cancelling the returned
            // set still starts the question fade.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startQuestionAnim(iv_replay, tv_question, mData, mImagesIndex, mAnimatorListenerAdapter);
                }
            });
            animatorSet.start();
        } else if (multPicNumber == 4) {
            float endX1 = (content_mult_pis.getWidth() / 2 - mImageWidth - DimenUtils.dp2px(4));
            float endY1 = (content_mult_pis.getHeight() / 2 - mImageHeight + DimenUtils.dp2px(39));
            ObjectAnimator x1 = ObjectAnimator.ofFloat(flyt_exercise_mult_icon_one, "x", startX, endX1);
            ObjectAnimator y1 = ObjectAnimator.ofFloat(flyt_exercise_mult_icon_one, "y", startY, endY1);
            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(x1, y1);
            // A duration on the inner set overrides the durations of its x and y animators,
            // keeping each tile's two axes in step.
            animatorSet1.setDuration(400);

            float endX2 = (content_mult_pis.getWidth() / 2 + DimenUtils.dp2px(4));
            float endY2 = (content_mult_pis.getHeight() / 2 - mImageHeight + DimenUtils.dp2px(39));
            ObjectAnimator x2 = ObjectAnimator.ofFloat(flyt_exercise_mult_icon_two, "x", startX, endX2);
            ObjectAnimator y2 = ObjectAnimator.ofFloat(flyt_exercise_mult_icon_two, "y", startY, endY2);
            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.playTogether(x2, y2);
            animatorSet2.setDuration(400);

            float endX3 = (content_mult_pis.getWidth() / 2 - mImageWidth - DimenUtils.dp2px(4));
            float endY3 = (content_mult_pis.getHeight() / 2 + DimenUtils.dp2px(46));
            ObjectAnimator x3 = ObjectAnimator.ofFloat(flyt_exercise_mult_icon_three, "x", startX, endX3);
            ObjectAnimator y3 = ObjectAnimator.ofFloat(flyt_exercise_mult_icon_three, "y", startY, endY3);
            AnimatorSet animatorSet3 = new AnimatorSet();
            animatorSet3.playTogether(x3, y3);
            animatorSet3.setDuration(400);

            float endX4 = (content_mult_pis.getWidth() / 2 + DimenUtils.dp2px(4));
            float endY4 = (content_mult_pis.getHeight() / 2 + DimenUtils.dp2px(46));
            ObjectAnimator x4 = ObjectAnimator.ofFloat(flyt_exercise_mult_icon_four, "x", startX, endX4);
            ObjectAnimator y4 = ObjectAnimator.ofFloat(flyt_exercise_mult_icon_four, "y", startY, endY4);
            AnimatorSet animatorSet4 = new AnimatorSet();
            animatorSet4.playTogether(x4, y4);
            animatorSet4.setDuration(400);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorSet1, animatorSet2, animatorSet3, animatorSet4);
            // The interpolator on the outer set replaces the interpolator of every child
            // animation, so all four tiles move at constant speed.
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startQuestionAnim(iv_replay, tv_question, mData, mImagesIndex, mAnimatorListenerAdapter);
                }
            });
            animatorSet.start();
        }

        return animatorSet;
    }

    /**
     * 开始题目动画
     */
    private static void startQuestionAnim(
            final ImageView iv_replay,
            final TextView tv_question,
            final Exercise mData,
            final int mImagesIndex,
            final AnimatorListenerAdapter mAnimatorListenerAdapter) {

        // 题目回放控件的动画
        ObjectAnimator replayAnimator = ObjectAnimator.ofFloat(iv_replay, "alpha", 0f, 1f);
        // 题目控件的动画
        ObjectAnimator questionAnimator = ObjectAnimator.ofFloat(tv_question, "alpha", 0f, 1f);

        // Both fades share one duration, so they finish together when played with each other
        // below.
        replayAnimator.setDuration(600);
        questionAnimator.setDuration(600);

        replayAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        questionAnimator.setInterpolator(new LinearOutSlowInInterpolator());

        replayAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The replay button becomes visible only when the image at mImagesIndex has
                // non-empty question audio; otherwise its alpha still animates but the view stays
                // hidden. That index must exist in the image list or this throws when the fade
                // starts.
                if (!TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getQuestion_audio())) {
                    iv_replay.setVisibility(View.VISIBLE);
                }
            }
        });
        questionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible at start, when the alpha has just been set to 0, so it
                // appears without a flash at full opacity.
                tv_question.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet questionAnimatorSet = new AnimatorSet();
        questionAnimatorSet.play(questionAnimator).with(replayAnimator);
        // The caller's listener goes on the set rather than on either fade, so its end callback
        // fires once, after both fades.
        questionAnimatorSet.addListener(mAnimatorListenerAdapter);
        questionAnimatorSet.start();
    }
}
