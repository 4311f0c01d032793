/*
 * Routes WebView navigation events to a HybridWebViewCallBack. Page start and page finish report
 * the current URL, and history updates decide whether the close button shows. Every URL the page
 * tries to load is either handed to another app as an ACTION_VIEW intent or offered to the cached
 * URL-task handler. Host calls are skipped once the host reports it is finishing, since these
 * callbacks can still arrive during teardown.
 */
package zalverio.com.hybrid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.socks.library.KLog;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.hybrid.cache.WebCacheViewClient;
import zalverio.com.hybrid.internal.HybridWebViewCallBack;
import zalverio.com.utilscollection.manager.ToastUtils;

public class HybridWebViewClient extends WebCacheViewClient {

    private HybridWebViewCallBack mHybridWebViewCallBack;

    public HybridWebViewClient(HybridWebViewCallBack mHybridWebViewCallBack) {
        this.mHybridWebViewCallBack = mHybridWebViewCallBack;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // The cookie lookup here only feeds the debug log.
        String cookie = CookieManager.getInstance().getCookie(url);
        KLog.d("url=" + url + "  cookie=" + cookie);
        if (mHybridWebViewCallBack != null && mHybridWebViewCallBack.isFinishing() == false) {
            mHybridWebViewCallBack.setChangeUrlOnPageStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (mHybridWebViewCallBack != null && mHybridWebViewCallBack.isFinishing() == false) {
            mHybridWebViewCallBack.setChangeUrlOnPageFinished(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            KLog.e("MyTestUrl", url);
            // Bridge URLs and URLs with the growing prefix are never loaded in the WebView.
            // Returning true cancels the load even when no host is attached to launch the intent.
            if (url.startsWith(CommonUrl.URL_BRIDGE) || url.startsWith(CommonUrl.URL_BRIDGE2)) {//网桥
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (mHybridWebViewCallBack != null) {
                    mHybridWebViewCallBack.startActivity(intent);
                }
                return true;
            }
            else if (url.startsWith("growing")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (mHybridWebViewCallBack != null) {
                    mHybridWebViewCallBack.startActivity(intent);
                }
                return true;
            } else {
                // The manager is new on every call, but the handler comes from the host's map, so
                // it is created only once per host.
                HybridHandler mHybridHandler = new HybridHandlerManager(mHybridWebViewCallBack).createHybridHandler(HybridConstans.URL_TASK);
                if (mHybridHandler != null) {
                    boolean isHander = mHybridHandler.handerTask(mHybridWebViewCallBack, url);

                    if (isHander) {
                        return true;
                    } else {
                        ToastUtils.showShort("App没有处理");
                    }
                } else {
                    ToastUtils.showShort("App没有处理事件的--HybridHandler");
                }
            }
        } catch (Exception e) {
            KLog.e(e);
        }
        // Reached when no handler took the URL or an exception was caught; false lets the WebView
        // load the URL itself.
        return false;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        if (mHybridWebViewCallBack != null && mHybridWebViewCallBack.isFinishing() == false) {
            String firstUrl = mHybridWebViewCallBack.getFirstUrl();
            if (url.equals("about:blank") || url.equals("file:///android_asset/404.html")) {
                mHybridWebViewCallBack.isShowCloseButton(false);
            } else {
                if (url.toLowerCase().trim().equals(firstUrl.toLowerCase().trim())) {
                    mHybridWebViewCallBack.isShowCloseButton(false);
                } else {
                    mHybridWebViewCallBack.isShowCloseButton(true);
                }
            }
        }
    }

}
