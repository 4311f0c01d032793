/*
 * Base screen for the app's activities, typed by a presenter and built on OverLayoutActivity.
 * onCreate registers the activity with the default EventBus and onDestroy unregisters it, so each
 * subscription lasts as long as the activity. getResources resets the font scale to defaults
 * whenever it differs from 1, and onConfigurationChanged triggers that reset. Helpers show or hide
 * the soft keyboard, open dialogs and swap fragments into a container.
 */
package zalverio.com.hbase;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalverio.widget.ios.AlertDialog;
import com.jaeger.library.StatusBarUtil;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.OverLayoutActivity;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.baseui.event.GoLoginEvent;
import zalverio.com.hbase.dialog.ApiDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 页面基类
 */
public abstract class HBaseActivity<T extends BasePresenter> extends OverLayoutActivity<T> {

    private final static String TOKEN_INVALID_CONTENT = "帐号登录已过期，请重新登录";

    private AlertDialog mLoginAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, since the bus keeps a reference to the
        // subscriber until then.
        EventBus.getDefault().register(this);
        setStatusBar();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setStatusBar(@ColorInt int... colors) {
        try {
            // The third argument is the status bar alpha on a 0 to 255 scale, so 112 gives a
            // partly translucent purple bar; exceptions are printed so a failure here does not
            // abort onCreate.
            StatusBarUtil.setColor(this, getResources().getColor(R.color.app_purple), 112);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(GoLoginEvent event) {
    }

    // 字体缩放不是默认值时重置为默认配置
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Called only for its side effect, so the font scale is reset before the superclass
            // handles the new configuration.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Example: with a system font scale of 1.3 this branch swaps in a default configuration,
        // so text is laid out at scale 1 whatever the user's setting.
        if (res.getConfiguration().fontScale != 1) {// 非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();// 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 输入法的出现与隐藏
     */
    protected void showKeyboard(boolean isShow) {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (true == isShow) {
            // With no focused view there is nothing to target, so input is force-toggled; hiding
            // needs a window token, so it is skipped when nothing has focus.
            if (getCurrentFocus() == null) {
                im.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                im.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    protected void showApiChooseDialog() {
        ApiDialog apiDialog = new ApiDialog();
        apiDialog.show(getSupportFragmentManager(), "loginDialog");
    }

    public void showConfirmDialog(String title, String content, String right, View.OnClickListener onClickListenerRight) {
        DialogManager.getInstance().createAlertDialog(mContext, title, content, right, onClickListenerRight);
    }

    /**
     * Puts the fragment in the container; the commit is allowed after the state was saved. The
     * screens hand the same fragment again on each state change, and one that is already there
     * stays as it is.
     */
    protected void addFragmentAllowingStateLoss(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
