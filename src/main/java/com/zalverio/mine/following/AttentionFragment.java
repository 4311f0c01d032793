/*
 * Shows a paged, pull-to-refresh list of the users the current user follows and lets each row
 * toggle its follow state. Refresh and load-more both ask the presenter for the page at
 * mNextPageIndex, and results come back through getAttentionsSuccess/Fail into the base class's
 * onGetDataSuccess/onGetDataError. A row's button stores the row index in mCal_position and sends
 * either cancelAttention or attention. The matching callback later updates that same list entry
 * and redraws the adapter. Tapping a row opens that person's home page through ARouter.
 */
package com.zalverio.mine.following;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.following.adapter.AttentionAdapter;
import com.zalverio.mine.following.contract.AttentionContract;
import com.zalverio.mine.following.presenter.AttentionPresenter;

import zalverio.com.api.data.response.following.Attention;
import zalverio.com.api.data.response.following.FollowingResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.utilscollection.manager.ToastUtils;

public class AttentionFragment extends BasePtrStyleLazyLoadFragment<Attention, AttentionContract.Presenter, FollowingResponse> implements AttentionContract.View {
    private static final String TAG = AttentionFragment.class.getSimpleName();
    /**
     * Created in initView and returned as-is by setUpDataAdapter, so it is non-null only after
     * initView has run.
     */
    private AttentionAdapter mAdapter;

    /**
     * Index into mDataList of the row last clicked; it is set before each follow request and read
     * by all four follow callbacks, which expect it to be set already.
     */
    private Integer mCal_position;

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_attention;
    }

    @Override
    public AttentionContract.Presenter onSetPresent() {
        return new AttentionPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setEmptyView(R.mipmap.following_empty, "关注感兴趣的家庭，了解更多阅读趣事");
        mAdapter = new AttentionAdapter(mContext, mDataList, mListener);
    }

    @Override
    public MultiItemTypeAdapter<Attention> setUpDataAdapter() {
        return mAdapter;
    }

    @Override
    public void userRefresh() {
        presenter.getAttentions(mNextPageIndex);
    }

    @Override
    public void onLoadMore() {
        presenter.getAttentions(mNextPageIndex);
    }

    @Override
    public void getAttentionsSuccess(FollowingResponse attentions) {
        onGetDataSuccess(attentions);
    }

    @Override
    public void getAttentionsFail(Exception exception) {
        ToastUtils.showShort(R.string.default_not_service);
        onGetDataError();
    }

    @Override
    public void cancelAttentionSuccess() {
        // After an unfollow succeeds, the row is marked FOLLOWED_SIDE, the same value
        // attentionFail writes.
        mDataList.get(mCal_position).setFriend_status(Constants.FRIEND_STATUS.FOLLOWED_SIDE);
        mAdapter.notifyDataSetChanged();
        ToastUtils.showShort(R.string.following_cancel);
    }

    @Override
    public void cancelAttentionFail(Exception ex) {
        // On failure, the status is restored from the adapter's per-position state list, read at
        // the same index used for mDataList.
        mDataList.get(mCal_position).setFriend_status(mAdapter.getmState().get(mCal_position));
        mAdapter.notifyDataSetChanged();
        ToastUtils.showShort(R.string.default_not_service);
    }

    @Override
    public void attentionSuccess() {
        mDataList.get(mCal_position).setFriend_status(mAdapter.getmState().get(mCal_position));
        mAdapter.notifyDataSetChanged();
        ToastUtils.showShort(R.string.following);
    }

    @Override
    public void attentionFail(Exception ex) {
        mDataList.get(mCal_position).setFriend_status(Constants.FRIEND_STATUS.FOLLOWED_SIDE);
        mAdapter.notifyDataSetChanged();
        ToastUtils.showShort(R.string.default_not_service);
    }

    //関注按鈕
    private AttentionAdapter.MyClickListener mListener = new AttentionAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            if (!checkHttp()) return;
            // Subtracting one maps click position 1 to mDataList index 0.
            Attention attention = mDataList.get(position - 1);
            mCal_position = position - 1;
            // Any status other than FOLLOWED_SIDE counts as followed and sends an unfollow; only
            // FOLLOWED_SIDE sends a follow request.
            if (attention.getFriend_status() != Constants.FRIEND_STATUS.FOLLOWED_SIDE) {
                presenter.cancelAttention("" + attention.user_id);

            } else {
                presenter.attention("" + attention.user_id);
            }
        }
    };

    @Override
    public void onItemClick(View view, int position) {
        // Unlike the button listener, this uses position directly as the list index.
        Attention attention = mDataList.get(position);
        // Rows without a user_id are ignored; otherwise the id is passed to the next page under
        // userId_key.
        if (attention.user_id != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("userId_key", attention.user_id);
            ARouter.getInstance().build("/circle/PersonHomeActivity").with(bundle).navigation();
        }
    }

    @Override
    public void bindMoreEvent() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected String setMobClickPagerName() {
        return "user.follow";
    }
}
