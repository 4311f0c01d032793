/*
 * Shows one content item fetched by the id in the launching intent, with its comments, related
 * articles, praise and favorite toggles, a share menu, public/private switching and deletion;
 * subclasses supply the layout, view binding, media handling and type-specific data. initData
 * binds the presenter and calls initContentData. On success, onGetContentDetailSuccess stores the
 * Content and share fields, then calls initResourceData and initCommentData(true). The comment
 * callbacks go on to initRelatedArticlesData, and the related-article callbacks end in
 * afterInitData, which fills the views and calls initUniqueViews. mContentData, the comment page
 * cursor mCurrentIndex and the related-article cursor mCurrentRelatedArticleIndex are shared
 * across these callbacks and the click handlers.
 */
package com.zalverio.ui.found.v;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.api.data.response.global.PlaySet;
import com.base.basesdk.data.response.foundResponse.Comment;
import com.base.basesdk.data.response.foundResponse.RelatedArticle;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.helper.ShareHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadService;
import com.zalverio.eventbusbean.DeleteDiaryEvent;
import zalverio.com.hbase.eventbusbean.PraiseEvent;
import zalverio.com.hybrid.WebViewActivity;
import com.zalverio.listener.DefaultShowMoreWindowClickListener;
import com.zalverio.listener.SimpleTargetListener;
import com.zalverio.ui.found.bean.AddCommentEvent;
import com.zalverio.ui.found.bean.InitCommentData;
import com.zalverio.ui.found.bean.InitDataEvent;
import com.zalverio.circle.read_circle.contract.DetailContract;
import com.zalverio.circle.read_circle.presenter.DetailPresenterImpl;
import com.zalverio.ui.mine.mvp.view.OtherUserInfoActivity;
import zalverio.com.hybrid.utils.HybridHelper;
import com.zalverio.widget.CustomClickableSpan;
import com.zalverio.widget.ExpandListView;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ObservableScrollView;
import zalverio.com.resource.widget.ShareMoreWindow;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseDetailActivity extends BaseActivity<DetailContract.DetailPresenter>
        implements DetailContract.DetailView {

    /**
     * Read from the "it_view_status" extra with 101 as the default; onGetContentDetailSuccess
     * opens the comment editor only when this is 102.
     */
    protected int mViewStatus;
    protected NavigationBarView mNbvActDetail;
    protected ImageView mIvActDetailShare, mIvActDetailFavorite, mIvActDetailPraise, mIvActDetailOffline;
    protected TextView mTvActDetailTitle, mTvActDetailReadCount, mTvActDetailTime,
            mTvActDetailAuthor, mTvActDetailBookName, mTvActDetailPraise, mTvActDetailRelatedBooks,
            mTvActDetailContent, mTvActDetailRelatedArticles, mTvActDetailHaveNoComment, mTvActDetailReadMore;
    protected ExpandListView mElvActDetailComments, mElvActDetailRelatedArticles;
    protected ObservableScrollView mOsvActDetail;
    protected FrameLayout mFlActDetailComment, mFlActDetailContent;
    protected SwipyRefreshLayout mSrlActDetail;
    protected WebView mWvActDetail;
    /**
     * mCurrentIndex is the comment page cursor: -100 on first load, then replaced by the "next"
     * value of each comment response, and any negative value makes initMoreCommentData stop
     * without a request. mCurrentPraise is the displayed praise count, adjusted locally by one on
     * each praise toggle.
     */
    protected int mCurrentContentId, mCurrentPraise = 0, mCurrentUserId, mCurrentIndex = -100,
            mCurrentRelatedArticleIndex = -100;
    protected Content mContentData;
    /**
     * Filled in onGetContentDetailSuccess; showShareMore refuses to open the menu while
     * mCurrentShareUrl is empty.
     */
    protected String mCurrentShareImg, mCurrentShareTitle, mCurrentShareText, mCurrentShareUrl;
    /**
     * Both lists are changed in place with clear and addAll, and the matching adapter is then
     * notified to redraw.
     */
    protected List<RelatedArticle> mRelatedArticlesListData = new ArrayList<>();
    protected List<Comment> mCommentListData = new ArrayList<>();
    protected RelatedArticlesAdapter mRelatedArticlesAdapter;
    protected DetailCommentAdapter mCommentAdapter;
    /**
     * Stays false in this class; while it is true, the related-article callbacks leave the loading
     * dialog showing.
     */
    protected boolean isNeedToGetVidInfo = false;
    protected Dialog mDeleteDialog;
    protected ShareMoreWindow mShareMoreWindow;
    /**
     * Remembers whether the comment request in flight should continue into related articles,
     * because onGetContentCommentsFailed receives no such flag.
     */
    private boolean mPendingRelatedArticles = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must be set before bindViews so that its views can be found.
        setContentView(setDetailLayoutId());
        bindViews();
    }


    @Override
    public void initView() {
        // bindViews runs here as well as in onCreate, so subclass implementations need to be safe
        // to call more than once.
        bindViews();
    }

    public abstract int setDetailLayoutId();

    /**
     * 绑定View
     */
    protected abstract void bindViews();

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before it is stopped and destroyed, and the field
        // is cleared so later checks see null.
        if (mWvActDetail != null) {
            mFlActDetailContent.removeView(mWvActDetail);
            mWvActDetail.stopLoading();
            mWvActDetail.removeAllViews();
            mWvActDetail.destroy();
            mWvActDetail = null;
        }
        // Matches the register call in initData; without it, events posted after the screen closes
        // would still reach this instance.
        EventBus.getDefault().unregister(this);
        releaseMediaResource();
        super.onDestroy();
    }

    /**
     * 释放视频或者音频的播放资源
     */
    protected abstract void releaseMediaResource();

    @Override
    public void initData() {
        // The presenter has to be bound before initContentData, because every request below goes
        // through it.
        bindPresenter(new DetailPresenterImpl(this));
        EventBus.getDefault().register(this);
        mCurrentUserId = ZalveRioApplication.getUserId();
        mViewStatus = getIntent().getIntExtra("it_view_status", 101);
        // -100 is the fallback when the intent carries no content id.
        mCurrentContentId = getIntent().getIntExtra("it_content_id", -100);
        // 获取实体详情，在initContentData()方法进行
        initContentData(true);
        // The null checks create each adapter only once, even if initData runs again.
        if (mRelatedArticlesAdapter == null) {
            mRelatedArticlesAdapter = new RelatedArticlesAdapter(this, mRelatedArticlesListData,
                    R.layout.item_act_detail_related_articles);
            mElvActDetailRelatedArticles.setAdapter(mRelatedArticlesAdapter);
        }
        if (mCommentAdapter == null) {
            mCommentAdapter = new DetailCommentAdapter(this, mCommentListData, R.layout.item_act_detail_comment);
            mElvActDetailComments.setAdapter(mCommentAdapter);
        }
        // Runs last, so subclass requests start after the shared detail request and the adapters
        // are in place.
        initUniqueData();
    }

    /**
     * 请求记录详情的资源数据
     */
    protected abstract void initResourceData();

    /**
     * 因为不同的资源类型，需要的字段也不同，所以在子类中实现特有的资源数据接口
     */
    protected abstract void initUniqueData();

    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindEvent() {
        // Posts InitDataEvent and stops media before finishing; the hardware back key in onKeyDown
        // finishes without doing either.
        mNbvActDetail.setLeftListener(v -> {
            EventBus.getDefault().post(new InitDataEvent());
            releaseMediaResource();
            finish();
        });
        mNbvActDetail.setRightListener(v -> showShareMore());
        // A swipe loads the next comment page; initMoreCommentData turns the spinner off at once
        // when there is no further page.
        mSrlActDetail.setOnRefreshListener(direction -> {
            mSrlActDetail.setRefreshing(true);
            initMoreCommentData();
        });
        mOsvActDetail.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Load-more fires only when the last child's bottom exactly meets the viewport
                // bottom, e.g. bottom 2000 with height 800 and scrollY 1200 gives 0. It can fire
                // on every scroll event at the end, and the negative-cursor check in
                // initMoreCommentData keeps that from repeating requests.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                int d = view.getBottom();
                if (d - (scrollView.getHeight() + scrollView.getScrollY()) == 0) {
                    mSrlActDetail.setRefreshing(true);
                    initMoreCommentData();
                }
            }
        });
        mElvActDetailRelatedArticles.setOnItemClickListener((parent, view, position, id) -> {
            RelatedArticle item = mRelatedArticlesListData.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("it_content_id", item.getContent_id());
            bundle.putInt("it_view_type", item.getContent_type());
            // Content types 1, 4 and 5 open the image-text screen, 2 opens video and 3 opens
            // audio; any other type is ignored.
            switch (item.getContent_type()) {
                case 1:
                case 4:
                case 5:
                    turnToAct(ImgTxtDetailActivity.class, bundle);
                    break;
                case 2:
                    turnToAct(VideoDetailActivity.class, bundle);
                    break;
                case 3:
                    turnToAct(AudioDetailActivity.class, bundle);
                    break;
            }
        });
        mElvActDetailComments.setOnItemClickListener((parent, view, position, id) -> {
            Comment item = mCommentListData.get(position);
            int user_id, comment_id;
            // Empty ids become 0; a non-numeric id makes Integer.parseInt throw
            // NumberFormatException.
            user_id = TextUtils.isEmpty(item.getUser_id()) ? 0 : Integer.parseInt(item.getUser_id());
            comment_id = TextUtils.isEmpty(item.getComment_id()) ? 0 : Integer.parseInt(item.getComment_id());
            // A reply to one's own comment is refused with a toast; any other comment opens the
            // editor aimed at that user and comment.
            if (user_id != mCurrentUserId) {
                turnToEditTextActivity(getString(R.string.reply_to) + item.getUser_name(), user_id, comment_id);
            } else {
                ToastUtils.shortToast(R.string.publish_comment_fail_1);
            }
        });
        // 专辑(跳转至WebView的商品页面)
        mTvActDetailBookName.setOnClickListener(v -> onBookClick());
        // 作者（跳转至作者的主页面）
        mTvActDetailAuthor.setOnClickListener(v -> onAuthorClick());
        // 收藏
        mIvActDetailFavorite.setOnClickListener(v -> onFavoriteClick());
        // 点赞
        mIvActDetailPraise.setOnClickListener(v -> onPraiseClick());
        // 分享
        mIvActDetailShare.setOnClickListener(v -> onShareClick());
        // 评论（跳转至EditTextActivity)
        mFlActDetailComment.setOnClickListener(v -> onCommentClick());
        // 阅读更多（相关文章列表）
        mTvActDetailReadMore.setOnClickListener(v -> onReadMoreClick());
        // Runs after the shared listeners, so a subclass that sets a listener on the same view
        // replaces the one set above.
        bindUniqueEvent();
    }


    protected abstract void bindUniqueEvent();

    @Override
    protected void onStart() {
        super.onStart();
        // Posted so the scroll to the top happens after the current layout pass, when the content
        // height is known.
        mOsvActDetail.post(() -> mOsvActDetail.fullScroll(View.FOCUS_UP));
    }

    /**
     * 获取资源详情
     */
    protected void initContentData(boolean shouldPreventEditTextShow) {
        // The refresh layout stays hidden until onGetContentDetailSuccess shows it.
        mSrlActDetail.setVisibility(View.GONE);
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            // When offline, afterInitData runs straight away; on a first load mContentData is
            // still null, so it changes nothing.
            afterInitData();
        } else {
            presenter.getContentDetail(mCurrentContentId, shouldPreventEditTextShow);
        }
    }

    /**
     * 获取该资源评论
     */
    protected void initCommentData(boolean shouldInitRelatedArticles) {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
        } else {
            // Set before the request so the failure callback still knows whether to go on to
            // related articles; offline, nothing is chained.
            mPendingRelatedArticles = shouldInitRelatedArticles;
            presenter.getContentComments(mCurrentContentId, mCurrentIndex, shouldInitRelatedArticles);
        }
    }

    /**
     * 获取该资源的相关文章
     */
    protected void initRelatedArticlesData() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
        } else {
            // 没有关联商品时，隐藏相关文章
            if (mContentData.getGoods_id() <= 0) {
                mTvActDetailRelatedArticles.setVisibility(View.GONE);
                mElvActDetailRelatedArticles.setVisibility(View.GONE);
                mTvActDetailReadMore.setVisibility(View.GONE);
                if (!isNeedToGetVidInfo) hideLoadingDialog();
                afterInitData();
            } else {
                // Requests the first related page; its success callback arrives with isClearList,
                // which leads to afterInitData.
                presenter.getContentRelatedArticles(mContentData.getGoods_id(), mContentData.getContent_id());
            }
        }
    }

    /**
     * 资源详情加载完毕后，填充要进行另外操作的初始化数据
     */
    protected void afterInitData() {
        // Several callbacks can call this, so it may run more than once; it does nothing until the
        // detail has loaded, and each call rewrites every view from mContentData.
        if (mContentData != null) {
            // 显示titie
            mTvActDetailTitle.setVisibility(!TextUtils.isEmpty(mContentData.getTitle()) ? View.VISIBLE : View.GONE);
            mTvActDetailTitle.setText(mContentData.getTitle());
            // 显示阅读数
            mTvActDetailReadCount.setText(String.valueOf(mContentData.getClick()));
            // 显示发布时间
            mTvActDetailTime.setText(String.valueOf(mContentData.getPub_time()));
            // 作者
            mTvActDetailAuthor.setText(mContentData.getUser_name());
            // 专辑
            boolean shouldDisplayBook = !TextUtils.isEmpty(mContentData.getGoods_name());
            mTvActDetailBookName.setVisibility(shouldDisplayBook ? View.VISIBLE : View.GONE);
            if (shouldDisplayBook) {
                mTvActDetailBookName.setText(mContentData.getGoods_name());
                String goods_thumb = mContentData.getGoods_thumb();
                if (!TextUtils.isEmpty(goods_thumb)) {
                    // The album thumbnail is loaded asynchronously and shown as the left compound
                    // drawable of the album title.
                    Picasso.with(this).load(goods_thumb).into(new SimpleTargetListener() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            Drawable drawable = new BitmapDrawable(bitmap);
                            mTvActDetailBookName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        }
                    });
                }
            } else {
                mTvActDetailRelatedBooks.setVisibility(View.GONE);
                mTvActDetailBookName.setVisibility(View.GONE);
            }
            // 是否已赞过？
            mIvActDetailPraise.setSelected(mContentData.getPraise_status() == 1);
            // 是否已收藏过？
            mIvActDetailFavorite.setSelected(mContentData.getCollection_status() == 1);
            // When is_html is 1, the content field is treated as a URL and loaded in the WebView;
            // otherwise it is shown as plain text, and the container is hidden if the text is
            // empty.
            if (mContentData.getIs_html() == 1) {
                // 加载详情内容
                configWebView();
            } else {
                // 隐藏WebView
                mWvActDetail.setVisibility(View.GONE);
                boolean shouldDisplayContent = !TextUtils.isEmpty(mContentData.getContent());
                mFlActDetailContent.setVisibility(shouldDisplayContent ? View.VISIBLE : View.GONE);
                mTvActDetailContent.setVisibility(shouldDisplayContent ? View.VISIBLE : View.GONE);
                if (shouldDisplayContent) {
                    mTvActDetailContent.setText(mContentData.getContent());
                }
            }
            // 显示赞美数 以及其他个性化View
            mTvActDetailPraise.setText(getString(R.string.praise_count, mCurrentPraise));
            initUniqueViews();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void configWebView() {
        // The container is shown and the plain-text view hidden, so only the WebView displays the
        // content.
        mFlActDetailContent.setVisibility(View.VISIBLE);
        mTvActDetailContent.setVisibility(View.GONE);
        mWvActDetail.setVisibility(View.VISIBLE);
        mWvActDetail.getSettings().setJavaScriptEnabled(true);
        mWvActDetail.getSettings().setDomStorageEnabled(true);
        mWvActDetail.getSettings().setDefaultTextEncodingName("utf-8");
        mWvActDetail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWvActDetail.getSettings().setUseWideViewPort(true);
        mWvActDetail.getSettings().setLoadWithOverviewMode(true);
        mWvActDetail.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWvActDetail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cookies are synced for the content URL before loadUrl so the page request carries them.
        HybridHelper.syncCookie(this, mContentData.getContent());
        mWvActDetail.loadUrl(mContentData.getContent());
    }

    /**
     * 跳转至评论编辑界面
     */
    protected void turnToEditTextActivity(String hint, int to_user_id, int to_comment_id) {
        // -100 for both ids marks a top-level comment (see onCommentClick); mContentData must
        // already be loaded.
        Bundle bundle = new Bundle();
        bundle.putInt("it_to_user_id", to_user_id);
        bundle.putInt("it_to_comment_id", to_comment_id);
        bundle.putString("it_current_hint", hint);
        bundle.putInt("it_content_id", mContentData.getContent_id());
        turnToAct(EditTextActivity.class, bundle);
        // Called right after the start so the editor uses the slide animations.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * 根据内容类型，填充要进行另外操作的初始化 View
     */
    protected abstract void initUniqueViews();

    /**
     * 加载更多的评论信息
     */
    protected void initMoreCommentData() {
        // A negative cursor means there is no further page; the spinner is stopped and no request
        // is sent.
        if (mCurrentIndex < 0) {
            mSrlActDetail.setRefreshing(false);
        } else {
            if (!NetWorkUtils.isNetConnected()) {
                ToastUtils.shortToast(R.string.check_http_failure);
                mSrlActDetail.setRefreshing(false);
            } else {
                // Always asks for a further page, passing false so related articles are not
                // fetched again.
                presenter.getContentComments(mContentData.getContent_id(), mCurrentIndex, false);
            }
        }
    }

    /**
     * 资源详情，跳转到WebView，该方法子类不必重写
     */
    public void onBookClick() {
        if (mContentData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("it_title", getString(R.string.title_book_detail));
            bundle.putString("it_url", mContentData.getBook_url());
            turnToAct(WebViewActivity.class, bundle);
        }
    }

    /**
     * 资源作者，跳转到作者的主页面，该方法子类不必重写
     */
    public void onAuthorClick() {
        if (mContentData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("it_user_id", String.valueOf(mContentData.getUser_id()));
            // The author id is passed as text; 1020 is the request code this screen uses.
            turnToAct(OtherUserInfoActivity.class, bundle, 1020);
        }
    }

    /**
     * 收藏，该方法子类不必重写
     */
    public void onFavoriteClick() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
        } else {
            favorite();
        }
    }

    /**
     * 点赞，该方法子类不必重写
     */
    public void onPraiseClick() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
        } else {
            praise();
        }
    }

    /**
     * 相关文章点击阅读更多，该方法子类不必重写
     */
    public void onReadMoreClick() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
        } else {
            initMoreRelatedArticlesData();
        }
    }

    /**
     * 分享，该方法子类不必重写
     */
    public void onShareClick() {
        // Shares the full content text rather than the shortened mCurrentShareText, and needs
        // mContentData to be loaded.
        ShareHelper mShareHelper = ShareHelper.create(this)
                .createActivityShareWindow(mCurrentShareUrl, mContentData.getTitle(),
                        mContentData.getContent(), mCurrentShareImg);
        mShareHelper.showShare();
    }

    /**
     * 进行收藏操作
     */
    protected void favorite() {
        // The button stays disabled until the success callback turns it back on, which blocks
        // repeated taps while a request is pending; the current collection_status decides whether
        // to add or cancel.
        mIvActDetailFavorite.setEnabled(false);
        if (mContentData.getCollection_status() == 1) {
            presenter.cancelFavoriteByContentId(mCurrentContentId);
        } else {
            presenter.doFavoriteByContentId(mCurrentContentId);
        }
    }

    /**
     * 进行点赞操作
     */
    protected void praise() {
        // Works like favorite: the praise button stays disabled until onDoPraiseSuccess or
        // onCancelPraiseSuccess, and praise_status decides the direction.
        mIvActDetailPraise.setEnabled(false);
        if (mContentData.getPraise_status() == 1) {
            presenter.cancelPraise(mCurrentContentId);
        } else {
            presenter.doPraise(mCurrentContentId);
        }
    }

    /**
     * 点击评论，该方法子类不必重写
     */
    public void onCommentClick() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
        } else {
            // Null hint and -100 ids open the editor for a new top-level comment.
            turnToEditTextActivity(null, -100, -100);
        }
    }

    /**
     * 获取相关文章更多数据（分页），该方法子类不必重写
     */
    protected void initMoreRelatedArticlesData() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
        } else {
            // 没有关联商品时，只刷新列表
            if (mContentData.getGoods_id() <= 0) {
                if (mRelatedArticlesAdapter != null) {
                    mRelatedArticlesAdapter.notifyDataSetChanged();
                }
            } else {
                // Passes the cursor saved from the last related response to get the following
                // page.
                presenter.getContentRelatedArticlesMore(mContentData.getGoods_id(), mContentData.getContent_id(), mCurrentRelatedArticleIndex);
            }
        }
    }

    /**
     * 弹出分享和举报菜单
     */
    private void showShareMore() {
        // An empty share URL, for example before the detail loads or after an encoding failure,
        // shows the network toast instead of the menu.
        if (!TextUtils.isEmpty(mCurrentShareUrl)) {
            DownloadInfo info = getDownLoadInfo();
            // 是否显示离线缓存图标，音频和视频默认显示
            int content_type = mContentData.getContent_type();
            // Content types 2 and 3 show the offline-cache entry.
            boolean isShowOffline = content_type == 3 || content_type == 2;
            // Ownership is decided by comparing the current user id, as text, with the content's
            // user id; the two ownership flags differ in that the second also allows type 1 when
            // the content is not HTML.
            mShareMoreWindow = new ShareMoreWindow(this,
                    isShowOffline,
                    info,
                    // 是否收藏
                    mContentData.getCollection_status() == 1,
                    // 是否公开
                    mContentData.getIs_open() == 1,
                    // 自己发布且类型不为1
                    String.valueOf(mCurrentUserId).equals(mContentData.getUser_id()) && mContentData.getType() != 1,
                    // 自己发布，且类型不为1或不是HTML内容
                    String.valueOf(mCurrentUserId).equals(mContentData.getUser_id()) && (mContentData.getType() != 1 || mContentData.getIs_html() != 1),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            DetailDefaultShareListener listener = new DetailDefaultShareListener(
                    this, mCurrentShareTitle, mCurrentShareText,
                    mCurrentShareImg, mCurrentShareUrl, mShareMoreWindow);
            mShareMoreWindow.setListener(listener);
            mShareMoreWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    /**
     * Sends the menu's offline, favorite, delete and open actions back to this activity's methods;
     * the parent class handles every other action.
     */
    class DetailDefaultShareListener extends DefaultShowMoreWindowClickListener {

        public DetailDefaultShareListener(Activity activity, String currentShareTitle, String currentShareText, String currentShareImg, String currentShareUrl, ShareMoreWindow shareWindow) {
            super(activity, currentShareTitle, currentShareText, currentShareImg, currentShareUrl, shareWindow);
        }

        @Override
        public void CallOffline(View v) {
            offline(v);
        }

        @Override
        public void CallFavorite() {
            favorite();
        }

        @Override
        public void CallDeleteDiary() {
            deleteDiary();
        }

        @Override
        public void CallOpen() {
            open();
        }
    }

    /**
     * 公开或不公开
     */
    protected void open() {
        // Flips 1 to 0 and anything else to 1; mContentData is updated only when
        // onModifyContentInfoSuccess arrives.
        presenter.modifyContentInfo(mCurrentContentId, mContentData.getIs_open() == 1 ? 0 : 1);
    }

    /**
     * 删除文章
     */
    @SuppressLint("InflateParams")
    protected void deleteDiary() {
        // The confirm dialog is built once and then reused. On confirm it stays open while the
        // delete request runs, and is closed by the delete callbacks or at once when offline.
        if (mDeleteDialog != null) {
            mDeleteDialog.show();
        } else {
            mDeleteDialog = getConfirmDialog(this,
                    getString(R.string.dialog_delete),
                    getString(R.string.cancel),
                    getString(R.string.confirm),
                    v -> {
                        if (!NetWorkUtils.isNetConnected()) {
                            ToastUtils.shortToast(R.string.check_http_failure);
                            mDeleteDialog.dismiss();
                        } else {
                            presenter.deleteContent(mContentData.getContent_id());
                        }
                    }
                    , v -> mDeleteDialog.dismiss());
            mDeleteDialog.show();
        }
    }

    @Override
    public void onGetContentCommentsFailed() {
        // On failure the related-articles step still runs if it was pending, so the setup chain
        // reaches afterInitData.
        stopRefreshAndNotify();
        if (mPendingRelatedArticles) {
            mPendingRelatedArticles = false;
            initRelatedArticlesData();
        }
    }

    @Override
    public void onGetContentCommentsSuccess(List<Comment> items, int next, boolean shouldInitRelatedArticles, boolean isLoadMore) {
        mPendingRelatedArticles = false;
        // The server's next value becomes the cursor; a negative value ends paging.
        mCurrentIndex = next;
        if (items != null) {
            // A null list leaves the comments untouched; otherwise the list is cleared first
            // unless this is a further page.
            if (!isLoadMore) mCommentListData.clear();
            mCommentListData.addAll(items);
            resetCommentsListView();
        }
        stopRefreshAndNotify();
        // Posts the number of comments now held in the list, not a server total.
        EventBus.getDefault().post(new AddCommentEvent(mCurrentContentId, mCommentListData.size()));
        if (shouldInitRelatedArticles) initRelatedArticlesData();
    }

    /**
     * Shared end step of every comment callback: stops the spinner and redraws the comment list.
     */
    protected void stopRefreshAndNotify() {
        mSrlActDetail.setRefreshing(false);
        if (mCommentAdapter != null) {
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetContentCommentsNone(boolean shouldInitRelatedArticles) {
        // Leaves the cursor as it was and goes on to related articles if the first load asked for
        // it.
        mPendingRelatedArticles = false;
        stopRefreshAndNotify();
        if (shouldInitRelatedArticles) initRelatedArticlesData();
    }

    @Override
    public void onGetContentDetailFailed() {
        // With no detail loaded yet, afterInitData does nothing and the refresh layout stays
        // hidden.
        afterInitData();
    }


    @Override
    public void onGetContentDetailSuccess(Content content, boolean shouldPreventEditTextShow) {
        // Order matters: mContentData must be set before the share fields, the requests and the
        // editor check below, because they all read it.
        mSrlActDetail.setVisibility(View.VISIBLE);
        mContentData = content;
        mCurrentPraise = mContentData.getPraise();
        mCurrentShareImg = mContentData.getShare_img();
        mCurrentShareText = mContentData.getSummary();
        mCurrentShareTitle = mContentData.getTitle();
        // 过滤字符串，>135 取前135
        if (!TextUtils.isEmpty(mCurrentShareText)) {
            // A 200-character summary, for example, is cut to its first 135 characters; shorter or
            // empty summaries are kept as they are.
            if (mCurrentShareText.length() > 135) {
                mCurrentShareText = mCurrentShareText.substring(0, 135);
            }
        }
        try {
            mCurrentShareUrl = mContentData.getShare_url() + "&appurl=" + URLEncoder.encode(
                    "ayb://hb/content/detail?id=" + mContentData.getContent_id() + "&type=" + mContentData.getContent_type(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        initResourceData();
        // true makes the comment callbacks go on to related articles, which finish setup.
        initCommentData(true);
        // 如果是跳转至评论，则弹出 EditTextActivity
        if (mViewStatus == 102 && !shouldPreventEditTextShow) {
            // Offline, the method returns here, so setMobPagerByContentType is skipped for this
            // load.
            if (!NetWorkUtils.isNetConnected()) {
                ToastUtils.shortToast(R.string.check_http_failure);
                return;
            }
            turnToEditTextActivity(null, -100, -100);
        }
        // MOB统计
        setMobPagerByContentType();
    }


    /**
     * MOB统计
     */
    protected abstract void setMobPagerByContentType();


    @Override
    public void onCancelFavoriteSuccess() {
        // Local status and icon change only after the server confirms, and the button is enabled
        // again at the end.
        mContentData.setCollection_status(0);
        mIvActDetailFavorite.setSelected(false);
        ToastUtils.shortToast(R.string.favorite_fail);
        mIvActDetailFavorite.setEnabled(true);
    }

    @Override
    public void onDaFavoriteSuccess() {
        mContentData.setCollection_status(1);
        mIvActDetailFavorite.setSelected(true);
        ToastUtils.shortToast(R.string.favorite_success);
        mIvActDetailFavorite.setEnabled(true);
    }

    @Override
    public void onCancelPraiseSuccess() {
        mContentData.setPraise_status(0);
        mIvActDetailPraise.setSelected(false);
        // The count is decremented in place, so the displayed number follows taps even without
        // reloading the detail.
        mTvActDetailPraise.setText(getString(R.string.praise_count, --mCurrentPraise));
        // Posts 100 for a cancelled praise; onDoPraiseSuccess posts 200.
        EventBus.getDefault().post(new PraiseEvent(mCurrentContentId, 100));
        mIvActDetailPraise.setEnabled(true);
    }

    @Override
    public void onDoPraiseSuccess() {
        mContentData.setPraise_status(1);
        mIvActDetailPraise.setSelected(true);
        mTvActDetailPraise.setText(getString(R.string.praise_count, ++mCurrentPraise));
        EventBus.getDefault().post(new PraiseEvent(mCurrentContentId, 200));
        mIvActDetailPraise.setEnabled(true);
    }

    /**
     * 修改是否公开的状态成功
     */
    @Override
    public void onModifyContentInfoSuccess(int isOpen) {
        mContentData.setIs_open(isOpen);
    }

    @Override
    public void onGetContentRelatedArticleFailed() {
        // The failure still ends setup through afterInitData so the detail views get filled.
        if (!isNeedToGetVidInfo) hideLoadingDialog();
        afterInitData();
    }

    @Override
    public void onGetContentRelatedArticleSuccess(List<RelatedArticle> items, int next, boolean isClearList) {
        if (!isNeedToGetVidInfo) hideLoadingDialog();
        // Cursor for initMoreRelatedArticlesData.
        mCurrentRelatedArticleIndex = next;
        // The list is cleared only when a first page arrives with items; an empty first page keeps
        // the existing items.
        if (!items.isEmpty()) {
            // true 列表全部刷新
            if (isClearList) mRelatedArticlesListData.clear();
        }
        mRelatedArticlesListData.addAll(items);
        onRelatedArticleGet();
        // Only a first page (isClearList) finishes setup; further pages just append and redraw.
        if (isClearList) afterInitData();
        if (mRelatedArticlesAdapter != null) {
            mRelatedArticlesAdapter.notifyDataSetChanged();
        }
    }

    protected void onRelatedArticleGet() {
        // The title and list are shown only with items. "Read more" needs both items and a
        // positive cursor, e.g. next 0 hides it and next 2 shows it.
        boolean isVisible = mRelatedArticlesListData != null && !mRelatedArticlesListData.isEmpty();
        setViewVisible(isVisible ? View.VISIBLE : View.GONE, mTvActDetailRelatedArticles, mElvActDetailRelatedArticles);
        mTvActDetailReadMore.setVisibility(View.VISIBLE);
        mTvActDetailReadMore.setVisibility((isVisible && mCurrentRelatedArticleIndex > 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetContentRelatedArticleNone() {
        // Hides the whole related section, then finishes setup.
        setViewVisible(View.GONE, mTvActDetailRelatedArticles, mElvActDetailRelatedArticles, mTvActDetailReadMore);
        afterInitData();
    }

    @Override
    public void onGetRelatedArticlesMoreFailed() {
        // Re-runs afterInitData, which redraws the detail views from the current mContentData.
        afterInitData();
    }

    @Override
    public void onGetRelatedNone() {
        // Only closes the loading dialog; the list and setup state are left as they are.
        if (!isNeedToGetVidInfo) hideLoadingDialog();
    }

    @Override
    public void onDeleteContentFailed() {
        dismissDialog();
    }

    protected void dismissDialog() {
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }
    }

    @Override
    public void onDeleteContentSuccess() {
        // The dialog is closed, listeners are told via DeleteDiaryEvent, and the screen closes.
        dismissDialog();
        EventBus.getDefault().post(new DeleteDiaryEvent());
        ToastUtils.shortToast(R.string.delete_success);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly without posting InitDataEvent; media is still released in
        // onDestroy.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initCommentDataAgain(InitCommentData data) {
        // Resets the cursor to -100, the same value used for the first comment load, and asks for
        // no related-articles step; runs on the main thread because it touches views.
        mCurrentIndex = -100;
        initCommentData(false);
    }


    @Override
    public void onGetVodVideoInfoSuccess(ArrayList<PlaySet> playSet) {

    }


    protected void offline(View v) {
        // Marks both the tapped menu view and the toolbar offline icon as done and disables them;
        // onOfflineError reverses both.
        v.setSelected(true);
        v.setEnabled(false);
        if (mIvActDetailOffline != null) {
            mIvActDetailOffline.setSelected(true);
            mIvActDetailOffline.setEnabled(false);
        }
    }

    protected abstract DownloadInfo getDownLoadInfo();

    public void resetOfflineIcon(String mCurrentVideoUrl) {
        // Selected when the download manager reports any value other than -1 for this URL.
        mIvActDetailOffline.setSelected(
                DownloadService.getDownloadManager().isHasTask(mCurrentVideoUrl) != -1);
    }

    @Override
    public void onOfflineError(View v, String errorMsg) {
        // Shows the error and turns the menu view and offline icon back on so the user can retry.
        ToastUtils.showShort(errorMsg);
        v.setSelected(false);
        v.setEnabled(true);
        mIvActDetailOffline.setSelected(false);
        mIvActDetailOffline.setEnabled(true);
    }

    private void resetCommentsListView() {
        // Shows either the list or the "no comment" text, never both.
        mElvActDetailComments.setVisibility(mCommentListData.isEmpty() ? View.GONE : View.VISIBLE);
        mTvActDetailHaveNoComment.setVisibility(mCommentListData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 相关文章列表适配器
     */
    protected class RelatedArticlesAdapter extends CommonAdapter<RelatedArticle> {

        public RelatedArticlesAdapter(Context context, List<RelatedArticle> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, RelatedArticle item, int position) {
            // Each row shows the cover thumbnail, title and author of one related article.
            viewHolder.setImageUrl(R.id.iv_item_act_detail_related_articles, item.getCover_thumb())
                    .setText(R.id.tv_item_act_detail_related_articles_title, item.getTitle())
                    .setText(R.id.tv_item_act_detail_related_articles_author, item.getUser_name());
        }
    }

    /**
     * 评论列表适配器: a reply (a target user other than -100) shows the target's name highlighted,
     * and a tap on the name opens that user.
     */
    protected class DetailCommentAdapter extends CommonAdapter<Comment> {

        public DetailCommentAdapter(Context context, List<Comment> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, Comment item, int position) {
            TextView content = viewHolder.getView(R.id.ftv_item_act_detail_comment_content);
            String toUserId = item.getTo_user_id();
            if (!TextUtils.isEmpty(toUserId) && !"-100".equals(toUserId)) {
                // An empty target name becomes a single space, so the highlighted span is never
                // empty.
                String toUserName = TextUtils.isEmpty(item.getTo_user_name()) ? " " : item.getTo_user_name();
                String replyTo = getString(R.string.reply_to_1);
                SpannableString text = new SpannableString(replyTo + toUserName + getString(R.string.colon) + item.getContent());
                // Both spans cover only the name: with a 3-character prefix and the name "Ann",
                // they cover indices 3 to 6, leaving the prefix, colon and body unstyled.
                int end = replyTo.length() + toUserName.length();
                text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), replyTo.length(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
                intent.putExtra("it_user_id", toUserId);
                text.setSpan(new CustomClickableSpan(mContext, intent), replyTo.length(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                content.setText(text);
                // LinkMovementMethod is needed for the clickable span to receive taps.
                content.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                content.setText(item.getContent());
            }
            // The time is written only when created_at is not empty.
            if (!TextUtils.isEmpty(item.getCreated_at())) {
                viewHolder.setText(R.id.tv_item_act_detail_comment_time, item.getCreated_at());
            }
            viewHolder.setImageUrl(R.id.riv_item_act_detail_comment, item.getUser_avatar())
                    .setText(R.id.tv_item_act_detail_comment_user_name, item.getUser_name());
        }
    }
}
