/*
 * Turns each playback event into a MediPlayerBean payload for the RecyclerView row at clickPos, so
 * the adapter can redraw just that row's player. itemClickPos tells which play button inside the
 * row the event is about.
 */
package com.zalverio.widget.audioplay;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;

public class ListOnMediaManagerPlayListenerImp implements OnMediaManagerPlayListener {
    private RecyclerView.Adapter adapter;
    private int clickPos;
    public int itemClickPos = -1;

    /**
     * @param clickPos     当前点击的RecyclerView的itemposition
     * @param itemClickPos 当前点击播放声音itemposition
     * @param adapter
     */
    public ListOnMediaManagerPlayListenerImp(int clickPos, int itemClickPos, RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        this.clickPos = clickPos;
        this.itemClickPos = itemClickPos;
    }

    @Override
    public void onPrepardStart() {
        // Passing a payload makes RecyclerView call the adapter's bind-with-payloads overload
        // instead of doing a full rebind; here the bean carries only the state.
        adapter.notifyItemChanged(clickPos, new MediPlayerBean(itemClickPos, MediaManager.MUSIC_PREPARD_START));
    }

    @Override
    public void onPreparedEnd() {
        adapter.notifyItemChanged(clickPos, new MediPlayerBean(itemClickPos, MediaManager.MUSIC_PREPARD_END));

    }

    @Override
    public void onMusicStart() {
        adapter.notifyItemChanged(clickPos, new MediPlayerBean(itemClickPos, MediaManager.MUSIC_START));
    }

    @Override
    public void onMusicPaused() {
        adapter.notifyItemChanged(clickPos, new MediPlayerBean(itemClickPos, MediaManager.MUSIC_PAUSED));
    }

    @Override
    public void onMusicStop() {
        adapter.notifyItemChanged(clickPos, new MediPlayerBean(itemClickPos, MediaManager.MUSIC_STOP));
    }

    @Override
    public void onPlayProgressUpdate(int currentMillis, int duration) {
        // Example: at 3000 ms of a 10000 ms track, row clickPos gets a bean holding (itemClickPos,
        // 3000, 10000, MUSIC_PLAYING).
        adapter.notifyItemChanged(clickPos, new MediPlayerBean(itemClickPos, currentMillis, duration, MediaManager.MUSIC_PLAYING));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion sends the same MUSIC_STOP state as an explicit stop, so the row shows stopped
        // either way.
        adapter.notifyItemChanged(clickPos, new MediPlayerBean(itemClickPos, MediaManager.MUSIC_STOP));

    }
}
