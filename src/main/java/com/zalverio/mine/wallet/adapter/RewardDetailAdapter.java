/*
 * Binds each reward record to an item_reward_detail row, showing course name, order time, order
 * number, buyer name, course price and the reward earned.
 */
package com.zalverio.mine.wallet.adapter;

import android.content.Context;

import com.zalverio.mine.R;

import zalverio.com.api.data.response.teacher.RewardBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class RewardDetailAdapter extends CommonAdapter<RewardBean> {

    public RewardDetailAdapter(Context context, List<RewardBean> datas) {
        super(context, R.layout.item_reward_detail, datas);
    }

    @Override
    protected void convert(ViewHolder holder, RewardBean rewardBean, int position) {
        // Each value is joined to "" so numbers and nulls reach setText as strings, and a null
        // field shows as "null".
        holder.setText(R.id.tv_course_name, "" + rewardBean.course_name);
        holder.setText(R.id.tv_order_time, "" + rewardBean.order_time);
        holder.setText(R.id.tv_order_number, "" + rewardBean.order_sn);
        holder.setText(R.id.tv_user_name, "" + rewardBean.user_name);
        holder.setText(R.id.tv_course_price, "" + rewardBean.course_price);
        holder.setText(R.id.tv_reward_money, "" + rewardBean.reward);
    }
}
