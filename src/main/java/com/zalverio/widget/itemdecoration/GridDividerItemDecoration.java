/*
 * Picks a divider for each item by the parity of its position: every item gets a bottom line as
 * thick as the spacing given at construction, plus a zero-thickness line with color 0
 * (transparent) on one side, right for even positions and left for odd ones.
 */
package com.zalverio.widget.itemdecoration;

import android.content.Context;

public class GridDividerItemDecoration extends Y_DividerItemDecoration {

    private float v_space;
    private int allCount;

    public GridDividerItemDecoration(Context context, float v_space) {
        super(context);
        this.v_space = v_space;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // Position 4 gives 0, so right and bottom lines; position 3 gives 1, so left and bottom. A
        // negative position gives -1, matches no case, and null is returned.
        switch (itemPosition % 2) {
            case 0:
                //偶数,只需要右边和button的间距，左边不需要
                Y_DividerBuilder dividerBuilder = new Y_DividerBuilder()
                        .setRightSideLine(true, 0, 0, 0, 0)
                        .setBottomSideLine(true, 0, v_space, 0, 0);
                divider = dividerBuilder.create();
                break;
            case 1:
                //奇数,只需要左边和button的间距，右边不需要
                Y_DividerBuilder dividerBuilderOdd = new Y_DividerBuilder()
                        .setLeftSideLine(true, 0, 0, 0, 0)
                        .setBottomSideLine(true, 0, v_space, 0, 0);
                divider = dividerBuilderOdd.create();
                break;
        }

        return divider;
    }
}
