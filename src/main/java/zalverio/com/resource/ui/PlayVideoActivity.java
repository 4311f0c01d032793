/*
 * Plays one video full screen, with its source and options taken from the launching intent extras.
 * getData reads the extras, builds the SuperVideoController and registers this activity as its
 * listener and as the view's prepared/completion listener. initPlayerData then picks the source
 * from a direct path, a list of PlaySet entries chosen by definition, or one item of a Resource
 * list, and attaches the controller. onPrepared may auto-start, restore saved progress and, in
 * section mode without access, start a one-minute countdown that ends in a purchase dialog. The
 * back paths save progress keyed by the video URI and return the current position in seconds as
 * the activity result.
 */
package zalverio.com.resource.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.api.data.response.global.PlaySet;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.utils.CacheAudioAndVideoUtils;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.NetWorkNotWifiEvent;
import zalverio.com.hbase.listener.NotMediaPlayListener;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.resource.R;
import zalverio.com.resource.helper.AudioVideoPlayHelper;
import zalverio.com.resource.ui.contract.PlayVideoContract;
import zalverio.com.resource.ui.presenter.PlayVideoPresenter;
import zalverio.com.resource.widget.GestureVideoView;
import zalverio.com.resource.widget.SuperVideoController;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放器
 */
public class PlayVideoActivity extends HBaseActivity<PlayVideoContract.Presenter> implements
        PlayVideoContract.View, SuperVideoController.OnControllerEventCallback, OnPreparedListener, OnCompletionListener {

    /**
     * Also returned by setReportPagerName as this page's reporting name.
     */
    private static final String TAG = "PlayVideoActivity";

    /**
     * Assigned in initView; getData and initPlayerData dereference it, so initView must have run
     * before initData.
     */
    GestureVideoView   videoView;
    private AlertDialog mBuyDialog;
    private String      mCurrentVideoPath;
    private String      mCurrentShopUrl;
    private String      mCurrentBookName;
    /**
     * Replaced in getData by the serializable extra, so it is null when the launching intent did
     * not supply that extra.
     */
    private List<PlaySet> mVideoData = new ArrayList<>();
    private List<Resource> mListData = new ArrayList<>();
    /**
     * Defaults to -100 when the extra is absent; initPlayerData treats any out-of-range value as
     * index 0.
     */
    private int                   mCurrentIndex;
    private int                   mFromWhere;
    /**
     * 1 (the default) enables the play/pause button; any other value disables it and, in section
     * mode, arms the countdown in onPrepared.
     */
    private int                   isVisible;
    /**
     * Whole seconds, set in onPrepared and reported as the final position on completion.
     */
    private int                   mDuration;
    private SuperVideoController mController;
    private PlayVideoCountDownTimer mCountDownTimer;
    private boolean shouldFinishOnCompletion;
    private boolean shouldAutoPlay;
    private int                   mCurrentDuration;
    /**
     * Set only when onStop itself paused playback, so onResume never starts a video the user
     * paused.
     */
    private boolean mPausedInStop;

    @Override
    public int onSetLayoutId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.act_play_video;
    }

    @Override
    public PlayVideoContract.Presenter onSetPresent() {
        return new PlayVideoPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        videoView = (GestureVideoView) findViewById(R.id.play_video);
    }

    @Override
    public void initData() {
        // getData must come first: it creates mController and fills the fields that initPlayerData
        // reads.
        getData();
        initPlayerData();
    }

    @Override
    public void bindEvent() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes through the controller's play/pause button and only when onStop paused it, so onStop and
        // onResume together toggle playback once each way.
        boolean pausedInStop = mPausedInStop;
        // Cleared before the check so a second onResume without an intervening onStop does not
        // toggle playback again.
        mPausedInStop = false;
        if(pausedInStop && videoView != null && !videoView.isPlaying()){
            if (mController != null) {
                if(mController.getPlayPauseButton() != null){
                    mController.getPlayPauseButton().performClick();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only an actually playing video is paused; otherwise mPausedInStop stays false and
        // onResume leaves the player alone.
        if(videoView != null && videoView.isPlaying()){
            if (mController != null) {
                if(mController.getPlayPauseButton() != null){
                    //切换后台时，视频暂停
                    mController.getPlayPauseButton().performClick();
                    mPausedInStop = true;
                }
            }
        }
    }

    /**
     * 沉浸模式
     */
    private void setUiFlags(boolean full) {
        // With full false, SYSTEM_UI_FLAG_VISIBLE clears every flag that getFullscreenUiFlags had
        // set.
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(full ? getFullscreenUiFlags() : View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private int getFullscreenUiFlags() {
        // The LAYOUT_* flags lay content out as if the bars were already hidden, so it does not
        // resize when they appear or disappear.
        return View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    private void getData() {
        // Cancels any earlier timer before creating the 60-second one that onPrepared may start.
        initTimer();
        mController = new SuperVideoController(this, true, false, false);
        String mTitle = getIntent().getStringExtra("it_title");
        mCurrentVideoPath = getIntent().getStringExtra("it_current_path");
        mVideoData = (ArrayList<PlaySet>) getIntent().getSerializableExtra("it_video_data");
        mListData = (ArrayList<Resource>) getIntent().getSerializableExtra("it_videos");
        mCurrentIndex = getIntent().getIntExtra("it_current_index", -100);

        shouldAutoPlay = getIntent().getBooleanExtra("it_should_auto_play", false);
        shouldFinishOnCompletion = getIntent().getBooleanExtra("it_should_finish_on_completion", false);
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        mCurrentShopUrl = getIntent().getStringExtra("it_url");
        mFromWhere = getIntent().getIntExtra("it_from_where", Common.FROM_NORMAL);
        isVisible = getIntent().getIntExtra("it_is_visible", 1);
        mController.setTitle(mTitle);
        // The definition box is offered only when there is no direct path and PlaySet entries
        // exist, the same case in which initPlayerData selects by definition.
        if (TextUtils.isEmpty(mCurrentVideoPath) && mVideoData != null && !mVideoData.isEmpty()) {//分清晰度
            mController.setCanShowDefinitionBox(true);
        } else {
            mController.setCanShowDefinitionBox(false);
        }
        if (mListData != null && !mListData.isEmpty()) {
            mController.setCanShowListIcon(true);
        } else {
            mController.setCanShowListIcon(false);
        }

        if (mFromWhere == Common.FROM_SECTION) {
            // Section playback fills the view and crops overflow instead of letterboxing.
            videoView.setScaleType(ScaleType.CENTER_CROP);
        }
        // Routes prepare and completion events to onPrepared and onCompletion below.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

        mController.setListener(this);
    }

    private void showDialog() {
        // The dialog is built lazily and reused; each button dismisses it and nulls the field, so
        // the next call builds a fresh one.
        if (mBuyDialog == null) {
            mBuyDialog = DialogManager.getInstance().createAlertDialog(this,
                    getString(R.string.please_purchase_service, mCurrentBookName),
                    getString(R.string.go_to_shop_and_buy),
                    getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent localIntent = new Intent(PlayVideoActivity.this, WebViewActivity.class);
                            // The shop page receives the URL passed in under the same "it_url"
                            // key.
                            localIntent.putExtra("it_url", mCurrentShopUrl);
                            startActivity(localIntent);

                            if (mBuyDialog != null) {
                                mBuyDialog.dismiss();
                                mBuyDialog = null;
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mBuyDialog != null) {
                                mBuyDialog.dismiss();
                                mBuyDialog = null;
                            }
                        }
                    });
        }
        mBuyDialog.show();
    }

    private void initPlayerData() {
        if (1 != isVisible) {
            ToastUtils.shortToast(R.string.have_not_buy);
            mController.setPlayPauseBtnEnable(false);
        } else {
            mController.setPlayPauseBtnEnable(true);
        }
        // Clears any previous source before one of the branches below sets a new one.
        videoView.reset();
        mController.setListData(mListData);
        // Priority: a direct path wins, then PlaySet entries (definition chosen from the current
        // network type via -100), then the Resource list.
        if (!TextUtils.isEmpty(mCurrentVideoPath)) {//非分清晰度
            videoView.setVideoPath(mCurrentVideoPath);
        } else if (mVideoData != null && !mVideoData.isEmpty()) {//分清晰度
            String videoUrl = getVodVideoUrl(-100);
            if (!TextUtils.isEmpty(videoUrl)) {
                videoView.setVideoPath(videoUrl);
            }
        } else if (mListData != null && !mListData.isEmpty()) {
            mController.setCanShowListIcon(true);
            Resource mVideo;
            // Example: index 5 with three items fails the range check, so item 0 plays and the
            // controller is told index 0.
            if (mCurrentIndex >= 0 && mListData.size() > mCurrentIndex) {
                mVideo = mListData.get(mCurrentIndex);
                mController.setCurrentIndex(mCurrentIndex);
            } else {
                if (mListData.size() <= 0) return;
                mVideo = mListData.get(0);
                mController.setCurrentIndex(0);
            }
            // Only the F30 URL of the chosen item is used and the controller marks definition 3;
            // if that URL is missing, no source is set.
            if (mVideo.getMvs_video_info() != null &&
                    mVideo.getMvs_video_info().getVideo_play_url() != null &&
                    !TextUtils.isEmpty(mVideo.getMvs_video_info().getVideo_play_url().getF30())) {
                videoView.setVideoPath(mVideo.getMvs_video_info().getVideo_play_url().getF30());
                mController.setCurrentDefinition(3);
            }
        }
        // When the controller already has a parent it is removed from videoView first, so
        // setControls attaches it exactly once.
        if (mController.getParent() != null) {
            videoView.removeView(mController);
        }
        videoView.setControls(mController);
        videoView.setListener(mController);
    }

    private String getVodVideoUrl(int currentNetworkType) {
        String currentVideoPath = null;
        if (mVideoData != null && !mVideoData.isEmpty()) {
            // A definition of -100 means derive one from NetWorkUtils.getNetworkType: -100 shows a
            // toast and returns null, 0 maps to 10, 1 maps to 30, and any other type leaves -100,
            // which then matches no entry.
            if (currentNetworkType == -100) {//没传进来是多少，再重新获取
                if (NetWorkUtils.getNetworkType() == -100) {//没有网络了就算了
                    ToastUtils.shortToast(R.string.check_http_failure);
                    return null;
                } else if (NetWorkUtils.getNetworkType() == 0) {
                    currentNetworkType = 10;
                } else if (NetWorkUtils.getNetworkType() == 1) {
                    currentNetworkType = 30;
                }
            }
            // The scan does not stop early, so when several entries share the requested definition
            // the last one wins.
            for (int i = 0; i < mVideoData.size(); i++) {
                PlaySet playSet = mVideoData.get(i);
                if (playSet.getDefinition() == currentNetworkType) {
                    currentVideoPath = playSet.getUrl();
                }
            }
            if (currentVideoPath != null) {
                return currentVideoPath;
            }
            // Fallback: with no match the first entry's URL plays. Example: network type 1 gives
            // 30, entries with definitions 10 and 20 match nothing, so entry 0's URL is returned.
            return mVideoData.get(0).getUrl();
        }
        return currentVideoPath;
    }

    @Override
    public void onBackPressed() {
        if (videoView != null && videoView.getVideoUri() != null) {
            // Progress is stored in milliseconds under id -1 and the URI string; onPrepared reads
            // it back with the same key.
            AudioVideoPlayHelper.getInstance().savePlayProgress(-1, videoView.getVideoUri().toString(), (int) videoView.getCurrentPosition());
        }
        // The result carries whole seconds. Example: 95400 ms becomes 95.
        mCurrentDuration = (int) (videoView.getCurrentPosition() / 1000);

        if (videoView != null) {
            // Resetting before finish stops playback at once instead of waiting for onDestroy to
            // release the player.
            videoView.reset();
        }
        Intent intent = new Intent();
        intent.putExtra("it_current_duration", mCurrentDuration);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onToFullScreen() {

    }

    @Override
    public void onPrepared() {
        // Whole seconds, later reported by onCompletion.
        mDuration = (int) (videoView.getDuration() / 1000);

        // Without auto-play the prepared video waits for the user to start it through the
        // controller.
        if (shouldAutoPlay) {
            if (videoView != null) {
                videoView.start();
                // After 60 seconds of section playback without access, the timer's onFinish shows
                // the purchase dialog and pauses.
                if (mFromWhere == Common.FROM_SECTION && isVisible != 1) {
                    mCountDownTimer.start();
                }
                if (videoView.getVideoUri() == null) return;
                int playProgress = AudioVideoPlayHelper.getInstance().getPlayProgress(-1, videoView.getVideoUri().toString());
                // Saved progress is restored only if non-zero and more than 3 s before the end.
                // Example: duration 120000 and saved 118000 fails 118000 < 117000, so playback
                // starts from the beginning.
                if (playProgress != 0 && playProgress < videoView.getDuration() - 3 * 1000) {
                    videoView.seekTo(playProgress);
                }
            }
        }
    }

    @Override
    public void onListItemClick(int position) {

    }

    @Override
    public void onBackClick() {
        // Same save and result as onBackPressed, but without resetting the player; onDestroy
        // releases it.
        if (videoView != null && videoView.getVideoUri() != null) {
            AudioVideoPlayHelper.getInstance().savePlayProgress(-1, videoView.getVideoUri().toString(), (int) videoView.getCurrentPosition());
        }
        mCurrentDuration = (int) (videoView.getCurrentPosition() / 1000);
        Intent intent = new Intent();
        intent.putExtra("it_current_duration", mCurrentDuration);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void shouldBuyDialogShow() {
        showDialog();
    }

    @Override
    public void onDefinitionItemClick(int currentDefinition) {
        // Each choice maps to a PlaySet definition: 1 to 10, 2 to 20, 3 to 30. Passing an explicit
        // definition skips the network lookup, and a missing match still falls back to the first
        // entry.
        videoView.reset();
        switch (currentDefinition) {
            case 1:
                String videoUrlSmooth = getVodVideoUrl(10);
                if (!TextUtils.isEmpty(videoUrlSmooth)) {
                    videoView.setVideoURI(Uri.parse(videoUrlSmooth));
                }
                break;
            case 2:
                String videoUrlHd = getVodVideoUrl(20);
                if (!TextUtils.isEmpty(videoUrlHd)) {
                    videoView.setVideoURI(Uri.parse(videoUrlHd));
                }
                break;
            case 3:
                String videoUrlFluency = getVodVideoUrl(30);
                if (!TextUtils.isEmpty(videoUrlFluency)) {
                    videoView.setVideoURI(Uri.parse(videoUrlFluency));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are detached before release so a late prepared or completion callback cannot
        // reach this activity, and the timer is cancelled so onFinish does not touch the nulled
        // videoView.
        if (mBuyDialog != null) {
            mBuyDialog.dismiss();
            mBuyDialog = null;
        }
        if (mController != null) {
            mController.setListener(null);
            mController = null;
        }
        if (videoView != null) {
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.release();
            videoView = null;
        }
        cancelTimer();
        // Runs after the player is released, so the file it was playing is no longer open.
        CacheAudioAndVideoUtils.clearDecryptionFile();//删除解密了的文件
        super.onDestroy();
    }

    private void cancelTimer() {
        // Safe to call repeatedly: after the first call the field is null and later calls do
        // nothing.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void initTimer() {
        cancelTimer();
        // Counts down 60000 ms with a 1000 ms tick; onTick does nothing, only onFinish acts.
        mCountDownTimer = new PlayVideoCountDownTimer(60000L, 1000L);
    }

    private class PlayVideoCountDownTimer extends CountDownTimer {

        PlayVideoCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The dialog is shown before pausing, so the user sees the purchase prompt as playback
            // stops.
            showDialog();
            videoView.pause();
        }
    }

    @Override
    public void onCompletion() {
        // The countdown is cancelled so a finished video does not later pop the purchase dialog.
        cancelTimer();
        // Reports the full length in seconds rather than the last read position.
        mCurrentDuration = mDuration;
        // Without the flag the activity stays open on the finished video; with it, the result also
        // marks completion.
        if (shouldFinishOnCompletion) {
            Intent intent = new Intent();
            intent.putExtra("it_current_duration", mCurrentDuration);
            intent.putExtra("is_play_completion", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected String setReportPagerName() {
        return TAG;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NetWorkNotWifiEvent event) {
        // The controller and a play/pause/isPlaying adapter go to BaseApplication.notWifiDialog;
        // each adapter method checks for null because onDestroy clears videoView.
        BaseApplication.notWifiDialog(mContext, mController, new NotMediaPlayListener() {

            @Override
            public void play() {
                if (videoView != null) {
                    videoView.start();
                }
            }

            @Override
            public void pause() {
                if (videoView != null) {
                    videoView.pause();
                }
            }

            @Override
            public boolean isPlaying() {
                if (videoView != null) {
                    return videoView.isPlaying();
                }
                return false;
            }
        });
    }
}
