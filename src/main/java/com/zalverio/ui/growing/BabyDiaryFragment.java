/*
 * Shows the current baby's diary entries as a paged, pull-to-refresh list whose requests go
 * through BabyDiaryPresenter and whose results come back through the view callbacks and the base
 * class's onGetDataSuccess. The baby id and baby start out from BaseApplication's current-baby
 * state, and retryInitData writes a newly chosen baby back into that state. Two Lottie animations
 * mark the no-baby and no-content states, and flags record which is active so onStart can resume
 * what onStop paused. EventBus events reset the offset and reload, likes and deletions patch
 * mDataList in place, and a scroll listener cross-fades the title and the avatar.
 */
package com.zalverio.ui.growing;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.R;
import com.zalverio.circle.read_circle.adapter.AchievementAdapter;
import com.zalverio.mine.baby.contract.BabyDiaryContract;
import com.zalverio.mine.baby.presenter.BabyDiaryPresenter;
import com.zalverio.widget.CircleImageView;
import com.zalverio.widget.audioplay.MediaManager;
import com.socks.library.KLog;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.content.GetUserContentsResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.api.data.response.school.VideoBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleLazyByOffsetLoadFragment;
import zalverio.com.hbase.eventbusbean.GrowingEditEvent;
import zalverio.com.hbase.eventbusbean.RefreshAddBabyEvent;
import zalverio.com.hbase.eventbusbean.RefreshBabyEvent;
import zalverio.com.hbase.eventbusbean.RefreshCurrentBabyEvent;
import zalverio.com.hbase.eventbusbean.RefreshCurrentBabyInfoEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryRefreshEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.resource.ui.ReadCirclePlayVideoActivity;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BabyDiaryFragment extends BasePtrStyleLazyByOffsetLoadFragment<Content, BabyDiaryContract.Presenter, GetUserContentsResponse> implements BabyDiaryContract.View, AchievementAdapter.UserArticleAdapterCallBack {

    private static final String TAG = "BabyDiaryFragment";
    /**
     * Created in initView and passed to the AchievementAdapter, so audio played from list items
     * goes through this one instance.
     */
    protected MediaManager mediaManager;
    AchievementAdapter achievementAdapter;
    private Baby babyInfo;

    /**
     * Id sent with every diary request; read from BaseApplication in initMoreData and again in
     * retryInitData, and may be null when no baby is set.
     */
    private Integer baby_id;
    private LinearLayout view_no_baby;
    /**
     * Animation inside view_no_baby, played when the baby list comes back empty.
     */
    private LottieAnimationView lottieAnim;
    /**
     * Animation in the empty-content layout built by setEmptyStatus; it is null until that runs,
     * and showContentEmptyAnimViews uses it without a null check.
     */
    private LottieAnimationView contentEmptyLottieAnim;
    private RelativeLayout add_baby;
    private boolean isEmptyView;//是否处于空状态
    private boolean isContentEmptyView;//内容空状态
    private TextView tv_empty_content;
    private CircleImageView circleImageView;
    private TextView mTv_name;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected String setMobClickPagerName() {
        return "user.diary";
    }

    @Override
    public BabyDiaryContract.Presenter onSetPresent() {
        return new BabyDiaryPresenter(this);
    }

    /**
     * Resumes whichever state animation the flags mark as on screen, picking up what onStop
     * paused; a state that is off keeps its animation idle.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isEmptyView) {
            if (lottieAnim != null && !lottieAnim.isAnimating()) {
                lottieAnim.playAnimation();
            }
        }
        if (isContentEmptyView) {
            if (contentEmptyLottieAnim != null && !contentEmptyLottieAnim.isAnimating()) {
                contentEmptyLottieAnim.playAnimation();
            }
        }
    }

    /**
     * Pauses rather than cancels and leaves the flags set, so onStart can restart the same
     * animations.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mRecyclerview != null) {
            mRecyclerview.stopRefreshHeadAnim();
        }
        if (lottieAnim != null && lottieAnim.isAnimating()) {
            lottieAnim.pauseAnimation();
        }
        if (contentEmptyLottieAnim != null && contentEmptyLottieAnim.isAnimating()) {
            contentEmptyLottieAnim.pauseAnimation();
        }
    }


    @Override
    public int onSetLayoutId() {
        return R.layout.frag_baby_diary;
    }

    @Override
    public void initView() {
        // Registration comes before super.initView and is undone in onDestroy, so the Subscribe
        // handlers below receive events between those two calls.
        EventBus.getDefault().register(this);
        super.initView();
        mediaManager = new MediaManager();
        view_no_baby = mContentView.findViewById(R.id.view_no_baby);
        lottieAnim = mContentView.findViewById(R.id.lottieAnim);
        add_baby = mContentView.findViewById(R.id.rl_add_baby);
        circleImageView = mContentView.findViewById(R.id.riv_icon);
        mTv_name = mContentView.findViewById(R.id.tv_name);
    }

    @Override
    public void initMoreData() {
        // Seeds the request id and header data from the app-wide current baby; retryInitData
        // overwrites both when a baby list arrives.
        baby_id = BaseApplication.getCurrentBabyId();
        babyInfo = BaseApplication.getCurrentBaby();
        setEmptyStatus();
    }

    private void setEmptyStatus() {
        // Inflated with no parent and registered under the key "empty", the same key showOverLay
        // checks to start the content-empty animation; tv_empty_content also comes from this
        // layout.
        View emptyLayout = LayoutInflater.from(mContext).inflate(R.layout.baby_diary_empty_view, null);
        contentEmptyLottieAnim = emptyLayout.findViewById(R.id.content_empty_lottieAnim);
        tv_empty_content = emptyLayout.findViewById(R.id.tv1);
        addLayerView("empty", emptyLayout);
    }

    @Override
    public void bindMoreEvent() {
        // With no current baby the avatar view keeps whatever image its layout gives it.
        if (babyInfo != null) {
            ImageLoadUtils.loadImage(babyInfo.avatar, circleImageView, R.mipmap.default_avatar);
        }
        add_baby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/mine/AddModifyBabyActivity").navigation();
            }
        });
        setScrollListener();
    }


    @Override
    public MultiItemTypeAdapter<Content> setUpDataAdapter() {
        achievementAdapter = new AchievementAdapter(mContext, mDataList, this, mediaManager);
        return achievementAdapter;
    }

    /**
     * Refresh and load more send the same request; what differs is mNextOffset, which the event
     * handlers reset to 0 before calling userRefresh.
     */
    @Override
    public void userRefresh() {
        presenter.GetUserContents(baby_id, mNextOffset);
    }

    @Override
    public void onLoadMore() {
        presenter.GetUserContents(baby_id, mNextOffset);
    }

    /**
     * Stops audio started from a list item when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (achievementAdapter != null) {
            achievementAdapter.setAudioPause();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes mDataList directly here, while the praise callbacks subtract one from
        // theirs.
        Content content = mDataList.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("Content_id", content.getContent_id());
        ARouter.getInstance().build("/circle/ReadCircleDetailActivity").with(bundle).navigation();
    }

    private void setScrollListener() {
        DimenUtils.dp2px(45);
        // The avatar stays hidden until the first counted scroll makes it visible; from then on
        // its alpha decides how much of it shows.
        circleImageView.setVisibility(View.INVISIBLE);
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of -dy; negated into readDy it is the net downward scroll in pixels
            // since the listener was added, and it is never reset.
            private int totalDy = 0;
            boolean isShow = true;
            // Stays -1 until the first scroll-state change, so onScrolled calls that arrive before
            // any scroll, such as those RecyclerView makes after layout, are ignored.
            private int state = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                KLog.d("newState=" + newState);
                this.state = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Movement during a refresh is skipped and never added to totalDy.
                if (isRefresh) {
                    return;
                }
                if (state == -1) {
                    return;
                }
                circleImageView.setVisibility(View.VISIBLE);
                totalDy -= dy;
                int readDy = -totalDy;
                KLog.a("readDy:" + readDy);
                // Fade the title out and the avatar in over the first 100px of scrolling
                if (readDy <= 100) {
                    // Example: readDy 40 gives value 0.6, so the name is at alpha 0.6 and the
                    // avatar at 0.4; readDy 100 gives 0, fully swapped.
                    float value = (100 - readDy) * 1f / 100;
                    if (readDy >= 10) {
                        KLog.d("value=" + value);
                        mTv_name.setAlpha(value);
                        circleImageView.setAlpha(1 - value);
                    } else {
                        // Under 10px, negative readDy included, the name stays fully visible and
                        // the avatar fully transparent.
                        mTv_name.setAlpha(1);
                        circleImageView.setAlpha(0);
                    }
                } else if (readDy > 100) {
                    mTv_name.setAlpha(0);
                    circleImageView.setAlpha(1);
                }
            }
        });
    }

    @Override
    public void praiseRequest(int position, int status, int contentId) {
        // Returns without a request when checkHttp reports false, leaving the item unchanged.
        if (!checkHttp()) {
            return;
        }
        // status 1 is treated as already liked, so the tap cancels the like; any other value sends
        // a new like. position is passed through to the matching success callback.
        if (status == 1) {
            presenter.cancelPraise(position, BaseApplication.getUserId(), contentId);
        } else {
            presenter.praise(position, BaseApplication.getUserId(), contentId);
        }
    }

    @Override
    public void deleteArticle(final String contentId, int position) {
        // The delete request is sent only from the dialog's confirm button; the list is updated
        // later in DeleteContentsContentIdSuccess by matching the id, not by position.
        DialogManager.getInstance().createAlertDialog(mContext, "确定删除这条内容吗?", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.DeleteContentsContentId(contentId);
            }
        });
    }


    @Override
    public void turnToPicViewerActivity(ArrayList<ImagesBean> images, int position, int left, int top, int width, int height) {
        // Builds a one-element list from only the first image's url and thumb_url, so images must
        // be non-empty and the viewer gets a single picture while position is still passed as
        // given.
        ArrayList<ImagesBean> list = new ArrayList<>();
        ImagesBean imagesBean = new ImagesBean();
        imagesBean.url = images.get(0).url;
        imagesBean.thumb_url = images.get(0).thumb_url;
        list.add(imagesBean);

        Bundle bundle = new Bundle();
        bundle.putSerializable("it_images", list);
        bundle.putInt("it_position", position);
        bundle.putInt("left", left);
        bundle.putInt("top", top);
        bundle.putInt("it_img_width", width);
        bundle.putInt("it_img_height", height);
        bundle.putBoolean("it_should_animation", true);
        ARouter.getInstance().build("/pic/PicViewerActivity").with(bundle).navigation();
    }

    @Override
    public void turnToMuiltPicViewerActivity(ArrayList<ImagesBean> images, int position, int left, int top, int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("it_images", images);
        bundle.putInt("it_position", position);
        bundle.putInt("left", left);
        bundle.putInt("top", top);
        bundle.putInt("it_img_width", width);
        bundle.putInt("it_img_height", height);
        bundle.putBoolean("it_should_animation", true);
        // Unlike the single-image path, the whole list goes to the viewer and it is opened with a
        // request code.
        ARouter.getInstance().build("/pic/PicViewerActivity").with(bundle).navigation(mContext, 1038);
    }

    @Override
    public void getVodVideoInfo(VideoBean mVideos, final boolean locked, String banner, int previewWidth, int previewHeight) {
        Bundle bundle = new Bundle();
        bundle.putInt("it_x", previewWidth);
        bundle.putInt("it_y", previewHeight);
        // Takes the first non-empty of the f10, f20 and f30 URLs, else an empty string; for
        // example an empty f10 with a set f20 plays f20.
        bundle.putString("it_video_play_url", TextUtils.isEmpty(mVideos.getUrl_f10()) ? (TextUtils.isEmpty(mVideos.getUrl_f20()) ? (TextUtils.isEmpty(mVideos.getUrl_f30()) ? "" : mVideos.getUrl_f30()) : mVideos.getUrl_f20()) : mVideos.getUrl_f10());
        mContext.turnToAct(ReadCirclePlayVideoActivity.class, bundle);
    }

    @Override
    public void getCurrentUserArticlesSuccess(GetUserContentsResponse response, int count) {
        // Must run first so mDataList holds the new page before the emptiness check. For an empty
        // list, babyInfo's name goes into the message when a baby is set.
        onGetDataSuccess(response);
        if (mDataList.isEmpty()) {
            if (babyInfo != null) {
                tv_empty_content.setText("还没有" + babyInfo.getName() + "的日记哦");
            }
        } else {
            // Non-empty results switch off both empty-state views and their animations.
            showEmptyAnimViews(false);
            //空状态取消
            showContentEmptyAnimViews(false);
            // The title uses count as passed, e.g. 12 gives "宝宝日记(12)"; the empty branch above
            // leaves the title alone.
            mTv_name.setText("宝宝日记" + "(" + count + ")");
        }
    }

    @Override
    public void getCurrentUserArticlesFail(Exception out) {
        onGetDataError();
    }

    @Override
    public void getBabyDataSuccessful(List<Baby> list, int position) {
        // Other subscribers hear about the new baby data before this fragment picks the current
        // baby and reloads.
        EventBus.getDefault().post(new RefreshBabyEvent());
        EventBus.getDefault().post(new RefreshCurrentBabyEvent());
        retryInitData(list, position);
    }

    @Override
    public void getBabyDataFail() {
        onGetDataError();
    }

    @Override
    public void DeleteContentsContentIdSuccess(String content_id) {
        ToastUtils.showShort("内容已删除");
        // The first item whose content_id matches is removed with an item-level notify; if none
        // matches, the list stays as it is and only the events below are posted.
        int cId = NumberFormatterUtils.parseInt(content_id);
        int position = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).content_id == cId) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            mDataList.remove(position);
            mAdapter.notifyItemRemoved(position);
        }
        EventBus.getDefault().post(new RefreshCurrentBabyInfoEvent());
        // This fragment subscribes to WriteDiaryLocalRefreshEvent too, so this post also makes it
        // reload from offset 0.
        EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());

    }


    @Override
    public void DeleteContentsContentIdFail() {
        ToastUtils.showShort(R.string.default_not_service);
    }

    @Override
    public void onDoPraiseSuccess(int position, int contentId) {
        // position is read as a 1-based position, so position 3 updates mDataList index 2. The count
        // changes locally without a reload.
        Content content = mDataList.get(position - 1);
        content.like_status = 1;
        content.like_count = content.like_count + 1;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelPraiseSuccess(int position, int contentId) {
        // Mirror of onDoPraiseSuccess: same 1-based position, like_status back to 0 and like_count
        // down by one.
        Content content = mDataList.get(position - 1);
        content.like_status = 0;
        content.like_count = content.like_count - 1;
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void showOverLay(String overLayKey) {
        // Example: "empty" resets the title, starts the content-empty animation and posts
        // GrowingEditEvent(true); "error" stops that animation, resets the title and posts false;
        // any other key stops the animation and posts true.
        if ("empty".equals(overLayKey)) {
            mTv_name.setText("宝宝日记");
            showContentEmptyAnimViews(true);
        } else {
            showContentEmptyAnimViews(false);
        }
        if ("error".equals(overLayKey)) {
            mTv_name.setText("宝宝日记");
            EventBus.getDefault().post(new GrowingEditEvent(false));
        } else {
            EventBus.getDefault().post(new GrowingEditEvent(true));
        }
        if (overLay != null) {
            overLay.show(overLayKey);
        }
    }

    /**
     * Shows or hides the no-baby view together with its animation and keeps isEmptyView in step
     * for onStart; hiding cancels the animation, whereas onStop only pauses it.
     */
    private void showEmptyAnimViews(boolean show) {
        if (!show) {
            isEmptyView = false;
            view_no_baby.setVisibility(View.GONE);
            if (lottieAnim.isAnimating()) {
                lottieAnim.cancelAnimation();
            }
        } else {
            isEmptyView = true;
            view_no_baby.setVisibility(View.VISIBLE);
            if (!lottieAnim.isAnimating()) {
                lottieAnim.playAnimation();
            }

        }
    }

    /**
     * Only the animation and isContentEmptyView change here; the visibility of the empty layout is
     * left to the overlay keyed "empty".
     */
    private void showContentEmptyAnimViews(boolean show) {
        if (!show) {
            isContentEmptyView = false;
            if (contentEmptyLottieAnim.isAnimating()) {
                contentEmptyLottieAnim.cancelAnimation();
            }
        } else {
            isContentEmptyView = true;
            if (!contentEmptyLottieAnim.isAnimating()) {
                contentEmptyLottieAnim.playAnimation();
            }
        }
    }


    /**
     * type is the index of the baby to make current and must lie within list.
     */
    private void retryInitData(List<Baby> list, int type) {
        mRecyclerview.setVisibility(View.VISIBLE);
        showEmptyAnimViews(false);
        // A non-empty list makes list.get(type) the current baby app-wide and loads its diary from
        // the current mNextOffset, which is not reset here.
        if (list != null && list.size() != 0) {
            babyInfo = list.get(type);
            BaseApplication.setCurrentBabyList(list);
            BaseApplication.setCurrentBaby(list.get(type));
            BaseApplication.setCurrentBabyId(list.get(type).baby_id);
            EventBus.getDefault().post(new GrowingEditEvent(true));
            // Read back from BaseApplication rather than from list, so a null id there skips the
            // request.
            baby_id = BaseApplication.getCurrentBabyId();
            if (baby_id != null) {
                presenter.GetUserContents(baby_id, mNextOffset);
            }
        } else {
            // No babies: hide the list, show the no-baby view and clear the app-wide baby state.
            EventBus.getDefault().post(new GrowingEditEvent(false));
            mRecyclerview.setVisibility(View.GONE);
            showEmptyAnimViews(true);
            BaseApplication.setCurrentBabyList(null);
            BaseApplication.setCurrentBaby(null);
            BaseApplication.setCurrentBabyId(null);
        }
    }

    /**
     * Each handler restarts paging at offset 0 and sets isRefresh before reloading, which also
     * makes the scroll listener ignore movement until the flag clears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshAddBabyEvent event) {
        mNextOffset = 0;
        isRefresh = true;
        userRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryLocalRefreshEvent event) {
        mNextOffset = 0;
        isRefresh = true;
        userRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteDiaryRefreshEvent event) {
        // Also jumps to the top first, so the reloaded first page is in view.
        mRecyclerview.scrollToPosition(0);
        mNextOffset = 0;
        isRefresh = true;
        userRefresh();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
