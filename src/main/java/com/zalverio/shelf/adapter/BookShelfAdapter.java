/*
 * Shelf grid that lists archives first and then single books in one sequence. A position below the
 * archive count is archive p; any other position is book p minus the archive count. upDataList
 * replaces each list when its argument is non-null and sets count to the sum of both. An archive
 * shows up to four cover thumbnails and its name, and is dimmed in edit mode. A book shows one
 * cover, a name, an edit-mode checkbox tied to mSelectedIds and an optional audio badge. Position
 * 0 can also show a Lottie guide animation, switched through setIsShowGuidance.
 */
package com.zalverio.shelf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.shelf.R;
import com.socks.library.KLog;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.bookShelfResponse.GetArchivesResponse;

import java.util.ArrayList;
import java.util.List;

public class BookShelfAdapter extends RecyclerView.Adapter<BookShelfAdapter.ViewHolder> {
    /**
     * Goods ids of ticked books. Only single books are checked against it, by their Integer
     * goods_id.
     */
    private List<Integer> mSelectedIds = new ArrayList<>();
    private boolean canEdit;
    private List<GetArchivesResponse> mListArchives = new ArrayList<>();
    private List<Book> mListBooks = new ArrayList<>();
    private int count = 0;
    private Context context;
    /**
     * When true, the item at position 0 plays the guide animation; every other position hides it.
     */
    private boolean isShowGuidance = false;

    boolean isShowHasAudioIcon = false;

    public BookShelfAdapter(Context context, boolean isShowHasAudioIcon) {
        this.context = context;
        this.isShowHasAudioIcon = isShowHasAudioIcon;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_frag_book_rack_multi, null);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Logs the list sizes on every bind.
        KLog.e("count:" + count);
        KLog.e("mListArchives:" + mListArchives.size());
        KLog.e("mListBooks:" + mListBooks.size());
        // Runs for every row, so a recycled holder that once showed the guide hides it and stops
        // its animation away from position 0.
        setGuidance(holder, position);

