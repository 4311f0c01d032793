/*
 * Plays a list of video resources handed over in the launching Intent, in an EMVideoView with a
 * SuperVideoController and a selectable list below it. getData reads the Intent, builds the list
 * and the per-item finish flags, and creates the controller. initViews then wires the list and
 * player listeners and picks the first playable item. initPlayerData loads that item, preferring a
 * locally cached copy. Watched seconds go to the presenter through updateDuration on pause, item
 * switch, completion and destroy. onCompletion moves to the next item or, at the end of an
 * auto-jump list, hands over to a countdown dialog.
 */
package com.zalverio.ui.resource.video;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.basesdk.data.response.PlaySet;
import com.base.basesdk.data.response.Resource;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.zalverio.R;
import com.zalverio.common.AutoTurnUtils;
import com.zalverio.common.cacheUtils.CacheAudioAndVideoUtils;
import com.zalverio.common.helper.AudioVideoPlayHelper;
import com.zalverio.common.helper.ShowReportHelper;
import com.zalverio.download.DownloadService;
import com.zalverio.download.TempDownloadManager;
import com.zalverio.eventbusbean.ShowNextEvent;
import com.zalverio.hybrid.WebViewActivity;
import com.zalverio.ui.resource.adapter.VideoResourceAdapter;
import com.zalverio.utils.DimenUtils;
import com.zalverio.widget.ExpandListView;
import com.zalverio.widget.SuperVideoController;
import com.zalverio.widget.dialog.DialogManager;
import com.zalverio.widget.dialog.TimerDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频资料播放界面
 */
