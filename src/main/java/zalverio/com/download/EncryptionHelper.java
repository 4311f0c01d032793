/*
 * Encrypts downloaded files one at a time through a queue held by a lazily created single
 * instance. startEncryptionTask pushes each task onto the head and starts work only if the queue
 * was empty. When a task finishes, findNextEncrpytionTask removes the tail and runs the new tail,
 * so tasks run oldest first.
 */
package zalverio.com.download;

import com.asdf.app_download.R;

import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadManager;
import zalverio.com.download.utils.NewEncryptionUtils;
import zalverio.com.hbase.listener.SimpleSubscriber;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.LinkedList;

public class EncryptionHelper {

    private LinkedList<DownloadInfo> waitingList = new LinkedList<>();

    private static EncryptionHelper INSTANCE;

    public static EncryptionHelper newInstance() {
        return INSTANCE == null ? INSTANCE = new EncryptionHelper() : INSTANCE;
    }

    public void startEncryptionTask(DownloadInfo task) {
        // Example: with A running, adding B gives [B, A]; B waits because the size is 2, and runs
        // after A is polled off the tail.
        waitingList.addFirst(task);
        if (waitingList.size() == 1) {
            doTask(task);
        }
    }

    private void doTask(final DownloadInfo downloadInfo) {
        // Tasks that need no encryption, or are already encrypted, are skipped but still advance
        // the queue, so later tasks are not blocked.
        if (downloadInfo.isEncryption() && !downloadInfo.isEncryptionComplete()) {
            NewEncryptionUtils.encryption(downloadInfo, downloadInfo.getTargetPath(), new SimpleSubscriber<Boolean>() {

                @Override
                public void onNext(Boolean resultOk) {
                    if (resultOk) {
                        ToastUtils.showShort(R.string.offline_finished);
                        downloadInfo.setEncryptionComplete(true);
                        downloadInfo.update(downloadInfo.getId());
                    } else {
                        ToastUtils.shortToast(R.string.offline_fail);
                        downloadInfo.setState(DownloadManager.ERROR);
                        downloadInfo.update(downloadInfo.getId());
                    }
                    // Both success and failure advance the queue; on failure the task is saved in
                    // the ERROR state.
                    findNextEncrpytionTask();
                }
            });
        } else {
            findNextEncrpytionTask();
        }
    }

    private void findNextEncrpytionTask() {
        // The tail is the task that just finished, so removing it here is what moves the queue
        // forward.
        waitingList.pollLast();
        if (!waitingList.isEmpty()) {
            DownloadInfo downloadInfo = waitingList.peekLast();
            if (downloadInfo != null) {
                doTask(downloadInfo);
            }
        }
    }
}
