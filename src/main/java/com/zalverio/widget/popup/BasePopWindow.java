/*
 * Builds a popup from a layout resource that spans the full screen width and nearly the full
 * height, then hands the inflated view to subclass hooks. The constructor runs initView, which
 * inflates and configures the window and finally calls bindViews, bindEvents and bindDatas in that
 * order.
 */
package com.zalverio.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import zalverio.com.utilscollection.info.ScreenUtils;

public abstract class BasePopWindow extends PopupWindow {

    protected Context mContext;
    protected ViewGroup mContentView;

    public BasePopWindow(Context context, int contentId) {
        super(context, null);
        mContext = context;
        initView(context, contentId);
    }

    /**
     * This runs from the base constructor, so the subclass hooks execute before the subclass's
     * field initializers. Any field a subclass initializes in its declaration is set only after
     * these hooks return.
     */
    protected void initView(Context context, int contentId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mContentView = (ViewGroup) inflater.inflate(contentId, (ViewGroup) getContentView(), false);
        setContentView(mContentView);
        int height = ScreenUtils.getScreenHeight(context);
        int width = ScreenUtils.getScreenWidth(context);
        setContentView(mContentView);
        setWidth(width);
        // The 48 is subtracted in raw pixels, so a 1920-pixel screen gives a height of 1872.
        setHeight(height - 48);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setOutsideTouchable(true);
        bindViews(mContentView);
        bindEvents();
        bindDatas();
    }

    protected abstract void bindViews(View contentView);
    protected abstract void bindEvents();
    protected void bindDatas(){}
}
