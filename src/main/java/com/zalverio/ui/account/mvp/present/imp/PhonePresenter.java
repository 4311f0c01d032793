/*
 * Drives the phone-number step: checking a mobile number, sending an SMS code and checking an SNS
 * username, each through AccountApiWrapper. checkMobile and sendSMS inspect server error codes
 * first. Each sends one code to a dedicated path and shows the server's own message for the rest.
 * Each Subscription is added to the inherited mCompositeSubscription.
 */
package com.zalverio.ui.account.mvp.present.imp;

import com.base.basesdk.data.http.exception.HttpExceptionBean;
import com.base.basesdk.data.http.service.AccountApiWrapper;
import com.base.basesdk.data.param.SendSMSParams;
import com.base.basesdk.data.response.CheckMobile;
import com.base.basesdk.data.response.CheckSnsUsername;
import com.base.basesdk.data.response.SendSMS;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.ui.account.mvp.present.PhoneContract;

import rx.Subscription;

public class PhonePresenter extends BaseCommonPresenter<PhoneContract.View> implements PhoneContract.Presenter {

    public PhonePresenter(PhoneContract.View view) {
        super(view);
    }


    @Override
    public void checkMobile(String mobile, int platform) {
        // Both mobile and platform go to the server as given; no format check is made here.
        Subscription subscription = AccountApiWrapper.getInstance().checkMobile(mobile, platform)
                .subscribe(new SimpleCommonCallBack<CheckMobile>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean e) {
                        // EmptyPassword routes to view.loginFailToActive. Every other code shows
                        // e.getMessage() as a short toast, so that text comes from the server.
                        if (e.getCode().equals("EmptyPassword")) {
                            view.loginFailToActive();
                        } else {
                            ToastUtils.showShort(e.getMessage());

                        }
                    }

                    @Override
                    public void onCallError(Exception e) {
                        // Forwards the exception unchanged to checkMobileFail.
                        view.checkMobileFail(e);
                    }

                    @Override
                    public void onCallNext(CheckMobile result) {
                        view.checkMobileSuccess(result);
                    }
                });
        mCompositeSubscription.add(subscription);
    }


    @Override
    public void sendSMS(SendSMSParams params) {
        Subscription subscription = AccountApiWrapper.getInstance().sendSMS(params)
                .subscribe(new SimpleCommonCallBack<SendSMS>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean e) {
                        // ValidationError shows the local please_input_correct_phone_number
                        // resource instead of the server text. Any other code shows
                        // e.getMessage().
                        if (e.getCode().equals("ValidationError")) {
                            ToastUtils.shortToast(R.string.please_input_correct_phone_number);
                        } else {
                            ToastUtils.showShort(e.getMessage());
                        }
                    }

                    @Override
                    public void onCallError(Exception e) {
                        // sendSMSFail and sendSMSSuccess receive the exception and the SendSMS
                        // response unchanged.
                        view.sendSMSFail(e);
                    }

                    @Override
                    public void onCallNext(SendSMS login) {
                        view.sendSMSSuccess(login);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void checkSnsUsername(String user_name) {
        // Only a successful result is passed to the view.
        Subscription subscription = AccountApiWrapper.getInstance().checkSnsUsername(user_name)
                .subscribe(new SimpleCommonCallBack<CheckSnsUsername>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(CheckSnsUsername result) {
                        view.checkSnsUsernameSuccess(result);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
