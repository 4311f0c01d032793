/*
 * Overlay controller laid over the video in portrait. A click on the overlay goes to onBoardClick,
 * which a subclass overrides to choose the listener method. show and hide share one pending
 * Runnable, so only the most recent timeout hides the overlay.
 */
package com.zalverio.polyv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.easefun.polyvsdk.ijk.IjkBaseMediaController;

/**
 * 竖屏时盖在视频上的控制层: 点击它切换横竖屏, show(timeout) 显示后到时自动隐藏
 */
public class MediaControllerPortrait extends IjkBaseMediaController {

    private OnBoardChangeListener mBoardChangeListener;

    /**
     * One shared instance is kept so removeCallbacks can cancel the hide that an earlier show
     * scheduled.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MediaControllerPortrait(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBoardChangeListener != null) {
                    onBoardClick(mBoardChangeListener);
                }
            }
        });
    }

    /** 竖屏时按下 */
    protected void onBoardClick(OnBoardChangeListener listener) {
        listener.onPortrait();
    }

    /** 控制层铺满 anchor (一个 ViewGroup) */
    public void setAnchorView(View anchor) {
        // The overlay attaches only to a ViewGroup and only while it has no parent, so later
        // anchors are ignored once it is attached.
        if (getParent() == null && anchor instanceof ViewGroup) {
            ((ViewGroup) anchor).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnBoardChangeListener(OnBoardChangeListener listener) {
        mBoardChangeListener = listener;
    }

    public void show(int timeout) {
        setVisibility(VISIBLE);
        // The earlier hide is cancelled first. For example, show(3000) after show(5000) hides 3 s
        // from the second call, not at the first deadline.
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, timeout);
    }

    public void hide() {
        // Dropping the pending hide leaves nothing queued on the view after an explicit hide.
        removeCallbacks(mHideRunnable);
        setVisibility(GONE);
    }
}
