/*
 * setListener builds one instance per call. The instance hooks a global layout listener on the
 * activity's decor view and keeps the visible height as a baseline. The first layout only records
 * the baseline. Later layouts compare against it and call the listener, and the baseline moves
 * only when a show or hide is reported.
 */
package zalverio.com.utilscollection.info;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard of an activity opens or closes, by watching how much of the
 * window stays visible: a shrink of more than 200 px counts as the keyboard showing, a growth
 * of more than 200 px as it hiding. The height passed is the change in pixels.
 */
public class SoftKeyBoardListener {

    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private final View mRootView;
    /**
     * Baseline visible height; 0 means not measured yet.
     */
    private int mVisibleHeight;
    private OnSoftKeyBoardChangeListener mListener;

    private SoftKeyBoardListener(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mRootView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                // First layout: the height is recorded and nothing is reported.
                if (mVisibleHeight == 0) {
                    mVisibleHeight = visibleHeight;
                    return;
                }
                if (mVisibleHeight == visibleHeight) {
                    return;
                }
                // Positive when the window shrank. Example: baseline 1800 and now 1100 gives 700,
                // so keyBoardShow(700) fires and the baseline becomes 1100; returning to 1800
                // gives -700 and keyBoardHide(700).
                int change = mVisibleHeight - visibleHeight;
                if (change > KEYBOARD_MIN_HEIGHT) {
                    if (mListener != null) {
                        mListener.keyBoardShow(change);
                    }
                    mVisibleHeight = visibleHeight;
                } else if (-change > KEYBOARD_MIN_HEIGHT) {
                    if (mListener != null) {
                        mListener.keyBoardHide(-change);
                    }
                    mVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        // The instance isn't returned; the layout listener on the decor view holds it.
        softKeyBoardListener.mListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
