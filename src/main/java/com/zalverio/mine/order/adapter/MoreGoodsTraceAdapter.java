/*
 * Binds one row per shipment in an order's delivery info. Each row shows the invoice number taken
 * from mInvoicesBeen at the same position, a colored status, and a nested list of trace entries.
 * When a shipment has more than one entry, the row starts collapsed to the first entry. Tapping
 * the drop-down area swaps the inner TraceAdapter's data between the first entry and the full
 * list, and rotates the arrow. State for each row is kept by position in isExpandList and two
 * SparseArrays. setInvoicesBeen must supply at least as many invoices as there are shipments.
 */
package com.zalverio.mine.order.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.zalverio.mine.R;
import com.zalverio.widget.ExpandListView;

import zalverio.com.api.data.response.order.ShipInfoResponse;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单发货物流信息二级列表适配器
 */

public class MoreGoodsTraceAdapter extends CommonAdapter<ShipInfoResponse.ShippingsBean> {
	/**
	 * Matched to the shipment list by index, and read with get(position) in convert.
	 */
	private List<ShipInfoResponse.InvoicesBean> mInvoicesBeen = new ArrayList<>();

	/**
	 * Expand flag for each row position, where false means collapsed. It grows lazily through
	 * getExpandBoolean and is flipped by the drop-down click.
	 */
	private List<Boolean> isExpandList = new ArrayList<>();

	/**
	 * Full trace list for each row position, read when a row expands.
	 */
	private SparseArray<List<ShipInfoResponse.ShippingsBean.ResultBean>> mListSparseArray = new
			SparseArray<>();

	/**
	 * One-item view of the trace list for each row position. It is only filled for rows with more
	 * than one entry.
	 */
	private SparseArray<List<ShipInfoResponse.ShippingsBean.ResultBean>> mListTempSparseArray = new
			SparseArray<>();


	public MoreGoodsTraceAdapter(Context context, List mDatas, int mLayoutId) {
		super(context, mDatas, mLayoutId);
	}


