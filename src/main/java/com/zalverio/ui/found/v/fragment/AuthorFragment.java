/*
 * Lists column authors in a ListView with a follow button on each row and pages through the
 * presenter. Page 0 loads on first show, on a top pull or on return from a profile. The page at
 * mCurrentIndex loads on a bottom pull or when scrolling stops at the last row. The nested
 * AuthorAdapter renders each Author and passes follow-button taps back through a callback, and
 * unfollowing goes through a confirmation dialog held in mCancelAttentionDialog. Follow and
 * unfollow successes reload page 0 so that follow states and fan counts are fetched again, and
 * tapping a row opens that user's profile for a result.
 */
package com.zalverio.ui.found.v.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;

import com.base.basesdk.data.response.foundResponse.Author;
import com.base.basesdk.data.response.foundResponse.AuthorListResponse;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import zalverio.com.hbase.listener.SimpleOnScrollListener;
import com.zalverio.ui.found.p.AuthorFragmentContract;
import com.zalverio.ui.found.p.impl.AuthorFragmentPresenterImpl;
import com.zalverio.ui.mine.mvp.view.OtherUserInfoActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 专栏-作者界面Fragment.
 */
public class AuthorFragment extends BaseFragment<AuthorFragmentContract.AuthorFragmentPresenter> implements AuthorFragmentContract.AuthorFragmentView {

    /**
     * Next-page cursor; a negative value means there is no page to load, which is the case from
     * the start until a response sets it.
     */
    private int mCurrentIndex = -100;
    /**
     * Passed to the adapter by reference; pages are cleared or appended in place, and row
     * positions from item clicks index it directly.
     */
    private List<Author> mListData = new ArrayList<>();
    private AuthorAdapter mAdapter;
    /**
     * Read once in bindEvent and shared with the adapter, which hides the follow button on this
     * user's own row.
     */
    private int mCurrentUserId;

