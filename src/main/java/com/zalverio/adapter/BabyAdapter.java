/*
 * Binds a list of babies to RecyclerView rows showing avatar and name, optionally followed by one
 * add row, and reports clicks to an OnBabyItemClickListener. The highlighted row is
 * selectedPosition when one is set; otherwise every baby whose is_selected flag is "1" is
 * highlighted. setBabies and setSelectedPosition change the state the rows are bound from. Each
 * row's click handler captures the position it was bound at.
 */
package com.zalverio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.widget.RoundImageView;

import java.util.List;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.hbase.listener.OnBabyItemClickListener;
import zalverio.com.hbase.load.ImageLoadUtils;

/**
 * 宝宝列表: 每个宝宝一行, 选中的一行标出; showAddItem 时最后一行是"添加宝贝";
 * showDelete 时长按一行交给 deleteListener (view 的 tag 是位置)
 */
public class BabyAdapter extends RecyclerView.Adapter<BabyAdapter.Holder> {

    private final boolean showAddItem;
    private final boolean showDelete;
    private final View.OnClickListener deleteListener;
    private final Context context;
    private final OnBabyItemClickListener listener;
    private List<Baby> babies;
    /**
     * -1 means no explicit choice, and then the server flag decides the highlight.
     */
    private int selectedPosition = -1;

    public BabyAdapter(boolean showAddItem, boolean showDelete, View.OnClickListener deleteListener, Context context,
                       OnBabyItemClickListener listener, List<Baby> babies) {
        this.showAddItem = showAddItem;
        this.showDelete = showDelete;
        this.deleteListener = deleteListener;
        this.context = context;
        this.listener = listener;
        this.babies = babies;
    }

    public void setBabies(List<Baby> babies) {
        this.babies = babies;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position, boolean notify) {
        selectedPosition = position;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 babies plus the add row give 4 rows: positions 0 to 2 are babies and 3 is
        // the add row.
        return babies.size() + (showAddItem ? 1 : 0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_frag_mine_baby_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // A position equal to the list size exists only when showAddItem adds the extra row.
        if (position == babies.size()) {
            holder.icon.setImageResource(R.drawable.ic_add_gray);
            holder.name.setText(R.string.add_baby);
            // Holders are reused, so the add row clears any selection state and long-click handler
            // a baby row left behind.
            holder.itemView.setSelected(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddItemClick(v, position);
                }
            });
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        Baby baby = babies.get(position);
        ImageLoadUtils.loadImage(baby.getAvatar(), holder.icon);
        holder.name.setText(baby.getName());
        // With selectedPosition 1, only row 1 is highlighted whatever the flags say; with -1,
        // every baby flagged "1" is highlighted.
        holder.itemView.setSelected(position == selectedPosition || (selectedPosition < 0 && "1".equals(baby.getIs_selected())));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBabyItemClick(v, position);
            }
        });
        if (showDelete && deleteListener != null) {
            // The delete listener receives the row view and reads the position back from this tag.
            holder.itemView.setTag(position);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteListener.onClick(v);
                    return true;
                }
            });
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        RoundImageView icon;
        TextView name;

        Holder(View view) {
            super(view);
            icon = (RoundImageView) view.findViewById(R.id.riv_item_frag_mine_icon);
            name = (TextView) view.findViewById(R.id.tv_item_frag_mine_text);
        }
    }
}
