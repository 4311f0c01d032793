/*
 * Callback pair the video controllers call on a click, one method per orientation.
 */
package com.zalverio.polyv;

/**
 * 视频控制层的横竖屏按钮: onPortrait 在竖屏时按下, onLandscape 在横屏时按下
 */
public interface OnBoardChangeListener {
    void onPortrait();

    void onLandscape();
}
