/*
 * Background service that ties the shared download manager to its own lifetime. On creation it
 * registers a network listener with the global network receiver. On destruction it unregisters
 * that listener and stops every task in the manager. It cannot be bound, so it runs only while
 * started.
 */
package zalverio.com.download.okodownload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import zalverio.com.download.helper.DownLoadNetWorkListener;
import zalverio.com.hbase.receiver.GlobalNetWorkReceiver;

/**
 * 离线下载服务，持有全局的下载管理器
 */
public class DownloadService extends Service {

    /**
     * Every call returns the same process-wide instance, so the manager outlives this service.
     * onDestroy only stops its tasks.
     */
    public static DownloadManager getDownloadManager() {
        return DownloadManager.getInstance();
    }

    /**
     * Offers to pause the downloads when the network leaves Wi-Fi, while the service runs.
     */
    private final DownLoadNetWorkListener mNetWorkListener = new DownLoadNetWorkListener();

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalNetWorkReceiver.addNetWorkListener(mNetWorkListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        GlobalNetWorkReceiver.removeNetWorkListener(mNetWorkListener);
        getDownloadManager().stopAllTask();
        super.onDestroy();
    }
}
