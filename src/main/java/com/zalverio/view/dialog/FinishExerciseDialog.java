/*
 * Shows an exercise result card with one centered button: a score title, plus a message and icon
 * chosen by score band. setScore fills the title, content and icon fields. setUiBeforShow applies
 * the icon and fixed sizes to the views that onCreateView built. So setScore must be called before
 * the dialog is shown for its values to be used.
 */
package com.zalverio.view.dialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.zalverio.R;

import org.xutils.x;

public class FinishExerciseDialog extends BaseAlertDialog<FinishExerciseDialog> {
    private int mIconResId;

    public FinishExerciseDialog(Context context) {
        super(context);
        // This default icon means the content still has an icon if setScore is never called. The
        // button text comes from the application context through xUtils rather than from mContext.
        mIconResId = R.drawable.ic_finish_exercise_1;
        mTitleTextColor = Color.parseColor("#1A1A1A");
        mContentTextColor = Color.parseColor("#3E3E3E");
        mContentTextSize = 15f;
        mCornerRadius = 7f;
        mTitleTextSize = 30f;
        mMiddleBtnTextSize = 18f;
        mMiddleBtnTextColor = Color.parseColor("#FFFFFF");
        mBtnMiddleText = x.app().getString(R.string.continue_study);
    }

    /**
     * @param score
     * @Method setScore
     * @Description reset score after create dialog
     */
    public void setScore(int score) {
        // Each band includes its lower edge. 90 and above picks the first message and icon, 60 to
        // 89 the second, and anything lower, negatives included, the third. For example, 75 gives
        // the second pair.
        this.mTitle = mContext.getString(R.string.score, score);
        if (score >= 90) {
            this.mContent = mContext.getString(R.string.finish_exercise_dialog_content_1);
            mIconResId = R.drawable.ic_finish_exercise_1;

        } else if (score >= 60) {
            this.mContent = mContext.getString(R.string.finish_exercise_dialog_content_2);
            mIconResId = R.drawable.ic_finish_exercise_2;

        } else {
            this.mContent = mContext.getString(R.string.finish_exercise_dialog_content_3);
            mIconResId = R.drawable.ic_finish_exercise_3;

        }
    }

    @Override
    public View onCreateView() {
        // Uses one button only, the middle one: 225 dp wide inside a 44 dp row that is centered
        // horizontally with 31 dp below it.
        btnNum(1);

        mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        mLlContainer.addView(mTvTitle);

        mTvContent.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        mLlContainer.addView(mTvContent);

        mTvBtnMiddle.setLayoutParams(new LinearLayout.LayoutParams(dp2px(225), MATCH_PARENT));
        mLlBtns.addView(mTvBtnMiddle);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, dp2px(44));
        lp.gravity= Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin=dp2px(31);
        mLlContainer.addView(mLlBtns,lp);

        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();

        // A zero width scale is passed, then the container width is set directly to 281 dp. The
        // cast requires the container's existing layout params to be LinearLayout.LayoutParams;
        // otherwise it throws ClassCastException.
        widthScale(0f);
        LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) mLlContainer.getLayoutParams();
        mlp.width =dp2px(281);
        mlp.height = WRAP_CONTENT;
        mLlContainer.setLayoutParams(mlp);

        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvTitle.setPadding(0, dp2px(31), 0, 0);

        mTvContent.setPadding(0, dp2px(30), 0, dp2px(36));
        mTvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvContent.setCompoundDrawablePadding(dp2px(25));
        // The icon is drawn below the content text, 25 dp under it.
        mTvContent.setCompoundDrawablesWithIntrinsicBounds(0,0,0,mIconResId);

        mTvBtnLeft.setVisibility(View.GONE);
        mTvBtnRight.setVisibility(View.GONE);
        mTvBtnMiddle.setVisibility(View.VISIBLE);
        mTvBtnMiddle.setBackgroundResource(R.drawable.bg_btn_dialog_finish_exercise);

        // Only the container gets rounded corners here, using the 7 dp set in the constructor; the
        // button keeps its own drawable background.
        float cornerRadius = dp2px(mCornerRadius);
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, cornerRadius));
    }
}
