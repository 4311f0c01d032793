package zalverio.com.download.okodownload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 离线下载服务，持有全局的下载管理器
 */
public class DownloadService extends Service {

    public static DownloadManager getDownloadManager() {
        return DownloadManager.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        getDownloadManager().stopAllTask();
        super.onDestroy();
    }
}
