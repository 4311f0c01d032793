package com.zalverio.widget.audioplay;

import android.media.MediaPlayer;

/**
 * MediaManager 回调接口 ，用于处理 音乐的播放的状态
 */
public interface OnMediaManagerPlayListener {
    /**
     * 准备开始播放音乐
     */
    void onPrepardStart();

    /**
     * 准备音乐结束
     */
    void onPreparedEnd();

    /**
     * 开始播放音乐
     */
    void onMusicStart();

    /**
     * 暂停音乐
     */
    void onMusicPaused();

    /**
     * 音乐停止
     */
    void onMusicStop();

    /**
     * 播放音乐的进度，一秒钟回调一次
     *
     * @param currentMillis 当前播放的进度
     * @param duration      总共的音乐进度
     */
    void onPlayProgressUpdate(int currentMillis, int duration);

    /**
     * 播放结束处理
     *
     * @param mediaPlayer
     */
    void onCompletion(MediaPlayer mediaPlayer);
}
