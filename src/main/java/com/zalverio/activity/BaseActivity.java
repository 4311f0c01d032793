package com.zalverio.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * 最早版本页面的基类: 登录数据存在应用的 SharedPreferences 中
 */
public class BaseActivity extends FragmentActivity {

    private static final String PREFS_NAME = "zalverio";

    public String getData(String key) {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public void setData(String key, String value) {
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
