/*
 * Shows one channel's theory video above a paged list of its courses. onCreate asks the presenter
 * for the channel, onInitChannelTheorySuccess stores it in mData, fills the header, sets up the
 * player and then asks for the first course page, and scrolling to the bottom asks for further
 * pages. Course pages collect in mRealData, and each response re-sorts all of them into mListData,
 * the list the adapter was built with. Rotation swaps between a full-screen player and the
 * portrait layout with a 16:9 player. Pausing also grabs the current frame on a worker thread and
 * shows it as the player's preview image.
 */
package com.zalverio.ui.school.mvp.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

import com.base.basesdk.data.response.ChannelCourse;
import com.base.basesdk.data.response.ChannelTheory;
import com.base.basesdk.data.response.Course;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.ToastUtils;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.R;
import com.zalverio.ui.school.adapter.ChannelTheoryAdapter;
import com.zalverio.ui.school.mvp.present.ChannelTheoryContract;
import com.zalverio.ui.school.mvp.present.imp.ChannelTheoryPresenter;
import com.zalverio.utils.BitmapUtils;
import com.zalverio.utils.DimenUtils;
import com.zalverio.widget.SuperVideoController;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 理论知识界面
 *
 */
public class ChannelTheoryActivity extends BaseActivity<ChannelTheoryContract.Presenter> implements
        ChannelTheoryContract.View, SuperVideoController.OnControllerEventCallback,
        OnPreparedListener, OnCompletionListener {

    private static final String TAG = "course.channelTheory";

    /**
     * Read from the intent extra "it_channel_id" in initData, and -100 when that extra is absent.
     */
    private int mCurrentChannelId;//频道id

    private ChannelTheoryAdapter mAdapter;

    private SuperVideoController controller;

    private LinearLayout ll_title;
    private TextView tv_title;

    private FrameLayout cv_bg, cv_icon;
    private EMVideoView emvv;
    private SimpleDraweeView iv_icon;
    private ImageView back_bt, iv_play, cover_img;

    private SwipyRefreshLayout srl;
    private RecyclerView rv;

    /**
     * Set by onPrepared; tapping the cover starts playback only after this is true and otherwise
     * shows a wait toast.
     */
    private boolean hasLoadFinished;
    /**
     * Page number sent with the next load-more request, replaced by the server's next_page after
     * each successful course load.
     */
    private int mCurrentPage = 1;
    private ChannelTheory mData;
    /**
     * Every course loaded so far, in arrival order: the first page replaces it and later pages
     * append to it.
     */
    private List<Course> mRealData = new ArrayList<>();
    /**
     * The sorted list shown by the adapter; it is cleared and refilled in place, never replaced,
     * because the adapter was handed this same instance.
     */
    private List<Course> mListData = new ArrayList<>();
    /**
     * Taken from the first page's sort_by_stage (1 means true) and reused when sorting every later
     * page.
     */
    private boolean shouldSortByStage;
    /**
     * Keeps at most one load-more request running; set when one is sent and cleared by its success
     * or failure callback.
     */
    private boolean isLoadMore = false;

    /**
     * Only the most recent thumbnail worker is kept, so onDestroy interrupts just that one.
     */
    private Thread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_channel_theory);
        // Uses presenter and mCurrentChannelId, which initData sets, so initData must already have
        // run by this point.
        presenter.initChannelTheory(mCurrentChannelId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused first so the frame captured by setVideoCover is the one left on
        // screen.
        pausePlay();
        setVideoCover();
    }

    @Override
    protected void onDestroy() {
        if (emvv != null) {
            emvv.release();
            // Clearing the field makes the UI-thread preview update in setVideoCover skip once the
            // player is released.
            emvv = null;
        }
        if (mThread != null)
            mThread.interrupt();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait; a second back then leaves the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the title bar and cover and lets the player container fill the screen
        // with no side margins.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (emvv.getVideoControls() != null && emvv.getVideoControls() instanceof SuperVideoController) {
                ((SuperVideoController) emvv.getVideoControls()).setFullScreen(true);
            }

            ll_title.setVisibility(View.GONE);
            cover_img.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp_root = (LinearLayout.LayoutParams) cv_bg.getLayoutParams();
            lp_root.leftMargin = 0;
            lp_root.rightMargin = 0;
            lp_root.height = ViewGroup.LayoutParams.MATCH_PARENT;
            cv_bg.setLayoutParams(lp_root);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cv_icon.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            cv_icon.setLayoutParams(lp);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (emvv.getVideoControls() != null && emvv.getVideoControls() instanceof SuperVideoController) {
                ((SuperVideoController) emvv.getVideoControls()).setFullScreen(false);
            }

            ll_title.setVisibility(View.VISIBLE);
            cover_img.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp_root = (LinearLayout.LayoutParams) cv_bg.getLayoutParams();
            lp_root.leftMargin = DimenUtils.dp2px(10.0F);
            lp_root.rightMargin = DimenUtils.dp2px(10.0F);
            lp_root.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cv_bg.setLayoutParams(lp_root);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cv_icon.getLayoutParams();
            // Same 16:9 height as bindEvent, from screen width minus 28dp; with a 1080px screen
            // and 28dp = 84px this gives (996 * 9) / 16 = 560 in integer math, and multiplying
            // before dividing keeps the rounding to one step.
            lp.height = ((DimenUtils.getScreenWidth() - DimenUtils.dp2px(28.0F)) * 9) / 16;
            cv_icon.setLayoutParams(lp);
        }
    }

    @Override
    public void initView() {
        ll_title = (LinearLayout) findViewById(R.id.ll_act_channel_theory_title);
        tv_title = (TextView) findViewById(R.id.tv_act_channel_theory_title);
        cv_bg = (FrameLayout) findViewById(R.id.cv_act_channel_theory_bg);
        cv_icon = (FrameLayout) findViewById(R.id.cv_act_channel_theory_icon);
        emvv = (EMVideoView) findViewById(R.id.emvv_act_channel_theory);
        iv_icon = (SimpleDraweeView) findViewById(R.id.iv_act_channel_theory_icon);
        back_bt = (ImageView) findViewById(R.id.iv_act_channel_theory_back);
        iv_play = (ImageView) findViewById(R.id.iv_act_channel_theory_play);
        cover_img = (ImageView) findViewById(R.id.cover_img);
        srl = (SwipyRefreshLayout) findViewById(R.id.srl_act_channel_theory);
        rv = (RecyclerView) findViewById(R.id.rv_act_channel_theory);
    }

    @Override
    public void initData() {
        setMobClickAgentPager(TAG);
        bindPresenter(new ChannelTheoryPresenter(this));
        // -100 stands in when the launching intent carries no channel id.
        mCurrentChannelId = this.getIntent().getIntExtra("it_channel_id", -100);
    }

    @Override
    public void bindEvent() {
        iv_icon.setOnClickListener(this);
        back_bt.setOnClickListener(this);

        ViewGroup.LayoutParams lp = cv_icon.getLayoutParams();
        // Sets the portrait 16:9 player height up front, since onConfigurationChanged only runs
        // after a rotation.
        lp.height = ((DimenUtils.getScreenWidth() - DimenUtils.dp2px(28.0F)) * 9) / 16;
        cv_icon.setLayoutParams(lp);

        // mData is still null here; the adapter gets real data later through updataData.
        mAdapter = new ChannelTheoryAdapter(this, mData, mListData);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();

                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的ItemPosition
                    int lastCompleteVisibleItemIndex = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastCompleteVisibleItemIndex == (totalItemCount - 1) && isSlidingToLast) {
                        // A request is already running, so the result of that one will update the
                        // list.
                        if (isLoadMore)
                            return;
                        srl.setRefreshing(true);
                        presenter.initMoreCourseData(mCurrentChannelId, mCurrentPage, srl);
                        // The flag is set after the request is sent; the callbacks that clear it
                        // are expected to arrive later, not inside this call.
                        isLoadMore = true;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 大于0表示正在向下滚动
                isSlidingToLast = dy > 0;
            }
        });

        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pull-to-refresh does nothing but hide its spinner; paging is driven only by the
                // scroll listener above.
                srl.setRefreshing(false);
            }
        });

    }

    /**
     * 将当前播放位置的画面设为视频的预览图
     */
    private void setVideoCover() {
        // Runs only when a video source has been set; with no source nothing is captured and
        // mThread is unchanged.
        if (emvv != null && emvv.getVideoUri() != null) {
            final String videoPath = emvv.getVideoUri().toString();
            if (videoPath != null) {
                // Read here, on the UI thread: onDestroy may release the player and null emvv
                // before the worker runs.
                final long position = emvv.getCurrentPosition();
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 获取视频播放的画面
                        final Bitmap bt = BitmapUtils.getVideoNetThumbnail(videoPath, position);
                        // If no frame can be read, the preview image is left as it was.
                        if (null != bt) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the UI thread because onDestroy may have
                                    // released the player while the frame was being read.
                                    if (emvv != null) {
                                        //设置制定预览图片的宽高
                                        ImageView imageView = emvv.getPreviewImageView();
                                        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                        // The preview is sized to match cover_img, so the captured
                                        // frame covers the same area as the cover.
                                        rootParams.width = cover_img.getWidth();
                                        rootParams.height = cover_img.getHeight();
                                        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        imageView.setLayoutParams(rootParams);

                                        imageView.setVisibility(View.VISIBLE);
                                        emvv.setPreviewImage(bt);
                                    }
                                }
                            });
                        }
                    }
                });
                mThread.start();
            }
        }
    }

    @Override
    public void onPrepared() {
        // The player has a source it can play, so tapping the cover may now start it.
        hasLoadFinished = true;
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onBackClick() {
        // The controller's back button leaves full screen by forcing portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onListItemClick(int index) {

    }

    @Override
    public void onToFullScreen() {
        // Full screen is entered by forcing landscape, which takes onConfigurationChanged's
        // landscape branch.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void shouldBuyDialogShow() {

    }

    @Override
    public void onCompletion() {
        // Reloads the F30 definition (code 30) so the video can be played again, then leaves full
        // screen if it was in landscape.
        emvv.reset();
        String url = presenter.getVodVideoUrl(mData, 30);
        if (!TextUtils.isEmpty(url)) {
            emvv.setVideoURI(Uri.parse(url));
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDefinitionItemClick(int index) {
        // Reset comes before the switch, so an index other than 1, 2 or 3 leaves the player with
        // no source.
        emvv.reset();
        switch (index) {
            // Definition indexes 1, 2 and 3 map to URL codes 10, 20 and 30; an empty URL leaves
            // the player reset with no source.
            case 1:
                String url1 = presenter.getVodVideoUrl(mData, 10);
                if (!TextUtils.isEmpty(url1)) {
                    emvv.setVideoURI(Uri.parse(url1));
                }
                break;
            case 2:
                String url2 = presenter.getVodVideoUrl(mData, 20);
                if (!TextUtils.isEmpty(url2)) {
                    emvv.setVideoURI(Uri.parse(url2));
                }
                break;
            case 3:
                String url3 = presenter.getVodVideoUrl(mData, 30);
                if (!TextUtils.isEmpty(url3)) {
                    emvv.setVideoURI(Uri.parse(url3));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_act_channel_theory_back:
                finish();
                break;
            case R.id.iv_act_channel_theory_icon:
                if (hasLoadFinished) {
                    // The cover and play icon are hidden so the player view they sit over becomes
                    // visible.
                    iv_icon.setVisibility(View.INVISIBLE);
                    iv_play.setVisibility(View.INVISIBLE);
                    emvv.setVisibility(View.VISIBLE);
                    emvv.start();
                } else {
                    ToastUtils.shortToast(R.string.please_wait_load_the_video);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onInitChannelTheorySuccess(ChannelTheory channelTheory) {
        // A null channel is ignored, and then no course request is made either.
        if (channelTheory != null) {
            mData = channelTheory;
            tv_title.setText(channelTheory.getChannel_name());
            if (channelTheory.getMvs_video_info() != null) {
                iv_icon.setImageURI(channelTheory.getMvs_video_info().getVideo_cover());
            }

            // Called after mData is set, because player setup reads its video info and channel
            // name.
            initPlayerData();

            // Courses are requested only after the channel itself has loaded.
            presenter.initCourseData(mCurrentChannelId);
        }
    }

    @Override
    public void onInitCourseDataSuccess(ChannelCourse mChannelCourse) {
        hideLoadingDialog();
        if (mChannelCourse != null) {
            // next_page is stored even for the first page, so the first load-more asks for
            // whatever page the server says comes next.
            mCurrentPage = mChannelCourse.getNext_page();
            shouldSortByStage = mChannelCourse.getSort_by_stage() == 1;
            if (mChannelCourse.getItems() != null) {
                // Only replaced when the response has items; a null item list keeps the earlier
                // courses.
                mRealData.clear();
                mRealData.addAll(mChannelCourse.getItems());
            }
            // Sorting is done by the presenter on the full list, with the stage flag saved just
            // above.
            List<Course> sortList = presenter.sortCourseData(mRealData, shouldSortByStage);
            mListData.clear();
            mListData.addAll(sortList);
        }
        if (mAdapter != null) {
            // Passes mData too, since the adapter was built before the channel had loaded.
            mAdapter.updataData(mData, mListData);
        }
    }

    @Override
    public void oninitMoreCourseDataSuccess(ChannelCourse mChannelCourse) {
        isLoadMore = false;
        if (mChannelCourse != null) {
            mCurrentPage = mChannelCourse.getNext_page();
            if (mChannelCourse.getItems() != null) {
                // New items are appended and then the whole list is re-sorted, so they may appear
                // among earlier rows rather than at the end.
                mRealData.addAll(mChannelCourse.getItems());
            }
            List<Course> sortList = presenter.sortCourseData(mRealData, shouldSortByStage);
            mListData.clear();
            mListData.addAll(sortList);
        }
        if (mAdapter != null) {
            mAdapter.updataData(mData, mListData);
        }
        // Stops the spinner that the scroll listener turned on for this request.
        srl.setRefreshing(false);
    }

    @Override
    public void oninitMoreCourseDataFail() {
        // Only the guard is cleared; mCurrentPage is unchanged, so the next scroll to the bottom
        // asks for the same page again.
        isLoadMore = false;
    }

    private void initPlayerData() {
        // Without a play URL the player and controller are left unset and the cover stays as a
        // static image.
        if (mData == null || mData.getMvs_video_info() == null
                || mData.getMvs_video_info().getVideo_play_url() == null) {
            return;
        }
        // Arguments passed as this controller needs them; their meaning is defined by
        // SuperVideoController.
        controller = new SuperVideoController(this, false, true, false);
        controller.setListener(this);
        controller.setTitle(mData.getChannel_name());
        // Definition 3 is marked as current because the F30 URL loaded below is the one
        // onDefinitionItemClick maps to index 3.
        controller.setCurrentDefinition(3);

        emvv.setScaleType(ScaleType.CENTER_CROP);
        emvv.setOnPreparedListener(this);
        emvv.setOnCompletionListener(this);
        emvv.setControls(controller);
        emvv.setVideoPath(mData.getMvs_video_info().getVideo_play_url().getF30());
    }

    public void pausePlay() {
        // Only acts while playing, so calling it again on a paused player does not toggle playback
        // back on.
        if (emvv != null && emvv.isPlaying()) {
            // 此处会触发pause的点击事件 使播放变为暂定
            controller.getPlayPauseButton().performClick();
        }
    }

}
