/*
 * Shows the babies as a horizontal RecyclerView strip of avatars and names, and keeps one selected
 * index that drives the check mark and the name's selected state. The initial selection comes from
 * the first baby whose is_selected flag is "1"; setSelection rewrites those flags and moves the
 * index, while taps only move the index and report it to OnBabyItemClickListener. Both indices
 * start at 0, so with a non-empty list and no flagged baby the first row shows as selected until a
 * call says otherwise.
 */
package zalverio.com.record.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.asdf.app_record.R;
import com.zalverio.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.listener.OnBabyItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class RecordBabyHorizontalAdapter extends RecyclerView.Adapter<RecordBabyHorizontalAdapter.BabyHorizontalViewHolder> {

    /**
     * 正在选中
     */
    public static final String IS_CURRENT_BABY = "1";
    /**
     * 未选中
     */
    public static final String NOT_CURRENT_BABY = "0";

    private Context mContext;
    private List<Baby> mListData = new ArrayList<>();
    /**
     * 当前和上一个选中的Baby
     */
    private int mCurrentSelectedIndex, mLastSelectedIndex = mCurrentSelectedIndex;
    private OnBabyItemClickListener mBabyOnItemClickListener;

    public RecordBabyHorizontalAdapter(Context context, OnBabyItemClickListener onItemClickListener, List<Baby> listData) {
        mBabyOnItemClickListener = onItemClickListener;
        mContext = context;
        // 刷新数据集合
        if (listData != null) {
            mListData.clear();
            mListData.addAll(listData);
        }
        sortListData();
    }

    @Override
    public BabyHorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.item_record_baby_horizontal, parent, false);
        final BabyHorizontalViewHolder holder = new BabyHorizontalViewHolder(itemView);
        // RecyclerView will not reuse these holders for other positions, so each row keeps its own
        // views.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    @Override
    public void onBindViewHolder(final BabyHorizontalViewHolder holder, int position) {
        final Baby baby = mListData.get(position);
        holder.tv_name.setText(baby.getName());

        holder.riv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps update the indices but do not redraw; the check mark moves only when the
                // caller rebinds, for example through setSelection.
                mLastSelectedIndex = mCurrentSelectedIndex;
                mCurrentSelectedIndex = holder.getAdapterPosition();
                if (mBabyOnItemClickListener != null) {
                    mBabyOnItemClickListener.onBabyItemClick(v, mCurrentSelectedIndex);
                }
            }
        });

        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastSelectedIndex = mCurrentSelectedIndex;
                mCurrentSelectedIndex = holder.getAdapterPosition();
                if (mBabyOnItemClickListener != null) {
                    mBabyOnItemClickListener.onBabyItemClick(v, mCurrentSelectedIndex);
                }
            }
        });

        String avatar = baby.getAvatar();
        // With no avatar URL, a bundled default is used: the boy image when sex is "男", otherwise
        // the girl image.
        if (TextUtils.isEmpty(avatar)) {
            int defaultIcon = R.mipmap.record_baby_girl;
            if ("男".equals(baby.getSex())) {
                defaultIcon = R.mipmap.record_baby_boy;
            }
            avatar = "drawable://" + defaultIcon;
        }
        // Placeholder and error images follow the same sex rule, so a failed load still shows a
        // fitting default; tagging by mContext groups these requests under that context.
        Picasso.with(mContext).load(avatar).placeholder("男".equals(baby.getSex()) ? R.mipmap.record_baby_boy : R.mipmap.record_baby_girl)
                .error("男".equals(baby.getSex()) ? R.mipmap.record_baby_boy : R.mipmap.record_baby_girl).tag(mContext).into(holder.riv_icon);
        // Comparing the bind position to mCurrentSelectedIndex highlights exactly one row, or none
        // when the index is -1.
        holder.iv_selected.setVisibility(position == mCurrentSelectedIndex ? View.VISIBLE : View.INVISIBLE);
        holder.tv_name.setSelected(position == mCurrentSelectedIndex);
    }

    /*********************************************************
     * 设置选中项
     *
     * @param position -1 表示当前没有人被选中，否则为被选中人。
     *********************************************************/
    public void setSelection(int position, boolean ischange) {
        for (int i = 0; i < mListData.size(); i++) {
            // Every baby's flag is rewritten, so only the chosen one ends as "1"; a position
            // outside 0..size-1 other than -1 clears all flags but leaves the indices unchanged.
            mListData.get(i).setIs_selected(position == i ? IS_CURRENT_BABY : NOT_CURRENT_BABY);
            if (position == i) {
                mLastSelectedIndex = mCurrentSelectedIndex;
                mCurrentSelectedIndex = i;
            }
        }
        // -1 clears the selection, so no row shows the check mark after the redraw.
        if (position == -1) {
            mLastSelectedIndex = mCurrentSelectedIndex;
            mCurrentSelectedIndex = -1;
        }
        // The callback fires only when asked for and the index moved: with current 2,
        // setSelection(0, true) reports 0 with a null view, while setSelection(2, true) reports
        // nothing.
        if (mBabyOnItemClickListener != null && ischange && mCurrentSelectedIndex != mLastSelectedIndex) {
            mBabyOnItemClickListener.onBabyItemClick(null, mCurrentSelectedIndex);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the data when the list is non-null, then re-derives the selection from the flags;
     * if no baby is flagged, the old index is kept.
     */
    public void notifyDataSetChanged(List<Baby> listData) {
        if (listData != null) {
            mListData.clear();
            mListData.addAll(listData);
        }
        sortListData();
        notifyDataSetChanged();
    }

    /**
     * Does not reorder anything; it scans for the first baby flagged "1" and makes it current,
     * leaving the index as it was when none is found.
     */
    private void sortListData() {
        final int size = mListData.size();

        for (int i = 0; i < mListData.size(); i++) {
            final Baby baby = mListData.get(i);
            if (baby.getIs_selected() != null && baby.getIs_selected().equals(IS_CURRENT_BABY)) {
                mLastSelectedIndex = mCurrentSelectedIndex;
                mCurrentSelectedIndex = i;
                break;
            }
        }
        notifyChanged(size);
    }

    /**
     * Makes current the first baby whose id matches BaseApplication.getCurrentBabyId(), never
     * matching an id of -1.
     */
    private void setInitData() {
        final int size = mListData.size();
        for (int i = 0; i < mListData.size(); i++) {
            final Baby baby = mListData.get(i);
            if (-1 != baby.getBaby_id() && baby.getBaby_id() == BaseApplication.getCurrentBabyId()) {
                mLastSelectedIndex = mCurrentSelectedIndex;
                mCurrentSelectedIndex = i;
                break;
            }
        }

        notifyChanged(size);
    }

    /**
     * size is ignored; this only redraws the whole list.
     */
    private void notifyChanged(int size) {
        notifyDataSetChanged();
    }

    class BabyHorizontalViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_selected;
        CircleImageView riv_icon;
        TextView tv_name;

        BabyHorizontalViewHolder(View itemView) {
            super(itemView);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            riv_icon = (CircleImageView) itemView.findViewById(R.id.riv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
