/*
 * Shows a bottom-anchored list of audio resources in which one row is marked as the current one.
 * The caller passes a layout, the list and a starting index to showDialog. It copies the list,
 * inflates the views, sizes the window to the full screen width and 450 dp tall, and shows the
 * dialog. The inner adapter reads the shared mListData and mSelectedIndex on every getView. So a
 * row tap or updateIndex only has to change the index and call notifyDataSetChanged, and the
 * highlight, playing animation and colours move to the new row.
 */
package com.zalverio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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

/**
 * Description:音档选项Dialog
 */
public class AudioBottomEnterDialog extends Dialog {
    /**
     * Used to inflate layouts and to read strings, colours and drawables, both in the dialog and
     * in its adapter.
     */
    protected Context mContext;
    private BottomEnterAdapter mAdapter;
    private AdapterView.OnItemClickListener mItemClickListener;
    /**
     * The dialog's own copy of the caller's list. The adapter reads it directly, so it should
     * change only before the adapter is rebuilt, or be followed by notifyDataSetChanged.
     */
    private List<Resource> mListData = new ArrayList<>();
    /**
     * Position of the row drawn as playing. A value outside 0..size-1 leaves every row in its
     * unselected look.
     */
    private int mSelectedIndex;

    public AudioBottomEnterDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    /**
     * The layout must contain the list, title and close views that initViews looks up by id. A
     * null list keeps the previous contents instead of clearing them. The index is stored before
     * initViews so that the first draw already marks the right row.
     */
    public void showDialog(int layoutResId, List<Resource> list, int selectedIndex) {
        if (list != null) {
            mListData.clear();
            mListData.addAll(list);
        }
        mSelectedIndex = selectedIndex;
        initViews(layoutResId);
        windowDeploy();
        setCanceledOnTouchOutside(true);
        show();
    }

    /**
     * Set this before the user taps a row. It receives the raw ListView callback after the
     * selection index has already moved.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Builds a new adapter on each call, replacing the earlier adapter reference. The title's
     * format argument is the item count: a 12-item list passes 12 into the all_songs string.
     */
    protected void initViews(int layoutResId) {
        View v = LayoutInflater.from(mContext).inflate(layoutResId, null);
        ListView lv = (ListView) v.findViewById(R.id.lv_dialog_bottom_audio_resource);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_dialog_audio_resource_title);
        TextView tv_close = (TextView) v.findViewById(R.id.tv_dialog_audio_resource_close);
        tv_title.setText(mContext.getString(R.string.all_songs, mListData.size()));
        mAdapter = new BottomEnterAdapter();
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 更新当前选中索引
                mSelectedIndex = position;
                // The listener runs after the index has changed and before the redraw. If it calls
                // updateIndex to pick another row, the notifyDataSetChanged that follows draws
                // that choice.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(parent, view, position, id);
                }
                // 刷新显示
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses the dialog; the item listener is not told.
                dismiss();
            }
        });
        setContentView(v);
    }

    /**
     * Moves the highlight without touching the list. Before the first showDialog there is no
     * adapter, and the stored index is then replaced by the one showDialog receives.
     */
    public void updateIndex(int newIndex) {
        mSelectedIndex = newIndex;
        // 刷新显示
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void windowDeploy() {
        Window mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.anim_popup_dir);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        // Slightly translucent window, bottom-aligned, full screen width, with a fixed 450 dp
        // height however many rows the list has.
        wl.alpha = 0.95f;
        wl.gravity = Gravity.BOTTOM; // 设置重力
        wl.width = DimenUtils.getScreenWidth();
        wl.height = DimenUtils.dp2px(450);
        mWindow.setAttributes(wl);
    }

    /**
     * Binds each Resource to a row, drawing the row at mSelectedIndex as playing and every other
     * row as plain or locked.
     */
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
            // The row position doubles as the id, matching the index kept in mSelectedIndex.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reused rows keep their holder in the view tag. Because of this, both branches below
            // must set every view's visibility and colour, since a recycled row may still show the
            // previous row's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_bottom_audio_resource, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Resource item = mListData.get(position);
            holder.tv_name.setText(item.getResource_name());
            // Only the current row's name view is put in the selected state.
            holder.tv_name.setSelected(position == mSelectedIndex);
            // 正在播放
            if (position == mSelectedIndex) {
                holder.iv_lock.setVisibility(View.INVISIBLE);
                holder.iv_play.setVisibility(View.VISIBLE);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.txt_red));
                // A drawable is fetched and started on each bind of the selected row, and is set
                // as the play image's background.
                AnimationDrawable anim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.anim_audio_resource_playing);
                if (anim != null) {
                    holder.iv_play.setBackground(anim);
                    anim.start();
                }
            } else {
                // Rows that are not selected hide the play icon. An is_visible value of 1 shows
                // plain text; any other value shows the lock icon and the exclusive colour.
                holder.iv_play.setVisibility(View.INVISIBLE);
                // 可见
                if (item.getIs_visible() == 1) {
                    holder.iv_lock.setVisibility(View.INVISIBLE);
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.ex_item_txt_normal_color));
                } else {
                    holder.iv_lock.setVisibility(View.VISIBLE);
                    holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.txt_audio_exclusive_color));
                }
            }
            return convertView;
        }


        /**
         * Holds the three child views, looked up once per inflated row.
         */
        class ViewHolder {
            ImageView iv_play;
            ImageView iv_lock;
            TextView tv_name;

            public ViewHolder(View v) {
                iv_play = (ImageView) v.findViewById(R.id.iv_item_dialog_bottom_audio_resource_play);
                iv_lock = (ImageView) v.findViewById(R.id.iv_item_dialog_bottom_audio_resource_lock);
                tv_name = (TextView) v.findViewById(R.id.tv_item_dialog_bottom_audio_resource_name);
            }
        }
    }
}
