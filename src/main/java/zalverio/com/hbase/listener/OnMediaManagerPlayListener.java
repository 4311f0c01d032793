/*
 * Declares media-player callbacks for prepare start and end, start, pause, stop, completion, and
 * progress as current and max.
 */
package zalverio.com.hbase.listener;

import android.media.MediaPlayer;

/**
 * 歌曲播放的监听器
 */
public interface OnMediaManagerPlayListener {

    void onCompletion(MediaPlayer mediaPlayer);

    void onMusicStart();

    void onMusicPaused();

    void onMusicStop();

    void onPreparedEnd();

    void onPrepardStart();

    void onPlayProgressUpdate(int current, int max);
}
