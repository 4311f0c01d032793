/*
 * Shows a paged feed of content items in a RecyclerView and keeps it in step with the server, two
 * bound services and EventBus events. initData binds the presenter, registers for events, requests
 * page 0 and builds an adapter whose five item delegates are keyed by view types 1 to 5. Presenter
 * callbacks fill or patch mListData, and the adapter is notified after each change. Playback
 * callbacks from the media service are mapped to rows by content id. Upload callbacks pass through
 * ReadCircleUploadHandler to drive an animated progress strip. Services are bound in onStart and
 * released in onStop; EventBus and the handler are torn down in onDestroy.
 */
package com.zalverio.ui.found.v;

import zalverio.com.resource.ui.ReadCirclePlayVideoActivity;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;

import zalverio.com.api.data.response.global.PlaySet;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.school.VideoBean;
import zalverio.com.api.data.response.school.VodVideoInfo;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.baseui.base.BaseActivity;
import com.socks.library.KLog;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadManager;
import com.zalverio.eventbusbean.DeleteDiaryEvent;
import zalverio.com.hbase.eventbusbean.PraiseEvent;
import zalverio.com.hbase.eventbusbean.PublishDiaryEvent;
import com.zalverio.service.BackGroundUploadService;
import zalverio.com.hbase.service.HBMediaService;
import com.zalverio.circle.read_circle.adapter.ReadCircleAdapter;
import com.zalverio.circle.read_circle.adapter.delegate.BaseContentItemDelegate;
import com.zalverio.circle.read_circle.adapter.delegate.ReadCircleAudioItemDelegate;
import com.zalverio.circle.read_circle.adapter.delegate.ReadCircleImageTextItemDelegate;
import com.zalverio.circle.read_circle.adapter.delegate.ReadCircleImgOrTxtItemDelegate;
import com.zalverio.circle.read_circle.adapter.delegate.ReadCircleVideoItemDelegate;
import com.zalverio.ui.found.bean.AddCommentEvent;
import com.zalverio.circle.read_circle.bean.UpdateCommentData;
import com.zalverio.circle.read_circle.bean.UpdateViewData;
import com.zalverio.circle.read_circle.contract.ReadCircleContract;
import com.zalverio.circle.read_circle.presenter.ReadCirclePresenterImpl;
import com.zalverio.ui.mine.mvp.view.OtherUserInfoActivity;
import zalverio.com.resource.pic.viewer.PicViewerActivity;
import zalverio.com.record.ui.MoreWindowFragmentDialog;
import zalverio.com.utilscollection.op.DimenUtils;
import com.zalverio.view.ItemDecorationVertical;
import com.zalverio.widget.NavigationBarView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：阅读圈列表页
 */

