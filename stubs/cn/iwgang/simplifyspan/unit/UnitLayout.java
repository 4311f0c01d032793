// Part of the SimplifySpan stand-in (com.github.iwgang:simplifyspan): where a drawn unit sits in its line.
package cn.iwgang.simplifyspan.unit;

import android.graphics.Paint;

final class UnitLayout {

    private UnitLayout() {
    }

    /**
     * Top of a box of the given height: at the line top, centred on the text, or on the baseline.
     */
    static int top(int gravity, int lineTop, int baseline, int lineBottom, int height, Paint paint) {
        switch (gravity) {
            case BaseSpecialUnit.GRAVITY_TOP:
                return lineTop;
            case BaseSpecialUnit.GRAVITY_CENTER:
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                int textCentre = baseline + (fm.ascent + fm.descent) / 2;
                return textCentre - height / 2;
            default:
                return baseline - height;
        }
    }
}
