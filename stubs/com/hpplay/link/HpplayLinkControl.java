// Stands in for the Lebo (Hpplay) screen-casting SDK (not served by Maven Central). Plain stand-in: there is no casting service on this
// host, so a device search always ends in onNoneCastDeviceService(), nothing is ever connected, and
// media commands are refused (ExecuteResultCallBack gets false).
package com.hpplay.link;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.callback.CastDeviceCallback;
import com.hpplay.callback.CastDeviceServiceCallback;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.callback.TransportCallBack;

public class HpplayLinkControl {

    private static HpplayLinkControl sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CastDeviceServiceCallback mDiscovery;

    public static synchronized HpplayLinkControl getInstance() {
        if (sInstance == null) {
            sInstance = new HpplayLinkControl();
        }
        return sInstance;
    }

    public void setDebug(boolean debug) {
    }

    public void initHpplayLink(Context context, String key) {
    }

    public void setTransportCallBack(TransportCallBack callBack) {
    }

    public void castServiceDiscovery(Context context, final CastDeviceServiceCallback callback) {
        mDiscovery = callback;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDiscovery == callback) {
                    callback.onNoneCastDeviceService();
                }
            }
        });
    }

    public void castServiceStopDiscovery() {
        mDiscovery = null;
    }

    public void castConnectDevice(CastDeviceInfo info, Object callback) {
    }

    public void castDisconnectDevice() {
    }

    public boolean getMirrorState() {
        return false;
    }

    public CastDeviceInfo getCastDeviceInfo() {
        return null;
    }

    public void castDeviceCallback(CastDeviceCallback callback) {
    }

    public void castStartMediaPlay(ExecuteResultCallBack callBack, int flag, String url, int type, int position) {
        refuse(callBack, flag);
    }

    public void castStartMediaPlay(ExecuteResultCallBack callBack, int flag, String url, int type) {
        refuse(callBack, flag);
    }

    public void castPlayControl(ExecuteResultCallBack callBack, int flag, boolean play) {
        refuse(callBack, flag);
    }

    public void castDeviceVolume(ExecuteResultCallBack callBack, int flag, boolean up) {
        refuse(callBack, flag);
    }

    public void castDeviceVolume(ExecuteResultCallBack callBack, int flag, int volume) {
        refuse(callBack, flag);
    }

    public void castSeek(ExecuteResultCallBack callBack, int flag, int position) {
        refuse(callBack, flag);
    }

    public void stopPlay(ExecuteResultCallBack callBack, int flag) {
        refuse(callBack, flag);
    }

    public void setIsBackgroundPlay(ExecuteResultCallBack callBack, int flag, boolean background) {
        refuse(callBack, flag);
    }

    private void refuse(final ExecuteResultCallBack callBack, final int flag) {
        if (callBack == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResultDate(false, flag);
            }
        });
    }
}
