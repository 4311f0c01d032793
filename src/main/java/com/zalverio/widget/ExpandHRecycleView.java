/*
 * A RecyclerView whose width is measured against a very large AT_MOST limit instead of the
 * parent's spec, so a wrapping width can grow to the full width of its items.
 */
package com.zalverio.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ExpandHRecycleView extends RecyclerView {



    public ExpandHRecycleView(Context context) {
        super(context);
    }

    public ExpandHRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandHRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec. The height spec passes through unchanged.
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(mExpandSpec, heightMeasureSpec);
    }
}
