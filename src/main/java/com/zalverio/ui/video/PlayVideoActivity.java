/*
 * Full-screen video player that wraps an EMVideoView, with a SuperVideoController as its controls.
 * onCreate reads every setting from intent extras in getData, then picks a source in
 * initPlayerData: an explicit path first, then a list of definition-tagged URLs, then a list of
 * resources. The controller calls back for back presses, definition changes and the buy prompt. A
 * one-minute timer, started only on autoplay when it_from_where is 2012 and it_is_visible is not
 * 1, shows the buy dialog and pauses. Back presses save the position in milliseconds under id -1
 * and return it in seconds as it_current_duration.
 */
package com.zalverio.ui.video;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.base.basesdk.data.response.PlaySet;
import com.base.basesdk.data.response.Resource;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.zalverio.R;
import com.zalverio.common.cacheUtils.CacheAudioAndVideoUtils;
import com.zalverio.common.helper.AudioVideoPlayHelper;
import com.zalverio.hybrid.WebViewActivity;
import com.zalverio.widget.SuperVideoController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PlayVideoActivity extends BaseActivity<PlayVideoContract.Presenter> implements PlayVideoContract.View
        , SuperVideoController.OnControllerEventCallback, OnPreparedListener, OnCompletionListener {

    private static final String TAG = "PlayVideoActivity";

    @BindView(R.id.emvv_act_play_video)
    EMVideoView emvv;

    private SuperVideoController mController;
    private String mCurrentVideoPath;
    private List<PlaySet> mVideoData = new ArrayList<>();
    private List<Resource> mListData = new ArrayList<>();
    private int mCurrentIndex;
    private boolean shouldAutoPlay;
    private PlayVideoCountDownTimer mCountDownTimer;
    private boolean shouldFinishOnCompletion;//播放结束后是否应该关闭页面
    /**
     * True between an onStop that paused playback and the next onResume.
     */
    private boolean mPausedInStop;
    /**
     * Playback position in whole seconds, reported back to the caller as it_current_duration.
     */
    private int mCurrentDuration;
    /**
     * Total length in seconds, taken in onPrepared.
     */
    private int mDuration;
    private String mCurrentBookName;
    private Dialog mBuyDialog;//购买提示对话框
    private String mCurrentShopUrl;//购买页面地址
    private int mFromWhere;
    /**
     * A value of 1 allows playback; any other value disables the play button, and with
     * it_from_where 2012 it lets onPrepared start the one-minute preview timer.
     */
    private int isVisible;

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_play_video);

        // getData must run first, because it creates mController and mCountDownTimer, which
        // initPlayerData and onPrepared use.
        getData();

        initPlayerData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);

        // Resumes through the controller's own play/pause button, only when onStop paused it. The
        // isPlaying check stops the click from acting on a video that is already playing.
        boolean pausedInStop = mPausedInStop;
        mPausedInStop = false;
        if (pausedInStop && emvv != null && !emvv.isPlaying()) {
            if (mController != null && mController.getPlayPauseButton() != null)
                mController.getPlayPauseButton().performClick();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (emvv != null && emvv.isPlaying()) {
            if (mController != null && mController.getPlayPauseButton() != null) {
                mController.getPlayPauseButton().performClick();
                // Set only when the click was actually made, so onResume never presses play for a
                // video it did not pause.
                mPausedInStop = true;
            }
        }
    }

    /**
     * With fullscreen true, hides the status and navigation bars and lays content out behind them;
     * with false, clears all flags by passing 0.
     */
    private void setUiFlags(boolean fullscreen) {
        View decorView = getWindow().getDecorView();

        if (decorView != null) {
            decorView.setSystemUiVisibility(fullscreen ? getFullscreenUiFlags() : 0);
        }
    }

    private int getFullscreenUiFlags() {
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        return flags
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);

    }

    @Override
    public void bindEvent() {

    }

    private void getData() {
        initTimer();
        mController = new SuperVideoController(this, true, false, false);

        String mCurrentTitle = getIntent().getStringExtra("it_title");
        mCurrentVideoPath = getIntent().getStringExtra("it_current_path");
        mVideoData = (ArrayList<PlaySet>) getIntent().getSerializableExtra("it_video_data");
        mListData = (ArrayList<Resource>) getIntent().getSerializableExtra("it_videos");
        // The value -100 marks an index that was not supplied; initPlayerData then falls back to
        // the first list item.
        mCurrentIndex = getIntent().getIntExtra("it_current_index", -100);//标识符默认-100
        shouldAutoPlay = getIntent().getBooleanExtra("it_should_auto_play", false);
        shouldFinishOnCompletion = getIntent().getBooleanExtra("it_should_finish_on_completion", false);
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        mCurrentShopUrl = getIntent().getStringExtra("it_url");
        // The defaults are 2013 when it_from_where is absent and 1 for it_is_visible, so playback
        // is allowed unless the caller says otherwise.
        mFromWhere = getIntent().getIntExtra("it_from_where", 2013);
        isVisible = getIntent().getIntExtra("it_is_visible", 1);

        mController.setTitle(mCurrentTitle);

        // The definition picker is offered only when the URL list will be the source, because
        // getVodVideoUrl, which serves definition changes, reads only mVideoData.
        if (TextUtils.isEmpty(mCurrentVideoPath) && mVideoData != null && !mVideoData.isEmpty()) {
            mController.setCanShowDefinitionBox(true);
        } else {
            mController.setCanShowDefinitionBox(false);
        }

        if (mListData != null && !mListData.isEmpty()) {
            mController.setCanShowListIcon(true);
        } else {
            mController.setCanShowListIcon(false);
        }

        // Only 2012 switches to CENTER_CROP; other values keep the view's default scale.
        if (mFromWhere == 2012) {
            emvv.setScaleType(ScaleType.CENTER_CROP);
        }

        emvv.setOnPreparedListener(this);
        emvv.setOnCompletionListener(this);
        mController.setListener(this);
    }

    /**
     * Built once and reused. Both buttons dismiss the dialog and null it, so the next call builds
     * a fresh dialog with the current book name.
     */
    private void showDialog() {
        if (mBuyDialog == null) {
            mBuyDialog = getConfirmDialog(PlayVideoActivity.this,
                    getString(R.string.please_purchase_service, mCurrentBookName),
                    getString(R.string.cancel),
                    getString(R.string.go_to_shop_and_buy),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the shop page from it_url in WebViewActivity.
                            Intent intent = new Intent(PlayVideoActivity.this, WebViewActivity.class);
                            intent.putExtra("it_url", mCurrentShopUrl);
                            startActivity(intent);
                            if (mBuyDialog != null) {
                                mBuyDialog.dismiss();
                                mBuyDialog = null;
                            }
                        }
                    }, new View.OnClickListener() {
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

        // Any value but 1 shows a warning and disables play, but the source is still loaded below.
        if (isVisible != 1) {
            ToastUtils.shortToast(R.string.have_not_buy);
            mController.setPlayPauseBtnEnable(false);
        } else {
            mController.setPlayPauseBtnEnable(true);
        }

        emvv.reset();

        mController.setListData(mListData);

        // The source is chosen in this order: the explicit path, then mVideoData picked by network
        // type, then an item of mListData.
        if (!TextUtils.isEmpty(mCurrentVideoPath)) {
            emvv.setVideoPath(mCurrentVideoPath);
        } else if (mVideoData != null && !mVideoData.isEmpty()) {
            String url = getVodVideoUrl(-100);
            if (!TextUtils.isEmpty(url))
                emvv.setVideoPath(url);
        } else if (mListData != null && !mListData.isEmpty()) {
            mController.setCanShowListIcon(true);

            Resource item;
            // An index of -100 or one past the end falls back to item 0; for example, index 5 with
            // 3 items plays item 0.
            if (mCurrentIndex >= 0 && mListData.size() > mCurrentIndex) {

                item = mListData.get(mCurrentIndex);
                mController.setCurrentIndex(mCurrentIndex);
            } else {
                if (mListData.size() <= 0) return;
                item = mListData.get(0);
                mController.setCurrentIndex(0);
            }
            // Only the f30 URL is used, and the controller is told definition 3 to match it;
            // without that URL no path is set.
            if (item.getMvs_video_info() != null
                    && item.getMvs_video_info().getVideo_play_url() != null
                    && !TextUtils.isEmpty(item.getMvs_video_info().getVideo_play_url().getF30())) {
                emvv.setVideoPath(item.getMvs_video_info().getVideo_play_url().getF30());
                mController.setCurrentDefinition(3);
            }
        }

        // Detaches the controller from emvv if it is already attached, so setControls is given a
        // view with no parent.
        if (mController.getParent() != null) {
            emvv.removeView(mController);
        }
        emvv.setControls(mController);
    }

    /**
     * Returns null when mVideoData is empty, or in auto mode when there is no network. When
     * several items match, the last one with that definition wins; with no match, the first item's
     * URL is used.
     */
    private String getVodVideoUrl(int definition) {

        String result = null;

        if (mVideoData != null && !mVideoData.isEmpty()) {
            String url = null;

            // -100 表示按网络类型自动选择清晰度
            if (definition == -100) {
                // On wifi with items tagged 10, 20 and 30, auto picks 30; on mobile it picks 10.
                // Any other network type leaves -100, which matches no item unless one is tagged
                // -100, so item 0 is used.
                if (CheckUtil.getNetworkType() == -100) {//断网

                    ToastUtils.shortToast(R.string.check_http_failure);

                    return result;
                } else if (CheckUtil.getNetworkType() == 0) {//mobile
                    definition = 10;//标清
                } else if (CheckUtil.getNetworkType() == 1) {//wifi
                    definition = 30;//超清
                }
            }

            for (int i = 0; i < mVideoData.size(); i++) {

                PlaySet item = mVideoData.get(i);
                if (item.getDefinition() == definition) {
                    url = item.getUrl();
                }
            }

            result = url != null ? url : mVideoData.get(0).getUrl();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        //记录播放进度
        if (emvv != null && emvv.getVideoUri() != null) {
            // The position is saved in milliseconds under id -1, keyed by the URI, which is the
            // same key onPrepared reads back.
            AudioVideoPlayHelper.getInstance().savePlayProgress(
                    -1, emvv.getVideoUri().toString(), emvv.getCurrentPosition());
        }
        // Converted to whole seconds for the caller; for example, 75,400 ms gives 75.
        mCurrentDuration = emvv.getCurrentPosition() / 1000;

        if (emvv != null) emvv.reset();

        Intent intent = new Intent();
        intent.putExtra("it_current_duration", mCurrentDuration);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPrepared() {
        //初始化播放数据后，就获取时长
        mDuration = emvv.getDuration() / 1000;

        // Without autoplay the video waits for the user, and neither the preview timer nor the
        // saved position is applied.
        if (shouldAutoPlay && emvv != null) {
            emvv.start();

            if (mFromWhere == 2012 &&  isVisible != 1) {
                mCountDownTimer.start();
            }

            //根据历史播放记录，设置播放进度
            if (emvv.getVideoUri() != null) {
                int progress = AudioVideoPlayHelper.getInstance()
                        .getPlayProgress(-1, emvv.getVideoUri().toString());
                // Restores only a non-zero position at least 3 s before the end. With a 120,000 ms
                // video, a saved 118,500 is skipped and playback starts from the beginning.
                if (progress != 0 && progress < emvv.getDuration() - 3000) {
                    emvv.seekTo(progress);
                }
            }
        }
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onBackClick() {
        //记录播放进度
        if (emvv != null && emvv.getVideoUri() != null)
            AudioVideoPlayHelper.getInstance().savePlayProgress(
                    -1, emvv.getVideoUri().toString(), emvv.getCurrentPosition());
        mCurrentDuration = emvv.getCurrentPosition() / 1000;

        Intent intent = new Intent();
        intent.putExtra("it_current_duration", mCurrentDuration);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onListItemClick(int index) {
    }

    @Override
    public void onToFullScreen() {
    }

    @Override
    public void shouldBuyDialogShow() {
        showDialog();
    }

    @Override
    public void onDefinitionItemClick(int index) {
        // The player is reset first, so an index other than 1, 2 or 3, or an empty URL, leaves it
        // with no source.
        emvv.reset();

        String url;
        // Controller indices 1, 2 and 3 map to definitions 10, 20 and 30 in mVideoData; a
        // definition that is missing falls back to the first entry through getVodVideoUrl.
        switch (index) {
            case 1: //标清
                url = getVodVideoUrl(10);
                if (!TextUtils.isEmpty(url)) {
                    emvv.setVideoURI(Uri.parse(url));
                }
                break;
            case 2: //高清
                url = getVodVideoUrl(20);
                if (!TextUtils.isEmpty(url)) {
                    emvv.setVideoURI(Uri.parse(url));
                }
                break;
            case 3: //超清
                url = getVodVideoUrl(30);
                if (!TextUtils.isEmpty(url)) {
                    emvv.setVideoURI(Uri.parse(url));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared before release, so the player and controller no longer hold
        // callbacks into this activity.
        if (mBuyDialog != null) {
            mBuyDialog.dismiss();
            mBuyDialog = null;
        }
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

        cancelTimer();

        CacheAudioAndVideoUtils.clearDecryptionFile();

        super.onDestroy();
    }

    private void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void initTimer() {
        // Cancels any earlier timer so only one countdown exists; it runs 60,000 ms in total with
        // 1,000 ms ticks, and onTick does nothing.
        cancelTimer();
        mCountDownTimer = new PlayVideoCountDownTimer(1000 * 60, 1000 * 1); // 播放一分钟后弹出对话框
    }

    @Override
    public void onCompletion() {
        // Cancelled first so the buy dialog cannot appear after the video has ended.
        cancelTimer();
        // Reports the full length from onPrepared, in seconds; the result is set only when
        // it_should_finish_on_completion was true.
        mCurrentDuration = mDuration;
        if (shouldFinishOnCompletion) {
            Intent intent = new Intent();
            intent.putExtra("it_current_duration", mCurrentDuration);
            intent.putExtra("is_play_completion", true);
            setResult(RESULT_OK, intent);
            finish();
        }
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
            // Runs once, 60 s after onPrepared started the timer.
            showDialog();
            emvv.pause();
        }
    }

}
