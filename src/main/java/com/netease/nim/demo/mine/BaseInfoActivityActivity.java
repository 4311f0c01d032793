/*
 * Abstract activity base tied to the BaseInfoActivityContract presenter and view; it loads no
 * data, binds no events and keeps the parent's view setup unchanged.
 */
package com.netease.nim.demo.mine;

import com.netease.nim.demo.mine.contract.BaseInfoActivityContract;

import zalverio.com.hbase.HBaseActivity;

public abstract class BaseInfoActivityActivity extends HBaseActivity<BaseInfoActivityContract.Presenter> implements BaseInfoActivityContract.View {


    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void bindEvent() {

    }
}
