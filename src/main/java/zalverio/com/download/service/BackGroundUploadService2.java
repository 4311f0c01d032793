/*
 * Runs diary file uploads to cloud storage in the background as an Android service. Each start
 * request ensures an AybOssService exists and registers this service as its callback, and those
 * callbacks forward progress, task creation, completion and failure to a DiaryBGServiceHelper that
 * owns the diary queue. Bound clients reach that helper through UploadBinder, and a listener set
 * with setUploadServiceCallBack hears of completions and failures. A connectivity receiver pauses
 * all tasks when the network drops and wakes the helper when it returns. onDestroy nulls the
 * manager and helper, so callbacks arriving later return early.
 */
package zalverio.com.download.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.socks.library.KLog;

import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.download.oss.AybOssService;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.eventbusbean.GlobalWorkWifiEvent;
import zalverio.com.hbase.eventbusbean.NetWorkNotWifiEvent;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.info.NetWorkUtils;

import org.greenrobot.eventbus.EventBus;

public class BackGroundUploadService2 extends Service implements AybOssService.AybOssServiceCallBack {

    private static final String TAG = "BackGroundUploadService";
    private AybOssService mAybOssService; //上传管理类对象
    private SerViceBoardCastReceiver mReceiver; //广播接收器，用于监听网络变化
    private UploadServiceCallBack mUploadServiceCallBack; //回调接口，用于通知外层界面UI
    /**
     * Built once with the service itself; it lives until onDestroy sets it to null, after which
     * every wrapper below skips its call.
     */
    DiaryBGServiceHelper diaryBGServiceHelper = new DiaryBGServiceHelper(this);
    /**
     * 每次启动服务时执行
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first start request builds the upload manager; a later one keeps it, so the tasks
        // it runs are not started twice by a second manager.
        if (mAybOssService == null)
            mAybOssService = new AybOssService(this);
        Log.i(TAG, "onStartCommand: ");
        // Reapplied on every start request, so a manager swapped in through setAybOssService gets
        // this callback at the next start.
        mAybOssService.setAybOssServiceCallBack(this); //初始化回到接口
        diaryBGServiceHelper.onStartCommand();
        registerNetReciver();   //注册网络变化广播
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 注册网络广播接收器，用于监听网络变化
     */
    private void registerNetReciver() {
        // Keeps repeated start requests from registering several receivers; only the one held in
        // mReceiver is ever unregistered.
        if (mReceiver != null)
            return;
        mReceiver = new SerViceBoardCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);   //添加action
        registerReceiver(mReceiver, filter);
    }

    /**
     * 服务绑定的时候执行
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh binder holding a strong reference to this service.
        return new UploadBinder(this);  //将Service对象传出去,为了可以被外界操作
    }


    /**
     * 阿里云监听 上传过程回调接口,在上传过程中实时回调此方法
     */
    @Override
    public void updateProgress(int progress, String localFile) {

        if (diaryBGServiceHelper != null)
            diaryBGServiceHelper.updateProgress(progress,localFile);

    }

    /**
     * 阿里云监听 上传完成的回调接口方法
     */
    @Override
    public void uploadComplete(String objectKey, String localFile) {

        if (diaryBGServiceHelper == null)
            return;
        diaryBGServiceHelper.onUploadCompleted(objectKey, localFile);
        if (mUploadServiceCallBack != null)
            mUploadServiceCallBack.uploadComplete();    //通知完成
    }

    /**
     * 阿里云监听 上传失败的回调
     */
    @Override
    public void uploadFail(String message, int toryTimes, String objectKey) {

        if (null == mAybOssService)
            return;
        // Only the attempt whose count equals the manager's maximum is treated as final; with a
        // maximum of 3, reports carrying 1 or 2 do nothing, and the one carrying 3 marks the task
        // failed, notifies, reports and moves on.
        if (toryTimes == mAybOssService.mMaxTryTimes) {
            diaryBGServiceHelper.uploadFail(objectKey);
            if (mUploadServiceCallBack != null)
                mUploadServiceCallBack.uploadFail(message); //通知上传失败

            // The error report is sent only when the completeness flag is set and a reporter
            // exists.
            if(BaseApplication.isCompleteProject&&UtilsCollection.sReporter != null){
                UtilsCollection.sReporter.reportError(BaseApplication.getInstance(),"视频上传失败异常UploadFile Exception Message--"+message);
            }
            // Advancing after marking the failure keeps one bad file from stalling the rest of the
            // queue.
            diaryBGServiceHelper.uploadNextTask();
        }
    }

    /**
     * Credential failures are ignored here.
     */
    @Override
    public void getCredentialFail(Throwable clientException, boolean errorIsCanRetry, String localFile) {

    }

    @Override
    public void onCreateUploadTask(int audioOrVideo, String uploadId, String fileKey, String objectKey, String localFile) {

        if (diaryBGServiceHelper != null)
            diaryBGServiceHelper.onCreateUploadTask(audioOrVideo,uploadId,fileKey,objectKey,localFile);

    }

    /**
     * 上传 本地文件IO异常回调
     */
    @Override
    public void uploadFailFromFileIO(String message, String objectKey) {
        if (diaryBGServiceHelper == null)
            return;
        // Unlike uploadFail, a local read error is final at once, with no attempt count checked.
        diaryBGServiceHelper.uploadFail(objectKey);
        if (mUploadServiceCallBack != null)
            mUploadServiceCallBack.uploadFail(message); //通知上传失败

        if(BaseApplication.isCompleteProject&&UtilsCollection.sReporter != null)
        UtilsCollection.sReporter.reportError(BaseApplication.getInstance(),"上传视频本地文件IO读取异常UploadFileIo Exception Message--"+message);

        diaryBGServiceHelper.uploadNextTask();
    }

    /**
     * 注销广播接收器，暂停全部上传任务并释放对象
     */
    @Override
    public void onDestroy() {
        // unregisterReceiver throws when the receiver is not registered; the catch logs it so the
        // rest of shutdown still runs.
        try {
            if (mReceiver != null)
                unregisterReceiver(mReceiver);      //销毁广播接收器
        } catch (Exception e) {
            KLog.e(e);
        }
        // Tasks are paused before the manager reference is dropped, since nothing can reach them
        // afterwards.
        if (mAybOssService != null)
            mAybOssService.pauseAllTask();
        mAybOssService = null;
        diaryBGServiceHelper.onDestroy();
        mReceiver = null;
        diaryBGServiceHelper = null;
        super.onDestroy();
    }

    /***
     * 上传结果的回调接口,通知上传进度、成功或失败
     *
     */
    public interface UploadServiceCallBack {

        public void updateProgress(int progress);

        public void uploadComplete();

        public void uploadFail(String message);
    }

    /**
     * 零时绑定服务 Binder 类
     *
     */
    public static class UploadBinder extends Binder {
        private BackGroundUploadService2 mBackGroundUploadService;

        public UploadBinder(BackGroundUploadService2 backGroundUploadService) {
            mBackGroundUploadService = backGroundUploadService;
        }

        /**
         * Each binder call goes through the outer service's private wrappers, which ignore the
         * call once the helper is gone.
         */
        public void uploadDiary(UploadDiaryParam uploadDiaryParam) {
            mBackGroundUploadService.upLoadUniversalDiary(uploadDiaryParam);
        }
        public void removeDiary() {
            mBackGroundUploadService.removeUniversalDiary();
        }

        public void removeDiaryByUploadId(int uploadId) {
            mBackGroundUploadService.removeUniversalDiaryByUploadId(uploadId);
        }

        public void getAllUniversalDiary() {
            mBackGroundUploadService.getAllUniversalDiary();
        }



    }

    public AybOssService getAybOssService() {
        return mAybOssService;
    }

    /**
     * A replacement manager gets this service as its callback only at the next onStartCommand.
     */
    public void setAybOssService(AybOssService mAybOssService) {
        this.mAybOssService = mAybOssService;
    }

    public UploadServiceCallBack getUploadServiceCallBack() {
        return mUploadServiceCallBack;
    }

    public void setUploadServiceCallBack(UploadServiceCallBack uploadServiceCallBack) {
        this.mUploadServiceCallBack = uploadServiceCallBack;
    }

    /***
     * 开启云存储上传
     *
     */
    public void startUploadAsync(int audioOrVideo, String localFile, String objectKey) {

        // Does nothing before the first start request or after destruction, when there is no
        // manager.
        if (mAybOssService == null)
            return;
        mAybOssService.asyncMultiPartUpload(audioOrVideo,localFile,objectKey);
    }


    /**
     * Service 内部私有广播接收器，用于监听网络的变化
     */
    class SerViceBoardCastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            try {
                // A null action would throw here and be swallowed by the catch below.
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    int netType = NetWorkUtils.getNetworkType();
                    if (netType == 0) {
                        // The manager is non-null here because the receiver is registered only
                        // after the manager is built and is unregistered before it is nulled.
                        mAybOssService.pauseAllTask();  //暂停全部上传任务
                        diaryBGServiceHelper.pauseAllTask();
                    } else if (netType == 1) {
                        diaryBGServiceHelper.onNetWorkActive();
                    } else {
                        diaryBGServiceHelper.onNetWorkActive();
                        EventBus.getDefault().post(new NetWorkNotWifiEvent());
                    }

                    // Every nonzero type ends with this event; for type 2 the order is
                    // onNetWorkActive, NetWorkNotWifiEvent, then GlobalWorkWifiEvent.
                    if(netType!=0)
                        EventBus.getDefault().post(new GlobalWorkWifiEvent());
                }
            } catch (Exception e) {
                // Errors are printed rather than rethrown, so a failing broadcast does not crash
                // the service.
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加一条日记上传内容
     * @param uploadDiaryParam
     */
    private void upLoadUniversalDiary(UploadDiaryParam uploadDiaryParam) {
        if (diaryBGServiceHelper != null)
            diaryBGServiceHelper.upLoadUniversalDiary(uploadDiaryParam);
    }

    /**
     * 移除所有日记上传内容
     */
    private void removeUniversalDiary() {
        if (diaryBGServiceHelper != null)
            diaryBGServiceHelper.removeUniversalDiary();
    }

    /**
     * 获取所有日记上传内容
     */
    private void getAllUniversalDiary() {
        if (diaryBGServiceHelper != null)
            diaryBGServiceHelper.getAllUniversalDiary();
    }

    /**
     * 根据uploadId移除一条日记上传内容
     * @param uploadId
     */
    private void removeUniversalDiaryByUploadId(int uploadId) {
        if (diaryBGServiceHelper != null)
            diaryBGServiceHelper.removeUniversalDiaryByUploadId(uploadId);
    }

}
