/*
 * Renders course-ware cells in a grid. Each cell is sized from ItemSizeHelper and labelled with
 * its position. Video items show a video icon and their video_cover; other items show the url
 * image. Position 0 and type -1 items are refused, and AddDelegate covers type -1. Payload updates
 * either refresh only the position label or replace the picture with a default drawable.
 */
package zalverio.com.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.baseui.adapter.recyclerview.base.ItemViewDelegate;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.course.R;
import zalverio.com.course.helper.ItemSizeHelper;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

/**
 * des:课程
 */

public class CourseAwareDelegate implements ItemViewDelegate<CourseAware> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_act_sct;
    }

    @Override
    public boolean isForViewType(CourseAware item, int position) {
        // Position 0 and type -1 are both refused. A null type is not -1, so such items are
        // accepted from position 1 onward.
        return !(position == 0 || (item.type != null && item.type.intValue() == -1));
    }

    @Override
    public void convert(ViewHolder holder, CourseAware courseAware, int position) {
        ImageView iv_poster = holder.getImageView(R.id.course_pic);
        View vg_cover_container = holder.getView(R.id.course_fl);
        TextView tv_poster = (TextView) holder.getView(R.id.tv_position);
        int size[] = ItemSizeHelper.getItemSize(holder.getConvertView().getContext());
        // The size is written into the image's own LayoutParams object, which is then set on the
        // cover container. Both views therefore hold the same params instance.
        ViewGroup.LayoutParams layoutParams = iv_poster.getLayoutParams();
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        vg_cover_container.setLayoutParams(layoutParams);
        // A null type counts as not video.
        boolean isProductVideoCover = courseAware.type != null && courseAware.type.intValue() == Constants.COURSE_WARE_TYPE.VIDEO;//是否是视频
        holder.setVisibility(isProductVideoCover ? View.VISIBLE : View.INVISIBLE, R.id.img_video_icon); //显示、隐藏视频图标
        String url = isProductVideoCover ? courseAware.video_cover : courseAware.url;
        ImageLoadUtils.loadImageByWh(url, size[0], size[1], iv_poster);
        // The label is the raw adapter position, so position 1 shows "1".
        tv_poster.setText(String.valueOf(position));
    }

    @Override
    public void updateWithPayloads(ViewHolder holder, CourseAware courseAware, int position, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            Object payload = payloads.get(0);
            // Any String payload, whatever its text, only rewrites the label with the current
            // position and leaves the image untouched.
            if (payload instanceof String) {
                TextView tv_poster = (TextView) holder.getView(R.id.tv_position);
                tv_poster.setText(String.valueOf(position));
            } else {
                // Any non-String payload replaces the picture with the default drawable at cell
                // size.
                ImageView iv_poster = holder.getImageView(R.id.course_pic);
                Context context = holder.getConvertView().getContext();
                int size[] = ItemSizeHelper.getItemSize(context);
                ImageLoadUtils.loadImageByWh(R.drawable.default_invalid_name, size[0], size[1], iv_poster);
            }
        }
    }

}
