/*
 * Shows children as a horizontal strip of avatars, with an optional leading entry named
 * mFirstItemName and an optional trailing "add" entry, and routes taps to an
 * OnBabyItemClickListener. Callers hand in the raw list through notifyDataSetChanged(List);
 * sortListData then finds the current child, inserts the extra entries and refreshes the view.
 * convert draws each row according to its kind, and its click handler and setSelection both update
 * the shared mLastSelectedIndex and mCurrentSelectedIndex pair before calling the listener.
 */
package com.zalverio.mine.my.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverio.mine.R;
import com.zalverio.widget.CircleImageView;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.listener.OnBabyItemClickListener;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子横向RecyclerView的数据适配器
 */
public class BabyHorizontalRecyclerAdapter extends CommonAdapter<Baby> {

    /**
     * Values stored in a Baby's is_selected flag: sortListData reads "1" to locate the current
     * child, and setSelection writes "1" or "0" to every entry.
     */
    public static final String IS_CURRENT_BABY = "1";
    public static final String NOT_CURRENT_BABY = "0";
    // 上一次点击的位置
    private int mLastSelectedIndex;
    // 当前点击的位置
    private int mCurrentSelectedIndex = 0;
    // BabyRecyclerView各个点击事件的处理
    private OnBabyItemClickListener mBabyOnItemClickListener;
    // The older screens' options: the trailing "add" entry, and a leading entry named mFirstItemName
    private boolean shouldShowAddBtn = true;
    /**
     * Defaults to false, so the four-argument constructor never adds the leading entry.
     */
    private boolean shouldShowFirstBtn;
    private String mFirstItemName;

    public BabyHorizontalRecyclerAdapter(Context context, OnBabyItemClickListener babyOnItemClickListener, List<Baby> datas) {
        super(context, R.layout.item_view_baby_horizontal, datas);
        // Both indexes start at 0, so before any tap or match the first row counts as selected.
        mLastSelectedIndex = mCurrentSelectedIndex;
        mBabyOnItemClickListener = babyOnItemClickListener;
    }

    public BabyHorizontalRecyclerAdapter(boolean shouldShowAddBtn, boolean shouldShowFirstBtn, String firstItemName, Context context,
                                         OnBabyItemClickListener babyOnItemClickListener, List<Baby> datas) {
        // Starting with an empty list means the flags below are already set when
        // notifyDataSetChanged(datas) runs sortListData and decides which extra entries to add.
        this(context, babyOnItemClickListener, new ArrayList<Baby>());
        this.shouldShowAddBtn = shouldShowAddBtn;
        this.shouldShowFirstBtn = shouldShowFirstBtn;
        mFirstItemName = firstItemName;
        notifyDataSetChanged(datas);
    }

