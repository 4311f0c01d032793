/*
 * Item-view delegate that claims only position 0 of a multi-type list and inflates
 * simple_text_item for it; binding and payload updates leave the inflated row as it is.
 */
package zalverio.com.course.adapter;

import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.baseui.adapter.recyclerview.base.ItemViewDelegate;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.course.R;

import java.util.List;

public class HeaderDelegate implements ItemViewDelegate<CourseAware> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.simple_text_item;
    }

    @Override
    public boolean isForViewType(CourseAware item, int position) {
        // The match depends on position alone, so whatever item sits at index 0 uses this layout.
        return position == 0;
    }

    @Override
    public void convert(ViewHolder holder, CourseAware courseAware, int position) {

    }

    @Override
    public void updateWithPayloads(ViewHolder holder, CourseAware courseAware, int position, List<Object> payloads) {

    }
}
