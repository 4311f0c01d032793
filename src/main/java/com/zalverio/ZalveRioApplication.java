/*
 * Static helper that an Application hands itself to. init sets up the network client, logging,
 * routing, NimApplication, image loading, the local database, the download service, push,
 * statistics, sharing, payment, the X5 web engine and FFmpeg, and registers the share, pay and
 * push implementations with UtilsCollection. Every other method uses the stored Application, so
 * init must run first. A global request-exception listener posts to a main-thread handler, which
 * either shows the login-expired dialog or opens the update screen. The remaining methods read and
 * write the session through BaseApplication, start and stop the upload service, and tear
 * everything down in exit.
 */
package com.zalverio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mobstat.StatService;
import com.github.jdsjlzx.LRecyclerViewCore;
import com.zalverio.helper.JumpAppHelper;
import com.zalverio.helper.ToUpdateActivity;
import com.zalverio.tinker.TinkerHelper;
import com.zalverio.widget.ios.AlertDialog;
import com.netease.nim.demo.NimApplication;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.socks.library.KLog;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import zalverio.com.account.view.LoginActivity;
import zalverio.com.api.Http;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.download.service.BackGroundUploadService2;
import zalverio.com.ffmpegkit.FFmpegKit;
import zalverio.com.ffmpegkit.FFmpegManager;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.cons.ConstantCache;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.ex.CrashHandlerUtils;
import zalverio.com.utilscollection.inter.GlobalInterceptExceptionListener;
import zalverio.com.utilscollection.manager.ActivityPageManager;
import zalverio.com.utilscollection.manager.VersionUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.litepal.LitePal;

/**
 * Application辅助类
 *
 */


public class ZalveRioApplication {

    /**
     * Set on the first init call and returned by getInstance; the helpers below use it as their
     * context.
     */
    private static Application mApplication;        //应用对象
    /**
     * Kept so stopUploadService can stop what startUploadService started; null until the first
     * start.
     */
    private static Intent mUploadServiceIntent;     //上传服务
    /**
     * Main-looper handler created in init. The exception listener posts to it, so the dialog and
     * activity starts run on the UI thread.
     */
    private static Handler handler;
    /**
     * Stops login-expired dialogs from stacking: it is set when one is shown and cleared only when
     * its button is pressed.
     */
    private static boolean isLoginDialogShow;

