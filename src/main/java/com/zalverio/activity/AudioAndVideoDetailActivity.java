/*
 * Shows the detail page for one audio or video item, which is either a given-content (course)
 * record or a diary (homework) record, and lets the user play it, comment on it, praise, favorite,
 * follow the author, share, delete or download it for offline use. onCreate binds the views and
 * reads the intent extras. initGivenData or initDiaryData then fetches the record into mGivenData
 * or mDiaryData and calls initViews again to fill the page, and initCommentData to load the first
 * page of comments. Most actions send a request and, on success, refetch the whole record, so the
 * page is rebuilt from server state. Downloads and comment paging report back through mHandler,
 * third-party login reports through handleMessage, and orientation changes swap the portrait and
 * landscape media controllers around the shared stopPosition.
 */
package com.zalverio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.AudioAndVideoBean;
import com.zalverio.bean.CommentBean;
import com.zalverio.bean.ContentBean;
import com.zalverio.bean.DiaryBean;
import com.zalverio.bean.PraiseUserBean;
import com.zalverio.bean.RESPONSE_COMMENTS;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_LOGIN;
import com.zalverio.bean.UserBean;
import com.zalverio.http.CommonURL;
import com.zalverio.polyv.MediaControllerHorizontal;
import com.zalverio.polyv.MediaControllerPortrait;
import com.zalverio.polyv.OnBoardChangeListener;
import com.zalverio.util.CheckUtil;
import com.zalverio.mine.widget.AudioPlayer;
import com.zalverio.widget.CustomClickableSpan;
import com.zalverio.widget.ExpandListView;
import com.zalverio.view.FixedTextView;
import com.zalverio.view.LoginDialog;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ObservableScrollView;
import com.zalverio.view.PraiseListView;
import com.zalverio.view.PreviewIjkVideoView;
import com.zalverio.widget.RoundImageView;
import com.zalverio.view.pulltorefresh.PullToRefreshBase;
import com.zalverio.view.pulltorefresh.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import com.zalverio.activity.account.PhoneNumberActivity;
import com.zalverio.activity.account.ThirdLoginActivity;
import com.zalverio.circle.read_circle.PersonHomeActivity;
import com.zalverio.shelf.BookDetailActivity;
import com.zalverio.ui.found.v.EditTextActivity;
import zalverio.com.account.view.LoginActivity;
import zalverio.com.utilscollection.op.DimenUtils;

/**
 * Implements PlatformActionListener to receive the third-party authorization callbacks from the
 * login dialog. It implements Handler.Callback so that onComplete can route its result through
 * UIHandler back into handleMessage, where the server account check runs.
 */
@SuppressWarnings("all")
public class AudioAndVideoDetailActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {
    private final static String TAG = AudioAndVideoDetailActivity.class.getSimpleName();

    private NavigationBarView nbv;
    private FrameLayout fl_media;
    private ExpandListView elv_comments;
    private ImageView iv_audio, iv_attention, iv_book_icon, iv_favorite, iv_offline, iv_play, iv_praise, iv_audio_bg;
    private LinearLayout ll_book, ll_comment, ll_diary_top, ll_favorite, ll_given_top, ll_praise, ll_controller;
    private ObservableScrollView osv;
    private PreviewIjkVideoView pivv_video;
    /**
     * Audio player for view type 3. It is built in initViews or, on first use, by a tap on the
     * blur overlay. It is torn down by releasePlayer, the navigation bar's back button and
     * onBackPressed, and it owns the seek bar, the time labels and the play button it is
     * constructed with.
     */
    private AudioPlayer mPlayer;
    private ProgressDialog mDownloadProgressDialog, mLoginProgressDialog;
    private LoginDialog mLoginDialog;
    private PraiseListView plv;
    private PullToRefreshScrollView ptrsv;
    private RoundImageView riv_current_user, riv_user_icon;
    private SeekBar sb;
    private TextView tv_age, tv_author, tv_book_name, tv_have_no_comment, tv_play_count, tv_praise, tv_reading, tv_time, tv_title, tv_user_name, tv_current_time, tv_end_time, tv_delete;
    private View v_blur;
    private WebView wv;

    private CommentAdapter mAdapter;

    /**
     * mCurrentPath is the record's vid when one is present, otherwise its radio URL, and it is the
     * file_id key that offline records are stored and looked up under. mCurrentName is the vid, or
     * the last path segment of the radio URL, and names the downloaded file.
     */
    private String mCurrentUserId, mCurrentToken, mCurrentPath, mCurrentName;
    private Dialog mDeleteDialog;
    /**
     * Filled by initDiaryData when mFromWhere is 2004; mGivenData below is filled by initGivenData
     * when it is 2003. Each refetch replaces the object wholesale, so listeners that read these
     * fields always see the latest record.
     */
    private DiaryBean mDiaryData;
    private DbUtils dbUtils;
    private ContentBean mGivenData;
    /**
     * mCurrentBitRate starts at 1 and is replaced by the loaded video's getDfNum(); setVid and
     * PolyvDownloader read it. mCurrentPage is the last comment page requested: initCommentData
     * resets it to 1 and each pull-up pre-increments it.
     */
    private int mCurrentBitRate = 1, mCurrentPage = 1;
    /**
     * mCurrentProgress is the audio position in milliseconds that releasing the seek bar seeks to.
     * mViewType is 2 for video and 3 for audio, and mFromWhere is 2003 or 2004. mViewStatus 102
     * opens the comment editor after loading. All three come from intent extras.
     */
    private int mCurrentProgress, mViewType, mFromWhere, mViewStatus;
    /**
     * Video position in milliseconds, captured before each orientation change and by playback
     * results. The onPrepared listeners resume from it when it is above zero and show the preview
     * otherwise.
     */
    private int stopPosition = 0;
    private int screenWidth;
    private BitmapUtils utils, utilsAvatar, utilsAvatarWhite, utilsRect;
    private MediaControllerPortrait controller;
    /**
     * Lets the scroll view jump to the top only after the first successful detail load, so later
     * refetches triggered by praise, favorite or follow keep the reader's scroll position.
     */
    private boolean hasFirstLoaded = false;

    /**
     * Passed to the praise list as the number of praising users it may show.
     */
    private static final int MAX_PRAISE_USER_VISIBILITY = 7;

    private Paint mPaint = new Paint();
    /**
     * Backing list shared by CommentAdapter, initCommentData (clear and refill), pull-up paging
     * (append) and changeToPortrait (size check for list versus empty text).
     */
    private ArrayList<CommentBean> mListData = new ArrayList<CommentBean>();

