/*
 * Declares the Retrofit payment endpoints, all returning RxJava Observables. Two GETs fetch Alipay
 * or WeChat Pay trade parameters for an order whose ID is placed in the URL path. Two POSTs
 * without a body go to the notify paths.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.response.pay.GetOrdersIdAlipayResponse;
import zalverio.com.api.data.response.pay.GetOrdersIdWxpayResponse;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * The paths are relative, so they resolve against the base URL of whichever Retrofit instance
 * creates the proxy.
 */
public interface PayApiService {
    /**
     * 根据订单ID请求支付宝交易参数
     *
     * @param order_id order_id
     * @return GetOrdersIdAlipayResponse
     */
    @GET("orders/{order_id}/alipay")
    Observable<GetOrdersIdAlipayResponse> GetOrdersIdAlipay(
        @Path("order_id") String order_id
    );

    /**
     * 根据订单ID请求微信支付交易参数
     *
     * @param order_id order_id
     * @return GetOrdersIdWxpayResponse
     */
    @GET("orders/{order_id}/wxpay")
    Observable<GetOrdersIdWxpayResponse> GetOrdersIdWxpay(
        @Path("order_id") String order_id
    );

    /**
     * 用于支付宝服务端通知回调
     *
     * @return Void
     */
    @POST("orders/notify/alipay")
    Observable<Void> PostOrdersNotifyAlipay(
        
    );

    /**
     * 用于微信支付服务端通知回调
     *
     * @return Void
     */
    @POST("orders/notify/wxpay")
    Observable<Void> PostOrdersNotifyWxpay(
        
    );
}
