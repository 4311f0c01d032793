/*
 * Returns the HybridHandler for a key, looking first in the map held by the HybridWebViewCallBack.
 * On a miss it creates and registers a UrlHnadler for URL_TASK or a ShareHandler for SHARE_TASK.
 * Any other key yields null.
 */
package com.zalverio.hybrid;

import com.zalverio.hybrid.imp.ShareHandler;
import com.zalverio.hybrid.imp.UrlHnadler;
import com.zalverio.hybrid.internal.HybridWebViewCallBack;

/**
 * App 和 h5页面 处理 hybrid 方式
 */
public class HybridHandlerManager {
    private HybridWebViewCallBack hybridWebViewCallBack;

    public HybridHandlerManager(HybridWebViewCallBack hybridWebViewCallBack) {
        this.hybridWebViewCallBack = hybridWebViewCallBack;
    }

    public HybridHandler createHybridHandler(String key) {
        // New handlers are stored under getHandlerName(), not under the key. A later lookup by key
        // finds the stored handler only if that name equals the key.
        HybridHandler mHybridHandler = hybridWebViewCallBack.getmHybridHandlerMap().get(key);
        if (mHybridHandler == null) {
            if (key.equals(HybridConstans.URL_TASK)) {
                mHybridHandler = new UrlHnadler();
                hybridWebViewCallBack.addHybridHandler(mHybridHandler.getHandlerName(), mHybridHandler);
            } else if (key.equals(HybridConstans.SHARE_TASK)) {
                mHybridHandler = new ShareHandler(hybridWebViewCallBack);
                hybridWebViewCallBack.addHybridHandler(mHybridHandler.getHandlerName(), mHybridHandler);
            }
        }
        return mHybridHandler;
    }

}
