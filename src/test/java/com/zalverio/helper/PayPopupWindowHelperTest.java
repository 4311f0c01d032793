package com.zalverio.helper;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import zalverio.com.api.data.response.pay.GetOrdersIdAlipayResponse;
import zalverio.com.hbase.eventbusbean.PayResultEvent;
import zalverio.host.HostApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * An Alipay payment through the pay stand-in ends unpaid: the order's PayResultEvent says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PayPopupWindowHelperTest {

    private volatile PayResultEvent result;

    @Subscribe
    public void onPayResult(PayResultEvent event) {
        result = event;
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayPopupWindowHelper helper = PayPopupWindowHelper.create(activity);
        // As the app opens it: the pay window of order 42, then Alipay chosen.
        helper.createPayPopupWindow("42");
        GetOrdersIdAlipayResponse response = new GetOrdersIdAlipayResponse();
        response.pay_info = "order=42";
        EventBus.getDefault().register(this);
        try {
            helper.toReqAliPay(response);
            long deadline = System.currentTimeMillis() + 10000;
            while (result == null && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertNotNull(result);
        assertFalse(result.success);
        assertEquals("42", result.order_id);
    }
}
