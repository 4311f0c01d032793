/*
 * Adds only constructors that all chain to the three-argument CircleImageView constructor, plus a
 * setter that passes a colour on to setFillColor.
 */
package com.zalverio.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image: the picture cut to a circle, with a border ring once a border width is set.
 */
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forwards the colour to CircleImageView's setFillColor, which decides how it is drawn.
     */
    public void setImageBackgoundColor(int color) {
        setFillColor(color);
    }
}
