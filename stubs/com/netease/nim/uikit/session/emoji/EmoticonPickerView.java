/* Stand-in for NetEase NIM UIKit: EmoticonPickerView (called members only). */
package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Emoji picker panel; the stand-in offers no emoji, only the panel's show/hide and sticker switch. */
public class EmoticonPickerView extends LinearLayout {
    private boolean withSticker;

    public EmoticonPickerView(Context context) {
        super(context);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWithSticker(boolean withSticker) {
        this.withSticker = withSticker;
    }

    public boolean isWithSticker() {
        return withSticker;
    }
}
