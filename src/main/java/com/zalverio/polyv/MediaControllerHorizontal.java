/*
 * Landscape variant of the portrait controller. It adds a title text as a child and routes overlay
 * clicks to onLandscape instead of onPortrait. setBitRateChangedListener stores nothing.
 */
package com.zalverio.polyv;

import android.content.Context;
import android.widget.TextView;

/**
 * 横屏时的控制层: 显示标题, 点击它回到竖屏; 视频只有一种码率, 没有码率可选
 */
public class MediaControllerHorizontal extends MediaControllerPortrait {

    public interface OnBitRateChangedListener {
        void onBitRateChanged(int newLevel);
    }

    public MediaControllerHorizontal(Context context, String title) {
        super(context);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        addView(titleView);
    }

    /** 横屏时按下 */
    @Override
    protected void onBoardClick(OnBoardChangeListener listener) {
        // The click handler in the parent calls this only when a board listener is set, so
        // listener is non-null here.
        listener.onLandscape();
    }

    /** 只有一种码率: 不会改变 */
    public void setBitRateChangedListener(OnBitRateChangedListener listener) {
    }
}
