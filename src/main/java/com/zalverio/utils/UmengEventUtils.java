/*
 * Builds Umeng analytics events as string maps and sends them with MobclickAgent against the
 * application context. Diary results go to event_write_record, while registration steps,
 * registration success and third-party binding all share event_user_register and are told apart by
 * progress and source.
 */
package com.zalverio.utils;

import android.text.TextUtils;

import com.zalverio.ZalveRioApplication;
import com.umeng.analytics.MobclickAgent;

import zalverio.com.hbase.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class UmengEventUtils {

    /**
     * 随手记的成功失败统计
     *
     * @param pageName 页面名称
     * @param result   成功或者失败
     * @param message  附加信息
     */
    public static void umengWriteDiary(String pageName, String result, String message) {
        // Adds the signed-in user id as text, so each diary event can be tied to a user.
        Map<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("user_id", String.valueOf(BaseApplication.getUserId()));
        map.put("result", result);
        map.put("message", message);
        MobclickAgent.onEvent(ZalveRioApplication.getInstance(), "event_write_record", map);
    }

    /**
     * umeng注册登入埋点接口封装
     *
     * @param type        请求类型
     * @param progress    操作步骤
     * @param message     注释
     * @param third_party 第三方登录
     */
    public static void umengAccount(int type, String progress, String message, String third_party) {

        // Only request types 2007 and 2008 are reported; every other type returns without sending.
        if (type != 2008 && type != 2007) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("progress", progress);
        map.put("message", message);
        // A null or empty third_party gives source "ayb-android"; a known name gets a suffix, e.g.
        // "qq" gives "ayb-android-qq", and any other value leaves source unset.
        if (!TextUtils.isEmpty(third_party)) {
            switch (third_party) {
                case "weibo":
                    map.put("source", "ayb-android-weibo");
                    break;

                case "qq":
                    map.put("source", "ayb-android-qq");
                    break;

                case "wechat":
                    map.put("source", "ayb-android-wechat");
                    break;
            }
        } else {
            map.put("source", "ayb-android");
        }
        MobclickAgent.onEvent(ZalveRioApplication.getInstance(), "event_user_register", map);
    }

    /**
     * 注册成功Umeng埋点
     *
     */
    public static void umengRegisterSuccess() {
        Map<String, String> map = new HashMap<>();
        map.put("progress", "registerSuccess");
        // Fixed values: an empty message and the plain source, with no third-party suffix.
        map.put("message", "");
        map.put("source", "ayb-android");
        MobclickAgent.onEvent(ZalveRioApplication.getInstance(), "event_user_register", map);
    }

    /**
     * 三方授权统计
     *
     * @param progress    步骤
     * @param message     注释
     * @param third_party 那个三方
     */
    public static void umengBindAccount(String progress, String message, String third_party) {

        // Same source mapping as umengAccount but with no type filter, so every call is sent under
        // the registration event.
        Map<String, String> map = new HashMap<>();
        map.put("progress", progress);
        map.put("message", message);
        if (!TextUtils.isEmpty(third_party)) {
            switch (third_party) {
                case "weibo":
                    map.put("source", "ayb-android-weibo");
                    break;

                case "qq":
                    map.put("source", "ayb-android-qq");
                    break;

                case "wechat":
                    map.put("source", "ayb-android-wechat");
                    break;
            }
        } else {
            map.put("source", "ayb-android");
        }
        MobclickAgent.onEvent(ZalveRioApplication.getInstance(), "event_user_register", map);
    }

}