public class ReadCircleActivity extends BaseActivity<ReadCircleContract.ReadCircleListPresenter>
        implements ReadCircleContract.ReadCircleListView, ReadCircleAdapter.ReadCircleAdapterCallBack,
        ReadCircleVideoItemDelegate.VideoItemDelegateCallBack,
        ReadCircleAudioItemDelegate.AudioItemDelegateCallBack,
        ServiceConnection,
        BackGroundUploadService.UploadServiceCallBack,
        HBMediaService.OnMediaStateChangedCallback {

    private static final String TAG = ReadCircleActivity.class.getSimpleName();

    @BindView(R.id.nbv_act_read_circle)
    NavigationBarView nbv;
    @BindView(R.id.srl_act_read_circle)
    SwipyRefreshLayout srl;
    @BindView(R.id.rv_act_read_circle)
    RecyclerView rv;
    @BindView(R.id.tv_upload_tips_act_read_circle)
    TextView mTvUploadTipsActReadCircle;

    //==================================================================================================================

    private static final int ON_UPLOAD_PROGRESS = 0x1002;     //上传进度
    /**
     * These what codes are posted by the upload callbacks and dispatched in
     * ReadCircleUploadHandler.handleMessage.
     */
    private static final int ON_UPLOAD_COMPLETE = 0x1003;     //上传成功
    private static final int ON_UPLOAD_FAILED = 0x1004;   //上传失败

    /**
     * Created along with the activity and torn down in onDestroy, where its pending messages are
     * removed and its weak reference is cleared.
     */
    private ReadCircleUploadHandler mHandler = new ReadCircleUploadHandler(this);
    /**
     * Set in onServiceConnected for the media service and nulled again in onStop, so it is
     * non-null only while this screen is started and connected.
     */
    private HBMediaService.HBMediaBinder mBinder;
    /**
     * Set in onServiceConnected for the upload service and cleared in onStop, after the service
     * callback has been detached.
     */
    private BackGroundUploadService.UploadBinder mUploadBinder;


    //==================================================================================================================

    private CONTENTS mData;
    /**
     * Paging cursor taken from the server's next value. The -100 start value and any negative next
     * make initMoreContentData stop the spinner without requesting, so load-more does nothing
     * before the first page arrives or after the last one.
     */
    private int mCurrentIndex = -100;
    /**
     * The delegates receive this int's value when they are built in initData, while it is still
     * -100. A later assignment in turnToImgTxtDetail does not reach them, because Java passes ints
     * by value.
     */
    private int mCurrentContentId = -100;
    /**
     * Play sets handed to the video player screen. They are refilled or replaced just before each
     * launch in turnToPlayVideo.
     */
    private ArrayList<PlaySet> mVideoData = new ArrayList<>();
    /**
     * Rows of the feed. This list is passed to the adapter's constructor, changed in place here,
     * and each change is followed by a notify call on mAdapter.
     */
    private List<Content> mListData = new ArrayList<>();
    /**
     * Ids of users this account follows, as seen by this screen. sortListData rebuilds it from
     * friend_status, the follow callbacks add or remove ids, and the delegates query it through
     * selectedContains.
     */
    private List<Integer> mSelectedUserIds = new ArrayList<>();

    private List<String> mPraisedContentIds = new ArrayList<>();

    private ReadCircleAdapter mAdapter;

    private int mUserId;

    /**
     * True while a page request is in flight. It keeps a second pull or scroll from issuing a
     * duplicate getCircleContents; both the success and the failure callback clear it.
     */
    private boolean isIndexUpdating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_read_circle);
    }

    @Override
    public void initData() {
        // The presenter must be bound before initContentData, which calls
        // presenter.getCircleContents.
        bindPresenter(new ReadCirclePresenterImpl(this));
        EventBus.getDefault().register(this);

        // Requests page 0 before the adapter exists. If the network check fails, this only shows a
        // toast.
        initContentData();

        mUserId = ZalveRioApplication.getUserId();
        mAdapter = new ReadCircleAdapter(mContext, mListData);

        // The numbers 1 to 5 are view types. Each one keys both the adapter and
        // contentItemDelegates, and types 1 and 5 share the same delegate class.
        ReadCircleImgOrTxtItemDelegate itemViewDelegate = new ReadCircleImgOrTxtItemDelegate(mContext,
                R.layout.item_act_read_circle, 1, mCurrentContentId, mUserId, this);

        // Video and audio delegates also get this activity a second time, as their own play
        // callback, on top of the adapter callback.
        ReadCircleVideoItemDelegate videoItemDelegate = new ReadCircleVideoItemDelegate(mContext,
                R.layout.item_act_read_circle, 2, mCurrentContentId, mUserId, this, this);

        ReadCircleAudioItemDelegate audioItemDelegate = new ReadCircleAudioItemDelegate(mContext,
                R.layout.item_act_read_circle, 3, mCurrentContentId, mUserId, this, this);

        ReadCircleImageTextItemDelegate imageTextItemDelegate = new ReadCircleImageTextItemDelegate(mContext,
                R.layout.item_act_read_circle, 4, mCurrentContentId, mUserId, this);

        ReadCircleImgOrTxtItemDelegate imgOrTxtItemDelegate = new ReadCircleImgOrTxtItemDelegate(mContext,
                R.layout.item_act_read_circle, 5, mCurrentContentId, mUserId, this);

        // setHasDelete(false) returns the delegate, so the stored object is the same one
        // registered with the adapter below.
        contentItemDelegates.put(1, itemViewDelegate.setHasDelete(false));
        contentItemDelegates.put(2, videoItemDelegate.setHasDelete(false));
        contentItemDelegates.put(3, audioItemDelegate.setHasDelete(false));
        contentItemDelegates.put(4, imageTextItemDelegate.setHasDelete(false));
        contentItemDelegates.put(5, imgOrTxtItemDelegate.setHasDelete(false));

        mAdapter.addItemViewDelegate(1, itemViewDelegate);
        mAdapter.addItemViewDelegate(2, videoItemDelegate);
        mAdapter.addItemViewDelegate(3, audioItemDelegate);
        mAdapter.addItemViewDelegate(4, imageTextItemDelegate);
        mAdapter.addItemViewDelegate(5, imgOrTxtItemDelegate);

        rv.setAdapter(mAdapter);
        // Clears any spinner left running, so the list starts without one.
        if (srl.isRefreshing()) {
            srl.setRefreshing(false);
        }
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new ItemDecorationVertical(DimenUtils.dp2px(10)));
        // With no item animator, the frequent notifyItemChanged calls from playback, praise and
        // follow callbacks update rows without running a change animation.
        rv.setItemAnimator(null);
    }

    private void initContentData() {
        // When offline, no request is made and isIndexUpdating stays as it is, so a later pull can
        // try again.
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            if (srl.isRefreshing()) {
                srl.setRefreshing(false);
            }
        } else {
            // The blocking loading dialog appears only while the feed is empty. Later reloads rely
            // on the swipe spinner instead.
            if (mListData.size() == 0) {
                showLoadingDialog();
            }
            if (!isIndexUpdating) {
                presenter.getCircleContents(0);
                isIndexUpdating = true;
            }
        }
    }

    @Override
    public void bindEvent() {
        nbv.setLeftListener(v -> finish());

        // A null user leaves the right button unconfigured, neither hidden nor wired to a
        // listener.
        final User user = ZalveRioApplication.getUser();

        if (user != null) {
            // A user whose is_columnist is 1 gets no pen icon and no listener. Every other
            // logged-in user gets the pen, which opens the publish dialog.
            if (user.getIs_columnist() == 1) {
                nbv.setRightTxtOrIcon(0, 0);
                nbv.setRightListener(null);
            } else {
                nbv.setRightTxtOrIcon(0, R.drawable.ic_nb_pen);
                nbv.setRightListener(v -> {
                    // The button is re-enabled after 1000 ms, so a quick double tap cannot open
                    // two dialogs. The view is checked for null before it is re-enabled.
                    nbv.setRightEnabled(false);    // 防抖动
                    nbv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (nbv != null) {
                                nbv.setRightEnabled(true);
                            }
                        }
                    }, 1000);

                    MoreWindowFragmentDialog dialog = new MoreWindowFragmentDialog();
                    dialog.show(mContext.getFragmentManager(), MoreWindowFragmentDialog.TAG);
                });
            }
        }

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Records whether the most recent onScrolled had dy > 0, meaning the content moved up
            // toward the end of the list.
            private boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的ItemPosition
                    int lastCompleteVisibleItemIndex = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滑动到了最后一个item，并且是向上滑动
                    if (lastCompleteVisibleItemIndex == (totalItemCount - 1) && isSlidingToLast) {
                        srl.setRefreshing(true);
                        initMoreContentData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isSlidingToLast = dy > 0;
            }
        });

        // Every direction shows the spinner, but only a pull from the top reloads page 0.
        // Load-more is started by the scroll listener above.
        srl.setOnRefreshListener(direction -> {
            srl.setRefreshing(true);
            if (SwipyRefreshLayoutDirection.TOP == direction) {
                initContentData();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected String setReportPagerName() {
        // Page name that this activity reports to BaseActivity.
        return "readerClub.home";
    }


    @Override
    protected void onStart() {
        super.onStart();
        // One ServiceConnection, this activity, serves both bindings. onServiceConnected tells
        // them apart by the service class name.
        Intent intent = new Intent(this, HBMediaService.class);
        bindService(intent, this, Context.BIND_AUTO_CREATE);
        Intent uploadIntent = new Intent(this, BackGroundUploadService.class);
        bindService(uploadIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the media player on pause stops audio when the screen is left. The listener
        // stays attached until onStop.
        if (mBinder != null) {
            mBinder.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed before release, so release does not deliver state callbacks to a
        // stopped activity. The binder is then nulled.
        if (mBinder != null) {
            mBinder.removeListener(this);
            mBinder.release();
            mBinder = null;
        }
        if (mUploadBinder != null) {
            // Detaches the upload callback so the service stops reporting progress here. Uploads
            // started earlier report again after the next onStart connects.
            mUploadBinder.setServiceCallBack(null);
            mUploadBinder = null;
        }
        unbindService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending upload messages are removed first, then the weak reference is cleared, so
        // nothing queued can reach this activity afterwards.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.release();
        mHandler = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        KLog.i(TAG, "onServiceConnected: name=" + name);
        // The connected component is matched by the suffix of its class name: the upload service
        // wires its callback, and the media service wires its state listener.
        if (name.getClassName().endsWith(BackGroundUploadService.class.getSimpleName())) {
            mUploadBinder = (BackGroundUploadService.UploadBinder) service;
            mUploadBinder.setServiceCallBack(this);
            mUploadBinder.isReloadAfterCrash();
        } else if (name.getClassName().endsWith(HBMediaService.class.getSimpleName())) {
            mBinder = (HBMediaService.HBMediaBinder) service;
            mBinder.setListener(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    private void initMoreContentData() {
        // A negative cursor means there is no page to ask for, whether before the first load
        // (-100) or after the server returns a negative next.
        if (mCurrentIndex < 0) {
            srl.setRefreshing(false);
        } else if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            srl.setRefreshing(false);
        } else {
            // The stored cursor is passed back unchanged; the success callback replaces it with
            // the next value.
            if (!isIndexUpdating) {
                presenter.getCircleContents(mCurrentIndex);
                isIndexUpdating = true;
            }
        }
    }

    /**
     * Despite its name, this does not reorder anything. It brings mSelectedUserIds in line with
     * each row's friend_status, in list order, so the last row for a user decides. Example: rows
     * for user 7 with status 1 and then 0 leave 7 out. Ids of users with no loaded row are kept as
     * they are.
     */
    private void sortListData() {
        for (int i = 0; i < mListData.size(); i++) {
            Content item = mListData.get(i);

            if (item.getFriend_status() == 1) {
                // Integer.valueOf makes contains and remove work on the value. A plain int would
                // call List.remove(int index).
                if (!mSelectedUserIds.contains(Integer.valueOf(item.getUser_id()))) {
                    mSelectedUserIds.add(Integer.valueOf(item.getUser_id()));
                }
            } else {
                if (mSelectedUserIds.contains(Integer.valueOf(item.getUser_id()))) {
                    mSelectedUserIds.remove(Integer.valueOf(item.getUser_id()));
                }
            }
        }
    }

    /**
     * Returns the first row whose content id matches, or -100 when there is none or the list is
     * empty. Callers treat any negative result as not found.
     */
    private int getIndexByContentId(int content_id) {
        int index = -100;

        if (mListData == null || mListData.isEmpty()) {
            return index;
        }

        for (int i = 0; i < mListData.size(); i++) {
            Content item = mListData.get(i);
            if (item.getContent_id() == content_id) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Deleting or publishing elsewhere reloads page 0 and replaces the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DeleteDiaryEvent event) {
        initContentData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PraiseEvent event) {
        setPraiseStatus(event.id, event.type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PublishDiaryEvent event) {
        initContentData();
    }

    /**
     * Only the comment count changes. Passing UpdateCommentData as the change payload lets the row
     * be updated partially, and ids not in the list are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(AddCommentEvent event) {
        int content_id = event.content_id;
        int size = event.size;

        int indexByContentId = getIndexByContentId(content_id);
        if (indexByContentId < 0) {
            return;
        }
        mListData.get(indexByContentId).setComment_count(size);
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(indexByContentId, new UpdateCommentData(size));
        }
    }

    /**
     * Only the first matching row changes, and the whole list is then rebound. Example: praise 5
     * with type 200 becomes 6 with praise_status 1.
     */
    public void setPraiseStatus(int id, int type) {
        for (int i = 0; i < mListData.size(); i++) {
            Content mContent = mListData.get(i);
            if (mContent.getContent_id() == id) {
                int count = mContent.getPraise();
                // type 100 takes one praise away and type 200 adds one; any other type changes
                // nothing but still refreshes the list. praise_status drops to 0 on every type 100
                // event.
                if (type == 100) {
                    mContent.setPraise(count - 1);
                    mContent.setPraise_status(0);
                } else if (type == 200) {
                    mContent.setPraise(count + 1);
                    mContent.setPraise_status(1);
                }

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void updateProgress(int progress) {
        // Upload callbacks go through mHandler, which was created with the activity on its thread.
        // The views are therefore touched only from that handler's looper.
        Message message = mHandler.obtainMessage(ON_UPLOAD_PROGRESS);
        message.arg1 = progress;
        mHandler.sendMessage(message);
    }

    @Override
    public void uploadFail(String info) {
        KLog.w(TAG, "uploadFail: " + info);

        mHandler.sendEmptyMessage(ON_UPLOAD_FAILED);
    }

    @Override
    public void uploadComplete() {
        mHandler.sendEmptyMessage(ON_UPLOAD_COMPLETE);
    }

    /**
     * 上传完成后动画
     */
    private void startUploadCompleteAnim() {
        // Shrinks the strip from 20 dp to 0 over 200 ms, then hides it after the same 200 ms.
        startUploadProgressAnimation(true);
        mTvUploadTipsActReadCircle.postDelayed(() -> mTvUploadTipsActReadCircle.setVisibility(View.GONE), 200);
    }


    /**
     * 阅读圈上传进度
     *
     * @param progress 进度
     */
    private void uploadProgressAnim(int progress) {
        // Only the first progress message after the strip was hidden makes it visible and grows
        // it. Later messages only change the text; for example, 45 shows 视频上传45%.
        if (mTvUploadTipsActReadCircle.getVisibility() == View.GONE) {
            mTvUploadTipsActReadCircle.setVisibility(View.VISIBLE);
            startUploadProgressAnimation(false);
        }
        mTvUploadTipsActReadCircle.setText("视频上传" + progress + "%");
    }

    private void startUploadProgressAnimation(boolean isComplete) {
        mTvUploadTipsActReadCircle.clearAnimation();
        int height = DimenUtils.dp2px(20);
        final ViewGroup.LayoutParams layoutParams = mTvUploadTipsActReadCircle.getLayoutParams();

        // Growing animates from 0 to height and shrinking from height to 0. Any animation already
        // on the view is cleared first.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(isComplete ? height : 0, isComplete ? 0 : height);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            String s = animation.getAnimatedValue().toString();

            // Dividing by height and multiplying by it again gives back the animated value, and
            // the cast truncates it. Example: if height is 60 px, 30.7 becomes a height of 30.
            layoutParams.height = (int) (Float.parseFloat(s) / height * height);
            mTvUploadTipsActReadCircle.setLayoutParams(layoutParams);
        });
        valueAnimator.start();
    }

    public int setReadCircleGridAdapterLayoutId() {
        return R.layout.item_act_read_circle_gv;
    }

    @Override
    public boolean selectedContains(int selectedId) {
        return mSelectedUserIds.contains(selectedId);
    }

    @Override
    public void attentionRequest(int position, int friend_status, int user_id) {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
        } else {
            // A follow is cancelled if this screen's list, which sortListData fills from the
            // server's friend_status and the follow callbacks change, holds the user.
            if (mSelectedUserIds.contains(user_id)) {
                presenter.cancelAttention(position, user_id);
            } else {
                presenter.attention(position, user_id);
            }
        }
    }

    @Override
    public void praiseRequest(int position, int user_id, int praise_status, int content_id) {
        // Only praise_status 1 counts as praised. Both 0, set by the praise event, and 2, set
        // after a cancel, lead to a new praise request.
        if (praise_status == 1) {
            presenter.cancelPraise(position, user_id, content_id);
        } else {
            presenter.praise(position, user_id, content_id);
        }
    }

    @Override
    public void releaseBinder() {
        if (mBinder != null) {
            mBinder.release();
        }
    }

    @Override
    public void startWithBinder(int currentContentId, String radio_url, boolean singleLoop) {
        // The audio delegate under view type 3 records which content is playing before playback
        // starts. This expects the media service to be connected, because mBinder is set only in
        // onServiceConnected.
        contentItemDelegates.get(3).setCurrentContentId(currentContentId);
        mBinder.start(currentContentId, radio_url);
        mBinder.setLoopSingle(singleLoop);
    }

    public void turnToOtherUserInfoActivityForResult(int user_id) {
        Bundle bundle = new Bundle();
        bundle.putString("it_user_id", String.valueOf(user_id));
        // The user id travels as a string under it_user_id, with request code 1020.
        turnToAct(OtherUserInfoActivity.class, bundle, 1020);
    }

    public void turnToPicViewerActivity(ArrayList<ImagesBean> data, int it_position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("it_images", data);
        bundle.putInt("it_position", 0);
        turnToAct(PicViewerActivity.class, bundle);
    }

    public void turnToReadCirclePicViewer(ArrayList<ImagesBean> images, int position, int x, int y, boolean shouldAnimation) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("it_images", images);
        bundle.putInt("it_position", position);
        bundle.putInt("it_x", x);
        bundle.putInt("it_y", y);
        bundle.putBoolean("it_should_animation", true);
        turnToAct(ReadCirclePicViewerActivity.class, bundle);
    }

    public void turnToImgTxtDetail(int viewStatus, int content_type, int content_id) {
        // Remembers the opened item. The value -100 for viewStatus means there is no status, so
        // that extra is left out. Request code 1010 is shared with the video and audio detail
        // screens.
        mCurrentContentId = content_id;
        Bundle bundle = new Bundle();
        bundle.putInt("it_view_type", content_type);
        bundle.putInt("it_content_id", content_id);
        if (viewStatus != -100) {
            bundle.putInt("it_view_status", viewStatus);
        }
        turnToActForResult(ImgTxtDetailActivity.class, bundle, 1010);
    }

    @Override
    public void turnToReadCirclePlayVideoActivity(boolean autoPlay, String title, VideoBean video, int x, int y) {
        // Wraps the video's best URL in a single play set inside a fresh list, rather than filling
        // the list used by an earlier launch.
        PlaySet playSet = new PlaySet();
        playSet.setUrl(DownloadHelper.getBestUrl(video));
        mVideoData = new ArrayList<>();
        mVideoData.add(playSet);
        turnToPlayVideo(autoPlay, title, x, y);
    }

    @Override
    public void getVodVideoInfo(String contentVid, boolean isAutoPlay, String title, int x, int y) {
        // The presenter fetches the play sets, and the result comes back through
        // onGetVodVideoInfoSuccess, which then opens the player.
        presenter.getVodVideoInfo(contentVid, isAutoPlay, title, x, y);
    }

    @Override
    public void turnToVideoDetail(int viewStatus, int content_type, int content_id, VideoBean video) {
        Bundle bundle = new Bundle();
        bundle.putInt("it_view_type", content_type);
        bundle.putInt("it_content_id", content_id);
        // The video's URL is passed as a path only when the network check fails.
        if (!NetWorkUtils.isNetConnected()) {
            bundle.putString("it_current_path", DownloadHelper.getBestUrl(video));
        }
        // As in turnToImgTxtDetail, -100 means no view status.
        if (viewStatus != -100) {
            bundle.putInt("it_view_status", viewStatus);
        }
        turnToActForResult(VideoDetailActivity.class, bundle, 1010);
    }

    public void turnToAudioDetailWithDownloadInfo(int viewStatus, int content_id, String radio_url) {
        Bundle bundle = new Bundle();

        bundle.putInt("it_content_id", content_id);
        // When the download manager holds a finished download for this URL, its local target path
        // is passed to the detail screen.
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(radio_url);
        // 已下载完成
        if (downloadInfo != null && downloadInfo.getState() == DownloadManager.FINISH) {
            bundle.putString("it_current_path", downloadInfo.getTargetPath());
        }
        // Example: viewStatus 100 opens the screen without it_view_status and without a result.
        // Any other value sends status 102 with request code 1010.
        if (viewStatus != 100) {
            bundle.putInt("it_view_status", 102);
            turnToActForResult(AudioDetailActivity.class, bundle, 1010);
        } else {
            turnToAct(AudioDetailActivity.class, bundle);
        }
    }

    @Override
    public void onGetCircleContentFailed() {
        // The cursor is left unchanged and the guard is cleared, so the same page can be requested
        // again.
        if (srl.isRefreshing()) {
            srl.setRefreshing(false);
        }
        isIndexUpdating = false;
    }

    @Override
    public void onGetCircleContentSuccess(CONTENTS contents, boolean isLoadMore) {
        if (contents != null) {
            mData = contents;
            // getNext must hold a decimal integer string, because Integer.parseInt throws
            // otherwise. Example: a next of "20" makes the next load-more call
            // getCircleContents(20).
            mCurrentIndex = Integer.parseInt(mData.getNext());
            isIndexUpdating = false;

            if (mData.getItems() != null) {
                // A refresh replaces the rows and a load-more appends to them. The follow set is
                // then rebuilt from the combined list.
                if (!isLoadMore) {
                    mListData.clear();
                }
                mListData.addAll(mData.getItems());
                sortListData();

            }
            mAdapter.notifyDataSetChanged();
            if (srl.isRefreshing()) {
                srl.setRefreshing(false);
            }
        }
    }

    @Override
    public void onGetVodVideoInfoFailed() {

    }

    @Override
    public void onGetVodVideoInfoSuccess(VodVideoInfo result, boolean isAutoPlay, String title, int x, int y) {
        // Refills mVideoData in place with the returned play sets and opens the player. A null
        // result or a null play set list does nothing.
        if (result != null && result.getPlaySet() != null) {
            mVideoData.clear();
            mVideoData.addAll(result.getPlaySet());
            turnToPlayVideo(isAutoPlay, title, x, y);
        }
    }

    @Override
    public void onDoPraiseFailed(int position) {
        // The row is rebound with payload true while its data is unchanged.
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position, true);
        }
    }

    @Override
    public void onDoPraiseSuccess(int position, int user_id) {
        // Applies the praise locally by adding one to the count and setting status 1, then rebinds
        // only that row.
        Content content = mListData.get(position);
        content.setPraise(content.getPraise() + 1);
        content.setPraise_status(1);
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position, true);
        }
    }

    @Override
    public void onCancelPraiseFailed(int position) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position, true);
        }
    }

    @Override
    public void onCancelPraiseSuccess(int position, int user_id) {
        // Subtracts one from the count and sets status 2, which praiseRequest then treats as not
        // praised.
        Content content = mListData.get(position);
        content.setPraise(content.getPraise() - 1);
        content.setPraise_status(2);
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position, true);
        }
    }

    @Override
    public void clickOnClickDeleteContent(Content planContent, int content_id) {
        // The older list offers no delete: its delegates are built without the delete button.
    }

    @Override
    public void onCancelAttentionFailed() {

    }

    @Override
    public void onCancelAttentionSuccess(int position, int user_id) {
        // Integer.valueOf removes the user id by value instead of by index. The drawable id passed
        // as payload tells the row which follow icon to show.
        mSelectedUserIds.remove(Integer.valueOf(user_id));
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position, R.drawable.ic_circle_attent);
        }
        ToastUtils.shortToast(R.string.attention_cancel);
    }

    @Override
    public void onDoAttentionFailed() {

    }

    @Override
    public void onDoAttentionSuccess(int position, int user_id) {
        // Adds the id without checking for one already present, unlike sortListData.
        mSelectedUserIds.add(user_id);
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position, R.drawable.ic_circle_attented);
        }
        ToastUtils.shortToast(R.string.attention_success);
    }

    //点击播放视频
    private void turnToPlayVideo(boolean autoPlay, String title, int x, int y) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("it_should_auto_play", autoPlay);
        bundle.putString("it_title", title);
        bundle.putSerializable("it_video_data", mVideoData);
        // The first play set's URL becomes the direct play URL, or null when there are no play
        // sets.
        bundle.putString("it_video_play_url", mVideoData.isEmpty() ? null : mVideoData.get(0).getUrl());
        bundle.putInt("it_x", x);
        bundle.putInt("it_y", y);

        turnToAct(ReadCirclePlayVideoActivity.class, bundle);
    }

    @Override
    public void onPrepared(int content_id) {

    }

    @Override
    public void onStarted(int content_id) {
        // Content ids that are zero or negative are ignored. The row is looked up on the UI thread
        // when the update runs, and an id no longer in the list is skipped.
        if (content_id > 0) {
            runOnUiThread(() -> {
                if (getIndexByContentId(content_id) < 0) {
                    return;
                }

                if (content_id == mListData.get(getIndexByContentId(content_id)).getContent_id()) {
                    mAdapter.notifyItemChanged(getIndexByContentId(content_id), new UpdateViewData(UpdateViewData.START));
                } else {
                    mAdapter.notifyItemChanged(getIndexByContentId(content_id), new UpdateViewData(UpdateViewData.STOP));
                }
            });
        }
    }

    @Override
    public void onPaused(int content_id) {
        if (content_id > 0) {
            // Pause, stop, completion, error and release all show the row as stopped. Only reset
            // sends RESET.
            runOnUiThread(() -> mAdapter.notifyItemChanged(getIndexByContentId(content_id), new UpdateViewData(UpdateViewData.STOP)));
        }
    }

    @Override
    public void onStopped(int content_id) {
        if (content_id > 0) {
            runOnUiThread(() -> mAdapter.notifyItemChanged(getIndexByContentId(content_id), new UpdateViewData(UpdateViewData.STOP)));
        }
    }

    @Override
    public void onCompleted(int content_id) {
        if (content_id > 0) {
            runOnUiThread(() -> mAdapter.notifyItemChanged(getIndexByContentId(content_id), new UpdateViewData(UpdateViewData.STOP)));
        }
    }

    @Override
    public void onProgressUpdate(int content_id, int duration, int progress) {

    }

    @Override
    public void onReset(int content_id) {
        if (content_id > 0) {
            runOnUiThread(() -> mAdapter.notifyItemChanged(getIndexByContentId(content_id), new UpdateViewData(UpdateViewData.RESET)));
        }
    }

    @Override
    public void onError(int content_id) {
        if (content_id > 0) {
            runOnUiThread(() -> mAdapter.notifyItemChanged(getIndexByContentId(content_id), new UpdateViewData(UpdateViewData.STOP)));
        }
    }

    @Override
    public void onRelease(int content_id) {
        if (content_id > 0) {
            runOnUiThread(() -> mAdapter.notifyItemChanged(getIndexByContentId(content_id), new UpdateViewData(UpdateViewData.STOP)));
        }
    }

    /**
     * Delegates keyed by the same view types 1 to 5 as the adapter. In this class, only key 3 is
     * read, by startWithBinder.
     */
    SparseArray<BaseContentItemDelegate> contentItemDelegates = new SparseArray<>();

    /**
     * A static class holding only a weak reference, so queued upload messages do not keep the
     * activity alive.
     */
    public static class ReadCircleUploadHandler extends Handler {

        WeakReference<ReadCircleActivity> mReadCircleActivityWeakReference;

        private ReadCircleUploadHandler(ReadCircleActivity activity) {
            mReadCircleActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ReadCircleActivity readCircleActivity = mReadCircleActivityWeakReference.get();

            // If the activity has been collected or released, the message is dropped.
            if (readCircleActivity != null) {

                switch (msg.what) {
                    case ON_UPLOAD_PROGRESS:
                        int progress = msg.arg1;
                        readCircleActivity.uploadProgressAnim(progress);
                        break;
                    case ON_UPLOAD_FAILED:
                        // A failure only shows a toast. The progress strip keeps its current
                        // state.
                        ToastUtils.showShort("视频上传任务失败，请重新发表");
                        break;
                    case ON_UPLOAD_COMPLETE:
                        readCircleActivity.startUploadCompleteAnim();
                        break;
                }
            }
        }

        public void release() {
            // Once cleared, every later message finds no activity and is ignored.
            mReadCircleActivityWeakReference.clear();
        }

    }
}
