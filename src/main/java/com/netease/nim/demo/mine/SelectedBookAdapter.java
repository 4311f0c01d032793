/*
 * Fills each row of a list with a book's thumbnail, name and a checkbox that is ticked when the
 * book is in a separately supplied selection list. setSelectedIds swaps that selection and redraws
 * every row. A checkbox change outside binding reports the row position to the
 * CheckOnclickListener. The setters return the adapter so calls can be chained.
 */
package com.netease.nim.demo.mine;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.netease.nim.demo.R;

import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述： 已选择的书籍适配器
 */
public class SelectedBookAdapter extends CommonAdapter<BindBooks> {

    private AdapterCallBack mAdapterCallBack;
    /**
     * Starts empty, so no row is ticked until setSelectedIds supplies a selection.
     */
    private ArrayList<BindBooks> mBookBeanArrayList = new ArrayList<>();
    private CheckOnclickListener mListener;

    private int checkPosition = -1;

    /**
     * True only while convert attaches the checkbox listener, so a change during that window is
     * not reported.
     */
    private boolean onBind;

    public SelectedBookAdapter setMulti(boolean multi) {
        isMulti = multi;
        return this;
    }

    private boolean isMulti;


    public SelectedBookAdapter(Context mContext, List<BindBooks> list, int itemLayoutId) {
        super(mContext, itemLayoutId, list);
    }

    @Override
    public void convert(ViewHolder holder, BindBooks bindBooks, final int position) {
        String book_name = bindBooks.book_name;
        String book_img_thumb = bindBooks.book_img_thumb;

        ImageView imageView = holder.getImageView(R.id.avatar_item);
        holder.setText(R.id.des_item, book_name);
        CheckBox checkView = (CheckBox) holder.getView(R.id.cb_status_item);
        ImageLoadUtils.loadImage(book_img_thumb, R.drawable.shape_book_default, R.drawable.shape_book_default, imageView);

        //选中
        checkView.setOnCheckedChangeListener(null);
        // The old listener was detached just above, so setting the state on a recycled row can't
        // fire a listener bound to an earlier position.
        checkView.setChecked(mBookBeanArrayList.contains(bindBooks));
        checkView.setEnabled(false);


        onBind = true;
        checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!onBind) {
                    if (null != mListener) {
                        // Passes the position captured when this row was last bound.
                        mListener.onCheck(position);
                    }
                }
            }
        });
        onBind = false;
    }

    public void setSelectedIds(ArrayList<BindBooks> selectedBookCourseIs) {
        // Stores the caller's list itself; later changes to it show on the next rebind.
        this.mBookBeanArrayList = selectedBookCourseIs;
        notifyDataSetChanged();
    }

    public AdapterCallBack getAdapterCallBack() {
        return mAdapterCallBack;
    }

    public SelectedBookAdapter setAdapterCallBack(AdapterCallBack adapterCallBack) {
        mAdapterCallBack = adapterCallBack;
        return this;
    }

    public SelectedBookAdapter setListener(CheckOnclickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Receives the adapter position of a row whose checkbox changed outside binding.
     */
    interface CheckOnclickListener {
        void onCheck(int position);
    }

    public interface AdapterCallBack {
        void selectedItemChange(ArrayList<BindBooks> bindBooksList);
    }
}
