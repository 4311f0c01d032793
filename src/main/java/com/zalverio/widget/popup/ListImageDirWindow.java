/*
 * Shows a popup listing image folders, each with a thumbnail, name, image count and a check mark
 * on the folder whose directory equals mCheckedDir. The caller supplies the content view, which
 * must contain the folder list view. The constructor sets up outside-touch dismissal and then
 * calls init to bind the adapter. Tapping a row only hands the folder and its position to the
 * listener set with setOnImageDirSelected; the window neither dismisses nor moves the check mark
 * itself, so the caller uses setCheckedDir for that.
 */
package com.zalverio.widget.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.common.FrescoUtil;
import com.zalverio.eventbusbean.ImageFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册目录的弹出窗口
 *
 */
public class ListImageDirWindow extends PopupWindow {

    public interface OnImageDirSelected {
        void selected(ImageFolder folder, int pos);
    }

    private OnImageDirSelected mImageDirSelected;
    private Context mContext;
    private String mCheckedDir;
    /**
     * Starts empty so a null folder list still yields a working adapter; a non-null list is
     * assigned by reference, not copied.
     */
    private List<ImageFolder> mListData = new ArrayList<>();
    private View mContentView;

    private ListImageDirAdapter mAdapter;

    public ListImageDirWindow(Context context, int w, int h, String checkedDir,
                              List<ImageFolder> datas, View convertView) {
        // The final true makes the popup focusable.
        super(convertView, w, h, true);
        mContentView = convertView;
        mContext = context;
        mCheckedDir = checkedDir;
        if (datas != null) {
            mListData = datas;
        }
        // Outside touches and dismissal on a PopupWindow rely on a background being set; an empty
        // BitmapDrawable is used here.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // ACTION_OUTSIDE dismisses the popup and is consumed; any other event returns false and is
        // handled normally.
        this.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_OUTSIDE:
                        ListImageDirWindow.this.dismiss();
                        flag = true;
                        break;
                    default:
                        break;
                }

                return flag;
            }
        });

        // Runs last, after mContentView and the data are assigned, since init reads both.
        init();
    }

    public void init() {
        ListView lv = (ListView) mContentView.findViewById(R.id.lv_view_popup_folder_list);
        mAdapter = new ListImageDirAdapter();
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener registered, taps are ignored.
                if (mImageDirSelected != null) {
                    mImageDirSelected.selected(mListData.get(position), position);
                }
            }
        });
    }

    public void setOnImageDirSelected(OnImageDirSelected onImageDirSelected) {
        this.mImageDirSelected = onImageDirSelected;
    }

    public void setCheckedDir(String checkedDir) {
        this.mCheckedDir = checkedDir;
        // Redraws the rows so the check mark follows the new directory.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class ListImageDirAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int pos) {
            return mListData.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Row ids are positions.
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Passing the parent with attach false applies the row layout's params without
                // adding the view.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_popup_folder_list, parent,
                        false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageFolder imgFolder = mListData.get(pos);
            FrescoUtil.setImageBitmap(holder.iv_icon, imgFolder.getFirstImagePath());
            holder.tv_name.setText(imgFolder.getName());
            // The count is formatted through the R.string.piece format string.
            holder.tv_count.setText((mContext.getString(R.string.piece, imgFolder.getCount())));
            // mCheckedDir must not be null, since equals is called on it.
            if (mCheckedDir.equals(imgFolder.getDir())) {
                // Both branches set the state because rows are recycled; without the else branch a
                // reused row would keep an old check mark.
                holder.iv_check.setSelected(true);
            } else {
                holder.iv_check.setSelected(false);
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView iv_icon;
            ImageView iv_check;
            TextView tv_name;
            TextView tv_count;

            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.iv_item_view_popup_folder_list_icon);
                iv_check = (ImageView) view.findViewById(R.id.iv_item_view_popup_folder_list_check);
                tv_name = (TextView) view.findViewById(R.id.tv_item_view_popup_folder_list_name);
                tv_count = (TextView) view.findViewById(R.id.tv_item_view_popup_folder_list_count);
            }
        }

    }

}
