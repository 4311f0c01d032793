/*
 * Routes WebView navigation for the hybrid page. Page start and finish URLs are reported to a
 * HybridWebViewCallBack while it is not finishing, and shouldOverrideUrlLoading decides whether
 * the app takes over a link. Bridge-host links become an ACTION_VIEW intent for another app, and
 * every other URL is offered to the URL_TASK handler obtained through HybridHandlerManager.
 */
package com.zalverio.hybrid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.basesdk.thirdparty.klog.KLog;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.hybrid.internal.HybridWebViewCallBack;

/**
 *
 * WebViewClient 处理
 */
public class HybridWebViewClient extends WebViewClient {
    private HybridWebViewCallBack mHybridWebViewCallBack;

    public HybridWebViewClient(HybridWebViewCallBack hybridWebViewCallBack) {
        mHybridWebViewCallBack = hybridWebViewCallBack;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mHybridWebViewCallBack != null && !mHybridWebViewCallBack.isFinishing()) {
            mHybridWebViewCallBack.setChangeUrlOnPageStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mHybridWebViewCallBack != null && !mHybridWebViewCallBack.isFinishing()) {
            mHybridWebViewCallBack.setChangeUrlOnPageFinished(url);
        }
    }

    /**
     * H5 和 app 交互 hybrid
     *
     * @param view
     * @param url
     * @return
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            KLog.e("MyTestUrl", url);
            // Both the http and https forms of the bridge path match. Returning true keeps the
            // WebView from loading the link even when there is no callback to start the activity.
            if (url.startsWith("http://bridge-host.example/app/bridge")
                    || url.startsWith("https://bridge-host.example/app/bridge")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                //交给外部应用打开
                if (mHybridWebViewCallBack != null) {
                    mHybridWebViewCallBack.startActivity(intent);
                }
                return true;
            } else {
                // A new manager is built for each navigation, but the handler comes from the
                // callback's map when it is already registered there.
                HybridHandlerManager mHybridHandlerManager = new HybridHandlerManager(mHybridWebViewCallBack);
                HybridHandler mHybridHandler = mHybridHandlerManager.createHybridHandler(HybridConstans.URL_TASK);
                if (mHybridHandler != null) {
                    boolean is_handerl = mHybridHandler.handerTask(mHybridWebViewCallBack,url);
                    // If the handler declines the URL or no handler exists, a toast is shown and
                    // the method falls through to return false, so the WebView loads the URL
                    // itself. Any exception also ends in false.
                    if(!is_handerl){
                        ToastUtils.showShort("App没有处理");
                    }else{
                        return true;
                    }
                }else{
                    ToastUtils.showShort("App没有处理事件的--HybridHandler");
                }
            }
        } catch (Exception e) {
            KLog.e(e);
        }
        return false;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }
}
