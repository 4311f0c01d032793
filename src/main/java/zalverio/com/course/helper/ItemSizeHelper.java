/*
 * Computes pixel width and height for grid items laid out two per row, in either a 4:3 or a 16:9
 * shape. The screen width is read once and cached in a static field that both overloads share.
 */
package zalverio.com.course.helper;

import android.content.Context;

import zalverio.com.course.CourseSelectActivity;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.op.DimenUtils;

public class ItemSizeHelper {
    /**
     * Cached screen width in pixels. Zero means it has not been read yet, so the first call fills
     * it and later calls reuse it.
     */
    public static int mMaxWidth;

    public static int[] getItemSize(boolean is43, Context context) {
        int[] size = new int[2];
        if (mMaxWidth == 0) mMaxWidth = ScreenUtils.getScreenWidth(context);
        // Takes one and a half 12dp gaps off the screen width and halves the rest. At density 3 on
        // a 1080 px screen, 12dp is 36 px, so (1080 - 54) / 2 = 513. A 4:3 item is then 384 high
        // and a 16:9 item is 288 high.
        int width = (mMaxWidth - DimenUtils.dp2px(12) * 3 / 2) / 2;
        if (is43) {
            size[0] = width;
            float height = 0.75f * width;
            size[1] = (int) height;
            System.out.println("zzx   width===" + width);
            System.out.println("zzx   height===" + height);
        } else {
            size[0] = width;
            size[1] = (int) (0.5625f * width);
        }
        return size;
    }
    public static int[] getItemSize(Context context) {
        int[] size = new int[2];
        if (mMaxWidth == 0) mMaxWidth = ScreenUtils.getScreenWidth(context);
        int width = (mMaxWidth - DimenUtils.dp2px(12) * 3 / 2) / 2;
        // Same arithmetic as the overload above, but the shape comes from
        // CourseSelectActivity.is43Config instead of a parameter.
        if (CourseSelectActivity.is43Config) {
            size[0] = width;
            float height = 0.75f * width;
            size[1] = (int) height;
            System.out.println("zzx   width===" + width);
            System.out.println("zzx   height===" + height);
        } else {
            size[0] = width;
            size[1] = (int) (0.5625f * width);
        }
        return size;
    }
}
