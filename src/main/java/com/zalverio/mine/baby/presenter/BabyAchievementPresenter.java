/*
 * Loads one baby's details for the view. When the server answers that the baby is not found, it
 * reloads the user's baby list through BabyHelper instead. Neither request shows a loading dialog,
 * and both track their work in the shared composite subscription.
 */
package com.zalverio.mine.baby.presenter;

import com.zalverio.mine.baby.contract.BabyAchievementContract;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.BabyApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.helper.BabyHelper;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.List;

import rx.Subscription;

public class BabyAchievementPresenter extends BaseCommonPresenter<BabyAchievementContract.View> implements BabyAchievementContract.Presenter {
    public BabyAchievementPresenter(BabyAchievementContract.View view) {
        super(view);
    }

    @Override
    public void GetBabyInfo(String baby_id) {
        if (!checkHttp()) {
            return;
        }
        Subscription subscription = BabyApiApiWrapper.getInstance().GetBabyInfo(baby_id).subscribe(new SimpleCommonCallBack<Baby>(mCompositeSubscription) {

            @Override
            public void onCallHttpException(HttpExceptionBean httpExceptionBean) {
                // An HTTP error whose code equals "NotFound" starts a list reload, so the view
                // gets getBabyDataSuccessful or getBabyDataFail instead of a toast; any other code
                // toasts the message. getCode() must not return null here.
                if (httpExceptionBean.getCode().equals("NotFound")) {
                    GetBabies();
                } else {
                    ToastUtils.showShort("" + httpExceptionBean.getMessage());
                }

            }

            @Override
            public void onCallError(Exception e) {
                view.GetBabyInfoFail();
            }

            @Override
            public void onCallNext(Baby baby) {
                view.GetBabyInfoSuccess(baby);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void GetBabies() {
        if (!checkHttp()) {
            return;
        }
        // The helper receives the composite so its request is tracked with the others.
        BabyHelper babyHelper = new BabyHelper();
        babyHelper.getBabyDatas(mCompositeSubscription, new BabyHelper.OnGetBabyDataCallback() {

            @Override
            public void onGetBabyDataSuccessful(List<Baby> currentBabies, int level) {
                // The helper's level is forwarded as the view's position argument.
                view.getBabyDataSuccessful(currentBabies, level);
            }

            @Override
            public void onGetBabyDataError() {
                view.getBabyDataFail();
            }
        });
    }


}
