/*
 * Binds one order row. The first course, if any, gives the cover and title. order_status 1 to 5
 * sets the status label, the button style and the button text. order_amount is shown either as
 * "free" or as a sized price, along with the order number and goods count. A tap on the button
 * routes by the status at click time: 1 and 5 open order detail, 3 opens delivery detail, and 2
 * and 4 open the course when the order has courses, otherwise order detail. A status outside 1 to
 * 5 leaves the recycled labels unchanged and makes the tap do nothing.
 */
package com.zalverio.mine.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.mine.R;
import com.zalverio.mine.order.OrderDeliverDetailActivity;
import com.zalverio.mine.order.OrderDetailActivity;

import zalverio.com.api.data.response.order.OrderBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.List;

/**
 * 订单列表适配器
 */

public class OrderAdapter extends CommonAdapter<OrderBean> {
    private OrderAdapterListener listener;
    private boolean mIsShowBtn;
    SparseArray<Boolean> deliverStatus = new SparseArray<>();

    public OrderAdapter(Context context, List<OrderBean> list) {
        super(context, R.layout.item_frag_order, list);
    }

    @Override
    public void convert(ViewHolder holder, OrderBean data, int position) {
        TextView statu = ((TextView) holder.getView(R.id.tv_status_item_act_order));

        RelativeLayout btn = ((RelativeLayout) holder.getView(R.id.rl_btn_order_act_main_item));
        TextView btntxt = ((TextView) holder.getView(R.id.tv_btn_oder_act_main_item));

        TextView free = (TextView) holder.getView(R.id.tv_real_pay_item_act_order);//real_pay
        // True when the order has at least one course. It drives the cover, the title, the "去学习"
        // button text and the study route.
        boolean onlyLead = false;

        if (data.courses != null && data.courses.size() > 0) {
            onlyLead = true;
        } else {
            onlyLead = false;
        }


        // A goods order has no course: its recycled row keeps no course's cover or title.
        ImageLoadUtils.loadFrescoImage(onlyLead ? data.courses.get(0).cover : null, (SimpleDraweeView) holder.getImageView(R.id.cover_img));
        holder.setText(R.id.tv_book_name_item_act_order, onlyLead ? data.courses.get(0).title : "");


        View.OnClickListener onListener = null;

        // One bundle per bind, shared by every click on this row. Each click writes "order_id"
        // again, overwriting the earlier value.
        final Bundle bundle = new Bundle();


        // onlyLead is assigned more than once, so it is not effectively final. The lambda needs
        // this final copy.
        final boolean finalOnlyLead = onlyLead;
        onListener = v -> {
            Intent intent = new Intent();
            // Uses the status of the bean bound at this bind, not whatever the row shows later.
            switch (data.order_status) {
                case 1://待支付
                    toOrderDetail(data, bundle, intent);
                    break;
                case 2://待发货
                case 4://已完成
                    if (finalOnlyLead) {
                        toStudy(data);
                    } else {
                        toOrderDetail(data, bundle, intent);
                    }
                    break;

                case 3://待收货
                    bundle.putString("order_id", "" + data.order_id);
                    intent.putExtras(bundle);
                    intent.setClass(mContext, OrderDeliverDetailActivity.class);
                    mContext.startActivity(intent);
                    break;
                case 5://已取消
                    toOrderDetail(data, bundle, intent);

                    break;
            }

        };

        // Only statuses 1 to 5 change the views. Any other value keeps what a recycled row last
        // showed.
        switch (data.order_status) {
            case 1: //"待支付" 1

                statu.setText("待支付");
                statu.setTextColor(mContext.getResources().getColor(R.color.txt_blue_38a7d8));
                btn.setBackgroundResource(R.drawable.shape_order_green);
                btntxt.setText("去支付");
                btntxt.setTextColor(mContext.getResources().getColor(R.color.bg_white));
                break;

            case 2://"待发货"2

                statu.setText("待发货");
                statu.setTextColor(mContext.getResources().getColor(R.color.blue_576b95));

                btn.setBackgroundResource(R.drawable.shape_order_green_ring);
                btntxt.setText(onlyLead ? "去学习" : "订单详情");
                btntxt.setTextColor(mContext.getResources().getColor(R.color.app_green));
                break;

            case 3: //待收货 3

                statu.setText("待收货");
                statu.setTextColor(mContext.getResources().getColor(R.color.txt_yellow_ffbb3b));
                btn.setBackgroundResource(R.drawable.shape_order_gray_ring);
                btntxt.setText("物流详情");
                btntxt.setTextColor(mContext.getResources().getColor(R.color.oder_text_black));

                break;
            case 4://已完成4

                statu.setText("已完成");
                statu.setTextColor(mContext.getResources().getColor(R.color.color_green_49ac66));
                btn.setBackgroundResource(R.drawable.shape_order_green_ring);
                btntxt.setText(onlyLead ? "去学习" : "订单详情");
                btntxt.setTextColor(mContext.getResources().getColor(R.color.app_green));
                break;

            case 5://已取消5

                statu.setText("已取消");
                statu.setTextColor(mContext.getResources().getColor(R.color.txt_gray_aaaaaa));
                btn.setBackgroundResource(R.drawable.shape_order_gray_ring);
                btntxt.setText("订单详情");
                btntxt.setTextColor(mContext.getResources().getColor(R.color.oder_text_black));
                break;

        }

        // Throws NumberFormatException for non-numeric text and NullPointerException for null.
        // "0.00" parses to 0.0 and takes the free branch.
        double ii = Double.parseDouble(data.order_amount);

        //1-未支付, 2-已支付（待发货）, 3-已发货（待收货），4-交易完成, 5-交易取消
        if (0.0 == ii) {
            holder.getView(R.id.tv_price).setVisibility(View.GONE);
            holder.getView(R.id.tv_real_pay_item_act_order).setVisibility(View.GONE);
            holder.getView(R.id.tv_free).setVisibility(View.VISIBLE);

        } else {

            holder.getView(R.id.tv_price).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_real_pay_item_act_order).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_free).setVisibility(View.GONE);

