/*
 * Shows each GoodsName's book name in a list row; updataData swaps the whole data set by refilling
 * the held list and redrawing.
 */
package com.zalverio.ui.record.Adapter;

import android.content.Context;

import com.base.basesdk.data.response.GoodsName;
import com.base.basesdk.module.adapter.listview.CommonAdapter;
import com.base.basesdk.module.adapter.listview.ViewHolder;
import com.zalverio.R;

import java.util.List;

public class BookNameAdapter extends CommonAdapter<GoodsName> {


    public BookNameAdapter(Context context, List<GoodsName> mDatas) {
        super(context, mDatas, R.layout.item_bookname_adaper);
    }

    @Override
    public void convert(ViewHolder viewHolder, GoodsName item, int position) {
        viewHolder.setText(R.id.book_name, item.getBookname());
    }

    public void updataData(List<GoodsName> list) {
        // Passing the held list itself would leave it empty, since clear runs before addAll.
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }
}
