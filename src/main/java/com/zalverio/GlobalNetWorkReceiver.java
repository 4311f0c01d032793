/*
 * Reacts to connectivity broadcasts: when the active network is Wi-Fi it restarts download tasks
 * through the manager held by DownloadService, and on any other state it pauses every task.
 */
package com.zalverio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import zalverio.com.download.okodownload.DownloadService;

public class GlobalNetWorkReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("网络状态发生变化");
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取当前网络连接的信息，无网络时为null
        NetworkInfo wifiNetworkInfo = manager.getActiveNetworkInfo();
        // No active network gives null here. That branch and the mobile branch both leave flag
        // false, and any other network type also keeps the initial false, so only Wi-Fi resumes
        // downloads.
        if (wifiNetworkInfo == null) {
            flag = false;
        } else if (wifiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            flag = true;
        } else if (wifiNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            flag = false;
        }
        //WIFI下继续下载任务，否则暂停
        if (flag) {
            DownloadService.getDownloadManager().startAllTaskByType(1);
        } else {
            DownloadService.getDownloadManager().pauseAllTask();
        }

    }
}
