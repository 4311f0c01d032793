/*
 * Lazily builds one Retrofit proxy for the payment endpoints from the order base URL, and returns
 * each endpoint's Observable after passing it through BaseApi.defaultSchedulers(). One wrapper
 * instance is created on first use and registered with BaseApi. clearService drops the cached
 * proxy so that the next call rebuilds it.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.pay.GetOrdersIdAlipayResponse;
import zalverio.com.api.data.response.pay.GetOrdersIdWxpayResponse;

import rx.Observable;

public final class PayApiApiWrapper implements BaseApi.ClearWrapper {
    private static PayApiApiWrapper INSTANCE;
    private static PayApiService PayApiService;

    /**
     * Get ApiWrapper Instance;
     *
     * @return ApiWrapper
     */
    public static PayApiApiWrapper getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new PayApiApiWrapper();
            // Registration happens only on the branch that creates the instance, so BaseApi
            // receives this wrapper once.
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public PayApiService getPayApiService() {
        if(PayApiService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.OrderApiService_BaseUrl);
            // The field named PayApiService hides the interface name in this expression, so the
            // class literal has to use the fully qualified type name.
            PayApiService = BaseApi.getRetrofit(CommonUrl.OrderApiService_BaseUrl).create(zalverio.com.api.service.PayApiService.class);
        }
        return PayApiService;
    }

    @Override
    public void clearService() {
        // Only the proxy is dropped; the singleton stays registered and rebuilds the proxy on its
        // next use.
        PayApiService = null;
    }

    /**
     * 根据订单ID请求支付宝交易参数
     */
    public Observable<GetOrdersIdAlipayResponse> GetOrdersIdAlipay(String order_id) {
        return getPayApiService().GetOrdersIdAlipay(order_id)
                .compose(BaseApi.<GetOrdersIdAlipayResponse>defaultSchedulers());
    }

    /**
     * 根据订单ID请求微信支付交易参数
     */
    public Observable<GetOrdersIdWxpayResponse> GetOrdersIdWxpay(String order_id) {
        return getPayApiService().GetOrdersIdWxpay(order_id)
                .compose(BaseApi.<GetOrdersIdWxpayResponse>defaultSchedulers());
    }

    /**
     * 用于支付宝服务端通知回调
     */
    public Observable<Void> PostOrdersNotifyAlipay() {
        return getPayApiService().PostOrdersNotifyAlipay()
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * 用于微信支付服务端通知回调
     */
    public Observable<Void> PostOrdersNotifyWxpay() {
        return getPayApiService().PostOrdersNotifyWxpay()
                .compose(BaseApi.<Void>defaultSchedulers());
    }

}
