/*
 * An image view that outlines a polygon region of its bitmap and checks whether a tap lands inside
 * it. setData supplies the polygon in original-image pixels, together with a label and a listener.
 * setImageDrawable with the original width sets the scale used to map those points to view pixels.
 * When clicking is enabled, a single tap tests the path last built in onDraw, shows or hides the
 * outline with a label bubble above it, and reports a right or wrong tap to the listener.
 */
package com.zalverio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 绘制以及点击手势handler
 */
public class DrawPathImageView extends ImageView implements GestureDetector.OnGestureListener {

    private Paint mPaint;
    /**
     * Polygon vertices in original-image pixel coordinates, copied from the list given to setData.
     */
    private List<PointF> pointFs = new ArrayList<>();
    private Path mPath;
    /**
     * Scale from original-image pixels to view pixels: screen width divided by the original image
     * width. It stays 0 until setImageDrawable(drawable, width) is called, which would map every
     * point to the origin.
     */
    private float ratio;
    private GestureDetector gestureDetector;
    /**
     * Whether the outline and label are drawn. A tap inside the region sets it, and setData clears
     * it.
     */
    private boolean shouldShowPath;
    private Paint mTextPaint;
    private String mText;
    private OnSingleTapClickListener mListener;
    /**
     * False by default, so touches go to the ImageView's own handling and taps are not tested
     * until setCanClick(true).
     */
    private boolean canClick;

    public DrawPathImageView(Context context) {
        super(context);
        init(context);
    }

    public DrawPathImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DimenUtils.dp2px(2f));

        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.parseColor("#24C74F"));
        mTextPaint.setTextSize(DimenUtils.sp2px(17f));
        mTextPaint.setAntiAlias(true);

        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When clickable, every event goes to the detector and its result is returned, and the
        // ImageView's own touch handling is skipped.
        if (gestureDetector != null && canClick) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            // Returning here leaves mPath null or empty, so a later tap is then either not handled
            // or reported as a wrong region.
            if (pointFs.size() <= 2) {
                //两个点本来就不能构成面
                return;
            }

            if (mPath == null) {
                mPath = new Path();
            }
            // The path is rebuilt on every draw from the current points and ratio, and
            // onSingleTapUp tests this same path.
            mPath.reset();
            for (int i = 0; i < pointFs.size(); i++) {
                PointF point = pointFs.get(i);
                // Example: with a 1080 px screen and an original width of 720, ratio is 1.5, so
                // point (100, 200) is drawn at (150, 300).
                float x = point.x * ratio;
                float y = point.y * ratio;
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPath.close();
            if (shouldShowPath) {
                canvas.drawPath(mPath, mPaint);

                PointF point = calcPopupWindowAnchor();
                if (point != null) {
                    drawPopupWindow(canvas, point);
                }
            }
        }
    }

    /**
     * 计算popupWindow的位置
     */
    private PointF calcPopupWindowAnchor() {
        if (pointFs == null || pointFs.isEmpty()) {
            return null;
        }

        RectF rectF = new RectF();
        mPath.computeBounds(rectF, true);
        // The anchor is the horizontal middle of the outline's bounds, 5 dp above its top edge. It
        // can be negative when the outline reaches the top of the view.
        return new PointF((rectF.left + rectF.right) / 2, rectF.top - DimenUtils.dp2px(5f));
    }

    private void drawPopupWindow(Canvas canvas, PointF point) {
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        float x = point.x;
        float y = point.y;
        // A negative anchor is moved down to 60 dp so the triangle and box are drawn inside the
        // view rather than above it.
        if (y < 0) {
            y = DimenUtils.dp2px(60f);
        }

        //先绘制下方三角形
        Path path = new Path();
        // The triangle points down at the anchor: its tip is at (x, y), and its 18 dp wide base
        // sits 9 dp higher, where the box's bottom edge starts.
        path.moveTo(x, y);
        path.lineTo(x + DimenUtils.dp2px(9f), y - DimenUtils.dp2px(9f));
        path.lineTo(x - DimenUtils.dp2px(9f), y - DimenUtils.dp2px(9f));
        path.close();

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        //绘制上方圆角矩形以及内部文字
        float rectWidth = mTextPaint.measureText(mText);
        // The box is 39 sp tall and as wide as the measured text plus 10 dp on each side. It is
        // centred on x, and its bottom meets the triangle's base.
        float rectHeight = DimenUtils.sp2px(22f + 17f);
        Path path1 = new Path();
        path1.addRoundRect(new RectF(x - rectWidth / 2 - DimenUtils.dp2px(10f), y - DimenUtils.dp2px(9f) - rectHeight,
                x + rectWidth / 2 + DimenUtils.dp2px(10f), y - DimenUtils.dp2px(9f)), DimenUtils.dp2px(4f), DimenUtils.dp2px(4f), Path.Direction.CW);
        canvas.drawPath(path1, paint);

        // The baseline is 23 dp above the anchor, which is 14 dp above the box bottom. Starting at
        // x minus half the text width centres the text.
        canvas.drawText(mText, x - rectWidth / 2, y - DimenUtils.dp2px(22f + 1f), mTextPaint);
    }

    public void setImageDrawable(Drawable drawable, int originImageWidth) {
        super.setImageDrawable(drawable);

        // The screen width is used rather than the view's width, so the scale assumes the image is
        // shown across the full screen width.
        ratio = DimenUtils.getScreenWidth() * 1.0f / originImageWidth;
    }

    /**
     * 设置可否点击
     */
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setData(List<PointF> pointFs, String mText, OnSingleTapClickListener listener) {
        //原始数据都是相对于原图大小而言的，要转换成相对于控件显示出来的大小
        if (pointFs != null) {
            // A null list keeps the previous points. A non-null list replaces them, and resetting
            // mPath makes any tap before the next draw test an empty region.
            this.pointFs.clear();
            this.pointFs.addAll(pointFs);
            if (mPath != null) {
                mPath.reset();
            }
        }
        this.mText = mText;
        this.mListener = listener;
        // New data starts with the outline hidden until a tap lands inside it.
        this.shouldShowPath = false;
        invalidate();
    }

    private void setShouldShowPath(boolean shouldShowPath) {
        this.shouldShowPath = shouldShowPath;
        invalidate();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture, so the detector keeps receiving events and can report
        // the single tap.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (mPath != null) {
            RectF rectF = new RectF();
            mPath.computeBounds(rectF, true);

            Region region = new Region();
            // The clip is the path's bounding box truncated to ints; Region.setPath then holds the
            // pixels inside the polygon.
            region.setPath(mPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

            // A tap inside shows the outline and label, and a tap outside hides them again.
            setShouldShowPath(region.contains((int) event.getX(), (int) event.getY()));

            if (mListener != null) {
                if (region.contains((int) event.getX(), (int) event.getY())) {
                    mListener.onRightRegion();
                } else {
                    mListener.onWrongRegion();
                }
            }
            // The tap is consumed whether or not it hit the region. The method returns false only
            // when no path has been built yet.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public interface OnSingleTapClickListener {
        void onRightRegion();

        void onWrongRegion();
    }
}
