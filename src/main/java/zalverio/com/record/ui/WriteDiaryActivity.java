/*
 * Runs the screen for composing a diary entry: text with '#' topics, at most one kind of
 * attachment (images, one video or one audio clip), an optional book, a chosen baby and a privacy
 * setting. initData reads intent extras, the book cached in ConstantCache and, when asked, the
 * user's stored draft, then setViews draws the form for the current content type. Each picker or
 * recorder result in onActivityResult updates that state and calls setViews again, while bindEvent
 * wires text, caret, keyboard and layout listeners. On submit, createUploadParam builds an
 * UploadDiaryParam that goes either to WriteMissionHelper in mission mode or to the upload service
 * binder bound in onStart and released in onStop. Leaving may save or delete one draft row per
 * user, depending on where the screen was opened from.
 */
package zalverio.com.record.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.app_record.R;
import com.zalverio.widget.AudioPlayerView;
import com.zalverio.widget.CircleImageView;
import com.zalverio.widget.REditText;
import com.zalverio.widget.RoundRectImageView;
import com.zalverio.widget.audioplay.MediaManager;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.zalverio.widget.ios.ActionSheetDialog;
import com.socks.library.KLog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.content.TopicEntity;
import zalverio.com.api.data.response.school.GoodsName;
import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.bean.DraftBoxDiaryBean;
import zalverio.com.download.bean.DraftBoxMissionBean;
import zalverio.com.download.service.BackGroundUploadService2;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.cons.ConstantCache;
import zalverio.com.hbase.eventbusbean.GetCoversEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.VideoUtils;
import zalverio.com.hbase.utils.WeakHandler;
import zalverio.com.record.Adapter.ImgHorizontalAdapter;
import zalverio.com.record.helper.GetCoversHelper;
import zalverio.com.record.helper.WriteDiaryHelper;
import zalverio.com.record.helper.WriteMissionHelper;
import zalverio.com.record.ui.contract.WriteDiaryContract;
import zalverio.com.record.ui.presenter.WriteDiaryPresenter;
import zalverio.com.record.widget.CheckBabyPopWindow;
import zalverio.com.record.widget.UpdataVideoDialog;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.info.OSUtil;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.info.SoftKeyBoardListener;
import zalverio.com.utilscollection.io.FileUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.CameraHelper;
import zalverio.com.utilscollection.manager.PermissionUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.haibao.Image.CompressListener;
import me.shaohui.advancedluban.haibao.Image.CompressWithLuBan;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * The router finds and opens this screen under this path; callers pass their extras as a Bundle.
 */
@Route(path = "/record/WriteDiaryActivity")
public class WriteDiaryActivity extends HBaseActivity<WriteDiaryContract.Presenter> implements WriteDiaryContract.View {

    /**
     * Holds the diary text; its '#' topic spans are restyled by WriteDiaryHelper and kept whole by
     * the key and selection listeners set up in bindEvent.
     */
    REditText et_content;
    private CircleImageView mRiv_icon;
    private TextView mContentNumber, mSubmit, mTv_book_name, mTv_diary_open;
    private ImageView mIv_back, mIv_book_img, mIv_img, mIv_video, mIv_audio, mIv_book, mIv_open;
    private View mMark_line;
    private FrameLayout video_delete;
    private FrameLayout fl_book_delete;
    private RelativeLayout rl_audio_voice;
    private LinearLayout mLl_img, mLl_open;
    LinearLayout ll_audio_video;
    private RecyclerView mRecyleViewImg;
    private ScrollView scroll_view_first;
    private RelativeLayout audio_delete;
    private RelativeLayout mRl_diary_book, mRl_img, mRl_video, mRl_audio, mRl_book;
    private AudioPlayerView mAudioPlayerView;
    private int screenHeight;
    /**
     * True from a delete-key press on a topic until the delayed selection runs 50 ms later; while
     * true, the selection listener does nothing, so it cannot move the caret away from the topic
     * being selected.
     */
    public boolean isInDeling = false;
    /**
     * Used in setViews to delay placing the caret after the topic prefill.
     */
    WeakHandler handler = new WeakHandler();
    /**
     * Touch coordinates kept by dispatchTouchEvent between the down and up events to measure how
     * far a vertical swipe went.
     */
    float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
    private InputMethodManager imm;
    private MediaManager mediaManager;
    /**
     * Whether a book is attached; the keyboard listener uses it to pick a smaller scroll, or none,
     * because the book row already takes space.
     */
    boolean hasBook = false;
    /**
     * mCurrentOpenStatus is 1 for public and 0 for private, as set by the privacy sheet.
     * mCurrentContentType is one of the Common.VIEW_TYPE values and decides which attachment row
     * setViews shows. mMission_id is read only in mission mode.
     */
    private int mCurrentOpenStatus = 1, mCurrentContentType, mCurrentBabyId,
            mCurrentUserId, mCurrentIsbnId, mMission_id;
    /**
     * Topic type and its id from the intent, both 0 when absent; they are recorded in
     * BaseApplication and passed on to WriteDiaryHelper.getTopic.
     */
    private Integer mType, mTypeId;
    /**
     * Recording length in milliseconds, shared by the audio and video cases; the audio bubble
     * width and the duration label are both computed from it.
     */
    private long mCurrentDuration;
    /**
     * judgmentType stops the playback service only when this is true and an audio path is set.
     */
    private boolean mIsPlay = false;
    /**
     * An empty string after a delete means the attachment was removed; setEnableRight and
     * showExitDialog test these with TextUtils.isEmpty.
     */
    private String mCurrentVideoPath, mCurrentVideoCover, mCurrentAudioPath;
    public String mCurrentBookImg;
    private String mCurrentBookName;
    /**
     * Topic text from the intent; it is put into the editor as a styled span only while the editor
     * is empty, and it is also handed to WriteDiaryHelper.getTopic when building the upload.
     */
    private String topic;
    private Intent servceIntent;
    /**
     * Rebuilt on every delete-key press from the current text, so stale topic positions are never
     * used.
     */
    private ArrayList<TopicEntity> topicArray;
    private Editable editable;
    private ImgHorizontalAdapter ImgAdapter;
    /**
     * Chosen image paths, plus a literal "add" entry that the adapter shows as the add tile. That
     * entry is appended while there are fewer than 9 entries and is removed before uploading or
     * saving a draft.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    private ActionSheetDialog mExitDialog;
    private UpdataVideoDialog mUpdataVideoDialog;

    /**
     * The text watcher trims input back to this many characters; the minimum is used only for the
     * counter colour.
     */
    public static final Integer CONTENT_NUMER = 512;
    public static final Integer MIN_CONTENT_NUMER = 10;
    /**
     * Key under which the book picker returns its list of BindBooks.
     */
    public static final String EXTRA_DATA_LIST = "extra_data_list";//成功传递选择数据的KEY

    /**
     * Baby id at start; only a positive id is recorded as the write baby in initData.
     */
    private Integer baby_id;//宝贝id
    /**
     * The layout listener resizes the editor only when this list or some attachment is non-empty.
     */
    private List<GoodsName> mGoodsData = new ArrayList<>();//日记对应的物件

    /**
     * Local copy of the baby list, taken from BaseApplication or from the presenter; it feeds the
     * baby picker popup.
     */
    private List<Baby> mBabyList = new ArrayList<>();

    private CheckBabyPopWindow checkBabyPopWindow;
    /**
     * The value "from_want_save_draft_box" turns on the save-draft sheet when leaving. The value
     * is passed on to the pickers, and recorder results replace it.
     */
    private String mFromWhere;
    /**
     * The value "from_growing_missions" switches to mission mode: a separate draft table, hidden
     * baby and video controls, and upload through WriteMissionHelper.
     */
    private String mContentWhere;

    private boolean isColumnist;

    @Override
    public int onSetLayoutId() {
        // Layout inflated by the base activity for this screen.
        return R.layout.act_write_diary;
    }

