/*
 * Composes and publishes a diary entry of one of four kinds, chosen by the it_content_type extra:
 * image with text, video, audio or plain text. initData fills the fields from the application, the
 * intent and ConstantCache, and setViews reads them to build the screen for that kind. The publish
 * button runs isUploadAudioVideoImg. Audio is uploaded through the presenter and published from
 * handleMessage. Video is handed to the bound background upload service and the screen closes.
 * Images are compressed, uploaded, then published. Plain text is published directly. While a
 * publish runs, the disabled publish button blocks repeat taps. A draft saved on exit is stored
 * under keys ending in the user id, and those keys are removed after a successful publish.
 */
package com.zalverio.ui.record.writediary;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.base.basesdk.data.response.GoodsName;
import com.base.basesdk.data.response.UPLOAD_CONTENT_IMAGE;
import com.base.basesdk.data.response.mineResponse.Content;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.thirdparty.klog.KLog;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.SharedPreferencesUtils;
import com.base.basesdk.utils.TimeUtil;
import com.base.basesdk.utils.ToastUtils;
import com.base.basesdk.utils.WeakHandler;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.TaskUtils;
import com.zalverio.common.UmengEventUtils;
import com.zalverio.common.cacheUtils.ConstantCache;
import com.zalverio.common.helper.CrashHandler;
import com.zalverio.eventbusbean.DeleteDiaryEvent;
import com.zalverio.eventbusbean.MusicInfo;
import com.zalverio.listener.OnMediaStateChangedListener;
import com.zalverio.listener.SimpleOnPlaybackStateChangeListener;
import com.zalverio.listener.SimpleTextWatcher;
import com.zalverio.service.BackGroundUploadService;
import com.zalverio.service.MusicService;
import com.zalverio.service.params.UploadDiaryParam;
import com.zalverio.ui.pic.selector.PicSelectorActivity;
import com.zalverio.ui.pic.viewer.PicViewerActivity;
import com.zalverio.ui.record.Adapter.WriteDiaryAdapter;
import com.zalverio.ui.record.RelevantBooksSearch.RelevantBooksSearchActivity;
import com.zalverio.ui.record.videoCover.SwitchVideoCoverActivity;
import com.zalverio.utils.CacheUtils;
import com.zalverio.utils.DimenUtils;
import com.zalverio.utils.Image.CompressListener;
import com.zalverio.utils.Image.CompressWithLuBan;
import com.zalverio.widget.ExpandGridView;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.SlideSwitch;
import com.zalverio.widget.dialog.DialogManager;
import com.zalverio.widget.dialog.ExitDialog;
import com.zalverio.widget.dialog.UpdataVideoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view and as the Handler.Callback for mHandler, which is built with this
 * activity; upload callbacks send message codes to mHandler, and handleMessage switches on them.
 */
public class WriteDiaryActivity extends BaseActivity<WriteDiaryContract.Presenter> implements WriteDiaryContract.View, Handler.Callback {

    /**
     * Content type codes read from the it_content_type extra: 1 image-text (the default), 2 video,
     * 3 audio, 5 plain text; setViews, isUploadAudioVideoImg and showExitDialog all switch on
     * them.
     */
    private static final int WRITE_DIARY_REQUEST_IMAGE_TXT = 1;
    private static final int WRITE_DIARY_REQUEST_VIDEO = 2;
    private static final int WRITE_DIARY_REQUEST_AUDIO = 3;
    private static final int WRITE_DIARY_REQUEST_TXT = 5;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult together with
     * RESULT_OK.
     */
    private static final int WRITE_DIARY_REQUEST_COVER = 1037;
    private static final int WRITE_DIARY_REQUEST_DELETE = 1038;
    private static final int RELEVANT_BOOKS_SEARCH_REQUEST_ID = 1039;
    /**
     * Actions sent with startService, with the package set to this app, to pause or start playback
     * of the recorded audio.
     */
    private static final String AUDIO_PAUSE = "com.zalverio.action.PAUSE";
    private static final String AUDIO_PLAY = "com.zalverio.action.PLAY";

    @BindView(R.id.nbv_act_write_diary)
    NavigationBarView nbv;
    @BindView(R.id.fl_act_write_diary_open)
    FrameLayout fl_open;
    @BindView(R.id.ss_act_write_diary_open)
    SlideSwitch ss_open;
    @BindView(R.id.tv_act_write_diary_open)
    TextView tv_open;
    @BindView(R.id.ss_act_write_diary_baby)
    SlideSwitch ss_baby;
    @BindView(R.id.tv_act_write_diary_baby)
    TextView tv_baby;
    @BindView(R.id.egv_act_write_diary)
    ExpandGridView egv;
    @BindView(R.id.actv_act_write_diary_book_name)
    TextView actv_book_name;
    @BindView(R.id.et_act_write_diary_content)
    EditText et_content;
    @BindView(R.id.ll_act_write_diary_audio_video)
    LinearLayout ll_audio_video;
    @BindView(R.id.v_act_write_diary_audio_video_top)
    View v_audio_video_top;
    @BindView(R.id.v_act_write_diary_audio_video_bottom)
    View v_audio_video_bottom;
    @BindView(R.id.tv_act_write_diary_duration)
    TextView tv_duration;
    @BindView(R.id.write_diary_layout)
    View write_diary_layout;

    @BindView(R.id.write_video_cover)
    ImageView iv_video;
    @BindView(R.id.paly_img)
    ImageView palyImg;
    @BindView(R.id.play_status)
    ImageView playStatus;
    @BindView(R.id.paly_time)
    TextView play_time;
    @BindView(R.id.video_tv)
    View videoTv;
    @BindView(R.id.img_top_line)
    View img_top_line;
    @BindView(R.id.video_layout)
    View videoLayout;
    @BindView(R.id.audio_layout)
    View audioLayout;

