// Stands in for the Polyv player's OnPreparedListener (com.easefun.polyvsdk, not served by Maven
// Central).
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface OnPreparedListener {
    void onPrepared(IMediaPlayer mp);
}