    @Override
    public WriteDiaryContract.Presenter onSetPresent() {
        // The presenter keeps this view so it can call back into getBabyDataSuccessful or
        // getBabyDataFail.
        return new WriteDiaryPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        et_content = (REditText) findViewById(R.id.et_act_write_diary_content);
        tv_duration = (TextView) findViewById(R.id.tv_act_write_diary_duration);
        iv_video = (RoundRectImageView) findViewById(R.id.write_video_cover);
        videoTv = findViewById(R.id.video_tv);
        videoLayout = findViewById(R.id.video_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.audio_update_dialog);
        playStatus = (ImageView) findViewById(R.id.play_status);
        play_time = (TextView) findViewById(R.id.paly_time);
        audioLayout = findViewById(R.id.audio_layout);
        ll_audio_video = (LinearLayout) findViewById(R.id.ll_act_write_diary_audio_video);
        palyImg = (ImageView) findViewById(R.id.paly_img);
        // Shared input method manager used by hiddenIME, showIME and the swipe check in
        // dispatchTouchEvent.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mRiv_icon = (CircleImageView) findViewById(R.id.riv_icon);
        mSubmit = (TextView) findViewById(R.id.submit);
        mMark_line = findViewById(R.id.mark_line);
        mLl_img = (LinearLayout) findViewById(R.id.ll_img);
        mRecyleViewImg = (RecyclerView) findViewById(R.id.rv_img);
        video_delete = (FrameLayout) findViewById(R.id.fl_selector_delete);
        rl_audio_voice = (RelativeLayout) findViewById(R.id.rl_audio_voice);
        mAudioPlayerView = (AudioPlayerView) findViewById(R.id.audio_content_bt);
        audio_delete = (RelativeLayout) findViewById(R.id.audio_delete);

        mRl_diary_book = (RelativeLayout) findViewById(R.id.rl_diary_book);
        mIv_book_img = (ImageView) findViewById(R.id.iv_book_checked);
        mTv_book_name = (TextView) findViewById(R.id.diary_book_name);
        fl_book_delete = (FrameLayout) findViewById(R.id.fl_book_delete);

        mRl_img = (RelativeLayout) findViewById(R.id.rl_img);
        mRl_video = (RelativeLayout) findViewById(R.id.rl_video);
        mRl_audio = (RelativeLayout) findViewById(R.id.rl_audio);
        mRl_book = (RelativeLayout) findViewById(R.id.rl_book);

        mIv_img = (ImageView) findViewById(R.id.iv_img);
        mIv_video = (ImageView) findViewById(R.id.iv_video);
        mIv_audio = (ImageView) findViewById(R.id.iv_audio);
        mIv_book = (ImageView) findViewById(R.id.iv_book);

        mLl_open = (LinearLayout) findViewById(R.id.ll_open_layout);
        mTv_diary_open = (TextView) findViewById(R.id.tv_write_diary_open);
        mIv_open = (ImageView) findViewById(R.id.iv_open);
        mContentNumber = (TextView) findViewById(R.id.tv_content_number);

        // The height of this extra area is subtracted when the layout listener computes the
        // editor's minimum height with the keyboard down.
        extraLayout = findViewById(R.id.write_diary_layout_extra_layout);
        scroll_view_first = (ScrollView) findViewById(R.id.scroll_view_first);
        write_diary_layout = findViewById(R.id.write_diary_layout);
        // These five views share onClick, which decides what to do from the view id.
        mRiv_icon.setOnClickListener(this);
        mRl_img.setOnClickListener(this);
        mRl_video.setOnClickListener(this);
        mRl_audio.setOnClickListener(this);
        mRl_book.setOnClickListener(this);
        mLl_open.setOnClickListener(this);
    }

