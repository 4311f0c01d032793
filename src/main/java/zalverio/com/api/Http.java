/*
 * Holds the api layer's process-wide state in static fields: the application Context and app
 * version from initialize, the signed-in user id and token from initializeUseData, and a log flag.
 * Other classes read this state through the static getters; HttpClientHelper builds its headers
 * from the version and token. The isDev flag and the two open api addresses are read from
 * SharedPreferencesUtils on every call, so a changed setting applies to the next call without a
 * restart. Call initialize first; until then getContext and getVersion return null.
 */
package zalverio.com.api;

import android.content.Context;
import android.text.TextUtils;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

/**
 * 网络请求类
 *
 * <ul>
 * <li> 保存Context对象 和 app 版本
 * <li> 维持用户状态，token，user_id
 * <li> 从 app 设置中读取 open api 的地址（ApiDialog 写入的 OpenApiBaseUrl / HBOpenApiBase）
 * </ul>
 */
public class Http {

    /**
     * Settings key of the dev flag; while it is true the open api calls carry isDev.
     */
    public static final String TO_REQUEST_DEV = "to_request_dev";

    /**
     * Settings keys of the two open api addresses, as ApiDialog writes them.
     */
    static final String KEY_OPEN_API_BASE_URL = "OpenApiBaseUrl";
    static final String KEY_HB_OPEN_API_BASE_URL = "HBOpenApiBase";

    /**
     * Set to the application Context when one exists, so this static field does not keep a passed
     * Activity alive.
     */
    private static Context mContext;
    private static String mVersion;
    /**
     * Stays 0, and token stays null, until initializeUseData runs; the Authorization header is
     * empty while the token is null or empty.
     */
    private static int user_id;
    private static String token; //保存 token
    private static boolean isLog;

    private Http() {

    }

    /**
     * Throws NullPointerException on a null context. A null version is accepted; getUserAgent then
     * reports "0".
     */
    public static void initialize(Context context, String version) {
        if (context == null) {
            throw new NullPointerException("Http初始化失败");
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mVersion = version;
    }

    public static void initializeUseData(int user_id, String token) {
        Http.user_id = user_id;
        Http.token = token;
        // The services are rebuilt so that no request goes out with the previous user's token.
        BaseApi.clearData(); //清除缓存数据
    }

    /**
     * Logs every request and answer line while true.
     */
    public static void setIsLog(boolean isLog) {
        // The comparison means that setting the value it already holds does not call
        // BaseApi.clearData again.
        if (Http.isLog != isLog) {
            Http.isLog = isLog;
            BaseApi.clearData();
        }
    }

    static boolean isLog() {
        return isLog;
    }

    /**
     * The isDev value of the open api calls: "1" while the dev flag is set, else null, which
     * leaves the query parameter out.
     */
    public static String getIsToRequestDev() {
        // A missing key reads as false, so the parameter is left out until the flag has been
        // stored as true.
        return SharedPreferencesUtils.getBooleanValue(TO_REQUEST_DEV, false) ? "1" : null;
    }

    /**
     * The open api address from the app's settings, or the default one while none is set.
     */
    public static String getOpenApiBaseUrl() {
        return settingOrDefault(KEY_OPEN_API_BASE_URL, CommonUrl.OpenApiBaseUrl);
    }

    /**
     * Works like getOpenApiBaseUrl, but reads its own settings key and falls back to its own
     * default.
     */
    public static String getHBOpenApiBaseUrl() {
        return settingOrDefault(KEY_HB_OPEN_API_BASE_URL, CommonUrl.HBOpenApiBaseUrl);
    }

    /**
     * A stored value without a trailing "/" gets one appended, while one that already ends in "/"
     * is returned as stored. A null or empty value returns defaultUrl unchanged, which already
     * ends in "/".
     */
    private static String settingOrDefault(String key, String defaultUrl) {
        String url = SharedPreferencesUtils.getStringValue(key);
        if (TextUtils.isEmpty(url)) {
            return defaultUrl;
        }
        // Retrofit needs a base URL ending in "/".
        return url.endsWith("/") ? url : url + "/";
    }

    public static int getUserId() {
        return user_id;
    }

    public static String getToken() {
        return token;
    }

    public static String getVersion() {
        return mVersion;
    }

    public static Context getContext() {
        return mContext;
    }
}
