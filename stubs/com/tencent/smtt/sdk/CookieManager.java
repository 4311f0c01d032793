// Stands in for Tencent TBS X5's CookieManager (not served by Maven Central): hands on to
// android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager sInstance;

    public static synchronized CookieManager getInstance() {
        if (sInstance == null) {
            sInstance = new CookieManager();
        }
        return sInstance;
    }

    private android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public void removeSessionCookie() {
        system().removeSessionCookies(null);
    }

    public void removeAllCookie() {
        system().removeAllCookies(null);
    }

    public void flush() {
        system().flush();
    }
}
