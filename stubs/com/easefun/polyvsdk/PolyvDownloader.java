// Plain stand-in for the Polyv video SDK's PolyvDownloader (com.easefun.polyvsdk, not served by
// Maven Central): there is no Polyv service to download from, so every download reports failure.
package com.easefun.polyvsdk;

public class PolyvDownloader {

    private final String vid;
    private PolyvDownloadProgressListener listener;

    public PolyvDownloader(String vid, int bitRate) {
        this.vid = vid;
    }

    public void setPolyvDownloadProressListener(PolyvDownloadProgressListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            listener.onDownloadFail("no Polyv service to download " + vid + " from");
        }
    }
}
