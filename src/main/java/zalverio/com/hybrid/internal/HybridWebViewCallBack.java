/*
 * Gives handlers access to the hosting screen: its activity and X5 web view, navigation, the
 * loading dialog, close and share button visibility, the handler registry and the URLs seen at
 * page start and finish.
 */
package zalverio.com.hybrid.internal;

import android.app.Activity;
import android.content.Intent;

import com.tencent.smtt.sdk.WebView;

import zalverio.com.hybrid.HybridHandler;

import java.util.HashMap;

public interface HybridWebViewCallBack {

    public Activity getActivity();

    /**
     * This is the X5 WebView type; UrlHnadler reads the current page URL from it.
     */
    public WebView getWebView();

    public void startActivity(Intent intent);

    public void finish();

    public HashMap<String, HybridHandler> getmHybridHandlerMap();

    public void setChangeUrlOnPageStart(String url);

    public void setChangeUrlOnPageFinished(String url);

    public void showLoadingDialog();

    public void hideLoadingDialog();

    public boolean isFinishing();

    public void addHybridHandler(String key, HybridHandler handler);

    public void isShowCloseButton(boolean isShow);

    public void isShowShareButton(boolean isShow);

    public String getFirstUrl();
}
