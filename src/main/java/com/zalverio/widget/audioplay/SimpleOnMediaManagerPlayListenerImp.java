/*
 * Forwards each playback callback one-to-one to an AudioPlayerView. A listener built with a null
 * view ignores every event.
 */
package com.zalverio.widget.audioplay;

import android.media.MediaPlayer;

import com.zalverio.widget.AudioPlayerView;

/**
 * OnMediaManagerPlayListener 的简单实现，把回调转给 AudioPlayerView
 *
 */

public class SimpleOnMediaManagerPlayListenerImp implements OnMediaManagerPlayListener {

    private AudioPlayerView mAudioPlayerView;

    public SimpleOnMediaManagerPlayListenerImp(AudioPlayerView audioPlayerView) {
        this.mAudioPlayerView = audioPlayerView;
    }

    @Override
    public void onPrepardStart() {
        // Each callback checks for null first; the field is set only in the constructor.
        if (mAudioPlayerView == null) {
            return;
        }
        mAudioPlayerView.onPrepardStart();
    }

    @Override
    public void onPreparedEnd() {
        if (mAudioPlayerView == null) {
            return;
        }
        mAudioPlayerView.onPreparedEnd();
    }

    @Override
    public void onMusicStart() {
        if (mAudioPlayerView == null) {
            return;
        }
        mAudioPlayerView.onMusicStart();
    }

    @Override
    public void onMusicPaused() {
        if (mAudioPlayerView == null) {
            return;
        }
        mAudioPlayerView.onMusicPaused();
    }

    @Override
    public void onMusicStop() {
        if (mAudioPlayerView == null) {
            return;
        }
        mAudioPlayerView.onMusicStop();
    }

    @Override
    public void onPlayProgressUpdate(int currentMillis, int duration) {
        if (mAudioPlayerView == null) {
            return;
        }
        mAudioPlayerView.onPlayProgressUpdate(currentMillis, duration);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mAudioPlayerView == null) {
            return;
        }
        // The view's completion method takes no argument, so the MediaPlayer is dropped here.
        mAudioPlayerView.onCompletion();
    }
}
