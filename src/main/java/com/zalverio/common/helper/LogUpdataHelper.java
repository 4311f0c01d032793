/*
 * Collects device configuration into one bean kept in preferences and uploads it, then gathers the
 * files of an error-log directory and uploads their contents. uploadLog drives both, configuration
 * first. getConfigurationData writes each value through saveConfigurationLog, which reads, updates
 * and rewrites the stored bean, and uploadConfigurationLog then copies that bean into request
 * params. The error path turns every directory entry into a LogInfoBean stamped with its
 * modification time in seconds. A successful configuration upload clears the stored bean; a
 * successful error upload records a preference value and deletes a log directory on the app
 * executor.
 */
package com.zalverio.common.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.base.basesdk.data.http.exception.HttpExceptionBean;
import com.base.basesdk.data.http.service.SchoolApiWrapper;
import com.base.basesdk.data.param.ConfigurationLogParams;
import com.base.basesdk.data.param.ErrorLogParams;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ScreenUtils;
import com.base.basesdk.utils.SharedPreferencesUtils;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.common.constants.Common;
import com.zalverio.utils.MyFileUtils;
import com.zalverio.utils.OSUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 配置和日志上传
 */
public class LogUpdataHelper {
    /**
     * Preference key written in the success callback of the error-log upload.
     */
    private static String UDPATA_TIME = "udpata_time";
    /**
     * Type codes for saveConfigurationLog: each selects one ConfigurationLogBean field in its
     * switch, so the codes must stay distinct, and each must be passed with a value of that
     * field's type.
     */
    public static final int APP_VERSION = 104;
    public static final int GSM = 105;
    public static final int COORDINATE = 107;
    public static final int SCREEN = 103;
    public static final int MODEL = 101;
    public static final int SYSTEM = 102;
    public static final int IS_GPS = 106;
    public static final int IS_MICROPHONE = 108;
    public static final int IS_CAMERA = 109;
    public static final int IS_ALBUM = 110;
    public static final int IS_NOTIFY = 111;
    public static final int IS_JPUSH = 112;
    private String nowtime;

    /**
     * 上传Log
     *
     * @param mCompositeSubscription
     */
    public void uploadLog(CompositeSubscription mCompositeSubscription) {
        // Both uploads start only when isCompleteProject is set. Any exception thrown while
        // starting them is printed and swallowed, so callers never see a failure here, and an
        // exception in the configuration step also skips the error-log step.
        try {
            if (ZalveRioApplication.isCompleteProject) {
                uploadConfigurationLog(mCompositeSubscription);
                uploadErrorLog(mCompositeSubscription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 错误日志上传
     *
     * @param mCompositeSubscription
     */
    private void uploadErrorLog(CompositeSubscription mCompositeSubscription) {
        // Nothing is sent when offline or when getErrorLog returns null, which means the directory
        // is missing, has no entries, could not be listed or threw while being read.
        if (CheckUtil.checkHttp()) {
            List<ErrorLogParams.LogInfoBean> errorList = getErrorLog();
            if (null == errorList) {
                return;
            }
            ErrorLogParams mErrorLogParams = new ErrorLogParams();
            mErrorLogParams.setLogInfo(errorList);
            Subscription mSubscription = SchoolApiWrapper.getInstance().uploadErrorLog(mErrorLogParams)
                    .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                        // HTTP errors and other failures leave the log files in place, so they are
                        // read and sent again on the next call; non-HTTP failures also show a
                        // short toast.
                        @Override
                        public void onCallHttpException(HttpExceptionBean mHttpExceptionBean) {
                        }

                        @Override
                        public void onCallError(Exception e) {
                            ToastUtils.showShort("cuowu");
                        }


                        // Only a successful upload records the time under UDPATA_TIME and queues
                        // deletion of the log directory.
                        @Override
                        public void onCallNext(Void response) {
                        /*更新上传时间*/
                            SharedPreferencesUtils.setString(UDPATA_TIME, nowtime);
                            clearLog();
                        }
                    });
            // Adding the subscription lets the caller cancel it together with the rest of its
            // composite.
            mCompositeSubscription.add(mSubscription);
        }
    }

    /**
     * 配置上传
     */
    private void uploadConfigurationLog(CompositeSubscription mCompositeSubscription) {
        // Current device values are written into the stored bean before it is read back. The
        // upload therefore carries this run's values plus any flags saved earlier through
        // saveConfigurationLog, such as the microphone or camera flag.
        if (CheckUtil.checkHttp()) {
            /*配置数据添加*/
            getConfigurationData();
            ConfigurationLogBean mConfigurationLogBean = SharedPreferencesUtils.getObject(ZalveRioApplication.getInstance(), "ConfigurationLogBean", ConfigurationLogBean.class);
            // Returns without a request if the bean cannot be read back from preferences.
            if (null == mConfigurationLogBean) {
                return;
            }
            ConfigurationLogParams mConfigurationLogParams = new ConfigurationLogParams();
            mConfigurationLogParams.model = mConfigurationLogBean.model;
            mConfigurationLogParams.system = mConfigurationLogBean.system;
            mConfigurationLogParams.screen = mConfigurationLogBean.screen;
            mConfigurationLogParams.app_version = mConfigurationLogBean.app_version;
            mConfigurationLogParams.gsm = mConfigurationLogBean.gsm;
            mConfigurationLogParams.is_gps = mConfigurationLogBean.is_gps;
            mConfigurationLogParams.coordinate = mConfigurationLogBean.coordinate;
            mConfigurationLogParams.is_microphone = mConfigurationLogBean.is_microphone;
            mConfigurationLogParams.is_camera = mConfigurationLogBean.is_camera;
            mConfigurationLogParams.is_album = mConfigurationLogBean.is_album;
            mConfigurationLogParams.is_notify = mConfigurationLogBean.is_notify;
            Subscription mSubscription = SchoolApiWrapper.getInstance()
                    .uploadConfigurationLog(mConfigurationLogParams)
                    .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                        @Override
                        public void onCallHttpException(HttpExceptionBean mHttpExceptionBean) {

                        }

                        // Failures leave the stored bean untouched, so its values are sent again
                        // next time.
                        @Override
                        public void onCallError(Exception e) {
                        }

                        @Override
                        public void onCallNext(Void response) {
                            // Clearing the stored bean on success means the next run starts from a
                            // fresh bean, so values saved by other callers are not carried into
                            // later uploads unless they are saved again.
                            SharedPreferencesUtils.setObject("ConfigurationLogBean", null);
                        }
                    });
            mCompositeSubscription.add(mSubscription);

        }

    }

