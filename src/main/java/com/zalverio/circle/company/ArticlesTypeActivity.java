/*
 * Shows a paged list of articles of one type, read from the launching Intent, with the app bar and
 * share button hidden. userRefresh and onLoadMore both ask the presenter for the page at
 * mNextOffset. The presenter answers through onGetArticleDataSuccess or onGetArticleDataFail,
 * which switch the overlay and hand the result to the base class. Tapping the title scrolls back
 * to the top, and tapping an item opens ReadCircleDetailActivity for that item's content id.
 */
package com.zalverio.circle.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.circle.R;
import com.zalverio.circle.company.adapter.QaTalkAdapter;
import com.zalverio.circle.company.com.Common;
import com.zalverio.circle.company.contract.ArticlesContract;
import com.zalverio.circle.company.presenter.ArticlesPresenterImpl;
import com.zalverio.circle.read_circle.ReadCircleDetailActivity;

import zalverio.com.api.data.response.article.GetArticleResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleOffsetLoadActivity;

/**
 * 类型文章
 *
 */
@Route(path = "/company/article")
public class ArticlesTypeActivity extends BasePtrStyleOffsetLoadActivity<Content, ArticlesContract.Presenter, GetArticleResponse>
        implements ArticlesContract.View {


    private TextView classNameTv;
    /**
     * Article type from the Intent, defaulting to MASTER_OPINION; it is sent with every page
     * request.
     */
    private int type;
    private AppBarLayout appbarLayout;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_article_type;
    }

    @Override
    public void initView() {
        super.initView();
        classNameTv = (TextView) findViewById(R.id.class_name_tv);
        appbarLayout = (AppBarLayout) findViewById(R.id.appbatlayout);
        // This screen hides the share button and the whole app bar, so no header is shown.
        findViewById(R.id.share_img).setVisibility(View.GONE);
        appbarLayout.setVisibility(View.GONE);
        findViewById(R.id.back_bt).setOnClickListener(this);
    }

    @Override
    public ArticlesContract.Presenter onSetPresent() {
        return new ArticlesPresenterImpl(this);
    }

    @Override
    public void initMoreData() {
        // The type is not checked; any value is passed on unchanged to the presenter.
        type = getIntent().getIntExtra("it_article_type", Common.ARTICLE_TYPE_MASTER_OPINION);
        String title = "";
        // Only METHODS has a title here; any other type leaves the title empty.
        switch (type) {
            case Common.ARTICLE_TYPE_METHODS:
                title = "启蒙方法";
                break;
        }
        classNameTv.setText(title);
    }

    @Override
    public void bindMoreEvent() {
        // Tapping the title scrolls smoothly back to the first item.
        classNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerview.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    public void setUpRecycleView() {
        super.setUpRecycleView();
        mRecyclerview.setBackgroundColor(getResources().getColor(R.color.bg_white));
        // The arrow drawable is taken from the hbase module's resources rather than this app's R.
        mRecyclerview.setArrowImageView(zalverio.com.hbase.R.drawable.recycler_arrow);
        mCustomLoadingFooter.setDefaultEndBackGroundColor(getResources().getColor(R.color.bg_white));
    }

    @Override
    public MultiItemTypeAdapter<Content> setUpDataAdapter() {
        // The adapter wraps the base class's mDataList, which onItemClick indexes by position.
        mAdapter = new QaTalkAdapter(mContext, mDataList);
        return mAdapter;
    }

    @Override
    public void userRefresh() {
        // Unlike the header screen, refresh does no network check and requests only the article
        // page.
        presenter.getArticlesByType(type, mNextOffset);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void onLoadMore() {
        presenter.getArticlesByType(type, mNextOffset);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, in initView.
        if (v.getId() == R.id.back_bt) {
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // Passes the clicked item's content_id under the key Content_id.
        bundle.putInt("Content_id", mDataList.get(position).content_id);
        Intent intent = new Intent(mContext, ReadCircleDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void onGetArticleDataSuccess(GetArticleResponse getArticleResponse) {
        showOverLay("content");
        // Passes the page to the base class's onGetDataSuccess.
        onGetDataSuccess(getArticleResponse);
    }

    @Override
    public void onGetArticleDataFail() {
        // Reports the failure to the base class, then shows the error overlay.
        onGetDataError();
        showOverLay("error");
    }
}
