/*
 * Gives a ScrollView's first child an elastic overscroll. On touch-down dispatchTouchEvent notes
 * whether the content is at its top or bottom. While the finger pulls past that edge, it drags the
 * child by half the finger's travel with layout(). On release it animates the child back and
 * restores the place recorded in onLayout. onInterceptTouchEvent takes any vertical move beyond
 * the touch slop away from inner views, and scroll changes go to an optional listener.
 */
package com.zalverio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundVerticalScrollView extends ScrollView {

    // 运行时的TAG信息
    private static final String TAG             = "ElasticScrollView";

    // 回弹动画的持续时间
    private static final int    ANIM_TIME       = 300;

    // 滑动距离及坐标
    private float               moveY;
    private float               nowY;
    private float               startY;

    // 用于记录正常的布局位置
    private Rect                originalRect    = new Rect();

    // 下拉标志位
    private boolean             canPullDown     = false;

    // 上拉标志位
    private boolean             canPullUp       = false;

    // 在手指滑动的过程中记录是否移动了布局
    private boolean             isMoved         = false;

    // 拉伸的倍数
    private static final float  MOVE_FACTOR     = 0.5F;

    private ScrollViewListener  scrollViewListener = null;
    /**
     * Raw Y of the touch-down seen by onInterceptTouchEvent, separate from startY, which the drag
     * uses.
     */
    private int                 downY;
    /**
     * Minimum travel in pixels before a move is claimed as this view's drag.
     */
    private int                 mTouchSlop;
    /**
     * The child that gets dragged; when it is null, touches pass straight to the ScrollView.
     */
    private View                contentView;

    public ReboundVerticalScrollView(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public ReboundVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public ReboundVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is tracked, and only when it comes from inflation; a view built in
        // code keeps contentView null.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 记录内容区域的正常布局位置，回弹时恢复到这里
        if (contentView == null) {
            return;
        }
        // Recorded after every layout so a release returns the child to where the ScrollView last
        // placed it.
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                         contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Edge flags are fixed at touch-down; the drag below pulls only in a direction
                // they allow.
                canPullDown = isCanPullDown();
                canPullUp = isCanPullUp();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 手指松开
                if (isMoved) {
                    // 开启动画
                    TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(),
                                                                     originalRect.top);
                    // The animation starts before the child is laid back at originalRect, so it is
                    // drawn sliding from the dragged top toward the recorded top while already in
                    // place.
                    anim.setDuration(ANIM_TIME);
                    contentView.startAnimation(anim);
                    // 设置回到正常的布局位置
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right,
                                       originalRect.bottom);

                    // Clearing the flags makes the next move check the edges again.
                    canPullDown = false;
                    canPullUp = false;
                    isMoved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (canPullDown || canPullUp) {
                    nowY = ev.getY();
                    // Distance from where pulling became possible; e.g. 100 px down gives moveY
                    // 50, so the child sits 50 px lower.
                    int distance = (int) (nowY - startY);
                    // Pulling down needs a downward drag and pulling up an upward one; when the
                    // content is shorter than the view, both flags are true and either direction
                    // moves it.
                    boolean doMove = (canPullDown && distance > 0)
                                     || (canPullUp && distance < 0)
                                     || (canPullUp && canPullDown);
                    // 可以拉动时按拉伸倍数移动内容区域
                    if (doMove) {
                        moveY = distance * MOVE_FACTOR;
                        contentView.layout(originalRect.left, originalRect.top + (int) moveY,
                                           originalRect.right, originalRect.bottom + (int) moveY);
                        isMoved = true;
                    }
                } else {
                    // Not at an edge yet: the flags and start point are refreshed on each move, so
                    // a drag that scrolls to an edge starts pulling from that point.
                    canPullDown = isCanPullDown();
                    canPullUp = isCanPullUp();
                    startY = ev.getY();
                }
                break;
            default:
                break;
        }

        try {
            // An IllegalArgumentException from the ScrollView is printed, and the event is
            // reported as not handled.
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断内容区域是否位于顶部
     *
     * @return 返回内容区域是否位于顶部。
     */
    private boolean isCanPullDown() {
        // True at the top, or when the content ends above the view's bottom edge; e.g. content of
        // 800 px in a 1000 px view at scroll 0 gives true.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    /**
     * 判断内容区域是否位于底部
     */
    private boolean isCanPullUp() {
        // True when the content's end is at or above the view's bottom; content shorter than the
        // view always counts as at the bottom.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    /**
     * Receives every scroll change, with the view and its new and old offsets.
     */
    public interface ScrollViewListener {

        void onScrollChanged(ReboundVerticalScrollView scrollView, int x, int y, int oldx,
                                                         int oldy);

    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int yDistance = (int) ev.getRawY() - downY;
                // Beyond the slop, the move is taken from the children so this view handles the
                // drag; smaller moves go to the default check.
                if (Math.abs(yDistance) > mTouchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
