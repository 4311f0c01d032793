/*
 * Pairs an ItemTouchHelper with its DefaultItemTouchHelpCallback and keeps a reference, so callers
 * can later toggle drag, swipe or the first and last locks through getItemTouchHelpCallback.
 */
package com.zalverio.widget.recyclerView;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper driven by a DefaultItemTouchHelpCallback.
 */
public class DefaultItemTouchHelper extends ItemTouchHelper {

    private final DefaultItemTouchHelpCallback itemTouchHelpCallback;

    public DefaultItemTouchHelper(DefaultItemTouchHelpCallback callback) {
        super(callback);
        itemTouchHelpCallback = callback;
    }

    public DefaultItemTouchHelpCallback getItemTouchHelpCallback() {
        return itemTouchHelpCallback;
    }
}
