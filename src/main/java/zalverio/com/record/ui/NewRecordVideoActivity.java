/*
 * Drives a square video capture screen that records through a native media recorder, encodes the
 * take and lets the user play it back before returning it. A single currentStatus value steers the
 * record button through idle, recording, encoding, finished, playing and paused steps. The
 * recorder's encode callbacks move the screen from encoding to the finished layout. The shared
 * MediaObject holds the recorded parts, and its duration is checked against the minimum and
 * maximum limits. mHandler stops recording when the maximum time runs out, and lifecycle callbacks
 * prepare, release and re-prepare the recorder. A finished take, or an mp4 picked on a selector
 * screen, goes back to the caller as result extras with path, content type, duration, book name
 * and source.
 */
package zalverio.com.record.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.app_record.R;
import com.zalverio.widget.RoundRectImageView;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.FileUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.mabeijianxi.smallvideorecord2.MediaRecorderBase;
import com.mabeijianxi.smallvideorecord2.MediaRecorderNative;
import com.mabeijianxi.smallvideorecord2.StringUtils;
import com.mabeijianxi.smallvideorecord2.model.MediaObject;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.utils.VideoUtils;
import zalverio.com.record.helper.RecordHelper;
import zalverio.com.record.widget.TextureVideoView;
import zalverio.com.utilscollection.ex.CrashHandlerUtils;
import zalverio.com.utilscollection.info.OSUtil;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.manager.PermissionUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 录制界面
 */
