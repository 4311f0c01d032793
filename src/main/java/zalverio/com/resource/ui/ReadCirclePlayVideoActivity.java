/*
 * Runs a full-screen video player that takes its URL, title and origin from the launching Intent
 * and plays it through a local caching proxy. initData reads the extras. initPlayerData then
 * builds one of two controllers by origin and wires the controller and activity to the video view.
 * For intensive and bookshelf origins the download icon reflects existing download tasks, and the
 * controller's full-screen callback queues a download at most once. The lifecycle methods pause
 * and resume playback through the controller button and post the elapsed seconds on EventBus. Back
 * in landscape returns to portrait instead of closing.
 */
package zalverio.com.resource.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.download.helper.OfflineHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.download.utils.CacheAudioAndVideoUtils;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.NetWorkNotWifiEvent;
import zalverio.com.hbase.eventbusbean.VideoDurationEvent;
import zalverio.com.hbase.listener.NotMediaPlayListener;
import zalverio.com.resource.R;
import zalverio.com.resource.lebo.HpplayAPIHelper;
import zalverio.com.resource.widget.GestureVideoView;
import zalverio.com.resource.widget.IntensiveCircleSuperVideoController;
import zalverio.com.resource.widget.ReadCircleSuperVideoController;
import zalverio.com.resource.widget.SuperVideoController;
import zalverio.com.resource.widget.dialog.WeChatSharePop1;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.op.BitmapUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the listener for its own controller and for the video view's prepare and completion
 * events; initPlayerData does all of this wiring.
 */
