/*
 * Shows one reading-circle post with its author, body, media, likers and a paged comment list, and
 * lets the viewer like, favorite, share, download, delete or comment on it. initMoreData starts a
 * shimmer placeholder and an automatic pull-to-refresh. toRefresh asks the presenter for the post,
 * and onGetContentDetailSuccess fills the header through setContentData and setPraiseData, then
 * hands the bundled first page of comments to the base list. mContentData is the shared state that
 * the click handlers and presenter callbacks read or change in place, so most of them expect a
 * successful load to have happened already. The comment list cannot scroll by itself: the outer
 * scroll view drives paging, and long presses on comments or on the body open a copy/delete popup.
 */
package com.zalverio.circle.read_circle;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.fiftyshadesof.FiftyShadesOf;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.zalverio.circle.R;
import com.zalverio.circle.active.ActiveDetailActivity;
import com.zalverio.circle.company.adapter.OnShowContentCopyDeletePopupWindowListener;
import com.zalverio.circle.read_circle.adapter.DetailCommentAdapter;
import com.zalverio.circle.read_circle.adapter.PraiseAdapter;
import com.zalverio.circle.read_circle.adapter.ReadCircleGridAdapter;
import com.zalverio.circle.read_circle.adapter.SubCommentAdapter;
import com.zalverio.circle.read_circle.contract.DetailContract;
import com.zalverio.circle.read_circle.presenter.DetailPresenterImpl;
import com.zalverio.circle.widget.WebRouterAndGoneViewClient;
import com.zalverio.widget.AudioPlayerView;
import com.zalverio.widget.ExpandGridView;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.OverLayout;
import com.zalverio.widget.SmartScrollView;
import com.zalverio.widget.audioplay.MediaManager;
import com.zalverio.widget.popup.CopyPopupWindow;
import com.socks.library.KLog;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import zalverio.com.api.HttpClientHelper;
import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.content.ContentCommentsResponse;
import zalverio.com.api.data.response.content.DelContent;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.download.helper.OfflineHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.cons.FoundConstants;
import zalverio.com.hbase.eventbusbean.CommentsPagerDeleteCommentEvent;
import zalverio.com.hbase.eventbusbean.MessageRefreshEvent;
import zalverio.com.hbase.eventbusbean.ScrollCommentEvent;
import zalverio.com.hbase.eventbusbean.SendCommentSuccessEvent;
import zalverio.com.hbase.eventbusbean.TextCommentSuccessEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.hbase.utils.textview.SimpleOnClickListener;
import zalverio.com.hbase.utils.textview.SimpleOnTopicClickListener;
import zalverio.com.hbase.utils.textview.TextViewLinkSpanUtil;
import zalverio.com.hbase.widget.AllViewEnableFramLayout;
import zalverio.com.hbase.widget.CommentView;
import zalverio.com.hybrid.utils.HybridHelper;
import zalverio.com.resource.ui.ReadCirclePlayVideoActivity;
import zalverio.com.resource.widget.ShareMoreWindow;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.ex.ExceptionUtil;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.manager.toast.MissionsToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.haibao.SimpPtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读圈详情
 */
@Route(path = "/circle/ReadCircleDetailActivity")
public class ReadCircleDetailActivity extends BasePtrStyleActivity<LastComment, DetailContract.Presenter, ContentCommentsResponse> implements DetailContract.View {
    private View rootView;
    private View contentLayout;
    private LinearLayout praiseLayout;
    protected NavigationBarView mNbvActDetail;
    protected TextView mTvActDetailAuthor;
    private ImageView lockImg;
    private ExpandGridView praise_gridView;
    private SmartScrollView scrollView;
    FrameLayout imgTxtDetailLayout;
    ExpandGridView mEgvActDetail;
    SimpleDraweeView mIvActDetailBigImage;
    PtrFrameLayout mPtrFrame;
    protected TextView detailContent, detailBookName, detailTime, detailPraiseNum;
    /**
     * Shimmer placeholder that load starts over the all_view_enable_layout area. A successful
     * detail load stops it, and so does a failed one when no post has been shown yet.
     */
    private FiftyShadesOf fiftyShadesOf;
    /**
     * Post currently on screen. It is null until the first successful detail response and replaced
     * on every refresh. The like, favorite and open/private callbacks change its fields in place
     * instead of reloading.
     */
    protected Content mContentData;
    /**
     * Images of the post, kept in a field so both the single-image and grid click handlers can
     * pass the whole set to the picture viewer together with the tapped index.
     */
    private ArrayList<ImagesBean> mImagesData;
    protected ShareMoreWindow mShareMoreWindow;
    protected DetailCommentAdapter mCommentAdapter;
    /**
     * Most recent copy popup. Each long press creates a new one and overwrites this field, so
     * onBackPressed only sees the latest popup.
     */
    private CopyPopupWindow mCopyPopupWindow;
    /**
     * Backing list of the like grid. PraiseAdapter.updataAndClear refills it from setPraiseData
     * with at most eight users.
     */
    protected List<User> mPriseListData = new ArrayList<>();
    private PraiseAdapter mPraiseAdapter;
    protected LinearLayout reelatedBooksLayout;
    private ImageView bookImg, detailPraiseImg;//点赞

    protected FrameLayout webDetailLayout;//网页详情layout
    private RelativeLayout videoDetailLayout, audioDetailLayout;
    /**
     * Player for the post's own audio. It is also passed to the comment adapter and released in
     * onDestroy.
     */
    protected MediaManager audioMediaManager;//音频播放
    /**
     * Player used by the audio items in the comment list. The post's audio button pauses it before
     * playing, so only one source sounds at a time.
     */
    private MediaManager listMediaManager;
    private AudioPlayerView mAudioPlayerView;
    private ImageView videImg, commentsImg;
    private View playVideoImg, playVideoOrigin;
    /**
     * Post id from the Content_id intent extra, or -1 when the extra is missing. It is used for
     * every detail, comment-page, like, favorite, download and open/private request.
     */
    protected int mCurrentContentId;//当前的diaryId
    /**
     * Starts at Common.INVALID_INT_VALUE and is not assigned anywhere in this class.
     */
    protected int mCurrentIndex = Common.INVALID_INT_VALUE;//位置
    protected int mCurrentPraise;
    /**
     * Users who liked the post, as delivered with the detail. The local like callbacks add or
     * remove the current user here and then redraw the grid from it.
     */
    private ArrayList<User> mPraiseUserList;//点赞用户list
    private WebView mWvActDetail;
    private TextView detailContentWeb, babyAge, commentsImgNum, seeCountNum;
    private LinearLayout praiseMore, praiseMoreBt;
    /**
     * Logged-in user id. showShareMore compares it with the post author's id to decide whether the
     * open/private and delete actions are offered.
     */
    protected int mCurrentUserId;
    private ImageView useImgTip;
    private SimpleDraweeView useImg;
    private View praiseBtLayout, authorLayout, commentsLayout, commentNumLayout;

