/*
 * Gives the download manager's state constants the names WAITING, STARTED, STOPPED, ERROR and
 * FINISHED. STARTED equals DOWNLOADING and STOPPED equals PAUSE, so states compare directly with
 * the manager's.
 */
package com.zalverio.download;

import zalverio.com.download.okodownload.DownloadManager;

/**
 * 下载状态: the states of the build's download manager under the oldest version's names
 */
public class DownloadState {
    public static final int WAITING = DownloadManager.WAITING;
    public static final int STARTED = DownloadManager.DOWNLOADING;
    public static final int STOPPED = DownloadManager.PAUSE;
    public static final int ERROR = DownloadManager.ERROR;
    public static final int FINISHED = DownloadManager.FINISH;
}
