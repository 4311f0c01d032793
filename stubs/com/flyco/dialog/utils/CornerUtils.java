// Stands in for FlycoDialog (com.flyco.dialog:FlycoDialog_Lib), which the registry does not serve:
// rounded backgrounds for dialog bodies and buttons.
package com.flyco.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class CornerUtils {

    /**
     * A solid fill with all four corners rounded by radius pixels.
     */
    public static Drawable cornerDrawable(int bgColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(bgColor);
        return drawable;
    }

    /**
     * Background of a bottom-row button: normalColor, pressColor while pressed. postion 0 rounds
     * the bottom-left corner (left button), 1 the bottom-right (right button), -1 both (single
     * button); any other value rounds none.
     */
    public static StateListDrawable btnSelector(float radius, int normalColor, int pressColor, int postion) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, bottomCorners(radius, pressColor, postion));
        selector.addState(new int[]{}, bottomCorners(radius, normalColor, postion));
        return selector;
    }

    private static Drawable bottomCorners(float radius, int color, int postion) {
        float left = postion == 0 || postion == -1 ? radius : 0;
        float right = postion == 1 || postion == -1 ? radius : 0;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // top-left, top-right, bottom-right, bottom-left, each as an x/y pair
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, right, right, left, left});
        return drawable;
    }
}
