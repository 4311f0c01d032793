/*
 * Shows a bottom-sheet track list whose views and window are built once, in the constructor, and
 * reused for every showDialog call. showDialog copies the rows, stores the play flag and
 * selection, and picks the header from MusicPlayManager's current playlist. With no current
 * playlist, the header shows the song count with an add icon; otherwise it shows the playlist name
 * and count with a forward icon. A row click only forwards to the external listener. The highlight
 * and animation change only through setSelectedIndex and notifyDataSetChanged(boolean), and both
 * of them refresh the adapter. The adapter checks isAnimating so repeated refreshes neither
 * restart a running indicator nor pause a stopped one.
 */
package zalverio.com.resource.widget.dialog;

import android.app.Dialog;
import android.content.Context;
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

import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.hbase.service.helper.MusicPlayManager;
import zalverio.com.resource.R;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioBottomEnterDialog2 extends Dialog {

    /**
     * Optional external click callback; row clicks are dropped while it is null.
     */
    private AdapterView.OnItemClickListener mItemClickListener;
    private List<MusicInfo> mListData = new ArrayList<>();
    private int mSelectedIndex;
    private boolean mIsPlay;
    protected Context mContext;
    private BottomEnterAdapter mAdapter;
    /**
     * tv_title, addImg and layoutAdd are assigned by initViews from the constructor, so showDialog
     * and setOnClickAddListentr can use them at any time after construction.
     */
    private TextView tv_title;
    private ImageView addImg;
    private View layoutAdd;

    public AudioBottomEnterDialog2(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        // initViews must run first, because windowDeploy only sizes the window, and the fields
        // used by showDialog come from the inflated view.
        initViews();
        windowDeploy();
        setCanceledOnTouchOutside(true);
    }

    /**
     * 显示dialog
     */
    public void showDialog(List<MusicInfo> list, int selectedIndex, boolean isPlay) {
        // A null list keeps the rows from the previous call.
        if (list != null) {
            mListData.clear();
            mListData.addAll(list);
        }
        mIsPlay = isPlay;
        mSelectedIndex = selectedIndex;
        // The current playlist from the MusicPlayManager singleton decides the header text and
        // icon.
        PlayListBean playListBean = MusicPlayManager.getInstance().getCurrentPlayListBean();
        if (playListBean == null) {
            tv_title.setText(mContext.getString(R.string.all_songs, mListData.size()));
            addImg.setImageResource(R.mipmap.add_copy_green);
        } else {
            // For example, a playlist named Focus with a resource_count of 8 gives the header
            // Focus(8).
            tv_title.setText(playListBean.playlist_name + "(" + playListBean.resource_count + ")");
            addImg.setImageResource(R.mipmap.play_list_forward);
        }
        // Only shows the dialog, because the views were already built in the constructor.
        show();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Sets the click action of the add or forward area and replaces any earlier one.
     */
    public void setOnClickAddListentr(View.OnClickListener onClickAddListentr) {
        layoutAdd.setOnClickListener(onClickAddListentr);
    }

    protected void initViews() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_audio_resource2, null);
        ListView listView = view.findViewById(R.id.lv_dialog_bottom_audio_resource);
        tv_title = view.findViewById(R.id.tv_dialog_audio_resource_title);
        addImg = view.findViewById(R.id.add_img);
        layoutAdd = view.findViewById(R.id.layout_add);
        TextView tv_close = view.findViewById(R.id.tv_dialog_audio_resource_close);
        mAdapter = new BottomEnterAdapter();
        listView.setAdapter(mAdapter);
        // A click does not change mSelectedIndex; the caller moves the highlight with
        // setSelectedIndex.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(parent, view, position, id);
                }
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
     * Returns the last index set by showDialog or setSelectedIndex.
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Moves the highlight, refreshes the list and marks the list as playing.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        mIsPlay = true;
    }

    /**
     * Updates only the play state and redraws, leaving the highlighted row unchanged.
     */
    public void notifyDataSetChanged(boolean isplay) {
        mIsPlay = isplay;
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same geometry as the other bottom dialogs: bottom gravity, full width, and screen
     * height minus 217dp.
     */
    protected void windowDeploy() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.anim_popup_dir);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows use the item_dialog_bottom_audio_resource2 layout with the same three view
                // ids.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_bottom_audio_resource2, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MusicInfo musicInfo = mListData.get(position);
            holder.tv_name.setText(musicInfo.resource_name);
            holder.tv_name.setSelected(position == mSelectedIndex);
            if (position == mSelectedIndex) {
                holder.iv_lock.setVisibility(View.INVISIBLE);
                holder.iv_play.setVisibility(View.VISIBLE);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.audio_bootom_dialog_txt_green));
                if (mIsPlay) {
                    // playAnimation is called only when the indicator is idle, so refreshes leave
                    // a running animation alone.
                    if (!holder.iv_play.isAnimating()) {
                        holder.iv_play.playAnimation();
                    }
                } else {
                    if (holder.iv_play.isAnimating()) {
                        // Pausing instead of cancelling keeps the indicator on its current frame.
                        holder.iv_play.pauseAnimation();
                    }
                }
            } else {
                holder.iv_play.setVisibility(View.INVISIBLE);
                // A recycled row may still carry a running indicator from a row that used to be
                // highlighted, so it is paused here as well as hidden.
                if (holder.iv_play.isAnimating()) {
                    holder.iv_play.pauseAnimation();
                }
                // is_visible 1 gives normal text with no lock; any other value shows the lock icon
                // and the exclusive text colour.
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
