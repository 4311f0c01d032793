/*
 * Loads the baby list through BabyHelper and shows the view's loading dialog while the request
 * runs. The result or the failure is passed straight to BabyDataContract.View.
 */
package com.zalverio.mine.growing.presenter;

import com.zalverio.mine.growing.contract.BabyDataContract;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.hbase.helper.BabyHelper;

import java.util.List;

/**
 * 获取宝宝信息
 */
public class BabyDataPresenter extends BaseCommonPresenter<BabyDataContract.View> implements BabyDataContract.Presenter {

    public BabyDataPresenter(BabyDataContract.View view) {
        super(view);
    }

    @Override
    public void GetBabies() {
        // With no network the method returns before the dialog is shown, so neither view callback
        // fires.
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        new BabyHelper().getBabyDatas(mCompositeSubscription, new BabyHelper.OnGetBabyDataCallback() {
            @Override
            public void onGetBabyDataSuccessful(List<Baby> datas, int defaultPosition) {
                // The dialog is hidden before the view is notified, so it is gone whichever
                // callback the view receives.
                view.hideLoadingDialog();
                view.getBabyDataSuccessful(datas, defaultPosition);
            }

            @Override
            public void onGetBabyDataError() {
                view.hideLoadingDialog();
                view.getBabyDataFail();
            }
        });
    }

}
