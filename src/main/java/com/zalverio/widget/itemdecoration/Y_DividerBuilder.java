/*
 * Collects line settings for up to four sides of an item and turns them into a Y_Divider. Each
 * setter replaces its side and returns the builder for chaining. create() fills any side never set
 * with an invisible, zero-thickness, opaque grey line before building.
 */
package com.zalverio.widget.itemdecoration;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class Y_DividerBuilder {

    private Y_SideLine leftSideLine;
    private Y_SideLine topSideLine;
    private Y_SideLine rightSideLine;
    private Y_SideLine bottomSideLine;

    /**
     * Parameter order is visible, color, thickness, start padding, end padding, so a call such as
     * (true, 0, v, 0, 0) sets a line of thickness v with color 0.
     */
    public Y_DividerBuilder setLeftSideLine(boolean visible, @ColorInt int color, float thickness,
                                            float startPadding, float endPadding) {
        leftSideLine = new Y_SideLine(visible, color, thickness, startPadding, endPadding);
        return this;
    }

    public Y_DividerBuilder setTopSideLine(boolean visible, @ColorInt int color, float thickness,
                                           float startPadding, float endPadding) {
        topSideLine = new Y_SideLine(visible, color, thickness, startPadding, endPadding);
        return this;
    }

    public Y_DividerBuilder setRightSideLine(boolean visible, @ColorInt int color, float thickness,
                                             float startPadding, float endPadding) {
        rightSideLine = new Y_SideLine(visible, color, thickness, startPadding, endPadding);
        return this;
    }

    public Y_DividerBuilder setBottomSideLine(boolean visible, @ColorInt int color, float thickness,
                                              float startPadding, float endPadding) {
        bottomSideLine = new Y_SideLine(visible, color, thickness, startPadding, endPadding);
        return this;
    }

    public Y_Divider create() {
        final int r = 102;
        final int g = 102;
        final int b = 102;
        final int a = 255;
        // One instance is shared by every unset side, and create() writes these defaults back into
        // the fields, so a later create() on the same builder keeps them.
        Y_SideLine defaultLine = new Y_SideLine(false,
                Color.argb(a, r, g, b), 0.0f, 0.0f, 0.0f);
        leftSideLine = leftSideLine == null ? defaultLine : leftSideLine;
        topSideLine = topSideLine == null ? defaultLine : topSideLine;
        rightSideLine = rightSideLine == null ? defaultLine : rightSideLine;
        bottomSideLine = bottomSideLine == null ? defaultLine : bottomSideLine;
        return new Y_Divider(leftSideLine, topSideLine, rightSideLine, bottomSideLine);
    }
}
