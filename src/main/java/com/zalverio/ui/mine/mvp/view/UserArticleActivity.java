/*
 * Shows the signed-in user's own articles or diaries in a vertical list, under a horizontal strip
 * whose first entry stands for the user and whose later entries stand for that user's babies.
 * Picking an entry asks the presenter for that owner's share info and the first page of their
 * items. The presenter's success callbacks then fill mListData and move the paging cursor
 * mCurrentIndex, which pull-to-load uses to fetch the next page. The share button builds a link
 * from whichever share fields the last response filled. An EventBus subscription, registered in
 * initData and removed in onDestroy, reloads the current selection when a diary is deleted.
 */
package com.zalverio.ui.mine.mvp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.api.data.response.baby.Baby;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import zalverio.com.api.data.response.global.Content;
import com.base.basesdk.data.response.mineResponse.Share;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.helper.ShareHelper;
import com.zalverio.eventbusbean.DeleteDiaryEvent;
import zalverio.com.hbase.listener.OnBabyItemClickListener;
import zalverio.com.hbase.listener.OnItemClickListener;
import com.zalverio.ui.found.v.AudioDetailActivity;
import com.zalverio.ui.found.v.ImgTxtDetailActivity;
import com.zalverio.ui.found.v.VideoDetailActivity;
import com.zalverio.mine.my.adapter.BabyHorizontalRecyclerAdapter;
import com.zalverio.ui.mine.adapter.UserArticleAdapter;
import com.zalverio.ui.mine.mvp.present.UserArticleContract;
import com.zalverio.ui.mine.mvp.present.imp.UserArticlePresenter;
import zalverio.com.record.ui.MoreWindowFragmentDialog;
import com.zalverio.widget.NavigationBarView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserArticleActivity extends BaseActivity<UserArticleContract.Presenter> implements UserArticleContract.View {

    private static final String TAG = UserArticleActivity.class.getSimpleName();
    private NavigationBarView mNbv;
    private int mFromWhere;
    private RecyclerView mRv;
    private RecyclerView mRv_list;
    private ImageView mIv_no_data;
    private SwipyRefreshLayout mSrl;
    private BabyHorizontalRecyclerAdapter mBabyAdapter;
    private List<Baby> mBabyData = new ArrayList<>();
    private UserArticleAdapter mAdapter;
    private List<Content> mListData = new ArrayList<>();
    private int mCurrentUserId;
    private String mCurrentToken;
    private TextView mTv_no_data;
    /**
     * Stays -100 until a baby entry is picked; the delete-event handler checks for -100 before it
     * reloads baby records.
     */
    private int mRealIndex = -100;
    /**
     * Paging cursor: -100 marks "no page loaded yet", so the next success callback replaces the
     * list instead of appending to it. After each page it holds the response's next value.
     */
    private int mCurrentIndex = -100;
    /**
     * Strip position: 0 is the user, and any n > 0 is baby n - 1 in mBabyData.
     */
    private int mCurrentSelectedIndex;
    private boolean isIsBabyShare = false; //是否是宝宝文章 还是妈妈文章
    /**
     * Static, so its value is shared by every instance of this activity. The adapter receives the
     * value it holds when the adapter is built in bindEvent.
     */
    private static boolean isBabyItemClicked;
    /**
     * User and baby share fields are kept apart so the share button can use either set without
     * another request.
     */
    private String mCurrentShareUserImg, mCurrentShareUserTitle, mCurrentShareUserText, mCurrentShareUserUrl;
    private String mCurrentShareBabyImg, mCurrentShareBabyTitle, mCurrentShareBabyText, mCurrentShareBabyUrl;
    private String mShareText, mShareTitle, mShareImg;
    private TextView mTv_article_record;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_article);
    }

    @Override
    public void initView() {
        mNbv = (NavigationBarView) findViewById(R.id.nbv_act_user_article);
        mRv = (RecyclerView) findViewById(R.id.rv_act_user_article);
        mRv_list = (RecyclerView) findViewById(R.id.rv_act_user_article_list);
        mTv_no_data = (TextView) findViewById(R.id.tv_act_user_article_no_data);
        mIv_no_data = (ImageView) findViewById(R.id.iv_act_user_article_no_data);
        mSrl = (SwipyRefreshLayout) findViewById(R.id.srl_act_user_article);
        mTv_article_record = (TextView) findViewById(R.id.tv_act_user_article_record);
        mTv_no_data.setVisibility(View.GONE);
        mIv_no_data.setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        bindPresenter(new UserArticlePresenter(this));
        setReportPager("user.diary");
        //注册eventbus
        EventBus.getDefault().register(this);
        mCurrentUserId = ZalveRioApplication.getUserId();
        mCurrentToken = ZalveRioApplication.getToken();
        //判断入口是文章还是日记
        Intent intent = getIntent();
        // A missing extra defaults to 2011. Only 2010 gives the article title; every other value
        // gives the diary title.
        mFromWhere = intent.getIntExtra("it_from_where", 2011);
        if (mFromWhere == 2010) {
            mNbv.setCenterTxtOrIcon(R.string.article, 0);
        } else {
            mNbv.setCenterTxtOrIcon(R.string.diary, 0);
        }
        initUserArticleData();
        //初始化RecyclerView
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //初始化宝宝部分数据
        initBabyData();
    }

    @Override
    public void bindEvent() {
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 shares the user's page; any baby index shares that baby's page.
                showShare(mCurrentSelectedIndex != 0);
            }
        });
        mTv_article_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordClick();
            }
        });
        mSrl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                mSrl.setRefreshing(true);
                // The spinner is turned off by the success callbacks or by initMoreUserArticleData
                // itself when no request is made.
                initMoreUserArticleData();
            }
        });
        //初始化mAdapter
        mAdapter = new UserArticleAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The field is read at click time, so the tap indexes whichever list mListData
                // points to after a first-page load has replaced it.
                Content item = mListData.get(position);
                Intent intent = new Intent();
                intent.putExtra("it_content_id", item.getContent_id());
                intent.putExtra("it_view_type", item.getContent_type());

                // Content types 1, 4 and 5 open the image-text detail, 2 opens video and 3 opens
                // audio.
                switch (item.getContent_type()) {
                    case 1:
                        intent.setClass(UserArticleActivity.this, ImgTxtDetailActivity.class);
                        break;
                    case 2:
                        intent.setClass(UserArticleActivity.this, VideoDetailActivity.class);
                        break;
                    case 3:
                        intent.setClass(UserArticleActivity.this, AudioDetailActivity.class);
                        break;
                    case 4:
                        intent.setClass(UserArticleActivity.this, ImgTxtDetailActivity.class);
                        break;
                    case 5:
                        intent.setClass(UserArticleActivity.this, ImgTxtDetailActivity.class);
                        break;
                }
                startActivityForResult(intent, 1010);
            }
        }, mListData, mFromWhere, isBabyItemClicked);
        //设置列表的LayoutManager和Adapter
        mRv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRv_list.setAdapter(mAdapter);
    }

    //初始化个人部分数据
    private void initUserArticleData() {
        // Resetting the cursor first makes the coming response count as a first page, so it
        // replaces the list rather than appending to the previous owner's items.
        mCurrentIndex = -100;
        // -100 is passed in place of a baby id for the share info and as the page cursor for the
        // article list.
        presenter.getShareUserOrBabyArticles(-100);
        presenter.getCurrentUserArticles(-100);
    }

    //初始化宝宝部分数据
    private void initBabyData() {
        //获取数据
        try {
            // Any exception while building the strip is printed, and the strip is left as it was.
            mBabyData = ZalveRioApplication.getCurrentBabyList();
            mBabyAdapter = new BabyHorizontalRecyclerAdapter(false, true,
                    mFromWhere == 2010 ? getString(R.string.articles) : getString(R.string.diaries),
                    this, mOnBabyItemClickListener, mBabyData);
            mRv.setAdapter(mBabyAdapter);
            // Position 0, the user's entry, starts selected, matching the user-article load begun
            // in initData.
            mBabyAdapter.setSelection(0, true);  //这里得设第一项 为选中状态
            if (!mBabyData.isEmpty()) {
                mRv.setVisibility(View.VISIBLE);
            } else {
                mRv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMoreUserArticleData() {
        // Loads more only once a page has set a non-negative cursor. For example, a response with
        // next "20" sets the cursor to 20, and the next pull requests from 20. While the cursor is
        // still -100, the pull only stops the spinner.
        if (mCurrentIndex >= 0) {
            if (!NetWorkUtils.isNetConnected()) {
                ToastUtils.shortToast(R.string.check_http_failure);
                mSrl.setRefreshing(false);
            } else if (isIsBabyShare) {
                // Baby paging uses mRealIndex, the last baby picked, not the strip position.
                presenter.getCurrentUserBabyRecords(mBabyData.get(mRealIndex).getBaby_id(), mCurrentIndex);
            } else {
                presenter.getCurrentUserArticles(mCurrentIndex);
            }
        } else {
            mSrl.setRefreshing(false);
        }
    }

    private OnBabyItemClickListener mOnBabyItemClickListener = new OnBabyItemClickListener() {
        @Override
        public void onBabyItemClick(View view, int position) {
            mCurrentSelectedIndex = position;
            mBabyAdapter.setSelection(position, false);
            if (position == 0) {
                isBabyItemClicked = false;
                mTv_no_data.setText(R.string.have_no_user_article);
                isIsBabyShare = false;
                initUserArticleData();  //如果点击了最左边的item  初始化个人数据
            } else {
                // Strip position 3 maps to mBabyData index 2, because position 0 is the user's
                // entry.
                mRealIndex = position - 1;
                isBabyItemClicked = true;
                // The empty-state text is set now, so it fits the new owner when the coming
                // response shows the empty views.
                mTv_no_data.setText(R.string.have_no_user_article_baby);
                isIsBabyShare = true;
                initUserBabyRecordData(mRealIndex);
            }
        }

        @Override
        public void onAddItemClick(View view, int position) {
        }
    };

    private void initUserBabyRecordData(int index) {
        // An index of -1 skips both requests and leaves the cursor unchanged.
        if (index != -1) {
            mCurrentIndex = -100;
            // The same baby id is sent for the share info and for the first page of records, which
            // uses the -100 cursor.
            presenter.getShareUserOrBabyArticles(mBabyData.get(index).getBaby_id());
            presenter.getCurrentUserBabyRecords(mBabyData.get(index).getBaby_id(), -100);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void getShareUserOrBabyArticlesSuccess(Share result) {
        // Which set of fields gets filled is chosen by isIsBabyShare at the moment the response
        // arrives, not when it was requested.
        if (result != null) {
            if (isIsBabyShare) {
                mCurrentShareBabyImg = result.getShare_img();
                mCurrentShareBabyText = result.getMessage();
                mCurrentShareBabyTitle = result.getTitle();
                mCurrentShareBabyUrl = result.getShare_url();
            } else {
                mCurrentShareUserImg = result.getShare_img();
                mCurrentShareUserTitle = result.getTitle();
                mCurrentShareUserText = result.getMessage();
                mCurrentShareUserUrl = result.getShare_url();
            }
        }
    }

    @Override
    public void getShareUserOrBabyArticlesFail(Exception e) {
    }

    @Override
    public void getCurrentUserArticlesSuccess(CONTENTS result) {
        mRv_list.setVisibility(View.VISIBLE);
        if (result != null) {
            // The first page either swaps in the response's list or shows the empty image and
            // text. It never shows the old items.
            if (mCurrentIndex < 0) { //如果第一次获取列表数据
                if (!result.getItems().isEmpty()) {
                    mIv_no_data.setVisibility(View.GONE);
                    mTv_no_data.setVisibility(View.GONE);
                    mRv_list.setVisibility(View.VISIBLE);
                    mListData.clear();
                    // The field now points to the response's own list, so later pages are appended
                    // to that list.
                    mListData = result.getItems();
                } else {
                    mIv_no_data.setVisibility(View.VISIBLE);
                    mTv_no_data.setVisibility(View.VISIBLE);
                    mRv_list.setVisibility(View.GONE);
                }
            } else {
                // A later page is appended. The empty-state views are left as they are.
                mListData.addAll(result.getItems());
            }
            // next must be a decimal integer string; Integer.parseInt throws on anything else.
            mCurrentIndex = Integer.parseInt(result.getNext());
            // The adapter is handed the current list reference because the field may have been
            // reassigned above.
            mAdapter.notifyDataSetChanged(mListData);
            mSrl.setRefreshing(false);
        }
    }

    @Override
    public void getCurrentUserArticlesFail(Exception e) {
        mRv_list.setVisibility(View.VISIBLE);
    }

    @Override
    public void modifyBabyInfoSuccess(Baby result) {
    }

    @Override
    public void modifyBabyInfoFail(Exception e) {
    }

    @Override
    public void getCurrentUserBabyRecordsSuccess(CONTENTS result) {
        if (result != null) {
            // The first page of baby records replaces the whole list and later pages are
            // appended; the cursor is updated so pull-to-load can page on from here.
            boolean firstPage = mCurrentIndex < 0;
            mCurrentIndex = Integer.parseInt(result.getNext());
            if (result.getItems() != null) {
                if (firstPage) {
                    mListData.clear();
                }
                mListData.addAll(result.getItems());
            }
        }
        // An empty list notifies the adapter with notifyItemRangeRemoved before the full refresh
        // below.
        if (mListData.size() == 0) {
            mAdapter.notifyItemRangeRemoved();
        }
        mAdapter.notifyDataSetChanged(mListData);
        // The spinner is stopped even when the result is null.
        mSrl.setRefreshing(false);
    }

    @Override
    public void getCurrentUserBabyRecordsFail(Exception e) {
    }

    private String getUnicodeStr(String data) {
        String st = "";
        for (int i = 0; i < data.length(); i++) {
            int codePoint = data.codePointAt(i);
            String tmp = "\\u" + Integer.toHexString(codePoint).toUpperCase();
            st += tmp;
        }
        return st;
    }

    private void onRecordClick() {
        MoreWindowFragmentDialog recordFragmentDialog = new MoreWindowFragmentDialog();
        // The dialog is shown under its own TAG using the fragment manager from mContext.
        recordFragmentDialog.show(mContext.getFragmentManager(), MoreWindowFragmentDialog.TAG);
    }

    /**
     * Checks that a share URL exists, builds the link, fills in missing text and then opens the
     * share window.
     */
    private void showShare(boolean isBabyArticle) {
        if (!isBabyArticle) {
            // An empty URL means no share response has filled this set yet, so a network-failure
            // toast is shown and nothing is shared.
            if (TextUtils.isEmpty(mCurrentShareUserUrl)) {
                ToastUtils.shortToast(R.string.check_http_failure);
                return;
            }
        } else {
            if (TextUtils.isEmpty(mCurrentShareBabyUrl)) {
                ToastUtils.shortToast(R.string.check_http_failure);
                return;
            }
        }
        String shareUrl;
        if (!isBabyArticle) {
            // The user link escapes the "appurl=" key together with its value. The baby link below
            // escapes only the value and adds the selected baby's id.
            shareUrl = mCurrentShareUserUrl + "?" + getUnicodeStr("appurl=ayb://user/profile?user_id=" + mCurrentUserId);
        } else {
            // mCurrentSelectedIndex - 1 converts the strip position to its mBabyData index, as in
            // onBabyItemClick.
            shareUrl = mCurrentShareBabyUrl + "?" + getUnicodeStr("ayb://user/profile?user_id=" + mCurrentUserId
                    + "&baby_id=" + mBabyData.get(mCurrentSelectedIndex - 1).getBaby_id());
        }
        //如果shareText为空   用一个制定的描述代替
        if (isBabyArticle) {
            if (TextUtils.isEmpty(mCurrentShareBabyText)) {
                // The default text is saved back into the field, so later shares reuse it until a
                // share response replaces it.
                mCurrentShareBabyText = getString(R.string.default_share_content);
            }
        } else {
            if (TextUtils.isEmpty(mCurrentShareUserText)) {
                mCurrentShareUserText = getString(R.string.default_share_content);
            }
        }
        // The chosen set is copied into the mShare fields, which are the values handed to the
        // share window.
        if (!isBabyArticle) {
            mShareText = mCurrentShareUserText;
            mShareTitle = mCurrentShareUserTitle;
            mShareImg = mCurrentShareUserImg;
        } else {
            mShareText = mCurrentShareBabyText;
            mShareTitle = mCurrentShareBabyTitle;
            mShareImg = mCurrentShareBabyImg;
        }
        //初始化分享组件
        ShareHelper mShareHelper = ShareHelper
                .create(this)
                .createActivityShareWindow(shareUrl, mShareTitle, mShareText, mShareImg);
        // The helper is built fresh on every tap, from this activity and the link and texts chosen
        // above.
        mShareHelper.showShare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in initData, so events stop reaching this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because the reload it starts ends up updating views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteDiaryEvent event) {
        // Reloads only the owner currently selected. The baby branch is skipped while mRealIndex
        // still holds -100, that is, before any baby has been picked.
        if (isIsBabyShare) {
            if (mRealIndex != -100) {
                initUserBabyRecordData(mRealIndex);  //只要刷新宝宝数据
            }
        } else {
            initUserArticleData();
        }
    }

}
