/*
 * Binds Book items into shelf grid cells through CommonAdapter's convert. Placeholder books are
 * hidden but keep their space. Other books show a cover and a name, each falling back to a second
 * field when the first is empty. setCanEdit and setSelectedIds only store state, so the list must
 * be refreshed before the change shows.
 */
package com.zalverio.ui.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.R;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The older shelf grid: one cell per book, its cover and name. The placeholders that fill up the
 * last row (isbn_id -256) show nothing; in edit mode a check mark tells the selected shelf ids.
 */
public class BookShelfAdapter extends CommonAdapter<Book> {

    private boolean canEdit;
    /**
     * Holds shelf ids that are checked in edit mode. setSelectedIds replaces this list by
     * reference rather than copying it.
     */
    private List<Integer> mSelectedIds = new ArrayList<>();

    public BookShelfAdapter(Context context, List<Book> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setSelectedIds(List<Integer> selectedIds) {
        mSelectedIds = selectedIds;
    }

    @Override
    public void convert(ViewHolder holder, Book item, int position) {
        SimpleDraweeView cover = holder.getView(R.id.iv_item_only);
        TextView name = holder.getView(R.id.goods_name);
        View checkbox = holder.getView(R.id.iv_item_frag_book_rack_checkbox);
        // getIsbn_id is checked for null before comparing with -256. INVISIBLE rather than GONE
        // keeps the cell's size, so the grid's rows stay aligned.
        if (item.getIsbn_id() != null && item.getIsbn_id() == -256) {
            holder.getConvertView().setVisibility(View.INVISIBLE);
            return;
        }
        // Cells are recycled, so a view hidden for a placeholder must be made visible again when
        // it is bound to a real book.
        holder.getConvertView().setVisibility(View.VISIBLE);
        // The shelf image is preferred; an empty or null value falls back to the book thumbnail.
        cover.setImageURI(TextUtils.isEmpty(item.getBookshelf_img()) ? item.getBook_img_thumb() : item.getBookshelf_img());
        name.setText(TextUtils.isEmpty(item.getBookname()) ? item.getGoods_name() : item.getBookname());
        // Outside edit mode the check mark is GONE, but its selected state is still updated below.
        checkbox.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        checkbox.setSelected(mSelectedIds.contains(item.getShelf_id()));
    }
}
