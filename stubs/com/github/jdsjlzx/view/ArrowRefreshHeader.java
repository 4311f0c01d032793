// Stand-in for LRecyclerView's refresh header (com.github.jdsjlzx.view): keeps the pull state
// (0 normal, 1 release to refresh, 2 refreshing, 3 done) and the height it currently shows.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.widget.LinearLayout;

public class ArrowRefreshHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private int mState = STATE_NORMAL;
    private int mVisibleHeight;

    public ArrowRefreshHeader(Context context) {
        super(context);
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
        if (state == STATE_DONE || state == STATE_NORMAL) {
            mVisibleHeight = 0;
        }
    }

    public int getVisibleHeight() {
        return mVisibleHeight;
    }

    public void setVisibleHeight(int height) {
        mVisibleHeight = Math.max(0, height);
    }
}