            String key = "￥" + data.order_amount;
            Spannable span = new SpannableStringBuilder(key);

            // Sizes by the position of the decimal point. For "￥12.50" (length 6), "￥" at 0..1
            // is 14dp, "12" at 1..3 is 16dp and ".50" at 3..6 is 14dp. Without a decimal point
            // the whole number is 16dp.
            int dot = key.indexOf('.');
            if (dot < 0) {
                dot = key.length();
            }
            // The key always begins with "￥", so indexOf("￥") is 0 and this span covers only the
            // currency sign.
            span.setSpan(new AbsoluteSizeSpan(DimenUtils.dp2px(14)), 0, key.indexOf("￥") + 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(DimenUtils.dp2px(16)), key.indexOf("￥")
                    + 1, dot, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(DimenUtils.dp2px(14)),
                    dot, key.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            free.setText(span);
        }


        //商品数量
        boolean goodsCount = data.goods_count > 0;

        // The goods count text is set even when it is hidden, and it is hidden for counts of zero
        // or below.
        holder.setText(R.id.tv_id_item_act_order, data.order_sn)
                .setVisibility(goodsCount ? View.VISIBLE : View.GONE, R.id.tv_count_item_act_order)
                .setText(R.id.tv_count_item_act_order, "商品x" + data.goods_count);

        // Replaced on every bind, so a recycled row never keeps the previous order's listener.
        holder.getView(R.id.rl_btn_order_act_main_item).setOnClickListener(onListener);

    }

    /**
     * Fills the shared bundle and intent with "order_id" as a string and starts
     * OrderDetailActivity.
     */
    private void toOrderDetail(OrderBean data, Bundle bundle, Intent intent) {
        bundle.putString("order_id", "" + data.order_id);
        intent.putExtras(bundle);
        intent.setClass(mContext, OrderDetailActivity.class);
        mContext.startActivity(intent);
    }

    private void whenToShowBtn(OrderBean data, TextView statu) {
    }


    /**
     * Routes by the first course's course_type. Type 1 passes the id as a string, types 2 and 3
     * pass it through NumberFormatterUtils.parseInt, and type 3 also passes "bookshelf" as its
     * origin. Any other type does nothing. The courses list must not be empty, because get(0)
     * would throw; convert only calls this when onlyLead is true.
     */
    private void toStudy(OrderBean data) {
        if (data != null && data.courses != null && data.courses.get(0) != null) {
            String course_id = data.courses.get(0).course_id;
            if (data.courses.get(0).course_type == 1) {
                ARouter.getInstance().build("/course/info")
                        .withString("it_course_id", course_id)
                        .navigation();
            } else if (data.courses.get(0).course_type == 2) {
                ARouter.getInstance().build("/school/IntensiveCourseDetailActivity")
                        .withInt("it_course_id", NumberFormatterUtils.parseInt(course_id))
                        .navigation();

            } else if (data.courses.get(0).course_type == 3) {
                Bundle bundle = new Bundle();
                bundle.putInt("it_lead_read_course_id", NumberFormatterUtils.parseInt(course_id));
                bundle.putString("it_from_where", "bookshelf");
                ARouter.getInstance()
                        .build("/school/LeadReadCourseSectionDetailActivity")
                        .with(bundle)
                        .navigation();
            }
        }
    }

    public void setListener(OrderAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a row tap and a button tap, each given the bound order.
     */
    public interface OrderAdapterListener {
        void onItemClickListener(View view, OrderBean oderData);

        void onBtnClickListener(View view, OrderBean oderData);
    }
}
