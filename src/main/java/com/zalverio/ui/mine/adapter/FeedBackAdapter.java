/*
 * Shows the feedback screen's picked images as a RecyclerView list through the base CommonAdapter,
 * one item layout per local file path. convert loads each path as a file URI. It sends a click on
 * the delete area, or on the whole item, to FeedBackAdapterListener with the item's position. The
 * listener must be set with setFeedBackAdapterListener before any click, because both handlers
 * call it without a null check.
 */
package com.zalverio.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.base.basesdk.module.adapter.recyclerview.CommonAdapter;
import com.base.basesdk.module.adapter.recyclerview.base.ViewHolder;
import com.zalverio.R;
import com.zalverio.common.ImageLoadUtils;

import java.util.List;

public class FeedBackAdapter extends CommonAdapter<String> {
    FeedBackAdapterListener mFeedBackAdapterListener;

    public FeedBackAdapter(Context context, List<String> mDatas) {
        super(context, R.layout.item_mine_act_feed_back, mDatas);
    }

    @Override
    public void convert(ViewHolder viewHolder, final String item, final int position) {
        ImageView imageView = viewHolder.getImageView(R.id.img_item_mine_act_fed);
        // Items are plain file-system paths, so the file scheme is added before loading.
        ImageLoadUtils.loadImage("file://" + item, imageView);
        viewHolder.setOnClickListener(R.id.fl_selector_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is reported, so the caller removes that entry
                // and refreshes the list to bind new positions.
                mFeedBackAdapterListener.onDeletePic(position);
            }
        });
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFeedBackAdapterListener.onItemClick(position);
            }
        });
    }

    public FeedBackAdapterListener getFeedBackAdapterListener() {
        return mFeedBackAdapterListener;
    }

    public void setFeedBackAdapterListener(FeedBackAdapterListener feedBackAdapterListener) {
        mFeedBackAdapterListener = feedBackAdapterListener;
    }

    public interface FeedBackAdapterListener {
        public void onDeletePic(int position);
        public void onItemClick(int position);
    }
}
