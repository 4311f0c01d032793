/*
 * Binds Q&A Content items into rows that show a title, a cover image, an optional duration label
 * and a line joining the creation date with a view count. The count line uses one label for items
 * without a duration and another for items with one, matching the code's own non-video comment.
 * Cover loading is done in setImager, which subclasses can override.
 */
package com.zalverio.circle.company.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.circle.R;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.List;

public class QaTalkAdapter extends CommonAdapter<Content> {

    /**
     * Uses R.layout.item_qa as the row layout; the other constructor takes any layout that holds
     * the same view ids.
     */
    public QaTalkAdapter(Context context,  List<Content> datas) {
        super(context, R.layout.item_qa ,datas);
    }

    public QaTalkAdapter(Context context, int layoutId, List<Content> datas) {
        super(context, layoutId,datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, Content content, int position) {

        View under_whole = viewHolder.getView(R.id.under_whole);
        View under_whole_20 = viewHolder.getView(R.id.under_whole_20);

        // Chooses which of the two divider views is visible by comparing the position with the
        // data size.
        int size = mDatas.size();
        setImager(viewHolder, content, position);

        if (position >= size) {
            under_whole.setVisibility(View.VISIBLE);
            under_whole_20.setVisibility(View.GONE);
        } else {
            under_whole.setVisibility(View.GONE);
            under_whole_20.setVisibility(View.VISIBLE);
        }

        TextView tv_title = viewHolder.getView(R.id.tv_title);
        tv_title.setText(content.title);
        String duration_format = content.duration_format;
        TextView tv_end_duration = viewHolder.getView(R.id.tv_end_duration);
        TextView time_tv = viewHolder.getView(R.id.time_tv);
        boolean isEmptyDuration = TextUtils.isEmpty(duration_format);
        String click_count = content.click_count;
        // A count that already contains "w" is shown as given; any other value is parsed and
        // formatted again.
        boolean isContainsChat = click_count != null && click_count.contains("w");
        // A null or "0" count shows the date alone. Otherwise, with date D and count "1.2w", a row
        // with a duration shows "D | 观看1.2w" and a row without one shows "D | 浏览1.2w".
        if (click_count == null || "0".equals(click_count)) {
            time_tv.setText(content.create_at_format);
        } else {//当前有数据
            if (isEmptyDuration) {//非视频
                int parseInt;
                String clickText;
                if (isContainsChat) {
                    clickText = content.create_at_format + " | " + "浏览" + click_count;
                } else {
                    parseInt = NumberFormatterUtils.parseInt(click_count);
                    clickText = content.create_at_format + " | " + "浏览" + NumberFormatterUtils.formatNum(parseInt);
                }
                time_tv.setText(clickText);
            } else {
                String clickText;
                if (isContainsChat) {
                    clickText = content.create_at_format + " | " + "观看" + click_count;
                } else {
                    int parseInt = NumberFormatterUtils.parseInt(click_count);
                    clickText = content.create_at_format + " | " + "观看" + NumberFormatterUtils.formatNum(parseInt);
                }
                time_tv.setText(clickText);
            }
        }
        // The duration label is hidden when the duration is empty, but its text is set either way.
        tv_end_duration.setVisibility(isEmptyDuration ? View.GONE : View.VISIBLE);
        tv_end_duration.setText(duration_format);


    }


    public void setImager(ViewHolder viewHolder, Content item, int position) {
        // Loads cover_middle into the class_cover view.
        ImageView imageView = viewHolder.getView(R.id.class_cover);
        ImageLoadUtils.loadImage(item.cover_middle,imageView);
    }

}
