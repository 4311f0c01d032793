/*
 * Prepares X5 web views for loading by applying settings, setting the user agent, writing session
 * cookies and building request headers. isContainDomain decides which URLs belong to the own
 * domains; only those get the app user agent, the HBSID and HBUID cookies and the Authorization
 * header. loadWebView runs this sequence in order before calling loadUrl, and clearWeb tears a
 * view down. The session token is read from HybridManager.
 */
package zalverio.com.hybrid.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.socks.library.KLog;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import zalverio.com.api.Http;
import zalverio.com.api.HttpClientHelper;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.hybrid.manager.HybridManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * webview的一些配置
 */
public class HybridHelper {


    /**
     * Writes two cookies for the URL: HBSID carries the session token and HBUID the user id. Both
     * are scoped to the domain chosen by getCookiesDomain and then persisted.
     */
    public static void syncCookie(Context context, String url) {

        try {

            if (TextUtils.isEmpty(url)) {
                return;
            }

            String token = HybridManager.getInstance().getToken();
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(url);

            KLog.d(cookie);

            // This is a plain substring test. If the cookie string already contains the token
            // text, nothing is rewritten, so repeated loads stay cheap. A null token with an
            // existing cookie makes contains throw, and the catch below logs it.
            if(cookie != null && cookie.contains(token)){

                return;
            }

            cookieManager.setAcceptCookie(true);
            // Session cookies are cleared before the new cookies are written. Those new cookies
            // carry no expiry, so they are session cookies too.
            cookieManager.removeSessionCookie();

            StringBuilder sb = new StringBuilder();
            // For token "abc" and user "u1" the values are "HBSID=abc; domain=<domain>; path=/;"
            // and "HBUID=u1; domain=<domain>; path=/;".
            sb.append("HBSID=").append(token);
            sb.append("; domain=").append(getCookiesDomain(url));
            sb.append("; path=/;");
            String value = sb.toString();
            cookieManager.setCookie(url, value);
            cookieManager.setCookie(url, "HBUID=" + Http.getUserId() + "; domain=" + getCookiesDomain(url) + "; path=/;");
            // Before Lollipop, cookies persist through CookieSyncManager.sync; from Lollipop on,
            // CookieManager.flush does it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cookieSyncManager.sync();
            } else {
                cookieManager.flush();
            }

        } catch (Exception e) {
            KLog.e(e);
        }
    }

    /**
     * Starts from CommonUrl.Domain and overrides it by substring matches on the URL. The com
     * checks run after the net checks, so a URL containing both a net marker and a com marker gets
     * the com domain. For example, a URL containing site-two-com.example yields DomainCom2.
     */
    private static String getCookiesDomain(String url) {

        String domain = CommonUrl.Domain;

        if(url.contains("site-one-net.example")){

            domain = CommonUrl.DomainNet1;

        } else if (url.contains("site-two-net.example")){

            domain = CommonUrl.DomainNet2;
        }

        if(url.contains("site-one-com.example")){

            domain = CommonUrl.DomainCom1;

        } else if (url.contains("site-two-com.example")){

            domain = CommonUrl.DomainCom2;
        }

        return domain;
    }

    public static void syncSettings(Context context, WebView wv, String url) {
        WebSettings webSetting = wv.getSettings();

        // The user agent is set, and for own domains the cookies are synced, only when a URL is
        // given. The other settings apply either way.
        if (!TextUtils.isEmpty(url)) {
            setUserAgent(context, wv, url);
        }

        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        // Wide viewport together with overview mode lays the page out at its declared width and
        // zooms out to fit the screen.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setAppCacheEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
    }

    public static void setUserAgent(Context context, WebView wv, String url) {

        // Own-domain pages get the app's user agent and cookies; other pages get an empty
        // user-agent string. loadWebView calls syncCookie again afterwards, and that second call
        // returns at the token check once the cookie holds the token.
        if(isContainDomain(url)){
            wv.getSettings().setUserAgentString(HttpClientHelper.getUserAgent());

            syncCookie(context, url);

        } else {
            wv.getSettings().setUserAgentString("");
        }
    }

    public static boolean isContainDomain(String url){

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);

        return isHostInDomain(host, CommonUrl.DomainCom1) ||
                isHostInDomain(host, CommonUrl.DomainCom2) ||
                isHostInDomain(host, CommonUrl.DomainNet1) ||
                isHostInDomain(host, CommonUrl.DomainNet2);
    }

    private static boolean isHostInDomain(String host, String domain) {

        if (TextUtils.isEmpty(domain)) {
            return false;
        }

        // The leading dot is stripped so that ".a.example" and "a.example" match alike. A blank
        // configured entry matches nothing.
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        d = d.toLowerCase(Locale.US);
        if (d.isEmpty()) {
            return false;
        }

        return host.equals(d) || host.endsWith("." + d);
    }

    /**
     * 设置网页在加载的时候是否全屏
     *
     * @param webView
     * @param full
     */
    public static void setWebFullScreen(WebView webView, boolean full) {
        // When getX5WebViewExtension returns null, no video parameters are applied. This overload
        // always starts video full screen.
        Bundle data = new Bundle();

        data.putBoolean("standardFullScreen", full);// true表示标准全屏，false表示X5全屏；不设置默认false，

        data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗；不设置默认true，

        data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放；不设置默认：1

        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();

        if (ix5 != null) {
            ix5.invokeMiscMethod("setVideoParams", data);
        }
    }

    /**
     * 设置网页在加载的时候是否全屏
     *
     * @param webView
     * @param full
     * @param orientation
     */
    public static void setWebFullScreen(WebView webView, boolean full, int orientation) {
        // The orientation argument fills the value that the first overload fixes at 2.
        Bundle data = new Bundle();

        data.putBoolean("standardFullScreen", full);// true表示标准全屏，false表示X5全屏；不设置默认false，

        data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗；不设置默认true，

        data.putInt("DefaultVideoScreen", orientation);// 1：以页面内开始播放，2：以全屏开始播放；不设置默认：1

        IX5WebViewExtension ix5 = webView.getX5WebViewExtension();

        if (ix5 != null) {
            ix5.invokeMiscMethod("setVideoParams", data);
        }
    }


    public static Map<String, String> getCommonExtraHeaders() {
        // A fresh map is built on each call, so callers can remove or add entries without
        // affecting later loads.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // 这里放置自定义的一些特殊头部
        extraHeaders.put("X-HB-Client-Type", "zalverio-android");
        extraHeaders.put("Authorization", HttpClientHelper.getAuthorizationStr());
        return extraHeaders;
    }

    public static void clearWeb(WebView wv, String javascriptInterface) {

        // The clients and the JavaScript interface are detached first, so no callbacks reach the
        // app while loading stops and data is cleared. destroy comes last, and the view must not
        // be used after it.
        wv.setWebViewClient(null);
        wv.setWebChromeClient(null);

        if (!TextUtils.isEmpty(javascriptInterface)) {
            wv.removeJavascriptInterface(javascriptInterface);
        }

        wv.stopLoading();
        wv.removeAllViews();
        wv.clearCache(true);
        wv.clearHistory();
        wv.clearFormData();
        wv.destroy();
    }

    public static void loadWebView(Context context, WebView wv, String url) {


        syncSettings(context, wv, url);
        setWebFullScreen(wv, false);
        boolean ownDomain = isContainDomain(url);
        if (ownDomain) {
            syncCookie(context, url);
        }
        Map<String, String> h5Header = getCommonExtraHeaders();
        if (!ownDomain) {
            h5Header.remove("Authorization");
        }
        payHeaderInjectOrNot(h5Header, url);
        wv.loadUrl(url, h5Header);
    }

    public static void loadWebView(Context context, WebView wv, String url, boolean full, int orientation) {

        syncSettings(context, wv, url);
        setWebFullScreen(wv, full, orientation);
        // This is the same sequence as the other loadWebView, except that the caller chooses the
        // full-screen mode and the DefaultVideoScreen value.
        boolean ownDomain = isContainDomain(url);
        if (ownDomain) {
            syncCookie(context, url);
        }
        Map<String, String> h5Header = getCommonExtraHeaders();
        if (!ownDomain) {
            h5Header.remove("Authorization");
        }
        payHeaderInjectOrNot(h5Header, url);
        wv.loadUrl(url, h5Header);
    }

    /**
     * 要注入头的地方
     */
    private static void payHeaderInjectOrNot(Map<String, String> h5Header, String url) {

        // This is a prefix match, so only URLs that start exactly with this scheme and host get
        // the Referer header.
        if (url.startsWith("https://wx.tenpay.com")) {
            h5Header.put("Referer", CommonUrl.H5_WX_PAY_REFER);
        }
    }
}
