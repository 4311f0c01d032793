// Stand-in for LRecyclerView's LoadingFooter (com.github.jdsjlzx.view): the list footer whose
// state (normal, loading, end, network error) subclasses show in setState.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LoadingFooter extends RelativeLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    /** The state last set through {@link #updateState}, read by RecyclerViewStateUtils. */
    private State mFooterState = State.Normal;

    public LoadingFooter(Context context) {
        super(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(Context context) {
    }

    public void setState(State status, boolean showView) {
    }

    public final void updateState(State status, boolean showView) {
        mFooterState = status;
        setState(status, showView);
    }

    public State getState() {
        return mFooterState;
    }
}
