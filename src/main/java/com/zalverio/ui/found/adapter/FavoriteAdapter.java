/*
 * Lists favorites and runs their edit mode. Outside edit mode, a row tap goes to the callback's
 * turnToActivities. In edit mode, each row shows a selection mark whose state follows
 * mSelectedIds; a tap toggles that item's collection id there and tells the callback whether to
 * offer select-all or select-none and whether anything is selected. setCanEdit starts each edit
 * session with an empty selection, and isSelectedAllOrNone fills or empties the selection for all
 * rows.
 */
package com.zalverio.ui.found.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.base.basesdk.data.response.foundResponse.Favorite;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import com.zalverio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看收藏数据适配器
 */
public class FavoriteAdapter extends CommonAdapter<Favorite> {

    FavoriteCallBack mCallBack;

    private boolean canEdit; //判断是否隐藏CheckBox

    /**
     * Holds collection ids, not positions; convert reads it each time a row is bound, so changes
     * made outside a tap show once the list is redrawn.
     */
    private ArrayList<Integer> mSelectedIds = new ArrayList<>(); //已选ID的List

    public interface FavoriteCallBack {
        void setSelectAllOrNone(boolean isSelectedAll); //回调显示全选还是全不选

        void setTextDeleteIsEmpty(boolean isEmpty); //设置textDelete是否显示可点击状态

        void turnToActivities(Favorite item); //跳转到详情页
    }

    public FavoriteAdapter(Context context, List<Favorite> mDatas, int itemLayoutId, FavoriteCallBack mCallBack) {
        super(context, mDatas, itemLayoutId);
        this.mCallBack = mCallBack;
    }

    @Override
    public void convert(ViewHolder viewHolder, final Favorite item, final int position) {

        final View favoriteCb = viewHolder.getView(R.id.iv_item_act_favorite_cb);

        if (!canEdit) {
            favoriteCb.setVisibility(View.GONE);
        } else {
            //是否显示checbox
            favoriteCb.setVisibility(View.VISIBLE);
            // Rebinding sets the mark from the id list, so a reused row view never keeps another
            // item's selection.
            favoriteCb.setSelected(mSelectedIds.contains(item.getCollection_id()));

        }

        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!canEdit) {
                    if (mCallBack != null)
                        mCallBack.turnToActivities(item);
                } else {
                    //当前position是否已经被选中
                    boolean isContains = mSelectedIds.contains(item.getCollection_id());
                    // Ids are boxed so that remove deletes by value; an int argument would make
                    // ArrayList remove by index instead.
                    if (isContains) {
                        //如果已被选中则移除
                        mSelectedIds.remove(Integer.valueOf(item.getCollection_id()));
                    } else {
                        //否则添加
                        mSelectedIds.add(Integer.valueOf(item.getCollection_id()));
                    }

                    // The mark is updated directly, so the tapped row changes without a refresh.
                    favoriteCb.setSelected(!isContains);
                    // All items count as selected when the id count equals the item count, except
                    // that an empty list counts as not all selected; e.g. 3 items with 3 ids gives
                    // true, so setSelectAllOrNone receives false.
                    boolean isSelectedAll;
                    //是否已全选
                    if (mSelectedIds.isEmpty() && mDatas.isEmpty()) {
                        isSelectedAll = false;
                    } else {
                        isSelectedAll = mSelectedIds.size() == mDatas.size();
                    }
                    mCallBack.setSelectAllOrNone(!isSelectedAll);

                    // The callback gets true when the selection has just become empty.
                    mCallBack.setTextDeleteIsEmpty(mSelectedIds.isEmpty());
                }
            }
        });


        viewHolder
                .setVisibility(TextUtils.isEmpty(item.getCover_thumb()) ? View.GONE : View.VISIBLE, R.id.iv_item_act_favorite_icon)
                .setImageUrl(R.id.iv_item_act_favorite_icon, item.getCover_thumb())
                .setText(R.id.tv_item_act_favorite_title, item.getTitle())
                .setText(R.id.tv_item_act_favorite_author, item.getUser_name());

        //视频或音频用icon区分一下
        int type = item.getContent_type();
        ImageView iv_video_audio = (ImageView) viewHolder.getView(R.id.iv_item_act_favorite_video_audio);
        // Types 3 and 2 get the audio and video marks, types 4 and 5 hide the mark, and any other
        // type leaves the view as it was.
        switch (type) {
            case 3:
                iv_video_audio.setVisibility(View.VISIBLE);
                iv_video_audio.setImageResource(R.drawable.ic_favorite_offline_audio);
                break;
            case 2:
                iv_video_audio.setVisibility(View.VISIBLE);
                iv_video_audio.setImageResource(R.drawable.ic_favorite_offline_video);
                break;
            case 4:
            case 5:
                iv_video_audio.setVisibility(View.GONE);
                break;
        }
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        // Entering edit mode clears old selections; leaving it keeps them, though convert then
        // hides the marks.
        if (canEdit) mSelectedIds.clear();
    }

    //全选||全不选的回调
    public void isSelectedAllOrNone(boolean hasSelectedAll) {
        // Clearing first keeps ids from being added twice when select-all is repeated. Neither
        // branch redraws the list, so the caller must refresh it to show the marks.
        if (hasSelectedAll) {
            mSelectedIds.clear();
            for (int i = 0; i < mDatas.size(); i++) {
                mSelectedIds.add(mDatas.get(i).getCollection_id());
            }
        } else {
            mSelectedIds.clear();
        }
    }

    //判断没有选择任何一项
    public boolean isSelectedEmpty() {
        return mSelectedIds.isEmpty();
    }

    /**
     * Returns the live list, so changes the caller makes to it change the adapter's selection.
     */
    public ArrayList<Integer> getSelectedIds() {
        return mSelectedIds;
    }
}