    @Override
    protected void convert(final ViewHolder holder, Baby baby, final int position) {
        final ImageView ivSelected = holder.getView(R.id.iv_selected);
        final ImageView ivSelected1 = holder.getView(R.id.iv_selected1);
        final CircleImageView rivIcon = holder.getView(R.id.riv_icon);
        final TextView tvName = holder.getView(R.id.tv_name);
        RelativeLayout rlWriteLayout = holder.getView(R.id.rl_write_layout);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更新前一次点击的位置和当前点击的位置
                mLastSelectedIndex = mCurrentSelectedIndex;
                // Reads the holder's current adapter position rather than the bound position, so
                // taps stay correct after items move without a rebind.
                mCurrentSelectedIndex = holder.getAdapterPosition();

                if(null != mBabyOnItemClickListener) {
                    // The last index is the add entry only when it was appended; for example,
                    // three children plus the add entry give size 4, and a tap on index 3 goes to
                    // onAddItemClick.
                    if(shouldShowAddBtn && mCurrentSelectedIndex == mDatas.size() - 1) {
                        mBabyOnItemClickListener.onAddItemClick(v, mCurrentSelectedIndex);
                    } else {
                        mBabyOnItemClickListener.onBabyItemClick(v, mCurrentSelectedIndex);
                    }
                }
            }
        };

        rivIcon.setOnClickListener(onClickListener);
        tvName.setOnClickListener(onClickListener);

        // The leading entry has no real child behind it, so it gets a fixed icon and its caption
        // from mFirstItemName, and it is marked only when the selected index is 0.
        if (shouldShowFirstBtn && position == 0) {
            rivIcon.setImageResource(R.drawable.ic_mine_article);
            ivSelected.setVisibility(position == mCurrentSelectedIndex ? View.VISIBLE : View.INVISIBLE);
            ivSelected1.setVisibility(position == mCurrentSelectedIndex ? View.VISIBLE : View.INVISIBLE);
            rivIcon.setVisibility(View.VISIBLE);
            rlWriteLayout.setVisibility(View.GONE);
            tvName.setText(mFirstItemName);
        } else if (position == mDatas.size() - 1 && -1 == baby.baby_id) {
            ivSelected.setVisibility(View.GONE);
            ivSelected1.setVisibility(View.GONE);
            rivIcon.setVisibility(View.GONE);
            rlWriteLayout.setVisibility(View.VISIBLE);
            // The avatar is hidden for this entry, so the write layout needs the click listener
            // for the tap to be handled.
            rlWriteLayout.setOnClickListener(onClickListener);

            tvName.setText("添加宝宝");

        } else {
            // Falls back to a boy or girl placeholder according to the sex field while the avatar
            // loads or if it is missing.
            ImageLoadUtils.loadImage(baby.getAvatar(), rivIcon, "男".equals(baby.getSex()) ? R.mipmap.baby_boy : R.mipmap.baby_girl);
            // With a leading entry, the mark follows the tapped index; otherwise it follows the
            // app-wide current child id, so a tap alone does not move the mark.
            boolean selected = shouldShowFirstBtn ? position == mCurrentSelectedIndex : mDatas.get(position).baby_id == BaseApplication.getCurrentBabyId();
            ivSelected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            ivSelected1.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            rivIcon.setVisibility(View.VISIBLE);
            rlWriteLayout.setVisibility(View.GONE);

            tvName.setText(baby.getName());
        }
    }

    /**
     * 外部父类更新本类中的数据源
     */
    public void notifyDataSetChanged(List<Baby> listData) {
        // A null list leaves only the extra entries that sortListData adds.
        mDatas.clear();
        if(null != listData)
            mDatas.addAll(listData);
        sortListData();
    }

    /**
     * 获取当前Baby的位置信息，并在末尾追加“添加宝宝”项
     */
    private void sortListData() {
        int listSize = mDatas.size();
        // Searches only the real children, before any extra entry is inserted; if none matches,
        // mCurrentSelectedIndex keeps its previous value.
        for(int i=0; i < listSize; ++i) {
            Baby data = mDatas.get(i);
            if(null != data.getIs_selected() && data.getIs_selected().equals(IS_CURRENT_BABY)
                    && BaseApplication.getCurrentBabyId() == data.baby_id) {
                mLastSelectedIndex = mCurrentSelectedIndex;
                // Adds one to allow for the leading entry inserted below; for example, a match at
                // index 2 becomes row 3.
                mCurrentSelectedIndex = shouldShowFirstBtn ? i + 1 : i;
                break;
            }
        }
        if (shouldShowFirstBtn) {
            Baby firstItem = new Baby();
            firstItem.setName(mFirstItemName);
            mDatas.add(0, firstItem);
        }
        if (shouldShowAddBtn) {
            Baby addBaby = new Baby();
            // The -1 id is the marker that convert checks to draw this row as the add button.
            addBaby.setBaby_id(-1);
            mDatas.add(addBaby);
        }
        // Calls the base class's no-argument refresh, not this class's list overload.
        notifyDataSetChanged();
    }

    /**
     * Marks only the given index as selected; the callback fires with a null view, only when asked
     * and the selection moved.
     */
    public void setSelection(int position, boolean shouldCallback) {
        for (int i = 0; i < mDatas.size(); i++) {
            // Rewrites the flag on every entry, including the extra ones, so exactly the given
            // index holds "1".
            mDatas.get(i).setIs_selected(position == i ? IS_CURRENT_BABY : NOT_CURRENT_BABY);
        }
        mLastSelectedIndex = mCurrentSelectedIndex;
        mCurrentSelectedIndex = position;
        if (null != mBabyOnItemClickListener && shouldCallback && mCurrentSelectedIndex != mLastSelectedIndex) {
            mBabyOnItemClickListener.onBabyItemClick(null, mCurrentSelectedIndex);
        }
        notifyDataSetChanged();
    }
}
