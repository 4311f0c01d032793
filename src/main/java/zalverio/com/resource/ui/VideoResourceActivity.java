/*
 * Plays a list of video resources passed in the launching Intent, with a list under the player for
 * switching items, full-screen rotation and offline download. getData reads the extras and fills
 * mListData, mRealData (through the presenter) and finishStatusListData. initViews then wires the
 * list and player listeners and calls initPlayerData, which loads the URL for mSelectedIndex (a
 * cached copy if there is one) or moves the selection to another item. Progress goes to the
 * presenter through updateDuration from playback callbacks, list clicks and onDestroy, and
 * onCompletion either advances or hands over to the auto-jump flow in turnToNext. Items whose
 * is_visible is not 1 open a purchase dialog that links to the shop URL.
 */
package zalverio.com.resource.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.zalverio.widget.ExpandListView;
import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.api.data.response.global.PlaySet;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.baseui.dialog.TimerDialog;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.download.helper.OfflineHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.download.utils.CacheAudioAndVideoUtils;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.NetWorkNotWifiEvent;
import zalverio.com.hbase.helper.AutoTurnUtils;
import zalverio.com.hbase.helper.ShowReportHelper;
import zalverio.com.hbase.listener.NotMediaPlayListener;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.resource.R;
import zalverio.com.resource.adapter.VideoResourceAdapter;
import zalverio.com.resource.bean.ShowNextEvent;
import zalverio.com.resource.helper.AudioVideoPlayHelper;
import zalverio.com.resource.ui.contract.VideoResourceContract;
import zalverio.com.resource.ui.presenter.VideoResourcePresenter;
import zalverio.com.resource.widget.GestureVideoView;
import zalverio.com.resource.widget.SuperVideoController;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoResourceActivity extends HBaseActivity<VideoResourceContract.Presenter> implements VideoResourceContract.View, SuperVideoController.OnControllerEventCallback, OnPreparedListener, OnCompletionListener {


    /**
     * Player view; onDestroy releases it and sets it to null, so the lifecycle and network
     * callbacks check it before use.
     */
    GestureVideoView emvv;
    ExpandListView elv;
    ScrollView scroll_view;
    ImageView iv_back;
    TextView tv_all_videos;
    TextView tv_video_name;
    ImageView iv_offline;

    /**
     * Read from the Intent; when true, finishing the last item calls turnToNext instead of picking
     * an index through the presenter, and cancelling the timer dialog or having no next target
     * sets it back to false.
     */
    private boolean is_auto_jump = false;
    private String from_where;  //来源页面，为SectionFragment时使用关闭图标和下滑退出动画


    private SuperVideoController mController;

    private ArrayList<Resource> mListData = new ArrayList<>();
    private ArrayList<ArrayList<PlaySet>> mRealData = new ArrayList<>(); //真实的数据集合，因为mListData可能存在一集下有多个playset数据，所以可能是二维数组
    private VideoResourceAdapter mAdapter;
    /**
     * Index into mListData of the current item, starting at 0; initViews sets it to -100 when no
     * item is visible, and initPlayerData returns early for any value outside the list.
     */
    private int mSelectedIndex;
    /**
     * Set to true only when the presenter counts no visible resource; both purchase-dialog buttons
     * then also finish the activity.
     */
    private boolean isAllVisible = false;
    /**
     * Set only when onStop paused a playing video, and cleared on the next onResume so the resume
     * happens once.
     */
    private boolean mPausedInStop;
    /**
     * Overwritten in getData with an Intent default of -100 and passed unchanged to DownloadHelper
     * when a download is queued.
     */
    private int download_source_form = -1;
    private int download_source_type_id = -1;

    /**
     * Both default to -100 when the extras are missing; updateDuration reports only when both are
     * zero or more.
     */
    private int mCurrentCourseId;
    private int mCurrentSectionId;

    private String mCurrentShopUrl;
    private String mCurrentBookName;
    private AlertDialog mBuyDialog;
    /**
     * One flag per mListData entry, preset to true in getData for items that are not visible;
     * onCompletion and onPaused report progress only while the current item's flag is false.
     */
    private boolean[] finishStatusListData;
    /**
     * Length in whole seconds of the prepared video, reported as the watched time when playback
     * completes.
     */
    private int mCurrentDuration;

    @Override
    public VideoResourceContract.Presenter onSetPresent() {
        return new VideoResourcePresenter(this);
    }


    @Override
    public int onSetLayoutId() {
        return R.layout.act_video_resource;
    }

    /**
     * The views are looked up first because getData sets the back icon, and getData must fill
     * mListData before initViews builds the adapter and starts playback.
     */
    @Override
    public void initView() {
        super.initView();
        emvv = (GestureVideoView) findViewById(R.id.emvv_act_video_resource);
        elv = (ExpandListView) findViewById(R.id.elv_act_video_resource);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        iv_back = (ImageView) findViewById(R.id.iv_act_video_resource_back);
        tv_all_videos = (TextView) findViewById(R.id.tv_act_video_resource_all_videos);
        tv_video_name = (TextView) findViewById(R.id.tv_act_video_resource_name);
        iv_offline = (ImageView) findViewById(R.id.iv_act_video_resource_offline);

        getData();
        initViews();

    }

    @Override
    public void initData() {

        // In landscape the button only rotates back to portrait; it closes the screen only when
        // not forced to landscape.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    finish();
                } else {
                    onBackClick();
                }
            }
        });

        iv_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOfflineClick();
            }
        });
    }

    @Override
    public void bindEvent() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onBackPressed() {
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            finish();
        } else {
            onBackClick();
        }
    }

    /**
     * Requesting portrait is all that happens here; the player and back-button layout switch in
     * onConfigurationChanged.
     */
    @Override
    public void onBackClick() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Reports the seconds played of the outgoing item before the index changes, so the progress is
     * recorded against that item's resource id; loading the new item does not happen here.
     */
    @Override
    public void onListItemClick(int newIndex) {
        //更新进度条
        updateDuration((int) (emvv.getCurrentPosition() / 1000));

        mSelectedIndex = newIndex;
    }

    /**
     * Example: a 120000 ms video gives mCurrentDuration 120; a saved position of 50000 is sought
     * to, but 118000 is within the last 3000 ms and 0 means none saved, so playback starts from
     * the beginning in both cases.
     */
    @Override
    public void onPrepared() {
        //获取当前视频时长
        this.mCurrentDuration = (int) (emvv.getDuration() / 1000);
        emvv.start();

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        //跳到指定播放位置
        int progress = AudioVideoPlayHelper.getInstance().getPlayProgress(mListData.get(mSelectedIndex).getResource_id(), null);
        if (progress != 0 && progress < emvv.getDuration() - 3 * 1000) {
            emvv.seekTo(progress);
        }
    }

    /**
     * Advances to the next index when one exists; after the last item either auto-jump takes over
     * or the presenter picks the index, and the chosen item is loaded only if it is visible and
     * has a URL.
     */
    @Override
    public void onCompletion() {
        //设置进度条
        if (finishStatusListData != null && mSelectedIndex < finishStatusListData.length && !finishStatusListData[mSelectedIndex]) {
            updateDuration(mCurrentDuration);
        }

        // Example with three items: index 1 becomes 2; at index 2 with auto-jump on, turnToNext
        // runs and the method returns without loading anything.
        if (mSelectedIndex + 1 < mListData.size()) mSelectedIndex++;
        else if (is_auto_jump) {
            turnToNext();
            return;
        } else {
            mSelectedIndex = presenter.getNextIndex(mListData, mSelectedIndex);
        }

        if (mSelectedIndex < mListData.size() && !mListData.isEmpty() && mSelectedIndex >= 0 && mSelectedIndex < mListData.size()) {
            tv_video_name.setText(mListData.get(mSelectedIndex).getResource_name());
            Resource resource = mListData.get(mSelectedIndex);



            // A visible item with a URL is loaded in place; otherwise the presenter's next index
            // (when not -100) becomes current and initPlayerData handles it.
            if (resource.getIs_visible() == 1 && !TextUtils.isEmpty(presenter.getValidVideoUrl(mListData, mSelectedIndex))) {
                if (emvv.getVideoControls() != null) {
                    ((SuperVideoController) emvv.getVideoControls()).setTitle(resource.getResource_name());
                    ((SuperVideoController) emvv.getVideoControls()).setCurrentIndex(mSelectedIndex);
                }
                emvv.reset();
                String videoUrl = presenter.getValidVideoUrl(mListData, mSelectedIndex);
                // A cached copy of the video is preferred; the remote URL is used only when no
                // cache URL is returned.
                String cacheUrl = CacheAudioAndVideoUtils.getCacheUrl(videoUrl, CacheAudioAndVideoUtils.VIDEO);
                videoUrl = TextUtils.isEmpty(cacheUrl) ? videoUrl : cacheUrl;
                emvv.setVideoPath(videoUrl);
            } else {
                if (presenter.getNextIndex(mListData, mSelectedIndex) != -100) {
                    mSelectedIndex = presenter.getNextIndex(mListData, mSelectedIndex);
                    tv_video_name.setText(mListData.get(mSelectedIndex).getResource_name());

                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();

                    initPlayerData();
                } else {
                    initPlayerData(); //全部不可见
                }
            }
        }
    }

    /**
     * Definition 1, 2 and 3 map to 10, 20 and 30 for the presenter; any other value leaves
     * videoUrl null, so nothing is reloaded.
     */
    @Override
    public void onDefinitionItemClick(int definition) {
        // The position is captured before reset so the new source can seek back to the same point.
        int currentPosition = (int) emvv.getCurrentPosition();
        String videoUrl = null;
        switch (definition) {
            case 1:
                videoUrl = presenter.getVodVideoUrl(mListData, mRealData, mSelectedIndex, 10);
                break;
            case 2:
                videoUrl = presenter.getVodVideoUrl(mListData, mRealData, mSelectedIndex, 20);
                break;
            case 3:
                videoUrl = presenter.getVodVideoUrl(mListData, mRealData, mSelectedIndex, 30);
                break;
        }

        // Choosing the definition that is already playing returns early instead of restarting the
        // stream.
        String oriUrl = emvv.getVideoUri().toString();
        if (oriUrl != null && oriUrl.equals(videoUrl)) {
            return;
        }

        if (!TextUtils.isEmpty(videoUrl)){
            emvv.reset();
            emvv.setVideoURI(Uri.parse(videoUrl));
            emvv.seekTo(currentPosition);
        }
    }

    @Override
    public void shouldBuyDialogShow() {
        showDialog(null);
    }

    /**
     * Reuses one dialog while it exists, so the callback given when it was built is the one its
     * cancel button runs; each button dismisses it and clears the field, so the next call builds a
     * new dialog with the current book name and callback.
     */
    private void showDialog(final View.OnClickListener callback) {
        if (mBuyDialog == null) {
            mBuyDialog = DialogManager.getInstance().createAlertDialog(this,
                    getString(R.string.please_purchase_service, mCurrentBookName),
                    getString(R.string.go_to_shop_and_buy), getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(VideoResourceActivity.this, WebViewActivity.class);
                            intent.putExtra("it_url", mCurrentShopUrl);
                            startActivity(intent);
                            if (mBuyDialog != null) {
                                mBuyDialog.dismiss();
                                mBuyDialog = null;
                            }

                            if (isAllVisible) finish();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mBuyDialog != null) {
                                mBuyDialog.dismiss();
                                mBuyDialog = null;
                            }

                            if (callback != null) callback.onClick(v);

                            if (isAllVisible) finish();
                        }
                    });
        }
        mBuyDialog.show();
    }

    /**
     * Maps the target from AutoTurnUtils to a countdown title; any other target either finishes
     * when ShowReportHelper says so, or turns auto-jump off and calls initPlayerData with the
     * selection unchanged.
     */
    private void turnToNext() {
        String next = AutoTurnUtils.getInstance().getNextTarget();
        if ("audio".equals(next)) {
            showTimerDialog(getString(R.string.go_to_next_2));
        } else if ("practice".equals(next)) {
            showTimerDialog(getString(R.string.go_to_next_4));
        } else if ("section".equals(next)) {
            showTimerDialog(getString(R.string.go_to_next_1));
        } else {

            if (ShowReportHelper.getInstance().isShowReport(this)) {
                finish();
            } else {
                is_auto_jump = false;
                initPlayerData();
            }
        }
    }

    /**
     * When the countdown ends, a ShowNextEvent carrying the section id is posted before finishing;
     * cancelling turns auto-jump off and restarts from the first item.
     */
    private void showTimerDialog(String title) {
        DialogManager.getInstance().showTimerDialog(this, title, new TimerDialog.OnTimeEnd() {
            @Override
            public void onTimeEnd() {
                //通知展示下一项
                EventBus.getDefault().post(new ShowNextEvent(mCurrentSectionId));
                finish();
            }

            @Override
            public void onCancelClick() {
                is_auto_jump = false;
                mSelectedIndex = 0;
                AutoTurnUtils.getInstance().onCancleAutoJump();
                initPlayerData();
            }
        });
    }

    @Override
    public void onToFullScreen() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Landscape makes the player fill its parent and hides the back button; portrait restores the
     * 16:9 height, e.g. a 1080 px wide screen gives 1080 * 9 / 16 = 607 after integer division.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //切换为横屏

            if (emvv.getVideoControls() != null && emvv.getVideoControls() instanceof SuperVideoController) {
                ((SuperVideoController) emvv.getVideoControls()).setFullScreen(true);
            }

            iv_back.setVisibility(View.INVISIBLE);

            ViewGroup.LayoutParams params = emvv.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            emvv.setLayoutParams(params);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //切换为竖屏
            if (emvv.getVideoControls() != null && emvv.getVideoControls() instanceof SuperVideoController) {
                ((SuperVideoController) emvv.getVideoControls()).setFullScreen(false);
            }

            iv_back.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = emvv.getLayoutParams();
            params.height = DimenUtils.getScreenWidth() * 9 / 16;
            emvv.setLayoutParams(params);

        }
    }


    /**
     * Missing int extras fall back to -100, and a missing video list leaves mListData empty and
     * finishStatusListData null.
     */
    private void getData() {

        mCurrentCourseId = getIntent().getIntExtra("it_course_id", -100);
        mCurrentSectionId = getIntent().getIntExtra("it_section_id", -100);
        mCurrentShopUrl = getIntent().getStringExtra("it_url");
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        List<Resource> dataList = (List<Resource>) getIntent().getSerializableExtra("it_videos");

        download_source_form = getIntent().getIntExtra("download_source_form", -100);
        download_source_type_id = getIntent().getIntExtra("download_source_type_id", -100);
        is_auto_jump = getIntent().getBooleanExtra("is_auto_jump", false);

        from_where = getIntent().getStringExtra("it_from_where");
        // Opening from SectionFragment switches to a close icon here and to the slide-down exit
        // animation in finish.
        if (from_where != null && from_where.equals("SectionFragment")) {
            iv_back.setImageResource(R.drawable.ic_audio_resource_close);
        } else {
            iv_back.setImageResource(R.drawable.ic_course_articles_back);
        }

        // The controller is created here but attached to the player only by the first successful
        // initPlayerData.
        mController = new SuperVideoController(this, false, true, true);
        mController.setCanShowListIcon(true);


        if (dataList != null) {
            mListData.clear();
            mListData.addAll(dataList);

            // The presenter fills mRealData from mListData; onDefinitionItemClick later reads both
            // lists to pick a URL for a definition.
            presenter.sortRealData(mListData, mRealData);

            // Example: is_visible values [1, 0, 1] give flags [false, true, false].
            finishStatusListData = new boolean[mListData.size()];
            for (int i = 0; i < mListData.size(); i++) {
                if (mListData.get(i).getIs_visible() == 1) continue;
                finishStatusListData[i] = true;
            }
        }
    }


    /**
     * The list is hidden for zero or one item, the player height is set to 16:9 of screen width,
     * and the start-up path depends on how many items are visible.
     */
    private void initViews() {
        //视频不超过一个时隐藏scrollview
        if (mListData.isEmpty()){
            scroll_view.setVisibility(View.GONE);
        } else if (mListData.size() <= 1){
            scroll_view.setVisibility(View.GONE);
        } else{
            scroll_view.setVisibility(View.VISIBLE);
        }

        // The cast relies on the player's parent in act_video_resource being a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emvv.getLayoutParams();
        lp.height = DimenUtils.getScreenWidth() * 9 / 16;
        emvv.setLayoutParams(lp);

        mAdapter = new VideoResourceAdapter(this, mListData, mSelectedIndex);
        elv.setAdapter(mAdapter);
        elv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a visible row records the outgoing item's progress, selects the row and
                // reloads the player; clicking any other row opens the purchase dialog.
                if (mAdapter.getData().get(position).getIs_visible() == 1) {
                    updateDuration((int) (emvv.getCurrentPosition() / 1000));
                    mSelectedIndex = position;
                    tv_video_name.setText(mAdapter.getData().get(mSelectedIndex).getResource_name());
                    if (mAdapter != null) {
                        mAdapter.setSelectedIndex(mSelectedIndex);
                        mAdapter.notifyDataSetChanged();
                    }

                    emvv.reset();
                    if (!TextUtils.isEmpty(presenter.getValidVideoUrl(mListData, mSelectedIndex))) {
                        String videoUrl = presenter.getValidVideoUrl(mListData, mSelectedIndex);
                        String cacheUrl = CacheAudioAndVideoUtils.getCacheUrl(videoUrl, CacheAudioAndVideoUtils.VIDEO);
                        videoUrl = TextUtils.isEmpty(cacheUrl) ? videoUrl : cacheUrl;
                        emvv.setVideoPath(videoUrl);
                    } else {
                        ToastUtils.shortToast(R.string.video_load_fail);
                    }
                } else {
                    showDialog(null);
                }
            }
        });

        tv_all_videos.setText(getString(R.string.all_videos, mListData.size()));


        // With an empty list, auto-jump mode returns RESULT_OK and closes; otherwise the screen
        // stays open with nothing loaded.
        if (mListData.isEmpty()) {
            if (is_auto_jump) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (presenter.getVisibleResourceCount(mListData) < 1) {
            isAllVisible = true;

            mSelectedIndex = -100;
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();

            showDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            // The start index is 0; if that item is not visible, the presenter's next index is
            // used when it is not -100.
            if (mListData.get(mSelectedIndex).getIs_visible() != 1 && presenter.getNextIndex(mListData, mSelectedIndex) != -100) {
                mSelectedIndex = presenter.getNextIndex(mListData, mSelectedIndex);
            }

            // Listeners are registered only in this branch, so an empty or fully invisible list
            // never receives prepared or completion callbacks.
            mController.setListener(this);
            mController.setListData(mListData);
            emvv.setOnPreparedListener(this);
            emvv.setOnCompletionListener(this);

            //初始化数据
            initPlayerData();
        }

    }


    /**
     * 初始化EMVV，开始播放
     */
    private void initPlayerData() {
        // Loads and titles the selected item when it is visible and has a URL; otherwise it only
        // moves the selection to the presenter's next index, updating the title and list without
        // loading a video.
        if (mListData.isEmpty() || (mSelectedIndex < 0 || mSelectedIndex >= mListData.size())) return;
        tv_video_name.setText(mListData.get(mSelectedIndex).getResource_name());
        Resource resource = mListData.get(mSelectedIndex);
        if (resource.getIs_visible() == 1 && !TextUtils.isEmpty(presenter.getValidVideoUrl(mListData, mSelectedIndex))) {

            emvv.reset();
            String videoUrl = presenter.getValidVideoUrl(mListData, mSelectedIndex);
            String cacheUrl = CacheAudioAndVideoUtils.getCacheUrl(videoUrl, CacheAudioAndVideoUtils.VIDEO);
            videoUrl = TextUtils.isEmpty(cacheUrl) ? videoUrl : cacheUrl;
            emvv.setVideoPath(videoUrl);

            // The first successful load attaches the controller created in getData; later loads
            // update the one already attached.
            if (emvv.getVideoControls() == null) {
                mController.setCurrentIndex(mSelectedIndex);
                mController.setTitle(resource.getResource_name());
                emvv.setControls(mController);
                emvv.setListener(mController);
            } else {
                SuperVideoController mController = (SuperVideoController) emvv.getVideoControls();
                mController.setCurrentIndex(mSelectedIndex);
                mController.setTitle(resource.getResource_name());
            }
        } else {
            if (presenter.getNextIndex(mListData, mSelectedIndex) != -100) {
                mSelectedIndex = presenter.getNextIndex(mListData, mSelectedIndex);
                tv_video_name.setText(mListData.get(mSelectedIndex).getResource_name());
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Progress is saved on pause only for items whose finish flag is still false, in whole seconds
     * of the current position.
     */
    @Override
    public void onPaused() {
        if (finishStatusListData != null && mSelectedIndex < finishStatusListData.length && !finishStatusListData[mSelectedIndex]) {
            updateDuration((int) (emvv.getCurrentPosition() / 1000));
        }
    }

    /**
     * The transition is set right after super.finish so it applies to this exit; SectionFragment
     * launches get the fade and slide-down pair.
     */
    @Override
    public void finish() {
        super.finish();
        if (from_where != null && from_where.equals("SectionFragment")) {
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
        } else {
            overridePendingTransition(R.anim.act_in_left, R.anim.act_out_right);
        }

    }

    /**
     * Progress is reported first, while the player still exists, then listeners are detached
     * before release so no callback reaches the activity after it is torn down.
     */
    @Override
    protected void onDestroy() {
        //更新进度条
        updateDuration((int) (emvv.getCurrentPosition() / 1000));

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

        // Called before super.onDestroy, after the player using those files is released.
        CacheAudioAndVideoUtils.clearDecryptionFile();
        super.onDestroy();
    }

    /**
     * The height is reset to 16:9 each time the screen starts, since the screen width may differ
     * from when it was laid out.
     */
    @Override
    protected void onStart() {
        super.onStart();

        //按16:9重新设置emvv的高度
        ViewGroup.LayoutParams params = emvv.getLayoutParams();
        params.height = DimenUtils.getScreenWidth() * 9 / 16;
        emvv.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is copied and cleared before the check so one stop allows at most one automatic
        // resume.
        boolean pausedInStop = mPausedInStop;
        mPausedInStop = false;
        if (pausedInStop && emvv != null && !emvv.isPlaying() && mController != null && mController.getPlayPauseButton() != null) {
            // Toggling through the controller's button keeps its play/pause state in step with the
            // player. This resumes only what onStop paused, so a video the user paused stays paused.
            mController.getPlayPauseButton().performClick();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pausing goes through the controller's button so its play/pause state stays matched, and
        // the flag records that this pause came from onStop.
        if (emvv != null && emvv.isPlaying() && mController != null && mController.getPlayPauseButton() != null) {
            mController.getPlayPauseButton().performClick();
            mPausedInStop = true;
        }
    }


    @Override
    protected String setReportPagerName() {
        return null;
    }

    /**
     * When checkHttp returns false only a toast is shown and no download is attempted.
     */
    public void onOfflineClick() {
        if (checkHttp()) {
            offline();
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    private void offline() {
        // Offline needs a selected item with video info and a play URL. An invisible item shows
        // the purchase dialog instead.
        if (mSelectedIndex < 0 || mSelectedIndex >= mListData.size()
                || mListData.get(mSelectedIndex).getMvs_video_info() == null || mListData.get(mSelectedIndex).getMvs_video_info().getVideo_play_url() == null) {
            ToastUtils.showShort(R.string.offline_fail);
        } else {
            final Resource resource = mListData.get(mSelectedIndex);
            if (resource.getIs_visible() != 1) {
                showDialog(null);
                ToastUtils.showShort(R.string.offline_fail);
            } else {
                new OfflineHelper().checkNetToDownload(VideoResourceActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The download info is built from the item selected when this callback
                        // runs, with the resource id of the item captured when offline was
                        // started.
                        DownloadInfo downloadInfo = DownloadHelper.formResourceToDownloadInfo(mListData.get(mSelectedIndex), download_source_form, download_source_type_id, resource.getResource_id());
                        DownloadService.getDownloadManager().addTask(downloadInfo, null, false);
                    }
                });
            }
        }
    }

    /**
     * Zero or negative seconds are ignored, e.g. a position of 450 ms gives 0 and reports nothing;
     * 45900 ms reports 45 for the current index and its resource id.
     */
    private void updateDuration(int sum_duration) {
        if (sum_duration <= 0)
            return;

        if (mCurrentCourseId >= 0 && mCurrentSectionId >= 0) {
            presenter.updateDuration(mCurrentCourseId, mCurrentSectionId, mSelectedIndex, mListData.get(mSelectedIndex).getResource_id(), sum_duration, finishStatusListData);
        }
    }

    /**
     * Runs on the main thread; the play, pause and isPlaying adapters check the player for null
     * because it may already be released when the dialog responds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NetWorkNotWifiEvent event) {
        BaseApplication.notWifiDialog(mContext, mController, new NotMediaPlayListener() {
            @Override
            public void play() {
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
                if (emvv != null)
                    return emvv.isPlaying();

                return false;
            }
        });
    }
}
