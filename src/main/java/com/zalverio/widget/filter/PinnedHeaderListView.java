/*
 * Keeps the index bar and the preview as extra views outside the list's children: this class
 * measures them, lays them out and draws them over the rows itself. A down inside the bar is
 * intercepted from the rows, and onTouchEvent then hands the gesture to the bar, which reports a
 * section by calling filterList. filterList shows the preview with the section text and jumps the
 * list to the given position; lifting the finger hides the preview again.
 */
package com.zalverio.widget.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with an index bar drawn along its right edge and a preview of the touched section's
 * letter. The index bar reports a touched section through filterList, which scrolls the list to it.
 */
public class PinnedHeaderListView extends ListView implements IIndexBarFilter {

    /**
     * Only referenced, never added as a child, so the adapter-driven children stay as they are.
     */
    private IndexBarView mIndexBarView;
    private View mPreviewView;
    private boolean mIndexBarVisibility = true;
    /**
     * Off until filterList first shows a preview, and turned off again by hidePreview.
     */
    private boolean mPreviewVisibility = false;
    /**
     * Width in pixels from the last measure pass, used by onLayout to put the bar flush with the
     * right edge.
     */
    private int mIndexBarWidth;
    private int mPreviewWidth;
    private int mPreviewHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * requestLayout so the next pass measures and places the new bar.
     */
    public void setIndexBarView(IndexBarView indexBarView) {
        mIndexBarView = indexBarView;
        requestLayout();
    }

    public void setPreviewView(View previewView) {
        mPreviewView = previewView;
        requestLayout();
    }

    public void setIndexBarVisibility(boolean isVisible) {
        mIndexBarVisibility = isVisible;
        // Touch handling also reads this flag, so a hidden bar takes no touches.
        invalidate();
    }

    /**
     * Called by the adapter on every scroll with the first visible row. No pinned header view is
     * set on this list in the app, so there is nothing to move.
     */
    public void configureHeaderView(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIndexBarView != null) {
            // Uses a positive width from the bar's layout params, else a twelfth of the list
            // width; e.g. a 720 px list gives a 60 px bar. The bar's height always equals the
            // list's.
            int width = mIndexBarView.getLayoutParams() != null && mIndexBarView.getLayoutParams().width > 0
                    ? mIndexBarView.getLayoutParams().width : getMeasuredWidth() / 12;
            mIndexBarWidth = width;
            mIndexBarView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if (mPreviewView != null) {
            // The measured size is kept for centring, both in onLayout and each time filterList
            // lays the preview out again.
            measureChild(mPreviewView, widthMeasureSpec, heightMeasureSpec);
            mPreviewWidth = mPreviewView.getMeasuredWidth();
            mPreviewHeight = mPreviewView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mIndexBarView != null) {
            // The bar spans the full height at the right edge, in the list's own coordinates.
            mIndexBarView.layout(getMeasuredWidth() - mIndexBarWidth, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        if (mPreviewView != null) {
            // Centred in the list; e.g. a 720 by 1280 list with a 200 by 200 preview gives left
            // 260 and top 540.
            int left = (getMeasuredWidth() - mPreviewWidth) / 2;
            int top = (getMeasuredHeight() - mPreviewHeight) / 2;
            mPreviewView.layout(left, top, left + mPreviewWidth, top + mPreviewHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first, so the bar and the preview paint over them.
        super.dispatchDraw(canvas);
        if (mIndexBarView != null && mIndexBarVisibility) {
            drawChild(canvas, mIndexBarView, getDrawingTime());
        }
        if (mPreviewView != null && mPreviewVisibility) {
            drawChild(canvas, mPreviewView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches on the visible index bar go to it; lifting the finger hides the preview.
        if (mIndexBarView != null && mIndexBarVisibility && mIndexBarView.onTouchEvent(ev)) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                hidePreview();
            }
            return true;
        }
        // Also hidden when the bar did not take the event, so the end of any gesture clears a
        // preview left from earlier.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            hidePreview();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down that the bar's contains check accepts is taken, after which the rest of that
        // gesture comes to onTouchEvent instead of the rows.
        if (mIndexBarView != null && mIndexBarVisibility && ev.getAction() == MotionEvent.ACTION_DOWN
                && mIndexBarView.contains(ev.getX(), ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void hidePreview() {
        // Invalidates only when the state changes, not on every lift.
        if (mPreviewVisibility) {
            mPreviewVisibility = false;
            invalidate();
        }
    }

    @Override
    public void filterList(float indexBarY, int position, String previewText) {
        // A preview is shown only when it is a TextView; in every case the list still jumps to the
        // position.
        if (mPreviewView instanceof TextView) {
            mPreviewVisibility = true;
            ((TextView) mPreviewView).setText(previewText);
            // Measured and laid out again at the size found in onMeasure, so longer text keeps the
            // same size and centring.
            mPreviewView.measure(MeasureSpec.makeMeasureSpec(mPreviewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mPreviewHeight, MeasureSpec.EXACTLY));
            int left = (getMeasuredWidth() - mPreviewWidth) / 2;
            int top = (getMeasuredHeight() - mPreviewHeight) / 2;
            mPreviewView.layout(left, top, left + mPreviewWidth, top + mPreviewHeight);
            invalidate();
        }
        // setSelection makes the given position the first visible row.
        setSelection(position);
    }
}
