/*
 * Shows a paged feed of circle content for a topic and keeps the user's own diary posts that are
 * still uploading pinned at the top. Posts being uploaded are held in tempUploadingDiaryList and
 * kept in step with the first positions of mDataList, so an index found in one list is used
 * directly in the other. Progress, completion, error, restart and delete events arrive through
 * EventBus, and the fragment binds the background upload service to submit or resubmit uploads.
 * While a refresh is loading, completion and error events are parked in SparseArrays and replayed
 * once the new list has been handed to the view.
 */
package com.zalverio.circle.read_circle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.zalverio.circle.R;
import com.zalverio.circle.read_circle.adapter.ReadCircleAdapter2;
import com.zalverio.circle.read_circle.bean.UpdateDiaryEventData;
import com.zalverio.circle.read_circle.contract.ReadDynamicContract;
import com.zalverio.circle.read_circle.presenter.ReadDynamicPresenter;

import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.download.service.BackGroundUploadService2;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleLazyByOffsetLoadFragment;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.RefreshCircleEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryCompletedEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryDelete;
import zalverio.com.hbase.eventbusbean.WriteDiaryErrorEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryProgressEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryReStartEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryUploadStartEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryWaitResumeNetWork;
import zalverio.com.record.helper.WriteDiaryHelper;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadDynamicFragment extends BasePtrStyleLazyByOffsetLoadFragment<Content, ReadDynamicContract.ReadCirclePresenter, BaseOffsetResponse<Content>> implements ReadDynamicContract.ReadCircleView {
    /**
     * Kept as a typed reference so upload events can refresh single rows and the lifecycle
     * callbacks can reach the adapter.
     */
    public ReadCircleAdapter2 mAdapter;

    /**
     * Cleared when a refresh starts and set again either after notifyItems has run or when the
     * load fails.
     */
    public boolean canRefreshList = true; // 是否可以刷新数据(列表加载中时暂存事件,加载完成后再更新)
    public int mUserId;

    private BackGroundUploadService2.UploadBinder mUploadBinder;
    private UploadServiceConnection               mUploadServiceConnection;

    /**
     * Local copies of posts still uploading, in the same order as the head of mDataList.
     */
    ArrayList<Content> tempUploadingDiaryList = new ArrayList<>();
    /**
     * One payload object reused for every partial row update; its force, status and progress
     * fields are overwritten before each notify.
     */
    UpdateDiaryEventData tempData = new UpdateDiaryEventData();
    /**
     * Keyed by upload_id, so a second event for the same upload while loading replaces the first.
     */
    SparseArray<WriteDiaryCompletedEvent> waitCompletedRefreshMap = new SparseArray<>();
    SparseArray<WriteDiaryErrorEvent> WaitErrorRefreshMap = new SparseArray<>();
    /**
     * Passed to the adapter when it is created and not reassigned in this class.
     */
    public int mCurrentContentId = Common.INVALID_INT_VALUE;
    /**
     * Passed to the presenter as the topic id on both refresh and load-more; this class does not
     * reassign it.
     */
    protected int topicId=-1;


    /**
     * The type id is stored under "CATEGORY_TYPE" in the arguments; this class does not read it
     * back.
     */
    public static ReadDynamicFragment newInstance(int typeId) {
        Bundle args = new Bundle();
        args.putInt("CATEGORY_TYPE", typeId);
        ReadDynamicFragment fragment = new ReadDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_dynamic;
    }

    @Override
    public ReadDynamicContract.ReadCirclePresenter onSetPresent() {
        return new ReadDynamicPresenter(this);
    }

    @Override
    public void setUpRecycleView() {
        super.setUpRecycleView();
        mCustomLoadingFooter.setBackgroundColor(getResources().getColor(R.color.app_bg));
    }

    @Override
    public MultiItemTypeAdapter<Content> setUpDataAdapter() {
        // The user id is read once, when the adapter is built.
        mUserId = BaseApplication.getUserId();
        mAdapter = new ReadCircleAdapter2(mContext, mDataList, mCurrentContentId, mUserId, ReadCircleAdapter2.DEFAULT_TYPE_ADAPTER);
        return mAdapter;
    }

    @Override
    protected String setMobClickPagerName() {

        return "readerClub.home";
    }

    @Override
    public void initMoreData() {
        setHeadView();
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindMoreEvent() {
        mUploadServiceConnection = new UploadServiceConnection();
        // Binding only starts here; mUploadBinder stays null until UploadServiceConnection
        // receives the binder, which is why each upload handler checks it first.
        mContext.bindService(new Intent(mContext, BackGroundUploadService2.class), mUploadServiceConnection, Context.BIND_AUTO_CREATE);
    }


    @Override
    public void userRefresh() {
        // Makes progress events get dropped and completion or error events get queued until
        // notifyItems finishes.
        canRefreshList=false;
        mNextOffset = 0;

        presenter.GetContentsHasTopic(topicId,mNextOffset);

    }

    @Override
    public void onLoadMore() {
        presenter.GetContentsHasTopic(topicId,mNextOffset);
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("Content_id", mDataList.get(position).getContent_id());
        Intent intent = new Intent(getActivity(), ReadCircleDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setHeadView() {
        View header = LayoutInflater.from(mContext).inflate(R.layout.frag_dynamic_head_view, null);
        mRecyclerViewAdapter.addHeaderView(header);
    }


    @Override
    public void onGetCircleContentSuccess(BaseOffsetResponse<Content> response) {
        // Pending uploads are put in front of the server items only on refresh, e.g. two uploading
        // posts and ten fetched items give twelve rows with the uploads at 0 and 1; load-more
        // pages are passed on as received.
        if (isRefresh) {//下拉刷新才显示 未完成的动态
            List<Content> list = response.items;
            // Changes response.items in place, so that list must accept additions.
            list.addAll(0, tempUploadingDiaryList);
            response.items = list;
        }
        onGetDataSuccess(response);
    }

    @Override
    public void onGetCircleContentFailed() {
        onGetDataError();
        // Re-enables event handling on failure; after a successful load this happens in
        // notifyItems instead.
        canRefreshList = true;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinds only when bindMoreEvent created a connection.
        if(mUploadServiceConnection!=null){
            mContext.unbindService(mUploadServiceConnection);
        }
    }


    @Override
    public void notifyItems(List<Content> data) {
        super.notifyItems(data);
        // Posting defers the flag reset and the replay until the list has taken the new data; the
        // null check skips the work if the view was torn down in the meantime.
        mRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerview == null) {
                    return;
                }
                canRefreshList = true;
                executeWaitRefresh();
            }
        });
    }

    @Subscribe
    public void onUserEvent(RefreshCircleEvent event) {
        // Has no thread mode, so under EventBus's default onRefresh runs on the thread that posted
        // the event.
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryLocalRefreshEvent event) {
        onRefresh();
    }

    /**
     * 日记删除回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WriteDiaryDelete event) {
        int upload_id = event.upload_id;
        // The index in the upload list also serves as the position in mDataList and in the
        // adapter, because both lists share the same head.
        int index = WriteDiaryHelper.getUploadingIndex(upload_id, tempUploadingDiaryList);
        if (index != -1) {
            if (mUploadBinder != null) mUploadBinder.removeDiaryByUploadId(upload_id);
            tempUploadingDiaryList.remove(index);
            mDataList.remove(index);
            mAdapter.notifyItemRemoved(index);
            ToastUtils.showShort("内容已删除");
        } else {
            ToastUtils.showShort("内容删除失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WriteDiaryWaitResumeNetWork event) {
        ArrayList<Integer> uploadIds = event.uploadIds;
        int runningLoadId = event.runningLoadId;
        // The service's waiting uploads plus the running one, if any, are compared with the local
        // pending count, e.g. 2 waiting and 1 running give 3.
        int totalIsDraftSize = uploadIds.size();
        if (runningLoadId != -1) {
            totalIsDraftSize++;
        }
        // If the counts differ, say 3 against 4 local posts, every pending post the service does
        // not report is submitted again.
        if (totalIsDraftSize != tempUploadingDiaryList.size()) {//没有全部回调到 继续启动上传
            for (int i = 0; i < tempUploadingDiaryList.size(); i++) {
                Content draftData = tempUploadingDiaryList.get(i);
                // Posts with net_status 1 are neither resubmitted here nor reset in the branch
                // below.
                if (draftData.net_status == 1)
                    continue;
                int uploadId = draftData.upload_id;
                boolean isRunning = false;
                for (int j = 0; j < uploadIds.size(); j++) {
                    if (uploadId == uploadIds.get(j)) {
                        isRunning = true;
                        break;
                    }
                }
                if (uploadId == runningLoadId) {
                    isRunning = true;
                }
                if (!isRunning && mUploadBinder != null) {
                    UploadDiaryParam param = WriteDiaryHelper.contentMapToParam(draftData);
                    mUploadBinder.uploadDiary(param);
                }
            }
        } else {//回调全部,则设置所有的为继续上传
            // When the counts match, each pending row is marked -1 and redrawn as a partial update
            // with status NET_ACTIVE.
            if (mAdapter != null) {
                for (int i = 0; i < tempUploadingDiaryList.size(); i++) {
                    // Reads mDataList at the upload list's index, relying on the shared head of
                    // the two lists.
                    Content contentData = mDataList.get(i);
                    if (contentData.net_status == 1)
                        continue;
                    contentData.net_status = -1;
                    tempData.force = false;
                    tempData.status = UpdateDiaryEventData.NET_ACTIVE;
                    mAdapter.notifyItemChanged(i, tempData);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryReStartEvent event) {
        if (mUploadBinder == null) {
            ToastUtils.showShort("发表日记失败,请稍后再试！");
            return;
        }
        int upload_id = event.upload_id;
        int index = WriteDiaryHelper.getUploadingIndex(upload_id, tempUploadingDiaryList);
        WriteDiaryHelper.getUploadingIndex(upload_id, mDataList);
        if (index != -1) {
            // Resubmits the locally kept copy of the post rebuilt into an upload parameter.
            Content content = tempUploadingDiaryList.get(index);
            UploadDiaryParam param = WriteDiaryHelper.contentMapToParam(content);
            mUploadBinder.uploadDiary(param);
        } else {
            ToastUtils.showShort("发表日记失败,请稍后再试！");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WriteDiaryUploadStartEvent event) {
        // Scrolls to the top first so the new or updated pending row is in view.
        mRecyclerview.scrollToPosition(0);
        UploadDiaryParam param = event.uploadDiaryParam;
        if (param == null) return;
        Content content = WriteDiaryHelper.uploadParamMapToContent(param.getContent_type(), param);
        // The post is rebuilt from the parameter; a matching upload_id means it is already listed
        // and only its network status changes.
        int index = WriteDiaryHelper.getUploadingIndex(content.upload_id, tempUploadingDiaryList);
        if (index != -1) {
            // With a network, the row gets status -1 and a full rebind; without one, it gets
            // NET_BROKEN and a forced partial update.
            if (NetWorkUtils.isNetworkActive()) {
                content.net_status = -1;
                mDataList.get(index).net_status = -1;
                tempData.force = false;
                mAdapter.notifyItemChanged(index);
            } else {
                content.net_status = WriteDiaryErrorEvent.NET_BROKEN;
                mDataList.get(index).net_status = WriteDiaryErrorEvent.NET_BROKEN;
                tempData.force = true;
                tempData.status = WriteDiaryErrorEvent.NET_BROKEN;
                mAdapter.notifyItemChanged(index, tempData);
            }
        } else {
            // New uploads go right after the existing pending ones, e.g. with two pending the
            // third is placed at position 2, ahead of every server item.
            int insertPosition = tempUploadingDiaryList.size();
            tempUploadingDiaryList.add(content);
            mDataList.add(insertPosition, content);
            mAdapter.notifyItemInserted(insertPosition);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WriteDiaryProgressEvent event) {
        // Progress is dropped, not queued, while a refresh is loading or when nothing is pending.
        if (tempUploadingDiaryList.isEmpty()) return;
        if (!canRefreshList) return;
        int index = WriteDiaryHelper.getUploadingIndex(event.upload_id, tempUploadingDiaryList);
        if (index == -1) return;
        tempData.force = false;
        tempData.status = UpdateDiaryEventData.PROGRESS;
        tempData.progress = event.mProgress;
        int lastIndex = index;
        int offset = 0;
        // The header count is added only while the pull-to-refresh header is visibly open, e.g.
        // one header view and index 0 give adapter position 1.
        if (mRecyclerview.getRefreshHeader() != null && mRecyclerview.getRefreshHeader().getVisibleHeight() != 0) {
            offset = mRecyclerViewAdapter.getHeaderViewsCount();
        }
        mAdapter.notifyItemChanged(lastIndex + offset, tempData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WriteDiaryCompletedEvent event) {
        Content content = event.content;
        if (content == null) return;
        // While loading, the event is parked; otherwise the lists are rebuilt and the whole
        // adapter is redrawn.
        if (!canRefreshList) {//正在加载中
            waitRefreshCompleted(event.upload_id, event);
            return;
        }
        onDiaryCmp(event, content);
        mAdapter.notifyDataSetChanged();
        ToastUtils.showShort("内容发布成功！");
    }

    /**
     * 接收失败回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final WriteDiaryErrorEvent event) {
        if (!canRefreshList) {//正在加载中
            //将数据保存到sparseArray 等刷新结束后执行
            waitRefreshError(event.upload_id, event);
            return;
        }
        // Posted so the error is applied after pending view work; the null check covers a view
        // torn down in the meantime.
        mRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerview == null) {
                    return;
                }
                 onDiaryError(event);
            }
        });
    }

    private void waitRefreshCompleted(int upload_id, WriteDiaryCompletedEvent event) {
        waitCompletedRefreshMap.put(upload_id, event);
    }

    private void waitRefreshError(int upload_id, WriteDiaryErrorEvent event) {
        WaitErrorRefreshMap.put(upload_id, event);
    }

    private void executeWaitRefresh() {
        // Completions are replayed first with one full redraw, then errors, whose partial updates
        // target the rebuilt rows.
        for (int i = 0; i < waitCompletedRefreshMap.size(); i++) {
            WriteDiaryCompletedEvent event = waitCompletedRefreshMap.valueAt(i);
            Content content = event.content;
            onDiaryCmp(event, content);
        }
        waitCompletedRefreshMap.clear();
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < WaitErrorRefreshMap.size(); i++) {
            WriteDiaryErrorEvent event = WaitErrorRefreshMap.valueAt(i);
            onDiaryError(event);
        }
        WaitErrorRefreshMap.clear();
    }

    private void onDiaryError(WriteDiaryErrorEvent event) {
        int offset = getHeaderViewsCount();
        tempData.force = false;
        // A broken network affects every pending row: each gets the error status except rows with
        // net_status 1, yet all of them are notified.
        if (event.type == WriteDiaryErrorEvent.NET_BROKEN) {
            tempData.status = event.type;
            //更改tempUploadingDiaryList和dataAdapter中所有uploadState
            for (int i = 0; i < tempUploadingDiaryList.size(); i++) {
                if (mDataList.get(i).net_status != 1) {
                    mDataList.get(i).net_status = event.type;
                }
                mAdapter.notifyItemChanged(i + offset, tempData);
            }
        } else {
            int index = WriteDiaryHelper.getUploadingIndex(event.upload_id, tempUploadingDiaryList);
            // An unknown upload is rebuilt from the event's parameter and appended to the end of
            // the pending block.
            if (index == -1) {//若不存在 加入的tempUploadingDiaryList，dataAdapter
                UploadDiaryParam uploadParam = event.uploadDiaryParam;
                Content draftData = WriteDiaryHelper.uploadParamMapToContent(uploadParam.getContent_type(), uploadParam);
                draftData.net_status = event.type;
                mDataList.add(tempUploadingDiaryList.size(), draftData);
                tempUploadingDiaryList.add(draftData);
                mAdapter.notifyItemInserted(tempUploadingDiaryList.size() - 1);
            } else {
                tempData.status = event.type;
                mDataList.get(index).net_status = event.type;
                mAdapter.notifyItemChanged(index + offset, tempData);
            }
        }
    }

    /**
     * Returns the adapter's header count only while the refresh header has visible height,
     * otherwise 0.
     */
    private int getHeaderViewsCount() {
        int offset = 0;
        if (mRecyclerview.getRefreshHeader() != null && mRecyclerview.getRefreshHeader().getVisibleHeight() != 0) {
            offset = mRecyclerViewAdapter.getHeaderViewsCount();
        }
        return offset;
    }

    /**
     * Moves a finished post out of the pending block: for pending A, B, C where B completes, the
     * result is A, C, then the published post at position 2. Callers redraw the adapter
     * afterwards.
     */
    private void onDiaryCmp(WriteDiaryCompletedEvent event, Content content) {
        int index = -1;
        for (int i = 0; i < tempUploadingDiaryList.size(); i++) {
            if (tempUploadingDiaryList.get(i).upload_id == event.upload_id) {
                index = i;
                break;
            }
        }
        // An unknown upload_id changes nothing, though callers still redraw the adapter.
        if (index == -1) return;
        tempUploadingDiaryList.remove(index);
        mDataList.remove(index);
        mDataList.add(tempUploadingDiaryList.size(), content);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle callback is forwarded to the adapter once it exists.
        if (mAdapter != null) mAdapter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null) mAdapter.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) mAdapter.onPause();
    }


    class UploadServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder type leaves mUploadBinder null, which keeps upload actions
            // disabled; on a match the service is asked for all pending diaries at once.
            mUploadBinder = service instanceof BackGroundUploadService2.UploadBinder ?
                    (BackGroundUploadService2.UploadBinder) service : null;
            if (mUploadBinder != null) {
                mUploadBinder.getAllUniversalDiary();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
