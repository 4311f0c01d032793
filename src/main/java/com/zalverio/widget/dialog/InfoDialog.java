/*
 * Builds a one-button message dialog on FlyCo's BaseAlertDialog. The constructor sets text colors,
 * a size of 17 and a fixed literal button label that does not follow the app's locale.
 * onCreateView adds the content, a divider and the button row to the container. setUiBeforShow
 * then styles those views, which needs the divider made in onCreateView.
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

/**
 * 提示信息的弹框
 */

public class InfoDialog extends BaseAlertDialog<InfoDialog> {

    /**
     * Applied to the divider only during setUiBeforShow.
     */
    private int mDividerColor = Color.parseColor("#DCDCDC");
    // 代替 FlyCo 的横向分割线
    private View mVLineHorizontal;

    public InfoDialog(Context context) {
        super(context);

        mContentTextColor = Color.parseColor("#383838");
        mContentTextSize = 17;

        mMiddleBtnTextColor = Color.parseColor("#333333");

        // Dialog 的确定按钮文案
        mBtnMiddleText = "确定";
    }

    /**
     * Setting one button before building keeps the base dialog in single-button mode. Views are
     * added top to bottom as content, divider, buttons.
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
        // One raw pixel high, unscaled by density.
        mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1));
        mLlContainer.addView(mVLineHorizontal);

        // 添加"确定"按钮
        mTvBtnMiddle.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                dp2px(45),
                1));
        // The button has zero width and weight 1, so it takes the full row at 45 dp high.
        mLlBtns.addView(mTvBtnMiddle);
        mLlContainer.addView(mLlBtns);

        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        // Called before the overrides below so they win on the same properties.
        super.setUiBeforShow();

        // 设置弹框的尺寸
        widthScale(0.75f);

        // 设置文案显示信息
        mTvContent.setPadding(dp2px(15),dp2px(20),dp2px(15),dp2px(20));
        // A 92 dp minimum and centered gravity keep a short message centered in a box of at least
        // that height.
        mTvContent.setMinHeight(dp2px(92));
        mTvContent.setGravity(Gravity.CENTER);

        // 设置分割线颜色
        mVLineHorizontal.setBackgroundColor(mDividerColor);

        // 设置按钮
        mTvBtnLeft.setVisibility(View.GONE);
        // The left and right buttons are hidden to match the single middle button.
        mTvBtnRight.setVisibility(View.GONE);
        mTvBtnMiddle.setVisibility(View.VISIBLE);
        // One converted radius serves both the rounded background and the button's press selector.
        float radius = dp2px(mCornerRadius);
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, radius));
        mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -1));
    }
}
