/*
 * Shows one lead-reading course: a 16:9 video player at the top, a header with course, book and
 * rating details, and a paged list of comments below it. The course id is read from the launching
 * intent, and the presenter loads details and comments. Its callbacks fill the header, set the
 * video source and feed the inherited list paging. Finishing a video records watch time and
 * updates per-user daily play counters in shared preferences, which decide whether a WeChat share
 * popup or a separate prompt popup appears. EventBus events from sharing and commenting unlock the
 * course, record the share or refresh the list.
 */
package zalverio.com.school.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.app_school.R;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.api.data.response.bookShelfResponse.BooksBean;
import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.download.helper.OfflineHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleActivity;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.SectionCommentEvent;
import zalverio.com.hbase.eventbusbean.ShareRecordSuccessBean;
import zalverio.com.hbase.eventbusbean.ShareWeChatEvent;
import zalverio.com.hbase.eventbusbean.WetChatCircleEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.widget.CommentStartView;
import zalverio.com.hbase.widget.DetailCommentAdapter;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.resource.lebo.HpplayAPIHelper;
import zalverio.com.resource.widget.GestureVideoView;
import zalverio.com.resource.widget.QaTalkSuperVideoController;
import zalverio.com.resource.widget.ShareMoreWindow;
import zalverio.com.resource.widget.SuperVideoController;
import zalverio.com.resource.widget.dialog.WeChatSharePop1;
import zalverio.com.school.ui.contract.LeadReadSectionDetailContract;
import zalverio.com.school.ui.presenter.LeadReadDetailSectionPresenter;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path, so other modules open it by route instead of by class;
 * the course id must be passed as the "it_lead_read_course_id" int extra.
 */
@Route(path = "/school/LeadReadCourseSectionDetailActivity")
public class LeadReadCourseSectionDetailActivity extends BasePtrStyleActivity<LastComment, LeadReadSectionDetailContract.Presenter, BasePageResponse<LastComment>> implements LeadReadSectionDetailContract.View {


    View layoutTop;
    GestureVideoView emvv;
    View backBt;
    View moreBt;
    View imgWechatLock;
    View layoutUnlock;
    ImageView imgDemoCover;

    /**
     * Built again on each showShareMore call, so it always reflects the current unlock state and
     * download task.
     */
    private ShareMoreWindow mShareMoreWindow;
    private SuperVideoController mController;
    /**
     * Share popup that calls the submit callback; kept apart from mWeChatSharePop1, which is the
     * prompt popup with no callback.
     */
    private WeChatSharePop1 mWeChatSharePop;
    private WeChatSharePop1 mWeChatSharePop1;

