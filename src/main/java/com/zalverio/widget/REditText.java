/*
 * EditText that forwards every selection change, including a bare caret move where start equals
 * end, to one optional listener after the platform's own handling.
 */
package com.zalverio.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText that reports every caret or selection move to a listener (used to keep the caret out
 * of topic tags).
 */
public class REditText extends AppCompatEditText {

    private SelectionChanged mSelectionChanged;

    public REditText(Context context) {
        super(context);
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public REditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectionChangedListener(SelectionChanged selectionChanged) {
        mSelectionChanged = selectionChanged;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Called from the super constructor too, before the listener can be set.
        if (mSelectionChanged != null) {
            // Fires for caret moves from typing, taps and setSelection alike, so a listener that
            // calls setSelection itself comes back here and must stop once the caret is where it
            // wants it.
            mSelectionChanged.setSelectionChanged(selStart, selEnd);
        }
    }

    public interface SelectionChanged {
        void setSelectionChanged(int selStart, int selEnd);
    }
}
