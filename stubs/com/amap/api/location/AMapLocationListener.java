// Plain stand-in for the AMap location SDK (com.amap.api.location): no location service here.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
