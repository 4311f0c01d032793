/*
 * Shows a one-button result dialog built on the flyco BaseAlertDialog. The constructor sets
 * colours, text sizes and corner radius, and blocks back-press and outside-touch closing. setScore
 * picks the title, message and icon from the score. onCreateView puts the title, message and a
 * centred middle button into the container. setUiBeforShow then fixes the width and applies
 * padding, the icon and the background. Call setScore before setUiBeforShow runs, because that
 * method reads mIconResId.
 */
package com.zalverio.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.zalverio.R;

/**
 * 练习册完结的弹窗
 */

public class FinishExerciseDialog extends BaseAlertDialog<FinishExerciseDialog> {
    /**
     * Starts as the top-band icon, so that icon shows if setScore is never called.
     */
    private int mIconResId = R.drawable.ic_finish_exercise_1;

    public FinishExerciseDialog(Context context) {
        super(context);
        // 初始化
        mTitleTextColor = Color.parseColor("#1A1A1A");
        mContentTextColor = Color.parseColor("#3E3E3E");
        mContentTextSize = 15;
        mCornerRadius = 7f;
        mTitleTextSize = 30;

        mMiddleBtnTextSize = 18;
        mMiddleBtnTextColor = Color.parseColor("#FFFFFF");
        mBtnMiddleText = "继续学习";
        // With both flags off, neither the back key nor a touch outside closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置分数
     *
     * @param score score
     */
    public void setScore(int score) {
        // The title is R.string.score formatted with the raw score.
        this.mTitle = mContext.getString(R.string.score, score);
        // Three bands: 90 and up, 60 to 89, and below 60. For example, 75 fails the first test and
        // passes the second, so it gets content_2 and ic_finish_exercise_2; 59 falls to content_3.
        if (score >= 90) {
            this.mContent = mContext.getString(R.string.finish_exercise_dialog_content_1);
            this.mIconResId = R.drawable.ic_finish_exercise_1;
        } else if (score >= 60) {
            this.mContent = mContext.getString(R.string.finish_exercise_dialog_content_2);
            this.mIconResId = R.drawable.ic_finish_exercise_2;
        } else {
            this.mContent = mContext.getString(R.string.finish_exercise_dialog_content_3);
            this.mIconResId = R.drawable.ic_finish_exercise_3;
        }
    }

    @Override
    public View onCreateView() {
        // One button: only mTvBtnMiddle is added to the button row below.
        btnNum(1);
        // 标题
        mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvTitle);

        // 提示文字
        mTvContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvContent);

        //按钮
        mTvBtnMiddle.setLayoutParams(new LinearLayout.LayoutParams(dp2px(225), LinearLayout.LayoutParams.MATCH_PARENT));
        mLlBtns.addView(mTvBtnMiddle);

        // The button row wraps its width, is 44dp tall, is centred horizontally, and sits 31dp
        // above the bottom edge.
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp2px(44));
        btnLp.gravity = Gravity.CENTER_HORIZONTAL;
        btnLp.bottomMargin = dp2px(31);
        mLlContainer.addView(mLlBtns, btnLp);

        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        //整个窗口背景
        widthScale(0);
        // After widthScale(0), the container width is fixed here at 281dp and its height wraps the
        // content.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLlContainer.getLayoutParams();
        lp.width = dp2px(281);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mLlContainer.setLayoutParams(lp);

        //标题显示
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvTitle.setPadding(0, dp2px(31), 0, 0);

        //提示文字显示
        mTvContent.setPadding(0, dp2px(30), 0, dp2px(36));
        mTvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvContent.setCompoundDrawablePadding(dp2px(25));
        // The score icon is drawn below the message as a bottom compound drawable, 25dp from the
        // text.
        mTvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mIconResId);

        //按钮显示
        mTvBtnLeft.setVisibility(View.GONE);
        mTvBtnRight.setVisibility(View.GONE);
        // Only the middle button stays visible; the left and right buttons are hidden just above.
        mTvBtnMiddle.setVisibility(View.VISIBLE);
        mTvBtnMiddle.setBackgroundResource(R.drawable.bg_btn_dialog_finish_exercise);

        // 背景
        float radius = dp2px(mCornerRadius);
        // Rounded background in mBgColor; the 7dp radius is converted to pixels first.
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, radius));
    }

}
