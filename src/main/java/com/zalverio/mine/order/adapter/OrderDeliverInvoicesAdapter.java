/*
 * Shows each invoice number of an order's delivery in a list row. The tv_order_id label, when the
 * layout has it, is visible on the first row only. On later rows it is INVISIBLE, so it keeps its
 * space and the numbers stay in the same column.
 */
package com.zalverio.mine.order.adapter;

import android.content.Context;
import android.view.View;

import com.zalverio.mine.R;

import zalverio.com.api.data.response.order.ShipInfoResponse;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;

import java.util.List;

public class OrderDeliverInvoicesAdapter extends CommonAdapter<ShipInfoResponse.InvoicesBean> {
    public OrderDeliverInvoicesAdapter(Context context, int mLayoutId, List<ShipInfoResponse.InvoicesBean> datas) {
        super(context, datas, mLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, ShipInfoResponse.InvoicesBean invoicesBean, int position) {

        String invoice_no = invoicesBean.getInvoice_no();

        View tv_order_id = holder.getView(R.id.tv_order_id);
        // The label is optional in the layout, so a missing view is skipped.
        if (null != tv_order_id) {
            tv_order_id.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        }

        holder.setText(R.id.tv_order_id_order_deliver_detail, invoice_no);
    }
}
