package zalverio.com.hbase.listener;

import zalverio.com.hbase.bean.MusicInfo;

/**
 * @ClassName: OnPlaybackStateChangeListener
 * @Description: 播放状态改变
 */
public interface OnPlaybackStateChangeListener {

    /**
     * 播放新歌曲
     */
    void onPlayNewSong(MusicInfo currentMusicInfo, int currentPlayIndex, int totalCount);

    /**
     * 音乐播放器通知播放进度更新
     */
    void onPlayProgressUpdate(int currentPosition, int duration);

    /**
     * 音乐因为听课时长达到上线而停止
     */
    void onMusicPlayeLimit(MusicInfo musicInfo);

    /**
     * 音乐播放完毕后自动切播
     */
    void onMusicCompleteAutoJump();

    /**
     * 播放
     */
    void onMusicPlayed();

    /**
     * 暂停
     */
    void onMusicPaused();

    /**
     * 播放模式变化
     */
    void onPlayModeChanged(int palyMode);

    /**
     * 停止
     */
    void onMusicStopped();
}
