/*
 * Forwards each page title the web engine reports to a HybridChromeCallBack, which WebViewActivity
 * implements to show it in its title bar. The progress and custom-view overrides only pass through
 * to the base class. WebViewActivity subclasses this anonymously to add file-upload choosers.
 */
package zalverio.com.hybrid;

import android.util.Log;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import zalverio.com.hybrid.internal.HybridChromeCallBack;

public class HybridChromeClient extends WebChromeClient {
    private HybridChromeCallBack mHybridChromeCallBack;
    private WebViewActivity act;

    public HybridChromeClient(HybridChromeCallBack mHybridChromeCallBack) {
        this.mHybridChromeCallBack = mHybridChromeCallBack;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // A title can arrive after the host has started finishing, so the update is skipped then.
        // Any exception from the host is only logged, so this engine callback never throws.
        try {
            if (mHybridChromeCallBack != null && mHybridChromeCallBack.isFinishing() == false) {
                mHybridChromeCallBack.setNavigationBarViewTitle(title);
            }
        } catch (Exception e) {
            Log.e("HybridChromeClient", e.toString());
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
    }

    @Override
    public void onShowCustomView(View view, int i, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, i, customViewCallback);
    }
}
