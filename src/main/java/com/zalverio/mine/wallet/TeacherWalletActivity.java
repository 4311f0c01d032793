/*
 * Shows a teacher's wallet summary in a pull-to-refresh screen whose visible content is an
 * inflated header holding total reward, balance, withdrawn and frozen amounts, above a list that
 * starts empty. initData sets up the list, attaches the header, shows a loading dialog and asks
 * the presenter for wallet data. The presenter answers through GetWalletSuccess, which fills the
 * header, or GetWalletFail, which shows an error overlay. A pull-to-refresh repeats the same
 * request, and the two header rows open the reward and withdrawal detail screens.
 */
package com.zalverio.mine.wallet;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.mine.R;
import com.zalverio.mine.wallet.adapter.WalletAdapter;
import com.zalverio.mine.wallet.contract.TeacherWalletContract;
import com.zalverio.mine.wallet.presenter.TeacherWalletPresenter;

import zalverio.com.api.data.response.teacher.GetWalletResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleActivityWithOutPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path so other modules can open the screen by path string
 * instead of by class.
 */
@Route(path = "/mine/TeacherWalletActivity")
public class TeacherWalletActivity extends BasePtrStyleActivityWithOutPage<TeacherWalletContract.Presenter> implements TeacherWalletContract.View {

    private static final String TAG = "TeacherWalletActivity";
    private RelativeLayout mRlRewardDetail;
    private RelativeLayout mRlBalanceDetail;
    private TextView mTvReward;
    private TextView mTvBalance;
    private TextView mTvWithdrawed;
    private TextView mTvWithdrawing;
    private View headerView;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_teacher_wallet;
    }

    @Override
    public void initData() {
        // The list is set up before setHeadView runs, because setHeadView adds the header to
        // mRecyclerViewAdapter.
        setUpRecycleView();
        setHeadView();
        // The dialog is hidden again in both GetWalletSuccess and GetWalletFail, so each request
        // ends with it closed once a callback arrives.
        showLoadingDialog();
        presenter.GetWallet();
    }

    @Override
    public void bindMoreEvent() {
        // mRlRewardDetail and mRlBalanceDetail are only assigned in setHeadView, so this must run
        // after initData has inflated the header.
        mRlRewardDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToAct(RewardDetailsActivity.class);
            }
        });
        mRlBalanceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToAct(PresentedDetailsActivity.class);
            }
        });
    }

    @Override
    public void initMoreData() {

    }

    @Override
    public MultiItemTypeAdapter setUpDataAdapter() {
        // The adapter starts with no items, so the wallet figures appear only through the header
        // view.
        List<String> list = new ArrayList<>();
        return new WalletAdapter(this, list);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void userRefresh() {
        // Refresh reuses the initial request without showing the loading dialog; the success
        // callback ends the refresh through completeLoad.
        presenter.GetWallet();
    }

    @Override
    public TeacherWalletContract.Presenter onSetPresent() {
        return new TeacherWalletPresenter(this);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    /**
     * 设置头布局
     */
    private void setHeadView() {
        // The header has no parent at inflation time, so the adapter becomes its container when it
        // is added below.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.act_teacher_wallet_top, null);
        mTvReward = (TextView) headerView.findViewById(R.id.tv_reward);
        mTvBalance = (TextView) headerView.findViewById(R.id.tv_balance);
        mTvWithdrawed = (TextView) headerView.findViewById(R.id.withdrawed);
        mTvWithdrawing = (TextView) headerView.findViewById(R.id.withdrawing);
        mRlRewardDetail = (RelativeLayout) headerView.findViewById(R.id.rl_reward_detail);
        mRlBalanceDetail = (RelativeLayout) headerView.findViewById(R.id.rl_balance_detail);
        mRecyclerViewAdapter.addHeaderView(headerView);
    }

    private void setData(GetWalletResponse response) {
        mTvReward.setText(response.total_reward);
        mTvBalance.setText(response.balance);
        mTvWithdrawed.setText(response.presented_money);
        mTvWithdrawing.setText(response.frozen_money);
    }

    @Override
    public void GetWalletSuccess(GetWalletResponse response) {
        completeLoad(true);
        setData(response);
        hideLoadingDialog();
    }

    @Override
    public void GetWalletFail(Exception e) {
        hideLoadingDialog();
        // On failure the header keeps whatever values it already showed, and only the overlay
        // signals the error.
        showOverLay("error");
    }

}
