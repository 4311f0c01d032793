/*
 * Plays a list of video resources passed in the launching intent. One item is current at a time, a
 * list lets the user pick another, and items whose is_visible is not 1 lead to a purchase prompt.
 * initData copies the intent list into resources and builds the parallel playSets and lockedFlags
 * arrays. initViews then wires the adapter, the SuperVideoController and the player listeners
 * before playCurrentVideo starts the current item. currentIndex is the shared cursor: list clicks,
 * controller callbacks, a() and findNextPlayableIndex all move it, and the adapter highlights
 * whichever row equals it. Watched seconds are posted through ApiClient from onPaused and a(), and
 * the current item's F30 URL can be queued for offline download.
 */
package com.zalverio.activity.school;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.b.d;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.WebViewActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.bean.ShowNextEvent;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.common.AppConfig;
import com.zalverio.common.CommonUtils;
import com.zalverio.download.DownloadCallback;
import com.zalverio.download.DownloadInfo;
import com.zalverio.download.DownloadManager;
import com.zalverio.download.DownloadState;
import com.zalverio.download.constant.DownloadConstants;
import com.zalverio.util.NetworkUtils;
import com.zalverio.util.ScreenUtils;
import com.zalverio.reponse.PlaySet;
import com.zalverio.reponse.Resource;
import com.zalverio.reponse.VideoPlayUrl;
import com.zalverio.view.ExpandListView;
import com.zalverio.view.SuperVideoController;
import com.zalverio.view.dialog.DialogManager;
import com.zalverio.view.dialog.TimerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity that registers itself as the player's prepared and completion listener and as the
 * controller's event callback, so player events, controller events and list clicks all act on the
 * same currentIndex and resources list.
 */
