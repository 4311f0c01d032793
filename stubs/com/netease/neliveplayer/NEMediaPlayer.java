// Stand-in for the NetEase live player SDK (com.netease.neliveplayer): plays the pull URL with
// android.media.MediaPlayer. Buffer strategy and decoder choice are kept but have no effect here.
package com.netease.neliveplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class NEMediaPlayer extends NELivePlayer {

    private final MediaPlayer mPlayer = new MediaPlayer();
    private int mBufferStrategy;
    private boolean mHardwareDecoder;

    public NEMediaPlayer() {
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public void setBufferStrategy(int strategy) {
        mBufferStrategy = strategy;
    }

    public void setHardwareDecoder(boolean hardware) {
        mHardwareDecoder = hardware;
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(NEMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(NEMediaPlayer.this, what, extra);
            }
        });
    }

    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    public void prepareAsync(Context context) {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    public void reset() {
        mPlayer.reset();
    }

    public void release() {
        mPlayer.release();
    }
}
