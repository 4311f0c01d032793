// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which Maven Central does not serve: a plain
// video player built on android.widget.VideoView / android.media.MediaPlayer.
package com.devbrackets.android.exomedia.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener every repeatDelay milliseconds on the main thread between start() and stop().
 */
public class Repeater {

    public interface RepeatListener {
        void onRepeat();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long repeatDelay = 33;
    private boolean repeaterRunning;
    private RepeatListener listener;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!repeaterRunning) {
                return;
            }
            if (listener != null) {
                listener.onRepeat();
            }
            handler.postDelayed(this, repeatDelay);
        }
    };

    public void setRepeaterDelay(long milliSeconds) {
        repeatDelay = milliSeconds;
    }

    public void setRepeatListener(RepeatListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return repeaterRunning;
    }

    public void start() {
        if (!repeaterRunning) {
            repeaterRunning = true;
            handler.post(poll);
        }
    }

    public void stop() {
        repeaterRunning = false;
        handler.removeCallbacks(poll);
    }
}