    /**
     * Shows audio playback progress; onPlayProgressUpdate sets its maximum to the track duration
     * in milliseconds on every update.
     */
    @BindView(R.id.audio_update_dialog)
    ProgressBar mProgressBar;
    /*当前需要发表的内容类型*/
    private int mCurrentContentType;
    /*当前选择的公开类型*/
    private int mCurrentOpenStatus = 1;
    /*当前选择的宝宝id*/
    private int mCurrentBabyId;
    /*当前用户id*/
    private int mCurrentUserId;
    /*当前用户token*/
    private String mCurrentToken;
    /*当前选择的关联图书id*/
    private int mCurrentIsbnId;
    /*当前选择的关联图书名称*/
    private String mCurrentBookName;

    /*视频封面*/
    private String mCurrentVideoCover;
    /*用于标记当前选择的视频本地路径*/
    private String mCurrentVideoPath;
    /*用于标记当前选择的视频远程url路径*/
    private String mCurrentRemotePath;
    /*用于标记当前选择的语音的本地路径*/
    private String mCurrentAudioPath;
    /*用于标记当前选择的语音的远程url路径*/
    private String mCurrentAudioUrl;
    /*录制的音频或视频时长*/
    private long mCurrentDuration;

    /**
     * Created with ProgressDialog.show in uploadImage and publishDiary; publishDiary dismisses an
     * earlier one first, so only the latest stays on screen, and dismissPublishDialog closes it
     * and nulls it.
     */
    private ProgressDialog mPublishProgressDialog;
    /**
     * Audio upload progress dialog, shown when the presenter calls showUpdataAudioVideoDialog and
     * fed percentages by handleMessage.
     */
    private UpdataVideoDialog mUpdataVideoDialog;

    /*用户判断是专栏作者还是普通身份用户*/
    private boolean isColumnist;
    /**
     * Read from the is_add_1 extra, defaulting to true, and only forwarded to
     * presenter.publishContent.
     */
    private boolean is_add_1;
    /**
     * Source tag from the it_from_where extra; passed to each analytics call and stored with a
     * draft.
     */
    private String mFromWhere;
    /**
     * Paths shown in the image grid. In image-text mode the literal "add" is appended as the add
     * tile, and it is stripped before paths are saved, compressed or passed to another screen.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    /**
     * Server ids of uploaded images, replaced in onUploadContentImageSuccess and sent with
     * publishContent; it must stay an ArrayList because uploadVideoBackGround casts it.
     */
    private List<String> mImageIds = new ArrayList<>();
    private List<GoodsName> mGoodsData = new ArrayList<>();
    private WriteDiaryAdapter mAdapter;
    /**
     * Cover bitmap for the video: first the middle frame taken by the background thread, then any
     * cover picked in SwitchVideoCoverActivity.
     */
    private Bitmap videoBitmap;

    private InputMethodManager imm;
    private ExitDialog mExitDialog;
    /**
     * Draft text from the cache_text extra, put back into the editor by initData.
     */
    private String cacheContent;

    /**
     * Music service binder, set in onServiceConnected and cleared in onDestroy; onDestroy unbinds
     * only when it is non-null.
     */
    private MusicService.MusicPlaybackLocalBinder mMusicServiceBinder;
    /**
     * Upload service binder, set when the binding made in onStart connects and cleared in onStop;
     * uploadVideoBackGround acts only while it is set.
     */
    private BackGroundUploadService.UploadBinder mUploadBinder;
    private UploadServiceConnection mUploadServiceConnection;
    /**
     * Upload percentage from 0 to 100, written in onUpdataAudioProgress and read by handleMessage
     * when it handles UploadProgress.
     */
    private int video_progress;
    /**
     * Last play or pause intent sent; onDestroy stops the service with it when it is set.
     */
    private Intent servceIntent;
    /**
     * Playback flag kept by the playback listener; it decides whether a tap on the audio bar sends
     * pause or play.
     */
    private boolean mIsPlay;
    /**
     * Thread extracting the video cover frame; onDestroy interrupts it.
     */
    private Thread mThread;
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * Id given to the single MusicInfo track and sent as request_play_id, so the play intent names
     * the playlist entry loaded in onServiceConnected.
     */
    private int resource_id = 100;
    /**
     * Frame animation taken from palyImg only in the audio case of setViews; the playback listener
     * starts it, stops it and rewinds it.
     */
    private AnimationDrawable animationDrawable;

