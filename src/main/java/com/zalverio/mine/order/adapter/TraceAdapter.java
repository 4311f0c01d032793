/*
 * Binds each shipment trace entry to a timeline row. It sets the row's message and time, then
 * picks which connector lines, dot style and bottom divider to show from the row's position and
 * the list size. The style flags are scratch state that convert recomputes for every row. The
 * expand flag, set through setDatalist or setExpand, stays until changed and overrides the grayed
 * styling for every row.
 */
package com.zalverio.mine.order.adapter;

import android.content.Context;
import android.view.View;

import com.zalverio.mine.R;

import zalverio.com.api.data.response.order.ShipInfoResponse;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;

import java.util.List;

/**
 * 类名 TraceAdapter
 * 实现功能 订单物流查询适配器
 */
public class TraceAdapter extends CommonAdapter<ShipInfoResponse.ShippingsBean.ResultBean> {

    /**
     * These four flags are reset on every convert call before they are read, so no row inherits
     * another row's values.
     */
    private boolean isShowUpLine;

    private boolean isShowDownLine;

    private boolean isShowUnderLine;

    private boolean isGray;

    private boolean moreDeliverShowFlag;


    public TraceAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    public void convert(ViewHolder holder, ShipInfoResponse.ShippingsBean.ResultBean item, int position) {
        int size = getCount();


        // With one entry, that entry is gray. With more, only position 0 stays highlighted: for
        // size 3, positions 1 and 2 are gray and position 0 uses the selected dot.
        isGray = false;
        if (size == 1) {
            isGray = true;
        } else if (size > 1 && position != 0) {
            isGray = true;
        }

        isShowDownLine = true;
        isShowUpLine = (position != 0);
        // The first row hides its upper connector and the last row hides its bottom divider; a
        // single row hides both.
        isShowUnderLine = (position != size - 1);

        // In expanded mode every row is drawn highlighted, whatever its position.
        if (moreDeliverShowFlag) {
            isGray = false;
            isShowDownLine = true;
        }

        holder.setText(R.id.tv_deliver_msg_deliver_detail, item.getContext())
                .setText(R.id.tv_deliver_time_deliver_detail, item.getTime())
                .setEnable(!isGray, R.id.tv_deliver_msg_deliver_detail, R.id.tv_deliver_time_deliver_detail)
                .setVisibility(isShowUpLine ? View.VISIBLE : View.GONE, R.id.vertical_divider_up)
                .setVisibility(isShowDownLine ? View.VISIBLE : View.GONE, R.id.vertical_divider_down)
                .setVisibility(isGray ? View.VISIBLE : View.GONE, R.id.deliver_oval_normal_deliver_detail)
                .setVisibility(isGray ? View.GONE : View.VISIBLE, R.id.deliver_oval_selected_deliver_detail)
                .setVisibility(isShowUnderLine ? View.VISIBLE : View.GONE, R.id.under_line_deliver_time_deliver_detail);
    }


    public void setDatalist(List<ShipInfoResponse.ShippingsBean.ResultBean> datas, boolean showAll) {
        moreDeliverShowFlag = showAll;
        mDatas = datas;
        notifyDataSetChanged();
    }


    /**
     * Only stores the flag and triggers no refresh, so rows change on their next bind.
     */
    public void setExpand(boolean isExpand) {
        moreDeliverShowFlag = isExpand;
    }

}
