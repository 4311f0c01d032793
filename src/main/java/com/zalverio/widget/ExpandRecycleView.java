/*
 * A RecyclerView whose height is measured against a very large AT_MOST limit instead of the
 * parent's spec, so a wrapping height can grow to fit all its items.
 */
package com.zalverio.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ExpandRecycleView extends RecyclerView {

    public ExpandRecycleView(Context context) {
        super(context);
    }

    public ExpandRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two bits. The
        // width spec passes through unchanged.
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
}
