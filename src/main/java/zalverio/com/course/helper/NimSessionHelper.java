/*
 * Finishes the app-side work after an IM login succeeds. It records the login time and account in
 * app caches, stores the account and token in preferences, and applies the user's notification
 * toggle and status bar config. Last, it registers an online-status observer. doNimLoginSuccess is
 * the only entry point, and it runs these private steps in a fixed order.
 */
package zalverio.com.course.helper;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.socks.library.KLog;

import zalverio.com.hbase.BaseApplication;

public class NimSessionHelper {
    public static void doNimLoginSuccess(String account, String token) {

        BaseApplication.setCurrentLoginTime(System.currentTimeMillis());
        DemoCache.setAccount(account);

        // 保存登录信息
        saveLoginInfo(account, token);

        // 初始化消息提醒配置
        initNotificationConfig();
        KLog.d("IM登陆成功,并开启登陆状态的监听");
        initNimAuthAndMessageObserver(true);
    }

    private static void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    private static void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // If no status bar config has been saved, the cached default is used and also written
        // back. Later logins then read it from preferences.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * The flag is passed straight to observeOnlineStatus and chooses between registering and
     * unregistering. Here it is only called with true, once per successful login, each time with a
     * new anonymous observer.
     */
    private static void initNimAuthAndMessageObserver(boolean register) {
        // 监听登录状态
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {

            @Override
            public void onEvent(StatusCode statusCode) {
                statusCode.wontAutoLogin();
            }
        }, register);
    }
}