public class NewRecordVideoActivity extends HBaseActivity implements MediaRecorderBase.OnErrorListener
        , View.OnClickListener
        , MediaRecorderBase.OnPreparedListener
        , MediaRecorderBase.OnEncodeListener {
    public static final String TAG= NewRecordVideoActivity.class.getSimpleName();  //输出的日志key
    /**
     * Public extra keys; the intents read and written in this class use literal "it_..." keys
     * instead.
     */
    public static final String VIDEO_URI = "video_uri";
    public static final String OVER_ACTIVITY_NAME = "over_activity_name";
    public static final String MEDIA_RECORDER_CONFIG_KEY = "media_recorder_config_key"; //自定义配置Key
    public static final String MEDIA_RECORDER_MAX_TIME_KEY = "media_recorder_max_time_key";
    public static final String MEDIA_RECORDER_MIN_TIME_KEY = "media_recorder_min_time_key";
    public static final String OUTPUT_DIRECTORY = "output_directory"; //视频输出文件夹
    public static final String VIDEO_SCREENSHOT = "video_screenshot"; //视频缩略图

    /**
     * Milliseconds (5 * 60 * 1000 = 300000, five minutes); static, so initRecorderData overwrites
     * it for every instance from the built config.
     */
    private static int RECORD_TIME_MAX = 5 * 60 * 1000;  //最大录制时间
    private static int RECORD_TIME_MIN = 1500; //最短拍摄时间
    /**
     * Message codes for mHandler: 1 schedules the automatic stop, 0 is the self-reposting duration
     * poll.
     */
    private static final int HANDLE_STOP_RECORD = 1;
    private static final int HANDLE_INVALIDATE_PROGRESS = 0;
    /**
     * Values of currentStatus; videoRecordButtonClick picks its action from the current value and
     * then moves to the next one.
     */
    private final int IDLE = 1;
    private final int RECORDING = 2;
    private final int RECORD_FINISH = 3;
    private final int PLAYING = 4;
    private final int PLAY_PAUSE = 5;
    private final int PLAY_FINISH = 6;
    private final int RECORD_PAUSED = 7;
    private final int VIDEO_ENCODING = 8;
    private int currentStatus = IDLE;//当前的状态
    /**
     * Set in initMediaRecorder from the cache path and a millisecond timestamp key that names both
     * the folder and the .mp4 file.
     */
    private String mCurrentPath;        //视频路径
    private boolean isRecording;
    private MediaRecorderBase mMediaRecorder;   //录制控制器
    private SurfaceView mRecord_preview;        //SurfaceView 手机预览
    private ImageView mSelect_camera;           //切换摄像头
    private TextView mRecord_tips;              //录制提示
    private Chronometer mChronometer;           //计时器
    private ImageButton mVideo_reset;           //回退按钮
    private ImageButton mVideo_record;          //点击拍摄按钮
    private ImageButton mVideo_finish;          //完成按钮
    private View mVideo_play_layout;            //SurfaceView的父层
    protected ProgressDialog mProgressDialog;   //正在编码视频
    private String mFromWhere;                  //来源
    private String mCurrentBookName;            //当前书名
    private RoundRectImageView mRiv_video;    //视频缩略图（从本地选择视频的入口）
    private RelativeLayout mBottomLayout;       //底部的布局
    private RelativeLayout mTitle_layout;       //标题栏
    private int mScreenWidth;                   //屏幕的宽度
    private TextView mRecord_video_right;       //顶部右边的按钮
    private TextView mRecord_video_left;       //顶部左边的取消按钮
    /**
     * Background thread started by getLoadMedia to pull a video thumbnail off the main thread.
     */
    private Thread mThread;
    /**
     * DATA column of the first MediaStore video row, sorted by title; stays null when the query
     * returns no rows.
     */
    private String video_path;                  //系统获取视频的第一个视频路径
    /**
     * 录制的媒体对象
     */
    private MediaObject mMediaObject;
    /**
     * Advanced by 1000 on each chronometer tick while recording and reset by
     * startChronometer(true); it is returned to the caller as it_record_duration.
     */
    private long mCurrentDuration; //当前录制的时长。单位毫秒

    /**
     * Created on the activity's main thread, so both cases run there and may touch views directly.
     * HANDLE_STOP_RECORD arrives when the remaining time that startRecord scheduled has elapsed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_INVALIDATE_PROGRESS:
                    // Ends the poll once the recorder is gone or the activity is closing, so no
                    // stale message touches views.
                    if (mMediaRecorder == null || isFinishing()) {
                        return;
                    }

                    if (mMediaObject != null && mMediaObject.getMedaParts() != null) {
                        //本次录制的视频时间>=最大的录制时间 就停止录制
                        if (mMediaObject.getDuration() >= RECORD_TIME_MAX) {
                            stopRecord();
                            Log.i(TAG, "handleMessage: stop to transEncoding");
                            // Forcing RECORDING before performClick sends the click into the
                            // RECORDING branch of videoRecordButtonClick. That branch shows the
                            // pause layout, stops the chronometer and moves to VIDEO_ENCODING, the
                            // same as a manual stop.
                            currentStatus = RECORDING;
                            mVideo_record.performClick();
                            return;
                        }
                    }
                    // The poll reposts itself with zero delay only while recording is active, so
                    // it ends by itself after stopRecord clears the flag.
                    if (mPressedStatus) {
                        sendEmptyMessageDelayed(HANDLE_INVALIDATE_PROGRESS, 0);
                    }
                    break;
                case HANDLE_STOP_RECORD: //停止录制
                    stopRecord();
                    Log.i(TAG, "handleMessage: stop to transEncoding stop record");
                    // Same trick as the poll: the RECORDING state makes the synthetic click finish
                    // the take as if the user had tapped the button.
                    currentStatus = RECORDING;
                    mVideo_record.performClick();
                    break;
                default:
                    break;
            }

        }
    };
    private PopupWindow mPopupWindow;
    private TextureVideoView mTextureVideoView;
    private View mDisplayView;
    /**
     * Playback counter in milliseconds. It is set to -1000 before playback so the first tick
     * (-1000 + 1000 = 0) shows 00:00.
     */
    private int currentPlayDuration = 0; //当前播放的时长
    private Bitmap videoBitmap = null;
    private boolean is_jump_pager;
    /**
     * True only after startRecord actually starts a part and false after stopRecord; the IDLE
     * branch reads it to learn whether recording began.
     */
    private volatile boolean mPressedStatus;
    /**
     * When true, onPause skips releasing the recorder; onPause and onDestroy clear it afterwards.
     */
    private volatile boolean mReleased;

    /**
     * Besides returning the layout, it makes the window full screen and keeps the screen on. It
     * also points the recorder library at its cache folder, copies the record limits into static
     * fields and reads the intent extras. All of this happens before any view is bound.
     */
    @Override
    public int onSetLayoutId() {
        /** 设置全屏 */
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initSmallVideo(this);
        initRecorderData();
        return R.layout.activity_media_recorder2;
    }

    /**
     * Fixed folder under the external storage root, used as the recorder cache; each take gets its
     * own subfolder named by its timestamp key.
     */
    public static String getRecordVideoFileRootPathName() {
        return new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/ayb/record/video").getAbsolutePath();
    }

    /**
     * Order matters: loadViews binds the views that getLoadMedia and setRecorderStartLayout then
     * touch, and initDisplayView must run before the first playback popup.
     */
    @Override
    public void initView() {
        super.initView();
        loadViews();
        getLoadMedia();
        initDisplayView();
        setRecorderStartLayout();
    }

    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    @Override
    protected String setReportPagerName() {
        return NewRecordVideoActivity.TAG;
    }

    /**
     * Inflated once; every PopupWindow built in showDisplayWindow reuses this same view and its
     * TextureVideoView.
     */
    private void initDisplayView() {
        mDisplayView = LayoutInflater.from(NewRecordVideoActivity.this).inflate(R.layout.video_play_window, null);
        mTextureVideoView = (TextureVideoView) mDisplayView.findViewById(R.id.video_view);
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindEvent() {

    }

    /**
     * 接受上个界面跳转
     */
    private void initIntentDate() {
        // Book name and source are passed back unchanged in every result intent built by this
        // screen.
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        mFromWhere = getIntent().getStringExtra("it_from_where");
        is_jump_pager = getIntent().getBooleanExtra("is_jump_pager", false);
    }

    /**
     * 初始化录制的配置
     */
    private void initRecorderData() {
        // 480x480 output, 300000 ms maximum, 1500 ms minimum, and a fixed 24 fps because the
        // minimum and maximum rate are equal.
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .smallVideoWidth(480)
                .smallVideoHeight(480)
                .recordTimeMax(5 * 60 * 1000)
                .recordTimeMin(1500)
                .maxFrameRate(24)
                .minFrameRate(24)
                .captureThumbnailsTime(1)
                .build();

        // The recorder settings are static fields of MediaRecorderBase, so they apply to every
        // recorder created afterwards in the process, not only this screen's.
        RECORD_TIME_MAX = config.getRecordTimeMax();
        RECORD_TIME_MIN = config.getRecordTimeMin();
        MediaRecorderBase.MAX_FRAME_RATE = config.getMaxFrameRate();
        MediaRecorderBase.MIN_FRAME_RATE = config.getMinFrameRate();
        MediaRecorderBase.SMALL_VIDEO_HEIGHT = config.getSmallVideoHeight();
        MediaRecorderBase.SMALL_VIDEO_WIDTH = config.getSmallVideoWidth();
        MediaRecorderBase.mVideoBitrate = config.getVideoBitrate();
        MediaRecorderBase.CAPTURE_THUMBNAILS_TIME = config.getCaptureThumbnailsTime();

        initIntentDate();
    }


    /**
     * 加载相关view
     */
    private void loadViews() {
        bindViews();
        initListener();
        initSurfaceView();
    }

    /**
     * 初始化点击事件监听
     */
    private void initListener() {
        mRiv_video.setOnClickListener(this);
        mVideo_reset.setOnClickListener(this);
        mRecord_video_right.setOnClickListener(this);
        mRecord_video_left.setOnClickListener(this);
        mVideo_record.setOnClickListener(this);
        mVideo_finish.setOnClickListener(this);
        // The right title button is always hidden here. The camera switch gets a listener only
        // when a front camera exists and is hidden otherwise.
        mRecord_video_right.setVisibility(View.GONE);//如果支持前置摄像头→打开切换摄像头的按钮
        if (MediaRecorderBase.isSupportFrontCamera()) {
            mSelect_camera.setOnClickListener(this);
        } else {
            mSelect_camera.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        mTitle_layout=(RelativeLayout)findViewById(R.id.title_layout);     //标题栏
        mRecord_video_left=(TextView)findViewById(R.id.record_video_left);         //左边取消按钮
        mSelect_camera = (ImageView) findViewById(R.id.select_camera);
        mRecord_video_right=(TextView)findViewById(R.id.record_video_right);       //右边按钮
        mRecord_preview = (SurfaceView) findViewById(R.id.record_preview);//手机录制预览
        mRecord_tips = (TextView) findViewById(R.id.record_tips);//头部 录制文本
        mChronometer = (Chronometer) findViewById(R.id.chronometer); //计时器
        mVideo_reset = (ImageButton) findViewById(R.id.video_reset); //回退按钮
        mVideo_record = (ImageButton) findViewById(R.id.video_record); //录制按钮
        mVideo_finish = (ImageButton) findViewById(R.id.video_finish);//完成按钮
        mVideo_play_layout = findViewById(R.id.video_play_layout);//surfaceview父布局
        mChronometer = (Chronometer) findViewById(R.id.chronometer);//计时器
        view_cover = (ImageView) findViewById(R.id.view_cover);
        mRiv_video = (RoundRectImageView) findViewById(R.id.riv_video);//底部的视频图（入口）

        // Posted so the layout params exist after the first layout pass. It makes the playback
        // container a square with the screen width as its side, and mScreenWidth also sizes the
        // playback popup.
        mVideo_play_layout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mVideo_play_layout.getLayoutParams();
                mScreenWidth = ScreenUtils.getScreenWidth(NewRecordVideoActivity.this);
                layoutParams.height = mScreenWidth;
                layoutParams.width = mScreenWidth;
                mVideo_play_layout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 设置SurfaceView的宽度和高度
     */
    private void initSurfaceView() {
        //设置手机预览的宽度和高度
        int width = DeviceUtils.getScreenWidth(NewRecordVideoActivity.this);
        // The preview is 3:4 portrait with integer math; for example, width 1080 gives 1080 * 4 /
        // 3 = 1440, taller than the square playback area.
        int height = width * 4 / 3;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecord_preview.getLayoutParams();
        params.width = width;
        params.height = height;
        mRecord_preview.setLayoutParams(params);
    }

    /**
     * 初始化拍摄
     */
    private void initMediaRecorder() {
        //视频存储路径设置等操作
        mMediaRecorder = new MediaRecorderNative();

        //设置错误监听
        mMediaRecorder.setOnErrorListener(this);

        //设置编码监听
        mMediaRecorder.setOnEncodeListener(this);

        // Creates the cache folder on first use so the recorder can write the per-take subfolder
        // under it.
        File file = new File(JianXiCamera.getVideoCachePath());
        if (!FileUtils.checkFile(file))
            file.mkdirs();

        // A millisecond timestamp makes each recorder's folder and file name distinct from earlier
        // takes.
        String key = String.valueOf(System.currentTimeMillis());
        mCurrentPath = JianXiCamera.getVideoCachePath() + key + "/" + key + ".mp4";
        //设置输出路径
        mMediaObject = mMediaRecorder.setOutputDirectory(key, JianXiCamera.getVideoCachePath() + key);
        //设置预览视图
        mMediaRecorder.setSurfaceHolder(mRecord_preview.getHolder());
        //准备摄像
        mMediaRecorder.prepare();
    }

    /**
     * 录制界面重新启动
     */
    @Override
    public void onResume() {
        // Runs on first start and on every return to the screen, so the camera preview comes back
        // after onPause released it.
        super.onResume();
        getMediaRecorderPrepared();
    }

    /**
     * 准备录制器
     */
    private void getMediaRecorderPrepared() {
        // The first call builds and prepares a recorder. Later calls re-prepare the same recorder
        // that onPause released, keeping its MediaObject.
        if (mMediaRecorder == null) {
            initMediaRecorder();
        } else {
            mMediaRecorder.prepare();
        }
        // Hides the first-frame cover left by setVideoCover so the live preview is visible again.
        view_cover.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captured before the reset below changes currentStatus to IDLE.
        boolean wasPlaying = currentStatus == PLAYING;
        if (mMediaRecorder != null) {
            // stopRecord clears the pressed flag, cancels the pending automatic stop and updates
            // the buttons through checkStatus before the recorder is released.
            stopRecord();
            if (!mReleased && null != mMediaRecorder) {
                mMediaRecorder.release();
            }
            // Only the UI returns to the start state here; the parts already in mMediaObject are
            // not removed.
            currentStatus = IDLE;
            mVideo_record.setImageResource(R.mipmap.video_1);
            setRecorderStartLayout();
        }
        mReleased = false;

        // The playback is rewound and stopped and its popup dismissed, so nothing keeps playing
        // while the screen is in the background.
        if (wasPlaying) {
            if (mTextureVideoView != null) {
                mTextureVideoView.seekTo(0);
                mTextureVideoView.stopPlayback();
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the native recorder type has activityStop, hence the type check.
        if (mMediaRecorder instanceof MediaRecorderNative) {
            ((MediaRecorderNative) mMediaRecorder).activityStop();
        }
        // The dialog is dropped so the next showProgress builds a new one for this activity.
        hideProgress();
        mProgressDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        // Releases the camera and recorder resources; the views are then dropped and any playback
        // still running is stopped.
        if (mMediaRecorder != null) {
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
     * 开始录制视频
     */
    private void startRecord() {

        // Without audio permission it shows the permission dialog and returns with mPressedStatus
        // still false, so the IDLE branch leaves the screen idle.
        if (!checkAudioPermission()) return;

        if (mMediaRecorder != null) {
            // A null part means the recorder could not start a segment; returning early keeps
            // mPressedStatus false.
            MediaObject.MediaPart part = mMediaRecorder.startRecord();
            if (part == null) {
                return;
            }
        }
        mPressedStatus = true;

        Handler handler = mHandler;
        if (handler != null) {
            handler.removeMessages(HANDLE_STOP_RECORD);
            // Schedules the automatic stop for the remaining time; for example, 300000 max minus
            // 120000 already recorded fires HANDLE_STOP_RECORD after 180000 ms.
            int duration = RECORD_TIME_MAX - mMediaObject.getDuration();
            handler.sendEmptyMessageDelayed(HANDLE_STOP_RECORD, duration);
        }
    }

    private boolean checkAudioPermission() {
        if (!PermissionUtils.CheckAudioPermission()) {
            DialogManager.getInstance().showPermissionsDialog(NewRecordVideoActivity.this
                    , PermissionsDialog.RecordAudioPermissions, mOnButtonClickClick);
            return false;
        }
        return true;
    }

    /**
     * Both callbacks are empty, so the dialog's buttons cause no action in this class.
     */
    private PermissionsDialog.OnButtonClickClick mOnButtonClickClick = new PermissionsDialog.OnButtonClickClick() {

        @Override
        public void onClickLeft() {

        }

        @Override
        public void onClickRight() {

        }
    };

    /**
     * 停止录制
     */
    private void stopRecord() {
        mPressedStatus = false;
        if (mMediaRecorder != null) {
            mMediaRecorder.stopRecord();

        }

        mVideo_reset.setVisibility(View.VISIBLE);
        mSelect_camera.setEnabled(true);
        mRiv_video.setVisibility(View.GONE);
        // Cancels the scheduled automatic stop so it cannot fire after a manual stop.
        mHandler.removeMessages(HANDLE_STOP_RECORD);
        // Refreshes the finish button's visibility from the recorded duration; the returned value
        // is not used here.
        checkStatus();// 更新当前时间状态
    }

    /**
     * 录制后设置videoveiw的背景图片为录制第一帧的内容,
     */
    private void setVideoCover() {
        // Shows the take's thumbnail file over the preview once encoding completes;
        // getMediaRecorderPrepared hides it again.
        if (mMediaObject == null)
            return;
        String path = mMediaObject.getOutputVideoThumbPath();


        if (path == null) {
            return;
        }
        Bitmap map = BitmapFactory.decodeFile(path);
        view_cover.setVisibility(View.VISIBLE);
        view_cover.setImageBitmap(map);
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Any click first cancels the pending automatic stop; startRecord schedules a new one the
        // next time recording begins.
        int i = v.getId();
        if (mHandler.hasMessages(HANDLE_STOP_RECORD)) {
            mHandler.removeMessages(HANDLE_STOP_RECORD);
        }
        if (i == R.id.video_reset) {// 拍照重置
            stopPlay();
            showExitDialog();//弹出退出/重拍
        } else if (i == R.id.record_video_left) {  //拍摄界面的取消按钮
            finish();
        } else if (i == R.id.video_record) {// 录制
            // 为了防止重复点击
            mVideo_record.setEnabled(false);//此处为防止录制的时候快速点击，导致录制错误;
            mVideo_record.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideo_record.setEnabled(true);
                }
            }, 1200);
            videoRecordButtonClick();
        } else if (i == R.id.video_finish) {
            //下一步
            if (currentStatus == PLAYING) {
                stopPlay();
            }
            // With no encoded output path the user gets a toast and the screen stays open.
            if (mMediaObject != null) {
                String path = mMediaObject.getOutputTempVideoPath();
                if (path == null) {
                    ToastUtils.showShort("录制文件失败！");
                    return;
                }
                try {
                    // Registers the file with the media store under its name after the last slash,
                    // e.g. ".../k/k.mp4" gives "k.mp4"; failures are only logged.
                    OSUtil.refreshMediaStore(new File(path), path.substring(path.lastIndexOf("/") + 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //录制完成
                Intent it = new Intent();
                // The same extras as a local pick, with the chronometer-counted duration, for
                // example 12000 for a twelve-second take.
                it.putExtra("it_record_video_path", path); //path
                it.putExtra("it_content_type", Common.VIEW_TYPE_VIDEO);
                it.putExtra("it_record_duration", mCurrentDuration);
                if (!TextUtils.isEmpty(mCurrentBookName)) { //bookName
                    it.putExtra("it_book_name", mCurrentBookName);
                }
                it.putExtra("it_from_where", mFromWhere);
                setResult(RESULT_OK, it);
                finish();
            }

        } else if (i == R.id.select_camera) {// 选择相机(切换前后摄像头)
            // Switching cameras throws away the whole take. Every part is deleted, the duration
            // and status return to idle, and the timer shows 00:00.
            if (null != mMediaRecorder) {
                mMediaRecorder.switchCamera();
            }
            //摄像头切换后左下的时间置为初始状态
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            if (mMediaObject != null) {
                MediaObject.MediaPart part;
                // Removes the current part repeatedly until getCurrentPart returns null; true is
                // passed so each part is also deleted by the recorder.
                while ((part = mMediaObject.getCurrentPart()) != null) {
                    mMediaObject.removePart(part, true);
                }
            }
            mCurrentDuration = 0;
            currentStatus = IDLE;
            mVideo_record.setImageResource(R.mipmap.video_1);
            stopChronometer();
            mChronometer.setText("00:00");

        }else  if (i ==R.id.riv_video) {
            goLocationVideo();
        }
    }


    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        // Confirming resets the screen to its start layout and re-enables the camera and picker
        // controls. It also deletes every recorded part and re-prepares the recorder for a fresh
        // take.
        DialogManager.getInstance().createAlertDialog(NewRecordVideoActivity.this
                , "您确定放弃当前录制的视频吗？", "放弃", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                //恢复到初始界面
                currentPlayDuration = 0;
                setRecorderStartLayout();
                setCameraAndRecordVideoRight(true); //可以切换摄像头
                mRiv_video.setEnabled(true);
                currentStatus = IDLE;
                //删除所有录制片段--每一次录制、暂停都是一个录制片段
                if (mMediaObject != null) {
                    MediaObject.MediaPart part;
                    while ((part = mMediaObject.getCurrentPart()) != null) {
                        mMediaObject.removePart(part, true);
                    }
                }

                // Re-preparing also hides the first-frame cover shown after encoding.
                getMediaRecorderPrepared();
            }
        });
    }

    /**
     * 第一次可以录制-->录制中点击结束录制并编码
     * 录制完成->播放中,点击可以停止播放,停止播放可以继续播放
     */
    private void videoRecordButtonClick() {
        // IDLE goes to RECORDING only when startRecord actually started, and RECORDING stops into
        // VIDEO_ENCODING. The encode callback then sets RECORD_FINISH, and a tap there opens
        // playback. PLAYING and PLAY_PAUSE toggle, and PLAY_FINISH plays again. VIDEO_ENCODING
        // matches no case, so taps do nothing while encoding.
        switch (currentStatus) {
            case IDLE://准备就绪
                startRecord();  //开始录制
                // A missing permission or a failed start leaves mPressedStatus false, so the
                // layout and state stay idle.
                if (!mPressedStatus) break;
                setRecorderingLayout();
                setCameraAndRecordVideoRight(false);
                mRiv_video.setEnabled(false);
                startChronometer(true);
                currentStatus = RECORDING;
                break;
            case RECORDING://录制中
                setRecorderPauseLayout();
                stopRecord();
                stopChronometer();
                currentStatus = VIDEO_ENCODING;
                break;
            case RECORD_FINISH:
                // Playback needs the encoded file; without a path the state stays RECORD_FINISH.
                if (mMediaObject == null) return;
                String path = mMediaObject.getOutputTempVideoPath();
                if (path == null) return;
                setRecorderPlayingLayout();
                currentStatus = PLAYING;
                showDisplayWindow(path);
                break;
            case PLAYING:
                setRecorderPlayStopLayout();
                stopPlay();
                currentStatus = PLAY_PAUSE;
                break;
            case PLAY_PAUSE://暂停播放
                setRecorderPlayingLayout();
                resumeToPlay();
                currentStatus = PLAYING;
                break;
            case PLAY_FINISH://播放结束 重新开始播放
                setRecorderPlayingLayout();
                resumeToPlay();
                currentStatus = PLAYING;
            // PLAY_FINISH has no break, but default only breaks, so the result is the same.
            default:
                break;
        }

    }

    /**
     * 继续播放
     */
    private void resumeToPlay() {
        // Restarts the video and the play counter from currentPlayDuration; after completion that
        // was reset to -1000, so the timer restarts at 00:00.
        mTextureVideoView.start();
        startChronometer(false);
    }

    /**
     * 播放弹窗的显示
     *
     * @param path
     */
    private void showDisplayWindow(String path) {
        // The completion listener resets the counter and sets PLAY_FINISH, so the next record tap
        // replays from the start.
        mTextureVideoView.setVideoPath(path);
        mTextureVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setRecorderPlayStopLayout();
                stopPlay();
                currentStatus = PLAY_FINISH;
                currentPlayDuration = -1 * 1000;
            }
        });

        // Each call builds a new square popup, mScreenWidth on a side, under the title bar and
        // replaces the reference in mPopupWindow.
        mPopupWindow = new PopupWindow(mDisplayView, mScreenWidth, mScreenWidth);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAsDropDown(mTitle_layout);
        mTextureVideoView.start();
        currentPlayDuration = -1 * 1000;
        startChronometer(false);
    }

    /**
     * 设置顶部相机以及右侧备选项目的状态灰色or白色即是是否可以点击
     *
     * @param flag
     */
    private void setCameraAndRecordVideoRight(boolean flag) {
        // Half alpha is the disabled look while recording; the enabled flag is what blocks the
        // taps.
        if (flag) {
            mRecord_video_right.setAlpha(1.0f);
            mSelect_camera.setAlpha(1.0f);
        } else {
            mRecord_video_right.setAlpha(0.5f);
            mSelect_camera.setAlpha(0.5f);
        }
        mRecord_video_right.setEnabled(flag);
        mSelect_camera.setEnabled(flag);
    }


    /**
     * Returns the recorded duration in ms, or 0 when closing or with no MediaObject. For example,
     * 900 ms hides the finish button, 0 also restores the camera and picker and hides reset, and
     * 2000 shows finish.
     */
    private int checkStatus() {
        if (isFinishing()) {
            return 0;
        }
        if (mMediaObject == null) {
            return 0;
        }
        int duration = mMediaObject.getDuration();
        if (duration < RECORD_TIME_MIN) {
            if (duration == 0) {
                mSelect_camera.setVisibility(View.VISIBLE);
                mVideo_reset.setVisibility(View.GONE);
                mRiv_video.setVisibility(View.VISIBLE);
            }
            if (mVideo_finish.getVisibility() != View.INVISIBLE) {
                mVideo_finish.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mVideo_finish.getVisibility() != View.VISIBLE) {
                mVideo_finish.setVisibility(View.VISIBLE);
            }
        }
        return duration;
    }


    @Override
    public void onEncodeStart() {
        stopChronometer();
        showProgress("", "视频处理中...");
    }

    @Override
    public void onEncodeProgress(int progress) {

    }

    @Override
    public void onEncodeComplete() {

        hideProgress();
        setRecorderFinishLayout();
        currentStatus = RECORD_FINISH;
        setVideoCover();
    }

    @Override
    public void onEncodeError() {
        hideProgress();
        ToastUtils.showShort("转码失败");
    }

    /**
     * 显示等待框
     *
     * @param message
     */
    public ProgressDialog showProgress(String title, String message) {
        // A theme of -1 makes the three-argument overload use the default dialog theme.
        return this.showProgress(title, message, -1);
    }

    /**
     * 显示等待框，theme大于0时使用指定主题
     *
     * @param message
     */
    public ProgressDialog showProgress(String title, String message, int theme) {

        // Built once and reused; onStop sets it to null, so the next call builds a new one. Title
        // and message are applied on every call.
        if (mProgressDialog == null) {
            if (theme > 0) {
                mProgressDialog = new ProgressDialog(NewRecordVideoActivity.this, theme);
            } else {
                mProgressDialog = new ProgressDialog(NewRecordVideoActivity.this);
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
        }
        if (!StringUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
        return mProgressDialog;
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onVideoError(int what, int extra) {

    }

    @Override
    public void onAudioError(int what, String message) {

    }

    //停止计时
    private void stopChronometer() {
        if (mChronometer != null) {
            mChronometer.stop();
        }
    }

    //初始布局的变化
    private void setRecorderStartLayout() {
        mVideo_play_layout.setVisibility(View.INVISIBLE);
        mChronometer.setVisibility(View.INVISIBLE);
        mVideo_reset.setVisibility(View.INVISIBLE);
        mVideo_finish.setVisibility(View.INVISIBLE);
        mRecord_tips.setVisibility(View.VISIBLE);
        mRiv_video.setVisibility(View.VISIBLE);
        mVideo_record.setImageResource(R.mipmap.video_1);
    }

    //录制中
    private void setRecorderingLayout() {
        mVideo_play_layout.setVisibility(View.INVISIBLE);
        mChronometer.setVisibility(View.VISIBLE);
        mVideo_reset.setVisibility(View.INVISIBLE);
        mVideo_finish.setVisibility(View.INVISIBLE);
        mRecord_tips.setVisibility(View.INVISIBLE);
        mRiv_video.setVisibility(View.VISIBLE);

        mVideo_record.setImageResource(R.mipmap.video_3);
    }

    //播放中
    private void setRecorderPlayingLayout() {
        mVideo_play_layout.setVisibility(View.VISIBLE);
        mChronometer.setVisibility(View.VISIBLE);
        mVideo_reset.setVisibility(View.VISIBLE);
        mVideo_finish.setVisibility(View.VISIBLE);
        mRecord_tips.setVisibility(View.INVISIBLE);
        mRiv_video.setVisibility(View.GONE);
        mVideo_record.setImageResource(R.mipmap.video_3);

    }

    //播放结束
    private void setRecorderPlayStopLayout() {
        mVideo_play_layout.setVisibility(View.VISIBLE);
        mChronometer.setVisibility(View.VISIBLE);
        mVideo_reset.setVisibility(View.VISIBLE);
        mVideo_finish.setVisibility(View.VISIBLE);
        mRecord_tips.setVisibility(View.INVISIBLE);
        mRiv_video.setVisibility(View.GONE);
        mVideo_record.setImageResource(R.mipmap.video_2);
    }

    //录制结束
    private void setRecorderFinishLayout() {
        mVideo_play_layout.setVisibility(View.VISIBLE);
        mChronometer.setVisibility(View.VISIBLE);
        mVideo_reset.setVisibility(View.VISIBLE);
        mVideo_finish.setVisibility(View.VISIBLE);
        mRecord_tips.setVisibility(View.INVISIBLE);
        mRiv_video.setVisibility(View.GONE);
        mVideo_record.setImageResource(R.mipmap.video_2);
    }

    //录制暂停
    private void setRecorderPauseLayout() {
        mVideo_play_layout.setVisibility(View.VISIBLE);
        mChronometer.setVisibility(View.VISIBLE);
        mVideo_reset.setVisibility(View.VISIBLE);
        mVideo_finish.setVisibility(View.VISIBLE);
        mRecord_tips.setVisibility(View.INVISIBLE);
        mRiv_video.setVisibility(View.GONE);
        mVideo_record.setImageResource(R.mipmap.video_1);
    }

    //暂停播放
    private void stopPlay() {
        mTextureVideoView.pause();
        stopChronometer();
    }

    /**
     * The flag picks which counter the ticks advance: the record duration (reset to 0 here) or the
     * playback counter (continued as is). The chronometer's own text is overwritten on each tick.
     */
    private void startChronometer(final boolean isRecordTime) {
        if (isRecordTime) {
            mCurrentDuration = 0;
        }
        mChronometer.setVisibility(View.VISIBLE);
        // UTC keeps the zone offset out, so the ms count formats as elapsed time; for example,
        // 65000 shows "01:05".
        final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (isRecordTime) {
                    mCurrentDuration += 1000;//录制
                    mChronometer.setText(sdf.format(new Date(mCurrentDuration)));
                } else {
                    currentPlayDuration += 1000;
                    mChronometer.setText(sdf.format(new Date(currentPlayDuration)));

                }

            }
        });
        mChronometer.start();
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.anim_fade_in,
                R.anim.anim_pop_to_bottom);//退出时的过渡动画
    }

    private ImageView view_cover;

    /**
     * Must run before initMediaRecorder, which reads the cache path set here.
     */
    public void initSmallVideo(Context context) {
        // 设置拍摄视频缓存路径
        JianXiCamera.setVideoCachePath(getRecordVideoFileRootPathName());

        // 初始化拍摄
        JianXiCamera.initialize(false, null);
    }

    /**
     * Fills the picker entry's thumbnail from VideoUtils. If that yields nothing, it queries
     * MediaStore sorted by title and decodes the first video's thumbnail on mThread, posting the
     * bitmap back to the UI thread.
     */
    public void getLoadMedia() {

        videoBitmap = VideoUtils.getVideoThumbnail(this);

        //获取不到时，取系统第一个视频的缩略图。
        if (videoBitmap != null) {
            mRiv_video.setImageBitmap(videoBitmap);
        } else {
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, null, null,
                    MediaStore.Video.Media.TITLE);

            // A null cursor means no query result, so the picker keeps its default image.
            if (null == cursor) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }

            try {
                // On an empty result the row is skipped and video_path stays null, but the thread
                // below still runs.
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    int dataIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    video_path = cursor.getString(dataIdx);
                }

                // Thumbnail decoding runs off the main thread; any exception is logged and written
                // to the error log folder, and the image is left as it was.
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            videoBitmap = VideoUtils.getVideoThumbnail(video_path);

                            NewRecordVideoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (videoBitmap != null) {
                                        mRiv_video.setImageBitmap(videoBitmap);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            //记录异常日志
                            CrashHandlerUtils.saveLogToSDCard(getApplication(), Common.DIR_ERROR_LOG, e.getMessage());
                        }

                    }
                });

                mThread.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The cursor closes right after the thread starts; the thread only uses
                // video_path, which was already read.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 进入本地视频
     */
    private void goLocationVideo() {
        // Opens the selector route for one video without the shoot option; request code 1005
        // matches the second branch of onActivityResult.
        ARouter.getInstance()
                .build("/pic/selectVideo")
                .withBoolean("it_can_select_multi", false)
                .withBoolean("it_show_shot", false)
                .withInt("it_max_count", 1)
                .navigation(this, 1005);
        this.overridePendingTransition(
                zalverio.com.baseui.R.anim.act_anim_start_in,
                zalverio.com.baseui.R.anim.act_anim_start_out);
    }

    /**
     * Two pick paths share the same checks: a size above 0 and at most 524288000 bytes (500 x 1024
     * x 1024), and a path ending in "mp4" or "MP4". A file that passes is returned like a recorded
     * take.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Common.REQ_CODE_SYSTEM_FILE_SELECTOR && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            long fileSize = RecordHelper.getSize(this, uri);
            // A size of 0 or less means the uri could not be measured, so the user gets a failure
            // toast.
            if (fileSize <= 0) {
                ToastUtils.showShort("获取视频文件失败！");
            } else {
                if (fileSize <= 524288000L) {
                    String fPath = RecordHelper.getPath(this, uri);
                    if (fPath == null) {
                        ToastUtils.showShort("获取视频文件失败！");
                        return;
                    } else {
                        // Only the exact suffixes "mp4" and "MP4" pass; "Mp4" gets the format
                        // toast.
                        if (fPath.endsWith("mp4") || fPath.endsWith("MP4")) {
                            //视频
                            Intent it = new Intent();
                            it.putExtra("it_record_video_path", fPath);
                            it.putExtra("it_content_type", Common.VIEW_TYPE_VIDEO);
                            if (!TextUtils.isEmpty(mCurrentBookName)) { //bookName
                                it.putExtra("it_book_name", mCurrentBookName);
                            }
                            it.putExtra("it_from_where", mFromWhere);

                            // Duration is read from the uri because this path carries none.
                            long duration = RecordHelper.getDuration(this, uri);//视频时长
                            it.putExtra("it_record_duration", duration);
                            setResult(RESULT_OK, it);
                            finish();
                        } else {
                            ToastUtils.showShort("请选择格式为mp4的视频！");
                        }
                    }
                } else {
                    //文件大于500M
                    ToastUtils.shortToast(R.string.video_file_size_limit);
                    return;
                }
            }
        } else if (requestCode == 1005 && resultCode == RESULT_OK) {
            // Path, duration and size come from the selector's extras; duration and size default
            // to 0 when absent.
            String filePath = data.getStringExtra("it_file_path"); //文件路径
            Long duration = data.getLongExtra("it_video_duration", 0);//视频时长
            long size = data.getLongExtra("it_video_size", 0);//视频大小
            if (TextUtils.isEmpty(filePath)) return;
            File file = new File(filePath);
            // A missing file returns silently; an empty file is deleted and also ignored.
            if (!file.exists()) return;
            if (file.length() <= 0) {
                file.delete();
                return;
            }
            // A size of 0 from the extras falls back to the file length checked just above.
            if (size == 0) size = file.length();
            if (size <= 0) {
                ToastUtils.showShort("选择视频文件失败！");
            } else {
                if (size <= 524288000L) {
                    //视频小于500M
                    if (filePath.endsWith("mp4") || filePath.endsWith("MP4")) {
                        //视频
                        Intent it = new Intent();
                        it.putExtra("it_record_video_path", filePath);
                        it.putExtra("it_content_type", Common.VIEW_TYPE_VIDEO);
                        if (!TextUtils.isEmpty(mCurrentBookName)) { //bookName
                            it.putExtra("it_book_name", mCurrentBookName);
                        }
                        it.putExtra("it_from_where", mFromWhere);
                        // A duration of 0 from the extras is recomputed from the file's uri.
                        if (duration == 0) duration = RecordHelper.getDuration(this, Uri.fromFile(file));
                        it.putExtra("it_record_duration", duration);
                        setResult(RESULT_OK, it);
                        finish();
                    } else {
                        ToastUtils.showShort("请选择格式为mp4的视频！");
                    }

                } else {
                    //文件大于500M
                    ToastUtils.shortToast(R.string.video_file_size_limit);
                    return;
                }
            }

        }
    }
}
