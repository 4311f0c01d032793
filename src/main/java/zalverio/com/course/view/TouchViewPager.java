/*
 * ViewPager that reports touch phases to a callback: DOWN and every MOVE call onActionDown, and UP
 * and CANCEL call onActionUp. The event then goes through normal paging, and the pager's own
 * result is returned.
 */
package zalverio.com.course.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 监听是否触摸ViewPage
 */
public class TouchViewPager extends ViewPager {
    public TouchViewPager(Context context) {
        super(context);
    }

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnTouchCallBack mCallBack;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is not masked, so extra-finger pointer events match no case. Events a child
        // consumes without the pager intercepting never arrive here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Fires on every move, not only once per gesture.
                if (mCallBack != null)
                    mCallBack.onActionDown();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mCallBack != null)
                    mCallBack.onActionUp();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }


    public OnTouchCallBack getCallBack() {
        return mCallBack;
    }

    /**
     * Chainable; null turns the reports off.
     */
    public TouchViewPager setCallBack(OnTouchCallBack mCallBack) {
        this.mCallBack = mCallBack;
        return this;
    }

    public interface OnTouchCallBack {
        void onActionDown();

        void onActionUp();

    }
}
