/*
 * A pager subclass that takes over a gesture once it turns mostly vertical. On down it records the
 * touch point. On each move it compares horizontal and vertical travel, and intercepts when
 * vertical travel is larger and exceeds the system touch slop. Down and up events are never
 * intercepted, and the superclass's own interception is not called.
 */
package zalverio.com.hbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zalverio.widget.MyUltraViewPager;

public class InnerAllowVerticalScrollViewGroup extends MyUltraViewPager {

    public InnerAllowVerticalScrollViewGroup(Context context) {
        super(context);
        init(context);
    }

    public InnerAllowVerticalScrollViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public InnerAllowVerticalScrollViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    /**
     * System distance, in pixels, that a touch must travel before it counts as a scroll.
     */
    private int touchSlop;
    private int interDownX;//down 坐标 x
    private int interDownY;//down 坐标 y

    private void init(Context context){
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interDownX = (int) ev.getX();
                interDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int absChildX = Math.abs((int) ev.getX() - interDownX);
                int absChildY = Math.abs((int) ev.getY() - interDownY);
                // Example with a slop of 16: 5 px sideways and 30 px down intercepts; 30 px
                // sideways and 5 px down does not.
                if (absChildX < absChildY) {
                    if (absChildY > touchSlop) {
                        // Passing false lets ancestors intercept later events of the gesture
                        // again.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        isIntercept = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }


        return isIntercept;
    }
}
