/*
 * Binds a list of ImagesBean entries to grid cells, with one image per cell loaded through
 * Picasso. A shared placeholder drawable shows while loading and is also used on error.
 */
package com.zalverio.ui.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import com.zalverio.R;
import com.zalverio.listener.SimpleTargetListener;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid adapter for an item's image list. Each cell loads one Image through Picasso into the
 * cell's ImageView.
 */
public class ImagesAdapter extends CommonAdapter<ImagesBean> {
    public ImagesAdapter(Context context, List<ImagesBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    /**
     * Picasso loads asynchronously into the cell's ImageView; the placeholder shows until the
     * request completes or fails.
     */
    @Override public void convert(ViewHolder viewHolder, ImagesBean item, int position) {
        final ImageView imageView = viewHolder.getImageView(R.id.siv_item_frag_article_gv);

        String image_url = item.getImage_url();
        // An empty or null URL is replaced with a fixed drawable-scheme string, so Picasso always
        // receives a non-empty path and any load failure falls back to the error drawable.
        if (TextUtils.isEmpty(image_url)) image_url = "drawable://2130837660";
        Picasso.with(mContext)
               .load(image_url)
               .placeholder(R.drawable.default_user_icon)
               .error(R.drawable.default_user_icon)
               .into(imageView);
    }
}
