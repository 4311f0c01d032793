// Stands in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player, not served by Maven Central):
// the player's listener types; the players here hand on to android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

/**
 * Unlike ijkplayer's IMediaPlayer, declares no playback methods, only listeners.
 */
public interface IMediaPlayer {

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }
}
