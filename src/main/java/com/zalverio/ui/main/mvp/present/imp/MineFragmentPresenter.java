/*
 * Presenter for the profile tab. modifyBabyInfo marks a baby as selected through the account
 * service, and getShareAppUrl fetches share content through MimeApiWrapper. Each one passes the
 * result or the error straight to the view. Both subscriptions join the inherited composite
 * subscription so they can be cancelled together.
 */
package com.zalverio.ui.main.mvp.present.imp;

import com.base.basesdk.data.http.service.MimeApiWrapper;
import com.base.basesdk.data.response.mineResponse.Share;
import com.zalverio.ui.main.mvp.present.MineFragmentContract;

import zalverio.com.api.data.param.baby.ModifyBabyInfoParams;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

/**
 * Switches the current baby (is_selected = "1") and fetches the app's share content.
 */
public class MineFragmentPresenter extends BaseCommonPresenter<MineFragmentContract.View> implements MineFragmentContract.Presenter {

    public MineFragmentPresenter(MineFragmentContract.View view) {
        super(view);
    }

    @Override
    public void modifyBabyInfo(int baby_id) {
        // Only is_selected is filled in on the params; the baby to switch to is named by baby_id
        // in the call below.
        ModifyBabyInfoParams param = new ModifyBabyInfoParams();
        // "1" is the string value this request sends to make the baby the selected one.
        param.is_selected = "1";
        Subscription subscription = AccountApiWrapper.getInstance().modifyBabyInfo(baby_id, param)
                .subscribe(new SimpleCommonCallBack<Baby>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.modifyBabyInfoFail(e);
                    }

                    @Override
                    public void onCallNext(Baby response) {
                        view.modifyBabyInfoSuccess(response);
                    }
                });
        // Added to the composite so it is cancelled along with the presenter's other requests.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getShareAppUrl() {
        Subscription subscription = MimeApiWrapper.getInstance().getShareAppUrl()
                .subscribe(new SimpleCommonCallBack<Share>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.getShareAppUrlFail(e);
                    }

                    @Override
                    public void onCallNext(Share response) {
                        // The view receives the whole Share response, not just a URL string.
                        view.getShareAppUrlSuccessful(response);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
