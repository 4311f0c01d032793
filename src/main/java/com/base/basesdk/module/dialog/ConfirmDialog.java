/*
 * Confirm dialog built on BaseAlertDialog with content text on top and a row of two equal buttons
 * below. The constructor sets text colors, text size and mCancel. onCreateView builds the layout
 * in order: the content text, a 1-pixel horizontal divider, then the left button, a 1-pixel
 * vertical divider and the right button in the button row. setUiBeforShow then sets the width to
 * 75% of the screen, padding, divider colors and rounded backgrounds, and hides the middle button.
 */
package com.base.basesdk.module.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

/**
 * dialog
 */

public class ConfirmDialog extends BaseAlertDialog<ConfirmDialog> {
    private View mVLineHorizontal, mVLineVertical;
    /**
     * Shared by both dividers and applied in setUiBeforShow.
     */
    private int mDividerColor = Color.parseColor("#DCDCDC");

    public ConfirmDialog(Context context) {
        super(context);

        mContentTextColor = Color.parseColor("#383838");
        mContentTextSize = 17f;
        mLeftBtnTextColor = Color.parseColor("#333333");
        mRightBtnTextColor = Color.parseColor("#e94d4d");
        mCancel = false;

    }

    @Override
    public View onCreateView() {
        mTvContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvContent);

        mVLineHorizontal = new View(mContext);
        // The divider height is 1 raw pixel, not dp.
        mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mLlContainer.addView(mVLineHorizontal);

        // Width 0 with weight 1 on both buttons splits the row equally, each 45dp tall.
        mTvBtnLeft.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mLlBtns.addView(mTvBtnLeft);

        mVLineVertical = new View(mContext);
        mVLineVertical.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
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

        // mCornerRadius is in dp and is converted once; the container and both button selectors
        // use the same pixel radius.
        float r = dp2px(mCornerRadius);
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, r));
        mTvBtnLeft.setBackgroundDrawable(CornerUtils.btnSelector(r, mBgColor, mBtnPressColor, 0));
        mTvBtnRight.setBackgroundDrawable(CornerUtils.btnSelector(r, mBgColor, mBtnPressColor, 1));
    }

}
