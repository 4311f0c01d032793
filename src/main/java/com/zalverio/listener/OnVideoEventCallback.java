/*
 * Player events: playback states, back, entering and leaving fullscreen, and definition changes;
 * an implementer must handle all eight.
 */
package com.zalverio.listener;

/**
 * 视频播放控件的事件回调
 */
public interface OnVideoEventCallback {

    void onPrepared();

    void onStarted();

    void onPaused();

    void onCompletion();

    void onBackClick();

    void onToFullscreen();

    void onExitFullscreen();

    /** The definition picked: 1, 2 or 3. */
    void onDefinitionChanged(int definition);
}
