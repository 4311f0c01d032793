/*
 * Extends the com.tencent.smtt WebView so one listener can hear scroll positions. Both
 * constructors hook the inner view that getView() returns, and each scroll change there goes to
 * the callback set through setOnScrollChangedCallback, if one is set.
 */
package com.zalverio.circle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 * A WebView that reports its scrolling to one callback.
 */
public class ObservableWebView extends WebView {

    /**
     * One slot only: a new callback replaces the old one, and while it is null scroll changes are
     * dropped.
     */
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
        listenToPage();
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenToPage();
    }

    /**
     * The page scrolls inside the view that getView returns, so its scrolling is reported.
     */
    private void listenToPage() {
        getView().setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int l, int t, int oldl, int oldt) {
                if (mOnScrollChangedCallback != null) {
                    // l and t are the new horizontal and vertical scroll offsets, oldl and oldt
                    // the previous ones, as View reports them.
                    mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
                }
            }
        });
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
