/*
 * TextView for comment text, plus a shared LinkMovementMethod subclass. Setting that method on a
 * view makes touches on its links, such as the replied-to user's name, fire their click spans.
 */
package com.zalverio.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 评论内容: text whose links (the replied-to user's name) are clickable
 */
public class FixedTextView extends TextView {

    public FixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands link touches to the links; one instance serves every text. */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        private static LocalLinkMovementMethod instance;

        public static LocalLinkMovementMethod getInstance() {
            // The instance is created on the first call and returned on every later call; there is
            // no locking.
            if (instance == null) {
                instance = new LocalLinkMovementMethod();
            }
            return instance;
        }
    }
}
