/*
 * Plays one video full screen from a direct path, from a list of play sets tagged by definition,
 * or from a list of resources, in that order of priority, all taken from the launching intent.
 * onCreate fills the fields and builds the controller in loadIntentExtras, then prepareVideo picks
 * the source and attaches the controller to videoView. For an item whose purchase status is not 1,
 * the play/pause button is disabled. When b() auto-starts such an item with fromWhere 2012, a
 * one-minute PreviewTimer later pauses playback and opens the buy dialog. The back paths, and a()
 * when finishOnCompletion is set, return RESULT_OK with the position in whole seconds.
 */
package com.zalverio.activity.school;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.devbrackets.android.exomedia.b.d;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.WebViewActivity;
import com.zalverio.common.CommonUtils;
import com.zalverio.download.config.DownloadConstants;
import com.zalverio.reponse.PlaySet;
import com.zalverio.reponse.Resource;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.SuperVideoController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_play_video)
public class PlayVideoActivity extends BaseActivity implements com.devbrackets.android.exomedia.b.b, d,
        SuperVideoController.OnControllerEventCallback {

    private static final String PAGE_NAME = "PlayVideoActivity";
    @ViewInject(R.id.emvv_act_play_video)
    private EMVideoView videoView;
    private String currentPath;
    private List<PlaySet> playSets = new ArrayList<>();
    private List<Resource> resources = new ArrayList<>();
    /**
     * Index into resources. The -100 default used when the extra is absent is out of range, so
     * prepareVideo falls back to the first resource.
     */
    private int currentIndex;
    private boolean shouldAutoPlay;
    private boolean finishOnCompletion;
    /**
     * Set only by onStop after it paused running playback, and cleared by the next onResume. If
     * playback was already paused when the activity stopped, this stays false and onResume leaves
     * it paused.
     */
    private boolean pausedInStop;
    private SuperVideoController videoController;
    private Dialog buyDialog;
    private String bookName;
    private String url;
    private int fromWhere;
    /**
     * 1 is also the default when the extra is absent. Any other value disables the play/pause
     * button in prepareVideo and lets b() start the preview timer.
     */
    private int purchaseStatus;
    private PreviewTimer previewTimer;
    /**
     * Both durations are whole seconds, truncated from milliseconds by integer division.
     */
    private int currentDuration;
    private int totalDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before prepareVideo, which reads the fields filled here and uses the controller
        // created here.
        loadIntentExtras();
        prepareVideo();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        // Playback goes through the controller's button instead of videoView.start(). It is
        // clicked only when onStop paused it, and onStop clicks it only while playing, so each pair
        // toggles at most once.
        boolean resume = pausedInStop;
        // Cleared before the check, so a later onResume with no onStop in between does not click
        // the button a second time.
        pausedInStop = false;
        if (resume && videoView != null && !videoView.isPlaying() && videoController != null
                && videoController.getPlayPauseButton() != null) {
            videoController.getPlayPauseButton().performClick();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null && videoView.isPlaying() && videoController != null
                && videoController.getPlayPauseButton() != null) {
            videoController.getPlayPauseButton().performClick();
            pausedInStop = true;
        }
    }

    private void setImmersive(boolean enabled) {
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(enabled ? getImmersiveFlags() : 0);
        }
    }

    private int getImmersiveFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    private void loadIntentExtras() {
        // Creates the timer but does not start it; only b() starts it. previewTimer stays non-null
        // from here until cancelPreviewTimer runs.
        startPreviewTimer();
        videoController = new SuperVideoController(this, true, false, false);
        String title = getIntent().getStringExtra("it_title");
        currentPath = getIntent().getStringExtra("it_current_path");
        playSets = (ArrayList<PlaySet>) getIntent().getSerializableExtra("it_video_data");
        resources = (ArrayList<Resource>) getIntent().getSerializableExtra("it_videos");
        currentIndex = getIntent().getIntExtra("it_current_index", -100);
        shouldAutoPlay = getIntent().getBooleanExtra("it_should_auto_play", false);
        finishOnCompletion = getIntent().getBooleanExtra("it_should_finish_on_completion", false);
        bookName = getIntent().getStringExtra("it_book_name");
        url = getIntent().getStringExtra("it_url");
        fromWhere = getIntent().getIntExtra("it_from_where", 2013);
        // The extra defaults to 1, so an intent without it plays the whole video with the button
        // enabled.
        purchaseStatus = getIntent().getIntExtra("it_is_visible", 1);
        videoController.setTitle(title);
        // The definition box matches prepareVideo's play-set branch, which is taken only when
        // currentPath is empty and playSets is non-empty.
        if (TextUtils.isEmpty(currentPath) && playSets != null && !playSets.isEmpty()) {
            videoController.setCanShowDefinitionBox(true);
        } else {
            videoController.setCanShowDefinitionBox(false);
        }
        if (resources != null && !resources.isEmpty()) {
            videoController.setCanShowListIcon(true);
        } else {
            videoController.setCanShowListIcon(false);
        }
        videoView.setScaleType(com.devbrackets.android.exomedia.core.video.a.b.CENTER_CROP);
        videoView.setOnPreparedListener(this);

        videoView.setOnCompletionListener(this);

        videoController.setListener(this);
    }

    private void showBuyDialog() {
        // The dialog is built once and reused while it exists. Both buttons dismiss it and clear
        // the field, so the next call builds a fresh one.
        if (buyDialog == null) {
            buyDialog = showConfirmDialog(this,
                    getString(R.string.please_purchase_service, bookName),
                    getString(R.string.cancel),
                    getString(R.string.go_to_shop_and_buy),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PlayVideoActivity.this, WebViewActivity.class);
                            // Hands the url read from the intent's "it_url" extra to the web page
                            // opened for purchase.
                            intent.putExtra("it_url", url);
                            startActivity(intent);
                            if (buyDialog != null) {
                                buyDialog.dismiss();
                                buyDialog = null;
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (buyDialog != null) {
                                buyDialog.dismiss();
                                buyDialog = null;
                            }
                        }
                    });
        }

        buyDialog.show();
    }

    private void prepareVideo() {
        // Only the button is disabled here; the time limit itself comes from the PreviewTimer that
        // b() may start.
        if (purchaseStatus != 1) {
            Toast.makeText(this, "您未购买该绘本，只能允许播放60s", Toast.LENGTH_LONG).show();
            videoController.setPlayPauseBtnEnable(false);
        } else {
            videoController.setPlayPauseBtnEnable(true);
        }
        // Clears any earlier source before one of the branches below sets a new path.
        videoView.reset();
        videoController.setListData(resources);
        // A non-empty currentPath wins over both lists, and play sets win over resources. If every
        // source is empty, no path is set, but the controller is still attached.
        if (!TextUtils.isEmpty(currentPath)) {
            videoView.setVideoPath(currentPath);
        } else if (playSets != null && !playSets.isEmpty()) {
            // Passing -100 lets getUrlForDefinition choose the definition from the network type.
            String playUrl = getUrlForDefinition(-100);
            if (!TextUtils.isEmpty(playUrl)) {
                // Prefer the downloaded copy when one exists
                String videoPath = CommonUtils.getLocalPath(playUrl, DownloadConstants.VIDEO_DIR);
                if (TextUtils.isEmpty(videoPath)) {
                    videoPath = playUrl;
                }

                videoView.setVideoPath(videoPath);
            }
        } else if (resources != null && !resources.isEmpty()) {
            videoController.setCanShowListIcon(true);
            Resource resource = null;
            // Example: with 3 resources, currentIndex 2 picks the third entry, while -100 or 5
            // falls back to entry 0. The chosen index is also passed to the controller's list.
            if (currentIndex >= 0 && resources.size() > currentIndex) {
                resource = resources.get(currentIndex);
                videoController.setCurrentIndex(currentIndex);
            } else {
                if (resources.size() > 0) {
                    resource = resources.get(0);
                    videoController.setCurrentIndex(0);
                } else {
                    return;
                }
            }

            // Only the F30 url is used. Setting definition 3 matches the position that
            // onDefinitionItemClick maps to tag 30.
            if (resource.getMvs_video_info() != null
                    && resource.getMvs_video_info().getVideo_play_url() != null
                    && !TextUtils.isEmpty(resource.getMvs_video_info().getVideo_play_url().getF30())) {
                videoView.setVideoPath(resource.getMvs_video_info().getVideo_play_url().getF30());
                videoController.setCurrentDefinition(3);
            }
        }
        // Detaches the controller from videoView when it already has a parent, so setControls is
        // always given a controller that is not attached.
        if (videoController.getParent() != null) {
            videoView.removeView(videoController);
        }
        videoView.setControls(videoController);
    }

    /**
     * Returns the url of the given definition, or of the first entry if none matches.
     * A tag of -100 picks the definition from the current network type.
     */
    private String getUrlForDefinition(int selectedTag) {
        String url = null;
        if (playSets != null && !playSets.isEmpty()) {
            if (selectedTag == -100) {
                // A network type of -100 shows a toast and returns null, so prepareVideo sets no
                // path.
                if (NetworkUtils.getNetworkType() == -100) {
                    Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                    return url;
                }

                // Type 0 maps to tag 10 and type 1 to tag 30. Any other type keeps -100, which
                // matches no entry unless one carries -100, so the first entry's url is used.
                if (NetworkUtils.getNetworkType() == 0) {
                    selectedTag = 10;
                } else if (NetworkUtils.getNetworkType() == 1) {
                    selectedTag = 30;
                }

            }

            // The loop has no break, so the last matching entry wins. Example: with definitions
            // [10, 30, 30], tag 30 yields the third url.
            for (int i = 0; i < playSets.size(); i++) {
                PlaySet playSet = playSets.get(i);
                if (playSet.getDefinition() == selectedTag) {
                    url = playSet.getUrl();
                }
            }
            // This also covers an explicit tag such as 20 when no play set carries it.
            if (url == null) {
                url = playSets.get(0).getUrl();
            }
        }
        return url;
    }

    @Override
    public void onBackPressed() {
        // Integer division truncates the position: 65,432 ms becomes 65 seconds.
        currentDuration = videoView.getCurrentPosition() / 1000;
        if (videoView != null) {
            videoView.reset();
        }
        Intent intent = new Intent();
        intent.putExtra("it_current_duration", currentDuration);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void b() {
        // Stores the length in whole seconds, which a() later reports as the final position.
        totalDuration = videoView.getDuration() / 1000;
        if (shouldAutoPlay && videoView != null) {
            videoView.start();
            // The preview timer runs only for auto-started playback with fromWhere 2012 and a
            // purchase status other than 1. The default fromWhere of 2013 never starts it.
            if (fromWhere == 2012 && purchaseStatus != 1) {
                previewTimer.start();
            }
        }
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onBackClick() {
        // Returns the same result as onBackPressed, but without resetting videoView first.
        currentDuration = videoView.getCurrentPosition() / 1000;
        Intent intent = new Intent();
        intent.putExtra("it_current_duration", currentDuration);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onListItemClick(int position) {
    }

    @Override
    public void onToFullScreen() {
    }

    @Override
    public void shouldBuyDialogShow() {
        showBuyDialog();
    }

    @Override
    public void onDefinitionItemClick(int position) {
        videoView.reset();
        // Positions 1, 2 and 3 map to definition tags 10, 20 and 30. Any other position leaves
        // videoView reset with no source. A tag no entry carries falls back to the first play set.
        switch (position) {
            case 1:
                String videoUrl1 = getUrlForDefinition(10);
                if (!TextUtils.isEmpty(videoUrl1)) {
                    videoView.setVideoURI(Uri.parse(videoUrl1));
                }
                break;
            case 2:
                String videoUrl2 = getUrlForDefinition(20);
                if (!TextUtils.isEmpty(videoUrl2)) {
                    videoView.setVideoURI(Uri.parse(videoUrl2));
                }
                break;
            case 3:
                String videoUrl3 = getUrlForDefinition(30);
                if (!TextUtils.isEmpty(videoUrl3)) {
                    videoView.setVideoURI(Uri.parse(videoUrl3));
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {

        // Dismisses the dialog so it does not outlive the activity's window.
        if (buyDialog != null) {
            buyDialog.dismiss();
            buyDialog = null;
        }

        if (videoView != null) {
            videoView.release();
        }
        // Cancelling here stops onFinish from pausing or showing a dialog after videoView has been
        // released and the activity destroyed.
        cancelPreviewTimer();
        super.onDestroy();
    }

    private void cancelPreviewTimer() {
        if (previewTimer != null) {
            previewTimer.cancel();
            previewTimer = null;
        }
    }

    private void startPreviewTimer() {
        // Cancels any earlier timer before replacing it, so an old countdown cannot fire after the
        // field points elsewhere.
        cancelPreviewTimer();
        // 60,000 ms in total, with a tick every 1,000 ms.
        previewTimer = new PreviewTimer(1 * 60 * 1000, 1 * 1000);
    }

    @Override
    public void a() {
        // Once a() runs, the preview countdown can no longer interrupt, and the reported position
        // becomes the full length instead of the current one.
        cancelPreviewTimer();
        currentDuration = totalDuration;
        if (finishOnCompletion) {
            Intent intent = new Intent();
            intent.putExtra("it_current_duration", currentDuration);
            // Callers can tell this result from a back press by the extra "is_play_completion"
            // flag.
            intent.putExtra("is_play_completion", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /** Ends the free preview of a video that has not been bought. */
    private class PreviewTimer extends CountDownTimer {

        PreviewTimer(long currentMillis, long intervalMillis) {
            super(currentMillis, intervalMillis);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Shows the purchase prompt first, then pauses. With the play/pause button disabled by
            // prepareVideo, playback stays stopped.
            showBuyDialog();
            videoView.pause();
        }
    }
}
