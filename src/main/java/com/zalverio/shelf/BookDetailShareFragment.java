/*
 * Shows the content that readers have shared about one book, plus a header of hot topics for that
 * book. The book is identified by the ISBN id stored in the fragment arguments. Loading is
 * chained: bindMoreEvent asks the presenter for hot topics, and both the topic success and failure
 * callbacks then request the first page of contents, so contents always load after the topic
 * request finishes. Content results go through the base class's onGetDataSuccess, and the header's
 * empty-state and background are then adjusted from the sizes of topicsHot and mDataList. The
 * fragment registers with EventBus in initMoreData and unregisters in onDestroy, and diary-write
 * events trigger a refresh.
 */
package com.zalverio.shelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.shelf.adapter.TopicsHotAdapter;
import com.zalverio.shelf.contract.BookDetailShareContract;
import com.zalverio.shelf.presenter.BookDetailSharePresenterImpl;
import com.zalverio.widget.ExpandListView;

import zalverio.com.api.data.response.bookShelfResponse.BookInfoResponse;
import zalverio.com.api.data.response.bookShelfResponse.TopicsHotBean;
import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleLazyByOffsetLoadFragment;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryRefreshEvent;
import zalverio.com.hbase.reflect.HBaseProvider;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailShareFragment extends BasePtrStyleLazyByOffsetLoadFragment<Content, BookDetailShareContract.Presenter, BaseOffsetResponse<Content>> implements BookDetailShareContract.View {

    public static final String FRAG_BOOK_DETAIL_RESPONE = "frag_book_detail_respone";
    public static final String FRAG_POSITION = "frag_position";

    public static final int BOOK_DETAIL_SHARE_TYPE_ADAPTER = 2;

    protected static final String CURRENT_ISBNID = "current_isbnid";

    /**
     * Read from the arguments in initMoreData. Every presenter call sends it, and getTopicsHot
     * receives it as a string.
     */
    private int mCurrentIsbnId;         //书籍ISBNid

    private int mUserId; //读者id
    /**
     * Left at Common.INVALID_INT_VALUE throughout this class and handed to the adapter factory as
     * is.
     */
    private int mCurrentContentId = Common.INVALID_INT_VALUE;

    /**
     * Backing list shared with topicsHotAdapter. It is cleared and refilled in place, so the
     * adapter keeps pointing at the same list.
     */
    ArrayList<TopicsHotBean> topicsHot = new ArrayList<>();
    private RelativeLayout all_layout;
    private RelativeLayout rl_empty_layout;
    private View headerView;
    private LinearLayout ll_hot_topic;
    private ExpandListView expand_list;
    private TopicsHotAdapter topicsHotAdapter;
    private LinearLayout ll_hot_share;
    /**
     * Holds the most recent content response received from the presenter.
     */
    private BaseOffsetResponse<Content> getContentResponse;


    /**
     * Packs the ISBN id, tab position and book info into the arguments. Of these, this class reads
     * back only the ISBN id.
     */
    public static BookDetailShareFragment newInstance(int position, int isbnId, BookInfoResponse bookInfo) {
        Bundle args = new Bundle();
        args.putInt(CURRENT_ISBNID, isbnId);
        args.putInt(FRAG_POSITION, position);
        args.putSerializable(FRAG_BOOK_DETAIL_RESPONE, bookInfo);
        BookDetailShareFragment fragment = new BookDetailShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_book_detail_share;
    }

    @Override
    public BookDetailShareContract.Presenter onSetPresent() {
        return new BookDetailSharePresenterImpl(this);
    }

    @Override
    public MultiItemTypeAdapter<Content> setUpDataAdapter() {
        // The user id is captured when the adapter is built, so the adapter sees the user who was
        // logged in at that moment.
        mUserId = BaseApplication.getUserId();
        this.mAdapter = HBaseProvider.getReadCircleAdapter(this.mContext, this.mDataList, this.mCurrentContentId, this.mUserId, BOOK_DETAIL_SHARE_TYPE_ADAPTER);
        return this.mAdapter;
    }

    @Override
    public void initView() {
        super.initView();
        all_layout = (RelativeLayout) mContentView.findViewById(R.id.all_layout);
    }

    @Override
    public void initMoreData() {
        // Dereferences mRecyclerViewAdapter, so the base class must have created it before
        // initMoreData runs.
        setHeadView();
        EventBus.getDefault().register(this);
        mCurrentIsbnId = getArguments().getInt(CURRENT_ISBNID);
    }

    @Override
    public void bindMoreEvent() {
        // Pull-to-refresh is switched off here. Refreshes still happen through the EventBus
        // handlers below.
        mRecyclerview.setPullRefreshEnabled(false);
        initShareData();
    }

    private void initShareData() {
        // Resets paging before the topic request. Its callbacks reuse this offset for the first
        // page of contents.
        mNextOffset = 0;
        presenter.getTopicsHot(mCurrentIsbnId + "");
    }

    @Override
    public void userRefresh() {
        mNextOffset = 0;
        // Restarts from offset 0 with a page size of 10 and skips the topic request.
        presenter.getBookIsbnIdContents(mCurrentIsbnId, mNextOffset, 10);

    }

    @Override
    public void onLoadMore() {
        // Continues from mNextOffset. This class resets it only in initShareData and userRefresh.
        presenter.getBookIsbnIdContents(mCurrentIsbnId, mNextOffset, 10);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes mDataList directly, and the item's content id is routed to the
        // detail screen.
        Content data = mDataList.get(position);

        Bundle bundle = new Bundle();
        bundle.putInt("Content_id", data.getContent_id());
        ARouter.getInstance().build("/circle/ReadCircleDetailActivity").with(bundle).navigation();
    }


    private void setHeadView() {
        // The header is inflated with mContentView as the layout parent but not attached to it, so
        // its layout params resolve before it is added as a recycler header.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.frag_share_list_top, (ViewGroup) mContentView, false);
        ll_hot_topic = (LinearLayout) headerView.findViewById(R.id.ll_hot_topic);
        expand_list = (ExpandListView) headerView.findViewById(R.id.expand_list);
        ll_hot_share = (LinearLayout) headerView.findViewById(R.id.ll_hot_share);
        rl_empty_layout = (RelativeLayout) headerView.findViewById(R.id.rl_empty_layout);

        topicsHotAdapter = new TopicsHotAdapter(mContext, topicsHot);
        expand_list.setAdapter(topicsHotAdapter);
        expand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The topic id and text are read from topicsHot at the clicked position, so they
                // must match what the adapter currently shows.
                ARouter.getInstance().build("/circle/CircleTopicActivity")
                        .withInt("it_topic_id", topicsHot.get(position).topic_id)
                        .withString("it_topic_content", topicsHot.get(position).content)
                        .navigation();
            }
        });
        mRecyclerViewAdapter.addHeaderView(headerView);
    }


    @Override
    public void onGetTopicsHotSuccess(ArrayList<TopicsHotBean> topicsHotBeen) {
        // Clearing first ensures that an empty result leaves no stale topics behind.
        topicsHot.clear();
        if (topicsHotBeen.size() > 0) {
            ll_hot_topic.setVisibility(View.VISIBLE);
            topicsHot.addAll(topicsHotBeen);
            topicsHotAdapter.notifyDataSetChanged();
        } else {
            ll_hot_topic.setVisibility(View.GONE);
        }
        // Runs after either outcome, which is how the content load gets triggered.
        presenter.getBookIsbnIdContents(mCurrentIsbnId, mNextOffset, 10);

    }

    @Override
    public void onGetTopicsHotFailel() {
        ll_hot_topic.setVisibility(View.GONE);
        presenter.getBookIsbnIdContents(mCurrentIsbnId, mNextOffset, 10);
    }

    @Override
    public void onGetCircleContentSuccess(BaseOffsetResponse<Content> content) {
        getContentResponse = content;
        onGetDataSuccess(getContentResponse);
        mAdapter.notifyDataSetChanged();
        // Both lists empty: the white background and the empty layout are shown and the hot-share
        // header is hidden. Only contents empty: the hot-share header is hidden but the empty
        // layout is left as it was. Otherwise the empty layout is hidden and the app background is
        // used.
        if (topicsHot.size() == 0 && mDataList.size() == 0) {
            all_layout.setBackgroundColor(getResources().getColor(R.color.bg_white));
            rl_empty_layout.setVisibility(View.VISIBLE);
            ll_hot_share.setVisibility(View.GONE);
        } else if (mDataList.size() == 0) {
            ll_hot_share.setVisibility(View.GONE);
            all_layout.setBackgroundColor(getResources().getColor(R.color.bg_white));
        } else {
            rl_empty_layout.setVisibility(View.GONE);
            all_layout.setBackgroundColor(getResources().getColor(R.color.app_bg));
        }

    }

    @Override
    public void onGetCircleContentFailed() {
        onGetDataError();
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryLocalRefreshEvent event) {
        onRefresh();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryRefreshEvent event) {
        onRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter comes from HBaseProvider, and these lifecycle overrides forward start, stop
        // and pause to it.
        mAdapter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mAdapter.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.onPause();
    }
}
