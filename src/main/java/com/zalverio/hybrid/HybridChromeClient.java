/*
 * Forwards each page title received by a WebView to a HybridChromeCallBack, which sets it as the
 * navigation bar title, but only while the callback reports it is not finishing. Any exception
 * from the callback is logged with KLog instead of propagating into the WebView. Progress changes
 * go to the base class only.
 */
package com.zalverio.hybrid;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.base.basesdk.thirdparty.klog.KLog;
import com.zalverio.hybrid.internal.HybridChromeCallBack;

/**
 * 兼容混合方式 H5 处理
 */
public class HybridChromeClient extends WebChromeClient {

    private WebViewActivity act;
    private HybridChromeCallBack mHybridChromeCallBack;

    public HybridChromeClient(HybridChromeCallBack mHybridChromeCallBack) {
        this.mHybridChromeCallBack = mHybridChromeCallBack;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        try {
            if (mHybridChromeCallBack != null && !mHybridChromeCallBack.isFinishing()) {
                mHybridChromeCallBack.setNavigationBarViewTitle(title);
            }
        } catch (Exception e) {
            KLog.e(e);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

}
