// Stands in for the Polyv player's IjkVideoView (com.easefun.polyvsdk, not served by Maven
// Central): hands playback on to android.widget.VideoView (android.media.MediaPlayer). A Polyv
// video id can't be resolved here (no Polyv service), so setVid plays nothing; paths and URIs play.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends VideoView {

    private String currentVideoId;
    private IjkMediaPlayer mediaPlayer;
    private View bufferingIndicator;
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVid(String vid) {
        currentVideoId = vid;
    }

    public void setVid(String vid, int bitRate) {
        currentVideoId = vid;
    }

    public String getCurrentVideoId() {
        return currentVideoId;
    }

    public IjkMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void seekTo(long msec) {
        super.seekTo((int) msec);
    }

    /** The view keeps its own layout; there are no Polyv layout modes. */
    public void setVideoLayout(int layout) {
    }

    /** One definition only: nothing to switch. */
    public void switchLevel(int level) {
    }

    /**
     * The controller is dropped in this stub, so it never shows or drives playback; the Polyv
     * player attaches the given controller to the video.
     */
    public void setMediaController(IjkBaseMediaController controller) {
    }

    /**
     * The indicator is only ever hidden, once the video is prepared, and is never shown again
     * while buffering.
     */
    public void setMediaBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = new IjkMediaPlayer(mp);
                if (bufferingListener != null) {
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer player, int percent) {
                            bufferingListener.onBufferingUpdate(mediaPlayer, percent);
                        }
                    });
                }
                if (bufferingIndicator != null) {
                    bufferingIndicator.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onPrepared(mediaPlayer);
                }
            }
        });
    }

    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(mediaPlayer);
            }
        });
    }

    public void setOnErrorListener(final IMediaPlayer.OnErrorListener listener) {
        super.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(mediaPlayer, what, extra);
            }
        });
    }

    public void setOnInfoListener(final IMediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(mediaPlayer, what, extra);
            }
        });
    }

    /** Set on the player once it is prepared (with an OnPreparedListener). */
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }
}
