/*
 * Keeps a table of download tasks keyed by taskKey, saves it as one JSON list in
 * SharedPreferences, and runs each download with OkHttp on a three-thread pool, resuming from the
 * length of the file already on disk. The addTask overloads register a task or reuse an existing
 * one and call start; start marks the task WAITING and submits download. download moves the task
 * through DOWNLOADING to FINISH or ERROR and posts listener callbacks to the main thread.
 * pauseTask cancels the running Future and marks the task PAUSE, while pauseAllTask records what
 * it stopped so startAllTaskByType(1) resumes only those tasks. The task table, mRunning and
 * mPausedByAll are changed under the instance lock; download runs outside the lock and takes it
 * only to clear mRunning and save.
 */
package zalverio.com.download.okodownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zalverio.com.download.EncryptionHelper;
import zalverio.com.download.helper.OfflineHelper;
import zalverio.com.hbase.BaseApplication;

/**
 * 离线下载任务管理：任务以 taskKey 区分，进度与状态保存在本地，支持断点续传
 */
public class DownloadManager {

    /**
     * These state codes are saved with each task, so renumbering them changes the meaning of a
     * list saved by an earlier launch.
     */
    public static final int NONE = 0;         //无状态
    public static final int WAITING = 1;      //等待
    public static final int DOWNLOADING = 2;  //下载中
    public static final int PAUSE = 3;        //暂停
    public static final int FINISH = 4;       //完成
    public static final int ERROR = 5;        //错误

    /**
     * The whole task table is stored under this single key as one JSON array, and every save
     * rewrites all of it.
     */
    private static final String SP_NAME = "okodownload";
    private static final String SP_KEY = "tasks";

    private static DownloadManager mInstance;

    /**
     * Insertion order is kept, so getAllTask, the saved JSON and the positions isHasTask returns
     * all follow the order in which tasks were added.
     */
    private final Map<String, DownloadInfo> mTasks = new LinkedHashMap<>();
    /**
     * Holds a task from start until it finishes, fails or is paused; while a key is present, start
     * does nothing, so one task never has two workers.
     */
    private final Map<String, Future<?>> mRunning = new LinkedHashMap<>();
    /**
     * The tasks pauseAllTask stopped (the network left Wi-Fi, the app exits), and those a previous
     * run left unfinished: startAllTaskByType(1) resumes them.
     */
    private final Set<String> mPausedByAll = new LinkedHashSet<>();
    /**
     * At most three downloads transfer at once; further submitted tasks wait in the pool's queue
     * in the WAITING state.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    /**
     * Every listener call is posted through this handler, so callbacks run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * The constructor raises this past the highest saved id, so new tasks never reuse a restored
     * id; for example, saved ids 1 and 4 give 5.
     */
    private int mNextId = 1;

    /**
     * Creates the single instance on first use, so the saved list is read on the first call to
     * getInstance.
     */
    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Leaves the table empty when the application instance isn't available yet or nothing has been
     * saved.
     */
    private DownloadManager() {
        SharedPreferences sp = getSp();
        if (sp == null) return;
        String json = sp.getString(SP_KEY, null);
        if (TextUtils.isEmpty(json)) return;
        List<DownloadInfo> list = new Gson().fromJson(json, new TypeToken<List<DownloadInfo>>() {
        }.getType());
        if (list == null) return;
        for (DownloadInfo info : list) {
            //上次退出时未完成的任务恢复为暂停
            if (info.getState() == DOWNLOADING || info.getState() == WAITING) {
                info.setState(PAUSE);
                // Recording the key lets the next startAllTaskByType(1) resume this task, just as
                // it resumes tasks that pauseAllTask stopped.
                mPausedByAll.add(info.getTaskKey());
            }
            // Each restored task gets the default listener until a screen attaches its own through
            // addTask.
            info.setListener(newListener());
            mTasks.put(info.getTaskKey(), info);
            mNextId = Math.max(mNextId, info.getId() + 1);
        }
    }