    /**
     * On connection it registers both listeners and loads a one-track, non-looping playlist
     * holding the recorded audio path, so a later AUDIO_PLAY with resource_id finds that track.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mMusicServiceBinder = (MusicService.MusicPlaybackLocalBinder) service;
            mMusicServiceBinder.registerOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            mMusicServiceBinder.registerOnMediaStateChangedListenter(mOnMediaStateChangedListener);
            List<MusicInfo> mTrackInfoList = new ArrayList<>();
            MusicInfo mTrackInfo = new MusicInfo(resource_id, "", "", "", mCurrentAudioPath, 1);
            mTrackInfoList.add(mTrackInfo);
            mMusicServiceBinder.setCurrentPlayList(mTrackInfoList);
            mMusicServiceBinder.setSingleMusicIsLooping(false);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

    };
    /**
     * Keeps mIsPlay, the play-state icon and the wave animation in step with the service, and
     * drives the countdown label and the progress bar.
     */
    private SimpleOnPlaybackStateChangeListener mOnPlaybackStateChangeListener = new SimpleOnPlaybackStateChangeListener() {

        @Override
        public void onMusicPlayed() {
            mIsPlay = true;
            playStatus.setImageResource(R.drawable.write_play);
            animationDrawable.start();
        }

        @Override
        public void onMusicPaused() {
            mIsPlay = false;
            playStatus.setImageResource(R.drawable.write_stop);
            // Stopping leaves the animation on its current frame; selecting frame 0 returns it to
            // the first frame.
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }

        @Override
        public void onMusicStopped() {
            mIsPlay = false;
            playStatus.setImageResource(R.drawable.write_stop);
        }

        @Override
        public void onPlayProgressUpdate(int currentMillis, int duration) {

            // Shows the remaining time: for a duration of 30000 and a position of 12000, the
            // formatted value of 18000 ms.
            play_time.setText(TimeUtil.getMyFormatTime2(duration - currentMillis));

            mProgressBar.setMax(duration);
            // Within the last 500 ms the bar is set to full, so an update that arrives just before
            // the end still shows completion; for example duration 30000 and position 29600 set
            // 30000.
            if (duration - currentMillis < 500) {
                mProgressBar.setProgress(duration);

            } else {
                mProgressBar.setProgress(currentMillis);

            }

        }

    };
    /**
     * On completion the label goes back to the full duration, and performClick runs onClick, which
     * sends pause or play depending on mIsPlay at that moment.
     */
    private OnMediaStateChangedListener mOnMediaStateChangedListener = new OnMediaStateChangedListener() {

        @Override
        public void onCompleted() {
            play_time.setText(TimeUtil.getMyFormatTime2(mCurrentDuration));
            audioLayout.performClick();
            mProgressBar.setProgress(1);
        }
    };

    /**
     * The presenter is bound and imm is set before setViews, because setViews can call showIME in
     * text mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_write_diary);
        bindPresenter(new writeDiaryPresenter(this));

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        setViews();

    }

    @Override
    protected String setMobClickPagerName() {
        return "content.writeRecord";
    }

    /**
     * Wires the navigation bar, the book picker and the two switches; the switches only change
     * fields that the publish calls read later.
     */
    @Override
    public void bindEvent() {
        nbv.setLeftListener(view -> {
            showExitDialog();
        });

        nbv.setRightListener(view -> {
            //禁止重复点击
            nbv.setRightEnabled(false);
            // Without a network the button is enabled again at once. Otherwise it stays disabled
            // until a success or failure path calls setRightEnabled(true) or the screen finishes.
            if (CheckUtil.checkHttp()) {
                isUploadAudioVideoImg();
            } else {
                nbv.setRightEnabled(true);
                ToastUtils.shortToast(R.string.check_http_failure);
            }
        });

        // The chosen book comes back in onActivityResult under RELEVANT_BOOKS_SEARCH_REQUEST_ID.
        actv_book_name.setOnClickListener(view -> {
            Intent intent = new Intent(this, RelevantBooksSearchActivity.class);
            startActivityForResult(intent, RELEVANT_BOOKS_SEARCH_REQUEST_ID);
        });

        // Switching off sets the baby id to -100, which is not above 0 and so matches the
        // locked-off state that setViews shows for ids that are not positive.
        ss_baby.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                tv_baby.setTextColor(Color.parseColor("#333333"));
                mCurrentBabyId = ZalveRioApplication.getCurrentBabyId();
            }

