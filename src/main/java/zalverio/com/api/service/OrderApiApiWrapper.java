/*
 * Provides the shared access point for order requests. getInstance creates the wrapper once and
 * hands it to BaseApi. getOrderApiService builds and caches the OrderApiService proxy from
 * CommonUrl.OrderApiService_BaseUrl on first use. Each order method forwards to that proxy and
 * composes BaseApi.defaultSchedulers onto the result. Because the cached proxy is a static field,
 * clearService affects every caller and makes the next request rebuild it from the base URL
 * current at that time.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.order.PostOrdersCheckoutRequestParam;
import zalverio.com.api.data.param.order.PostOrdersRequestParam;
import zalverio.com.api.data.param.order.PutOrdersOrderIdRequestParam;
import zalverio.com.api.data.response.order.GetOrdersResponse;
import zalverio.com.api.data.response.order.OrderInfo;
import zalverio.com.api.data.response.order.PostOrdersCheckoutResponse;
import zalverio.com.api.data.response.order.PostOrdersResponse;
import zalverio.com.api.data.response.order.PutOrdersOrderIdResponse;
import zalverio.com.api.data.response.order.ShipInfoResponse;

import retrofit2.Retrofit;

import rx.Observable;

public final class OrderApiApiWrapper implements BaseApi.ClearWrapper {
    /**
     * Null until first use or after clearService; getOrderApiService fills it.
     */
    private static OrderApiService OrderApiService;
    private static OrderApiApiWrapper INSTANCE;

    /**
     * The null check ties creation to the single registration with BaseApi; later calls return the
     * stored object.
     */
    public static OrderApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OrderApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public OrderApiService getOrderApiService() {
        if (OrderApiService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.OrderApiService_BaseUrl);
            Retrofit retrofit = BaseApi.getRetrofit(CommonUrl.OrderApiService_BaseUrl);
            OrderApiService = retrofit.create(OrderApiService.class);
        }
        return OrderApiService;
    }

    @Override
    public void clearService() {
        // INSTANCE is left untouched, so the wrapper stays registered with BaseApi while its proxy
        // is rebuilt on the next request.
        OrderApiService = null;
    }

    public Observable<PostOrdersCheckoutResponse> PostOrdersCheckout(PostOrdersCheckoutRequestParam param) {
        return getOrderApiService().PostOrdersCheckout(param)
                .compose(BaseApi.<PostOrdersCheckoutResponse>defaultSchedulers());
    }

    public Observable<PostOrdersResponse> PostOrders(PostOrdersRequestParam param) {
        return getOrderApiService().PostOrders(param)
                .compose(BaseApi.<PostOrdersResponse>defaultSchedulers());
    }

    public Observable<GetOrdersResponse> GetOrders(Integer page, Integer per_page) {
        return getOrderApiService().GetOrders(page, per_page)
                .compose(BaseApi.<GetOrdersResponse>defaultSchedulers());
    }

    public Observable<OrderInfo> GetOrdersOrderId(String orderId) {
        return getOrderApiService().GetOrdersOrderId(orderId)
                .compose(BaseApi.<OrderInfo>defaultSchedulers());
    }

    /**
     * Closing is its own bodyless PUT on orders/{order_id}/status/closed, separate from
     * PutOrdersOrderId, which sends a parameter object.
     */
    public Observable<Void> PutOrdersOrderIdStatusClosed(String orderId) {
        return getOrderApiService().PutOrdersOrderIdStatusClosed(orderId)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * Sends the DELETE for the order; the Void type means no response body is parsed for the
     * caller.
     */
    public Observable<Void> DeleteOrdersOrderId(String orderId) {
        return getOrderApiService().DeleteOrdersOrderId(orderId)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<PutOrdersOrderIdResponse> PutOrdersOrderId(String orderId, PutOrdersOrderIdRequestParam param) {
        return getOrderApiService().PutOrdersOrderId(orderId, param)
                .compose(BaseApi.<PutOrdersOrderIdResponse>defaultSchedulers());
    }

    /**
     * Fetches orders/{orderId}/shippings for the order and, like the other methods, adds only the
     * default schedulers transformer.
     */
    public Observable<ShipInfoResponse> getShipInfoByOrderId(String orderId) {

        return getOrderApiService().getShipInfoByOrderId(orderId).compose(BaseApi.<ShipInfoResponse>defaultSchedulers());
    }


}
