/*
 * An abstract wheel picker that draws a list as rows printed on a turning cylinder; subclasses
 * give each item's text through getItemString. setArrayList and onMeasure size the wheel from the
 * text paint. onTouchEvent adds finger drags to totalScrollY and, when not looping, clamps it to
 * the list ends. onDraw turns totalScrollY and position into the centred item, fills nine visible
 * slots and projects each onto the arc. Flings and the snap to a whole row run as Timer tasks; the
 * gesture listener cancels the current mTimer on touch-down.
 */
package com.zalverio.widget.tloopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Timer;

public abstract class TLoopView<T> extends View {

    /**
     * Sentinel for position: while it holds, measureHeightAndWidth picks the starting item itself.
     */
    public static final int STATE_UN_INIT = -1;

    /**
     * Holds only the latest timer: onFling and startAnimationMoveInItem replace it, and the
     * gesture listener's onDown cancels it.
     */
    protected Timer mTimer;

    protected GestureDetector gestureDetector;

    protected int mSelectItem;
    /**
     * Item that sits at the centre when totalScrollY is 0; setCurrentItem changes it and resets
     * the scroll.
     */
    protected int position = STATE_UN_INIT;

    protected int mCurrentItem;

    protected int mOffsetRows;

    protected boolean isLoop; //是否为循环的

    protected int textSize = 18;

    protected Context context;

    protected Handler handler;
    protected TLoopListener<T> loopListener;

    /**
     * Row pitch multiplier: one row occupies mItemMaxHeight * 2.5 pixels on the unrolled wheel.
     */
    protected float mLineSpaceExtra = 2.5f;

    protected Paint paintA;
    protected Paint paintB;
    protected Paint paintC;

    protected List<T> arrayList;

    protected int radius;
    protected int mCenterUnderLine;
    protected int mCenterUpLine;
    protected int visibleItemCount = 9;
    /**
     * onDraw fills visibleItemCount slots, so this array's length must match that count.
     */
    protected String[] mItemStrings = new String[visibleItemCount];
    protected int mItemMaxHeight; //文字最高的一行的高度
    protected int mTotalHeight;
    protected int mMeasuredHeight;
    protected int mMeasureWidth;
    protected int mItemMaxWidth;
    protected int colorGray;

    protected int colorBlack;
    protected int colorGrayLight;

    protected GestureDetector.SimpleOnGestureListener simpleOnGestureListener;

    protected float lastRawY = 0.0F;
    protected float rawY = 0.0F;
    protected float deltaY = 0f;
    /**
     * Grows when the finger moves up, which brings later items to the centre.
     */
    protected int totalScrollY = 0;
    public boolean isLooping;


    public TLoopView(Context context) {
        super(context);
        initLoopView(context);
    }

