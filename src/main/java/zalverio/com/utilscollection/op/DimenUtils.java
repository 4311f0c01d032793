/*
 * Converts dp and sp sizes to whole pixels and reports the screen size in pixels. Every call reads
 * the display metrics afresh from the resources of UtilsCollection.core, so nothing is cached
 * here.
 */
package zalverio.com.utilscollection.op;

import android.util.DisplayMetrics;

import zalverio.com.utilscollection.UtilsCollection;

/**
 * Unit conversion and screen size from the application's display metrics. Conversions round to
 * the nearest pixel.
 */
public class DimenUtils {

    private DimenUtils() {
    }

    public static int dp2px(float dp) {
        // Adding half away from zero before the int cast rounds both signs to the nearest pixel:
        // at density 2.75, 10 dp gives 27.5 + 0.5 = 28, and -10 dp gives -27.5 - 0.5, cut to -28.
        return (int) (dp * metrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    public static int sp2px(float sp) {
        // scaledDensity also carries the user's font size setting, so sp results grow with it
        // while dp results do not.
        return (int) (sp * metrics().scaledDensity + (sp >= 0 ? 0.5f : -0.5f));
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return UtilsCollection.core.getResources().getDisplayMetrics();
    }
}