public class ReadCirclePlayVideoActivity extends HBaseActivity implements SuperVideoController.OnControllerEventCallback, OnPreparedListener,
        OnCompletionListener {

    private int x;
    private int y;
    private String cover_url;
    private int section_id;
    private String title;
    private int course_id;
    private String playUrl;
    /**
     * Worker thread started by setVideoCover; onDestroy interrupts it if it exists.
     */
    private Thread mThread;
    private int res_id;
    private int isbn_id;
    /**
     * True once a task for playUrl exists in the user's downloads or one was queued here;
     * onToFullScreen checks it so it queues no second task.
     */
    private boolean isDownloaded;
    /**
     * Set only when onPause itself stopped a playing video; onResume reads it and clears it.
     */
    private boolean mPausedInPause;
    private WeChatSharePop1 mWeChatSharePop;
    
    @Override
    public int onSetLayoutId() {
        return R.layout.act_read_cicle_play_video;
    }
    
    @Override
    public void initView() {
        super.initView();
        emvv = (GestureVideoView) findViewById(R.id.emvv_act_channel_theory);
        cv_icon = (ViewGroup) findViewById(R.id.cv_act_channel_theory_icon);
        cv_bg = (ViewGroup) findViewById(R.id.cv_act_channel_theory_bg);
        rootView = findViewById(R.id.root_view);
        
        // Deferred through post, so scaleIn runs after initView returns and the root view is
        // attached.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                scaleIn();
            }
        });
    }
    
    @Override
    public void bindEvent() {
        
    }
    
    @Override
    public BasePresenter onSetPresent() {
        return null;
    }
    
    public void scaleIn() {
        
    }
    
    /**
     * Called by myExit when back is pressed in portrait.
     */
    public void scaleOut() {
        finish();
    }
    
    @Override
    protected String setReportPagerName() {
        return "ReadCirclePlayVideoActivity";
    }
    
    ViewGroup cv_icon;
    
    ViewGroup cv_bg;
    
    GestureVideoView emvv;
    
    View rootView;
    
    @Override
    protected void onResume() {
        super.onResume();
        // Toggling through the controller's play/pause button, not emvv directly, takes the same
        // path as a user tap. Only what onPause paused is resumed, so a video the user paused stays
        // paused.
        boolean pausedInPause = mPausedInPause;
        mPausedInPause = false;
        if (pausedInPause && emvv != null && !emvv.isPlaying()) {
            controller.getPlayPauseButton().performClick();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The flag is raised only after an actual click, so a video that was already paused is not
        // marked for resuming.
        if (emvv != null && emvv.isPlaying()) {
            controller.getPlayPauseButton().performClick();
            mPausedInPause = true;
        }
    }
    
    /**
     * Loads a thumbnail of the current video position and shows it, scaled to the screen width, as the preview image.
     */
    private void setVideoCover() {
        final String videoPath = emvv.getVideoUri().toString();
        
        if (videoPath != null) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The frame at the current position is grabbed on the worker thread. Only the
                    // view changes are posted back to the UI thread.
                    final Bitmap bt = BitmapUtils.getVideoNetThumbnail(videoPath, emvv.getCurrentPosition());
                    if (bt != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ImageView previewImageView = emvv.getPreviewImageView();
                                    
                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                    retriever.setDataSource(videoPath, new HashMap<String, String>());
                                    String sWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                    String sHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                    retriever.release();
                                    
                                    // Height is screen width times width/height. For example,
                                    // 1920x1080 metadata gives a ratio of about 1.78, so a
                                    // 1080-pixel screen width sets a height of about 1920. Missing
                                    // size metadata makes parseDouble throw.
                                    float ratio = (float) (Double.parseDouble(sWidth) / Double.parseDouble(sHeight));
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewImageView.getLayoutParams();
                                    layoutParams.width = ScreenUtils.getScreenWidth(ReadCirclePlayVideoActivity.this);
                                    layoutParams.height = (int) (ScreenUtils.getScreenWidth(ReadCirclePlayVideoActivity.this) * ratio);
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    previewImageView.setLayoutParams(layoutParams);
                                    previewImageView.setVisibility(View.VISIBLE);
                                    emvv.setPreviewImage(bt);
                                } catch (Throwable e) {
                                    // Any failure, checked or not, is rethrown unchanged on the UI
                                    // thread.
                                    throw sneakyThrow(e);
                                }
                            }
                            
                            // Rethrows any throwable, checked ones included, without declaring it
                            @SuppressWarnings("unchecked")
                            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                                throw (T) thrown;
                            }
                        });
                    }
                }
            });
            mThread.start();
        }
        
    }
    
    @Override
    protected void onDestroy() {
        if (mThread != null) {
            mThread.interrupt();
        }
        // Clears the decrypted cache file through CacheAudioAndVideoUtils before the activity is
        // destroyed.
        CacheAudioAndVideoUtils.clearDecryptionFile();
        HpplayAPIHelper.create().PlayContinueAsSDKExit();
        super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    private int mVideoFrom;
    
    private SuperVideoController controller;
    
    @Override
    public void initData() {
        Intent intent = getIntent();
        x = intent.getIntExtra("it_x", 0);
        y = intent.getIntExtra("it_y", 0);
        // The local title is used only for the bookshelf origin. Intensive takes it_course_title
        // instead, and other origins leave the title field unset.
        String title = intent.getStringExtra("it_title");
        playUrl = intent.getStringExtra("it_video_play_url");
        mVideoFrom = intent.getIntExtra("it_from_where", 0);
        // it_section_id is stored as section_id for intensive and as res_id for bookshelf. offline
        // later passes these values into the download task.
        if (mVideoFrom == Common.FROM_INTENSIVE) {
            this.title = intent.getStringExtra("it_course_title");
            cover_url = intent.getStringExtra("it_video_cover");
            section_id = intent.getIntExtra("it_section_id", 0);
            course_id = intent.getIntExtra("it_course_id", 0);
        } else if (mVideoFrom == Common.FROM_BOOKSHELF) {
            this.title = title;
            cover_url = intent.getStringExtra("it_video_cover");
            res_id = intent.getIntExtra("it_section_id", 0);
            isbn_id = intent.getIntExtra("it_isbn_id", 0);
        }
        // Must come first, because initPlayerData creates the controller used on the next line.
        initPlayerData();
        controller.setVoteIconVisible(playUrl);
    }
    
    private void initPlayerData() {
        if (mVideoFrom == Common.FROM_INTENSIVE || mVideoFrom == Common.FROM_BOOKSHELF) {
            controller = new IntensiveCircleSuperVideoController(this, false
                    , false, false);
            
            // A task among the user's downloads that matches playUrl marks the video as
            // downloaded, and the icon shows that state from the start.
            List<DownloadInfo> videoDownloadInfo = DownloadService.getDownloadManager().getUserAllTask();
            DownloadInfo info = DownloadHelper.getVideoDownloadInfo(videoDownloadInfo, playUrl);
            isDownloaded = info != null;
            ((IntensiveCircleSuperVideoController) controller).setDownloadIcon(isDownloaded);
        } else {
            controller = new ReadCircleSuperVideoController(this, false
                    , false, false);
            controller.get_iv_back().setImageResource(R.mipmap.down);
        }
        controller.setListener(this);
        controller.setCurrentDefinition(3);
        
        // Listeners and controls are attached before a path is set and start is called, so prepare
        // and completion events reach this activity and the controller.
        emvv.setOnPreparedListener(this);
        emvv.setOnCompletionListener(this);
        emvv.setControls(controller);
        emvv.setListener(controller);
        
        if (!TextUtils.isEmpty(playUrl)) {
            // Plays through the video-cache proxy URL. An empty playUrl sets no path, but start is
            // still called.
            String proxyUrl = BaseApplication.getProxy("video-cache").getProxyUrl(playUrl);
            emvv.setVideoPath(proxyUrl);
        }
        
        emvv.start();
    }
    
    @Override
    public void onBackClick() {
        myExit();
    }
    
    @Override
    public void onBackPressed() {
        myExit();
    }
    
    private void myExit() {
        Configuration configuration = getResources().getConfiguration();
        // In landscape, back only leaves full screen and never finishes the activity.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Leave landscape first, then hand orientation back to the sensor
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The switch back to sensor orientation runs 1500 ms later on the video view's
            // handler.
            emvv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 1500);
        } else {
            scaleOut();
        }
    }
    
    @Override
    public void onToFullScreen() {
        // The icon and isDownloaded are set before offline runs, whatever the network check then
        // does, so later full-screen taps queue nothing.
        if ((mVideoFrom == Common.FROM_INTENSIVE || mVideoFrom == Common.FROM_BOOKSHELF) && !isDownloaded) {
            ((IntensiveCircleSuperVideoController) controller).setDownloadIcon(true);
            isDownloaded = true;
            offline();
        }
    }
    
    /**
     * Adds the current video to the download tasks after the network check.
     */
    private void offline() {
        // Intensive passes 6 with course_id and section_id. Bookshelf passes 3 with isbn_id and
        // res_id. Any other origin queues nothing. Each task is added only from the network
        // check's click callback.
        if (mVideoFrom == Common.FROM_INTENSIVE) {
            new OfflineHelper().checkNetToDownload(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadInfo info = DownloadHelper.formIntensiveDetail(title, playUrl, cover_url, 6, course_id, section_id);
                    DownloadService.getDownloadManager().addTask(info, null, false);
                }
            });
        } else if (mVideoFrom == Common.FROM_BOOKSHELF) {
            new OfflineHelper().checkNetToDownload(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadInfo info = DownloadHelper.formIntensiveDetail(title, playUrl, cover_url, 3, isbn_id, res_id);
                    DownloadService.getDownloadManager().addTask(info, null, false);
                }
            });
        }
    }
    
    @Override
    public void onDefinitionItemClick(int position) {
    }
    
    @Override
    public void onPaused() {
    }

    @Override
    public void onListItemClick(int position) {
    
    }
    
    @Override
    public void shouldBuyDialogShow() {
    
    }
    
    @Override
    protected void onStop() {
        // Posts the position in whole seconds, so 95400 ms posts 95.
        EventBus.getDefault().post(new VideoDurationEvent((int) (emvv.getCurrentPosition() / 1000)));
        super.onStop();
    }
    
    @Override
    public void onCompletion() {
        // The same seconds report as onStop, sent once each time playback completes.
        EventBus.getDefault().post(new VideoDurationEvent((int) (emvv.getCurrentPosition() / 1000)));
        if (mVideoFrom == Common.FROM_INTENSIVE) {
            judgmentShow();
        }
        // After a reset the raw playUrl is loaded again, not the proxy URL used in initPlayerData.
        emvv.reset();
        if (!TextUtils.isEmpty(playUrl)) {
            emvv.setVideoPath(playUrl);
        }
    }
    
    public void judgmentShow() {
        // Keys are per user. If the stored date string equals today, the count goes up and the
        // popup shows only when it reaches exactly 3. A stored 2 becomes 3 and shows the popup,
        // while 3 becomes 4 and does not. A different date stores today and resets the count to 1.
        int play_count = SharedPreferencesUtils.getIntValue("recorder_play_count" + BaseApplication.getUserId(), 0);
        String play_time = SharedPreferencesUtils.getStringValue("recorder_play_time" + BaseApplication.getUserId());
        String currentTime = TimeUtil.getCurrentTimeInString(TimeUtil.DEFAULT_DATE_FORMAT3);
        if (play_time.equals(currentTime)) {
            play_count++;
            if (3 == play_count) {
                showPromptDialog();
            }
            SharedPreferencesUtils.setInt("recorder_play_count" + BaseApplication.getUserId(), play_count);
        } else {
            SharedPreferencesUtils.setString("recorder_play_time" + BaseApplication.getUserId(), currentTime);
            SharedPreferencesUtils.setInt("recorder_play_count" + BaseApplication.getUserId(), 1);
        }
    }
    
    /**
     * The popup is created once and reused. Its image follows the current orientation, and show is
     * skipped while it is already visible.
     */
    private void showPromptDialog() {
        if (mWeChatSharePop == null) {
            mWeChatSharePop = new WeChatSharePop1(mContext, null);
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWeChatSharePop.setImageView(R.mipmap.pic_xts2);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mWeChatSharePop.setImageView(R.mipmap.pic_xts);
        }
        mWeChatSharePop.setCancelView(false);
        if (!mWeChatSharePop.isShowing()) {
            mWeChatSharePop.show(emvv);
        }
    }
    
    @Override
    public void onClick(View view) {
    }
    
    /**
     * Pauses through the controller button like onPause, but leaves mPausedInPause unset, so
     * onResume does not restart playback.
     */
    public void pausePlay() {
        if (emvv != null && emvv.isPlaying()) {
            controller.getPlayPauseButton().performClick();
        }
    }
    
    @Override
    public void onPrepared() {
    }
    
    /**
     * Runs on the main thread for each NetWorkNotWifiEvent. The dialog drives playback through
     * this listener, and every call checks emvv for null first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NetWorkNotWifiEvent userEvent) {
        BaseApplication.notWifiDialog(mContext, controller, new NotMediaPlayListener() {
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
                return emvv == null ? false : emvv.isPlaying();
            }
        });
    }
}
