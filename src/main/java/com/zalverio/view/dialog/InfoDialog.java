/*
 * Builds a single-button rounded notice on the flyco BaseAlertDialog: content text, a 1 px
 * divider, then a row holding only the middle button. It uses the same split as the two-button
 * confirm dialog. onCreateView creates the views, and setUiBeforShow styles them, including the
 * divider made in onCreateView, so onCreateView must run first.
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

public class InfoDialog extends BaseAlertDialog<InfoDialog> {
    private int mDividerColor = Color.parseColor("#DCDCDC");
    private View mVLineHorizontal;

    public InfoDialog(Context context) {
        super(context);
        mContentTextColor = Color.parseColor("#383838");
        mContentTextSize = 17f;
        mMiddleBtnTextColor = Color.parseColor("#333333");
        // The default label is taken from the application context through xUtils, not from
        // mContext.
        mBtnMiddleText = x.app().getString(R.string.confirm);
    }

    @Override
    public View onCreateView() {
        btnNum(1);

        mTvContent.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        mLlContainer.addView(mTvContent);

        mVLineHorizontal = new View(mContext);
        mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 1));
        mLlContainer.addView(mVLineHorizontal);

        // Width 0 with weight 1 makes the only button fill the whole row.
        mTvBtnMiddle.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mLlBtns.addView(mTvBtnMiddle);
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

        // Hides the side buttons so only the middle one is visible.
        mTvBtnLeft.setVisibility(View.GONE);
        mTvBtnRight.setVisibility(View.GONE);
        mTvBtnMiddle.setVisibility(View.VISIBLE);

        float cornerRadius = dp2px(mCornerRadius);
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, cornerRadius));
        // Position -1 marks the lone button, as opposed to the 0 and 1 passed for left and right
        // buttons.
        mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(cornerRadius, mBgColor, mBtnPressColor,
                -1));
    }
}
