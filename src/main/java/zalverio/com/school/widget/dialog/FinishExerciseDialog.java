/*
 * Shows an exercise result dialog built on the flyco BaseAlertDialog: a score title, a message
 * with an icon below it, and a single middle button. The constructor sets the colours, sizes and
 * button text, and it blocks cancelling by back press or outside touch. setScore picks the title,
 * message and icon; onCreateView assembles the views, and setUiBeforShow styles them. Call
 * setScore before showing the dialog, because setUiBeforShow reads mIconResId.
 */
package zalverio.com.school.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.asdf.app_school.R;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class FinishExerciseDialog extends BaseAlertDialog<FinishExerciseDialog> {

    /**
     * This stays on the first icon if setScore is never called.
     */
    private @DrawableRes int mIconResId = R.drawable.ic_finish_exercise_1;

    public FinishExerciseDialog(Context context) {
        super(context);
        mTitleTextColor = Color.parseColor("#1A1A1A");
        mContentTextColor = Color.parseColor("#3E3E3E");
        mContentTextSize = 15;
        mCornerRadius = 7;
        mTitleTextSize = 30;
        mMiddleBtnTextSize = 18;
        mMiddleBtnTextColor = Color.parseColor("#FFFFFF");
        mBtnMiddleText = "继续学习";

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setScore(int score) {
        // The title is the score string resource formatted with the given score.
        mTitle = mContext.getString(R.string.score, score);
        // The bounds are inclusive: 90 and 95 get the first message and icon, 60 and 75 get the
        // second, and 59 gets the third.
        if (score >= 90) {
            mContent = mContext.getString(R.string.finish_exercise_dialog_content_1);
            mIconResId = R.drawable.ic_finish_exercise_1;
        } else if (score >= 60) {
            mContent = mContext.getString(R.string.finish_exercise_dialog_content_2);
            mIconResId = R.drawable.ic_finish_exercise_2;
        } else {
            mContent = mContext.getString(R.string.finish_exercise_dialog_content_3);
            mIconResId = R.drawable.ic_finish_exercise_3;
        }
    }

    @Override
    public View onCreateView() {
        btnNum(1);

        mTvTitle.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvTitle);

        mTvContent.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvContent);


        // The button is 225dp wide and fills the 44dp height of its row.
        mTvBtnMiddle.setLayoutParams(new LinearLayout.LayoutParams(dp2px(225f), ViewGroup.LayoutParams.MATCH_PARENT));
        mLlBtns.addView(mTvBtnMiddle);

        // The button row wraps its width, is centred horizontally, is 44dp high and sits 31dp
        // above the bottom.
        LinearLayout.LayoutParams btnsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(44f));
        btnsLp.gravity = Gravity.CENTER_HORIZONTAL;
        btnsLp.bottomMargin = dp2px(31f);
        mLlContainer.addView(mLlBtns, btnsLp);

        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        widthScale(0f);
        LinearLayout.LayoutParams contLp = (LinearLayout.LayoutParams) mLlContainer.getLayoutParams();
        // The container gets a fixed width of 281dp and wraps its height.
        contLp.width = dp2px(281f);
        contLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLlContainer.setLayoutParams(contLp);

        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvTitle.setPadding(0, dp2px(31f), 0, 0);

        mTvContent.setPadding(0 , dp2px(30f), 0 , dp2px(36f));
        mTvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvContent.setCompoundDrawablePadding(dp2px(25f));
        // The score icon is drawn below the message text, with a 25dp gap.
        mTvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mIconResId);

        // Only the middle button stays visible, which matches the single button requested in
        // onCreateView.
        mTvBtnLeft.setVisibility(View.GONE);
        mTvBtnRight.setVisibility(View.GONE);
        mTvBtnMiddle.setVisibility(View.VISIBLE);
        mTvBtnMiddle.setBackgroundResource(R.drawable.bg_btn_dialog_finish_exercise);

        // The 7dp corner radius is converted to pixels before the rounded background is built.
        float radius = dp2px(mCornerRadius);
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, radius));
    }
}
