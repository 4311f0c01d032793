/*
 * Binds each course row of a list: the cover is loaded through Fresco into a SimpleDraweeView, the
 * title shows the course name, and the family count is shown after a fixed text prefix.
 */
package com.zalverio.shelf.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.shelf.R;

import zalverio.com.api.data.response.bookShelfResponse.BookShelfCourses;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

public class LearnCourseAdapter extends CommonAdapter<BookShelfCourses> {
    public LearnCourseAdapter(Context mContext, List<BookShelfCourses> mCoursesList) {
        super(mContext, mCoursesList, R.layout.item_frag_book_detail_learn_course);
    }

    @Override
    public void convert(ViewHolder holder, BookShelfCourses item, int position) {
        ImageLoadUtils.loadFrescoImage(item.course_cover_thumb, (SimpleDraweeView) holder.getImageView(R.id.cover_img));
        holder.setText(R.id.tv_title, item.course_name);
        // The count is joined by string concatenation, so a family_count of 12 displays as the
        // prefix followed by 12.
        String str = "学习 " + item.family_count;
        holder.setText(R.id.tv_family_number, str);
    }

}