    /**
     * 每个任务都带一个回调；界面还没接上时用这个回调，下载完成交给加密队列；界面绑定时换成自己的，由它加密
     */
    static DownloadListener newListener() {
        return new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                // This runs on the main thread, because download posts onFinish through mHandler.
                EncryptionHelper.newInstance().startEncryptionTask(downloadInfo);
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            }
        };
    }

    /**
     * Returns null until the application instance exists; callers then skip loading or saving.
     */
    private SharedPreferences getSp() {
        Context context = BaseApplication.getInstance();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 写入本地记录
     */
    public synchronized void saveInfo(DownloadInfo info) {
        // A task that isn't in the table writes nothing. A null info or a null key falls through
        // and saves the whole table, which is what removeTask relies on.
        if (info != null && info.getTaskKey() != null && !mTasks.containsKey(info.getTaskKey())) {
            return;
        }
        SharedPreferences sp = getSp();
        if (sp == null) return;
        // The argument is used only for the check above; the entire current table is serialized
        // each time, so any call persists the state of every task.
        sp.edit().putString(SP_KEY, new Gson().toJson(new ArrayList<>(mTasks.values()))).apply();
    }

    /**
     * 标记任务属于当前用户
     */
    public void addUserTag(DownloadInfo info) {
        // Tags are comma-separated with a comma at each end, so checking for ",1," can't match
        // inside ",11,".
        String tag = "," + BaseApplication.getUserId() + ",";
        String old = info.getUserTag() == null ? "" : info.getUserTag();
        if (!old.contains(tag)) {
            // For example, an empty tag becomes ",7,", and then adding user 12 gives ",7," + "12,"
            // = ",7,12,".
            info.setUserTag(old.isEmpty() ? tag : old + BaseApplication.getUserId() + ",");
        }
    }

    public boolean checkUserIsHasDownloadInfo(DownloadInfo info) {
        // A null tag belongs to no user.
        return info.getUserTag() != null && info.getUserTag().contains("," + BaseApplication.getUserId() + ",");
    }

    public synchronized DownloadInfo getDownloadInfo(String taskKey) {
        return taskKey == null ? null : mTasks.get(taskKey);
    }

    /**
     * The position in getAllTask of the task downloading url, or -1 when there is none.
     */
    public synchronized int isHasTask(String url) {
        // A null url never matches, because equals(null) is false, so it returns -1.
        List<DownloadInfo> tasks = getAllTask();
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getUrl() != null && tasks.get(i).getUrl().equals(url)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized List<DownloadInfo> getAllTask() {
        return new ArrayList<>(mTasks.values());
    }

    public synchronized List<DownloadInfo> getUserAllTask() {
        List<DownloadInfo> list = new ArrayList<>();
        for (DownloadInfo info : mTasks.values()) {
            if (checkUserIsHasDownloadInfo(info)) list.add(info);
        }
        return list;
    }

    public synchronized ArrayList<DownloadInfo> getDownLoadingAllTask() {
        return getTaskByState(DOWNLOADING);
    }

    public synchronized ArrayList<DownloadInfo> getWaitingAllTask() {
        return getTaskByState(WAITING);
    }

    /**
     * Both callers are synchronized, so this reads the table under the lock.
     */
    private ArrayList<DownloadInfo> getTaskByState(int state) {
        ArrayList<DownloadInfo> list = new ArrayList<>();
        for (DownloadInfo info : mTasks.values()) {
            if (info.getState() == state) list.add(info);
        }
        return list;
    }

    /**
     * 添加离线任务，已存在的任务不重复添加
     *
     * @param isRestart 已存在的任务是否重新开始（出错的任务总会重新开始）
     */
    public void addTask(DownloadInfo info, DownloadListener listener, boolean isRestart) {
        // By default the task is also registered in the server's offline list and starts at once.
        addTask(info, listener, isRestart, true, true);
    }

    /**
     * @param isAddOffline 是否同时登记到服务端的离线列表
     */
    public void addTask(DownloadInfo info, DownloadListener listener, boolean isRestart, boolean isAddOffline) {
        addTask(info, listener, isRestart, isAddOffline, true);
    }

    /**
     * @param isStart 是否马上开始下载；否则只登记为暂停
     */
    public synchronized void addTask(DownloadInfo info, DownloadListener listener, boolean isRestart, boolean isAddOffline, boolean isStart) {
        // A task without a key is ignored, because the key is its identity both in the table and
        // in storage.
        if (info == null || TextUtils.isEmpty(info.getTaskKey())) return;
        DownloadInfo exist = mTasks.get(info.getTaskKey());
        // For a known key, the fields of the passed info are discarded; only the listener and the
        // current user's tag are applied to the stored task.
        if (exist != null) {
            if (listener != null) exist.setListener(listener);
            addUserTag(exist);
            saveInfo(exist);
            // For example, an ERROR task restarts even when isRestart is false, while a FINISH or
            // DOWNLOADING task never restarts; a task still in mRunning makes start return at
            // once.
            if ((isRestart || exist.getState() == ERROR) && exist.getState() != FINISH && exist.getState() != DOWNLOADING) {
                start(exist);
            }
            return;
        }
        info.setId(mNextId++);
        info.setListener(listener != null ? listener : newListener());
        // A task that isn't started is stored as PAUSE, so it can be continued later through
        // addTask2 or addTask by key.
        info.setState(isStart ? WAITING : PAUSE);
        mTasks.put(info.getTaskKey(), info);
        saveInfo(info);
        if (isAddOffline) {
            new OfflineHelper().addOffline(info);
        }
        if (isStart) start(info);
    }

    /**
     * 重新开始已有任务（离线列表点击继续/重试）
     *
     * @param isRestart 从头下载，丢弃已下载部分
     */
    public synchronized void addTask2(DownloadInfo info, DownloadListener listener, boolean isRestart, boolean isAddOffline, boolean isStart) {
        if (info == null) return;
        DownloadInfo exist = mTasks.get(info.getTaskKey());
        if (exist == null) {
            // An unknown task goes through addTask and always starts, whatever isStart says.
            addTask(info, listener, isRestart, isAddOffline, true);
            return;
        }
        if (listener != null) exist.setListener(listener);
        // Deleting the file is what makes download request from byte 0, because the resume offset
        // comes from the file length, not from downloadLength.
        if (isRestart) {
            exist.setDownloadLength(0);
            exist.setProgress(0);
            if (exist.getTargetPath() != null) new File(exist.getTargetPath()).delete();
        }
        // Unlike addTask, this reruns a task in any state, including FINISH.
        start(exist);
    }

    /**
     * 课件下载：不登记离线列表
     */
    public void addTaskForCourse(DownloadInfo info, DownloadListener listener, boolean isRestart) {
        addTask(info, listener, isRestart, false, true);
    }

    /**
     * 按 taskKey 继续下载
     */
    public synchronized void addTask(String taskKey, String url, DownloadListener listener) {
        // An unknown key is ignored; a new url replaces the old one, and the transfer still
        // resumes from the file on disk.
        DownloadInfo info = mTasks.get(taskKey);
        if (info == null) return;
        if (url != null) info.setUrl(url);
        if (listener != null) info.setListener(listener);
        start(info);
    }

    public synchronized void pauseTask(String taskKey) {
        // Dropping the key makes a pause by the user stick, so startAllTaskByType won't resume
        // this task; pauseAllTask re-adds the key after calling this method.
        mPausedByAll.remove(taskKey);
        Future<?> future = mRunning.remove(taskKey);
        // cancel(true) interrupts the worker thread, and download also checks for PAUSE on every
        // buffer.
        if (future != null) future.cancel(true);
        DownloadInfo info = mTasks.get(taskKey);
        // A finished task keeps FINISH, so a late pause can't turn it back into an unfinished one.
        if (info != null && info.getState() != FINISH) {
            info.setState(PAUSE);
            info.setNetworkSpeed(0);
            saveInfo(info);
            postProgress(info);
        }
    }

    public synchronized void removeTask(String taskKey, boolean isDeleteFile) {
        // Pausing first stops the worker before the file is deleted and the task dropped.
        pauseTask(taskKey);
        DownloadInfo info = mTasks.remove(taskKey);
        if (info != null && isDeleteFile && info.getTargetPath() != null) {
            new File(info.getTargetPath()).delete();
        }
        // Passes null because the task has just left the table and would fail the membership check
        // in saveInfo.
        saveInfo(null);
    }

    public synchronized void pauseAllTask() {
        for (String key : new ArrayList<>(mTasks.keySet())) {
            DownloadInfo info = mTasks.get(key);
            // Only active tasks are paused here; tasks paused by the user, finished or in error
            // stay out of the set.
            if (info.getState() == DOWNLOADING || info.getState() == WAITING) {
                pauseTask(key);
                // The key is added after pauseTask, because pauseTask removes it.
                mPausedByAll.add(key);
            }
        }
    }

    public synchronized void stopAllTask() {
        pauseAllTask();
    }

    /**
     * 继续某类任务中未完成的: type 1 (back on Wi-Fi) resumes the tasks pauseAllTask stopped; those
     * the user paused stay paused.
     */
    public synchronized void startAllTaskByType(int type) {
        // Any other type does nothing and keeps the set for a later call.
        if (type != 1) return;
        for (String key : mPausedByAll) {
            DownloadInfo info = mTasks.get(key);
            // A task that was removed, is already running, or has finished meanwhile is skipped,
            // and the set is cleared in every case.
            if (info != null && info.getState() == PAUSE) start(info);
        }
        mPausedByAll.clear();
    }

    private void start(final DownloadInfo info) {
        if (mRunning.containsKey(info.getTaskKey())) return;
        // The task stays WAITING until a pool thread picks it up; saving now means a crash while
        // it is queued restores it as PAUSE.
        info.setState(WAITING);
        saveInfo(info);
        mRunning.put(info.getTaskKey(), mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                download(info);
            }
        }));
    }

    private void download(final DownloadInfo info) {
        // The target path is built from the folder and file name once, then stored on the task.
        String path = info.getTargetPath();
        if (TextUtils.isEmpty(path)) {
            path = new File(info.getTargetFolder(), info.getFileName()).getAbsolutePath();
            info.setTargetPath(path);
        }
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        // For example, 3,000,000 bytes already on disk send "Range: bytes=3000000-".
        long start = file.exists() ? file.length() : 0;
        info.setState(DOWNLOADING);
        postProgress(info);
        Request.Builder builder = new Request.Builder();
        if (start > 0) builder.header("Range", "bytes=" + start + "-");
        // A url OkHttp can't take (a local path) throws here, inside the try, so the task ends in error.
        try (Response response = mClient.newCall(builder.url(info.getUrl()).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("http " + response.code());
            }
            // A server that answers 200 instead of 206 sends the whole file, so the file is
            // overwritten from byte 0 rather than appended to.
            boolean append = start > 0 && response.code() == HttpURLConnection.HTTP_PARTIAL;
            if (!append) start = 0;
            long length = response.body().contentLength();
            // For example, an offset of 3,000,000 and a contentLength of 7,000,000 give a total of
            // 10,000,000; an unknown length gives -1, and progress isn't set until the end.
            info.setTotalLength(length < 0 ? -1 : start + length);
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long done = start;
                long lastTime = System.currentTimeMillis();
                long lastDone = done;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // A pause interrupts the thread, but the http client may have cleared the flag.
                    if (Thread.currentThread().isInterrupted() || info.getState() == PAUSE) return;
                    out.write(buffer, 0, len);
                    done += len;
                    info.setDownloadLength(done);
                    long now = System.currentTimeMillis();
                    // Speed and progress are updated at most every 500 ms; for example, 1,000,000
                    // bytes in 500 ms gives 2,000,000 bytes per second.
                    if (now - lastTime >= 500) {
                        info.setNetworkSpeed((done - lastDone) * 1000 / (now - lastTime));
                        lastTime = now;
                        lastDone = done;
                        if (info.getTotalLength() > 0) info.setProgress(done * 1f / info.getTotalLength());
                        postProgress(info);
                    }
                }
                // When the length was unknown, the bytes actually read become the total.
                if (info.getTotalLength() <= 0) info.setTotalLength(done);
            } finally {
                out.close();
            }
            info.setProgress(1f);
            info.setNetworkSpeed(0);
            info.setState(FINISH);
            // The lock is held only to update the map and save, so pause and add calls aren't
            // blocked during the transfer.
            synchronized (this) {
                mRunning.remove(info.getTaskKey());
                saveInfo(info);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the callback runs, so one attached later by
                    // addTask still receives onFinish.
                    if (info.getListener() != null) info.getListener().onFinish(info);
                }
            });
        } catch (final Exception e) {
            // A failure caused by a pause, such as an interrupted stream, is not reported as an
            // error.
            if (Thread.currentThread().isInterrupted() || info.getState() == PAUSE) return;
            info.setState(ERROR);
            info.setNetworkSpeed(0);
            synchronized (this) {
                mRunning.remove(info.getTaskKey());
                saveInfo(info);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (info.getListener() != null) info.getListener().onError(info, e.getMessage(), e);
                }
            });
        }
    }

    private void postProgress(final DownloadInfo info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (info.getListener() != null) info.getListener().onProgress(info);
            }
        });
    }
}
