/*
 * Shows one channel's intro page, with a header video player above a paged list of courses.
 * initData reads the channel id and asks the presenter for channel info.
 * onInitChannelTheorySuccess fills the title and cover, sets up the player through initPlayerData,
 * and only then requests the first course page. Course callbacks keep the raw items in mRealData
 * and rebuild the adapter's shared mListData from the presenter's sort. Full-screen mode works by
 * switching the requested orientation, and onConfigurationChanged then resizes the player frame;
 * on pause a frame at the current position is grabbed on a worker thread and shown as the preview
 * image.
 */
package zalverio.com.school.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asdf.app_school.R;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.socks.library.KLog;

import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.school.ChannelCourse;
import zalverio.com.api.data.response.school.ChannelTheory;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.NetWorkNotWifiEvent;
import zalverio.com.hbase.listener.NotMediaPlayListener;
import zalverio.com.resource.widget.GestureVideoView;
import zalverio.com.resource.widget.SuperVideoController;
import zalverio.com.school.adapter.ChannelTheoryAdapter;
import zalverio.com.school.ui.contract.ChannelTheoryContract;
import zalverio.com.school.ui.presenter.ChannelTheoryPresenter;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.BitmapUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专栏概述
 */

public class ChannelTheoryActivity extends HBaseActivity<ChannelTheoryContract.Presenter> implements ChannelTheoryContract.View, SuperVideoController.OnControllerEventCallback, OnPreparedListener, OnCompletionListener {
    /**
     * Logging tag, also returned as the reported page name.
     */
    private static final String TAG = "course.channelTheory";

