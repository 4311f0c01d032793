// Stand-in for the NetEase live player SDK (com.netease.neliveplayer): the player type and its
// callbacks as the live class uses them. Playback is done by NEMediaPlayer on android.media.MediaPlayer.
package com.netease.neliveplayer;

public abstract class NELivePlayer {

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }

    public interface OnErrorListener {
        boolean onError(NELivePlayer player, int what, int extra);
    }

    public abstract void start();
}