    @SuppressWarnings("unused")
    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_audio_video_detail);

        // Wires the ids listed on click() to that method, so it has to run before any of those
        // views can be tapped.
        ViewUtils.inject(this);

        // initData only starts the asynchronous detail request. initViews then binds every view
        // while both record fields are still null, so its data branches are skipped; the request
        // callback calls initViews a second time once the record is known.
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one given to onPageEnd in onPause so the analytics library
        // can pair the two calls.
        MobclickAgent.onPageStart("AudioAndVideoDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AudioAndVideoDetailActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Reads the screen width, opens the database, builds the image loaders and reads the intent
     * extras, then starts the detail request for the current mode. It also reruns after a
     * successful login so the record is refetched with the new user id and token.
     */
    private void initData() {
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        dbUtils = getDB();

        // The four loaders differ only in the placeholder shown while an image loads or after it
        // fails: the dark and white avatar defaults for user icons, the unloaded icon for book
        // covers and its rect variant for the audio background cover.
        utilsAvatar = new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.default_user_icon).configDefaultLoadingImage(R.drawable.default_user_icon);
        utilsAvatarWhite = new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.default_user_icon_white)
                .configDefaultLoadingImage(R.drawable.default_user_icon_white);
        utils = new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.icon_unloaded).configDefaultLoadingImage(R.drawable.icon_unloaded);
        utilsRect = new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.icon_unloaded_rect).configDefaultLoadingImage(R.drawable.icon_unloaded_rect);

        String givenId = getIntent().getStringExtra("it_given_id");
        String diaryId = getIntent().getStringExtra("it_diary_id");
        // Defaults used when an extra is absent: view type 2 (video), view status 101, and mode
        // 2003 (given content).
        mViewType = getIntent().getIntExtra("it_view_type", 2);
        mViewStatus = getIntent().getIntExtra("it_view_status", 101);
        mFromWhere = getIntent().getIntExtra("it_from_where", 2003);

        // Several branches below treat an empty id or token as a logged-out user, for example when
        // deciding the offline icon color or whether to add credentials to a request.
        mCurrentUserId = getData("sp_user_id");
        mCurrentToken = getData("sp_token");

        // Any other mFromWhere value starts no request, so the page keeps its unfilled layout and
        // the record fields stay null.
        if (mFromWhere == 2003) {
            initGivenData(givenId);
        } else if (mFromWhere == 2004) {
            initDiaryData(diaryId);
        }
    }

    /**
     * Fetches the given-content record. On a status below 300 it stores the record, derives the
     * media path and name, sets the offline icon, asks for the video bit rate, rebuilds the views,
     * reloads the comments and, in comment status, opens the editor or a login prompt. A status of
     * 300 or more shows the server's message; transport failures are ignored. praise() and
     * favorite() call it again to refresh the page.
     */
    private void initGivenData(String givenId) {
        CommonURL.getContentDetail(givenId, mCurrentUserId, mCurrentToken, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode < 300) {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    mGivenData = gson.fromJson(result, new TypeToken<ContentBean>() {
                    }.getType());

                    // Example: a record with an empty vid and a radio URL ending in
                    // /audio/clip.mp3 gets that URL as path and clip.mp3 as name; a record with
                    // vid v1 gets v1 for both.
                    mCurrentPath = TextUtils.isEmpty(mGivenData.getVid()) ? mGivenData.getRadio_url() : mGivenData.getVid();
                    mCurrentName = TextUtils.isEmpty(mGivenData.getVid()) ? mGivenData.getRadio_url().substring(mGivenData.getRadio_url().lastIndexOf("/") + 1)
                            : mGivenData.getVid();

                    // The offline icon is colored only when a user is logged in and the local
                    // database already holds a download record whose file_id equals the path just
                    // derived.
                    if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
                        if (hasFileExist()) {
                            iv_offline.setImageResource(R.drawable.ic_offline_color);
                        } else {
                            iv_offline.setImageResource(R.drawable.ic_offline_gray);
                        }
                    } else {
                        iv_offline.setImageResource(R.drawable.ic_offline_gray);
                    }

                    // 获取码率
                    if (mViewType == 2 && mGivenData != null && !TextUtils.isEmpty(mGivenData.getVid())) {
                        // Runs only for video with a non-empty vid. The callback arrives
                        // asynchronously and only stores video.getDfNum() in mCurrentBitRate,
                        // which setVid in initViews and the offline downloader read when they run.
                        Video.loadVideo(mGivenData.getVid(), new Video.OnVideoLoaded() {
                            @Override
                            public void onloaded(Video video) {
                                if (video != null) {
                                    mCurrentBitRate = video.getDfNum();
                                }
                            }
                        });
                    }

                    // Rebinds the whole page now that the record is known. initViews also replaces
                    // mAdapter, and the comment request started next notifies that new adapter.
                    initViews();
                    initCommentData();

                    // 如果是评论状态
                    if (mViewStatus == 102) {
                        // This block runs after every successful load, including the refetches
                        // after praise or favorite. While mViewStatus is 102, each reload opens
                        // the editor or the login prompt again.
                        if (CheckUtil.checkUser(AudioAndVideoDetailActivity.this)) {
                            turnToEditTextActivity(null, null, null);
                        } else {
                            initConfirmLoginDialog(getString(R.string.login_dialog_content_12));
                            mLoginDialog.show();
                        }
                    }

                    if (!hasFirstLoaded) {
                        hasFirstLoaded = true;
                        osv.scrollTo(0, 0);
                    }
                } else {
                    // Error bodies are parsed as RESPONSE_FAILURE and its message is shown; a null
                    // parse result shows an empty toast.
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                    }.getType());
                    Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Diary counterpart of initGivenData. It follows the same sequence, reading DiaryBean fields
     * instead. attention(), favorite() and praise() call it again after a successful change.
     */
    private void initDiaryData(String diaryId) {
        CommonURL.getDiaryDetail(diaryId, mCurrentUserId, mCurrentToken, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode < 300) {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    mDiaryData = gson.fromJson(result, new TypeToken<DiaryBean>() {
                    }.getType());

                    mCurrentPath = TextUtils.isEmpty(mDiaryData.getVid()) ? mDiaryData.getRadio_url() : mDiaryData.getVid();
                    mCurrentName = TextUtils.isEmpty(mDiaryData.getVid()) ? mDiaryData.getRadio_url().substring(mDiaryData.getRadio_url().lastIndexOf("/") + 1)
                            : mDiaryData.getVid();

                    if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
                        if (hasFileExist()) {
                            iv_offline.setImageResource(R.drawable.ic_offline_color);
                        } else {
                            iv_offline.setImageResource(R.drawable.ic_offline_gray);
                        }
                    } else {
                        iv_offline.setImageResource(R.drawable.ic_offline_gray);
                    }

                    // 获取码率
                    if (mViewType == 2 && mDiaryData != null && !TextUtils.isEmpty(mDiaryData.getVid())) {
                        Video.loadVideo(mDiaryData.getVid(), new Video.OnVideoLoaded() {
                            @Override
                            public void onloaded(Video video) {
                                if (video != null) {
                                    mCurrentBitRate = video.getDfNum();
                                }
                            }
                        });
                    }

                    initViews();
                    initCommentData();

                    // 如果是评论状态
                    if (mViewStatus == 102) {
                        if (CheckUtil.checkUser(AudioAndVideoDetailActivity.this)) {
                            turnToEditTextActivity(null, null, null);
                        } else {
                            initConfirmLoginDialog(getString(R.string.login_dialog_content_12));
                            mLoginDialog.show();
                        }
                    }

                    if (!hasFirstLoaded) {
                        hasFirstLoaded = true;
                        osv.scrollTo(0, 0);
                    }
                } else {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                    }.getType());
                    Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Reloads comment page 1 for the current record and replaces mListData with it, switching
     * between the list and the no-comment text. It reads mGivenData or mDiaryData for the id, so
     * it should only be called after the record for the current mode has loaded.
     */
    private void initCommentData() {
        // Resetting here makes the next pull-up request page 2 again, even after earlier pages
        // were appended.
        mCurrentPage = 1;
        if (mFromWhere == 2003) {
            CommonURL.getAllCommentsOfContent(mCurrentUserId, mCurrentToken, mGivenData.getGiven_id(), mCurrentPage, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.statusCode < 300) {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        RESPONSE_COMMENTS commentData = gson.fromJson(result, new TypeToken<RESPONSE_COMMENTS>() {
                        }.getType());

                        // The list is cleared before the null checks, so a response without items
                        // empties the shown comments instead of leaving the old ones.
                        mListData.clear();
                        if (commentData != null && commentData.getItems() != null) {
                            if (commentData.getItems().size() > 0) {
                                elv_comments.setVisibility(View.VISIBLE);
                                tv_have_no_comment.setVisibility(View.GONE);
                            } else {
                                elv_comments.setVisibility(View.GONE);
                                tv_have_no_comment.setVisibility(View.VISIBLE);
                            }
                            mListData.addAll(commentData.getItems());
                        } else {
                            elv_comments.setVisibility(View.GONE);
                            tv_have_no_comment.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                        }.getType());
                        Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        } else if (mFromWhere == 2004) {
            // Same handling as the branch above, using the diary comments endpoint and the diary
            // id.
            CommonURL.getAllCommentsOfDiary(mCurrentUserId, mCurrentToken, mDiaryData.getDiary_id(), mCurrentPage, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.statusCode < 300) {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        RESPONSE_COMMENTS commentData = gson.fromJson(result, new TypeToken<RESPONSE_COMMENTS>() {
                        }.getType());

                        mListData.clear();
                        if (commentData != null && commentData.getItems() != null) {
                            if (commentData.getItems().size() > 0) {
                                elv_comments.setVisibility(View.VISIBLE);
                                tv_have_no_comment.setVisibility(View.GONE);
                            } else {
                                elv_comments.setVisibility(View.GONE);
                                tv_have_no_comment.setVisibility(View.VISIBLE);
                            }
                            mListData.addAll(commentData.getItems());
                        } else {
                            elv_comments.setVisibility(View.GONE);
                            tv_have_no_comment.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                        }.getType());
                        Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    /**
     * Binds every view and listener, then fills the page for the mode and view type once a record
     * is loaded. It runs once from onCreate with no record and again after every successful detail
     * load. Each run therefore replaces the listeners, the adapter, the portrait controller and,
     * for audio, the player.
     */
    @SuppressLint("SimpleDateFormat")
    private void initViews() {
        nbv = (NavigationBarView) findViewById(R.id.nbv_act_audio_video_detail);
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the navigation bar cancels the audio timer, stops playback and
                // releases the native player before returning RESULT_OK to the caller.
                if (mPlayer != null) {
                    mPlayer.cancelTimer();
                    mPlayer.stop();
                    mPlayer.player.release();
                }

                setResult(RESULT_OK);
                finish();
            }
        });

        ptrsv = (PullToRefreshScrollView) findViewById(R.id.ptrsv_act_audio_video_detail);
        // Only pull-up loading is enabled; the pull-down callback below is empty.
        ptrsv.setPullLoadEnabled(true);
        ptrsv.setPullRefreshEnabled(false);
        ptrsv.getFooterLoadingLayout().setPullLabel(getString(R.string.load_pull));
        ptrsv.getFooterLoadingLayout().setRefreshingLabel(getString(R.string.load_refreshing));
        ptrsv.getFooterLoadingLayout().setReleaseLabel(getString(R.string.load_release));

        elv_comments = (ExpandListView) findViewById(R.id.elv_act_audio_video_detail_comments);
        fl_media = (FrameLayout) findViewById(R.id.fl_act_audio_video_detail_media);
        iv_attention = (ImageView) findViewById(R.id.iv_act_audio_video_detail_attention);
        iv_book_icon = (ImageView) findViewById(R.id.iv_act_audio_video_detail_book_icon);
        iv_favorite = (ImageView) findViewById(R.id.iv_act_audio_video_detail_favorite);
        iv_offline = (ImageView) findViewById(R.id.iv_act_audio_video_detail_offline);
        iv_praise = (ImageView) findViewById(R.id.iv_act_audio_video_detail_praise);
        iv_audio = (ImageView) findViewById(R.id.iv_act_audio_video_detail_audio);
        iv_audio_bg = (ImageView) findViewById(R.id.iv_act_audio_video_detail_audio_bg);
        iv_play = (ImageView) findViewById(R.id.iv_act_audio_video_detail_play_pause);
        ll_book = (LinearLayout) findViewById(R.id.ll_act_audio_video_detail_book);
        ll_comment = (LinearLayout) findViewById(R.id.ll_act_audio_video_detail_comment);
        ll_diary_top = (LinearLayout) findViewById(R.id.ll_act_audio_video_detail_diary_top);
        ll_favorite = (LinearLayout) findViewById(R.id.ll_act_audio_video_detail_favorite);
        ll_given_top = (LinearLayout) findViewById(R.id.ll_act_audio_video_detail_given_top);
        ll_praise = (LinearLayout) findViewById(R.id.ll_act_audio_video_detail_praise);
        ll_controller = (LinearLayout) findViewById(R.id.ll_act_audio_video_detail_controller);
        osv = (ObservableScrollView) findViewById(R.id.osv_act_audio_video_detail);
        pivv_video = (PreviewIjkVideoView) findViewById(R.id.pivv_act_audio_video_detail);
        plv = (PraiseListView) findViewById(R.id.plv_act_audio_video_detail);
        riv_current_user = (RoundImageView) findViewById(R.id.riv_act_audio_video_detail_current_user);
        riv_user_icon = (RoundImageView) findViewById(R.id.riv_act_audio_video_detail_user_icon);
        tv_age = (TextView) findViewById(R.id.tv_act_audio_video_detail_age);
        tv_author = (TextView) findViewById(R.id.tv_act_audio_video_detail_author_name);
        tv_book_name = (TextView) findViewById(R.id.tv_act_audio_video_detail_book_name);
        tv_have_no_comment = (TextView) findViewById(R.id.tv_act_audio_video_detail_have_no_comment);
        tv_play_count = (TextView) findViewById(R.id.tv_act_audio_video_detail_play_count);
        tv_praise = (TextView) findViewById(R.id.tv_act_audio_video_detail_praise);
        tv_reading = (TextView) findViewById(R.id.tv_act_audio_video_detail_reading);
        tv_time = (TextView) findViewById(R.id.tv_act_audio_video_detail_time);
        tv_title = (TextView) findViewById(R.id.tv_act_audio_video_detail_title);
        tv_user_name = (TextView) findViewById(R.id.tv_act_audio_video_detail_user_name);
        tv_current_time = (TextView) findViewById(R.id.tv_act_audio_video_detail_current_time);
        tv_end_time = (TextView) findViewById(R.id.tv_act_audio_video_detail_end_time);
        tv_delete = (TextView) findViewById(R.id.tv_act_audio_video_detail_delete);
        v_blur = findViewById(R.id.v_act_audio_video_detail_blur);
        wv = (WebView) findViewById(R.id.wv_act_audio_video_detail);
        sb = (SeekBar) findViewById(R.id.sb_act_audio_video_detail);

        ptrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // Fetches the next comment page on a worker thread with a synchronous request,
                // then appends the new items on the main thread in onPostExecute. Items are
                // collected in newItems rather than written to mListData from the worker thread.
                new AsyncTask<Void, Void, Void>() {
                    private int oldSize;
                    private ArrayList<CommentBean> newItems = new ArrayList<CommentBean>();

                    @Override
                    protected void onPreExecute() {
                        // Size before loading. Comparing it with the size after appending decides
                        // between the no-more-comments toast and the success toast.
                        oldSize = mListData.size();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            HttpUtils http = new HttpUtils();
                            http.configCurrentHttpCacheExpiry(1000);
                            RequestParams param = new RequestParams("utf-8");
                            param.addQueryStringParameter("source", "aiyuebang-android");
                            // Pre-increment: after initCommentData the first pull-up asks for page
                            // 2, 10 items per page. The counter advances even when a page comes
                            // back empty or fails, so the next pull asks for the page after that.
                            param.addQueryStringParameter("page", String.valueOf(++mCurrentPage));
                            param.addQueryStringParameter("per_page", "10");
                            // Credentials are added only when both are present, so logged-out
                            // readers still receive comment pages.
                            if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
                                param.addQueryStringParameter("user_id", mCurrentUserId);
                                param.addQueryStringParameter("token", mCurrentToken);
                            }

                            String url = "";
                            if (mFromWhere == 2003) {
                                url = "https://api.reading.example/xuetang/v1/givencontents/" + mGivenData.getGiven_id() + "/comments";
                            } else {
                                url = "https://api.reading.example/xuetang/v1/diarys/" + mDiaryData.getDiary_id() + "/comments";
                            }

                            // sendSync blocks this worker thread until the response arrives. The
                            // cache expiry set above lets an identical GET within one second reuse
                            // the cached answer.
                            ResponseStream response = http.sendSync(HttpRequest.HttpMethod.GET, url, param);
                            String result = response.readString();
                            if (response.getStatusCode() < 300) {
                                Gson gson = new Gson();
                                RESPONSE_COMMENTS commentData = gson.fromJson(result, new TypeToken<RESPONSE_COMMENTS>() {
                                }.getType());

                                // Only non-empty pages are kept. Message 4 makes the list visible
                                // and hides the empty text before onPostExecute appends the items.
                                if (commentData != null && commentData.getItems() != null && commentData.getItems().size() > 0) {
                                    newItems.addAll(commentData.getItems());
                                    mHandler.sendEmptyMessage(4);
                                }

                                // Holds the worker for two seconds after a successful page, which
                                // delays onPostExecute and with it the end of the footer's loading
                                // state.
                                Thread.sleep(2000);
                            } else {
                                Gson gson = new Gson();
                                RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                                }.getType());
                                Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Both completion calls are made, so the header and footer both leave
                        // their loading state whichever pull started the load.
                        ptrsv.onPullDownRefreshComplete();
                        ptrsv.onPullUpRefreshComplete();
                        mListData.addAll(newItems);
                        mAdapter.notifyDataSetChanged();

                        // Example: 10 comments before, a page of 10 arrives, the size becomes 20
                        // and the success toast shows. An empty or failed page leaves the size at
                        // 10 and shows the no-more toast.
                        if (oldSize == mListData.size()) {
                            Toast.makeText(AudioAndVideoDetailActivity.this, R.string.have_no_more_comment_data, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AudioAndVideoDetailActivity.this, R.string.load_comment_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        });

        // A fresh adapter on each initViews run still reads the shared mListData, so comments
        // already loaded remain visible after a rebind.
        mAdapter = new CommentAdapter();
        elv_comments.setAdapter(mAdapter);
        elv_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommentBean item = mListData.get(position);
                // Tapping another user's comment opens the editor as a reply, passing the reply
                // hint with their name, their user id and the comment id. Tapping one's own
                // comment only shows a toast.
                if (!item.getUser_id().equals(mCurrentUserId)) {
                    turnToEditTextActivity(getString(R.string.reply_to) + item.getUser_name(), item.getUser_id(), item.getComment_id());
                } else {
                    Toast.makeText(AudioAndVideoDetailActivity.this, R.string.publish_comment_fail_1, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The media frame keeps a 16:9 height relative to the screen width. For a 1080-pixel-wide
        // screen, 1080 * 9 / 16.0 = 607.5, which is truncated to 607.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) fl_media.getLayoutParams();
        param.height = (int) (DimenUtils.getScreenWidth() * 9 / 16.0);

        // 课程详情
        if (mFromWhere == 2003 && mGivenData != null) {
            // Given-content page: the given header replaces the diary header, and the delete text
            // is hidden further down because only diaries can be deleted here.
            ll_given_top.setVisibility(View.VISIBLE);
            ll_diary_top.setVisibility(View.GONE);
            pivv_video.setVideoLayout(1);

            tv_title.setText(mGivenData.getTitle());
            tv_play_count.setText(getString(R.string.play_count, mGivenData.getClick()));
            tv_author.setText(mGivenData.getUser_name());
            // The book row shows only when the record names a book. Its cover loads through the
            // loader with the unloaded placeholder, and the reading label is hidden together with
            // the row otherwise.
            if (!TextUtils.isEmpty(mGivenData.getBookname())) {
                ll_book.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mGivenData.getGoods_thumb())) {
                    iv_book_icon.setVisibility(View.VISIBLE);
                } else {
                    iv_book_icon.setVisibility(View.VISIBLE);
                }
                tv_book_name.setText(mGivenData.getBookname());
                utils.display(iv_book_icon, mGivenData.getGoods_thumb());
            } else {
                tv_reading.setVisibility(View.GONE);
                ll_book.setVisibility(View.GONE);
            }

            if (mViewStatus == 100 || mViewStatus == 102) {
                nbv.setRightTxtOrIcon(0, 0);
            }

            wv.getSettings().setSupportZoom(true);
            wv.getSettings().setBuiltInZoomControls(true);
            // The record's postscript is rendered as HTML in the WebView, with zoom and the
            // built-in zoom controls enabled just before.
            wv.loadDataWithBaseURL(null, mGivenData.getPostscript(), "text/html", "utf-8", null);
            tv_time.setText(mGivenData.getGiven_date());
            tv_delete.setVisibility(View.GONE);
            // The praise and favorite icons mirror the server flags, where 1 means set. praise()
            // and favorite() read the same flags to choose between the add and cancel requests.
            if (mGivenData.getPraise_status() == 1) {
                iv_praise.setImageResource(R.drawable.ic_praise_checked);
            } else {
                iv_praise.setImageResource(R.drawable.ic_praise);
            }

            // 收藏状态
            if (mGivenData.getCollection_status() == 1) {
                iv_favorite.setImageResource(R.drawable.ic_favorite_color);
            } else {
                iv_favorite.setImageResource(R.drawable.ic_favorite_gray);
            }

            // 如果是视频
            if (mViewType == 2) {
                // Video layout: the audio background, audio icon and audio controller row are
                // hidden, and a new portrait controller is anchored to the video view.
                iv_audio_bg.setVisibility(View.GONE);
                iv_audio.setVisibility(View.GONE);
                ll_controller.setVisibility(View.GONE);
                pivv_video.setVideoLayout(1);
                controller = new MediaControllerPortrait(this);
                controller.setAnchorView(pivv_video);
                pivv_video.setMediaController(controller);
                // setVid runs only when the application holds a player client, and it uses the vid
                // together with mCurrentBitRate as it stands at this moment.
                if (getZalveRioApp().getPolyvClient() != null) {
                    pivv_video.setVid(mGivenData.getVid(), mCurrentBitRate);
                }
                // When the player is ready it is paused first. With a saved stopPosition it seeks
                // there and resumes; otherwise it shows the preview for the vid and waits for a
                // tap on the blur overlay to start.
                pivv_video.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        pivv_video.pause();

                        if (stopPosition > 0) {
                            pivv_video.seekTo(stopPosition);
                            pivv_video.start();
                        } else {
                            // 显示申请的预览
                            pivv_video.initPreview(mGivenData.getVid());
                        }
                    }
                });

                // onPortrait leads to changeToLandscape and onLandscape leads to changeToPortrait,
                // so each callback switches away from the orientation it names.
                controller.setOnBoardChangeListener(new OnBoardChangeListener() {
                    @Override
                    public void onPortrait() {
                        changeToLandscape();
                    }

                    @Override
                    public void onLandscape() {
                        changeToPortrait();
                    }
                });

                // Any scroll of the page hides the portrait controller so it does not float over
                // content that has moved.
                osv.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        controller.hide();
                    }
                });
            } else if (mViewType == 3) // 音频
            {
                // Audio layout: the cover image, audio icon and controller row are shown, and the
                // cover loads through the rect placeholder loader.
                iv_audio_bg.setVisibility(View.VISIBLE);
                iv_audio.setImageResource(R.drawable.ic_audio);
                iv_audio.setVisibility(View.VISIBLE);
                ll_controller.setVisibility(View.VISIBLE);
                utilsRect.display(iv_audio_bg, mGivenData.getCover());

                // Stops and frees the player from an earlier initViews run before a new
                // AudioPlayer takes over the same seek bar, time labels and play button.
                releasePlayer();
                mPlayer = new AudioPlayer(sb, tv_current_time, tv_end_time, iv_play, mGivenData.getRadio_url());
                // Play and pause require a logged-in user. Pausing records the current position in
                // mCurrentProgress, so a later seek-bar release without a drag has a sensible
                // target.
                iv_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CheckUtil.checkUser(AudioAndVideoDetailActivity.this)) {
                            if (mPlayer != null) {
                                if (mPlayer.player.isPlaying()) {
                                    mPlayer.pause();
                                    mCurrentProgress = mPlayer.player.getCurrentPosition();
                                } else {
                                    mPlayer.play();
                                }
                            }
                        } else {
                            initConfirmLoginDialog(getString(R.string.login_dialog_content_17));
                            mLoginDialog.show();
                        }
                    }
                });

                // Formats millisecond positions as minutes and seconds for the current-time label
                // and the end-of-track check below.
                final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // On release the player seeks to mCurrentProgress. If that position
                        // formats to the same mm:ss as the duration, the player is reset to the
                        // radio URL and the play icon restored. Example: a duration of 185400 ms
                        // and a release at 185000 ms both format as 03:05, so the track resets.
                        if (mPlayer != null) {
                            mPlayer.seekTo(mCurrentProgress);
                            Date current = new Date(mCurrentProgress);
                            Date tatal = new Date(mPlayer.player.getDuration());
                            if (sdf.format(current).equals(sdf.format(tatal))) {
                                mPlayer.reset(mFromWhere == 2003 ? mGivenData.getRadio_url() : mDiaryData.getRadio_url());
                                iv_play.setImageResource(R.drawable.ic_play);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            if (CheckUtil.checkUser(AudioAndVideoDetailActivity.this)) {
                                if (mPlayer != null) {
                                    // A user drag maps the bar position linearly onto the
                                    // duration. Example: a 180000 ms track with progress 50 of max
                                    // 100 gives 90000 ms, shown as 01:30.
                                    mCurrentProgress = mPlayer.player.getDuration() * progress / sb.getMax();
                                    Date current = new Date(mCurrentProgress);
                                    tv_current_time.setText(sdf.format(current));
                                }
                            } else {
                                // Logged-out users cannot seek: the bar snaps back to 0, the
                                // stored progress is cleared and the login prompt opens.
                                seekBar.setProgress(0);
                                mCurrentProgress = 0;
                                initConfirmLoginDialog(getString(R.string.login_dialog_content_17));
                                mLoginDialog.show();
                            }
                        } else {
                            // Updates driven by playback keep mCurrentProgress following the live
                            // position reported by the player.
                            mCurrentProgress = mPlayer.player.getCurrentPosition();
                        }
                    }
                });
            }

            // The praise avatars are cleared before setData so a refetch does not add a second
            // set. A tap on an avatar opens that user's PersonHomeActivity with request code 1014.
            plv.removeAllViews();
            plv.setData(mGivenData.getPraised_user(), MAX_PRAISE_USER_VISIBILITY, new PraiseListView.OnPraiseItemClickListener() {

                @Override
                public void onPraiseItemClick(View v, int position) {
                    if (mGivenData.getPraised_user() != null) {
                        Intent intent = new Intent(AudioAndVideoDetailActivity.this, PersonHomeActivity.class);
                        intent.putExtra("it_user_id", ((PraiseUserBean) mGivenData.getPraised_user().get(position)).getUser_id());
                        startActivityForResult(intent, 1014);
                    }
                }
            });
            tv_praise.setText(String.valueOf(mGivenData.getPraise()));

            // 显示头像
            utilsAvatarWhite.display(riv_current_user, mGivenData.getCurrent_avatar());
        }
        // 作业详情
        else if (mFromWhere == 2004 && mDiaryData != null) {
            // Diary page: the given header is always hidden, and the diary header depends on who
            // wrote the diary.
            ll_given_top.setVisibility(View.GONE);

            // Another user's diary shows the author header with avatar, name, baby age and follow
            // icon, and moves the media frame below that header. One's own diary hides the header
            // and shows the delete text instead.
            if (!mDiaryData.getUser_id().equals(mCurrentUserId)) {
                ll_diary_top.setVisibility(View.VISIBLE);

                // 显示用户信息
                utilsAvatar.display(riv_user_icon, mDiaryData.getAvatar());
                tv_user_name.setText(mDiaryData.getUser_name());
                tv_age.setText(getString(R.string.baby_age, mDiaryData.getBabyAge()));
                // The follow icon appears only for logged-in readers; friend_status 1 shows the
                // followed image, any other value the unfollowed one.
                if ((!TextUtils.isEmpty(mCurrentUserId)) && (!TextUtils.isEmpty(mCurrentToken))) {
                    if (mDiaryData.getUser_id().equals(mCurrentUserId)) {
                        iv_attention.setVisibility(View.INVISIBLE);
                    } else {
                        iv_attention.setVisibility(View.VISIBLE);
                        if (mDiaryData.getFriend_status() == 1) {
                            iv_attention.setImageResource(R.drawable.bg_attented);
                        } else {
                            iv_attention.setImageResource(R.drawable.bg_unattented);
                        }
                    }
                } else {
                    iv_attention.setVisibility(View.INVISIBLE);
                }
                tv_delete.setVisibility(View.GONE);

                ((RelativeLayout.LayoutParams) fl_media.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.ll_act_audio_video_detail_diary_top);
            } else {
                ll_diary_top.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(mDiaryData.getBookname())) {
                ll_book.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mDiaryData.getGoods_thumb())) {
                    iv_book_icon.setVisibility(View.VISIBLE);
                } else {
                    iv_book_icon.setVisibility(View.VISIBLE);
                }
                tv_book_name.setText(mDiaryData.getBookname());
                utils.display(iv_book_icon, mDiaryData.getGoods_thumb());
            } else {
                tv_reading.setVisibility(View.GONE);
                ll_book.setVisibility(View.GONE);
            }

            wv.getSettings().setSupportZoom(true);
            wv.getSettings().setBuiltInZoomControls(true);
            wv.loadDataWithBaseURL(null, mDiaryData.getPostscript(), "text/html", "utf-8", null);
            tv_time.setText(mDiaryData.getCreated_at());
            if (mDiaryData.getPraise_status() == 1) {
                iv_praise.setImageResource(R.drawable.ic_praise_checked);
            } else {
                iv_praise.setImageResource(R.drawable.ic_praise);
            }

            // 收藏状态
            if (mDiaryData.getCollection_status() == 1) {
                iv_favorite.setImageResource(R.drawable.ic_favorite_color);
            } else {
                iv_favorite.setImageResource(R.drawable.ic_favorite_gray);
            }

            // 如果是视频
            if (mViewType == 2) {
                // Video and audio setup repeat the given-content branch above, reading the diary
                // record's vid, cover and radio URL.
                ll_controller.setVisibility(View.GONE);
                iv_audio.setVisibility(View.GONE);
                iv_audio_bg.setVisibility(View.GONE);
                pivv_video.setVideoLayout(1);
                controller = new MediaControllerPortrait(this);
                controller.setAnchorView(pivv_video);
                pivv_video.setMediaController(controller);
                if (getZalveRioApp().getPolyvClient() != null) {
                    pivv_video.setVid(mDiaryData.getVid(), mCurrentBitRate);
                }
                pivv_video.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        pivv_video.pause();

                        if (stopPosition > 0) {
                            pivv_video.seekTo(stopPosition);
                            pivv_video.start();
                        } else {
                            // 显示申请的预览
                            pivv_video.initPreview(mDiaryData.getVid());
                        }
                    }
                });

                controller.setOnBoardChangeListener(new OnBoardChangeListener() {
                    @Override
                    public void onPortrait() {
                        changeToLandscape();
                    }

                    @Override
                    public void onLandscape() {
                        changeToPortrait();
                    }
                });

                osv.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        controller.hide();
                    }
                });
            } else if (mViewType == 3) // 音频
            {
                iv_audio_bg.setVisibility(View.VISIBLE);
                iv_audio.setImageResource(R.drawable.ic_audio);
                iv_audio.setVisibility(View.VISIBLE);
                ll_controller.setVisibility(View.VISIBLE);
                utilsRect.display(iv_audio_bg, mDiaryData.getCover());

                releasePlayer();
                mPlayer = new AudioPlayer(sb, tv_current_time, tv_end_time, iv_play, mDiaryData.getRadio_url());
                iv_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CheckUtil.checkUser(AudioAndVideoDetailActivity.this)) {
                            if (mPlayer != null) {
                                if (mPlayer.player.isPlaying()) {
                                    mPlayer.pause();
                                    mCurrentProgress = mPlayer.player.getCurrentPosition();
                                } else {
                                    mPlayer.play();
                                }
                            }
                        } else {
                            initConfirmLoginDialog(getString(R.string.login_dialog_content_17));
                            mLoginDialog.show();
                        }
                    }
                });

                final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (mPlayer != null) {
                            mPlayer.seekTo(mCurrentProgress);
                            Date current = new Date(mCurrentProgress);
                            Date tatal = new Date(mPlayer.player.getDuration());
                            if (sdf.format(current).equals(sdf.format(tatal))) {
                                mPlayer.reset(mDiaryData.getRadio_url());
                                iv_play.setImageResource(R.drawable.ic_play);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            if (CheckUtil.checkUser(AudioAndVideoDetailActivity.this)) {
                                if (mPlayer != null) {
                                    mCurrentProgress = mPlayer.player.getDuration() * progress / sb.getMax();
                                    Date current = new Date(mCurrentProgress);
                                    tv_current_time.setText(sdf.format(current));
                                }
                            } else {
                                seekBar.setProgress(0);
                                mCurrentProgress = 0;
                                initConfirmLoginDialog(getString(R.string.login_dialog_content_17));
                                mLoginDialog.show();
                            }
                        } else {
                            mCurrentProgress = mPlayer.player.getCurrentPosition();
                        }
                    }
                });
            }

            // Same praise list wiring as for given content, using the diary's praised users and
            // opening their home pages with request code 1014.
            plv.removeAllViews();
            plv.setData(mDiaryData.getPraised_user(), MAX_PRAISE_USER_VISIBILITY, new PraiseListView.OnPraiseItemClickListener() {

                @Override
                public void onPraiseItemClick(View v, int position) {
                    if (mDiaryData.getPraised_user() != null) {
                        Intent intent = new Intent(AudioAndVideoDetailActivity.this, PersonHomeActivity.class);
                        intent.putExtra("it_user_id", ((PraiseUserBean) mDiaryData.getPraised_user().get(position)).getUser_id());
                        startActivityForResult(intent, 1014);
                    }
                }
            });
            tv_praise.setText(String.valueOf(mDiaryData.getPraise()));

            // 显示头像
            utilsAvatarWhite.display(riv_current_user, mDiaryData.getCurrent_avatar());
        }
    }

    /**
     * Cancels the timer, stops playback, releases the native player and clears the field, so a
     * second call does nothing. It runs before each new AudioPlayer, and after a diary deletion.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.cancelTimer();
            mPlayer.stop();
            mPlayer.player.release();
            mPlayer = null;
        }
    }

    /**
     * Opens the comment editor for the current record with request code 1027; onActivityResult
     * reloads the comments when it returns RESULT_OK. All three arguments are null for a new
     * top-level comment, while replies pass the hint, the target user id and the target comment
     * id.
     */
    private void turnToEditTextActivity(String hint, String to_user_id, String to_comment_id) {
        Intent intent = new Intent(this, EditTextActivity.class);
        intent.putExtra("it_to_user_id", to_user_id);
        intent.putExtra("it_to_comment_id", to_comment_id);
        intent.putExtra("it_current_hint", hint);
        if (mFromWhere == 2003) {
            intent.putExtra("it_given_id", mGivenData.getGiven_id());
        } else if (mFromWhere == 2004) {
            intent.putExtra("it_diary_id", mDiaryData.getDiary_id());
        }
        startActivityForResult(intent, 1027);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Click targets bound by ViewUtils.inject in onCreate; each listed id maps to a case in the
     * switch below.
     */
    @OnClick({R.id.iv_act_audio_video_detail_attention, R.id.iv_act_audio_video_detail_book_icon, R.id.iv_act_audio_video_detail_favorite,
            R.id.iv_act_audio_video_detail_offline, R.id.iv_act_audio_video_detail_praise, R.id.iv_act_audio_video_detail_share, R.id.tv_act_audio_video_detail_author_name,
            R.id.tv_act_audio_video_detail_book_name, R.id.tv_act_audio_video_detail_delete, R.id.tv_act_audio_video_detail_comment, R.id.v_act_audio_video_detail_blur})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_act_audio_video_detail_author_name:
                Intent intent = new Intent(this, PersonHomeActivity.class);
                if (mFromWhere == 2003) {
                    intent.putExtra("it_user_id", mGivenData.getUser_id());
                } else if (mFromWhere == 2004) {
                    intent.putExtra("it_user_id", mDiaryData.getUser_id());
                }
                startActivityForResult(intent, 1014);
                break;
            case R.id.iv_act_audio_video_detail_attention:
                attention();
                break;
            // The blur overlay acts as the play surface. For video it hides itself and starts
            // playback once the video view reports loading finished. For audio it creates the
            // player on first use and toggles play and pause, recording the position on pause.
            // Logged-out users get a login prompt with the matching message.
            case R.id.v_act_audio_video_detail_blur:
                if (mViewType == 2) {
                    if (CheckUtil.checkUser(this)) {
                        if (pivv_video.isLoadFinished()) {
                            v_blur.setVisibility(View.INVISIBLE);
                            pivv_video.start();
                        }
                    } else {
                        initConfirmLoginDialog(getString(R.string.login_dialog_content_16));
                        mLoginDialog.show();
                    }
                } else if (mViewType == 3) {
                    if (CheckUtil.checkUser(this)) {
                        // The player can be null here after releasePlayer or when no audio
                        // initViews run has built one yet, so it is created on demand with the
                        // radio URL for the current mode.
                        if (mPlayer == null) {
                            mPlayer = new AudioPlayer(sb, tv_current_time, tv_end_time, iv_play, mFromWhere == 2003 ? mGivenData.getRadio_url() : mDiaryData.getRadio_url());
                        }

                        if (mPlayer.player.isPlaying()) {
                            mPlayer.pause();
                            mCurrentProgress = mPlayer.player.getCurrentPosition();
                        } else {
                            mPlayer.play();
                        }
                    } else {
                        initConfirmLoginDialog(getString(R.string.login_dialog_content_17));
                        mLoginDialog.show();
                    }
                }
                break;
            case R.id.iv_act_audio_video_detail_book_icon:
            case R.id.tv_act_audio_video_detail_book_name:
                if (mFromWhere == 2003) {
                    // A goods id of 0 opens nothing; any other id opens the book page with request
                    // code 1016, whose result shows the blur overlay again.
                    if (mGivenData.getGoods_id() != 0) {
                        Intent intent1 = new Intent(this, BookDetailActivity.class);
                        intent1.putExtra("it_goods_id", mGivenData.getGoods_id());
                        startActivityForResult(intent1, 1016);
                    }
                } else if (mFromWhere == 2004) {
                    if (mDiaryData.getGoods_id() != 0) {
                        Intent intent1 = new Intent(this, BookDetailActivity.class);
                        intent1.putExtra("it_goods_id", mDiaryData.getGoods_id());
                        startActivityForResult(intent1, 1016);
                    }
                }
                break;
            // Deleting needs a logged-in user; unlike the other actions, a logged-out tap shows no
            // prompt.
            case R.id.tv_act_audio_video_detail_delete:
                if (CheckUtil.checkUser(this)) {
                    deleteDiary();
                }
                break;
            case R.id.iv_act_audio_video_detail_favorite:
                if (CheckUtil.checkUser(this)) {
                    favorite();
                } else {
                    initConfirmLoginDialog(getString(R.string.login_dialog_content_10));
                    mLoginDialog.show();
                }
                break;
            case R.id.iv_act_audio_video_detail_offline:
                if (CheckUtil.checkUser(this)) {
                    offline();
                } else {
                    initConfirmLoginDialog(getString(R.string.login_dialog_content_15));
                    mLoginDialog.show();
                }
                break;
            // Sharing works without a login check.
            case R.id.iv_act_audio_video_detail_share:
                showShare();
                break;
            case R.id.iv_act_audio_video_detail_praise:
                if (CheckUtil.checkUser(this)) {
                    praise();
                } else {
                    initConfirmLoginDialog(getString(R.string.login_dialog_content_9));
                    mLoginDialog.show();
                }
                break;
            case R.id.tv_act_audio_video_detail_comment:
                if (CheckUtil.checkUser(this)) {
                    turnToEditTextActivity(null, null, null);
                } else {
                    initConfirmLoginDialog(getString(R.string.login_dialog_content_12));
                    mLoginDialog.show();
                }
                break;
        }
    }

    /**
     * Builds the confirm dialog once and reuses it on later taps. Confirming sends the delete
     * request with the user id and token reread from preferences. On success the dialog closes,
     * the player is released, RESULT_OK is set and the activity finishes; a server error leaves
     * the dialog open and shows the message.
     */
    @SuppressLint("InflateParams")
    private void deleteDiary() {
        if (mDeleteDialog == null) {
            mDeleteDialog = getConfirmDialog(this, getString(R.string.dialog_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String user_id = getData("sp_user_id"), token = getData("sp_token");
                    CommonURL.deleteBabyLearningRecord(user_id, token, mDiaryData.getDiary_id(), new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.statusCode < 300) {
                                mDeleteDialog.dismiss();
                                Toast.makeText(AudioAndVideoDetailActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                releasePlayer();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                                }.getType());
                                Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    });
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteDialog != null) {
                        mDeleteDialog.dismiss();
                    }
                }
            });
        }

        mDeleteDialog.show();
    }

    /**
     * Renders mListData rows, caching a ViewHolder in each row's tag so recycled rows skip the
     * findViewById lookups.
     */
    private class CommentAdapter extends BaseAdapter {
        private class ViewHolder {
            RoundImageView riv;
            TextView tv_user_name;
            FixedTextView ftv_content;
            TextView tv_time;

            public ViewHolder(View v) {
                riv = (RoundImageView) v.findViewById(R.id.riv_item_act_detail_comment);
                tv_user_name = (TextView) v.findViewById(R.id.tv_item_act_detail_comment_user_name);
                ftv_content = (FixedTextView) v.findViewById(R.id.ftv_item_act_detail_comment_content);
                tv_time = (TextView) v.findViewById(R.id.tv_item_act_detail_comment_time);
            }
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        /**
         * Positions double as item ids.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(AudioAndVideoDetailActivity.this).inflate(R.layout.item_act_detail_comment, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CommentBean item = mListData.get(position);
            utilsAvatarWhite.display(holder.riv, item.getAvatar_thumb());
            holder.tv_user_name.setText(item.getUser_name());
            // A reply renders as prefix, target name, colon and text, with the name colored and
            // tappable to open the target's PersonHomeActivity. A missing target name falls back
            // to a single space so the spans still have a character to cover.
            if (!TextUtils.isEmpty(item.getTo_user_id())) {
                String to_user_name = " ";
                if (!TextUtils.isEmpty(item.getTo_user_name())) {
                    to_user_name = item.getTo_user_name();
                }

                String content = getString(R.string.reply_to_1) + to_user_name + getString(R.string.colon) + item.getContent();
                SpannableString spannableString = new SpannableString(content);
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.txt_blue));
                // Both spans start at offset 2, so they cover the name only when the reply_to_1
                // prefix is two characters long. Example: the name abc gives spans over characters
                // 2 to 5.
                spannableString.setSpan(foregroundSpan, 2, to_user_name.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                Intent intent = new Intent(AudioAndVideoDetailActivity.this, PersonHomeActivity.class);
                intent.putExtra("it_user_id", item.getTo_user_id());
                CustomClickableSpan span = new CustomClickableSpan(AudioAndVideoDetailActivity.this, intent);
                spannableString.setSpan(span, 2, to_user_name.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                holder.ftv_content.setText(spannableString);
                // A clickable span only receives taps when the TextView has a link movement
                // method, which this call provides.
                holder.ftv_content.setMovementMethod(FixedTextView.LocalLinkMovementMethod.getInstance());
            } else {
                holder.ftv_content.setText(item.getContent());
            }
            if (!TextUtils.isEmpty(item.getCreated_at())) {
                holder.tv_time.setText(item.getCreated_at());
            }

            return convertView;
        }

    }

    /**
     * True when the local AudioAndVideoBean table holds a row whose file_id equals mCurrentPath. A
     * database error counts as not downloaded.
     */
    private boolean hasFileExist() {
        boolean result = false;
        try {
            List<Object> list = dbUtils.findAll(Selector.from(AudioAndVideoBean.class).where("file_id", "=", mCurrentPath));
            if (null != list && list.size() > 0) {
                result = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Downloads the current media for offline use behind a progress dialog. If a record already
     * exists it posts message 2 with arg1 2. Otherwise audio is fetched from the OSS bucket and
     * video through PolyvDownloader; success posts message 2 with arg1 1 and failure posts message
     * 3. mHandler then saves the record and dismisses the dialog.
     */
    private void offline() {
        // Shown before the existence check, so each path must end in message 2 or 3, both of which
        // dismiss it.
        mDownloadProgressDialog = ProgressDialog.show(this, null, getString(R.string.is_downloading));

        if (hasFileExist()) {
            Message msg = mHandler.obtainMessage(2, 2, 0);
            mHandler.sendMessage(msg);
        } else {
            if (mViewType == 3) {
                OSSService ossService = getZalveRioApp().getOssService();
                String bucketStr = getData("sp_bucket");
                OSSBucket bucket = ossService.getOssBucket(bucketStr);
                String temp = "";
                String fileKey = "";
                temp = mCurrentPath.replace("http://", "");
                fileKey = temp.substring(temp.indexOf("/") + 1);
                OSSFile bigFile = ossService.getOssFile(bucket, fileKey);

                // mkdirs creates the whole folder chain on external storage before the resumable
                // download writes the file named mCurrentName into it.
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/aiyuebang/oss");
                f.mkdirs();

                bigFile.ResumableDownloadToInBackground(Environment.getExternalStorageDirectory().getAbsolutePath() + "/aiyuebang/oss/" + mCurrentName,
                        new GetFileCallback() {
                            @Override
                            public void onSuccess(String objectKey, String filePath) {
                                Message msg = mHandler.obtainMessage(2, 1, 0);
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onProgress(String objectKey, int byteCount, int totalSize) {

                            }

                            @Override
                            public void onFailure(String key, OSSException ossException) {
                                mHandler.sendEmptyMessage(3);
                                ossException.printStackTrace();
                            }
                        });
            } else if (mViewType == 2) {
                // The video is downloaded by mCurrentName, which is the vid for video records, at
                // mCurrentBitRate; progress callbacks are ignored.
                PolyvDownloader downloader = new PolyvDownloader(mCurrentName, mCurrentBitRate);
                downloader.setPolyvDownloadProressListener(new PolyvDownloadProgressListener() {
                    @Override
                    public void onDownloadSuccess() {
                        Message msg = mHandler.obtainMessage(2, 1, 0);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onDownload(long downloaded, long total) {

                    }

                    @Override
                    public void onDownloadFail(String errorMsg) {
                        mHandler.sendEmptyMessage(3);
                    }
                });
                downloader.start();
            }
        }
    }

    /**
     * Toggles following the diary's author according to friend_status, where 1 means followed,
     * then refetches the diary so the icon reflects the server state. It reads mDiaryData, so it
     * depends on a diary having loaded.
     */
    private void attention() {
        if (mDiaryData.getFriend_status() == 1) {
            CommonURL.cancelAttention(mCurrentUserId, mCurrentToken, mDiaryData.getUser_id(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.statusCode < 300) {
                        initDiaryData(mDiaryData.getDiary_id());
                    } else {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                        }.getType());
                        Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        } else {
            CommonURL.attention(mCurrentUserId, mCurrentToken, mDiaryData.getUser_id(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.statusCode < 300) {
                        initDiaryData(mDiaryData.getDiary_id());
                    } else {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                        }.getType());
                        Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    /**
     * Creates a fresh login dialog with the given message on every call. Its text buttons start
     * LoginActivity (request 1003) or PhoneNumberActivity with it_from_where 2000 (request 1007),
     * and its three icons start QQ, Weibo or WeChat authorization.
     */
    private void initConfirmLoginDialog(String content) {
        mLoginDialog = getLoginDialog(this, content, true, true, null, new LoginDialog.OnLoginDialogContextClick() {
            @Override
            public void onTxtBottomRightClick() {
                Intent intent = new Intent(AudioAndVideoDetailActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1003);
            }

            @Override
            public void onTxtBottomLeftClick() {
                Intent intent = new Intent(AudioAndVideoDetailActivity.this, PhoneNumberActivity.class);
                intent.putExtra("it_from_where", 2000);
                startActivityForResult(intent, 1007);
            }

            @Override
            public void onIconTopClick() {

            }

            // qq登录
            @Override
            public void onIconStartClick() {
                // The stored account is removed first so a new authorization takes place. The
                // progress dialog opened here is dismissed by mHandler message 1 on cancel, error,
                // a failed account check or a finished login.
                mLoginProgressDialog = ProgressDialog.show(AudioAndVideoDetailActivity.this, null, getString(R.string.is_logining));
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.removeAccount();
                authorize(qq, AudioAndVideoDetailActivity.this);
            }

            // 微博登录
            @Override
            public void onIconMiddleClick() {
                mLoginProgressDialog = ProgressDialog.show(AudioAndVideoDetailActivity.this, null, getString(R.string.is_logining));
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.removeAccount();
                authorize(weibo, AudioAndVideoDetailActivity.this);
            }

            // 微信登陆
            @Override
            public void onIconEndClick() {
                // No progress dialog is opened for WeChat, unlike the QQ and Weibo paths.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.removeAccount();
                authorize(wechat, AudioAndVideoDetailActivity.this);
            }
        });
    }

    /**
     * Toggles the favorite: collection_status 1 sends a cancel, any other value an add, and
     * success refetches the record so the icons update. The id slots differ between the calls:
     * cancelFavorite takes the diary id third and the given id fourth, while favorite takes the
     * given id third and the diary id fourth, with null in the unused slot.
     */
    private void favorite() {
        // 如果是课程
        if (mFromWhere == 2003) {
            if (mGivenData.getCollection_status() == 1) {
                CommonURL.cancelFavorite(mCurrentUserId, mCurrentToken, null, mGivenData.getGiven_id(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode < 300) {
                            initGivenData(mGivenData.getGiven_id());
                        } else {
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                            }.getType());
                            Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            } else {
                CommonURL.favorite(mCurrentUserId, mCurrentToken, mGivenData.getGiven_id(), null, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode < 300) {
                            initGivenData(mGivenData.getGiven_id());
                        } else {
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                            }.getType());
                            Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            }
        }
        // 如果是作业
        else if (mFromWhere == 2004) {
            if (mDiaryData.getCollection_status() == 1) {
                CommonURL.cancelFavorite(mCurrentUserId, mCurrentToken, mDiaryData.getDiary_id(), null, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode < 300) {
                            initDiaryData(mDiaryData.getDiary_id());
                        } else {
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                            }.getType());
                            Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            } else {
                CommonURL.favorite(mCurrentUserId, mCurrentToken, null, mDiaryData.getDiary_id(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode < 300) {
                            initDiaryData(mDiaryData.getDiary_id());
                        } else {
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                            }.getType());
                            Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            }
        }
    }

    /**
     * Same toggle pattern as favorite, driven by praise_status, with separate endpoints for
     * content and diary praise; success refetches the record, which also refreshes the praise
     * count and avatars.
     */
    private void praise() {
        if (mFromWhere == 2003) {
            if (mGivenData.getPraise_status() == 1) {
                CommonURL.cancelPraiseContent(mCurrentUserId, mCurrentToken, mGivenData.getGiven_id(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode < 300) {
                            initGivenData(mGivenData.getGiven_id());
                        } else {
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                            }.getType());
                            Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            } else {
                CommonURL.praiseContent(mCurrentUserId, mCurrentToken, mGivenData.getGiven_id(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode < 300) {
                            initGivenData(mGivenData.getGiven_id());
                        } else {
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                            }.getType());
                            Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            }
        } else if (mFromWhere == 2004) {
            if (mDiaryData.getPraise_status() == 1) {
                CommonURL.cancelPraiseDiary(mCurrentUserId, mCurrentToken, mDiaryData.getDiary_id(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode < 300) {
                            initDiaryData(mDiaryData.getDiary_id());
                        } else {
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                            }.getType());
                            Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            } else {

                CommonURL.praiseDiary(mCurrentUserId, mCurrentToken, mDiaryData.getDiary_id(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode < 300) {
                            initDiaryData(mDiaryData.getDiary_id());
                        } else {
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                            }.getType());
                            Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            }
        }
    }

    /**
     * Opens the one-key share dialog in classic theme with a fixed title, text, link and comment,
     * and the app icon as image. The image path must match the file saveBitmap writes just before,
     * aiyuebang/image/icon_app.png on external storage.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setSilent(false);
        oks.setDialogMode();

        // 标题
        oks.setTitle("文章很不错，快来看看吧");
        // 标题的网络链接
        oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalverio");
        // 文本
        oks.setText("自己觉得写得不错的一篇心得，大家都来看看吧！");

        // ARGB_8888 keeps full color and alpha when the icon is decoded, before it is written out
        // as PNG.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_app_rect, opts);
        saveBitmap(bitmap);
        oks.setImagePath(Environment.getExternalStorageDirectory().toString() + "/aiyuebang/image/icon_app.png");

        // 分享链接
        oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalverio");
        // 评论
        oks.setComment("还算漂亮吧？");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalverio");

        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.show(this);
    }

    /**
     * Writes the bitmap as PNG to aiyuebang/image/icon_app.png, replacing any earlier copy; the
     * quality value 100 has no effect on lossless PNG. Errors are only printed, so the share can
     * go ahead without an image file.
     */
    private void saveBitmap(Bitmap bm) {
        String path = Environment.getExternalStorageDirectory().toString();
        File dir = new File(path + "/aiyuebang/image");
        // mkdir creates only the image folder itself, unlike the mkdirs call in offline(), so the
        // aiyuebang parent has to exist already.
        if (!dir.exists()) {
            dir.mkdir();
        }
        File f = new File(path + "/aiyuebang/image", "icon_app.png");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the video position, requests landscape and hides everything but the media frame. Taps
     * on the frame are forwarded to the video view and pull-up loading is disabled. The frame is
     * stretched to fill the screen in the landscape branch of onConfigurationChanged.
     */
    private void changeToLandscape() {
        stopPosition = pivv_video.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        nbv.setVisibility(View.GONE);
        ll_given_top.setVisibility(View.GONE);
        ll_diary_top.setVisibility(View.GONE);
        wv.setVisibility(View.GONE);
        tv_reading.setVisibility(View.GONE);
        ll_book.setVisibility(View.GONE);
        ll_favorite.setVisibility(View.GONE);
        ll_praise.setVisibility(View.GONE);
        ll_comment.setVisibility(View.GONE);
        elv_comments.setVisibility(View.GONE);
        tv_have_no_comment.setVisibility(View.GONE);
        fl_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pivv_video.performClick();
            }
        });
        ptrsv.setPullLoadEnabled(false);
    }

    /**
     * Restores the portrait layout: the frame gets the screen width and a 202 dp height below the
     * header that belongs to the mode, the detail sections return, and the comment list or the
     * empty text is chosen from mListData.
     */
    private void changeToPortrait() {
        stopPosition = pivv_video.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(screenWidth, DimenUtils.dp2px(202));
        nbv.setVisibility(View.VISIBLE);
        if (mFromWhere == 2003) {
            ll_given_top.setVisibility(View.VISIBLE);
            ll_diary_top.setVisibility(View.GONE);
            p.addRule(RelativeLayout.BELOW, R.id.ll_act_audio_video_detail_given_top);
        } else if (mFromWhere == 2004) {
            ll_given_top.setVisibility(View.GONE);
            // One's own diary keeps the author header hidden, matching initViews.
            if (mCurrentUserId.equals(mDiaryData.getUser_id())) {
                ll_diary_top.setVisibility(View.GONE);
            } else {
                ll_diary_top.setVisibility(View.VISIBLE);
            }
            p.addRule(RelativeLayout.BELOW, R.id.ll_act_audio_video_detail_diary_top);
        }
        fl_media.setLayoutParams(p);
        wv.setVisibility(View.VISIBLE);
        tv_reading.setVisibility(View.VISIBLE);
        ll_book.setVisibility(View.VISIBLE);
        ll_favorite.setVisibility(View.VISIBLE);
        ll_praise.setVisibility(View.VISIBLE);
        ll_comment.setVisibility(View.VISIBLE);
        if (mListData != null && mListData.size() != 0) {
            elv_comments.setVisibility(View.VISIBLE);
            tv_have_no_comment.setVisibility(View.GONE);
        } else {
            tv_have_no_comment.setVisibility(View.VISIBLE);
            elv_comments.setVisibility(View.GONE);
        }
        ptrsv.setPullLoadEnabled(true);
    }

    // 隐藏和显示虚拟按键的代码
    @SuppressLint("InlinedApi")
    private void full(boolean enable) {
        // true sets the fullscreen and no-limits window flags and hides the status and navigation
        // bars; false clears both flags and shows the system UI again.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Landscape: fullscreen, the frame stretched to match its parent, and a horizontal controller
     * (titled with the given record's title, empty for diaries) anchored to the frame. Its
     * onLandscape callback calls changeToPortrait and its bit-rate choice switches the video
     * level. Portrait: hides the blur overlay, reattaches the portrait controller and leaves
     * fullscreen, while changeToPortrait restores the frame size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // controller is only assigned in the video branches of initViews.
        controller.hide();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            full(true);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) fl_media.getLayoutParams();
            p.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            p.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            fl_media.setLayoutParams(p);
            pivv_video.setVideoLayout(1);

            MediaControllerHorizontal ctrl = null;
            if (mFromWhere == 2003) {
                ctrl = new MediaControllerHorizontal(this, mGivenData.getTitle());
            } else {
                ctrl = new MediaControllerHorizontal(this, "");
            }
            ctrl.setAnchorView(fl_media);
            ctrl.setOnBoardChangeListener(new OnBoardChangeListener() {
                @Override
                public void onPortrait() {

                }

                @Override
                public void onLandscape() {
                    changeToPortrait();
                }
            });
            ctrl.setBitRateChangedListener(new MediaControllerHorizontal.OnBitRateChangedListener() {
                @Override
                public void onBitRateChanged(int newLevel) {
                    pivv_video.switchLevel(newLevel);
                }
            });
            pivv_video.setMediaController(ctrl);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            v_blur.setVisibility(View.GONE);
            pivv_video.setMediaController(controller);
            pivv_video.setVideoLayout(1);
            full(false);
        }
    }

    /**
     * Main-thread handler for background results. Message 1 dismisses the login progress dialog, 2
     * records a finished download (arg1 1 for a new download, 2 when it already existed), 3
     * reports a failed download and 4 shows the comment list. It is separate from handleMessage,
     * which receives the UIHandler messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 授权完成
                    if (mLoginProgressDialog != null) {
                        mLoginProgressDialog.dismiss();
                    }
                    break;
                case 2:
                    // Dismisses the dialog opened by offline(); messages 2 and 3 are only sent
                    // from there.
                    mDownloadProgressDialog.dismiss();
                    iv_offline.setImageResource(R.drawable.ic_offline_color);
                    try {
                        // Builds the download record from the loaded record. Given mode fills
                        // given_id and title, while diary mode fills diary_id and leaves title
                        // null. Both store mCurrentPath as file_id, which hasFileExist later
                        // matches, and the video and audio branches set identical fields.
                        AudioAndVideoBean item = new AudioAndVideoBean();
                        if (mFromWhere == 2003) {
                            if (mViewType == 2) {
                                item.setCover(mGivenData.getCover());
                                item.setCover_middle(null);
                                item.setCover_thumb(mGivenData.getCover_thumb());
                                item.setCreate_at(System.currentTimeMillis());
                                item.setDiary_id(null);
                                item.setFrom_where(mFromWhere);
                                item.setGiven_id(mGivenData.getGiven_id());
                                item.setStatus(mViewStatus);
                                item.setTitle(mGivenData.getTitle());
                                item.setFile_id(mCurrentPath);
                                item.setView_type(mViewType);
                                item.setAuthor(mGivenData.getUser_name());
                                item.setFile_name(mCurrentName);
                            } else if (mViewType == 3) {
                                item.setCover(mGivenData.getCover());
                                item.setCover_middle(null);
                                item.setCover_thumb(mGivenData.getCover_thumb());
                                item.setCreate_at(System.currentTimeMillis());
                                item.setDiary_id(null);
                                item.setFrom_where(mFromWhere);
                                item.setGiven_id(mGivenData.getGiven_id());
                                item.setStatus(mViewStatus);
                                item.setTitle(mGivenData.getTitle());
                                item.setFile_id(mCurrentPath);
                                item.setView_type(mViewType);
                                item.setAuthor(mGivenData.getUser_name());
                                item.setFile_name(mCurrentName);
                            }
                        } else if (mFromWhere == 2004) {
                            if (mViewType == 2) {
                                item.setCover(mDiaryData.getCover());
                                item.setCover_middle(null);
                                item.setCover_thumb(mDiaryData.getCover_thumb());
                                item.setCreate_at(System.currentTimeMillis());
                                item.setDiary_id(mDiaryData.getDiary_id());
                                item.setFrom_where(mFromWhere);
                                item.setGiven_id(null);
                                item.setStatus(mViewStatus);
                                item.setTitle(null);
                                item.setFile_id(mCurrentPath);
                                item.setView_type(mViewType);
                                item.setAuthor(mDiaryData.getUser_name());
                                item.setFile_name(mCurrentName);
                            } else if (mViewType == 3) {
                                item.setCover(mDiaryData.getCover());
                                item.setCover_middle(null);
                                item.setCover_thumb(mDiaryData.getCover_thumb());
                                item.setCreate_at(System.currentTimeMillis());
                                item.setDiary_id(mDiaryData.getDiary_id());
                                item.setFrom_where(mFromWhere);
                                item.setGiven_id(null);
                                item.setStatus(mViewStatus);
                                item.setTitle(null);
                                item.setFile_id(mCurrentPath);
                                item.setView_type(mViewType);
                                item.setAuthor(mDiaryData.getUser_name());
                                item.setFile_name(mCurrentName);
                            }
                        }
                        // The row is written on both paths, including the already-downloaded one
                        // with arg1 2.
                        dbUtils.saveOrUpdate(item);

                        dbUtils.close();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // arg1 1 means the file was just downloaded; arg1 2 means it was already
                    // recorded.
                    if (msg.arg1 == 1) {
                        Toast.makeText(AudioAndVideoDetailActivity.this, R.string.offline_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AudioAndVideoDetailActivity.this, R.string.offline_has_been_downloaded, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    mDownloadProgressDialog.dismiss();
                    iv_offline.setImageResource(R.drawable.ic_offline_gray);
                    Toast.makeText(AudioAndVideoDetailActivity.this, R.string.offline_failure, Toast.LENGTH_SHORT).show();
                    break;
                // Sent from the paging worker so the list is visible before onPostExecute appends
                // the new items.
                case 4:
                    elv_comments.setVisibility(View.VISIBLE);
                    tv_have_no_comment.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Dispatches results by request code. 1003 (LoginActivity) and 1006 (ThirdLoginActivity)
     * reread the credentials on RESULT_OK, refetch the record, rebind the views and close the
     * login dialog. 1016 (book page) shows the blur overlay again, and 1027 (comment editor)
     * reloads the comments on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1015) {
            if (resultCode == RESULT_OK && data != null) {
                if (mViewType == 2) {
                    // For video only: a returned play status of 1000 puts the view back to its
                    // preview, shows the controller for 3000 ms and releases the media player. Any
                    // other status seeks to it_seekbar_position, defaulting to the current
                    // stopPosition.
                    if (data.getIntExtra("it_play_status", 0) == 1000) {

                        if (mFromWhere == 2003) {
                            pivv_video.initPreview(mGivenData.getVid());
                        } else if (mFromWhere == 2004) {
                            pivv_video.initPreview(mDiaryData.getVid());
                        }
                        controller.show(3000);

                        pivv_video.getMediaPlayer().release();
                    } else {
                        stopPosition = data.getIntExtra("it_seekbar_position", stopPosition);
                        pivv_video.seekTo(stopPosition);
                    }
                }
            }
        } else if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {
                mCurrentUserId = getData("sp_user_id");
                mCurrentToken = getData("sp_token");
                initData();
                initViews();
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
            }
        } else if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                mCurrentUserId = getData("sp_user_id");
                mCurrentToken = getData("sp_token");
                initData();
                initViews();
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
            }
        } else if (requestCode == 1016) {
            v_blur.setVisibility(View.VISIBLE);
        } else if (requestCode == 1027) {
            if (resultCode == RESULT_OK) {
                initCommentData();
            }
        }
    }

    /**
     * super finishes the activity first; the video's media player and the audio player are
     * released afterwards in the same call.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (pivv_video.getMediaPlayer() != null) {
            pivv_video.getMediaPlayer().release();
        }
        releasePlayer();
    }

    /**
     * Cancelling authorization only closes the login progress dialog.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Authorization success is forwarded through UIHandler to this activity's handleMessage with
     * arg1 1, arg2 the action and obj the platform, and the server account check runs from there.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * On error the platform's stored account is removed so the next attempt starts over, and the
     * progress dialog is closed.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        platform.removeAccount(true);
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Receives the forwarded authorization results. It maps the platform to a type string and asks
     * the server whether that third-party user id has an account. Status 200 opens
     * ThirdLoginActivity with the third-party profile (request 1006); status 201 stores the
     * returned login and reloads the page.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {
                // 执行登录完成的逻辑
                final Platform platform = (Platform) msg.obj;
                String type = "";
                if (QQ.NAME.equalsIgnoreCase(platform.getName())) {
                    type = "qq";
                } else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
                    type = "weibo";
                } else if (Wechat.NAME.equalsIgnoreCase(platform.getName())) {
                    type = "wechat";
                }

                CommonURL.checkThirdAccount(platform.getDb().getUserId(), type, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode < 300) {
                            if (responseInfo.statusCode == 200) {
                                Intent intent = new Intent(AudioAndVideoDetailActivity.this, ThirdLoginActivity.class);
                                UserBean item = new UserBean();
                                item.setUser_name(platform.getDb().getUserName());
                                item.setAvatar(platform.getDb().getUserIcon());
                                item.setUser_id(platform.getDb().getUserId());
                                if (QQ.NAME.equalsIgnoreCase(platform.getName())) {
                                    intent.putExtra("it_sns_type", "qq");
                                } else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
                                    intent.putExtra("it_sns_type", "weibo");
                                    // The Weibo location is split on spaces into province and
                                    // city, and only when there are at least two parts; a location
                                    // "P C" gives province P and city C.
                                    if (!TextUtils.isEmpty(platform.getDb().get("location")) && (platform.getDb().get("location").split(" ").length >= 2)) {
                                        item.setProvince(platform.getDb().get("location").split(" ")[0]);
                                        item.setCity(platform.getDb().get("location").split(" ")[1]);
                                    }
                                    item.setSignature(platform.getDb().get("description"));
                                } else if (Wechat.NAME.equalsIgnoreCase(platform.getName())) {
                                    intent.putExtra("it_sns_type", "wechat");
                                    item.setProvince(platform.getDb().get("province"));
                                    item.setCity(platform.getDb().get("city"));
                                }
                                intent.putExtra("it_user_item", item);
                                startActivityForResult(intent, 1006);
                            }
                            // 账号已存在
                            else if (responseInfo.statusCode == 201) {
                                // Existing account: the user id, token and expiry are saved to
                                // preferences and the fields updated before initData refetches the
                                // record with them.
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                RESPONSE_LOGIN returnData = gson.fromJson(result, new TypeToken<RESPONSE_LOGIN>() {
                                }.getType());

                                // 存入用户登录状态
                                setData("sp_user_id", returnData.getUser_id());
                                setData("sp_token", returnData.getToken());
                                setData("sp_expire", String.valueOf(returnData.getExpire()));

                                mCurrentUserId = returnData.getUser_id();
                                mCurrentToken = returnData.getToken();

                                // Rebuilding the page as the logged-in user refreshes the praise,
                                // favorite, follow and offline state shown for the record.
                                initData();
                                initViews();

                                if (mLoginDialog != null) {
                                    mLoginDialog.dismiss();
                                }

                                mHandler.sendEmptyMessage(1);
                                Toast.makeText(AudioAndVideoDetailActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                            }.getType());
                            Toast.makeText(AudioAndVideoDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed account check still closes the progress dialog so the page is
                        // not left blocked.
                        mHandler.sendEmptyMessage(1);
                    }
                });
            }
            break;
        }

        return false;
    }
}
