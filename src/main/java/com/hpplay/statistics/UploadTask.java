/*
 * Periodic job scheduled by StatisticUploader.init: it reads the payload stored in shared
 * preferences and hands it to uploadData on the executor's thread.
 */
package com.hpplay.statistics;

import android.content.Context;

final class UploadTask implements Runnable {

    @Override
    public void run() {
        if (!StatisticUploader.enabled)
            return;

        // Reads the stored string rather than the live queue. A null here (nothing ever stored)
        // makes uploadData return at once.
        String data = StatisticUploader.instance.context.getSharedPreferences("StatisticUpload", Context.MODE_PRIVATE).getString("data", null);
        StatisticUploader.instance.uploadData(data);
    }
}
