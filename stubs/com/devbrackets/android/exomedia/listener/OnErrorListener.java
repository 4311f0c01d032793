// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which Maven Central does not serve: a plain
// video player built on android.widget.VideoView / android.media.MediaPlayer.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
