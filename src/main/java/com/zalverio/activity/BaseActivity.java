package com.zalverio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.R;
import com.zalverio.application.ZalverioApplication;
import com.zalverio.widget.dialog.InfoDialog;

/**
 * 最早版本页面的基类: 登录数据存在应用的 SharedPreferences 中
 */
public class BaseActivity extends FragmentActivity implements Handler.Callback {

    private static final String PREFS_NAME = "zalverio";

    public String getData(String key) {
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

    private ProgressDialog loadingDialog;

    /** 加载中: one dialog until hideLoading */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(this, null, getString(R.string.is_loading));
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /** Messages of the page's MessageHandler; a page that sends some handles them. */
    @Override
    public boolean handleMessage(Message msg) {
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
