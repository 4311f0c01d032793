/*
 * Finishes an activity once five minutes pass without a call to onActivity. A single daemon thread
 * runs the delay; each onActivity cancels the pending finish and schedules a new one, and shutdown
 * cancels it and stops the thread for good.
 */
package zalverio.com.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scan screen after five minutes without a scan, to spare the battery.
 */
public final class InactivityTimer {
    /**
     * Delay in seconds, five minutes.
     */
    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    /**
     * A daemon thread does not keep the process running on its own.
     */
    private final ScheduledExecutorService inactivityTimer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * Called on each scan to restart the countdown; the constructor calls it too, so counting
     * starts at creation.
     */
    public void onActivity() {
        cancel();
        // After shutdown the executor rejects new tasks, so scheduling is skipped rather than
        // throwing.
        if (!inactivityTimer.isShutdown()) {
            inactivityFuture = inactivityTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    // Runs on the timer thread, not the main thread.
                    activity.finish();
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (inactivityFuture != null) {
            // true interrupts the finish task if it is already running; the field is cleared so a
            // second cancel does nothing.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancel();
        // Required when the activity ends; afterwards onActivity schedules nothing.
        inactivityTimer.shutdown();
    }
}
