/*
 * RecyclerView adapter for the books inside one archive. upDataList copies the given books into
 * the internal list and records their number in count, which is what getItemCount reports. In edit
 * mode each row shows a checkbox frame whose selected state comes from mSelectedIds, the goods ids
 * the caller adds and removes. Each of those changes triggers a full refresh, but setCanEdit only
 * clears the ids and does not refresh. Cover and card sizes are fixed after layout through posted
 * Runnables, the same way as the recommended-books adapter.
 */
package com.zalverio.shelf.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.shelf.R;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class ArchivesDetailAdapter extends RecyclerView.Adapter<ArchivesDetailAdapter.ViewHolder> {
    /**
     * Goods ids of the ticked books. contains() compares against book.goods_id, so the entries
     * must be Integer for a match.
     */
    private List<Integer> mSelectedIds = new ArrayList<>();
    private boolean canEdit;
    private List<Book> mListBooks = new ArrayList<>();
    /**
     * Set only by upDataList; until that runs, the list shows no rows.
     */
    private int count = 0;
    private Context context;

    boolean isShowHasAudioIcon = false;

    public ArchivesDetailAdapter(Context context, boolean isShowHasAudioIcon) {
        this.context = context;
        this.isShowHasAudioIcon = isShowHasAudioIcon;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_* attributes on the item's root are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_act_archives_detail, null);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setWidthHightEquals(holder.iv_item_only);
        setWidthHight108_144(holder.cardview);
        Book book = mListBooks.get(position);
        ImageLoadUtils.loadImage(book.book_img_thumb, R.drawable.shape_book_default, R.drawable.shape_book_default, holder.iv_item_only);
        // Grouped goods (is_group == 1) are labeled by goods_name, and single books by book_name.
        if (mListBooks.get(position).is_group == 1) {
            holder.goodsName.setText(book.goods_name);
        } else {
            holder.goodsName.setText(book.book_name);
        }
        if (canEdit) {
            holder.checkbox.setVisibility(View.VISIBLE);
            // Selection is recomputed from mSelectedIds on every bind, so a recycled holder never
            // keeps an earlier item's tick.
            holder.checkbox.setSelected(mSelectedIds.contains(mListBooks.get(position).goods_id));
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }

        if (isShowHasAudioIcon && book.is_audio == 1) {
            holder.hasAudioImg.setVisibility(View.VISIBLE);
        } else {
            holder.hasAudioImg.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * The books are copied into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter. listBooks must not be null, because addAll(null) throws
     * NullPointerException.
     */
    public void upDataList(List<Book> listBooks) {
        if (mListBooks != null) {
            mListBooks.clear();
            mListBooks.addAll(listBooks);
        } else {
            mListBooks = listBooks;
        }
        // Both branches give the list size, so an empty list gives 0.
        count = mListBooks.size() > 0 ? mListBooks.size() : 0;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once when the holder is created, so binding does no findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_item_only;
        TextView goodsName;
        FrameLayout checkbox;
        CardView cardview;
        View hasAudioImg;


        public ViewHolder(View itemView) {
            super(itemView);
            cardview = itemView.findViewById(R.id.cardview);
            iv_item_only = itemView.findViewById(R.id.iv_item_only);

            checkbox = itemView.findViewById(R.id.iv_item_frag_book_rack_checkbox);
            goodsName = itemView.findViewById(R.id.goods_name);
            hasAudioImg = itemView.findViewById(R.id.has_audio_img);
        }
    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        // No notify happens here, so visible rows keep their old checkbox visibility until they
        // are rebound.
        this.canEdit = canEdit;
        mSelectedIds.clear();
    }

    public void addToSelectedIds(Integer goods_id) {
        mSelectedIds.add(goods_id);
        notifyDataSetChanged();
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric or null id. That exception is
     * logged, the selection stays as it was, and the list still refreshes.
     */
    public void removeFromSelectedIds(String goods_id) {
        // 选中列表存的是 Integer, 需转换后才能移除.
        try {
            // Because the argument is an Integer, this calls remove(Object), which drops the first
            // equal id; it is not treated as an index.
            mSelectedIds.remove(Integer.valueOf(goods_id));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so later changes by either side are shared. No refresh is
     * triggered.
     */
    public void setSelectedIds(List<Integer> mSelectedIds) {
        this.mSelectedIds = mSelectedIds;
    }

    private void setWidthHight108_144(final View view) {
        view.post(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = view.getWidth();
                // The card keeps its measured width and gets width × 144/108 as its height; for
                // example, 216 px wide becomes 288 px tall.
                layoutParams.height = (int) (view.getWidth() * 144 / 108f);
                view.setLayoutParams(layoutParams);
            }
        });
    }


    private void setWidthHightEquals(final View view) {
        view.post(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = view.getWidth();
                layoutParams.height = view.getWidth();
                view.setLayoutParams(layoutParams);
            }
        });
    }
}
