// Plain stand-in for the Polyv video SDK's Video (com.easefun.polyvsdk, not served by Maven Central):
// there is no Polyv service to ask, so no video is resolved and the callback gets null.
package com.easefun.polyvsdk;

public class Video {

    public interface OnVideoLoaded {
        void onloaded(Video video);
    }

    private int dfNum;

    public static void loadVideo(String vid, OnVideoLoaded callback) {
        callback.onloaded(null);
    }

    public int getDfNum() {
        return dfNum;
    }
}
