/*
 * Keeps, per course and section, the list of courseware items a live class needs, and downloads
 * each item's file (plus a video's cover image) into folders under the external-storage ayb/course
 * directory through the shared download manager. Per-key timestamps are stored as one JSON map in
 * shared preferences; updateCourse compares the server stamp with that map before it refreshes.
 * The refresh methods record the list in courseIdList, skip items whose task is already FINISH,
 * and queue the rest. Each queued task key goes into mDownloadingList, and the listener finish
 * that empties that list clears isDowningloading and calls InStartLiveProcessListener or
 * DownloadCallBack. Lookup methods map an item back to its task through getTaskTag2 to find the
 * local file, and the single instance's state is shared by every caller.
 */
package zalverio.com.course.helper;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.socks.library.KLog;

import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadListener;
import zalverio.com.download.okodownload.DownloadManager;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.utilscollection.io.FileUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 课程课件资源管理单例类
 *
 */
public class CourseResourceManager {
    /**
     * 课程课件管理单例
     */
    private static CourseResourceManager INSTANCE;

    /**
     * 课程课件下载路径
     */
    private static final File COURSE_FILE_PATH = new File(Environment.getExternalStorageDirectory(), "/ayb/course");

    /**
     * 课程key到课件列表的映射
     */
    private HashMap<String, List<CourseAware>> courseIdList = new HashMap<>();
    /**
     * Maps the same courseId_sectionId key to the callback passed to refreshCourseAwareList2. It
     * is read once when a batch for that key is queued, and only releaseCallBack empties it.
     */
    private HashMap<String, DownloadCallBack> callBackList = new HashMap<>();
    //下载任务key表
    private ArrayList<String> mDownloadingList = new ArrayList<>();
    //课程课件下载完成之后要做的一些操作的接口,list为了可以取消注册事件
    private ArrayList<InStartLiveProcessListener> mInStartLiveProcessListeners;
    /**
     * Set true whenever a refresh queues a task; only a task listener that finds mDownloadingList
     * drained sets it false. The refresh methods report completion directly only while it is
     * false, so if an earlier batch is still running, a later all-cached refresh leaves reporting
     * to that batch's listener.
     */
    private boolean isDowningloading;
    /**
     * Callbacks told about each list passed to updateCourse or updateCourseAwareList. The list is
     * created by the first registerGetCallBack.
     */
    private ArrayList<onGetCoursewareListCallBack> mOnGetCoursewareListCallBack;

    /**
     * 课件类型
     */
    public static final int IMAGE = 1;
    /**
     * Compared with CourseAware.type. Only VIDEO items get a second task, for the cover image.
     */
    public static final int VIDEO = 2;
    /**
     * Stored as the type of every DownloadInfo built here, and logged when a task fails.
     */
    private static final int COURSE_TYPE = 1;

    private CourseResourceManager() {
    }