    /**
     * Draft text restored in initData, if any.
     */
    private String mCacheContent;
    /**
     * Redraws the whole form from the fields. It runs after initData and after every picker,
     * recorder or book result, so each step must be safe to repeat, for example the add tile is
     * appended only if missing.
     */
    private void setViews() {
        // Hidden first so that a book cleared since the last call does not stay on screen.
        mRl_diary_book.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mCurrentBookName)) {
            mRl_diary_book.setVisibility(View.VISIBLE);
            mTv_book_name.setText(mCurrentBookName);
            ImageLoadUtils.loadImage(mCurrentBookImg, mIv_book_img, R.drawable.shape_book_default);
            hasBook = true;
            // Deleting the book clears only the fields and hides the row; setViews is not called
            // again.
            fl_book_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRl_diary_book.setVisibility(View.GONE);
                    mCurrentBookName = "";
                    mCurrentIsbnId = 0;
                    mCurrentBookImg = "";
                    hasBook = false;
                }
            });
        }

        // Prefilling only into empty text stops a repeated setViews from adding the topic a second
        // time.
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            if (topic != null && !TextUtils.isEmpty(topic)) {
                ArrayList<TopicEntity> topicEntitys = new ArrayList<>();
                TopicEntity topicEntity = new TopicEntity();
                topicEntity.mTopic = topic;
                topicEntitys.add(topicEntity);
                // Inserts the topic as a span drawn in the link colour, with the rest of the text
                // in black.
                WriteDiaryHelper.topicLinkSpanEditTextViews(mContext, et_content, topicEntitys, "#576b95", "#000000");
                // The 50 ms delay puts the caret at the end only after the span text has been set.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        et_content.setSelection(et_content.length());
                    }
                }, 50);
            }
        }

        // One branch per content type; the media buttons are disabled so that a diary carries only
        // one kind of attachment.
        switch (mCurrentContentType) {
            // In image mode only the image button stays enabled, so that more pictures can be
            // picked, while video and audio are disabled.
            case Common.VIEW_TYPE_IMG:
                mRl_img.setEnabled(true);
                mRl_video.setEnabled(false);
                mRl_audio.setEnabled(false);
                mIv_img.setEnabled(true);
                mIv_video.setEnabled(false);
                mIv_audio.setEnabled(false);
                setLayoutVisibility(View.GONE);
                mLl_img.setVisibility(View.VISIBLE);
                // Counted before the add entry is appended, so one real image, for example,
                // already enables submit.
                mSubmit.setEnabled(mImagePaths.size() > 0 || et_content.getText().toString().trim().length() > 0 ? true : false);
                // The size >= 0 test always holds; the add entry appears while there are fewer
                // than 9 entries. For example, [a,b,c] becomes [a,b,c,"add"], while a list of 9
                // images gets no tile.
                if (mImagePaths != null && mImagePaths.size() >= 0 && mImagePaths.size() < 9 && !mImagePaths.contains("add")) {
                    mImagePaths.add("add");
                }
                // The adapter and its listener are made once; later calls only refresh the data at
                // the end of this branch.
                if (ImgAdapter == null) {
                    ImgAdapter = new ImgHorizontalAdapter(WriteDiaryActivity.this);
                    mRecyleViewImg.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    mRecyleViewImg.setAdapter(ImgAdapter);
                    ImgAdapter.setImgAdapterListener(new ImgHorizontalAdapter.ImgAdapterListener() {
                        @Override
                        public void onDeletePic(int pos) {
                            mImagePaths.remove(pos);
                            // After a picture is removed from a full list of 9, the add tile comes
                            // back.
                            if (mImagePaths.size() >= 0 && mImagePaths.size() < 9 && !mImagePaths.contains("add")) {
                                mImagePaths.add("add");
                            }
                            ImgAdapter.upDataList(mImagePaths);
                            if (mImagePaths.contains("add") && mImagePaths.size() == 1) {
                                mLl_img.setVisibility(View.GONE);
                                mImagePaths.remove("add");
                                mRl_audio.setEnabled(true);
                                mRl_img.setEnabled(true);
                                mRl_video.setEnabled(true);
                                mIv_audio.setEnabled(true);
                                mIv_img.setEnabled(true);
                                mIv_video.setEnabled(true);
                                mCurrentContentType = Common.VIEW_TYPE_IMG_OR_TXT;
                            }
                            setEnableRight(et_content.getText().toString().trim());
                        }

                        @Override
                        public void onItemClick(int position, int left, int top, int width, int height) {
                            // A tap past the end of the list or on the add entry opens the
                            // multi-select picker with the current list, and its result comes back
                            // under request code 1044.
                            if (position == mImagePaths.size() || mImagePaths.get(position).equals("add")) {
                                Bundle args = new Bundle();
                                args.putStringArrayList("it_bitmap_paths", mImagePaths);
                                args.putBoolean("it_can_select_multi", true);
                                ARouter.getInstance().build("/pic/select").with(args).navigation(WriteDiaryActivity.this, 1044);
                            } else {
                                // The add entry is dropped before the list goes to the viewer so
                                // that positions match real images. It returns on the next
                                // setViews, which the viewer's result under
                                // REQ_CODE_WRITE_DIARY_DELETE triggers.
                                if (mImagePaths.contains("add")) {
                                    mImagePaths.remove("add");
                                }
                                Bundle args = new Bundle();
                                args.putInt("left", left);
                                args.putInt("top", top);
                                args.putInt("it_img_width", width);
                                args.putInt("it_img_height", height);
                                args.putBoolean("it_should_animation", true);
                                args.putStringArrayList("it_bitmap_paths", mImagePaths);
                                args.putBoolean("it_show_delete_layout", false);
                                args.putInt("it_position", position);
                                ARouter.getInstance().build("/pic/PicViewerActivity").with(args).navigation(WriteDiaryActivity.this, Common.REQ_CODE_WRITE_DIARY_DELETE);
                            }
                        }
                    });
                }
                // Runs on every setViews so the adapter shows the latest list.
                ImgAdapter.upDataList(mImagePaths);

                break;
            // In video mode every media button is disabled and submit is always enabled, since a
            // video is attached.
            case Common.VIEW_TYPE_VIDEO:
                mRl_video.setEnabled(false);
                mRl_img.setEnabled(false);
                mRl_audio.setEnabled(false);
                mIv_video.setEnabled(false);
                mIv_img.setEnabled(false);
                mIv_audio.setEnabled(false);

                mSubmit.setEnabled(true);
                setLayoutVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.VISIBLE);
                rl_audio_voice.setVisibility(View.GONE);
                videoTv.setAlpha(0.7f);
                iv_video.setImageResource(R.drawable.baiseditu);
                // Tapping the cover shows loading and asks GetCoversHelper for frames; the outcome
                // arrives as a GetCoversEvent in onEventMainThread.
                iv_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        new GetCoversHelper().getCovers(mCurrentVideoPath);
                    }
                });
                // After confirmation the video path is cleared, the buttons are enabled again, the
                // type falls back to text and submit follows the text rule.
                video_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.getInstance().createAlertDialog(mContext, "确定要删除吗？", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                videoLayout.setVisibility(View.GONE);
                                mCurrentVideoPath = "";
                                mRl_audio.setEnabled(true);
                                mRl_img.setEnabled(true);
                                mRl_video.setEnabled(true);
                                mIv_audio.setEnabled(true);
                                mIv_img.setEnabled(true);
                                mIv_video.setEnabled(true);
                                mCurrentContentType = Common.VIEW_TYPE_IMG_OR_TXT;
                                setLayoutVisibility(View.GONE);
                                setEnableRight(et_content.getText().toString().trim());
                            }
                        }).show();
                    }
                });

                // The label shows mCurrentDuration in the format given by TimeUtil.
                tv_duration.setText(TimeUtil.getMyFormatTime(mCurrentDuration));

                // A thumbnail is first tried with the context. If that gives null, a worker thread
                // takes a frame, saves it under /ayb/image, compresses it, and posts the bitmap
                // back to the UI thread.
                Bitmap videoThumbnail = VideoUtils.getVideoThumbnail(WriteDiaryActivity.this, mCurrentVideoPath);
                if (videoThumbnail == null) {
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            videoBitmap = VideoUtils.getVideoThumbnail(mCurrentVideoPath);
                            // The saved file path is the input to compression; only the compressed
                            // path becomes mCurrentVideoCover.
                            String s = FileUtils.saveBitmap("/ayb/image", videoBitmap);
                            ArrayList<String> pickImages = new ArrayList<>();
                            pickImages.add(s);
                            CompressWithLuBan compressWithLuBan = new CompressWithLuBan();
                            compressWithLuBan.compressMulti(getApplicationContext(), pickImages, new CompressListener() {
                                @Override
                                public void onCompressSuccess(ArrayList<String> imgs, List<File> files) {
                                    KLog.e(imgs.toString());
                                    // An empty compression result leaves mCurrentVideoCover as it
                                    // was; a failed compression does the same.
                                    if (imgs.isEmpty()) {
                                        return;
                                    }
                                    mCurrentVideoCover = imgs.get(0);
                                }

                                @Override
                                public void onCompressFailed(String msg) {

                                }
                            });
                            // Views are touched only on the UI thread, and the bitmap is applied
                            // only if the frame was taken.
                            WriteDiaryActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (videoBitmap != null && iv_video != null) {
                                        iv_video.setImageBitmap(videoBitmap);
                                        // The bitmap is also handed to BaseApplication so other
                                        // screens can read it.
                                        BaseApplication.setImageThumb(videoBitmap);
                                    }
                                }
                            });
                        }
                    });
                    // Kept in mThread so onDestroy can interrupt it.
                    mThread.start();
                } else {
                    iv_video.setImageBitmap(videoThumbnail);
                }
                break;
            // In audio mode every media button is disabled and a playable bubble is shown in place
            // of the video card.
            case Common.VIEW_TYPE_AUDIO:
                mRl_audio.setEnabled(false);
                mRl_img.setEnabled(false);
                mRl_video.setEnabled(false);
                mIv_audio.setEnabled(false);
                mIv_img.setEnabled(false);
                mIv_video.setEnabled(false);

                setLayoutVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                rl_audio_voice.setVisibility(View.VISIBLE);

                // A tap on the bubble reaches the audio_layout branch of onClick, which plays
                // mCurrentAudioPath.
                audioLayout.setOnClickListener(this);
                mSubmit.setEnabled(true);
                // After confirmation, playback is stopped before the audio path is cleared and the
                // form falls back to text.
                audio_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.getInstance().createAlertDialog(mContext, "确定要删除吗？", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rl_audio_voice.setVisibility(View.GONE);
                                mediaManager.stop();
                                mAudioPlayerView.onMusicStop();
                                mSubmit.setEnabled(et_content.getText().toString().trim().length() > 0 ? true : false);
                                mRl_audio.setEnabled(true);
                                mRl_img.setEnabled(true);
                                mRl_video.setEnabled(true);
                                mIv_audio.setEnabled(true);
                                mIv_img.setEnabled(true);
                                mIv_video.setEnabled(true);
                                mCurrentContentType = Common.VIEW_TYPE_IMG_OR_TXT;
                                mCurrentAudioPath = "";
                                setLayoutVisibility(View.GONE);
                                setEnableRight(et_content.getText().toString().trim());
                            }
                        }).show();

                    }
                });
                // The bubble size comes from its right margin. Up to 60 s the margin is 240dp.
                // Between 60 s and 300 s it is dp2px(117) scaled by duration/240000, plus 123dp;
                // from 300 s on it is 123dp. For example, 180000 ms gives 117dp × 0.75 = 87.75dp,
                // plus 123dp, about 210.75dp.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) audioLayout.getLayoutParams();
                if (mCurrentDuration <= 60 * 1000) {
                    layoutParams.rightMargin = DimenUtils.dp2px(240);
                } else if (mCurrentDuration > 60 * 1000 && mCurrentDuration < 300 * 1000) {
                    float a = (float) (DimenUtils.dp2px(117) * 1.0 / (240 * 1000) * 1.0);
                    int margin = (int) (a * mCurrentDuration);
                    layoutParams.rightMargin = margin + DimenUtils.dp2px(123);
                } else {
                    layoutParams.rightMargin = DimenUtils.dp2px(123);
                }
                audioLayout.setLayoutParams(layoutParams);
                // The player view also receives the duration, for its own display.
                mAudioPlayerView.setTime(mCurrentDuration);
                break;
            // In text-only mode the media row is hidden and the keyboard is requested, so typing
            // can start at once.
            case Common.VIEW_TYPE_IMG_OR_TXT:
                setLayoutVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                showIME(et_content);
                setEnableRight(et_content.getText().toString().trim());
                break;
        }

        // With text present, the counter colour and topic styling are refreshed. The submit state
        // then follows setEnableRight: the text rule, or else the attached media.
        if (et_content.getText().toString().trim().length() > 0) {
            WriteDiaryHelper.setLimitTextColor(mContext, mContentNumber, et_content.getText().toString().trim(), CONTENT_NUMER, MIN_CONTENT_NUMER);
            WriteDiaryHelper.refreshEditTextUI(mContext, et_content.getText().toString().trim(), et_content);
            setEnableRight(et_content.getText().toString().trim());
        }
        // Scrolls to the bottom so the newest part of the form is in view.
        scroll_view_first.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Decides the submit state. The text rule comes first: non-blank text that
     * WriteDiaryHelper.isEnabledSubmit accepts. Otherwise the attached media for the current type
     * decides, so, for example, blank text with one image still enables submit.
     */
    private void setEnableRight(String trim) {
        if (trim.trim().length() > 0 && WriteDiaryHelper.isEnabledSubmit(et_content)) {
            mSubmit.setEnabled(true);
        } else {
            switch (mCurrentContentType) {
                case Common.VIEW_TYPE_IMG:
                    // The placeholder is not counted, so only real images count toward enabling
                    // submit.
                    mSubmit.setEnabled(mImagePaths != null && mImagePaths.size() - (mImagePaths.contains("add") ? 1 : 0) > 0);
                    break;
                case Common.VIEW_TYPE_VIDEO:
                    // Video and audio need only a non-empty path; whether the file exists is
                    // checked at upload for video.
                    mSubmit.setEnabled(!TextUtils.isEmpty(mCurrentVideoPath));
                    break;
                case Common.VIEW_TYPE_AUDIO:
                    mSubmit.setEnabled(!TextUtils.isEmpty(mCurrentAudioPath));
                    break;
                case Common.VIEW_TYPE_IMG_OR_TXT:
                    // In text-only mode, text that fails the rule leaves nothing else to submit.
                    mSubmit.setEnabled(false);
                    break;
            }
        }
    }

    /**
     * One container holds both the video card and the audio bubble.
     */
    private void setLayoutVisibility(int visibility) {
        ll_audio_video.setVisibility(visibility);
    }

    /**
     * Views looked up in initView; the media branches of setViews show, hide and fill them.
     */
    View write_diary_layout;
    View audioLayout;
    View videoLayout;
    ProgressBar mProgressBar;
    ImageView playStatus;
    TextView play_time;
    TextView tv_duration;
    RoundRectImageView iv_video;
    ImageView palyImg;
    /**
     * mThread is the cover worker; videoBitmap is written by that worker and by the cover result,
     * and read on the UI thread.
     */
    private Thread mThread;
    private Bitmap videoBitmap;
    View videoTv;
    private View extraLayout;

    /**
     * Binds the upload service on each start; BIND_AUTO_CREATE creates it if needed. mUploadBinder
     * is set once onServiceConnected runs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mUploadServiceConnection = new UploadServiceConnection();
        Intent intent = new Intent(this, BackGroundUploadService2.class);
        bindService(intent, mUploadServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinding here and dropping the binder means a submit while stopped reaches
     * uploadDiaryBackGround with a null binder and returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mUploadServiceConnection != null) {
            unbindService(mUploadServiceConnection);
            mUploadBinder = null;
            mUploadServiceConnection = null;
        }
    }

    /**
     * Interrupts the cover worker and clears the cover bitmap and book held in ConstantCache.
     * initData reads the book from there, so clearing it keeps a later screen from starting with
     * this book.
     */
    @Override
    protected void onDestroy() {
        if (mThread != null) {
            mThread.interrupt();
        }
        if (mUpdataVideoDialog != null) {
            mUpdataVideoDialog = null;
        }
        ConstantCache.clearVideoCoverBitmap();
        ConstantCache.clearCacheBook();
        super.onDestroy();
    }

    /**
     * Set from the intent; it turns on draft restore in initData and is copied into is_draft_box
     * on the upload.
     */
    private boolean isNeedDraftBoxData = false;

    /**
     * Reads user and baby ids, the intent extras and the cached book, restores a draft if asked,
     * then draws the form with setViews.
     */
    @Override
    public void initData() {
        screenHeight = ScreenUtils.getScreenHeight(mContext);
        mCurrentUserId = BaseApplication.getUserId();
        mCurrentBabyId = BaseApplication.getCurrentBabyId();
        mediaManager = new MediaManager();
        baby_id = BaseApplication.getCurrentBabyId();
        // Only a positive id is recorded as the baby to write for.
        if (baby_id > 0) {
            BaseApplication.setWriteBabyId(baby_id);
        }
        isColumnist = SharedPreferencesUtils.getBooleanValue("sp_is_columnist", false);
        // Content type defaults to text only when the extra is absent.
        mCurrentContentType = getIntent().getIntExtra("it_content_type", Common.VIEW_TYPE_IMG_OR_TXT);
        mCurrentAudioPath = getIntent().getStringExtra("it_record_audio_path");
        mCurrentVideoPath = getIntent().getStringExtra("it_record_video_path");
        mType = getIntent().getIntExtra("it_topic_type", 0);
        mTypeId = getIntent().getIntExtra("it_topic_type_id", 0);
        topic = getIntent().getStringExtra("it_topic_content");
        // A positive topic type is stored app-wide together with its id; otherwise the type is
        // reset to 0 and the id to null.
        if (mType > 0) {
            BaseApplication.setWriteType(mType);
            BaseApplication.setWriteTypeId(mTypeId);
        } else {
            BaseApplication.setWriteType(0);
            BaseApplication.setWriteTypeId(null);
        }
        is_add_1 = getIntent().getBooleanExtra("is_add_1", true);
        mCurrentDuration = getIntent().getLongExtra("it_record_duration", 0);
        mFromWhere = getIntent().getStringExtra("it_from_where");
        mContentWhere = getIntent().getStringExtra("it_from_mission");
        isNeedDraftBoxData = getIntent().getBooleanExtra("it_draft_box_data", false);
        // The book comes from static fields in ConstantCache, which onDestroy clears.
        mCurrentBookName = ConstantCache.sCurrentBookName;
        mCurrentIsbnId = ConstantCache.sCurrentIsbnId;
        mCurrentBookImg = ConstantCache.sCurrentBookImg;
        // The list is replaced only when the extra exists; otherwise the empty list from the field
        // stays, so mImagePaths is not set to null here.
        if (getIntent().getStringArrayListExtra("it_bitmap_paths") != null) {
            mImagePaths = getIntent().getStringArrayListExtra("it_bitmap_paths");
        }
        // Mission mode hides the baby avatar, the video button, the privacy arrow and the divider,
        // and turns off the privacy toggle; the mission id is read only on this path.
        if ("from_growing_missions".equals(mContentWhere)) {
            mRiv_icon.setVisibility(View.GONE);
            mMission_id = getIntent().getIntExtra("it_mission_id", 0);
            mRl_video.setVisibility(View.GONE);
            mIv_open.setVisibility(View.GONE);
            mMark_line.setVisibility(View.GONE);
            mLl_open.setEnabled(false);
        } else {
            mRiv_icon.setVisibility(View.VISIBLE);
            mRl_video.setVisibility(View.VISIBLE);
            mIv_open.setVisibility(View.VISIBLE);
            mMark_line.setVisibility(View.VISIBLE);
            mLl_open.setEnabled(true);
        }

        // Restores the user's first draft row from the table that matches the mode. The attachment
        // fields are chosen by the content type from the intent, not by the stored view type.
        if (isNeedDraftBoxData) {
            if ("from_growing_missions".equals(mContentWhere)) {
                List<DraftBoxMissionBean> data = DataSupport.where("user_id = ?", mCurrentUserId + "").find(DraftBoxMissionBean.class);
                // Returns before setViews when the user has no stored draft.
                if (data.isEmpty()) return;
                DraftBoxMissionBean draftBoxMissionBean = data.get(0);
                mCacheContent = draftBoxMissionBean.getContent();
                if (!TextUtils.isEmpty(draftBoxMissionBean.getBook_name())) {
                    hasBook = true;
                    mCurrentBookName = draftBoxMissionBean.getBook_name();
                    mCurrentIsbnId = draftBoxMissionBean.getIsbn_id();
                    mCurrentBookImg = draftBoxMissionBean.getBook_img_thumb();
                }
                if (!TextUtils.isEmpty(mCacheContent)) {
                    et_content.setText(mCacheContent);
                    et_content.setSelection(et_content.length());
                }
                switch (mCurrentContentType) {
                    case Common.VIEW_TYPE_IMG:
                        // Paths whose files no longer exist are dropped; i-- re-checks the element
                        // that shifted into the same index. For example, with [a, gone, c],
                        // removing index 1 brings c to index 1, which is checked next.
                        mImagePaths = draftBoxMissionBean.getImg_url();
                        if (mImagePaths != null && mImagePaths.size() > 0) {
                            for (int i = 0; i < mImagePaths.size(); i++) {
                                if (!FileUtils.isFile(mImagePaths.get(i))) {
                                    mImagePaths.remove(i);
                                    i--;
                                }
                            }
                        }
                        break;

                    case Common.VIEW_TYPE_AUDIO:
                        // Duration and path come from the draft; a path whose file is gone is
                        // cleared, so the media counts as absent.
                        mCurrentDuration = draftBoxMissionBean.getAudio_duration_format();
                        mCurrentAudioPath = draftBoxMissionBean.getAudio_url();
                        if (!TextUtils.isEmpty(mCurrentAudioPath)) {
                            if (!FileUtils.isFile(mCurrentAudioPath)) {
                                mCurrentAudioPath = "";
                            }
                        }
                        break;

                    case Common.VIEW_TYPE_VIDEO:
                        mCurrentDuration = draftBoxMissionBean.getVedio_duration_format();
                        mCurrentVideoPath = draftBoxMissionBean.getVideo_url();
                        if (!TextUtils.isEmpty(mCurrentVideoPath)) {
                            if (!FileUtils.isFile(mCurrentVideoPath)) {
                                mCurrentVideoPath = "";
                            }
                        }
                        break;
                }
            } else {
                // Same restore as the mission branch, reading the diary draft table instead.
                List<DraftBoxDiaryBean> data = DataSupport.where("user_id = ?", mCurrentUserId + "").find(DraftBoxDiaryBean.class);
                if (data.isEmpty()) return;
                DraftBoxDiaryBean draftBoxDiaryBean = data.get(0);
                mCacheContent = draftBoxDiaryBean.getContent();
                if (!TextUtils.isEmpty(draftBoxDiaryBean.getBook_name())) {
                    hasBook = true;
                    mCurrentBookName = draftBoxDiaryBean.getBook_name();
                    mCurrentIsbnId = draftBoxDiaryBean.getIsbn_id();
                    mCurrentBookImg = draftBoxDiaryBean.getBook_img_thumb();
                }
                if (!TextUtils.isEmpty(mCacheContent)) {
                    et_content.setText(mCacheContent);
                    et_content.setSelection(et_content.length());
                }
                switch (mCurrentContentType) {
                    case Common.VIEW_TYPE_IMG:
                        mImagePaths = draftBoxDiaryBean.getImg_url();
                        if (mImagePaths != null && mImagePaths.size() > 0) {
                            for (int i = 0; i < mImagePaths.size(); i++) {
                                if (!FileUtils.isFile(mImagePaths.get(i))) {
                                    mImagePaths.remove(i);
                                    i--;
                                }
                            }
                        }
                        break;

                    case Common.VIEW_TYPE_AUDIO:
                        mCurrentDuration = draftBoxDiaryBean.getAudio_duration_format();
                        mCurrentAudioPath = draftBoxDiaryBean.getAudio_url();
                        if (!TextUtils.isEmpty(mCurrentAudioPath)) {
                            if (!FileUtils.isFile(mCurrentAudioPath)) {
                                mCurrentAudioPath = "";
                            }
                        }
                        break;

                    case Common.VIEW_TYPE_VIDEO:
                        mCurrentDuration = draftBoxDiaryBean.getVedio_duration_format();
                        mCurrentVideoPath = draftBoxDiaryBean.getVideo_url();
                        if (!TextUtils.isEmpty(mCurrentVideoPath)) {
                            if (!FileUtils.isFile(mCurrentVideoPath)) {
                                mCurrentVideoPath = "";
                            }
                        }
                        break;
                }
            }
        }
        // Drawn only after every field above has been settled.
        setViews();
    }

    /**
     * Passed to every permission dialog; neither button does anything on this screen.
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
     * Null until onServiceConnected, and again after onStop.
     */
    private BackGroundUploadService2.UploadBinder mUploadBinder;
    private UploadServiceConnection mUploadServiceConnection;
    /**
     * Taken from the intent and updated from recorder results.
     */
    private boolean is_add_1;

    @Override
    protected String setReportPagerName() {
        // Page name under which this screen is reported.
        return "content.writeRecord";
    }

    /**
     * Wires the buttons, loads the baby list and sets up the text, key, caret, keyboard and layout
     * listeners.
     */
    @Override
    public void bindEvent() {
        // Back stops any playing audio and hides the keyboard before showExitDialog, which may ask
        // whether to save a draft.
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaManager != null && mAudioPlayerView != null) {
                    mediaManager.stop();
                    mAudioPlayerView.onMusicStop();
                }
                hiddenIME(et_content);
                showExitDialog();
            }
        });
        // Submit is disabled at once to block double taps. It is enabled again only when checkHttp
        // fails; otherwise it stays disabled while the upload is started.
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSubmit.setEnabled(false);
                if (checkHttp()) {
                    if (mediaManager != null && mAudioPlayerView != null) {
                        mediaManager.stop();
                        mAudioPlayerView.onMusicStop();
                    }
                    judgmentType();
                } else {
                    mSubmit.setEnabled(true);
                }
            }
        });

        // The baby list comes from BaseApplication; if there is none, the presenter fetches it and
        // getBabyDataSuccessful finishes the setup.
        if (BaseApplication.getCurrentBabyList() != null) {
            mBabyList.clear();
            mBabyList.addAll(BaseApplication.getCurrentBabyList());
        }
        if (mBabyList == null || mBabyList.size() == 0) {
            presenter.GetBabies();
        } else {
            // The baby marked "1" becomes the current baby, and its avatar is shown.
            for (int i = 0; i < mBabyList.size(); i++) {
                if ("1".equals(mBabyList.get(i).is_selected)) {
                    BaseApplication.setCurrentBaby(mBabyList.get(i));
                    mBabyList.get(i).setIs_selected("1");
                }
            }
            ImageLoadUtils.loadImage(BaseApplication.getCurrentBaby().getAvatar(), mRiv_icon);
        }

        // Restyles topics when a '#' is typed or deleted, enforces the 512-character limit, and
        // refreshes the submit state and counter after every edit.
        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            boolean doRefresh1, doRefresh2;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
                // True when the inserted text begins with '#'. For example, typing '#' at index 5
                // gives count 1, and s.charAt(5) is '#'.
                doRefresh1 = (count > 0 && s.length() > start && s.charAt(start) == '#');
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // True when the change is a pure deletion (after == 0) whose first removed
                // character is '#', which may break a topic.
                doRefresh2 = (after == 0 && s.length() > start && s.charAt(start) == '#');
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The watcher detaches itself while refreshEditTextUI rewrites the text, so
                    // that rewrite does not run this method again. The caret is saved first and
                    // restored afterwards.
                    if (doRefresh2 || doRefresh1) {
                        et_content.removeTextChangedListener(this);
                        int selectionStart = et_content.getSelectionStart();
                        WriteDiaryHelper.refreshEditTextUI(mContext, s.toString(), et_content);
                        // A caret past the new end falls back to the editor's current selection
                        // start, and a negative caret becomes 0.
                        if (selectionStart > et_content.getText().length()) {
                            selectionStart = et_content.getSelectionStart();
                        } else if (selectionStart < 0) {
                            selectionStart = 0;
                        }
                        et_content.setSelection(selectionStart);
                        et_content.addTextChangedListener(this);
                    }

                    // If the text is longer than 512 characters, the character before the caret up
                    // to the selection end is deleted, and the text and caret are set again. For
                    // example, a 513th character typed at the end gives caret 513, so the range
                    // [512,513) is removed.
                    selectionStart = et_content.getSelectionStart();
                    selectionEnd = et_content.getSelectionEnd();
                    //控制输入内容的长度，大于最大字符数(512)时删除后面输入的字符
                    if (temp.length() > CONTENT_NUMER) {
                        s.delete(selectionStart - 1, selectionEnd);
                        if (selectionEnd > 0) {
                            et_content.setText(s);
                            et_content.setSelection(selectionEnd);
                        }
                    }

                    // Runs after every change so the submit state and the counter colour follow
                    // the text.
                    setEnableRight(et_content.getText().toString().trim());
                    WriteDiaryHelper.setLimitTextColor(mContext, mContentNumber, et_content.getText().toString().trim(), CONTENT_NUMER, MIN_CONTENT_NUMER);
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.e(e);
                    et_content.removeTextChangedListener(this);
                    et_content.addTextChangedListener(this);
                }
            }
        });

        // A delete-key press with a collapsed caret inside a topic, or at its end, selects the
        // whole topic and consumes the key. The next delete removes the selected range through the
        // default path.
        et_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //获取光标位置
                    int selectionStart = et_content.getSelectionStart();
                    int selectionEnd = et_content.getSelectionEnd();
                    // A range is already selected, so the default deletion handles it.
                    if (selectionStart < selectionEnd) {
                        return false;
                    }
                    // Set before the caret moves, so the selection listener ignores the moves that
                    // follow.
                    isInDeling = true;
                    TopicEntity deleteItem = null;
                    topicArray = new ArrayList<>();
                    WriteDiaryHelper.findTopicIndex(topicArray, et_content.getText().toString());
                    deleteItem = checkSelectEndIsInTopicContentScale(topicArray, selectionEnd);
                    if (deleteItem != null) { //判断光标的位置是否存在有话题内容中的某处截取的范围内，如果有，则选中整个话题，否则不做任何处理
                        // The caret goes to 0 first; 50 ms later the topic range [mIndex -
                        // mLength, mIndex] is selected. For example, a 5-character topic ending at
                        // 12 selects 7 to 12.
                        et_content.setSelection(0);
                        final TopicEntity topicEntityItem = deleteItem;
                        et_content.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editable = et_content.getText();
                                int new_pos = topicEntityItem.mIndex - topicEntityItem.mLength;
                                if (new_pos >= 0) {
                                    Selection.setSelection(editable, new_pos, topicEntityItem.mIndex);
                                }
                                isInDeling = false;
                            }
                        }, 50);
                        // Consuming the key means no character is deleted on this press.
                        return true;
                    }
                }
                return false;
            }
        });

        // A caret landing inside a topic, or at its end, is snapped to the topic's end; otherwise
        // the caret is set again, kept between 0 and the text length. Nothing happens when the
        // text has no topics.
        et_content.setSelectionChangedListener(new REditText.SelectionChanged() {
            @Override
            public void setSelectionChanged(int selStart, int selEnd) { //光标的移动事件触发
                // While a delete is selecting a topic, snapping would undo that selection.
                if (isInDeling) return;
                ArrayList<TopicEntity> tempTopicArrayList = new ArrayList<>();
                if (et_content.getText().toString().trim().length() > 0) {
                    WriteDiaryHelper.findTopicIndex(tempTopicArrayList, et_content.getText().toString());
                }
                //判断光标的位置是否存在有话题内容中的某处截取的范围内，如果有，则将光标停止到划词的结尾，否则在文本范围内随意移到
                if (tempTopicArrayList.size() > 0) {
                    TopicEntity tempEntity = checkSelectEndIsInTopicContentScale(tempTopicArrayList, selEnd);
                    if (tempEntity == null) {
                        int length = et_content.getText().length();
                        if (selEnd > length) {
                            selEnd = length;
                        } else if (selEnd < 0) {
                            selEnd = 0;
                        }
                        et_content.setSelection(selEnd);
                    } else {
                        et_content.setSelection(tempEntity.mIndex);
                    }
                }
            }
        });

        // Stores the first keyboard height seen, then, when the text is taller than about 152dp,
        // scrolls so the caret area stays visible above the keyboard.
        SoftKeyBoardListener.setListener(mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            // Captured once when the listener is created; null means no height had been stored yet
            // at that moment.
            Integer mHeight = BaseApplication.getKeyBoardHeight();

            @Override
            public void keyBoardShow(int height) {
                if (mHeight == null) {
                    BaseApplication.setKeyBoardHeight(height);
                }
                // Short text, at most about 152dp of lines, needs no scroll.
                if (et_content.getLineCount() * et_content.getLineHeight() <= (DimenUtils.dp2px(152 + 0.5f))) {
                    return;
                }

                if (!TextUtils.isEmpty(mCurrentBookName)) {
                    hasBook = true;
                }
                // Scroll distance by type: video or images 90dp and text 50dp, only without a
                // book; audio 150dp without a book and 70dp with one.
                switch (mCurrentContentType) {
                    case Common.VIEW_TYPE_VIDEO:
                        if (!hasBook) {
                            scroll_view_first.smoothScrollBy(0, DimenUtils.dp2px(90));
                        }
                        break;
                    case Common.VIEW_TYPE_AUDIO:
                        if (!hasBook) {
                            scroll_view_first.smoothScrollBy(0, DimenUtils.dp2px(150));
                        } else {
                            scroll_view_first.smoothScrollBy(0, DimenUtils.dp2px(70));
                        }
                        break;
                    case Common.VIEW_TYPE_IMG:
                        if (!hasBook) {
                            scroll_view_first.smoothScrollBy(0, DimenUtils.dp2px(90));
                        }
                        break;
                    case Common.VIEW_TYPE_IMG_OR_TXT:
                        if (!hasBook) {
                            scroll_view_first.smoothScrollBy(0, DimenUtils.dp2px(50));
                        }
                        break;
                }
            }

            // When the keyboard closes the form scrolls back to the bottom.
            @Override
            public void keyBoardHide(int height) {
                scroll_view_first.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        // On every layout pass, decides whether the keyboard is up and sets the editor's minimum
        // height to match.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int twenty3dp = DimenUtils.dp2px(23);
            int min = DimenUtils.dp2px(152 + 0.5f);
            int nineteenDp = DimenUtils.dp2px(19);
            int fiftyDp = DimenUtils.dp2px(50);
            Integer mHeight = BaseApplication.getKeyBoardHeight();

            private int mInitTop = 0;
            private int mInitBottom = 0;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The keyboard counts as up when the hidden part is at least a third of the
                // screen. For example, a screen 1920 tall with a visible frame 1000 tall gives
                // 920, which is at least 640, so result is false and the keyboard is up.
                int heightDiff = screenHeight - (rect.bottom - rect.top);
                boolean result = heightDiff < screenHeight / 3;
                if (et_content == null) return;

                // With no attachment and no goods, the editor is left at whatever height it has.
                if (TextUtils.isEmpty(mCurrentAudioPath) && TextUtils.isEmpty(mCurrentVideoPath) && mImagePaths.isEmpty()) {
                    if (mGoodsData.isEmpty()) {
                        return;
                    }
                }
                int height = extraLayout.getHeight();
                if (!result) {//弹出键盘时
                    // With the keyboard up the editor keeps the 152dp minimum.
                    setMinHeight(min);
                } else {//没有弹出键盘时
                    if (et_content.getText().length() == 0) {
                        // With the keyboard down and empty text, the editor fills the screen minus
                        // 50 + 19 + 46 + 50 = 165dp of fixed bands and the extra layout's height,
                        // and the caret goes to the end.
                        setMinHeight(screenHeight - fiftyDp - nineteenDp - twenty3dp * 2 - fiftyDp - height);
                        et_content.setSelection(et_content.getText().toString().length());
                    } else if (mHeight != null) {
                        // With text and a known keyboard height, the minimum is the screen minus
                        // 100dp, the keyboard height and 23dp. Without a known height nothing
                        // changes.
                        setMinHeight(screenHeight - fiftyDp * 2 - mHeight - twenty3dp);
                    }
                }
            }

            /** setMinHeight asks for a new layout even when the height stays, which calls this listener again. */
            private void setMinHeight(int minHeight) {
                // Only a changed value triggers another pass, so the layout cycle stops.
                if (et_content.getMinHeight() != minHeight) {
                    et_content.setMinHeight(minHeight);
                }
            }
        });

    }

    /**
     * Returns the first topic whose range holds the position: strictly inside (mIndex - mLength,
     * mIndex), or exactly at mIndex. The start is excluded. For a topic from 7 to 12, position 7
     * gives null, while 9 and 12 give the topic.
     */
    private TopicEntity checkSelectEndIsInTopicContentScale(ArrayList<TopicEntity> topicArrayList, int selEnd) {
        TopicEntity tempEntity = null;
        int position = selEnd;
        for (TopicEntity entity : topicArrayList) { //光标处是否匹配到话题字段中间(包括右边界)
            int endLimits = entity.mIndex;
            int beginLimits = entity.mIndex - entity.mLength;
            boolean mFlag = (beginLimits < position && position < endLimits);
            if (mFlag || (position == endLimits)) {
                tempEntity = entity;
                break;
            }
        }
        return tempEntity;
    }

    /**
     * Stops the playback service when audio was playing, then sends the entry: mission mode
     * uploads in this screen through WriteMissionHelper, and everything else goes to the
     * background upload service.
     */
    private void judgmentType() {
        if (mCurrentContentType == Common.VIEW_TYPE_AUDIO && !TextUtils.isEmpty(mCurrentAudioPath) && mIsPlay) {
            servceIntent = new Intent("com.zalverio.action.PAUSE");
            // Setting the package makes the action intent explicit to this app, which stopService
            // needs.
            servceIntent.setPackage(mContext.getPackageName());
            stopService(servceIntent);
        }
        if ("from_growing_missions".equals(mContentWhere)) {
            // Created on the first mission submit and reused for later ones.
            if (missionHelper == null) {
                missionHelper = new WriteMissionHelper(WriteDiaryActivity.this);
            }
            UploadDiaryParam uploadDiaryParam = getUploadDiaryParam();
            missionHelper.uploadDiary(uploadDiaryParam);
        } else {
            uploadDiaryBackGround();
        }
    }

    /**
     * Wraps the current book fields in BindBooks and builds the upload from the full, untrimmed
     * editor text.
     */
    @NonNull
    private UploadDiaryParam getUploadDiaryParam() {
        String content = et_content.getText().toString();
        BindBooks bindBooks = new BindBooks();
        bindBooks.book_img_thumb = mCurrentBookImg;
        bindBooks.isbn_id = mCurrentIsbnId;
        bindBooks.book_name = mCurrentBookName;
        // mType and mTypeId come from getIntExtra with a default of 0, so unboxing them into ints
        // here never meets null.
        return createUploadParam(content, mType, mTypeId, bindBooks);
    }

    private WriteMissionHelper missionHelper;

    private void uploadDiaryBackGround() {
        // With no binder (not yet connected, or after onStop), nothing is uploaded and the screen
        // stays open.
        if (mUploadBinder == null) {
            return;
        }
        // A video entry whose path is empty or whose file is missing shows a toast and is not
        // uploaded.
        if (mCurrentContentType == Common.VIEW_TYPE_VIDEO
                && (TextUtils.isEmpty(mCurrentVideoPath)
                || !FileUtils.isFile(mCurrentVideoPath))) {
            ToastUtils.showShort("文件路径不存在");
            return;
        }

        UploadDiaryParam uploadDiaryParam = getUploadDiaryParam();
        mUploadBinder.uploadDiary(uploadDiaryParam);
        // The screen closes as soon as the param is handed to the binder.
        finish();
    }

    /**
     * Assembles the upload: topics parsed from the text, video metadata, audio duration, a fresh
     * per-user upload id, the attachments and the draft flag.
     */
    @NonNull
    private UploadDiaryParam createUploadParam(String content, int type, int typeId, BindBooks bindBooks) {
        ArrayList<TopicBean> mTopics = new ArrayList<>();
        // Fills mTopics with the parsed topics and returns the topic words string stored on the
        // param.
        String topic_words = WriteDiaryHelper.getTopic(content, type, typeId, content, mTopics, topic);
        // For non-video entries the two slots stay null, and those nulls are what the constructor
        // receives.
        String[] videoInfo = new String[2];
        if (mCurrentContentType == Common.VIEW_TYPE_VIDEO && !TextUtils.isEmpty(mCurrentVideoPath)) {
            videoInfo = WriteDiaryHelper.getVideoInfo(mCurrentVideoPath);
        }
        // Audio entries carry a formatted duration; other types pass an empty string.
        String audioDuration = mCurrentContentType == Common.VIEW_TYPE_AUDIO ? WriteDiaryHelper.getAudioDuration(mCurrentDuration) : "";

        // Gives the utility library its context before SharedPreferencesUtils is used below.
        if (UtilsCollection.core == null) {
            UtilsCollection.core = BaseApplication.getInstance();
        }
        // A per-user counter stored under "sp_diary_upload_id" plus the user id is incremented and
        // saved on every call. For example, a stored 4 gives this upload id 5, and 5 is saved.
        int storeUploadId = SharedPreferencesUtils.getIntValue("sp_diary_upload_id" + mCurrentUserId, 0) + 1;
        SharedPreferencesUtils.setInt("sp_diary_upload_id" + mCurrentUserId, storeUploadId);
        // Strips the add entry from the field's own list, so the adapter loses it too until the
        // next setViews.
        mImagePaths.remove("add");
        // The baby comes from BaseApplication.getWriteBabyId, which the baby picker popup updates.
        UploadDiaryParam uploadDiaryParam = new UploadDiaryParam(mCurrentUserId, BaseApplication.getWriteBabyId(), mCurrentContentType
                , topic_words, mCurrentIsbnId, mCurrentOpenStatus, mCurrentAudioPath, mCurrentVideoPath, mCurrentVideoCover
                , videoInfo[0], videoInfo[1], audioDuration, bindBooks, mImagePaths);
        uploadDiaryParam.topics = mTopics;
        uploadDiaryParam.upload_id = storeUploadId;
        uploadDiaryParam.mission_id = mMission_id;
        if (isNeedDraftBoxData) {
            uploadDiaryParam.is_draft_box = true;
        } else {
            uploadDiaryParam.is_draft_box = false;
        }
        return uploadDiaryParam;
    }

    /**
     * Closes at once when there is nothing to lose; otherwise it goes through dialogSave.
     */
    private void showExitDialog() {
        switch (mCurrentContentType) {
            case Common.VIEW_TYPE_IMG:
                // Image mode needs more than one entry because the list usually carries the add
                // entry. For example, [a,"add"] goes to dialogSave, while ["add"] or [] just
                // finishes.
                if (mImagePaths != null && mImagePaths.size() > 1) {
                    dialogSave();
                } else {
                    finish();
                }
                break;
            case Common.VIEW_TYPE_AUDIO:
                if (!TextUtils.isEmpty(mCurrentAudioPath)) {
                    dialogSave();
                } else {
                    finish();
                }
                break;
            case Common.VIEW_TYPE_VIDEO:
                if (!TextUtils.isEmpty(mCurrentVideoPath)) {
                    dialogSave();
                } else {
                    finish();
                }
                break;
            case Common.VIEW_TYPE_IMG_OR_TXT:
                // Text-only mode asks only when the trimmed text is non-empty.
                if (!TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    dialogSave();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Shows the keep-or-discard sheet only when the screen came from "from_want_save_draft_box";
     * from anywhere else it finishes without saving.
     */
    private void dialogSave() {
        if ("from_want_save_draft_box".equals(mFromWhere)) {
            mExitDialog = DialogManager.getInstance().createSheetDialog(this,
                    new String[]{"保留", "放弃发布"},
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            //保存草稿
                            if ("from_growing_missions".equals(mContentWhere)) {
                                // The first choice writes the current form to the mission draft
                                // table; the add entry is removed before the image list is stored.
                                DraftBoxMissionBean draftBoxMissionBean = new DraftBoxMissionBean();
                                draftBoxMissionBean.setUser_id(mCurrentUserId);
                                draftBoxMissionBean.setMission_id(mMission_id);
                                draftBoxMissionBean.setView_type(mCurrentContentType);
                                draftBoxMissionBean.setContent(et_content.getText().toString().trim());
                                if (mImagePaths != null && mImagePaths.size() > 0) {
                                    mImagePaths.remove("add");
                                    draftBoxMissionBean.setImg_url(mImagePaths);
                                }
                                if (!TextUtils.isEmpty(mCurrentAudioPath)) {
                                    draftBoxMissionBean.setAudio_url(mCurrentAudioPath);
                                    draftBoxMissionBean.setAudio_duration_format(mCurrentDuration);
                                }
                                if (!TextUtils.isEmpty(mCurrentVideoPath)) {
                                    draftBoxMissionBean.setVideo_url(mCurrentVideoPath);
                                    draftBoxMissionBean.setVedio_duration_format(mCurrentDuration);
                                }
                                if (!TextUtils.isEmpty(mCurrentBookName)) {
                                    draftBoxMissionBean.setBook_img_thumb(mCurrentBookImg);
                                    draftBoxMissionBean.setBook_name(mCurrentBookName);
                                    draftBoxMissionBean.setIsbn_id(mCurrentIsbnId);
                                } else {
                                    // Without a book, empty strings overwrite any book stored in
                                    // an earlier draft.
                                    draftBoxMissionBean.setBook_name("");
                                    draftBoxMissionBean.setBook_img_thumb("");
                                }
                                // Keeps one draft per user: it updates every row for this user if
                                // any exist, and inserts a row otherwise.
                                List<DraftBoxMissionBean> data = DataSupport.where("user_id = ?", mCurrentUserId + "").find(DraftBoxMissionBean.class);
                                if (data.size() > 0) {
                                    draftBoxMissionBean.updateAll("user_id = ?", mCurrentUserId + "");
                                } else {
                                    draftBoxMissionBean.save();
                                }
                            } else {
                                // Same draft write as the mission branch, into the diary draft
                                // table and without a mission id.
                                DraftBoxDiaryBean draftBoxDiaryBean = new DraftBoxDiaryBean();
                                draftBoxDiaryBean.setUser_id(mCurrentUserId);
                                draftBoxDiaryBean.setView_type(mCurrentContentType);
                                draftBoxDiaryBean.setContent(et_content.getText().toString().trim());
                                if (mImagePaths != null && mImagePaths.size() > 0) {
                                    mImagePaths.remove("add");
                                    draftBoxDiaryBean.setImg_url(mImagePaths);
                                }
                                if (!TextUtils.isEmpty(mCurrentAudioPath)) {
                                    draftBoxDiaryBean.setAudio_url(mCurrentAudioPath);
                                    draftBoxDiaryBean.setAudio_duration_format(mCurrentDuration);
                                }
                                if (!TextUtils.isEmpty(mCurrentVideoPath)) {
                                    draftBoxDiaryBean.setVideo_url(mCurrentVideoPath);
                                    draftBoxDiaryBean.setVedio_duration_format(mCurrentDuration);
                                }
                                if (!TextUtils.isEmpty(mCurrentBookName)) {
                                    draftBoxDiaryBean.setBook_img_thumb(mCurrentBookImg);
                                    draftBoxDiaryBean.setBook_name(mCurrentBookName);
                                    draftBoxDiaryBean.setIsbn_id(mCurrentIsbnId);
                                } else {
                                    draftBoxDiaryBean.setBook_name("");
                                    draftBoxDiaryBean.setBook_img_thumb("");
                                }
                                List<DraftBoxDiaryBean> data = DataSupport.where("user_id = ?", mCurrentUserId + "").find(DraftBoxDiaryBean.class);
                                if (data.size() > 0) {
                                    draftBoxDiaryBean.updateAll("user_id = ?", mCurrentUserId + "");
                                } else {
                                    draftBoxDiaryBean.save();
                                }
                            }
                            finish();
                        }
                    }, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The reporter is optional; when it is set, giving up the edit is
                            // reported with the source.
                            if (UtilsCollection.sReporter != null) {
                                UtilsCollection.sReporter.umengWriteDiary(mFromWhere, "failure", "用户放弃编辑");
                            }
                            if ("from_growing_missions".equals(mContentWhere)) {
                                // Discarding deletes every draft row for this user in the table
                                // that matches the mode.
                                DataSupport.deleteAll(DraftBoxMissionBean.class, "user_id = ? ", mCurrentUserId + "");
                            } else {
                                DataSupport.deleteAll(DraftBoxDiaryBean.class, "user_id = ? ", mCurrentUserId + "");
                            }
                            finish();
                        }
                    });
            mExitDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same exit check as the back icon.
        showExitDialog();
    }

    @Override
    public void finish() {
        // Every way of closing this screen plays the same fade and slide-down animation.
        super.finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    /**
     * Stores the fetched list and the baby at setPosition app-wide, so setPosition must be a valid
     * index into data. The baby marked "1" then becomes the current baby id, and its avatar is
     * loaded.
     */
    @Override
    public void getBabyDataSuccessful(List<Baby> data, int setPosition) {
        BaseApplication.setCurrentBabyList(data);
        BaseApplication.setCurrentBaby(data.get(setPosition));
        mBabyList.clear();
        mBabyList.addAll(data);
        for (int i = 0; i < mBabyList.size(); i++) {
            if ("1".equals(mBabyList.get(i).is_selected)) {
                BaseApplication.setCurrentBabyId(mBabyList.get(i).baby_id);
                mBabyList.get(i).setIs_selected("1");
            }
        }
        ImageLoadUtils.loadImage(BaseApplication.getCurrentBaby().getAvatar(), mRiv_icon);
    }

    @Override
    public void onClick(View v) {
        // Each media and book button is disabled for 100 or 500 ms after a tap so that repeated
        // taps do not open two screens.
        int id = v.getId();
        if (id == R.id.audio_layout) {
            // Plays the current audio through the shared mediaManager.
            mAudioPlayerView.singlePrepardMediaManagerToPlay(mediaManager, mCurrentAudioPath);
        } else if (id == R.id.rl_img) {
            mRl_img.setEnabled(false);
            goWritePhoto();
            mRl_img.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRl_img.setEnabled(true);
                }
            }, 100);
        } else if (id == R.id.rl_video) {
            mRl_video.setEnabled(false);
            goWriteVideo();
            mRl_video.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRl_video.setEnabled(true);
                }
            }, 500);
        } else if (id == R.id.rl_audio) {
            mRl_audio.setEnabled(false);
            goWriteAudio();
            mRl_audio.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRl_audio.setEnabled(true);
                }
            }, 500);
        } else if (id == R.id.rl_book) {
            mRl_book.setEnabled(false);
            goCheckBook();
            mRl_book.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRl_book.setEnabled(true);
                }
            }, 100);
        } else if (id == R.id.ll_open_layout) {
            SimpleSystemServiceUtils.hideSoftInput(v);
            // The first option sets public (1), the second private (0), and the label is updated
            // to match.
            DialogManager.getInstance().createSheetDialog(this,
                    "隐私设置",
                    new String[]{"公开", "私密"},
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mCurrentOpenStatus = 1;
                            mTv_diary_open.setText(R.string.diary_open_type_1);
                        }
                    }, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mCurrentOpenStatus = 0;
                            mTv_diary_open.setText(R.string.diary_open_type_2);
                        }
                    });
        } else if (id == R.id.riv_icon) {
            // Opens the baby picker popup. When it closes, the chosen baby becomes the write baby
            // and its avatar is shown.
            mRiv_icon.setEnabled(false);
            checkBabyPopWindow = new CheckBabyPopWindow(mContext, mBabyList);
            checkBabyPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
            setStatusBar(getResources().getColor(R.color.bg_white));
            checkBabyPopWindow.setDisimss(new CheckBabyPopWindow.Disimss() {
                @Override
                public void onDisimiss() {
                    int position = checkBabyPopWindow.getPos();
                    BaseApplication.setWriteBabyId(mBabyList.get(position).baby_id);
                    ImageLoadUtils.loadImage(mBabyList.get(position).getAvatar(), mRiv_icon);
                }
            });
            mRiv_icon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRiv_icon.setEnabled(true);
                }
            }, 100);
        }
    }

    @Override
    public void getBabyDataFail() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A vertical swipe of more than 150 px between down and up hides an active keyboard and
        // consumes the up event; anything else is dispatched normally.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = ev.getX();
                y1 = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                x2 = ev.getX();
                y2 = ev.getY();
                if (Math.abs(y1 - y2) > 150) {
                    if (imm != null && imm.isActive()) {
                        hiddenIME(et_content);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = ev.getX();
                y2 = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Hides the keyboard from the given view's window.
     */
    private void hiddenIME(View view) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showIME(View view) {
        imm.showSoftInput(view, 0);

    }

    /**
     * Asks for storage permission. If granted, it opens the multi-select picker with the current
     * list under code 1044. If denied with "don't ask again", it shows the storage permission
     * dialog; a rationale case does nothing.
     */
    private void goWritePhoto() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    Bundle args = new Bundle();
                    args.putInt("it_content_type", Common.VIEW_TYPE_IMG);
                    args.putBoolean("it_can_select_multi", true);
                    args.putSerializable("it_bitmap_paths", mImagePaths);
                    args.putString("it_from_where", mFromWhere);
                    ARouter.getInstance().build("/pic/select").with(args).navigation(WriteDiaryActivity.this.mContext, 1044);
                } else if (permission.shouldShowRequestPermissionRationale) {

                } else {
                    DialogManager.getInstance().showPermissionsDialog(WriteDiaryActivity.this, PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
                }
            }
        });
    }

    /**
     * Asks for storage, microphone and camera together, getting one combined result. If granted,
     * it refreshes the media store and opens the video recorder under code 1040.
     */
    private void goWriteVideo() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    OSUtil.refreshMediaStore(BaseApplication.getInstance());
                    Intent intent = new Intent(mContext, NewRecordVideoActivity.class);
                    intent.putExtra("it_from_where", mFromWhere);
                    startActivityForResult(intent, 1040);
                } else if (permission.shouldShowRequestPermissionRationale) {

                } else {
                    // The dialog names the first missing permission, checked in the order storage,
                    // microphone, camera.
                    if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
                    } else if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.RecordAudioPermissions, mOnButtonClickClick);
                    } else if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.CameraPermissions, mOnButtonClickClick);
                    }
                }
            }
        });
    }

    /**
     * Asks for storage and microphone together. If granted, it opens the audio recorder under code
     * 1041. If refused, the dialog names the microphone first, then storage.
     */
    private void goWriteAudio() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    Intent intent = new Intent(WriteDiaryActivity.this, RecordAudioActivity.class);
                    intent.putExtra("it_from_where", mFromWhere);
                    startActivityForResult(intent, 1041);
                } else if (permission.shouldShowRequestPermissionRationale) {

                } else {
                    if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.RecordAudioPermissions, mOnButtonClickClick);
                    } else if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
                    }
                }
            }
        });
    }

    /**
     * Opens the book picker; its result arrives under REQ_CODE_RELEVANT_BOOKS with the list stored
     * under EXTRA_DATA_LIST.
     */
    private void goCheckBook() {
        Bundle args = new Bundle();
        args.putBoolean("it_can_select_multi", true);
        ARouter.getInstance().build("/book/select").with(args).navigation(mContext, Common.REQ_CODE_RELEVANT_BOOKS);
        overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in, zalverio.com.baseui.R.anim.act_anim_start_out);
    }

    /**
     * Request codes: 1040 video recorder, 1041 audio recorder, 1044 image picker. Only RESULT_OK
     * with data is applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen cover is read from ConstantCache rather than from the intent, saved to a file
        // that becomes the cover path, and shown. setViews is not called.
        if (requestCode == Common.REQ_CODE_SELECT_VIDEO_COVER && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            videoBitmap = ConstantCache.currentVideoCoverBitmap;
            if (videoBitmap != null) {
                iv_video.setImageBitmap(videoBitmap);
                mCurrentVideoCover = FileUtils.saveBitmap("/ayb/image", videoBitmap);
            }
            mCurrentContentType = Common.VIEW_TYPE_VIDEO;
        } else if (requestCode == 1044 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // The list is cleared and refilled in place, and setViews then appends the add entry
            // again if there is room.
            ArrayList<String> imgs = data.getStringArrayListExtra("it_bitmap_paths");
            mImagePaths.clear();
            mImagePaths.addAll(imgs);
            mCurrentContentType = Common.VIEW_TYPE_IMG;
            setViews();
        } else if (requestCode == Common.REQ_CODE_RELEVANT_BOOKS && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // Only the first selected book is used.
            ArrayList<BindBooks> extra = (ArrayList<BindBooks>) data.getSerializableExtra(EXTRA_DATA_LIST);
            if (extra == null || extra.size() == 0) {
                return;
            }
            BindBooks bindBooks = extra.get(0);
            hasBook = true;
            mCurrentIsbnId = bindBooks.isbn_id;
            mCurrentBookName = bindBooks.book_name;
            mCurrentBookImg = bindBooks.book_img_thumb;
            setViews();
        } else if (requestCode == Common.REQ_CODE_WRITE_DIARY_DELETE && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // The viewer returns the images left after its deletions.
            ArrayList<String> imgs = data.getStringArrayListExtra("it_delete_img_paths");
            mImagePaths.clear();
            mImagePaths.addAll(imgs);
            mCurrentContentType = Common.VIEW_TYPE_IMG;
            setViews();
        } else if (requestCode == 1041 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // A recorder result switches the type and also replaces mFromWhere and the add flag
            // with the recorder's values.
            mCurrentContentType = Common.VIEW_TYPE_AUDIO;
            mCurrentAudioPath = data.getStringExtra("it_record_audio_path");
            is_add_1 = data.getBooleanExtra("is_add_1", true);
            mFromWhere = data.getStringExtra("it_from_where");
            mCurrentDuration = data.getLongExtra("it_record_duration", 0);
            setViews();
        } else if (requestCode == 1040 && resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            mCurrentContentType = Common.VIEW_TYPE_VIDEO;
            mCurrentVideoPath = data.getStringExtra("it_record_video_path");
            is_add_1 = data.getBooleanExtra("is_add_1", true);
            mFromWhere = data.getStringExtra("it_from_where");
            mCurrentDuration = data.getLongExtra("it_record_duration", 0);
            setViews();
        }
    }

    /**
     * EventBus delivers this on the main thread. A successful cover fetch opens the cover chooser
     * at the on-screen position and size of the current cover, with no system animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetCoversEvent event) {
        hideLoadingDialog();
        hideLoadingDialog();
        if (event == null || !event.isSuccess) {
            ToastUtils.showShort("获取封面失败");
            return;
        }
        Intent intent = new Intent(this, SwitchVideoCoverActivity.class);
        int[] location = new int[2];
        iv_video.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putExtra("width", iv_video.getWidth());
        intent.putExtra("height", iv_video.getHeight());
        startActivityForResult(intent, Common.REQ_CODE_SELECT_VIDEO_COVER);
        overridePendingTransition(0, 0);
    }

    class UploadServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is kept only when it is the upload service's type. A disconnect leaves
            // the field unchanged, and onStop clears it.
            mUploadBinder = service instanceof BackGroundUploadService2.UploadBinder ?
                    (BackGroundUploadService2.UploadBinder) service : null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Tests camera access by opening the front camera. A null camera shows the camera permission
     * dialog; otherwise the camera is released straight away.
     */
    private boolean checkPermission() {
        Camera mBackCamera = CameraHelper.getCameraInstance(CameraHelper.getFrontCameraID());  //获取前置摄像头对象
        if (mBackCamera == null) {
            DialogManager.getInstance().showPermissionsDialog(this, PermissionsDialog.CameraPermissions, mOnButtonClickClick);
            return false;
        }
        mBackCamera.release();
        return true;
    }

    /**
     * Shows the microphone permission dialog when PermissionUtils reports that recording audio is
     * not allowed.
     */
    private boolean checkAudioPermission() {
        boolean record_audio_permission = PermissionUtils.CheckAudioPermission();
        if (!record_audio_permission) {
            DialogManager.getInstance().showPermissionsDialog(this, PermissionsDialog.RecordAudioPermissions, mOnButtonClickClick);
            return false;
        }
        return true;
    }
}
