/*
 * Second half of account deletion's first step: shows a notice page in a WebView and an agreement
 * link, and keeps the apply button enabled only while the agreement checkbox is checked. Tapping
 * apply shows a loading dialog and asks the presenter whether the account can be deleted. The
 * presenter answers through canLogOffSuccess or canLogOffFail, and a "yes" status moves the user
 * on to LogOffVerifyActivity.
 */
package com.zalverio.mine.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.zalverio.mine.R;
import com.zalverio.mine.my.contract.LogOffContract;
import com.zalverio.mine.my.presenter.LogOffPresenter;

import zalverio.com.api.data.response.account.CanLogOffResponse;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.utilscollection.manager.ToastUtils;

/**
 * Description:注销账号
 */
public class LogOffActivity extends HBaseActivity<LogOffContract.Presenter> implements LogOffContract.View {

    /**
     * Enabled state follows the agreement checkbox through the listener in bindEvent.
     */
    private Button mApply;
    private View mXieyi;
    private CheckBox ch_agree;
    private WebView mWebView;


    @Override
    public int onSetLayoutId() {
        return R.layout.act_logoff;
    }

    @Override
    public LogOffContract.Presenter onSetPresent() {
        return new LogOffPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mApply = findViewById(R.id.btn_log_off);
        mXieyi = findViewById(R.id.xieyi);
        ch_agree = (CheckBox) findViewById(R.id.cb_status);
        mWebView = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initData() {
        // Wide viewport plus overview mode fit the page to the screen width; pinch zoom works
        // while the on-screen zoom buttons stay hidden.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.loadUrl("https://articles.example/u/articles/934/pure?noJumpStore=1");
    }

    @Override
    public void bindEvent() {
        // Opens the agreement page in the shared web screen, which reads its address from the
        // "it_url" extra.
        mXieyi.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("it_url", "https://articles.example/u/articles/923/pure?noJumpStore=1");
            turnToAct(WebViewActivity.class, bundle);
        });

        ch_agree.setOnCheckedChangeListener((v, isChecked) -> mApply.setEnabled(isChecked));

        mApply.setOnClickListener(v -> logoff());
    }

    private void logoff() {
        // Both presenter callbacks hide this dialog, so it closes whether the check succeeds or
        // fails.
        showLoadingDialog();
        presenter.canLogOff();
    }

    @Override
    public void canLogOffSuccess(CanLogOffResponse canLogOffResponse) {
        hideLoadingDialog();
        // Only the exact, case-sensitive status "yes" continues; any other status shows the
        // server's message instead.
        if ("yes".contentEquals(canLogOffResponse.status)) {
            startActivity(new Intent(this, LogOffVerifyActivity.class));
        } else {
            ToastUtils.showShort("" + canLogOffResponse.message);
        }
    }

    @Override
    public void canLogOffFail(Exception e) {
        hideLoadingDialog();
        ToastUtils.showShort(e.getMessage());
    }




    /**
     * This screen only calls canLogOff, so the logoff callbacks required by the shared contract
     * have nothing to do here.
     */
    @Override
    public void logoffSuccess(String msg) {

    }

    @Override
    public void logoffFail(Exception e) {

    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

}
