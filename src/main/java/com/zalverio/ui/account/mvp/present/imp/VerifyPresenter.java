/*
 * Forwards SMS verification requests from the view to the account API and reports each outcome
 * back to the view. Each of the three methods gets an observable from the AccountApiWrapper
 * singleton and subscribes to it with a SimpleCommonCallBack built on the shared
 * mCompositeSubscription. That callback routes the error or the result to the view's matching pair
 * of callbacks. The returned Subscription is then added to mCompositeSubscription, so its lifetime
 * follows whatever the base presenter does with that collection.
 */
package com.zalverio.ui.account.mvp.present.imp;

import com.base.basesdk.data.http.service.AccountApiWrapper;
import com.base.basesdk.data.param.SMSCodeParams;
import com.base.basesdk.data.param.SendSMSParams;
import com.base.basesdk.data.param.bindMobileParams;
import com.base.basesdk.data.response.BindMobile;
import com.base.basesdk.data.response.CheckSMSCode;
import com.base.basesdk.data.response.SendSMS;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.zalverio.ui.account.mvp.present.VerifyContract;

import rx.Subscription;

public class VerifyPresenter extends BaseCommonPresenter<VerifyContract.View> implements VerifyContract.Presenter {

	public VerifyPresenter(VerifyContract.View view) {
		super(view);
	}

	@Override
	public void checkSMSCode(SMSCodeParams smsCodeParams) {
		// Errors go to view.Fail and results to view.Success; bindMobile and sendSMS follow the
		// same shape with their own view callbacks.
		Subscription subscribe = AccountApiWrapper.getInstance()
				.checkSMSCode(smsCodeParams)
				.subscribe(new SimpleCommonCallBack<CheckSMSCode>(mCompositeSubscription){

					@Override
					public void onCallError(Exception e) {
						view.Fail(e);
					}

					@Override
					public void onCallNext(CheckSMSCode login) {
						view.Success(login);
					}
				});
		mCompositeSubscription.add(subscribe);
	}

	@Override
	public void bindMobile(bindMobileParams smsCodeParams) {
		Subscription subscribe = AccountApiWrapper.getInstance()
				.bindMobile(smsCodeParams)
				.subscribe(new SimpleCommonCallBack<BindMobile>(mCompositeSubscription){

					@Override
					public void onCallError(Exception e) {
						view.bindMobileFail(e);
					}

					@Override
					public void onCallNext(BindMobile login) {
						view.bindMobileSuccess(login);
					}
				});
		mCompositeSubscription.add(subscribe);
	}

	@Override
	public void sendSMS(SendSMSParams smsCodeParams) {
		Subscription subscribe = AccountApiWrapper.getInstance()
				.sendSMS(smsCodeParams)
				.subscribe(new SimpleCommonCallBack<SendSMS>(mCompositeSubscription){

					@Override
					public void onCallError(Exception e) {
						view.sendSMSFail(e);
					}

					@Override
					public void onCallNext(SendSMS login) {
						view.sendSMSSuccess(login);
					}
				});
		mCompositeSubscription.add(subscribe);
	}

}
