/*
 * Builds a three-part title bar (left, center, right) from an inflated layout, with a text and an
 * icon in each part. The constructor reads thirteen styled attributes into the fields. It then
 * sets text, visibility, gravity, margins and padding on the child views, and the set...TxtOrIcon
 * methods later repeat those steps for one part. The show flags are shared state: they set
 * visibility, and they also decide which views the listener setters attach to and which view
 * onClick forwards to. Changing a flag after a listener is set does not move that listener.
 * Nothing is inflated in edit mode, so every view field stays null there.
 */
package com.zalverio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.ResourceIds;
import com.zalverio.util.ScreenUtils;

/**
 * @description NavigationBarView
 */
public class NavigationBarView extends LinearLayout implements View.OnClickListener {

    /**
     * 根布局
     */
    private FrameLayout fl_root;

    /**
     * 标题文字
     */
    private TextView tv_center;

    /**
     * 左部文字
     */
    private TextView tv_left;

    /**
     * 右部文字
     */
    private TextView tv_right;

    /**
     * 标题图标
     */
    private ImageView iv_center;

    /**
     * 左部图标
     */
    private ImageView iv_left;

    /**
     * 右部图标
     */
    private ImageView iv_right;

    /**
     * 底部分割线
     */
    private View v_line;

    /**
     * 左边文字资源id
     */
    private int mLeftTextResId;

    /**
     * 左边图标资源id
     */
    private int mLeftIconResId;

    /**
     * 中间文字资源id
     */
    private int mCenterTextResId;

    /**
     * 中间图标资源id
     */
    private int mCenterIconResId;

    /**
     * 右边文字资源id
     */
    private int mRightTextResId;

    /**
     * 右边图标资源id
     */
    private int mRightIconResId;

    /**
     * 标题显示位置
     */
    private int mTitleLocation;

    /**
     * 左边文字是否显示
     */
    private boolean mLeftTextShow;

    /**
     * 左边图标是否显示
     */
    private boolean mLeftIconShow;

    /**
     * 中间文字是否显示
     */
    private boolean mCenterTextShow;

    /**
     * 中间图标是否显示
     */
    private boolean mCenterIconShow;

    /**
     * 右边文字是否显示
     */
    private boolean mRightTextShow;

    /**
     * 右边图标是否显示
     */
    private boolean mRightIconShow;

    /**
     * 标题左部显示的文字
     */
    private String mLeftText;

    /**
     * 标题居中文字
     */
    private String mCenterText;

    /**
     * 标题右部显示的文字
     */
    private String mRightText;

    /**
     * Kept from the constructor, outside edit mode only, so the setters that take string ids can
     * resolve them with getString. It stays null when the view is built in edit mode.
     */
    private Context mContext;

    /**
     * @usage 1.显示左边的text，不显示icon时，title的左部不会额外多出空间；
     * 同理右边体现不显示icon时，不显示icon部分，保留padding空间
     */
    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the constructor stops right after super, so no child view, flag or
        // text is set.
        if (!isInEditMode()) {
            mContext = context;
            // Inflated with this as root and attached, so the layout's children become children of
            // this LinearLayout and the lookups below can find them.
            View view = LayoutInflater.from(context).inflate(R.layout.view_navigation_bar, this, true);
            // The attribute positions, as used below: 0, 1 and 2 hold the center, left and right
            // text; 3, 4 and 5 the left, center and right text-show flags; 6, 7 and 8 the left,
            // center and right icon-show flags; 9, 10 and 11 the center, left and right icons; 12
            // the title location.
            TypedArray mTypeArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.navigation_bar);
            // 初始化常量
            // 左边文字，图标
            mLeftIconShow = mTypeArray.getBoolean(6, true);
            // Defaults when an attribute is absent: the left icon is shown and the left text
            // hidden. The center part defaults to text only and the right part to icon only.
            mLeftTextShow = mTypeArray.getBoolean(3, false);

            // 左边文字
            mLeftTextResId = mTypeArray.getResourceId(1, 0);
            // A resource id of 0 means the attribute held a literal string or was not given, so
            // the string is read directly, which gives null when absent. Otherwise the referenced
            // string resource is loaded through the context.
            if (mLeftTextResId == 0)
                mLeftText = mTypeArray.getString(1);
            else
                mLeftText = context.getString(mLeftTextResId);

