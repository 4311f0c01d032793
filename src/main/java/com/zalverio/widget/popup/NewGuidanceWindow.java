/*
 * A full-width guidance popup that drops down below an anchor view and closes itself about two
 * seconds later unless it has already been dismissed.
 */
package com.zalverio.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.socks.library.KLog;

import zalverio.com.widget.R;

public class NewGuidanceWindow extends PopupWindow {

    private Context mContext;

    public NewGuidanceWindow(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_new_guidance, null);
        // 设置显示的视图
        setContentView(view);
        //设置显示隐藏动画
        setAnimationStyle(R.style.anim_check_baby_popup_anim);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void myShow(View view) {

        try {
            // The dismiss timer is queued on the anchor only after showing succeeds. If showing
            // throws, the exception is printed and logged rather than propagated, and no timer is
            // set.
            showAsDropDown(view);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This skips dismiss when the popup was already closed, for example by an
                    // outside touch.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }, 2000);

        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(e);
        }
    }
}
