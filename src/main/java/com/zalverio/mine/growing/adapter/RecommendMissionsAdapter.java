/*
 * Shows recommended missions in the shared mission row layout. The days text is reused for a
 * participant count, and the button is always styled as a green-ringed join label. Unlike the
 * other mission adapters, it has no display flags and no status handling. A click on the
 * ll_root_layout view, not only the button, opens the mission preview screen with the bound
 * record.
 */
package com.zalverio.mine.growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverio.mine.R;
import com.zalverio.mine.mission.MissionsPreviewActivity;
import com.zalverio.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Summary:我的成长Fragment--任务部分的推荐部分
 */
public class RecommendMissionsAdapter extends CommonAdapter<UserMissions> {

    /**
     * This is the same list reference the base adapter receives. Only its size is read, for the
     * last-row divider.
     */
    List<UserMissions> mListData;
    private Context mContext;
    private View view_line;
    private View view_line1;


    public RecommendMissionsAdapter(Context context, List<UserMissions> datas) {
        super(context, R.layout.item_frag_missions, datas);
        mListData = datas;
        mContext = context;
    }


    @Override
    protected void convert(ViewHolder holder, final UserMissions item, int i) {
        CircleImageView riv_icon = holder.getView(R.id.riv_icon);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_days = holder.getView(R.id.tv_item_frag_days);
        RelativeLayout rl_status_bg = holder.getView(R.id.rl_status_bg);
        TextView tv_status = holder.getView(R.id.tv_status);
        view_line = holder.getView(R.id.view_line);
        view_line1 = holder.getView(R.id.view_line1);

        /*封面图*/
        if (!TextUtils.isEmpty(item.cover)) {
            Picasso.with(mContext)
                    .load(item.cover)
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .tag(mContext)
                    .into(riv_icon);
        } else {
            riv_icon.setImageResource(R.drawable.default_user_icon_white);
        }
        /*最后一个item隐藏横线，显示底线*/
        if (i + 1 == mListData.size()) {
            view_line.setVisibility(View.GONE);
            view_line1.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.VISIBLE);
            view_line1.setVisibility(View.GONE);
        }
        /*任务名称*/
        tv_name.setText(item.title);
        /*参加人数*/
        tv_days.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.addition)) {
            tv_days.setText(item.addition + "人");
        } else {
            tv_days.setVisibility(View.GONE);
        }
        /*右侧按钮背景 & 文字*/
        rl_status_bg.setBackgroundResource(R.drawable.shape_growing_missions_green_ring);
        tv_status.setText("加入");
        tv_status.setTextColor(mContext.getResources().getColor(R.color.app_green));
        /*跳转到预览页面*/
        holder.getView(R.id.ll_root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MissionsPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("usermissions_data", item);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

}
