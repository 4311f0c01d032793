/*
 * Slides a panel in from the right edge listing video resources, with the current one highlighted
 * in red and entries whose is_visible is not 1 shown with a lock icon. The caller constructs the
 * dialog, optionally sets an item click listener, and calls showDialog with a layout, the list and
 * the selected index. That call copies the data, builds the views, sizes the window and shows it.
 * Taps and updateCurrentIndex change mSelectedIndex and refresh the adapter, which reads the
 * shared list and index on every row bind.
 */
package com.zalverio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.basesdk.data.response.Resource;
import com.zalverio.R;
import com.zalverio.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//右侧 dialog
public class VideoRightEnterDialog extends Dialog {
    private Context mContext;
    /**
     * The dialog's own copy of the caller's list, filled only by showDialog; the adapter reads it
     * directly on every bind.
     */
    private List<Resource> mListData = new ArrayList<>();
    private int mSelectedIndex;
    private BottomEnterAdapter mAdapter;
    private AdapterView.OnItemClickListener mItemClickListener;

    public VideoRightEnterDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    /**
     * A null list keeps the previous data. Each call inflates a new content view, so the given
     * layout must contain the list and title ids that initViews looks up.
     */
    public void showDialog(int layoutResID, List<Resource> dataResource, int selectedIndex) {
        if (dataResource != null) {
            mListData.clear();
            mListData.addAll(dataResource);
        }
        this.mSelectedIndex = selectedIndex;
        initViews(layoutResID);
        windowDeploy();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    private void initViews(int resID) {
        View v = LayoutInflater.from(mContext).inflate(resID, null);
        ListView lv = (ListView) v.findViewById(R.id.lv_dialog_right_video_resource);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_dialog_right_video_resource_title);
        // The title string is formatted with the item count, so 12 resources fill all_videos with
        // 12.
        tv_title.setText(mContext.getString(R.string.all_videos, mListData.size()));
        mAdapter = new BottomEnterAdapter();
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The outside listener is told first, then the tapped row becomes the highlighted
                // one and the list redraws.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(parent, view, position, id);
                }
                mSelectedIndex = position;
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }
        });
        setContentView(v);
    }

    private void windowDeploy() {
        Window mWindow = getWindow(); // 得到对话框窗口
        mWindow.setWindowAnimations(R.style.anim_popup_right); // 设置窗口弹出动画
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        // The panel is 306dp wide, full screen height, pinned to the right edge and slightly
        // see-through at 0.95 alpha. It sits over a transparent window background, so only the
        // layout's own drawing shows.
        wl.alpha = 0.95f;
        wl.gravity = Gravity.RIGHT;
        wl.width = DimenUtils.dp2px(306);
        wl.height = DimenUtils.getScreenHeight();
        mWindow.setAttributes(wl);
    }

    public void updateCurrentIndex(int index) {
        // Before showDialog has run, the adapter is null, so only the index is stored, and the
        // next showDialog replaces it with its own argument.
        this.mSelectedIndex = index;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class BottomEnterAdapter extends BaseAdapter {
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
            // Ids are positions, matching the position passed to the click listener.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is offered, and its holder
            // is kept in the view tag for later binds.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_right_video_resource, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Resource item = mListData.get(position);
            // Numbering is 1-based and padded to two digits: position 0 shows "01", position 9
            // shows "10", and position 99 shows "100".
            holder.tv_index.setText(String.format(Locale.getDefault(), "%02d", position + 1));
            holder.tv_name.setText(item.getResource_name());
            holder.tv_name.setSelected(position == mSelectedIndex);
            // Every branch sets the lock icon, the line color and both text colors, since a
            // recycled row may still carry the other state.
            if (position != mSelectedIndex) {
                holder.v_line.setBackgroundColor(Color.parseColor("#808080"));
                holder.tv_index.setTextColor(Color.parseColor("#CCCCCC"));
                if (item.getIs_visible() == 1) {
                    holder.iv_lock.setVisibility(View.INVISIBLE);
                    holder.tv_name.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    holder.iv_lock.setVisibility(View.VISIBLE);
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.txt_video_exclusive_dialog_color));
                }
            } else {
                holder.iv_lock.setVisibility(View.INVISIBLE);
                holder.v_line.setBackgroundColor(Color.parseColor("#973131"));
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.txt_red));
                holder.tv_index.setTextColor(mContext.getResources().getColor(R.color.txt_red));
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv_lock;
            TextView tv_name;
            TextView tv_index;
            View v_line;

            public ViewHolder(View v) {
                iv_lock = (ImageView) v.findViewById(R.id.iv_item_dialog_right_video_resource_lock);
                tv_name = (TextView) v.findViewById(R.id.tv_item_dialog_right_video_resource_name);
                tv_index = (TextView) v.findViewById(R.id.tv_item_dialog_right_video_resource_index);
                v_line = v.findViewById(R.id.v_item_dialog_right_video_resource);
            }
        }
    }
}
