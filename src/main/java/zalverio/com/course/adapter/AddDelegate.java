/*
 * Renders the "add" cell of a course-ware grid. It claims only items whose type is -1 and sizes
 * the item container to the cell width and height from ItemSizeHelper. CourseAwareDelegate refuses
 * the same type -1 items.
 */
package zalverio.com.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.baseui.adapter.recyclerview.base.ItemViewDelegate;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.course.R;
import zalverio.com.course.helper.ItemSizeHelper;

import java.util.List;

/**
 * des:添加的图标
 */

public class AddDelegate implements ItemViewDelegate<CourseAware> {


    @Override
    public int getItemViewLayoutId() {
        return R.layout.simple_image_item;
    }

    @Override
    public boolean isForViewType(CourseAware item, int position) {
        // A null type never matches. Only an explicit -1 selects this delegate, whatever the
        // position.
        return item.type != null && item.type.intValue() == -1;
    }

    @Override
    public void convert(ViewHolder holder, CourseAware courseAware, int position) {
        Context context = holder.getConvertView().getContext();
        // size[0] is the width and size[1] the height. They come from the same helper
        // CourseAwareDelegate uses, so this cell matches the course cells' dimensions.
        int size[] = ItemSizeHelper.getItemSize(context);
        View contentView = holder.getView(R.id.fl_item_container);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        contentView.setLayoutParams(layoutParams);
    }

    @Override
    public void updateWithPayloads(ViewHolder holder, CourseAware item, int position, List<Object> payloads) {

    }

}
