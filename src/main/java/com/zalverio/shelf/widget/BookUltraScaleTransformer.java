/*
 * Shrinks and fades ViewPager pages as they move off center, scaling each page around its bottom
 * center so side pages sink toward the bottom edge.
 */
package com.zalverio.shelf.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class BookUltraScaleTransformer implements ViewPager.PageTransformer {
    //Scale of two views on sides
    private static final float MIN_SCALE = 0.72f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // Scale drops linearly from 1 at position 0 to MIN_SCALE at distance 1; for example
        // position 0.5 gives 0.72 + 0.28 * 0.5 = 0.86, with alpha 0.5.
        float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        float alpha = 1 - Math.abs(position);
        view.setPivotX(pageWidth / 2);
        view.setPivotY(pageHeight);
        if (position < 0) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setAlpha(alpha);
        } else if (position == 0) {
            view.setScaleX(1);
            view.setScaleY(1);
            view.setAlpha(1);
        } else if (position <= 1) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setAlpha(alpha);
        }
    }
}
