/*
 * Dims everything outside the camera manager's framing rectangle with a translucent black paint on
 * each draw, leaving the frame's inside clear. drawViewfinder only schedules a redraw, so the
 * overlay follows whatever rectangle the manager returns at that moment.
 */
package zalverio.com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import zalverio.com.zxing.camera.CameraManager;

/**
 * Draws the scan overlay: the screen is dimmed outside the framing rectangle.
 */
public final class ViewfinderView extends View {
    /**
     * ARGB with alpha 0x60 (96 of 255) over black, so the preview stays visible through the mask.
     */
    private static final int MASK_COLOR = 0x60000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(MASK_COLOR);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        Rect frame = manager == null ? null : manager.getFramingRect();
        // With no manager or no rectangle yet, nothing is drawn and the whole view stays undimmed.
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The four bands tile the canvas around the frame without overlap, so no spot is darkened
        // twice. For example, a 1080x1920 canvas with frame (240,660)-(840,1260) gives a
        // full-width top band down to 660, side bands 240 wide between 660 and 1260, and a bottom
        // band from 1260.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
