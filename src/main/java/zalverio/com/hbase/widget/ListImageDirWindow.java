/*
 * A popup window listing image folders; each row shows the folder's first image, its name, its
 * count, and a check mark on the currently checked directory. The caller supplies the content
 * view, which must contain the list view, along with the folder list and the checked directory
 * path. The list is stored as given, so the adapter reads the caller's list. A tap on a row goes
 * to the OnImageDirSelected callback with the folder and its position, and setCheckedDir moves the
 * check mark. A touch outside the window dismisses it.
 */
package zalverio.com.hbase.widget;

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

import zalverio.com.hbase.R;
import zalverio.com.hbase.domain.ImageFolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择 相册的弹窗
 */
public class ListImageDirWindow extends PopupWindow {

    private Context mContext;
    private String mCheckedDir;
    private OnImageDirSelected mImageDirSelected;
    private View mContentView;
    private ListImageDirAdapter mAdapter;

    private List<ImageFolder> mListData = new ArrayList<>();

    public void setOnImageDirSelected(OnImageDirSelected imageDirSelected){
        mImageDirSelected = imageDirSelected;
    }

    public ListImageDirWindow(Context context, int width, int height, String checkedDir, List<ImageFolder> listData, View view) {
        // The final true makes the popup focusable.
        super(view, width, height, true);
        mContentView = view;
        mContext = context;
        mCheckedDir = checkedDir;
        // A null list leaves the empty list created with the field, so the window shows no rows.
        if(listData != null)
            mListData = listData;
        setBackgroundDrawable(new BitmapDrawable());
        //点击空白处时，隐藏掉pop窗口
        setTouchable(true);
        // With outside touches enabled, a tap beyond the window arrives as ACTION_OUTSIDE, which
        // the interceptor below turns into a dismiss.
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        init();
    }

    public void init() {
        // Looked up in the caller's content view, so that view's layout must contain this id.
        ListView lv_view_popup_folder_list = (ListView) mContentView.findViewById(R.id.lv_view_popup_folder_list);
        mAdapter = new ListImageDirAdapter();
        lv_view_popup_folder_list.setAdapter(mAdapter);
        lv_view_popup_folder_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(mImageDirSelected != null){
                    // The adapter position indexes mListData directly. Selecting a row does not
                    // change mCheckedDir; the caller must call setCheckedDir to move the check
                    // mark.
                    mImageDirSelected.selected(mListData.get(i),i);
                }
            }
        });
    }

    public void setCheckedDir(String checkedDir){
        mCheckedDir = checkedDir;
        // Rebinds the visible rows so that only the row whose dir equals the new path shows as
        // checked.
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public interface OnImageDirSelected {
        void selected(ImageFolder folder, int position);
    }

    private class ListImageDirAdapter extends BaseAdapter {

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
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycled rows reuse the holder stored in their tag, so the four child lookups run
            // once per created row.
            if(view == null){
                view = LayoutInflater.from(mContext).inflate(R.layout.item_view_popup_folder_list,viewGroup,false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }

            ImageFolder folder = mListData.get(i);
            ImageLoadUtils.loadImage(folder.getFirstImagePath(),viewHolder.iv_icon);
            viewHolder.tv_name.setText(folder.getName());
            // The folder count is passed as the format argument of the piece string resource.
            viewHolder.tv_count.setText(mContext.getString(R.string.piece,folder.getCount()));
            // mCheckedDir must be non-null, because equals is called on it for every row.
            if(mCheckedDir.equals(folder.getDir())){
                // Both branches set the selected state, because a recycled row keeps the state
                // left by the folder it showed before.
                viewHolder.iv_check.setSelected(true);
            }else{
                viewHolder.iv_check.setSelected(false);
            }
            return view;
        }

        private class ViewHolder{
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
