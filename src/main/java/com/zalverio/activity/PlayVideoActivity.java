/*
 * Plays one video in a HorizontalVideoLayout and reports the watched position back to the caller,
 * in seconds, as the activity result. readIntentExtras runs once from onCreate and fills the
 * fields. setupVideoLayout runs on every onStart: it resets the layout and takes its source from a
 * direct path, else from a PlaySet list keyed by definition, else from a Resource list that also
 * gets a purchase dialog. The layout calls back through OnVideoEventCallback, and
 * onDefinitionChanged stores the position in "sp_progress" before reloading. A screen-bright wake
 * lock is held from onResume to onPause.
 */
package com.zalverio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.github.rtoshiro.view.video.FullscreenVideoView;
import com.zalverio.R;
import com.zalverio.listener.OnVideoEventCallback;
import com.zalverio.reponse.PlaySet;
import com.zalverio.reponse.Resource;
import com.zalverio.view.HorizontalVideoLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_play_video)
public class PlayVideoActivity extends BaseActivity implements OnVideoEventCallback {

    private static final String    TAG              = "PlayVideoActivity";
    @ViewInject(R.id.hvl_act_play_video)
    private HorizontalVideoLayout  videoLayout;
    /**
     * Both lists start empty, but readIntentExtras replaces them with the intent extras, so either
     * is null when its extra is absent; every use checks for null first.
     */
    private List<PlaySet>          videoSets        = new ArrayList<>();
    private List<Resource>         videoList        = new ArrayList<>();
    private String                 title;
    private String                 currentPath;
    /**
     * currentDuration and totalDuration are seconds, from the layout's milliseconds divided by
     * 1000. currentIndex is -100 when the extra is absent, and setupVideoLayout then falls back to
     * item 0.
     */
    private int                    currentDuration, totalDuration, currentIndex;
    private boolean                shouldAutoPlay, shouldFinishOnCompletion;
    private String                 bookName;
    private String                 url;
    /**
     * The dialog is built on first request and set back to null on each dismiss, so the next
     * request builds a new one.
     */
    private Dialog                 buyDialog;
    private PowerManager.WakeLock  wakeLock;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
    }

    @Override protected void onStart() {
        super.onStart();
        setupVideoLayout();
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Restarts playback only if the layout is PAUSED, the state onPause leaves it in; other
        // states are left alone.
        if (videoLayout != null && videoLayout.getCurrentState() == FullscreenVideoView.State.PAUSED) {
            videoLayout.start();
        }
        acquireWakeLock();
    }

    private void acquireWakeLock() {
        // onResume calls this every time, and the null check keeps one lock from being acquired
        // twice. releaseWakeLock sets the field back to null so the next resume creates a new
        // lock.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // The isHeld check makes a second call a no-op, since onPause and onDestroy both call
        // this.
        if ((wakeLock != null) && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override protected void onPause() {
        if (videoLayout != null && videoLayout.isPlaying()) {
            videoLayout.pause();
        }
        releaseWakeLock();
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void readIntentExtras() {
        title = getIntent().getStringExtra("it_title");
        currentPath = getIntent().getStringExtra("it_current_path");
        videoSets = (ArrayList<PlaySet>) getIntent().getSerializableExtra("it_video_data");
        videoList = (ArrayList<Resource>) getIntent().getSerializableExtra("it_videos");
        currentIndex = getIntent().getIntExtra("it_current_index", -100);
        shouldAutoPlay = getIntent().getBooleanExtra("it_should_auto_play", false);
        shouldFinishOnCompletion = getIntent().getBooleanExtra("it_should_finish_on_completion",
                false);
        bookName = getIntent().getStringExtra("it_book_name");
        url = getIntent().getStringExtra("it_url");

        // The definition box is shown only in the case where setupVideoLayout takes the PlaySet
        // branch, that is, no direct path and a non-empty PlaySet list.
        if (TextUtils.isEmpty(currentPath) && (videoSets != null) && !videoSets.isEmpty()) {
            videoLayout.setShouldShowDefinitionBox(true);
        } else {
            videoLayout.setShouldShowDefinitionBox(false);
        }

        if ((videoList == null) || videoList.isEmpty()) {
            videoLayout.setShouldShowListIcon(false);
        } else {
            videoLayout.setShouldShowListIcon(true);
        }
    }

    /**
     * Sources are tried in a fixed order: a non-empty currentPath, then the PlaySet list, then the
     * Resource list. The layout is reset first because onStart runs again after the user returns
     * from another screen, such as the shop page.
     */
    private void setupVideoLayout() {
        try {
            videoLayout.reset();
            videoLayout.setActivity(this);
            videoLayout.setVideoListener(this);
            videoLayout.setShouldAutoplay(shouldAutoPlay);
            videoLayout.setTitle(title);
            videoLayout.setListData(videoList);
            if (!TextUtils.isEmpty(currentPath)) {
                videoLayout.setVideoPath(currentPath);
            } else if ((videoSets != null) && !videoSets.isEmpty()) {
                // -100 asks getVideoUrl to choose the definition from the current network type.
                String url = getVideoUrl(-100);
                if (!TextUtils.isEmpty(url)) {
                    // The path is set only from IDLE; in any other state the layout keeps its
                    // current source.
                    if (videoLayout.getCurrentState() == FullscreenVideoView.State.IDLE) {
                        videoLayout.setVideoPath(url);
                    }
                }
            } else if ((videoList != null) && !videoList.isEmpty()) {
                videoLayout.setBuyListener(new HorizontalVideoLayout.OnShouldPopupBuyDialogListener() {
                    @Override public void shouldShow() {
                        if (buyDialog == null) {
                            buyDialog = createDialog(PlayVideoActivity.this,
                                    getString(R.string.please_purchase_service, bookName),
                                    getString(R.string.cancel),
                                    getString(R.string.go_to_shop_and_buy),
                                    new View.OnClickListener() {
                                        @Override public void onClick(View v) {
                                            Intent intent = new Intent(PlayVideoActivity.this,
                                                    WebViewActivity.class);
                                            // This url is the "it_url" field. The local url in the
                                            // PlaySet branch is not in scope here.
                                            intent.putExtra("it_url", url);
                                            startActivity(intent);
                                            if (buyDialog != null) {
                                                buyDialog.dismiss();
                                                buyDialog = null;
                                            }
                                        }
                                    }, new View.OnClickListener() {
                                        @Override public void onClick(View v) {
                                            if (buyDialog != null) {
                                                buyDialog.dismiss();
                                                buyDialog = null;
                                            }
                                        }
                                    });
                        }
                        // The same dialog is reused while it exists; both buttons dismiss it and
                        // clear the field.
                        buyDialog.show();
                    }
                });
                Resource videoResource;
                // A valid index plays that item. Otherwise item 0 plays: for example, currentIndex
                // -100, or 5 with three items, both start the first resource.
                if ((currentIndex >= 0) && (videoList.size() > currentIndex)) {
                    videoResource = videoList.get(currentIndex);
                    videoLayout.setCurrentIndex(currentIndex);
                } else if (videoList.size() > 0) {
                    videoResource = videoList.get(0);
                    videoLayout.setCurrentIndex(0);
                } else {
                    return;
                }
                // Only the F30 play URL is used. Definition 3 is set to match it, because
                // onDefinitionChanged maps 3 to the PlaySet definition 30.
                if ((videoResource.getMvs_video_info() != null)
                        && (videoResource.getMvs_video_info().getVideo_play_url() != null)
                        && !TextUtils.isEmpty(videoResource.getMvs_video_info()
                                .getVideo_play_url().getF30())) {
                    videoLayout.setVideoPath(videoResource.getMvs_video_info().getVideo_play_url()
                            .getF30());
                    videoLayout.setCurrentDefinition(3);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the URL of the first PlaySet whose definition equals the requested one, or null. For
     * -100 the network decides: mobile gives 10 and Wi-Fi gives 30. Any other network type leaves
     * -100, which matches no set and yields null. With no network, a toast is shown and null is
     * returned.
     */
    private String getVideoUrl(int currentDefinition) {
        if ((videoSets != null) && !videoSets.isEmpty()) {
            if (currentDefinition == -100) {
                int networkType = getNetworkType();
                if (networkType == -100) {
                    Toast.makeText(PlayVideoActivity.this, R.string.check_http_failure,
                            Toast.LENGTH_SHORT).show();
                    return null;
                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    currentDefinition = 10;
                } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                    currentDefinition = 30;
                }
            }
            for (int i = 0; i < videoSets.size(); i++) {
                PlaySet playSet = videoSets.get(i);
                if (playSet.getDefinition() == currentDefinition) {
                    return playSet.getUrl();
                }
            }
        }
        return null;
    }

    // Returns -100 when there is no active network
    private int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getType();
        }
        return -100;
    }

    @Override public void onBackPressed() {
        // Position in milliseconds becomes whole seconds; for example, 95400 ms gives 95.
        currentDuration = videoLayout.getCurrentPosition() / 1000;
        if (videoLayout != null) {
            videoLayout.reset();
        }
        // 退出视频页则清空sp_progress
        getPrefs().setIntData("sp_progress", -100);
        // The caller receives the last position in seconds under "it_current_duration".
        Intent data = new Intent();
        data.putExtra("it_current_duration", currentDuration);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override public void onPrepared() {
        // Total length is stored here so onCompletion can report it as the final position.
        totalDuration = videoLayout.getDuration() / 1000;
        if (shouldAutoPlay) {
            if (videoLayout != null) {
                videoLayout.start();
            }
        } else {
            if (videoLayout != null) {
                // Without autoplay, start followed by pause leaves the prepared video in the
                // PAUSED state rather than playing.
                videoLayout.start();
                videoLayout.pause();
            }
        }
    }

    @Override public void onStarted() {}

    @Override public void onPaused() {
        // Keeps currentDuration current whenever the layout pauses, in whole seconds.
        currentDuration = videoLayout.getCurrentPosition() / 1000;
    }

    @Override public void onToFullscreen() {}

    @Override public void onExitFullscreen() {}

    @Override public void onBackClick() {
        // Same result handling as onBackPressed, without resetting the layout first.
        currentDuration = videoLayout.getCurrentPosition() / 1000;
        // 退出视频页则清空sp_progress
        getPrefs().setIntData("sp_progress", -100);
        Intent data = new Intent();
        data.putExtra("it_current_duration", currentDuration);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override protected void onDestroy() {
        if (buyDialog != null) {
            buyDialog.dismiss();
            buyDialog = null;
        }
        if (videoLayout != null) {
            videoLayout.reset();
        }
        releaseWakeLock();
        super.onDestroy();
    }

    @Override public void onCompletion() {
        // At the end, the reported position is the full length taken in onPrepared.
        currentDuration = totalDuration;
        // Without this flag the activity stays open on completion, and only the stored duration
        // changes.
        if (shouldFinishOnCompletion) {
            Intent data = new Intent();
            data.putExtra("it_current_duration", currentDuration);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Definitions 1, 2 and 3 load the PlaySet with definition 10, 20 and 30. Any other value
     * leaves the layout reset with no source. Autoplay is forced on so the reloaded stream starts
     * by itself once prepared.
     */
    @Override public void onDefinitionChanged(int definition) {
        //记录下视频当前播放时间
        int progress = videoLayout.getCurrentPosition();
        // Unlike the result extras, this value stays in milliseconds.
        getPrefs().setIntData("sp_progress", progress);
        videoLayout.reset();
        shouldAutoPlay = true;
        videoLayout.setShouldAutoplay(true);
        switch (definition) {
            case 1:
                try {
                    String url = getVideoUrl(10);
                    if (!TextUtils.isEmpty(url)) {
                        videoLayout.setVideoURI(Uri.parse(url));
                    }
                } catch (IOException pE) {
                    pE.printStackTrace();
                }
                break;
            case 2:
                try {
                    String url = getVideoUrl(20);
                    if (!TextUtils.isEmpty(url)) {
                        videoLayout.setVideoURI(Uri.parse(url));
                    }
                } catch (IOException pE) {
                    pE.printStackTrace();
                }
                break;
            case 3:
                try {
                    String url = getVideoUrl(30);
                    if (!TextUtils.isEmpty(url)) {
                        videoLayout.setVideoURI(Uri.parse(url));
                    }
                } catch (IOException pE) {
                    pE.printStackTrace();
                }
                break;
        }
    }
}
