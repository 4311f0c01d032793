/*
 * Binds each IntensiveCourseSection in the list to a course_adapter_intensive_detail row. Each row
 * shows the section's cover through the Fresco drawee view, its title, and a lock icon for
 * sections that are still locked.
 */
package zalverio.com.school.intensive.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.asdf.app_school.R;
import com.facebook.drawee.view.SimpleDraweeView;

import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 课程列表
 */

public class IntensiveDetailListAdapter extends CommonAdapter<IntensiveCourseSection> {

    public IntensiveDetailListAdapter(Context context, List<IntensiveCourseSection> dataList) {
        super(context, R.layout.course_adapter_intensive_detail, dataList);
    }

    @Override
    protected void convert(ViewHolder holder, IntensiveCourseSection item, int position) {
        ((SimpleDraweeView) holder.getView(R.id.img_cover)).setImageURI(item.cover);
        // An is_unlock of 0 shows the lock over the cover. Any other value, such as 1, hides the
        // lock with GONE, so it takes no space in the row.
        holder.getView(R.id.img_lock).setVisibility(item.is_unlock == 0 ? View.VISIBLE : View.GONE);
        ((TextView) holder.getView(R.id.tv_title)).setText(item.title);
    }
}
