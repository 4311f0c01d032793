/*
 * Shows a column's article feed in a RecyclerView, fetching pages through the presenter and
 * placing each returned Content after a generated time header row. Three paths request data: the
 * first load while the list is empty, a top pull or an OK result from a child screen that reloads
 * page 0, and a bottom pull or scroll-to-end that asks for the page at mCurrentIndex. The
 * presenter answers through onGetColumnContentsSuccess, which replaces or extends mListData and
 * stops the refresh indicator. Tapping a data row opens a detail screen chosen by content type.
 */
package com.zalverio.ui.found.v.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.base.basesdk.data.response.mineResponse.CONTENTS;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import com.zalverio.ui.found.adapter.ArticleAdapter;
import com.zalverio.ui.found.p.ArticleFragmentContract;
import com.zalverio.ui.found.p.impl.ArticleFragmentPresenterImpl;
import com.zalverio.ui.found.v.AudioDetailActivity;
import com.zalverio.ui.found.v.ColumnActivity;
import com.zalverio.ui.found.v.ImgTxtDetailActivity;
import com.zalverio.ui.found.v.VideoDetailActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 专栏-文章界面Fragment.
 */
public class ArticleFragment extends BaseFragment<ArticleFragmentContract.ArticlePresenter> implements ArticleFragmentContract.ArticleView {

    @BindView(R.id.rv_frag_article)
    RecyclerView rv;
    @BindView(R.id.srl_frag_article)
    SwipyRefreshLayout srl;
    private ArticleAdapter mAdapter;
    /**
     * Page cursor for the next request. It starts negative, so load-more is refused until a
     * response has supplied the next value, and a negative next value also stops further paging.
     */
    private int mCurrentIndex = -100;
    /**
     * Shared with the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced; it holds the header/data pairs built by
     * sortListData.
     */
    private List<Content> mListData = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ColumnActivity) mContext).setReturnListener((resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) initNewArticleData();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the list is still empty, for example after a first attempt made offline
        // or one that returned no items.
        if (mListData.size() == 0) {
            showLoadingDialog();
            initArticleData();
        }
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_article;
    }

    @Override
    public void initData() {
        initArticleData();
    }

    @Override
    public void bindEvent() {
        mAdapter = new ArticleAdapter(mContext, mListData);
        rv.setAdapter(mAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.setOnItemClickListener(new ArticleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(Content item, int adapterPosition) {
                // sortListData puts each Content at an odd position right after its time header,
                // so only odd positions are data rows; for items A and B the list is [timeA, A,
                // timeB, B], so position 1 opens A and position 2 does nothing.
                if (adapterPosition % 2 != 0) {
                    final Bundle bundle = new Bundle();
                    bundle.putInt("it_content_id", item.getContent_id());
                    bundle.putInt("it_view_type", item.getContent_type());
                    // Types 1, 4 and 5 open the image-text screen, 2 the video screen and 3 the
                    // audio screen; any other type opens nothing.
                    switch (item.getContent_type()) {
                        case 1:
                        case 4:
                        case 5:
                            turnToAct(ImgTxtDetailActivity.class, bundle);
                            break;
                        case 2:
                            turnToAct(VideoDetailActivity.class, bundle);
                            break;
                        case 3:
                            turnToAct(AudioDetailActivity.class, bundle);
                            break;

                    }
                }
            }
        });
        // The indicator is switched on here, and each request path later switches it off: on
        // success, when offline, or when there is no next page.
        srl.setOnRefreshListener(direction -> {
            srl.setRefreshing(true);
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                initNewArticleData();
            } else {
                initMoreArticleData();
            }
        });
        //判断应该创建添加更多数据的条件是RecyclerView停止滑动并且是滑动到界面最后一条数据上
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //用标记来记录用户开始是向上滑动，还是向下滑动，如果是向下滑动的话就不会出现滑动到最后一条数据这个状态
            private boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当停止滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的ItemPosition
                    int lastCompleteVisibleItemIndex = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部并且是向上滑动( isSlidingToLast:用标记来记录用户开始是向上滑动，还是向下滑动，如果是向下滑动的话就不会出现滑动到最后一条数据这个状态)
                    if (lastCompleteVisibleItemIndex == totalItemCount - 1 && isSlidingToLast) {
                        srl.setRefreshing(true);
                        initMoreArticleData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Each callback overwrites the flag with the latest vertical delta, so only the
                // direction of the last movement before the list goes idle decides whether
                // load-more fires.
                super.onScrolled(recyclerView, dx, dy);
                //dy大于0表示，向上滑动
                isSlidingToLast = dy > 0;
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //判断订阅栏目返回
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            // Reloads page 0 so changes made on the returning screen show up in the list.
            initNewArticleData();
        }
    }

    @Override
    protected String setMobClickPagerName() {
        return "column.articles";
    }

    @Override
    public ArticleFragmentContract.ArticlePresenter onSetPresent() {
        return new ArticleFragmentPresenterImpl(this);
    }

    /**
     * 初始化最新专栏收藏
     */
    private void initArticleData() {
        // Leaves the refresh indicator alone because this path is not started by a pull gesture.
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
        } else {
            presenter.getColumnContents(0);
        }
    }

    /**
     * 初始化最新专栏收藏
     */
    private void initNewArticleData() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            // A pull has already switched the indicator on, so it is cleared here or it would keep
            // spinning.
            srl.setRefreshing(false);
        } else {
            presenter.getColumnContents(0);
        }
    }

    /**
     * 初始化更多专栏收藏
     */
    private void initMoreArticleData() {
        // Covers both the initial -100 and a negative next value from the server: there is no
        // further page to fetch.
        if (mCurrentIndex < 0) {
            srl.setRefreshing(false);
            return;
        }
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            srl.setRefreshing(false);
        } else {
            presenter.getColumnContents(mCurrentIndex);
        }
    }

    /**
     * 数据排版
     *
     * @param items 数据item
     */
    private void sortListData(List<Content> items) {
        for (int i = 0; i < items.size(); i++) {
            Content item = items.get(i);
            //先添加时间条目
            Content timeItem = new Content();
            timeItem.setPub_time(item.getPub_time());
            // Type 0 marks a header row that carries only the publication time; the click switch
            // ignores it.
            timeItem.setContent_type(0);
            mListData.add(timeItem);
            //再添加数据条目
            mListData.add(item);
        }

    }

    @Override
    public void onGetColumnContentsFailed(boolean isInitData) {

    }

    @Override
    public void onGetColumnContentsSuccess(CONTENTS temp, boolean isInitData) {
        if (temp!=null){
            // The next cursor arrives as a string, and parseInt throws on text that is not a
            // number. It is stored even when items is null.
            mCurrentIndex = Integer.parseInt(temp.getNext());
            if (temp.getItems() != null){
                // isInitData marks a first-page response, which replaces the list; other pages are
                // appended after the existing pairs.
                if (isInitData) mListData.clear();
                sortListData(temp.getItems());
            }
        }
        // Runs for every success callback, including a null response, so the indicator always
        // stops here.
        if (mAdapter!=null) mAdapter.notifyDataSetChanged();
        srl.setRefreshing(false);
    }
}
