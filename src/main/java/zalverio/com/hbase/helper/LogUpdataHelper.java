/*
 * Gathers device and app details into a ConfigurationLogBean kept in SharedPreferences under
 * "ConfigurationLogBean", uploads it, and also sends locally saved error log files. uploadLog runs
 * three steps in order. First the error-log upload, at most once per calendar day and only when
 * BaseApplication.isCompleteProject is set. Then a refresh and upload of the configuration, then a
 * location request. The location arrives later and is merged into the stored bean, so it reaches
 * the server with the next configuration upload, not this one. In this class every change to the
 * bean goes through saveConfigurationLog, which rewrites the whole object.
 */
package zalverio.com.hbase.helper;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Environment;

import com.amap.api.location.AMapLocation;
import com.socks.library.KLog;

import zalverio.com.api.data.param.school.ConfigurationLogParams;
import zalverio.com.api.data.param.school.ErrorLogParams;
import zalverio.com.api.data.response.global.LocationBean;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.cons.Common;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.info.OSUtil;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.io.FileUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LogUpdataHelper {
    /**
     * Preference key holding the day string of the last successful error-log upload.
     */
    private static String UDPATA_TIME = "udpata_time";
    /**
     * 1 手机型号
     */
    public static final int MODEL = 101;
    /**
     * 2 系统
     */
    public static final int SYSTEM = 102;
    /**
     * 3 分辨率
     */
    public static final int SCREEN = 103;
    /**
     * 4 当前版本
     */
    public static final int APP_VERSION = 104;
    /**
     * 5 网络状态
     */
    public static final int GSM = 105;
    /**
     * 6 定位开关
     */
    public static final int IS_GPS = 106;
    /**
     * 7 经纬度
     */
    public static final int COORDINATE = 107;
    /**
     * 8 麦克风开关
     */
    public static final int IS_MICROPHONE = 108;
    /**
     * 9 前置摄像头开关
     */
    public static final int IS_CAMERA = 109;
    /**
     * 10 相册开关
     */
    public static final int IS_ALBUM = 110;
    /**
     * 11 信息通知开关
     */
    public static final int IS_NOTIFY = 111;
    /**
     * 12 推送开关
     */
    public static final int IS_JPUSH = 112;


    /**
     * 13 定位信息
     */
    public static final int IS_LOCATION = 113;

    private static Location location;

    /**
     * Day string set by uploadLog and stored by the error-upload callback, so the stored day is
     * the one from the latest uploadLog call on this instance when the response arrives.
     */
    private String nowtime;
    public static final int IS_REGISTRATIONID = 114;


    public void uploadLog(CompositeSubscription mCompositeSubscription) {
        try {
            if (BaseApplication.isCompleteProject) {
                String date = SharedPreferencesUtils.getStringValue(UDPATA_TIME);
                // The pattern has day precision, so once an upload succeeds, later calls that day
                // skip it; a failed upload stores nothing and is retried on the next call.
                SimpleDateFormat s = new SimpleDateFormat("yyyy年MM月dd");
                nowtime = s.format(new Date());
                if (!nowtime.equals(date)) {
                    uploadErrorLog(mCompositeSubscription);
                }
            }

            // Runs whether or not isCompleteProject is set.
            uploadConfigurationLog(mCompositeSubscription);
            getLocation(BaseApplication.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadErrorLog(CompositeSubscription mCompositeSubscription) {
        // When offline it returns without storing the day, so the next uploadLog retries.
        if (!NetWorkUtils.isNetConnected()) {
            return;
        }
        List<ErrorLogParams.LogInfoBean> errorLog = getErrorLog();
        // null means no log folder, no files, or a read failure.
        if (errorLog == null) return;
        ErrorLogParams errorLogParams = new ErrorLogParams();
        errorLogParams.setLogInfo(errorLog);

        Subscription subscription = AccountApiWrapper.getInstance().uploadErrorLog(errorLogParams)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallNext(Void result) {
                        // The day is recorded and the files deleted only after the server accepts
                        // the upload.
                        SharedPreferencesUtils.setString(UDPATA_TIME, nowtime);
                        clearLog();
                    }

                    // Errors are ignored; since the day is not stored, the logs are sent again on
                    // the next uploadLog call.
                    @Override
                    public void onCallError(Exception ex) {

                    }

                    @Override
                    public void onCallHttpException(HttpExceptionBean httpExceptionBean) {

                    }
                });

        mCompositeSubscription.add(subscription);
    }

    private void uploadConfigurationLog(CompositeSubscription mCompositeSubscription) {
        // When offline the configuration is neither refreshed nor sent.
        if (!NetWorkUtils.isNetConnected()) {
            return;
        }

        // Refreshes the stored bean first and then reads it back, because each field write goes
        // through preferences.
        getConfigurationData();
        //上传配置数据 先从缓存拿
        ConfigurationLogBean logBean = SharedPreferencesUtils.getObject("ConfigurationLogBean", ConfigurationLogBean.class);
        if (logBean == null) {
            return;
        }

        // Fields that getConfigurationData does not set (microphone, camera, push, location,
        // registration id) carry whatever earlier saveConfigurationLog calls stored, or 0 and null
        // if never set.
        ConfigurationLogParams configurationLogParams = new ConfigurationLogParams();
        configurationLogParams.model = logBean.model;
        configurationLogParams.system = logBean.system;
        configurationLogParams.screen = logBean.screen;
        configurationLogParams.app_version = logBean.app_version;
        configurationLogParams.gsm = logBean.gsm;
        configurationLogParams.is_gps = logBean.is_gps;
        configurationLogParams.coordinate = logBean.coordinate;
        configurationLogParams.is_microphone = logBean.is_microphone;
        configurationLogParams.is_camera = logBean.is_camera;
        configurationLogParams.is_album = logBean.is_album;
        configurationLogParams.is_notify = logBean.is_notify;
        configurationLogParams.is_jpush = logBean.is_jpush;
        configurationLogParams.location = logBean.location;
        configurationLogParams.registration_id = logBean.registration_id;


        Subscription subscription = AccountApiWrapper.getInstance().uploadConfigurationLog(configurationLogParams)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    // Responses are ignored and nothing is recorded, so the configuration is sent
                    // on every uploadLog call made while online.
                    @Override
                    public void onCallNext(Void result) {

                    }

                    @Override
                    public void onCallError(Exception ex) {

                    }

                    @Override
                    public void onCallHttpException(HttpExceptionBean httpExceptionBean) {

                    }
                });

        mCompositeSubscription.add(subscription);
    }

    /**
     * Persisted shape of the configuration; the int fields hold switch states, and each
     * saveConfigurationLog call overwrites just one field.
     */
    public static class ConfigurationLogBean {
        /**
         * 1 手机型号
         */
        public String model;
        /**
         * 2 系统
         */
        public String system;
        /**
         * 3 分辨率
         */
        public String screen;
        /**
         * 4 当前版本
         */
        public String app_version;
        /**
         * 5 网络状态
         */
        public String gsm;
        /**
         * 6 定位开关
         */
        public int is_gps;
        /**
         * 7 经纬度
         */
        public String coordinate;
        /**
         * 8 麦克风开关
         */
        public int is_microphone;
        /**
         * 9 前置摄像头开关
         */
        public int is_camera;
        /**
         * 10 相册开关
         */
        public int is_album;
        /**
         * 11 信息通知开关
         */
        public int is_notify;
        /**
         * 12 推送开关
         */
        public int is_jpush;
        /**
         * 13 地理位置
         */
        public LocationBean location;
        /**
         * 14 registration_id
         */
        public String registration_id;

    }

    /**
     * Each of its nine writes loads, changes and saves the whole bean, so it makes nine
     * read-modify-write rounds on preferences.
     */
    private void getConfigurationData() {
        saveConfigurationLog(Build.MODEL, MODEL);
        saveConfigurationLog(Build.VERSION.RELEASE, SYSTEM);

        // Stored as width*height, e.g. 1080*1920.
        saveConfigurationLog(ScreenUtils.getScreenWidth(BaseApplication.getInstance())
                + "*" + ScreenUtils.getScreenHeight(BaseApplication.getInstance()), SCREEN);
        saveConfigurationLog(OSUtil.getVersion(), APP_VERSION);

        int networkType = NetWorkUtils.getNetworkType();
        // Network types 1, 2 and 3 map to labels; any other value, such as 0, stores an empty
        // string.
        saveConfigurationLog((networkType == 1) ? "WIFI网络" :
                (networkType == 2) ? "WAP网络" :
                        (networkType == 3) ? "NET网络" : "", GSM);

        // The GPS, album and notify switches are written as 1 and the coordinate as an empty
        // string, not read from the device.
        saveConfigurationLog(1, IS_GPS);
        //经纬度
        saveConfigurationLog("", COORDINATE);
        saveConfigurationLog(1, IS_ALBUM);
        saveConfigurationLog(1, IS_NOTIFY);
    }

    /**
     * 存储配置信息日志
     */
    public void saveConfigurationLog(Object o, int index) {
        // o must match the type of the selected field (String, Integer or LocationBean); passing 1
        // for MODEL throws ClassCastException. When no bean is stored it starts from a new one,
        // and an unknown index saves the bean unchanged.
        ConfigurationLogBean logBean = SharedPreferencesUtils.getObject("ConfigurationLogBean", ConfigurationLogBean.class);

        if (logBean == null) {
            logBean = new ConfigurationLogBean();
        }

        switch (index) {
            case MODEL:
                logBean.model = (String) o;
                break;
            case SYSTEM:
                logBean.system = (String) o;
                break;
            case SCREEN:
                logBean.screen = (String) o;
                break;
            case APP_VERSION:
                logBean.app_version = (String) o;
                break;
            case GSM:
                logBean.gsm = (String) o;
                break;
            case IS_GPS:
                logBean.is_gps = (Integer) o;
                break;
            case COORDINATE:
                logBean.coordinate = (String) o;
                break;
            case IS_MICROPHONE:
                logBean.is_microphone = (Integer) o;
                break;
            case IS_CAMERA:
                logBean.is_camera = (Integer) o;
                break;
            case IS_ALBUM:
                logBean.is_album = (Integer) o;
                break;
            case IS_NOTIFY:
                logBean.is_notify = (Integer) o;
                break;
            case IS_JPUSH:
                logBean.is_jpush = (Integer) o;
                break;
            case IS_LOCATION:
                logBean.location = (LocationBean) o;
                break;
            case IS_REGISTRATIONID:
                logBean.registration_id = (String) o;
                break;

        }

        SharedPreferencesUtils.setObject("ConfigurationLogBean", logBean);
    }


    private void getLocation(Context context) {
        // On success it stores province, city, district, address and the coordinates as decimal
        // strings in the bean's location; an error leaves the previous location in place.
        GaoDeManager.getInstance().getLocation(context, new GaoDeManager.OnLocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                LocationBean locationBean = new LocationBean();
                locationBean.province = aMapLocation.getProvince();
                locationBean.city = aMapLocation.getCity();
                locationBean.district = aMapLocation.getDistrict();
                locationBean.longitude = aMapLocation.getLongitude() + "";
                locationBean.latitude = aMapLocation.getLatitude() + "";
                locationBean.address = aMapLocation.getAddress();
                KLog.e("定位", locationBean.toString());

                saveConfigurationLog(locationBean, IS_LOCATION);
            }

            @Override
            public void onLocationError() {

            }
        });
    }

    private List<ErrorLogParams.LogInfoBean> getErrorLog() {
        List<ErrorLogParams.LogInfoBean> logInfoBeanList = new ArrayList<>();
        try {
            String path = Common.DIR_ERROR_LOG;
            File root = new File(path);
            if (!root.exists()) return null;

            File[] fillList = root.listFiles();
            if (fillList == null || fillList.length <= 0) return null;

            for (int i = 0; i < fillList.length; i++) {
                ErrorLogParams.LogInfoBean logInfoBean = new ErrorLogParams.LogInfoBean();
                File file = fillList[i];
                // An unreadable entry, such as a subfolder, gets null content instead of stopping
                // the loop.
                logInfoBean.setContent(readFileContentStr(file.getAbsolutePath()));
                // log_at is seconds since the epoch, truncated from lastModified milliseconds;
                // e.g. 5,999 ms gives 5.
                logInfoBean.setLog_at((int) (file.lastModified() / 1000));

                logInfoBeanList.add(logInfoBean);
            }

            if (logInfoBeanList.size() <= 0) return null;

            return logInfoBeanList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新成功后,清空错误日志
     */
    private void clearLog() {
        // Skipped when the app executor is shut down; otherwise the deletion runs off the calling
        // thread.
        if (BaseApplication.getExecutor().isShutdown()) {
            return;
        }
        BaseApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Deletes the errorlog folder under external storage once the upload has
                // succeeded.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/errorlog");
                FileUtils.delete(file);
            }
        });
    }

    /**
     * Reads the whole file into one array sized from the file's length and decodes it as UTF-8.
     */
    private String readFileContentStr(String fileFullName) {
        try {
            DataInputStream dis = new DataInputStream(new FileInputStream(fileFullName));
            try {
                long len = new File(fileFullName).length();
                // A length over Integer.MAX_VALUE cannot fit in an array, so it fails like any
                // other read error.
                if (len > Integer.MAX_VALUE) {
                    throw new IOException("File " + fileFullName + " too large, was " + len + " bytes.");
                }
                byte[] bytes = new byte[(int) len];
                dis.readFully(bytes);
                return new String(bytes, "UTF-8");
            } finally {
                // Closes the stream on every path, including a failed read.
                dis.close();
            }
        } catch (java.io.IOException e) {
            // Any IOException, including a missing file or one that shrinks during readFully,
            // yields null.
            return null;
        }
    }

}
