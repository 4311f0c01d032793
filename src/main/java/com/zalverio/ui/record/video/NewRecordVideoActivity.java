/*
 * Records a square clip from the camera, encodes it, plays it back in a popup and hands the
 * resulting file path to WriteDiaryActivity. onCreate configures the recording library and the
 * static MediaRecorderBase parameters and binds the views; onResume then creates or re-prepares
 * the native recorder, which writes into a fresh timestamped folder under the video cache path.
 * Presses of the record button drive a state machine kept in currentStatus: IDLE starts recording,
 * RECORDING stops and starts encoding, and the encode callbacks move it to RECORD_FINISH, after
 * which presses toggle playback. A delayed handler message stops recording at the maximum length
 * by simulating a button press, and onPause stops and releases the recorder and returns the screen
 * to IDLE.
 */
package com.zalverio.ui.record.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.ScreenUtils;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.common.helper.RecordHelper;
import com.zalverio.ui.record.writediary.WriteDiaryActivity;
import com.zalverio.utils.MyFileUtils;
import com.zalverio.utils.OSUtil;
import com.zalverio.widget.TextureVideoView;
import com.zalverio.widget.dialog.DialogManager;
import com.zalverio.widget.dialog.ExitDialog;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import mabeijianxi.camera.MediaRecorderBase;
import mabeijianxi.camera.MediaRecorderNative;
import mabeijianxi.camera.MediaRecorderSystem;
import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.model.MediaObject;
import mabeijianxi.camera.model.MediaRecorderConfig;
import mabeijianxi.camera.util.DeviceUtils;
import mabeijianxi.camera.util.FileUtils;
import mabeijianxi.camera.util.StringUtils;

/**
 * Acts as its own click listener and as the recorder's error, prepared and encode listener, so the
 * encode callbacks below are what move the state machine out of VIDEO_ENCODING.
 */
