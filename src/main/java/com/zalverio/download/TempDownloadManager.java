/*
 * Downloads audio and video files into a shared temporary folder so they can be played from local
 * storage, then passes each finished file to CacheAudioAndVideoUtils.encryption. A single instance
 * owns a fixed two-thread pool and a list of URLs still in progress. startDownload does the
 * checks, marks the URL in that list and hands the work to downloading on the pool. The OkHttp
 * callbacks remove the URL again, and removeAllDownload cancels every listed URL by its request
 * tag. The folder is emptied at most once per instance creation, when a week has passed since the
 * stored time.
 */
package com.zalverio.download;

import android.os.Environment;
import android.text.TextUtils;

import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.download.utils.CacheAudioAndVideoUtils;
import zalverio.com.hbase.listener.SimpleSubscriber;
import com.zalverio.okhttpUtils.OkHttpUtils;
import com.zalverio.okhttpUtils.callback.FileCallBack;
import zalverio.com.utilscollection.io.FileUtils;
import com.zalverio.utils.MyFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

/**
 * 临时下载
 */
public class TempDownloadManager {

    public TempDownloadManager() {
    }

    /**
     * Double-checked creation: the first caller builds the instance, creates its thread pool and
     * runs the weekly folder check once, so mExecutorService is set before any startDownload call.
     */
    public static TempDownloadManager getInstance() {
        if (instance == null) {
            synchronized (TempDownloadManager.class) {
                if (instance == null) {
                    instance = new TempDownloadManager();
                    instance.getExecutor();
                    instance.isClearTempFile();
                }
            }
        }
        return instance;
    }

    private static TempDownloadManager instance;
    private ExecutorService mExecutorService;

    private static final int CORE_POOL_SIZE = 2;

