/*
 * Binds two orders in turn to a single OrderAdapter row holder, inside a bare Host activity. The
 * first is a course order with one titled course, the second a goods order with no courses. The
 * title view must show the course title after the first bind and be empty after the second, so a
 * reused row never keeps the previous order's title.
 */
package com.zalverio.mine.order;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;
import com.zalverio.mine.order.adapter.OrderAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zalverio.com.api.data.response.order.CoursesBean;
import zalverio.com.api.data.response.order.OrderBean;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import static org.junit.Assert.assertEquals;

/**
 * An order row shows its own order's title: a goods order bound to a row that showed a course
 * order keeps no course title.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAdapterTest extends MineServerTestBase {

    @Test
    public void goodsOrderRowKeepsNoCourseTitle() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CoursesBean course = new CoursesBean();
        course.title = "Picture Book Basics";
        List<OrderBean> orders = new ArrayList<>();
        orders.add(order(Collections.singletonList(course), 0));
        orders.add(order(Collections.<CoursesBean>emptyList(), 1));
        OrderAdapter adapter = new OrderAdapter(host, orders);
        // The holder is created once, for the first item's view type, and reused for the second
        // bind, as a recycled row would be; the FrameLayout serves only as the parent for
        // inflation.
        ViewHolder row = adapter.createViewHolder(new FrameLayout(host), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        TextView title = row.getView(R.id.tv_book_name_item_act_order);
        assertEquals("Picture Book Basics", title.getText().toString());
        adapter.bindViewHolder(row, 1);
        // The second bind must overwrite the title with an empty string rather than leave Picture
        // Book Basics in place.
        assertEquals("", title.getText().toString());
    }

    /**
     * Builds an order with a fixed number, status and amount; only the course list and goods_count
     * vary. The first order has one course and goods 0, the second has no courses and goods 1.
     */
    private static OrderBean order(List<CoursesBean> courses, int goods) {
        OrderBean order = new OrderBean();
        order.order_sn = "SN00000001";
        order.courses = courses;
        order.order_status = 2;
        order.goods_count = goods;
        order.order_amount = "10.00";
        return order;
    }
}
