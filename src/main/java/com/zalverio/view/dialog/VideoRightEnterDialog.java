/*
 * Shows a list of video resources as a panel that slides in from the right edge, highlighting the
 * current entry and marking locked ones. showDialog copies the data, records the selected index,
 * inflates the caller's layout with a fresh adapter, sizes and places the window, and shows it.
 * The adapter reads the dialog's list and selected index directly. A row click or
 * updateCurrentIndex therefore only has to change the index and call notifyDataSetChanged. Row
 * clicks are also forwarded to the listener set through setItemClickListener.
 */
package com.zalverio.view.dialog;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.reponse.Resource;
import com.zalverio.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoRightEnterDialog extends Dialog {

        private Context mContext;

        /**
         * The dialog's own copy of the rows. showDialog replaces its contents, and a null argument
         * keeps the previous rows.
         */
        private List<Resource> mListData = new ArrayList<>();

        private BottomEnterAdapter mAdapter;

        private OnItemClickListener mItemClickListener;

        /**
         * Row to highlight. No range check is made, so a value outside the list highlights no row.
         */
        private int mSelectedIndex;

        public VideoRightEnterDialog(Context context) {
                super(context, R.style.dialog);
                this.mContext = context;
        }

        /**
         * layoutId must contain the list and title views looked up in initViews. The data is
         * copied before inflation because the title reads the row count. Each call builds a new
         * view and a new adapter.
         */
        public void showDialog(int layoutId, List<Resource> data, int currentIndex) {
                if (data != null) {
                        mListData.clear();
                        mListData.addAll(data);
                }
                this.mSelectedIndex = currentIndex;
                initViews(layoutId);
                windowDeploy();
                setCanceledOnTouchOutside(true);
                setCancelable(true);
                show();
        }

        public void setItemClickListener(OnItemClickListener listener) {
                this.mItemClickListener = listener;
        }

        private void initViews(int layoutId) {
                View view = LayoutInflater.from(mContext).inflate(layoutId, null);
                ListView listView = (ListView) view.findViewById(R.id.lv_dialog_right_video_resource);
                TextView tvCategoryName = (TextView) view.findViewById(R.id.tv_dialog_right_video_resource_title);
                // The title is formatted from the all_videos string with the row count as its
                // argument; for example, 12 rows pass 12.
                tvCategoryName.setText(mContext.getString(R.string.all_videos, mListData.size()));
                mAdapter = new BottomEnterAdapter();
                listView.setAdapter(mAdapter);
                listView.setOnItemClickListener(new OnItemClickListener() {
                        // The outside listener runs first, then the highlight moves to the clicked
                        // row. The highlight moves even when no listener is set.
                        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (mItemClickListener != null) {
                                        mItemClickListener.onItemClick(parent, view, position, id);
                                }
                                mSelectedIndex = position;
                                if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                }
                        }
                });
                setContentView(view);
        }

        /**
         * Pins the panel to the right edge, 306 dp wide and as tall as the screen, at 0.95
         * opacity. The transparent window background lets the inflated layout's own background
         * show through.
         */
        private void windowDeploy() {
                Window window = getWindow();
                window.setWindowAnimations(R.style.anim_popup_right);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 0.95f;
                lp.gravity = Gravity.RIGHT;
                lp.width = ScreenUtils.dpToPx(306.0F);
                lp.height = ScreenUtils.getScreenHeight();
                window.setAttributes(lp);
        }

        /**
         * Lets the caller move the highlight while the dialog is up. Before the first showDialog
         * there is no adapter, so only the index is stored, and it is used when the list is built.
         */
        public void updateCurrentIndex(int newIndex) {
                mSelectedIndex = newIndex;
                if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                }
        }

        private class BottomEnterAdapter extends BaseAdapter {

                @Override public int getCount() {
                        return mListData.size();
                }

                @Override public Object getItem(int position) {
                        return mListData.get(position);
                }

                /**
                 * Ids are just positions, so they change whenever rows are reordered.
                 */
                @Override public long getItemId(int position) {
                        return position;
                }

                @Override public View getView(final int position, View convertView, ViewGroup parent) {
                        ViewHolder holder;
                        // Rows are recycled: a new row keeps its ViewHolder in its tag, so later
                        // calls skip the findViewById lookups.
                        if (convertView == null) {
                                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_right_video_resource, parent, false);
                                holder = new ViewHolder(convertView);
                                convertView.setTag(holder);
                        } else {
                                holder = (ViewHolder) convertView.getTag();
                        }
                        Resource resource = mListData.get(position);
                        // Numbers are one-based and padded to two digits: position 0 shows 01,
                        // position 11 shows 12, and position 99 shows 100.
                        holder.tv_index.setText(String.format(Locale.getDefault(), "%02d", position + 1));
                        holder.tv_name.setText(resource.getResource_name());
                        holder.tv_name.setSelected(position == mSelectedIndex);
                        // Every branch sets the lock, line, index color and name color, so a
                        // recycled row never keeps the look of the row it showed before.
                        // Unselected rows hide the lock only when is_visible is 1; any other value
                        // shows the lock and uses the exclusive color. The selected row always
                        // hides the lock and is drawn red.
                        if (position != mSelectedIndex) {
                                holder.v_line.setBackgroundColor(Color.parseColor("#808080"));
                                holder.tv_index.setTextColor(Color.parseColor("#CCCCCC"));
                                if (resource.getIs_visible() == 1) {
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

                        public ViewHolder(View view) {
                                iv_lock = (ImageView) view.findViewById(R.id.iv_item_dialog_right_video_resource_lock);
                                tv_name = (TextView) view.findViewById(R.id.tv_item_dialog_right_video_resource_name);
                                tv_index = (TextView) view.findViewById(R.id.tv_item_dialog_right_video_resource_index);
                                v_line = view.findViewById(R.id.v_item_dialog_right_video_resource);
                        }
                }
        }
}
