/*
 * Shows the pictures chosen for feedback and reports taps to a FeedBackAdapterListener. A tap on a
 * row's delete control sends its position to onDeletePic, and a tap on the row itself sends the
 * position together with the row's on-screen bounds to onItemClick.
 */
package com.zalverio.mine.my.adapter;

import android.content.Context;
import android.view.View;

import com.zalverio.mine.R;
import com.zalverio.widget.RoundRectImageView;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

/**
 * 反馈页已选图片列表的适配器
 */
public class FeedBackAdapter extends CommonAdapter<String> {

    /**
     * Has no null check before use, so it has to be set through setFeedBackAdapterListener before
     * any row can be tapped.
     */
    FeedBackAdapterListener mFeedBackAdapterListener;

    public FeedBackAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_mine_act_feed_back, datas);
    }


    @Override
    public void convert(final ViewHolder holder, String item, final int position) {
        RoundRectImageView roundAvatar = (RoundRectImageView) holder.getImageView(R.id.img_item_mine_act_fed);
        // Items are local file paths, so the file scheme is added in front to make them loadable
        // addresses.
        ImageLoadUtils.loadImage("file://" + item, roundAvatar);
        holder.setOnClickListener(R.id.fl_selector_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured when the row was bound.
                mFeedBackAdapterListener.onDeletePic(position);
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int location[] = new int[2];
                // Fills the array with the view's top-left corner in screen coordinates, which is
                // passed on together with its width and height.
                v.getLocationOnScreen(location);
                int locationX = location[0];
                int locationY = location[1];
                int width = v.getWidth();
                int height = v.getHeight();
                mFeedBackAdapterListener.onItemClick(position, locationX, locationY, width, height);
            }
        });

    }

    public FeedBackAdapterListener getFeedBackAdapterListener() {
        return mFeedBackAdapterListener;
    }

    public void setFeedBackAdapterListener(FeedBackAdapterListener feedBackAdapterListener) {
        this.mFeedBackAdapterListener = feedBackAdapterListener;
    }

    public interface FeedBackAdapterListener {
        /**
         * 回调点击的item的x,y坐标
         *
         * @param position 点击的位置
         * @param x        X坐标
         * @param y        Y坐标
         * @param width    控件宽度
         * @param height   控件高度
         */
        void onItemClick(int position, int x, int y, int width, int height);

        /**
         * 回调删除照片
         *
         * @param position
         */
        void onDeletePic(int position);

    }
}
