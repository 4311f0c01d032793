/*
 * Keeps a list of content items for a multi-type RecyclerView adapter and offers ways to append,
 * replace and clear it. The add methods redraw the list unless called with false. updata and
 * addAllAndClear replace the contents and redraw once, while clearItems and destroyAdapter empty
 * the list without any redraw. ReadCircleAdapterCallBack declares four row actions, three of them
 * keyed by position.
 */
package com.zalverio.ui.found.adapter;

import android.content.Context;

import com.base.basesdk.data.response.mineResponse.Content;
import com.base.basesdk.module.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 发现模块，悦读圈文章适配器
 */
public class ReadCircleAdapter extends MultiItemTypeAdapter<Content> {

    ReadCircleAdapterCallBack mCallBack;

    public ReadCircleAdapter(Context context, List<Content> datas) {
        super(context, datas);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void addItem(Content item, boolean isNotify) {
        mDatas.add(item);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void addItem(Content item) {
        addItem(item, true);
    }


    /**
     * The list passed in must not be the one getData returns, since clearing first would empty it
     * before the copy.
     */
    public void updata(List<Content> lists) {
        mDatas.clear();
        mDatas.addAll(lists);
        notifyDataSetChanged();
    }

    public void addAllItem(List<Content> items, boolean isNotify) {
        mDatas.addAll(items);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void addAllItem(List<Content> items) {
        addAllItem(items, true);
    }

    /**
     * No redraw happens here, so the caller has to notify the adapter before the list is drawn
     * again.
     */
    public void clearItems() {
        mDatas.clear();
    }

    public void addAllAndClear(List<Content> items) {
        clearItems();
        addAllItem(items);
    }

    public void destroyAdapter() {
        mDatas.clear();
    }

    /**
     * Returns the live backing list; edits to it change what the adapter shows after the next
     * redraw.
     */
    public List<Content> getData() {
        return mDatas;
    }


    //接口回调
    public interface ReadCircleAdapterCallBack {

        //转到用户资料界面
        public void turnToOtherUserInfoActivityForResult(int position);

        //关注请求
        public void attentionRequest(int userId, int isFollow, int position);

        //点赞请求
        public void praiseRequest(int position, int contentId, int contentType, int is_praised);

        //是否已选中
        public boolean selectedContains(int position);
    }
}