            // 左边图标
            mLeftIconResId = mTypeArray.getResourceId(10, 0);

            // 中间文字，图标
            mCenterIconShow = mTypeArray.getBoolean(7, false);
            mCenterTextShow = mTypeArray.getBoolean(4, true);

            // 中间文字
            mCenterTextResId = mTypeArray.getResourceId(0, 0);
            if (mCenterTextResId == 0)
                mCenterText = mTypeArray.getString(0);
            else
                mCenterText = context.getString(mCenterTextResId);

            // 中间图标
            mCenterIconResId = mTypeArray.getResourceId(9, 0);

            // 右边文字，图标
            mRightIconShow = mTypeArray.getBoolean(8, true);
            mRightTextShow = mTypeArray.getBoolean(5, false);

            // 右边文字
            mRightTextResId = mTypeArray.getResourceId(2, 0);
            if (mRightTextResId == 0)
                mRightText = mTypeArray.getString(2);
            else
                mRightText = context.getString(mRightTextResId);

            // 右边图标
            mRightIconResId = mTypeArray.getResourceId(11, 0);

            // 标题显示位置
            mTitleLocation = mTypeArray.getInt(12, 0);

            // Any lookup returns null if the layout lacks that id, which is why the blocks below
            // check their view before using it.
            fl_root = (FrameLayout) view.findViewById(R.id.fl_navigation_bar_root);
            tv_center = (TextView) view.findViewById(R.id.tv_navigation_bar_center);
            tv_left = (TextView) view.findViewById(R.id.tv_navigation_bar_left);
            tv_right = (TextView) view.findViewById(R.id.tv_navigation_bar_right);
            iv_center = (ImageView) view.findViewById(R.id.iv_navigation_bar_center);
            iv_left = (ImageView) view.findViewById(R.id.iv_navigation_bar_left);
            iv_right = (ImageView) view.findViewById(R.id.iv_navigation_bar_right);
            v_line = view.findViewById(R.id.v_navigation_bar_line);

            if (tv_center != null) {
                tv_center.setVisibility(mCenterTextShow ? VISIBLE : GONE);
                tv_center.setText(mCenterText);
                // Title location 0 centers the text both ways, 1 centers it vertically only so it
                // sits at the left, and 2 centers it vertically and aligns it right. Any other
                // value keeps the gravity from the layout.
                switch (mTitleLocation) {
                    case 0:
                        tv_center.setGravity(Gravity.CENTER);
                        break;
                    case 1:
                        tv_center.setGravity(Gravity.CENTER_VERTICAL);
                        break;
                    case 2:
                        // CENTER_VERTICAL and RIGHT share no bits, so adding them gives the same
                        // value as or-ing them.
                        tv_center.setGravity(Gravity.CENTER_VERTICAL + Gravity.RIGHT);
                        break;
                }
            }

            if (tv_left != null) {
                if (mLeftTextShow) {
                    FrameLayout.LayoutParams LP = null;
                    tv_left.setVisibility(VISIBLE);
                    tv_left.setText(mLeftText);
                    LP = (FrameLayout.LayoutParams) tv_left.getLayoutParams();
                    // When the left icon is also shown, the text gets a 40dp left margin so it
                    // sits past the icon, with no padding. With no icon it starts 15dp from the
                    // edge through padding instead.
                    if (mLeftIconShow) {
                        LP.leftMargin = ScreenUtils.dp2px(40.0F);
                        tv_left.setPadding(0, 0, 0, 0);
                    } else {
                        tv_left.setPadding(ScreenUtils.dp2px(15.0F), 0, 0, 0);
                    }
                    // Setting the params again makes the changed margin take effect in the next
                    // layout pass.
                    tv_left.setLayoutParams(LP);
                } else
                    tv_left.setVisibility(GONE);
            }
            if (tv_right != null) {
                if (mRightTextShow) {
                    FrameLayout.LayoutParams LP = null;
                    tv_right.setVisibility(VISIBLE);
                    tv_right.setText(mRightText);
                    LP = (FrameLayout.LayoutParams) tv_right.getLayoutParams();
                    // Mirrors the left side: a 40dp right margin beside a shown icon, otherwise
                    // 15dp of right padding.
                    if (mRightIconShow) {
                        LP.rightMargin = ScreenUtils.dp2px(40.0F);
                        tv_right.setPadding(0, 0, 0, 0);
                    } else {
                        tv_right.setPadding(0, 0, ScreenUtils.dp2px(15.0F), 0);
                    }
                    tv_right.setLayoutParams(LP);
                } else
                    tv_right.setVisibility(GONE);
            }