    public TLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoopView(context);
    }

    public TLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoopView(context);
    }

    protected void initLoopView(Context context) {
        colorGray = 0xffA7A7A7;
        colorBlack = 0xff333333;
        colorGrayLight = 0xffdcdcdc;
        isLoop = true;

        lastRawY = 0.0F;
        rawY = 0.0F;
        deltaY = 0f;
        totalScrollY = 0;

        simpleOnGestureListener = new TLoopViewGestureListener(this);
        handler = new TMessageHandler(this);
        this.context = context;
        // context must be set before this call, because setTextSize reads the display density
        // through it.
        setTextSize(textSize);
    }

    public T getSelectItem(TLoopView<T> loopView) {
        return loopView == null ? null : loopView.getCurrentItemValue();
    }

    public void startMoveInItem(TLoopView loopView) {
        loopView.startAnimationMoveInItem();
    }

    /**
     * Returns the text drawn for the given item.
     */
    public abstract String getItemString(T item);

    protected void measureHeightAndWidth() {
        if (arrayList == null) {
            return;
        }
        // paintA draws rows outside the centre band and paintB the centred row, slightly widened.
        paintA = new Paint();
        paintA.setColor(colorGray);
        paintA.setAntiAlias(true);
        paintA.setTypeface(Typeface.MONOSPACE);
        paintA.setTextSize(textSize);

        paintB = new Paint();
        paintB.setColor(colorBlack);
        paintB.setAntiAlias(true);
        paintB.setTextScaleX(1.05F);
        paintB.setTypeface(Typeface.MONOSPACE);
        paintB.setTextSize(textSize);

        paintC = new Paint();
        paintC.setColor(colorGrayLight);
        paintC.setAntiAlias(true);
        paintC.setTypeface(Typeface.MONOSPACE);
        paintC.setTextSize(textSize);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        gestureDetector = new GestureDetector(context, simpleOnGestureListener);
        // With long press off, a held finger is not reported as a long press.
        gestureDetector.setIsLongpressEnabled(false);
        getItemMaxHeightAndWidth();
        // Worked example: row height 40 gives a pitch of 100 and a total of 800 for 9 slots. That
        // total is half the circumference, so the height is 800 * 2 / π ≈ 509 (the diameter) and
        // the radius is 254.
        mTotalHeight = (int) ((mItemMaxHeight * mLineSpaceExtra) * (visibleItemCount - 1));
        mMeasuredHeight = (int) (mTotalHeight * 2 / Math.PI);
        mMeasuredHeight = (int) (mTotalHeight * 2 / Math.PI);
        radius = (int) (mTotalHeight / Math.PI);
        mMeasureWidth = mItemMaxWidth + textSize;
        // The centre band is one pitch tall and centred: with height 509 and pitch 100, its top is
        // at 204 and its bottom at 304.
        mCenterUnderLine = (int) ((mMeasuredHeight - mItemMaxHeight
                * mLineSpaceExtra) / 2.0F);
        mCenterUpLine = (int) ((mMeasuredHeight + mItemMaxHeight
                * mLineSpaceExtra) / 2.0F);
        // Only the sentinel is replaced, so a position set earlier survives remeasuring. A looping
        // list of 5 starts at 3 and a list of 4 at 2; a single item or a non-looping list starts
        // at 0.
        if (position == STATE_UN_INIT) {
            if (isLoop) {
                position = arrayList.size() > 1 ? (arrayList.size() + 1) / 2 : 0;
            } else {
                position = 0;
            }
        }
        mCurrentItem = position;
    }

    /**
     * Sizes come from fixed sample strings measured with paintB, not from item text: the width is
     * twice the bounds of four zeros and the height is the sample's height times 1.1. Both maxima
     * only grow, and an empty list leaves them at their previous values.
     */
    protected void getItemMaxHeightAndWidth() {
        Rect rect = new Rect();
        for (int i = 0; i < arrayList.size(); i++) {
            getItemString(arrayList.get(i));
            paintB.getTextBounds("0000", 0, 4, rect);
            int width = (int) (rect.width() * 2.0F);
            if (width > mItemMaxWidth) {
                mItemMaxWidth = width;
            }
            paintB.getTextBounds("\\u661F\\u671F", 0, 2, rect);
            int heightText = rect.height();
            if (heightText > mItemMaxHeight) {
                mItemMaxHeight = (int) (heightText * 1.1);
            }
        }
    }

    protected void startAnimationMoveInItem() {
        // Part of the scroll past a whole row: totalScrollY 250 with pitch 100 gives 50. It and
        // the timer are handed to TItemMoveTimer, which runs at once and then every 10 ms.
        int remainder = (int) (totalScrollY % (mLineSpaceExtra * mItemMaxHeight));
        mTimer = new Timer();
        mTimer.schedule(new TItemMoveTimer(this, remainder, mTimer), 0L, 10L);
    }

    public final void setNotLoop() {
        isLoop = false;
    }

    public final void setCyclic(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * Multiplies by the screen density and ignores values ≤ 0. Nothing is remeasured here; the new
     * size applies at the next measureHeightAndWidth.
     */
    public final void setTextSize(float size) {
        if (size > 0.0F) {
            textSize = (int) (context.getResources().getDisplayMetrics().density * size);//xml的字体大小p->px
        }
    }

    public final void setListener(TLoopListener<T> loopListener) {
        this.loopListener = loopListener;
    }

    public final void setArrayList(List<T> list) {
        arrayList = list;
        // Measures at once, so row sizes and position are ready before the redraw.
        measureHeightAndWidth();
        invalidate();
    }

    public int getCurrentItem() {
        // Negative values are reported as 0.
        return mCurrentItem > 0 ? mCurrentItem : 0;
    }

    public final void setCurrentItem(int position) {
        // Not checked against the list size; onDraw clamps or wraps the item it derives from this
        // value.
        this.position = position;
        totalScrollY = 0;
        startAnimationMoveInItem();
        invalidate();
    }

    public T getCurrentItemValue() {
        if (this.arrayList != null) {
            // Reads mCurrentItem from the last onDraw, so it reflects the last drawn frame.
            return this.arrayList.get(getCurrentItem());
        }
        return null;
    }

    protected final void onFling(float velocityY) {
        mTimer = new Timer();
        // The TLoopTimerTask runs at once and then every 20 ms with the fling velocity.
        mTimer.schedule(new TLoopTimerTask(this, velocityY, mTimer), 0L, 20L);
    }


    protected final void callBackListener() {
        if (null != loopListener)
            new Handler().postDelayed(new TLoopRunnable(this), 200L);
    }

    public interface TLoopListener<T> {

        void onItemSelect(T item);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (arrayList == null || arrayList.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Truncates toward zero: totalScrollY -250 with pitch 100 gives -2 rows.
        mOffsetRows = (int) (totalScrollY / (mLineSpaceExtra * mItemMaxHeight));
        // The row offset is reduced modulo the size before it is added. With 5 items, position 3
        // and offset 7: 3 + 2 = 5, which the loop branch wraps to 0.
        mCurrentItem = position + mOffsetRows % arrayList.size();

        if (!isLoop) {
            if (mCurrentItem < 0) {
                mCurrentItem = 0;
            }
            if (mCurrentItem > arrayList.size() - 1) {
                mCurrentItem = arrayList.size() - 1;
            }
        } else {
            if (mCurrentItem < 0) {
                mCurrentItem = arrayList.size() + mCurrentItem;
            }
            if (mCurrentItem > arrayList.size() - 1) {
                mCurrentItem = mCurrentItem - arrayList.size();
            }
        }
        int remainder = (int) (totalScrollY % (mLineSpaceExtra * mItemMaxHeight));
        // Slot i shows the item i - 4 rows from the centre, so slot 4 is the centred one; without
        // looping, slots past either end stay empty.
        for (int i = 0; i < visibleItemCount; i++) {
            //array模式，超出屏幕的数据不会绘制
            int temp = mCurrentItem - (visibleItemCount / 2 - i);
            if (!isLoop) {
                if (temp < 0) {
                    mItemStrings[i] = "";
                } else if (temp > arrayList.size() - 1) {
                    mItemStrings[i] = "";
                } else {
                    mItemStrings[i] = getItemString(arrayList.get(temp));
                }
            } else {
                // 循环模式，超出屏幕的数据也会绘制
                while (temp < 0) {
                    // A loop rather than a single step, because the offset can exceed the list
                    // size: with 3 items, -4 becomes -1 and then 2.
                    temp = temp + arrayList.size();
                }
                while (temp > arrayList.size() - 1) {
                    temp = temp - arrayList.size();
                }
                mItemStrings[i] = getItemString(arrayList.get(temp));
            }
        }
        for (int j = 0; j < visibleItemCount; j++) {
            canvas.save();
            // L = Rθ
            double itemHeight = mItemMaxHeight * j * mLineSpaceExtra - remainder;
            //根据滑动偏移量计算，当前绘制行的弧度
            double radian = itemHeight * Math.PI / mTotalHeight;
            //当前行的所绘制在界面，弧度的角度
            float angle = (float) (90.0D - (radian / Math.PI) * 180.0D);
            // The rows are spread over π radians, so rows at or beyond ±90° are skipped. With
            // remainder 0 and total 800, slot 0 sits at 0 rad and slot 8 at π, so neither is
            // drawn; this restore pairs with the earlier save.
            if ((angle >= 90.0F) || (angle <= -90.0F)) {
                canvas.restore();
            } else {
                // 进制转化，同时得出当前绘制item的纵轴（y）坐标
                int translateY = (int) (radius - radius * Math.cos(radian) - mItemMaxHeight * Math.sin(radian) / 2.0D);
                canvas.translate(0.0F, translateY);
                // sinθ is 1 at the centre and falls toward the edges, so rows flatten and fade as
                // they turn away.
                canvas.scale(1.0F, (float) Math.sin(radian));// 文字大小渐变变化
                //透明度随弧度变化
                paintA.setAlpha((int) ((float) Math.sin(radian) * 255.0F));
                paintB.setAlpha((int) ((float) Math.sin(radian) * 255.0F));
                String printItemString = mItemStrings[j];
                //缩放文字大小 ,绘制用Paint
                int textSize = Math.max((int) (this.textSize * ((double) (this.textSize - 2 * printItemString.length()) / this.textSize * 1.1)), 10);
                paintA.setTextSize((float) textSize);
                paintB.setTextSize((float) textSize);
                int realX = (int) (mCenterUnderLine + getLeft() * 0.5);
                Rect rect = new Rect();
                paintB.getTextBounds(printItemString, 0, printItemString.length(), rect);
                int width = rect.width();
                int realWidth = getWidth() - realX * 2;
                // Empty text has zero width and keeps the unshifted x.
                if (width > 0) {
                    realX = (int) (realX + (realWidth - width) * 0.5);
                }

                // A row that crosses the top band edge is drawn twice under two clips: grey above
                // the edge, black below. Coordinates are in the translated frame, hence the
                // subtraction of translateY.
                if ((translateY <= mCenterUnderLine) && (mItemMaxHeight + translateY >= mCenterUnderLine)) {
                    canvas.save();
                    canvas.clipRect(0, 0, mMeasureWidth, mCenterUnderLine - translateY);
                    canvas.drawText(mItemStrings[j], realX, mItemMaxHeight, paintA);
                    canvas.restore();
                    canvas.save();
                    canvas.clipRect(0, mCenterUnderLine - translateY, mMeasureWidth, (int) (mItemMaxHeight * mLineSpaceExtra));
                    canvas.drawText(mItemStrings[j], realX, mItemMaxHeight, paintB);
                    canvas.restore();

                } else if ((translateY <= mCenterUpLine) && (mItemMaxHeight + translateY >= mCenterUpLine)) {
                    canvas.save();
                    canvas.clipRect(0, 0, mMeasureWidth, mCenterUpLine - translateY);
                    canvas.drawText(mItemStrings[j], realX, mItemMaxHeight, paintB);
                    canvas.restore();
                    canvas.save();
                    canvas.clipRect(0, mCenterUpLine - translateY, mMeasureWidth, (int) (mItemMaxHeight * mLineSpaceExtra));
                    canvas.drawText(mItemStrings[j], realX, mItemMaxHeight, paintA);
                    canvas.restore();
                } else if ((translateY >= mCenterUnderLine) && (translateY + mItemMaxHeight <= mCenterUpLine)) {
                    //item原始状态
                    canvas.clipRect(0, 0, mMeasureWidth, (int) (mItemMaxHeight * mLineSpaceExtra));
                    canvas.drawText(mItemStrings[j], realX, mItemMaxHeight, paintB);
                    mSelectItem = arrayList.indexOf(mItemStrings[j]);
                } else {
                    /*非中间文字*/
                    canvas.clipRect(0, 0, mMeasureWidth, (int) (mItemMaxHeight * mLineSpaceExtra));
                    canvas.drawText(mItemStrings[j], realX, mItemMaxHeight, paintA);
                }
                canvas.restore();
            }
        }
        super.onDraw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHeightAndWidth();
        // The measure specs are not used: the view always takes its computed size, and stays 0 by
        // 0 until a list has been measured.
        setMeasuredDimension(mMeasureWidth, mMeasuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (arrayList == null) {
            // Until a list is set, touches get the default View handling.
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                rawY = event.getRawY();
                deltaY = lastRawY - rawY;
                lastRawY = rawY;
                totalScrollY += deltaY;
                if (!isLoop) {
                    // Stops item 0 from passing below the centre: with position 3 and pitch 100,
                    // the floor is -300.
                    if (totalScrollY <= (int) (-position * (mItemMaxHeight * mLineSpaceExtra))) {
                        totalScrollY = (int) (-position * (mLineSpaceExtra * mItemMaxHeight));
                    }
                }
                break;
            default:
                // other actions skip the scroll clamping
                if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
                    startAnimationMoveInItem();
                }
                return true;
        }
        // Without looping, the last item cannot scroll above the centre either; a looping wheel wraps.
        if (isLoop || totalScrollY < (int) ((arrayList.size() - 1 - position) * (mLineSpaceExtra * mItemMaxHeight))) {
            invalidate();
        } else {
            // The ceiling puts the last item at the centre: with 5 items, position 3 and pitch
            // 100, it is 100.
            totalScrollY = (int) ((arrayList.size() - 1 - position) * (mLineSpaceExtra * mItemMaxHeight));
            invalidate();
        }

        // Down and move events reach the detector here too, so onDown can cancel a running timer.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            startAnimationMoveInItem();
        }
        return true;

    }
}
