/*
 * Gives each list item a bottom line of the configured thickness, except the item at position
 * allCount - 1, which gets a zero-thickness line.
 */
package com.zalverio.widget.itemdecoration;

import android.content.Context;

public class ListDividerItemDecoration extends Y_DividerItemDecoration {

    private float space;
    private int allCount;

    public ListDividerItemDecoration(Context context,float space) {
        super(context);
        this.space = space;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // With allCount 5, positions 0-3 are spaced and 4 is not; until setAllCount is called,
        // allCount is 0, so no position matches and every item is spaced.
        if (allCount - 1 != itemPosition) {
            Y_DividerBuilder builder = new Y_DividerBuilder()
                    .setBottomSideLine(true, 0, space, 0, 0);
            divider = builder.create();
        } else {
            Y_DividerBuilder builder = new Y_DividerBuilder()
                    .setBottomSideLine(true, 0, 0, 0, 0);
            divider = builder.create();
        }
        return divider;
    }
}
