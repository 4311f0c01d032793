/*
 * Drives the reading-circle feed list: five item delegates, all using the same item layout, render
 * image, video, audio, image-text and image-or-text Content rows, and call back into this adapter
 * for follow, like, delete, audio and video actions. Network actions go through
 * ReadCircleAdapterPresenterImpl, whose results come back through the ReadCircleView methods here,
 * which update mDatas and then notify only the affected row. Audio playback runs through an
 * HBMediaManager whose state callbacks are mapped from content id to row index and sent to that
 * row as UpdateViewData payloads on the UI thread. The hosting Context must be a BaseActivity,
 * because dialogs, network checks and navigation cast to it.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.zalverio.circle.R;
import com.zalverio.circle.read_circle.HBMediaManager;
import com.zalverio.circle.read_circle.ReadCircleDetailActivity;
import com.zalverio.circle.read_circle.adapter.delegate.BaseContentItemDelegate;
import com.zalverio.circle.read_circle.adapter.delegate.ReadCircleAudioItemDelegate;
import com.zalverio.circle.read_circle.adapter.delegate.ReadCircleImageTextItemDelegate;
import com.zalverio.circle.read_circle.adapter.delegate.ReadCircleImgOrTxtItemDelegate;
import com.zalverio.circle.read_circle.adapter.delegate.ReadCircleVideoItemDelegate;
import com.zalverio.circle.read_circle.bean.UpdatePraiseData;
import com.zalverio.circle.read_circle.bean.UpdateViewData;
import com.zalverio.circle.read_circle.contract.ReadCircleAdapterContract;
import com.zalverio.circle.read_circle.presenter.ReadCircleAdapterPresenterImpl;

import zalverio.com.api.data.response.content.DelContent;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.data.response.school.VideoBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.MessageRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.service.HBMediaService;
import zalverio.com.resource.ui.ReadCirclePlayVideoActivity;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.manager.toast.MissionsToastUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReadCircleAdapter2
        extends MultiItemTypeAdapter<Content>
        implements ReadCircleAdapter.ReadCircleAdapterCallBack, ReadCircleAudioItemDelegate.AudioItemDelegateCallBack,
        ReadCircleVideoItemDelegate.VideoItemDelegateCallBack,
        ReadCircleAdapterContract.ReadCircleView, HBMediaService.OnMediaStateChangedCallback {
    /**
     * Every constructor creates it with this adapter as its view, so its request results arrive
     * through the ReadCircleView callbacks below.
     */
    public final ReadCircleAdapterPresenterImpl presenter;
    /**
     * 默认样式　个人、活动、朗读圈都可以适应
     * 如果个别场景不匹配，请设置默认页面的是显示样式或隐藏样式
     */
    public static final int DEFAULT_TYPE_ADAPTER = -1;
    /**
     * 活动样式
     */
    public static final int ACTIVE_TYPE_ADAPTER = 0;
    /**
     * 朗读圈或者个人样式
     */
    public static final int PERSON_TYPE_ADAPTER = 1;
    /**
     * 朗读圈关于书情样式
     */
    public static final int BOOK_DETAIL_SHARE_TYPE_ADAPTER = 2;
    /**
     * Last video passed to turnToReadCirclePlayVideoActivity; turnToPlayVideo reads it to pick the
     * play URL, so it must be set before that call.
     */
    private VideoBean mVideoData;
    /**
     * User ids read by selectedContains, and by attentionRequest when it chooses between follow
     * and unfollow.
     */
    private ArrayList<Integer> mSelectedUserIds = new ArrayList<>();
    /**
     * Maps each view type to its delegate as returned by the dataType setter; startWithBinder
     * reads the audio entry from here, while rendering uses the delegates passed to
     * addItemViewDelegate.
     */
    private final SparseArray<BaseContentItemDelegate> contentItemDelegates
            = new SparseArray<>();
    /**
     * true 有删除功能
     * false 无删除功能
     */
    private boolean hasDeleteFunc;
    /**
     * true 是朗读圈、个人首页
     * false 不是朗读圈、个人首页
     */
    private boolean isPersonHome;
    private int mCurrentPlayIndex;
    private HBMediaManager mHBMediaManager;

    /**
     * Builds the five delegates with the current content and user ids, adjusts them by dataType,
     * registers them with the base adapter and creates its own HBMediaManager with this adapter as
     * the playback-state listener.
     */
    public ReadCircleAdapter2(Context context, List<Content> datas, int currentContentId, int currentUserId, int dataType) {
        super(context, datas);
        // The image delegate and the image-or-text delegate are the same class registered under
        // two view types; the video and audio delegates also get this adapter as their media
        // callback.
        ReadCircleImgOrTxtItemDelegate mReadCircleImgOrTxtItemDelegate = new ReadCircleImgOrTxtItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_IMG, currentContentId, currentUserId, this);
        ReadCircleVideoItemDelegate mReadCircleVideoItemDelegate = new ReadCircleVideoItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_VIDEO, currentContentId, currentUserId, this, this);
        ReadCircleAudioItemDelegate mReadCircleAudioItemDelegate = new ReadCircleAudioItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_AUDIO, currentContentId, currentUserId, this, this);
        ReadCircleImageTextItemDelegate mReadCircleImageTextItemDelegate = new ReadCircleImageTextItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_IMG_TXT, currentContentId, currentUserId, this);
        ReadCircleImgOrTxtItemDelegate mReadCircleImgOrTxtItemDelegate2 = new ReadCircleImgOrTxtItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_IMG_OR_TXT, currentContentId, currentUserId, this);
        // Each branch turns off one feature on all five delegates: ACTIVE hides delete, PERSON
        // hides the common header and BOOK_DETAIL_SHARE hides the book block; the setter's return
        // value is what goes into contentItemDelegates.
        if (dataType == ACTIVE_TYPE_ADAPTER) {
            contentItemDelegates.put(Common.VIEW_TYPE_IMG, mReadCircleImgOrTxtItemDelegate.setHasDelete(false));
            contentItemDelegates.put(Common.VIEW_TYPE_VIDEO, mReadCircleVideoItemDelegate.setHasDelete(false));
            contentItemDelegates.put(Common.VIEW_TYPE_AUDIO, mReadCircleAudioItemDelegate.setHasDelete(false));
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_TXT, mReadCircleImageTextItemDelegate.setHasDelete(false));
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_OR_TXT, mReadCircleImgOrTxtItemDelegate2.setHasDelete(false));
        } else if (dataType == PERSON_TYPE_ADAPTER) {
            contentItemDelegates.put(Common.VIEW_TYPE_IMG, mReadCircleImgOrTxtItemDelegate.setShowCommonHeader(false));
            contentItemDelegates.put(Common.VIEW_TYPE_VIDEO, mReadCircleVideoItemDelegate.setShowCommonHeader(false));
            contentItemDelegates.put(Common.VIEW_TYPE_AUDIO, mReadCircleAudioItemDelegate.setShowCommonHeader(false));
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_TXT, mReadCircleImageTextItemDelegate.setShowCommonHeader(false));
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_OR_TXT, mReadCircleImgOrTxtItemDelegate2.setShowCommonHeader(false));
        } else if (dataType == BOOK_DETAIL_SHARE_TYPE_ADAPTER) {
            contentItemDelegates.put(Common.VIEW_TYPE_IMG, mReadCircleImgOrTxtItemDelegate.setShowCommonBook(false));
            contentItemDelegates.put(Common.VIEW_TYPE_VIDEO, mReadCircleVideoItemDelegate.setShowCommonBook(false));
            contentItemDelegates.put(Common.VIEW_TYPE_AUDIO, mReadCircleAudioItemDelegate.setShowCommonBook(false));
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_TXT, mReadCircleImageTextItemDelegate.setShowCommonBook(false));
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_OR_TXT, mReadCircleImgOrTxtItemDelegate2.setShowCommonBook(false));
        } else { //默认 都显示
            contentItemDelegates.put(Common.VIEW_TYPE_IMG, mReadCircleImgOrTxtItemDelegate);
            contentItemDelegates.put(Common.VIEW_TYPE_VIDEO, mReadCircleVideoItemDelegate);
            contentItemDelegates.put(Common.VIEW_TYPE_AUDIO, mReadCircleAudioItemDelegate);
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_TXT, mReadCircleImageTextItemDelegate);
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_OR_TXT, mReadCircleImgOrTxtItemDelegate2);
        }

        // Registration uses the local delegate instances for the base adapter's view-type
        // dispatch, separately from the map filled above.
        addItemViewDelegate(Common.VIEW_TYPE_IMG, mReadCircleImgOrTxtItemDelegate);
        addItemViewDelegate(Common.VIEW_TYPE_VIDEO, mReadCircleVideoItemDelegate);
        addItemViewDelegate(Common.VIEW_TYPE_AUDIO, mReadCircleAudioItemDelegate);
        addItemViewDelegate(Common.VIEW_TYPE_IMG_TXT, mReadCircleImageTextItemDelegate);
        addItemViewDelegate(Common.VIEW_TYPE_IMG_OR_TXT, mReadCircleImgOrTxtItemDelegate2);

        presenter = new ReadCircleAdapterPresenterImpl(this);
        // This adapter becomes the manager's binder listener, so onStarted, onPaused and the other
        // state callbacks below are called for its playback.
        mHBMediaManager = new HBMediaManager();
        mHBMediaManager.setBinderListener(this);
    }

    /**
     * Media方式初始化构造器
     *
     * @param context
     * @param datas
     * @param currentContentId
     * @param currentUserId
     * @param mHBMediaManager
     */
    public ReadCircleAdapter2(Context context, List<Content> datas, int currentContentId, int currentUserId, HBMediaManager mHBMediaManager) {
        // Same delegate setup as the default dataType branch, but playback goes through the
        // manager the caller supplies; it must not be null, because setBinderListener is called on
        // it directly.
        super(context, datas);
        ReadCircleImgOrTxtItemDelegate mReadCircleImgOrTxtItemDelegate = new ReadCircleImgOrTxtItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_IMG, currentContentId, currentUserId, this);
        ReadCircleVideoItemDelegate mReadCircleVideoItemDelegate = new ReadCircleVideoItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_VIDEO, currentContentId, currentUserId, this, this);
        ReadCircleAudioItemDelegate mReadCircleAudioItemDelegate = new ReadCircleAudioItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_AUDIO, currentContentId, currentUserId, this, this);
        ReadCircleImageTextItemDelegate mReadCircleImageTextItemDelegate = new ReadCircleImageTextItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_IMG_TXT, currentContentId, currentUserId, this);
        ReadCircleImgOrTxtItemDelegate mReadCircleImgOrTxtItemDelegate2 = new ReadCircleImgOrTxtItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_IMG_OR_TXT, currentContentId, currentUserId, this);
        contentItemDelegates.put(Common.VIEW_TYPE_IMG, mReadCircleImgOrTxtItemDelegate);
        contentItemDelegates.put(Common.VIEW_TYPE_VIDEO, mReadCircleVideoItemDelegate);
        contentItemDelegates.put(Common.VIEW_TYPE_AUDIO, mReadCircleAudioItemDelegate);
        contentItemDelegates.put(Common.VIEW_TYPE_IMG_TXT, mReadCircleImageTextItemDelegate);
        contentItemDelegates.put(Common.VIEW_TYPE_IMG_OR_TXT, mReadCircleImgOrTxtItemDelegate2);

        addItemViewDelegate(Common.VIEW_TYPE_IMG, mReadCircleImgOrTxtItemDelegate);
        addItemViewDelegate(Common.VIEW_TYPE_VIDEO, mReadCircleVideoItemDelegate);
        addItemViewDelegate(Common.VIEW_TYPE_AUDIO, mReadCircleAudioItemDelegate);
        addItemViewDelegate(Common.VIEW_TYPE_IMG_TXT, mReadCircleImageTextItemDelegate);
        addItemViewDelegate(Common.VIEW_TYPE_IMG_OR_TXT, mReadCircleImgOrTxtItemDelegate2);

        presenter = new ReadCircleAdapterPresenterImpl(this);
        this.mHBMediaManager = mHBMediaManager;
        this.mHBMediaManager.setBinderListener(this);
    }

    /**
     * Media方式初始化构造器+
     * dataType 详见该类的Type定义
     *
     * @param context
     * @param datas
     * @param currentContentId
     * @param currentUserId
     * @param mHBMediaManager
     * @param dataType
     */
    public ReadCircleAdapter2(Context context, List<Content> datas, int currentContentId, int currentUserId, HBMediaManager mHBMediaManager, int dataType) {
        // Same as the first constructor with dataType options, except that the HBMediaManager
        // comes from the caller and must not be null.
        super(context, datas);
        ReadCircleImgOrTxtItemDelegate mReadCircleImgOrTxtItemDelegate = new ReadCircleImgOrTxtItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_IMG, currentContentId, currentUserId, this);
        ReadCircleVideoItemDelegate mReadCircleVideoItemDelegate = new ReadCircleVideoItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_VIDEO, currentContentId, currentUserId, this, this);
        ReadCircleAudioItemDelegate mReadCircleAudioItemDelegate = new ReadCircleAudioItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_AUDIO, currentContentId, currentUserId, this, this);
        ReadCircleImageTextItemDelegate mReadCircleImageTextItemDelegate = new ReadCircleImageTextItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_IMG_TXT, currentContentId, currentUserId, this);
        ReadCircleImgOrTxtItemDelegate mReadCircleImgOrTxtItemDelegate2 = new ReadCircleImgOrTxtItemDelegate(mContext, R.layout.item_act_read_circle, Common.VIEW_TYPE_IMG_OR_TXT, currentContentId, currentUserId, this);

        if (dataType == ACTIVE_TYPE_ADAPTER) {
            contentItemDelegates.put(Common.VIEW_TYPE_IMG, mReadCircleImgOrTxtItemDelegate.setHasDelete(false));
            contentItemDelegates.put(Common.VIEW_TYPE_VIDEO, mReadCircleVideoItemDelegate.setHasDelete(false));
            contentItemDelegates.put(Common.VIEW_TYPE_AUDIO, mReadCircleAudioItemDelegate.setHasDelete(false));
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_TXT, mReadCircleImageTextItemDelegate.setHasDelete(false));
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_OR_TXT, mReadCircleImgOrTxtItemDelegate2.setHasDelete(false));
        } else if (dataType == PERSON_TYPE_ADAPTER) {
            contentItemDelegates.put(Common.VIEW_TYPE_IMG, mReadCircleImgOrTxtItemDelegate.setShowCommonHeader(false));
            contentItemDelegates.put(Common.VIEW_TYPE_VIDEO, mReadCircleVideoItemDelegate.setShowCommonHeader(false));
            contentItemDelegates.put(Common.VIEW_TYPE_AUDIO, mReadCircleAudioItemDelegate.setShowCommonHeader(false));
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_TXT, mReadCircleImageTextItemDelegate.setShowCommonHeader(false));
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_OR_TXT, mReadCircleImgOrTxtItemDelegate2.setShowCommonHeader(false));

        } else if (dataType == BOOK_DETAIL_SHARE_TYPE_ADAPTER) {
            contentItemDelegates.put(Common.VIEW_TYPE_IMG, mReadCircleImgOrTxtItemDelegate.setShowCommonBook(false));
            contentItemDelegates.put(Common.VIEW_TYPE_VIDEO, mReadCircleVideoItemDelegate.setShowCommonBook(false));
            contentItemDelegates.put(Common.VIEW_TYPE_AUDIO, mReadCircleAudioItemDelegate.setShowCommonBook(false));
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_TXT, mReadCircleImageTextItemDelegate.setShowCommonBook(false));
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_OR_TXT, mReadCircleImgOrTxtItemDelegate2.setShowCommonBook(false));
        } else { //默认 都显示
            contentItemDelegates.put(Common.VIEW_TYPE_IMG, mReadCircleImgOrTxtItemDelegate);
            contentItemDelegates.put(Common.VIEW_TYPE_VIDEO, mReadCircleVideoItemDelegate);
            contentItemDelegates.put(Common.VIEW_TYPE_AUDIO, mReadCircleAudioItemDelegate);
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_TXT, mReadCircleImageTextItemDelegate);
            contentItemDelegates.put(Common.VIEW_TYPE_IMG_OR_TXT, mReadCircleImgOrTxtItemDelegate2);
        }

        addItemViewDelegate(Common.VIEW_TYPE_IMG, mReadCircleImgOrTxtItemDelegate);
        addItemViewDelegate(Common.VIEW_TYPE_VIDEO, mReadCircleVideoItemDelegate);
        addItemViewDelegate(Common.VIEW_TYPE_AUDIO, mReadCircleAudioItemDelegate);
        addItemViewDelegate(Common.VIEW_TYPE_IMG_TXT, mReadCircleImageTextItemDelegate);
        addItemViewDelegate(Common.VIEW_TYPE_IMG_OR_TXT, mReadCircleImgOrTxtItemDelegate2);

        presenter = new ReadCircleAdapterPresenterImpl(this);
        this.mHBMediaManager = mHBMediaManager;
        this.mHBMediaManager.setBinderListener(this);
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Appends to the shared list; pass isRefresh false while adding several items, then refresh
     * once at the end.
     */
    public void addItem(Content content, boolean isRefresh) {
        mDatas.add(content);
        if (isRefresh)
            notifyDataSetChanged();
    }

    public void addItem(Content content) {
        addItem(content, true);
    }


    /**
     * Replaces the contents in place and always refreshes; passing getData() itself would clear
     * the list before copying and leave it empty.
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
     * Empties the list without notifying; addAllAndClear relies on the notify in the addAllItem
     * call that follows.
     */
    public void clearItems() {
        mDatas.clear();
    }

    /**
     * Clears, then appends with a full refresh, so the view is notified once.
     */
    public void addAllAndClear(List<Content> list) {
        clearItems();
        addAllItem(list);
    }

    /**
     * Only empties mDatas, without notifying; the media manager is left alone and is released
     * through releaseBinder.
     */
    public void destroyAdapter() {
        mDatas.clear();
    }

    /**
     * Returns the live list, not a copy; changes made through it are not reported to the view.
     */
    public List<Content> getData() {
        return mDatas;
    }

    /**
     * Called by the delegates to check whether a user id is in mSelectedUserIds.
     */
    public boolean selectedContains(int userId) {
        return mSelectedUserIds.contains(userId);
    }

    /**
     * Does nothing when checkHttp reports no network; otherwise it unfollows when status is
     * FOLLOWING_SIDE or the user is in mSelectedUserIds, and follows in every other case.
     */
    public void attentionRequest(int contentId, int status, int userId) {
        if (!checkHttp()) return;
        if (status == Constants.FRIEND_STATUS.FOLLOWING_SIDE ? true : mSelectedUserIds.contains(userId)) {
            presenter.cancelAttention(contentId, userId);
        } else
            presenter.attention(contentId, userId);
    }

    /**
     * Chooses by the row's current like state: LIKED sends cancelPraise and any other value sends
     * praise; the replies arrive in onDoPraiseSuccess or onCancelPraiseSuccess, which find the row
     * by content id, not by position.
     */
    public void praiseRequest(int position, int userId, int likeStatus, int contentId) {
        if (!checkHttp()) return;
        if (likeStatus == Constants.LIKE_STATUS.LIKED) { //1:已赞
            presenter.cancelPraise(position, userId, contentId);
        } else {
            presenter.praise(position, userId, contentId);
        }
    }

    /**
     * Picks the confirmation text from the attached mission, or blocks deletion, then shows a
     * confirm dialog whose OK button deletes through the presenter.
     */
    public void clickOnClickDeleteContent(Content planContent, int content_id) {
        UserMissions mission = planContent.mission;
        String guide = "确认删除此条内容?";
        // Only items with a mission whose id is positive get mission handling; all others keep the
        // default prompt.
        if (mission != null && planContent.mission.mission_id != null && planContent.mission.mission_id > 0) {
            try {
                // For mission status 3, deletion is blocked until seven days after end_at; any
                // other status only swaps the prompt text.
                if (planContent.mission.status == 3) {
                    String finishTime = planContent.mission.end_at;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // end_at is parsed as a yyyy-MM-dd date, so the time is midnight of that day
                    // in the default time zone.
                    long a = simpleDateFormat.parse(finishTime).getTime();
                    // Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
                    long dd = 7L * 1000 * 60 * 60 * 24;
                    // Example: if end_at parses to T, deletion is refused at T + 604,799,999 ms
                    // and allowed from T + 604,800,000 ms on.
                    boolean isUnderReview = System.currentTimeMillis() < a + dd; // 小于7天
                    if (isUnderReview) {
                        ToastUtils.longToast("暂时不能删除，结果审核中，需保留7天");
                        return;
                    }
                } else {
                    guide = "删除日记后打卡记录就消失了哦!";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DialogManager.getInstance().createAlertDialog(mContext, guide, "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked again when OK is pressed; on success the presenter
                // replies through DeleteContentsContentIdSuccess.
                if (checkHttp())
                    presenter.deleteContent(content_id);
            }
        });

    }


    //    ==================视频点击页面跳转 ======================

    /**
     * 视频播放详情
     *
     * @param contentId 内容id
     */
    private void turnToDetail(Integer contentId) {
        // Opens ReadCircleDetailActivity with the content id under the Content_id key.
        Bundle mBundle = new Bundle();
        mBundle.putInt("Content_id", contentId);
        Intent it = new Intent(mContext, ReadCircleDetailActivity.class);
        it.putExtras(mBundle);
        mContext.startActivity(it);
    }


    /**
     * 开始播放音频
     *
     * @param index
     * @param url
     */
    @Override
    public void startWithBinder(int index, String url, boolean loopSingle) {
        // The same index value is set as the audio delegate's current content id and passed to
        // mHBMediaManager.start; every constructor puts an audio entry in the map.
        contentItemDelegates.get(Common.VIEW_TYPE_AUDIO).setCurrentContentId(index);
        if (mHBMediaManager != null) {
            mHBMediaManager.start(index, url);
            mHBMediaManager.setLoopSingle(loopSingle);
        }
    }

    @Override
    public void releaseBinder() {
        if (mHBMediaManager != null) {
            mHBMediaManager.release();
        }
    }

    @Override
    public void turnToReadCirclePlayVideoActivity(boolean autoPlay, String title, VideoBean mVideoData, int itemX, int itemY) {
        // Stored before navigating because turnToPlayVideo takes the play URL from this field.
        this.mVideoData = mVideoData;
        turnToPlayVideo(autoPlay, title, itemX, itemY);
    }

    @Override
    public void turnToVideoDetail(int viewStatus, int contentType, int itemContentId, VideoBean videoBean) {
        // Only the content id is used; the status, type and video arguments are ignored.
        turnToDetail(itemContentId);
    }

    /**
     * Has no effect in this adapter.
     */
    @Override
    public void getVodVideoInfo(String videoId, boolean is_free, String SourceType, int positionX, int mCurrentPosY) {

    }

    /**
     * Casts the context to BaseActivity; any other Context type would throw ClassCastException
     * here and in the other methods that forward to the host.
     */
    public boolean checkHttp() {
        return ((BaseActivity) mContext).checkHttp();
    }

    @Override
    public void hideLoadingDialog() {
        ((BaseActivity) mContext).hideLoadingDialog();
    }

    @Override
    public void showLoadingDialog() {
        ((BaseActivity) mContext).showLoadingDialog();
    }

    @Override
    public void showLoadingDialog(String message) {
        ((BaseActivity) mContext).showLoadingDialog(message);
    }

    /**
     * Packs the auto-play flag, the title, DownloadHelper's best URL for mVideoData and the tapped
     * item's x and y into the bundle for ReadCirclePlayVideoActivity.
     */
    private void turnToPlayVideo(boolean auto, String title, int x, int y) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("it_should_auto_play", auto);
        bundle.putString("it_title", title);
        bundle.putString("it_video_play_url", DownloadHelper.getBestUrl(mVideoData));
        bundle.putInt("it_x", x);
        bundle.putInt("it_y", y);
        ((BaseActivity) mContext).turnToAct(ReadCirclePlayVideoActivity.class, bundle);
    }

    @Override
    public void onStarted(final int contentId) {
        // Content ids of zero or below are ignored, as in every playback callback here.
        if (contentId <= 0) {
            return;
        }
        ((BaseActivity) mContext).runOnUiThread(() -> {
            // The row lookup runs inside the UI-thread action, so it sees mDatas as it is when the
            // update is applied.
            int dataIndex = getIndexByContentId(contentId);
            if (dataIndex < 0) {
                return;
            }
            if (contentId == mDatas.get(dataIndex).getContent_id()) {
                // Sending a payload lets RecyclerView pass it to the row's bind call, so the row
                // can update its play state without a full rebind.
                notifyItemChanged(dataIndex, new UpdateViewData(UpdateViewData.START));
            } else {
                notifyItemChanged(dataIndex, new UpdateViewData(UpdateViewData.STOP));
            }

        });
    }


    /**
     * Linear scan that returns the first row whose content id matches; a null or empty list, or no
     * match, gives Common.INVALID_INT_VALUE, which callers check before indexing.
     */
    private int getIndexByContentId(int contentId) {
        if (null == mDatas || mDatas.isEmpty()) {
            return Common.INVALID_INT_VALUE;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getContent_id() == contentId) {
                return i;
            }
        }
        return Common.INVALID_INT_VALUE;
    }

    @Override
    public void onPrepared(final int contentId) {
    }

    /**
     * Pause, stop, error and release all send the same STOP payload to the row.
     */
    @Override
    public void onPaused(final int contentId) {
        if (contentId <= 0) {
            return;
        }
        ((BaseActivity) mContext).runOnUiThread(() -> {
            int dataIndex = getIndexByContentId(contentId);
            if (dataIndex == Common.INVALID_INT_VALUE) {
                return;
            }
            notifyItemChanged(dataIndex, new UpdateViewData(UpdateViewData.STOP));
        });
    }

    @Override
    public void onStopped(final int contentId) {
        if (contentId <= 0) {
            return;
        }
        ((BaseActivity) mContext).runOnUiThread(() -> {
            int dataIndex = getIndexByContentId(contentId);
            if (dataIndex == Common.INVALID_INT_VALUE) {
                return;
            }
            notifyItemChanged(dataIndex, new UpdateViewData(UpdateViewData.STOP));
        });
    }

    @Override
    public void onCompleted(final int contentId) {
        if (contentId <= 0) {
            return;
        }
        // Activity.runOnUiThread runs the action at once when already on the UI thread, and only
        // then can exceptions inside it reach this catch; otherwise the action is posted and runs
        // later.
        try {
            ((BaseActivity) mContext).runOnUiThread(() -> {
                int dataIndex = getIndexByContentId(contentId);
                if (dataIndex == Common.INVALID_INT_VALUE) {
                    return;
                }
                // The value TimeUtil returns for duration_format is multiplied by 1000 (a result
                // of 95 gives 95000) and narrowed to int for the payload.
                long duration = TimeUtil.formatTurnSecond_audio2(mDatas.get(dataIndex).duration_format) * 1000L;
                UpdateViewData data = new UpdateViewData(UpdateViewData.COMPLETED);
                data.duration = (int) duration;
                notifyItemChanged(dataIndex, data);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onProgressUpdate(final int contentId, final int position, int progress) {
        if (contentId <= 0) {
            return;
        }
        // Unlike the other callbacks, the lookup and duration calculation run on the calling
        // thread and only the notify is posted, with the index captured at lookup; the position
        // argument is not used.
        final UpdateViewData data = new UpdateViewData(UpdateViewData.PROGRESS);
        int dataIndex = getIndexByContentId(contentId);
        if (dataIndex == Common.INVALID_INT_VALUE) {
            return;
        }
        // Same conversion as onCompleted: the TimeUtil result times 1000, narrowed to int, so
        // results above 2,147,483 would overflow the int.
        long duration = TimeUtil.formatTurnSecond_audio2(mDatas.get(dataIndex).duration_format) * 1000L;
        data.progress = progress;
        data.duration = (int) duration;
        ((BaseActivity) mContext).runOnUiThread(() -> notifyItemChanged(dataIndex, data));

    }

    @Override
    public void onReset(final int contentId) {
        if (contentId <= 0) {
            return;
        }
        ((BaseActivity) mContext).runOnUiThread(() -> {
            int dataIndex = getIndexByContentId(contentId);
            if (dataIndex == Common.INVALID_INT_VALUE) {
                return;
            }
            // Reset gets its own RESET payload, unlike pause, stop, error and release, which all
            // send STOP.
            notifyItemChanged(dataIndex, new UpdateViewData(UpdateViewData.RESET));
        });
    }

    @Override
    public void onError(final int contentId) {
        if (contentId <= 0) {
            return;
        }
        ((BaseActivity) mContext).runOnUiThread(() -> {
            int dataIndex = getIndexByContentId(contentId);
            if (dataIndex == Common.INVALID_INT_VALUE) {
                return;
            }
            notifyItemChanged(dataIndex, new UpdateViewData(UpdateViewData.STOP));
        });
    }

    @Override
    public void onRelease(final int contentId) {
        if (contentId <= 0) {
            return;
        }
        ((BaseActivity) mContext).runOnUiThread(() -> {
            int dataIndex = getIndexByContentId(contentId);
            if (dataIndex == Common.INVALID_INT_VALUE) {
                return;
            }
            notifyItemChanged(dataIndex, new UpdateViewData(UpdateViewData.STOP));
        });
    }

    @Override
    public void DeleteContentsContentIdSuccess(int contentId, DelContent delContent) {
        // If the deleted content is no longer in the list, nothing is shown, removed or posted.
        int index = getIndexByContentId(contentId);
        if (index == Common.INVALID_INT_VALUE) {
            return;
        }
        // A non-empty punch_coins value shows the mission toast with that amount; otherwise the
        // plain delete-success message is shown.
        if (delContent != null && !TextUtils.isEmpty(delContent.punch_coins)) {
            MissionsToastUtils.showShort("删除打卡", delContent.punch_coins);
        } else {
            ToastUtils.shortToast(R.string.delete_success);
        }
        // Removing the item and then calling notifyItemRemoved animates just that row; the event
        // that follows lets other screens holding diary data refresh.
        mDatas.remove(index);
        notifyItemRemoved(index);
        EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());
    }

    @Override
    public void DeleteContentsContentIdFail() {

    }

    @Override
    public void onDoPraiseSuccess(int contentId) {
        // Updates the local model to match the server: like_status becomes LIKED and like_count
        // rises by one (4 becomes 5); then only the praise part of the row is refreshed through
        // UpdatePraiseData(true), and a MessageRefreshEvent is posted.
        int index = getIndexByContentId(contentId);
        if (index == Common.INVALID_INT_VALUE) {
            return;
        }
        Content mCurrentPosContent = mDatas.get(index);
        mCurrentPosContent.like_status = Constants.LIKE_STATUS.LIKED;
        mCurrentPosContent.like_count = mCurrentPosContent.like_count + 1;
        notifyItemChanged(index, new UpdatePraiseData(true));
        EventBus.getDefault().post(new MessageRefreshEvent());
    }

    @Override
    public void onCancelPraiseSuccess(int contentId) {
        // Reverse of onDoPraiseSuccess: like_status becomes NONE and like_count drops by one (5
        // becomes 4), with no event posted.
        int index = getIndexByContentId(contentId);
        if (index == Common.INVALID_INT_VALUE) {
            return;
        }
        final Content mCurrentPosContent = mDatas.get(index);
        mCurrentPosContent.like_status = Constants.LIKE_STATUS.NONE;
        mCurrentPosContent.like_count = mCurrentPosContent.like_count - 1;
        notifyItemChanged(index, new UpdatePraiseData(false));
    }

    public void setIsHasDelete(boolean isHasDelete) {
        this.hasDeleteFunc = isHasDelete;
    }

    /**
     * Each lifecycle call runs the base adapter's handling first and then goes to the media
     * manager; onStart and onStop pass the context, and onPause does not.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mHBMediaManager != null) {
            mHBMediaManager.onStart(mContext);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHBMediaManager != null) {
            mHBMediaManager.onStop(mContext);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHBMediaManager != null) {
            mHBMediaManager.onPause();
        }
    }

}
