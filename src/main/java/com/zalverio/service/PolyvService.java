/*
 * Service with no binding interface: onBind returns null, so clients start it rather than bind to
 * it.
 */
package com.zalverio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保利威视下载服务: 由 PolyvSDKClient 启动
 */
public class PolyvService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
