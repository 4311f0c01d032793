/*
 * Keeps a list of Content items for a multi-type list adapter, with helpers that add to, replace
 * or clear the shared mDatas list and can refresh the whole view. It registers no item delegates
 * itself. The nested callback interface lists the row actions (selection check, follow, like and
 * delete) that ReadCircleAdapter2 implements and its item delegates call.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class ReadCircleAdapter extends MultiItemTypeAdapter<Content> {
    ReadCircleAdapterCallBack mCallBack;

    public ReadCircleAdapter(Context context, List<Content> datas) {
        super(context, datas);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void addItem(Content content, boolean isRefresh) {
        mDatas.add(content);
        if (isRefresh)
            notifyDataSetChanged();
    }

    public void addItem(Content content) {
        addItem(content, true);
    }


    /**
     * Replaces the contents in place and always refreshes; passing the list returned by getData
     * would clear it before copying, leaving it empty.
     */
    public void updata(List<Content> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void addAllItem(List<Content> list, boolean isRefresh) {
        mDatas.addAll(list);
        if (isRefresh)
            notifyDataSetChanged();
    }

    public void addAllItem(List<Content> list) {
        addAllItem(list, true);
    }

    /**
     * Does not notify the view, so the caller must refresh afterwards or the shown rows will no
     * longer match mDatas.
     */
    public void clearItems() {
        mDatas.clear();
    }

    public void addAllAndClear(List<Content> list) {
        clearItems();
        addAllItem(list);
    }

    public void destroyAdapter() {
        mDatas.clear();
    }

    public List<Content> getData() {
        return mDatas;
    }

    public interface ReadCircleAdapterCallBack {
        boolean selectedContains(int userId);

        /**
         * @param status     1:关注中 0:未关注
         */
        void attentionRequest(int contentId, int status, int userId);

        void praiseRequest(int position, int userId, int likeStatus, int contentId);

        void clickOnClickDeleteContent(Content planContent, int content_id);
    }
}
