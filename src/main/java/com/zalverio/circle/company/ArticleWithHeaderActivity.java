/*
 * Shows a paged article list under a collapsing header whose logo, title and cached description
 * depend on the article type in the launching Intent. initView finds the views, and initMoreData
 * depends on them: it builds the ArticleHeader inside the toolbar, settles the type and fills the
 * header. bindMoreEvent fades the navigation bar in and moves the title as the AppBarLayout
 * scrolls. userRefresh asks the presenter for an article page at mNextOffset and for the header
 * info, and the presenter answers through the View callbacks, which switch the overlay and hand
 * pages to the base class.
 */
package com.zalverio.circle.company;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.circle.R;
import com.zalverio.circle.company.adapter.QaTalkAdapter;
import com.zalverio.circle.company.com.Common;
import com.zalverio.circle.company.contract.QaTalkContract;
import com.zalverio.circle.company.presenter.QaTalkPresenterImpl;
import com.jaeger.library.StatusBarUtil;
import com.socks.library.KLog;

import zalverio.com.api.data.response.article.GetArticleResponse;
import zalverio.com.api.data.response.company.GetQaTalkResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleOffsetLoadActivity;
import zalverio.com.hbase.widget.ArticleHeader;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.op.DimenUtils;

/**
 * 带头部的文章列表  通用处理Activity
 */