    private LinearLayout ll_title;
    private FrameLayout cv_bg, cv_icon;
    private TextView tv_title;
    private GestureVideoView emvv;
    private ImageView back_bt;
    private SimpleDraweeView iv_icon;
    private ImageView iv_play;
    private RecyclerView rv;
    private SwipyRefreshLayout srl;
    private ChannelTheoryAdapter mAdapter;
    private ImageView cover_img;
    /**
     * Worker started by setVideoCover to fetch a video frame; interrupted in onDestroy.
     */
    private Thread mThread;
    /**
     * Set by onPrepared; until then a tap on the cover only shows a "please wait" toast.
     */
    private boolean hasLoadFinished;
    /**
     * Page to request on the next load-more; starts at 1 and is then replaced by the server's
     * next_page value.
     */
    private int mCurrentPage = 1;
    /**
     * Taken from the first course page only; load-more pages reuse it when sorting.
     */
    private boolean shouldSortByStage;
    /**
     * Every course item received so far, in server order; the sort input.
     */
    private List<Course> mRealData = new ArrayList<>();
    /**
     * Sorted copy of mRealData; the same list object is handed to the adapter, so it is only
     * cleared and refilled, never reassigned.
     */
    private List<Course> mListData = new ArrayList<>();
    private ChannelTheory mData;
    private int mCurrentChannelId;
    /**
     * Guards against a second load-more request while one is pending; cleared by both the success
     * and fail callbacks.
     */
    private boolean isLoadMore = false;
    /**
     * Created only when the channel has a play URL; pausePlay reads it whenever the video is
     * playing.
     */
    private SuperVideoController controller;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_channel_theory;
    }

    @Override
    public ChannelTheoryContract.Presenter onSetPresent() {
        return new ChannelTheoryPresenter(this);
    }

    @Override
    public void initData() {
        // A missing extra gives Common.INVALID_INT_VALUE, which is still passed on to the
        // presenter.
        mCurrentChannelId = getIntent().getIntExtra("it_channel_id", Common.INVALID_INT_VALUE);
        presenter.initChannelTheory(mCurrentChannelId);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pause first so the captured frame matches the position where playback stopped.
        pausePlay();
        setVideoCover();
    }

    @Override
    protected void onDestroy() {
        // Nulling the view lets the frame-grab UI step and the non-Wi-Fi dialog callbacks see that
        // the player is gone and do nothing.
        if (emvv != null) {
            emvv.release();
            emvv = null;
        }
        if (mThread != null) {
            mThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only returns to portrait, and a second press leaves the page.
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            ChannelTheoryActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape: the controller goes full screen, the title bar and cover are hidden, and the
        // player frame loses its side margins and fills the screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            if (emvv.getVideoControls() != null && emvv.getVideoControls() instanceof SuperVideoController) {
                ((SuperVideoController) emvv.getVideoControls()).setFullScreen(true);
            }
            ll_title.setVisibility(View.GONE);
            cover_img.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cv_bg.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            cv_bg.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) cv_icon.getLayoutParams();
            layoutParams1.height = LinearLayout.LayoutParams.MATCH_PARENT;
            cv_icon.setLayoutParams(layoutParams1);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            if (emvv.getVideoControls() != null && emvv.getVideoControls() instanceof SuperVideoController) {
                ((SuperVideoController) emvv.getVideoControls()).setFullScreen(false);
            }
            ll_title.setVisibility(View.VISIBLE);
            cover_img.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cv_bg.getLayoutParams();
            layoutParams.leftMargin = DimenUtils.dp2px(10);
            layoutParams.rightMargin = DimenUtils.dp2px(10);
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            cv_bg.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) cv_icon.getLayoutParams();
            // Height is 9/16 of the screen width minus 28dp, using integer division; for example,
            // a 1080px screen with 28dp = 84px gives (1080 - 84) * 9 / 16 = 560px.
            layoutParams2.height = (DimenUtils.getScreenWidth() - DimenUtils.dp2px(28)) * 9 / 16;
            cv_icon.setLayoutParams(layoutParams2);
        }
    }

    @Override
    public void initView() {
        ll_title = (LinearLayout) findViewById(R.id.ll_act_channel_theory_title);
        tv_title = (TextView) findViewById(R.id.tv_act_channel_theory_title);
        cv_bg = (FrameLayout) findViewById(R.id.cv_act_channel_theory_bg);
        cv_icon = (FrameLayout) findViewById(R.id.cv_act_channel_theory_icon);
        emvv = (GestureVideoView) findViewById(R.id.emvv_act_channel_theory);
        iv_icon = (SimpleDraweeView) findViewById(R.id.iv_act_channel_theory_icon);
        back_bt = (ImageView) findViewById(R.id.iv_act_channel_theory_back);
        iv_play = (ImageView) findViewById(R.id.iv_act_channel_theory_play);
        cover_img = (ImageView) findViewById(R.id.cover_img);

        srl = (SwipyRefreshLayout) findViewById(R.id.srl_act_channel_theory);
        rv = (RecyclerView) findViewById(R.id.rv_act_channel_theory);
    }

    @Override
    public void bindEvent() {
        iv_icon.setOnClickListener(this);
        back_bt.setOnClickListener(this);

        // Initial 16:9 sizing of the player frame, using the same formula as the portrait branch.
        ViewGroup.LayoutParams params = cv_icon.getLayoutParams();
        params.height = (DimenUtils.getScreenWidth() - DimenUtils.dp2px(28)) * 9 / 16;
        cv_icon.setLayoutParams(params);

        // The adapter holds the mListData object itself, so later in-place updates followed by
        // updataData refresh the list.
        mAdapter = new ChannelTheoryAdapter(this, mData, mListData);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records only the direction of the most recent scroll step, so a load is triggered
            // only by a downward drag.
            private boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load more fires when scrolling stops with the last item fully visible and the
                // last movement going down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部，并且是向下滚动
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == (layoutManager.getItemCount() - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        if (!isLoadMore) {
                            // The spinner is shown for the whole request;
                            // oninitMoreCourseDataSuccess turns it off.
                            srl.setRefreshing(true);
                            presenter.initMoreCourseData(mCurrentChannelId, mCurrentPage, srl);
                            isLoadMore = true;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy大于0表示向下滚动
                isSlidingToLast = dy > 0;
            }

        });

        // Pulling only cancels the spinner; data is loaded only by scrolling to the bottom.
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                srl.setRefreshing(false);
            }
        });

    }

    private void setVideoCover() {
        if (emvv == null) {
            return;
        }
        // Without a source there is no frame to grab, so the preview is left unchanged.
        if (emvv.getVideoUri() == null) {
            return;
        }
        final String videoPath = emvv.getVideoUri().toString();
        if (videoPath != null) {
            // The network thumbnail fetch runs off the main thread; only the view update is posted
            // back.
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Asks for the frame at the player's current position, which onPause has
                        // just frozen.
                        final Bitmap bt = BitmapUtils.getVideoNetThumbnail(videoPath, emvv.getCurrentPosition());
                        if (bt != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The activity may have been destroyed while the frame was
                                    // being fetched.
                                    if (emvv == null) {
                                        return;
                                    }
                                    ImageView previewImageView = emvv.getPreviewImageView();
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewImageView.getLayoutParams();
                                    // The preview takes the cover image's current size and is
                                    // centred over the player.
                                    layoutParams.width = cover_img.getWidth();
                                    layoutParams.height = cover_img.getHeight();
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    previewImageView.setLayoutParams(layoutParams);
                                    previewImageView.setVisibility(View.VISIBLE);
                                    emvv.setPreviewImage(bt);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure during the grab is logged, and no preview is shown.
                        KLog.e(e);
                    }
                }
            });
            mThread.start();
        }
    }


    @Override
    public void onPrepared() {
        // The only place playback becomes allowed; this listener is registered in initPlayerData.
        hasLoadFinished = true;
    }

    @Override
    public void onBackClick() {
        // The controller's back button leaves full screen by forcing portrait;
        // onConfigurationChanged then restores the layout.
        ChannelTheoryActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onToFullScreen() {
        ChannelTheoryActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void shouldBuyDialogShow() {
    }

    /**
     * When playback ends the player is reset and reloaded with the 30 URL, the same source chosen
     * at start, and the page drops back to portrait.
     */
    @Override
    public void onCompletion() {
        emvv.reset();
        String playUrl = presenter.getVodVideoUrl(mData, 30);
        if (!TextUtils.isEmpty(playUrl)) {
            emvv.setVideoURI(Uri.parse(playUrl));
        }
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            ChannelTheoryActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onListItemClick(int videoSize) {

    }

    @Override
    public void onDefinitionItemClick(int defID) {
        // The player is reset before the switch, so a defID other than 1, 2 or 3 leaves it with no
        // source.
        emvv.reset();
        // IDs 1, 2 and 3 map to presenter quality arguments 10, 20 and 30; an empty URL also
        // leaves the player reset with no source.
        switch (defID) {
            case 1://标清
                String playUrl = presenter.getVodVideoUrl(mData, 10);
                if (!TextUtils.isEmpty(playUrl)) {
                    emvv.setVideoURI(Uri.parse(playUrl));
                }
                break;
            case 2://高清
                playUrl = presenter.getVodVideoUrl(mData, 20);
                if (!TextUtils.isEmpty(playUrl)) {
                    emvv.setVideoURI(Uri.parse(playUrl));
                }
                break;
            case 3://超清
                playUrl = presenter.getVodVideoUrl(mData, 30);
                if (!TextUtils.isEmpty(playUrl)) {
                    emvv.setVideoURI(Uri.parse(playUrl));
                }
                break;
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_act_channel_theory_icon) {
            // Only a prepared video can be started; the cover and play icon are hidden and the
            // video view is shown in their place.
            if (hasLoadFinished) {
                iv_icon.setVisibility(View.INVISIBLE);
                iv_play.setVisibility(View.INVISIBLE);
                emvv.setVisibility(View.VISIBLE);
                emvv.start();
            } else {
                ToastUtils.shortToast(R.string.please_wait_load_the_video);
            }
        } else if (id == R.id.iv_act_channel_theory_back) {
            ChannelTheoryActivity.this.finish();
        }
    }

    @Override
    public void onInitChannelTheorySuccess(ChannelTheory data) {
        // A null response is ignored, and no course request follows it.
        if (data != null) {
            mData = data;
            tv_title.setText(data.getChannel_name());
            if (data.getMvs_video_info() != null) {
                // The cover is set only when video info exists; the player is then set up, or
                // skipped, by initPlayerData.
                iv_icon.setImageURI(data.getMvs_video_info().getVideo_cover());
            }
            initPlayerData();
            // Requested after channel info so that mData is set before the adapter is refreshed
            // with courses.
            presenter.initCourseData(mCurrentChannelId);
        }
    }

    @Override
    public void onInitCourseDataSuccess(ChannelCourse data) {
        // The loading dialog is hidden even when data is null, and the adapter is still refreshed
        // with the current lists.
        hideLoadingDialog();
        if (data != null) {
            mCurrentPage = data.getNext_page();
            // A value of 1 turns on stage sorting; any other value leaves the order to the
            // presenter's non-stage path.
            shouldSortByStage = data.getSort_by_stage() == 1;
            if (data.getItems() != null) {
                // The list is replaced only when items are present; otherwise the previous
                // mRealData is sorted again.
                mRealData.clear();
                mRealData.addAll(data.getItems());
            }
            // The sorted result is copied into mListData so the adapter's list reference stays the
            // same.
            List<Course> temp = presenter.sortCourseData(mRealData, shouldSortByStage);
            mListData.clear();
            mListData.addAll(temp);
        }
        if (mAdapter != null) {
            mAdapter.updataData(mData, mListData);
        }
    }

    @Override
    public void oninitMoreCourseDataSuccess(ChannelCourse data) {
        // Cleared before anything else, so the next scroll to the bottom can request again
        // whatever this response holds.
        isLoadMore = false;
        if (data != null) {
            mCurrentPage = data.getNext_page();
            if (data.getItems() != null) {
                // Pages accumulate, and the whole set is re-sorted each time, so new items can
                // land anywhere in the list.
                mRealData.addAll(data.getItems());
            }
            List<Course> temp = presenter.sortCourseData(mRealData, shouldSortByStage);
            mListData.clear();
            mListData.addAll(temp);
        }
        if (mAdapter != null) {
            mAdapter.updataData(mData, mListData);
        }
        // Ends the spinner started in onScrollStateChanged; the fail callback below only clears
        // the flag.
        srl.setRefreshing(false);
    }

    @Override
    public void oninitMoreCourseDataFail() {
        // Clearing the flag lets the next scroll to the bottom retry the same mCurrentPage.
        isLoadMore = false;
    }

    private void initPlayerData() {
        // With no play URL nothing is registered on the player, so onPrepared never runs and taps
        // keep showing the toast.
        if (mData != null && mData.getMvs_video_info() != null && mData.getMvs_video_info().getVideo_play_url() != null) {
            controller = new SuperVideoController(this, false, true, false);
            controller.setListener(this);
            controller.setTitle(mData.getChannel_name());
            // Definition 3 matches the F30 path loaded below and the 30 used for ID 3 in
            // onDefinitionItemClick.
            controller.setCurrentDefinition(3);
            emvv.setScaleType(ScaleType.CENTER_CROP);
            emvv.setOnPreparedListener(this);
            emvv.setOnCompletionListener(this);
            emvv.setControls(controller);
            emvv.setListener(controller);
            // Starts preparing the video; playback waits for the user's tap on the cover.
            emvv.setVideoPath(mData.getMvs_video_info().getVideo_play_url().getF30());
        }
    }

    public void pausePlay() {
        if (emvv == null) {
            return;
        }
        // Only acts while playing, so calling it when already paused does not toggle playback back
        // on.
        if (emvv.isPlaying()) {
            // The pause goes through the controller's own play/pause button click rather than
            // calling emvv.pause() directly.
            ImageView playPauseButton = controller.getPlayPauseButton();
            playPauseButton.performClick();
        }
    }

    /**
     * Delivered on the main thread when the network is not Wi-Fi; the dialog gets the controller
     * and a thin wrapper around the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NetWorkNotWifiEvent event) {
        BaseApplication.notWifiDialog(mContext, controller, new NotMediaPlayListener() {
            @Override
            public void play() {
                // Each wrapper method checks emvv for null, since onDestroy clears it and the
                // dialog can outlive the player.
                if (emvv != null) {
                    emvv.start();
                }
            }

            @Override
            public void pause() {
                if (emvv != null) {
                    emvv.pause();
                }
            }

            @Override
            public boolean isPlaying() {
                if (emvv != null) {
                    return emvv.isPlaying();
                }
                return false;
            }
        });
    }

    @Override
    protected String setReportPagerName() {
        // Returns TAG as the page name for reporting.
        return TAG;
    }
}
