/*
 * Turns RecyclerView touches into item click, item long-click, child click and child long-click
 * callbacks on an adapter of type T. The first intercepted event binds the RecyclerView, casts its
 * adapter to T and builds a GestureDetectorCompat. Every later event goes to that detector, whose
 * inner listener records the touched row at down and dispatches on tap or long press.
 * mIsPrepressed, mIsShowPress and mPressedView are shared between those callbacks and the
 * ACTION_UP handling. Interception is never claimed, and setShouldDetectGesture switches all
 * handling off.
 */
package com.netease.nim.demo.mine.listener;

import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.IRecyclerView;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.Iterator;
import java.util.Set;

/**
 * 适应用RecyclerView 多布局
 *
 */

public abstract class SimpleClickListener<T extends IRecyclerView> implements RecyclerView.OnItemTouchListener {
    public static String TAG = "SimpleClickListener";
    public boolean isMenuClickEnable = false;
    private Set<Integer> longClickViewIds;
    private Set<Integer> childClickViewIds;
    private GestureDetectorCompat mGestureDetector;
    /**
     * Cast to T without a check when the RecyclerView is first seen, so the attached adapter must
     * really be a T.
     */
    protected T baseAdapter;
    @SuppressWarnings("NullableProblems")
    private RecyclerView recyclerView;
    /**
     * handle onTouch status
     */
    private boolean mIsPrepressed = false;
    /**
     * Raised when a press is shown or a long press is handled; an ACTION_UP the detector did not
     * consume resets the press only while it is true.
     */
    private boolean mIsShowPress = false;
    private View mPressedView = null;

    /**
     * used to turn on/off gesture detector.
     */
    private boolean shouldDetectGesture = true;
    /**
     * Milliseconds a tapped view stays pressed before resetPressedView unpresses it;
     * setLongClickDelta keeps it between 1 and 2000.
     */
    private int longClickDelta = 200;


