/*
 * WebViewClient that remembers the address of the latest failed load. The address is cleared when
 * a page starts and set when an error is reported, so getFailingUrl describes only the current or
 * last load.
 */
package zalverio.com.hybrid.cache;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 应用内网页的基础 WebViewClient：页面开始加载时显示内容，加载失败时记录地址，
 * 子类在其上处理网桥和页面跳转
 */
public class WebCacheViewClient extends WebViewClient {

    private String mFailingUrl;

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        mFailingUrl = null;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // A later error overwrites an earlier one, so only the most recent failing address is
        // kept.
        mFailingUrl = failingUrl;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    /**
     * 最近一次加载失败的地址，没有失败为 null
     */
    public String getFailingUrl() {
        return mFailingUrl;
    }
}
