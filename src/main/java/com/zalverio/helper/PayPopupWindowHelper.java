/*
 * Shows a full-screen payment chooser for one order and drives WeChat or Alipay checkout from it.
 * createPayPopupWindow stores the order id and builds the option view; a tap on an option disables
 * it and asks PayPresenter for signed payment parameters, and the presenter answers through the
 * PayContract.View callbacks, which start the matching SDK and dismiss the popup. Alipay's
 * blocking pay call runs on a worker thread and its result map goes to mHandler, which posts a
 * PayResultEvent tagged with orderId over EventBus. For WeChat the order id is saved to shared
 * preferences before the request is sent, and no result is handled here. createPayPopupWindow must
 * run before any option tap or callback, since those use payAppWindow and the option views it sets
 * up.
 */
package com.zalverio.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.pay.bean.PayResult;
import com.zalverio.pay.contract.PayContract;
import com.zalverio.pay.presenter.PayPresenter;
import com.zalverio.widget.dialog.DialogLoading;
import com.zalverio.widget.popup.PayAppWindow;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import zalverio.com.api.data.response.pay.GetOrdersIdAlipayResponse;
import zalverio.com.api.data.response.pay.GetOrdersIdWxpayResponse;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.eventbusbean.PayResultEvent;
import zalverio.com.utilscollection.info.AppCheckUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PayPopupWindowHelper implements PayContract.View {
    /**
     * Tag for messages sent from the Alipay worker thread; mHandler acts only on this what value
     * and ignores every other one.
     */
    private static final int SDK_PAY_FLAG     = 1;
    private static final int SDK_AUTH_FLAG    = 2;
    /**
     * Alipay resultStatus codes; the handler compares only PAY_OK and PAY_CANCLE, so any other
     * status, including 8000 and 6002, takes the failure branch.
     */
    private static final String PAY_OK        = "9000";//支付宝支付成功
    private static final String PAY_FAILED    = "4000";//支付宝支付失败
    private static final String PAY_WAIT_CONFIRM = "8000";//支付宝支付结果确认中
    private static final String PAY_CANCLE    = "6001";//支付宝支付结果取消支付
    private static final String PAY_NET_ERR   = "6002";//支付宝支付网络出错
    private Activity activity;
    protected DialogLoading loading;
    private PayAppWindow payAppWindow;
    private PayPresenter presenter;
    /**
     * Assigned in createPayView; each option is disabled while its order request is running and
     * enabled again by toReqPayWX, toReqAliPay or the fail callbacks.
     */
    private RelativeLayout rl_wechat, rl_alipay;//支付选项
    public IWXAPI wXApi;
    /**
     * Set by createPayPopupWindow and copied into every PayResultEvent and into the saved WeChat
     * order entry, so it must be set before any payment starts.
     */
    public String orderId;
    /**
     * A Handler built without a Looper binds to the looper of the constructing thread, so the
     * helper must be created on a thread with a looper, normally the main thread, for Alipay
     * results to be delivered there.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2 in toReqAliPay, hence the
                    // unchecked cast.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, PAY_OK)) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showShort("支付成功");
                        // The success event carries true and the current orderId so subscribers
                        // can tell which order finished.
                        final PayResultEvent event = new PayResultEvent(true);
                        event.order_id = orderId;
                        //延迟1秒后再发送支付结果事件
                        ToastUtils.showShort("如您已经支付，请稍后刷新页面查看");
                        // The event is posted one second later on the main thread; the timer
                        // subscription is not stored, so it cannot be cancelled if the screen goes
                        // away first.
                        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                .map(aLong -> {
                                    EventBus.getDefault().post(event);
                                    return null;
                                }).subscribe();
                    } else if (TextUtils.equals(resultStatus, PAY_CANCLE)) { // 按返回时判断取消支付
                        // A cancel posts a false event at once, with no delay.
                        ToastUtils.showShort("已取消支付");
                        final PayResultEvent event = new PayResultEvent(false);
                        event.order_id = orderId;
                        EventBus.getDefault().post(event);
                    } else {
                        // Every status other than success and cancel, such as still confirming or
                        // a network error, is reported as a failure.
                        ToastUtils.showShort("支付失败");
                        final PayResultEvent event = new PayResultEvent(false);
                        event.order_id = orderId;
                        EventBus.getDefault().post(event);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    public static PayPopupWindowHelper create(Activity activity) {
        return new PayPopupWindowHelper(activity);
    }

    /**
     * The presenter is bound to this helper as its view, so its order requests come back through
     * the callbacks below; the WeChat API object is made from the application context rather than
     * the activity.
     */
    public PayPopupWindowHelper(Activity activity) {
        this.activity = activity;
        presenter = new PayPresenter(this);

        wXApi = WXAPIFactory.createWXAPI(ZalveRioApplication.getInstance(), "YOUR_WECHAT_APP_ID", false);
    }

    /**
     * Replaces any earlier payAppWindow and orderId, so one helper serves one popup at a time.
     */
    public PopupWindow createPayPopupWindow(String order_id) {
        orderId = order_id;
        payAppWindow = new PayAppWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View view = createPayView(activity, orderId);
        payAppWindow.addShareView(view);
        return payAppWindow;
    }

    public View createPayView(Context activity, final String order_id) {
        // The activity parameter shadows the field of the same name; only this Context is used to
        // inflate the layout.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_check, null);

        rl_wechat = (RelativeLayout) view.findViewById(R.id.rl_wechat);
        rl_alipay = (RelativeLayout) view.findViewById(R.id.rl_alipay);
        // The close listener reads payAppWindow when tapped, so this view only works once
        // createPayPopupWindow has set it.
        view.findViewById(R.id.close_bt).setOnClickListener(v -> payAppWindow.dismiss());

        // WeChat is hidden when it is not installed; the click handler checks again because the
        // app could be removed while the popup is open.
        if (!AppCheckUtils.isWeixinAvilible()) {
            rl_wechat.setVisibility(View.GONE);
        } else {
            rl_wechat.setVisibility(View.VISIBLE);
        }
        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppCheckUtils.isWeixinAvilible()) {
                    ToastUtils.showShort("请先安装微信");
                    return;
                } else {
                    // Disabling the option stops a second order request from a double tap until a
                    // callback enables it again.
                    rl_wechat.setEnabled(false);
                }

                presenter.GetOrdersIdWxpay(order_id);
            }
        });

        rl_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_alipay.setEnabled(false);

                presenter.GetOrdersIdAlipay(order_id);
            }
        });


        return view;
    }

    /**
     * 微信支付
     */
    public void toReqPayWX(GetOrdersIdWxpayResponse response) {
        // Builds the WeChat PayReq from pay_info, a JSON string that must hold partnerid,
        // prepayid, noncestr, timestamp and sign; a missing key or bad JSON throws, is caught, and
        // only shows a server error toast.
        PayReq req = new PayReq();
        wXApi.registerApp("YOUR_WECHAT_APP_ID");
        if (wXApi != null) {
            try {
                req.appId = "YOUR_WECHAT_APP_ID";
                JSONObject jo_pay = new JSONObject(response.pay_info);
                req.partnerId = jo_pay.getString("partnerid");
                req.prepayId = jo_pay.getString("prepayid");
                req.nonceStr = jo_pay.getString("noncestr");
                req.timeStamp = jo_pay.getString("timestamp");
                req.packageValue = "Sign=WXPay";
                req.sign = jo_pay.getString("sign");

                // The key includes the user id, so each user keeps a separate pending WeChat order
                // id.
                SharedPreferencesUtils.setString("sp_wx_pay_orderid" + BaseApplication.getUserId(), orderId);
                wXApi.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort("服务器请求错误");
            }
        }
        // The option is enabled again whether or not the request was sent.
        rl_wechat.setEnabled(true);
    }

    /**
     * 支付宝支付
     */
    public void toReqAliPay(GetOrdersIdAlipayResponse response) {
        // pay_info is handed to the Alipay SDK unchanged as the signed order string.
        final String orderInfo = response.pay_info;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The result is passed through mHandler because payV2 returns on the worker thread
                // and the handler's thread is where the toasts and events are raised.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // The option is enabled right after the thread starts, not when the payment finishes.
        rl_alipay.setEnabled(true);
    }

    /**
     * The SDK request is started first and the popup is dismissed afterwards.
     */
    @Override
    public void GetOrdersIdWxpay_Success(GetOrdersIdWxpayResponse response) {
        toReqPayWX(response);
        payAppWindow.dismiss();
    }

    /**
     * On failure the popup closes and the WeChat option becomes tappable again.
     */
    @Override
    public void GetOrdersIdWxpay_Fail() {
        payAppWindow.dismiss();
        rl_wechat.setEnabled(true);
    }

    @Override
    public void GetOrdersIdAlipay_Success(GetOrdersIdAlipayResponse response) {
        toReqAliPay(response);
        payAppWindow.dismiss();
    }

    @Override
    public void GetOrdersIdAlipay_Fail() {
        payAppWindow.dismiss();
        rl_alipay.setEnabled(true);
    }


    /**
     * Dismissal is posted to the main looper so it can be called from any thread; isFinishing is
     * checked again inside the post because the activity may finish before it runs.
     */
    @Override
    public void hideLoadingDialog() {
        if (activity.isFinishing()) {
            return;
        }

        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) {
                        return;
                    }

                    if (null != loading && loading.isShowing()) {
                        loading.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is created lazily and reused, with the default loading label reset on each call;
     * only show() is posted to the main thread, while creation happens on the calling thread.
     */
    @Override
    public void showLoadingDialog() {
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) return;

        if (loading == null) {
            loading = new DialogLoading(activity);
        }
        loading.setDialogLabel(activity.getString(R.string.is_loading));

        if (!loading.isShowing()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) {
                        return;
                    }

                    if (null != loading) {
                        loading.show();
                    }
                }
            });
        }
    }

    /**
     * Unlike the no-argument form, this shows the dialog directly on the calling thread; a null or
     * empty msg falls back to the default loading label.
     */
    @Override
    public void showLoadingDialog(String msg) {
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) return;

        if (loading == null) {
            loading = new DialogLoading(activity);
        }
        if (TextUtils.isEmpty(msg)) {
            loading.setDialogLabel(activity.getString(R.string.is_loading));
        } else {
            loading.setDialogLabel(msg);
        }
        if (!loading.isShowing()) {
            loading.show();
        }
    }
}