    /**
     * Returning false leaves scrolling and normal child dispatch to the RecyclerView while the
     * detector only observes the stream.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView hostView, MotionEvent event) {
        if (!shouldDetectGesture()) {
            return false;
        }
        if (recyclerView == null) {
            recyclerView = hostView;
            baseAdapter = (T) recyclerView.getAdapter();
            mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener(recyclerView));
        }
        boolean handled = mGestureDetector.onTouchEvent(event);

        // When the detector did not consume the event, an ACTION_UP after a shown press drops the
        // pressed row and both press flags so the next gesture starts fresh.
        if (!handled) {
            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_UP:
                    if (mIsShowPress) {
                        if (mPressedView != null) {
                            BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(mPressedView);
                            // 4098 / 4096: footer and header view types
                            if (holder == null || holder.getItemViewType() != 4098 || holder.getItemViewType() != 4096) {
                                mPressedView.setPressed(false);
                            }
                            mPressedView = null;
                        }
                        mIsShowPress = false;
                        mIsPrepressed = false;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!shouldDetectGesture()) {
            return;
        }
        // handle the event in the GestureDetector.
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * On API 21 and later, moves the background drawable's hotspot toward the touch so the press
     * effect starts near the finger; views without a background are skipped.
     */
    private void setPressViewHotSpot(MotionEvent e, View childView) {
        // set hotspot
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (childView != null && childView.getBackground() != null) {
                childView.getBackground().setHotspot(e.getRawX(), e.getY()
                        - childView.getY());
            }
        }

    }


    /**
     * Each callback gets the adapter, the touched view and the position minus the header count;
     * layout position 3 under 1 header arrives as 2.
     */
    public abstract void onItemClick(T adapter, View view, int position);

    public abstract void onItemChildClick(T adapter, View view, int position);

    public abstract void onItemChildLongClick(T adapter, View view, int position);

    public abstract void onItemLongClick(T adapter, View view, int position);


    /**
     * Checks the touch's raw screen point against the view's on-screen rectangle, edges included;
     * a view that is not VISIBLE never matches. A view at (100, 200) sized 50 by 40 matches raw x
     * from 100 to 150 and raw y from 200 to 240.
     */
    public boolean inRangeOfView(View view, MotionEvent ev) {

        int[] location = new int[2];

        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        if (ev.getRawX() < x
                || ev.getRawX() > (x + view.getWidth())
                || ev.getRawY() < y
                || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }

        return true;
    }

    /**
     * Taps and long presses on these special rows produce no callback. The adapter is taken from
     * the bound RecyclerView if not cached yet; with neither available, every position counts as
     * an ordinary row.
     */
    private boolean isHeaderOrFooterPosition(int position) {
        if (baseAdapter == null) {
            if (recyclerView == null) {
                return false;
            }
            baseAdapter = (T) recyclerView.getAdapter();
        }
        // header, footer, empty, loading and other special view types
        int type = baseAdapter.getItemViewType(position);
        return (type == 4100
                || type == 4097
                || type == 4099
                || type == 4098
                || type == 4096
        );
    }

    public void setShouldDetectGesture(boolean shouldDetectGesture) {
        this.shouldDetectGesture = shouldDetectGesture;
    }

    /**
     * Called first by every gesture entry point; when disabled it also drops the prepress flag and
     * pressed row so a gesture begun earlier cannot fire later.
     */
    private boolean shouldDetectGesture() {
        if (!shouldDetectGesture) {
            mIsPrepressed = false;
            mPressedView = null;
        }
        return shouldDetectGesture;
    }

    /**
     * Out-of-range values fall back to 200: 0 or 5000 both give 200, while 500 is kept.
     */
    public void setLongClickDelta(int longClickDelta) {
        if (longClickDelta <= 0 || longClickDelta > 2000) {
            longClickDelta = 200;
        }
        this.longClickDelta = longClickDelta;
    }

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        private RecyclerView recyclerView;

        public ItemTouchHelperGestureListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Returns false so the down event itself does not count as handled; mPressedView is null
         * when no row lies under the finger.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (!shouldDetectGesture()) {
                return false;
            }
            mIsPrepressed = true;
            mPressedView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            super.onDown(e);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (!shouldDetectGesture()) {
                return;
            }
            if (mIsPrepressed && mPressedView != null) {
                mIsShowPress = true;
            }
            super.onShowPress(e);
        }

        /**
         * Header and special rows return false with no callback. Registered child ids are checked
         * in order, and the first enabled child under the touch is pressed, gets onItemChildClick
         * and ends the tap. Otherwise the row itself is pressed, every registered child is
         * unpressed and onItemClick fires. Both paths hand the view to resetPressedView and return
         * true.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!shouldDetectGesture()) {
                return false;
            }
            if (mIsPrepressed) {
                if (mPressedView != null) {
                    View view = mPressedView;
                    BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(view);
                    if (isHeaderOrFooterPosition(holder.getLayoutPosition())) return false;
                    childClickViewIds = holder.getChildClickViewIds();
                    if (childClickViewIds != null && childClickViewIds.size() > 0) {
                        for (int childClickViewId : childClickViewIds) {
                            View childView = view.findViewById(childClickViewId);
                            if (inRangeOfView(childView, e) && childView.isEnabled()) {
                                setPressViewHotSpot(e, childView);
                                childView.setPressed(true);
                                onItemChildClick(baseAdapter, childView, holder.getLayoutPosition() - baseAdapter.getHeaderLayoutCount());
                                resetPressedView(childView);
                                return true;
                            } else {
                                childView.setPressed(false);
                            }
                        }
                        setPressViewHotSpot(e, view);
                        mPressedView.setPressed(true);
                        //清除其他childView的状态
                        for (int childClickViewId : childClickViewIds) {
                            View childView = view.findViewById(childClickViewId);
                            childView.setPressed(false);
                        }
                        onItemClick(baseAdapter, view, holder.getLayoutPosition() - baseAdapter.getHeaderLayoutCount());
                    } else {
                        setPressViewHotSpot(e, view);
                        mPressedView.setPressed(true);
                        //清除其他childView的点击状态
                        for (int childClickViewId : childClickViewIds) {
                            View childView = view.findViewById(childClickViewId);
                            childView.setPressed(false);
                        }
                        onItemClick(baseAdapter, view, holder.getLayoutPosition() - baseAdapter.getHeaderLayoutCount());
                    }
                    resetPressedView(view);
                    return true;
                }
            }
            // A tap with no recorded press or no row under the finger still reports as handled,
            // with no callback.
            return true;
        }

        /**
         * Gives haptic feedback, then skips special rows, then lets the first enabled long-click
         * child under the touch win, falling back to onItemLongClick on the row. Nothing schedules
         * an unpress here; mIsShowPress is raised instead so the ACTION_UP branch of
         * onInterceptTouchEvent can clear it.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if (!shouldDetectGesture()) {
                return;
            }

            if (!mIsPrepressed || mPressedView == null) {
                return;
            }

            if (mPressedView != null) {
                boolean handledLongClick = false;//是否处理点击事件
                mPressedView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(mPressedView);
                if (isHeaderOrFooterPosition(holder.getLayoutPosition())) {
                    return;
                }
                longClickViewIds = holder.getItemChildLongClickViewIds();
                if (longClickViewIds != null && longClickViewIds.size() > 0) {
                    for (int childId :
                            longClickViewIds) {
                        View childView = mPressedView.findViewById(childId);
                        if (inRangeOfView(childView, e) && childView.isEnabled()) {
                            setPressViewHotSpot(e, childView);
                            onItemChildLongClick(baseAdapter, childView, holder.getLayoutPosition() - baseAdapter.getHeaderLayoutCount());
                            childView.setPressed(true);
                            mIsShowPress = true;
                            handledLongClick = true;
                            break;
                        }
                    }
                }
                // Row fallback: the row is pressed and each registered long-click child is
                // unpressed, so only the row shows the press.
                if (!handledLongClick) {
                    onItemLongClick(baseAdapter, mPressedView, holder.getLayoutPosition() - baseAdapter.getHeaderLayoutCount());
                    setPressViewHotSpot(e, mPressedView);
                    mPressedView.setPressed(true);
                    Iterator<Integer> iterator = longClickViewIds.iterator();
                    while (iterator.hasNext()) {
                        View childView = mPressedView.findViewById(iterator.next());
                        childView.setPressed(false);
                    }
                    mIsShowPress = true;
                }


            }
        }

        /**
         * Unpresses the view after longClickDelta milliseconds so the press stays briefly visible,
         * but clears the prepress flag and mPressedView at once. The posted Runnable holds its own
         * final reference because mPressedView is already null when it runs.
         */
        private void resetPressedView(final View pressedView) {

            if (pressedView != null) {
                pressedView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pressedView != null) {
                            pressedView.setPressed(false);
                        }
                    }
                }, longClickDelta);
            }
            mIsPrepressed = false;
            mPressedView = null;
        }


    }
}
