/*
 * Reads sizes from the context's display metrics; width and height follow the current orientation.
 */
package zalverio.com.utilscollection.info;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen and status bar sizes in pixels.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Status bar height from the system dimension "status_bar_height"; 25dp when the system
     * has none.
     */
    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension doesn't exist, hence the > 0 test.
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        // Converts 25dp to pixels with rounding: density 3.0 gives 75, and density 1.5 gives 37.5
        // + 0.5 = 38.
        return (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same value as getStatusHeight.
     */
    public static int getStatusBarHeight(Context context) {
        return getStatusHeight(context);
    }
}
