/*
 * Produces blurred bitmaps with a three-pass box blur written in Java. Each public entry first
 * makes a small mutable ARGB_8888 bitmap. The view entry draws a downscaled snapshot, and the
 * bitmap entries copy or scale the source. All of them then pass it to the private blur, which
 * reads the pixels into an array, blurs along rows and columns and writes the result back.
 */
package zalverio.com.utilscollection.op;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Blurred copies of a view or a bitmap, used as backgrounds. The picture is scaled down before
 * blurring, which keeps the work and the result small (small enough to travel in a Bundle).
 */
public class BlurUtil {

    /**
     * A view snapshot is drawn at 1/8 of its size.
     */
    private static final float VIEW_SCALE = 8f;
    /**
     * Applied to the 1/8-scale snapshot, so it spans about 80 pixels of the view.
     */
    private static final int VIEW_RADIUS = 10;

    private BlurUtil() {
    }

    /**
     * Blurred snapshot of what the view shows now, or null when the view has no size yet.
     */
    public static Bitmap getBlurImgFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // For example, a 1080x1920 view gives a 135x240 snapshot. The max of 1 keeps tiny views
        // from a zero size.
        int width = Math.max(1, Math.round(view.getWidth() / VIEW_SCALE));
        int height = Math.max(1, Math.round(view.getHeight() / VIEW_SCALE));
        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        // Scaling the canvas draws the whole view into the small bitmap.
        canvas.scale(1f / VIEW_SCALE, 1f / VIEW_SCALE);
        view.draw(canvas);
        return blur(snapshot, VIEW_RADIUS);
    }

    /**
     * Blurred copy of the bitmap at its own size, radius in pixels (clamped to 1..25).
     */
    public static Bitmap getBlurImgFromView(Context context, Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        // Works on a mutable copy, so the caller's bitmap is unchanged.
        return blur(source.copy(Bitmap.Config.ARGB_8888, true), Math.max(1, Math.min(25, radius)));
    }

    /**
     * Blurred copy of the bitmap scaled down by scale (at least 1), radius in pixels of the
     * scaled copy.
     */
    public static Bitmap getBlurImage(Bitmap source, float scale, int radius) {
        if (source == null) {
            return null;
        }
        // A scale below 1 counts as 1, so the image is never enlarged.
        float factor = Math.max(1f, scale);
        int width = Math.max(1, Math.round(source.getWidth() / factor));
        int height = Math.max(1, Math.round(source.getHeight() / factor));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap can return the source itself when the size doesn't change. Copying
        // then keeps the caller's bitmap untouched and gives a mutable ARGB_8888 bitmap for
        // setPixels.
        if (scaled == source || !scaled.isMutable() || scaled.getConfig() != Bitmap.Config.ARGB_8888) {
            scaled = scaled.copy(Bitmap.Config.ARGB_8888, true);
        }
        return blur(scaled, Math.max(1, radius));
    }

    /**
     * Blurred bitmap, radius in pixels; the source itself is blurred when it may be reused and is
     * mutable, otherwise a copy.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // The source is reused only when it is already mutable ARGB_8888; otherwise a copy is
        // made.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() && source.getConfig() == Bitmap.Config.ARGB_8888
                ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        return blur(bitmap, Math.max(1, radius));
    }

    /**
     * Three passes of a box blur in each direction, which comes close to a gaussian blur.
     * Blurs the mutable bitmap in place and returns it.
     */
    private static Bitmap blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each pass blurs rows into buffer and then columns back into pixels, so after the loop
        // the result is in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages every pixel with the radius pixels on each side along one direction; pixels
     * past the edge repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // For example, radius 10 averages 21 pixels.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sum for the first pixel. Clamping repeats the edge pixel, so at radius 2
            // it sums p0, p0, p0, p1, p2.
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[index(line, clamp(i, length), width, horizontal)];
                // Alpha uses an unsigned shift so the sign bit doesn't spread. The sums stay below
                // 255 times the window, well within int.
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel average.
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                // Slides the window one step: the pixel at i-radius leaves and the one at
                // i+radius+1 enters, giving the sum for i+1.
                int leaving = in[index(line, clamp(i - radius, length), width, horizontal)];
                int entering = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Rows run along the array and columns step by width, so one loop serves both directions.
        return horizontal ? line * width + i : i * width + line;
    }
}