    private CommentView commentView;
    private AllViewEnableFramLayout mAllViewEnableFramLayout;

    /**
     * Creates both media managers here. setUpDataAdapter hands them to the comment adapter, and
     * onDestroy releases them.
     */
    @Override
    public int onSetLayoutId() {
        audioMediaManager = new MediaManager();//音频播放
        listMediaManager = new MediaManager();//音频播放
        return R.layout.act_circle_detail;
    }

    /**
     * A comment deleted elsewhere reloads the whole post, which also restarts comment paging at
     * page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CommentsPagerDeleteCommentEvent event) {
        toRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SendCommentSuccessEvent event) {
        // 刷新评论
        toRefresh();
    }

    @Override
    public DetailContract.Presenter onSetPresent() {
        return new DetailPresenterImpl(this);
    }

    /**
     * Back first closes an open copy popup, so a second press is needed to leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (mCopyPopupWindow != null && mCopyPopupWindow.isShowing()) {
            mCopyPopupWindow.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void setUpRecycleView() {
        super.setUpRecycleView();
        // Vertical scrolling is disabled on the list so the surrounding SmartScrollView moves the
        // header and comments as one. Its bottom callback in bindMoreEvent requests the next
        // comment page instead of the list doing so.
        mLinearLayoutManager = new LinearLayoutManager(mContext) {
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        // Pull-to-refresh belongs to mPtrFrame, so the list's own pull refresh is off. The comment
        // box stays hidden until a detail load makes it visible.
        mRecyclerview.setPullRefreshEnabled(false);
        commentView.setVisibility(View.GONE);
    }

    /**
     * Restyles the base loading overlay: white background, and a loading image that is full width,
     * wrap_content high and 20dp from the top.
     */
    private void setLoadingPager() {
        setLoadViewImage(R.mipmap.pic_loading);
        View v = getKeyView("load");
        View loadingLayout = v.findViewById(R.id.rl_loading);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.bg_white));
        ImageView loadingImgView = (ImageView) v.findViewById(R.id.loading_img);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingImgView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.topMargin = DimenUtils.dp2px(20);
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        loadingImgView.setLayoutParams(layoutParams);
    }

    @Override
    public void initView() {
        super.initView();

        rootView = findViewById(R.id.root_view);
        contentLayout = findViewById(R.id.content_layout);
        scrollView = (SmartScrollView) findViewById(R.id.scrollview);
        mNbvActDetail = (NavigationBarView) findViewById(R.id.nbv_detail);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptr_view);//下拉刷新

        authorLayout = findViewById(R.id.author_layout);
        useImg = (SimpleDraweeView) findViewById(R.id.use_img);//头像
        useImgTip = (ImageView) findViewById(R.id.use_img_tip);//vip
        mTvActDetailAuthor = (TextView) findViewById(R.id.detail_author);//名字
        babyAge = (TextView) findViewById(R.id.baby_age);//宝贝年龄
        detailContentWeb = (TextView) findViewById(R.id.detail_content_web);
        detailContent = (TextView) findViewById(R.id.detail_content);
        webDetailLayout = (FrameLayout) findViewById(R.id.fl_act_detail_content);
        mWvActDetail = (WebView) findViewById(R.id.my_webview);
        detailTime = (TextView) findViewById(R.id.detail_time);
        lockImg = (ImageView) findViewById(R.id.lock_img);
        detailPraiseImg = (ImageView) findViewById(R.id.detail_praise);
        detailPraiseNum = (TextView) findViewById(R.id.detail_praise_num);
        commentsImg = (ImageView) findViewById(R.id.comments_img);
        commentsImgNum = (TextView) findViewById(R.id.comments_img_num);
        seeCountNum = (TextView) findViewById(R.id.see_count_tv);
        praiseBtLayout = findViewById(R.id.praise_bt_layout);
        commentsLayout = findViewById(R.id.comments_layout);
        reelatedBooksLayout = (LinearLayout) findViewById(R.id.related_books_layout);
        bookImg = (ImageView) findViewById(R.id.book_img);
        detailBookName = (TextView) findViewById(R.id.detail_book_name);
        praiseLayout = (LinearLayout) findViewById(R.id.praise_layout);
        praiseMore = (LinearLayout) findViewById(R.id.praise_more);
        praiseMoreBt = (LinearLayout) findViewById(R.id.praise_more_bt);
        praise_gridView = (ExpandGridView) findViewById(R.id.praise_recyclerView);//点赞列表

        //图片文字
        imgTxtDetailLayout = (FrameLayout) findViewById(R.id.img_txt_detail_layout);
        mEgvActDetail = (ExpandGridView) findViewById(R.id.egv_act_img_txt_detail);
        mIvActDetailBigImage = (SimpleDraweeView) findViewById(R.id.iv_act_img_txt_detail_big_image);

        //音频layout
        audioDetailLayout = (RelativeLayout) findViewById(R.id.audio_detail_layout);
        mAudioPlayerView = (AudioPlayerView) findViewById(R.id.audio_content_bt);

        //视频layout
        videoDetailLayout = (RelativeLayout) findViewById(R.id.video_detail_layout);
        videImg = (ImageView) findViewById(R.id.vide_img);
        playVideoImg = findViewById(R.id.play_video_img);
        playVideoOrigin = findViewById(R.id.play_video_origin);

        commentNumLayout = findViewById(R.id.comment_num_layout);
        commentView = (CommentView) findViewById(R.id.comment_view);
        mAllViewEnableFramLayout = (AllViewEnableFramLayout) findViewById(R.id.all_view_enable_layout);
    }

    @Override
    public void initData() {
        // Reads the post id and the current user id before delegating to the base class, so both
        // are set by the time the base initialization continues.
        mCurrentContentId = getIntent().getIntExtra("Content_id", -1);
        mCurrentUserId = BaseApplication.getUserId();
        super.initData();
    }

    @Override
    public void initMoreData() {
        mPraiseAdapter = new PraiseAdapter(this, mPriseListData);
        praise_gridView.setAdapter(mPraiseAdapter);
        // Tapping a liker opens their home page. position indexes mPraiseUserList directly, which
        // works because the grid always shows a prefix of that list: all of it, or its first eight
        // entries.
        praise_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mContentData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId_key", NumberFormatterUtils.parseInt(mPraiseUserList.get(position).user_id));
                    ARouter.getInstance().build("/circle/PersonHomeActivity").with(bundle).navigation();
                }
            }
        });
        // Posted to the grid's queue. Five columns share the screen width minus 24dp; for example,
        // a 1080px screen at 3x density gives (1080 - 72) / 5 = 201px per column.
        praise_gridView.post(() -> {
            int screenWidth = ScreenUtils.getScreenWidth(mContext);
            int columnWidth = (screenWidth - DimenUtils.dp2px(24)) / 5;
            praise_gridView.setColumnWidth(columnWidth);
        });

        // The refresh header stays visible for at least one second, and the first refresh starts
        // automatically half a second after setup.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPtrFrame == null) {
                    return;
                }
                mPtrFrame.autoRefresh(true);
            }
        }, 500);

        // A user pull reloads through the same toRefresh path as the automatic first refresh.
        mPtrFrame.setPtrHandler(new SimpPtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                toRefresh();
            }
        });

        load();

    }

    /**
     * Blocks touches across the content area and starts the shimmer. onGetContentDetailSuccess
     * undoes both, and onGetContentDetailFailed stops only the shimmer, and only when no post was
     * ever shown.
     */
    public void load() {
        mAllViewEnableFramLayout.setAllIsEnable(false);
        fiftyShadesOf = FiftyShadesOf.with(this)
                .on(R.id.all_view_enable_layout)
                .start();
    }

    /**
     * Full reload. It resets the footer from any end or error state, rewinds the page index to 1
     * and sets isRefresh for the base list before requesting the post, whose response also carries
     * the first comment page.
     */
    public void toRefresh() {
        RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
        mNextPageIndex = 1;
        isRefresh = true;
        presenter.getContentDetail(mCurrentContentId);
    }

    @Override
    public void onLoadMore() {
        // Requests comments at the page index the base list holds. toRefresh resets that index to
        // 1.
        presenter.getContentComments(mCurrentContentId, mNextPageIndex);
    }

    @Override
    public void onGetContentDetailFailed() {
        mPtrFrame.refreshComplete();
        // Only switches to the empty overlay when nothing has loaded yet. If an earlier post is on
        // screen it stays visible after a failed refresh.
        if (mContentData == null) {
            showOverLay("empty");
            fiftyShadesOf.stop();
        }
    }

    @Override
    public void onGetContentDetailSuccess(Content contentData, ArrayList<User> mPraiseUserList, ContentCommentsResponse data) {
        // Order matters here. mContentData is assigned before setContentData and
        // setCommentLayoutStartData read it. setPraiseData runs after setContentData, so the liker
        // list, not like_count, decides whether the like section is finally visible. The comments
        // bundled with the detail are passed on as the first page.
        showOverLay("content");
        fiftyShadesOf.stop();
        mAllViewEnableFramLayout.setAllIsEnable(true);
        commentView.setVisibility(View.VISIBLE);
        mPtrFrame.refreshComplete();
        mContentData = contentData;
        setContentData();
        setCommentLayoutStartData();
        ((DetailCommentAdapter) mAdapter).setContent_id(mContentData.content_id);

        this.mPraiseUserList = mPraiseUserList;
        setPraiseData();

        onGetDataSuccess(data);
    }

    @Override
    public void onGetContentCommentsFailed() {
        // A failed comment page goes to the base list's error handling and leaves the post header
        // unchanged.
        onGetDataError();
    }

    @Override
    public void onGetContentCommentsSuccess(ContentCommentsResponse data) {
        onGetDataSuccess(data);
    }

    private void setPraiseData() {
        // Shows at most eight likers. With eight or more, the first eight are shown along with the
        // more button: 12 likers show 8 plus the button, while 5 show all five with no button. A
        // null or empty list hides the whole section.
        if (mPraiseUserList != null && mPraiseUserList.size() > 0) {
            praiseLayout.setVisibility(View.VISIBLE);
            if (mPraiseUserList.size() >= 8) {
                mPraiseAdapter.updataAndClear(mPraiseUserList.subList(0, 8));
                praiseMoreBt.setVisibility(View.VISIBLE);
            } else {
                mPraiseAdapter.updataAndClear(mPraiseUserList);
                praiseMoreBt.setVisibility(View.GONE);
            }
        } else {
            praiseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示内容详情
     */
    protected void setContentData() {
        // Does nothing when no post has loaded.
        if (mContentData != null) {
            // The avatar is set one second later and reads mContentData at that moment, so if a
            // refresh lands in between the newer avatar is used.
            useImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    useImg.setImageURI(mContentData.user.avatar);
                }
            }, 1000);
            mTvActDetailAuthor.setText(mContentData.user.user_name);
            if (mContentData.baby != null && !TextUtils.isEmpty(mContentData.baby.age_desc)) {
                babyAge.setVisibility(View.VISIBLE);
                babyAge.setText(mContentData.baby.age_desc);
            } else {
                babyAge.setVisibility(View.GONE);
            }

            // Collects the non-empty topic names. When any exist, the body is built with link
            // spans from those names and the topic list; otherwise it is plain text. A null or
            // empty content field leaves the body as an empty string.
            List<TopicBean> topics = mContentData.topics;
            ArrayList<String> topicName = new ArrayList<String>();
            String content = "";
            if (topics != null && topics.size() > 0) {
                for (TopicBean topicsBean : topics) {
                    if (topicsBean != null && !TextUtils.isEmpty(topicsBean.content)) {
                        String topic = topicsBean.content;
                        topicName.add(topic + "");
                    }
                }
            }

            if (!TextUtils.isEmpty(mContentData.content)) {
                content = mContentData.content;
            }

            if (topicName.size() != 0) {
                setLinkTextViews(detailContent, topicName, content, topics);
            } else {
                detailContent.setText(content);
            }

            // The plain body view is shown and the web body view hidden on every pass.
            // setWebDetail may then overwrite the body text with the title.
            detailContent.setVisibility(View.VISIBLE);
            detailContentWeb.setVisibility(View.GONE);

            // HTML posts always use the web section whatever their content_type. Otherwise the
            // type picks one of four sections, and the IMG_OR_TXT type reuses the image layout. A
            // type matching no case leaves section visibility as it was.
            if (mContentData.is_html == Constants.IS_HTML.HTML) {
                setWebDetail();
            } else {
                commentView.setVisibility(View.VISIBLE);
                switch (mContentData.content_type) {
                    case Common.VIEW_TYPE_IMG:// 1.原创图文
                        setImageDetail();
                        break;
                    case Common.VIEW_TYPE_VIDEO:// 2.视频
                        setVideoDetail();
                        break;
                    case Common.VIEW_TYPE_AUDIO:// 3.音频
                        setAudioDetail();
                        break;
                    case Common.VIEW_TYPE_IMG_TXT:// 4.外链webview
                        setWebDetail();
                        break;
                    case Common.VIEW_TYPE_IMG_OR_TXT:
                        setImageDetail();
                        break;
                }
            }

            detailTime.setText(mContentData.create_at_format);
            // The lock icon marks a private post. onModifyContentInfoSuccess applies the same rule
            // after a toggle.
            if (mContentData.is_open == Constants.IS_OPEN.PRIVATE) {//上锁
                lockImg.setVisibility(View.VISIBLE);
            } else {
                lockImg.setVisibility(View.GONE);
            }

            seeCountNum.setText(mContentData.click_count);

            // The like icon is chosen one second later, from like_status as it stands at that
            // time.
            detailPraiseImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mContentData.like_status == Constants.LIKE_STATUS.LIKED) {
                        detailPraiseImg.setImageResource(R.mipmap.like_active);
                    } else {
                        detailPraiseImg.setImageResource(R.mipmap.like_cancel);
                    }
                }
            }, 1000);

            // Zero likes shows the word label instead of a number. Larger counts go through
            // NumberFormatterUtils.formatNum.
            if (mContentData.like_count == 0) {
                detailPraiseNum.setText("赞");
            } else {
                detailPraiseNum.setText(NumberFormatterUtils.formatNum(mContentData.like_count));
            }

            // A bound book with a positive isbn_id shows the book row, with its thumbnail loaded
            // one second later. Tapping the row opens the book detail with the id, name and
            // thumbnail, the same as onBookClick.
            if (mContentData.binded_book != null && mContentData.binded_book.isbn_id > 0) {//有关联书籍
                reelatedBooksLayout.setVisibility(View.VISIBLE);
                bookImg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoadUtils.loadImage(mContentData.binded_book.book_img_thumb, bookImg, OptionsUtil.ic_unloaded_rect);
                    }
                }, 1000);

                detailBookName.setText(mContentData.binded_book.book_name);
                reelatedBooksLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BindBooks book = mContentData.binded_book;
                        Bundle bundle = new Bundle();
                        int bookId = book.isbn_id;
                        String bookName = book.book_name;
                        String bookImg = book.book_img_thumb;
                        bundle.putInt("it_isbn_id", bookId);
                        bundle.putString("it_book_name", bookName);
                        bundle.putString("it_bookshelf_book_img", bookImg);
                        ARouter.getInstance().build("/bookshelf/BookDetailActivity").with(bundle).navigation();
                    }
                });
            } else {
                reelatedBooksLayout.setVisibility(View.GONE);
            }

            // like_count sets the like section's visibility here. On a detail load, setPraiseData
            // runs afterwards and decides the final visibility from the liker list.
            if (mContentData.like_count == 0) {
                praiseLayout.setVisibility(View.GONE);
            } else {
                praiseLayout.setVisibility(View.VISIBLE);
            }

            // With no comments, the count row is hidden and the comment button shows a word label
            // instead of a number.
            if (mContentData.comments_count == 0) {
                commentNumLayout.setVisibility(View.GONE);
                commentsImgNum.setText("评论");
            } else {
                commentNumLayout.setVisibility(View.VISIBLE);
                commentsImgNum.setText(NumberFormatterUtils.formatNum(mContentData.comments_count));
            }
        }
    }

    //设置TextView中可点击文字相关
    private void setLinkTextView(TextView tv, String colorText, String content, TopicBean topicsBean) {
        // Hides the view when both strings are empty. A tap on the linked text opens an activity
        // detail for topic type 1 or a course page for type 2; any other type does nothing.
        if (colorText.equals("") && content.equals("")) {
            tv.setVisibility(View.GONE);
            return;
        }
        TextViewLinkSpanUtil.linkSpanTextView(this, tv, colorText, content, "#576b95", "#000000", new SimpleOnClickListener() {

            @Override
            public void onClickLinkContent() {
                if ("1".equals(topicsBean.type)) {
                    Intent intent = new Intent(mContext, ActiveDetailActivity.class);
                    intent.putExtra("it_type", topicsBean.type);
                    intent.putExtra("activity_id", topicsBean.type_id);
                    mContext.startActivity(intent);
                } else if ("2".equals(topicsBean.type)) {
                    ARouter.getInstance().build("/course/info").withString("it_course_id", topicsBean.type_id).navigation();
                }
            }
        });

    }

    private void setLinkTextViews(TextView tv, ArrayList<String> list, String content, List<TopicBean> topics) {
        // Otherwise hands span building and topic click handling to TextViewLinkSpanUtil, using
        // the same link and body colors as setLinkTextView.
        if (list.equals("") && content.equals("")) {
            tv.setVisibility(View.GONE);
            return;
        }
        TextViewLinkSpanUtil.topicLinkSpanTextViews(this, tv, list, content, "#576b95", "#000000", topics, new SimpleOnTopicClickListener());

    }

    //网页详情
    private void setWebDetail() {
        // Each detail mode hides the other three sections first, so only one section stays visible
        // when setContentData runs again with a post of a different kind.
        setViewVisible(View.GONE, imgTxtDetailLayout, audioDetailLayout, videoDetailLayout);
        setViewVisible(View.VISIBLE, webDetailLayout);
        // In web mode the content field holds the page URL, so the body shows the title instead. A
        // null title is shown as the text null.
        detailContent.setText(mContentData.title + "");
        //配置webView
        configWebView();
    }

    //设置正常图片列表
    private void setImageDetail() {
        setViewVisible(View.GONE, webDetailLayout, audioDetailLayout, videoDetailLayout);
        setViewVisible(View.VISIBLE, imgTxtDetailLayout);

        // An image list that is null or empty hides the image area, including both image views.
        mImagesData = mContentData.getImages();
        if (mImagesData != null && !mImagesData.isEmpty()) {
            imgTxtDetailLayout.setVisibility(View.VISIBLE);
            // A tap on the single image opens the viewer at index 0. It passes the view's
            // on-screen position and size so the viewer can animate from it.
            mIvActDetailBigImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    int left = location[0];
                    int top = location[1];
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("it_images", mImagesData);
                    bundle.putInt("it_position", 0);
                    bundle.putInt("left", left);
                    bundle.putInt("top", top);
                    bundle.putInt("it_img_width", v.getWidth());
                    bundle.putInt("it_img_height", v.getHeight());
                    bundle.putBoolean("it_should_animation", true);
                    ARouter.getInstance().build("/pic/PicViewerActivity").with(bundle).navigation();
                }
            });

            // One image uses the big view, sized from numbers in its URL. Two or more use the grid
            // instead.
            boolean isSingleImage = mImagesData.size() == 1;
            mEgvActDetail.setVisibility(isSingleImage ? View.GONE : View.VISIBLE);
            mIvActDetailBigImage.setVisibility(isSingleImage ? View.VISIBLE : View.GONE);
            if (isSingleImage) {
                //由于只有一张图
                final String imageUrl = mImagesData.get(0).url;
                // 加载大图
                mIvActDetailBigImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIvActDetailBigImage.setImageURI(imageUrl);
                    }
                }, 1000);

                // 根据图片地址设置图片的大小
                offsetLayoutParamsSingle(imageUrl, mIvActDetailBigImage);
            } else {
                // Tapping a grid cell opens the viewer at that index, passing the cell's on-screen
                // position and size in the same keys the single-image path uses.
                mEgvActDetail.setAdapter(new ReadCircleGridAdapter(this, mImagesData, R.layout.item_act_read_circle_gv));
                mEgvActDetail.setOnItemClickListener((parent, view, position, id) -> {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    int left = location[0];
                    int top = location[1];
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("it_images", mImagesData);
                    bundle.putInt("it_position", position);
                    bundle.putInt("left", left);
                    bundle.putInt("top", top);
                    bundle.putInt("it_img_width", view.getWidth());
                    bundle.putInt("it_img_height", view.getHeight());
                    bundle.putBoolean("it_should_animation", true);
                    ARouter.getInstance().build("/pic/PicViewerActivity").with(bundle).navigation();
                });
            }
        } else {
            setViewVisible(View.GONE, imgTxtDetailLayout, mIvActDetailBigImage, mEgvActDetail);
        }
    }

    /**
     * 根据图片地址中的宽高设置单张图片的大小
     *
     * @param imageUrl
     * @param sdv      当前需要调整大小的ImageView
     */
    protected void offsetLayoutParamsSingle(String imageUrl, ImageView sdv) {
        // Reads width and height from the end of the URL. Width is the text from two characters
        // after the last 'w' up to one character before the last 'h'; height is everything from
        // two characters after that 'h'. A URL ending in w_640_h_480 gives 640 and 480. If either
        // letter is missing the size is left alone, and any exception is only logged.
        try {
            int wStart = imageUrl.lastIndexOf("w");
            int wEnd = imageUrl.lastIndexOf("h");
            if (wStart != -1 && wEnd != -1) {
                int x = NumberFormatterUtils.parseInt(imageUrl.substring(wStart + 2, wEnd - 1));
                int y = NumberFormatterUtils.parseInt(imageUrl.substring(wEnd + 2));
                ViewSizeUtils.setVideoDetailImageViewSize(x, y, 24, sdv);
            }
        } catch (Exception e) {
            KLog.e(e);
        }

    }

    //音频播放页
    private void setAudioDetail() {
        setViewVisible(View.GONE, webDetailLayout, imgTxtDetailLayout, videoDetailLayout);
        setViewVisible(View.VISIBLE, audioDetailLayout);

        // Without an audio URL the section is still shown, but the player keeps its previous time,
        // width and click handler.
        if (mContentData.audio_url == null) {
            return;
        }
        // duration_format is converted to seconds and then to milliseconds, so 90 seconds becomes
        // 90000. The player's width and time label both use this value.
        long time = TimeUtil.formatTurnSecond_audio2(mContentData.duration_format) * 1000L;

        ViewSizeUtils.setAudioPlayerViewWidth(mAudioPlayerView, 200, 50, (int) time);
        mAudioPlayerView.setTime(time);
        // Each tap pauses any comment audio first, then plays the post audio on its own manager.
        mAudioPlayerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //播放前先暂停列表中的音频
                if (listMediaManager != null) {
                    listMediaManager.pause();
                }
                mAudioPlayerView.singlePrepardMediaManagerToPlay(audioMediaManager, mContentData.audio_url);
            }
        });
    }

    //视频播放器
    private void setVideoDetail() {
        setViewVisible(View.GONE, webDetailLayout, imgTxtDetailLayout, audioDetailLayout);
        setViewVisible(View.VISIBLE, videoDetailLayout);
        // The cover is loaded one second after this posted task runs. Sizing happens inside the
        // same task.
        videImg.post(new Runnable() {
            @Override
            public void run() {
                if (videImg == null) return;
                videImg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoadUtils.loadImage(mContentData.video.cover, videImg, OptionsUtil.ic_unloaded);
                    }
                }, 1000);

                // The aspect ratio falls back in steps. First it uses the video's numeric width
                // and height. If the height is 0 or cannot be parsed, it uses a height ratio taken
                // from the cover URL against a width of 1. If that is also 0, it uses a square
                // 1:1.
                float x = 0;
                float y = 0;
                try {
                    x = Integer.parseInt(mContentData.video.width);
                    y = Integer.parseInt(mContentData.video.height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (y == 0) {
                    y = ViewSizeUtils.getWidthHeightProportion(mContentData.video.cover);
                    x = 1;
                }
                if (y == 0) {
                    x = y = 1;
                }
                ViewSizeUtils.setVideoDetailImageViewSize(x, y, 24, videImg);
            }

        });
        // The play button passes the on-screen position of playVideoOrigin and the URL chosen by
        // DownloadHelper.getLastUrl to the player screen.
        playVideoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                playVideoOrigin.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                Bundle bundle = new Bundle();
                bundle.putInt("it_x", left);
                bundle.putInt("it_y", top);
                bundle.putString("it_video_play_url", DownloadHelper.getLastUrl(mContentData.video));
                turnToAct(ReadCirclePlayVideoActivity.class, bundle);
            }
        });
    }

    /**
     * 长按复制
     */
    public void toShowContentCopyDeletePopupWindow(DetailCommentAdapter mCommentAdapter, SubCommentAdapter mSubCommentAdapter,
                                                   View view, LastComment lastComment, LastComment lastCommentSub, int position, int mPosition,
                                                   String content, boolean isCanCopy, boolean isCanDelete) {
        // Highlights the pressed view. The dismiss listener restores white for a top-level comment
        // and the light grey for a sub-comment.
        view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_copy_color));
        mCopyPopupWindow = new CopyPopupWindow(mContext,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The isCanCopy and isCanDelete flags decide which of the two popup actions are shown.
        // Copy skips an empty string but still closes the popup.
        if (!isCanCopy) {
            mCopyPopupWindow.setCopyViewVisibility(View.GONE);
        } else {
            mCopyPopupWindow.setCopyListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(content)) {
                        SimpleSystemServiceUtils.copyContent(mContext, content);
                    }
                    mCopyPopupWindow.dismiss();
                }
            });
        }
        if (!isCanDelete) {
            mCopyPopupWindow.setDeleteViewVisibility(View.GONE);
        } else {
            mCopyPopupWindow.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is taken as one past the index in getDatas(). A non-null
                    // lastComment means a top-level comment, and its row is removed from the list.
                    // Otherwise the sub-comment at mPosition is removed from its parent row, the
                    // parent's count drops by one, and only that row redraws.
                    String commentId;
                    if (lastComment != null) {
                        commentId = mCommentAdapter.getDatas().get(position - 1).comment_id;
                        mCommentAdapter.notifyDataSetChanged();
                        mCommentAdapter.getDatas().remove(position - 1);

                    } else {
                        //删除子评论
                        LastComment lastCommentItem = mCommentAdapter.getDatas().get(position - 1);
                        commentId = lastCommentItem.getSub_comments().get(mPosition).comment_id;
                        lastCommentItem.getSub_comments().remove(mPosition);
                        lastCommentItem.sub_comments_count = lastCommentItem.sub_comments_count - 1;
                        mCommentAdapter.notifyItemChanged(position - 1);
                    }
                    // The server delete is sent after the list has already changed locally. Its
                    // outcome only shows a toast in deleteCommentFial or deleteCommentSuccess, and
                    // the list is not changed back.
                    presenter.deleteComment(mContentData.content_id, commentId);
                    mCopyPopupWindow.dismiss();
                }
            });
        }

        mCopyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onDismiss() {
                if (lastComment != null) {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_white));
                } else {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_f7f7f7));
                }
            }
        });
        mCopyPopupWindow.myShow(view);
    }

    @Override
    public void deleteCommentFial() {
        ToastUtils.showShort("删除评论失败");
    }

    @Override
    public void deleteCommentSuccess() {
        ToastUtils.showShort("删除评论成功");
    }

    /**
     * 长按复制
     */
    private void showContentCopyPopupWindow(TextView tv) {
        // Copies the trimmed text of the pressed body view. This popup always hides delete and
        // restores a white background when it closes.
        final String content = tv.getText().toString().trim();
        tv.setBackgroundColor(getResources().getColor(R.color.bg_copy_color));
        mCopyPopupWindow = new CopyPopupWindow(mContext,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mCopyPopupWindow.setDeleteViewVisibility(View.GONE).setCopyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(content)) {
                    SimpleSystemServiceUtils.copyContent(mContext, content);
                }
                mCopyPopupWindow.dismiss();
            }
        });
        mCopyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                tv.setBackgroundColor(getResources().getColor(R.color.bg_white));
            }
        });
        mCopyPopupWindow.myShow(tv);
    }

    @Override
    public void bindEvent() {
        super.bindEvent();
    }

    @Override
    public void bindMoreEvent() {
        // Long presses on either body view open the copy-only popup and consume the event,
        // returning true.
        detailContent.setOnLongClickListener((v) -> {
            showContentCopyPopupWindow(detailContent);
            return true;
        });
        detailContentWeb.setOnLongClickListener((v) -> {
            showContentCopyPopupWindow(detailContentWeb);
            return true;
        });
        useImg.setOnClickListener((v) -> onAuthorClick());
        mTvActDetailAuthor.setOnClickListener((v) -> onAuthorClick());
        praiseBtLayout.setOnClickListener((v) -> praise());
        detailBookName.setOnClickListener((v) -> onBookClick());
        // The more button opens the full liker list with the post id and its like count. It reads
        // mContentData, so it needs a loaded post.
        praiseMoreBt.setOnClickListener((v) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("Content_id", mCurrentContentId);
            bundle.putInt("like_count", mContentData.getLike_count());
            turnToAct(PraiseActivity.class, bundle);
        });
        mNbvActDetail.setRightListener((v) -> showShareMore());
        // Tapping the comment button resets the reply target to the post author before bringing up
        // the keyboard.
        commentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentView.showSoftInput();
                setCommentLayoutStartData();
            }
        });
        commentView.setOnCommentListenerListener(new CommentView.OnCommentListener() {
            @Override
            public void sendComment(String text) {
                // Sends using the parameters held by the comment view. setCommentLayoutStartData
                // sets them for a comment on the post.
                presenter.sendTextComment(mContentData.content_id, commentView.getParam());
            }
        });

        scrollView.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {

            @Override
            public void onScrolledToBottom() {
                // Reaching the bottom of the outer scroll requests the next page, unless a page is
                // already loading or the list has no load-more listener.
                if (!isLoadMore && mRecyclerview != null && mRecyclerview.mLoadMoreListener != null) {
                    mRecyclerview.mLoadMoreListener.onLoadMore();
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrolledToTop() {
            }
        });

        // The overlay's retry button performs the same full reload as a pull.
        setOnRetryCallback(new OverLayout.OnRetryCallback() {
            @Override
            public void OnRetry() {
                toRefresh();
            }
        });

        ((DetailCommentAdapter) mAdapter).setOnShowContentCopyDeletePopupWindowListener(new OnShowContentCopyDeletePopupWindowListener() {

            // Long presses inside the comment list are passed to
            // toShowContentCopyDeletePopupWindow with all their arguments unchanged.
            @Override
            public void showContentCopyDeletePopupWindow(DetailCommentAdapter mCommentAdapter, SubCommentAdapter mSubCommentAdapter,
                                                         View view, LastComment lastComment, LastComment mSubLastComment,
                                                         int position, int mPosition, String content, boolean isCanCopy, boolean isCanDelete) {

                toShowContentCopyDeletePopupWindow(mCommentAdapter, mSubCommentAdapter, view, lastComment, mSubLastComment, position, mPosition, content, isCanCopy, isCanDelete);
            }
        });
    }

    private void setCommentLayoutStartData() {
        // Points the comment box at the post: the target user is the post author, the placeholder
        // is the comment label, and both reply positions are reset to -1. Does nothing before the
        // first load.
        if (mContentData == null) {
            return;
        }
        CommentsRequestParam commentsRequestParam = new CommentsRequestParam();
        commentsRequestParam.to_user_id = NumberFormatterUtils.parseInt(mContentData.user.user_id);
        commentView.setContentId(mContentData.content_id);
        commentView.setCommentsParam(commentsRequestParam);
        commentView.setHindText("评论");
        commentView.setPosition(-1, -1);
    }

    @Override
    protected void setOnRecycleViewItem() {
        // Clears any row click listener, so taps on comment rows are left to the adapter's own
        // views.
        mRecyclerViewAdapter.setOnItemClickListener(null);
    }

    @Override
    public MultiItemTypeAdapter<LastComment> setUpDataAdapter() {
        // The comment adapter shares the base list's data and receives both media managers and the
        // comment box.
        mCommentAdapter = new DetailCommentAdapter(this, mDataList, listMediaManager, audioMediaManager, commentView);
        return mCommentAdapter;
    }


    public void onBookClick() {
        // Same navigation as the book row's click. It reads binded_book without a null check,
        // while the book row is only shown when a book is bound.
        if (mContentData != null) {
            BindBooks book = mContentData.binded_book;
            Bundle bundle = new Bundle();
            int bookId = book.isbn_id;
            String bookName = book.book_name;
            String bookImg = book.book_img_thumb;
            bundle.putInt("it_isbn_id", bookId);
            bundle.putString("it_book_name", bookName);
            bundle.putString("it_bookshelf_book_img", bookImg);
            ARouter.getInstance().build("/bookshelf/BookDetailActivity").with(bundle).navigation();
        }
    }

    public void onAuthorClick() {
        // Opens the author's home page. The user id string goes through
        // NumberFormatterUtils.parseInt.
        if (mContentData != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("userId_key", NumberFormatterUtils.parseInt(mContentData.user.user_id));
            ARouter.getInstance().build("/circle/PersonHomeActivity").with(bundle).navigation();
        }
    }

    //收藏
    protected void favorite() {
        // Needs the network check to pass first. The favorite animation only runs while the share
        // window is open, and the current is_favorite value decides whether to cancel or add.
        if (!checkHttp()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }
        if (mShareMoreWindow != null && mShareMoreWindow.isShowing()) {
            mShareMoreWindow.startFavoriteAnim();
        }
        if (mContentData.is_favorite == FoundConstants.IS_FAVORITE) {
            presenter.cancelFavoriteByContentId(mCurrentContentId);
        } else {
            presenter.doFavoriteByContentId(mCurrentContentId);
        }
    }

    @Override
    public void onCancelFavoriteSuccess() {
        // Updates local state, and the share window's icon if it is open. It then posts a refresh
        // event for the user's own post list.
        mContentData.is_favorite = 0;
        if (mShareMoreWindow != null && mShareMoreWindow.isShowing()) {
            mShareMoreWindow.setFavoriteLayout(mContentData.is_favorite == FoundConstants.IS_FAVORITE);
        }
        ToastUtils.shortToast(R.string.favorite_fail);
        //通知我的帖子刷新
        EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());

    }

    @Override
    public void onDaFavoriteSuccess() {
        // Besides the local state and icon, also posts a message refresh event.
        mContentData.is_favorite = FoundConstants.IS_FAVORITE;
        if (mShareMoreWindow != null && mShareMoreWindow.isShowing()) {
            mShareMoreWindow.setFavoriteLayout(mContentData.is_favorite == FoundConstants.IS_FAVORITE);
        }
        ToastUtils.shortToast(R.string.favorite_success);
        //通知我的帖子刷新
        EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());
        EventBus.getDefault().post(new MessageRefreshEvent());

    }

    protected void praise() {
        if (!checkHttp()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }
        // The like button stays disabled until a success callback enables it again, so a second
        // tap cannot send another request while one is pending. The current like_status decides
        // between cancel and like.
        Animation praise_anim = AnimationUtils.loadAnimation(mContext, R.anim.praise_scale_big);
        detailPraiseImg.startAnimation(praise_anim);
        praiseBtLayout.setEnabled(false);
        if (mContentData.like_status == Constants.LIKE_STATUS.LIKED) {
            presenter.cancelPraise(mCurrentContentId);
        } else {
            presenter.doPraise(mCurrentContentId);
        }
    }

    @Override
    public void onCancelPraiseSuccess() {
        try {
            // Mirrors the server change locally: status, count and label. It then asks the liker
            // list to remove a User holding only the current id and redraws the grid. Errors go to
            // ExceptionUtil, and the refresh event is posted either way.
            mContentData.like_status = Constants.LIKE_STATUS.NONE;
            mContentData.like_count = mContentData.like_count - 1;
            if (mContentData.like_count == 0) {
                detailPraiseNum.setText("赞");
            } else {
                detailPraiseNum.setText(mContentData.like_count + "");
            }
            detailPraiseImg.setImageResource(R.mipmap.like_cancel);
            praiseBtLayout.setEnabled(true);

            User user = new User();
            user.user_id = BaseApplication.getUserId() + "";
            mPraiseUserList.remove(user);
            setPraiseData();
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
        //通知我的帖子刷新
        EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());

    }

    @Override
    public void onDoPraiseSuccess() {
        try {
            // Puts the current user at the front of the liker list so they appear first. For
            // example, 7 earlier likers become 8, and setPraiseData then shows the more button.
            mContentData.like_status = Constants.LIKE_STATUS.LIKED;
            mContentData.like_count = mContentData.like_count + 1;
            if (mContentData.like_count == 0) {
                detailPraiseNum.setText("赞");
            } else {
                detailPraiseNum.setText(NumberFormatterUtils.formatNum(mContentData.like_count));
            }
            detailPraiseImg.setImageResource(R.mipmap.like_active);
            praiseBtLayout.setEnabled(true);

            User user = new User();
            user.user_id = String.valueOf(BaseApplication.getUserId());
            user.avatar = BaseApplication.getUser().getAvatar();
            mPraiseUserList.add(0, user);
            setPraiseData();
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
        //通知我的帖子刷新
        EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());
    }

    private void showShareMore() {
        // Builds a new share window each time from the loaded post, and does nothing if no post
        // has loaded.
        if (mContentData == null) {
            return;
        }
        int type = mContentData.content_type;
        boolean isOpen = mContentData.is_open == Constants.IS_OPEN.OPEN;
        boolean isOwn = NumberFormatterUtils.parseInt(mContentData.user.user_id) == mCurrentUserId;
        boolean isFavorite = mContentData.is_favorite == FoundConstants.IS_FAVORITE;
        boolean hasOffline = false;
        DownloadInfo downloadInfo = null;
        // Only audio and video posts offer offline download. An existing task for the same URL is
        // looked up among the user's tasks and passed to the window.
        if (type == Common.VIEW_TYPE_AUDIO) {//音频
            hasOffline = true;
            downloadInfo = DownloadHelper.getVideoDownloadInfo(DownloadService.getDownloadManager().getUserAllTask(), mContentData.audio_url);
        } else if (type == Common.VIEW_TYPE_VIDEO) { //视频
            hasOffline = true;
            downloadInfo = DownloadHelper.getVideoDownloadInfo(DownloadService.getDownloadManager().getUserAllTask(), DownloadHelper.getLastUrl(mContentData.video));
        }
        mShareMoreWindow = new ShareMoreWindow(this, mContentData.share.getUrl(), mContentData.share.getTitle(), mContentData.share.getContent(), mContentData.share.getImage());
        mShareMoreWindow.setOffineLayout(hasOffline, downloadInfo);
        // Open/private and delete are offered only when the logged-in user is the post author.
        mShareMoreWindow.setOpenLayout(isOpen, isOwn);
        mShareMoreWindow.setDeleteLayout(isOwn);
        mShareMoreWindow.setFavoriteLayout(isFavorite);
        mShareMoreWindow.setOnClickButtonListener(new ShareMoreWindow.OnClickButtonListener() {
            @Override
            public void onClickOffineButton() {
                offline();
            }

            @Override
            public void onClickOpenButton() {
                // Flips between open and private. The result arrives in
                // onModifyContentInfoSuccess.
                presenter.modifyContentInfo(mCurrentContentId, mContentData.is_open == Constants.IS_OPEN.OPEN ? Constants.IS_OPEN.PRIVATE : Constants.IS_OPEN.OPEN);
            }

            @Override
            public void onClickDeleteButton() {
                mShareMoreWindow.dismissDelay();
                deleteDiary();
            }

            @Override
            public void onClickFavoriteButton() {
                favorite();
            }
        });
        mShareMoreWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 离线下载
     */
    private void offline() {
        // The task is added only after OfflineHelper's network check calls back. It is built from
        // the whole post.
        new OfflineHelper().checkNetToDownload(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadInfo downloadInfo = DownloadHelper.formContentToDownloadInfo(mContentData, 1, mContentData.getContent_id(), -1);
                DownloadService.getDownloadManager().addTask(downloadInfo, null, false);
            }
        });
    }


    //点击按钮，弹出提示，点击确认删除日记
    private void deleteDiary() {
        if (mContentData == null) {
            return;
        }
        String deleteTip = "确认删除此条内容?";
        // For posts tied to a mission with status 3, deletion is refused until seven days after
        // the mission's end_at date, read as yyyy-MM-dd at local midnight. Any other status only
        // swaps in a warning about losing the check-in record. If the date fails to parse, the
        // block is skipped and the default prompt is kept.
        if (mContentData.mission != null && mContentData.mission.mission_id > 0) {
            try {
                if (mContentData.mission.status == 3) {
                    // 7 × 24 × 60 × 60 × 1000 = 604800000 milliseconds.
                    long day7 = 7 * 24 * 60 * 60 * 1000L;
                    long timeSub7d = new SimpleDateFormat("yyyy-MM-dd").parse(mContentData.mission.end_at).getTime() + day7;
                    if (System.currentTimeMillis() < timeSub7d) {
                        ToastUtils.longToast("暂时不能删除，结果审核中，需保留7天");
                        return;
                    }
                } else {
                    deleteTip = "删除日记后打卡记录就消失了哦!";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Confirming sends the delete only when the network check passes.
        DialogManager.getInstance().createAlertDialog(mContext, deleteTip, "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkHttp()) {
                    presenter.deleteContent(mContentData.content_id);
                }
            }
        });
    }

    @Override
    public void onDeleteContentFailed() {

    }

    /**
     * 删除日记成功刷新写日记列表
     *
     * @param delContent
     */
    @Override
    public void onDeleteContentSuccess(DelContent delContent) {
        //删除一条diary后更新本地日记列表
        EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());
        // A returned coin change is shown with the check-in toast, otherwise a plain success toast
        // appears. Either way the screen then closes.
        if (delContent != null && !TextUtils.isEmpty(delContent.punch_coins)) {
            MissionsToastUtils.showShort("删除打卡", delContent.punch_coins);
        } else {
            ToastUtils.shortToast(R.string.delete_success);
        }
        finish();
    }


    @Override
    public void sendTextCommentSuccess(LastComment model) {
        // A sent comment reloads the post, clears the input and posts a success event.
        toRefresh();
        commentView.getEtSearch().setText("");
        EventBus.getDefault().post(new TextCommentSuccessEvent());
    }

    @Override
    public void sendTextCommentFail() {

    }

    //修改开关相关
    @Override
    public void onModifyContentInfoSuccess(int isOpen) {
        // Stores the new open state, updates the share window's icon if it is open and shows or
        // hides the lock, without reloading the post.
        mContentData.is_open = isOpen;
        if (mShareMoreWindow != null && mShareMoreWindow.isShowing()) {
            mShareMoreWindow.resetOpenIcon(isOpen == Constants.IS_OPEN.OPEN);
        }
        if (mContentData.is_open == Constants.IS_OPEN.PRIVATE) {//上锁
            lockImg.setVisibility(View.VISIBLE);
        } else {
            lockImg.setVisibility(View.GONE);
        }
        //我的日记刷新
        EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());

    }

    /**
     * URL last loaded into the web view. configWebView uses it to skip reloading when a refresh
     * delivers the same URL.
     */
    private String lastContentUrl = "";

    /**
     * 配置webview
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void configWebView() {
        // In web mode the content field carries the URL. Empty content or an unchanged URL leaves
        // the web view as it is.
        String url = mContentData.content;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.equals(lastContentUrl)) {
            return;
        }
        // The comment box is hidden until the page reports at least 80% progress. At that point
        // the loading dialog is also hidden.
        commentView.setVisibility(View.GONE);
        lastContentUrl = url;

        mWvActDetail.getSettings().setJavaScriptEnabled(true);
        mWvActDetail.getSettings().setDomStorageEnabled(true);
        mWvActDetail.getSettings().setDefaultTextEncodingName("utf-8");
        mWvActDetail.getSettings().setUserAgentString(HttpClientHelper.getUserAgent());
        mWvActDetail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWvActDetail.getSettings().setUseWideViewPort(true);
        mWvActDetail.getSettings().setLoadWithOverviewMode(true);            // 缩放至屏幕的大小
        mWvActDetail.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);// 设置默认缩放方式尺寸是far

        mWvActDetail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With this setting the web view does not load page images automatically.
        mWvActDetail.getSettings().setLoadsImagesAutomatically(false);

        mWvActDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                KLog.d("onProdgressChanged=" + newProgress + "WebView Height=" + view.getView().getHeight());
                if (newProgress > 20) {
                    if (newProgress >= 80) {
                        hideLoadingDialog();
                        commentView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mWvActDetail.setWebViewClient(new WebRouterAndGoneViewClient());
        setWebFullScreen();

        // Every load carries the client-type header. Only HTML posts also get the authorization
        // header and cookies synced for the URL; external links get neither.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("X-HB-Client-Type", "zalverio-android");
        if (mContentData.is_html == Constants.IS_HTML.HTML) {
            extraHeaders.put("Authorization", HttpClientHelper.getAuthorizationStr());
            HybridHelper.syncCookie(mContext, lastContentUrl);
        }

        try {
            if (mWvActDetail != null) {
                mWvActDetail.loadUrl(lastContentUrl, extraHeaders);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setWebFullScreen() {
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", false);
        data.putBoolean("supportLiteWnd", false);
        data.putInt("DefaultVideoScreen", 2);

        // Video parameters are passed only when the X5 extension is available, and skipped
        // otherwise.
        IX5WebViewExtension ix5 = mWvActDetail.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.invokeMiscMethod("setVideoParams", data);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Detaches the web view from its layout and stops it before destroying it, then clears
            // the field. Any exception is only printed.
            if (mWvActDetail != null) {
                webDetailLayout.removeView(mWvActDetail);
                mWvActDetail.stopLoading();
                mWvActDetail.removeAllViews();
                mWvActDetail.destroy();
                mWvActDetail = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Releases both players, then posts a message refresh event before the base teardown.
        if (audioMediaManager != null) {
            audioMediaManager.release();
        }
        if (listMediaManager != null) {
            listMediaManager.release();
        }
        EventBus.getDefault().post(new MessageRefreshEvent());
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the third-party share service so share callbacks reach it.
        UtilsCollection.sThirdShareService.init().onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ScrollCommentEvent event) {
        int position = event.position;
        try {
            // Moves the comment at the event's position to the top of the list with no offset.
            // Errors go to ExceptionUtil.
            mLinearLayoutManager.scrollToPositionWithOffset(position, DimenUtils.dp2px(0));
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    @Override
    public void userRefresh() {

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
