/*
 * Base activity that gives pages shared helpers. These cover string storage in the private
 * "zalverio" SharedPreferences file, access to the application object and a local xUtils database,
 * and a single loading dialog. It also handles third-party authorization and builds login, confirm
 * and one-button info dialogs. It implements Handler.Callback with a default that handles nothing,
 * so a page can pass itself to a Handler and override handleMessage.
 */
package com.zalverio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import com.flyco.dialog.listener.OnBtnClickL;
import com.lidroid.xutils.DbUtils;
import com.zalverio.R;
import com.zalverio.view.LoginDialog;
import com.zalverio.application.ZalverioApplication;
import com.zalverio.widget.dialog.InfoDialog;

/**
 * 最早版本页面的基类: 登录数据存在应用的 SharedPreferences 中
 */
public class BaseActivity extends FragmentActivity implements Handler.Callback {

    private static final String PREFS_NAME = "zalverio";

    public String getData(String key) {
        // A missing key reads as an empty string, not null.
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public void setData(String key, String value) {
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 最早版本的 Application: 登录数据和播放进度
     */
    public ZalverioApplication getZalveRioApp() {
        return (ZalverioApplication) getApplication();
    }

    /** 离线记录的本地数据库 (xUtils 2) */
    public DbUtils getDB() {
        // Each call asks DbUtils.create for an instance bound to this activity.
        return DbUtils.create(this);
    }

    /**
     * Non-null exactly while a dialog opened by showLoading is up.
     */
    private ProgressDialog loadingDialog;

    /** 加载中: one dialog until hideLoading */
    public void showLoading() {
        // A second showLoading while one dialog is showing does nothing, so a single hideLoading
        // closes it.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(this, null, getString(R.string.is_loading));
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Reset so that the next showLoading builds a fresh dialog.
            loadingDialog = null;
        }
    }

    /** 第三方登录: the platform reports to the listener */
    public void authorize(Platform platform, PlatformActionListener listener) {
        platform.setPlatformActionListener(listener);
        // Results arrive only through the listener set just before, so these two calls must stay
        // in this order.
        platform.authorize();
    }

    public LoginDialog getLoginDialog(Context context, String content, boolean touchOutsideCancelable, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener, LoginDialog.OnLoginDialogContextClick listener) {
        return new LoginDialog(context, content, touchOutsideCancelable, cancelable, cancelListener, listener);
    }

    /** 确认框: 确定 hands on to okListener, 取消 to cancelListener */
    public Dialog getConfirmDialog(Context context, String content, final View.OnClickListener okListener,
                                   final View.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context).setMessage(content)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both listeners receive a null view, so they must not rely on their
                        // argument.
                        okListener.onClick(null);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelListener.onClick(null);
                    }
                }).create();
    }

    /** Messages of the page's MessageHandler; a page that sends some handles them. */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false makes the Handler fall through to its own handleMessage.
        return false;
    }

    /**
     * 一个按钮的提示框: 点击按钮关闭提示框, 再交给 listener (可为 null)
     */
    public InfoDialog showInfoDialog(Context context, String content, String buttonText, final View.OnClickListener listener) {
        final InfoDialog dialog = new InfoDialog(context);
        dialog.content(content).btnText(buttonText);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });
        return dialog;
    }
}
