/*
 * Declares a single no-argument callback for the completed-playback event.
 */
package com.zalverio.listener;

public interface OnMediaStateChangedListener {
    /* 播放完成 */
    void onCompleted();
}
