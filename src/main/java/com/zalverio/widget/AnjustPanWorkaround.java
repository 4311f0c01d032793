/*
 * Keeps an activity's content view from sitting under the soft keyboard by resizing it to the
 * visible window area. assistActivity builds an instance that puts a global-layout listener on the
 * first child of the activity's content frame. On each layout pass the listener measures the
 * visible display frame and, when that height has changed, rewrites the child's layout height and
 * requests a new layout. The last measured height is the only state kept between passes.
 */
package com.zalverio.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AnjustPanWorkaround {

    /**
     * Call after the content view is set, since the constructor reads child 0 of
     * android.R.id.content; the instance stays reachable through the listener it registers.
     */
    public static void assistActivity(Activity activity) {
        new AnjustPanWorkaround(activity);
    }

    private FrameLayout.LayoutParams frameLayoutParams;
    private View         mChildOfContent;
    /**
     * Height from the previous pass; it starts at 0, so the first nonzero measurement always
     * triggers a resize.
     */
    private int          usableHeightPrevious;

    /**
     * 软键盘弹出时调整内容高度, 避免view被软键盘挡住
     *
     * @param activity
     */
    private AnjustPanWorkaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        // The params object is kept and changed later, so the child must sit directly in a
        // FrameLayout for this cast to hold.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int useableHeight = computeUsableHeight();
        if (useableHeight != usableHeightPrevious) {
            // Example: root 1920 and visible 1100 give a difference of 820, above 1920/4 = 480, so
            // the height becomes 1100; visible 1850 gives 70, so the full root height is restored.
            int heightDiffer = mChildOfContent.getRootView().getHeight() - useableHeight;
            if (heightDiffer > mChildOfContent.getRootView().getHeight() / 4) {
                // keyboard probably just became visible
                frameLayoutParams.height = mChildOfContent.getRootView().getHeight() - heightDiffer;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = mChildOfContent.getRootView().getHeight();
            }
            mChildOfContent.requestLayout();
            // Recording the height here means the layout pass that requestLayout triggers sees no
            // change and does not resize again.
            usableHeightPrevious = useableHeight;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame shrinks when the keyboard covers part of the window, so this height
        // drops while the keyboard is shown.
        return (r.bottom - r.top);
    }

}
