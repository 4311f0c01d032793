/*
 * Hosts AddAudioFragment in the fl_content container and is reachable through its ARouter path. It
 * supplies its layout and AddAudioPresenterImpl through the onSet overrides, then adds the
 * fragment in initData.
 */
package com.zalverio.shelf;

import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.shelf.contract.AddAudioContract;
import com.zalverio.shelf.presenter.AddAudioPresenterImpl;

import zalverio.com.hbase.HBaseActivity;

@Route(path = "/bookshelf/AddAudioActivity")
public class AddAudioActivity extends HBaseActivity<AddAudioContract.Presenter> implements AddAudioContract.View {


    FrameLayout flContent;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_addaudio;
    }

    @Override
    public AddAudioContract.Presenter onSetPresent() {
        return new AddAudioPresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        flContent = findViewById(R.id.fl_content);
    }

    @Override
    public void initData() {
        // After the activity is recreated, the fragment manager restores its fragments. Checking
        // the container first keeps a second AddAudioFragment from being stacked on the restored
        // one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            AddAudioFragment addAudioFragment = new AddAudioFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, addAudioFragment).commit();
        }
    }

    @Override
    public void bindEvent() {

    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the end animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.act_anim_end_in, R.anim.act_anim_end_out);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }


}