    /**
     * 获得手机的配置信息
     */
    private void getConfigurationData() {
        // Each call below is a separate read, update and write of the stored bean through
        // preferences.
        saveConfigurationLog(Build.MODEL, MODEL);//型号
        saveConfigurationLog(Build.VERSION.RELEASE, SYSTEM);//系统版本号
        int width = ScreenUtils.getScreenWidth(ZalveRioApplication.getInstance());
        int height = ScreenUtils.getScreenHeight(ZalveRioApplication.getInstance());
        // Screen size is stored as width*height, for example 1080*1920.
        saveConfigurationLog(width + "*" + height, SCREEN);//分辨率
        saveConfigurationLog(OSUtil.getVersion(), APP_VERSION);//APP版本号
        String type = "";
        // Codes 1, 2 and 3 map to the three labels; any other value leaves the network type as an
        // empty string.
        int networkType = CheckUtil.getNetworkType();
        if (networkType == 1) {
            type = "WIFI网络";
        } else if (networkType == 2) {
            type = "WAP网络";
        } else if (networkType == 3) {
            type = "NET网络";
        }
        saveConfigurationLog(type, GSM);//网络类型
        // The GPS, album and notification flags are always stored as 1 here rather than measured;
        // the microphone, camera and push flags keep whatever was saved before.
        saveConfigurationLog(1, IS_GPS);//定位功能是否开启
        saveConfigurationLog(getLocationString(), COORDINATE);//经纬度
        saveConfigurationLog(1, IS_ALBUM);//相册
        saveConfigurationLog(1, IS_NOTIFY);//通知

    }

    /**
     * type
     * 101==>MODEL 型号
     * 102==>SYSTEM系统版本号
     * 103==>SCREEN分辨率
     * 104==>APP_VERSION app版本号
     * 105==>GSM 网络类型
     * 106==>IS_GPS 定位功能是否开启
     * 107==>COORDINATE 经纬度
     * 108==>IS_MICROPHONE 麦克风
     * 109==>IS_CAMERA 相机
     * 110==>IS_ALBUM 相册
     * 111==>IS_NOTIFY 通知
     * 112==>IS_JPUSH 极光推送
     *
     * @param o
     * @param type
     */
    public static void saveConfigurationLog(Object o, int type) {

        // A missing stored bean is replaced by a new one with null strings and zero flags, so the
        // first call creates the entry.
        ConfigurationLogBean mConfigurationLogBean = SharedPreferencesUtils.getObject(ZalveRioApplication.getInstance(), "ConfigurationLogBean", ConfigurationLogBean.class);
        if (null == mConfigurationLogBean) {
            mConfigurationLogBean = new ConfigurationLogBean();
        }
        // Each cast matches its field: string types need a String and flag types an Integer. Any
        // other value throws ClassCastException before anything is saved, and a null flag value
        // fails on unboxing. An unknown type changes no field but still rewrites the bean.
        switch (type) {
            case LogUpdataHelper.MODEL:
                mConfigurationLogBean.model = (String) o;
                break;
            case LogUpdataHelper.SYSTEM:
                mConfigurationLogBean.system = (String) o;
                break;
            case LogUpdataHelper.SCREEN:
                mConfigurationLogBean.screen = (String) o;
                break;
            case LogUpdataHelper.APP_VERSION:
                mConfigurationLogBean.app_version = (String) o;
                break;
            case LogUpdataHelper.GSM:
                mConfigurationLogBean.gsm = (String) o;
                break;
            case LogUpdataHelper.IS_GPS:
                mConfigurationLogBean.is_gps = (Integer) o;
                break;
            case LogUpdataHelper.COORDINATE:
                mConfigurationLogBean.coordinate = (String) o;
                break;
            case LogUpdataHelper.IS_MICROPHONE:
                mConfigurationLogBean.is_microphone = (Integer) o;
                break;
            case LogUpdataHelper.IS_CAMERA:
                mConfigurationLogBean.is_camera = (Integer) o;
                break;
            case LogUpdataHelper.IS_ALBUM:
                mConfigurationLogBean.is_album = (Integer) o;
                break;
            case LogUpdataHelper.IS_NOTIFY:
                mConfigurationLogBean.is_notify = (Integer) o;
                break;
            case LogUpdataHelper.IS_JPUSH:
                mConfigurationLogBean.is_jpush = (Integer) o;
                break;
        }
        SharedPreferencesUtils.setObject("ConfigurationLogBean", mConfigurationLogBean);

    }


