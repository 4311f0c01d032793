/*
 * Vertical sliding-finish layout that keeps maximum and minimum heights set through chainable
 * setters. It logs each measure and layout pass, and after the superclass lays out its children it
 * forwards the layout bounds to an optional LayoutChangeListener.
 */
package zalverio.com.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalverio.widget.SildingFinishVerticalLayout;
import com.socks.library.KLog;

public class MaxMinViewGroupWrapper extends SildingFinishVerticalLayout {
    public MaxMinViewGroupWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxMinViewGroupWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    int maxHeight;
    int minHeight;
    LayoutChangeListener listener;

    public MaxMinViewGroupWrapper setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public MaxMinViewGroupWrapper setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }



    /**
     * Receives the same arguments as onLayout, so l, t, r and b are this view's bounds within its
     * parent.
     */
    public interface LayoutChangeListener {
        void onLayout(boolean changed, int l, int t, int r, int b);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        KLog.d("onLayout changed=" + changed + "  l=" + l + "   t=" + t + "   r=" + r + "   b=" + b);
        KLog.d("onLayout minHeight=" + minHeight);
        KLog.d("onLayout maxHeight=" + maxHeight);
        super.onLayout(changed, l, t, r, b);
        KLog.d("onLayout changed=" + changed + "  l=" + l + "   t=" + t + "   r=" + r + "   b=" + b);
        if (listener != null) {
            listener.onLayout(changed, l, t, r, b);
        }
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Logs the sizes the parent offered in the specs, not the measured result.
        KLog.d("width=" + MeasureSpec.getSize(widthMeasureSpec) + "  " + "height=" + MeasureSpec.getSize(heightMeasureSpec));

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    /**
     * Chainable setter; passing null stops the layout callbacks.
     */
    public MaxMinViewGroupWrapper setListener(LayoutChangeListener listener) {
        this.listener = listener;
        return this;
    }
}
