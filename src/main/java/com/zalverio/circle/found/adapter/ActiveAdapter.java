/*
 * Binds each activity response into an adapter_active row with its title, its cover image (loaded
 * with a placeholder) and a status label chosen from the activity's numeric status. The list
 * itself is passed in by the caller and held by CommonAdapter.
 */
package com.zalverio.circle.found.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.circle.R;

import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.List;

public class ActiveAdapter extends CommonAdapter<ActivitiesActivityResponse> {

    private final long currentTime;

    public ActiveAdapter(Context context, List<ActivitiesActivityResponse> datas) {
        super(context, R.layout.adapter_active, datas);
        // Seconds since the epoch at construction time: TimeUtil's current time in milliseconds
        // divided by 1000, taken once for the adapter's lifetime.
        this.currentTime = TimeUtil.getCurrentTime().getTime() / 1000;
    }

    @Override
    protected void convert(ViewHolder holder, final ActivitiesActivityResponse activity, int position) {
        ImageView mImageViewCover = holder.getView(R.id.img_item_cover);
        TextView mImageViewTitle = holder.getView(R.id.tv_name);
        TextView mTextViewStatus = holder.getView(R.id.tv_status);
        mImageViewTitle.setText(activity.title);
        ImageLoadUtils.loadImage(activity.cover, mImageViewCover, OptionsUtil.ic_unloaded);
        // Statuses 1 and 2 share one text colour and status 3 uses another. Any other value leaves
        // the status view's text and colour as they were.
        switch (activity.activity_status) {
            case 1:
                mTextViewStatus.setText("报名中");
                mTextViewStatus.setTextColor(Color.parseColor("#49ad66"));
                break;
            case 2:
                mTextViewStatus.setText("进行中");
                mTextViewStatus.setTextColor(Color.parseColor("#49ad66"));
                break;
            case 3:
                mTextViewStatus.setText("已结束");
                mTextViewStatus.setTextColor(Color.parseColor("#aaaaaa"));
                break;
        }
    }
}
