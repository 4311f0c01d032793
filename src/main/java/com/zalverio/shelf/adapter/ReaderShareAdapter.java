/*
 * Binds each reading-share row of a list: title, author name, like count and comment count as
 * text, plus the middle-size cover loaded with a default drawable as placeholder.
 */
package com.zalverio.shelf.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zalverio.shelf.R;

import zalverio.com.api.data.response.bookShelfResponse.ReadShareResponse;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

public class ReaderShareAdapter extends CommonAdapter<ReadShareResponse> {
    public ReaderShareAdapter(Context context, List<ReadShareResponse> data) {
        super(context, data, R.layout.item_read_share);
    }

    @Override
    public void convert(ViewHolder holder, ReadShareResponse item, int position) {

        // The setters are chained on the holder, and counts are concatenated with an empty string
        // so they are passed as text; a like_count of 7 shows as "7".
        holder.setText(R.id.tv_item_act_reader_share_title, item.title)
                .setText(R.id.tv_item_act_reader_share_author, item.user_name)
                .setText(R.id.like_count_tv, "" + item.like_count)
                .setText(R.id.comments_count_tv, "" + item.comments_count);

        ImageView iv_item_act_reader_share = (ImageView) holder.getView(R.id.iv_item_act_reader_share);

        String url = item.cover_middle;
        // The default drawable is passed to the loader alongside the URL, covering rows whose
        // cover_middle is missing or still loading.
        ImageLoadUtils.loadImage(url, iv_item_act_reader_share, R.drawable.shape_book_default);
    }

}
