package com.zalverio.hybrid;

/**
 *
 * App 和 H5 的 hybrid 方式 app 处理 Code
 */
public class HybridConstans {

    //App 做跳转H5页面处理
    public static final String URL_TASK = "url_task";
    //App 做分享H5页面处理
    public static final String SHARE_TASK = "share_task";

}
