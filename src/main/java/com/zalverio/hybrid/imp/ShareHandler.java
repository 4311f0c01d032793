/*
 * Handles "share_task" messages sent from the web page. The JSON payload is parsed into a
 * ShareModel, and any share window left from the previous message is dismissed. A new web share
 * window is then built through ShareHelper from the callback's activity and WebView, and shown.
 * The helper is kept in a field so that the next message can close it first.
 */
package com.zalverio.hybrid.imp;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.zalverio.common.helper.ShareHelper;
import com.zalverio.hybrid.HybridHandler;
import com.zalverio.hybrid.internal.HybridWebViewCallBack;
import com.zalverio.hybrid.model.ShareModel;
import com.zalverio.widget.popup.ShareAppWindow;

/**
 * 当触发一个名字为share_task的消息时，处理该消息的Handler
 */
public class ShareHandler implements HybridHandler {

    private ShareAppWindow mShareAppWindow;

    private HybridWebViewCallBack mHybridWebViewCallBack;


    public ShareHandler(HybridWebViewCallBack mHybridWebViewCallBack) {
        super();
        this.mHybridWebViewCallBack = mHybridWebViewCallBack;
    }

    @Override
    public String getHandlerName() {
        // Name under which this handler is registered and matched to incoming messages.
        return "share_task";
    }

    private ShareHelper mShareHelper;

    @Override
    public boolean handerTask(HybridWebViewCallBack mHybridWebViewCallBack, String data) {
        // Null or empty data makes Gson return null, so the getter calls below throw.
        ShareModel mShareModel = new Gson().fromJson(data, ShareModel.class);
        String title = mShareModel.getTitle();
        String content = mShareModel.getContent();
        String img_url = mShareModel.getImage_url();
        String share_url = mShareModel.getShare_url();
        String callback = mShareModel.getCallback();

        // The helper is built for every message, so each window shares that message's URL,
        // title, content, image and callback.
        if (mShareHelper != null) {
            mShareHelper.dismissShare();
        }
        Activity activity = mHybridWebViewCallBack.getActivity();
        WebView mWebView = mHybridWebViewCallBack.getWebView();
        mShareHelper = ShareHelper.create(activity).createWebShareWindow(mWebView, share_url, title, content, img_url, callback);
        mShareHelper.showShare();

        return true;
    }

}
