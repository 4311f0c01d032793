package com.zalverio.listener;

import com.zalverio.eventbusbean.MusicInfo;

/**
 * Playback observer with one method per state change. onPlayNewSong also carries the new track's
 * position and duration, and progress updates carry total and current time.
 */
public interface OnPlaybackStateChangeListener {
    /**
     * 音乐播放完毕自动跳转回调
     */
    void onMusicCompleteAutoJump();

    /**
     * 音乐暂停播放状态改变
     */
    void onMusicPaused();

    /**
     * 音乐正在播放状态改变
     */
    void onMusicPlayed();

    /**
     * 停止播放状态改变
     */
    void onMusicStopped();

    /**
     * 播放额度用完状态改变
     */
    void onMusicPlayeLimit(MusicInfo musicInfo);

    /**
     * 播放模式状态改变
     *
     * @param playModeId 播放模式ID
     */
    void onPlayModeChanged(int playModeId);

    /**
     * 播放音乐切换
     *
     * @param position 播放位置Id
     */
    void onPlayNewSong(MusicInfo musicInfo, int position, int duration);

    /**
     * 播放进度更新
     *
     * @param duration 总时间
     * @param curPos   当前进度
     */
    void onPlayProgressUpdate(int duration, int curPos);
}
