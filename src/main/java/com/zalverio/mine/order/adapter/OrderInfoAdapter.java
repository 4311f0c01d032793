/*
 * Binds goods rows, each with a thumbnail and a name. A divider is shown only on the row whose
 * index equals mBookCount, when that index is above zero. For example, with bookCount 2, rows 0
 * and 1 hide the line and row 2 shows it. Every other row hides it again, which resets recycled
 * views.
 */
package com.zalverio.mine.order.adapter;

import android.content.Context;
import android.view.View;

import com.zalverio.mine.R;
import com.socks.library.KLog;

import zalverio.com.api.data.response.order.GoodsBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

public class OrderInfoAdapter extends CommonAdapter<GoodsBean> {

	private OrderInfoListener mListener;
	private final int mBookCount;

	public OrderInfoAdapter(Context context, List<GoodsBean> datas, int bookCount) {
		super(context, R.layout.item_order_detail_goods, datas);
		mBookCount = bookCount;
	}

	@Override
	public void convert(ViewHolder holder, GoodsBean data, int position) {

		View order_detail_item_lin = holder.getView(R.id.view_goods_book_line);
		if (position>0&&position==mBookCount) {
			order_detail_item_lin.setVisibility(View.VISIBLE);
		}
		else{
			order_detail_item_lin.setVisibility(View.GONE);
		}

		String coverUrl = data.goods_thumb;
		KLog.d(coverUrl);
		// A URL that does not start with "https:", such as "//host/a.jpg", gets "https:" put in
		// front. A null goods_thumb throws NullPointerException.
		ImageLoadUtils.loadImage(coverUrl.startsWith("https:") ? coverUrl : "https:" +
						coverUrl,R.drawable
						.shape_book_default,R.drawable
						.shape_book_default,80,
				holder.getImageView(R.id.iv_order_detail_item));
		holder.setText(R.id.tv_detail_order_detail_item, data.goods_name);
	}


	public void setListener(OrderInfoListener listener) {
		mListener = listener;
	}





	/**
	 * No callbacks are declared. setListener only stores the instance.
	 */
	public interface OrderInfoListener {

	}
}
