/*
 * Loads the province list: getProvinces takes no arguments, subscribes to
 * MimeApiWrapper.getProvinces() and passes the List of Province or the exception to the view. No
 * connectivity check or loading dialog is involved; the subscription is added to the shared
 * mCompositeSubscription.
 */
package com.zalverio.ui.mine.mvp.present.imp;

import com.base.basesdk.data.http.service.MimeApiWrapper;
import zalverio.com.api.data.response.mineResponse.Province;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import com.zalverio.ui.mine.mvp.present.ModifyProvinceContract;

import java.util.List;

import rx.Subscription;

public class ModifyProvincePresenter extends BaseCommonPresenter<ModifyProvinceContract.View> implements ModifyProvinceContract.Presenter {

    public ModifyProvincePresenter(ModifyProvinceContract.View view) {
        super(view);
    }

    @Override
    public void getProvinces() {
        // Each call starts a new request; calling again before the first completes leaves both
        // subscriptions in mCompositeSubscription, and both results reach the view.
        Subscription subscription = MimeApiWrapper.getInstance().getProvinces()
                .subscribe(new SimpleCommonCallBack<List<Province>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.getProvincesFail(e);
                    }

                    @Override
                    public void onCallNext(List<Province> result) {
                        view.getProvincesSuccess(result);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
