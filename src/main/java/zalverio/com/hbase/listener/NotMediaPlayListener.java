/*
 * Declares play, pause and an isPlaying query for something that can play.
 */
package zalverio.com.hbase.listener;

/**
 * 如果只需要实现mediaplayer的播放,可以使用这个接口回调
 */
public interface NotMediaPlayListener {
	void play();
	void pause();
	boolean isPlaying();
}
