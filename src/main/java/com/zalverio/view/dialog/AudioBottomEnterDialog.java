/*
 * A bottom-sheet dialog listing audio resources, with the selected row highlighted in red and an
 * animated playing icon, and the other rows marked locked or unlocked by their is_visible value.
 * showDialog copies the list and selected index, builds the views, sizes the window at the bottom
 * and shows it. A row tap updates the selection, forwards the tap to the caller's listener and
 * redraws the list, and updateIndex lets the caller move the highlight while the dialog is open.
 * The adapter reads the dialog's list and index directly, so notifyDataSetChanged is all it needs
 * to pick up changes.
 */
package com.zalverio.view.dialog;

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

import com.zalverio.R;
import com.zalverio.util.ScreenUtils;
import com.zalverio.reponse.Resource;

import java.util.ArrayList;
import java.util.List;

public class AudioBottomEnterDialog extends Dialog {

    private BottomEnterAdapter        mAdapter;
    /**
     * Dialog-owned copy; showDialog clears and refills it, and a null list keeps the previous
     * contents.
     */
    private List<Resource>      mListData = new ArrayList<>();
    private AdapterView.OnItemClickListener mItemClickListener;

    /**
     * Row position to highlight; a value outside the list, such as -1, highlights no row.
     */
    private int mSelectedIndex;
    protected Context mContext;

    public AudioBottomEnterDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    /**
     * Each call inflates the layout and creates a new adapter again, replacing the dialog's
     * content.
     */
    public void showDialog(int layoutId, List<Resource> listData, int index) {
        if (listData != null) {
            mListData.clear();
            mListData.addAll(listData);
        }
        mSelectedIndex = index;
        initViews(layoutId);
        windowDeploy();
        setCanceledOnTouchOutside(true);
        show();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    protected void initViews(int layoutId) {
        View mView = LayoutInflater.from(mContext).inflate(layoutId, null);
        ListView listView = (ListView) mView.findViewById(R.id
                .lv_dialog_bottom_audio_resource);
        TextView songTitle = (TextView) mView.findViewById(R.id
                .tv_dialog_audio_resource_title);
        TextView closeLayoutText = (TextView) mView.findViewById(R.id
                .tv_dialog_audio_resource_close);

        // The title is a string resource formatted with the number of items.
        songTitle.setText(mContext.getString(R.string.all_songs, mListData.size()));

        mAdapter = new BottomEnterAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The selection is stored before the caller's listener runs, and the list is
                // redrawn after it.
                mSelectedIndex = pos;
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(adapterView, view, pos, id);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        closeLayoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(mView);
    }

    /**
     * Redraws only if showDialog has already built the adapter; before that only the index is
     * stored.
     */
    public void updateIndex(int index) {
        mSelectedIndex = index;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void windowDeploy() {
        Window mWindow = getWindow();
        // Full screen width, 450 dp high, pinned to the bottom at 95% opacity, with the popup
        // animation and a transparent window background.
        mWindow.setWindowAnimations(R.style.anim_popup_dir);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams p = mWindow.getAttributes();
        p.alpha = 0.95f;
        p.gravity = Gravity.BOTTOM;
        p.width = ScreenUtils.getScreenWidth();
        p.height = ScreenUtils.dpToPx(450);
        mWindow.setAttributes(p);
    }

    private class BottomEnterAdapter extends BaseAdapter {

        /**
         * Backed directly by mListData, so the count follows the dialog's current copy.
         */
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
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Row views are recycled; only new ones are inflated, and their ViewHolder is kept in
            // the tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout
                        .item_dialog_bottom_audio_resource, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            Resource resource = mListData.get(i);
            viewHolder.tv_name.setText(resource.getResource_name());
            viewHolder.tv_name.setSelected(i == mSelectedIndex);
            // The selected row hides the lock whatever is_visible says and gets a playing
            // animation, started on each bind.
            if (i == mSelectedIndex) {
                viewHolder.iv_lock.setVisibility(View.INVISIBLE);
                viewHolder.iv_play.setVisibility(View.VISIBLE);
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.txt_red));

                AnimationDrawable voiceAnim = (AnimationDrawable) mContext.getResources()
                        .getDrawable(R.drawable.anim_audio_resource_playing);
                if (voiceAnim != null) {
                    viewHolder.iv_play.setBackground(voiceAnim);
                    voiceAnim.start();
                }
            } else {
                viewHolder.iv_play.setVisibility(View.INVISIBLE);
                // An is_visible of 1 shows the row unlocked in the normal color; any other value
                // shows the lock icon and the exclusive color.
                if (resource.getIs_visible() == 1) {
                    viewHolder.iv_lock.setVisibility(View.INVISIBLE);
                    viewHolder.tv_name.setTextColor(mContext.getResources()
                            .getColor(R.color.ex_item_txt_normal_color));
                } else {
                    viewHolder.iv_lock.setVisibility(View.VISIBLE);
                    viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color
                            .txt_audio_exclusive_color));
                }
            }
            return view;
        }

        /**
         * Caches the three row children so recycled rows skip repeated findViewById calls.
         */
        class ViewHolder {
            ImageView iv_play;
            ImageView iv_lock;
            TextView  tv_name;

            public ViewHolder(View view) {
                this.iv_play = (ImageView) view.findViewById(R.id
                        .iv_item_dialog_bottom_audio_resource_play);
                this.iv_lock = (ImageView) view.findViewById(R.id
                        .iv_item_dialog_bottom_audio_resource_lock);
                this.tv_name = (TextView) view.findViewById(R.id
                        .tv_item_dialog_bottom_audio_resource_name);
            }
        }
    }
}
