/*
 * Drives OrderDetailActivity under Robolectric against the test server inherited from
 * MineServerTestBase, pointing the order API at that server before each test. Each test opens the
 * screen with an order_id extra through open, which runs the main looper past the delayed first
 * refresh and then waits until the activity's private mOrderInfo is filled, so header fields are
 * only read after the order has loaded. One test first creates an order with a raw HTTP POST so
 * the screen has it to load, another follows the logistics row into the delivery screen, and the
 * last opens an id that does not load and expects the overlay's error mode.
 */
package com.zalverio.mine.order;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;
import com.zalverio.widget.OverLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.order.OrderInfo;
import zalverio.stub.server.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An order opened from the order list, as OrderAdapter's intent opens it: the status, times,
 * address and pay way the screen reads from the stand-in's answer, the remarks of an order not
 * yet shipped, and the parcel of a shipped one.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends MineServerTestBase {

    @Before
    public void orderService() {
        // Runs before every test; the base URL is a static field, so it has to point at this
        // test's server before any activity sends its first request.
        CommonUrl.OrderApiService_BaseUrl = server.url() + "order/v1/";
    }

    /**
     * Builds the activity through create, start and resume with the id as a String extra, then
     * lets the delayed refresh fire, so callers may read the loaded order and its header views as
     * soon as this returns.
     */
    private OrderDetailActivity open(String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", orderId);
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        OrderDetailActivity activity = controller.get();
        // The list starts its refresh 300 ms after the screen is set up.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // mOrderInfo is private and read by reflection; it stays null until the order's answer has
        // been applied.
        awaitUntil(() -> ReflectionHelpers.getField(activity, "mOrderInfo") != null);
        return activity;
    }

    /**
     * Looks up a private TextView field of the activity by name and returns its text as a plain
     * String; a wrong name or a field that is not a TextView fails here with a reflection or cast
     * error.
     */
    private static String text(OrderDetailActivity activity, String headerField) {
        return ((TextView) ReflectionHelpers.getField(activity, headerField)).getText().toString();
    }

    @Test
    public void newUnpaidOrderCountsDownAndShowsItsAddress() throws Exception {
        // A book order as the checkout posts it: unpaid, to the seeded address.
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "order/v1/orders").openConnection();
        // The order is sent as a JSON body, authorised with a token the server's store issues for
        // user 1.
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", "HBAPI " + server.store().newToken(1));
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"goods_ids\":[103],\"address_id\":1}".getBytes(StandardCharsets.UTF_8));
        }
        // The order has to exist before the screen opens, because open loads it by id; the 3
        // passed below is the id this new order is expected to receive.
        assertEquals(200, post.getResponseCode());

        OrderDetailActivity activity = open("3");
        OrderInfo order = ReflectionHelpers.getField(activity, "mOrderInfo");
        // Status 1 goes together here with the unpaid label in the header and with editable
        // remarks.
        assertEquals(1, order.order_status.intValue());
        assertEquals("待支付", text(activity, "mTvTransactionStatusOrderActDetail"));
        // Only the fixed start of the address line is compared, so the street part of the seeded
        // address can change without breaking this check.
        assertTrue(text(activity, "mTvAddressOrderAddressDetail").startsWith("收货地址：浙江省 杭州市 "));
        assertTrue(ReflectionHelpers.<Boolean>getField(activity, "mIsRemarksEdit"));

        // Remarks: the remarks row opens the editor, whose text comes back to the order.
        activity.findViewById(R.id.rl_remarks).performClick();
        // Robolectric records the started intent but launches nothing, so the editor is built by
        // hand from that captured intent.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        ModifyRemarksActivity remarks = Robolectric.buildActivity(ModifyRemarksActivity.class, edit).setup().get();
        ((EditText) remarks.findViewById(R.id.et_act_modify_signature)).setText("Leave at the door");
        // The navigation bar's right button submits the typed remarks.
        remarks.findViewById(R.id.tv_navigation_bar_right).performClick();
        // The result is checked on the server side: the test goes on once order 3's stored
        // postscript holds the typed text.
        awaitUntil(() -> "Leave at the door".equals(Json.str(server.store().get("orders", "order_id", 3), "postscript")));
    }

    @Test
    public void shippedOrderShowsPayWayTimesAndItsParcel() throws Exception {
        // Order 2 comes from the seeded store as an already shipped order, so the pay way, serial
        // and times are filled.
        OrderDetailActivity activity = open("2");
        assertEquals("待收货", text(activity, "mTvTransactionStatusOrderActDetail"));
        assertEquals("微信", text(activity, "mTvPayMethodOrderDetail"));
        // The serial shown in the header differs from the id 2 used to open the order.
        assertEquals("SN00000002", text(activity, "mTvOrderIdOrderDetail"));
        // Only the year is checked, so the test does not depend on the rest of the time format.
        assertTrue(text(activity, "mTvDecideTime").startsWith("2024"));

        // Parcel tracking, as the logistics row opens it.
        ((View) ReflectionHelpers.getField(activity, "mRlCarOrderActDetail")).performClick();
        // As with the remarks editor, the tracking screen is built from the captured intent; it
        // loads the parcel itself, so the waybill text is awaited before it is compared.
        Intent track = shadowOf(activity).getNextStartedActivity();
        OrderDeliverDetailActivity deliver = Robolectric.buildActivity(OrderDeliverDetailActivity.class, track).setup().get();
        TextView invoice = deliver.findViewById(R.id.tv_goods_trace);
        awaitUntil(() -> invoice.getText().length() > 0);
        assertEquals("SF1000000001", invoice.getText().toString());
        assertEquals("运输中", ((TextView) deliver.findViewById(R.id.tv_goods_status_invoice_trace)).getText().toString());
    }

    @Test
    public void orderThatFailsToLoadShowsTheErrorView() throws Exception {
        // Id 99 is not in the store; open cannot be used here because it waits for mOrderInfo,
        // which a failed load is not expected to fill.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", "99");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        OverLayout overLay = activity.findViewById(R.id.overLay);
        // The overlay reports the mode it shows as a string, and "error" is the one expected after
        // the failed request.
        awaitUntil(() -> "error".equals(overLay.getShownViewMode()));
    }
}
