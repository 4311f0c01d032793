/*
 * Shows goods (books) with a checkbox and tracks the user's picks in selectedList. A row click
 * toggles selection: in multi mode it adds or removes, in single mode it replaces or clears. It
 * then refreshes that row and passes the position to the CheckOnclickListener. Course type 2 makes
 * the list read-only: clicks are ignored and checkboxes hidden. The host reads picks through
 * getSelectedList and edits them with removeSelected, setSelectedAll and setSelectedClear.
 */
package zalverio.com.course.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.order.GoodsBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.course.R;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectedBookAdapter extends CommonAdapter<GoodsBean> {

    private AdapterCallBack mAdapterCallBack;
    //选中的 books
    private ArrayList<GoodsBean> selectedList = new ArrayList<>();
    private boolean isMulti;
    private CheckOnclickListener mListener;

    /**
     * Defaults to 1; the value 2 disables selection and hides checkboxes.
     */
    private int courseType = 1;
    /**
     * When true, the price shows only on selected rows.
     */
    private boolean mIsTools = false;

    public SelectedBookAdapter setMulti(boolean multi) {
        isMulti = multi;
        return this;
    }

    public SelectedBookAdapter(Context context, List<GoodsBean> dataList) {
        super(context, R.layout.item_course_book2, dataList);
        setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 类型 2 不允许选择
                if (courseType == 2) {
                    return;
                }
                // Membership checks use contains and remove, so they depend on how GoodsBean
                // defines equality.
                GoodsBean bean = dataList.get(position);
                if (isMulti) {
                    if (!selectedList.contains(bean))
                        selectedList.add(bean);
                    else
                        selectedList.remove(bean);
                } else {
                    // In single mode, picking a new item replaces the previous pick, and picking
                    // the selected one empties the selection.
                    if (!selectedList.contains(bean)) {
                        selectedList.clear();
                        selectedList.add(bean);
                    } else {
                        selectedList.clear();
                    }
                }
                notifyItemChanged(position);
                if (null != mListener) {
                    mListener.onCheck(position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void convert(ViewHolder holder, final GoodsBean data, int position) {
        String title = data.goods_name;
        String avatarUrl = data.goods_thumb;
        ImageView imageView = holder.getImageView(R.id.avatar_item);
        TextView price = holder.getView(R.id.des_item_price);
        holder.setText(R.id.des_item, title);
        price.setText(data.goods_price_formated);
        if (mIsTools && selectedList.contains(data)) {
            price.setVisibility(View.VISIBLE);
        } else {
            price.setVisibility(View.GONE);
        }
        ImageLoadUtils.loadImage(avatarUrl, R.drawable.shape_book_default, R.drawable.shape_book_default, imageView);
        CheckBox checkBox = holder.getView(R.id.cb_status_item);
        if (courseType == 2) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            // The listener is cleared before setChecked so a recycled row's old listener does not
            // fire on the programmatic change. The box is disabled so selection only changes
            // through the row click.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedList.contains(data));
            checkBox.setEnabled(false);
        }
    }

    public ArrayList<GoodsBean> getSelectedList() {
        return selectedList;
    }

    public AdapterCallBack getAdapterCallBack() {
        return mAdapterCallBack;
    }

    public SelectedBookAdapter setAdapterCallBack(AdapterCallBack pAdapterCallBack) {
        mAdapterCallBack = pAdapterCallBack;
        return this;
    }

    public interface AdapterCallBack {
        void selectedItemChange(ArrayList<BindBooks> selectedList);
    }

    public SelectedBookAdapter setListener(CheckOnclickListener pListener) {
        mListener = pListener;
        return this;
    }

    /**
     * Removes every selected entry whose goods_id equals bookId. It uses the iterator's remove,
     * which is allowed while looping. No rows are refreshed.
     */
    public void removeSelected(String bookId) {
        Iterator<GoodsBean> it = selectedList.iterator();
        while (it.hasNext()) {
            GoodsBean bean = it.next();
            if (bean.goods_id.equals(bookId)) {
                it.remove();
            }
        }
    }

    public interface CheckOnclickListener {
        void onCheck(int pPosition);
    }

    public void setSelectedAll() {
        // Appends the whole current data list and does not refresh rows.
        selectedList.addAll(mDatas);
    }

    public void setSelectedClear() {
        selectedList.clear();
    }

    public void setIsTools(boolean pIsTools) {
        // Stored only; price visibility changes on the next bind.
        mIsTools = pIsTools;
    }

    public void setCourseType(int pCourseType) {
        // Stored only; rows change on the next bind, while clicks see the new value at once.
        courseType = pCourseType;
    }
}
