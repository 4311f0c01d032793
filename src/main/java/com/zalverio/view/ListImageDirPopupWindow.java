/*
 * A popup listing image folders, each with a thumbnail of its first image, its name, its image
 * count and a check mark on the currently chosen folder. The constructor stores the data and
 * content view, makes the popup dismiss on outside touches and calls init, which wires the
 * ListView to the inner adapter. Taps on a row go to the OnImageDirSelected callback, and
 * setCheckedDir moves the check mark by redrawing the list.
 */
package com.zalverio.view;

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
import zalverio.com.hbase.domain.ImageFolder;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 显示文件夹图片截图的popupwindow view
 */
public class ListImageDirPopupWindow extends PopupWindow {

    /**
     * Starts empty, so a null data argument still gives a working, empty list; otherwise it holds
     * the caller's list itself, not a copy.
     */
    private ArrayList<ImageFolder> mListData = new ArrayList<>();
    private ListImageDirAdapter mAdapter;
    private View mContentView;
    private ListView lv;
    private Context mContext;
    /**
     * Compared with each folder's dir in getView, so it must be non-null before rows are drawn.
     */
    private String mCheckedDir;
    private OnImageDirSelected mImageDirSelected;

    private BitmapUtils utils;

    public ListImageDirPopupWindow(Context context, int w, int h, String checkedDir, ArrayList<ImageFolder> data, View v) {
        // v becomes the content view, and the final true makes the popup focusable.
        super(v, w, h, true);
        this.mContentView = v;
        this.mContext = context;
        this.mCheckedDir = checkedDir;
        if (data != null) {
            this.mListData = data;
        }

        // Setting a background lets the popup receive outside touches and the back key on older
        // Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside the window arrive as ACTION_OUTSIDE because outside touches are
                // enabled; they close the popup and are consumed.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    ListImageDirPopupWindow.this.dismiss();
                    return true;
                }

                return false;
            }
        });

        init();
    }


    public void init() {
        utils = new BitmapUtils(mContext).configDefaultLoadFailedImage(R.drawable.icon_unloaded_white).configDefaultLoadingImage(R.drawable.icon_unloaded_white);
        // The content view must contain lv_view_popup_folder_list, which gets the adapter and the
        // click handling.
        lv = (ListView) mContentView.findViewById(R.id.lv_view_popup_folder_list);
        mAdapter = new ListImageDirAdapter();
        lv.setAdapter(mAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mImageDirSelected != null) {
                    // Without a callback set, taps do nothing; otherwise the folder and its row
                    // index are passed on.
                    mImageDirSelected.selected(mListData.get(position), position);
                }

            }
        });
    }

    public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
        this.mImageDirSelected = imageDirSelected;
    }


    public void setCheckedDir(String checkedDir) {
        this.mCheckedDir = checkedDir;

        // Redraws the rows so the check mark follows the new dir.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public ListView getListView() {
        return lv;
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
            return pos;
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in the tag, avoiding repeated findViewById
            // lookups.
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.item_view_popup_folder_list, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            ImageFolder data = mListData.get(pos);

            utils.display(holder.iv_icon, data.getFirstImagePath());

            holder.tv_name.setText(data.getName());
            // The count gets a unit suffix.
            holder.tv_count.setText(data.getCount() + "张");
            // The check-mark state is set on every bind, so recycled rows don't keep a stale mark.
            if (mCheckedDir.equals(data.getDir())) {
                holder.iv_check.setSelected(true);
            } else {
                holder.iv_check.setSelected(false);
            }

            return v;
        }

        private class ViewHolder {
            ImageView iv_icon;
            ImageView iv_check;
            TextView tv_name;
            TextView tv_count;

            public ViewHolder(View v) {
                iv_icon = (ImageView) v.findViewById(R.id.iv_item_view_popup_folder_list_icon);
                iv_check = (ImageView) v.findViewById(R.id.iv_item_view_popup_folder_list_check);
                tv_name = (TextView) v.findViewById(R.id.tv_item_view_popup_folder_list_name);
                tv_count = (TextView) v.findViewById(R.id.tv_item_view_popup_folder_list_count);
            }
        }
    }

    public interface OnImageDirSelected {
        void selected(ImageFolder folder, int pos);
    }
}