    /**
     * 获取经纬度
     *
     * @return String
     */
    private static String getLocationString() {
        // Returns "latitude,longitude" from the network provider's last known fix, for example
        // 31.2 and 121.5 give "31.2,121.5". It returns an empty string when there is no fix or
        // when any call throws, including a SecurityException when location permission is missing.
        String latlonString = "";
        Context context = ZalveRioApplication.getInstance();
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // The update request, with a 1000 ms minimum interval and a 10 m minimum distance,
            // does not change this call's result, which is built from the cached fix right away;
            // it only registers mListener.
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 1000, 10, mListener);
            if (location != null) {
                latlonString = location.getLatitude() + "," + location.getLongitude();
            } else {
                latlonString = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return latlonString;
    }

    /**
     * The first location update removes this listener; the other callbacks are empty. The
     * listener exists only because requestLocationUpdates requires one.
     */
    private static LocationListener mListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            LocationManager locationManager = (LocationManager) ZalveRioApplication.getInstance()
                    .getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(this);
        }
    };

    /**
     * Returns one LogInfoBean per directory entry, or null when the directory is missing, has no
     * entries, cannot be listed or an exception occurs. It never returns an empty list.
     */
    private List<ErrorLogParams.LogInfoBean> getErrorLog() {
        List<ErrorLogParams.LogInfoBean> mberrorLogBeanList = new ArrayList<>();
        try {
            String path = Common.DIR_ERROR_LOG;
            File file = new File(path);
            File[] files;
            if (!file.exists()) {
                return null;
            }

            files = file.listFiles();
            if (null != files && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    ErrorLogParams.LogInfoBean mLogBean = new ErrorLogParams.LogInfoBean();
                    File file1 = files[i];
                    // Content is null when the file cannot be read.
                    String content = readFileContentStr(file1.getAbsolutePath());
                    mLogBean.setContent(content);
                    // Milliseconds become whole seconds before the int cast, for example
                    // 1500000000123 ms becomes 1500000000.
                    long last = file1.lastModified() / 1000;
                    mLogBean.setLog_at((int) last);
                    mberrorLogBeanList.add(mLogBean);
                }
                if (mberrorLogBeanList.size() > 0) {
                    return mberrorLogBeanList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletion runs on the shared app executor rather than the calling thread and is skipped once
     * that executor is shut down.
     */
    private void clearLog() {
        if (!ZalveRioApplication.getExecutor().isShutdown()) {
            ZalveRioApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/errorlog";
                    File file = new File(path);
                    MyFileUtils.delete(file);
                }
            });
        }
    }

    /**
     * Reads the whole file into one byte array sized from File.length and decodes it as UTF-8.
     * Returns null when the file cannot be opened, is longer than Integer.MAX_VALUE bytes, or a
     * read fails.
     */
    private String readFileContentStr(String fullFilename) {
        DataInputStream dis;
        try {
            dis = new DataInputStream(new FileInputStream(fullFilename));
        } catch (IOException e) {
            return null;
        }
        try {
            long len = new File(fullFilename).length();
            if (len > Integer.MAX_VALUE) {
                throw new IOException("File " + fullFilename + " too large, was " + len + " bytes.");
            }
            byte[] bytes = new byte[(int) len];
            dis.readFully(bytes);
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path once it has opened, and a failure to close is
            // ignored.
            try {
                dis.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 配置--仓库
     */
    public static class ConfigurationLogBean {
        /**
         * Persisted as a single object under the ConfigurationLogBean preference key; int flags
         * stay 0 until saved.
         */
        public String model;
        public String system;
        public String screen;
        public String gsm;
        public int is_gps;
        public String coordinate;
        public int is_microphone;
        public int is_camera;
        public int is_album;
        public int is_notify;
        public String app_version;
        public int is_jpush;

    }

}
