/*
 * Depth-first, pre-order searches over a view tree that return the first match, or null when
 * nothing under root matches. In a list, the match is whichever attached row comes first among the
 * children.
 */
package com.zalverio.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Finds views in a screen's tree as a user sees them: by the text shown or by id, first in tree
 * order.
 */
public final class Views {

    private Views() {
    }

    /** The first TextView under root showing exactly this text, or null. */
    public static TextView find(View root, String text) {
        // contentEquals compares against any CharSequence, so a styled label still matches plain
        // text. text itself must not be null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root with this id, depth first (the first row of a list), or null. */
    public static View firstOf(View root, int id) {
        // The root is checked before its children, so a row whose own id matches is returned
        // rather than a view inside it.
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = firstOf(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
