/*
 * Draws a tappable outlined area over an image and shows a text bubble above it. Points stored in
 * image pixel coordinates are scaled by ratio each onDraw into mPath, which is then closed. When
 * canClick is set, touches go to a GestureDetector. A single tap is tested against mPath: a tap
 * inside shows the outline and bubble, a tap outside hides them, and either result is reported to
 * the listener. Callers should call setImageDrawable(drawable, originW) before the first draw, so
 * that ratio is set, and then call setData.
 */
package com.zalverio.view;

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

import com.zalverio.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawPathImageView extends ImageView implements GestureDetector.OnGestureListener {

    private Paint mPaint;
    private Path mPath;
    /**
     * Scale from image pixels to view pixels, set in setImageDrawable(Drawable, int) and applied
     * to every point in onDraw.
     */
    private float ratio;
    /**
     * Polygon vertices in the image's own pixel coordinates; setData replaces its contents and
     * never the list itself.
     */
    private List<PointF> pointFs = new ArrayList<>();
    private boolean shouldShowPath;//是否显示路径和弹出框
    private Paint mTextPaint;
    private String mText;
    /**
     * Only when true does onTouchEvent pass events to gestureDetector; otherwise ImageView's
     * default handling runs.
     */
    private boolean canClick;
    private GestureDetector gestureDetector;
    private OnSingleTapClickListener mListener;
    public DrawPathImageView(Context context) {
        super(context);
        init(context);
    }

    public DrawPathImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init( Context context) {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ScreenUtils.dp2px(2));

        mTextPaint=new TextPaint();
        mTextPaint.setColor(Color.parseColor("#24C74F"));
        mTextPaint.setTextSize(ScreenUtils.sp2px(17));
        mTextPaint.setAntiAlias(true);

        // This view is the listener, so taps reach onSingleTapUp below.
        gestureDetector=new GestureDetector(context,this);
    }

    //gesture处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector!=null&&canClick) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            // A closed outline needs at least three vertices. With fewer, mPath is not rebuilt, so
            // it stays empty after setData.
            if (pointFs.size()>2) {
                if (mPath == null) {
                    mPath = new Path();
                }
                // The path is rebuilt on every draw, even while hidden, because onSingleTapUp
                // hit-tests mPath whether or not the outline is shown.
                mPath.reset();
                for (int i = 0; i < pointFs.size(); i++) {
                    PointF temp = pointFs.get(i);
                    float x = temp.x * ratio;
                    float y = temp.y * ratio;
                    if (i == 0) {
                        mPath.moveTo(x, y);
                    } else {
                        mPath.lineTo(x, y);
                    }
                }
                mPath.close();
                if (shouldShowPath) {// 是否显示路径和弹出框
                    canvas.drawPath(mPath, mPaint);
                    PointF pointFAnchor=calcPopupWindowAnchor();
                    if (pointFAnchor!=null) {
                        drawPopupWindow(canvas,pointFAnchor);
                    }
                }
            }
        }
    }
    //计算弹出窗体的锚点
    private PointF calcPopupWindowAnchor(){
        if (pointFs!=null&&!pointFs.isEmpty()) {
            RectF max=new RectF();
            // The anchor is centred horizontally on the path bounds and sits 5dp above their top.
            // For example, bounds from x 100 to 300 with top 50 give an anchor at (200, 50 - 5dp).
            mPath.computeBounds(max,true);//求路径的最小包围
            return new PointF((max.left+max.right)/2.0f,max.top-ScreenUtils.dp2px(5));
        }
        return null;
    }
    //画弹出框
    private void drawPopupWindow(Canvas canvas,PointF anchor){
        if (!TextUtils.isEmpty(mText)) {
            Path triangle=new Path();
            triangle.moveTo(anchor.x,anchor.y);
            // The triangle's tip is at the anchor and points down. Its base is 18dp wide and lies
            // 9dp above the anchor, where the bubble's bottom edge is.
            triangle.lineTo(anchor.x+ScreenUtils.dp2px(9),anchor.y-ScreenUtils.dp2px(9));
            triangle.lineTo(anchor.x-ScreenUtils.dp2px(9),anchor.y-ScreenUtils.dp2px(9));
            triangle.close();
            Paint triPaint =new Paint();
            triPaint.setColor(Color.WHITE);
            triPaint.setAntiAlias(true);
            triPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(triangle,triPaint);
            //画弹出框圆角矩形
            float measureText = mTextPaint.measureText(mText);
            float height=ScreenUtils.sp2px(39);
            Path path=new Path();
            // The bubble is the text width plus 10dp padding on each side, and 39sp tall. Its
            // bottom edge meets the triangle base at anchor.y - 9dp.
            RectF rectF=new RectF(anchor.x-measureText/2-ScreenUtils.dp2px(10),
                    anchor.y-ScreenUtils.dp2px(9)-height,
                    anchor.x+measureText/2+ScreenUtils.dp2px(10),
                    anchor.y-ScreenUtils.dp2px(9));
            path.addRoundRect(rectF,ScreenUtils.dp2px(4),ScreenUtils.dp2px(4), Path.Direction.CW);
            canvas.drawPath(path,triPaint);
            //画文字
            canvas.drawText(mText,anchor.x-measureText/2,anchor.y-ScreenUtils.dp2px(23),mTextPaint);
        }
    }

    public void setImageDrawable(Drawable drawable, int originW) {
        super.setImageDrawable(drawable);
        // For example, a screen width of 1080 and an originW of 720 give a ratio of 1.5, so a
        // point at (100, 200) is drawn at (150, 300).
        ratio = ScreenUtils.getScreenWidth() * 1.0f / originW;
    }
    //设置是否可以点击
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }
    //设置答题答案数据和赋值路径
    public void setData(List<PointF> data, String text,OnSingleTapClickListener listener) {
        if (data!=null) {
            // When data is null, the previous points are kept. Otherwise mPath is emptied, so taps
            // miss until the next onDraw rebuilds it from the new points.
            pointFs.clear();;
            pointFs.addAll(data);
            if (mPath!=null) {
                mPath.reset();
            }
        }
        mText =text;
        this.mListener =listener;
        // New data always starts hidden until a tap lands inside the area.
        shouldShowPath=false;
        invalidate();
    }

    //设置是否显示图形的路径
    private void setShouldShowPath(boolean should) {
        shouldShowPath = should;
        invalidate();
    }
    //点击题面绘制答案路径
    //按下
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture; otherwise GestureDetector would not follow up with
        // onSingleTapUp.
        return true;
    }
    //按下未移动
    @Override
    public void onShowPress(MotionEvent e) {

    }
    //单击
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mPath!=null) {
            RectF rectF= new RectF();
            mPath.computeBounds(rectF, true);
            Region region= new Region();
            // The path is clipped to its bounds cast to int, and the tap coordinates are truncated
            // the same way before the containment test.
            region.setPath(mPath,new Region((int)rectF.left,(int)rectF.top,(int)rectF.right,(int)rectF.bottom));
            setShouldShowPath(region.contains((int)e.getX(),(int)e.getY()));
            if (mListener!=null ) {
                if (region.contains((int)e.getX(),(int)e.getY())) {
                    mListener.onRightRegion();
                }else {
                    mListener.onWrongRegion();
                }
            }
            return true;
        }
        // Returns false while no path exists, which is the case before the first draw that had
        // three or more points.
        return false;
    }
    //滑动
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    //长按
    @Override
    public void onLongPress(MotionEvent e) {

    }
    //快速滑动
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Receives the result of each single tap that is tested against the path.
     */
    public interface OnSingleTapClickListener{
        void onRightRegion();//点击事件-选择了正确的区域
        void onWrongRegion();//点击事件-选择了错误的区域
    }
}
