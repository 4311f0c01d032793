/*
 * Binds each current activity to a card with a 16:9 cover, an optional join badge, a title with
 * search-keyword highlighting, and time and tip lines. All rows compare against one currentTime,
 * taken in seconds when the adapter is built, so the badge and time texts move on only when a new
 * adapter is made. The time and tip text come from ActiveHomePresenterImpl.
 */
package com.zalverio.circle.active.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.circle.R;
import com.zalverio.circle.active.presenter.ActiveHomePresenterImpl;
import com.zalverio.circle.helper.SearchHelper;

import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.utilscollection.op.KeywordUtil;

import java.util.List;

/**
 * des:活动主页中的活动列表 adapter
 */
public class ActiveHomeAdapter extends CommonAdapter<ActivitiesActivityResponse> {

    /**
     * Taken once in seconds and compared directly with each item's start_time and end_time.
     */
    private long currentTime = System.currentTimeMillis() / 1000;

    public ActiveHomeAdapter(Context context, List<ActivitiesActivityResponse> datas) {
        super(context, R.layout.item_activehome_adapter, datas);
    }

    @Override
    public void convert(ViewHolder holder, final ActivitiesActivityResponse item, final int position) {
        ImageView coverImg = holder.getView(R.id.cover_img);
        TextView activityJoin = holder.getView(R.id.activity_join);
        ImageLoadUtils.loadImage(item.cover, coverImg, OptionsUtil.ic_unloaded_rect);
        ViewSizeUtils.setImageView16_9(coverImg, 24);
        // The badge appears only when is_joined is 1. With start 100 and end 200, a currentTime of
        // 150 shows the first label, while 250, 50 or exactly 200 shows the second.
        if (item.is_joined == 1) {
            activityJoin.setVisibility(View.VISIBLE);
            if (item.end_time > currentTime && item.start_time < currentTime) {
                activityJoin.setText("已参加");
            } else {
                activityJoin.setText("已报名");
            }
        } else {
            activityJoin.setVisibility(View.GONE);
        }
        TextView activityTitle = holder.getView(R.id.activity_title);
        // When SearchHelper holds a keyword, the title is set only if the matcher returns a
        // highlighted string.
        if (SearchHelper.keyWordString != null) {
            SpannableString ss = KeywordUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.app_title_green), item.title, SearchHelper.keyWordString);
            if (ss != null) {
                activityTitle.setText(ss);
            }
        } else {
            activityTitle.setText(item.title);
        }
        // A presenter with a null view is built just to format the time and tip text from the item
        // and currentTime.
        holder.setText(R.id.activity_time, new ActiveHomePresenterImpl(null).getActivityTimeDes(item, currentTime))
                .setText(R.id.activity_tip, new ActiveHomePresenterImpl(null).getActivityTipDesc(item, currentTime));
    }

}