    /**
     * The instance is created on the first call and returned by every later call, so the maps and
     * lists below are shared across the whole process.
     */
    public static CourseResourceManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CourseResourceManager();
        }
        return INSTANCE;
    }

    public File getCourseFilePath() {
        return COURSE_FILE_PATH;
    }

    /**
     * 获取课程课件列表成功回调，这是课程id映射，不是课程课件id映射
     */
    public interface onGetCoursewareListCallBack {
        /**
         * courseId is an int even where the caller holds a string: updateCourseAwareList parses
         * its string with NumberFormatterUtils.parseInt before it calls this.
         */
        void onGetCoursewareList(int courseId, String sectionId, List<CourseAware> courseAwareList);
    }


    /**
     * Reads the preference map of courseId_sectionId to stamp. It returns true when nothing is
     * stored or the text fails to parse; otherwise the rule below applies. In every case it then
     * writes newTimestamp under this key, so a second call with the same stamp returns false
     * (saved 200, new 200: 200 > 200 is false).
     */
    public boolean updateByStamp(int courseId, String sectionId, long newTimestamp) {
        boolean isNeedUpdate = false;
        String courseSources = SharedPreferencesUtils.getStringValue("course_timestamp");
        boolean isNull = TextUtils.isEmpty(courseSources);
        HashMap<String, String> timestamp = null;
        if (!isNull) {
            Gson gson = new Gson();
            try {
                // Gson gets the raw HashMap class. The values read back are strings because
                // saveTimeStamp stores them with String.valueOf.
                timestamp = gson.fromJson(courseSources, HashMap.class);
            } catch (Exception ex) {

            }
            isNull = timestamp == null;
            if (!isNull) {
                String oldStamp = timestamp.get(courseId + "_" + sectionId);
                // A missing key falls back to newTimestamp only so that no parse happens. The
                // oldStamp null test on the next line decides the result.
                long mOldTimeStamp = oldStamp == null ? newTimestamp : NumberFormatterUtils.parseLong(oldStamp);
                // With a saved stamp, an update is reported only when the new stamp is newer than
                // it: saved "100" with new 200 gives true, and new 50 gives false. When this key
                // has no saved value the result is false.
                isNeedUpdate = oldStamp != null && newTimestamp > mOldTimeStamp;
            } else {
                // Stored text that did not parse as a map counts as needing an update, and the map
                // written afterwards holds only this key.
                isNeedUpdate = true;
            }
        } else {
            // No stored text, as on first run, counts as needing an update.
            isNeedUpdate = true;
        }
        // The save happens after the compare and whatever the result, so the stored stamp becomes
        // the latest one seen even when it is older: saved 100 with new 50 returns false and
        // stores 50.
        saveTimeStamp(timestamp, courseId, sectionId, newTimestamp);
        return isNeedUpdate;
    }

    /**
     * Makes the same decision as updateByStamp from the same preference entry but writes nothing
     * back. Repeated checks therefore never move the stored stamp.
     */
    public boolean updateByStampNotSave(int courseId, String sectionId, long newTimestamp) {
        boolean isNeedUpdate = false;
        String courseSources = SharedPreferencesUtils.getStringValue("course_timestamp");
        boolean isNull = TextUtils.isEmpty(courseSources);
        if (!isNull) {
            Gson gson = new Gson();
            HashMap<String, String> timestamp = null;
            try {
                timestamp = gson.fromJson(courseSources, HashMap.class);
            } catch (Exception ex) {

            }
            isNull = timestamp == null;
            if (!isNull) {
                String oldStamp = timestamp.get(courseId + "_" + sectionId);
                long mOldTimeStamp = oldStamp == null ? newTimestamp : NumberFormatterUtils.parseLong(oldStamp);
                isNeedUpdate = oldStamp != null && newTimestamp > mOldTimeStamp;
            } else {
                isNeedUpdate = true;
            }
        } else {
            isNeedUpdate = true;
        }
        return isNeedUpdate;
    }



    /**
     * 保存更新后的时间戳
     *
     * @param timestamp
     * @param courseId
     * @param sectionId
     * @param newTimestamp
     */
    private void saveTimeStamp(HashMap<String, String> timestamp, int courseId, String sectionId, long newTimestamp) {
        Gson gson = new Gson();
        // A null map (nothing stored, or text that did not parse) starts a fresh one, so only this
        // key is written.
        if (timestamp == null) timestamp = new HashMap<>();
        // The key has the form courseId_sectionId, e.g. 7 and "a" give "7_a", the same form used for
        // courseIdList.
        timestamp.put(courseId + "_" + sectionId, String.valueOf(newTimestamp));
        // The whole map is serialized back under the single preference key course_timestamp,
        // replacing the previous text.
        SharedPreferencesUtils.setString("course_timestamp", gson.toJson(timestamp));
    }


    /**
     * 这个接口已经失去意义，原因如下，很难判断下载任务是否完成，就请使用带有课程名称的那个接口吧
     *
     * @deprecated {@link #updateCourse(String, String, int, String, String, List, InStartLiveProcessListener)}
     */
    @Deprecated
    public boolean updateCourse(int courseId, String sectionId, String timestamp, List<CourseAware> courseAwareList, InStartLiveProcessListener listener) {
        // Each call appends the listener without a duplicate check. A listener passed twice is
        // called twice per completion, and unregisterInStartLiveProcessListener removes only one
        // entry.
        if (mInStartLiveProcessListeners == null) {
            mInStartLiveProcessListeners = new ArrayList<>();
        }
        mInStartLiveProcessListeners.add(listener);
        // The stamp check must run before the refresh: its result is passed on as isNeedUpdate and
        // reaches onAllCourseLoadingCompleted.
        final boolean updateBySource = updateByStamp(courseId, sectionId, NumberFormatterUtils.parseLong(timestamp)) ;
        // Files go into a folder named by the courseId_sectionId tag: course 7, section "a" goes
        // under ayb/course/7_a.
        refreshCourseAwareList(courseId, sectionId, courseAwareList, updateBySource);
        //如果有注册该对象，视为需要更新本地缓存目录
        if (mOnGetCoursewareListCallBack != null) {
            // These callbacks fire once the downloads are queued, not when they finish.
            for (onGetCoursewareListCallBack callBack : mOnGetCoursewareListCallBack) {
                callBack.onGetCoursewareList(courseId, sectionId, courseAwareList);
            }
        }
        return updateBySource;
    }


    /**
     * 更新课程课件列表，下载到以课程名称命名的目录中
     *
     * @param courseName
     * @param courseNameSuffix
     * @param courseId
     * @param sectionId
     * @param timestamp
     * @param courseAwareList
     * @param listener
     * @return
     */
    public boolean updateCourse(String courseName, String courseNameSuffix, int courseId, String sectionId, String timestamp, List<CourseAware> courseAwareList, InStartLiveProcessListener listener) {
        if (mInStartLiveProcessListeners == null) {
            mInStartLiveProcessListeners = new ArrayList<>();
        }
        mInStartLiveProcessListeners.add(listener);
        final boolean updateBySource = updateByStamp(courseId, sectionId, NumberFormatterUtils.parseLong(timestamp));
        // The folder is courseName_courseNameSuffix, so "Math" and "3" give ayb/course/Math_3.
        // courseIdList still keys the list by courseId_sectionId, so lookups by id keep working.
        refreshCourseAwareListWithName(courseName + "_" + courseNameSuffix, courseId, sectionId, courseAwareList, updateBySource);
        //如果有注册该对象，视为需要更新本地缓存目录
        if (mOnGetCoursewareListCallBack != null) {
            for (onGetCoursewareListCallBack callBack : mOnGetCoursewareListCallBack) {
                callBack.onGetCoursewareList(courseId, sectionId, courseAwareList);
            }
        }
        //返回此次下载是否更新
        return updateBySource;
    }


    /***
     * 更新课程课件列表，并开始下载。不规范的命名方法，例如外部需要知道何时课程下载完成，目前版本最好不要用这个方法
     *
     * @param courseId
     * @param sectionId
     * @param courseAwareList
     * @param isNeedUpdate
     */
    @Deprecated
    public void refreshCourseAwareList(int courseId, String sectionId, List<CourseAware> courseAwareList, final boolean isNeedUpdate) {
        // The tag is both the courseIdList key and, through startDownLoadCourseware, the name of
        // the download folder.
        final String tag = courseId + "_" + sectionId;
        courseIdList.put(tag, courseAwareList);

        for (int index = 0; index < courseAwareList.size(); ++index) {
            final CourseAware courseAware = courseAwareList.get(index);
            // Tasks are found by getTaskTag2, which joins the courseware id to the url. An item
            // whose url changes therefore gets a new task instead of reusing the finished file.
            String taskTag = getTaskTag2(courseAware, false);
            DownloadInfo downloadInfo = DownloadService.getDownloadManager().getDownloadInfo(taskTag);
            //如果下载过了，则继续
            if (downloadInfo != null && downloadInfo.getState() == DownloadManager.FINISH) {
                continue;
            }
            // Marks that a task was queued. The check after the loop uses this to decide whether
            // completion will come from a download listener instead of from here.
            isDowningloading = true;
            startDownLoadCourseware(tag, courseAware, isNeedUpdate);
        }

        // When every item was already FINISH, nothing was queued, so the listeners are called here
        // at once. Otherwise the onFinish that drains the list calls them.
        if (!isDowningloading) {
            for (InStartLiveProcessListener inStartLiveProcessListener : mInStartLiveProcessListeners) {
                if (inStartLiveProcessListener != null) {
                    inStartLiveProcessListener.onAllCourseLoadingCompleted(isNeedUpdate);
                }
            }
        }
    }

    /**
     * Follows the same flow as refreshCourseAwareList, but the download folder is courseName
     * instead of the tag. The final loop reads mInStartLiveProcessListeners, so a listener must
     * have been added first, as updateCourse does.
     */
    public void refreshCourseAwareListWithName(String courseName, int courseId, String sectionId, List<CourseAware> courseAwareList, final boolean isNeedUpdate) {
        final String tag = courseId + "_" + sectionId;
        courseIdList.put(tag, courseAwareList);

        for (int index = 0; index < courseAwareList.size(); ++index) {
            final CourseAware courseAware = courseAwareList.get(index);
            DownloadInfo downloadInfo = DownloadService.getDownloadManager().getDownloadInfo(getTaskTag2(courseAware, false));
            //如果下载过了，则继续
            if (downloadInfo != null && downloadInfo.getState() == DownloadManager.FINISH) {
                continue;
            }
            isDowningloading = true;
            startDownLoadCourseware(courseName, courseAware, isNeedUpdate);
        }

        if (!isDowningloading) {
            for (InStartLiveProcessListener inStartLiveProcessListener : mInStartLiveProcessListeners) {
                if (inStartLiveProcessListener != null) {
                    inStartLiveProcessListener.onAllCourseLoadingCompleted(isNeedUpdate);
                }
            }
        }
    }

    /**
     * Batch callback for refreshCourseAwareList2. downloadCallBackNext fires when the in-progress
     * list drains or when nothing needed downloading; downloadError fires for each failed task.
     */
    public static interface DownloadCallBack {
        void downloadCallBackNext();

        void downloadError();
    }


    public void refreshCourseAwareList2(String courseName, int courseId, String sectionId, List<CourseAware> courseAwareList, DownloadCallBack downloadCallBack) {
        final String tag = courseId + "_" + sectionId;
        courseIdList.put(tag, courseAwareList);
        // The callback must be stored before queueing, because startDownLoadCourseware2 looks it
        // up by this tag when it builds its listener.
        callBackList.put(tag, downloadCallBack);
        for (int index = 0; index < courseAwareList.size(); ++index) {
            final CourseAware courseAware = courseAwareList.get(index);
            DownloadInfo downloadInfo = DownloadService.getDownloadManager().getDownloadInfo(getTaskTag2(courseAware, false));
            //如果下载过了，则继续
            if (downloadInfo != null && downloadInfo.getState() == DownloadManager.FINISH) {
                continue;
            }
            isDowningloading = true;
            // The tag selects the callback and courseName selects the folder.
            startDownLoadCourseware2(tag, courseName, courseAware);
        }

        if (!isDowningloading) {
            // This runs synchronously when all items were cached, so the caller can get the
            // callback before this method returns.
            downloadCallBack.downloadCallBackNext();
        }
    }

    @Deprecated
    private void startDownLoadCourseware2(String tag, CourseAware courseAware) {
        if (!COURSE_FILE_PATH.exists()) {
            KLog.d("mkdirs result=" + COURSE_FILE_PATH.mkdirs());
        }
        final DownloadCallBack downloadCallBack = callBackList.get(tag);
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                KLog.d("downloadInfo progress " + downloadInfo.getFileName() + " Progress=" + downloadInfo.getProgress());
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                mDownloadingList.remove(downloadInfo.getTaskKey());
                if (mDownloadingList.isEmpty()) {
                    isDowningloading = false;
                    //通知后面要做的一些网络
                    downloadCallBack.downloadCallBackNext();
                }
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                KLog.d("onError downloadInfo.getTaskKey()" + downloadInfo.getTaskKey());
                KLog.d("onError downloadInfo.getType()" + downloadInfo.getType());
                ToastUtils.showShort(errorMsg);
                downloadCallBack.downloadError();
            }
        };
        //先下载课件本身，视频课件再下载封面
        final String key = tag;
        DownloadInfo downloadInfo = createDownloadInfo2(key, courseAware, false);
        final DownloadManager downloadService = DownloadService.getDownloadManager();
        downloadService.addTaskForCourse(downloadInfo, listener, false);
        if (courseAware.type == VIDEO) {
            final DownloadInfo downloadVideoCover = createDownloadInfo2(key, courseAware, true);
            if (downloadVideoCover == null) return;
            downloadService.addTaskForCourse(downloadVideoCover, listener, false);
        }

    }

    /**
     * Builds one listener shared by the courseware task and its cover task. Each finish removes
     * that task's key, and only the finish that empties the shared list calls
     * downloadCallBackNext; that list holds the keys of every batch still in flight.
     */
    private void startDownLoadCourseware2(String key, String courseName, CourseAware courseAware) {
        if (!COURSE_FILE_PATH.exists()) {
            KLog.d("mkdirs result=" + COURSE_FILE_PATH.mkdirs());
        }
        // Fetched once here, so a later releaseCallBack does not affect listeners already built,
        // since they hold this reference.
        final DownloadCallBack downloadCallBack = callBackList.get(key);
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                KLog.d("downloadInfo progress " + downloadInfo.getFileName() + " Progress=" + downloadInfo.getProgress());
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                mDownloadingList.remove(downloadInfo.getTaskKey());
                if (mDownloadingList.isEmpty()) {
                    isDowningloading = false;
                    //通知后面要做的一些网络
                    downloadCallBack.downloadCallBackNext();
                }
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                KLog.d("onError downloadInfo.getTaskKey()" + downloadInfo.getTaskKey());
                KLog.d("onError downloadInfo.getType()" + downloadInfo.getType());
                // An error shows a toast and reports downloadError for the failed task; it does
                // not call downloadCallBackNext.
                ToastUtils.showShort(errorMsg);
                downloadCallBack.downloadError();
            }
        };
        //先下载课件本身，视频课件再下载封面
        DownloadInfo downloadInfo = createDownloadInfo2(courseName, courseAware, false);
        final DownloadManager downloadService = DownloadService.getDownloadManager();
        downloadService.addTaskForCourse(downloadInfo, listener, false);
        if (courseAware.type == VIDEO) {
            // For a video with no cover url, createDownloadInfo2 returns null and adds no key, so
            // only the main task is awaited.
            final DownloadInfo downloadVideoCover = createDownloadInfo2(courseName, courseAware, true);
            if (downloadVideoCover == null) return;
            downloadService.addTaskForCourse(downloadVideoCover, listener, false);
        }

    }

    /**
     * Drops every registered DownloadCallBack. refreshCourseAwareList2 must run again to register
     * one before its downloads start.
     */
    public void releaseCallBack() {
        callBackList.clear();
    }


    /**
     * This overload keys both the list and the folder by courseName_sectionId and passes
     * isNeedUpdate true. A numeric courseName such as "7" reaches the get-callbacks as 7, and its
     * key "7_a" matches isEmpty(7, "a").
     */
    public void updateCourseAwareList(String courseName, String sectionId, List<CourseAware> courseAwareList) {
        if (courseIdList == null){
            courseIdList = new HashMap<>();
        }
        final String tag = courseName + "_" + sectionId;
        courseIdList.put(tag, courseAwareList);

        for (int index = 0; index < courseAwareList.size(); ++index) {
            final CourseAware courseAware = courseAwareList.get(index);
            DownloadInfo downloadInfo = DownloadService.getDownloadManager().getDownloadInfo(getTaskTag2(courseAware, false));
            //如果下载过了，则继续
            if (downloadInfo != null && downloadInfo.getState() == DownloadManager.FINISH) {
                continue;
            }
            isDowningloading = true;
            // With true here, completion listeners get isNeedUpdate true whatever the stored stamp
            // is.
            startDownLoadCourseware(tag, courseAware, true);
        }

        //如果有注册该对象，视为需要更新本地缓存目录
        if (mOnGetCoursewareListCallBack != null) {
            for (onGetCoursewareListCallBack callBack : mOnGetCoursewareListCallBack) {
                callBack.onGetCoursewareList(NumberFormatterUtils.parseInt(courseName), sectionId, courseAwareList);
            }
        }
    }


    public void updateCourseAwareList(String courseName, String courseId, String sectionId, List<CourseAware> courseAwareList) {
        if (courseIdList == null){
            courseIdList = new HashMap<>();
        }
        // The list is keyed by courseId_sectionId, while files go into a folder named courseName.
        final String tag = courseId + "_" + sectionId;
        courseIdList.put(tag, courseAwareList);

        for (int index = 0; index < courseAwareList.size(); ++index) {
            final CourseAware courseAware = courseAwareList.get(index);
            DownloadInfo downloadInfo = DownloadService.getDownloadManager().getDownloadInfo(getTaskTag2(courseAware, false));
            //如果下载过了，则继续
            if (downloadInfo != null && downloadInfo.getState() == DownloadManager.FINISH) {
                continue;
            }
            isDowningloading = true;
            // Queued with isNeedUpdate false, so completion listeners are told that no update is
            // needed.
            startDownLoadCourseware(courseName, courseAware, false);
        }

        //如果有注册该对象，视为需要更新本地缓存目录
        if (mOnGetCoursewareListCallBack != null) {
            for (onGetCoursewareListCallBack callBack : mOnGetCoursewareListCallBack) {
                // The courseId string is parsed to an int for the callbacks, so "7" gives 7.
                callBack.onGetCoursewareList(NumberFormatterUtils.parseInt(courseId), sectionId, courseAwareList);
            }
        }
    }


    /**
     * 下载网络数据，@Todo 课程下载应该在后台，还有断点也需要再内存对象管理
     *
     * @param tag
     * @param courseAware
     * @param isNeedUpdate
     */
    private void startDownLoadCourseware(final String tag, final CourseAware courseAware, final boolean isNeedUpdate) {

        // The root folder is created here before any task is built. createDownloadInfo2 then
        // creates the per-key subfolder.
        if (!COURSE_FILE_PATH.exists()) {
            KLog.d("mkdirs result=" + COURSE_FILE_PATH.mkdirs());
        }


        // One listener serves both the item and its cover. It captures isNeedUpdate, so whichever
        // batch's listener drains the shared list reports its own value.
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                KLog.d("downloadInfo progress " + downloadInfo.getFileName() + " Progress=" + downloadInfo.getProgress());
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                mDownloadingList.remove(downloadInfo.getTaskKey());
                if (mDownloadingList.isEmpty()) {
                    // Only onFinish sets the flag back to false (this listener's onError runs it
                    // too).
                    isDowningloading = false;
                    //通知后面要做的一些网络
                    if (mInStartLiveProcessListeners == null) return;
                    // The listener list is read at finish time. Listeners added after queueing are
                    // told too, and ones unregistered in the meantime are not.
                    for (InStartLiveProcessListener inStartLiveProcessListener : mInStartLiveProcessListeners) {
                        if (inStartLiveProcessListener != null) {
                            inStartLiveProcessListener.onAllCourseLoadingCompleted(isNeedUpdate);
                        }
                    }
                }
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                KLog.d("onError downloadInfo.getTaskKey()" + downloadInfo.getTaskKey());
                KLog.d("onError downloadInfo.getType()" + downloadInfo.getType());
                ToastUtils.showShort(errorMsg);
                // A failed task ends too: the room goes on without its file, which the pages
                // then load from its url.
                onFinish(downloadInfo);
            }
        };
        //先下载课件本身，视频课件再下载封面
        final String key = tag;
        DownloadInfo downloadInfo = createDownloadInfo2(key, courseAware, false);
        final DownloadManager downloadService = DownloadService.getDownloadManager();
        downloadService.addTaskForCourse(downloadInfo, listener, false);
        if (courseAware.type == VIDEO) {
            final DownloadInfo downloadVideoCover = createDownloadInfo2(key, courseAware, true);
            if (downloadVideoCover == null) return;
            downloadService.addTaskForCourse(downloadVideoCover, listener, false);
        }
    }

    /**
     * 创建一个下载任务
     *
     * @param courseAware 课程课件对象
     * @param isCover     是否是视频的封面
     */
    private DownloadInfo createDownloadInfo(final CourseAware courseAware, boolean isCover) {
        File targetFolder = new File(COURSE_FILE_PATH, "/" + courseAware.course_id);
        if (!targetFolder.exists()) {
            targetFolder.mkdirs();
        }
        String url;
        String taskTag = getTaskTag2(courseAware, isCover);
        //没有下载地址则不创建任务
        if (isCover) {
            if (courseAware.video_cover == null) {
                return null;
            }
            url = courseAware.video_cover;
        } else {
            if (courseAware.url == null) {
                return null;
            }
            url = courseAware.url;
        }

        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        mDownloadingList.add(taskTag);
        //这里不用Data传值，自动抓取download文件列表

        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setTaskKey(taskTag);
        downloadInfo.setFileName(fileName);
        downloadInfo.setState(DownloadManager.NONE);
        downloadInfo.setTargetFolder(targetFolder.getAbsolutePath());
        downloadInfo.setData(null);
        downloadInfo.setType(COURSE_TYPE);
        return downloadInfo;
    }

    private DownloadInfo createDownloadInfo2(String key, final CourseAware courseAware, boolean isCover) {
        // The folder is COURSE_FILE_PATH/key, created on demand: key "7_a" gives
        // .../ayb/course/7_a.
        File targetFolder = new File(COURSE_FILE_PATH, "/" + key);
        if (!targetFolder.exists()) {
            targetFolder.mkdirs();
        }
        String url;
        String taskTag = getTaskTag2(courseAware, isCover);
        //没有下载地址则不创建任务
        if (isCover) {
            if (courseAware.video_cover == null) {
                return null;
            }
            url = courseAware.video_cover;
        } else {
            if (courseAware.url == null) {
                return null;
            }
            url = courseAware.url;
        }

        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        // The tag joins the shared in-progress list only when an info is actually built. The
        // missing-url returns above add nothing. A task added again (a retry, a refresh while it
        // runs) is listed once, as the download manager reports it once.
        if (!mDownloadingList.contains(taskTag)) {
            mDownloadingList.add(taskTag);
        }
        //这里不用Data传值，自动抓取download文件列表

        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setTaskKey(taskTag);
        downloadInfo.setFileName(fileName);
        // NONE marks a fresh task. The callers have already skipped items whose task is FINISH.
        downloadInfo.setState(DownloadManager.NONE);
        // Together, the folder and the file name give the path that getCourseImageAndVideoUrl
        // rebuilds later.
        downloadInfo.setTargetFolder(targetFolder.getAbsolutePath());
        downloadInfo.setData(null);
        downloadInfo.setType(COURSE_TYPE);
        return downloadInfo;
    }


    private int getTaskTag(CourseAware courseAware, boolean isCover) {
        int taskTag;
        if (isCover) {
            taskTag = -courseAware.courseware_id;
        } else {
            taskTag = courseAware.courseware_id;
        }
        return taskTag;
    }

    /**
     * 优化后的Tag
     *
     * @param courseAware
     * @param isCover
     * @return
     */
    public String getTaskTag2(CourseAware courseAware, boolean isCover) {
        // Builds the key by string concatenation: id 12 with url "u/a.mp4" gives "12u/a.mp4", and
        // the cover of the same item with cover url "u/c.jpg" gives "-12u/c.jpg". The minus sign
        // keeps cover keys apart from item keys, and a null url simply becomes the text "null".
        String taskTag;
        if (isCover) {
            String videoCoverUrl = courseAware.video_cover;
            taskTag = -courseAware.courseware_id + videoCoverUrl;
        } else {
            String url = courseAware.url;
            taskTag = courseAware.courseware_id + url;
        }
        return taskTag;
    }


    /**
     * Unlike createDownloadInfo2, this puts files in COURSE_FILE_PATH/course_id instead of a
     * caller-chosen folder. It appends taskKey to mDownloadingList on every call.
     */
    private DownloadInfo createDownloadInfo(final String taskKey, final CourseAware courseAware, boolean isCover) {
        File targetFolder = new File(COURSE_FILE_PATH, "/" + courseAware.course_id);
        if (!targetFolder.exists()) {
            targetFolder.mkdirs();
        }
        String url = isCover ? courseAware.video_cover : courseAware.url;
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        mDownloadingList.add(taskKey);
        //这里不用Data传值，自动抓取download文件列表
        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setTaskKey(taskKey);
        downloadInfo.setFileName(fileName);
        downloadInfo.setState(DownloadManager.NONE);
        downloadInfo.setTargetFolder(targetFolder.getAbsolutePath());
        downloadInfo.setData(null);
        downloadInfo.setType(COURSE_TYPE);
        return downloadInfo;
    }

    /**
     * 判断是否下载完毕
     *
     * @param courseId
     * @param sectionId
     * @return
     * @@@@@@ 判断下载完成有隐患，没有下载记录的课件也会被视为已完成
     */
    public boolean isLoadCompleted(int courseId, String sectionId) {
        // Returns false when no list is recorded for the key. Otherwise it walks the recorded list
        // and stops at the first item whose task exists but is not FINISH.
        List<CourseAware> courseAwareList = courseIdList.get(courseId + "_" + sectionId);
        if (courseAwareList == null) return false;
        boolean isComplete = true;
        for (CourseAware courseAware : courseAwareList) {
            final String taskTag = getTaskTag2(courseAware, false);
            // DownloadManager.getInstance() here and DownloadService.getDownloadManager()
            // elsewhere are both used to find tasks by the same key.
            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(taskTag);
            if (downloadInfo != null) {
                if (downloadInfo.getState() != DownloadManager.FINISH) {
                    isComplete = false;
                    break;
                }
            }
        }
        return isComplete;
    }

    /**
     * 优化完成的判断，完成时自动把传入的列表刷新到Map中
     *
     * @param courseId
     * @param sectionId
     * @return
     */
    public boolean isLoadCompleted(int courseId, String sectionId, ArrayList<CourseAware> courseAwareList2) {
        // A list must already be recorded under the key, but the passed list is the one checked.
        // Each item needs a task that is FINISH and whose file exists, so a finished task whose
        // file was deleted makes the result false.
        List<CourseAware> courseAwareList = courseIdList.get(courseId + "_" + sectionId);
        if (courseAwareList == null) return false;
        boolean isComplete = true;
        for (CourseAware courseAware : courseAwareList2) {
            final String taskTag = getTaskTag2(courseAware, false);
            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(taskTag);
            if (downloadInfo == null) {
                isComplete = false;
                break;
            }
            //状态是完成
            if (downloadInfo.getState() == DownloadManager.FINISH) {
                //判断文件地址是否存在
                if (downloadInfo.getState() == DownloadManager.FINISH) {
                    if (!FileUtils.isFilexists(downloadInfo.getTargetPath())) {
                        isComplete = false;
                        break;
                    }
                }
            } else {
                isComplete = false;
                break;
            }

        }
        //自动刷新为完成的情况
        if (isComplete) {
            final String courseKey = courseId + "_" + sectionId;
            // On success the passed list replaces the recorded one, so getAllCourseware,
            // getFirstCoursewareId and the path lookups use it from then on.
            courseIdList.put(courseKey, courseAwareList2);
        }
        return isComplete;
    }

    public Integer getFirstCoursewareId(int mCourseId, String sectionId) {
        final String courseKey = mCourseId + "_" + sectionId;
        List<CourseAware> courseAwareList = courseIdList.get(courseKey);
        if (courseAwareList == null || courseAwareList.isEmpty()) return null;
        // Order follows the list as last recorded, by a refresh or by a successful isLoadCompleted
        // check.
        return courseAwareList.get(0).courseware_id;
    }

    /**
     * 判断课程课件是否已经从网络获取下来
     *
     * @param courseId
     * @param sectionId
     * @return
     */
    public boolean isEmpty(int courseId, String sectionId) {
        // True both for a key that was never refreshed and for one recorded with an empty list.
        String key = courseId + "_" + sectionId;
        List<CourseAware> awareList = courseIdList.get(key);
        return awareList == null || awareList.isEmpty();
    }

    /**
     * Reports the shared flag, not a per-course state: it stays true while any queued batch from
     * any course still has keys pending.
     */
    public boolean isDowningloading() {
        return isDowningloading;
    }

    /**
     * The callback is added for every later list update, whatever courseId and sectionId are.
     * Those two only decide whether an already-recorded list is delivered at once: registering for
     * 7/"a" after 7_a was stored fires once now with that list.
     */
    public CourseResourceManager registerGetCallBack(int courseId, String sectionId, onGetCoursewareListCallBack callBack) {
        if (mOnGetCoursewareListCallBack == null) {
            mOnGetCoursewareListCallBack = new ArrayList<>();
        }
        mOnGetCoursewareListCallBack.add(callBack);

        //如果此前内存中已经有课程课件列表信息，则直接回调
        String key = courseId + "_" + sectionId;

        if (!isEmpty(courseId, sectionId)) {
            callBack.onGetCoursewareList(courseId, sectionId, courseIdList.get(key));
        }
        return this;
    }

    public void unregisterGetCallBack(onGetCoursewareListCallBack callBack) {
        if (mOnGetCoursewareListCallBack == null) return;
        // ArrayList.remove drops one occurrence, so a callback registered twice needs two calls.
        mOnGetCoursewareListCallBack.remove(callBack);
    }

    public interface InStartLiveProcessListener {
        //当加载完成之后需要做什么
        void onAllCourseLoadingCompleted(boolean isNeedUpdate);
    }

    public void unregisterInStartLiveProcessListener(InStartLiveProcessListener inStartLiveProcessListener) {
        if (mInStartLiveProcessListeners == null) return;
        mInStartLiveProcessListeners.remove(inStartLiveProcessListener);
    }

    /**
     * Duplicates are kept, and the method returns this so that calls can be chained.
     */
    public CourseResourceManager addInStartLiveProcessListener(InStartLiveProcessListener inStartLiveProcessListener) {
        if (mInStartLiveProcessListeners == null) {
            mInStartLiveProcessListeners = new ArrayList<>();
        }
        mInStartLiveProcessListeners.add(inStartLiveProcessListener);
        return this;
    }

    /**
     * The caller's list object is used as is, so later adds from updateCourse go into that same
     * list.
     */
    public CourseResourceManager setInStartLiveProcessListeners(ArrayList<InStartLiveProcessListener> mInStartLiveProcessListeners) {
        this.mInStartLiveProcessListeners = mInStartLiveProcessListeners;
        return this;
    }


    /**
     * 获取课程课件对象的图片，视频，缓存目录
     *
     * @param courseAware
     * @return
     */
    public File getCourseImageAndVideoUrl(CourseAware courseAware) {
        // Rebuilds the path from the task's folder and file name, for example
        // .../ayb/course/7_a/a.mp4. It returns null when the task is missing or not FINISH, and
        // does not check that the file still exists.
        if (courseAware == null) return null;
        final String key = getTaskTag2(courseAware, false);
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(key);
        File imageAndVideoFile = null;
        if (downloadInfo != null && downloadInfo.getState() == DownloadManager.FINISH) {
            imageAndVideoFile = new File(downloadInfo.getTargetFolder(), downloadInfo.getFileName());
        }
        return imageAndVideoFile;
    }


    /**
     * 获取课程课件对象的视频封面，缓存目录
     *
     * @param courseAware
     * @return
     */
    public File getCourseVideoCover(CourseAware courseAware) {
        // Same lookup as getCourseImageAndVideoUrl but with the cover key, the one built from the
        // negative id.
        if (courseAware == null) return null;
        final String key = getTaskTag2(courseAware, true);
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(key);
        File coverFile = null;
        if (downloadInfo != null && downloadInfo.getState() == DownloadManager.FINISH) {
            coverFile = new File(downloadInfo.getTargetFolder(), downloadInfo.getFileName());
        }
        return coverFile;
    }


    /**
     * 注册并使监听器生效，判断download是否存在，如果存在，注册监听。否则创建任务并持有监听来接收广播
     * 如果不存在就走入创建任务分支，注册监听，开启任务
     *
     * @param courseAware
     * @param downloadListener
     */
    public void registerDownloadListenerAndStart(CourseAware courseAware, DownloadListener downloadListener) {
        // Reuses the task already registered under the item's key, or else builds one with
        // createDownloadInfo. It then hands the task and listener to addTask with true and false
        // as the last two arguments.
        if (courseAware == null) return;
        final String key = getTaskTag2(courseAware, false);
        DownloadInfo downloadInfo = DownloadService.getDownloadManager().getDownloadInfo(key);
        if (downloadInfo == null) {
            downloadInfo = createDownloadInfo(key, courseAware, false);
        }
        DownloadService.getDownloadManager().addTask(downloadInfo, downloadListener, true, false);
    }

    /**
     * Only replaces the listener on an existing task. It neither creates nor starts a task, and
     * does nothing when the key has none.
     */
    public void addDownLoadListener(CourseAware courseAware, DownloadListener downloadListener) {

        if (courseAware == null) return;
        final String key = getTaskTag2(courseAware, false);
        DownloadInfo downloadInfo = DownloadService.getDownloadManager().getDownloadInfo(key);
        if (downloadInfo == null) return;
        downloadInfo.setListener(downloadListener);
    }

    /**
     * Works only for a key that already has a task. isNeedUpdate is forwarded as the last argument
     * of addTask.
     */
    public void registerDownloadListenerAndStart(String key, DownloadListener downloadListener, boolean isNeedUpdate) {

        DownloadInfo downloadInfo = DownloadService.getDownloadManager().getDownloadInfo(key);
        if (downloadInfo == null) return;
        DownloadService.getDownloadManager().addTask(downloadInfo, downloadListener, true, isNeedUpdate);
    }

    /**
     * 根据课程id和小节id获取对应的课件列表
     *
     * @param courseId     课程id
     * @param sectionId    小节id
     * @return 课程对应的课件列表
     */
    public List<CourseAware> getAllCourseware(int courseId, String sectionId) {
        // Returns the stored list object itself, or null when nothing is recorded for the key.
        String key = courseId + "_" + sectionId;
        return courseIdList.get(key);
    }

    /**
     * 获取某课程的最新更新时间
     *
     * @param courseId     课程id
     * @param sectionId    小节id
     * @return 课程的最新更新的时间戳, 没有保存过时返回0
     */
    public long getCourseUpdateTime(int courseId, String sectionId) {
        // Reads the same preference map as updateByStamp without writing to it. The result is 0
        // when nothing is stored or the text does not parse; for a map without this key, parseLong
        // receives null and its result is returned.
        long timeStamp = 0;
        String courseSources = SharedPreferencesUtils.getStringValue("course_timestamp");
        boolean isNull = TextUtils.isEmpty(courseSources);
        if (!isNull) {
            Gson gson = new Gson();
            HashMap<String, String> map = null;
            try {
                map = gson.fromJson(courseSources, HashMap.class);
            } catch (Exception ex) {
            }
            isNull = map == null;
            if (!isNull) {
                String timeStampStr = map.get(courseId + "_" + sectionId);
                timeStamp = NumberFormatterUtils.parseLong(timeStampStr);
            } else {
                timeStamp = 0;
            }
        } else {
            timeStamp = 0;
        }
        return timeStamp;
    }

    /**
     * 获取某课程课件下载后的存放路径，例如 mUrls[0] = "path1";mUrls[1] = "path2"
     *
     * @param courseId     课程id
     * @param sectionId    小节id
     * @return 用于离线视频存放路径的拼接
     */
    public String[] getCoursewareDownLoadPath(int courseId, String sectionId) {
        String[] mUrls;
        List<CourseAware> courseAwareList = getAllCourseware(courseId, sectionId);
        if (courseAwareList == null || courseAwareList.size() == 0) {
            // An unknown key or an empty list gives a zero-length array, not null.
            return new String[]{};
        }

        // One target path per recorded item, in list order, each taken from that item's main task.
        mUrls = new String[courseAwareList.size()];
        for (int index = 0; index < courseAwareList.size(); ++index) {
            final CourseAware courseAware = courseAwareList.get(index);
            String taskTag = getTaskTag2(courseAware, false);
            mUrls[index] = DownloadService.getDownloadManager().getDownloadInfo(taskTag).getTargetPath();
        }
        return mUrls;
    }


    public String getCoursewareDownLoadPathFolder(int courseId, String sectionId) {
        String mUrls;
        List<CourseAware> courseAwareList = getAllCourseware(courseId, sectionId);
        if (courseAwareList == null || courseAwareList.size() == 0) {
            return "";
        }
        // Assumes all items share one folder and reads it from the first item's task. It returns
        // an empty string when there is no list or that task is missing.
        CourseAware courseAware = courseAwareList.get(0);
        String taskTag = getTaskTag2(courseAware, false);
        DownloadInfo downloadInfo = DownloadService.getDownloadManager().getDownloadInfo(taskTag);
        if (downloadInfo == null) return "";

        mUrls = downloadInfo.getTargetFolder();
        return mUrls;
    }

    public boolean isCoursewareDownloading(ArrayList<CourseAware> courseAwareList) {
        // This local shadows the field of the same name. It becomes true only when an item's key
        // is still in mDownloadingList, meaning queued and not yet finished.
        boolean isDowningloading = false;
        for (int index = 0; index < courseAwareList.size(); ++index) {
            final CourseAware courseAware = courseAwareList.get(index);
            String taskTag = getTaskTag2(courseAware, false);
            isDowningloading = mDownloadingList.contains(taskTag);
            if (isDowningloading) {
                break;
            }
        }
        return isDowningloading;
    }

    public DownloadInfo getCourseVideoState(CourseAware courseAware) {
        // Looks up the item's main task, not its cover task.
        String taskTag = getTaskTag2(courseAware, false);
        return DownloadService.getDownloadManager().getDownloadInfo(taskTag);
    }

    public File getCourseImageAndVideoUrl(String taskTag, int courseType) {
        throw new RuntimeException("this method not implement!");
    }
}
