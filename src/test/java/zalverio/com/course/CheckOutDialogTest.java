/*
 * Opens CheckOutDialog over a minimal HBaseActivity host against the test server. For a paid
 * course, initOrderData fetches the amount and shows the dialog, and clicking
 * popup_share_app_cancel creates an unpaid order and closes it. Course 3 with course type 3 gets
 * no dialog: an order is created at once, and a successful PayResultEvent with its order id
 * reaches the host. unpaidOrders reads the orders with pay_status 0 from the server's store.
 */
package zalverio.com.course;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.course.dialog.CheckOutDialog;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.PayResultEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Buying a course from its detail screen: the checkout shows the course and the server's amount,
 * buying creates an unpaid order; a free course is ordered at once and reported as paid.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckOutDialogTest extends CourseServerTestBase {

    /**
     * Layout id 0 and a null presenter keep the host bare; onPayResult keeps the last
     * PayResultEvent the bus delivers.
     */
    public static class HostActivity extends HBaseActivity<BasePresenter> {
        PayResultEvent payResult;

        @Override
        public int onSetLayoutId() {
            return 0;
        }

        @Override
        public BasePresenter onSetPresent() {
            return null;
        }

        @Override
        protected String setReportPagerName() {
            return null;
        }

        @Override
        public void bindEvent() {
        }

        @Subscribe
        public void onPayResult(PayResultEvent event) {
            payResult = event;
        }
    }

    private List<JsonObject> unpaidOrders() {
        return server.store().where("orders", "pay_status", 0);
    }

    @Test
    public void checkoutShowsAmountThenBuyCreatesUnpaidOrder() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // As CourseInfoActivity2 opens it.
        CheckOutDialog dialog = new CheckOutDialog(host);
        // setCourse_id returns the dialog, so the setters chain.
        dialog.setCourse_id(1).setTitle("Picture Book Basics");
        dialog.initOrderData();
        TextView amount = dialog.findViewById(R.id.tv_order_ammount_out);
        awaitUntil(dialog::isShowing);
        // The amount is shown with two decimals, matching the stored order_amount "99.00" below.
        assertEquals("总金额:¥99.00", amount.getText().toString());
        assertEquals("Picture Book Basics", ((TextView) dialog.findViewById(R.id.tv_course_title)).getText().toString());
        // Opening the checkout alone creates no order.
        assertTrue(unpaidOrders().isEmpty());

        // Clicking this view places the order and closes the dialog.
        dialog.findViewById(R.id.popup_share_app_cancel).performClick();
        awaitUntil(() -> !unpaidOrders().isEmpty() && !dialog.isShowing());
        JsonObject order = unpaidOrders().get(0);
        assertEquals("99.00", order.get("order_amount").getAsString());
        assertEquals(1, order.get("course_ids").getAsJsonArray().get(0).getAsInt());
    }

    @Test
    public void freeCourseIsOrderedAtOnceAndReportedPaid() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // HBaseActivity puts the host on the bus.
        CheckOutDialog dialog = new CheckOutDialog(host).setCourse_id(3).setCourseType(3);
        dialog.initOrderData();
        awaitUntil(() -> host.payResult != null);
        assertTrue(host.payResult.success);
        assertFalse(unpaidOrders().isEmpty());
        // The event's order_id is a string equal to the store's order_id of the new order.
        assertEquals(host.payResult.order_id, unpaidOrders().get(0).get("order_id").getAsString());
        assertFalse(dialog.isShowing());
    }
}
