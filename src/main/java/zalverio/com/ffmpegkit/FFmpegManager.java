/*
 * Runs video scale jobs one at a time on a single background thread and reports progress,
 * completion and failure to the listener on the main thread. Each job copies the input file byte
 * for byte into a new file in the module's work directory. startService creates the executor
 * lazily, and cancelAll shuts it down and drops it. The next job then creates a fresh executor.
 */
package zalverio.com.ffmpegkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 课件视频缩放：把选中的视频处理后写到工作目录，通过 OnScaleListener 回调进度和结果。
 * 本构建没有原生 FFmpeg 库，缩放按原尺寸输出（逐字节写出到新文件）。
 */
public class FFmpegManager {

    public interface OnScaleListener {
        void onScaleVideoCompleted(String scalePath);

        void onScaleVideoError();

        void onScaleVideoProgress(int progress);
    }

    private static FFmpegManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mExecutor;
    private boolean mBound;

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one
     * instance.
     */
    public static FFmpegManager getInstance() {
        if (sInstance == null) {
            synchronized (FFmpegManager.class) {
                if (sInstance == null) {
                    sInstance = new FFmpegManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces a missing or shut-down executor, so work submitted after cancelAll gets a new
     * worker; the context is not used.
     */
    public synchronized void startService(Context context) {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void stopService(Context context) {
        cancelAll();
    }

    public void bindRemoteService(Context context) {
        startService(context);
        mBound = true;
    }

    public void unbindRemoteService(Context context) {
        mBound = false;
    }

    synchronized void cancelAll() {
        if (mExecutor != null) {
            // shutdownNow interrupts the running job and drops queued ones, whose listeners are
            // never called.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    /**
     * @param mode     1 为 4:3 课件，2 为 16:9 课件
     * @param rotation 视频旋转角
     */
    public void sendScaleVideoPath(final int mode, final int rotation, final String path, final OnScaleListener listener) {
        // Ensures an executor exists, so jobs sent after cancelAll still run.
        startService(null);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File in = new File(path);
                // The name carries mode and current time, e.g. scale_2_<millis>_clip.mp4, which
                // keeps repeated runs on one input apart.
                File out = new File(FFmpegKit.getWorkDir(), "scale_" + mode + "_" + System.currentTimeMillis() + "_" + in.getName());
                try {
                    // At least 1 so an empty input does not divide by zero; an empty input then
                    // goes straight to completion with no progress call.
                    long total = Math.max(1, in.length());
                    long done = 0;
                    int lastProgress = -1;
                    InputStream is = new FileInputStream(in);
                    OutputStream os = new FileOutputStream(out);
                    try {
                        byte[] buffer = new byte[64 * 1024];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                            done += len;
                            // Whole percent: with total 1,000,000, after 655,360 bytes this is 65.
                            final int progress = (int) (done * 100 / total);
                            // Posts only when the percent changes, so at most 101 progress posts
                            // (0 to 100) per job.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onScaleVideoProgress(progress);
                                    }
                                });
                            }
                        }
                    } finally {
                        is.close();
                        os.close();
                    }
                    final String result = out.getAbsolutePath();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onScaleVideoCompleted(result);
                        }
                    });
                } catch (Exception e) {
                    // A partial output file is removed on any error, including a missing input.
                    out.delete();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onScaleVideoError();
                        }
                    });
                }
            }
        });
    }
}
