/*
 * Shows a paged, pull-to-refresh list of the user's collected contents and lets the user delete
 * them one at a time by swipe or in batches through an edit mode. Pages come from the presenter
 * through userRefresh and onLoadMore, and the success and failure callbacks hand results to the
 * base class and broadcast whether editing is possible. Edit, select-all and delete commands
 * arrive as EventBus events on the main thread. The chosen collection ids live in mSelectedIds and
 * are mirrored into the adapter after every change. A successful delete leaves edit mode and
 * reloads the list.
 */
package com.zalverio.mine.collection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.collection.adapter.DiaryCollectionAdapter;
import com.zalverio.mine.collection.contract.CollectionContentContract;
import com.zalverio.mine.collection.presenter.CollectionContentPresenter;
import com.zalverio.widget.AudioPlayerView;
import com.zalverio.widget.audioplay.MediaManager;

import zalverio.com.api.data.param.collection.DeleteCollectionsBatchRequestParam;
import zalverio.com.api.data.response.collection.GetCollectionsContentsResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.api.data.response.school.VideoBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.eventbusbean.CollectionDeleteCountEvent;
import zalverio.com.hbase.eventbusbean.CollectionDeleteEvent;
import zalverio.com.hbase.eventbusbean.CollectionEditEvent;
import zalverio.com.hbase.eventbusbean.CollectionEnableEditEvent;
import zalverio.com.hbase.eventbusbean.CollectionSelectEvent;
import zalverio.com.resource.ui.ReadCirclePlayVideoActivity;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * List screen for collected contents; acts as the presenter's view and as the adapter's callback
 * for opening pictures and videos.
 */
public class DiaryCollectionFragment extends BasePtrStyleLazyLoadFragment<Content, CollectionContentContract.Presenter, GetCollectionsContentsResponse> implements CollectionContentContract.View, DiaryCollectionAdapter.DiaryCollectionAdapterCallBack {

    /**
     * When true, tapping an item toggles its selection instead of opening its detail page; it is
     * set by CollectionEditEvent and reset after a successful delete.
     */
    private boolean canEdit = false;
    private boolean isDelete = false;
    /**
     * Selected collection ids, stored as strings of collection_id so they can be sent directly as
     * the batch delete parameter; created as an ArrayList, which the cast in the delete dialog
     * depends on.
     */
    private List<String> mSelectedIds = new ArrayList<>();
    private DiaryCollectionAdapter mAdapter;
    private AudioPlayerView audioPlayerView;

    /**
     * Shared with the adapter and stopped before leaving for a detail or video page, so audio does
     * not keep playing.
     */
    protected MediaManager mediaManager;

    @Override
    public int onSetLayoutId() {
        return R.layout.frg_diary_collection;
    }

    @Override
    public void initView() {
        super.initView();
        // Registration here is paired with unregistering in onDestroy; without it none of the
        // @Subscribe handlers below would receive events.
        EventBus.getDefault().register(this);
        mediaManager = new MediaManager();
        setEmptyView(R.mipmap.collection_empty, "暂无收藏记录");
        // The adapter wraps the base class's mDataList directly, so adding or removing items in
        // that list changes what the adapter shows.
        mAdapter = new DiaryCollectionAdapter(getActivity(), mDataList, this, mediaManager);
    }

    @Override
    public void initData() {
        super.initData();
    }


