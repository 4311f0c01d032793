// Stands in for the Polyv video SDK's PolyvDownloadProgressListener (com.easefun.polyvsdk, not
// served by Maven Central).
package com.easefun.polyvsdk;

public interface PolyvDownloadProgressListener {
    void onDownload(long downloaded, long total);

    void onDownloadSuccess();

    void onDownloadFail(String errorMsg);
}