            if (iv_left != null) {
                // A hidden side icon becomes INVISIBLE rather than GONE, so it still reserves its
                // space. The checks further down turn it GONE in the cases where that space is not
                // wanted.
                iv_left.setVisibility(mLeftIconShow ? VISIBLE : INVISIBLE);
                iv_left.setImageResource(mLeftIconResId);
            }

            if (iv_center != null) {
                iv_center.setVisibility(mCenterIconShow ? VISIBLE : GONE);
                iv_center.setImageResource(mCenterIconResId);
                // When the center shows only its icon, 8dp of padding is added on every side of
                // it.
                if (tv_center.getVisibility() == GONE)
                    iv_center.setPadding(ScreenUtils.dp2px(8.0F), ScreenUtils.dp2px(8.0F), ScreenUtils.dp2px(8.0F), ScreenUtils.dp2px(8.0F));
            }

            if (iv_right != null) {
                iv_right.setVisibility(mRightIconShow ? VISIBLE : INVISIBLE);
                iv_right.setImageResource(mRightIconResId);
            }

            // A side with text but no icon drops the icon from layout, so the text, padded 15dp,
            // sits at the edge instead of after an empty slot.
            if (!mLeftIconShow && mLeftTextShow && iv_left != null)
                iv_left.setVisibility(GONE);

            if (!mRightIconShow && mRightTextShow && iv_right != null)
                iv_right.setVisibility(GONE);

            // With no icon or text on either side, every side view is GONE. If only one side is
            // empty, its icon stays INVISIBLE and keeps its space.
            if (!mLeftIconShow && !mLeftTextShow && !mRightIconShow && !mRightTextShow) {
                // 如果图标跟文字均不显示
                if (iv_left != null)
                    iv_left.setVisibility(GONE);
                if (tv_left != null)
                    tv_left.setVisibility(GONE);
                if (iv_right != null)
                    iv_right.setVisibility(GONE);
                if (tv_right != null)
                    tv_right.setVisibility(GONE);
            }

