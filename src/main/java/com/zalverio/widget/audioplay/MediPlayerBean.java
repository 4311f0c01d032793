/*
 * Carries one playback update to a view; state is one of MediaManager's MUSIC_ constants and the
 * times are in milliseconds.
 */
package com.zalverio.widget.audioplay;

/**
 * 音乐播放，传给view的bean
 *
 */
public class MediPlayerBean {
    public int currentMillis; // 当前时间
    public int duration; // 总时间
    public int state; // 播放状态
    public int itemClickPos = -1; // 播放按钮的位置，在多个播放按钮中使用

    public MediPlayerBean() {
    }


    /**
     * Used for events that carry only a state; currentMillis and duration stay 0.
     */
    public MediPlayerBean(int itemClickPos, int state) {
        this.itemClickPos = itemClickPos;
        this.state = state;
    }

    public MediPlayerBean(int itemClickPos, int currentMillis, int duration, int state) {
        this.itemClickPos = itemClickPos;
        this.currentMillis = currentMillis;
        this.duration = duration;
        this.state = state;
    }
}
