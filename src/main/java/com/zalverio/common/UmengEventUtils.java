/*
 * Builds string property maps and sends them as custom analytics events through MobclickAgent,
 * with the application instance as context. One method logs diary writes with the page name and
 * current user id. The other three all log under the same register event id, told apart by the
 * progress value and a source label showing which social login, if any, was used.
 */
package com.zalverio.common;

import android.text.TextUtils;

import com.zalverio.ZalveRioApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 用户统计工具类
 */

public class UmengEventUtils {

    /**
     * 友盟统计写日记接口
     *
     * @param mFromWhere
     * @param result
     * @param message
     */
    public static void umengWriteDiary(String mFromWhere, String result, String message) {
        Map<String, String> properties = new HashMap();
        properties.put("page_name", mFromWhere);
        // Every property value must be a String, so the numeric user id is converted.
        properties.put("user_id", String.valueOf(ZalveRioApplication.getUserId()));
        properties.put("result", result);
        properties.put("message", message);

        MobclickAgent.onEvent(ZalveRioApplication.getInstance(), "event_write_record", properties);
    }


    /**
     * 友盟统计用户注册，登录接口
     *
     * @param mFromWhere
     * @param progress
     * @param message
     * @param mCurrentSNSType
     */
    public static void umengAccount(int mFromWhere, String progress, String message, String mCurrentSNSType) {
        // Calls with any other mFromWhere value send nothing.
        if (mFromWhere == 2008 || mFromWhere == 2007) {// 表示登录页面进来或注册页面进来
            Map<String, String> properties = new HashMap();
            properties.put("progress", progress);
            properties.put("message", message);
            // Example: "wechat" sets source to ayb-android-wechat. An empty or null type gives the
            // plain ayb-android source. A non-empty type other than the three listed adds no
            // source key.
            if (!TextUtils.isEmpty(mCurrentSNSType)) {
                switch (mCurrentSNSType) {
                    case "qq":
                        properties.put("source", "ayb-android-qq");
                        break;
                    case "wechat":
                        properties.put("source", "ayb-android-wechat");
                        break;
                    case "weibo":
                        properties.put("source", "ayb-android-weibo");
                        break;
                }
            } else
                properties.put("source", "ayb-android");
            MobclickAgent.onEvent(ZalveRioApplication.getInstance(), "event_user_register", properties);
        }
    }

    /**
     * 友盟统计用户注册成功
     */
    public static void umengRegisterSuccess() {
        // Success is logged with fixed values, an empty message and the plain source, whatever
        // login type was used.
        Map<String, String> properties = new HashMap();
        properties.put("progress", "registerSuccess");
        properties.put("message", "");
        properties.put("source", "ayb-android");
        MobclickAgent.onEvent(ZalveRioApplication.getInstance(), "event_user_register", properties);
    }

    /**
     * 友盟统计绑定账号
     *
     * @param progress
     * @param message
     * @param mCurrentSNSType
     */
    public static void umengBindAccount(String progress, String message, String mCurrentSNSType) {
        // Same source mapping as umengAccount but without the caller check, so every bind step is
        // logged under the register event id.
        Map<String, String> properties = new HashMap();
        properties.put("progress", progress);
        properties.put("message", message);
        if (!TextUtils.isEmpty(mCurrentSNSType)) {
            switch (mCurrentSNSType) {
                case "qq":
                    properties.put("source", "ayb-android-qq");
                    break;
                case "wechat":
                    properties.put("source", "ayb-android-wechat");
                    break;
                case "weibo":
                    properties.put("source", "ayb-android-weibo");
                    break;
            }
        } else
            properties.put("source", "ayb-android");
        MobclickAgent.onEvent(ZalveRioApplication.getInstance(), "event_user_register", properties);

    }


}
