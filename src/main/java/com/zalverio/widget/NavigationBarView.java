/*
 * A custom Toolbar that inflates a layout with a left, center and right slot, each holding a text
 * and an icon, plus a bottom line, and fills them from styled XML attributes in the constructor.
 * Each slot keeps show flags and resource ids. The setters update those fields and the matching
 * views together, and the listener setters read the same flags to decide which views get a click
 * handler. Because the flags are read when a listener is attached, changing a slot's text or icon
 * after attaching a listener can leave a newly shown view without one. Rows of extra icon buttons
 * can be added to the root FrameLayout, either right- or left-aligned.
 */
package com.zalverio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.widget.R;

import java.io.Serializable;
import java.util.List;

/**
 * Description:  界面头部导航栏
 */
public class NavigationBarView extends Toolbar implements View.OnClickListener {

    /**
     * 文字和图标的隐藏控制
     */
    public static final int TEXT_OR_ICON_HIDDEN_FLAG = 0;

    /**
     * 左侧文字
     */
    private String mLeftText;

    /**
     * 左侧图标
     */
    private int mLeftIconResId;

    /**
     * 居中标题
     */
    private String mCenterText;

    /**
     * 居中图标
     */
    private int mCenterIconResId;

    /**
     * 右侧文字
     */
    private String mRightText;

    /**
     * 右侧图标
     */
    private int mRightIconResId;

    /**
     * 标题的 gravity 位置
     */
    private int mTitleLocation;

    /**
     * 左侧 文字是否显示
     */
    private boolean mLeftTextShow;

    /**
     * 左侧 图标是否显示
     */
    private boolean mLeftIconShow;

    /**
     * 中间 标题文字是否显示
     */
    private boolean mCenterTextShow;

    /**
     * 中间 标题图标 是否显示
     */
    private boolean mCenterIconShow;

    /**
     * 右侧 文字 是否显示
     */
    private boolean mRightTextShow;

    /**
     * 右侧 图标是否显示
     */
    private boolean mRightIconShow;

    /**
     * Bottom divider. Its visibility is set from the under_line_show attribute in the constructor
     * and can be changed later through shouldShowLine.
     */
    private View v_line;
    /**
     * The view references are looked up in the constructor after inflation. In edit mode the
     * constructor returns before that, so they stay null, and most setters dereference them
     * without a check.
     */
    private TextView tv_left;
    private TextView tv_right;
    private ImageView iv_left;
    private ImageView iv_center;
    private ImageView iv_right;
    private TextView tv_center;

    /**
     * Root container of the inflated layout. Custom option rows are added here, and
     * setRootBackground colors it instead of the Toolbar itself.
     */
    private FrameLayout fl_root;

    /**
     * Kept so the setters can resolve string resources and the option-row methods can inflate
     * layouts after construction.
     */
    private Context mContext;

    /**
     * 是否展示下划线
     */
    private boolean underLineShow;

    /**
     * 左侧文字颜色
     */
    private int leftTextColor;

    /**
     * 右侧文字颜色
     */
    private int mrightTextColor;

    /**
     * 中间文字颜色
     */
    private int mCenterTextColor;

    /**
     * Resource ids for each slot's text. TEXT_OR_ICON_HIDDEN_FLAG (0) means no resource reference
     * was given, either because the attribute is missing or because it holds a literal string.
     */
    private int mLeftTextResId;
    private int mCenterTextResId;
    private int mRightTextResId;

    /**
     * 设置底部的横线bg
     */
    public void setLineBackground(int color) {
        v_line.setBackgroundColor(color);
    }

