/*
 * Empty popup window that passes a context and layout resource to BasePopWindow and binds no views
 * or events.
 */
package com.netease.nim.demo.mine;

import android.content.Context;
import android.view.View;

import com.zalverio.widget.popup.BasePopWindow;

public class InputPanelPopupWindow extends BasePopWindow {
    public InputPanelPopupWindow(Context context, int resId) {
        super(context, resId);
    }

    @Override
    protected void bindViews(View contentView) {

    }

    @Override
    protected void bindEvents() {

    }
}
