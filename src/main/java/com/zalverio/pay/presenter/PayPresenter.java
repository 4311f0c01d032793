/*
 * Runs the payment-order requests for the view, with the same steps for WeChat Pay and Alipay.
 * Each method returns early when checkHttp() is false. Otherwise it shows a loading dialog and
 * subscribes to the matching PayApiApiWrapper call. The result goes to the view's success or fail
 * callback, and then the dialog is hidden. The resulting Subscription is added to
 * mCompositeSubscription, which is also passed to the callback object.
 */
package com.zalverio.pay.presenter;

import com.zalverio.pay.contract.PayContract;

import zalverio.com.api.data.response.pay.GetOrdersIdAlipayResponse;
import zalverio.com.api.data.response.pay.GetOrdersIdWxpayResponse;
import zalverio.com.api.service.PayApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

/**
 * 支付
 */

public class PayPresenter extends BaseCommonPresenter<PayContract.View> implements PayContract.Presenter {

    public PayPresenter(PayContract.View view) {
        super(view);
    }

    @Override
    public void GetOrdersIdWxpay(String order_id) {

        // When checkHttp() is false the method returns before the dialog is shown, so the view
        // gets no loading dialog, no hide call and no success or fail callback.
        if (!checkHttp())
            return;

        view.showLoadingDialog();
        Subscription subscription = PayApiApiWrapper.getInstance().GetOrdersIdWxpay(order_id).
                subscribe(new SimpleCommonCallBack<GetOrdersIdWxpayResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        // Fail is reported before the dialog is hidden. The exception itself is
                        // not passed on, so the view cannot tell one failure cause from another.
                        PayPresenter.this.view.GetOrdersIdWxpay_Fail();
                        PayPresenter.this.view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(GetOrdersIdWxpayResponse response) {
                        PayPresenter.this.view.GetOrdersIdWxpay_Success(response);
                        PayPresenter.this.view.hideLoadingDialog();
                    }
                });
        // Adding the subscription keeps this request in the presenter's shared composite with its
        // other subscriptions.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void GetOrdersIdAlipay(String order_id) {
        if (!checkHttp())
            return;

        view.showLoadingDialog();
        // Same sequence as the WeChat path; only the API call, response type and view callbacks
        // differ.
        Subscription subscription = PayApiApiWrapper.getInstance().GetOrdersIdAlipay(order_id).
                subscribe(new SimpleCommonCallBack<GetOrdersIdAlipayResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        PayPresenter.this.view.GetOrdersIdAlipay_Fail();
                        PayPresenter.this.view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(GetOrdersIdAlipayResponse response) {
                        PayPresenter.this.view.GetOrdersIdAlipay_Success(response);
                        PayPresenter.this.view.hideLoadingDialog();
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
