/*
 * Binds course items into a list with a cover image, a title and one detail line whose content
 * depends on the type fixed at construction. Type 0 shows progress as a percentage, 1 the
 * last-learned time and 2 the purchase time, while 3 hides the line.
 */
package com.zalverio.mine.mycourse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.mine.R;

import zalverio.com.api.data.response.learn.CourseLearnItemsBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

public class MyCourseAdapter extends CommonAdapter<CourseLearnItemsBean> {

    /**
     * Set only in the constructor. A value outside 0–3 matches no branch in convert, so the detail
     * view keeps whatever visibility and text a recycled row last had.
     */
    private int mType = 0;

    public MyCourseAdapter(Context context, List<CourseLearnItemsBean> data, int type) {
        super(context, R.layout.item_frag_my_course, data);
        mType = type;
    }

    @Override
    public void convert(ViewHolder holder, CourseLearnItemsBean bean, int position) {

        ImageLoadUtils.loadFrescoImage(bean.cover, (SimpleDraweeView) holder.getImageView(R.id.cover_img));
        holder.setText(R.id.tv_title, bean.title);
        TextView tv = holder.getView(R.id.tv);
        if (mType == 0) {
            tv.setVisibility(View.VISIBLE);
            // For example, a schedule of 40 renders as the label followed by 40%.
            tv.setText("学习进度：" + bean.schedule + "%");
        } else if (mType == 1) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("最近学习：" + bean.learnedAt);
        } else if (mType == 2) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("购于：" + bean.purchasedAt);
        } else if (mType == 3) {
            tv.setVisibility(View.GONE);
        }
    }

}
