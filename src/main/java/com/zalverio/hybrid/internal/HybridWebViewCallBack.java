/*
 * Host callbacks for the WebViewClient: supplies the activity and WebView, receives URL changes at
 * page start and finish, and owns the name-to-HybridHandler map that handlers register into.
 */
package com.zalverio.hybrid.internal;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zalverio.hybrid.HybridHandler;

import java.util.HashMap;

/**
 * WebViewClient的回调
 *
 */
public interface HybridWebViewCallBack {

    Activity getActivity();

    boolean isFinishing();

    WebView getWebView();

    void setChangeUrlOnPageFinished(String url);

    void setChangeUrlOnPageStart(String url);

    HashMap<String, HybridHandler> getmHybridHandlerMap();

    void startActivity(Intent intent);

    //按名字注册一个HybridHandler
    void addHybridHandler(String name, HybridHandler hybridHandlerList);

}
