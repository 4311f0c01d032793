/*
 * Feeds a ListView of video resources, showing each entry's 1-based number and name. One row,
 * mSelectedIndex, is drawn as the playing item with a white-on-highlight style. Other rows are
 * grey with a lock icon when their resource is not visible, and black otherwise. Row views are
 * reused through a ViewHolder stored in each view's tag.
 */
package zalverio.com.resource.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.api.data.response.global.Resource;
import zalverio.com.resource.R;

import java.util.ArrayList;
import java.util.Locale;

public class VideoResourceAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<Resource> mListData;
    /**
     * Index of the highlighted row; a value that matches no position, such as -1, highlights
     * nothing.
     */
    int mSelectedIndex;

    /**
     * The list is kept by reference, so getData returns the caller's own list.
     */
    public VideoResourceAdapter(Context mContext, ArrayList<Resource> mListData, int mSelectedIndex) {
        this.mContext = mContext;
        this.mListData = mListData;
        this.mSelectedIndex = mSelectedIndex;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A fresh view gets a holder stored in its tag; a recycled view reuses the holder it
        // already has.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_act_video_resource, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Resource resource = mListData.get(i);
        // The number is 1-based and zero-padded to two digits: position 0 shows "01", and position
        // 11 shows "12".
        holder.tv_index.setText(String.format(Locale.getDefault(),"%02d",i+1));
        holder.tv_name.setText(resource.getResource_name());
        // The selected style takes precedence over the lock, so even a locked resource shows no
        // lock icon while it is selected.
        if (i == mSelectedIndex) {
            holder.iv_lock.setVisibility(View.INVISIBLE);
            holder.tv_index.setTextColor(mContext.getResources().getColor(R.color.bg_white));
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.bg_white));
            holder.rootView.setBackgroundResource(R.drawable.vido_listview_item_play_bg);
        } else {
            // Any is_visible value other than 1 counts as locked here.
            if (resource.getIs_visible() != 1) {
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
        return view;
    }

    public ArrayList<Resource> getData() {
        return mListData;
    }

    /**
     * Does not refresh the list; the new highlight appears only when rows are next rebuilt, for
     * example after notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }

    /**
     * Holds the row's looked-up views so that getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        TextView tv_index;
        TextView tv_name;
        View rootView;
        ImageView iv_lock;

        public ViewHolder(View v) {
            rootView = v.findViewById(R.id.rootview);
            tv_index = (TextView) v.findViewById(R.id.tv_item_act_video_resource_index);
            tv_name = (TextView) v.findViewById(R.id.tv_item_act_video_resource_name);
            iv_lock = (ImageView) v.findViewById(R.id.iv_item_act_video_resource_lock);
        }
    }
}
