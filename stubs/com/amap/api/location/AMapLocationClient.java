// Plain stand-in for the AMap location SDK (com.amap.api.location): there is no location service,
// so startLocation answers the listener, on the main thread, with a failed fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private AMapLocationListener mListener;
    private boolean mDestroyed;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /**
     * The option is ignored here, so interval and once-only modes change nothing.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public AMapLocation getLastKnownLocation() {
        return null;
    }

    /**
     * Posts exactly one failed fix per call here; AMap keeps delivering fixes until stopped unless
     * once-location is set.
     */
    public void startLocation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onLocationChanged(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION,
                            "location service unavailable"));
                }
            }
        });
    }

    public void stopLocation() {
    }

    public void onDestroy() {
        mDestroyed = true;
        mListener = null;
    }
}
