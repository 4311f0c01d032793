// Stands in for the Lebo (Hpplay) screen-casting SDK (not served by Maven Central). Plain stand-in: a callback of the SDK.
package com.hpplay.callback;

import com.hpplay.bean.CastDeviceInfo;

import java.util.List;

public interface CastDeviceServiceCallback {
    void onCastDeviceServiceAvailable(List<CastDeviceInfo> list);

    void onNoneCastDeviceService();
}
