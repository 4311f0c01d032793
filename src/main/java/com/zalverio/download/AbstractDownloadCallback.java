/*
 * Adapts DownloadListener's progress, finish and error events into onStarted, onSuccess, onError
 * and refresh. Every event stores the latest DownloadInfo first, so refresh can redraw action and
 * progressView from it. onStarted fires once, on the first progress event. Success and error both
 * end in refresh unless a subclass overrides them without calling super.
 */
package com.zalverio.download;

import android.view.View;

import java.io.File;

import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadListener;

/**
 * 下载回调: the build's download manager reports here; the page refreshes the view that started
 * the download and hears when it starts, ends and fails.
 */
public abstract class AbstractDownloadCallback extends DownloadListener {

    protected final View action;
    protected final View progressView;
    protected DownloadInfo downloadInfo;
    /**
     * Never reset, so one callback instance calls onStarted at most once, even if progress stops
     * and starts again.
     */
    private boolean started;

    public AbstractDownloadCallback(View action, View progressView, DownloadInfo downloadInfo) {
        this.action = action;
        this.progressView = progressView;
        this.downloadInfo = downloadInfo;
    }

    protected abstract void refresh();

    public abstract void onStarted();

    public void onSuccess(File result) {
        refresh();
    }

    public void onError(Throwable ex, boolean isOnCallback) {
        refresh();
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        if (!started) {
            started = true;
            onStarted();
        }
        refresh();
    }

    @Override
    public void onFinish(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        onSuccess(new File(downloadInfo.getTargetPath()));
    }

    @Override
    public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
        this.downloadInfo = downloadInfo;
        // Without an exception from the manager the message is wrapped in one, so onError always
        // gets a non-null Throwable; isOnCallback is always false here.
        onError(e != null ? e : new Exception(errorMsg), false);
    }
}