    /**
     * 事件监听
     */
    @Override
    public void bindMoreEvent() {
        // Relies on initView having created mAdapter. Both callbacks get a position one higher
        // than the mDataList index, so position 1 maps to mDataList.get(0).
        mAdapter.setOnDelListener(new DiaryCollectionAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                // Swipe delete sends a one-element batch; the list is refreshed only when
                // DeleteCollectionsBatch_Success arrives.
                ArrayList<String> delList = new ArrayList<>();
                delList.add("" + mDataList.get(pos - 1).collection_id);
                DeleteCollectionsBatchRequestParam param = new DeleteCollectionsBatchRequestParam();
                param.collection_ids = delList;
                presenter.DeleteCollectionsBatch(param);
            }

            @Override
            public void onItem(int position) {
                if (!canEdit) {
                    if (mediaManager != null) {
                        mediaManager.stop();
                    }
                    if (audioPlayerView != null) {
                        audioPlayerView.onMusicStop();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("Content_id", mDataList.get(position - 1).getContent_id());
                    ARouter.getInstance().build("/circle/ReadCircleDetailActivity").with(bundle).navigation();
                } else {
                    Content content = mDataList.get(position - 1);
                    String collectionId = "" + content.collection_id;
                    if (mSelectedIds.contains(collectionId)) {
                        mSelectedIds.remove(collectionId);
                    } else {
                        mSelectedIds.add(collectionId);
                    }
                    // The third argument reports "all selected": with 3 items and 3 ids it is
                    // true, and with 2 of 3 the shorter constructor is used. The size check stops
                    // an empty list with no selection from counting as all selected.
                    if (mSelectedIds.size() > 0 && mSelectedIds.size() == mDataList.size()) {
                        EventBus.getDefault().post(new CollectionDeleteCountEvent(1, mSelectedIds.size(), true));
                    } else {
                        EventBus.getDefault().post(new CollectionDeleteCountEvent(1, mSelectedIds.size()));
                    }
                    if (mAdapter != null) {
                        mAdapter.setSelectedIds(mSelectedIds);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public MultiItemTypeAdapter<Content> setUpDataAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(View view, int position) {

    }


    @Override
    public void userRefresh() {
        // Refresh and load-more send the same request; mNextPageIndex, kept by the base class,
        // decides which page of 10 comes back.
        presenter.GetCollectionsContents(null, mNextPageIndex, 10);
    }

    @Override
    public void onLoadMore() {
        presenter.GetCollectionsContents(null, mNextPageIndex, 10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public CollectionContentContract.Presenter onSetPresent() {
        return new CollectionContentPresenter(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CollectionEditEvent event) {
        // Edit mode is switched from outside the fragment, and the adapter redraws so its rows
        // match the new mode.
        canEdit = event.isCanEdit;
        if (mAdapter != null) {
            mAdapter.setCanEdit(canEdit);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CollectionDeleteEvent event) {
        isDelete = event.isDelete;
        if (isDelete) {
            // Opens no dialog for an empty selection, so an empty batch is never sent.
            if (mSelectedIds == null || mSelectedIds.size() == 0) {
                ToastUtils.showShort("请先选择要删除的收藏");
                return;
            }
            DialogManager.getInstance().createAlertDialog(
                    mContext,
                    "确定删除选中的" + mSelectedIds.size() + "条收藏？",
                    "确定",
                    "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeleteCollectionsBatchRequestParam param = new DeleteCollectionsBatchRequestParam();
                            // The live selection list is passed, so the request carries whatever
                            // is selected when the user confirms.
                            param.collection_ids = (ArrayList<String>) mSelectedIds;
                            presenter.DeleteCollectionsBatch(param);
                        }
                    }
            );
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CollectionSelectEvent event) {
        isDelete = event.isDelete;
        // Select-all replaces the selection with every loaded item's id, so items not yet paged in
        // are not included. Deselect-all clears it and reports a count of 0.
        if (isDelete) {
            mSelectedIds.clear();
            for (int i = 0; i < mDataList.size(); i++) {
                mSelectedIds.add("" + mDataList.get(i).collection_id);
            }
            EventBus.getDefault().post(new CollectionDeleteCountEvent(1, mSelectedIds.size(), true));
            if (mAdapter != null) {
                mAdapter.setSelectedIds(mSelectedIds);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mSelectedIds.clear();
            EventBus.getDefault().post(new CollectionDeleteCountEvent(1, mSelectedIds.size(), false));
            if (mAdapter != null) {
                mAdapter.setSelectedIds(mSelectedIds);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void GetCollectionsContents_Success(GetCollectionsContentsResponse data) {
        onGetDataSuccess(data);
        // After the base class has merged the page, an empty list tells listeners that editing is
        // unavailable and a non-empty list enables it.
        showOverLay("content");
        if (mDataList.isEmpty()) {
            EventBus.getDefault().post(new CollectionEnableEditEvent(1, false));
        } else {
            EventBus.getDefault().post(new CollectionEnableEditEvent(1, true));
        }
    }

    @Override
    public void GetCollectionsContents_Fail() {
        onGetDataError();
        // Editing is disabled on a load failure, so no selection can be made over data that failed
        // to load.
        EventBus.getDefault().post(new CollectionEnableEditEvent(1, false));
    }

    @Override
    public void DeleteCollectionsBatch_Success() {
        ToastUtils.showShort("删除成功");
        // Leaves edit mode locally and broadcasts the same change; this fragment also receives
        // that event, which switches the adapter out of edit mode before the list reloads.
        canEdit = false;
        EventBus.getDefault().post(new CollectionEditEvent(1, false));
        onRefresh();
    }

    @Override
    public void DeleteCollectionsBatch_Fail() {
        ToastUtils.showShort("删除失败");
    }

    @Override
    public void turnToPicViewerActivity(ArrayList<ImagesBean> imagesBean, int left, int top, int imgWidth, int imgHeight) {
        // Builds new image beans holding only url and thumb_url and passes them to the viewer
        // together with the tapped view's bounds for its opening animation; the viewer always
        // starts at the first image.
        ArrayList<ImagesBean> images = new ArrayList<>();
        for (int i = 0; i < imagesBean.size(); i++) {
            ImagesBean img = new ImagesBean();
            img.url = imagesBean.get(i).url;
            img.thumb_url = imagesBean.get(i).thumb_url;
            images.add(img);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("it_images", images);
        bundle.putInt("it_position", 0);
        bundle.putInt("left", left);
        bundle.putInt("top", top);
        bundle.putInt("it_img_width", imgWidth);
        bundle.putInt("it_img_height", imgHeight);
        bundle.putBoolean("it_should_animation", true);
        ARouter.getInstance().build("/pic/PicViewerActivity").with(bundle).navigation();
    }

    @Override
    public void getVodVideoInfo(VideoBean videoBean, boolean videoError,String from,int x,int y) {
        if (mediaManager != null) {
            mediaManager.stop();
        }
        if (audioPlayerView != null) {
            audioPlayerView.onMusicStop();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("it_x", x);
        bundle.putInt("it_y", y);
        // Uses the first non-empty URL in the order f10, f20, f30. For example, if f10 is empty
        // and f20 is set, f20 is played; if all three are empty, an empty string is passed.
        String url = !TextUtils.isEmpty(videoBean.getUrl_f10())?videoBean.getUrl_f10():!TextUtils.isEmpty(videoBean.getUrl_f20())?videoBean.getUrl_f20():!TextUtils.isEmpty(videoBean.getUrl_f30())?videoBean.getUrl_f30():"";
        bundle.putString("it_video_play_url", url);
        mContext.turnToAct(ReadCirclePlayVideoActivity.class,bundle);
    }
}
