/*
 * Text helpers for the Mine screens, kept as stateless statics: one caps a TextView at a number of
 * lines with an ellipsis at the end, and the other maps printable ASCII to full-width forms.
 */
package com.zalverio.mine.utils;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text helpers of the Mine screens.
 */
public class MyTextUtils {

    /**
     * Shows at most the given number of lines, ending a longer text with "…".
     */
    public static void setLines(TextView textView, int lines) {
        textView.setMaxLines(lines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Turns half-width characters into full-width ones (space into the ideographic space), so
     * mixed Chinese and Latin text wraps evenly. Null stays null.
     */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                // 65248 (0xFEE0) is the distance from ASCII 33–126 to the Unicode full-width
                // block, so 'A' (65) becomes 65313 (U+FF21). Characters outside 32–126 pass
                // through unchanged.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}
