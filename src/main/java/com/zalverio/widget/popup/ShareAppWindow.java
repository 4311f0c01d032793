/*
 * A share sheet popup built from view_share_pop that slides its content panel in when shown and
 * out before closing; three close controls route to dismissDelay. The listener constructor first
 * runs the basic one, then inflates a row of six share buttons and forwards each tap to the
 * matching listener method. It also reports every dismissal as a cancel and appends the row
 * through addShareView.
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

public class ShareAppWindow extends PopupWindow {

    private Context mContext;
    private View mLlContent;
    private LinearLayout share_Layout;

    public ShareAppWindow(Context context, int w, int h) {
        super(w, h);
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_share_pop, null);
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
     * The share row (share_third_view) whose buttons tell listener; closing the window tells its
     * onCancelClick.
     */
    public ShareAppWindow(Context context, int w, int h, final OnShareAppWindowClickListener listener) {
        // The listener must be non-null. The method reference on the dismiss line evaluates it at
        // once and throws NullPointerException for null, while the button lambdas would fail only
        // when tapped.
        this(context, w, h);
        View row = LayoutInflater.from(context).inflate(R.layout.share_third_view, null);
        row.findViewById(R.id.popup_share_app_circle).setOnClickListener(v -> listener.onCircleClick());
        row.findViewById(R.id.popup_share_app_wechat).setOnClickListener(v -> listener.onWechatClick());
        row.findViewById(R.id.popup_share_app_qq).setOnClickListener(v -> listener.onQQClick());
        row.findViewById(R.id.popup_share_app_weibo).setOnClickListener(v -> listener.onWeiboClick());
        row.findViewById(R.id.popup_share_app_qzone).setOnClickListener(v -> listener.onQzoneClick());
        row.findViewById(R.id.popup_share_app_url).setOnClickListener(v -> listener.onUrlClick());
        // The share buttons do not close the window. Because this fires on any dismissal, a
        // dismissDelay that follows a share tap still reports a cancel.
        setOnDismissListener(listener::onCancelClick);
        addShareView(row);
    }

    /**
     * Each method except onCancelClick maps to exactly one button in share_third_view.
     */
    public interface OnShareAppWindowClickListener {
        void onCircleClick();

        void onWechatClick();

        void onQQClick();

        void onWeiboClick();

        void onQzoneClick();

        void onUrlClick();

        void onCancelClick();
    }

    public void addShareView(View view){
        if (view != null){
            share_Layout.addView(view);
        }
    }

    /**
     * Dismissal waits 150 ms after slide_out starts so the animation can play. With a null
     * mLlContent the window is left open.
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
     * slide_in starts on the content panel before the window is attached. showAsDropDown is not
     * overridden, so it skips the animation.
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
