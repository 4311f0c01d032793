/*
 * Builds a two-button rounded alert on the flyco BaseAlertDialog. onCreateView assembles the
 * content text, a horizontal divider, and a row holding the left button, a vertical divider and
 * the right button. setUiBeforShow then sizes and colors those views. Because setUiBeforShow
 * dereferences both divider views created in onCreateView, it depends on onCreateView having run
 * first.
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

/**
 * @ClassName ConfirmDialog
 * @Description 等比缩放的圆角对话框
 */
public class ConfirmDialog extends BaseAlertDialog<ConfirmDialog> {
    /**
     * Shared by both divider lines; it is only read in setUiBeforShow.
     */
    private int mDividerColor = Color.parseColor("#DCDCDC");
    private View mVLineHorizontal;
    private View mVLineVertical;

    public ConfirmDialog(Context context) {
        super(context);
        // These assignments run after super(context), so they replace whatever the base
        // constructor left in these inherited fields.
        mContentTextColor = Color.parseColor("#383838");
        mContentTextSize = 17f;
        mLeftBtnTextColor = Color.parseColor("#333333");
        mRightBtnTextColor = Color.parseColor("#e94d4d");
        mCancel = false;
    }

    @Override
    public View onCreateView() {
        mTvContent.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        mLlContainer.addView(mTvContent);

        mVLineHorizontal = new View(mContext);
        mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 1));
        mLlContainer.addView(mVLineHorizontal);

        // Both buttons have width 0 and weight 1, so they split equally the row space left after
        // the 1 px vertical divider; each is 45 dp tall.
        mTvBtnLeft.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mLlBtns.addView(mTvBtnLeft);

        mVLineVertical = new View(mContext);
        mVLineVertical.setLayoutParams(new LinearLayout.LayoutParams(1, MATCH_PARENT));
        mLlBtns.addView(mVLineVertical);

        mTvBtnRight.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mLlBtns.addView(mTvBtnRight);
        mLlContainer.addView(mLlBtns);

        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();

        widthScale(0.75f);
        mTvContent.setPadding(dp2px(15), dp2px(20), dp2px(15), dp2px(20));
        mTvContent.setMinHeight(dp2px(92));
        mTvContent.setGravity(Gravity.CENTER);

        mVLineHorizontal.setBackgroundColor(mDividerColor);
        mVLineVertical.setBackgroundColor(mDividerColor);

        mTvBtnMiddle.setVisibility(View.GONE);

        // mCornerRadius is held in dp and converted to pixels once, so the container and both
        // buttons share one radius. The last btnSelector argument is the button position: 0 for
        // the left button and 1 for the right.
        float cornerRadius = dp2px(mCornerRadius);
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, cornerRadius));
        mTvBtnLeft.setBackgroundDrawable(CornerUtils.btnSelector(cornerRadius, mBgColor, mBtnPressColor, 0));
        mTvBtnRight.setBackgroundDrawable(CornerUtils.btnSelector(cornerRadius, mBgColor, mBtnPressColor, 1));
    }
}
