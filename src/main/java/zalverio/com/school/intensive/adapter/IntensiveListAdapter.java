/*
 * Binds each IntensiveCourse to a course_adapter_intensive row that shows only the course cover,
 * loaded through ImageLoadUtils into the row's img_cover view.
 */
package zalverio.com.school.intensive.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.asdf.app_school.R;

import zalverio.com.api.data.response.course.IntensiveCourse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

/**
 * 课程列表
 */

public class IntensiveListAdapter extends CommonAdapter<IntensiveCourse> {

    public IntensiveListAdapter(Context context, List<IntensiveCourse> dataList) {
        super(context, R.layout.course_adapter_intensive, dataList);
    }

    @Override
    protected void convert(ViewHolder holder, IntensiveCourse item, int position) {
        // No title or other text is bound, so the row displays the cover image alone.
        ImageView img = holder.getView(R.id.img_cover);
        ImageLoadUtils.loadImage(item.cover, img);
    }
}
