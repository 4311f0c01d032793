/*
 * Lazily loaded pull-to-refresh search result fragment that listens on the default EventBus for
 * SearchBean events. Each event stores the club id and query text and then starts a refresh.
 * Registration happens when the layout id is requested and is undone in onDestroy.
 */
package com.netease.nim.demo.mine.search;

import android.view.View;

import com.netease.nim.demo.R;

import zalverio.com.api.data.response.search.BookBean;
import zalverio.com.api.data.response.search.GetSearchGoodsResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.search.bean.SearchBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索 Fragment
 */
public class ChatSearchFragment extends BasePtrStyleLazyLoadFragment<BookBean, ChatSearchContract.Presenter, GetSearchGoodsResponse> implements ChatSearchContract.View  {

    private int club_id;
    private String q;

    @Override
    public int onSetLayoutId() {
        //注册监听
        EventBus.getDefault().register(this);
        return R.layout.hb_frg_chat_search;
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public MultiItemTypeAdapter<BookBean> setUpDataAdapter() {
        return null;
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public ChatSearchContract.Presenter onSetPresent() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void userRefresh() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SearchBean searchBean) {
        club_id = searchBean.club_id;
        q = searchBean.q;
        onRefresh();
    }

    @Override
    public void bindMoreEvent() {
    }

    @Override
    public void onLoadMore() {

    }

}
