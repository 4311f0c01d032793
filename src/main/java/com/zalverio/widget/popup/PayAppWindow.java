/*
 * A payment sheet popup built from view_pay_pop that slides its content panel in when shown and
 * out before closing. The top text, the close button and the sliding layout's finish callback all
 * route to dismissDelay. Callers can append extra rows to the share layout with addShareView.
 */
package com.zalverio.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalverio.widget.SildingFinishVerticalLayout;

import zalverio.com.widget.R;

public class PayAppWindow extends PopupWindow {

    private Context mContext;
    private View mLlContent;
    private LinearLayout share_Layout;

    public PayAppWindow(Context context, int w, int h) {
        super(w, h);
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_pay_pop, null);
        mLlContent = view.findViewById(R.id.ll_content);
        share_Layout = (LinearLayout) view.findViewById(R.id.shareLayout);
        view.findViewById(R.id.tv_view_popup_share_app_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDelay();
            }
        });
        SildingFinishVerticalLayout sfvl = (SildingFinishVerticalLayout) view.findViewById(R.id.sildingFinishLayout);
        sfvl.setOnSildingFinishListener(new SildingFinishVerticalLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                dismissDelay();
            }
        });
        sfvl.setTouchView(view.findViewById(R.id.colse_layout));
        view.findViewById(R.id.colse_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDelay();
            }
        });
        // 设置显示的视图
        setContentView(view);
    }

    /**
     * Null views are ignored; each non-null view is appended after any added earlier.
     */
    public void addShareView(View view){
        if (view != null){
            share_Layout.addView(view);
        }
    }

    /**
     * The window is dismissed 150 ms after the slide-out starts, which gives the animation time to
     * play. If mLlContent is null, nothing happens and the window stays open.
     */
    public void dismissDelay() {

        if (mLlContent != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
            mLlContent.startAnimation(animation);
            mLlContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 150);
        }
    }

    /**
     * Only this show path plays slide_in; showAsDropDown is not overridden and shows without it.
     * The animation is started before the window is attached.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mLlContent != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in);
            mLlContent.startAnimation(animation);
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
