// Stands in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player, not served by Maven
// Central): wraps the android.media.MediaPlayer that plays.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

public class IjkMediaPlayer implements IMediaPlayer {

    private final MediaPlayer mediaPlayer;

    /**
     * ijkplayer's IjkMediaPlayer decodes natively, wrapping no MediaPlayer.
     */
    public IjkMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void release() {
        mediaPlayer.release();
    }
}
