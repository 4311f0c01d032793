/*
 * Scales each page by its distance from the centre, capped at one position, so pages farther out
 * stay at MIN_SCALE. At position 0.5 the scale is 1 - 0.15 * 0.5 = 0.925.
 */
package com.zalverio.widget.viewpager.Transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the pages beside the current one: the centred page is at full size and a page one
 * position away is at MIN_SCALE.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
