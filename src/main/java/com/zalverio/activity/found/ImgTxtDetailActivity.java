package com.zalverio.activity.found;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.WebViewActivity;
import com.zalverio.activity.mine.OtherUserInfoActivity;
import com.zalverio.activity.school.AudioDetailActivity;
import com.zalverio.activity.school.VideoDetailActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.reponse.COMMENTS;
import com.zalverio.reponse.CONTENT_RELATED_ARTICLES;
import com.zalverio.reponse.Comment;
import com.zalverio.reponse.Content;
import com.zalverio.reponse.Favorite;
import com.zalverio.reponse.Image;
import com.zalverio.reponse.RelatedArticle;
import com.zalverio.util.CameraHelper;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.CustomClickableSpan;
import com.zalverio.view.ExpandGridView;
import com.zalverio.view.ExpandListView;
import com.zalverio.view.FixedTextView;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.ObservableScrollView;
import com.zalverio.view.RoundImageView;
import com.zalverio.view.SquareImageView;
import com.zalverio.view.popup.ShareAppWindow;
import com.zalverio.view.popup.ShareMoreWindow;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.act_img_txt_detail)
public class ImgTxtDetailActivity extends BaseActivity {

    /**
     * Message codes posted through statusHandler; handleMessage has one case for each of these six
     * values, so a new code needs a matching case there or it is silently ignored.
     */
    private final int STATUS_LOAD_COMMENTS_COMPLETED = 0;
    private final int STATUS_COMMENTS_NULL = 1;
    private final int STATUS_PROGRESS_DIALOG_DISMISS = 2;
    private final int STATUS_DELETE_DIALOG_DISMISS = 3;
    private final int STATUS_PRAISE_STATUS_CHANGED = 4;
    private final int STATUS_FAVORITE_STATUS_CHANGED = 5;
    @ViewInject(R.id.nbv_act_img_txt_detail)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.tv_act_img_txt_detail_title)
    private TextView titleView;
    @ViewInject(R.id.tv_act_img_txt_detail_author)
    private TextView authorView;
    @ViewInject(R.id.tv_act_img_txt_detail_time)
    private TextView timeView;
    @ViewInject(R.id.tv_act_img_txt_detail_read_count)
    private TextView readCountView;
    @ViewInject(R.id.tv_act_img_txt_detail_content)
    private TextView contentView;
    @ViewInject(R.id.tv_act_img_txt_detail_related_books)
    private TextView relatedBooksView;
    @ViewInject(R.id.tv_act_img_txt_detail_book_name)
    private TextView bookNameView;
    @ViewInject(R.id.tv_act_img_txt_detail_related_articles)
    private TextView relatedArticlesLabel;
    @ViewInject(R.id.tv_act_img_txt_detail_praise)
    private TextView praiseCountView;
    @ViewInject(R.id.tv_act_img_txt_detail_have_no_comment)
    private TextView noCommentView;
    @ViewInject(R.id.tv_act_img_txt_detail_read_more)
    private TextView readMoreView;
    @ViewInject(R.id.iv_act_img_txt_detail_big_image)
    private ImageView bigImageView;
    @ViewInject(R.id.iv_act_img_txt_detail_favorite)
    private ImageView favoriteIcon;
    @ViewInject(R.id.iv_act_img_txt_detail_praise)
    private ImageView praiseIcon;
    @ViewInject(R.id.srl_act_img_txt_detail)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.elv_act_img_txt_detail_related_articles)
    private ExpandListView relatedArticlesList;
    @ViewInject(R.id.elv_act_img_txt_detail_comments)
    private ExpandListView commentsList;
    @ViewInject(R.id.egv_act_img_txt_detail)
    private ExpandGridView imageGridView;
    @ViewInject(R.id.fl_act_img_txt_detail_images)
    private FrameLayout imagesFrame;
    @ViewInject(R.id.fl_act_img_txt_detail_content)
    private FrameLayout contentFrame;
    @ViewInject(R.id.wv_act_img_txt_detail)
    private WebView webView;
    @ViewInject(R.id.osv_act_img_txt_detail)
    private ObservableScrollView scrollView;
    /**
     * Holds -100 until initData reads the stored user id; the id is sent with every request and
     * compared with content.getUser_id() to decide which owner actions the share-more window
     * offers.
     */
    private int userId = -100;
    private String token;
    /**
     * Comment page cursor. loadMoreComments requests a page only while this is 0 or more, so the
     * starting -100, or any negative next value returned by the server, stops further paging;
     * loadComments and loadMoreComments overwrite it with each response's next value.
     */
    private int commentsNextPage = -100;
    /**
     * Related-article page cursor; loadMoreRelatedArticles sends it as the page to fetch, and the
     * read-more link is shown only while it is above 0.
     */
    private int articlesNextPage = -100;
    /**
     * Read from the it_view_status extra with 101 as the default; the value 102 makes loadContent
     * open the comment editor as soon as the content arrives.
     */
    private int viewStatus;
    /**
     * Comes from the it_content_id extra (-100 when absent). The content detail, first comment
     * page, favorite, praise and open-status requests use this value, while the paged comment
     * request and the delete request use content.getContent_id() instead.
     */
    private int contentId;
    /**
     * Local copy of the praise total, seeded from the server in loadContent and then moved up or
     * down by one in handleMessage each time a praise toggle succeeds, so the label changes
     * without reloading the content.
     */
    private int praiseNum;
    /**
     * Built in loadContent once content has arrived. Both share windows refuse to open while it is
     * empty, and that check also guarantees content is non-null inside them.
     */
    private String shareUrl;
    /**
     * Capped at 135 characters in loadContent and replaced by a default text the first time a
     * share window opens with it empty.
     */
    private String shareSummary;
    private String shareTitle;
    private String shareImageUrl;
    private ProgressDialog progressDialog;
    private ShareMoreWindow shareMoreWindow;
    private ShareAppWindow shareAppWindow;
    /**
     * Null until loadContent succeeds; bindContent, the author and book clicks, the comment editor
     * and the favorite and praise toggles all check it before use.
     */
    private Content content;
    private Dialog deleteDialog;
    private RelatedArticleAdapter relatedArticlesAdapter;
    private CommentAdapter commentsAdapter;
    /**
     * Shared with RelatedArticleAdapter, which reads it directly; any change must be followed by
     * notifyDataSetChanged on that adapter to keep the list view in step.
     */
    private List<RelatedArticle> relatedArticles = new ArrayList<RelatedArticle>();
    /**
     * Shared with CommentAdapter and with the item click listener that looks up a comment by list
     * position, so it must stay in the same order as the rows on screen.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    private ImageOptions commentAvatarOptions;
    private ImageOptions thumbOptions;
    private ImageOptions bigImageOptions;
    /**
     * Every STATUS_ code is posted through this handler; the matching view change happens in
     * handleMessage.
     */
    private final MessageHandler statusHandler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All loading starts here; the view fields are filled only later, in bindContent, once the
        // load chain finishes or fails.
        initData();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page names for analytics depend on the content type: types 1 and 4 share one page name
        // and type 5 has another. If the content has not arrived yet, only the activity-level
        // onResume call is reported.
        if (content != null) {
            switch (content.getContent_type()) {
                case 1:
                case 4:
                    MobclickAgent.onPageStart("content.articleDetail");
                    break;
                case 5:
                    MobclickAgent.onPageStart("content.twitterDetail");
                    break;
                default:
                    break;
            }
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posting defers the scroll until the view has been laid out, so the ScrollView is reset
        // to the top every time the activity becomes visible again, including on return from the
        // editor or a profile screen.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * 添加页面跳转统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: the same content types end the same analytics page names, and nothing
        // page-specific is reported while content is still null.
        if (content != null) {
            switch (content.getContent_type()) {
                case 1:
                case 4:
                    MobclickAgent.onPageEnd("content.articleDetail");
                    break;
                case 5:
                    MobclickAgent.onPageEnd("content.twitterDetail");
                    break;
                default:
                    break;
            }
        }
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        // The WebView is detached from contentFrame before loading is stopped and the view
        // destroyed, which is the usual order for releasing a WebView; the field is then nulled so
        // the check above cannot run the teardown twice.
        if (webView != null) {
            contentFrame.removeView(webView);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void initData() {
        // Three image-loading presets: round user icons for comment avatars, a wide placeholder
        // for the single large image, and a small placeholder shared by book thumbnails,
        // related-article covers and grid thumbnails; each shows its placeholder while loading and
        // again on failure.
        commentAvatarOptions = new ImageOptions.Builder().setFadeIn(true).setFailureDrawableId(R.drawable.default_user_icon_white).setLoadingDrawableId(R.drawable.default_user_icon_white).build();
        bigImageOptions = new ImageOptions.Builder().setFadeIn(true).setFailureDrawableId(R.drawable.ic_unloaded_rect).setLoadingDrawableId(R.drawable.ic_unloaded_rect).build();
        thumbOptions = new ImageOptions.Builder().setFadeIn(true).setFailureDrawableId(R.drawable.ic_unloaded).setLoadingDrawableId(R.drawable.ic_unloaded).build();

        // The user id and token are read from the app's stored values under the sp_ keys and then
        // sent with every request this screen makes.
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        viewStatus = getIntent().getIntExtra("it_view_status", 101);
        contentId = getIntent().getIntExtra("it_content_id", -100);

        // The dialog stays visible until a STATUS_PROGRESS_DIALOG_DISMISS code reaches
        // handleMessage, which happens at the end of the load chain or on one of its failure
        // branches.
        progressDialog = ProgressDialog.show(ImgTxtDetailActivity.this, null, getString(R.string.is_loading));
        // false allows the automatic comment editor when the view status is 102.
        loadContent(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void bindContent() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning RESULT_OK lets the calling screen know it may refresh, the same result
                // the delete path returns.
                setResult(RESULT_OK);
                finish();
            }
        });
        navigationBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMoreWindow();
            }
        });

        // The swipe gesture loads the next comment page; loadMoreComments turns the refreshing
        // indicator off again on each of its branches, including when there is no further page.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                refreshLayout.setRefreshing(true);
                loadMoreComments();
            }
        });
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                // The last child of the ScrollView is its content; the listener compares that
                // child's bottom edge with the visible bottom edge.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                // diff is zero only when scrolled to the very end. Example: last child bottom 2400
                // px, view height 800 px, scrollY 1600 px gives 2400 - (800 + 1600) = 0, so the
                // next comment page is requested; at scrollY 1500 the diff is 100 and nothing
                // happens.
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                if (diff == 0) {
                    refreshLayout.setRefreshing(true);
                    loadMoreComments();
                }
            }
        });

        // The adapter is created and attached only on the first bind; later binds keep the same
        // adapter so the list view is not reset.
        if (relatedArticlesAdapter == null) {
            relatedArticlesAdapter = new RelatedArticleAdapter();
            relatedArticlesList.setAdapter(relatedArticlesAdapter);
        }
        relatedArticlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes relatedArticles directly, which holds because the adapter
                // reads rows from the same list.
                RelatedArticle article = relatedArticles.get(position);
                Intent intent = new Intent();
                intent.putExtra("it_content_id", article.getContent_id());
                intent.putExtra("it_view_type", article.getContent_type());
                // Types 1, 4 and 5 open a new instance of this same activity, type 2 the video
                // screen and type 3 the audio screen; the new detail screen reads the article's id
                // from it_content_id.
                switch (article.getContent_type()) {
                    case 1:
                    case 4:
                    case 5:
                        intent.setClass(ImgTxtDetailActivity.this, ImgTxtDetailActivity.class);
                        break;
                    case 2:
                        intent.setClass(ImgTxtDetailActivity.this, VideoDetailActivity.class);
                        break;
                    case 3:
                        intent.setClass(ImgTxtDetailActivity.this, AudioDetailActivity.class);
                        break;
                    default:
                        break;
                }
                startActivity(intent);
            }
        });

        if (commentsAdapter == null) {
            commentsAdapter = new CommentAdapter();
            commentsList.setAdapter(commentsAdapter);
        }
        commentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a comment opens the editor as a reply: the hint names the commenter, and
                // the commenter's user id and comment id become the reply target.
                Comment comment = comments.get(position);
                openCommentEditor(getString(R.string.reply_to) + comment.getUser_name(), comment.getUser_id(), comment.getComment_id());
            }
        });

        // When the content request failed or returned nothing, this whole block is skipped and the
        // views keep their layout defaults; only the listeners above are set.
        if (content != null) {

            // 标题
            if (!TextUtils.isEmpty(content.getTitle())) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(content.getTitle());
            } else {
                titleView.setVisibility(View.GONE);
            }

            // 阅读数、时间、作者
            readCountView.setText(String.valueOf(content.getClick()));
            timeView.setText(content.getPub_time());
            authorView.setText(content.getUser_name());

            // 相关书籍
            if (!TextUtils.isEmpty(content.getGoods_name())) {
                bookNameView.setVisibility(View.VISIBLE);
                bookNameView.setText(content.getGoods_name());
                // The book thumbnail is fetched asynchronously and placed as the left drawable of
                // the book name only on success; on failure the name is shown without an image.
                x.image().loadDrawable(content.getGoods_thumb(), thumbOptions, new ResponseCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {
                        bookNameView.setCompoundDrawablesWithIntrinsicBounds(result, null, null, null);
                    }
                });
            } else {
                // Both the section label and the book name are hidden when there is no book name.
                relatedBooksView.setVisibility(View.GONE);
                bookNameView.setVisibility(View.GONE);
            }

            // 点赞收藏状态
            if (content.getPraise_status() == 1) {
                praiseIcon.setSelected(true);
            } else {
                praiseIcon.setSelected(false);
            }
            if (content.getCollection_status() == 1) {
                favoriteIcon.setSelected(true);
            } else {
                favoriteIcon.setSelected(false);
            }

            // 文本
            if (content.getIs_html() == 1) {
                contentFrame.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // JavaScript, DOM storage and script-opened windows are enabled for the loaded
                // page, and the text encoding defaults to UTF-8.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // 支持 viewport 宽视口
                webView.getSettings().setUseWideViewPort(true);
                // 内容缩放至屏幕宽度
                webView.getSettings().setLoadWithOverviewMode(true);
                // The page is rendered zoomed out with a high render priority, on top of the
                // wide-viewport and overview settings above.
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                CameraHelper.handleUrl(ImgTxtDetailActivity.this, content.getContent());
                webView.loadUrl(content.getContent());
            } else {
                webView.setVisibility(View.GONE);
                // With plain text, an empty or null body hides the whole content frame instead of
                // showing an empty text view.
                if (!TextUtils.isEmpty(content.getContent())) {
                    contentFrame.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(content.getContent());
                } else {
                    contentFrame.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                }
            }

            // 图片
            if (content.getImages() != null && !content.getImages().isEmpty()) {
                imagesFrame.setVisibility(View.VISIBLE);
                // The large image opens the picture viewer with a one-item list built from the
                // first image's full URL and the content's cover thumbnail, starting at position
                // 0.
                bigImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ImgTxtDetailActivity.this, PicViewerActivity.class);
                        ArrayList<Image> images = new ArrayList<Image>();
                        Image image = new Image();
                        image.setImage_url(content.getImages().get(0).getImage_url());
                        image.setThumb_image(content.getCover_thumb());
                        images.add(image);
                        intent.putExtra("it_images", images);
                        intent.putExtra("it_position", 0);
                        startActivity(intent);
                    }
                });
                // Exactly one image goes into the large image view; two or more go into the grid,
                // whose adapter opens the viewer at the tapped position.
                if (content.getImages().size() == 1) {
                    imageGridView.setVisibility(View.GONE);
                    bigImageView.setVisibility(View.VISIBLE);
                    x.image().bind(bigImageView, content.getImages().get(0).getImage_url(), bigImageOptions);
                } else {
                    imageGridView.setVisibility(View.VISIBLE);
                    bigImageView.setVisibility(View.GONE);
                    imageGridView.setAdapter(new ImageGridAdapter(content.getImages()));
                }
            } else {
                imagesFrame.setVisibility(View.GONE);
                bigImageView.setVisibility(View.GONE);
                imageGridView.setVisibility(View.GONE);
            }
            // Type 5 content never shows images; this runs after the image branch, so it overrides
            // whatever that branch made visible.
            if (content.getContent_type() == 5) {
                imagesFrame.setVisibility(View.GONE);
                bigImageView.setVisibility(View.GONE);
                imageGridView.setVisibility(View.GONE);
            }

            // The count comes from praiseNum rather than content, so it matches the value
            // handleMessage has been adjusting.
            praiseCountView.setText(getString(R.string.praise_count, praiseNum));

        }
    }

    /**
     * Loads the next comment page and appends it. It is triggered both by the pull-to-refresh
     * gesture and by scrolling to the bottom, and it only fires a request while commentsNextPage
     * is 0 or more.
     */
    private void loadMoreComments() {
        if (commentsNextPage >= 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                // The cursor is captured at launch, so the request asks for the page that was
                // current when it started even if the field changes before it completes.
                final int page = commentsNextPage;
                new AsyncTask<Void, Void, COMMENTS>() {
                    @Override
                    protected COMMENTS doInBackground(Void... params) {
                        // Only the request runs on the background thread. The list, the page
                        // cursor and the adapter are updated in onPostExecute on the main thread.
                        return ApiClient.getCommentsSync(userId, token, content.getContent_id(), page);
                    }

                    @Override
                    protected void onPostExecute(COMMENTS comments) {
                        // With a null response the cursor and list stay unchanged; only the
                        // refresh indicator is cleared below.
                        if (comments != null) {
                            commentsNextPage = comments.getNext();
                            if (comments.getItems() != null) {
                                // The parameter named comments hides the field of the same name,
                                // so the field is reached through ImgTxtDetailActivity.this.
                                ImgTxtDetailActivity.this.comments.addAll(comments.getItems());
                                // The check is on the whole accumulated list, not just the new
                                // page: an empty later page after earlier comments still reports
                                // that comments exist.
                                if (!ImgTxtDetailActivity.this.comments.isEmpty()) {
                                    statusHandler.notifyStatus(STATUS_LOAD_COMMENTS_COMPLETED);
                                } else {
                                    statusHandler.notifyStatus(STATUS_COMMENTS_NULL);
                                }
                            }
                        }
                        refreshLayout.setRefreshing(false);
                        if (commentsAdapter != null) {
                            commentsAdapter.notifyDataSetChanged();
                        }
                    }
                }.execute();
            } else {
                Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Event(R.id.tv_act_img_txt_detail_book_name)
    private void onBookClick(View view) {
        if (content != null) {
            Intent intent = new Intent(ImgTxtDetailActivity.this, WebViewActivity.class);
            intent.putExtra("it_title", getString(R.string.title_book_detail));
            intent.putExtra("it_url", content.getBook_url());
            startActivity(intent);
        }
    }

    @Event(R.id.tv_act_img_txt_detail_author)
    private void onAuthorNameClick(View view) {
        if (content != null) {
            // Opens the author's profile with request code 1020; onActivityResult has no case for
            // this code, so the result is ignored.
            Intent intent = new Intent(ImgTxtDetailActivity.this, OtherUserInfoActivity.class);
            intent.putExtra("it_user_id", content.getUser_id());
            startActivityForResult(intent, 1020);
        }
    }

    @Event(R.id.iv_act_img_txt_detail_favorite)
    private void onFavoriteClick(View view) {
        // Checks connectivity before toggling so the user gets a toast instead of a silent
        // failure.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        } else {
            toggleFavorite();
        }
    }

    @Event(R.id.iv_act_img_txt_detail_praise)
    private void onPraiseClick(View view) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        } else {
            togglePraise();
        }
    }

    @Event(R.id.tv_act_img_txt_detail_read_more)
    private void onReadMoreClick(View view) {
        // Fetches the next page of related articles, shown by the read-more link only while
        // articlesNextPage is above 0.
        if (NetworkUtils.isNetworkAvailable()) {
            loadMoreRelatedArticles();
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Event(R.id.iv_act_img_txt_detail_share)
    private void onShareClick(View view) {
        showShareAppWindow();
    }

    @Event(R.id.iv_act_img_txt_detail_comment)
    private void onCommentClick(View view) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        } else {
            // -100 for both ids means a top-level comment with no reply target, the same value
            // CommentAdapter tests to tell plain comments from replies.
            openCommentEditor(null, -100, -100);
        }
    }

    @SuppressLint("InflateParams")
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = showConfirmDialog(ImgTxtDetailActivity.this, getString(R.string.dialog_delete), getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user id and token are re-read from storage when confirm is pressed
                    // rather than taken from the fields.
                    int userId = getZalveRioApp().getIntData("sp_user_id");
                    String token = getZalveRioApp().getStringData("sp_token");

                    if (NetworkUtils.isNetworkAvailable()) {
                        ApiClient.deleteContent(userId, token, content.getContent_id(), new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // On success the dialog is dismissed through the handler, then the
                                // screen closes with RESULT_OK so the caller can drop the deleted
                                // item; on failure the dialog stays open.
                                statusHandler.notifyStatus(STATUS_DELETE_DIALOG_DISMISS);
                                Toast.makeText(ImgTxtDetailActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, null);
                    } else {
                        Toast.makeText(ImgTxtDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusHandler.notifyStatus(STATUS_DELETE_DIALOG_DISMISS);
                }
            });
        }
        deleteDialog.show();
    }

    /**
     * Lists related articles with cover thumbnail, title and author, reading straight from
     * relatedArticles.
     */
    private class RelatedArticleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return relatedArticles.size();
        }

        @Override
        public Object getItem(int position) {
            return relatedArticles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelatedArticleHolder holder;
            // Row views are inflated once and then recycled; the holder stored as the tag avoids
            // repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(ImgTxtDetailActivity.this).inflate(R.layout.item_act_detail_related_articles, parent, false);
                holder = new RelatedArticleHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RelatedArticleHolder) convertView.getTag();
            }
            RelatedArticle article = relatedArticles.get(position);
            // Each bind resets the cover, title and author, so a recycled row never shows the
            // previous article's data.
            x.image().bind(holder.coverImage, article.getCover_thumb(), thumbOptions);
            holder.titleView.setText(article.getTitle());
            holder.authorView.setText(article.getUser_name());
            return convertView;
        }

        private class RelatedArticleHolder {

            ImageView coverImage;
            TextView titleView;
            TextView authorView;

            public RelatedArticleHolder(View view) {
                coverImage = (ImageView) view.findViewById(R.id.iv_item_act_detail_related_articles);
                titleView = (TextView) view.findViewById(R.id.tv_item_act_detail_related_articles_title);
                authorView = (TextView) view.findViewById(R.id.tv_item_act_detail_related_articles_author);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1011 && resultCode == RESULT_OK) {
            loadComments();
        }
    }

    /**
     * Lists comments with avatar, user name, text and time; replies get a colored, tappable name
     * of the user replied to.
     */
    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentHolder holder;
            // Same inflate-once, reuse-by-tag pattern as the related-article rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(ImgTxtDetailActivity.this).inflate(R.layout.item_act_detail_comment, parent, false);
                holder = new CommentHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CommentHolder) convertView.getTag();
            }
            Comment comment = comments.get(position);
            x.image().bind(holder.avatarView, comment.getUser_avatar(), commentAvatarOptions);
            holder.userNameView.setText(comment.getUser_name());
            // A to_user_id other than -100 marks the comment as a reply, and the text is built as
            // a span; -100 means a plain comment.
            if (comment.getTo_user_id() != -100) {
                // A single space stands in for an empty name so the colored, clickable range still
                // covers one character (indices 2 to 3).
                String toUserName = " ";
                if (!TextUtils.isEmpty(comment.getTo_user_name())) {
                    toUserName = comment.getTo_user_name();
                }
                // The span range assumes the reply_to_1 prefix is exactly two characters long.
                // Example: with a two-character prefix, name "Ann" and content "hi", the text is
                // prefix + "Ann" + colon + "hi", and the span covers indices 2 to 5, exactly
                // "Ann".
                String replyStr = getString(R.string.reply_to_1) + toUserName + getString(R.string.colon) + comment.getContent();
                SpannableString spn = new SpannableString(replyStr);
                // 设置回复人昵称字体颜色
                spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2, toUserName.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 设置回复人昵称可点击
                Intent intent = new Intent(ImgTxtDetailActivity.this, OtherUserInfoActivity.class);
                intent.putExtra("it_user_id", comment.getTo_user_id());
                // Tapping the name opens the profile of the user replied to, using an intent built
                // for this row.
                spn.setSpan(new CustomClickableSpan(ImgTxtDetailActivity.this, intent), 2, toUserName.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.contentView.setText(spn);
                // A link movement method is needed for the clickable span to receive taps on the
                // text view.
                holder.contentView.setMovementMethod(FixedTextView.LocalLinkMovementMethod.getInstance());
            } else {
                // Setting plain text here also replaces any span left on a recycled row from an
                // earlier reply.
                holder.contentView.setText(comment.getContent());
            }
            if (!TextUtils.isEmpty(comment.getCreated_at())) {
                holder.timeView.setText(comment.getCreated_at());
            }
            return convertView;
        }

        private class CommentHolder {

            RoundImageView avatarView;
            TextView userNameView;
            FixedTextView contentView;
            TextView timeView;

            public CommentHolder(View view) {
                avatarView = (RoundImageView) view.findViewById(R.id.riv_item_act_detail_comment);
                userNameView = (TextView) view.findViewById(R.id.tv_item_act_detail_comment_user_name);
                contentView = (FixedTextView) view.findViewById(R.id.ftv_item_act_detail_comment_content);
                timeView = (TextView) view.findViewById(R.id.tv_item_act_detail_comment_time);
            }
        }
    }

    /**
     * Opens the comment editor for the loaded content, sliding in from the side; does nothing
     * while content is null. The result returns to onActivityResult under request code 1011.
     */
    private void openCommentEditor(String currentHint, int toUserId, int toCommentId) {
        if (content == null) {
            return;
        }
        Intent intent = new Intent(ImgTxtDetailActivity.this, EditTextActivity.class);
        intent.putExtra("it_to_user_id", toUserId);
        intent.putExtra("it_to_comment_id", toCommentId);
        intent.putExtra("it_current_hint", currentHint);
        intent.putExtra("it_content_id", content.getContent_id());
        startActivityForResult(intent, 1011);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Fetches the content detail and, on success, fills the share fields and starts loadComments;
     * the flag, passed as false from initData, can suppress the automatic editor for view status
     * 102.
     */
    private void loadContent(final boolean shouldPreventEditTextShow) {
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getContentDetail(contentId, userId, token, new ResponseCallback<Content>() {
                @Override
                public void onSuccess(Content result) {
                    if (result != null) {
                        // content and praiseNum are set before loadComments so the later
                        // bindContent and the related-article request can read them.
                        content = result;
                        praiseNum = result.getPraise();
                        shareImageUrl = content.getShare_img();
                        shareSummary = content.getSummary();
                        // An empty or null title falls back to a default share title.
                        shareTitle = TextUtils.isEmpty(content.getTitle()) ? getString(R.string.share_content_title) : content.getTitle();
                        // Summaries longer than 135 characters are cut: a 200-character summary
                        // keeps characters 0 to 134, while one of 135 or fewer is left unchanged.
                        if (!TextUtils.isEmpty(shareSummary) && shareSummary.length() > 135) {
                            shareSummary = shareSummary.substring(0, 135);
                        }
                        try {
                            // URLEncoder turns the inner link's ':', '/', '?', '=' and '&' into
                            // %3A, %2F, %3F, %3D and %26, so its id and type stay inside the
                            // single appurl parameter instead of becoming parameters of the outer
                            // URL. If encoding throws, shareUrl stays empty and both share windows
                            // refuse to open.
                            shareUrl = content.getShare_url() + "&appurl=" + URLEncoder.encode("ayb://hb/content/detail?id=" + content.getContent_id()
                                    + "&" + "type=" + content.getContent_type(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Continues the load chain; the progress dialog is dismissed and the views
                        // bound only further down, in loadRelatedArticles or a failure branch.
                        loadComments();

                        // Opening the editor straight away only happens for view status 102 with
                        // the flag false, and only when the network is still available.
                        if (viewStatus == 102 && !shouldPreventEditTextShow) {
                            if (!NetworkUtils.isNetworkAvailable()) {
                                Toast.makeText(ImgTxtDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                            } else {
                                openCommentEditor(null, -100, -100);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    bindContent();
                    statusHandler.notifyStatus(STATUS_PROGRESS_DIALOG_DISMISS);
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            bindContent();
            statusHandler.notifyStatus(STATUS_PROGRESS_DIALOG_DISMISS);
        }
    }

    /**
     * Favorites or un-favorites based on the current collection status; the local status is
     * changed only after the server call succeeds, and handleMessage then updates the icon and
     * shows a toast.
     */
    private void toggleFavorite() {
        if (content == null) {
            return;
        }
        if (content.getCollection_status() == 1) {
            ApiClient.removeFavorite(userId, token, contentId, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    content.setCollection_status(0);
                    statusHandler.notifyStatus(STATUS_FAVORITE_STATUS_CHANGED);
                }
            }, null);
        } else {
            ApiClient.addFavorite(userId, token, contentId, new ResponseCallback<Favorite>() {
                @Override
                public void onSuccess(Favorite result) {
                    content.setCollection_status(1);
                    statusHandler.notifyStatus(STATUS_FAVORITE_STATUS_CHANGED);
                }
            }, null);
        }
    }

    /**
     * Same pattern as toggleFavorite for the praise status; handleMessage updates the icon and
     * moves praiseNum by one.
     */
    private void togglePraise() {
        if (content == null) {
            return;
        }
        if (content.getPraise_status() == 1) {
            ApiClient.cancelPraise(userId, token, contentId, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    content.setPraise_status(0);
                    statusHandler.notifyStatus(STATUS_PRAISE_STATUS_CHANGED);
                }
            }, null);
        } else {
            ApiClient.addPraise(userId, token, contentId, new ResponseCallback<Favorite>() {
                @Override
                public void onSuccess(Favorite result) {
                    content.setPraise_status(1);
                    statusHandler.notifyStatus(STATUS_PRAISE_STATUS_CHANGED);
                }
            }, null);
        }
    }

    private void showShareMoreWindow() {
        // An empty share URL means the content never loaded, so the network-failure toast is shown
        // and no window opens.
        if (TextUtils.isEmpty(shareUrl)) {
            Toast.makeText(ImgTxtDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            return;
        }

        // One listener for all share targets, reporting success, failure or cancel with a toast.
        UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(ImgTxtDetailActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(ImgTxtDetailActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(ImgTxtDetailActivity.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
            }
        };

        // The default text is written back into shareSummary, so later shares from either window
        // reuse it.
        if (TextUtils.isEmpty(shareSummary)) {
            shareSummary = getString(R.string.default_share_content);
        }
        // The flags after the null are, in order: collection status is 1; is_open is 1; the viewer
        // owns the content and its type is not 1; and the viewer owns the content and either its
        // type is not 1 or it is not HTML. The window decides what to show from these.
        shareMoreWindow = new ShareMoreWindow(this, false, null,
                content.getCollection_status() == 1,
                content.getIs_open() == 1, content.getUser_id() == userId && content.getType() != 1,
                content.getUser_id() == userId && (content.getType() != 1 || content.getIs_html() != 1),
                -1, -1, new ShareMoreWindow.OnShareMoreWindowClickListener() {

            @Override
            public void onWechatClick() {
                // Each share target sends the summary, title and URL, and attaches the share image
                // only when one is set.
                ShareAction share = new ShareAction(ImgTxtDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withText(shareSummary)
                        .withTitle(shareTitle)
                        .withTargetUrl(shareUrl);
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    share.withMedia(new UMImage(ImgTxtDetailActivity.this, shareImageUrl));
                }
                share.share();
            }

            @Override
            public void onCircleClick() {
                ShareAction share = new ShareAction(ImgTxtDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withText(shareSummary)
                        .withTitle(shareTitle)
                        .withTargetUrl(shareUrl);
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    share.withMedia(new UMImage(ImgTxtDetailActivity.this, shareImageUrl));
                }
                share.share();
            }

            @Override
            public void onQQClick() {
                ShareAction share = new ShareAction(ImgTxtDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withText(shareSummary)
                        .withTitle(shareTitle)
                        .withTargetUrl(shareUrl);
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    share.withMedia(new UMImage(ImgTxtDetailActivity.this, shareImageUrl));
                }
                share.share();
            }

            @Override
            public void onWeiboClick() {
                // The SINA share is built without a title, unlike the other targets.
                ShareAction share = new ShareAction(ImgTxtDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .withText(shareSummary)
                        .withTargetUrl(shareUrl);
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    share.withMedia(new UMImage(ImgTxtDetailActivity.this, shareImageUrl));
                }
                share.share();
            }

            @Override
            public void onQzoneClick() {
                ShareAction share = new ShareAction(ImgTxtDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withText(shareSummary)
                        .withTitle(shareTitle)
                        .withTargetUrl(shareUrl);
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    share.withMedia(new UMImage(ImgTxtDetailActivity.this, shareImageUrl));
                }
                share.share();
            }

            @Override
            public void onUrlClick() {
                // Copies the share URL and closes the window; nulling the field lets later checks
                // see that no window is open.
                copyToClipboard(shareUrl);
                Toast.makeText(ImgTxtDetailActivity.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                if (shareMoreWindow != null) {
                    shareMoreWindow.dismiss();
                    shareMoreWindow = null;
                }
            }

            @Override
            public void onCancelClick() {
                if (shareMoreWindow != null) {
                    shareMoreWindow.dismiss();
                    shareMoreWindow = null;
                }
            }

            // The favorite action in this window reuses toggleFavorite, so the icon on the page
            // changes too once the server call succeeds.
            @Override
            public void onFavoriteClick(View view) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    Toast.makeText(ImgTxtDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                } else {
                    toggleFavorite();
                    if (shareMoreWindow != null) {
                        shareMoreWindow.dismiss();
                        shareMoreWindow = null;
                    }
                }
            }

            @Override
            public void onOpenClick(View view) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    Toast.makeText(ImgTxtDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                } else {
                    // The window is dismissed right away; the new open status is read the next
                    // time the window is built.
                    toggleOpen();
                    if (shareMoreWindow != null) {
                        shareMoreWindow.dismiss();
                        shareMoreWindow = null;
                    }
                }
            }

            @Override
            public void onOfflineClick(View view) {

            }

            @Override
            public void onDeleteClick() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    Toast.makeText(ImgTxtDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                } else {
                    // The delete action only opens the confirmation dialog; the deletion itself
                    // happens from the dialog's confirm button.
                    showDeleteDialog();
                    if (shareMoreWindow != null) {
                        shareMoreWindow.dismiss();
                        shareMoreWindow = null;
                    }
                }
            }
        });
        // The window is anchored to the bottom of the activity's decor view.
        shareMoreWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Flips is_open on the server and, on success, locally; no view shows it here, but the next
     * share-more window is built from the new value. It reads content without a null check and
     * relies on being reachable only from the share-more window, which opens only after content
     * has loaded.
     */
    private void toggleOpen() {
        if (content.getIs_open() == 1) {
            ApiClient.setOpenStatus(userId, token, contentId, 0, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    content.setIs_open(0);
                }
            }, null);
        } else {
            ApiClient.setOpenStatus(userId, token, contentId, 1, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    content.setIs_open(1);
                }
            }, null);
        }
    }

    @SuppressWarnings("deprecation")
    private void copyToClipboard(String url) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);//获取剪贴板管理器
        cmb.setText(url.trim());
    }

    /**
     * Reloads comments from the first page and replaces the list, then always continues to
     * loadRelatedArticles on success. It is the middle step of the initial load chain and is also
     * called alone after a comment is posted.
     */
    private void loadComments() {
        if (NetworkUtils.isNetworkAvailable()) {
            // This always requests the first page with -100. Each response then replaces
            // commentsNextPage with the server's next value.
            ApiClient.getComments(userId, token, contentId, -100, new ResponseCallback<COMMENTS>() {
                @Override
                public void onSuccess(COMMENTS result) {
                    // A null response leaves the old list and cursor as they were and marks the
                    // section as empty.
                    if (result != null) {
                        commentsNextPage = result.getNext();
                        if (result.getItems() != null) {
                            if (!result.getItems().isEmpty()) {
                                statusHandler.notifyStatus(STATUS_LOAD_COMMENTS_COMPLETED);
                            } else {
                                statusHandler.notifyStatus(STATUS_COMMENTS_NULL);
                            }
                            // The list is replaced rather than appended, because this call reloads
                            // comments from the first page after a new comment is posted or on
                            // the first load.
                            comments.clear();
                            comments.addAll(result.getItems());
                            if (commentsAdapter != null) {
                                commentsAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        statusHandler.notifyStatus(STATUS_COMMENTS_NULL);
                    }
                    // Called whether or not any comments came back, so the chain still ends in
                    // bindContent and the progress dialog is dismissed.
                    loadRelatedArticles();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    statusHandler.notifyStatus(STATUS_PROGRESS_DIALOG_DISMISS);
                    bindContent();
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            statusHandler.notifyStatus(STATUS_PROGRESS_DIALOG_DISMISS);
            bindContent();
        }
    }

    /**
     * Last step of the load chain. Each of its paths ends by dismissing the progress dialog and
     * calling bindContent, whether articles load, the request fails, there is no related book or
     * the network is down.
     */
    private void loadRelatedArticles() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Related articles are tied to the related book, so a goods id of 0 or less skips the
            // request and hides the whole section.
            if (content.getGoods_id() > 0) {
                ApiClient.getRelatedArticles(content.getGoods_id(), content.getContent_id(), -100, new ResponseCallback<CONTENT_RELATED_ARTICLES>() {
                    @Override
                    public void onSuccess(CONTENT_RELATED_ARTICLES result) {
                        if (result != null) {
                            articlesNextPage = result.getNext();
                            // The list is replaced only when the new page has items; an empty or
                            // null page keeps the articles already shown.
                            if (result.getItems() != null && !result.getItems().isEmpty()) {
                                relatedArticles.clear();
                                relatedArticles.addAll(result.getItems());
                            }
                            if (relatedArticles != null && !relatedArticles.isEmpty()) {
                                relatedArticlesLabel.setVisibility(View.VISIBLE);
                                relatedArticlesList.setVisibility(View.VISIBLE);
                                // The read-more link appears only while the server reports a next
                                // page above 0, for example next = 2 shows it and next = 0 hides
                                // it.
                                if (articlesNextPage > 0) {
                                    readMoreView.setVisibility(View.VISIBLE);
                                } else {
                                    readMoreView.setVisibility(View.GONE);
                                }
                            } else {
                                relatedArticlesLabel.setVisibility(View.GONE);
                                relatedArticlesList.setVisibility(View.GONE);
                                readMoreView.setVisibility(View.GONE);
                            }
                        } else {
                            relatedArticlesLabel.setVisibility(View.GONE);
                            relatedArticlesList.setVisibility(View.GONE);
                            readMoreView.setVisibility(View.GONE);
                        }
                        // The adapter is not notified here because bindContent, called next,
                        // attaches it on the first load.
                        statusHandler.notifyStatus(STATUS_PROGRESS_DIALOG_DISMISS);
                        bindContent();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        statusHandler.notifyStatus(STATUS_PROGRESS_DIALOG_DISMISS);
                        bindContent();
                    }
                }, null);
            } else {
                relatedArticlesLabel.setVisibility(View.GONE);
                relatedArticlesList.setVisibility(View.GONE);
                readMoreView.setVisibility(View.GONE);
                statusHandler.notifyStatus(STATUS_PROGRESS_DIALOG_DISMISS);
                bindContent();
            }
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            statusHandler.notifyStatus(STATUS_PROGRESS_DIALOG_DISMISS);
            bindContent();
        }
    }

    /**
     * Appends the next page of related articles when the read-more link is tapped; unlike
     * loadRelatedArticles it does not call bindContent, only notifies the adapter.
     */
    private void loadMoreRelatedArticles() {
        if (NetworkUtils.isNetworkAvailable()) {
            if (content.getGoods_id() > 0) {
                ApiClient.getRelatedArticles(content.getGoods_id(), content.getContent_id(), articlesNextPage, new ResponseCallback<CONTENT_RELATED_ARTICLES>() {
                    @Override
                    public void onSuccess(CONTENT_RELATED_ARTICLES result) {
                        if (result != null) {
                            articlesNextPage = result.getNext();
                            if (result.getItems() != null && !result.getItems().isEmpty()) {
                                // Items are appended to the existing list rather than replacing
                                // it, so earlier pages stay visible.
                                relatedArticles.addAll(result.getItems());
                            }
                            if (relatedArticles != null && !relatedArticles.isEmpty()) {
                                relatedArticlesLabel.setVisibility(View.VISIBLE);
                                relatedArticlesList.setVisibility(View.VISIBLE);
                                // Same rule as the first load: the link stays only while the new
                                // cursor is above 0, so the last page hides it.
                                if (articlesNextPage > 0) {
                                    readMoreView.setVisibility(View.VISIBLE);
                                } else {
                                    readMoreView.setVisibility(View.GONE);
                                }
                            } else {
                                relatedArticlesLabel.setVisibility(View.GONE);
                                relatedArticlesList.setVisibility(View.GONE);
                                readMoreView.setVisibility(View.GONE);
                            }
                            statusHandler.notifyStatus(STATUS_PROGRESS_DIALOG_DISMISS);
                            if (relatedArticlesAdapter != null) {
                                relatedArticlesAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        statusHandler.notifyStatus(STATUS_PROGRESS_DIALOG_DISMISS);
                    }
                }, null);
            } else {
                statusHandler.notifyStatus(STATUS_PROGRESS_DIALOG_DISMISS);
                if (relatedArticlesAdapter != null) {
                    relatedArticlesAdapter.notifyDataSetChanged();
                }
            }
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            statusHandler.notifyStatus(STATUS_PROGRESS_DIALOG_DISMISS);
        }
    }

    /**
     * Same checks and share targets as showShareMoreWindow, without the favorite, open, offline
     * and delete actions; a new window is built on every call.
     */
    private void showShareAppWindow() {
        if (TextUtils.isEmpty(shareUrl)) {
            Toast.makeText(ImgTxtDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            return;
        }

        UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(ImgTxtDetailActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(ImgTxtDetailActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(ImgTxtDetailActivity.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
            }
        };

        if (TextUtils.isEmpty(shareSummary)) {
            shareSummary = getString(R.string.default_share_content);
        }
        shareAppWindow = new ShareAppWindow(this, -1, -1, new ShareAppWindow.OnShareAppWindowClickListener() {


            @Override
            public void onWechatClick() {
                ShareAction share = new ShareAction(ImgTxtDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withText(shareSummary)
                        .withTitle(shareTitle)
                        .withTargetUrl(shareUrl);
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    share.withMedia(new UMImage(ImgTxtDetailActivity.this, shareImageUrl));
                }
                share.share();
            }

            @Override
            public void onCircleClick() {
                ShareAction share = new ShareAction(ImgTxtDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withText(shareSummary)
                        .withTitle(shareTitle)
                        .withTargetUrl(shareUrl);
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    share.withMedia(new UMImage(ImgTxtDetailActivity.this, shareImageUrl));
                }
                share.share();
            }

            @Override
            public void onQQClick() {
                ShareAction share = new ShareAction(ImgTxtDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withText(shareSummary)
                        .withTitle(shareTitle)
                        .withTargetUrl(shareUrl);
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    share.withMedia(new UMImage(ImgTxtDetailActivity.this, shareImageUrl));
                }
                share.share();
            }

            @Override
            public void onWeiboClick() {
                ShareAction share = new ShareAction(ImgTxtDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .withText(shareSummary)
                        .withTargetUrl(shareUrl);
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    share.withMedia(new UMImage(ImgTxtDetailActivity.this, shareImageUrl));
                }
                share.share();
            }

            @Override
            public void onQzoneClick() {
                ShareAction share = new ShareAction(ImgTxtDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withText(shareSummary)
                        .withTitle(shareTitle)
                        .withTargetUrl(shareUrl);
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    share.withMedia(new UMImage(ImgTxtDetailActivity.this, shareImageUrl));
                }
                share.share();
            }

            @Override
            public void onUrlClick() {
                copyToClipboard(shareUrl);
                Toast.makeText(ImgTxtDetailActivity.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                if (shareAppWindow != null) {
                    // This window is only dismissed, not nulled, since each call to
                    // showShareAppWindow builds a fresh one.
                    shareAppWindow.dismiss();
                }
            }

            @Override
            public void onCancelClick() {
                if (shareAppWindow != null) {
                    shareAppWindow.dismiss();
                }
            }
        });
        shareAppWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Grid of thumbnails for content with two or more images; tapping a cell opens the picture
     * viewer at that cell.
     */
    private class ImageGridAdapter extends BaseAdapter {

        private ArrayList<Image> images = new ArrayList<Image>();

        ImageGridAdapter(ArrayList<Image> array) {
            // The adapter keeps the list passed in rather than a copy, so it shows the same images
            // the content holds.
            images = array;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ImgTxtDetailActivity.this).inflate(R.layout.item_act_read_circle_gv, parent, false);
                holder = new ImageHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            Image image = images.get(position);
            // The grid binds the thumbnail URL, while the large single-image view binds the full
            // image URL.
            x.image().bind(holder.imageView, image.getThumb_image(), thumbOptions);
            // The whole image list and the tapped position go to the viewer, so it can page
            // through all images starting from the one tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ImgTxtDetailActivity.this, PicViewerActivity.class);
                    intent.putExtra("it_images", images);
                    intent.putExtra("it_position", position);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private class ImageHolder {

            SquareImageView imageView;

            public ImageHolder(View view) {
                imageView = (SquareImageView) view.findViewById(R.id.siv_item_frag_found_gv);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case STATUS_LOAD_COMMENTS_COMPLETED:
                commentsList.setVisibility(View.VISIBLE);
                noCommentView.setVisibility(View.GONE);
                break;
            case STATUS_COMMENTS_NULL:
                commentsList.setVisibility(View.GONE);
                noCommentView.setVisibility(View.VISIBLE);
                break;
            case STATUS_PROGRESS_DIALOG_DISMISS:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            case STATUS_DELETE_DIALOG_DISMISS:
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                break;
            case STATUS_PRAISE_STATUS_CHANGED:
                // The icon and the counter follow the status the toggle just stored. Example: with
                // praiseNum at 10, a successful praise sets status 1 and shows 11; a later
                // successful cancel sets 0 and shows 10 again.
                praiseIcon.setSelected(content.getPraise_status() == 1);
                if (content.getPraise_status() == 1) {
                    praiseCountView.setText(getString(R.string.praise_count, ++praiseNum));
                } else {
                    praiseCountView.setText(getString(R.string.praise_count, --praiseNum));
                }
                break;
            case STATUS_FAVORITE_STATUS_CHANGED:
                // A favorite shows the success toast and an un-favorite shows the other toast;
                // both follow a successful server call, since the status only changes on success.
                favoriteIcon.setSelected(content.getCollection_status() == 1);
                if (content.getCollection_status() == 1) {
                    Toast.makeText(this, R.string.favorite_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.favorite_fail, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Returning true marks the message as consumed.
        return true;
    }
}
