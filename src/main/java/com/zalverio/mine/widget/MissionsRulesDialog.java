/*
 * Shows a rules panel as a dialog anchored to the bottom of the screen and as wide as the screen.
 * It closes from its cancel view or from a tap outside it.
 */
package com.zalverio.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalverio.mine.R;

import zalverio.com.utilscollection.op.DimenUtils;

public class MissionsRulesDialog extends Dialog {

    protected Context mContext;

    public MissionsRulesDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        setCanceledOnTouchOutside(true);
        // initViews runs before windowDeploy. Both are protected, so a subclass override of either
        // one runs before that subclass's own fields are initialised.
        initViews();
        windowDeploy();
    }

    protected void initViews() {


        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_missions_rules, null);


        view.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        setContentView(view);
    }

    protected void windowDeploy() {

        Window window = this.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.anim_popup_dir);
        // The transparent background lets the inflated layout define the panel's visible shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        // The width is the screen width in pixels from DimenUtils, and the height follows the
        // content.
        wl.width = DimenUtils.getScreenWidth();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        window.setAttributes(wl);
    }
}
