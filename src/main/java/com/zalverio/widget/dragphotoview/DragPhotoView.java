/*
 * Handles touches in dispatchTouchEvent, ahead of PhotoView's own handling. While the photo is
 * zoomed past its minimum scale or more than one finger is down, events pass straight through for
 * pinch and pan, and any drag in progress is ended. Otherwise a downward drag moves the view
 * through the View translation and scale properties rather than the image matrix, and reset
 * animates them back over 200 ms.
 */
package com.zalverio.widget.dragphotoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import uk.co.senab.photoview.PhotoView;

/**
 * Zoomable photo that, while shown at its base scale, follows a one-finger downward drag (moving
 * and shrinking with the distance) and springs back when released.
 */
public class DragPhotoView extends PhotoView {

    private static final float MIN_SCALE = 0.5f;

    private float downX;
    private float downY;
    private boolean isDragging;

    public DragPhotoView(Context context) {
        super(context);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The 0.01 margin keeps a scale equal to the minimum, give or take float rounding,
        // counting as unzoomed.
        if (getScale() > getMinimumScale() + 0.01f || event.getPointerCount() > 1) {
            if (isDragging) {
                reset();
            }
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                // A drag starts only when the finger has moved further down than sideways; once
                // started, it continues even if the finger goes back up.
                if (isDragging || dy > 0 && dy > Math.abs(event.getRawX() - downX)) {
                    isDragging = true;
                    float translateY = Math.max(0, dy);
                    // Scale shrinks with the pull relative to the view height, down to MIN_SCALE;
                    // e.g. height 1000 with a pull of 300 gives 0.7, and a pull of 600 or more
                    // gives 0.5. Math.max(1, ...) keeps the divisor from being 0 before layout.
                    float scale = Math.max(MIN_SCALE, 1 - translateY / Math.max(1, getHeight()));
                    setTranslationX(event.getRawX() - downX);
                    setTranslationY(translateY);
                    setScaleX(scale);
                    setScaleY(scale);
                    // Consumed, so PhotoView does not pan the image as well.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    reset();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void reset() {
        isDragging = false;
        animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(200).start();
    }
}
