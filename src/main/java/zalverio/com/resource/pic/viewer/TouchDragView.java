/*
 * A DragPhotoView that shows the owning DragPhotoActivity's close icon while the user drags, and
 * hides it again when the gesture ends. dispatchTouchEvent only watches the actions and always
 * forwards the event to the parent class.
 */
package zalverio.com.resource.pic.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalverio.widget.dragphotoview.DragPhotoView;

import java.lang.ref.WeakReference;

public class TouchDragView extends DragPhotoView {

    /**
     * Set true once a move shows the icon. An up or cancel hides it only when this is set, so taps
     * without movement change nothing.
     */
    private boolean forceInVisible;
    /**
     * A weak reference does not keep the activity reachable. setDragActivity must be called before
     * the first move event arrives.
     */
    private WeakReference<DragPhotoActivity> mDragPhotoActivityWeakReference;

    public TouchDragView(Context context) {
        super(context);
    }

    public TouchDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragActivity(DragPhotoActivity dragActivity) {
        mDragPhotoActivityWeakReference = new WeakReference<DragPhotoActivity>(dragActivity);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setBackVisible(true);
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (forceInVisible) {
                    setBackVisible(false);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Updates the flag first, then passes the visibility on to the activity if it has not been
     * collected.
     */
    private void setBackVisible(boolean visible) {
        forceInVisible = visible;
        DragPhotoActivity dragPhotoActivity = mDragPhotoActivityWeakReference.get();
        if (dragPhotoActivity!=null){
            dragPhotoActivity.setCloseIconVisible(visible);
        }
    }

}
