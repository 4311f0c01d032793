/*
 * Builds a one-button message dialog on FlyCo's BaseAlertDialog. The constructor replaces default
 * text styling and sets the button label from a string resource. onCreateView then stacks the
 * content text, a divider and the button row in the container, and setUiBeforShow styles them.
 * Styling touches the divider that onCreateView creates, so the view has to be built first.
 */
package com.zalverio.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

import zalverio.com.widget.R;

/**
 * 提示信息的弹框
 */
public class DialogInfo extends BaseAlertDialog<DialogInfo> {

    /**
     * This gray is applied to the divider in setUiBeforShow, not when the view is created.
     */
    private int mDividerColor = Color.parseColor("#DCDCDC");
    // 代替 FlyCo 的横向分割线
    private View mVLineHorizontal;

    public DialogInfo(Context context) {
        super(context);

        mContentTextColor = Color.parseColor("#383838");
        mContentTextSize = 17;

        mMiddleBtnTextColor = Color.parseColor("#333333");

        // Dialog 的确定按钮文案
        mBtnMiddleText = getContext().getString(R.string.confirm);
    }

    /**
     * btnNum(1) runs first so the base dialog treats this as a single-button alert. The add order
     * (content, divider, button row) sets the top-to-bottom order.
     */
    @Override
    public View onCreateView() {
        // 只显示一个按钮
        btnNum(1);
        // 添加内容 TextView
        mTvContent.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvContent);

        // 代替 FlyCo 的横向分割线
        mVLineHorizontal = new View(mContext);
        // The height is 1 raw pixel, not dp, so the line stays one pixel thin at every density.
        mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1));
        mLlContainer.addView(mVLineHorizontal);

        // 添加"确定"按钮
        mTvBtnMiddle.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                dp2px(45),
                1));
        // Width 0 with weight 1 lets the button fill the row.
        mLlBtns.addView(mTvBtnMiddle);
        mLlContainer.addView(mLlBtns);

        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        // The base method runs first so the settings below replace anything it sets on the same
        // views.
        super.setUiBeforShow();

        // 设置弹框的尺寸
        widthScale(0.75f);

        // 设置文案显示信息
        mTvContent.setPadding(dp2px(15),dp2px(20),dp2px(15),dp2px(20));
        mTvContent.setMinHeight(dp2px(92));
        mTvContent.setGravity(Gravity.CENTER);

        // 设置分割线颜色
        mVLineHorizontal.setBackgroundColor(mDividerColor);

        // 设置按钮
        mTvBtnLeft.setVisibility(View.GONE);
        // Only the middle button is shown, matching the row built in onCreateView.
        mTvBtnRight.setVisibility(View.GONE);
        mTvBtnMiddle.setVisibility(View.VISIBLE);
        // The radius is converted once, so the container background and the button's press
        // selector get matching corners.
        float radius = dp2px(mCornerRadius);
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, radius));
        mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -1));
    }
}
