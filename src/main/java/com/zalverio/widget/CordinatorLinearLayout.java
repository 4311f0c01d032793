/*
 * A LinearLayout that stores the scaled touch slop when built with attributes and declares
 * last-motion fields; it adds no layout or touch behaviour of its own.
 */
package com.zalverio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class CordinatorLinearLayout extends LinearLayout {

    private int mTouchSlop;

    public CordinatorLinearLayout(Context context) {
        super(context);
    }

    public CordinatorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();


    }

    int mLastMotionX;
    int mLastMotionY;
}
