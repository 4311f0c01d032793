/*
 * A multi-type RecyclerView adapter over Content items with helpers that append, replace or clear
 * the inherited mDatas list. Some helpers refresh the view and some leave the refresh to the
 * caller. The nested callback interface declares the selection, navigation, praise and follow
 * actions that a host can implement.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;

import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class PersonHomePageAdapter extends MultiItemTypeAdapter <Content> {


    PersonHomePageAdapterCallBack mCallBack;

    public PersonHomePageAdapter(Context context, List<Content> list) {
        super(context, list);
    }

    /**
     * Callback contract for the actions a person's home page needs, from checking selection to
     * opening detail, image viewer, topic, book and profile screens.
     */
    public interface PersonHomePageAdapterCallBack {
        boolean selectedContains(int id); //true: 存在， false：不存在

        void clickOnClickContent(int id);

        void clickOnBindBooks(BindBooks topicBean);

        void clickOnTopic(TopicBean topicBean);
        //查看大图
        void turnToReadCirclePicViewer(ArrayList<ImagesBean> imagesBeanList, int index, int userID, int contentID, boolean isExist);

        void turnToImgTxtDetail(int readCircleID , Integer channelID, Integer lastCommentID);

        void praiseRequest(int contentID, int userID, int state, int godType);

        void attentionRequest(int userID, int state, int godType);

        void turnToOtherUserInfoActivityForResult(int userId);
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates unchanged to the base class's item-type lookup.
        return super.getItemViewType(position);
    }


    /**
     * With isAddView false, the item is added without any notification, and the caller must
     * refresh the view later.
     */
    public void addItem(Content item, boolean isAddView) {
        mDatas.add(item);
        if (isAddView) {
            notifyDataSetChanged();
        }
    }

    /**
     * 追加到条目末尾
     */
    public void addItem(Content item) {
        addItem(item, true);
    }

    /**
     * Replaces the whole list in place and refreshes everything.
     */
    public void updata(List<Content> itemList) {
        mDatas.clear();
        mDatas.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * 追加到条目末尾
     */
    public void addAllItem(List<Content> itemList, boolean isAddView) {
        mDatas.addAll(itemList);
        if (isAddView) {
            notifyDataSetChanged();
        }
    }

    /**
     * 追加到条目末尾
     */
    public void addAllItem(List<Content> itemList) {
        addAllItem(itemList, true);
    }

    /**
     * Clears without notifying. addAllAndClear depends on the addAllItem call after it to refresh
     * the view.
     */
    public void clearItems() {
        mDatas.clear();
    }


    /**
     * 先清空再添加
     */
    public void addAllAndClear(List<Content> itemList) {
        clearItems();
        addAllItem(itemList);
    }

    /**
     * Empties the data without notifying the view.
     */
    public void destroyAdapter() {
        mDatas.clear();
    }

    /**
     * Returns the internal list itself, so changes made by the caller change the adapter's data.
     */
    public List<Content> getData() {
        return mDatas;
    }
}
