/*
 * Binds rows for both list modes of HistoryAndAttendActiveActivity, showing cover, title and a
 * coloured status badge. pager_type, fixed at construction, chooses the badge rules. currentTime
 * is taken once in seconds, so every row is judged against the same moment.
 */
package com.zalverio.circle.active.adapter;

import android.content.Context;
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

/**
 * des:已参加和已结束列表Adapter
 */
public class HistoryAndAttendAdapter extends CommonAdapter<ActivitiesActivityResponse> {

    private long currentTime;
    String pager_type;

    public HistoryAndAttendAdapter(Context context, List<ActivitiesActivityResponse> datas, String pager_type) {
        super(context, R.layout.item_history_and_attend, datas);
        this.pager_type = pager_type;
        currentTime = TimeUtil.getCurrentTime().getTime() / 1000;
    }

    @Override
    protected void convert(ViewHolder holder, final ActivitiesActivityResponse item, final int position) {
        ImageView cover = holder.getView(R.id.cover);
        TextView isJoinTv = holder.getView(R.id.is_join_tv);
        ImageLoadUtils.loadImage(item.cover, cover, OptionsUtil.ic_unloaded_rect);
        holder.setText(R.id.title_tv, item.title);
        // In history mode every row gets the gray ended badge, whatever its times.
        if (pager_type.equals("History_Active_Pager")) {
            isJoinTv.setText("已结束");
            isJoinTv.setTextColor(mContext.getResources().getColor(R.color.text_white));
            isJoinTv.setBackgroundResource(R.drawable.shape_class_text_gray);
        } else if (pager_type.equals("Attend_Active_Pager")) {
            // Attended mode, with start 100 and end 200: currentTime 250 gives the gray ended
            // badge, 150 the green in-progress badge, and 50 or exactly 200 the green signed-up
            // badge. Exactly 200 falls to the last branch because neither strict comparison holds.
            // Any other pager_type leaves the badge as the layout or a reused view set it.
            if (item.end_time < currentTime) {
                isJoinTv.setText("已结束");
                isJoinTv.setTextColor(mContext.getResources().getColor(R.color.text_white));
                isJoinTv.setBackgroundResource(R.drawable.shape_round_gray_3_5);
            } else if (item.end_time > currentTime && item.start_time < currentTime) {
                isJoinTv.setText("已参加");
                isJoinTv.setTextColor(mContext.getResources().getColor(R.color.text_white));
                isJoinTv.setBackgroundResource(R.drawable.shape_round_green_3_5);
            } else {
                isJoinTv.setText("已报名");
                isJoinTv.setTextColor(mContext.getResources().getColor(R.color.text_white));
                isJoinTv.setBackgroundResource(R.drawable.shape_round_green_3_5);
            }
        }
    }

}
