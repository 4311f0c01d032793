/*
 * A bottom dialog that shows a Q&A detail page in a web view beneath a header bar. The constructor
 * builds the views and then sets up the window. setContent then loads the content's URL, or shows
 * an error overlay with retry when there is no network. The title bar, the arrow and a vertical
 * slide-to-finish gesture all close the dialog, and dismiss clears the web view first. Links
 * tapped inside the page go through WebRouterAndGoneViewClient rather than loading in place.
 */
package com.zalverio.circle.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalverio.circle.R;
import com.zalverio.widget.OverLayout;
import com.zalverio.widget.SildingFinishVerticalLayout;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.hybrid.utils.HybridHelper;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.op.DimenUtils;

/**
 * 学院问答详情dialog
 */
public class QaDetailDialog extends Dialog {
    protected Context mContext;
    private SildingFinishVerticalLayout mSildingFinishLayout;
    private View layoutTitle;
    private OverLayout overLay;
    private View bgImg;
    private TextView titleTv;
    private ObservableWebView mWvActDetail;
    private View elevationView;

    public QaDetailDialog(Context context) {
        super(context, R.style.bg_transparent_dialog);
        this.mContext = context;
        initViews();
        windowDeploy();
        setCanceledOnTouchOutside(false);
    }

    protected void windowDeploy() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.anim_popup_dir);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Assigning flags replaces any existing ones; FLAG_NOT_TOUCH_MODAL lets touches outside
        // the dialog reach the windows behind it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.alpha = 1f;
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = DimenUtils.getScreenWidth();
        // The dialog leaves room at the top for the status bar and a 16:9 area of full screen
        // width. On a 1080 by 1920 screen with a 72 pixel status bar, 1080 * 9 / 16 is 607 in
        // integer math, so the height is 1920 - 607 - 72 = 1241.
        windowParams.height = DimenUtils.getScreenHeight() - DimenUtils.getScreenWidth() * 9 / 16 - ScreenUtils.getStatusBarHeight(mContext);
        window.setAttributes(windowParams);
    }

    protected void initViews() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_qa_detail, null);
        layoutTitle = layout.findViewById(R.id.layout_title);
        overLay = (OverLayout) layout.findViewById(R.id.overLay);
        bgImg = layout.findViewById(R.id.bg_img);
        elevationView = layout.findViewById(R.id.elevation_view);
        titleTv = (TextView) layout.findViewById(R.id.title_tv);
        mWvActDetail = (ObservableWebView) layout.findViewById(R.id.webview);
        layout.findViewById(R.id.layout_arrow_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 滑动时候出现影藏elevationView
        mWvActDetail.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int scrollY, int oldl, int oldt) {
                if (scrollY <= 0) {
                    elevationView.setVisibility(View.GONE);
                } else {
                    elevationView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The content view is set here, before the slide layout is looked up, and windowDeploy
        // runs after initViews in the constructor.
        this.setContentView(layout);
        mSildingFinishLayout = (SildingFinishVerticalLayout) layout.findViewById(R.id.sildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishVerticalLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                bgImg.setVisibility(View.GONE);
                dismiss();
            }
        });
        mSildingFinishLayout.setTouchView(layoutTitle);
        layoutTitle.setTag(true);

        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(final Content mContentData) {
        titleTv.setText(mContentData.create_at_format + "  发布");
        // The network is checked only here; retry calls showWeb directly without checking again.
        if (!NetWorkUtils.isNetConnected()) {
            overLay.show("error");
            overLay.setOnRetryCallback(new OverLayout.OnRetryCallback() {
                @Override
                public void OnRetry() {
                    showWeb(mContentData);
                }
            });
        } else {
            showWeb(mContentData);
        }
    }

    private void showWeb(Content mContentData) {
        // The overlay switches to content before loading, so an empty URL in configWebView leaves
        // a blank content state rather than the error one.
        overLay.show("content");
        // 加载web
        configWebView(mContentData.content);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView(String url) {
        if (TextUtils.isEmpty(url))
            return;
        // With this client, link taps open in a separate routed screen and load errors hide the
        // web view.
        WebRouterAndGoneViewClient webRouterViewClient = new WebRouterAndGoneViewClient();
        mWvActDetail.setWebViewClient(webRouterViewClient);
        HybridHelper.loadWebView(mContext, mWvActDetail, url, true, 1);

    }

    @Override
    public void dismiss() {
        // 退出前清理掉webview
        try {
            HybridHelper.clearWeb(mWvActDetail, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }

    /**
     * Clears the web view without closing the dialog, and skips the call if the view was never
     * found.
     */
    public void clearWeb() {
        if (null != mWvActDetail)
            try {
                HybridHelper.clearWeb(mWvActDetail, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
