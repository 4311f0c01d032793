/*
 * Checks a server for a newer hot-fix patch, downloads it on a background thread and hands it to
 * Tinker, then reports outcomes back to the server. hotUpdataApp fetches the patch info, keeps it
 * in mHotUpdateInfo and compares its version with the one stored in shared preferences; a newer or
 * unrecorded version starts downloadPathApk. The download thread posts DOWN_UPDATE, DOWN_OVER or
 * ERROR to mHandler, which installs the file or deletes it and logs a failure. Downloading and
 * installing both read mHotUpdateInfo, so a response must have arrived first.
 */
package com.zalverio.tinker;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.socks.library.KLog;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import zalverio.com.api.data.param.school.UpdataLogParams;
import zalverio.com.api.data.response.hot.HotUpdateInfo;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.cons.Common;
import zalverio.com.utilscollection.ex.ExceptionUtil;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.io.FileUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.manager.VersionUtil;
import zalverio.com.utilscollection.time.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TinkerHelper {
    private CompositeSubscription mCompositeSubscription;

    public boolean isHasInstallerAndSuccess = false;

    private Context mContext;
    /**
     * Checked after each chunk; while it stays false the loop runs until the stream ends, and once
     * true the loop stops and the partial file is deleted.
     */
    private boolean interceptFlag = false;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int ERROR = 3;
    /**
     * Written by the download thread and read by the handler when it logs DOWN_UPDATE.
     */
    private int progress;
    /**
     * Joined to mFileName by plain concatenation, so it must end with a path separator for the
     * patch to land inside this directory.
     */
    public static String mPath = Common.DIR_APK_PATH;
    private Thread downLoadThread;
    private String mFileName;

    private TinkerHelper(Context cx) {
        this.mContext = cx;
    }

    private static TinkerHelper instance;

    /**
     * Keeps the first context it is given; later calls return the same instance and ignore their
     * argument.
     */
    public static TinkerHelper getInstance(Context cx) {
        if (instance == null) {
            return instance = new TinkerHelper(cx);
        }
        return instance;
    }


    HotUpdateInfo mHotUpdateInfo;

    /**
     * Does nothing without an active network or on one particular device manufacturer; otherwise
     * it requests patch info for the current app version and keeps the subscription in
     * mCompositeSubscription.
     */
    public void hotUpdataApp() {
        try {
            if (!NetWorkUtils.isNetworkActive()) {
                return;
            }

            if ("samsung".equals(Build.MANUFACTURER)) {
                return;
            }

            if (mCompositeSubscription == null) {
                mCompositeSubscription = new CompositeSubscription();
            }
            final String mVersion = VersionUtil.getVersion(mContext);
            Subscription subscribe = AccountApiWrapper.getInstance()
                    .hotUpdataApp(mVersion)
                    .subscribe(new SimpleCommonCallBack<HotUpdateInfo>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {

                        }

                        @Override
                        public void onCallHttpException(HttpExceptionBean error) {
                            super.onCallHttpException(error);
                        }

                        @Override
                        public void onCallNext(HotUpdateInfo hotUpdateInfo) {
                            try {
                                TinkerHelper.this.mHotUpdateInfo = hotUpdateInfo;

                                if (hotUpdateInfo == null) {
                                    return;
                                }

                                // A version id of "0" ends the check, as does a missing or empty
                                // patch version.
                                if (hotUpdateInfo.getVersion_id().equals("0")) {
                                    return;
                                }

                                String mHotUpdataVersion = hotUpdateInfo.getVersion();
                                if (mHotUpdataVersion == null || mHotUpdataVersion.equals("")) {
                                    return;
                                }
                                // No stored version means no patch has been recorded yet, so the
                                // download starts straight away. Otherwise only a compareVersion
                                // result of 1 between the server version and the stored one starts
                                // a download, and any other result leaves things as they are.
                                String gethotUpdataVersion = gethotUpdataVersion();
                                if (gethotUpdataVersion == null || gethotUpdataVersion.length() == 0) {
                                    downloadPathApk();
                                    return;
                                }

                                int i = VersionUtil.compareVersion(mHotUpdataVersion, gethotUpdataVersion);
                                if (i == 1) {
                                    downloadPathApk();
                                }
                            } catch (Exception e) {
                                ExceptionUtil.handleException(e);
                            }
                        }
                    });
            mCompositeSubscription.add(subscribe);
        } catch (Exception e) {
            KLog.e(e);
        }
    }

    /**
     * Turns a stored empty string into null, so the caller has a single check for nothing
     * recorded.
     */
    private String gethotUpdataVersion() {
        String hot_updata_version = SharedPreferencesUtils.getStringValue("hot_updata_version");
        if (hot_updata_version.equals("")) {
            return null;
        } else {
            return hot_updata_version;
        }
    }

    /**
     * Hands the file path to Tinker, then stores the server version as the recorded one, which
     * later hotUpdataApp calls compare against; a null or empty path does nothing.
     */
    public void installerTinkerPath(String path) {
        if (path == null || path.equals("")) {
            return;
        }
        TinkerInstaller.onReceiveUpgradePatch(BaseApplication.getInstance(), path);
        SharedPreferencesUtils.setString("hot_updata_version", mHotUpdateInfo.getVersion());
    }

    private void downloadPathApk() {
        // For example, version 1.2.3 gives zalverio_path1.2.3.apk. The directory is created if
        // missing, and the blocking network work runs on a new thread.
        mFileName = "zalverio_path" + mHotUpdateInfo.getVersion() + ".apk";
        File file = new File(mPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 下载补丁文件的线程
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(mHotUpdateInfo.getUrl());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                File mSourceFile = new File(TinkerHelper.mPath + TinkerHelper.this.mFileName);
                // A file with the same name and exact content length counts as complete, so
                // installation is triggered without downloading again; anything else first runs
                // FileUtils.deleteAllFiles on the patch directory.
                if (mSourceFile.exists() && mSourceFile.length() == length) {
                    conn.disconnect();
                    mHandler.obtainMessage(DOWN_OVER).sendToTarget();
                    return;
                } else {
                    FileUtils.deleteAllFiles(new File(TinkerHelper.mPath));
                }
                File file = new File(TinkerHelper.mPath + TinkerHelper.this.mFileName);
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(file);
                int count = 0;
                byte[] buf = new byte[1024];
                // Reads 1024-byte chunks, so after 51200 of 102400 bytes progress is 50. A read of
                // zero or less sets progress to 100, reports completion to the handler and ends
                // the loop.
                do {
                    int numread = is.read(buf);
                    count += numread;
                    progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0) {
                        progress = 100;
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);
                if (interceptFlag) {
                    File mFile = new File(TinkerHelper.mPath + TinkerHelper.this.mFileName);
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(ERROR);
            }

        }
    };


    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that created
     * this TinkerHelper, and messages from the download thread are handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    KLog.e(progress + "");
                    break;
                case DOWN_OVER:
                    File mSourceFile = new File(TinkerHelper.mPath + TinkerHelper.this.mFileName);
                    if (!mSourceFile.exists()) {
                        return;
                    }
                    installerTinkerPath(TinkerHelper.mPath + TinkerHelper.this.mFileName);
                    break;
                // Removes the partial file, sends a failure log to the server and shows a toast.
                case ERROR:
                    File mFile = new File(TinkerHelper.mPath + TinkerHelper.this.mFileName);
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                    updataHotFailLog("下载补丁失败");
                    ToastUtils.showShort("服务器异常，请稍候重试");
                    break;
            }
        }

        ;
    };

    /**
     * 记录成功日志
     */
    public void updataHotSuccessLog() {
        // Logged as type 2 with is_success 1. The version id is parsed from the patch info, and
        // any failure, including missing patch info, gives -1; for example "12" becomes 12 and
        // "abc" becomes -1.
        UpdataLogParams updataLogParams = new UpdataLogParams();
        updataLogParams.handel_type = 2;
        int version_id;
        try {
            version_id = Integer.parseInt(mHotUpdateInfo.getVersion_id());
        } catch (Exception e) {
            version_id = -1;
        }
        updataLogParams.handel_type_id = version_id;
        updataLogParams.is_success = 1;
        updataLogParams.fail_desc = "补丁安装成功";
        updataLogParams.arrival_at = (int) TimeUtil.getCurrentUnixTimeInLong();
        updataLog(updataLogParams);
    }

    /**
     * 记录失败日志
     *
     * @param fail_desc 错误信息
     */
    public void updataHotFailLog(String fail_desc) {
        // Same record as the success log, but with is_success 0 and the caller's description.
        UpdataLogParams updataLogParams = new UpdataLogParams();

        updataLogParams.handel_type = 2;

        int version_id;
        try {
            version_id = Integer.parseInt(mHotUpdateInfo.getVersion_id());
        } catch (Exception e) {
            version_id = -1;
        }

        updataLogParams.handel_type_id = version_id;
        updataLogParams.is_success = 0;
        updataLogParams.fail_desc = fail_desc;
        updataLogParams.arrival_at = (int) TimeUtil.getCurrentUnixTimeInLong();
        updataLog(updataLogParams);
    }

    /**
     * Skipped when offline. Results only go to the log, and the subscription joins the shared
     * CompositeSubscription, which is created on first use.
     */
    public void updataLog(UpdataLogParams updataLogParams) {
        if (!NetWorkUtils.isNetConnected()) {
            return;
        }

        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }

        Subscription subscribe = AccountApiWrapper.getInstance()
                .updataLog(updataLogParams)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        KLog.e("log 失败");
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        KLog.e("log 成功");
                    }
                });
        mCompositeSubscription.add(subscribe);
    }
}
