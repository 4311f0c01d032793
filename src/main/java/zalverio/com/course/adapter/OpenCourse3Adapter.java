/*
 * Binds LiveCourse entries into open-course cards with a title, a cover with a placeholder, an
 * optional learned-count line and a coloured status label. Banner entries hide the status label.
 * For other entries the label is chosen from live_type and course_status.
 */
package zalverio.com.course.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.course.R;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;

import java.util.List;

/**
 * 开放课程
 */

public class OpenCourse3Adapter extends CommonAdapter<LiveCourse> {

    public OpenCourse3Adapter(Context context, List<LiveCourse> datas) {
        super(context, R.layout.adapter_open_course, datas);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(ViewHolder holder, LiveCourse liveCourse, int position) {
        ImageView img_item = holder.getView(R.id.img_item_cover);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_status = holder.getView(R.id.tv_status);
        TextView tv_family_count = holder.getView(R.id.tv_family_count);

        tv_name.setText(liveCourse.title);
        ImageLoadUtils.loadImage(liveCourse.cover, img_item, OptionsUtil.ic_unloaded);

        String learned_desc = liveCourse.learned_desc;
        // Null or empty learned_desc hides the line entirely.
        if (TextUtils.isEmpty(learned_desc)) {
            tv_family_count.setVisibility(View.GONE);
        } else {
            tv_family_count.setText(learned_desc);
            tv_family_count.setVisibility(View.VISIBLE);
        }

        if (liveCourse.isBanner) {
            tv_status.setVisibility(View.GONE);
        } else {
            tv_status.setVisibility(View.VISIBLE);

            int status = liveCourse.course_status;
            // A course with live_type 2 that is not finished (status not 4) shows the
            // updated-section count, and this rule wins over statuses 1 to 3. For example,
            // completed_section_count 5 puts 5 in the text. live_type is boxed, so the null check
            // comes before unboxing.
            if (liveCourse.live_type != null && liveCourse.live_type == 2 && status != 4) {
                tv_status.setText("已更新" + liveCourse.completed_section_count + "节");
                tv_status.setTextColor(Color.parseColor("#333333"));
            } else if (status == 1) {
                tv_status.setText("正在直播");
                tv_status.setTextColor(Color.parseColor("#49ad66"));
            } else if (status == 2) {
                tv_status.setText("即将开课");
                tv_status.setTextColor(Color.parseColor("#38a7d8"));
            } else if (status == 3) {
                tv_status.setText("未完结");
                tv_status.setTextColor(Color.parseColor("#4a4a4a"));
            } else if (status == 4) {
                tv_status.setText("已完结");
                tv_status.setTextColor(Color.parseColor("#aaaaaa"));
            }
        }
    }

}
