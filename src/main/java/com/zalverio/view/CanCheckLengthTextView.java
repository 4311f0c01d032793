/*
 * Extends TextView with a check for whether its text would overflow the lines it may show.
 */
package com.zalverio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CanCheckLengthTextView extends TextView {
    public CanCheckLengthTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CanCheckLengthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanCheckLengthTextView(Context context) {
        super(context);
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @SuppressLint("NewApi")
	public boolean isOverFlowed() {
        Paint textViewPaint = getPaint();
        float textLength = textViewPaint.measureText(getText().toString());
        // Compares the text's single-line width with the room per line times maxLines. 280 pixels
        // and 2 lines allow 560, so 600 pixels overflows. Word wrapping isn't counted.
        return textLength > (long) getAvailableWidth() * getMaxLines();
    }
}
