/*
 * Keeps one process-wide list of offline download tasks, mirrored in the database, and downloads
 * each file on a four-thread pool. Each file is written to a temporary name, renamed into place
 * and then encrypted. getInstance loads every saved DownloadInfo row and resets tasks left
 * mid-download. startDownload turns a Resource or Content into a URL, directory and file name, and
 * createTask either reuses the task with that URL or adds and saves a new one. A task moves from
 * NONE to DOWNLOADING to FINISH, or back to NONE on failure, and each change is written to its row
 * while progress and failures are posted as EventBus events.
 */
package com.zalverio.download;

import android.os.Environment;
import android.text.TextUtils;

import com.base.basesdk.data.response.MvsVideoInfo;
import com.base.basesdk.data.response.Resource;
import com.base.basesdk.data.response.mineResponse.Content;
import com.base.basesdk.thirdparty.klog.KLog;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.common.cacheUtils.CacheAudioAndVideoUtils;
import com.zalverio.common.cacheUtils.ConstantCache;
import com.zalverio.eventbusbean.DownloadProgressEvent;
import com.zalverio.eventbusbean.OfflineEvent;
import com.zalverio.listener.SimpleSubscriber;
import com.zalverio.okhttpUtils.OkHttpUtils;
import com.zalverio.okhttpUtils.callback.FileCallBack;
import com.zalverio.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class DownloadManager {
    /**
     * These values are written to each DownloadInfo row. getDownloadStatus returns NONE for URLs
     * with no task.
     */
    public static final int NONE = 0;// 未下载
    public static final int DOWNLOADING = 2;// 正在下载
    public static final int FINISH = 4;// 下载完毕
    private static final int CORE_POOL_SIZE = 4;    // 线程池核心容量

    private static DownloadManager mInstance;
    private ExecutorService mExecutorService;    // 线程池实例
    /**
     * Static and shared by all callers. Indexes into it are the pos values sent in progress
     * events, so removing an entry shifts the positions of later ones.
     */
    private static List<DownloadInfo> mDownloadInfoList = new ArrayList<DownloadInfo>(); // 下载列表

    /**
     * 线程创建工厂
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        // Starts at 1, so threads are numbered #1, #2 and onward in creation order.
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "ayb_download_thread #" + mCount.getAndIncrement());
        }
    };

    private DownloadManager() {

    }

    public static DownloadManager getInstance() {
        if (mInstance == null) {
            // Double-checked creation. Loading the saved rows and resetting stale states happen
            // once, inside the lock, before any caller gets the instance.
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                    mInstance.getExecutor();
                    List<DownloadInfo> downloadInfoList = DataSupport.findAll(DownloadInfo.class);
                    // Cleared before filling so the static list holds exactly the database rows.
                    mDownloadInfoList.clear();
                    mDownloadInfoList.addAll(downloadInfoList);
                    mInstance.initAllTask();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化线程池
     *
     * @return
     */
    private ExecutorService getExecutor() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE, sThreadFactory);
        }
        return mExecutorService;
    }

    /**
     * 初始化任务
     */
    private void initAllTask() {
        if (!(mDownloadInfoList == null || mDownloadInfoList.isEmpty())) {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                DownloadInfo mDownloadInfo = mDownloadInfoList.get(i);
                // Nothing can be transferring when the list is first loaded, so a row still marked
                // DOWNLOADING is reset to NONE and saved. Otherwise createTask would never restart
                // it and would only toast that it has started.
                if (mDownloadInfo.getState() == DownloadManager.DOWNLOADING) {
                    mDownloadInfo.setState(0);
                    mDownloadInfo.update(mDownloadInfo.getId());
                }
            }
        }
    }

    public void startDownload(Resource mResource) {
        // Accepts audio (type 3 with an audio URL) and video (type 2 with play URLs). Any other
        // input, including null, only shows a toast and creates no task.
        if (mResource != null) {
            int contentType = 0;
            String title = null;
            String iconUrl = null;
            String fileDir = null;
            String url = null;
            String fileSavePath = null;
            String fileName = null;
            String author = null;

            if (mResource != null) {
                contentType = mResource.getResource_type();
                title = mResource.getResource_name();
                iconUrl = mResource.getResource_cover();
            }

            if (mResource.getResource_type() == 3 && !TextUtils.isEmpty(mResource.getAudio_url())) {
                author = "课堂小节音频资源";
                url = mResource.getAudio_url();
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showShort("下载地址出错！");
                    return;
                }

                fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/ayb/encryption_audio";
                // Takes the text after the last slash, up to any query string, e.g.
                // "a/b/lesson.mp3?t=1" gives "lesson.mp3".
                fileName = url.substring(url.lastIndexOf("/") + 1,
                        url.contains("?") ? url.indexOf("?") : url.length());

                fileSavePath = fileDir + "/"
                        + fileName;
            } else if (mResource.getResource_type() == 2 && mResource.getMvs_video_info() != null
                    && mResource.getMvs_video_info().getVideo_play_url() != null) {
                url = getLastUrl(mResource.getMvs_video_info());
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showShort("下载地址出错！");
                    return;
                }
                author = "课堂小节视频资源";
                fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/ayb/encryption_video";
                // Only URLs containing auth_key are cut at the query mark. Other video URLs keep
                // everything after the last slash as the name.
                if (url.indexOf("auth_key") != -1) {
                    fileName = url.substring(url.lastIndexOf("/") + 1,
                            url.indexOf("?"));
                } else {
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                }
                // An empty name, as from a URL ending in a slash, stops with a toast.
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtils.showShort(R.string.offline_fail);
                    return;
                }
                fileSavePath = fileDir + "/"
                        + fileName;
            } else {
                ToastUtils.showShort("不支持该资源的下载");
                return;
            }
            createTask(contentType, author, iconUrl, title, url, fileSavePath, fileDir, fileName);
        } else {
            ToastUtils.showShort("下载资源为空！");
        }
    }

    public void startDownload(Content mContent) {
        if (mContent != null) {
            int contentType = 0;
            String title = null;
            String iconUrl = null;
            String fileDir = null;
            String url = null;
            String fileSavePath = null;
            String author = null;
            String fileName = null;

            if (mContent != null) {
                contentType = mContent.getContent_type();
                title = mContent.getTitle();
                iconUrl = mContent.getCover_thumb();
                // Unlike the Resource path, the author here is the content's user name rather than
                // a fixed label.
                author = mContent.getUser_name();
            }

            if (mContent.getContent_type() == 3 && !TextUtils.isEmpty(mContent.getRadio_url())) {
                url = mContent.getRadio_url();
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showShort("下载地址出错！");
                    return;
                }

                fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/ayb/encryption_audio";
                fileName = url.substring(url.lastIndexOf("/") + 1,
                        url.contains("?") ? url.indexOf("?") : url.length());

                fileSavePath = fileDir + "/"
                        + fileName;
            } else if (mContent.getContent_type() == 2 && mContent.getMvs_video_info() != null
                    && mContent.getMvs_video_info().getVideo_play_url() != null) {

                url = getLastUrl(mContent.getMvs_video_info());
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showShort("下载地址出错！");
                    return;
                }

                if (url.indexOf("auth_key") != -1) {
                    fileName = url.substring(url.lastIndexOf("/") + 1,
                            url.indexOf("?"));
                } else {
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                }
                fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/ayb/encryption_video";
                fileSavePath = fileDir + "/"
                        + fileName;
            } else {
                ToastUtils.showShort("不支持该资源的下载");
                return;
            }
            createTask(contentType, author, iconUrl, title, url, fileSavePath, fileDir, fileName);
        } else {
            ToastUtils.showShort("下载资源为空！");
        }
    }

    /**
     * 创建加密下载任务，已存在的任务不重复创建
     */
    private void createTask(int contentType, String author, String iconUrl, String title, String url, String fileSavePath, String fileDir, String fileName) {
        // The new DownloadInfo is used only when no task already has this URL. Otherwise it is
        // discarded and the existing entry is used.
        final DownloadInfo mDownloadInfo = new DownloadInfo();
        mDownloadInfo.setUrl(url);
        mDownloadInfo.setFileName(fileName);
        mDownloadInfo.setFileDir(fileDir);
        mDownloadInfo.setFileSavePath(fileSavePath);
        mDownloadInfo.setIconUrl(iconUrl);
        mDownloadInfo.setContentType(contentType);
        mDownloadInfo.setAuthor(author);
        mDownloadInfo.setTitle(title);
        mDownloadInfo.setState(DownloadManager.NONE);
        mDownloadInfo.setEncryption(true);
        // This toast appears on every call, before the duplicate check, so an existing task shows
        // it followed by its state toast.
        ToastUtils.showShort("已加入离线列表");
        int pos = isHasTask(url);
        if (pos >= 0) {
            if (mDownloadInfoList.get(pos).getState() == DownloadManager.FINISH) {
                ToastUtils.longToast(R.string.offline_finished);
            } else if (mDownloadInfoList.get(pos).getState() == DownloadManager.DOWNLOADING) {
                ToastUtils.longToast(R.string.offline_started);
            } else {
                // A NONE entry, such as one that failed or was reset at startup, restarts at its
                // existing position.
                startDownloadTask(mDownloadInfoList.get(pos), pos);
            }
        } else {
            mDownloadInfoList.add(mDownloadInfo);
            // Saved before starting, so the row has the id that the download callbacks pass to
            // update.
            mDownloadInfo.save();
            startDownloadTask(mDownloadInfo, mDownloadInfoList.size() - 1);
        }
    }

    /**
     * 取最高质量的视频链接
     *
     * @param mMvsVideoInfo
     */
    private String getLastUrl(MvsVideoInfo mMvsVideoInfo) {
        // Prefers f30, then f20, f10 and f0, taking the first non-empty value. If all are empty,
        // the f30 value is returned as is and callers treat it as an error through their empty
        // check.
        String url = null;
        if (mMvsVideoInfo == null) {
            return null;
        }
        String video_play_url_f0 = mMvsVideoInfo.getVideo_play_url().getF0();
        String video_play_url_f10 = mMvsVideoInfo.getVideo_play_url().getF10();
        String video_play_url_f20 = mMvsVideoInfo.getVideo_play_url().getF20();
        String video_play_url_f30 = mMvsVideoInfo.getVideo_play_url().getF30();
        url = video_play_url_f30;
        if (!TextUtils.isEmpty(video_play_url_f30)) {
            url = video_play_url_f30;
        } else if (!TextUtils.isEmpty(video_play_url_f20)) {
            url = video_play_url_f20;
        } else if (!TextUtils.isEmpty(video_play_url_f10)) {
            url = video_play_url_f10;
        } else if (!TextUtils.isEmpty(video_play_url_f0)) {
            url = video_play_url_f0;
        }
        return url;
    }

    /**
     * 开始下载
     *
     * @param pos 用于接口回调
     */
    public void startDownload(final int pos) {
        // pos must be a valid index in the download list. It is passed through to progress events.
        startDownloadTask(mDownloadInfoList.get(pos), pos);
    }

    /**
     * @return 判断是否存在该下载任务
     */
    public int isHasTask(String url) {
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            // Returns the first index whose URL equals the given one, skipping entries with no
            // URL, or -1 if none match.
            if (mDownloadInfoList.get(i).getUrl() != null && mDownloadInfoList.get(i).getUrl().equals(url)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 下载列表中的项目
     *
     * @param mDownloadInfoList 下载列表
     */
    public void startDownloadTaskList(LinkedList<DownloadInfo> mDownloadInfoList) {
        // The parameter hides the static list. Each task gets its index in the given list as pos,
        // which can differ from its index in the managed list.
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            startDownloadTask(mDownloadInfoList.get(i), i);
        }
    }


    private void startDownloadTask(final DownloadInfo mDownloadInfo, final int pos) {
        // After exit the field is null, so getExecutor builds a fresh pool and tasks started later
        // still run.
        if (!getExecutor().isShutdown()) {
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    downloading(mDownloadInfo, pos);
                }
            });
        }
    }

    /**
     * 下载
     *
     * @param mDownloadInfo
     * @param pos
     */
    private void downloading(final DownloadInfo mDownloadInfo, final int pos) {
        // Downloads into "<fileName>.tmp" in the same directory, so a partial file never sits at
        // the final path.
        String tempFileName = mDownloadInfo.getFileName() + ".tmp";
        // The request is tagged with its URL, so removeDownload and exit can cancel it by URL.
        OkHttpUtils//
                .get()//
                .url(mDownloadInfo.getUrl())//
                .tag(mDownloadInfo.getUrl())
                .build()//
                .execute(new FileCallBack(mDownloadInfo.getFileDir(), tempFileName) {
                    // Last percent reported for this task, so at most one event is posted per
                    // whole percent.
                    int oldPro = 0;

                    @Override
                    public void onBefore(Request request, int id) {
                        mDownloadInfo.setState(DownloadManager.DOWNLOADING);
                        mDownloadInfo.update(mDownloadInfo.getId());
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {//当前下载进度
                        // Turns the fraction into a whole percent, e.g. 0.127 gives 12. A later
                        // 0.129 also gives 12 and posts nothing.
                        int pro = (int) (progress * 100);
                        if (oldPro != pro) {
                            oldPro = pro;
                            KLog.e("DownloadManager-progress" + pro);
                            if (ConstantCache.isSendDownloadProgressEvent)
                                EventBus.getDefault().post(new DownloadProgressEvent(mDownloadInfo.getUrl(), pro, pos));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {//下载失败
                        ToastUtils.shortToast(R.string.offline_fail);
                        // Resetting to NONE lets createTask start the task again. The OfflineEvent
                        // carries 200 and the URL.
                        mDownloadInfo.setState(DownloadManager.NONE);
                        mDownloadInfo.update(mDownloadInfo.getId());
                        EventBus.getDefault().post(new OfflineEvent(200,mDownloadInfo.getUrl()));
                    }

                    @Override
                    public void onResponse(File response, int id) {//下载成功 修改文件名后加密
                        // Moves the temporary file to the final path before encrypting. If the
                        // rename returns false, neither branch runs and the row keeps the
                        // DOWNLOADING state set in onBefore.
                        boolean flag = FileUtils.renameFile(mDownloadInfo.getFileDir() + "/" + tempFileName, mDownloadInfo.getFileSavePath());
                        if (flag) {
                            CacheAudioAndVideoUtils.encryption(mDownloadInfo.getFileSavePath(), new SimpleSubscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean isSuccess) {
                                    // Only a successful encryption marks the task FINISH and posts
                                    // a final 100 percent event. A failed one resets it to NONE,
                                    // as a download error does.
                                    if (isSuccess) {
                                        ToastUtils.longToast(R.string.offline_finished);
                                        mDownloadInfo.setState(DownloadManager.FINISH);
                                        mDownloadInfo.update(mDownloadInfo.getId());
                                        if (ConstantCache.isSendDownloadProgressEvent)
                                            EventBus.getDefault().post(new DownloadProgressEvent(mDownloadInfo.getUrl(), 100, pos));//进度条为100%
                                    } else {
                                        ToastUtils.shortToast(R.string.offline_fail);
                                        mDownloadInfo.setState(DownloadManager.NONE);
                                        mDownloadInfo.update(mDownloadInfo.getId());
                                        EventBus.getDefault().post(new OfflineEvent(200,mDownloadInfo.getUrl()));
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 删除任务，终止任务，移除列表
     *
     * @param mDownloadInfo 下载项目
     */
    public void removeDownload(DownloadInfo mDownloadInfo) {
        // Cancels any running request by its URL tag, then removes the entry from the list and
        // deletes its row. Files on disk are not touched.
        OkHttpUtils.getInstance().cancelTag(mDownloadInfo.getUrl());
        mDownloadInfoList.remove(mDownloadInfo);
        DataSupport.delete(DownloadInfo.class, mDownloadInfo.getId());
    }

    /**
     * @return 获取当前下载列表
     */
    public List<DownloadInfo> getDownloadData() {
        // Returns the live static list itself, so callers see and can change the manager's own
        // entries.
        return mDownloadInfoList;
    }

    /**
     * @param url 获得下载状态
     *            默认0 未下载，2 下载中，4 完成
     * @return
     */
    public int getDownloadStatus(String url) {
        // Returns the state of the first task with this URL, or 0 (NONE) if none matches. An entry
        // with a null URL throws inside the loop, and the catch then ends the search with 0.
        int state = 0;
        try {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                DownloadInfo mDownloadInfo = mDownloadInfoList.get(i);
                String tmpurl = mDownloadInfo.getUrl();
                if (tmpurl.equals(url)) {
                    return mDownloadInfo.getState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 通过url 获取 downloadInfo 实体
     *
     * @param url
     * @return
     */
    public DownloadInfo getDownloadInfo(String url) {
        // Uses the same URL scan as getDownloadStatus, returning the entry itself or null.
        DownloadInfo mDownloadInfo = null;
        try {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                mDownloadInfo = mDownloadInfoList.get(i);
                String tmpurl = mDownloadInfo.getUrl();
                if (tmpurl.equals(url)) {
                    return mDownloadInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getFileSavePaht(String url) {
        try {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                DownloadInfo mDownloadInfo = mDownloadInfoList.get(i);
                String tmpurl = mDownloadInfo.getUrl();
                if (tmpurl.equals(url)) {
                    // The path is stored when the task is created, so it is returned even before
                    // the download finishes.
                    return mDownloadInfo.getFileSavePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 退出并且终止所有线程
     */
    public void exit() {
        // Cancels every task's request, then interrupts the pool's threads. The list and the
        // instance remain for later downloads.
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            OkHttpUtils.getInstance().cancelTag(mDownloadInfoList.get(i).getUrl());
        }
        try {
            if (mExecutorService != null) {
                mExecutorService.shutdownNow();
                // Clearing the field makes getExecutor build a new pool on the next start.
                mExecutorService = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
