// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which Maven Central does not serve: a plain
// video player built on android.widget.VideoView / android.media.MediaPlayer.
package com.devbrackets.android.exomedia.ui.animation;

import android.view.View;

/**
 * Slides the view in or out at the bottom edge while fading it, and leaves it VISIBLE or GONE at the end.
 */
public class BottomViewHideShowAnimation extends ViewHideShowAnimation {

    public BottomViewHideShowAnimation(View view, boolean toVisible, long duration) {
        super(view, toVisible, duration, view.getHeight());
    }
}