    @BindView(R.id.lv_frag_author)
    ListView lv;
    @BindView(R.id.srl_frag_author)
    SwipyRefreshLayout srl;
    /**
     * Non-null only while an unfollow confirmation is open; releaseDialog dismisses it and clears
     * the field.
     */
    private Dialog mCancelAttentionDialog;

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_author;
    }

    @Override
    public void initData() {
        initAuthorData();
    }

    @Override
    public void bindEvent() {
        // Must be set before the adapter renders rows, because convert compares every row's user
        // id against it.
        mCurrentUserId = ZalveRioApplication.getUserId();
        mAdapter = new AuthorAdapter(mContext, mListData, R.layout.item_frag_author);
        mAdapter.setCurrentUserId(mCurrentUserId);
        lv.setAdapter(mAdapter);
        srl.setOnRefreshListener(direction -> {
            srl.setRefreshing(true);
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                initNewAuthorData();
            } else {
                initMoreAuthorData();
            }
        });
        lv.setOnScrollListener(new SimpleOnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires on every stop at the last row whatever the scroll direction, including
                // when all rows fit on screen; initMoreAuthorData then refuses the request while
                // the cursor is negative.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断是否滚动到最后一条
                        if (lv.getLastVisiblePosition() == (lv.getCount() - 1)) {
                            srl.setRefreshing(true);
                            initMoreAuthorData();
                        }
                        break;
                }
            }
        });
        //每个item上关注按钮的点击事件
        mAdapter.setCallBack((item, isFriend) -> {
            // isFriend is true when the row's friend_status is 1. A follow request is sent at
            // once, without the network check used for unfollowing.
            if (!isFriend) {
                //进行关注操作
                presenter.doAttention(mCurrentUserId, item.getUser_id());
            } else {
                //弹出确定框
                mCancelAttentionDialog = mContext.getConfirmDialog(mContext, getString(R.string.attention_cancel),
                        getString(R.string.cancel), getString(R.string.confirm), v -> {
                            //进行取消关注操作
                            if (!NetWorkUtils.isNetConnected()) {
                                // When offline the dialog stays open, so the user can confirm
                                // again.
                                ToastUtils.shortToast(R.string.check_http_failure);
                            } else {
                                presenter.cancelAttention(mCurrentUserId, item.getUser_id());
                                // Dismissed right after the request is sent;
                                // onCancelAttentionSuccess calls releaseDialog again, which does
                                // nothing once the field is null.
                                releaseDialog();
                            }
                        }, v -> releaseDialog());
                mCancelAttentionDialog.show();
            }
        });

        //做listview的item点击事件
        lv.setOnItemClickListener((p, v, pos, id) -> {
            Intent intent = new Intent(getActivity(), OtherUserInfoActivity.class);
            // The profile screen gets the user id as a string and the source code 2010; request
            // code 1020 is matched in onActivityResult.
            intent.putExtra("it_user_id", String.valueOf(mListData.get(pos).getUser_id()));
            intent.putExtra("it_from_where", 2010);
            startActivityForResult(intent, 1020);
        });


    }

    @Override
    public void onClick(View v) {

    }

    private void releaseDialog() {
        if (mCancelAttentionDialog != null) {
            mCancelAttentionDialog.dismiss();
            mCancelAttentionDialog = null;
        }
    }

    /**
     * Binds one Author per row. The follow icon appears only for other users, and friend_status
     * picks the followed or unfollowed drawable.
     */
    static class AuthorAdapter extends CommonAdapter<Author> {

        private int mCurrentUserId;
        private AuthorAdapterCallBack mCallBack;

        AuthorAdapter(Context context, List<Author> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, final Author item, int position) {
            viewHolder.setImageUrl(R.id.riv_item_frag_author, item.getAvatar())
                    .setText(R.id.tv_item_frag_author_name, item.getUser_name())
                    .setText(R.id.tv_item_frag_author_signature, item.getSignature())
                    .setText(R.id.tv_item_frag_author_fans_count, String.valueOf(item.getFollow_count()));
            if (mCurrentUserId != item.getUser_id()) {
                viewHolder.setVisibility(View.VISIBLE, R.id.iv_item_frag_author_attention);
                // friend_status 1 means followed, and the same test is passed as isFriend, so
                // tapping a followed icon asks to unfollow and any other status follows. mCallBack
                // must be set before the first tap or the call fails.
                viewHolder.setImageResource(R.id.iv_item_frag_author_attention, item.getFriend_status() == 1 ? R.drawable.bg_attented : R.drawable.bg_unattented)
                        .setOnClickListener(R.id.iv_item_frag_author_attention, v -> mCallBack.showCancelAttentionDialog(item, item.getFriend_status() == 1));
            } else {
                // INVISIBLE keeps the icon's space in the row layout, unlike GONE.
                viewHolder.setVisibility(View.INVISIBLE, R.id.iv_item_frag_author_attention);
            }
        }

        void setCurrentUserId(int currentUserId) {
            mCurrentUserId = currentUserId;
        }

        void setCallBack(AuthorAdapterCallBack callBack) {
            mCallBack = callBack;
        }

        interface AuthorAdapterCallBack {
            void showCancelAttentionDialog(Author item, boolean isFriend);
        }
    }

    @Override
    protected String setMobClickPagerName() {
        return "column.authors";
    }

    @Override
    public AuthorFragmentContract.AuthorFragmentPresenter onSetPresent() {
        return new AuthorFragmentPresenterImpl(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //判断订阅关注返回
        if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            // 用户详情页可能有关注/取消关注的操作，返回后刷新列表
            initAuthorData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads while the list is empty, for example after a first attempt made offline.
        if (mListData.size() == 0) initAuthorData();
    }

    /**
     * 初始化最新作者收藏
     */
    private void initAuthorData() {
        // Does not touch the refresh indicator because this path is not started by a pull.
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
        } else {
            presenter.getColumnAuthors(0);
        }
    }

    /**
     * 初始化最新作者收藏
     */
    private void initNewAuthorData() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            // A pull has already switched the indicator on, so it is cleared here when offline.
            srl.setRefreshing(false);
        } else {
            presenter.getColumnAuthors(0);
        }
    }

    /**
     * 初始化更多作者收藏
     */
    private void initMoreAuthorData() {
        // A negative cursor, either the initial -100 or a negative next value from the server,
        // means there are no more pages; the indicator the caller switched on is cleared.
        if (mCurrentIndex < 0) {
            srl.setRefreshing(false);
            return;
        }
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            srl.setRefreshing(false);
        } else {
            presenter.getColumnAuthors(mCurrentIndex);
        }
    }

    @Override
    public void onGetColumnAuthorsSuccess(AuthorListResponse result, boolean isInitData) {
        // Updates only when the response, adapter, items and refresh layout are all present;
        // otherwise the cursor, list and indicator stay as they were.
        if (result != null){
            if (mAdapter != null){
                if (result.getItems() != null){
                    if (srl != null){
                        mCurrentIndex = result.getNext();
                        // A first-page response replaces the list and later pages append, e.g. 10
                        // authors on page 0 plus 10 on the next page give 20 rows.
                        if (isInitData)  mListData.clear();
                        mListData.addAll(result.getItems());
                        mAdapter.notifyDataSetChanged();
                        srl.setRefreshing(false);
                    }
                }
            }
        }
    }

    @Override
    public void onGetColumnAuthorsFailed() {
        srl.setRefreshing(false);
    }

    @Override
    public void onDoAttentionSuccess() {
        // Reloads page 0 so the followed author's icon and fan count come from the server.
        initNewAuthorData();
        ToastUtils.shortToast(R.string.attention_success);
    }

    @Override
    public void onCancelAttentionSuccess() {
        initNewAuthorData();
        ToastUtils.shortToast(R.string.attention_cancel);
        // Closes the dialog if it is still open; the confirm handler has usually already cleared
        // it.
        releaseDialog();
    }
}