    /* 微信、新浪、QQ  参数配置 */
    static {
        // The static block runs once, when the class is first loaded, so these platform keys are
        // registered before init or any UmengShare call.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * 初始化各模块
     *
     * @param application 全局上下文对象
     */
    public static void init(Application application) {
        // The first call always proceeds because mApplication is still null; a repeat call
        // proceeds only in the main process. inMainProcess reads mApplication, and the && order
        // means it is never called while the field is null.
        if (mApplication != null && !inMainProcess()){
            return;
        }

        ZalveRioApplication.mApplication = application;
        UtilsCollection.core = mApplication;
        BaseApplication.init(mApplication);
        Http.initialize(mApplication, VersionUtil.getVersion(mApplication));
        // The flag is set before anything reads it. With it true, KLog, Http logging, ARouter
        // debug, Umeng and Baidu debug output, and JPush debug mode are all off.
        BaseApplication.isCompleteProject = true; //正式环境关闭KLog
        BaseApplication.initTime = System.currentTimeMillis();

        KLog.init(!BaseApplication.isCompleteProject);

        Http.setIsLog(!isCompleteProject());
        handler = new Handler(Looper.getMainLooper());

        // ARouter setup runs on its own thread, alongside the rest of init. Nothing waits for it,
        // so routing may not be ready the moment init returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initARouter();
            }
        }).start();
        long oneTime = System.currentTimeMillis();
        NimApplication.initNim(ZalveRioApplication.mApplication, null, null);
        KLog.d("NimApplication init cost=" + (System.currentTimeMillis() - oneTime));
        // Raised only after initNim has returned.
        BaseApplication.isInitIm = true;

        // imageLoader 初始化
        long initializeTime = System.currentTimeMillis();
        ImageLoadUtils.init(mApplication);
        KLog.d("initialize costTime=" + (initializeTime - System.currentTimeMillis()));
        long liteTime = System.currentTimeMillis();
        LitePal.initialize(mApplication);//本地库
        KLog.d("LitePal costTime=" + (liteTime - System.currentTimeMillis()));
        //离线下载服务, which holds the download manager that exit() and the network receivers use
        mApplication.startService(new Intent(mApplication, DownloadService.class));


        // handler already exists at this point, which initReporterAndShare's listener needs when
        // it posts.
        LRecyclerViewCore.initialize(mApplication);
        initJPushInterface();
        initReporterAndShare();
        initPayWay();
        initPushWay();

        long typefaceTime =  System.currentTimeMillis() - System.currentTimeMillis();
        KLog.d("typeFace costTime=" + typefaceTime);

        KLog.d("GrowingIOManager costTime=" + (typefaceTime));

        KLog.d("GrowingIOManager costTime=" + (System.currentTimeMillis() - System.currentTimeMillis()));
        // The SDK setups run last; initX5 also saves any crash text the X5 WebView reports.
        initBaidu();
        initUmeng();
        initX5();
        initFFmepg();
    }

    /**
     * Umeng logging follows the production flag. UMConfigure.init gets an app key, a channel label
     * and the phone device type.
     */
    private static void initUmeng() {
        UMConfigure.setLogEnabled(!BaseApplication.isCompleteProject);
        UMConfigure.init(mApplication, "YOUR_UMENG_APP_KEY", "test", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setProcessEvent(true);
    }

    /**
     * Baidu statistics: debug output follows the production flag, then automatic tracing is
     * started.
     */
    private static void initBaidu() {
        StatService.setDebugOn(!BaseApplication.isCompleteProject);
        StatService.autoTrace(mApplication, true, false);
    }

    private static void initFFmepg() {
        // Gives FFmpegKit the application and a fixed relative directory.
        FFmpegKit.initialize(mApplication, "/ayb/course");
    }

    /**
     * 初始化X5
     */
    private static void initX5() {
        // Starts X5 environment setup with callbacks that only log. It then reads the X5 crash
        // message and saves it to the error-log directory.
        long oneTime = System.currentTimeMillis();

        com.tencent.smtt.sdk.QbSdk.initX5Environment(mApplication,  new com.tencent.smtt.sdk.QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                KLog.d("onCoreInitFinished");
            }
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调
                KLog.d("onViewInitFinished+" + arg0);
            }
        });

        String extraMessage = WebView.getCrashExtraMessage(mApplication);
        // A message starting with "nothing" is taken as no crash; any other text is written
        // through CrashHandlerUtils.
        if (!extraMessage.startsWith("nothing")) {
            CrashHandlerUtils.saveLogToSDCard(mApplication, Common.DIR_ERROR_LOG, extraMessage);
        }
        KLog.d("initX5() costTime=" + (oneTime - System.currentTimeMillis()));
    }

    /**
     * 初始化ARouter
     */
    public static void initARouter() {
        // Runs on the worker thread started by init. Log and debug mode are opened only outside
        // production, and ARouter requires them before ARouter.init.
        long oneTime = System.currentTimeMillis();
        if (!isCompleteProject()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(mApplication);
        KLog.d("initARouter() costTime=" + (oneTime - System.currentTimeMillis()));
    }


    /**
     * 统计、分享及全局请求异常拦截初始化
     */
    private static void initReporterAndShare() {

        // Registers UmengReporter and UmengShare, then a listener that turns a request exception
        // into UI. Flag 0 shows the login-expired dialog; any other flag, such as 1 or -1, opens
        // the update screen.
        long oneTime = System.currentTimeMillis();
        UtilsCollection.initReporter(new UmengReporter());
        UtilsCollection.initShare(new UmengShare());
        UtilsCollection.initGlobalInterceptRequestExListener(new GlobalInterceptExceptionListener() {
            @Override
            public void InterceptRequestException(int mToastFlag) {
                if (mToastFlag == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showLoginDialog();
                        }
                    });
                } else if (mToastFlag != 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            goToUpdateActivity();
                        }
                    });
                }
            }
        });
        KLog.d("initReporterAndShare() costTime=" + (oneTime - System.currentTimeMillis()));
    }

    /**
     * Starts ToUpdateActivity from the foreground activity. It does nothing when there is no
     * foreground activity or when that activity's class name already contains "ToUpdateActivity",
     * so repeated exceptions do not stack update screens.
     */
    public static void goToUpdateActivity() {
        Activity activity = ActivityPageManager.getInstance().currentActivity();
        if (activity != null && !activity.getComponentName().getClassName().contains("ToUpdateActivity")) {
            activity.startActivity(new Intent(activity, ToUpdateActivity.class));
        }
    }

    /**
     * 支付
     */
    private static void initPayWay() {
        long oneTime = System.currentTimeMillis();
        UtilsCollection.initPay(new PayWay());
        KLog.d("initPayWay() costTime=" + (oneTime - System.currentTimeMillis()));
    }

    /**
     * 推送
     */
    private static void initPushWay() {
        long oneTime = System.currentTimeMillis();
        UtilsCollection.initPush(new PushWay());
        KLog.d("initPushWay() costTime=" + (oneTime - System.currentTimeMillis()));
    }

    /**
     * 展示登录过期提示框
     */
    public static void showLoginDialog() {
        // Does nothing while a dialog from an earlier call is still up. With a foreground
        // activity, it logs out of NIM at once, before the user answers. It then builds an
        // uncancellable dialog whose button clears the stored login data, opens LoginActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, finishes the current activity and clears the flag.
        if (isLoginDialogShow) {
            return;
        }

        final Activity mActivity = ActivityPageManager.getInstance().currentActivity();
        // With no current activity nothing happens and the flag stays false, so a later call tries
        // again.
        if (mActivity != null) {
            // 退出云信
            NIMClient.getService(AuthService.class).logout();

            AlertDialog alertDialog = DialogManager.getInstance()
                    .createInfoDialogUnCancel(mActivity, "帐号登录已过期，请重新登录",
                            "确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    BaseApplication.mLogOutClearData();

                                    Intent i = new Intent(mActivity, LoginActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mActivity.startActivity(i);
                                    mActivity.finish();

                                    isLoginDialogShow = false;
                                }
                            });

            // The flag is raised only when the dialog really shows. If the activity is finishing,
            // the logout has still happened but no dialog appears, and a later call may show one.
            if (!mActivity.isFinishing()) {
                alertDialog.show();
                isLoginDialogShow = true;
            }


        }
    }

    /**
     * 推送初始化
     */
    private static void initJPushInterface() {
        // Debug mode follows the production flag. One builder, with the launcher icon as its
        // status-bar drawable, serves as the default notification builder and also under builder
        // id 1.
        boolean isDebug = !BaseApplication.isCompleteProject;
        long oneTime = System.currentTimeMillis();
        JPushInterface.setDebugMode(isDebug);
        JPushInterface.init(mApplication);

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mApplication);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        JPushInterface.setPushNotificationBuilder(1, builder);
        KLog.d("initJPushInterface costTime=" + (oneTime - System.currentTimeMillis()));
    }

    /**
     * Reads mApplication, so it can only run after init has stored it.
     */
    private static void initLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(mApplication)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(mApplication);
    }

    /**
     * 是否是完整项目
     */
    public static boolean isCompleteProject() {
        // Reads the flag that init sets to true.
        return BaseApplication.isCompleteProject;
    }

    /**
     * 获取用户Id
     */
    public static int getUserId() {
        // This and the session accessors below pass straight through to BaseApplication, which
        // holds the user, token and baby list.
        return BaseApplication.getUserId();
    }

    public static User getUser() {
        return BaseApplication.getUser();
    }

    public static void setUser(User user) {
        BaseApplication.setUser(user);
    }

    /**
     * 存储用户ID、UserToken; the account token stays as stored
     */
    public static void setUseData(int user_id, String token) {
        BaseApplication.setUseData(user_id, token, null);
    }

    public static String getToken() {
        return BaseApplication.getToken();
    }

    public static List<Baby> getCurrentBabyList() {
        return BaseApplication.getCurrentBabyList();
    }

    public static void setCurrentBabyList(List<Baby> currentBabyList) {
        BaseApplication.setCurrentBabyList(currentBabyList);
    }

    public static int getCurrentBabyId() {
        return BaseApplication.getCurrentBabyId();
    }

    /**
     * 正常退出
     */
    public static void exit() {
        // Teardown order: close activities, set is_check, free cached video covers, stop
        // downloads, clear jump data, force-stop the shared executor, unbind and stop the FFmpeg
        // service, then exit FFmpegKit. The process is ended only when TinkerHelper reports a
        // successful install; otherwise it keeps running with these parts stopped.
        ActivityPageManager.getInstance().exit(mApplication);
        BaseApplication.is_check = true;
        ConstantCache.clearVideoCoverBitmap();
        //停止下载任务
        DownloadService.getDownloadManager().stopAllTask();
        JumpAppHelper.clearData();
        try {
            // A null executor is skipped, and any exception here is printed, so the FFmpeg and
            // process steps below still run.
            ExecutorService executor = BaseApplication.getExecutor(true);
            if (executor != null) {
                executor.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FFmpegManager.getInstance().unbindRemoteService(mApplication);

        // 停止ffmpeg服务
        FFmpegManager.getInstance().stopService(mApplication);
        FFmpegKit.exit();

        if (TinkerHelper.getInstance(BaseApplication.getInstance()).isHasInstallerAndSuccess) {
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * 获取应用上下文
     *
     * @return 应用上下文
     */
    public static Application getInstance() {
        return mApplication;
    }

    /**
     * 启动上传服务
     */
    public static void startUploadService() {
        // Each call replaces the stored intent. Every such intent targets the same service class,
        // so stopUploadService stops that service whichever intent is stored.
        mUploadServiceIntent = new Intent(mApplication, BackGroundUploadService2.class);
        mApplication.startService(mUploadServiceIntent);
    }

    /**
     * 停止上传服务
     */
    public static void stopUploadService() {
        // Before the first start the intent is null and this does nothing.
        if (mUploadServiceIntent != null) {
            mApplication.stopService(mUploadServiceIntent);
        }
    }

    /**
     * Used only by init's repeat-call guard. It is true when this process's name equals the
     * package name, and it uses NimApplication.sContext for the process lookup.
     */
    private static boolean inMainProcess() {
        String packageName = mApplication.getPackageName();
        String processName = getProcessName(NimApplication.sContext);
        return packageName.equals(processName);
    }

    /**
     * 获取当前进程的进程名
     *
     * @param context 上下文
     * @return 进程名
     */
    public static final String getProcessName(Context context) {
        // Scans the running app processes for the entry whose pid is this process and returns its
        // name. If none matches or the name is empty, it sleeps 100 ms and scans again with no
        // limit, so the calling thread blocks until a name appears. An interrupt is printed and
        // the loop goes on.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        while (true) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : runningApps) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            //一直循环到进程名不为null
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Memory callbacks pass straight to image loading. Nothing here registers for them, so the
     * Application's own callbacks have to call these.
     */
    public static void onLowMemory() {
        ImageLoadUtils.onLowMemory();
    }

    public static void onTrimMemory(int level) {
        ImageLoadUtils.TrimMemory(level);
    }


}
