/*
 * Shows a paged, pull-to-refresh list of the current user's fans and lets each row follow or
 * unfollow that fan, reusing AttentionAdapter and the Attention row type. Refresh and load-more
 * request the page at mNextPageIndex, and the results go to the base class's
 * onGetDataSuccess/onGetDataError. The button listener stores the clicked index in mCal_position
 * and a saved status in states before calling the presenter. The follow callbacks then rewrite
 * that entry's status and redraw mAdapter. Tapping a row opens that person's home page through
 * ARouter.
 */
package com.zalverio.mine.following;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.following.adapter.AttentionAdapter;
import com.zalverio.mine.following.contract.FansContract;
import com.zalverio.mine.following.presenter.FansPresenter;

import zalverio.com.api.data.response.following.Attention;
import zalverio.com.api.data.response.following.FollowingResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.utilscollection.manager.ToastUtils;

public class FansFragment extends BasePtrStyleLazyLoadFragment<Attention, FansContract.Presenter, FollowingResponse> implements FansContract.View {
    private static final String TAG = FansFragment.class.getSimpleName();

    /**
     * Index into mDataList of the row last clicked, written by the button listener and read by all
     * four follow callbacks.
     */
    private int mCal_position;
    /**
     * Status restored when an unfollow fails; the listener copies it from mPre_states on every
     * click.
     */
    private Integer states;

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_fans;
    }

    @Override
    public FansContract.Presenter onSetPresent() {
        return new FansPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setEmptyView(R.mipmap.fans_empty, "发布有趣的阅读生活获得更多粉丝");
    }

    @Override
    public MultiItemTypeAdapter<Attention> setUpDataAdapter() {
        // Builds a new adapter on each call, wired to mListener for the row buttons.
        return new AttentionAdapter(mContext, mDataList, mListener);
    }

    @Override
    public void userRefresh() {
        presenter.getFans(mNextPageIndex);
    }

    @Override
    public void onLoadMore() {
        presenter.getFans(mNextPageIndex);
    }

    @Override
    public void cancelAttentionSuccess() {
        mDataList.get(mCal_position).setFriend_status(Constants.FRIEND_STATUS.FOLLOWED_SIDE);
        mAdapter.notifyDataSetChanged();
        ToastUtils.showShort(R.string.following_cancel);
    }

    @Override
    public void cancelAttentionFail(Exception ex) {
        mDataList.get(mCal_position).setFriend_status(states);
        mAdapter.notifyDataSetChanged();
        ToastUtils.showShort(R.string.default_not_service);
    }

    @Override
    public void attentionSuccess() {
        // A successful follow marks the row FRIEND, while a failed follow leaves it at
        // FOLLOWED_SIDE.
        mDataList.get(mCal_position).setFriend_status(Constants.FRIEND_STATUS.FRIEND);
        mAdapter.notifyDataSetChanged();
        ToastUtils.showShort(R.string.following);
    }

    @Override
    public void attentionFail(Exception ex) {
        mDataList.get(mCal_position).setFriend_status(Constants.FRIEND_STATUS.FOLLOWED_SIDE);
        mAdapter.notifyDataSetChanged();
        ToastUtils.showShort(R.string.default_not_service);
    }

    @Override
    public void getFansSuccess(FollowingResponse attentions) {
        onGetDataSuccess(attentions);
    }

    @Override
    public void getFansFail(Exception exception) {
        ToastUtils.showShort("服务异常，请稍后重试");
        onGetDataError();
    }

    private AttentionAdapter.MyClickListener mListener = new AttentionAdapter.MyClickListener() {

        // Set only on the first click and never reassigned afterwards, so every later click copies
        // that first row's status into states.
        private Integer mPre_states;
        private Integer mPosition;

        @Override
        public void myOnClick(int position, View v) {
            if (!checkHttp()) return;
            // Subtracting one maps click position 1 to mDataList index 0.
            Attention attention = mDataList.get(position - 1);
            mPosition = position - 1;
            if (mPre_states == null) {
                mPre_states = mDataList.get(mPosition).getFriend_status();
            }
            mCal_position = mPosition;
            states = mPre_states;
            // Only FRIEND rows send an unfollow; every other status sends a follow request.
            if (attention.getFriend_status() == Constants.FRIEND_STATUS.FRIEND) {
                presenter.cancelAttention(String.valueOf(attention.user_id));
            } else {
                presenter.attention(String.valueOf(attention.user_id));
            }


        }
    };

    @Override
    public void onItemClick(View view, int position) {
        // Here position is used directly as the list index, unlike in the button listener.
        Attention attention = mDataList.get(position);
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
        return "user.my_fans";
    }
}
