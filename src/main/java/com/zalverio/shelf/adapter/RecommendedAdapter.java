/*
 * Binds recommended books in a RecyclerView, where an entry flagged isMoreData renders as a "more"
 * tile instead of a cover and title.
 */
package com.zalverio.shelf.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zalverio.shelf.R;

import zalverio.com.api.data.response.bookShelfResponse.RecommendedBook;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

public class RecommendedAdapter extends CommonAdapter<RecommendedBook> {

    public RecommendedAdapter(Context context, List<RecommendedBook> datas) {
        super(context, R.layout.item_recommended, datas);
    }

    @Override
    public void convert(final ViewHolder holder, RecommendedBook item, int position) {

        // Both branches set the visibility of all three views, so a recycled holder never keeps
        // the other state's layout.
        if (item.isMoreData) {
            holder.setViewVisible(R.id.layout_more);
            holder.setViewGone(R.id.img, R.id.title_tv);
        } else {
            holder.setViewVisible(R.id.img, R.id.title_tv);
            holder.setViewGone(R.id.layout_more);
            ImageView imageView = holder.getView(R.id.img);
            ImageLoadUtils.loadImage(item.book_img_thumb, imageView);
            // Concatenating with an empty string displays "null" rather than failing when
            // book_name is null.
            holder.setText(R.id.title_tv, "" + item.book_name);
        }

    }
}
