/*
 * Maps the order endpoints onto a Retrofit interface, with relative paths resolved against the
 * order base URL and every call returning an RxJava Observable of the parsed body.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.param.order.PostOrdersCheckoutRequestParam;
import zalverio.com.api.data.param.order.PostOrdersRequestParam;
import zalverio.com.api.data.param.order.PutOrdersOrderIdRequestParam;
import zalverio.com.api.data.response.order.GetOrdersResponse;
import zalverio.com.api.data.response.order.OrderInfo;
import zalverio.com.api.data.response.order.PostOrdersCheckoutResponse;
import zalverio.com.api.data.response.order.PostOrdersResponse;
import zalverio.com.api.data.response.order.PutOrdersOrderIdResponse;
import zalverio.com.api.data.response.order.ShipInfoResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface OrderApiService {

    @DELETE("orders/{order_id}")
    Observable<Void> DeleteOrdersOrderId(@Path("order_id") String order_id);

    /**
     * page and per_page are objects, so null drops either one from the query string.
     */
    @GET("orders")
    Observable<GetOrdersResponse> GetOrders(@Query("page") Integer page, @Query("per_page") Integer per_page);

    @GET("orders/{orderId}")
    Observable<OrderInfo> GetOrdersOrderId(@Path("orderId") String orderId);

    /**
     * Creating an order and the checkout below both POST a parameter object as the body; they
     * differ only in path and response type.
     */
    @POST("orders")
    Observable<PostOrdersResponse> PostOrders(@Body PostOrdersRequestParam param);

    @POST("orders/checkout")
    Observable<PostOrdersCheckoutResponse> PostOrdersCheckout(@Body PostOrdersCheckoutRequestParam param);

    @PUT("orders/{order_id}")
    Observable<PutOrdersOrderIdResponse> PutOrdersOrderId(@Path("order_id") String order_id, @Body PutOrdersOrderIdRequestParam param);

    @PUT("orders/{order_id}/status/closed")
    Observable<Void> PutOrdersOrderIdStatusClosed(@Path("order_id") String order_id);

    @GET("orders/{orderId}/shippings")
    Observable<ShipInfoResponse> getShipInfoByOrderId(@Path("orderId")String orderId);

}
