/*
 * Loads the cities of one province: getCities asks MimeApiWrapper for the list by province_id and
 * passes either the List of City or the exception to the view. There is no connectivity check or
 * loading dialog, and the subscription joins the shared mCompositeSubscription.
 */
package com.zalverio.ui.mine.mvp.present.imp;

import com.base.basesdk.data.http.service.MimeApiWrapper;
import zalverio.com.api.data.response.mineResponse.City;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import com.zalverio.ui.mine.mvp.present.ModifyCityContract;

import java.util.List;

import rx.Subscription;

public class ModifyCityPresenter extends BaseCommonPresenter<ModifyCityContract.View> implements ModifyCityContract.Presenter {

    public ModifyCityPresenter(ModifyCityContract.View view) {
        super(view);
    }

    @Override
    public void getCities(int province_id) {
        // province_id is passed through without range checks, and the result list is handed to the
        // view as received, with no sorting or filtering.
        Subscription subscription = MimeApiWrapper.getInstance().getCities(province_id)
                .subscribe(new SimpleCommonCallBack<List<City>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.getCitiesFail(e);
                    }

                    @Override
                    public void onCallNext(List<City> result) {
                        view.getCitiesSuccess(result);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
