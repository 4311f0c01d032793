/*
 * A SeekBar that ignores every touch, so its thumb cannot be dragged and its progress changes only
 * from code.
 */
package com.zalverio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * @description 禁止拖动的Seekbar
 */
public class NonDraggableSeekBar extends SeekBar {
    public NonDraggableSeekBar(Context context) {
        super(context);
    }

    public NonDraggableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonDraggableSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false consumes nothing, so touches go back to the parent.
        return false;
    }
}