@Route(path = "/company/qatalk")
public class ArticleWithHeaderActivity extends BasePtrStyleOffsetLoadActivity<Content, QaTalkContract.Presenter, GetArticleResponse> implements QaTalkContract.View {
    /**
     * Created in setHeadView and added to the toolbar; its height sets the scroll point where the
     * navigation bar turns fully white.
     */
    private ArticleHeader reboundHeaderView;
    private float currentTransY;
    private ImageView mShareIcon;
    private ImageView mBackIcon;
    private View headerView;
    private boolean isInit;
    private int lastHeight;
    private TextView classNameTv;
    /**
     * Share data from the latest header reply; it stays null until that reply arrives.
     */
    private ShareBean mShare;
    private String title;
    /**
     * Article type from the Intent. After initMoreData it is QATALK or MASTER_BOOK, and it keys
     * both requests and the cached header text.
     */
    private int type;
    private int mCurrentHeaderHeight;
    private int mMeasureHeaderHeight;
    private int logoRes;
    private View nbv;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TextView titleName;
    private View underLineView;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_qa_talk;
    }

    @Override
    public void initView() {
        super.initView();
        classNameTv = (TextView) findViewById(R.id.class_name_tv);
        nbv = findViewById(R.id.nvb);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbatlayout);

        mShareIcon = (ImageView) findViewById(R.id.share_img);
        mBackIcon = (ImageView) findViewById(R.id.back_bt);
        titleName = (TextView) findViewById(R.id.class_name_tv);
        underLineView = findViewById(R.id.nbv_under);
        // Both icons go to onClick, which tells them apart by view id.
        mBackIcon.setOnClickListener(this);
        mShareIcon.setOnClickListener(this);
    }

    @Override
    public QaTalkContract.Presenter onSetPresent() {
        return new QaTalkPresenterImpl(this);
    }

    @Override
    public void initMoreData() {
        // Must come before the switch, because reboundHeaderView is used right after it.
        setHeadView();
        type = getIntent().getIntExtra("it_article_type", Common.ARTICLE_TYPE_QATALK);
        // Default shares the QATALK branch, so requests and the cache key never carry an
        // unrecognised type.
        switch (type) {
            default:
            case Common.ARTICLE_TYPE_QATALK:
                type = Common.ARTICLE_TYPE_QATALK;//除6以外都按4处理
                title = "孩宝小镇QA谈";
                logoRes = R.mipmap.qa_logo;
                break;
            case Common.ARTICLE_TYPE_MASTER_BOOK:
                title = "绘本每日鲜";
                logoRes = R.mipmap.daily_book_logo;
                break;
        }
        classNameTv.setText(title);
        reboundHeaderView.setImageResource(logoRes);
        titleName.setTextColor(getResources().getColor(R.color.text_black_14171a));
        // Reads the description that onGetQaTalkNext cached under "sp_article_type" plus the type,
        // so the header has text before the network reply.
        String headerText = SharedPreferencesUtils.getStringValue("sp_article_type" + type);
        reboundHeaderView.setText(headerText);
    }

    /**
     * Starts with a transparent navigation bar and gray icons, which suit the expanded header; the
     * bar only turns white once the header scrolls away.
     */
    private void setHeadView() {
        reboundHeaderView = new ArticleHeader(mContext);
        Toolbar.LayoutParams mParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbar.addView(reboundHeaderView, mParams);
        nbv.setBackgroundColor(Color.TRANSPARENT);
        mBackIcon.setImageResource(R.mipmap.nbv_gray_back);
        mShareIcon.setImageResource(R.mipmap.nbv_share_gray);
        changeStatusBar();
    }

    private void changeStatusBar() {
        //修改状态栏颜色
        int statusColor = getResources().getColor(R.color.app_purple);
        StatusBarUtil.setColor(mContext, statusColor, 0);
    }

    @Override
    public void bindMoreEvent() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Thresholds are converted to pixels once, when the listener is made.
            private int dp100 = DimenUtils.dp2px(100);
            private int dp20 = DimenUtils.dp2px(20);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                KLog.d(verticalOffset);
                if (mBackIcon == null) return;

                int reboundHeaderViewHeight = reboundHeaderView.getReboundHeaderViewHeight();
                int visibleHeight = (-verticalOffset + nbv.getHeight());
                // In the first zone the title is pushed down by half of 100dp and the bar stays
                // transparent.
                if (visibleHeight < dp100) {
                    titleName.setTranslationY(dp100 / 2);
                    nbv.setBackgroundColor(Color.TRANSPARENT);
                    underLineView.setVisibility(View.GONE);
                } else if (visibleHeight >= reboundHeaderViewHeight + dp20) {
                    titleName.setTranslationY(0);
                    nbv.setBackgroundColor(Color.WHITE);
                    underLineView.setVisibility(View.VISIBLE);
                } else {
                    underLineView.setVisibility(View.GONE);
                    titleName.setVisibility(View.VISIBLE);
                    // Between the two zones the fade runs over 20dp. For example, with 1px per dp
                    // and visibleHeight 110: percent is 0.5, the title offset is 50 - 25 = 25 and
                    // the alpha is 127. The cap of 1 holds the bar opaque when the header is
                    // taller than 100dp.
                    float percent = Math.min(1f, ((visibleHeight - dp100) * 1f) / dp20);
                    int dex = dp100 / 2 - (int) ((dp100 / 2f) * percent);
                    titleName.setTranslationY(dex);
                    int alpha = (int) (255 * percent);
                    int color = Color.argb(alpha, 255, 255, 255);
                    nbv.setBackgroundColor(color);
                }
            }
        });
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void setUpRecycleView() {
        super.setUpRecycleView();
        mRecyclerview.setBackgroundColor(getResources().getColor(R.color.app_bg));
        mCustomLoadingFooter.setDefaultEndBackGroundColor(getResources().getColor(R.color.app_bg));
        mCustomLoadingFooter.setBackgroundColor(getResources().getColor(R.color.app_bg));
        mRecyclerview.setArrowImageView(R.drawable.recycler_arrow);
    }

    @Override
    public MultiItemTypeAdapter<Content> setUpDataAdapter() {
        // The adapter wraps the base class's mDataList, which onItemClick also indexes by
        // position.
        mAdapter = new QaTalkAdapter(mContext, mDataList);
        return mAdapter;
    }

    @Override
    public void userRefresh() {
        // With no network it sends no request and shows the error overlay.
        if (checkHttp()) {
            presenter.getQaTalkArticles(type, mNextOffset);
            presenter.getHeaderInfo(type);
        } else showOverLay("error");
    }

    @Override
    public void onLoadMore() {
        // Load-more fetches only the next page; the header info is requested just in userRefresh.
        presenter.getQaTalkArticles(type, mNextOffset);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_bt) {
            finish();
        } else if (id == R.id.share_img) {
            // Tapping share does nothing until a header reply has supplied share data.
            if (mShare == null) return;
            UtilsCollection.sThirdShareService.createActivityShareWindow(mContext, mShare.getUrl(), mShare.getTitle(), mShare.getContent(), mShare.getImage());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // Passes the clicked item's content_id under the key Content_id to the detail screen.
        bundle.putInt("Content_id", mDataList.get(position).content_id);
        Intent intent = new Intent(mContext, QaTalkDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    @Override
    public void onGetQaTalkError() {
        showOverLay("error");
    }

    @Override
    public void onGetQaTalkNext(GetQaTalkResponse getQaTalkResponse) {
        // Updates the header text and caches it under the per-type key that initMoreData reads. It
        // then replaces the page title and keeps the share data for onClick.
        showOverLay("content");
        reboundHeaderView.setText(getQaTalkResponse.desc);
        SharedPreferencesUtils.setString("sp_article_type" + type, getQaTalkResponse.desc);
        classNameTv.setText(getQaTalkResponse.title);
        mShare = getQaTalkResponse.share;
    }

    @Override
    public void onGetArticleDataSuccess(GetArticleResponse response) {
        showOverLay("content");
        // Passes the page to the base class's onGetDataSuccess.
        this.onGetDataSuccess(response);
    }

    @Override
    public void onGetArticleDataFail() {
        // Reports the failure to the base class, then shows the error overlay.
        onGetDataError();
        showOverLay("error");
    }
}
