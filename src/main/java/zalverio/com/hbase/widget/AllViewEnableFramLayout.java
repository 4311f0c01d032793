/*
 * A FrameLayout that blocks touch input for itself and all its children until the flag is set.
 * While allIsEnable is false, dispatchTouchEvent returns false without dispatching, so no child
 * sees the event; setting it true restores normal FrameLayout dispatch.
 */
package zalverio.com.hbase.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 禁用的framlayout。
 */
public class AllViewEnableFramLayout extends FrameLayout {

    /**
     * 是否允许全部View 可用
     */
    public boolean allIsEnable = false;


    public AllViewEnableFramLayout(@NonNull Context context) {
        super(context);
    }

    public AllViewEnableFramLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AllViewEnableFramLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置全部的View 是否可用,默认false, 不可用。
     *
     * @param allIsEnable
     */
    public void setAllIsEnable(boolean allIsEnable) {
        // Takes effect from the next dispatched event; because the field is public, it can also be
        // written directly.
        this.allIsEnable = allIsEnable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false on ACTION_DOWN tells the parent this view did not consume the gesture,
        // so the rest of that gesture is not delivered here.
        if (allIsEnable) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }

    }
}