@ContentView(R.layout.act_video_resource)
public class VideoResourceActivity extends BaseActivity implements
        com.devbrackets.android.exomedia.b.b, d, SuperVideoController.OnControllerEventCallback {

    @ViewInject(R.id.emvv_act_video_resource)
    private EMVideoView videoView;

    @ViewInject(R.id.elv_act_video_resource)
    private ExpandListView resourceListView;

    @ViewInject(R.id.scroll_view)
    private ScrollView scrollView;

    @ViewInject(R.id.iv_act_video_resource_back)
    private ImageView backButton;

    @ViewInject(R.id.tv_act_video_resource_all_videos)
    private TextView allVideosText;

    @ViewInject(R.id.tv_act_video_resource_name)
    private TextView nameText;

    private DownloadManager downloadManager;
    private Dialog purchaseDialog;
    private VideoListAdapter listAdapter;

    private String token;

    private int userId;
    private int babyId;
    private int courseId;
    private int sectionId;
    private int currentIndex;

    private String purchaseUrl;

    private String bookName;

    private SuperVideoController videoController;

    /**
     * Filled once in initData from the intent. Its positions match those of playSets, lockedFlags,
     * the adapter rows and the controller's list data.
     */
    private ArrayList<Resource> resources = new ArrayList<>();
    /**
     * One list per resource, at the same index, each holding four PlaySet entries with definitions
     * 0, 10, 20 and 30 in that order.
     */
    private ArrayList<ArrayList<PlaySet>> playSets = new ArrayList<>();

    /**
     * True for items whose progress is no longer reported: hidden items from the start, and items
     * whose full-duration report succeeded. Null when the intent carried no list, so every reader
     * checks for null first.
     */
    private boolean[] lockedFlags;

    /**
     * Length of the current video in whole seconds, set each time b() runs. a() reports it as the
     * final progress, and reportWatchProgress compares against it.
     */
    private int videoDuration;

    private boolean autoJump = false;
    /**
     * Set only by onStop when it pauses a playing video, and cleared by onResume, so resuming
     * never starts a video the user had paused.
     */
    private boolean pausedInStop;

    private boolean finishOnPurchase = false;//点击对话框按钮后，finish

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();

        initViews();
    }

    @Override
    public void onBackPressed() {
        // Checks the requested orientation, not the measured one. Once onToFullScreen has asked
        // for landscape, back first returns to portrait, and only a second press closes the
        // screen.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            finish();
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
        } else {
            onBackClick();
        }
    }

    @Override
    public void b() {
        // getDuration is in milliseconds and integer division truncates, e.g. 93500 ms becomes 93
        // s.
        videoDuration = videoView.getDuration() / 1000;
        videoView.start();
        if (listAdapter != null) {
            // Refreshes the rows so the highlight follows currentIndex, which may have moved
            // before the new video was loaded.
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPaused() {
        // The bounds check matters because currentIndex can be -100 when nothing is playable.
        if (lockedFlags != null && currentIndex >= 0 && currentIndex < lockedFlags.length) {
            if (!lockedFlags[currentIndex]) {
                // Sends the current position in whole seconds. A full-length value is reported
                // separately by a().
                reportWatchProgress(videoView.getCurrentPosition() / 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // Frees the player's resources. The dialog is dismissed as well so it does not outlive
            // the activity's window.
            videoView.release();
        }

        if (purchaseDialog != null) {
            purchaseDialog.dismiss();
            purchaseDialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        // Keeps the player at 16:9 of the screen width, e.g. a width of 1080 gives 9720 / 16 = 607
        // px after integer truncation.
        params.height = ScreenUtils.getScreenWidth() * 9 / 16;
        videoView.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Playback is toggled only through the controller's play/pause button. Resume clicks it
        // only when onStop paused it, and onStop only when playing, so each click moves playback
        // the intended way.
        boolean resume = pausedInStop;
        pausedInStop = false;
        if (resume && videoView != null && !videoView.isPlaying() && videoController != null && videoController.getPlayPauseButton() != null) {
            videoController.getPlayPauseButton().performClick();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (videoView != null && videoView.isPlaying() && videoController != null && videoController.getPlayPauseButton() != null) {
            videoController.getPlayPauseButton().performClick();
            pausedInStop = true;
        }
    }

    /**
     * 开启竖屏
     */
    @Override
    public void onBackClick() {
        // Only requests portrait; onConfigurationChanged then restores the controller, back button
        // and 16:9 height.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onListItemClick(int index) {
        // Only records the index chosen in the controller. Nothing here reloads the player or
        // refreshes the list.
        currentIndex = index;
    }

    /**
     * 开启横屏全屏
     */
    @Override
    public void onToFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 显示购买对话框
     */
    @Override
    public void shouldBuyDialogShow() {
        // Passes no cancel action, so cancelling just closes the dialog unless finishOnPurchase is
        // set.
        showPurchaseDialog(null);
    }

    /**
     * 设置清晰度
     */
    @Override
    public void onDefinitionItemClick(int definition) {
        String url = null;
        // The position is read before reset so the new source can seek back to the same
        // millisecond offset.
        int progress = videoView.getCurrentPosition();
        videoView.reset();
        // Maps the controller's choices 1, 2 and 3 to PlaySet definitions 10, 20 and 30. If no URL
        // exists for the choice, the player stays reset with no new source.
        switch (definition) {
            case 1:
                url = getUrlByDefinition(10);
                if (!TextUtils.isEmpty(url)) {
                    videoView.setVideoURI(Uri.parse(url));
                    videoView.seekTo(progress);
                }
                break;
            case 2:
                url = getUrlByDefinition(20);
                if (!TextUtils.isEmpty(url)) {
                    videoView.setVideoURI(Uri.parse(url));
                    videoView.seekTo(progress);
                }
                break;
            case 3:
                url = getUrlByDefinition(30);
                if (!TextUtils.isEmpty(url)) {
                    videoView.setVideoURI(Uri.parse(url));
                    videoView.seekTo(progress);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 屏幕转动时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 切换横屏
            // 控制器切换为全屏
            if (videoView.getVideoControls() != null && videoView.getVideoControls() instanceof SuperVideoController) {
                ((SuperVideoController) videoView.getVideoControls()).setFullScreen(true);
            }
            // 返回键不显示
            backButton.setVisibility(View.INVISIBLE);

            // 设置播放控件全屏
            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            // In landscape the player fills the parent; the back arrow is hidden because back is
            // handled by onBackPressed and the controller.
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(lp);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 切换竖屏
            if (videoView.getVideoControls() != null && videoView.getVideoControls() instanceof SuperVideoController) {
                ((SuperVideoController) videoView.getVideoControls()).setFullScreen(false);
            }
            backButton.setVisibility(View.VISIBLE);
            // 设置播放控件为16：9
            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            // Recomputed from the screen width so portrait returns to the same 16:9 height that
            // onStart and initViews set.
            lp.height = ScreenUtils.getScreenWidth() * 9 / 16;
            videoView.setLayoutParams(lp);
        }
    }

    @Override
    public void a() {
        // Marks the item as watched to the end by reporting videoDuration, unless its flag is set,
        // so each item sends the full-length value at most once after it succeeds.
        if (lockedFlags != null && currentIndex >= 0 && currentIndex < lockedFlags.length) {
            if (!lockedFlags[currentIndex]) {
                reportWatchProgress(videoDuration);
            }
        }

        // 当前是否已经到了最后一个resource
        if (currentIndex + 1 >= resources.size()) {
            if (autoJump) {
                goToNextOrFinish();
                return;
            } else {
                currentIndex = findNextPlayableIndex();
            }
        } else {
            currentIndex += 1;
        }

        // Guards against -100 and an empty list before any element is read.
        if (currentIndex < resources.size() && !resources.isEmpty() && currentIndex >= 0 && currentIndex < resources.size()) {
            nameText.setText(resources.get(currentIndex).getResource_name());
            Resource resource = resources.get(currentIndex);

            if (resource.getIs_visible() == 1 && !TextUtils.isEmpty(getCurrentVideoUrl())) {
                // The controls are cast without an instanceof check, so they must be the
                // SuperVideoController that playCurrentVideo attached.
                if (videoView.getVideoControls() != null) {
                    ((SuperVideoController) videoView.getVideoControls()).setTitle(resource.getResource_name());
                    ((SuperVideoController) videoView.getVideoControls()).setCurrentIndex(currentIndex);
                }
                videoView.reset();
                // This branch plays the remote URL from getCurrentVideoUrl directly, without the
                // local cache lookup done in playCurrentVideo and the list click.
                videoView.setVideoPath(getCurrentVideoUrl());
            } else {
                // A hidden item, or one without a URL, is skipped for the next playable one. If there is none,
                // playCurrentVideo gets -100 as the index and does nothing.
                if (findNextPlayableIndex() != -100) {
                    currentIndex = findNextPlayableIndex();
                    nameText.setText(resources.get(currentIndex).getResource_name());
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    playCurrentVideo();
                } else {
                    playCurrentVideo();
                }
            }
        }
    }

    private void showPurchaseDialog(final View.OnClickListener onCancelClickListener) {
        // A dialog that still exists is reused with the cancel action it was built with. Both
        // buttons clear the field, so the next call after a button press builds a fresh dialog
        // with the new action.
        if (purchaseDialog == null) {
            purchaseDialog = showConfirmDialog(this, getString(R.string.please_purchase_service, bookName), getString(R.string.cancel),
                    getString(R.string.go_to_shop_and_buy), new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(VideoResourceActivity.this, WebViewActivity.class);
                            // Opens the purchase page at purchaseUrl taken from the intent; the
                            // dialog is dismissed before an optional finish.
                            intent.putExtra("it_url", purchaseUrl);
                            startActivity(intent);

                            if (purchaseDialog != null) {
                                purchaseDialog.dismiss();
                                purchaseDialog = null;
                            }

                            if (finishOnPurchase) {
                                finish();
                            }
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (purchaseDialog != null) {
                                purchaseDialog.dismiss();
                                purchaseDialog = null;
                            }

                            // Runs the caller's action, such as initViews' setResult and finish,
                            // after the dialog is gone.
                            if (onCancelClickListener != null) {
                                onCancelClickListener.onClick(view);
                            }

                            if (finishOnPurchase) {
                                finish();
                            }
                        }
                    }
            );
        }

        // Shown on every call, including when an existing dialog is reused.
        purchaseDialog.show();
    }

    private void goToNextOrFinish() {
        //根据来源模块（音频、练习、章节）判断是否继续跳转到下一个模块
        String resourceType = AppConfig.getInstance().getResourceType();
        if ("audio".equals(resourceType)) {
            showNextTimer(getString(R.string.go_to_next_2));
        } else if ("practice".equals(resourceType)) {
            showNextTimer(getString(R.string.go_to_next_4));
        } else if ("section".equals(resourceType)) {
            showNextTimer(getString(R.string.go_to_next_1));
        } else {
            autoJump = false;
            playCurrentVideo();
        }
    }

    private void showNextTimer(String text) {
        // Starts a countdown dialog whose end and cancel callbacks decide whether the screen moves
        // on or stays.
        DialogManager.getInstance().showTimerDialog(this, text, new TimerDialog.OnTimeEnd() {
            @Override
            public void onTimeEnd() {
                // Builds a ShowNextEvent carrying this screen's sectionId and passes it on before
                // closing with the same exit animation as back.
                org.a.a.c.a().d(new ShowNextEvent(sectionId));
                finish();
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
            }

            @Override
            public void onCancelClick() {
                // Cancelling stays on this screen: auto-jump is turned off, the resource type is
                // cleared, and playback restarts from index 0. playCurrentVideo skips ahead if
                // item 0 is hidden.
                autoJump = false;
                currentIndex = 0;
                AppConfig.getInstance().clearResourceType();
                playCurrentVideo();
            }
        });
    }

    /**
     * Appends to playSets without clearing it, so it must run once, right after resources is
     * filled, to keep the indexes aligned. Items without video info still get four entries with
     * null URLs.
     */
    private void buildPlaySets() {
        if (!resources.isEmpty()) {
            for (int i = 0; i < resources.size(); i++) {
                Resource resource = resources.get(i);
                ArrayList<PlaySet> playSetList = new ArrayList<>();
                PlaySet mPlaySetF0 = new PlaySet();
                PlaySet mPlaySetF10 = new PlaySet();
                PlaySet mPlaySetF20 = new PlaySet();
                PlaySet mPlaySetF30 = new PlaySet();

                mPlaySetF0.setDefinition(0);
                mPlaySetF10.setDefinition(10);
                mPlaySetF20.setDefinition(20);
                mPlaySetF30.setDefinition(30);

                if (resource.getMvs_video_info() != null && resource.getMvs_video_info().getVideo_play_url() != null) {
                    mPlaySetF0.setUrl(resource.getMvs_video_info().getVideo_play_url().getF0());
                    mPlaySetF10.setUrl(resource.getMvs_video_info().getVideo_play_url().getF10());
                    mPlaySetF20.setUrl(resource.getMvs_video_info().getVideo_play_url().getF20());
                    mPlaySetF30.setUrl(resource.getMvs_video_info().getVideo_play_url().getF30());
                }

                playSetList.add(mPlaySetF0);
                playSetList.add(mPlaySetF10);
                playSetList.add(mPlaySetF20);
                playSetList.add(mPlaySetF30);
                playSets.add(playSetList);
            }
        }
    }

    private void initData() {
        downloadManager = DownloadManager.getInstance();
        // User, token and baby ids come from stored app data, while course and section ids come
        // from the intent.
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        babyId = getZalveRioApp().getIntData("sp_baby_id");

        // -100 marks a missing id. reportWatchProgress needs positive ids, so a missing id means
        // progress is never sent.
        courseId = getIntent().getIntExtra("it_course_id", -100);
        sectionId = getIntent().getIntExtra("it_section_id", -100);

        purchaseUrl = getIntent().getStringExtra("it_url");
        bookName = getIntent().getStringExtra("it_book_name");

        // Unchecked cast of the serialized extra. When it is absent, resources stays empty and
        // lockedFlags stays null.
        List<Resource> tempResources = (List<Resource>) getIntent().getSerializableExtra("it_videos");

        autoJump = getIntent().getBooleanExtra("is_auto_jump", false);

        // Created here so initViews can configure it, but only attached to the player in
        // playCurrentVideo.
        videoController = new SuperVideoController(this, false, true, true);
        videoController.setCanShowListIcon(true);

        if (tempResources != null) {
            resources.clear();
            resources.addAll(tempResources);
            buildPlaySets();
            lockedFlags = new boolean[resources.size()];
            for (int i = 0; i < resources.size(); i++) {
                // Hidden items start flagged so their progress is never reported.
                if (resources.get(i).getIs_visible() != 1) {
                    lockedFlags[i] = true;
                }
            }
        }
    }

    /**
     * Returns the URL stored for the requested definition of the current item, or null. For
     * example, definition 20 finds the third PlaySet, holding F20.
     */
    private String getUrlByDefinition(int definition) {
        String selectedUrl = null;

        if (resources == null || resources.isEmpty()) {
            return selectedUrl;
        }

        // -100 表示根据当前网络类型选择清晰度
        if (definition == -100) {
            if (NetworkUtils.getNetworkType() == -100) {
                Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                return selectedUrl;
            }
            if (NetworkUtils.getNetworkType() == 0) {
                definition = 10;
            } else if (NetworkUtils.getNetworkType() == 1) {
                definition = 30;
            }
        }

        // Looks only inside the current item's four PlaySets. An out-of-range index gives null.
        if (currentIndex >= 0 && currentIndex < playSets.size()) {

            for (int i = 0; i < playSets.get(currentIndex).size(); i++) {
                PlaySet playSet = playSets.get(currentIndex).get(i);
                if (playSet.getDefinition() == definition) {
                    selectedUrl = playSet.getUrl();
                    break;
                }
            }
        }

        return selectedUrl;
    }

    private void initViews() {
        // The list is shown only when there are at least two items; a single video needs no
        // picker.
        if (resources.isEmpty()) {
            scrollView.setVisibility(View.GONE);
        } else {
            if (resources.size() <= 1) {
                scrollView.setVisibility(View.GONE);
            } else {
                scrollView.setVisibility(View.VISIBLE);
            }
        }

        // The cast assumes the player's parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        params.height = ScreenUtils.getScreenWidth() * 9 / 16;
        videoView.setLayoutParams(params);

        // 设置Video列表适配器
        listAdapter = new VideoListAdapter();
        resourceListView.setAdapter(listAdapter);
        resourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hidden rows open the purchase dialog instead of playing.
                if (resources.get(position).getIs_visible() == 1) {
                    currentIndex = position;
                    // 1、更新视频名称
                    nameText.setText(resources.get(currentIndex).getResource_name());

                    // 2、更新列表内容和选中状态
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }

                    // 3、重新播放
                    videoView.reset();

                    // 优先播放本地缓存
                    if (!TextUtils.isEmpty(getCurrentVideoUrl())) {
                        String url = getCurrentVideoUrl();
                        // A non-empty result from resolveLocalPath under VIDEO_CACHE_DIR is played
                        // in place of the remote URL. An empty result falls back to the remote
                        // URL.
                        String m3u8Url = CommonUtils.resolveLocalPath(url, DownloadConstants.VIDEO_CACHE_DIR);
                        String playPath = TextUtils.isEmpty(m3u8Url) ? url : m3u8Url;
                        videoView.setVideoPath(playPath);
                    } else {
                        Toast.makeText(VideoResourceActivity.this, "视频加载失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 弹出购买详情界面
                    showPurchaseDialog(null);
                }
            }
        });
        // The label shows the total count, hidden items included.
        allVideosText.setText(getString(R.string.all_videos, resources.size()));

        // --------------------------------------
        // |  如果resources没有数据且自动跳转，返回上一个页面  |
        // --------------------------------------
        if (resources.isEmpty()) {
            if (autoJump) {
                // 返回上一个页面
                setResult(Activity.RESULT_OK);
                finish();
            }
            return;
        }

        // --------------------------------------
        // |      没有可播放的资源，弹出购买对话框       |
        // --------------------------------------
        if (countPlayableResources() < 1) {
            finishOnPurchase = true;
            currentIndex = -100;
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }

            // 弹出购买详情界面
            showPurchaseDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 返回上一个页面
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });

            return;
        }

        // currentIndex is still 0 here. If that item is hidden, playback starts at the next
        // visible one; if none exists the index stays 0 and playCurrentVideo tries once more.
        if (resources.get(currentIndex).getIs_visible() != 1) {
            if (findNextPlayableIndex() != -100) {
                currentIndex = findNextPlayableIndex();
            }
        }

        // 设置VideoController的数据
        videoController.setListener(this);
        // The controller gets the same list instance, so its indexes match currentIndex.
        videoController.setListData(resources);

        // Listeners are set before the first source so b() and a() see the prepared and finished
        // events of this first video.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        playCurrentVideo();
    }

    /**
     * Plays resources[currentIndex] if it is visible and has a URL. Otherwise it moves
     * currentIndex to the next visible item, refreshes the list and calls itself again. When no
     * visible item exists it changes nothing.
     */
    private void playCurrentVideo() {
        if (!resources.isEmpty() && currentIndex >= 0 && currentIndex < resources.size()) {
            nameText.setText(resources.get(currentIndex).getResource_name());
            Resource resource = resources.get(currentIndex);

            if (resource.getIs_visible() == 1 && !TextUtils.isEmpty(getCurrentVideoUrl())) {
                videoView.reset();
                // 优先播放本地缓存
                String url = getCurrentVideoUrl();
                String m3u8Url = CommonUtils.resolveLocalPath(url, DownloadConstants.VIDEO_CACHE_DIR);

                if (TextUtils.isEmpty(m3u8Url)) {
                    m3u8Url = url;
                }
                videoView.setVideoPath(m3u8Url);
                // The controller is attached on the first successful play; later calls only update
                // its index and title.
                if (videoView.getVideoControls() == null) {
                    videoController.setCurrentIndex(currentIndex);
                    videoController.setTitle(resource.getResource_name());
                    videoView.setControls(videoController);
                } else {
                    SuperVideoController controls = (SuperVideoController) videoView.getVideoControls();
                    controls.setCurrentIndex(currentIndex);
                    controls.setTitle(resource.getResource_name());
                }
            } else {

                if (findNextPlayableIndex() != -100) {
                    currentIndex = findNextPlayableIndex();
                    nameText.setText(resources.get(currentIndex).getResource_name());
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    playCurrentVideo();
                }
            }

        }
    }

    /**
     * Picks the best available quality: F30 first, then F20, then F10. F0 is never chosen, and
     * null comes back when the item has no URLs or the index is out of range.
     */
    private String getCurrentVideoUrl() {
        if (!resources.isEmpty() && currentIndex >= 0 && currentIndex < resources.size() && resources.get(currentIndex).getMvs_video_info() != null
                && resources.get(currentIndex).getMvs_video_info().getVideo_play_url() != null) {
            VideoPlayUrl url = resources.get(currentIndex).getMvs_video_info().getVideo_play_url();
            if (!TextUtils.isEmpty(url.getF30())) {
                return url.getF30();
            } else if (!TextUtils.isEmpty(url.getF20())) {
                return url.getF20();
            } else if (!TextUtils.isEmpty(url.getF10())) {
                return url.getF10();
            }
        }

        return null;
    }

    @Event(R.id.iv_act_video_resource_back)
    private void onBackClick(View view) {
        // Same rule as onBackPressed: close from portrait, return to portrait from a landscape
        // request.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            finish();
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
        } else {
            onBackClick();
        }
    }

    @Event(R.id.tv_act_video_resource_offline)
    private void onOfflineClick(View view) {
        // Download is attempted only with a network; otherwise a toast explains the failure.
        if (NetworkUtils.isNetworkAvailable()) {
            startOfflineDownload();
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    // 循环查找当前下标之后的下一个可播放资源，没有则返回-100
    private int findNextPlayableIndex() {
        // Search starts just after currentIndex and wraps past the end, checking at most
        // resources.size() positions. Example: with 4 items, currentIndex 3 and only item 1
        // visible, it checks 0 then 1 and returns 1.
        int i = currentIndex;
        int checked = 0;
        while (i < resources.size() && checked < resources.size()) {
            // Whenever the cursor lands back on currentIndex it jumps past it again, so the
            // current item itself is examined only when the list has a single item.
            if (i == currentIndex) {
                if (currentIndex + 1 >= resources.size()) {
                    i = 0;
                } else {
                    i = currentIndex + 1;
                }
            }
            if (resources.get(i).getIs_visible() == 1) {
                return i;
            }
            checked++;

            // Wrap from the last index to 0.
            if (i == resources.size() - 1) {
                i = 0;
            } else {
                i++;
            }
        }
        i = -100;
        return i;
    }

    /**
     * Counts items with is_visible equal to 1; initViews uses a count below 1 to show the purchase
     * dialog.
     */
    private int countPlayableResources() {
        int count = 0;
        for (int i = 0; i < resources.size(); i++) {
            if (resources.get(i).getIs_visible() == 1) {
                count += 1;
            }
        }
        return count;
    }

    private class VideoListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resources.size();
        }

        @Override
        public Object getItem(int position) {
            return resources.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, matching the indexes used by the click listener.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(VideoResourceActivity.this)
                        .inflate(R.layout.item_act_video_resource, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Resource resource = resources.get(position);

            // One-based two-digit numbering, e.g. position 4 shows "05".
            holder.indexText.setText(String.format(Locale.getDefault(), "%02d", position + 1));
            holder.nameText.setText(resource.getResource_name());

            // The current row is always highlighted without a lock, even if its item is hidden.
            // Other rows show grey text and a lock for hidden items, black text otherwise.
            if (position == currentIndex) {
                holder.lockIcon.setVisibility(View.INVISIBLE);
                holder.indexText.setTextColor(getResources().getColor(R.color.bg_white));
                holder.nameText.setTextColor(getResources().getColor(R.color.bg_white));
                holder.rootView.setBackgroundResource(R.drawable.vido_listview_item_play_bg);
            } else {
                if (resource.getIs_visible() != 1) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    holder.indexText.setTextColor(getResources().getColor(R.color.video_txt_gray));
                    holder.nameText.setTextColor(getResources().getColor(R.color.video_txt_gray));
                } else {
                    holder.lockIcon.setVisibility(View.INVISIBLE);
                    holder.indexText.setTextColor(getResources().getColor(R.color.video_txt_black));
                    holder.nameText.setTextColor(getResources().getColor(R.color.video_txt_black));
                }
                holder.rootView.setBackgroundResource(R.drawable.vido_listview_item_no_play_bg);
            }

            return view;
        }

        /**
         * Caches the row's child views in the row tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            View rootView;
            TextView indexText;
            TextView nameText;
            ImageView lockIcon;

            public ViewHolder(View view) {
                rootView = view.findViewById(R.id.rootview);
                indexText = (TextView) view
                        .findViewById(R.id.tv_item_act_video_resource_index);
                nameText = (TextView) view
                        .findViewById(R.id.tv_item_act_video_resource_name);
                lockIcon = (ImageView) view
                        .findViewById(R.id.iv_item_act_video_resource_lock);
            }
        }
    }

    private class OfflineDownloadListener extends DownloadCallback {

        OfflineDownloadListener(View view, DownloadInfo downloadInfo) {
            // Passes no view and no download info to DownloadCallback; only the toasts below
            // report the result.
            super(view, null, downloadInfo);
        }

        @Override
        protected void refresh() {
        }

        @Override
        public void onDownloadSuccess(File file) {
            super.onDownloadSuccess(file);
            // Uses the application context from x.app(), so the toast can still be shown after the
            // activity has closed.
            Toast.makeText(x.app(), R.string.offline_finished, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDownloadCancelled() {

        }

        @Override
        public void onDownloadError(Throwable e, boolean isOnCallback) {
            super.onDownloadError(e, isOnCallback);
            Toast.makeText(x.app(), R.string.offline_fail, Toast.LENGTH_SHORT).show();
        }

    }

    private void startOfflineDownload() {

        // Only the F30 URL of the current item can be downloaded; an out-of-range index or a
        // missing F30 shows the failure toast.
        if (currentIndex < 0 || currentIndex >= resources.size() ||
                resources.get(currentIndex).getMvs_video_info() == null ||
                resources.get(currentIndex).getMvs_video_info().getVideo_play_url() == null ||
                (TextUtils.isEmpty(resources.get(currentIndex)
                        .getMvs_video_info().getVideo_play_url().getF30()))) {
            Toast.makeText(this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        if (resources.get(currentIndex).getIs_visible() != 1) {
            Toast.makeText(this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
        } else {
            DownloadCallback listener = new OfflineDownloadListener(null, null);
            String url = resources.get(currentIndex).getMvs_video_info().getVideo_play_url().getF30();

            // A URL the download manager already knows only reports its state: finished, waiting
            // or started. Other states show no toast, and no info shows the failure toast.
            if (TextUtils.isEmpty(url) || downloadManager.hasDownload(url)) {
                DownloadInfo info = downloadManager.getDownloadInfo(url);
                if (info != null) {
                    if (info.getState() == DownloadState.FINISHED) {
                        Toast.makeText(this, R.string.offline_finished, Toast.LENGTH_SHORT).show();
                    } else if (info.getState() == DownloadState.WAITING) {
                        Toast.makeText(this, R.string.offline_waiting, Toast.LENGTH_SHORT).show();
                    } else if (info.getState() == DownloadState.STARTED) {
                        Toast.makeText(this, R.string.offline_started, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
                }
            } else {
                // The file name is the text after the last slash, e.g. ".../v/abc.m3u8" gives
                // "abc.m3u8"; a URL ending in "/" gives an empty name and fails.
                String videoName = url.substring(url.lastIndexOf("/") + 1);
                if (!TextUtils.isEmpty(videoName)) {
                    Toast.makeText(this, R.string.offline_start, Toast.LENGTH_SHORT).show();
                    // The resource type is set to 2 on the shared Resource object before it is
                    // handed to startDownload.
                    resources.get(currentIndex).setResource_type(2);
                    getZalveRioApp().startDownload(resources.get(currentIndex), null, false, false, null, listener);
                } else {
                    Toast.makeText(this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    private void reportWatchProgress(final int progress) {
        // Sends progress only when all three ids are positive and a network is available;
        // otherwise the value is dropped.
        if (babyId > 0 && courseId > 0 && sectionId > 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                // The index is captured now so the success callback flags the item that was
                // reported, even if currentIndex has moved by the time the response arrives.
                final int reportedIndex = currentIndex;
                ApiClient.postWatchProgress(userId, token, babyId, courseId, sectionId, resources.get(currentIndex).getResource_id(), progress,
                        new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String content) {
                                // Only a full-length report flags the item. After that, a pause or
                                // a replay of it sends nothing. For example, with videoDuration
                                // 93, a successful report of 93 sets the flag, but 40 does not.
                                if (progress == videoDuration) {
                                    lockedFlags[reportedIndex] = true;
                                }

                            }
                        }, null
                );
            }
        }
    }

}
