/*
 * Keeps one shared CameraManager per process that holds the scan screen's framing rectangle and
 * preview state. init must run before get returns anything but null, and only the first init's
 * context is kept. openDriver always throws, so isPreviewing stays false, and getFramingRect works
 * from screen size alone, without a camera.
 */
package zalverio.com.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;

/**
 * Owns the scanner's camera and the framing rectangle the code must be placed in. This build has
 * no camera driver: openDriver reports the missing camera by throwing, and the preview stays dark.
 */
public final class CameraManager {
    /**
     * Bounds in pixels for the side of the square framing rectangle.
     */
    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MAX_FRAME_WIDTH = 675;

    /**
     * Shared instance, null until init.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Rect framingRect;
    private boolean previewing;
    private View.OnClickListener confirmClickListener;

    /**
     * Later calls with another context are ignored, so the first caller's context stays for the
     * life of the process.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Listener to call when the camera can't be used (no permission or no device).
     */
    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    /**
     * Callers must catch the IOException; the holder is not used.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("No camera driver in this build");
    }

    public void closeDriver() {
        // Only the flag is reset; no camera is held to release.
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * A centred square, 5/8 of the screen width, kept between 240 and 675 px; null before the
     * screen size is known.
     */
    public Rect getFramingRect() {
        // Computed once on first use and returned unchanged afterwards, even if the screen size
        // changes.
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
            if (screen.x <= 0 || screen.y <= 0) {
                return null;
            }
            // Example: on a 1080 x 1920 screen, 1080 × 5 / 8 = 675, exactly the maximum; on 720 x
            // 1280 it is 450.
            int width = screen.x * 5 / 8;
            if (width < MIN_FRAME_WIDTH) {
                width = MIN_FRAME_WIDTH;
            } else if (width > MAX_FRAME_WIDTH) {
                width = MAX_FRAME_WIDTH;
            }
            int leftOffset = (screen.x - width) / 2;
            // A third of the free height goes above the square, placing it above centre: on 1080 x
            // 1920, left is (1080 - 675) / 2 = 202 and top is (1920 - 675) / 3 = 415.
            int topOffset = (screen.y - width) / 3;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + width);
        }
        return framingRect;
    }
}
