// Stand-in for LRecyclerView's RecyclerViewStateUtils (com.github.jdsjlzx.util): reads and sets
// the state of the list's LoadingFooter.
package com.github.jdsjlzx.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.view.LoadingFooter;

public class RecyclerViewStateUtils {

    private static LoadingFooter footerOf(LRecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }
        View footer = recyclerView.getFootView();
        return footer instanceof LoadingFooter ? (LoadingFooter) footer : null;
    }

    public static LoadingFooter.State getFooterViewState(LRecyclerView recyclerView) {
        LoadingFooter footer = footerOf(recyclerView);
        return footer == null ? LoadingFooter.State.Normal : footer.getState();
    }

    public static void setFooterViewState(LRecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = footerOf(recyclerView);
        if (footer != null) {
            footer.updateState(state, true);
        }
    }

    /**
     * pageSize is the least item count for which a footer is shown: a shorter list keeps a plain
     * footer. errorListener is set on the footer in the network error state.
     */
    public static void setFooterViewState(Context context, LRecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        LoadingFooter footer = footerOf(recyclerView);
        if (footer == null) {
            return;
        }
        int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        if (count < pageSize) {
            footer.updateState(LoadingFooter.State.Normal, true);
            return;
        }
        footer.updateState(state, true);
        if (state == LoadingFooter.State.NetWorkError) {
            footer.setOnClickListener(errorListener);
        }
    }
}
