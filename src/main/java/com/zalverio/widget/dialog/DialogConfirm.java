/*
 * A two-button confirm dialog built on BaseAlertDialog. Its layout is the content text, a
 * horizontal divider, and then a row holding the left button, a vertical divider and the right
 * button. The constructor sets the text colours, a content size of 17 and the mCancel flag.
 * onCreateView assembles the views, and setUiBeforShow styles them before the dialog shows.
 */
package com.zalverio.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class DialogConfirm extends BaseAlertDialog<DialogConfirm> {
	/**
	 * Both dividers are created in onCreateView and coloured in setUiBeforShow, so styling depends
	 * on onCreateView having run first.
	 */
	private View mVLineVertical;
	private View mVLineHorizontal;
	private int mDividerColor = Color.parseColor("#DCDCDC");

	public DialogConfirm(Context context) {
		super(context);
		mContentTextColor = Color.parseColor("#383838");
		mContentTextSize = 17;
		mLeftBtnTextColor = Color.parseColor("#333333");
		mRightBtnTextColor = Color.parseColor("#e94d4d");
		mCancel = false;
	}

	@Override
	public View onCreateView() {
		mTvContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mLlContainer.addView(mTvContent);

		mVLineHorizontal = new View(mContext);
		mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		mLlContainer.addView(mVLineHorizontal);

		// Both buttons have zero width and weight 1, so they split the row equally around the 1 px
		// divider, each 45 dp tall.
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
		// The base class's middle button is hidden, leaving exactly two choices.
		mTvBtnMiddle.setVisibility(View.GONE);

		// The same dp-converted radius and press colour go to the container and both buttons. The
		// last argument, 0 or 1, tells btnSelector whether it is styling the left or the right
		// button.
		float radius = dp2px(mCornerRadius);
		mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, radius));
		mTvBtnLeft.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, 0));
		mTvBtnRight.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, 1));
	}


}
