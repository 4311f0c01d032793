/*
 * Binds each ended activity in the horizontal strip to a small tile with its cover image and
 * title. Every bind hides the see-all text and shows the title, so a recycled view never keeps
 * another tile's state.
 */
package com.zalverio.circle.active.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zalverio.circle.R;

import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;

import java.util.List;

/**
 * des:底部已结束活动列表
 */
public class ActiveHomeFootAdapter extends CommonAdapter<ActivitiesActivityResponse> {

    public ActiveHomeFootAdapter(Context context, List<ActivitiesActivityResponse> datas) {
        super(context, R.layout.item_activehome_foot_adapter, datas);
    }

    @Override
    public void convert(ViewHolder holder, final ActivitiesActivityResponse item, final int position) {
        ImageView mIcon = holder.getView(R.id.cover_img);
        // Visibility is set on every bind because the view holder may be reused.
        holder.setViewInVisible(R.id.see_all_tv);
        holder.setViewVisible(R.id.title_tv);
        ImageLoadUtils.loadImage(item.cover, mIcon, OptionsUtil.ic_unloaded_rect);
        holder.setText(R.id.title_tv, item.title);
    }

}
