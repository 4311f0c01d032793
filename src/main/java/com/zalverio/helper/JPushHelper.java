/*
 * Resets the user's JPush alias for the application context, passing no callback.
 */
package com.zalverio.helper;

import cn.jpush.android.api.JPushInterface;

import zalverio.com.hbase.BaseApplication;

public class JPushHelper {

    //清除极光的用户
    public static void clearJPushUserData() {
        JPushInterface.setAlias(BaseApplication.getInstance(), "", null);

    }

}
