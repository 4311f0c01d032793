/*
 * Binds intensive-reading sections as cover images, switching between two spacer views so the last
 * row ends with different spacing from the rows above it.
 */
package zalverio.com.school.adapter;

import android.content.Context;

import com.asdf.app_school.R;
import com.facebook.drawee.view.SimpleDraweeView;

import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class IntensiveReadingAdapter extends CommonAdapter<IntensiveCourseSection> {
    public IntensiveReadingAdapter(Context context, List<IntensiveCourseSection> datas) {
        super(context, R.layout.item_intensive_reading, datas);
    }

    @Override
    protected void convert(ViewHolder holder, IntensiveCourseSection section, int position) {
        SimpleDraweeView intensive_img = (SimpleDraweeView) holder.getView(R.id.intensive_img);
        intensive_img.setImageURI(section.cover);
        // Only the last position matches. For example, with 3 items, position 2 shows the second
        // spacer and positions 0 and 1 show the first. Both branches set both spacers because rows
        // are reused.
        if (position == mDatas.size() - 1) {
            holder.setViewGone(R.id.intensive_sapce_view_1);
            holder.setViewVisible(R.id.intensive_sapce_view_2);
        } else {
            holder.setViewVisible(R.id.intensive_sapce_view_1);
            holder.setViewGone(R.id.intensive_sapce_view_2);
        }
    }
}
