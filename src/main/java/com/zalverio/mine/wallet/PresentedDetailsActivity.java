/*
 * Shows a paged, pull-to-refresh list of PresentedBean records inside the generic offset-loading
 * activity base. The base drives the lifecycle: it calls initView, builds the list adapter from
 * setUpDataAdapter over its shared mDataList, and calls userRefresh or onLoadMore. Both of these
 * ask the presenter for the page at mNextOffset. The presenter answers through GetPresentedSuccess
 * or GetPresentedFail, which pass the response or the failure back to the base's onGetDataSuccess
 * or onGetDataError.
 */
package com.zalverio.mine.wallet;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalverio.mine.R;
import com.zalverio.mine.wallet.adapter.PresentedDetailAdapter;
import com.zalverio.mine.wallet.contract.PresentedDetailContract;
import com.zalverio.mine.wallet.presenter.PresentedDetailPresenter;

import zalverio.com.api.data.response.teacher.GetPresentedResponse;
import zalverio.com.api.data.response.teacher.PresentedBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleOffsetLoadActivity;

public class PresentedDetailsActivity extends BasePtrStyleOffsetLoadActivity<PresentedBean, PresentedDetailContract.Presenter, GetPresentedResponse> implements PresentedDetailContract.View {

    private final static String TAG = PresentedDetailsActivity.class.getSimpleName();

    @Override
    public int onSetLayoutId() {
        return R.layout.act_presented_details;
    }

    @Override
    public PresentedDetailContract.Presenter onSetPresent() {
        return new PresentedDetailPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Registers the empty-state layer under the key "empty" after super.initView() has built
        // the base layout.
        setEmptyStatus();
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void bindMoreEvent() {

    }

    @Override
    public MultiItemTypeAdapter<PresentedBean> setUpDataAdapter() {
        return new PresentedDetailAdapter(this, mDataList);
    }

    @Override
    public void userRefresh() {
        // Refresh and load-more send the same request, so which page comes back depends only on
        // the value the base holds in mNextOffset.
        presenter.GetPresented(mNextOffset);
    }

    @Override
    public void onLoadMore() {
        presenter.GetPresented(mNextOffset);

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    private void setEmptyStatus() {
        // The view is inflated with a null parent and is attached only through addLayerView.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.wallet_no_data_view, null);
        ((TextView) emptyView.findViewById(R.id.tv1)).setText("暂无提现记录");
        addLayerView("empty", emptyView);
    }

    @Override
    public void GetPresentedSuccess(GetPresentedResponse response) {
        onGetDataSuccess(response);
    }

    @Override
    public void GetPresentedFail(Exception e) {
        onGetDataError();
    }
}