    /**
     * Course id from the intent, 0 when the extra is missing; sent with every presenter request
     * and learning record.
     */
    private int mCourse_id;
    private View mHeaderView;
    private TextView courseTitle;
    private TextView courseLearn;
    private TextView courseDes;
    private ImageView bookImg;
    private TextView bookTitle;
    private TextView bugBookTv;
    private TextView commentCount;
    private CommentStartView commentStartView;
    /**
     * Daily counters loaded from shared preferences on video completion; they stay null until the
     * first completion, which is why every reader checks them for null first.
     */
    private Integer leadcourseCount;
    private Integer count;
    private View layoutBook;
    private TextView toComment;
    /**
     * Last loaded details; stays null until getLeadReadDetailsSuccess, so share, comment and
     * download actions do nothing before then.
     */
    private LeadReadResponse mLeadReadResponse;
    private AlertDialog netDialog;
    private boolean isFirst = true;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_lead_read_course_section_detail;
    }

    /**
     * 分享到微信朋友圈成功后解锁并记录分享
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WetChatCircleEvent event) {
        if (mWeChatSharePop != null && mWeChatSharePop.isShowing()) {
            mWeChatSharePop.dismiss();
        }
        mLeadReadResponse.is_unlock = 1;
        presenter.shareRecord(mCourse_id + "");

        if (leadcourseCount != null && count != null && 1 == leadcourseCount && 3 == count) {
            showPromptDialog();
        }
    }

    /**
     * A new comment posted elsewhere reloads the comment list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SectionCommentEvent event) {
        onRefresh();
    }

    @Override
    public void shareRecordSuccess() {
        EventBus.getDefault().post(new ShareRecordSuccessBean());
    }

    @Override
    public void shareRecordFail() {

    }

    @Override
    public LeadReadSectionDetailContract.Presenter onSetPresent() {
        return new LeadReadDetailSectionPresenter(this);
    }

    /**
     * Lets the screen-casting helper react to the exit before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        HpplayAPIHelper.create().PlayContinueAsSDKExit();
        super.onDestroy();
    }

    /**
     * The top layout and video view must be assigned before initVideoView, which uses both. The
     * loading dialog shown here is hidden by the first details or comments callback.
     */
    @Override
    public void initView() {
        super.initView();
        layoutTop = findViewById(R.id.layout_top);
        emvv = (GestureVideoView) findViewById(R.id.emvv_act_video_resource);
        backBt = findViewById(R.id.back_bt);
        moreBt = findViewById(R.id.more_bt);
        imgWechatLock = findViewById(R.id.img_wechat_lock);
        layoutUnlock = findViewById(R.id.layout_unlock);
        imgDemoCover = (ImageView) findViewById(R.id.img_demo_cover);
        initVideoView();
        showLoadingDialog();

    }

    /**
     * The list view is assigned before super.initData() so the inherited setup that runs inside
     * that call finds it.
     */
    @Override
    public void initData() {
        mRecyclerview = (LRecyclerView) findViewById(R.id.recyclerview_frag_category);
        super.initData();
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * parseIntent runs first so mCourse_id is set before any request. The header is inflated
     * against the decor view only to get layout params; it is not attached there, and the adapter
     * shows it above the comments.
     */
    @Override
    public void initMoreData() {
        parseIntent();
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.layout_lead_read_course_detail_head, ((ViewGroup) this.getWindow().getDecorView()), false);
        courseTitle = (TextView) mHeaderView.findViewById(R.id.tv_course_title);
        courseLearn = (TextView) mHeaderView.findViewById(R.id.tv_course_learn);
        courseDes = (TextView) mHeaderView.findViewById(R.id.course_des);
        bookImg = (ImageView) mHeaderView.findViewById(R.id.book_img);
        bookTitle = (TextView) mHeaderView.findViewById(R.id.book_title);
        bugBookTv = (TextView) mHeaderView.findViewById(R.id.bug_book_tv);
        layoutBook = mHeaderView.findViewById(R.id.layout_book);
        commentStartView = (CommentStartView) mHeaderView.findViewById(R.id.comment_startview);
        commentCount = (TextView) mHeaderView.findViewById(R.id.tv_comment_count);
        toComment = (TextView) mHeaderView.findViewById(R.id.tv_to_comment);
        mRecyclerViewAdapter.addHeaderView(mHeaderView);
    }

    private void parseIntent() {
        mCourse_id = getIntent().getIntExtra("it_lead_read_course_id", 0);
    }

    /**
     * Reports watch progress in whole seconds whenever the screen loses focus, e.g. 125400 ms
     * becomes 125. A position of 0 sends nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();

        int position = (int) (emvv.getCurrentPosition() / 1000);
        if (position > 0) {
            presenter.recordLeadReadlearning(mCourse_id + "", position);
        }

    }

    /**
     * Pauses by clicking the controller's own play/pause button, so the controller's state changes
     * together with the player. It clicks only while playing, so the click can't resume a paused
     * video.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (emvv != null && emvv.isPlaying() && mController != null && mController.getPlayPauseButton() != null) {
            mController.getPlayPauseButton().performClick();
        }
    }

    /**
     * Height is set after layout through post so the view already has layout params. The
     * multiplication comes before the integer division: a 1080-pixel width gives 1080*9/16 = 607.
     */
    private void initVideoView() {
        layoutTop.post(new Runnable() {
            @Override
            public void run() {
                if (layoutTop == null) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = layoutTop.getLayoutParams();
                layoutParams.height = DimenUtils.getScreenWidth() * 9 / 16;
                layoutTop.setLayoutParams(layoutParams);
            }
        });

        mController = new QaTalkSuperVideoController(this, false, true, false);
        mController.getTitleRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareMore();
            }
        });
        // Back from the controller uses toBack, so in landscape it first returns to portrait. Full
        // screen only requests landscape; the layout changes themselves are made in
        // onConfigurationChanged.
        mController.setListener(new SuperVideoController.OnControllerEventCallback() {
            @Override
            public void onBackClick() {
                toBack();
            }

            @Override
            public void onToFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onDefinitionItemClick(int name) {

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void shouldBuyDialogShow() {

            }

            @Override
            public void onListItemClick(int position) {

            }
        });

        // Without Wi-Fi, playback waits for the user's choice in a dialog that can't be cancelled
        // by tapping outside; cancel only closes it and leaves the video prepared but stopped.
        emvv.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                //Wi-Fi 下直接播放，否则先提示正在使用流量
                if (NetWorkUtils.isWifiConnected()) {
                    if (emvv != null) {
                        emvv.start();
                    }
                } else {
                    netDialog = DialogManager.getInstance().createAlertDialog(mContext, "您正在使用手机流量，是否继续观看？", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (emvv != null) {
                                emvv.start();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            netDialog.dismiss();
                        }
                    });
                    netDialog.setCancelable(false);
                }
            }
        });

        // Keeps per-user counters keyed by user id plus the stored date. On the first completion
        // of a new day the share popup opens and both counters reset to 1. On the same day both
        // counters rise: a second completion gives 2 and 2 and shows nothing, and a third gives
        // count 3 and shows the prompt popup.
        emvv.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (emvv == null) {
                    return;
                }

                //统计观看时间
                int position = (int) (emvv.getCurrentPosition() / 1000);
                if (position > 0) {
                    presenter.recordLeadReadlearning(mCourse_id + "", position);
                }

                count = SharedPreferencesUtils.getIntValue("recorder_play_count" + BaseApplication.getUserId(), 0);
                leadcourseCount = SharedPreferencesUtils.getIntValue("recorder_leadcourse_count" + BaseApplication.getUserId(), 0);
                String lastTime = SharedPreferencesUtils.getStringValue("recorder_play_time" + BaseApplication.getUserId());
                // The stored date is compared as text in the same format it was saved in, so any
                // other day falls to the reset branch.
                if (lastTime.equals(TimeUtil.getCurrentTimeInString(TimeUtil.DEFAULT_DATE_FORMAT3))) {
                    count++;
                    leadcourseCount++;
                    // The share popup takes precedence; the prompt is checked only when
                    // leadcourseCount is not 1.
                    if (1 == leadcourseCount) {
                        showWechatShareDialog();
                    } else if (3 == count) {
                        showPromptDialog();
                    }

                    SharedPreferencesUtils.setInt("recorder_play_count" + BaseApplication.getUserId(), count);
                    SharedPreferencesUtils.setInt("recorder_leadcourse_count" + BaseApplication.getUserId(), leadcourseCount);
                } else {
                    showWechatShareDialog();
                    SharedPreferencesUtils.setString("recorder_play_time" + BaseApplication.getUserId(), TimeUtil.getCurrentTimeInString(TimeUtil.DEFAULT_DATE_FORMAT3));
                    SharedPreferencesUtils.setInt("recorder_play_count" + BaseApplication.getUserId(), 1);
                    SharedPreferencesUtils.setInt("recorder_leadcourse_count" + BaseApplication.getUserId(), 1);
                }
            }
        });
        // The same controller serves as the control UI and as the player's listener.
        emvv.setControls(mController);
        emvv.setListener(mController);
    }

    @Override
    public void bindMoreEvent() {
        // Closes the page directly, even in landscape, unlike the system back and the controller
        // back, which both go through toBack.
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        moreBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMore();
            }
        });
        // Opens the shared comment page for this course in lead-reading mode; the course id comes
        // from the loaded details, not from the intent.
        toComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeadReadResponse == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("it_course_id", mLeadReadResponse.course_id);
                bundle.putInt("it_course_comment_type", Constants.COURSE_COMMENT_TYPE.LEAD_READ);
                ARouter.getInstance().build("/course/course_comment").with(bundle).navigation();
            }
        });
        // Tapping the lock icon opens the same share popup that unlocks the course.
        imgWechatLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWechatShareDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        toBack();
    }

    /**
     * Needs loaded details with share data. The offline option appears only for an unlocked course
     * with a non-empty video URL, together with any existing download task for that URL from the
     * user's tasks.
     */
    private void showShareMore() {
        if (mLeadReadResponse == null || mLeadReadResponse.share == null) {
            return;
        }
        DownloadInfo info = null;
        String offlineUrl = mLeadReadResponse.video_url;
        boolean isShowOfflineLayout = false;
        if (!TextUtils.isEmpty(offlineUrl) && mLeadReadResponse.is_unlock == 1) {
            isShowOfflineLayout = true;
            info = DownloadHelper.getVideoDownloadInfo(DownloadService.getDownloadManager().getUserAllTask(), offlineUrl);
        }
        mShareMoreWindow = new ShareMoreWindow(this, mLeadReadResponse.share.getUrl(),
                mLeadReadResponse.share.getTitle(),
                mLeadReadResponse.share.getContent(),
                mLeadReadResponse.share.getImage());
        mShareMoreWindow.setOffineLayout(isShowOfflineLayout, info);
        mShareMoreWindow.setOpenLayout(false, false);
        mShareMoreWindow.setDeleteLayout(false);
        mShareMoreWindow.isShowFavoriteLayout(false);
        mShareMoreWindow.setOnClickButtonListener(new ShareMoreWindow.OnClickButtonListener() {
            @Override
            public void onClickOpenButton() {
            }

            @Override
            public void onClickOffineButton() {
                //下载
                offline();
            }

            @Override
            public void onClickDeleteButton() {

            }

            @Override
            public void onClickFavoriteButton() {

            }
        });
        mShareMoreWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The task is queued only inside the listener passed to checkNetToDownload, so nothing
     * downloads unless that helper calls it back. The course id string is parsed to an int for
     * both id arguments.
     */
    private void offline() {
        OfflineHelper helper = new OfflineHelper();
        helper.checkNetToDownload(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadInfo info = DownloadHelper.formLeadReadDetail(mLeadReadResponse, 5,
                        NumberFormatterUtils.parseInt(mLeadReadResponse.course_id), NumberFormatterUtils.parseInt(mLeadReadResponse.course_id));
                DownloadService.getDownloadManager().addTask(info, null, false);
            }
        });
    }


    /**
     * 返回事件：横屏时先切回竖屏，否则关闭页面
     */
    private void toBack() {
        // Checks the current configuration, not the requested one, so a back press in landscape
        // only rotates the screen and a second one closes it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    @Override
    public MultiItemTypeAdapter<LastComment> setUpDataAdapter() {
        // Each comment delete goes to the presenter with the course id and the comment id parsed
        // to an int.
        DetailCommentAdapter adapter = new DetailCommentAdapter(mContext, mDataList, null);
        adapter.setInCourseInfo(true);
        adapter.setLayoutEmptyView(getResources().getColor(R.color.bg_white));
        adapter.setOnShowContentCopyDeletePopupWindowListener(new DetailCommentAdapter.OnShowContentCopyDeletePopupWindowListener() {
            @Override
            public void deleteComment(String msg, String commentId) {
                presenter.DeleteCoursesCourseIdCommentsCommentId(mCourse_id, NumberFormatterUtils.parseInt(commentId));
            }
        });
        return adapter;
    }

    /**
     * A pull to refresh reloads the comments and the details together; loading more only fetches
     * the next comment page at mNextPageIndex.
     */
    @Override
    public void userRefresh() {
        presenter.getLeadReadComments(mCourse_id, mNextPageIndex);
        presenter.getLeadReadDetails(mCourse_id);
    }

    @Override
    public void onLoadMore() {
        presenter.getLeadReadComments(mCourse_id, mNextPageIndex);
    }

    //获取详情失败
    @Override
    public void getLeadReadDetailsFail() {
        onGetDataError();
        hideLoadingDialog();
    }

    @Override
    public void getLeadReadCommentsSuccess(BasePageResponse<LastComment> bean) {
        hideLoadingDialog();
        onGetDataSuccess(bean);
    }

    @Override
    public void getLeadReadCommentsSuccessFail() {
        hideLoadingDialog();
    }

    /**
     * After a comment change, the details are reloaded for the new count and score and the list is
     * refreshed.
     */
    @Override
    public void onRefreshCommentList(int num) {
        presenter.getLeadReadDetails(mCourse_id);
        onRefresh();
    }

    @Override
    public void getLeadReadDetailsSuccess(LeadReadResponse response) {
        hideLoadingDialog();
        mLeadReadResponse = response;
        setLeadReadDetail(mLeadReadResponse);
    }

    /**
     * Share callback for mWeChatSharePop. Dismissing the share popup can lead to the prompt popup,
     * but only in the same counter state that the unlock event checks.
     */
    WeChatSharePop1.Submit submit = new WeChatSharePop1.Submit() {
        @Override
        public void onNext(ShareBean shareBean) {
            UtilsCollection.sThirdShareService.toWeChatShare(mContext, shareBean.getUrl(), shareBean.getTitle(), shareBean.getContent(), shareBean.getImage());
        }

        @Override
        public void onDisMiss() {
            if (leadcourseCount != null && count != null && 1 == leadcourseCount && 3 == count) {
                showPromptDialog();
            }
        }
    };

    /**
     * Does nothing until details with share data are loaded. One popup is created and reused, and
     * its share content is set again on each call from the latest details.
     */
    private void showWechatShareDialog() {
        if (mLeadReadResponse == null || mLeadReadResponse.share == null) {
            return;
        }

        if (mWeChatSharePop == null) {
            mWeChatSharePop = new WeChatSharePop1(mContext, submit);
        }
        mWeChatSharePop.setShare(mLeadReadResponse.share);
        if (!mWeChatSharePop.isShowing()) {
            mWeChatSharePop.show();
        }
    }

    /**
     * 回头率提示
     */
    private void showPromptDialog() {
        if (mWeChatSharePop1 == null) {
            mWeChatSharePop1 = new WeChatSharePop1(mContext, null);
        }
        int orientation = LeadReadCourseSectionDetailActivity.this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWeChatSharePop1.setImageView(R.mipmap.pic_xts2);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mWeChatSharePop1.setImageView(R.mipmap.pic_xts);
        }
        mWeChatSharePop1.setCancelView(false);
        if (!mWeChatSharePop1.isShowing()) {
            mWeChatSharePop1.show();
        }
    }

    /**
     * The comment link shows only while is_comment is 0. The video is played through the
     * "video-cache" proxy URL, and the source is replaced only when it differs, so refreshing the
     * details does not restart a video that is already playing.
     */
    private void setUnlockStatus(LeadReadResponse response) {
        mController.setVoteIconVisible(mLeadReadResponse.video_url);
        if (response.is_comment == 0) {
            toComment.setVisibility(View.VISIBLE);
        } else {
            toComment.setVisibility(View.GONE);
        }

        layoutUnlock.setVisibility(View.GONE);
        emvv.setVisibility(View.VISIBLE);
        String url = response.video_url;
        if (!TextUtils.isEmpty(url)) {
            String proxyUrl = BaseApplication.getProxy("video-cache").getProxyUrl(url);
            Uri videoUri = emvv.getVideoUri();
            // The video source is replaced only when there is none yet or its URI string differs
            // from the proxy URL.
            if (videoUri == null || !videoUri.toString().equals(proxyUrl)) {
                emvv.setVideoPath(proxyUrl);
            }
        }
    }

    /**
     * Passes the book's id parsed to an int, its name and its thumbnail to the book detail route.
     */
    private void toBookDetail(BooksBean bean) {
        Bundle bundle = new Bundle();
        int isbnId = NumberFormatterUtils.parseInt(bean.isbn_id);
        String bookName = bean.book_name;
        String bookImg = bean.book_img_thumb;
        bundle.putInt("it_isbn_id", isbnId);
        bundle.putString("it_book_name", bookName);
        bundle.putString("it_bookshelf_book_img", bookImg);
        ARouter.getInstance().build("/bookshelf/BookDetailActivity").with(bundle).navigation();
    }

    /**
     * Does nothing for a null response. The book block is filled and made clickable only when
     * books is present and is hidden otherwise.
     */
    public void setLeadReadDetail(final LeadReadResponse response) {
        if (response == null) {
            return;
        }
        setUnlockStatus(response);
        ImageLoadUtils.loadImage(response.cover, imgDemoCover);
        courseTitle.setText(response.title);
        courseLearn.setText(response.learned_desc);
        courseDes.setText(response.course_desc);
        final BooksBean mBooksBean = response.books;
        if (mBooksBean != null) {
            ImageLoadUtils.loadImage(mBooksBean.book_img_thumb, bookImg);
            bookTitle.setText(mBooksBean.book_name);
            bookImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toBookDetail(mBooksBean);
                }
            });
            bookTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toBookDetail(mBooksBean);
                }
            });
            final String buyUrl = response.books.buy_url;
            if (TextUtils.isEmpty(buyUrl)) {
                bugBookTv.setVisibility(View.GONE);
            } else {
                bugBookTv.setVisibility(View.GONE);
                bugBookTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LeadReadCourseSectionDetailActivity.this, WebViewActivity.class);
                        intent.putExtra("it_url", buyUrl);
                        startActivity(intent);
                    }
                });
            }
        } else {
            layoutBook.setVisibility(View.GONE);
        }

        // The star rating is hidden for fewer than 10 comments and shown from 10 up, e.g. "7"
        // hides it and "25" shows it; count text containing w or W always shows it, and a null
        // count hides it.
        commentStartView.setStart(NumberFormatterUtils.parseDouble(response.score));
        commentCount.setText("评价" + "(" + response.comments_count + ")");
        if (response.comments_count != null) {
            if (NumberFormatterUtils.parseInt(response.comments_count) < 10) {
                commentStartView.setVisibility(View.GONE);
            } else {
                commentStartView.setVisibility(View.VISIBLE);
            }

            if (response.comments_count.contains("w") || response.comments_count.contains("W")) {
                commentStartView.setVisibility(View.VISIBLE);
            }
        } else {
            commentStartView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one null entry only to an empty list, so repeated calls never add more than one.
     */
    @Override
    public void showEmpty() {
        if (mDataList.isEmpty()) {
            mDataList.add(null);
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示微信分享弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ShareWeChatEvent event) {
        if (mWeChatSharePop == null) {
            mWeChatSharePop = new WeChatSharePop1(mContext, submit);
        }
        if (!mWeChatSharePop.isShowing()) {
            mWeChatSharePop.show();
        }
    }

    /**
     * Landscape switches the controller to full screen and lets the top layout fill the screen;
     * portrait returns to the same width*9/16 height used at startup.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (emvv.getVideoControls() != null && emvv.getVideoControls() instanceof SuperVideoController) {
                ((SuperVideoController) emvv.getVideoControls()).setFullScreen(true);
            }
            ViewGroup.LayoutParams layoutParams = layoutTop.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutTop.setLayoutParams(layoutParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (emvv.getVideoControls() != null && emvv.getVideoControls() instanceof SuperVideoController) {
                ((SuperVideoController) emvv.getVideoControls()).setFullScreen(false);
            }
            ViewGroup.LayoutParams layoutParams = layoutTop.getLayoutParams();
            layoutParams.height = DimenUtils.getScreenWidth() * 9 / 16;
            layoutTop.setLayoutParams(layoutParams);
        }
    }
}