    /**
     * 线程工厂
     */
    private final static ThreadFactory sThreadFactory = new ThreadFactory() {
        // Numbers threads from 1, giving names "ayb_download_thread #1", "#2" and so on across the
        // pool's lifetime.
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "ayb_download_thread #" + mCount.getAndIncrement());
        }
    };

    /**
     * 线程池
     */
    private ExecutorService getExecutor() {
        // Creates a pool of CORE_POOL_SIZE (2) threads, so at most two downloads run at once;
        // further tasks wait in the executor's queue.
        if (mExecutorService == null)
            mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE, sThreadFactory);
        return mExecutorService;
    }


    private static final String SAVE_TEMP_FILE_TIME = "save_temp_file_time";

    // 超过一周清空缓存文件夹
    private void isClearTempFile() {
        // A stored value of -1 means no time has been saved yet, so the first run only records the
        // current time and deletes nothing.
        long oldTime = SharedPreferencesUtils.getLongValue(SAVE_TEMP_FILE_TIME, (long) -1);
        long nowTime = System.currentTimeMillis();
        if (oldTime == -1) {
            SharedPreferencesUtils.setLong(SAVE_TEMP_FILE_TIME, nowTime);
        } else {
            // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, one week. This fits in an int before it is
            // compared with the long difference.
            if ((nowTime - oldTime) > 7 * 24 * 60 * 60 * 1000) {
                File file = new File(tempPath);
                if (file.exists()) {
                    MyFileUtils.deleteAllFiles(file);
                    // The stored time is reset only after the folder existed and was emptied. If
                    // the folder is missing, the old time stays and the same check repeats on the
                    // next instance creation.
                    SharedPreferencesUtils.setLong(SAVE_TEMP_FILE_TIME, nowTime);
                }
            }
        }
    }

    //最大两个任务
    private final int downloadTaskMaxCount = 2;
    //缓存文件夹
    public final String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_temp";
    public static String AUDIO = "audio";
    public static String VIDEO = "video";

    /**
     * Cap on entries in the temporary folder. Partial .tmp files count too, and eviction in
     * startDownload starts at 30.
     */
    private final int tempFileCount = 30;
    //下载列表
    public List<String> downloadList = new ArrayList<>();

    /**
     * Maps a URL to its cache path. For audio, "a/b/song.mp3?x=1" becomes tempPath + "/song.mp3":
     * the name is cut after the last "/" and before any "?".
     */
    private String urlToFilePath(String url, String type) {
        if (type.equals(AUDIO)) {
            return tempPath + "/" + url.substring(url.lastIndexOf("/") + 1, url.indexOf("?") == -1 ? url.length() : url.indexOf("?"));
        }
        if (type.equals(VIDEO)) {
            // Video drops the query only when the URL contains "auth_key". Otherwise the whole
            // tail after the last "/" is kept, for example "clip.mp4?t=2".
            if (url.indexOf("auth_key") != -1) {
                return tempPath + "/" + url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"));
            } else {
                return tempPath + "/" + url.substring(url.lastIndexOf("/") + 1);
            }
        }
        // Types other than AUDIO and VIDEO have no path.
        return null;
    }

    //缓存的文件路径
    public File hasFileExist(String url, String type) {
        // Checks only the final name, not name + ".tmp", so a download still in progress is not
        // reported as cached.
        String savePath = urlToFilePath(url, type);
        File file = new File(savePath);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public void startDownload(final String url, final String type) {
        // Nothing happens unless NetWorkUtils.getNetworkType() returns 1.
        if (NetWorkUtils.getNetworkType() == 1) {
            if (hasFileExist(url, type) != null) {
                //文件已经存在
                return;
            }
            if (downloadList.contains(url)) {
                //已经在队列中
                return;
            }
            // The limit counts every URL still in downloadList, running or queued. With two
            // already there, a third request is silently dropped.
            if (downloadList.size() >= downloadTaskMaxCount) {
                //超过下载任务数
                return;
            }
            File file = new File(tempPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // When the folder holds 30 or more entries, only the first entry from
            // MyFileUtils.sortFileTime is deleted, one entry per call.
            File[] mFileList = file.listFiles();
            if (mFileList != null && mFileList.length >= tempFileCount) {
                List<MyFileUtils.FileInfo> list = MyFileUtils.sortFileTime(file);
                File f = list.get(0).file;
                if (f != null && f.exists()) {
                    f.delete();
                }
            }
            // The URL is recorded before the task is queued, so a repeat call right away is
            // rejected by the duplicate and limit checks.
            downloadList.add(url);
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    downloading(url, type);
                }
            });
        }
    }


    private void downloading(final String url, final String type) {
        // Same name rules as urlToFilePath, so the renamed file lands exactly where hasFileExist
        // looks.
        String name = null;
        if (type.equals(AUDIO)) {
            name = url.substring(url.lastIndexOf("/") + 1, url.indexOf("?") == -1 ? url.length() : url.indexOf("?"));
        }
        if (type.equals(VIDEO)) {
            if (url.indexOf("auth_key") != -1) {
                name = url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"));
            } else {
                name = url.substring(url.lastIndexOf("/") + 1);
            }
        }
        if (!TextUtils.isEmpty(name)) {
            // Data is written under name + ".tmp" and only renamed to the final name on success,
            // so incomplete files never look cached.
            final String tempFileName = name + ".tmp";
            final String fileNme = name;
            OkHttpUtils
                    .get()
                    .url(url)
                    .tag(url)
                    .build()
                    .execute(new FileCallBack(tempPath, tempFileName) {
                        @Override
                        public void inProgress(float progress, long total, int id) {

                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Removing the URL lets a later startDownload retry it. Any partial
                            // .tmp file is deleted.
                            downloadList.remove(url);
                            File f = new File(tempPath + "/" + tempFileName);
                            if (f.exists()) {
                                f.delete();
                            }
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            downloadList.remove(url);
                            final String result = tempPath + "/" + fileNme;
                            // Encryption runs only if the rename succeeds; a failed rename leaves
                            // the .tmp file in the folder.
                            boolean flag = FileUtils.renameFile(tempPath + "/" + tempFileName, result);
                            if (flag) {
                                CacheAudioAndVideoUtils.encryption(result, new SimpleSubscriber<Boolean>() {

                                    @Override
                                    public void onNext(Boolean isSuccess) {
                                        // A false encryption result deletes the renamed file, so
                                        // hasFileExist will not return it and the URL can be
                                        // downloaded again.
                                        if (!isSuccess) {
                                            File f = new File(result);
                                            if (f.exists()) {
                                                f.delete();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    public void removeAllDownload() {
        // Each request was tagged with its URL in downloading, so cancelling by URL stops exactly
        // the listed downloads before the list is cleared.
        for (String url : downloadList) {
            OkHttpUtils.getInstance().cancelTag(url);
        }
        downloadList.clear();
    }

}
