/*
 * A small drop-down popup with three category labels for choosing a diary type. bindViews gathers
 * the labels in a fixed order into a list, and both setText and bindEvents walk that list, so both
 * need bindViews to have run first. A click on any label is forwarded unchanged to the
 * CategoryClickListener, if one is set, and the listener reads the clicked view. setSelect colours
 * the matching label green and the other two dark, show toggles the popup below an anchor, and
 * backgroundAlpha dims the host window.
 */
package com.zalverio.circle.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalverio.circle.R;
import com.zalverio.widget.popup.BasePopWindow;

import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;

/**
 * 发布日记分类选择弹窗
 */
public class MissionsDiaryTypeWindow extends BasePopWindow implements View.OnClickListener {
    private Activity mActivity;

    private ArrayList<TextView> mArrayList;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;

    private CategoryClickListener mCategoryClickListener;

    public MissionsDiaryTypeWindow(Context context) {
        super(context, R.layout.popupwindow_missions_diary);
        mActivity = (Activity) context;
        setAnimationStyle(R.style.missions_popup_anim_scale);
        setOutsideTouchable(true);
        setFocusable(true);
        setHeight(DimenUtils.dp2px(98));
        setWidth(DimenUtils.dp2px(87));
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    protected void bindViews(View view) {
        tv_1 = (TextView) view.findViewById(R.id.tv1);
        tv_2 = (TextView) view.findViewById(R.id.tv2);
        tv_3 = (TextView) view.findViewById(R.id.tv3);

        // Index 0, 1 and 2 of this list map to tv1, tv2 and tv3, matching types[0], types[1] and
        // types[2] in setText.
        mArrayList = new ArrayList<>(3);
        mArrayList.add(tv_1);
        mArrayList.add(tv_2);
        mArrayList.add(tv_3);
    }

    /**
     * Labels are filled by index. If types has fewer than three entries, the labels before the
     * missing index are set, and the out-of-range exception is caught and printed, leaving the
     * rest unchanged.
     */
    public void setText(String[] types) {
        try {
            for (int i = 0; i < mArrayList.size(); i++) {
                mArrayList.get(i).setText(types[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindEvents() {
        for (TextView textView : mArrayList) {
            textView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (null != mCategoryClickListener) {
            mCategoryClickListener.onClick(v);
        }
    }

    /**
     * Acts as a toggle: a call while the popup is showing dismisses it instead of showing it
     * again.
     */
    public void show(View parent, int xoff, int yoff) {
        if (!isShowing()) {
            showAsDropDown(parent, xoff, yoff);
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setCategoryClickListener(CategoryClickListener mCategoryClickListener) {
        this.mCategoryClickListener = mCategoryClickListener;
    }

    public interface CategoryClickListener {
        void onClick(View view);
    }

    /**
     * 选中字体变深绿色
     */
    public void setSelect(String category) {
        // The second label turns green for 只看我的, the third for 我的关注, and the first for any other
        // non-empty value; empty or null leaves the colours as they are.
        if (TextUtils.isEmpty(category))
            return;
        if (category.equals("只看我的")) {
            tv_1.setTextColor(mContext.getResources().getColor(R.color.txt_black_4a4a4a));
            tv_2.setTextColor(mContext.getResources().getColor(R.color.color_green_49ad66));
            tv_3.setTextColor(mContext.getResources().getColor(R.color.txt_black_4a4a4a));
        } else if (category.equals("我的关注")) {
            tv_1.setTextColor(mContext.getResources().getColor(R.color.txt_black_4a4a4a));
            tv_2.setTextColor(mContext.getResources().getColor(R.color.txt_black_4a4a4a));
            tv_3.setTextColor(mContext.getResources().getColor(R.color.color_green_49ad66));
        } else {
            tv_1.setTextColor(mContext.getResources().getColor(R.color.color_green_49ad66));
            tv_2.setTextColor(mContext.getResources().getColor(R.color.txt_black_4a4a4a));
            tv_3.setTextColor(mContext.getResources().getColor(R.color.txt_black_4a4a4a));
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // The value replaces the alpha in the host window's attributes; 1.0 is fully opaque, so a
        // caller that lowers it has to set it back to restore the window.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
