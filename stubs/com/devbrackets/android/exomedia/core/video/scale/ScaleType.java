// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which Maven Central does not serve: a plain
// video player built on android.widget.VideoView / android.media.MediaPlayer.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    CENTER,
    CENTER_CROP,
    CENTER_INSIDE,
    FIT_CENTER,
    FIT_XY,
    NONE
}
