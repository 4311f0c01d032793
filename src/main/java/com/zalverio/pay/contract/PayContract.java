/*
 * Defines the contract for the payment screen. The presenter requests a WeChat Pay or Alipay
 * payload for an order id, and the view receives either a success callback carrying the response
 * or a fail callback with no arguments.
 */
package com.zalverio.pay.contract;

import zalverio.com.api.data.response.pay.GetOrdersIdAlipayResponse;
import zalverio.com.api.data.response.pay.GetOrdersIdWxpayResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface PayContract {

    interface Presenter extends BasePresenter {


        void GetOrdersIdWxpay(String order_id);

        void GetOrdersIdAlipay(String order_id);
    }


    interface View extends BaseView {

        void GetOrdersIdWxpay_Success(GetOrdersIdWxpayResponse response);

        void GetOrdersIdWxpay_Fail();

        void GetOrdersIdAlipay_Success(GetOrdersIdAlipayResponse response);

        void GetOrdersIdAlipay_Fail();

    }

}
