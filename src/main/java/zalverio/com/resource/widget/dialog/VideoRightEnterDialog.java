/*
 * Shows a dialog docked to the right edge that lists video resources and highlights the current
 * one. showDialog copies the data, stores the selected index, inflates the given layout, sizes the
 * window and shows it. BottomEnterAdapter reads mListData and mSelectedIndex on every redraw, so
 * changing the index and calling notifyDataSetChanged moves the highlight. A row click is passed
 * to the caller's listener first and then becomes the new highlight, while updateCurrentIndex lets
 * the caller move it from outside.
 */
package zalverio.com.resource.widget.dialog;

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

import zalverio.com.api.data.response.global.Resource;
import zalverio.com.resource.R;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoRightEnterDialog extends Dialog {
    private AdapterView.OnItemClickListener mItemClickListener;
    private List<Resource> mListData = new ArrayList<>();
    private BottomEnterAdapter mAdapter;
    private Context mContext;
    /**
     * Position in mListData of the highlighted row; the adapter compares each row position against
     * it.
     */
    private int mSelectedIndex;

    public VideoRightEnterDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    /**
     * A null listData keeps the previous contents. Each call inflates a new content view and
     * adapter, so the layout behind resId must contain the list and title ids used in initViews.
     */
    public void showDialog(int resId, List<Resource> listData, int selectedIndex) {
        if (listData != null) {
            mListData.clear();
            mListData.addAll(listData);
        }
        mSelectedIndex = selectedIndex;
        initViews(resId);
        windowDeploy();
        setCanceledOnTouchOutside(true); // 外部点击取消
        setCancelable(true);
        show();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    private void initViews(int resId) {
        View contentView = LayoutInflater.from(mContext).inflate(resId, null);
        ListView lvResource = (ListView) contentView.findViewById(R.id.lv_dialog_right_video_resource);
        TextView tvResourceTitle = (TextView) contentView.findViewById(R.id.tv_dialog_right_video_resource_title);
        // The title is built from the all_videos string, formatted with the number of items.
        tvResourceTitle.setText(mContext.getString(R.string.all_videos, mListData.size()));
        mAdapter = new BottomEnterAdapter();
        lvResource.setAdapter(mAdapter);
        lvResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener sees the click before the highlight moves, and position
                // indexes mListData.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(parent, view, position, id);
                }
                mSelectedIndex = position;
                if(mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        setContentView(contentView);
    }

    /**
     * Docks the window on the right, 306 dp wide and the full screen height, with a window alpha
     * of 0.95.
     */
    private void windowDeploy() {
        Window window = getWindow(); // 得到对话框

        window.setWindowAnimations(R.style.anim_popup_right); // 设置窗口弹出动画
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.95f; // 透明度
        wl.gravity = Gravity.RIGHT;
        wl.width = DimenUtils.dp2px(306);
        wl.height = DimenUtils.getScreenHeight();

        window.setAttributes(wl);
    }

    /**
     * Before showDialog has run the adapter is null, so only the field changes, and showDialog
     * then sets it again from its own argument.
     */
    public void updateCurrentIndex(int index) {
        mSelectedIndex = index;
        if(mAdapter != null) {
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
            // Row ids are just positions, so they do not follow an item if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A recycled row reuses the ViewHolder stored in its tag; a new row is inflated and
            // tagged.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_right_video_resource, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Resource item = mListData.get(position);

            // One-based, zero-padded to two digits: position 0 shows "01" and position 11 shows
            // "12".
            viewHolder.tv_index.setText(String.format(Locale.getDefault(), "%02d", position + 1));

            viewHolder.tv_name.setText(item.getResource_name());
            // Only the highlighted row is put in the selected state.
            viewHolder.tv_name.setSelected(position == mSelectedIndex);

            // Non-highlighted rows show the lock and the exclusive text color only when is_visible
            // is not 1.
            if(position != mSelectedIndex) {
                viewHolder.v_line.setBackgroundColor(Color.parseColor("#808080"));
                viewHolder.tv_index.setTextColor(Color.parseColor("#CCCCCC"));

                if (item.getIs_visible() == 1) { // 是否专属
                    viewHolder.iv_lock.setVisibility(View.INVISIBLE);
                    viewHolder.tv_name.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    viewHolder.iv_lock.setVisibility(View.VISIBLE);
                    viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.txt_video_exclusive_dialog_color));
                }
            } else {
                // The highlighted row never shows the lock, whatever is_visible holds, and uses
                // the red text color.
                viewHolder.iv_lock.setVisibility(View.INVISIBLE);
                viewHolder.v_line.setBackgroundColor(Color.parseColor("#973131"));
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.txt_red));
                viewHolder.tv_index.setTextColor(mContext.getResources().getColor(R.color.txt_red));
            }

            return convertView;
        }

        /**
         * Caches the four row views so findViewById runs once per inflated row.
         */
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
