/*
 * Shows the update-version layout and starts an APK version check through UpdateManager when its
 * rl_to_update area is tapped. initView must run before bindEvent, because bindEvent attaches the
 * listener to the view that initView looked up.
 */
package com.zalverio.helper;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalverio.R;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.HBaseActivity;

public class ToUpdateActivity extends HBaseActivity {
    private static final String TAG = "ToUpdateActivity";
    private RelativeLayout mRl_to_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始view
     */
    @Override
    public void initView() {
        super.initView();
        mRl_to_update = (RelativeLayout) findViewById(R.id.rl_to_update);
    }

    @Override
    public void bindEvent() {
        mRl_to_update.setOnClickListener(new View.OnClickListener() {
            // Created on the first tap and reused by later taps, so repeated taps share one
            // UpdateManager.
            private UpdateManager bsfManager;

            @Override
            public void onClick(View v) {

                if (bsfManager == null) bsfManager = new UpdateManager(ToUpdateActivity.this);
                bsfManager.checkApkVersion();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public int onSetLayoutId() {
        return R.layout.update_new_version;
    }

    @Override
    public BasePresenter onSetPresent() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    protected String setReportPagerName() {
        // The TAG string is also the page name given for reporting.
        return TAG;
    }

}