public class VideoResourceActivity extends BaseActivity<VideoResourceContract.Presenter> implements VideoResourceContract.View, SuperVideoController.OnControllerEventCallback, OnPreparedListener,
        OnCompletionListener {

    @BindView(R.id.emvv_act_video_resource)
    EMVideoView emvv;
    @BindView(R.id.elv_act_video_resource)
    ExpandListView elv;
    private VideoResourceAdapter mAdapter;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    @BindView(R.id.iv_act_video_resource_back)
    ImageView iv_back;
    @BindView(R.id.tv_act_video_resource_all_videos)
    TextView tv_all_videos;
    @BindView(R.id.tv_act_video_resource_name)
    TextView tv_video_name;
    private SuperVideoController mController;

    /**
     * Index into mListData of the current item; starts at 0, and -100 marks that no item is
     * playable. Every use either bounds-checks it first or relies on an earlier check.
     */
    private int mSelectedIndex;

    /**
     * Course and section ids default to -100 when the extra is missing, and updateDuration then
     * skips reporting.
     */
    private int mCurrentCourseId;
    private int mCurrentSectionId;
    private String mCurrentShopUrl;
    private String mCurrentBookName;
    /**
     * 当前播放视频的总时长
     */
    private int mCurrentDuration;
    private Dialog mBuyDialog; // 购买提示框
    private boolean is_auto_jump = false;// 自动跳转进入视频
    /**
     * One flag per mListData entry, sized in getData; invisible items start as true so no progress
     * is ever reported for them. Also handed to presenter.updateDuration with each report.
     */
    private boolean[] finishStatusListData;//数据完成情况
    private ArrayList<Resource> mListData = new ArrayList<>();//视频资料列表
    /**
     * Filled by presenter.sortRealData from mListData and used only to look up per-definition
     * URLs.
     */
    private ArrayList<ArrayList<PlaySet>> mRealData = new ArrayList<>();//真·视频资料列表
    /**
     * Set true in initViews when the list has items but none is visible; then either button of the
     * purchase dialog also finishes the activity.
     */
    private boolean isAllVisible = false;//是否所有的资料可见
    /**
     * True only when onStop paused playback itself, so onResume never starts a video the user had
     * paused.
     */
    private boolean mPausedInStop;//onStop是否暂停了播放
    private String from_where;//启动activity时是不是从哪里来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_resource);

        // The presenter must be bound before getData, which already calls presenter.sortRealData.
        bindPresenter(new VideoResourcePresenter(this));

        // getData fills mListData and creates mController, and initViews reads both, so this order
        // is required.
        getData();
        initViews();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait; the activity closes only from portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            finish();
        } else {
            onBackClick();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPrepared() {
        // Duration arrives in milliseconds and is kept as whole seconds for onCompletion, e.g.
        // 125400 ms becomes 125.
        mCurrentDuration = emvv.getDuration() / 1000;
        emvv.start();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        //获取已播放的时间
        int progress = AudioVideoPlayHelper.getInstance().getPlayProgress(mListData.get(mSelectedIndex).getResource_id(), null);
        // A saved position is restored only if it lies more than 3 s before the end. With a 60000
        // ms video, 58000 is ignored and playback starts over rather than completing at once.
        if (progress != 0 && progress < emvv.getDuration() - 3000) {
            emvv.seekTo(progress);
        }
    }

    @Override
    public void onPaused() {

        // Progress is reported only while the current item is not yet marked finished; the range
        // check also covers the -100 index.
        if (null != finishStatusListData && mSelectedIndex >= 0 && mSelectedIndex < finishStatusListData.length && !finishStatusListData[mSelectedIndex]) {
            int duration = emvv.getCurrentPosition() / 1000;
            updateDuration(duration);
        }
    }

    @Override
    protected void onDestroy() {

        // Position must be read and reported before emvv is released and nulled below.
        updateDuration(emvv.getCurrentPosition() / 1000);

        if (mController != null) {
            mController.setListener(null);
            mController = null;
        }

        if (emvv != null) {
            emvv.setOnPreparedListener(null);
            emvv.setOnCompletionListener(null);
            emvv.release();
            emvv = null;
        }
        if (mBuyDialog != null) {
            mBuyDialog.dismiss();
            mBuyDialog = null;
        }

        CacheAudioAndVideoUtils.clearDecryptionFile();

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ViewGroup.LayoutParams lp = emvv.getLayoutParams();
        // Inline player height is 16:9 of the screen width with integer division, e.g. 1080 * 9 /
        // 16 = 607.
        lp.height = DimenUtils.getScreenWidth() * 9 / 16;
        emvv.setLayoutParams(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming goes through the controller's play/pause button, so its state follows the
        // player. onStop pauses the same way, and only what it paused is resumed.
        boolean pausedInStop = mPausedInStop;
        // The flag is cleared before checking so that a later resume without a stop never clicks
        // again.
        mPausedInStop = false;
        if (pausedInStop && emvv != null && !emvv.isPlaying() && mController != null && mController.getPlayPauseButton() != null) {
            mController.getPlayPauseButton().performClick();
        }
    }

    @Override
    public void bindEvent() {

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pausing goes through the controller's button rather than the player directly, keeping
        // the button state in step, and is recorded for onResume.
        if (emvv != null && emvv.isPlaying() && mController != null && mController.getPlayPauseButton() != null) {
            mController.getPlayPauseButton().performClick();
            mPausedInStop = true;
        }
    }

    @Override
    public void onBackClick() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onListItemClick(int index) {
        // Progress of the outgoing item is reported before the index changes. Loading the new item
        // is not done here.
        updateDuration(emvv.getCurrentPosition() / 1000);
        mSelectedIndex = index;

    }

    @Override
    public void onToFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void shouldBuyDialogShow() {
        showDialog(null);
    }

    @Override
    public void onDefinitionItemClick(int index) {
        int progress = emvv.getCurrentPosition();
        String url = null;

        // Definition choices 1, 2 and 3 map to quality codes 10, 20 and 30. Any other index leaves
        // url null, and nothing is reloaded.
        switch (index) {
            case 1:
                url = presenter.getVodVideoUrl(mListData, mRealData, mSelectedIndex, 10);
                break;
            case 2:
                url = presenter.getVodVideoUrl(mListData, mRealData, mSelectedIndex, 20);
                break;
            case 3:
                url = presenter.getVodVideoUrl(mListData, mRealData, mSelectedIndex, 30);
                break;
        }

        String oldUrl = emvv.getVideoUri().toString();
        // The player reloads only for a non-empty URL that differs from the current one, then
        // seeks back to the saved position in milliseconds.
        if ((oldUrl == null || !oldUrl.equals(url)) && !TextUtils.isEmpty(url)) {
            emvv.reset();
            emvv.setVideoURI(Uri.parse(url));
            emvv.seekTo(progress);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (emvv.getVideoControls() != null && emvv.getVideoControls() instanceof SuperVideoController) {
                ((SuperVideoController) emvv.getVideoControls()).setFullScreen(true);
            }
            iv_back.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams lp = emvv.getLayoutParams();
            // -1 is MATCH_PARENT, so in landscape the player fills the screen and the back icon is
            // hidden.
            lp.height = -1;
            emvv.setLayoutParams(lp);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (emvv.getVideoControls() != null && emvv.getVideoControls() instanceof SuperVideoController) {
                ((SuperVideoController) emvv.getVideoControls()).setFullScreen(false);
            }
            iv_back.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = emvv.getLayoutParams();
            lp.height = DimenUtils.getScreenWidth() * 9 / 16;
            emvv.setLayoutParams(lp);
        }

    }

    @Override
    public void onCompletion() {
        // A finished item reports its full length in seconds, taken from onPrepared.
        if (null != finishStatusListData && mSelectedIndex < finishStatusListData.length && !finishStatusListData[mSelectedIndex]) {
            updateDuration(mCurrentDuration);
        }

        // At the last item, an auto-jump launch hands over to turnToNext. Otherwise the presenter
        // picks the next index, which may be -100, and the checks below then stop.
        if (mSelectedIndex + 1 >= mListData.size()) {
            if (is_auto_jump) {
                turnToNext();
                return;
            } else {
                mSelectedIndex = presenter.getNextIndex(mListData, mSelectedIndex);
            }
        } else {
            mSelectedIndex++;
        }

        if (mSelectedIndex < mListData.size()) {
            if (mListData.isEmpty()) {
                return;
            }

            if (mSelectedIndex < 0 || mSelectedIndex >= mListData.size()) {
                return;
            }

            tv_video_name.setText(mListData.get(mSelectedIndex).getResource_name());

            Resource item = mListData.get(mSelectedIndex);
            // A visible item is loaded straight away, using the cached copy when
            // CacheAudioAndVideoUtils returns one.
            if (item.getIs_visible() == 1) {
                if (emvv.getVideoControls() != null) {
                    ((SuperVideoController) emvv.getVideoControls()).setTitle(item.getResource_name());
                    ((SuperVideoController) emvv.getVideoControls()).setCurrentIndex(mSelectedIndex);
                }

                emvv.reset();
                String url = item.getMvs_video_info() == null ? null : presenter.getValidVideoUrl(item.getMvs_video_info().getVideo_play_url());
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.shortToast(R.string.video_load_fail);
                    return;
                }
                String cacheUrl = CacheAudioAndVideoUtils.getCacheUrl(url, TempDownloadManager.VIDEO);
                url = !TextUtils.isEmpty(cacheUrl) ? cacheUrl : url;
                emvv.setVideoPath(url);
            } else {
                // 如果还可以自动跳过,直接跳过
                if (presenter.getNextIndex(mListData, mSelectedIndex) != -100) {
                    mSelectedIndex = presenter.getNextIndex(mListData, mSelectedIndex);
                    tv_video_name.setText(mListData.get(mSelectedIndex).getResource_name());
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    initPlayerData();
                } else {
                    initPlayerData();
                }
            }
        }
    }

    /**
     * 显示弹出框
     */
    private void showDialog(final View.OnClickListener cancelCallback) {
        // The dialog is built once and reused until a button clears it, so while it exists a later
        // cancelCallback is not attached.
        if (mBuyDialog == null) {
            mBuyDialog = getConfirmDialog(this, getString(R.string.please_purchase_service, mCurrentBookName), getString(R.string.cancel), getString(R.string.go_to_shop_and_buy), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button opens the shop URL from the Intent in WebViewActivity.
                    Intent intent = new Intent(VideoResourceActivity.this, WebViewActivity.class);
                    intent.putExtra("it_url", mCurrentShopUrl);
                    startActivity(intent);
                    if (mBuyDialog != null) {
                        mBuyDialog.dismiss();
                        mBuyDialog = null;
                    }
                    // With no visible item there is nothing to play, so leaving the dialog either
                    // way closes the activity.
                    if (isAllVisible) {
                        finish();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBuyDialog != null) {
                        mBuyDialog.dismiss();
                        mBuyDialog = null;
                    }
                    if (cancelCallback != null) {
                        cancelCallback.onClick(v);
                    }
                    if (isAllVisible) {
                        finish();
                    }
                }
            });
        }

        mBuyDialog.show();
    }

    /**
     * 跳转到下个音频或是下个章节
     */
    private void turnToNext() {
        // AutoTurnUtils names what follows. "audio", "practice" and "section" each get a countdown
        // with their own message.
        String nextTarget = AutoTurnUtils.getInstance().getNextTarget();
        if ("audio".equals(nextTarget)) { // 跳转到下个音频
            showTimerDialog(getString(R.string.go_to_next_2));
        } else if ("practice".equals(nextTarget)) {
            showTimerDialog(getString(R.string.go_to_next_4));
        } else if ("section".equals(nextTarget)) {
            showTimerDialog(getString(R.string.go_to_next_1));
        } else {
            // With no next target, the activity closes if ShowReportHelper allows a report.
            // Otherwise auto jump is turned off and the current last item is reloaded.
            boolean isShowReport = ShowReportHelper.getInstance().isShowReport(this);
            // 如果可以展示报告了
            if (isShowReport) {
                finish();
            } else {
                is_auto_jump = false;
                initPlayerData();
            }
        }
    }

    /**
     * 显示定时跳转
     */
    private void showTimerDialog(String title) {
        DialogManager.getInstance().showTimerDialog(this, title, new TimerDialog.OnTimeEnd() {

            @Override
            public void onTimeEnd() {
                // When the countdown ends, a ShowNextEvent carrying the section id goes to
                // EventBus subscribers and this screen closes.
                EventBus.getDefault().post(new ShowNextEvent(mCurrentSectionId));
                finish();
            }

            @Override
            public void onCancelClick() {
                // Cancelling turns off auto jump, tells AutoTurnUtils, and restarts from the first
                // item.
                is_auto_jump = false;
                mSelectedIndex = 0;
                AutoTurnUtils.getInstance().onCancleAutoJump();
                initPlayerData();
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        mCurrentCourseId = getIntent().getIntExtra("it_course_id", -100);
        mCurrentSectionId = getIntent().getIntExtra("it_section_id", -100);
        mCurrentShopUrl = getIntent().getStringExtra("it_url");
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        // The video list arrives as a Serializable extra and is cast unchecked to a list of
        // Resource.
        List<Resource> temp = (List<Resource>) getIntent().getSerializableExtra("it_videos");
        is_auto_jump = getIntent().getBooleanExtra("is_auto_jump", false);
        from_where = getIntent().getStringExtra("it_from_where");
        // Launches from SectionFragment get a close icon here and a matching exit animation in
        // finish.
        if (from_where != null && from_where.equals("SectionFragment")) {
            iv_back.setImageResource(R.drawable.ic_audio_resource_close);
        } else {
            iv_back.setImageResource(R.drawable.ic_course_articles_back);
        }

        // The controller is created here but attached to the player only by the first successful
        // initPlayerData.
        mController = new SuperVideoController(this, false, true, true);
        mController.setCanShowListIcon(true);

        // With no list extra, mListData stays empty and finishStatusListData stays null, which the
        // null checks in onPaused and onCompletion allow for.
        if (temp != null) {
            mListData.clear();
            mListData.addAll(temp);
            presenter.sortRealData(mListData, mRealData);
            finishStatusListData = new boolean[mListData.size()];

            for (int i = 0; i < mListData.size(); i++) {
                Resource item = mListData.get(i);
                //不可见的资料直接置完成态
                if (item.getIs_visible() != 1) {
                    finishStatusListData[i] = true;
                }
            }
        }
    }

    private void initViews() {
        // The list panel is shown only when there are at least two items.
        if (mListData.isEmpty()) {
            scroll_view.setVisibility(View.GONE);
        } else {
            if (mListData.size() <= 1) {
                scroll_view.setVisibility(View.GONE);
            } else {
                scroll_view.setVisibility(View.VISIBLE);
            }
        }

        // 更改视频的高度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emvv.getLayoutParams();
        lp.height = DimenUtils.getScreenWidth() * 9 / 16;
        emvv.setLayoutParams(lp);

        // The adapter is given mListData itself, so item positions match mSelectedIndex.
        mAdapter = new VideoResourceAdapter(this, mListData, mSelectedIndex);
        elv.setAdapter(mAdapter);
        elv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Resource item = (Resource) mAdapter.getData().get(position);

                // Tapping a visible item reports the old item's progress, selects the new one and
                // loads it. Tapping an invisible item shows the purchase dialog instead.
                if (item.getIs_visible() == 1) {
                    updateDuration(emvv.getCurrentPosition() / 1000);

                    mSelectedIndex = position;

                    tv_video_name.setText(((Resource) mAdapter.getData().get(mSelectedIndex)).getResource_name());

                    if (mAdapter != null) {
                        mAdapter.setSelectedIndex(mSelectedIndex);
                        mAdapter.notifyDataSetChanged();
                    }

                    emvv.reset();

                    if (!TextUtils.isEmpty(presenter.getValidVideoUrl(mListData, mSelectedIndex))) {
                        String url = presenter.getValidVideoUrl(mListData, mSelectedIndex);
                        String cacheUrl = CacheAudioAndVideoUtils.getCacheUrl(url, TempDownloadManager.VIDEO);
                        url = !TextUtils.isEmpty(cacheUrl) ? cacheUrl : url;
                        emvv.setVideoPath(url);
                    } else {
                        ToastUtils.shortToast(R.string.video_load_fail);
                    }
                } else {
                    showDialog(null);
                }
            }
        });
        tv_all_videos.setText(getString(R.string.all_videos, mListData.size()));

        // An empty list under auto jump returns RESULT_OK and closes at once; without auto jump
        // the screen stays open with nothing loaded.
        if (mListData.isEmpty()) {
            if (is_auto_jump) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (presenter.getVisibleResourceCount(mListData) < 1) {
            // 有视频资料,但都是不可见的
            isAllVisible = true;
            // -100 keeps every index-guarded method from touching the list, and the dialog's
            // cancel returns RESULT_OK before closing.
            mSelectedIndex = -100;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            showDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            //有可见的资料

            if (mListData.get(mSelectedIndex).getIs_visible() != 1) {
                if (presenter.getNextIndex(mListData, mSelectedIndex) != -100) {
                    mSelectedIndex = presenter.getNextIndex(mListData, mSelectedIndex);
                }
            }

            // Player and controller listeners are registered only when at least one item is
            // visible.
            mController.setListener(this);
            mController.setListData(mListData);
            emvv.setOnPreparedListener(this);
            emvv.setOnCompletionListener(this);
            initPlayerData();
        }
    }

    private void initPlayerData() {
        if (mListData.isEmpty()) {
            return;
        }
        // Guards against the -100 marker and an empty list before indexing.
        if (mSelectedIndex < 0 || mSelectedIndex >= mListData.size()) {
            return;
        }

        tv_video_name.setText(mListData.get(mSelectedIndex).getResource_name());

        Resource item = mListData.get(mSelectedIndex);

        // An item that is invisible or has no usable URL is skipped by recursing on the
        // presenter's next index. Recursion stops when the presenter returns -100, which leaves
        // nothing loaded.
        if (item.getIs_visible() != 1 || TextUtils.isEmpty(presenter.getValidVideoUrl(mListData, mSelectedIndex))) {
            if (presenter.getNextIndex(mListData, mSelectedIndex) != -100) {
                mSelectedIndex = presenter.getNextIndex(mListData, mSelectedIndex);
                tv_video_name.setText(mListData.get(mSelectedIndex).getResource_name());
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                initPlayerData();
            }
        } else {
            emvv.reset();
            String url = presenter.getValidVideoUrl(mListData, mSelectedIndex);
            String cacheUrl = CacheAudioAndVideoUtils.getCacheUrl(url, TempDownloadManager.VIDEO);
            url = !TextUtils.isEmpty(cacheUrl) ? cacheUrl : url;
            emvv.setVideoPath(url);
            // The first load attaches mController to the player; later loads only update its index
            // and title.
            if (emvv.getVideoControls() == null) {
                mController.setCurrentIndex(mSelectedIndex);
                mController.setTitle(item.getResource_name());
                emvv.setControls(mController);
            } else {
                SuperVideoController controller = (SuperVideoController) emvv.getVideoControls();
                controller.setCurrentIndex(mSelectedIndex);
                controller.setTitle(item.getResource_name());
            }
        }
    }

    @OnClick(R.id.iv_act_video_resource_back)
    public void onBackClick(View view) {
        // Same rule as onBackPressed: landscape returns to portrait, portrait closes.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            finish();
        } else {
            onBackClick();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied right after super.finish, chosen by from_where.
        if (from_where != null && from_where.equals("SectionFragment")) {
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
        } else {
            overridePendingTransition(R.anim.act_in_left, R.anim.act_out_right);
        }
    }

    @OnClick(R.id.iv_act_video_resource_offline)
    public void onOfflineClick(View view) {
        if (CheckUtil.checkHttp()) {
            offline();
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    /**
     * 离线缓存视频资料
     */
    private void offline() {
        // Offline download needs a valid index and a play URL; otherwise it only shows a failure
        // toast.
        if (mSelectedIndex < 0 || mSelectedIndex >= mListData.size()) {
            ToastUtils.showShort(R.string.offline_fail);
            return;
        }
        if (mListData.get(mSelectedIndex).getMvs_video_info() == null
                || mListData.get(mSelectedIndex).getMvs_video_info().getVideo_play_url() == null) {
            ToastUtils.showShort(R.string.offline_fail);
            return;
        }

        Resource item = mListData.get(mSelectedIndex);

        // Invisible items prompt a purchase and are not downloaded.
        if (item.getIs_visible() != 1) {
            showDialog(null);
            ToastUtils.showShort(R.string.offline_fail);
            return;
        }

        // The whole Resource is passed to the download manager, not just its URL.
        DownloadService.getDownloadManager().startDownload(mListData.get(mSelectedIndex));
    }

    /**
     * 更新时长
     */
    private void updateDuration(int duration) {
        // Reports only positive seconds with known course and section ids and a valid index; for
        // example 0 s, or index -100, sends nothing.
        if (duration > 0 && mCurrentCourseId >= 0 && mCurrentSectionId >= 0 && mSelectedIndex >= 0 && mSelectedIndex < mListData.size()) {
            presenter.updateDuration(mCurrentCourseId, mCurrentSectionId, mSelectedIndex, mListData.get(mSelectedIndex).getResource_id(), duration, finishStatusListData);
        }
    }
}
