/*
 * Keeps process-wide request state in static fields. initialize sets the application Context, and
 * initializeUseData sets the user id and token and then clears BaseApi's cached data. Getters
 * return whatever was last stored: null or zero before initialization.
 */
package com.base.basesdk.data.http;

import android.content.Context;

/**
 * 网络请求类
 *
 * <ul>
 * <li> 保存Context对象
 * <li> 维持用户状态，token，user_id
 * </ul>
 */
public class Http {
    private static Context mContext;
    private static int user_id;
    private static String token; //保存 token

    private Http() {

    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Http初始化失败");
        } else {
            mContext = context;
        }
    }


    public static void initializeUseData(int user_id, String token) {
        Http.user_id = user_id;
        Http.token = token;
        BaseApi.clearData(); //清除缓存数据
    }


    public static int getUserId() {
        return user_id;
    }

    public static String getToken() {
        return token;
    }

    public static Context getContext() {
        return mContext;
    }


}
