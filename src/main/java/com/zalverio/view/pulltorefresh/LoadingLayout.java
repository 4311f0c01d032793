/*
 * Footer text for load-more. setPullLabel shows its label at once, while setRefreshingLabel only
 * stores its label. showRefreshing then switches the text between the refreshing label and the
 * pull label.
 */
package com.zalverio.view.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 上拉加载的底部: shows the pull label, and the refreshing label while loading
 */
public class LoadingLayout extends TextView {

    private CharSequence pullLabel = "";
    private CharSequence refreshingLabel = "";
    private CharSequence releaseLabel = "";

    public LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 40 dp is converted to pixels using the screen density and cast down, for example 40 ×
        // 2.75 = 110 px.
        setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        setText(label);
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    void showRefreshing(boolean refreshing) {
        // The labels start empty, so an unset label shows blank text.
        setText(refreshing ? refreshingLabel : pullLabel);
    }
}
