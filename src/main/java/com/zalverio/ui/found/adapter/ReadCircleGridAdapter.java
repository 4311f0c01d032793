/*
 * Binds a grid of images, loading each item's thumbnail into a square image view with Picasso and
 * showing the unloaded drawable while loading and when loading fails.
 */
package com.zalverio.ui.found.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.base.basesdk.data.response.mineResponse.Image;
import com.base.basesdk.module.adapter.listview.CommonAdapter;
import com.base.basesdk.module.adapter.listview.ViewHolder;
import com.zalverio.R;
import com.zalverio.widget.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReadCircleGridAdapter extends CommonAdapter<Image> {


    public ReadCircleGridAdapter(Context context, ArrayList<Image> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, Image item, int position) {
        //设置grideview，显示图片
        final SquareImageView itemImage = viewHolder.getView(R.id.siv_item_frag_found_gv);
        String url=item.getThumb_image();
        // An empty thumbnail url is swapped for a fixed drawable uri, because Picasso rejects an
        // empty path.
        if(TextUtils.isEmpty(url)){
            url="drawable://2130837947";
        }

        Picasso.with(mContext)
                .load(url)
                .error(R.drawable.ic_unloaded_rect)
                .placeholder(R.drawable.ic_unloaded_rect)
                .into(itemImage);
    }
}
