/*
 * Shows a bottom-anchored dialog that lists MusicInfo tracks and marks one selected row with a
 * Lottie play indicator. showDialog copies the caller's list, stores the selection and play flag,
 * then inflates the given layout, sizes the window and shows it. A row click moves the selection,
 * forwards the click to the optional external listener and redraws the list. updateIndex lets the
 * caller move the highlight later. The inner adapter reads the outer fields mListData,
 * mSelectedIndex and mIsPlay each time it draws a row, so changing them and refreshing the adapter
 * is how the display is updated.
 */
package zalverio.com.resource.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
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

import com.airbnb.lottie.LottieAnimationView;

import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.resource.R;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioBottomEnterDialog extends Dialog {

    /**
     * Optional external click callback; while it is null, a row click only moves the highlight.
     */
    private AdapterView.OnItemClickListener mItemClickListener;
    /**
     * The dialog's own copy of the rows, read directly by the adapter.
     */
    private List<MusicInfo> mListData = new ArrayList<>();
    /**
     * Row to highlight; no range check is made, so a value outside 0..size-1 highlights no row.
     */
    private int mSelectedIndex;
    /**
     * Decides whether the highlighted row's animation runs or is cancelled.
     */
    private boolean mIsPlay;
    protected Context mContext;
    private BottomEnterAdapter mAdapter;

    public AudioBottomEnterDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    /**
     * 显示dialog
     *
     * @param layoutId      布局id
     * @param list          显示列表数据
     * @param selectedIndex 选中第几个
     * @param isPlay        列表是否播放
     */
    public void showDialog(int layoutId, List<MusicInfo> list, int selectedIndex, boolean isPlay) {
        // A null list leaves the previous contents in place instead of emptying the dialog.
        if (list != null) {
            mListData.clear();
            mListData.addAll(list);
        }
        mSelectedIndex = selectedIndex;
        mIsPlay = isPlay;
        // initViews inflates a new content view and adapter on every call, so each showDialog
        // rebuilds the content from the fields set just above.
        initViews(layoutId);
        windowDeploy();
        setCanceledOnTouchOutside(true);
        show();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * The layout passed in must contain the list, title and close ids; a missing title view gives
     * a null and a crash at setText.
     */
    protected void initViews(int layoutId) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        ListView listView = view.findViewById(R.id.lv_dialog_bottom_audio_resource);
        TextView tv_title = view.findViewById(R.id.tv_dialog_audio_resource_title);
        TextView tv_close = view.findViewById(R.id.tv_dialog_audio_resource_close);
        // The title is filled from the all_songs format with the row count, for example 12 rows
        // gives the format applied to 12.
        tv_title.setText(mContext.getString(R.string.all_songs, mListData.size()));
        mAdapter = new BottomEnterAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored before the listener runs, so an updateIndex call made
                // inside the listener sets the final value.
                mSelectedIndex = position;
                if (mItemClickListener != null) mItemClickListener.onItemClick(parent, view, position, id);
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }

    /**
     * Before the first showDialog the adapter is null and showDialog later overwrites the index,
     * so an early call has no visible effect.
     */
    public void updateIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * Pins the window to the bottom at full screen width, with its height equal to the screen
     * height minus 217dp; if dp2px(217f) is 651 on a 1920-pixel-tall screen, the dialog is 1269
     * pixels tall.
     */
    protected void windowDeploy() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.anim_popup_dir);
        // A transparent window background lets the inflated layout's own background show at the
        // edges.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.95f;
        wl.gravity = Gravity.BOTTOM;
        wl.width = DimenUtils.getScreenWidth();
        wl.height = DimenUtils.getScreenHeight() - DimenUtils.dp2px(217f);
        window.setAttributes(wl);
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
            // The row position doubles as its id.
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows: the holder is created once per inflated view and stored in its
            // tag, which later calls read back.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_bottom_audio_resource, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MusicInfo musicInfo = mListData.get(position);
            holder.tv_name.setText(musicInfo.resource_name);
            // The selected state lets selectors on the name view style the highlighted row.
            holder.tv_name.setSelected(position == mSelectedIndex);
            if (position == mSelectedIndex) {
                holder.iv_lock.setVisibility(View.INVISIBLE);
                holder.iv_play.setVisibility(View.VISIBLE);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.audio_bootom_dialog_txt_green));
                if (mIsPlay) {
                    holder.iv_play.playAnimation();
                } else {
                    // cancelAnimation stops the indicator when the list is not playing.
                    holder.iv_play.cancelAnimation();
                }
            } else {
                holder.iv_play.setVisibility(View.INVISIBLE);
                // On rows that are not highlighted, is_visible 1 gives normal text with no lock,
                // and any other value, for example 0, shows the lock icon and the exclusive text
                // colour.
                if (musicInfo.is_visible == 1) {
                    holder.iv_lock.setVisibility(View.INVISIBLE);
                    holder.tv_name.setTextColor(mContext.getResources()
                            .getColor(R.color.ex_item_txt_normal_color));
                } else {
                    holder.iv_lock.setVisibility(View.VISIBLE);
                    holder.tv_name.setTextColor(mContext.getResources()
                            .getColor(R.color.txt_audio_exclusive_color));
                }
            }
            return convertView;
        }

        /**
         * Caches the three row views so findViewById runs only when a row view is inflated.
         */
        class ViewHolder {
            LottieAnimationView iv_play;
            ImageView iv_lock;
            TextView tv_name;

            public ViewHolder(View view) {
                iv_play = view.findViewById(R.id.iv_item_dialog_bottom_audio_resource_play);
                iv_lock = view.findViewById(R.id.iv_item_dialog_bottom_audio_resource_lock);
                tv_name = view.findViewById(R.id.tv_item_dialog_bottom_audio_resource_name);
            }
        }
    }
}