    /**
     * Only the inner FrameLayout gets the color, so any Toolbar background set elsewhere stays
     * behind it.
     */
    public void setRootBackground(int color) {
        fl_root.setBackgroundColor(color);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden line takes up no layout space.
     */
    public void shouldShowLine(boolean flag) {
        v_line.setVisibility(flag ? VISIBLE : GONE);
    }

    /**
     * Reads every attribute before looking up the views, then applies visibility, text, layout and
     * colors per slot. The cleanup passes for hidden slots run after the per-view setup so they
     * can override it.
     */
    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In a layout-editor preview the constructor stops here, so nothing is inflated and every
        // view field stays null.
        if (isInEditMode()) {
            return;
        }
        //导航栏填充满整个屏幕
        setContentInsetsAbsolute(0, 0);
        // Zeroing both the absolute and the start/end insets removes the Toolbar's default side
        // gap, in both left-to-right and right-to-left layouts.
        setContentInsetsRelative(0, 0);

        mContext = context;
        // With attachToRoot true, inflate returns the root passed in, this Toolbar, so the
        // findViewById calls below search the whole bar.
        final View mNavigationBarView = LayoutInflater.from(context).inflate(R.layout.view_navigation_bar, this, true);
        // 自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.navigation_bar);

        // icon,text 是否存在
        mLeftIconShow = ta.getBoolean(R.styleable.navigation_bar_icon_left_show, true);
        // Defaults when an attribute is missing: left icon shown and left text hidden, center text
        // shown and center icon hidden, right icon shown and right text hidden.
        mLeftTextShow = ta.getBoolean(R.styleable.navigation_bar_txt_left_show, false);

        mCenterIconShow = ta.getBoolean(R.styleable.navigation_bar_icon_center_show, false);
        mCenterTextShow = ta.getBoolean(R.styleable.navigation_bar_txt_center_show, true);

        mRightIconShow = ta.getBoolean(R.styleable.navigation_bar_icon_right_show, true);
        mRightTextShow = ta.getBoolean(R.styleable.navigation_bar_txt_right_show, false);

        // getResourceId returns 0 when the attribute is a literal string or missing, which sends
        // the code below to getString instead of context.getString.
        mLeftTextResId = ta.getResourceId(R.styleable.navigation_bar_text_left, TEXT_OR_ICON_HIDDEN_FLAG);
        // Default colors are opaque ARGB values: black for the center text and white for the left
        // and right text.
        mCenterTextColor = ta.getColor(R.styleable.navigation_bar_text_center_color, 0xFF000000);
        mrightTextColor = ta.getColor(R.styleable.navigation_bar_text_right_color, 0xFFFFFFFF);
        leftTextColor = ta.getColor(R.styleable.navigation_bar_text_left_color, 0xFFFFFFFF);
        underLineShow = ta.getBoolean(R.styleable.navigation_bar_under_line_show, false);

        // 寻找左侧文字
        if (mLeftTextResId == TEXT_OR_ICON_HIDDEN_FLAG) {
            // Reads a literal string from XML. If the attribute is absent this gives null, which
            // setText then shows as empty.
            mLeftText = ta.getString(R.styleable.navigation_bar_text_left);
        } else {
            mLeftText = context.getString(mLeftTextResId);
        }

        mLeftIconResId = ta.getResourceId(R.styleable.navigation_bar_icon_left, TEXT_OR_ICON_HIDDEN_FLAG);
        mCenterTextResId = ta.getResourceId(R.styleable.navigation_bar_text_center, TEXT_OR_ICON_HIDDEN_FLAG);

        // 寻找中间文字
        if (mCenterTextResId == TEXT_OR_ICON_HIDDEN_FLAG) {
            mCenterText = ta.getString(R.styleable.navigation_bar_text_center);
        } else {
            mCenterText = context.getString(mCenterTextResId);
        }

        mCenterIconResId = ta.getResourceId(R.styleable.navigation_bar_icon_center, TEXT_OR_ICON_HIDDEN_FLAG);
        mRightTextResId = ta.getResourceId(R.styleable.navigation_bar_text_right, TEXT_OR_ICON_HIDDEN_FLAG);

        // 寻找右侧文字
        if (mRightTextResId == TEXT_OR_ICON_HIDDEN_FLAG) {
            mRightText = ta.getString(R.styleable.navigation_bar_text_right);
        } else {
            mRightText = context.getString(mRightTextResId);
        }

        mRightIconResId = ta.getResourceId(R.styleable.navigation_bar_icon_right, TEXT_OR_ICON_HIDDEN_FLAG);
        // 确定标题的 gravity 位置
        mTitleLocation = ta.getInt(R.styleable.navigation_bar_title_location, 0);

        fl_root = (FrameLayout) mNavigationBarView.findViewById(R.id.fl_navigation_bar_root);

        tv_center = (TextView) mNavigationBarView.findViewById(R.id.tv_navigation_bar_center);
        tv_left = (TextView) mNavigationBarView.findViewById(R.id.tv_navigation_bar_left);
        tv_right = (TextView) mNavigationBarView.findViewById(R.id.tv_navigation_bar_right);

        iv_center = (ImageView) mNavigationBarView.findViewById(R.id.iv_navigation_bar_center);
        iv_left = (ImageView) mNavigationBarView.findViewById(R.id.iv_navigation_bar_left);
        iv_right = (ImageView) mNavigationBarView.findViewById(R.id.iv_navigation_bar_right);

        v_line = mNavigationBarView.findViewById(R.id.v_navigation_bar_line);

        // 中间文字，默认存在
        if (tv_center != null) {
            // The center text is set even when hidden, so a later setmCenterTextShow(true) already
            // has it.
            tv_center.setVisibility(mCenterTextShow ? VISIBLE : GONE);
            tv_center.setText(mCenterText);
            setTvCenterGravity();
        }

        if (tv_left != null) {
            if (mLeftTextShow) {
                tv_left.setVisibility(VISIBLE);
                tv_left.setText(mLeftText);
                // The cast requires the layout to place tv_left directly in a FrameLayout; any
                // other parent type would throw ClassCastException here.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv_left.getLayoutParams();
                if (mLeftIconShow) {
                    // With the left icon visible, a 40dp margin moves the text past the icon slot.
                    // Without the icon, 12dp of padding keeps the text off the edge instead.
                    layoutParams.leftMargin = DimenUtils.dp2px(40);
                    tv_left.setPadding(0,0,0,0);
                } else {
                    tv_left.setPadding(DimenUtils.dp2px(12),0,0,0);
                }
                tv_left.setLayoutParams(layoutParams);
            } else {
                tv_left.setVisibility(GONE);
            }

            // The color is applied even when the text is hidden, so showing it later keeps the
            // configured color.
            tv_left.setTextColor(leftTextColor);
        }

        if (tv_right != null) {
            if (mRightTextShow) {
                tv_right.setVisibility(VISIBLE);
                tv_right.setText(mRightText);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv_right.getLayoutParams();
                if (mRightIconShow) {
                    // Mirrors the left side: a 40dp right margin clears the icon slot, or 12dp of
                    // end padding when there is no icon.
                    layoutParams.rightMargin = DimenUtils.dp2px(40);
                    tv_right.setPadding(0,0,0,0);
                } else {
                    tv_right.setPadding(0,0,DimenUtils.dp2px(12),0);
                }
                tv_right.setLayoutParams(layoutParams);
            } else {
                tv_right.setVisibility(GONE);
            }

            tv_right.setTextColor(mrightTextColor);
        }

        // 三个 icon 根据配置决定是否显示
        if (iv_left != null) {
            // A hidden side icon is INVISIBLE rather than GONE here, so it still occupies its
            // space. Only the cleanup passes below release that space.
            iv_left.setVisibility(mLeftIconShow ? VISIBLE : INVISIBLE);
            iv_left.setImageResource(mLeftIconResId);
        }

        if (iv_center != null) {
            iv_center.setVisibility(mCenterIconShow ? VISIBLE : GONE);
            iv_center.setImageResource(mCenterIconResId);
            // When there is no center text, the icon gets 8dp padding on every side.
            if (tv_center.getVisibility() == GONE) {
                iv_center.setPadding(DimenUtils.dp2px(8), DimenUtils.dp2px(8), DimenUtils.dp2px(8), DimenUtils.dp2px(8));
            }
            // The center text color is applied inside the iv_center check, so it is only set when
            // the layout provides a center icon view.
            tv_center.setTextColor(mCenterTextColor);
        }

        //默认有右侧按钮
        if (iv_right != null) {
            iv_right.setVisibility(mRightIconShow ? VISIBLE : INVISIBLE);
            iv_right.setImageResource(mRightIconResId);
        }

        //如果都不需要，则不需要占位置
        if (!mLeftIconShow && mLeftTextShow && iv_left != null) {
            iv_left.setVisibility(GONE);
        }

        if (!mRightIconShow && mRightTextShow && iv_right != null) {
            iv_right.setVisibility(GONE);
        }

        // If none of the four side flags is set, all four side views become GONE. For example,
        // icon_left_show=false and icon_right_show=false with both text flags at their default
        // false hide both sides completely.
        if (!(mLeftIconShow || mLeftTextShow || mRightIconShow || mRightTextShow)) {
            if (iv_left != null) {
                iv_left.setVisibility(GONE);
            }
            if (tv_left != null) {
                tv_left.setVisibility(GONE);
            }
            if (iv_right != null) {
                iv_right.setVisibility(GONE);
            }
            if (tv_right != null) {
                tv_right.setVisibility(GONE);
            }
        }

        // Only the attribute decides the line's initial state; shouldShowLine can change it
        // afterwards.
        if (underLineShow) {
            v_line.setVisibility(View.VISIBLE);
        } else {
            v_line.setVisibility(View.GONE);
        }

        // Default back behavior: tapping the left side finishes the hosting Activity. It attaches
        // only to left views whose flags are true at this point, which with the default attributes
        // means the left icon. A non-Activity context makes the tap do nothing.
        setLeftListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        // Recycled only after the last attribute is read; reading from a recycled TypedArray is
        // not allowed.
        ta.recycle();
    }