public class NewRecordVideoActivity extends BaseActivity implements MediaRecorderBase.OnErrorListener,
        View.OnClickListener, MediaRecorderBase.OnPreparedListener,
        MediaRecorderBase.OnEncodeListener {

    /**
     * Set by the runnable posted in bindViews and used as both sides of the playback popup; it
     * stays 0 until that runnable has run.
     */
    private int mScreenWidth;
    public final static String VIDEO_URI = "video_uri";
    public final static String VIDEO_SCREENSHOT = "video_screenshot";

    public static final String TAG = NewRecordVideoActivity.class.getSimpleName();
    /**
     * Config --START--
     */
    public static final String MEDIA_RECORDER_CONFIG_KEY = "media_recorder_config_key";
    public static final String MEDIA_RECORDER_MAX_TIME_KEY = "media_recorder_max_time_key";
    public static final String MEDIA_RECORDER_MIN_TIME_KEY = "media_recorder_min_time_key";
    /**
     * Static, so it is shared by every instance; initRecorderData overwrites it from the config
     * with 5 * 60 * 1000 = 300000 ms.
     */
    private static int RECORD_TIME_MAX = 5 * 60 * 1000;
    /**
     * 录制最小时间
     */
    private static int RECORD_TIME_MIN = 1500;
    /**
     * 录制结束，等待编码转码及视频后处理
     */
    private final int VIDEO_ENCODING = 8;

    /**
     * handler消息类型
     */
    private static final int HANDLE_INVALIDATE_PROGRESS = 0;
    /**
     * Posted with a delay by startRecord so recording stops on its own at RECORD_TIME_MAX;
     * stopRecord and onClick remove it.
     */
    private static final int HANDLE_STOP_RECORD = 1;

    public static final String OVER_ACTIVITY_NAME = "over_activity_name";
    public static final String OUTPUT_DIRECTORY = "output_directory";

    /**
     * Created lazily by getMediaRecorderPrepared on the first onResume, so it is null before then;
     * later resumes reuse the same object and only call prepare again.
     */
    private MediaRecorderBase mMediaRecorder;
    /**
     * Returned by setOutputDirectory; it holds the recorded parts, their summed duration and the
     * output video and thumbnail paths read by the finish, playback and cover code.
     */
    private MediaObject mMediaObject;

    /**
     * 没有开始的状态
     */
    private final int IDLE = 1;
    /**
     * 录制的状态
     */
    private final int RECORDING = 2;
    /**
     * 录制完成的状态
     */
    private final int RECORD_FINISH = 3;
    /**
     * 播放中的状态
     */
    private final int PLAYING = 4;
    /**
     * 暂停播放的状态
     */
    private final int PLAY_PAUSE = 5;
    /**
     * 播放完成的状态
     */
    private final int PLAY_FINISH = 6;
    /**
     * 录制暂停的状态
     */
    private final int RECORD_PAUSED = 7;
    protected ProgressDialog mProgressDialog;

    /**
     * Holds one of the state constants; VIDEO_ENCODING is set while encoding runs, and
     * videoRecordButtonClick has no case for it, so record presses in that state do nothing.
     */
    private int currentStatus = IDLE;
    /**
     * 是否开始了录制
     */
    private boolean isRecording;
    private ImageButton mVideo_reset;
    private ImageButton mVideo_record;
    private ImageButton mVideo_finish;
    private TextureVideoView mTextureVideoView;
    private SurfaceView mRecord_preview;
    private RelativeLayout mCamera_layout;
    private RelativeLayout mBottomLayout;
    private TextView mRecord_tips;

    /**
     * Set true only by startRecord once a part has started and cleared by stopRecord;
     * videoRecordButtonClick reads it to see whether recording actually began.
     */
    private volatile boolean mPressedStatus;
    /**
     * Guards the release calls in onPause and onDestroy and is reset to false after each of them.
     */
    private volatile boolean mReleased;
    private Chronometer mChronometer;//计时控件

    /**
     * Advanced by 1000 per chronometer tick in recording mode rather than read from the recorder,
     * and forwarded as it_record_duration.
     */
    private long mCurrentDuration;//录制视频时长
    /**
     * Built in initMediaRecorder as <cache>/<key>/<key>.mp4 for the current session's key.
     */
    private String mCurrentPath;
    private ImageView mSelect_camera;
    private RelativeLayout mTitle_layout;
    private TextView mRecord_video_left;
    /**
     * A new popup is created for each playback in showDisplayWindow; the camera switch and the
     * discard dialog dismiss it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Inflated once and reused by every popup; it contains mTextureVideoView.
     */
    private View mDisplayView;
    private TextView mRecord_video_right;
    private String mCurrentBookName;
    private String mFromWhere;
    private boolean is_jump_pager;
    private ExitDialog mExitDialog;
    private ImageView view_cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen with the screen kept on so the display does not sleep during a long take.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 初始化vcamera相关
        initSmallVideo(this);

        // Sets the static recorder parameters before any recorder exists, and reads the intent
        // extras.
        initRecorderData();
        // Views must be bound before setRecorderStartLayout touches them.
        loadViews();
        initDisplayView();
        setRecorderStartLayout();

    }

    /**
     * Inflated with no parent because the view is attached later as the content of the playback
     * PopupWindow.
     */
    private void initDisplayView() {

        mDisplayView = LayoutInflater.from(this).inflate(R.layout.video_play_window, null);
        mTextureVideoView = (TextureVideoView) mDisplayView.findViewById(R.id.video_view);
    }

    /**
     * These extras are only passed on to WriteDiaryActivity; the book name may be null, in which
     * case it is left off the next intent.
     */
    private void initIntentDate() {
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        mFromWhere = getIntent().getStringExtra("it_from_where");
        is_jump_pager = getIntent().getBooleanExtra("is_jump_pager", false);
    }

    /**
     * Copies the config into static fields of MediaRecorderBase, so the values apply to every
     * recorder created afterwards in the process, not just this one.
     */
    private void initRecorderData() {
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .doH264Compress(false)
                .smallVideoWidth(480)
                .smallVideoHeight(480)
                .recordTimeMax(5 * 60 * 1000)
                .recordTimeMin((int) (1.5 * 1000))
                .maxFrameRate(24)
                .minFrameRate(24)
                .captureThumbnailsTime(1)
                .build();

        // These static limits now follow the config (300000 and 1500 ms) rather than the field
        // initializers.
        RECORD_TIME_MAX = config.getRecordTimeMax();
        RECORD_TIME_MIN = config.getRecordTimeMin();
        MediaRecorderBase.MAX_FRAME_RATE = config.getMaxFrameRate();
        MediaRecorderBase.MIN_FRAME_RATE = config.getMinFrameRate();

        MediaRecorderBase.SMALL_VIDEO_HEIGHT = config.getSmallVideoHeight();
        MediaRecorderBase.SMALL_VIDEO_WIDTH = config.getSmallVideoWidth();

        MediaRecorderBase.mVideoBitrate = config.getVideoBitrate();
        MediaRecorderBase.CAPTURE_THUMBNAILS_TIME = config.getCaptureThumbnailsTime();
        MediaRecorderBase.doH264Compress = config.isDoH264Compress();


        initIntentDate();
    }

    /**
     * setContentView has to come first; bindViews, initListener and initSurfaceView all depend on
     * the inflated layout.
     */
    private void loadViews() {
        setContentView(R.layout.activity_media_recorder2);
        bindViews();
        initListener();
        initSurfaceView();
    }

    private void initListener() {
        mVideo_reset.setOnClickListener(this);
        mRecord_video_right.setOnClickListener(this);
        mRecord_video_left.setOnClickListener(this);
        mVideo_record.setOnClickListener(this);
        mVideo_finish.setOnClickListener(this);
        // The right-hand title text starts hidden even though it gets a click listener.
        mRecord_video_right.setVisibility(View.GONE);

        // Without a front camera the switch icon is hidden and gets no listener, so switchCamera
        // cannot be reached.
        if (MediaRecorderBase.isSupportFrontCamera()) {
            mSelect_camera.setOnClickListener(this);
        } else {
            mSelect_camera.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        mTitle_layout = (RelativeLayout) findViewById(R.id.title_layout);
        mRecord_video_left = (TextView) findViewById(R.id.record_video_left);
        mSelect_camera = (ImageView) findViewById(R.id.select_camera);
        mRecord_video_right = (TextView) findViewById(R.id.record_video_right);

        mCamera_layout = (RelativeLayout) findViewById(R.id.camera_layout);
        mRecord_preview = (SurfaceView) findViewById(R.id.record_preview);
        mRecord_tips = (TextView) findViewById(R.id.record_tips);
        mChronometer = (Chronometer) findViewById(R.id.chronometer);
        mVideo_reset = (ImageButton) findViewById(R.id.video_reset);
        mVideo_record = (ImageButton) findViewById(R.id.video_record);
        mVideo_finish = (ImageButton) findViewById(R.id.video_finish);
        mVideo_play_layout = findViewById(R.id.video_play_layout);
        mChronometer = (Chronometer) findViewById(R.id.chronometer);
        view_cover = (ImageView) findViewById(R.id.view_cover);

        // Deferred with post so the layout params exist when read; it turns the play area into a
        // square as wide as the screen, e.g. 1080 x 1080 on a 1080 px screen, and saves that width
        // for the popup.
        mVideo_play_layout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams video_play_layout_Params = mVideo_play_layout.getLayoutParams();
                int screenWidth = ScreenUtils.getScreenWidth(NewRecordVideoActivity.this);
                mScreenWidth = screenWidth;
                video_play_layout_Params.height = screenWidth;
                video_play_layout_Params.width = screenWidth;

                mVideo_play_layout.setLayoutParams(video_play_layout_Params);
            }
        });

    }

    /**
     * 初始化surfaceView的宽高
     */
    private void initSurfaceView() {
        // The preview is sized to a 3:4 portrait frame; multiplying before dividing keeps
        // precision, e.g. width 1080 gives 1080 * 4 / 3 = 1440. The cast requires the preview's
        // parent to be a RelativeLayout.
        int width = DeviceUtils.getScreenWidth(this);
        int height = width * 4 / 3;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecord_preview.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mRecord_preview.setLayoutParams(lp);
    }

    /**
     * 获得MediaRecorder对象
     */
    private void initMediaRecorder() {
        // The native recorder reports errors and encode progress back to this activity.
        mMediaRecorder = new MediaRecorderNative();
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setOnEncodeListener(this);
        // The cache root is created when missing so the per-session folder below can be written.
        File f = new File(VCamera.getVideoCachePath());
        if (!FileUtils.checkFile(f)) {
            f.mkdirs();
        }

        // The current time in milliseconds names both the session folder and the file, so every
        // new recorder writes to a separate folder.
        String key = String.valueOf(System.currentTimeMillis());
        mCurrentPath = VCamera.getVideoCachePath() + key + "/" + key + ".mp4";
        mMediaObject = mMediaRecorder.setOutputDirectory(key, VCamera.getVideoCachePath() + key);
        // The surface holder must be set before prepare so the camera preview has a target.
        mMediaRecorder.setSurfaceHolder(mRecord_preview.getHolder());
        mMediaRecorder.prepare();
    }

    @Override
    public void bindEvent() {

    }

    /**
     * The filter parser is freed and then re-initialized on each resume before the recorder is
     * prepared again.
     */
    @Override
    public void onResume() {
        super.onResume();
        UtilityAdapter.freeFilterParser();
        UtilityAdapter.initFilterParser();
        getMediaRecorderPrepared();

    }

    /**
     * Shared by onResume and the discard dialog: the first call builds the recorder, later calls
     * re-prepare the same one and keep its output folder; either way the cover image is hidden so
     * the live preview shows.
     */
    private void getMediaRecorderPrepared() {
        if (mMediaRecorder == null) {
            initMediaRecorder();
        } else {
            mMediaRecorder.prepare();
        }
        view_cover.setVisibility(View.GONE);
    }


    /**
     * Leaves the screen in IDLE with the recorder released; because mMediaRecorder is not cleared,
     * the next onResume calls prepare on that object instead of creating a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        //停止视频播放
        if (currentStatus == PLAYING && mTextureVideoView != null ) {
            // Rewinding before stopping means a later playback starts from the beginning.
            mTextureVideoView.seekTo(0);
            mTextureVideoView.stopPlayback();
        }
        //停止视频录制
        if (mMediaRecorder != null) {
            // Stops any active take and refreshes the reset and finish buttons through checkStatus
            // before the recorder is released.
            stopRecord();
            UtilityAdapter.freeFilterParser();

            if (!mReleased && mMediaRecorder != null) {
                mMediaRecorder.release();
            }
            currentStatus = IDLE;
            mVideo_record.setImageResource(R.drawable.record_video_idle);
            setRecorderStartLayout();
        }

        // Cleared on every pause so the next pause or destroy releases the recorder again.
        mReleased = false;
    }

    /**
     * Releases the recorder unless mReleased is set, stops any playback, and drops the view
     * references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        UtilityAdapter.freeFilterParser();
        if (!mReleased && mMediaRecorder != null) {
            mMediaRecorder.release();
        }
        mReleased = false;
        if (mRecord_preview != null) {
            mRecord_preview = null;
        }
        if (mTextureVideoView != null) {

            if (mTextureVideoView.isPlaying()) {
                mTextureVideoView.stopPlayback();
            }
            mTextureVideoView = null;
        }

    }

    /**
     * A null part from the recorder means no new segment started; the method then returns before
     * setting mPressedStatus, so the caller stays in IDLE.
     */
    private void startRecord() {
        if (mMediaRecorder != null) {
            MediaObject.MediaPart part = mMediaRecorder.startRecord();
            if (part == null) {
                return;
            }
            // With the system recorder the camera switch is hidden while a take runs.
            if (mMediaRecorder instanceof MediaRecorderSystem) {
                mSelect_camera.setVisibility(View.GONE);
            }


        }
        mPressedStatus = true;
        if (mMediaRecorder != null) {
        }
        if (mHandler != null) {
            mHandler.removeMessages(HANDLE_STOP_RECORD);
            // The delay is the remaining allowance, e.g. 300000 - 0 = 300000 ms for a fresh take;
            // any earlier pending stop is removed first so only one is queued.
            mHandler.sendEmptyMessageDelayed(HANDLE_STOP_RECORD, RECORD_TIME_MAX - mMediaObject.getDuration());
        }


    }

    /**
     * Probes the microphone by starting and stopping a short AudioRecord at 44100 Hz mono 16-bit;
     * it returns false when that works and true when it throws, in which case both buttons of the
     * permission dialog close the activity.
     */
    private boolean checkAudioPermission() { boolean result;
        try {
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 20);
            audioRecord.startRecording();
            audioRecord.stop();
            result = false;
        } catch (Exception e) {
            ToastUtils.showShort("打开相机失败,请开始摄像和录音权限！");
            DialogManager.getInstance().showPermissionsDialog(this, PermissionsDialog.RecordAudioPermissions, new PermissionsDialog.OnButtonClickClick() {
                @Override
                public void onClickLeft() {
                    finish();
                }

                @Override
                public void onClickRight() {
                    finish();

                }
            });
            result = true;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Clears mPressedStatus, stops the recorder, shows the reset button, re-enables the camera
     * switch, cancels the auto-stop and updates the finish button from the recorded duration.
     */
    private void stopRecord() {
        mPressedStatus = false;
        if (mMediaRecorder != null) {
            mMediaRecorder.stopRecord();
        }
        mVideo_reset.setVisibility(View.VISIBLE);
        mSelect_camera.setEnabled(true);
        mHandler.removeMessages(HANDLE_STOP_RECORD);
        checkStatus();
    }

    /**
     * Runs after encoding and places the decoded thumbnail over the preview;
     * getMediaRecorderPrepared hides it again.
     */
    private void setVideoCover() {
        if (null != mMediaObject) {
            String outputVideoThumbPath = mMediaObject.getOutputVideoThumbPath();
            if (null != outputVideoThumbPath) {
                Bitmap bitmap = BitmapFactory.decodeFile(outputVideoThumbPath);
                view_cover.setVisibility(View.VISIBLE);
                view_cover.setImageBitmap(bitmap);
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mHandler.hasMessages(HANDLE_STOP_RECORD)) {
            mHandler.removeMessages(HANDLE_STOP_RECORD);
        }
        switch (id) {
            case R.id.record_video_left://返回
                finish();
                break;
            // Switching cameras discards the whole take: every part is removed and the counters
            // reset, so the next press starts a new recording from IDLE.
            case R.id.select_camera:
                // 切换摄像头
                if (mMediaRecorder != null) {
                    mMediaRecorder.switchCamera();
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (mMediaObject != null) {
                    MediaObject.MediaPart part;
                    // getCurrentPart is queried again after each removal, so the loop ends only
                    // once the media object has no parts left.
                    while ((part = mMediaObject.getCurrentPart()) != null) {
                        mMediaObject.removePart(part, true);
                    }
                }
                mCurrentDuration = 0;
                currentStatus = IDLE;
                mVideo_record.setImageResource(R.drawable.record_video_idle);
                stopChronometer();
                mChronometer.setText("00:00");
                break;
            case R.id.video_reset:
                stopPlay();
                showExitDialog();
                break;
            case R.id.video_record:
                // The button stays disabled for 1200 ms so quick repeated taps cannot push the
                // state machine through two transitions at once.
                mVideo_record.setEnabled(false);
                mVideo_record.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideo_record.setEnabled(true);
                    }
                }, 1200);

                videoRecordButtonClick();
                break;
            // Playback is paused first; then the output path is passed on, and with no output path
            // a toast is shown and the screen stays open.
            case R.id.video_finish:
                if (currentStatus == PLAYING) {
                    stopPlay();
                }
                if (null != mMediaObject) {

                    String videoPath = mMediaObject.getOutputTempVideoPath();
                    if (videoPath == null) {
                        ToastUtils.showShort("录制文件失败！");
                        return;
                    }
                    try {
                        File file = new File(videoPath);
                        // The file name is the text after the last slash, e.g. "/x/123/123.mp4"
                        // gives "123.mp4".
                        String fname = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                        // 把文件插入到系统图库
                        OSUtil.refreshMediaStore(file, fname);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(this, WriteDiaryActivity.class);
                    intent.putExtra("it_record_video_path", videoPath);
                    // Content type 2 and the chronometer-counted duration go with the path; the
                    // book name only when non-empty.
                    intent.putExtra("it_content_type",2);
                    intent.putExtra("it_record_duration",mCurrentDuration);
                    if (!TextUtils.isEmpty(mCurrentBookName)) {
                        intent.putExtra("it_book_name", mCurrentBookName);
                    }
                    intent.putExtra("it_from_where",mFromWhere);
                    startActivity(intent);
                    finish();
                }

                break;
        }

    }

    /**
     * Cancel only closes the dialog; discard closes the popup, resets the playback counter and
     * controls, sets IDLE, removes every recorded part and re-prepares the recorder so a new take
     * can start.
     */
    private void showExitDialog() {
        mExitDialog = DialogManager.getInstance().showExitDialog(this, "您确定放弃当前录制的视频吗？",
                new ExitDialog.OnButtonClickClick() {
                    @Override
                    public void onClickLeft() {
                        mExitDialog.dismiss();
                    }

                    @Override
                    public void onClickRight() {
                        if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                        }
                        currentPlayDuration = 0;
                        setRecorderStartLayout();
                        setCameraAndRecordVideoRight(true);
                        currentStatus = IDLE;
                        if (mMediaObject!= null) {
                            while (true) {
                                MediaObject.MediaPart part = mMediaObject.getCurrentPart();
                                if (part != null) {
                                    mMediaObject.removePart(part, true);
                                } else {
                                    break;
                                }

                            }
                        }
                        // Re-prepares the same recorder, which also hides the thumbnail cover so
                        // the live preview returns.
                        getMediaRecorderPrepared();
                        mExitDialog.dismiss();
                    }


                });

        mExitDialog.setLeftText("取消");
        mExitDialog.setRightText("放弃");

    }

    /**
     * Each case sets the layout first and then moves currentStatus; VIDEO_ENCODING and
     * RECORD_PAUSED have no case, so presses in those states are ignored.
     */
    private void videoRecordButtonClick() {
        switch (currentStatus) {
            case IDLE:
                startRecord();
                // If startRecord did not start a part, mPressedStatus is still false and the state
                // and layout stay at IDLE.
                if (!mPressedStatus) break;
                setRecorderingLayout();
                setCameraAndRecordVideoRight(false);
                startChronometer(true);
                currentStatus = RECORDING;
                break;
            // Stops the take and starts encoding; the state becomes RECORD_FINISH only when
            // onEncodeComplete fires.
            case RECORDING:
                setRecorderPauseLayout();
                stopRecord();
                stopChronometer();
                currentStatus = VIDEO_ENCODING;
                mMediaRecorder.startEncoding();

                break;

            // Opens the player only when the media object has an output path; otherwise the state
            // stays RECORD_FINISH.
            case RECORD_FINISH:
                if (mMediaObject != null) {
                    String videoPath = mMediaObject.getOutputTempVideoPath();
                    if (videoPath != null) {
                        setRecorderPlayingLayout();
                        currentStatus = PLAYING;
                        showDisplayWindow(videoPath);
                    }
                }

                break;
            case PLAYING:
                setRecorderPlayStopLayout();
                stopPlay();
                currentStatus = PLAY_PAUSE;
                break;
            case PLAY_PAUSE:
                setRecorderPlayingLayout();
                resumeToPlay();
                currentStatus = PLAYING;
                break;
            // After completion the counter was reset to -1000, so the chronometer restarts its
            // display from 00:00.
            case PLAY_FINISH:
                setRecorderPlayingLayout();
                resumeToPlay();
                currentStatus = PLAYING;
                break;

        }
    }

    /**
     * Playback-mode ticks continue from the current currentPlayDuration, so a paused clip's time
     * resumes where it stopped.
     */
    private void resumeToPlay() {
        mTextureVideoView.start();
        startChronometer(false);
    }


    /**
     * Starts each playback at -1000 so the first tick, which adds 1000, shows 00:00.
     */
    private int currentPlayDuration = 0;//当前视频播放的时间

    /**
     * Every call builds a new square popup anchored below the title bar; the completion listener
     * sets PLAY_FINISH so the next press replays.
     */
    private void showDisplayWindow(String videoPath) {
        mTextureVideoView.setVideoPath(videoPath);
        mTextureVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setRecorderPlayStopLayout();
                stopPlay();
                currentStatus = PLAY_FINISH;
                currentPlayDuration = -1000;

            }
        });
        mPopupWindow = new PopupWindow(mDisplayView, mScreenWidth, mScreenWidth);
        mPopupWindow.setOutsideTouchable(false);

        mPopupWindow.showAsDropDown(mTitle_layout);
        mTextureVideoView.start();
        currentPlayDuration = -1000;
        startChronometer(false);
    }


    /**
     * True enables the right title text and the camera switch at full opacity; false disables them
     * and dims them to half opacity.
     */
    private void setCameraAndRecordVideoRight(boolean b) {

        if (b) {
            mRecord_video_right.setAlpha(1f);
            mSelect_camera.setAlpha(1f);
        } else {
            mRecord_video_right.setAlpha(0.5f);
            mSelect_camera.setAlpha(0.5f);
        }
        mRecord_video_right.setEnabled(b);
        mSelect_camera.setEnabled(b);
    }

    /**
     * The finish button shows only once the recorded duration reaches RECORD_TIME_MIN, e.g. 1200
     * ms keeps it invisible and 1500 ms shows it; at 0 ms the camera switch returns and reset
     * hides. It returns 0 while finishing or with no media object.
     */
    private int checkStatus() {
        int duration = 0;
        if (!isFinishing() && mMediaObject != null) {
            duration = mMediaObject.getDuration();
            if (duration < RECORD_TIME_MIN) {
                if (duration == 0) {
                    mSelect_camera.setVisibility(View.VISIBLE);
                    mVideo_reset.setVisibility(View.GONE);
                }
                if (mVideo_finish.getVisibility() != View.INVISIBLE) {
                    mVideo_finish.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mVideo_finish.getVisibility() != View.VISIBLE) {
                    mVideo_finish.setVisibility(View.VISIBLE);
                }
            }
        }
        return duration;
    }

    /**
     * Both messages end a take by forcing currentStatus to RECORDING and clicking the record
     * button, so encoding starts through the same path as a user press.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_INVALIDATE_PROGRESS:
                    if (mMediaRecorder != null && !isFinishing()) {
                        // At or past the maximum duration the take is stopped and encoded;
                        // otherwise, while recording, the message re-posts itself with no delay.
                        if (null != mMediaObject && null != mMediaObject.getMedaParts() && mMediaObject.getDuration() >= RECORD_TIME_MAX) {
                            stopRecord();
                            Log.i(TAG, "handleMessage: stop to transEncoding");
                            currentStatus = RECORDING;
                            mVideo_record.performClick();
                        } else if (mPressedStatus)
                            sendEmptyMessageDelayed(0, 0);

                    }
                    break;
                case HANDLE_STOP_RECORD: {
                    stopRecord();
                    Log.i(TAG, "handleMessage: stop to transEncoding stop record");
                    currentStatus = RECORDING;
                    mVideo_record.performClick();

                }
                break;

            }
        }
    };
    /**
     * The square play area, sized in bindViews and shown by every layout except the start and
     * recording ones.
     */
    private View mVideo_play_layout;

    @Override
    public void onEncodeStart() {

        stopChronometer();
        // The progress dialog cannot be cancelled, so it stays until onEncodeComplete or
        // onEncodeError hides it.
        showProgress("", "视频处理中...");
    }

    @Override
    public void onEncodeProgress(int progress) {

    }

    @Override
    public void onEncodeComplete() {

        // Encoding finished: shows the review layout, allows playback through RECORD_FINISH and
        // covers the preview with the thumbnail.
        hideProgress();
        setRecorderFinishLayout();
        currentStatus = RECORD_FINISH;
        setVideoCover();

    }

    @Override
    public void onEncodeError() {
        // Only hides the dialog and shows a toast; currentStatus is left as it was.
        hideProgress();
        ToastUtils.showShort("转码失败");
    }

    @Override
    public void onVideoError(int what, int extra) {

    }

    @Override
    public void onAudioError(int what, String message) {

    }

    @Override
    public void onPrepared() {

    }

    /**
     * 提醒
     */
    public ProgressDialog showProgress(String titile, String msg) {
        // A theme of -1 selects the default-theme constructor below.
        return showProgress(titile, msg, -1);
    }

    /**
     * 提醒
     */
    public ProgressDialog showProgress(String titile, String msg, int theme) {
        // The dialog is built once and reused, so a theme passed later has no effect until onStop
        // clears it; the title is set only when non-empty.
        if (mProgressDialog == null) {
            if (theme > 0) {
                mProgressDialog = new ProgressDialog(this, theme);
            } else {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Requested before the first show, when window features can still be changed.
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
        }
        if (!StringUtils.isEmpty(titile)) {
            mProgressDialog.setTitle(titile);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
        return mProgressDialog;
    }

    /**
     * 取消对话框
     */
    public void hideProgress() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideProgress();
        // Dropping the reference makes the next showProgress build a fresh dialog.
        mProgressDialog = null;
    }

    /**
     * 停止计时器
     */
    private void stopChronometer() {
        if (mChronometer != null) {
            mChronometer.stop();
        }
    }

    /**
     * The five layout helpers differ only in which controls are visible and which icon the record
     * button shows; this one is the IDLE screen with the tip shown.
     */
    private void setRecorderStartLayout() {
        mVideo_play_layout.setVisibility(View.INVISIBLE);
        mChronometer.setVisibility(View.INVISIBLE);
        mVideo_reset.setVisibility(View.INVISIBLE);
        mVideo_finish.setVisibility(View.INVISIBLE);
        mRecord_tips.setVisibility(View.VISIBLE);
        mVideo_record.setImageResource(R.drawable.record_video_idle);
    }

    private void setRecorderingLayout() {
        mVideo_play_layout.setVisibility(View.INVISIBLE);
        mChronometer.setVisibility(View.VISIBLE);
        mVideo_reset.setVisibility(View.INVISIBLE);
        mVideo_finish.setVisibility(View.INVISIBLE);
        mRecord_tips.setVisibility(View.INVISIBLE);
        mVideo_record.setImageResource(R.drawable.record_video_recording);
    }

    private void setRecorderPlayingLayout() {
        mVideo_play_layout.setVisibility(View.VISIBLE);
        mChronometer.setVisibility(View.VISIBLE);
        mVideo_reset.setVisibility(View.VISIBLE);
        mVideo_finish.setVisibility(View.VISIBLE);
        mRecord_tips.setVisibility(View.INVISIBLE);
        mVideo_record.setImageResource(R.drawable.record_video_recording);
    }

    private void setRecorderPlayStopLayout() {
        mVideo_play_layout.setVisibility(View.VISIBLE);
        mChronometer.setVisibility(View.VISIBLE);
        mVideo_reset.setVisibility(View.VISIBLE);
        mVideo_finish.setVisibility(View.VISIBLE);
        mRecord_tips.setVisibility(View.INVISIBLE);
        mVideo_record.setImageResource(R.drawable.record_video_play);
    }

    private void setRecorderFinishLayout() {
        mVideo_play_layout.setVisibility(View.VISIBLE);
        mChronometer.setVisibility(View.VISIBLE);
        mVideo_reset.setVisibility(View.VISIBLE);
        mVideo_finish.setVisibility(View.VISIBLE);
        mRecord_tips.setVisibility(View.INVISIBLE);
        mVideo_record.setImageResource(R.drawable.record_video_play);
    }

    private void setRecorderPauseLayout() {
        mVideo_play_layout.setVisibility(View.VISIBLE);
        mChronometer.setVisibility(View.VISIBLE);
        mVideo_reset.setVisibility(View.VISIBLE);
        mVideo_finish.setVisibility(View.VISIBLE);
        mRecord_tips.setVisibility(View.INVISIBLE);
        mVideo_record.setImageResource(R.drawable.record_video_idle);
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        mTextureVideoView.pause();
        stopChronometer();
    }

    /**
     * 开始计时器
     *
     * @param isRecordTime
     */
    private void startChronometer(final boolean isRecordTime) {

        // Recording mode restarts mCurrentDuration from 0, while playback mode continues
        // currentPlayDuration; each tick adds 1000 ms rather than reading the chronometer's own
        // time.
        if (isRecordTime) {
            mCurrentDuration = 0;
        }
        mChronometer.setVisibility(View.VISIBLE);
        final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // UTC keeps the local time zone offset out of the formatted value, so 65000 ms shows
        // "01:05"; with only minutes and seconds the display repeats after an hour.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The listener is replaced on each call, so only the mode of the latest start is counted.
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                System.currentTimeMillis();
                if (isRecordTime) {
                    mCurrentDuration = mCurrentDuration + 1000;
                    mChronometer.setText(sdf.format(new Date(mCurrentDuration)));
                } else {
                    currentPlayDuration = currentPlayDuration + 1000;
                    mChronometer.setText(sdf.format(new Date(currentPlayDuration)));

                }

            }
        });
        mChronometer.start();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the ones after handing off to the diary screen, uses the fade
        // and slide-down transition.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    /**
     * For a picked video the size limit is 500 * 1024 * 1024 = 524288000 bytes; larger files get a
     * toast and nothing else happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1030) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                long size = RecordHelper.getSize(this, uri);

                if (size > 500 * 1024 * 1024) {
                    ToastUtils.shortToast(R.string.video_file_size_limit);
                } else {
                    String url = RecordHelper.getPath(this, uri);

                    if (null == url) {
                        ToastUtils.showShort("获取视频文件失败！");
                    } else {
                        // Only paths ending in "mp4" or "MP4" are accepted, so a mixed-case ending
                        // such as "clip.Mp4" is rejected; accepted files go to the diary screen
                        // with their duration read from the uri.
                        if (url.endsWith("mp4") || url.endsWith("MP4")) {
                            Intent intent = new Intent(this, WriteDiaryActivity.class);
                            intent.putExtra("it_record_video_path", url);
                            intent.putExtra("it_content_type",2);
                            if (!TextUtils.isEmpty(mCurrentBookName)) {
                                intent.putExtra("it_book_name", mCurrentBookName);
                            }
                            intent.putExtra("it_from_where",mFromWhere);
                            intent.putExtra("it_record_duration",RecordHelper.getDuration(this, uri));
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showShort("请选择格式为mp4的视频！");
                        }
                    }
                }

            }
        }

    }

    /**
     * The cache path is set before initialize, and initMediaRecorder later builds its session
     * folders under it.
     */
    public void initSmallVideo(Context context) {
        // 设置拍摄视频缓存路径
        String fileRootPathName = MyFileUtils.getRecordVideoFileRootPathName();
        VCamera.setVideoCachePath(fileRootPathName);

        // 开启log输出
        VCamera.setDebugMode(true);

        VCamera.initialize(context);
    }

}
