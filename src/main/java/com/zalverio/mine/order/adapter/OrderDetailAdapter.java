/*
 * Recycler adapter over strings that inflates an empty item layout. convert binds nothing, so each
 * row shows only that layout.
 */
package com.zalverio.mine.order.adapter;

import android.content.Context;

import com.zalverio.mine.R;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 订单详情适配器
 */

public class OrderDetailAdapter extends CommonAdapter<String> {


	/**
	 * Keeps its own references to the context and list passed in.
	 */
	private Context mContext;
	List<String> mListData;

	public OrderDetailAdapter(Context context, List<String> datas) {
		super(context, R.layout.item_empty_layout, datas);
		mListData = datas;
		mContext = context;
	}

	@Override
	protected void convert(ViewHolder holder, String s, int position) {
	}

}
