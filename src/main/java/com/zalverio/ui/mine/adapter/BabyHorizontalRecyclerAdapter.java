/*
 * Drives a horizontal RecyclerView strip of babies. The strip can have an optional leading "first"
 * entry named by the caller and an optional trailing "add baby" entry. Both the constructor and
 * notifyDataSetChanged(List) copy the caller's list and then run sortListData. sortListData
 * inserts the placeholder entries, finds the item flagged as selected, and, through notifyChanged,
 * drops the add entry once the real list reaches 100 entries. mCurrentSelectedIndex and
 * mLastSelectedIndex are shared by binding, clicks and setSelection. Clicks go to
 * OnBabyItemClickListener either as an add click or as a baby click carrying the adapter position.
 */
package com.zalverio.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.basesdk.data.response.Baby;
import com.zalverio.R;
import com.zalverio.listener.OnBabyItemClickListener;
import com.zalverio.utils.DimenUtils;
import com.zalverio.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BabyHorizontalRecyclerAdapter extends RecyclerView.Adapter<BabyHorizontalRecyclerAdapter.BabyHorizontalViewHolder> {

    private Context mContext;
    /**
     * The adapter owns this list: incoming data is copied into it, and placeholder Baby objects
     * are added to it, so positions include the first and add entries.
     */
    private List<Baby> mListData = new ArrayList<>();
    private boolean shouldShowAddBtn;
    private boolean shouldShowFirstBtn;
    private String mFirstItemName;
    private OnBabyItemClickListener mBabyOnItemClickListener;
    /**
     * Both indices start at 0, so before any selection the entry at position 0 is drawn as
     * selected.
     */
    private int mCurrentSelectedIndex;
    private int mLastSelectedIndex = mCurrentSelectedIndex;

    public BabyHorizontalRecyclerAdapter(boolean shouldShowAddBtn, boolean shouldShowFirstBtn, String firstItemName, Context context,
                                         OnBabyItemClickListener onItemClickListener, List<Baby> listData) {
        this.shouldShowAddBtn = shouldShowAddBtn;
        this.shouldShowFirstBtn = shouldShowFirstBtn;
        this.mFirstItemName = firstItemName;
        this.mBabyOnItemClickListener = onItemClickListener;
        this.mContext = context;
        if (listData != null) {
            this.mListData.clear();
            this.mListData.addAll(listData);
        }
        //补齐首项和添加按钮
        sortListData();

    }

    @Override
    public BabyHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_view_baby_horizontal, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The width is fixed when the holder is created. If the only entry is the add button, it
        // spans the full screen width; otherwise each cell is a third of the screen, so three are
        // visible at once.
        if (mListData.size() == 1 && shouldShowAddBtn) {
            lp.width = DimenUtils.getScreenWidth();
        } else {
            lp.width = DimenUtils.getScreenWidth() / 3;
        }
        lp.height = DimenUtils.dp2px(100);
        view.setLayoutParams(lp);
        BabyHorizontalViewHolder holder = new BabyHorizontalViewHolder(view);
        // Holders are not returned to the pool, so each new holder gets a width based on the list
        // size at the time it is created.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    @Override
    public void onBindViewHolder(final BabyHorizontalViewHolder holder, int position) {
        final Baby item = mListData.get(position);
        holder.tv_name.setText(item.getName());

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //取上次选项的位置
                mLastSelectedIndex = mCurrentSelectedIndex;
                //设置当前选项或者位置
                mCurrentSelectedIndex = holder.getAdapterPosition();
                if (mBabyOnItemClickListener != null) {
                    // The click check does not look at the size caps used when binding, so when
                    // the add button is enabled, a click on the last position always counts as an
                    // add click.
                    if (mCurrentSelectedIndex == (mListData.size() - 1) && shouldShowAddBtn) {
                        //当前选项是最后一个
                        mBabyOnItemClickListener.onAddItemClick(v);
                    } else {
                        mBabyOnItemClickListener.onBabyItemClick(v, mCurrentSelectedIndex);
                    }
                }
            }
        };
        holder.riv_icon.setOnClickListener(listener);
        holder.tv_name.setOnClickListener(listener);
        //是否显示第一位
        if (shouldShowFirstBtn) {
            // With the first entry enabled, there are three cases: position 0 is the first entry,
            // the last position is the add entry, and everything between is a baby.
            if (position == 0) {
                //首项，不显示宝贝
                holder.riv_icon.setImageResource(R.drawable.ic_mine_article);
                holder.iv_selected.setVisibility(position == mCurrentSelectedIndex ? View.VISIBLE : View.INVISIBLE);
                holder.tv_name.setSelected(position == mCurrentSelectedIndex);
            } else if (position == (mListData.size() - 1) && shouldShowAddBtn && mListData.size() < 102) {
                //添加按钮
                holder.riv_icon.setImageResource(R.drawable.ic_mine_add);
                holder.iv_selected.setVisibility(View.INVISIBLE);
            } else {
                String imgPath = "";
                if (TextUtils.isEmpty(item.getAvatar())) {
                    // If there is no avatar, a string is built from the prefix and the default
                    // drawable id. The sex check picks the boy default when getSex() equals the
                    // literal being tested, and the girl default otherwise.
                    imgPath = "drawable://" + ("男".equals(item.getSex()) ? R.drawable.default_baby_avatar_boy : R.drawable.default_baby_avatar_girl);
                } else {
                    imgPath = item.getAvatar();
                }
                Picasso.with(mContext)
                        .load(imgPath)
                        .placeholder("男".equals(item.getSex()) ? R.drawable.default_baby_avatar_boy : R.drawable.default_baby_avatar_girl)
                        .error("男".equals(item.getSex()) ? R.drawable.default_baby_avatar_boy : R.drawable.default_baby_avatar_girl)
                        .tag(mContext).into(holder.riv_icon);
                holder.iv_selected.setVisibility(position == mCurrentSelectedIndex ? View.VISIBLE : View.INVISIBLE);
                holder.tv_name.setSelected(position == mCurrentSelectedIndex);
            }
        } else {
            // Without a first entry the cap is 101, which means 100 babies plus the add entry.
            if (position == (mListData.size() - 1) && shouldShowAddBtn && mListData.size() < 101) {
                holder.riv_icon.setImageResource(R.drawable.ic_mine_add);
                holder.iv_selected.setVisibility(View.INVISIBLE);
                holder.tv_name.setSelected(false);
            } else {
                Picasso.with(mContext)
                        .load(TextUtils.isEmpty(item.getAvatar()) ? null : item.getAvatar())
                        .placeholder("男".equals(item.getSex()) ? R.drawable.default_baby_avatar_boy : R.drawable.default_baby_avatar_girl)
                        .error("男".equals(item.getSex()) ? R.drawable.default_baby_avatar_boy : R.drawable.default_baby_avatar_girl).into
                        (holder.riv_icon);
                holder.iv_selected.setVisibility(position == mCurrentSelectedIndex ? View.VISIBLE : View.INVISIBLE);
                holder.tv_name.setSelected(position == mCurrentSelectedIndex);
            }
        }
    }

    /**
     * Sets the is_selected flag to 1 on the entry at position and 0 on all others. The indices
     * change only if position is within the list; an out-of-range position clears every flag but
     * leaves the indices alone.
     */
    public void setSelection(int position, boolean shouldCallback) {
        for (int i = 0; i < mListData.size(); i++) {
            Baby item = mListData.get(i);
            item.setIs_selected(position == i ? 1 : 0);
            if (position == i) {
                mLastSelectedIndex = mCurrentSelectedIndex;
                mCurrentSelectedIndex = i;
            }
        }
        // The callback runs only when the caller asks for it and the selection actually moved. Its
        // view argument is null because no view was clicked.
        if (mBabyOnItemClickListener != null && shouldCallback && mCurrentSelectedIndex != mLastSelectedIndex) {
            mBabyOnItemClickListener.onBabyItemClick(null, mCurrentSelectedIndex);
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(List<Baby> listData) {
        if (listData != null) {
            this.mListData.clear();
            this.mListData.addAll(listData);
        }
        //补齐首项和添加按钮
        sortListData();
        notifyDataSetChanged();
    }

    //补齐首项和添加按钮，并找出已选中的位置
    private void sortListData() {
        // size is the count before placeholders are inserted, so the 100-entry caps below apply to
        // the caller's data, which may already contain placeholder entries.
        int size = mListData.size();
        if (size > 0) {
            Baby firstItem = mListData.get(0);
            Baby lastItem = mListData.get(size - 1);
            // Placeholders are recognised only by name, so incoming data whose first or last name
            // already matches is not padded again. For example, 3 babies with both flags set
            // become 5 entries: the first entry, the 3 babies, then the add entry.
            if (!firstItem.getName().equals(mFirstItemName) && shouldShowFirstBtn) {
                Baby item = new Baby();
                item.setName(mFirstItemName);
                mListData.add(0, item);
            }
            if (!lastItem.getName().equals(mContext.getString(R.string.add_baby)) && shouldShowAddBtn && size < 100) {
                Baby item = new Baby();
                item.setName(mContext.getString(R.string.add_baby));
                mListData.add(item);
            }
        } else {
            // An empty list still gets the placeholders, so the strip can show just the first
            // entry and/or the add button.
            if (shouldShowFirstBtn) {
                Baby item = new Baby();
                item.setName(mFirstItemName);
                mListData.add(0, item);
            }
            if (shouldShowAddBtn) {
                Baby item = new Baby();
                item.setName(mContext.getString(R.string.add_baby));
                mListData.add(item);
            }
        }
        // Only the first entry flagged is_selected counts. If none is flagged, the indices keep
        // their previous values.
        for (int i = 0; i < mListData.size(); i++) {
            Baby item = mListData.get(i);
            if (item.getIs_selected() == 1) {
                mLastSelectedIndex = mCurrentSelectedIndex;
                mCurrentSelectedIndex = i;
                break;
            }
        }
        notifyChanged(size);
    }

    //数量达到上限时移除添加按钮
    private void notifyChanged(int size) {
        // When the original data had 100 or more entries, a trailing add entry that came in with
        // the data is removed, so the cap also holds for lists that already contained one.
        if (size >= 100) {
            int listSize = mListData.size();
            Baby data = mListData.get(listSize - 1);
            if (data.getName().equals(mContext.getString(R.string.add_baby))) {
                mListData.remove(listSize - 1);
            }
        }
        notifyDataSetChanged();
    }

    class BabyHorizontalViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_selected;
        RoundImageView riv_icon;
        TextView tv_name;

        BabyHorizontalViewHolder(View itemView) {
            super(itemView);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            riv_icon = (RoundImageView) itemView.findViewById(R.id.riv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