	@Override
	public void convert(ViewHolder holder, ShipInfoResponse.ShippingsBean shippingsBean, int
			position) {

		// Throws IndexOutOfBoundsException if fewer invoices than shipments have been set.
		holder.setText(R.id.tv_goods_invoice_trace, mInvoicesBeen.get(position).getInvoice_no());
		TextView tv_status = holder.getTextView(R.id.tv_goods_status_invoice_trace);
		String state = shippingsBean.getState();
		tv_status.setText(state);

		//如果状态是已签收,则显示绿色,否则显示蓝色
		tv_status.setTextColor("已签收".equals(state) ? mContext.getResources().getColor(R.color
				.order_deliver_status_done_green) : mContext.getResources().getColor(R.color
				.order_deliver_status_done_blue));

		ExpandListView mExpandListViewItemMore = (ExpandListView) holder.getView(R.id
				.listview_goods_trace_item_more);
		final View imgDropDown = holder.getView(R
				.id.img_drop_down_order_deliver_detail);
		holder.getView(R
				.id.vertical_divider_down);
		View rl_bottom = holder.getView(R
				.id.rl_drop_down_order_deliver_detail);

		View tv_empty_tip = holder.getView(R
				.id.tv_empty_tip_goods_trace);
		View ll_under_whole = holder.getView(R
				.id.ll_under_whole);

		// Read once per bind. The click listener reads the current flag again on each click.
		final boolean expandBoolean = getExpandBoolean(position);

		List<ShipInfoResponse.ShippingsBean.ResultBean> results = shippingsBean.getResult();

		// A null or empty trace list shows only the empty tip. No drop-down listener is set in
		// this branch.
		if (results == null || results.isEmpty()){
			tv_empty_tip.setVisibility(View.VISIBLE);
			mExpandListViewItemMore.setVisibility(View.GONE);
			ll_under_whole.setVisibility(View.GONE);
		}else {
			tv_empty_tip.setVisibility(View.GONE);
			mExpandListViewItemMore.setVisibility(View.VISIBLE);
			ll_under_whole.setVisibility(View.VISIBLE);

			//保存全量数据
			putResultBeans(position, results);

			//多于一条时保存收起状态的数据
			boolean needShowDropDown = results.size() > 1;
			if (needShowDropDown){
				// putTempResultBeans takes subList(0, 1) again, so the stored list is still just
				// the first entry. It is a view backed by results, not a copy.
				putTempResultBeans(position, results.subList(0, 1));
			}

			//部件初始化
			final TraceAdapter traceAdapter;
			// An expanded row gets the full list. A collapsed row gets the first entry when it has
			// more than one, otherwise its single-entry list. TraceAdapter is always given the
			// opposite of the row's expand flag.
			if (expandBoolean) {
				traceAdapter = new TraceAdapter(mContext, results,R.layout
						.item_goods_trace_order_deliver_detail);
				traceAdapter.setExpand(false);
			} else {
				List<ShipInfoResponse.ShippingsBean.ResultBean> resultBeen = needShowDropDown ?
						mListTempSparseArray.get(position) : results;
				traceAdapter = new TraceAdapter(mContext,resultBeen,R.layout
						.item_goods_trace_order_deliver_detail);
				traceAdapter.setExpand(true);

			}

			mExpandListViewItemMore.setAdapter(traceAdapter);

			//是否需要下拉展开
			rl_bottom.setVisibility(needShowDropDown ? View.VISIBLE : View.GONE);
			View.OnClickListener onClickListener = needShowDropDown ? new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the flag at click time instead of the bound expandBoolean, so repeated
					// taps without a rebind keep toggling. For example, collapsed (false) loads
					// the full list, stores true and turns the arrow from 0 to 180 degrees.
					boolean expanded = isExpandList.get(position);
					if (expanded){
						// setDatalist is given the flag from before the toggle.
						traceAdapter.setDatalist(mListTempSparseArray.get(position),expanded);
					}else {
						traceAdapter.setDatalist(mListSparseArray.get(position),expanded);
					}

					isExpandList.set(position,!expanded);

					v.clearAnimation();

					float start = expanded ? 180f : 0f;
					float end = expanded ? 0f : 180f;
					ObjectAnimator animator = ObjectAnimator.ofFloat(imgDropDown, "rotation", start,
							end);
					animator.setDuration(300).start();

				}
			} : null;
			// The listener is null when there is a single entry. This clears any listener a
			// recycled row had.
			holder.setOnClickListener(R.id.rl_drop_down_order_deliver_detail, onClickListener);
		}
	}

	/**
	 * 放一份暂时用于缩起(暂时只显示1项)的bean
	 * @param position
	 * @param results
	 */
	private void putTempResultBeans(int position, List<ShipInfoResponse.ShippingsBean.ResultBean> results) {
		List<ShipInfoResponse.ShippingsBean.ResultBean> tempResult = results.subList(0, 1);
		mListTempSparseArray.put(position,tempResult);
	}

	/**
	 * 放一份全量的bean
	 * @param position
	 * @param results
	 */
	private void putResultBeans(int position, List<ShipInfoResponse.ShippingsBean.ResultBean> results) {
		mListSparseArray.put(position, results);
	}

	/**
	 * Returns the stored flag, or false for a position seen for the first time.
	 * ArrayList.add(index) needs index <= size, so a first call for position 4 while size is 2
	 * throws IndexOutOfBoundsException. Positions must therefore first arrive in order.
	 */
	private boolean getExpandBoolean(int position) {
		boolean expandBoolean = false;
		if (isExpandList.size() < position + 1) {

			isExpandList.add(position, expandBoolean);

		} else {
			Boolean b = isExpandList.get(position);
			if (b == null) {
				isExpandList.add(position, expandBoolean);
			} else {
				expandBoolean = b;
			}
		}
		return expandBoolean;
	}

	public List<ShipInfoResponse.InvoicesBean> getInvoicesBeen() {
		return mInvoicesBeen;
	}

	public void setInvoicesBeen(List<ShipInfoResponse.InvoicesBean> invoicesBeen) {
		// Copies into the adapter's own list, clearing it first so a repeated call replaces the
		// old invoices rather than appending to them.
		this.mInvoicesBeen.clear();
		this.mInvoicesBeen.addAll(invoicesBeen);
	}
}
