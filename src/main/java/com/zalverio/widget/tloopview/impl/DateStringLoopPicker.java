/*
 * Wheel of plain strings, each shown exactly as stored; the dialog uses it for its marker, hour
 * and minute columns.
 */
package com.zalverio.widget.tloopview.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.zalverio.widget.tloopview.TLoopView;

public class DateStringLoopPicker extends TLoopView<String> {
    public DateStringLoopPicker(Context context) {
        super(context);
    }

    public DateStringLoopPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getItemString(String item) {
        return item;
    }

}
