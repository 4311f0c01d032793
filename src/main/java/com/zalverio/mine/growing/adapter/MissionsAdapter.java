/*
 * Binds each mission record into the shared mission row layout for a RecyclerView list: cover
 * image, title, optional held-days counter and a status button. The constructor flags decide, once
 * per adapter, whether the days text and the button appear. convert applies them to the row being
 * bound before the status branch may override them. Tapping the button opens the mission details
 * screen with the row's record attached.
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
import com.zalverio.mine.mission.MissionsDetailsActivity;
import com.zalverio.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Summary:我的成长Fragment--任务部分
 */
public class MissionsAdapter extends CommonAdapter<UserMissions> {
    private boolean mShowDays = true;//是否展示多少天的标识
    private boolean mShowBtn = true;//是否展示右侧按钮

    /**
     * This is the same list reference given to the base adapter, and convert reads its size to
     * spot the last row.
     */
    List<UserMissions> mListData;
    private Context mContext;
    private View view_line;


    /*是否展示坚持天数*/
    public MissionsAdapter(Context context, List<UserMissions> datas, boolean showDays) {
        super(context, R.layout.item_frag_missions, datas);
        mListData = datas;
        mContext = context;
        mShowDays = showDays;
    }

    /*是否带按钮*/
    public MissionsAdapter(Context context, List<UserMissions> datas, boolean showDays, boolean showBtn) {
        super(context, R.layout.item_frag_missions, datas);
        mListData = datas;
        mContext = context;
        mShowDays = showDays;
        mShowBtn = showBtn;
    }

    @Override
    protected void convert(ViewHolder holder, final UserMissions item, int i) {
        CircleImageView riv_icon = holder.getView(R.id.riv_icon);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_days = holder.getView(R.id.tv_item_frag_days);
        RelativeLayout rl_status_bg = holder.getView(R.id.rl_status_bg);
        TextView tv_status = holder.getView(R.id.tv_status);
        view_line = holder.getView(R.id.view_line);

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
        /*任务名称*/
        tv_name.setText(item.title);
        /*坚持天数*/
        if (mShowDays) {
            tv_days.setVisibility(View.VISIBLE);
            tv_days.setText("已坚持" + item.hold_days + "天");
        } else {
            tv_days.setVisibility(View.GONE);
        }
        /*右侧按钮背景*/
        if (mShowBtn) {
            rl_status_bg.setVisibility(View.VISIBLE);
        } else {
            rl_status_bg.setVisibility(View.GONE);
        }
        /*最后一个item隐藏横线*/
        if (i + 1 == mListData.size()) {
            view_line.setVisibility(View.GONE);
        } else {
            view_line.setVisibility(View.VISIBLE);
        }
        /*跳转到任务详情*/
        rl_status_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MissionsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("usermissions_data", item);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        /*状态为空时清除按钮样式*/
        if (item.status == null) {
            rl_status_bg.setBackgroundResource(0);
            tv_status.setText("");
            return;
        }
        /*status: 1=去打卡 2=未开始 3=已完成*/
        if (item.status == 1) {
            rl_status_bg.setBackgroundResource(R.drawable.shape_growing_missions_green);
            tv_status.setText("去打卡");
            tv_status.setTextColor(mContext.getResources().getColor(R.color.bg_white));
        } else if (item.status == 2) {
            rl_status_bg.setBackgroundResource(R.drawable.shape_growing_missions_gray);
            tv_status.setText("未开始");
            tv_status.setTextColor(mContext.getResources().getColor(R.color.txt_gray_aaaaaa));
            // This runs after the days block, so a not-started mission hides its counter even when
            // mShowDays is true.
            tv_days.setVisibility(View.GONE);
        } else if (item.status == 3) {
            rl_status_bg.setBackgroundResource(R.drawable.shape_growing_missions_green_ring);
            tv_status.setText("已完成");
            tv_status.setTextColor(mContext.getResources().getColor(R.color.app_green));
        }
    }


}
