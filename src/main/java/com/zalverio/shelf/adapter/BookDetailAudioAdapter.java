/*
 * Lists a book's audio resources by name in item_frag_book_detail_audio rows. When opened from
 * search, every row is shown unlocked, enabled and unselected. Otherwise a resource with
 * is_visible == 1 is enabled, and it is marked selected when MusicPlayManager reports it as the
 * current track. Any other resource gets a lock icon and a disabled name. MyClickListener turns a
 * click into the position stored in the clicked view's tag.
 */
package com.zalverio.shelf.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalverio.shelf.R;

import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.service.helper.MusicPlayManager;

import java.util.ArrayList;
import java.util.List;

public class BookDetailAudioAdapter extends CommonAdapter<Resource> {
    private Context mContext;
    List<Resource> mListData;
    public  ArrayList<Integer> mState = new ArrayList<>();
    private boolean mIsFromSearch;

    public void setState(ArrayList<Integer> state) {
        mState = state;
    }

    public ArrayList<Integer> getmState() {
        return mState;
    }



    /**
     * listData goes to the base adapter and is also kept in mListData, so both refer to the same
     * list.
     */
    public BookDetailAudioAdapter(Context context, List<Resource> listData,boolean isFromSearch) {
        super(context, R.layout.item_frag_book_detail_audio, listData);
        this.mListData = listData;
        this.mContext = context;
        this.mIsFromSearch = isFromSearch;

    }

    @Override
    protected void convert(ViewHolder holder, Resource resource, int position) {
        ImageView iv_lock=holder.getView(R.id.iv_item_dialog_bottom_audio_resource_lock);
        holder.setText(R.id.tv_item_dialog_bottom_audio_resource_name,resource.getResource_name());
        // The search case skips the visibility and playback checks altogether.
        if(mIsFromSearch){
            iv_lock.setVisibility(View.GONE);
            holder.getView(R.id.tv_item_dialog_bottom_audio_resource_name).setEnabled(true);
            holder.getView(R.id.tv_item_dialog_bottom_audio_resource_name).setSelected(false);
        }else{
            if (resource.getIs_visible() == 1) {
                // The selected state on the name view marks the track the player currently holds;
                // every bind asks the singleton again, so a refresh moves the mark.
                boolean isShowPlayState = MusicPlayManager.getInstance().isCurrentPlay(resource.getResource_id());
                MusicPlayManager.getInstance().isPlaying();
                if (isShowPlayState) {
                    iv_lock.setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_dialog_bottom_audio_resource_name).setEnabled(true);
                    holder.getView(R.id.tv_item_dialog_bottom_audio_resource_name).setSelected(true);
                } else {
                    iv_lock.setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_dialog_bottom_audio_resource_name).setEnabled(true);
                    holder.getView(R.id.tv_item_dialog_bottom_audio_resource_name).setSelected(false);
                }
            } else {
                // A resource whose is_visible is anything other than 1 is treated as locked.
                iv_lock.setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_item_dialog_bottom_audio_resource_name).setEnabled(false);
            }
        }
    }


    /**
     * Reads the item position from the clicked view's tag. The tag must be an Integer: any other
     * type throws ClassCastException, and a null tag throws NullPointerException on unboxing.
     */
    public static abstract class MyClickListener implements View.OnClickListener{

        public MyClickListener() {
        }

        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);

    }


}
