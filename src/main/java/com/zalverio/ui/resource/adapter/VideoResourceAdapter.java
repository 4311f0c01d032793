/*
 * Lists video resources as numbered rows and styles each row by its state. The row at the selected
 * index is drawn as playing. Other rows whose is_visible is not 1 show a lock and gray text, and
 * the remaining rows show black text. Row views are recycled, with a ViewHolder kept in each
 * view's tag.
 */
package com.zalverio.ui.resource.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.basesdk.data.response.Resource;
import com.zalverio.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 视频资源adapter
 */
public class VideoResourceAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, and getData returns the same instance, so changes made
     * through either reference change what the adapter shows.
     */
    ArrayList<Resource> mListData;
    Context mContext;
    /**
     * Index of the row styled as playing; a value outside the list matches no row.
     */
    int mSelectedIndex;

    public VideoResourceAdapter(Context context, ArrayList<Resource> data, int selectedIndex) {
        mContext = context;
        mListData = data;
        mSelectedIndex = selectedIndex;
    }

    class ViewHolder {
        View rootView;

        TextView tv_index;
        TextView tv_name;
        ImageView iv_lock;

        public ViewHolder(View v) {
            rootView = v.findViewById(R.id.rootview);
            tv_index = (TextView) v.findViewById(R.id.tv_item_act_video_resource_index);
            tv_name = (TextView) v.findViewById(R.id.tv_item_act_video_resource_name);
            iv_lock = (ImageView) v.findViewById(R.id.iv_item_act_video_resource_lock);
        }
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is used as the row ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its holder is stored in the tag, while a recycled row reuses
        // that holder and skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_act_video_resource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Resource resource = mListData.get(position);
        // The number is one-based and zero-padded to two digits: position 0 shows 01, position 9
        // shows 10, and position 99 shows 100.
        holder.tv_index.setText(String.format(Locale.getDefault(), "%02d", position + 1));
        holder.tv_name.setText(resource.getResource_name());

        // Every branch sets the lock visibility, both text colors and the background, because a
        // recycled row still carries the styling of the row it showed before. The selected row
        // hides the lock even when its resource is not visible.
        if (position == mSelectedIndex) {
            holder.iv_lock.setVisibility(View.INVISIBLE);
            holder.tv_index.setTextColor(mContext.getResources().getColor(R.color.bg_white));
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.bg_white));
            holder.rootView.setBackgroundResource(R.drawable.vido_listview_item_play_bg);
        } else {
            if (resource.getIs_visible() != 1) {
                // 不可播放：显示锁并置灰
                holder.iv_lock.setVisibility(View.VISIBLE);
                holder.tv_index.setTextColor(mContext.getResources().getColor(R.color.video_txt_gray));
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.video_txt_gray));
                holder.rootView.setBackgroundResource(R.drawable.vido_listview_item_no_play_bg);
            } else {
                holder.iv_lock.setVisibility(View.INVISIBLE);
                holder.tv_index.setTextColor(mContext.getResources().getColor(R.color.video_txt_black));
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.video_txt_black));
                holder.rootView.setBackgroundResource(R.drawable.vido_listview_item_no_play_bg);
            }
        }
        return convertView;
    }

    public ArrayList<Resource> getData() {
        return mListData;
    }

    /**设置选中位置*/
    public void setSelectedIndex(int index) {
        // Only stores the index; rows already on screen keep their old styling until the list
        // draws them again.
        mSelectedIndex = index;
    }
}
