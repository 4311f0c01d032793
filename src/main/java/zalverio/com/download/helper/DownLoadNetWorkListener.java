/*
 * Reacts to a switch onto mobile data by pausing all downloads and showing a dialog that lets the
 * user resume them. handleMessage takes the activity in front and calls notWifiPauseTask. That
 * method takes the downloading and waiting lists before pausing, so the dialog's click handler can
 * re-add exactly those tasks.
 */
package zalverio.com.download.helper;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;

import com.socks.library.KLog;

import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.hbase.receiver.NetWorkListener;
import zalverio.com.utilscollection.ex.ExceptionUtil;
import zalverio.com.utilscollection.manager.ActivityPageManager;

import java.util.ArrayList;

public class DownLoadNetWorkListener implements NetWorkListener {

    @Override
    public void handleMessage(String newtWorkName, String extraInfo, int type) {
        // Only mobile connections trigger the pause; other connection types are ignored.
        if (type == ConnectivityManager.TYPE_MOBILE) {
            try {
                // A new OfflineHelper is created for each event to show the dialog on whatever
                // activity is in front; failures are only logged.
                final Activity mPreActivity = ActivityPageManager.getInstance().currentActivity();
                DownLoadNetWorkListener.notWifiPauseTask(new OfflineHelper(), mPreActivity);
            } catch (Exception e) {
                KLog.e(e);
            }
        }
    }

    /**
     * 非wifi网络下提醒用户离线视频
     */
    public static void notWifiPauseTask(final OfflineHelper offlineHelper, final Activity mPreActivity) {
        try {

            // Both lists are taken before pauseAllTask, so the resume click still knows which
            // tasks were running or waiting.
            final ArrayList<DownloadInfo> downloadingList = DownloadService.getDownloadManager().getDownLoadingAllTask();
            final ArrayList<DownloadInfo> waitingList = DownloadService.getDownloadManager().getWaitingAllTask();

            // Nothing is paused unless at least one list is non-empty. Both missing or empty
            // returns early.
            if ((downloadingList == null || downloadingList.size() == 0) && (waitingList == null || waitingList.size() == 0)) {
                return;
            }
            DownloadService.getDownloadManager().pauseAllTask();

            offlineHelper.showDownLoadDialog(mPreActivity, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //恢复下载
                    if (downloadingList != null) for (DownloadInfo offlinEntity : downloadingList) {
                        // Resuming adds each task again with its key, URL and listener; waiting
                        // tasks are added after the downloading ones.
                        DownloadService.getDownloadManager().addTask(offlinEntity.getTaskKey(), offlinEntity.getUrl(), offlinEntity.getListener());
                    }
                    if (waitingList != null) for (DownloadInfo offlinEntity : waitingList) {
                        DownloadService.getDownloadManager().addTask(offlinEntity.getTaskKey(), offlinEntity.getUrl(), offlinEntity.getListener());
                    }
                }
            });
        } catch (Exception e) {
            // Errors while pausing or showing the dialog are passed to ExceptionUtil and are not
            // rethrown to the caller.
            ExceptionUtil.handleException(e);
        }
    }

}
