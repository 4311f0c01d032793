/*
 * Wheel of day strings that shows each item after its first 年, so "abc年def" shows "def"; an item
 * with no 年 shows in full, since indexOf returns -1 and -1 + 1 is 0.
 */
package com.zalverio.widget.tloopview.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.zalverio.widget.tloopview.TLoopView;

public class DateDayLoopPicker extends TLoopView<String> {
    // 字体大小
    protected int textSize = 22;

    public DateDayLoopPicker(Context context) {
        super(context);
    }

    public DateDayLoopPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getItemString(String item) {
        return item.substring(item.indexOf("年") + 1);
    }
}