            @Override
            public void close() {
                tv_baby.setTextColor(Color.parseColor("#BEBEBE"));
                mCurrentBabyId = -100;
            }
        });

        // 1 means public and 0 not public; the value goes to publishContent and UploadDiaryParam.
        ss_open.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                mCurrentOpenStatus = 1;
                tv_open.setText(R.string.diary_open_type_1);
            }

            @Override
            public void close() {
                mCurrentOpenStatus = 0;
                tv_open.setText(R.string.diary_open_type_2);
            }
        });
    }

    /**
     * Binds the upload service each time the screen becomes visible; onStop undoes it, so
     * mUploadBinder can be used only between the two.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mUploadServiceConnection = new UploadServiceConnection();
        bindService(new Intent(this, BackGroundUploadService.class), mUploadServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling the connection after unbinding means a later onStop does not unbind again
        // without a new onStart.
        if (mUploadServiceConnection != null) {
            unbindService(mUploadServiceConnection);
            mUploadBinder = null;
            mUploadServiceConnection = null;
        }
    }

    /**
     * Interrupts the cover thread, unbinds the music service and removes its listeners, stops the
     * service last sent a play or pause intent, and clears the cached cover bitmap before the base
     * teardown.
     */
    @Override
    protected void onDestroy() {
        if (mThread != null) {
            mThread.interrupt();
        }
        if (mMusicServiceBinder != null) {
            unbindService(mServiceConnection);
            mMusicServiceBinder.unregisterOnPlaybackStateChangeListener(mOnPlaybackStateChangeListener);
            mMusicServiceBinder.unregisterOnMediaStateChangedListenter(mOnMediaStateChangedListener);
            mMusicServiceBinder = null;
        }
        if (servceIntent != null) {
            stopService(servceIntent);
        }
        if (mUpdataVideoDialog != null) {
            mUpdataVideoDialog = null;
        }
        ConstantCache.clearVideoCoverBitmap();
        super.onDestroy();
    }

    /**
     * Takes user id, token and baby id from the application, the content type, media paths, draft
     * text and duration from the intent, and the linked book from ConstantCache; setViews reads
     * all of these.
     */
    @Override
    public void initData() {
        mCurrentUserId = ZalveRioApplication.getUserId();
        mCurrentToken = ZalveRioApplication.getToken();
        mCurrentBabyId = ZalveRioApplication.getCurrentBabyId();
        isColumnist = SharedPreferencesUtils.getBooleanValue("sp_is_columnist", false);

        // A missing extra falls back to image-text.
        mCurrentContentType = getIntent().getIntExtra("it_content_type", WRITE_DIARY_REQUEST_IMAGE_TXT);
        mCurrentAudioPath = getIntent().getStringExtra("it_record_audio_path");
        mCurrentVideoPath = getIntent().getStringExtra("it_record_video_path");

        cacheContent = getIntent().getStringExtra("cache_text");
        is_add_1 = getIntent().getBooleanExtra("is_add_1", true);
        mFromWhere = getIntent().getStringExtra("it_from_where");
        mCurrentDuration = getIntent().getLongExtra("it_record_duration", 0);

        mCurrentBookName = ConstantCache.sCurrentBookName;
        mCurrentIsbnId = ConstantCache.sCurrentIsbnId;
        // Can be null when no images were passed; setViews then creates a list holding only "add".
        mImagePaths = getIntent().getStringArrayListExtra("it_bitmap_paths");

        // Restores a draft text and moves the cursor to its end.
        if (!TextUtils.isEmpty(cacheContent)) {
            et_content.setText(cacheContent);
            et_content.setSelection(et_content.length());
        }
    }

    private void setLayoutVisibility(int visibility) {
        ll_audio_video.setVisibility(visibility);
        v_audio_video_top.setVisibility(visibility);
    }

    /**
     * Sets colors, the book label and the switch states, then builds the part of the screen for
     * the content type; a code not matched by the switch leaves the grid and the media block as
     * set before it.
     */
    private void setViews() {

        nbv.setLeftTxtColor(getResources().getColor(R.color.txt_gray));
        nbv.setRightTxtColor(getResources().getColor(R.color.write_diary_txt_color));

        if (!TextUtils.isEmpty(mCurrentBookName)) {
            actv_book_name.setTextColor(getResources().getColor(R.color.txt_blue));
            actv_book_name.setText(mCurrentBookName);
        }

        // Columnists do not see the open switch, so their open status stays at its starting value
        // of 1.
        if (isColumnist) {
            fl_open.setVisibility(View.GONE);
        } else {
            fl_open.setVisibility(View.VISIBLE);
        }

        // The baby switch is on and movable only when a positive baby id exists; otherwise it is
        // locked off with grey text.
        if (mCurrentBabyId > 0) {
            ss_baby.setState(true);
            ss_baby.setSlideable(true);
            tv_baby.setTextColor(Color.parseColor("#333333"));
        } else {
            ss_baby.setState(false);
            ss_baby.setSlideable(false);
            tv_baby.setTextColor(Color.parseColor("#BEBEBE"));
        }

        // Sets the switch to match the open status: 1 shows it on, any other value shows it off.
        if (mCurrentOpenStatus != 1) {
            ss_open.setState(false);
            tv_open.setText(R.string.diary_open_type_2);
        } else {
            ss_open.setState(true);
            tv_open.setText(R.string.diary_open_type_1);
        }

        //根据用户传入的内容类型来确认应该显示的相关内容
        egv.setVisibility(View.GONE);
        switch (mCurrentContentType) {
            case WRITE_DIARY_REQUEST_IMAGE_TXT:
                nbv.setCenterTxtOrIcon(R.string.title_write_diary_img_txt, 0);
                setLayoutVisibility(View.GONE);
                egv.setVisibility(View.VISIBLE);
                img_top_line.setVisibility(View.VISIBLE);

                // Appends the add tile only while fewer than 9 paths exist, so 3 images give 4
                // tiles and 9 images give 9 tiles with no add tile.
                if (mImagePaths != null) {
                    if (mImagePaths.size() >= 0 && mImagePaths.size() < 9) {
                        mImagePaths.add("add");
                    }
                } else {
                    mImagePaths = new ArrayList<>();
                    mImagePaths.add("add");
                }

                // Posted so it runs after layout, when the layout params exist; in this mode the
                // container wraps its content and the editor gets a fixed 120 dp height.
                et_content.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams write_diary_layoutParams = (LinearLayout.LayoutParams) write_diary_layout.getLayoutParams();
                        write_diary_layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        write_diary_layout.setLayoutParams(write_diary_layoutParams);
                        ViewGroup.LayoutParams et_contentParams = et_content.getLayoutParams();
                        et_contentParams.height = DimenUtils.dp2px(120);
                        et_content.setLayoutParams(et_contentParams);
                    }
                });

                mAdapter = new WriteDiaryAdapter(this, mImagePaths);
                egv.setAdapter(mAdapter);

                // A tap on the add tile strips the sentinels, opens the picker with the current
                // paths and finishes this screen. A tap on an image opens the viewer with delete
                // enabled, and its result comes back under WRITE_DIARY_REQUEST_DELETE.
                egv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mCurrentContentType != WRITE_DIARY_REQUEST_VIDEO && mCurrentContentType != WRITE_DIARY_REQUEST_AUDIO) {
                            if (mImagePaths.get(position).equals("add")) {
                                mImagePaths.remove("add");
                                mImagePaths.remove("text");
                                Intent intent = new Intent(WriteDiaryActivity.this, PicSelectorActivity.class);
                                intent.putExtra("it_bitmap_paths", mImagePaths);
                                intent.putExtra("it_can_select_multi", true);
                                startActivity(intent);
                                finish();
                            } else if (!mImagePaths.get(position).equals("text")) {
                                mImagePaths.remove("add");
                                mImagePaths.remove("text");
                                Intent intent = new Intent(WriteDiaryActivity.this, PicViewerActivity.class);
                                intent.putExtra("it_bitmap_paths", mImagePaths);
                                intent.putExtra("it_show_delete_layout", true);
                                intent.putExtra("it_position", 0);
                                startActivityForResult(intent, WRITE_DIARY_REQUEST_DELETE);
                            }
                        }

                    }
                });

                break;
            // Shows the video block with a placeholder cover; tapping the cover opens the cover
            // chooser, and a background thread replaces the placeholder with a frame from the
            // middle of the video.
            case WRITE_DIARY_REQUEST_VIDEO:
                nbv.setCenterTxtOrIcon(R.string.title_write_diary_video, 0);
                setLayoutVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.GONE);

                videoTv.setAlpha(0.7f);
                iv_video.setImageResource(R.drawable.baiseditu);
                iv_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(WriteDiaryActivity.this, SwitchVideoCoverActivity.class);
                        intent.putExtra("it_record_video_path", mCurrentVideoPath);
                        startActivityForResult(intent, WRITE_DIARY_REQUEST_COVER);
                    }
                });
                tv_duration.setText(TimeUtil.getMyFormatTime(mCurrentDuration));

                // Metadata and frame extraction run off the UI thread, and the bitmap is posted
                // back with runOnUiThread.
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(mCurrentVideoPath);
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // The duration metadata is in milliseconds and getFrameAtTime takes
                        // microseconds, so half the duration is multiplied by 1000: 10000 ms gives
                        // 5000 ms, then 5,000,000 µs.
                        int timeS = Integer.valueOf(time) / 2;
                        // OPTION_CLOSEST asks for the frame nearest that time, not only a key
                        // frame.
                        videoBitmap = retriever.getFrameAtTime(timeS * 1000,MediaMetadataRetriever.OPTION_CLOSEST );
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(videoBitmap != null)
                                    iv_video.setImageBitmap(videoBitmap);
                            }
                        });

                    }
                });
                mThread.start();
                break;
            // Shows the audio bar, sizes it by duration, prepares the wave animation and binds the
            // music service; taps on the bar go to onClick.
            case WRITE_DIARY_REQUEST_AUDIO:
                nbv.setCenterTxtOrIcon(R.string.title_write_diary_audio, 0);
                setLayoutVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.VISIBLE);
                audioLayout.setOnClickListener(WriteDiaryActivity.this);
                LinearLayout.LayoutParams videoLayoutParams = (LinearLayout.LayoutParams) audioLayout.getLayoutParams();
                int minutes1 = 60 * 1000;//1分钟的毫秒数
                int minutes5 = 5 * 60 * 1000;//5分钟的毫秒数

                // The right margin sets the bar length. Up to one minute it is 240 dp. From five
                // minutes on it is 123 dp. In between it is 123 dp plus the duration times 117 dp
                // per 240000 ms. For example, 120000 ms adds 58.5 dp of pixels, about 181.5 dp in
                // all.
                if (mCurrentDuration <= minutes1){
                    videoLayoutParams.rightMargin = DimenUtils.dp2px(240);

                }else if (mCurrentDuration > minutes1 && mCurrentDuration < minutes5) {
                    float pxPerMilli = DimenUtils.dp2px(117) * 1.0f / (240 * 1000) * 1.0f; //每毫秒占多少px

                    int marginOffset = (int) (mCurrentDuration * pxPerMilli);//偏移的margin右侧
                    videoLayoutParams.rightMargin = DimenUtils.dp2px(123) + marginOffset;
                }else {
                    videoLayoutParams.rightMargin = DimenUtils.dp2px(123);
                }
                audioLayout.setLayoutParams(videoLayoutParams);
                // The palyImg drawable is cast to AnimationDrawable and rewound to frame 0, so the
                // icon starts still.
                animationDrawable = (AnimationDrawable) palyImg.getDrawable();
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                play_time.setText(TimeUtil.getMyFormatTime2(mCurrentDuration));
                // Binding here lets onServiceConnected load the recorded file before the user taps
                // play.
                bindService(new Intent(WriteDiaryActivity.this, MusicService.class), mServiceConnection, BIND_AUTO_CREATE);
                break;
            // Opens the keyboard and keeps the publish button dimmed and disabled while the
            // trimmed text is empty, for example when it holds only spaces.
            case WRITE_DIARY_REQUEST_TXT:
                nbv.setCenterTxtOrIcon(R.string.title_write_diary_img_or_txt, 0);
                setLayoutVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                showIME(et_content);

                if (et_content.getText().toString().trim().length() > 0) {
                    nbv.setRightAlph(1.0f);
                    nbv.setRightEnabled(true);
                } else {
                    nbv.setRightAlph(.5f);
                    nbv.setRightEnabled(false);
                }

                et_content.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        int p = et_content.getText().toString().trim().length();
                        if (p > 0) {
                            nbv.setRightAlph(1.0f);
                            nbv.setRightEnabled(true);
                        } else {
                            nbv.setRightAlph(.5f);
                            nbv.setRightEnabled(false);
                        }
                    }
                });

                break;
        }

    }

    /**
     * Picks the publish path by content type. Audio is paused if it is playing, then uploaded.
     * Video goes to the background service. Images are compressed and uploaded. Any other type
     * publishes directly, unless both the text and the image ids are empty.
     */
    private void isUploadAudioVideoImg() {
        //判断内容类型是否为音频，若是则先上传音频，上传完毕后再发表内容
        if (mCurrentContentType == WRITE_DIARY_REQUEST_AUDIO && !TextUtils.isEmpty(mCurrentAudioPath)) {

            // Pauses playback first with the same intent a tap on the audio bar would send.
            if (mIsPlay) {
                servceIntent = new Intent(AUDIO_PAUSE);
                servceIntent.setPackage(getPackageName());
                startService(servceIntent);
            }
            // The outcome arrives in onUpdataAudioSuccess or onUpdataAudioFailure, which pass it
            // on to handleMessage through mHandler.
            presenter.uploadAudio(mCurrentAudioPath);

            //判断内容类型是否为视频，若是则交给后台服务上传
        } else if (mCurrentContentType == WRITE_DIARY_REQUEST_VIDEO && !TextUtils.isEmpty(mCurrentVideoPath)) {
            uploadVideoBackGround();
        } else if (mCurrentContentType == WRITE_DIARY_REQUEST_IMAGE_TXT) {//判断是否需要上传图片
            uploadImage();

        //若为纯文本日记，直接发表内容
        } else if (TextUtils.isEmpty(et_content.getText().toString()) &&
                (mImageIds == null || mImageIds.isEmpty())) {//判断是否所有输入的内容为空
            ToastUtils.shortToast(R.string.please_input_diary_content_or_image);
            nbv.setRightEnabled(true);
        } else {
            publishDiary();
        }
    }

    /**
     * Finishes without asking when nothing was entered for the current type, and otherwise asks
     * through dialogSave. For image-text a list of size 1 counts as empty, because one image
     * always comes with the add tile. Unmatched types do nothing.
     */
    private void showExitDialog() {
        switch (mCurrentContentType) {
            case WRITE_DIARY_REQUEST_TXT:
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    finish();
                } else {
                    dialogSave();
                }
                break;
            case WRITE_DIARY_REQUEST_IMAGE_TXT:
                if (mImagePaths == null || mImagePaths.size() <= 1) {
                    finish();
                } else {
                    dialogSave();
                }
                break;
            case WRITE_DIARY_REQUEST_AUDIO:
                if (TextUtils.isEmpty(mCurrentAudioPath)) {
                    finish();
                } else {
                    dialogSave();
                }
                break;
            case WRITE_DIARY_REQUEST_VIDEO:
                if (TextUtils.isEmpty(mCurrentVideoPath)) {
                    finish();
                } else {
                    dialogSave();
                }
                break;
        }
    }
    /**
     * The right button keeps editing. The left button saves a draft and finishes. Each value is
     * stored under its intent-extra key followed by the user id, so user 42's text goes to
     * "cache_text42", the same keys that onPublishContentSuccess removes.
     */
    private void dialogSave(){
        mExitDialog = DialogManager.getInstance().showExitDialog(this, "退出后已编辑的内容会存储在草稿中，下次还可以继续发表，确定放弃本次编辑吗？", new ExitDialog.OnButtonClickClick() {
            @Override
            public void onClickRight() {
                mExitDialog.dismiss();
            }

            @Override
            public void onClickLeft() {
                UmengEventUtils.umengWriteDiary(mFromWhere, "failure", "用户放弃编辑");
                // The text is saved trimmed.
                SharedPreferencesUtils.setString("cache_text" + mCurrentUserId, et_content.getText().toString().trim());
                if (mImagePaths != null && mImagePaths.size() > 0) {
                    // The add tile is removed so the stored list holds only real paths.
                    mImagePaths.remove("add");
                    CacheUtils.get(WriteDiaryActivity.this).put("it_bitmap_paths" + mCurrentUserId, mImagePaths);
                }
                if (!TextUtils.isEmpty(mCurrentAudioPath)) {
                    SharedPreferencesUtils.setString("it_record_audio_path" + mCurrentUserId, mCurrentAudioPath);
                    // Audio and video share one duration key.
                    SharedPreferencesUtils.setLong("it_record_duration" + mCurrentUserId, mCurrentDuration);
                }
                if (!TextUtils.isEmpty(mCurrentVideoPath)) {
                    SharedPreferencesUtils.setString("it_record_video_path" + mCurrentUserId, mCurrentVideoPath);
                    SharedPreferencesUtils.setLong("it_record_duration" + mCurrentUserId, mCurrentDuration);
                }
                if (!TextUtils.isEmpty(mFromWhere)) {
                    SharedPreferencesUtils.setString("it_from_where" + mCurrentUserId, mFromWhere);
                }
                // The content type is saved with every draft, even when no other value was stored.
                SharedPreferencesUtils.setInt("it_content_type" + mCurrentUserId, mCurrentContentType);
                mExitDialog.dismiss();
                finish();
            }
        });
        mExitDialog.setLeftText("放弃");
        mExitDialog.setRightText("继续编辑");
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Every finish, including those from the picker tap, the video hand-off and a successful
     * publish, plays this exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_fade_in,R.anim.anim_pop_to_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode ==WRITE_DIARY_REQUEST_COVER && resultCode == RESULT_OK){
            if (null != data) {
                // The cover is read from ConstantCache, not from the intent; data only has to be
                // non-null.
                videoBitmap = ConstantCache.currentVideoCoverBitmap;
                if(videoBitmap != null)
                    iv_video.setImageBitmap(videoBitmap);
            }
        }else if(requestCode == WRITE_DIARY_REQUEST_DELETE && resultCode == RESULT_OK){
            if (null != data) {
                // The viewer returns the remaining paths, which replace the list before the add
                // tile is appended again; with no images left, publish is also dimmed and
                // disabled.
                ArrayList<String> deleteImagList = data.getStringArrayListExtra("it_delete_img_paths");
                mImagePaths.clear();
                mImagePaths.addAll(deleteImagList);
                if(mImagePaths.size() == 0){
                    nbv.setRightAlph(.5f);
                    nbv.setRightEnabled(false);
                    mImagePaths.add("add");
                }else{
                    mImagePaths.add("add");
                }

                // The adapter was built on this same list, so it only needs notifying.
                mAdapter.notifyDataSetChanged();
            }
        }else if(requestCode == RELEVANT_BOOKS_SEARCH_REQUEST_ID && resultCode == RESULT_OK){
            if(data != null) {
                // The book id defaults to 0 when it is absent; the label changes only when a
                // non-empty name came back.
                mCurrentIsbnId = data.getIntExtra("it_book_id", 0);
                String bookName = data.getStringExtra("it_book_name");

                if (!TextUtils.isEmpty(bookName)) {
                    actv_book_name.setTextColor(getResources().getColor(R.color.txt_blue));
                    actv_book_name.setText(bookName);
                }
            }
        }

    }

    /**
     * Enables publish again after the presenter reports an audio authentication failure.
     */
    @Override
    public void accessAudioauthenticationFail() {
        nbv.setRightEnabled(true);
    }

    /**
     * Cancel enables both views of the right button and cancels the given upload task when there
     * is one.
     */
    @Override
    public void showUpdataAudioVideoDialog(OSSAsyncTask task) {
        mUpdataVideoDialog = DialogManager.getInstance().showUpdataVideoDialog(this, new UpdataVideoDialog.OnClickClickCancle() {

            @Override
            public void onClickCanle() {
                nbv.getIv_right().setEnabled(true);
                nbv.getTv_right().setEnabled(true);
                if (task != null) {
                    task.cancel();
                }
            }
        });
        mUpdataVideoDialog.show();
    }

    @Override
    public void onUpdataAudioProgress(long currentSize, long totalSize) {
        // Percentage from bytes, computed as a float and truncated: 512000 of 2048000 gives 0.25 ×
        // 100 = 25. The dialog itself is updated later in handleMessage.
        video_progress = (int) (((float) currentSize / totalSize) * 100);
        mHandler.sendEmptyMessage(UploadProgress);
    }

    /**
     * The returned file key becomes the audio URL that publishDiary sends, and publishing starts
     * from handleMessage.
     */
    @Override
    public void onUpdataAudioSuccess(String filekey) {
        mCurrentAudioUrl = filekey;
        mHandler.sendEmptyMessage(AudioUploadSuccess);
    }

    @Override
    public void onUpdataAudioFailure() {
        mHandler.sendEmptyMessage(AudioUploadFail);
    }

    /**
     * 压缩并上传多张图片
     **/
    private void uploadImage() {
        // Shows the uploading dialog, strips the add tile, compresses the paths and uploads the
        // compressed files through the presenter; onUploadContentImageSuccess then publishes.
        // Nothing happens when the list is null or empty.
        if (mImagePaths != null && !mImagePaths.isEmpty()) {
            if (CheckUtil.checkHttp()) {
                mPublishProgressDialog = ProgressDialog.show(this, null, getString(R.string.is_uploading));
                if (mImagePaths.contains("add")) {
                    mImagePaths.remove("add");
                }

                CompressWithLuBan mCompressWithLuBan = new CompressWithLuBan();
                mCompressWithLuBan.compressMulti(this, mImagePaths, new CompressListener() {
                    @Override
                    public void onCompressSuccess(ArrayList<String> newList, List<File> files) {//返回压缩后的路径列表和文件列表
                        KLog.e(newList.toString());
                        // 300 ms later, writes the counts and paths before and after compression
                        // to a file through CrashHandler, reading mImagePaths as it stands then.
                        write_diary_layout.postDelayed(new Runnable() {//延迟记录压缩前后的图片数量
                            @Override
                            public void run() {
                                CrashHandler.create(ZalveRioApplication.getInstance()).saveLogToSDCard("统计发表图片的数量------use_id--" + ZalveRioApplication.getUserId()
                                        + "压缩前的图片数量为：" + mImagePaths.size() + "张" + "======分别为：" + "----" + mImagePaths.toString()
                                        + "压缩后的图片数量为：" + newList.size() + "张" + "======分别为：" + "----" + newList.toString());
                            }
                        }, 300);

                        // An empty list of compressed files is treated as no selection and ends
                        // the attempt.
                        if (files != null && files.size() != 0) {
                            presenter.uploadContentImage(files);
                        } else {
                            ToastUtils.showShort("请先选择图片");
                            dismissPublishDialog();
                        }

                    }

                    @Override
                    public void onCompressFailed(String msg) {
                        ToastUtils.showShort("图片压缩失败");
                        dismissPublishDialog();
                        CrashHandler.create(ZalveRioApplication.getInstance()).saveLogToSDCard("图片压缩失败------use_id--" + ZalveRioApplication.getUserId() +
                                "图片压缩失败：" + mImagePaths.toString() + "失败的错误是：" + msg);
                    }
                });


            } else {
                ToastUtils.shortToast(R.string.check_http_failure);
                dismissPublishDialog();
            }

        }
    }

    /**
     * Replaces the ids from any earlier attempt with the returned ones, then publishes; a null
     * result or null id list leaves the ids as they were.
     */
    @Override
    public void onUploadContentImageSuccess(UPLOAD_CONTENT_IMAGE result) {
        if (result != null && result.getImage_ids() != null) {
            mImageIds.clear();
            mImageIds.addAll(result.getImage_ids());
        }
        nbv.setRightEnabled(true);
        publishDiary();
    }

    @Override
    public void onUploadContentImageError() {
        ToastUtils.showShort("图片上传失败，请重新上传");
        dismissPublishDialog();
    }

    /**
     * Starts the file upload and hands the diary fields to the service, then finishes at once, so
     * publishing continues in the service. It acts only while the upload binder is connected.
     */
    private void uploadVideoBackGround() {
        if (mUploadBinder != null) {
            mUploadBinder.asyncUploadOssFile(2, mCurrentVideoPath);

            UploadDiaryParam uploadDiaryParam = new UploadDiaryParam(mCurrentUserId, mCurrentBabyId, mCurrentContentType,
                    et_content.getText().toString(), mCurrentIsbnId, mCurrentOpenStatus,
                    mCurrentAudioPath, mCurrentVideoPath, (ArrayList<String>) mImageIds);
            mUploadBinder.uploadDiary(uploadDiaryParam);

            ToastUtils.longToast("视频正在上传中...");
            finish();
        }
    }

    /**
     * 发表内容，需先验证网络
     */
    private void publishDiary() {
        // Replaces any uploading dialog with a publishing one, then calls publishContent; the
        // outcome comes back in onPublishContentSuccess or onPublishContentError.
        if (mPublishProgressDialog != null) {
            mPublishProgressDialog.dismiss();
        }
        mPublishProgressDialog = ProgressDialog.show(this, null, getString(R.string.is_publishing));
        if (CheckUtil.checkHttp()) {//验证网络是否正常
            presenter.publishContent(mCurrentContentType, mCurrentVideoPath, mCurrentAudioPath, is_add_1,
                    mCurrentOpenStatus, mCurrentIsbnId, mCurrentVideoCover, mCurrentAudioUrl, et_content.getText().toString()
                    , mImageIds, mCurrentRemotePath);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
            dismissPublishDialog();
            UmengEventUtils.umengWriteDiary(mFromWhere, "failure", "客户端无法连接网络");
        }
    }

    /**
     * Removes every draft key that dialogSave can write, posts DeleteDiaryEvent, returns RESULT_OK
     * to the caller and finishes.
     */
    @Override
    public void onPublishContentSuccess(Content result) {
        UmengEventUtils.umengWriteDiary(mFromWhere, "success", "");
        TaskUtils.taskCompleteRequest();
        SharedPreferencesUtils.remove("cache_text" + mCurrentUserId);
        CacheUtils.get(this).remove("it_bitmap_paths" + mCurrentUserId);
        SharedPreferencesUtils.remove("it_record_audio_path" + mCurrentUserId);
        SharedPreferencesUtils.remove("it_record_video_path" + mCurrentUserId);
        SharedPreferencesUtils.remove("it_record_duration" + mCurrentUserId);
        SharedPreferencesUtils.remove("it_from_where" + mCurrentUserId);
        SharedPreferencesUtils.remove("it_content_type" + mCurrentUserId);

        EventBus.getDefault().post(new DeleteDiaryEvent());
        ToastUtils.showShort("内容发表成功");
        dismissPublishDialog();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPublishContentError() {
        dismissPublishDialog();
        UmengEventUtils.umengWriteDiary(mFromWhere, "failure", "发布日记失败");
    }

    /**
     * Enables publish and closes the progress dialog; when no dialog is open it only enables the
     * button.
     */
    private void dismissPublishDialog() {
        nbv.setRightEnabled(true);
        if (mPublishProgressDialog != null) {
            mPublishProgressDialog.dismiss();
            mPublishProgressDialog = null;
        }
    }

    /**
     * Handles upload messages in order of arrival. Success closes the upload dialog and publishes.
     * Failure closes both dialogs and enables publish. Progress updates the dialog. It returns
     * true so each message counts as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case AudioUploadSuccess:
                nbv.setRightEnabled(true);

                if (mUpdataVideoDialog != null && mUpdataVideoDialog.isShowing()) {
                    mUpdataVideoDialog.dismiss();
                }
                publishDiary();
                break;
            case AudioUploadFail:
                nbv.setRightEnabled(true);
                if (mPublishProgressDialog != null) {
                    mPublishProgressDialog.dismiss();
                }
                if (mUpdataVideoDialog != null && mUpdataVideoDialog.isShowing()) {
                    mUpdataVideoDialog.dismiss();
                }
                ToastUtils.shortToast(this, "音频上传失败，请重新发表");
                break;

            case UploadProgress:
                if (mUpdataVideoDialog != null) {
                    mUpdataVideoDialog.setProgress(video_progress);
                }
                break;
        }
        return true;
    }

    /**
     * Toggles playback by intent: pause when mIsPlay is set, otherwise play resource_id. The
     * playback listener then updates mIsPlay and the icon.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.audio_layout:

                if (mIsPlay) {
                    servceIntent = new Intent(AUDIO_PAUSE);
                    servceIntent.setPackage(getPackageName());
                    startService(servceIntent);
                } else {
                    servceIntent = new Intent(AUDIO_PLAY);
                    servceIntent.setPackage(getPackageName());
                    servceIntent.putExtra("request_play_id", resource_id);
                    servceIntent.putExtra("is_resource_id", true);
                    startService(servceIntent);
                }

                break;
        }
    }

    /**
     * Keeps the binder only when it is the upload service's binder type, and null otherwise.
     */
    class UploadServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mUploadBinder = (service instanceof BackGroundUploadService.UploadBinder) ?
                    (BackGroundUploadService.UploadBinder) service : null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Message codes for mHandler, matched in handleMessage.
     */
    final int AudioUploadSuccess = 1000;
    final int AudioUploadFail = 2000;
    final int UploadProgress = 3000;
    /**
     * Touch coordinates from the last press and the latest move or release, read by
     * dispatchTouchEvent.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    // 触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sees every touch before the views do. On release, a vertical drag of more than 150 px
        // hides the keyboard while the input method is active and consumes the release: a press at
        // y 400 and a release at y 200 differ by 200.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 当手指按下的时候
                x1 = ev.getX();
                y1 = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 当手指移动的时候
                x2 = ev.getX();
                y2 = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 当手指离开的时候
                x2 = ev.getX();
                y2 = ev.getY();
                if (Math.abs(y1 - y2) > 150) {//纵向滑动距离较大时，如果键盘显示，则隐藏
                    if (imm != null && imm.isActive()) {
                        hiddenIME(et_content);
                        return true;
                    }
                }
                break;
        }
        return super.
                dispatchTouchEvent(ev);
    }


    /**
     * Hides the keyboard for the window that holds the given view.
     */
    private void hiddenIME(View view) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }


    /**
     * Asks the input method to show the keyboard for the given view.
     */
    private void showIME(View view) {
        imm.showSoftInput(view, 0);

    }


}
