/*
 * Sets up the IM client once for the process. initNim records the context, picks the login and the
 * options, starts NIMClient, then records the account and applies the saved notification switch.
 * initPlugin only fills in a context where none is set yet.
 */
package com.netease.nim.demo;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Starts the IM client for the app: keeps the context, restores the saved login and the
 * notification settings.
 */
public class NimApplication {
    public static Context sContext;

    /**
     * A null loginInfo restores the account and token saved by Preferences; null options use the
     * default notification config.
     */
    public static void initNim(Context context, LoginInfo loginInfo, SDKOptions options) {
        sContext = context;
        DemoCache.setContext(context);
        if (loginInfo == null) {
            loginInfo = getLoginInfo();
        }
        if (options == null) {
            // The default options get the shared config from DemoCache, so changes made to that
            // object later are seen through the same instance.
            options = new SDKOptions();
            options.statusBarNotificationConfig = DemoCache.getNotificationConfig();
        }
        NIMClient.init(context, loginInfo, options);
        // With no login passed and none saved, no account is recorded, and DemoCache.getAccount()
        // stays as it was.
        if (loginInfo != null) {
            DemoCache.setAccount(loginInfo.getAccount());
        }
        // Applied after init, so the user's saved choice sets whether notifications are shown.
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
    }

    /**
     * Plugins (audio/video chat) have no setup of their own in this build; only the context is
     * made sure of.
     */
    public static void initPlugin(Context context) {
        // Never overwrites a context already set, so calling this after initNim changes nothing.
        if (DemoCache.getContext() == null) {
            DemoCache.setContext(context);
        }
        if (sContext == null) {
            sContext = context;
        }
    }

    private static LoginInfo getLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        // Both values must be non-empty. For example, account "a" with an empty token gives null,
        // so initNim passes null to NIMClient.init.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            return new LoginInfo(account, token);
        }
        return null;
    }
}
