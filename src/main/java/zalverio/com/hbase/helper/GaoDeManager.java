/*
 * Wraps a single AMap location client behind a singleton to get the device position on request.
 * getLocation discards any earlier client, builds a new one in high-accuracy mode with a 2000 ms
 * interval, and starts it. The listener passes a good fix to the caller and then destroys the
 * client. clearData is the shared teardown, and getLocation calls it first, so the field holds at
 * most one client.
 */
package zalverio.com.hbase.helper;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.socks.library.KLog;

public class GaoDeManager {

    private static GaoDeManager instance;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;


    private GaoDeManager() {
    }

    public static GaoDeManager getInstance() {
        if (instance == null) {
            instance = new GaoDeManager();
        }
        return instance;
    }

    /**
     * 获取当前位置
     */
    public void getLocation(Context context, final OnLocationListener mOnLocationListener) {
        clearData();
        //初始化定位
        mlocationClient = new AMapLocationClient(context);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null result reports nothing to the caller.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        //定位成功回调信息，设置相关消息
                        amapLocation.getLocationType();//获取当前定位结果来源
                        amapLocation.getLatitude();//获取纬度
                        amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息
                        if (mOnLocationListener != null) {
                            mOnLocationListener.onLocationSuccess(amapLocation);
                        }
                        // Destroying the client after the first good fix ends this request; after
                        // an error the client stays active until clearData or the next
                        // getLocation.
                        if (mlocationClient != null) {
                            mlocationClient.onDestroy();
                        }

                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        KLog.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());

                        if (mOnLocationListener != null) {
                            mOnLocationListener.onLocationError();
                        }
                    }
                }

            }

        });
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Time in milliseconds between location attempts while the client runs.
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        //启动定位
        mlocationClient.startLocation();
    }

    public interface OnLocationListener {
        void onLocationSuccess(AMapLocation aMapLocation);

        void onLocationError();
    }

    /**
     * Does nothing when there is no client; otherwise it destroys the client and clears the field
     * so the next getLocation starts fresh.
     */
    public void clearData() {
        if (mlocationClient != null) {
            mlocationClient.onDestroy();//销毁定位客户端
            mlocationClient = null;
        }
    }

}