        // 前面是建档, 后面是单本书.
        if (getItemViewType(position) < mListArchives.size() && mListArchives.size() != 0) {
            // getItemViewType returns the position itself. With 2 archives and 3 books, positions
            // 0–1 land here and positions 2–4 go to setSingBook.
            setArchivesGoods(holder, position);
        } else if (getItemViewType(position) < (mListArchives.size() + mListBooks.size()) || mListArchives.size() == 0) {
            // When there are no archives, every position takes this branch.
            setSingBook(holder, position);
        }
        setViewWidthHight(holder);
    }


    private void setArchivesGoods(ViewHolder holder, int position) {
        holder.layoutArchives.setVisibility(View.VISIBLE);
        holder.iv_item_only.setVisibility(View.GONE);
        // A null or empty goods list hides the thumbnail group and shows the empty-archive image
        // instead.
        List<GetArchivesResponse.GoodsBean> list = mListArchives.get(position).goods;
        if (list == null || list.size() == 0) {
            holder.layoutArchives.setVisibility(View.GONE);
            holder.archive_empty.setVisibility(View.VISIBLE);
        } else {
            holder.archive_empty.setVisibility(View.GONE);
            // As many thumbnail slots are made visible as there are goods, capped at four; goods
            // after the fourth are not shown.
            if (list.size() == 1) {
                holder.iv_item1.setVisibility(View.VISIBLE);
                holder.iv_item2.setVisibility(View.GONE);
                holder.iv_item3.setVisibility(View.GONE);
                holder.iv_item4.setVisibility(View.GONE);
                holder.iv_item1.setImageURI(list.get(0).book_img_thumb);
            } else if (list.size() == 2) {
                holder.iv_item1.setVisibility(View.VISIBLE);
                holder.iv_item2.setVisibility(View.VISIBLE);
                holder.iv_item3.setVisibility(View.GONE);
                holder.iv_item4.setVisibility(View.GONE);

                holder.iv_item1.setImageURI(list.get(0).book_img_thumb);
                holder.iv_item2.setImageURI(list.get(1).book_img_thumb);
            } else if (list.size() == 3) {
                holder.iv_item1.setVisibility(View.VISIBLE);
                holder.iv_item2.setVisibility(View.VISIBLE);
                holder.iv_item3.setVisibility(View.VISIBLE);
                holder.iv_item4.setVisibility(View.GONE);

                holder.iv_item1.setImageURI(list.get(0).book_img_thumb);
                holder.iv_item2.setImageURI(list.get(1).book_img_thumb);
                holder.iv_item3.setImageURI(list.get(2).book_img_thumb);
            } else if (list.size() >= 4) {
                holder.iv_item1.setVisibility(View.VISIBLE);
                holder.iv_item2.setVisibility(View.VISIBLE);
                holder.iv_item3.setVisibility(View.VISIBLE);
                holder.iv_item4.setVisibility(View.VISIBLE);

                holder.iv_item1.setImageURI(list.get(0).book_img_thumb);
                holder.iv_item2.setImageURI(list.get(1).book_img_thumb);
                holder.iv_item3.setImageURI(list.get(2).book_img_thumb);
                holder.iv_item4.setImageURI(list.get(3).book_img_thumb);
            }
        }


        // The name and dimming are applied even to empty archives. Archives never show a checkbox;
        // in edit mode their top area drops to 0.5 alpha instead.
        holder.goodsName.setText(mListArchives.get(position).archive_name);
        holder.checkbox.setVisibility(View.GONE);
        if (canEdit) {
            holder.rl_top.setAlpha(0.5f);
        } else {
            holder.rl_top.setAlpha(1.0f);
        }
        // Archives never show the audio badge, whatever the flag is.
        holder.hasAudioImg.setVisibility(View.GONE);
    }


    private void setSingBook(ViewHolder holder, int position) {
        holder.layoutArchives.setVisibility(View.GONE);
        holder.iv_item_only.setVisibility(View.VISIBLE);
        // Books are indexed after the archives: with 2 archives, position 4 reads
        // mListBooks.get(2).
        final Book mBook = mListBooks.get(position - mListArchives.size());
        // The cover URI is set in a posted Runnable, which runs on the UI thread after the current
        // message.
        holder.iv_item_only.post(new Runnable() {
            @Override
            public void run() {
                holder.iv_item_only.setImageURI(mBook.book_img_thumb);
            }
        });

        // Grouped goods (is_group == 1) show goods_name, and single books show book_name.
        if (mListBooks.get(position - mListArchives.size()).is_group == 1) {
            holder.goodsName.setText(mBook.goods_name);
        } else {
            holder.goodsName.setText(mBook.book_name);
        }
        // The checkbox's selected state is recomputed from mSelectedIds on each bind.
        if (canEdit) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.checkbox.setSelected(mSelectedIds.contains(mBook.goods_id));
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }
        // Hides the empty-archive image that a holder recycled from an empty archive might still
        // show.
        holder.archive_empty.setVisibility(View.GONE);

        if (isShowHasAudioIcon && mBook.is_audio == 1) {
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
     * A null argument keeps that list's previous contents, so archives or books can be updated
     * alone. A non-null empty list clears it.
     */
    public void upDataList(List<GetArchivesResponse> listArchives, List<Book> listBooks) {
        if (listArchives != null) {
            mListArchives.clear();
            mListArchives.addAll(listArchives);
        }

        if (listBooks != null) {
            mListBooks.clear();
            mListBooks.addAll(listBooks);
        }

        // The sum of both lists; for example, 2 archives and 3 books give 5 items, and empty lists
        // give 0.
        count = (mListArchives.size() + mListBooks.size()) > 0 ? (mListArchives.size() + mListBooks.size()) : 0;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_item_only;
        FrameLayout checkbox;
        TextView goodsName;
        View hasAudioImg;

        View layoutAnimation;
        LottieAnimationView animationView;

        ImageView archive_empty;

        View flBook;
        SimpleDraweeView iv_item1;
        SimpleDraweeView iv_item2;
        SimpleDraweeView iv_item3;
        SimpleDraweeView iv_item4;
        View layoutArchives;
        RelativeLayout rl_top;

        public ViewHolder(View itemView) {
            super(itemView);

            hasAudioImg = itemView.findViewById(R.id.has_audio_img);

            layoutAnimation = itemView.findViewById(R.id.layout_animation);
            animationView = (LottieAnimationView) itemView.findViewById(R.id.animation_view);

            archive_empty = itemView.findViewById(R.id.archive_empty);

            flBook = itemView.findViewById(R.id.fl_book);
            iv_item1 = itemView.findViewById(R.id.iv_item1);
            iv_item2 = itemView.findViewById(R.id.iv_item2);
            iv_item3 = itemView.findViewById(R.id.iv_item3);
            iv_item4 = itemView.findViewById(R.id.iv_item4);
            layoutArchives = itemView.findViewById(R.id.layout_archives);
            iv_item_only = itemView.findViewById(R.id.iv_item_only);

            checkbox = itemView.findViewById(R.id.iv_item_frag_book_rack_checkbox);
            goodsName = itemView.findViewById(R.id.goods_name);
            rl_top = itemView.findViewById(R.id.rl_top);
        }

    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    /**
     * Clears the selection without notifying, so rows show or hide checkboxes only when they are
     * next rebound.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        mSelectedIds.clear();
    }

    public void addToSelectedIds(Integer goods_id) {
        mSelectedIds.add(goods_id);
        notifyDataSetChanged();
    }

    public void removeFromSelectedIds(String goods_id) {
        // 选中列表存的是 Integer, 需转换后才能移除.
        try {
            // Because the argument is an Integer, this calls remove(Object), which drops the first
            // equal id; it is not treated as an index. A non-numeric or null id throws
            // NumberFormatException, which is logged.
            mSelectedIds.remove(Integer.valueOf(goods_id));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public void setSelectedIds(List<Integer> mSelectedIds) {
        // Keeps the caller's list itself, so later changes on either side are shared. No refresh
        // is triggered.
        this.mSelectedIds = mSelectedIds;
    }


    /**
     * 按 108:144 的比例设置书本区域的高度.
     */
    public void setViewWidthHight(ViewHolder holder) {
        // Posted on iv_item1 so that fl_book's width is read after layout. The resize itself runs
        // directly inside this Runnable.
        holder.iv_item1.post(new Runnable() {

            @Override
            public void run() {
                setWidthHight108_144(holder.flBook);
            }
        });
    }


    private void setWidthHight108_144(final View view) {
        // Returns early when the item layout has no such view.
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only the height changes and the width params are left as they are; for example, a
        // 216-px-wide frame becomes 288 px tall (216 × 144 / 108).
        layoutParams.height = (int) (view.getWidth() * 144 / 108f);
        view.setLayoutParams(layoutParams);

    }


    private void setWidthHightEquals(final View view) {
        if (view == null) {
            return;
        }
        // The height is set to the current width, so the view is square once it has been measured.
        int width = view.getWidth();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = width;
        view.setLayoutParams(layoutParams);
    }

    public void setIsShowGuidance(boolean isShowGuidance) {
        this.isShowGuidance = isShowGuidance;
        // Only position 0 can show the guide, so only that item is rebound.
        notifyItemChanged(0);
    }

    public void setGuidance(ViewHolder holder, int position) {
        if (position == 0 && isShowGuidance) {
            holder.layoutAnimation.setVisibility(View.VISIBLE);
            holder.animationView.setVisibility(View.VISIBLE);
            holder.animationView.playAnimation();
        } else {
            holder.layoutAnimation.setVisibility(View.GONE);
            holder.animationView.setVisibility(View.GONE);
            // The animation is paused only while it is running, so the call is skipped on rows
            // that never played it.
            if (holder.animationView.isAnimating()) {
                holder.animationView.pauseAnimation();
            }
        }
    }
}
