/*
 * Lets an AppBarLayout stretch beyond its laid-out height when the user drags down while it is
 * fully expanded. onLayoutChild records the resting height and onStartNestedScroll resets the
 * drag. onNestedPreScroll feeds touch deltas to scale(), which grows the bottom edge by half the
 * accumulated pull. onStopNestedScroll snaps the bar back and reports the final progress, while
 * fling and non-touch scrolls pass to the stock behavior.
 */
package zalverio.com.course.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * AppBarLayout behavior that lets the header be pulled past its full height. The pull distance is
 * reported as a progress from 0 to 1 while pulling, and once more with isRelease set when the
 * finger lets go; the header then springs back to its own height.
 */
public class AppBarLayoutOverScrollViewBehavior2 extends AppBarLayout.Behavior {

    /**
     * Pull distance at which progress reaches 1; the view itself moves at most half of this.
     */
    private static final float MAX_OVER_SCROLL = 300f;

    private int mParentHeight;
    private float mTotalDy;
    private boolean isOverScrolling;
    private onProgressChangeListener mProgressChangeListener;

    public interface onProgressChangeListener {
        void onProgressChange(float progress, boolean isRelease);
    }

    public AppBarLayoutOverScrollViewBehavior2() {
    }

    public AppBarLayoutOverScrollViewBehavior2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(onProgressChangeListener listener) {
        mProgressChangeListener = listener;
    }

    /**
     * The header height is measured again on the next layout (after its content changed).
     */
    public void requestInitHeight() {
        mParentHeight = 0;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, abl, layoutDirection);
        // The resting height is taken only when unset and not stretched, because setBottom changes
        // getHeight during a pull and would be recorded as the new rest height.
        if (mParentHeight == 0 && !isOverScrolling) {
            mParentHeight = abl.getHeight();
        }
        return handled;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            isOverScrolling = false;
            mTotalDy = 0;
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // Expanded means the bottom has reached the recorded height and the bar is not scrolled
        // up; before the first layout mParentHeight is 0, so the check below blocks stretching.
        boolean expanded = child.getBottom() >= mParentHeight && getTopAndBottomOffset() >= 0;
        if (type == ViewCompat.TYPE_TOUCH && mParentHeight > 0 && expanded
                && (dy < 0 || (dy > 0 && isOverScrolling))) {
            scale(child, dy);
            // Consuming all of dy keeps the scrolling child from moving while the header
            // stretches.
            consumed[1] = dy;
            return;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        if (isOverScrolling) {
            float progress = Math.min(mTotalDy / MAX_OVER_SCROLL, 1f);
            isOverScrolling = false;
            mTotalDy = 0;
            abl.setBottom(mParentHeight);
            if (mProgressChangeListener != null) {
                mProgressChangeListener.onProgressChange(progress, true);
            }
        }
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

    private void scale(AppBarLayout abl, int dy) {
        isOverScrolling = true;
        // Worked: two pulls of dy = -40 give mTotalDy 80, bottom H + 40 and progress 0.267;
        // pushing back past zero clamps to 0 and ends the over-scroll, so further dy > 0 collapses
        // the bar normally.
        mTotalDy = Math.max(0f, Math.min(mTotalDy - dy, MAX_OVER_SCROLL));
        if (mTotalDy == 0) {
            isOverScrolling = false;
        }
        abl.setBottom((int) (mParentHeight + mTotalDy / 2));
        if (mProgressChangeListener != null) {
            mProgressChangeListener.onProgressChange(mTotalDy / MAX_OVER_SCROLL, false);
        }
    }
}
