/*
 * Implements the order detail presenter by calling the order API wrapper for each of the five
 * operations and mapping each result onto the matching view callback. The two reads, order info
 * and shipping info, run without a dialog. The three writes (close, delete, update) show a loading
 * dialog first and hide it in both their success and error handlers. Every handler shows an HTTP
 * exception's message as a short toast, and every subscription is added to mCompositeSubscription,
 * which the callback also receives.
 */
package com.zalverio.mine.order.presenter;

import com.zalverio.mine.order.contract.OrderDetailContract;

import zalverio.com.api.data.param.order.PutOrdersOrderIdRequestParam;
import zalverio.com.api.data.response.order.OrderInfo;
import zalverio.com.api.data.response.order.PutOrdersOrderIdResponse;
import zalverio.com.api.data.response.order.ShipInfoResponse;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.OrderApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Subscription;

/**
 * 类名 OrderDetailPresenterImpl
 */
public class OrderDetailPresenterImpl extends BaseCommonPresenter<OrderDetailContract.View> implements OrderDetailContract.Presenter {
    public OrderDetailPresenterImpl(OrderDetailContract.View view) {
        super(view);
    }

    @Override
    public void getOrderInfoById(String orderId) {
        // The order info result drives GetOrderInfo_Success or GetOrderInfo_Fail; no dialog is
        // involved.
        Subscription subscription = OrderApiApiWrapper.getInstance().GetOrdersOrderId(orderId)
                .subscribe(new SimpleCommonCallBack<OrderInfo>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean httpBean) {
                        // String concatenation turns a null message into the text "null" instead
                        // of throwing.
                        ToastUtils.showShort("" + httpBean.getMessage());
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.GetOrderInfo_Fail();
                    }

                    @Override
                    public void onCallNext(OrderInfo data) {
                        view.GetOrderInfo_Success(data);
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getShipInfoByOrderId(String orderId) {
        // The failure callback here is onGetShipInfo_Fail while success is GetShipInfo_Success;
        // both belong to OrderDetailContract.View.
        Subscription subscription = OrderApiApiWrapper.getInstance().getShipInfoByOrderId(orderId)
                .subscribe(new SimpleCommonCallBack<ShipInfoResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean httpBean) {
                        ToastUtils.showShort("" + httpBean.getMessage());
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.onGetShipInfo_Fail();
                    }

                    @Override
                    public void onCallNext(ShipInfoResponse data) {
                        view.GetShipInfo_Success(data);
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void putOrderStatusClosed(String orderId) {
        // Shown before the request so it stays visible while the close call is in flight; both
        // result handlers below hide it.
        view.showLoadingDialog();
        Subscription subscription = OrderApiApiWrapper.getInstance().PutOrdersOrderIdStatusClosed(orderId)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean httpBean) {
                        ToastUtils.showShort("" + httpBean.getMessage());
                    }

                    @Override
                    public void onCallError(Exception e) {
                        // Failure is reported before the dialog is hidden, the same order used on
                        // success.
                        view.PutOrderStatusClosed_Fail();
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(Void data) {
                        view.PutOrderStatusClosed_Success();
                        view.hideLoadingDialog();
                    }

                });
        mCompositeSubscription.add(subscription);

    }

    @Override
    public void DeleteOrdersOrderId(String Id) {
        // As with closing, the dialog appears before the delete request and both handlers hide it.
        view.showLoadingDialog();
        Subscription subscription = OrderApiApiWrapper.getInstance().DeleteOrdersOrderId(Id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean httpBean) {
                        ToastUtils.showShort("" + httpBean.getMessage());
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.DeleteOrdersOrderId_Fail();
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(Void data) {
                        view.DeleteOrdersOrderId_Success();
                        view.hideLoadingDialog();
                    }

                });
        mCompositeSubscription.add(subscription);

    }
    @Override
    public void PutOrdersOrderId(String Id, PutOrdersOrderIdRequestParam data) {
        view.showLoadingDialog();
        // Sends the id and request body together; on success the response object reaches the view
        // before the dialog goes away.
        Subscription subscription = OrderApiApiWrapper.getInstance().PutOrdersOrderId(Id, data)
                .subscribe(new SimpleCommonCallBack<PutOrdersOrderIdResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean httpBean) {
                        ToastUtils.showShort("" + httpBean.getMessage());
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.PutOrdersOrderId_Fail();
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onCallNext(PutOrdersOrderIdResponse data) {
                        view.PutOrdersOrderId_Success(data);
                        view.hideLoadingDialog();
                    }

                });
        mCompositeSubscription.add(subscription);
    }
}
