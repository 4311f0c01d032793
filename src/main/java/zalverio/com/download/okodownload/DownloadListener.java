/*
 * Callback a DownloadInfo holds for its progress, finish and error; DownloadManager posts every
 * call to the main looper. userTag is a free slot a binding page can fill, and clear() empties it.
 */
package zalverio.com.download.okodownload;

/**
 * 下载任务回调，均在主线程执行
 */
public abstract class DownloadListener {

    private Object userTag;

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    /**
     * 解除与界面的绑定，之后的回调不再找到原来的 userTag
     */
    public void clear() {
        userTag = null;
    }

    public abstract void onProgress(DownloadInfo downloadInfo);

    public abstract void onFinish(DownloadInfo downloadInfo);

    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
