/*
 * Runs the pay helper inside the host application class. One StubServer is started for the whole
 * class, and its address reaches the app through a system property. The Alipay test subscribes
 * this instance to the default EventBus, sends a prepared pay response, and pumps the main looper
 * until a PayResultEvent arrives. The WeChat test installs the WeChat package, signs in the owner
 * of order 1, rebuilds the API layer, clicks the WeChat row, and polls preferences until the order
 * id is stored.
 */
package com.zalverio.helper;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zalverio.com.api.BaseApi;
import zalverio.com.api.data.response.pay.GetOrdersIdAlipayResponse;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.hbase.eventbusbean.PayResultEvent;
import zalverio.host.HostApplication;
import zalverio.stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * An Alipay payment through the pay stand-in ends unpaid: the order's PayResultEvent says so. A
 * WeChat payment builds its pay request from the prepay order the server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PayPopupWindowHelperTest {

    /**
     * Static because the class-level setup and teardown start and stop it once for all tests.
     */
    private static StubServer server;

    /**
     * Marked volatile because the EventBus delivery may write it off the test thread, while the
     * polling loop reads it.
     */
    private volatile PayResultEvent result;

    /** The app starts pointed at the stand-in, as the host runner starts it. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
        // Set before any test builds the application, which reads this property at start.
        System.setProperty("zalverio.host.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before stopping, so nothing later in the process is pointed at a stopped server.
        System.clearProperty("zalverio.host.url");
        server.stop();
    }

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
        // Registered only around the payment and unregistered in finally, so a failure cannot
        // leave this instance subscribed for later tests.
        EventBus.getDefault().register(this);
        try {
            helper.toReqAliPay(response);
            long deadline = System.currentTimeMillis() + 10000;
            // Ends on the first event or after 10 seconds. Idling the main looper runs main-thread
            // posts, and the sleep lets background work proceed. A timeout leaves result null,
            // which fails assertNotNull.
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

    @Test
    public void wechatPayRequestIsBuiltFromThePrepayOrderAndTheOrderStaysUnpaid() throws Exception {
        // WeChat is installed; the owner of order 1 is logged in, with the service addresses the app stored.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package is installed before the click, so the app sees WeChat as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        BaseApplication.setUseData(1, server.store().newToken(1), null);
        // initBaseApi and clearData run after setUseData, so the API layer is rebuilt for the
        // signed-in user.
        BaseApiHelper.initBaseApi();
        BaseApi.clearData();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View payView = PayPopupWindowHelper.create(activity).createPayPopupWindow("1").getContentView();
        payView.findViewById(com.zalverio.R.id.rl_wechat).performClick();

        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds until the preference written by the pay request holds the
        // order id.
        while (!"1".equals(SharedPreferencesUtils.getStringValue("sp_wx_pay_orderid1")) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The pay request was sent: the order id is kept for WeChat's answer, and no parse error showed.
        assertEquals("1", SharedPreferencesUtils.getStringValue("sp_wx_pay_orderid1"));
        assertFalse(ShadowToast.showedToast("服务器请求错误"));
        assertEquals(1, server.store().find("orders", "order_id", 1).get("pay_status").getAsInt());
        // Signs out again so later tests start with no user.
        BaseApplication.setUseData(0, null, null);
    }
}
