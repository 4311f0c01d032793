/* Stand-in for NetEase NIM UIKit: MoonUtil (called members only). */
package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/** Shows text with emoji codes; the stand-in keeps the codes as plain text. */
public class MoonUtil {
    /**
     * Ignores context and align, which NIM UIKit uses to draw emoji images.
     */
    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (textView instanceof EditText) {
            ((EditText) textView).setText(value);
        } else if (textView instanceof TextView) {
            ((TextView) textView).setText(value);
        }
    }
}