            // The TypedArray has to be recycled once it has been read; every attribute read
            // happens before this line.
            mTypeArray.recycle();
        }
    }

    /**
     * 设置左边icon监听
     */
    public void setLeftListener(OnClickListener listener) {
        // Attaches only to the left views shown at call time. A view made visible later by
        // setLeftTxtOrIcon does not get the listener, so call this after changing what the left
        // side shows. Passing null clears the listener on the shown views.
        if (iv_left != null && mLeftIconShow) {
            iv_left.setOnClickListener(listener);
        }
        if (tv_left != null && mLeftTextShow) {
            tv_left.setOnClickListener(listener);
        }
    }

    /**
     * 设置左边显示文字
     */
    public void setLeftTxtOrIcon(int txtId, int iconId) {
        // Ids above zero count as shown; 0 or a negative id hides that view. Example: a valid text
        // id with iconId 0 shows the text with 15dp left padding and makes the icon INVISIBLE, so
        // its space stays reserved.
        this.mLeftTextShow = txtId > 0;
        this.mLeftIconShow = iconId > 0;
        this.mLeftTextResId = txtId;
        this.mLeftIconResId = iconId;

        if (this.mLeftTextShow) {
            // Needs mContext, tv_left and iv_left, none of which is null-checked here, so the view
            // must not come from edit mode and the layout must contain both left views.
            this.mLeftText = mContext.getString(txtId);
            FrameLayout.LayoutParams LP = null;
            tv_left.setVisibility(VISIBLE);
            tv_left.setText(mLeftText);
            LP = (FrameLayout.LayoutParams) tv_left.getLayoutParams();
            if (mLeftIconShow) {
                LP.leftMargin = ScreenUtils.dp2px(40.0F);
                tv_left.setPadding(0, 0, 0, 0);
            } else {
                tv_left.setPadding(ScreenUtils.dp2px(15.0F), 0, 0, 0);
            }
            tv_left.setLayoutParams(LP);
        } else {
            tv_left.setVisibility(GONE);
        }

        if (this.mLeftIconShow) {
            iv_left.setImageResource(mLeftIconResId);
            iv_left.setVisibility(VISIBLE);
        } else {
            iv_left.setVisibility(INVISIBLE);
        }

        postInvalidate();
    }

    /**
     * 设置中间位置点击监听
     *
     * @param listener
     */
    public void setCenterListener(OnClickListener listener) {
        // Same rule as setLeftListener: only the center views shown when this is called receive
        // the listener.
        if (iv_center != null && mCenterIconShow) {
            iv_center.setOnClickListener(listener);
        }
        if (tv_center != null && mCenterTextShow) {
            tv_center.setOnClickListener(listener);
        }
    }

    /**
     * 设置中间位置显示的文字，图标
     */
    public void setCenterTxtOrIcon(int strId, int iconDr) {
        // Any nonzero id shows the view, where the left and right setters need ids above zero.
        // mCenterText is not updated here, so getmCenterText still returns the earlier text.
        if (strId != 0) {
            this.mCenterTextShow = true;
            this.mCenterTextResId = strId;
            tv_center.setText(mContext.getString(this.mCenterTextResId));
            tv_center.setVisibility(VISIBLE);
        } else {
            this.mCenterTextShow = false;
            tv_center.setVisibility(GONE);
        }

        if (iconDr != 0) {
            this.mCenterIconShow = true;
            this.mCenterIconResId = iconDr;
            iv_center.setImageResource(this.mCenterIconResId);
            iv_center.setVisibility(VISIBLE);
        } else {
            this.mCenterIconShow = false;
            iv_center.setVisibility(GONE);
        }
        postInvalidate();
    }

    /**
     * 设置中间位置显示的文字，图标
     */
    public void setCenterTxtOrIcon(String str, int iconDr) {
        // Null or empty text hides the title; mCenterTextResId and mCenterText keep their previous
        // values.
        if (!TextUtils.isEmpty(str)) {
            this.mCenterTextShow = true;
            tv_center.setText(str);
            tv_center.setVisibility(VISIBLE);
        } else {
            this.mCenterTextShow = false;
            tv_center.setVisibility(GONE);
        }

        if (iconDr != 0) {
            this.mCenterIconShow = true;
            this.mCenterIconResId = iconDr;
            iv_center.setImageResource(this.mCenterIconResId);
            iv_center.setVisibility(VISIBLE);
        } else {
            this.mCenterIconShow = false;
            iv_center.setVisibility(GONE);
        }
        postInvalidate();
    }

    /**
     * 设置右边icon监听
     */
    public void setRightListener(OnClickListener listener) {
        // Same rule as setLeftListener, applied to the right text and icon.
        if (iv_right != null && mRightIconShow) {
            iv_right.setOnClickListener(listener);
        }
        if (tv_right != null && mRightTextShow) {
            tv_right.setOnClickListener(listener);
        }
    }

    /**
     * 设置右边显示文字
     */
    public void setRightTxtOrIcon(int txtId, int iconId) {
        // Same steps as setLeftTxtOrIcon, except that a hidden right icon becomes GONE rather than
        // INVISIBLE, so no space is reserved for it.
        this.mRightTextShow = txtId > 0;
        this.mRightIconShow = iconId > 0;
        this.mRightTextResId = txtId;
        this.mRightIconResId = iconId;

        if (this.mRightTextShow) {
            this.mRightText = mContext.getString(this.mRightTextResId);
            FrameLayout.LayoutParams LP = null;
            tv_right.setVisibility(VISIBLE);
            tv_right.setText(mRightText);
            LP = (FrameLayout.LayoutParams) tv_right.getLayoutParams();
            if (mRightIconShow) {
                LP.rightMargin = ScreenUtils.dp2px(40.0F);
                tv_right.setPadding(0, 0, 0, 0);
            } else {
                tv_right.setPadding(0, 0, ScreenUtils.dp2px(15.0F), 0);
            }
            tv_right.setLayoutParams(LP);
        } else {
            tv_right.setVisibility(GONE);
        }

        if (this.mRightIconShow) {
            iv_right.setImageResource(mRightIconResId);
            iv_right.setVisibility(VISIBLE);
        } else {
            iv_right.setVisibility(GONE);
        }

        invalidate();
    }

    /**
     * 设置右边icon显隐性
     *
     * @param isVisible
     */
    public void setRightIconVisible(boolean isVisible) {
        // Changes only the view. mRightIconShow keeps its value, so setRightListener and onClick
        // still follow the flag. Hiding uses INVISIBLE, which keeps the icon's space.
        if (isVisible) {
            iv_right.setVisibility(VISIBLE);
        } else {
            iv_right.setVisibility(INVISIBLE);
        }
        postInvalidate();
    }

    /**
     * res goes to setBackgroundColor, so it is a color value, not a resource id.
     */
    public void setLineBackground(int res) {
        v_line.setBackgroundColor(res);
        invalidate();
    }

    /**
     * Likewise a color value, applied to the root frame.
     */
    public void setRootBackground(int res) {
        fl_root.setBackgroundColor(res);
        invalidate();
    }

    /**
     * 是否显示底部线条
     */
    public void shouldShowLine(boolean show) {
        // INVISIBLE keeps the line's space in the layout, while the line is not drawn.
        v_line.setVisibility(show ? VISIBLE : INVISIBLE);
        invalidate();
    }

    /**
     * Forwards a click on either view of a side to one view of that side. On the left and right
     * the icon is chosen if its flag is set, otherwise the text; in the center the text is chosen
     * first, then the icon. performClick runs whatever listener the chosen view has.
     */
    @Override
    public void onClick(View v) {
        // 触发左边点击事件
        if (v.getId() == R.id.iv_navigation_bar_left || v.getId() == R.id.tv_navigation_bar_left) {
            if (mLeftIconShow)
                iv_left.performClick();
            else if (mLeftTextShow)
                tv_left.performClick();
        }
        // 触发中间点击事件
        else if (v.getId() == R.id.iv_navigation_bar_center || v.getId() == R.id.tv_navigation_bar_center) {
            if (mCenterTextShow)
                tv_center.performClick();
            else if (mCenterIconShow)
                iv_center.performClick();
        }
        // 触发右边点击事件
        else if (v.getId() == R.id.iv_navigation_bar_right || v.getId() == R.id.tv_navigation_bar_right) {
            if (mRightIconShow)
                iv_right.performClick();
            else if (mRightTextShow)
                tv_right.performClick();
        }
    }

    /**
     * 设置左边文字颜色
     *
     * @param color 要设置的文本颜色
     */
    public void setLeftTxtColor(int color) {
        this.tv_left.setTextColor(color);
        invalidate();
    }

    /**
     * 设置中间文字颜色
     *
     * @param color 要设置的文本颜色
     */
    public void setCenterTxtColor(int color) {
        this.tv_center.setTextColor(color);
        invalidate();
    }

    /**
     * 设置右边文字颜色
     *
     * @param color 要设置的文本颜色
     */
    public void setRightTxtColor(int color) {
        this.tv_right.setTextColor(color);
        invalidate();
    }

    /**
     * 设置右边文字大小
     *
     * @param sp 要设置的文字大小单位sp
     */
    public void setRightTxtSize(int sp) {
        // The size is read as sp, so it scales with the user's font size setting.
        this.tv_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        invalidate();
    }

    /**
     * 设置右边文字背景
     *
     * @param resId
     */
    public void setRightTxtBackground(int resId) {
        this.tv_right.setBackgroundResource(resId);
        invalidate();
    }

    public void setRightTxtBackground(Drawable d) {
        this.tv_right.setBackgroundDrawable(d);
        invalidate();
    }

    public int getmLeftTextResId() {
        return mLeftTextResId;
    }

    /**
     * The field setters from here on store values only and leave the child views unchanged. The
     * text and icons on screen come from the constructor and the set...TxtOrIcon methods.
     */
    public void setmLeftTextResId(int mLeftTextResId) {
        this.mLeftTextResId = mLeftTextResId;
        invalidate();
    }

    public int getmLeftIconResId() {
        return mLeftIconResId;
    }

    public void setmLeftIconResId(int mLeftIconResId) {
        this.mLeftIconResId = mLeftIconResId;
        invalidate();
    }

    public int getmCenterTextResId() {
        return mCenterTextResId;
    }

    public void setmCenterTextResId(int mCenterTextResId) {
        this.mCenterTextResId = mCenterTextResId;
        invalidate();
    }

    public int getmCenterIconResId() {
        return mCenterIconResId;
    }

    public void setmCenterIconResId(int mCenterIconResId) {
        this.mCenterIconResId = mCenterIconResId;
        invalidate();
    }

    public int getmRightTextResId() {
        return mRightTextResId;
    }

    public void setmRightTextResId(int mRightTextResId) {
        this.mRightTextResId = mRightTextResId;
        invalidate();
    }

    public int getmRightIconResId() {
        return mRightIconResId;
    }

    public void setmRightIconResId(int mRightIconResId) {
        this.mRightIconResId = mRightIconResId;
        invalidate();
    }

    public int getmTitleLocation() {
        return mTitleLocation;
    }

    /**
     * Stored only; gravity is applied from this value in the constructor alone.
     */
    public void setmTitleLocation(int mTitleLocation) {
        this.mTitleLocation = mTitleLocation;
    }

    public boolean ismLeftTextShow() {
        return mLeftTextShow;
    }

    /**
     * Changing a show flag leaves the view's visibility as it is. It does change which views the
     * next listener setter attaches to and which view onClick forwards to.
     */
    public void setmLeftTextShow(boolean mLeftTextShow) {
        this.mLeftTextShow = mLeftTextShow;
        invalidate();
    }

    public boolean ismLeftIconShow() {
        return mLeftIconShow;
    }

    public void setmLeftIconShow(boolean mLeftIconShow) {
        this.mLeftIconShow = mLeftIconShow;
        invalidate();
    }

    public boolean ismCenterTextShow() {
        return mCenterTextShow;
    }

    public void setmCenterTextShow(boolean mCenterTextShow) {
        this.mCenterTextShow = mCenterTextShow;
        invalidate();
    }

    public boolean ismCenterIconShow() {
        return mCenterIconShow;
    }

    public void setmCenterIconShow(boolean mCenterIconShow) {
        this.mCenterIconShow = mCenterIconShow;
    }

    public boolean ismRightTextShow() {
        return mRightTextShow;
    }

    public void setmRightTextShow(boolean mRightTextShow) {
        this.mRightTextShow = mRightTextShow;
        invalidate();
    }

    public boolean ismRightIconShow() {
        return mRightIconShow;
    }

    public void setmRightIconShow(boolean mRightIconShow) {
        this.mRightIconShow = mRightIconShow;
        invalidate();
    }

    public String getmLeftText() {
        return mLeftText;
    }

    public void setmLeftText(String mLeftText) {
        this.mLeftText = mLeftText;
        invalidate();
    }

    public String getmCenterText() {
        return mCenterText;
    }

    public void setmCenterText(String mCenterText) {
        this.mCenterText = mCenterText;
        invalidate();
    }

    public String getmRightText() {
        return mRightText;
    }

    public void setmRightText(String mRightText) {
        this.mRightText = mRightText;
        invalidate();
    }

    public TextView getTv_center() {
        return tv_center;
    }

    /**
     * Replacing a child view reference sends every later setter and listener call to the given
     * view. It does not add that view to the layout.
     */
    public void setTv_center(TextView tv_center) {
        this.tv_center = tv_center;
    }

    public TextView getTv_left() {
        return tv_left;
    }

    public void setTv_left(TextView tv_left) {
        this.tv_left = tv_left;
    }

    public TextView getTv_right() {
        return tv_right;
    }

    public void setTv_right(TextView tv_right) {
        this.tv_right = tv_right;
    }

    public ImageView getIv_center() {
        return iv_center;
    }

    public void setIv_center(ImageView iv_center) {
        this.iv_center = iv_center;
    }

    public ImageView getIv_left() {
        return iv_left;
    }

    public void setIv_left(ImageView iv_left) {
        this.iv_left = iv_left;
    }

    public ImageView getIv_right() {
        return iv_right;
    }

    public void setIv_right(ImageView iv_right) {
        this.iv_right = iv_right;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * The context given here is the one the string-id setters use to resolve text.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
}
