/*
 * A web view client that sends every URL the page tries to load to the routed hybrid web screen
 * instead of loading it in place, and hides the web view when a load error is reported.
 */
package com.zalverio.circle.widget;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.socks.library.KLog;
import com.tencent.smtt.sdk.WebView;

import zalverio.com.hybrid.cache.WebCacheViewClient;

public class WebRouterAndGoneViewClient extends WebCacheViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        KLog.d("APP 进行了网页拦截,url=" + url);
        // POP URL
        Bundle mBundle = new Bundle();
        mBundle.putString("it_url", url);
        ARouter.getInstance().build("/hybrid/webviewactivity").with(mBundle).navigation();
        // Returning true tells the web view the load was handled, so the current page stays where
        // it is.
        return true;
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        super.onReceivedError(webView, i, s, s1);
        // 加载异常或者失败时可以隐藏
        try {
            if (webView != null)
                webView.setVisibility(View.GONE);
        } catch (Exception e) {
            KLog.e(e);
        }

    }
}
