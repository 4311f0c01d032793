/*
 * Binds each intensive course to a cover ImageView, loaded through ImageLoadUtils with all corners
 * rounded.
 */
package zalverio.com.school.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.asdf.app_school.R;

import zalverio.com.api.data.response.course.IntensiveCourse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.widget.RoundedCornersTransformation;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.List;

public class IntensiveWholeListAdapter extends CommonAdapter<IntensiveCourse> {

    /**
     * The radius is converted from 4dp to pixels once per adapter and reused for every row.
     */
    private int mRadius = DimenUtils.dp2px(4);

    public IntensiveWholeListAdapter(Context context, List<IntensiveCourse> datas) {
        super(context, R.layout.adapter_intensive_whole_course, datas);
    }

    @Override
    protected void convert(ViewHolder holder, IntensiveCourse course, int position) {
        ImageView coverImg = holder.getView(R.id.img_item_cover);
        ImageLoadUtils.loadImage(course.cover, coverImg,
                new RoundedCornersTransformation(mRadius, 0, RoundedCornersTransformation.CornerType.ALL));
    }
}
