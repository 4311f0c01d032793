/*
 * Gives each of the eight playback-state callbacks an empty body. A listener can extend this class
 * and override only the events it needs, such as progress updates or song changes.
 */
package zalverio.com.hbase.listener;

import zalverio.com.hbase.bean.MusicInfo;

/**
 * @ClassName: SimpleOnPlaybackStateChangeListener
 * @Description: 音乐播放器状态监听器的默认空实现
 */
public class SimpleOnPlaybackStateChangeListener implements OnPlaybackStateChangeListener {

	@Override
	public void onPlayNewSong(MusicInfo currentMusicInfo, int currentPlayIndex, int totalCount) {
	}

	@Override
	public void onPlayProgressUpdate(int currentPosition, int duration) {
	}

	@Override
	public void onMusicPaused() {
	}

	@Override
	public void onPlayModeChanged(int newMode) {
	}

	@Override
	public void onMusicPlayed() {
	}

	@Override
	public void onMusicStopped() {
	}

	@Override
	public void onMusicCompleteAutoJump() {
	}

	@Override
	public void onMusicPlayeLimit(MusicInfo currentMusicInfo) {
	}
}
