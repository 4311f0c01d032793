/*
 * Recomputes the top and bottom flags on every scroll change, then reports to a single listener:
 * always onScrollChanged, then at most one of onScrolledToTop or onScrolledToBottom, with top
 * checked first. The flags are stored, so callers can also poll them.
 */
package com.zalverio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll and whether it reached the top or the bottom.
 */
public class SmartScrollView extends ScrollView {

    private ISmartScrollChangedListener mSmartScrollChangedListener;
    /**
     * Starts true because a new view sits at offset 0 before any scroll callback arrives.
     */
    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;

    public SmartScrollView(Context context) {
        super(context);
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener smartScrollChangedListener) {
        mSmartScrollChangedListener = smartScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        isScrolledToTop = getScrollY() == 0;
        // Bottom is reached when the offset plus the inner height (view height minus vertical
        // padding) covers the first child; e.g. a 2000 px child in an 800 px view with no padding
        // gives true from scrollY 1200. With no child it stays false.
        isScrolledToBottom = getChildCount() > 0
                && getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() >= getChildAt(0).getHeight();
        notifyScrollChangedListeners(l, t, oldl, oldt);
    }

    private void notifyScrollChangedListeners(int l, int t, int oldl, int oldt) {
        if (mSmartScrollChangedListener == null) {
            return;
        }
        mSmartScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        // Top is tested first, so content shorter than the view, which sits at both ends at once,
        // reports only onScrolledToTop.
        if (isScrolledToTop) {
            mSmartScrollChangedListener.onScrolledToTop();
        } else if (isScrolledToBottom) {
            mSmartScrollChangedListener.onScrolledToBottom();
        }
    }

    public boolean isScrolledToTop() {
        return isScrolledToTop;
    }

    public boolean isScrolledToBottom() {
        return isScrolledToBottom;
    }

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
