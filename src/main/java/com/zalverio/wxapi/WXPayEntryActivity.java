/*
 * Receives the WeChat Pay result in its own activity and passes it on to the app as a
 * PayResultEvent on EventBus. The event carries the order id kept in preferences under the current
 * user's key, and that key is then removed. Failure, denial and cancel post a failed event at
 * once. Success posts a successful event after a one-second delay on the main thread. Any pay-type
 * response closes the activity.
 */
package com.zalverio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.R;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.eventbusbean.PayResultEvent;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Registers this activity under a router path so it can be reached by path as well as by class.
 */
@Route(path = "/app/WXPayEntryActivity")
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "com.zalverio.wxapi.WXPayEntryActivity";
    private static final String APP_ID = "";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wx_pay_result);

        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // Dispatches the launching intent to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the activity is reused,
        // and the new intent is then handled the same way.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(final BaseResp resp) {
        KLog.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // Only pay responses are handled; other response types leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_COMM:
                    ToastUtils.showShort("");
                    try {
                        PayResultEvent payResultEvent = new PayResultEvent(false);
                        // The order id is read from the key made of the fixed prefix and the
                        // current user id, so it only matches what was stored for this user.
                        payResultEvent.order_id = SharedPreferencesUtils.getStringValue("sp_wx_pay_orderid" + BaseApplication.getUserId());
                        EventBus.getDefault().post(payResultEvent);
                        SharedPreferencesUtils.remove("sp_wx_pay_orderid" + BaseApplication.getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showShort("");
                    try {
                        PayResultEvent payResultEvent = new PayResultEvent(false);
                        payResultEvent.order_id = SharedPreferencesUtils.getStringValue("sp_wx_pay_orderid" + BaseApplication.getUserId());
                        EventBus.getDefault().post(payResultEvent);
                        SharedPreferencesUtils.remove("sp_wx_pay_orderid" + BaseApplication.getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtils.showShort("");
                    try {
                        PayResultEvent payResultEvent = new PayResultEvent(true);
                        payResultEvent.order_id = SharedPreferencesUtils.getStringValue("sp_wx_pay_orderid" + BaseApplication.getUserId());
                        ToastUtils.showShort("\u5982\u60a8\u5df2\u7ecf\u652f\u4ed8\uff0c\u8bf7\u7a0d\u540e\u5237\u65b0\u9875\u9762\u67e5\u770b");

                        // The post and the key removal run one second later on the main thread. By
                        // then finish() below has already run, since the subscription is not tied
                        // to the activity.
                        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).map((v) -> {
                            EventBus.getDefault().post(payResultEvent);
                            SharedPreferencesUtils.remove("sp_wx_pay_orderid" + BaseApplication.getUserId());
                            return null;
                        }).subscribe();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    ToastUtils.showShort("\u5f53\u524d\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301!");
                    break;
            }
            // Runs for every pay response, whatever the code, so the activity closes right after
            // showing the result.
            WXPayEntryActivity.this.finish();
        }
    }
}
