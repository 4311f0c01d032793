package com.zalverio.hybrid;

import com.zalverio.hybrid.internal.HybridWebViewCallBack;

/**
 *
 * App 和 h5页面 交互基类
 */
public interface HybridHandler {
    /**
     * 名称
     * @return
     */
    String getHandlerName();

    /**
     * 处理指令
     * @param hybridWebViewCallBack WebView Client 的回调
     * @param cmd 指令
     * @return
     */
    boolean handerTask(HybridWebViewCallBack hybridWebViewCallBack, String cmd);
}
