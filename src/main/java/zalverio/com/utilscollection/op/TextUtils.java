/*
 * Measures how many lines a text needs in a given TextView by building a StaticLayout with the
 * view's paint, inner width and line spacing, independent of any maxLines the view has. The
 * one-argument form measures the view's current text through the two-argument form.
 */
package zalverio.com.utilscollection.op;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/**
 * Line counts of a TextView's text as it would be laid out without a line limit, so a caller
 * can tell whether a collapsed text needs a "show all" toggle.
 */
public class TextUtils {

    private TextUtils() {
    }

    /**
     * Lines the view's current text takes at the view's width.
     */
    public static int getLineCount(TextView textView) {
        // The view must not be null; its own text is measured with the rules below.
        return getLineCount(textView, textView.getText());
    }

    /**
     * Lines the given text would take in the view, with the view's paint, width and spacing.
     * 0 for empty text; 1 when the view has no width yet.
     */
    public static int getLineCount(TextView textView, CharSequence text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        // Compound padding includes the space of left and right drawables, leaving the width the
        // text actually wraps in; a view not yet laid out has width 0.
        int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        if (width <= 0) {
            // Before layout there is no width to wrap at, so the text is counted as one line.
            return 1;
        }
        StaticLayout layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The builder takes line spacing as (extra, multiplier), the older constructor below
            // as (multiplier, extra); both pass the view's values in their places.
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), textView.getPaint(), width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                    .setIncludePad(textView.getIncludeFontPadding())
                    .build();
        } else {
            layout = new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                    textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
        }
        // Wrapping follows the view's paint, so text size and typeface changes must be made before
        // measuring.
        return layout.getLineCount();
    }
}
