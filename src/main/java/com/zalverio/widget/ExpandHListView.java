/*
 * A horizontal scroll view whose width is measured against a very large AT_MOST limit instead of
 * the parent's spec, so its width can grow to fit its content.
 */
package com.zalverio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ExpandHListView extends HorizontalScrollView {

    public ExpandHListView(Context context) {
        super(context);
    }

    public ExpandHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandHListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec has for size, since
        // its top two bits carry the mode.
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(mExpandSpec, heightMeasureSpec);
    }
}
