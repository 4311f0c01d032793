// Stands in for FlycoDialog (com.flyco.dialog:FlycoDialog_Lib), which the registry does not serve:
// the base of the app's alert dialogs. It makes the title, content and three button views and
// the two containers; a subclass lays them out in onCreateView() and styles them in
// setUiBeforShow() after calling super.setUiBeforShow().
package com.flyco.dialog.widget.internal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {
    protected Context mContext;
    /** The dialog body; onCreateView() fills it and returns it. */
    protected LinearLayout mLlContainer;
    protected TextView mTvTitle;
    protected TextView mTvContent;
    /** The row that holds the buttons. */
    protected LinearLayout mLlBtns;
    protected TextView mTvBtnLeft;
    protected TextView mTvBtnRight;
    protected TextView mTvBtnMiddle;

    protected String mTitle;
    protected String mContent;
    protected String mBtnLeftText = "取消";
    protected String mBtnRightText = "确定";
    protected String mBtnMiddleText = "继续";
    /** Text sizes are in sp. */
    protected float mTitleTextSize = 22;
    protected float mContentTextSize = 17;
    protected float mLeftBtnTextSize = 15;
    protected float mRightBtnTextSize = 15;
    protected float mMiddleBtnTextSize = 15;
    protected int mTitleTextColor = Color.parseColor("#383838");
    protected int mContentTextColor = Color.parseColor("#383838");
    protected int mLeftBtnTextColor = Color.parseColor("#333333");
    protected int mRightBtnTextColor = Color.parseColor("#333333");
    protected int mMiddleBtnTextColor = Color.parseColor("#333333");
    protected int mBgColor = Color.parseColor("#FFFFFF");
    protected int mBtnPressColor = Color.parseColor("#E3E3E3");
    /** In dp. */
    protected float mCornerRadius = 3;
    /** 1: middle button only; 2: left and right; 3: all three. */
    protected int mBtnNum = 2;
    /** false keeps a touch outside the dialog from closing it. */
    protected boolean mCancel = true;

    private float mWidthScale = 0.88f;
    private OnBtnClickL mOnBtnLeftClickL;
    private OnBtnClickL mOnBtnRightClickL;
    private OnBtnClickL mOnBtnMiddleClickL;

    public BaseAlertDialog(Context context) {
        super(context);
        mContext = context;
        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(context);
        mTvContent = new TextView(context);
        mLlBtns = new LinearLayout(context);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnLeft = newButton(context);
        mTvBtnRight = newButton(context);
        mTvBtnMiddle = newButton(context);
        // A button with a listener leaves closing to the listener; one without closes the dialog.
        mTvBtnLeft.setOnClickListener(v -> click(mOnBtnLeftClickL));
        mTvBtnRight.setOnClickListener(v -> click(mOnBtnRightClickL));
        mTvBtnMiddle.setOnClickListener(v -> click(mOnBtnMiddleClickL));
    }

    private static TextView newButton(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private void click(OnBtnClickL listener) {
        if (listener != null) {
            listener.onBtnClick();
        } else {
            dismiss();
        }
    }

    public abstract View onCreateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mContext);
        root.setGravity(Gravity.CENTER);
        root.addView(onCreateView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root, new ViewGroup.LayoutParams(
                mContext.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        widthScale(mWidthScale);
        if (!mCancel) {
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
    }

    /**
     * Puts the texts, colours and sizes on the views and shows the buttons btnNum names.
     */
    public void setUiBeforShow() {
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTvTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        styleButton(mTvBtnLeft, mBtnLeftText, mLeftBtnTextColor, mLeftBtnTextSize);
        styleButton(mTvBtnRight, mBtnRightText, mRightBtnTextColor, mRightBtnTextSize);
        styleButton(mTvBtnMiddle, mBtnMiddleText, mMiddleBtnTextColor, mMiddleBtnTextSize);
        mTvBtnLeft.setVisibility(mBtnNum >= 2 ? View.VISIBLE : View.GONE);
        mTvBtnRight.setVisibility(mBtnNum >= 2 ? View.VISIBLE : View.GONE);
        mTvBtnMiddle.setVisibility(mBtnNum == 1 || mBtnNum == 3 ? View.VISIBLE : View.GONE);
    }

    private static void styleButton(TextView button, String text, int color, float size) {
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @SuppressWarnings("unchecked")
    public T title(String title) {
        mTitle = title;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T content(String content) {
        mContent = content;
        return (T) this;
    }

    /**
     * One text names the middle button; two the left and right; three left, right and middle.
     */
    @SuppressWarnings("unchecked")
    public T btnText(String... texts) {
        if (texts.length == 1) {
            mBtnMiddleText = texts[0];
        } else if (texts.length >= 2) {
            mBtnLeftText = texts[0];
            mBtnRightText = texts[1];
            if (texts.length >= 3) {
                mBtnMiddleText = texts[2];
            }
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T btnNum(int btnNum) {
        // Any count is stored as given here. FlycoDialog throws IllegalStateException for a btnNum
        // outside 1 to 3. In this stub, a value such as 0 or 4 just decides visibility through the
        // checks in setUiBeforShow().
        mBtnNum = btnNum;
        return (T) this;
    }

    /**
     * Listeners in the order of btnText: one goes to the middle button, two to left and right,
     * three to left, right and middle.
     */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        // An empty call sets nothing here, and listeners past the third are dropped. FlycoDialog
        // throws IllegalStateException when the count is outside 1 to 3.
        if (onBtnClickLs.length == 1) {
            mOnBtnMiddleClickL = onBtnClickLs[0];
        } else if (onBtnClickLs.length >= 2) {
            mOnBtnLeftClickL = onBtnClickLs[0];
            mOnBtnRightClickL = onBtnClickLs[1];
            if (onBtnClickLs.length >= 3) {
                mOnBtnMiddleClickL = onBtnClickLs[2];
            }
        }
    }

    /**
     * Makes the dialog body scale times the screen width; 0 or less lets it wrap its content.
     */
    @SuppressWarnings("unchecked")
    public T widthScale(float scale) {
        mWidthScale = scale;
        ViewGroup.LayoutParams lp = mLlContainer.getLayoutParams();
        if (lp != null) {
            lp.width = scale > 0
                    ? (int) (mContext.getResources().getDisplayMetrics().widthPixels * scale)
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            mLlContainer.setLayoutParams(lp);
        }
        return (T) this;
    }

    protected int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
