/*
 * Moves the answer frames from a shared centre point out to a layout chosen by the option count,
 * then fades in the question text and replay icon. exerciseMultPicStartInAnim starts the move set
 * and returns it. Its end listener calls startQuestionAnim, which runs the fade on its own set.
 * The caller's listener is attached only to that fade set, so it learns when the fade is done, not
 * when the move is done. The frame and item sizes must already be measured when it is called,
 * because every target is computed from getWidth and getHeight.
 */
package com.zalverio.common.helper;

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

import com.base.basesdk.data.response.Exercise;
import com.zalverio.utils.DimenUtils;

public class AnimaHelper {


    /**
     * 执行动画
     */
    public static AnimatorSet exerciseMultPicStartInAnim(
            FrameLayout fl_pic, int mItemWidth, int mItemHeight, int mOptionCount,
            FrameLayout fl_answer_1, FrameLayout fl_answer_2,
            FrameLayout fl_answer_3, FrameLayout fl_answer_4,
            final ImageView iv_replay, final TextView tv_question, final Exercise mData, final int mImagesIndex,
            final AnimatorListenerAdapter mAnimatorListenerAdapter) {

        // Both centres use int division before widening to float, so odd sizes round down: a 301
        // px wide frame with 100 px items gives 150 - 50 = 100. Every answer frame starts its move
        // from this point, so all options begin stacked in the middle.
        float xCenter = fl_pic.getWidth() / 2 - mItemWidth / 2;
        float yCenter = fl_pic.getHeight() / 2 - mItemHeight / 2;
        AnimatorSet mAnimatorSet = null;
        // Only two and four options are handled. Any other count starts nothing, never calls
        // startQuestionAnim, and returns null.
        switch (mOptionCount) {
            case 2:
                // In the two-option case only "y" is animated, so x stays wherever the layout put
                // the frames. Answer 1 ends one item height above the vertical middle, pushed down
                // by dp2px(35). With a 1000 px frame and 300 px items it lands at 200 + dp2px(35).
                float y2_1 = fl_pic.getHeight() / 2 - mItemHeight + DimenUtils.dp2px(35);
                ObjectAnimator animY2_1 = ObjectAnimator.ofFloat(fl_answer_1, "y", yCenter, y2_1);
                animY2_1.setDuration(400);

                // Answer 2 starts just below the middle, offset by dp2px(42), so the two frames
                // end on either side of the centre line.
                float y2_2 = fl_pic.getHeight() / 2 + DimenUtils.dp2px(42);
                ObjectAnimator animY2_2 = ObjectAnimator.ofFloat(fl_answer_2, "y", yCenter, y2_2);
                animY2_2.setDuration(400);
                AnimatorSet set2 = new AnimatorSet();
                set2.playTogether(animY2_1, animY2_2);
                // The interpolator is set on the whole set so both frames ease in and out together
                // over the same 400 ms.
                set2.setInterpolator(new AccelerateDecelerateInterpolator());
                set2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // The question fade starts only after both frames reach their targets.
                        startQuestionAnim(iv_replay, tv_question, mData, mImagesIndex, mAnimatorListenerAdapter);
                    }
                });
                set2.start();
                mAnimatorSet = set2;
                break;
            case 4:
                // The four-option case forms a 2x2 grid. The left column ends one item width left
                // of the middle minus dp2px(4). The right column starts at the middle plus
                // dp2px(4), leaving a gap of two dp2px(4) between columns.
                float x4_1 = fl_pic.getWidth() / 2 - mItemWidth - DimenUtils.dp2px(4);
                float y4_1 = fl_pic.getHeight() / 2 - mItemHeight + DimenUtils.dp2px(39);
                ObjectAnimator animX4_1 = ObjectAnimator.ofFloat(fl_answer_1, "x", xCenter, x4_1);
                ObjectAnimator animY4_1 = ObjectAnimator.ofFloat(fl_answer_1, "y", yCenter, y4_1);
                AnimatorSet set4_1 = new AnimatorSet();
                set4_1.playTogether(animX4_1, animY4_1);
                // Setting the duration on each pair set gives its x and y moves the same 400 ms,
                // so each frame travels in a straight line.
                set4_1.setDuration(400);

                float x4_2 = fl_pic.getWidth() / 2 + DimenUtils.dp2px(4);
                float y4_2 = fl_pic.getHeight() / 2 - mItemHeight + DimenUtils.dp2px(39);
                ObjectAnimator animX4_2 = ObjectAnimator.ofFloat(fl_answer_2, "x", xCenter, x4_2);
                ObjectAnimator animY4_2 = ObjectAnimator.ofFloat(fl_answer_2, "y", yCenter, y4_2);
                AnimatorSet set4_2 = new AnimatorSet();
                set4_2.playTogether(animX4_2, animY4_2);
                set4_2.setDuration(400);

                float x4_3 = fl_pic.getWidth() / 2 - mItemWidth - DimenUtils.dp2px(4);
                // The bottom row uses a dp2px(46) offset below the middle, while the top row uses
                // dp2px(39) above the item-height line. The row spacing is therefore not symmetric
                // with the column spacing.
                float y4_3 = fl_pic.getHeight() / 2 + DimenUtils.dp2px(46);
                ObjectAnimator animX4_3 = ObjectAnimator.ofFloat(fl_answer_3, "x", xCenter, x4_3);
                ObjectAnimator animY4_3 = ObjectAnimator.ofFloat(fl_answer_3, "y", yCenter, y4_3);
                AnimatorSet set4_3 = new AnimatorSet();
                set4_3.playTogether(animX4_3, animY4_3);
                set4_3.setDuration(400);

                float x4_4 = fl_pic.getWidth() / 2 + DimenUtils.dp2px(4);
                float y4_4 = fl_pic.getHeight() / 2 + DimenUtils.dp2px(46);
                ObjectAnimator animX4_4 = ObjectAnimator.ofFloat(fl_answer_4, "x", xCenter, x4_4);
                ObjectAnimator animY4_4 = ObjectAnimator.ofFloat(fl_answer_4, "y", yCenter, y4_4);
                AnimatorSet set4_4 = new AnimatorSet();
                set4_4.playTogether(animX4_4, animY4_4);
                set4_4.setDuration(400);

                AnimatorSet set4 = new AnimatorSet();
                set4.playTogether(set4_1, set4_2, set4_3, set4_4);
                // The linear interpolator on the outer set gives all four diagonal moves a
                // constant speed, unlike the eased two-option case.
                set4.setInterpolator(new LinearInterpolator());
                set4.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startQuestionAnim(iv_replay, tv_question, mData, mImagesIndex, mAnimatorListenerAdapter);
                    }
                });
                set4.start();
                mAnimatorSet = set4;
                break;
        }
        // Only the move set is returned. The fade set made later inside startQuestionAnim cannot
        // be reached through this value.
        return mAnimatorSet;

    }


    /**
     * 开始执行题目动画
     *
     * @param mData           当前选中题目数据
     * @param mImagesIndex    当前选中多图题目选中索引
     */
    private static void startQuestionAnim(final ImageView iv_replay, final TextView tv_question,
                                          final Exercise mData, final int mImagesIndex, final AnimatorListenerAdapter mAnimatorListenerAdapter) {
        // The icon and the text fade from fully transparent to opaque over 600 ms. The
        // play(...).with(...) call at 137 runs them at the same time.
        ObjectAnimator animIV = ObjectAnimator.ofFloat(iv_replay, "alpha", 0, 1);
        ObjectAnimator animTX = ObjectAnimator.ofFloat(tv_question, "alpha", 0, 1);
        animIV.setDuration(600);
        animTX.setDuration(600);
        animIV.setInterpolator(new LinearOutSlowInInterpolator());
        animTX.setInterpolator(new LinearOutSlowInInterpolator());
        animIV.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The replay icon becomes visible only if the chosen image has a non-empty
                // question audio. Otherwise its alpha still animates but its visibility is left
                // unchanged. mImagesIndex must be a valid index into getImages(), or this throws
                // when the fade starts.
                if (!TextUtils.isEmpty(mData.getImages().get(mImagesIndex).getQuestion_audio()))
                    iv_replay.setVisibility(View.VISIBLE);
            }
        });
        animTX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The text is made visible when the fade starts, because an alpha change alone
                // does not show a view that is hidden.
                tv_question.setVisibility(View.VISIBLE);
            }
        });
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(animTX).with(animIV);
        // The caller's listener gets this set's start and end events, which is how it knows the
        // whole entry sequence has finished.
        mAnimatorSet.addListener(mAnimatorListenerAdapter);
        mAnimatorSet.start();
    }
}
