// Plain stand-in for the AMap location SDK (com.amap.api.location): a location fix; the stand-in
// client only ever hands out failed ones (error code 12, no location permission or service).
package com.amap.api.location;

public class AMapLocation {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final int mErrorCode;
    private final String mErrorInfo;

    public AMapLocation(int errorCode, String errorInfo) {
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getLocationDetail() {
        return mErrorInfo;
    }

    public int getLocationType() {
        return 0;
    }

    /**
     * This and the other fix getters return fixed values here; AMap returns the measured ones.
     */
    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public float getAccuracy() {
        return 0;
    }

    public float getBearing() {
        return 0;
    }

    public float getSpeed() {
        return 0;
    }

    public int getSatellites() {
        return 0;
    }

    public long getTime() {
        return 0;
    }

    public String getProvider() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getAddress() {
        return "";
    }

    public String getPoiName() {
        return "";
    }
}
