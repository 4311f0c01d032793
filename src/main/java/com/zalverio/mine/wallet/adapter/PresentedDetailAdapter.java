/*
 * Binds each withdrawal record to an item_presented_detail row showing amount, destination
 * account, payee, time and trade number, plus a status label. The label's text and colour come
 * from the record's numeric status code.
 */
package com.zalverio.mine.wallet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.zalverio.mine.R;

import zalverio.com.api.data.response.teacher.PresentedBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PresentedDetailAdapter extends CommonAdapter<PresentedBean> {

    public PresentedDetailAdapter(Context context, List<PresentedBean> datas) {
        super(context, R.layout.item_presented_detail, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PresentedBean presentedBean, int position) {
        // Prefixing with "" turns each field into text, so a null field is shown as the word
        // "null".
        holder.setText(R.id.tv_money, "" + presentedBean.money);
        holder.setText(R.id.withdraw_to_where, "" + presentedBean.account_name + " " + presentedBean.account);
        holder.setText(R.id.payee, "" + presentedBean.payee);
        holder.setText(R.id.tv_time, "" + presentedBean.trade_at);
        holder.setText(R.id.tv_trade_number, "" + presentedBean.trade_number);
        TextView tv_money_way = (TextView) holder.getView(R.id.tv_money_way);
        // Codes 1 to 4 each set both text and colour, for example 2 gives "已到账" in green; any
        // other code leaves the label's text and colour unchanged.
        if (presentedBean.status == 1) {
            tv_money_way.setText("提现中");
            tv_money_way.setTextColor(Color.parseColor("#f5a623"));
        } else if (presentedBean.status == 2) {
            tv_money_way.setText("已到账");
            tv_money_way.setTextColor(Color.parseColor("#49ad66"));
        } else if (presentedBean.status == 3) {
            tv_money_way.setText("交易失败，已退至余额");
            tv_money_way.setTextColor(Color.parseColor("#e36a51"));
        } else if (presentedBean.status == 4) {
            tv_money_way.setText("已取消");
            tv_money_way.setTextColor(Color.parseColor("#b8b8b8"));
        }
    }
}