    /**
     * Maps mTitleLocation to a gravity on the center TextView. Values other than 0, 1 and 2 fall
     * through the switch and leave the current gravity unchanged. For example, 2 gives
     * CENTER_VERTICAL | RIGHT.
     */
    private void setTvCenterGravity() {
        switch (mTitleLocation) {
            case 0:
                // 默认
                tv_center.setGravity(Gravity.CENTER);
                break;
            case 1:
                // 靠左显示
                tv_center.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 2:
                // 靠右显示
                tv_center.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
        }
    }

    /**
     * 左侧点击事件监听
     */
    public void setLeftListener(OnClickListener listener) {
        // Attaches only to the left views whose show flags are true now. A view shown later by
        // setLeftTxtOrIcon or setmLeftIconShow needs this to be called again.
        if (iv_left != null && mLeftIconShow) {
            iv_left.setOnClickListener(listener);
        }
        if (tv_left != null && mLeftTextShow) {
            tv_left.setOnClickListener(listener);
        }
    }

    /**
     * 设置左侧文字、或者图标显示
     */
    public void setLeftTxtOrIcon(int textId, int iconId) {
        // Any positive id counts as shown, while 0 or a negative id hides that part. For example,
        // (R.string.back, 0) shows the text with 12dp left padding and makes the icon INVISIBLE.
        mLeftTextShow = (textId > 0);
        mLeftIconShow = (iconId > 0);
        mLeftTextResId = textId;
        mLeftIconResId = iconId;

        if (mLeftTextShow) {
            mLeftText = mContext.getString(textId);
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(mLeftText);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv_left.getLayoutParams();
            if (mLeftIconShow) {
                layoutParams.leftMargin = DimenUtils.dp2px(40);
                tv_left.setPadding(0,0,0,0);
            } else {
                tv_left.setPadding(DimenUtils.dp2px(12),0,0,0);
            }
            tv_left.setLayoutParams(layoutParams);
        } else {
            tv_left.setVisibility(View.GONE);
        }

        if (mLeftIconShow) {
            iv_left.setImageResource(mLeftIconResId);
            iv_left.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space on the left, unlike the right-side version, which
            // uses GONE.
            iv_left.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 中间点击事件的监听
     */
    public void setCenterListener(OnClickListener listener) {
        if (iv_center != null && mCenterIconShow) {
            iv_center.setOnClickListener(listener);
        }
        if (tv_center != null && mCenterTextShow) {
            tv_center.setOnClickListener(listener);
        }
    }

    /**
     * 设置 中间文字或者图标显示
     */
    public void setCenterTxtOrIcon(int textId, int iconId) {
        // Compares against the hidden flag with != rather than > 0, so any nonzero id, including a
        // negative one, counts as shown.
        if (textId != TEXT_OR_ICON_HIDDEN_FLAG) {
            mCenterTextShow = true;
            mCenterTextResId = textId;
            tv_center.setText(mContext.getString(mCenterTextResId));
            tv_center.setVisibility(VISIBLE);
        } else {
            mCenterTextShow = false;
            tv_center.setVisibility(GONE);
        }
        if (iconId != TEXT_OR_ICON_HIDDEN_FLAG) {
            mCenterIconShow = true;
            mCenterIconResId = iconId;
            iv_center.setImageResource(mCenterIconResId);
            iv_center.setVisibility(VISIBLE);
        } else {
            mCenterIconShow = false;
            iv_center.setVisibility(GONE);
        }
    }

    /**
     * 设置 中间文字或者图标显示
     *
     * @param text   直接传入文字
     */
    public void setCenterTxtOrIcon(String text, int iconId) {
        // A null or empty string hides the center text. mCenterTextResId is not changed by this
        // overload.
        if (!TextUtils.isEmpty(text)) {
            mCenterTextShow = true;
            tv_center.setText(text);
            tv_center.setVisibility(VISIBLE);
        } else {
            mCenterTextShow = false;
            tv_center.setVisibility(GONE);
        }
        if (iconId != TEXT_OR_ICON_HIDDEN_FLAG) {
            mCenterIconShow = true;
            mCenterIconResId = iconId;
            iv_center.setImageResource(mCenterIconResId);
            iv_center.setVisibility(VISIBLE);
        } else {
            mCenterIconShow = false;
            iv_center.setVisibility(GONE);
        }
    }

    /**
     * 右侧点击事件的监听
     */
    /**
     * The right listener on the icon and the text alike, for a screen that switches between them.
     */
    public void setRightListener2(OnClickListener listener) {
        // Attaches without checking the show flags, so the listener is in place even while a view
        // is hidden.
        if (iv_right != null) {
            iv_right.setOnClickListener(listener);
        }
        if (tv_right != null) {
            tv_right.setOnClickListener(listener);
        }
    }

    public void setRightListener(OnClickListener listener) {
        // Like setLeftListener, this respects the flags at call time, so a right view hidden now
        // gets no handler.
        if (iv_right != null && mRightIconShow) {
            iv_right.setOnClickListener(listener);
        }
        if (tv_right != null && mRightTextShow) {
            tv_right.setOnClickListener(listener);
        }
    }

    /**
     * 设置右侧文字或者图标显示
     */
    public void setRightTxtOrIcon(int textId, int iconId) {
        // Same rule as the left side: an id above 0 shows that part. A hidden right icon becomes
        // GONE here, not INVISIBLE.
        mRightTextShow = (textId > 0);
        mRightIconShow = (iconId > 0);
        mRightTextResId = textId;
        mRightIconResId = iconId;

        if (mRightTextShow) {
            mRightText = mContext.getString(mRightTextResId);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(mRightText);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv_right.getLayoutParams();
            if (mRightIconShow) {
                layoutParams.rightMargin = DimenUtils.dp2px(40);
                tv_right.setPadding(0,0,0,0);
            } else {
                tv_right.setPadding(0,0,DimenUtils.dp2px(12),0);
            }
            tv_right.setLayoutParams(layoutParams);
        } else {
            tv_right.setVisibility(View.GONE);
        }

        if (mRightIconShow) {
            iv_right.setImageResource(mRightIconResId);
            iv_right.setVisibility(View.VISIBLE);
        } else {
            iv_right.setVisibility(View.GONE);
        }
    }
    /**
     * 设置右侧图标的显示与隐藏
     */
    public void setRightIconVisible(boolean flag) {
        // Hiding uses INVISIBLE, so the icon's slot keeps its space and the right text margin
        // still lines up.
        if (flag) {
            iv_right.setVisibility(VISIBLE);
        } else {
            iv_right.setVisibility(INVISIBLE);
        }
    }

    /**
     * Routes a click on any of the six slot ids to a performClick on the preferred view for that
     * side. Left and right prefer the icon over the text, while the center prefers the text over
     * the icon.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_navigation_bar_left || (v.getId() == R.id.tv_navigation_bar_left)) {
            if (mLeftIconShow) {
                iv_left.performClick();
            } else if (mLeftTextShow) {
                tv_left.performClick();
            }
        } else if (v.getId() == R.id.iv_navigation_bar_center || v.getId() == R.id.tv_navigation_bar_center) {
            if (mCenterTextShow) {
                tv_center.performClick();
            } else if (mCenterIconShow) {
                iv_center.performClick();
            }
        } else if (v.getId() == R.id.iv_navigation_bar_right || v.getId() == R.id.tv_navigation_bar_right) {
            if (mRightIconShow) {
                iv_right.performClick();
            } else if (mRightTextShow) {
                tv_right.performClick();
            }
        }
    }

    /**
     * 设置左侧文字的颜色
     */
    public void setLeftTxtColor(int color) {
        tv_left.setTextColor(color);
    }

    /**
     * 设置左侧文字字体大小
     */
    public void setLeftTxtSize(int size) {
        // size is taken in sp, so it scales with the user's font-size setting.
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 设置中间文字的颜色
     */
    public void setCenterTxtColor(int color) {
        tv_center.setTextColor(color);
    }

    /**
     * 设置中间文字字体大小
     */
    public void setCenterTxtSize(int size) {
        tv_center.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 设置右侧文字的颜色
     */
    public void setRightTxtColor(@ColorInt int color) {
        tv_right.setTextColor(color);
    }

    /**
     * 设置右侧文字字体大小
     */
    public void setRightTxtSize(int size) {
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 动态设置文字按钮的背景
     */
    public void setRightTxtBackground(int resid) {
        tv_right.setBackgroundResource(resid);
    }
    

    /**
     * 左侧按钮
     */
    public static class OptionsButtonLeft implements Serializable {
        /**
         * 按钮的图标
         */
        public int iconId;

        /**
         * 点击事件
         */
        public OnClickListener clickListener;


        /**
         * 每个icon的边距
         */
        public int leftMargin;

        /**
         * leftMargin stays 0 with this constructor, which addLeftCustomViewOnActionBar treats as
         * "use the default spacing".
         */
        public OptionsButtonLeft(int iconId, OnClickListener clickListener) {
            this.clickListener = clickListener;
            this.iconId = iconId;
        }

        public OptionsButtonLeft() {
        }


    }

    /**
     * Works through the getters, so a view swapped in with setIv_right or setTv_right is the one
     * affected. A disabled side is shown at half alpha.
     */
    public void setRightEnabled(boolean flag) {
        getIv_right().setEnabled(flag);
        getTv_right().setEnabled(flag);
        getIv_right().setAlpha(flag ? 1f : 0.5f);
        getTv_right().setAlpha(flag ? 1f : 0.5f);
    }

    public void setRightAlph(float alpha){
        getIv_right().setAlpha(alpha);
        getTv_right().setAlpha(alpha);
    }

    /**
     * visibility should be one of View.VISIBLE, INVISIBLE or GONE, and it is applied to both the
     * icon and the text alike.
     */
    public void setRightVisibility(int visibility) {
        getIv_right().setVisibility(visibility);
        getTv_right().setVisibility(visibility);
    }

    /**
     * 右侧按钮
     */
    public static class OptionsButton implements Serializable {
        /**
         * 按钮的图标
         */
        public int iconId;

        /**
         * 点击事件
         */
        public OnClickListener clickListener;


        /**
         * 每个icon的边距
         */
        public int rightMargin;

        /**
         * rightMargin stays 0 with this constructor, so addRightCustomViewOnActionBar gives 2dp to
         * the first button and 0 to the others.
         */
        public OptionsButton(int iconId, OnClickListener clickListener) {
            this.clickListener = clickListener;
            this.iconId = iconId;
        }

        public OptionsButton() {
        }


    }

    public int getmLeftTextResId() {
        return mLeftTextResId;
    }

    /**
     * setText(int) resolves the id as a string resource. Neither the view's visibility nor
     * mLeftTextShow changes.
     */
    public void setmLeftTextResId(int mLeftTextResId) {
        this.mLeftTextResId = mLeftTextResId;
        tv_left.setText(mLeftTextResId);
    }

    public int getmLeftIconResId() {
        return mLeftIconResId;
    }

    /**
     * Forces the icon VISIBLE but leaves mLeftIconShow as it was, so setLeftListener and onClick
     * still follow the old flag.
     */
    public void setmLeftIconResId(int mLeftIconResId) {
        this.mLeftIconResId = mLeftIconResId;
        iv_left.setImageResource(mLeftIconResId);
        iv_left.setVisibility(View.VISIBLE);
    }

    public int getmCenterTextResId() {
        return mCenterTextResId;
    }

    public void setmCenterTextResId(int mCenterTextResId) {
        this.mCenterTextResId = mCenterTextResId;
        tv_center.setText(mCenterTextResId);
    }

    public int getmCenterIconResId() {
        return mCenterIconResId;
    }

    public void setmCenterIconResId(int mCenterIconResId) {
        this.mCenterIconResId = mCenterIconResId;
        iv_center.setImageResource(mCenterIconResId);
    }

    public int getmRightTextResId() {
        return mRightTextResId;
    }

    public void setmRightTextResId(int mRightTextResId) {
        this.mRightTextResId = mRightTextResId;
        tv_right.setText(mRightTextResId);
    }

    public int getmRightIconResId() {
        return mRightIconResId;
    }

    public void setmRightIconResId(int mRightIconResId) {
        this.mRightIconResId = mRightIconResId;
        iv_right.setImageResource(mRightIconResId);
    }

    public int getmTitleLocation() {
        return mTitleLocation;
    }

    /**
     * Re-applies the gravity immediately, so the same value rules as setTvCenterGravity hold.
     */
    public void setmTitleLocation(int mTitleLocation) {
        this.mTitleLocation = mTitleLocation;
        setTvCenterGravity();
    }

    public boolean ismLeftTextShow() {
        return mLeftTextShow;
    }

    /**
     * Hiding uses GONE for the left text, while setmRightTextShow uses INVISIBLE for the right
     * text.
     */
    public void setmLeftTextShow(boolean mLeftTextShow) {
        this.mLeftTextShow = mLeftTextShow;
        tv_left.setVisibility(mLeftTextShow ? VISIBLE : GONE);
    }

    public boolean ismLeftIconShow() {
        return mLeftIconShow;
    }

    public void setmLeftIconShow(boolean mLeftIconShow) {
        this.mLeftIconShow = mLeftIconShow;
        iv_left.setVisibility(mLeftIconShow ? VISIBLE : GONE);
    }

    public boolean ismCenterTextShow() {
        return mCenterTextShow;
    }

    public void setmCenterTextShow(boolean mCenterTextShow) {
        this.mCenterTextShow = mCenterTextShow;
        tv_center.setVisibility(mCenterTextShow ? VISIBLE : GONE);
    }

    public boolean ismCenterIconShow() {
        return mCenterIconShow;
    }

    public void setmCenterIconShow(boolean mCenterIconShow) {
        this.mCenterIconShow = mCenterIconShow;
        iv_center.setVisibility(mCenterIconShow ? VISIBLE : GONE);
    }

    public boolean ismRightTextShow() {
        return mRightTextShow;
    }

    public void setmRightTextShow(boolean mRightTextShow) {
        this.mRightTextShow = mRightTextShow;
        // INVISIBLE keeps the right text's space even while it is hidden.
        tv_right.setVisibility(mRightTextShow ? VISIBLE : INVISIBLE);
    }

    public boolean ismRightIconShow() {
        return mRightIconShow;
    }

    public void setmRightIconShow(boolean mRightIconShow) {
        this.mRightIconShow = mRightIconShow;
        iv_right.setVisibility(mRightIconShow ? VISIBLE : INVISIBLE);
    }

    public String getmLeftText() {
        return mLeftText;
    }

    public void setmLeftText(String mLeftText) {
        this.mLeftText = mLeftText;
        tv_left.setText(mLeftText);
    }

    public String getmCenterText() {
        return mCenterText;
    }

    public void setmCenterText(String mCenterText) {
        this.mCenterText = mCenterText;
        tv_center.setText(mCenterText);
    }

    public String getmRightText() {
        return mRightText;
    }

    /**
     * The only text setter with a null check on its view.
     */
    public void setRightText(String mRightText) {
        this.mRightText = mRightText;
        if (tv_right != null) {
            tv_right.setText(mRightText);
        }
    }

    public TextView getTv_center() {
        return tv_center;
    }

    /**
     * Replaces only the field; the new view is not added to the layout. Later setters and getters
     * act on the new reference.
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
     * Changes the context used by later getString calls and by the option-row inflation.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 设置文字按钮的背景
     */
    public void setRightTxtBackground(Drawable drawable) {
        tv_right.setBackgroundDrawable(drawable);
    }



    /**
     * 添加右侧的选项按钮
     */
    public void addRightCustomViewOnActionBar(List<OptionsButton> lis) {
        // A null or empty list returns early and adds nothing.
        if (lis == null || lis.size() == 0) {
            return;
        }
        // Inflated with attachToRoot false so the row is not yet in fl_root. It is added
        // explicitly at the end with FrameLayout params.
        final LinearLayout customOptionsView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.hb_action_bar_custom_view, fl_root, false);
        final LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        final int size = lis.size();
        for (int i = 0; i < size; i++) {
            final OptionsButton button = lis.get(i);
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(button.iconId);
            // 10dp of horizontal padding on each side widens each icon's touch area without
            // changing its drawn size.
            imageView.setPadding(DimenUtils.dp2px(10), 0, DimenUtils.dp2px(10), 0);
            // A rightMargin of 0 means the default: 2dp after the first icon and 0 after the rest.
            // Any other value is taken in dp, so 8 becomes dp2px(8).
            if(button.rightMargin==0) {
                imageParams.rightMargin = DimenUtils.dp2px(i == 0 ? 2 : 0);
            }else {
                imageParams.rightMargin = DimenUtils.dp2px(button.rightMargin);
            }
             // Each tap dims the view to half alpha and disables it, then a posted runnable
             // restores both 300 ms later, so taps in between are ignored. The button's own
             // listener runs right away, in the same tap.
             final OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setAlpha(0.5f);
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setAlpha(1f);
                            v.setEnabled(true);
                        }
                    },300);
                    // button.clickListener must be non-null, or the tap throws here after the view
                    // has already been disabled.
                    button.clickListener.onClick(v);
                }
            };
            imageView.setOnClickListener(listener);
            customOptionsView.addView(imageView, imageParams);
        }
        // The row is pinned to the right edge, vertically centered and full height. Each call adds
        // another row, and earlier rows stay in place.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        fl_root.addView(customOptionsView, layoutParams);
    }

    /**
     * 添加左侧的选项按钮
     */
    public void addLeftCustomViewOnActionBar(List<OptionsButtonLeft> lis) {
        if (lis == null || lis.size() == 0) {
            return;
        }
        final LinearLayout customOptionsView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.hb_action_bar_custom_view, fl_root, false);
        final LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        final int size = lis.size();
        for (int i = 0; i < size; i++) {
            final OptionsButtonLeft button = lis.get(i);
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(button.iconId);
            // Left-side icons get 20dp of padding before the icon and 10dp after it.
            imageView.setPadding(DimenUtils.dp2px(20), 0, DimenUtils.dp2px(10), 0);
            if(button.leftMargin==0) {
                imageParams.rightMargin = DimenUtils.dp2px(i == 0 ? 2 : 0);
            }else {
                imageParams.rightMargin = DimenUtils.dp2px(button.leftMargin);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setAlpha(0.5f);
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setAlpha(1f);
                            v.setEnabled(true);
                        }
                    },300);
                    button.clickListener.onClick(v);
                }
            });
            customOptionsView.addView(imageView, imageParams);
        }
        // The row is pinned to the left edge, vertically centered. It is stacked over the built-in
        // left views in the same FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        fl_root.addView(customOptionsView, layoutParams);
    }
}
