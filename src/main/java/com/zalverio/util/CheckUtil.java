/*
 * Checks whether a saved login is still usable and whether a network connection is up. checkUser
 * loads the saved user id, token and expiry into the static fields through the given context,
 * which must be a BaseActivity. It clears them in storage when the login fails.
 */
package com.zalverio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zalverio.activity.BaseActivity;

public class CheckUtil {

    private static long mCurrentExpire;
    private static String mCurrentToken;
    private static String mCurrentUserId;

    /**
     * Overwrites the shared static fields on each call. A non-numeric "sp_expire" makes
     * Long.parseLong throw NumberFormatException, while an empty one becomes 0.
     */
    private static void getParams(Context context) {
        mCurrentUserId = ((BaseActivity) context).getData("sp_user_id");
        mCurrentToken = ((BaseActivity) context).getData("sp_token");
        if (!TextUtils.isEmpty(((BaseActivity) context).getData("sp_expire"))) {
            mCurrentExpire = Long.parseLong(((BaseActivity) context).getData("sp_expire"));
        } else {
            mCurrentExpire = 0;
        }
    }

    /**
     * 检查登录状态，无效时清空保存的用户信息
     */
    public static boolean checkUser(Context context) {
        boolean isCheck = true;
        checkHttp(context);
        getParams(context);
        if (TextUtils.isEmpty(mCurrentUserId)) {
            isCheck = false;
        } else if (TextUtils.isEmpty(mCurrentToken)) {
            isCheck = false;
        } else if (!checkHttp(context)) {
            return false;
        } else {
            // The expiry is in seconds and is compared with the current time cut to whole seconds.
            // Expire 1000 with now at 1,000,500 ms gives 1000 < 1000, which is false, so the login
            // still counts as valid in its last second. An expiry of 0 always fails.
            long currentTime = System.currentTimeMillis();
            long invalidateTokenTime = mCurrentExpire;
            if (invalidateTokenTime < currentTime / 1000) {
                isCheck = false;
            }
        }
        // Any failed check clears the saved id, token and expiry. Having no active network
        // returns false earlier and keeps them.
        if (!isCheck) {
            ((BaseActivity) context).setData("sp_user_id", "");
            ((BaseActivity) context).setData("sp_token", "");
            ((BaseActivity) context).setData("sp_expire", "");
        }
        return isCheck;
    }

    /**
     * 检查网络连接情况
     */
    public static boolean checkHttp(Context context) {
        // True only when an active network exists, reports connected and is in state CONNECTED;
        // any exception is printed and leaves the result false.
        boolean isCheck = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo netWorkInfo = connectivity.getActiveNetworkInfo();
                if (netWorkInfo != null && netWorkInfo.isConnected()) {
                    if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        isCheck = true;
                    } else {
                        isCheck = false;
                    }
                } else {
                    isCheck = false;
                }
            } else {
                isCheck = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCheck;
    }
}
