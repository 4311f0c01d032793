/*
 * Builds the User-Agent and Authorization header values from the version and token held by Http.
 * Both values are computed on every call and never cached, so they follow a new login or logout at
 * once.
 */
package zalverio.com.api;

import android.os.Build;
import android.text.TextUtils;

/**
 * The headers every api request carries, also used by the web views of the app's own pages.
 */
public class HttpClientHelper {

    static final String HEADER_AUTHORIZATION = "Authorization";
    static final String HEADER_CLIENT_TYPE = "X-HB-Client-Type";
    static final String HEADER_USER_AGENT = "User-Agent";
    static final String CLIENT_TYPE = "zalverio-android";
    /**
     * Keep the trailing space: the token follows after it.
     */
    static final String HB_API = "HBAPI ";

    private HttpClientHelper() {
    }

    /**
     * For example "zalverio-android/3.2.0 (Android 9; Pixel 3)".
     */
    public static String getUserAgent() {
        // A null or empty version becomes "0", giving "zalverio-android/0 (Android …)".
        String version = TextUtils.isEmpty(Http.getVersion()) ? "0" : Http.getVersion();
        return CLIENT_TYPE + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * "HBAPI " + token, or "" while nobody is logged in.
     */
    public static String getAuthorizationStr() {
        String token = Http.getToken();
        // A missing token yields "" rather than a bare "HBAPI ".
        return TextUtils.isEmpty(token) ? "" : HB_API + token;
    }
}
