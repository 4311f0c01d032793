/*
 * Shows offset-paged column articles under a horizontal strip of article categories. Refresh asks
 * the presenter for the category list and the current category's articles together. The categories
 * come back through onGetArticleTypesSuccess, which puts a local type 0 entry in front. Tapping a
 * different category resets the offset and reloads for that type. mType and mNextOffset are shared
 * by refresh, load-more and category taps, and bindMoreEvent must create titleAdapter before any
 * category result arrives.
 */
package com.zalverio.circle.found;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalverio.circle.R;
import com.zalverio.circle.found.adapter.ArticleTitleAdapter;
import com.zalverio.circle.found.adapter.ColumnAdapter;
import com.zalverio.circle.found.contract.ColumnContract;
import com.zalverio.circle.found.presenter.ColumnPresenterImpl;

import zalverio.com.api.data.response.article.ArticleTypes;
import zalverio.com.api.data.response.article.ArticleTypesBean;
import zalverio.com.api.data.response.article.GetArticleResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleLazyByOffsetLoadFragment;

import java.util.ArrayList;
import java.util.List;

public class FoundTabColumnFragment extends BasePtrStyleLazyByOffsetLoadFragment<Content, ColumnContract.Presenter, GetArticleResponse> implements ColumnContract.View {
    RecyclerView mTitleRecyclerview;
    private ArticleTitleAdapter titleAdapter;
    private ColumnAdapter columnAdapter;
    /**
     * Selected category type; its start value of 0 matches the local entry placed first in the
     * strip.
     */
    private int mType = 0;
    /**
     * Changed in place, with each change followed by notifyDataSetChanged on the title adapter.
     */
    private List<ArticleTypesBean> articleTypesList = new ArrayList<>();
    private View rl_rv_layout;


    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    /**
     * Builds the fragment with the category type stored in its arguments under CATEGORY_TYPE.
     */
    public static FoundTabColumnFragment newInstance(int categoryType) {
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORY_TYPE", categoryType);
        FoundTabColumnFragment fragment = new FoundTabColumnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        super.initView();
        rl_rv_layout = mContentView.findViewById(R.id.rl_rv_layout);
        mTitleRecyclerview = (RecyclerView) mContentView.findViewById(R.id.title_recyclerview);
        mTitleRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void initMoreData() {
        presenter.setCacheData();
    }

    @Override
    public void bindMoreEvent() {
        // onGetArticleTypesSuccess calls this adapter, so it must exist before category results
        // come in.
        titleAdapter = new ArticleTitleAdapter(mContext,articleTypesList);
        mTitleRecyclerview.setAdapter(titleAdapter);

        titleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The highlight moves on every tap, but a reload happens only when the type
                // differs. Example: with mType 0, tapping an entry of type 3 sets mType to 3,
                // resets the offset to 0 and requests offset 0 for type 3, while tapping type 3
                // again only re-highlights it.
                titleAdapter.setSelectItem(position);
                int type = articleTypesList.get(position).getType();
                if (mType != type) {
                    mType = type;
                    mNextOffset = 0;
                    // Offset 0 plus the base class refresh flag make the category switch request a
                    // fresh first page, like a pull-to-refresh.
                    isRefresh = true;
                    presenter.getColumnArticleList(mNextOffset, mType);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    @Override
    public MultiItemTypeAdapter<Content> setUpDataAdapter() {
        columnAdapter = new ColumnAdapter(mContext, mDataList);
        return columnAdapter;
    }

    @Override
    public void userRefresh() {
        presenter.GetColumnsTypes();
        // The article request uses the current mType and mNextOffset as they stand; neither is
        // reset here.
        presenter.getColumnArticleList(mNextOffset, mType);
    }

    @Override
    public void onLoadMore() {
        presenter.getColumnArticleList(mNextOffset, mType);
    }


    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public int onSetLayoutId() {
        return R.layout.fount_tab;
    }

    @Override
    public ColumnContract.Presenter onSetPresent() {
        return new ColumnPresenterImpl(this);
    }

    @Override
    public void onGetArticleDataSuccess(GetArticleResponse response) {
        super.onGetDataSuccess(response);
    }

    @Override
    public void onGetArticleDataFail() {
        super.onGetDataError();
        showOverLay("error");
    }

    @Override
    public void onGetArticleTypesSuccess(ArticleTypes response) {
        // A null response leaves the current category strip unchanged.
        if (response == null) return;
        articleTypesList.clear();
        titleAdapter.notifyDataSetChanged();

        // A local entry of type 0 always occupies position 0. So three server categories give a
        // strip of four, and tapping position 0 selects type 0.
        ArticleTypesBean bean = new ArticleTypesBean();
        bean.setType(0);
        bean.setType_name("全部");
        articleTypesList.add(bean);

        articleTypesList.addAll(response.getItems());
        titleAdapter.notifyDataSetChanged();

    }

    @Override
    public void onGetArticleTypesFail() {

    }


}
