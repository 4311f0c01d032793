/*
 * Shows one audio content item. It fetches the item by the id from the intent, then binds its
 * text, book, praise, favorite and offline state, and builds a player for its audio URL. HTML
 * content is loaded into a WebView; other content is shown as plain text. Once the item arrives,
 * the related-articles request and the first comment page request both start, and each keeps a
 * numeric cursor that later "more" requests continue from. Network results and toggles pass codes
 * 0 to 5 to viewStateController, and handleMessage turns those codes into visibility, dialog and
 * icon changes. The fetched content object is shared state that most click handlers, share windows
 * and download handling read, so they depend on loadContent having succeeded.
 */
package com.zalverio.activity.school;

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
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.WebViewActivity;
import com.zalverio.activity.found.EditTextActivity;
import com.zalverio.activity.found.ImgTxtDetailActivity;
import com.zalverio.activity.mine.OfflineActivity;
import com.zalverio.activity.mine.OtherUserInfoActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.download.DownloadCallback;
import com.zalverio.download.DownloadInfo;
import com.zalverio.download.DownloadManager;
import com.zalverio.download.DownloadState;
import com.zalverio.reponse.COMMENTS;
import com.zalverio.reponse.CONTENT_RELATED_ARTICLES;
import com.zalverio.reponse.Comment;
import com.zalverio.reponse.Content;
import com.zalverio.reponse.Favorite;
import com.zalverio.reponse.RelatedArticle;
import com.zalverio.util.CameraHelper;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.AudioPlayer;
import com.zalverio.view.CustomClickableSpan;
import com.zalverio.view.ExpandListView;
import com.zalverio.view.FixedTextView;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.ObservableScrollView;
import com.zalverio.view.RoundImageView;
import com.zalverio.view.popup.ShareAppWindow;
import com.zalverio.view.popup.ShareMoreWindow;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 音频详情
 */
@ContentView(R.layout.act_audio_detail)
public class AudioDetailActivity extends BaseActivity {
	/**
	 * Cursor for the next comment page. It is -100 until the first page sets it from the server's
	 * next value, and loadMoreComments only requests while it is zero or more.
	 */
	private int commentsCursor = -100; // 评论列表的下一次请求Cursor
	/**
	 * Cursor for the next related-articles page. The "read more" label is shown only while it is
	 * above zero.
	 */
	private int relatedArticlesCursor = -100; // 文章列表的下一次请求Cursor
	private ImageOptions avatarOptions; // 用户头像加载配置
	private ImageOptions coverOptions; // 封面加载配置

	private DownloadManager downloadManager; // 下载管理
	/**
	 * Set only in loadContent's success callback. It stays null when the first request fails,
	 * returns null or finds no network, and the handlers that dereference it expect that call to
	 * have succeeded.
	 */
	private Content content; // 文章详情
	private Dialog deleteDialog;
	private Dialog cancelOfflineDialog;
	private Dialog offlineTipDialog;
	private ProgressDialog progressDialog; // 加载进度对话框

	private List<RelatedArticle> relatedArticles = new ArrayList<>(); // 相关文章列表的数据
	private RelatedArticlesAdapter relatedArticlesAdapter; // 相关文章列表的适配器
	private List<Comment> comments = new ArrayList<>();
	private AudioDetailActivity.CommentsAdapter commentsAdapter; // 评论列表的适配器
	/**
	 * Read from the it_content_id extra with default -100. It is the id sent with the detail,
	 * comment, favorite, praise and open-status requests.
	 */
	private int contentId; // 当前音频id
	/**
	 * From the it_view_status extra with default 101. When it is 102, the comment editor opens
	 * once the content has loaded.
	 */
	private int viewStatus; // 当前界面状态

	/**
	 * Read once in initViews from app storage and sent with each request. showDeleteDialog reads
	 * its own fresh copies instead of using these fields.
	 */
	private int userId;
	private String token;

	/**
	 * Local praise count, seeded from the fetched content and moved by one in handleMessage case
	 * 4, so the shown number follows taps without refetching the item.
	 */
	private int praiseCount;

	@ViewInject(R.id.nbv_act_audio_detail)
	private NavigationBarView navigationBar;
	@ViewInject(R.id.srl_act_audio_detail)
	private SwipyRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.tv_act_audio_detail_related_books)
	private TextView relatedBooksText;
	@ViewInject(R.id.tv_act_audio_detail_related_articles)
	private TextView relatedArticlesLabel;
	@ViewInject(R.id.tv_act_audio_detail_have_no_comment)
	private TextView noCommentText;
	@ViewInject(R.id.tv_act_audio_detail_book_name)
	private TextView bookNameText; // 书籍名
	@ViewInject(R.id.tv_act_audio_detail_title)
	private TextView titleText; // 音频标题
	@ViewInject(R.id.tv_act_audio_detail_author)
	private TextView authorText; // 作者
	@ViewInject(R.id.tv_act_audio_detail_time)
	private TextView timeText; // 发布时间
	@ViewInject(R.id.tv_act_audio_detail_read_count)
	private TextView readCountText; // 点击量
	@ViewInject(R.id.tv_act_audio_detail_content)
	private TextView contentText; // 音频描述
	@ViewInject(R.id.tv_act_audio_detail_praise)
	private TextView praiseCountText; // 点赞数量
	@ViewInject(R.id.tv_act_audio_detail_duration)
	private TextView durationText; // 倒计时
	@ViewInject(R.id.tv_act_audio_detail_read_more)
	private TextView readMoreText; // 加载更多文章
	@ViewInject(R.id.iv_act_audio_detail_offline)
	private ImageView offlineIcon; // 离线图标
	@ViewInject(R.id.iv_act_audio_detail_favorite)
	private ImageView favoriteIcon; // 收藏图标
	@ViewInject(R.id.iv_act_audio_detail_praise)
	private ImageView praiseIcon; // 点赞图标
	@ViewInject(R.id.iv_act_audio_detail_audio)
	private ImageView audioIcon; // 音频播放图标
	@ViewInject(R.id.fl_act_audio_detail_content)
	private FrameLayout contentContainer;
	@ViewInject(R.id.osv_act_audio_detail)
	private ObservableScrollView scrollView;
	@ViewInject(R.id.elv_act_audio_detail_related_articles)
	private ExpandListView relatedArticlesList; // 相关文章列表
	@ViewInject(R.id.elv_act_audio_detail_comments)
	private ExpandListView commentsList;
	@ViewInject(R.id.wv_act_audio_detail)
	private WebView webView;
	@ViewInject(R.id.sb_act_audio_detail)
	private SeekBar seekBar;

	// 分享相关
	private ShareAppWindow shareAppWindow;
	private ShareMoreWindow shareMoreWindow;

	private AudioPlayer audioPlayer;

	/**
	 * Filled in loadContent. shareUrl stays null if the content never loads or URL encoding
	 * throws, and both share windows check it before opening.
	 */
	private String shareUrl;
	private String shareTitle;
	private String shareSummary;
	private String shareImageUrl;

	/**
	 * Receives the numeric codes that callbacks in this class send; handleMessage below handles
	 * the same codes 0 to 5.
	 */
	private final MessageHandler viewStateController = new MessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Posting puts the scroll on the main thread's queue behind pending work, so each time the
        // activity starts it returns to the top, even after the lists below have grown.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

	@Override
	protected void onDestroy() {
		// The player is reset and released before super.onDestroy so playback stops with the
		// screen. The field is nulled so later null checks see no player.
		if (audioPlayer != null) {
			audioPlayer.reset();
			audioPlayer.release();
			audioPlayer = null;
		}
		// 销毁webview元素
		if (webView != null) {
			// The WebView is stopped, emptied and destroyed to free its resources, and nulling the
			// field keeps this block from running twice.
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed here must match the one in onPause so the analytics page start and
		// end stay paired.
		MobclickAgent.onPageStart("content.audioDetail");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("content.audioDetail");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// Reads the download manager, image options, intent extras and stored credentials, then
		// shows the progress dialog and starts loadContent. The image options are shared by the
		// adapters and the book cover load.
		downloadManager = DownloadManager.getInstance();
		avatarOptions = new ImageOptions.Builder().setFadeIn(true)
				.setFailureDrawableId(R.drawable.default_user_icon_white)
	            .setLoadingDrawableId(R.drawable.default_user_icon_white).build();
		coverOptions = new ImageOptions.Builder().setFadeIn(true)
				.setFailureDrawableId(R.drawable.ic_unloaded)
				.setLoadingDrawableId(R.drawable.ic_unloaded).build();
		// A missing extra leaves -100, which is sent to the server unchanged.
		contentId = getIntent().getIntExtra("it_content_id", -100);
		viewStatus = getIntent().getIntExtra("it_view_status", 101);
		userId = getZalveRioApp().getIntData("sp_user_id");
		token = getZalveRioApp().getStringData("sp_token");
		// The dialog stays up until handleMessage receives code 2. The error paths and the
		// related-articles loaders send that code.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.is_loading));

		loadContent(false);
	}

	/**
	 * 加载内容详情
	 */
	private void loadContent(final boolean shouldPreventEditTextShow) {
		// shouldPreventEditTextShow suppresses the comment editor that viewStatus 102 would
		// otherwise open after loading; initViews passes false.
		if (NetworkUtils.isNetworkAvailable()) {
			ApiClient.getContentDetail(contentId, userId, token, new ResponseCallback<Content>() {
				@Override
				public void onSuccess(Content content) {
					// A null body ends the callback here, with content still unset and no views
					// bound.
					if (content != null) {
						AudioDetailActivity.this.content = content;
						praiseCount = content.getPraise();
						shareImageUrl = AudioDetailActivity.this.content.getShare_img();
						shareSummary = AudioDetailActivity.this.content.getSummary();
						shareTitle = TextUtils.isEmpty(AudioDetailActivity.this.content.getTitle()) ? getString(R.string.share_content_title) : AudioDetailActivity.this.content
								.getTitle();
						// A summary longer than 135 characters is cut to its first 135. For
						// example, a 200-character summary is shared as characters 0 to 134, and a
						// 100-character one is kept whole.
						if (!TextUtils.isEmpty(shareSummary) && shareSummary.length() > 135) {
							shareSummary = shareSummary.substring(0, 135);
						}
						try {
							shareUrl = AudioDetailActivity.this.content.getShare_url()
									+ "&appurl="
									+ URLEncoder.encode(
									"ayb://hb/content/detail?id=" + contentId + "&type=" + AudioDetailActivity.this.content.getContent_type(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
		                    e.printStackTrace();
						}
						// Order matters here. bindViews creates the adapters that the two loaders'
						// callbacks notify, and both loaders read the content field set just
						// above.
						bindViews();
						loadRelatedArticles();
						loadComments();

						// The automatic editor opens only for viewStatus 102 on a load that does
						// not suppress it. Without network, a toast is shown instead.
						if (viewStatus == 102 && !shouldPreventEditTextShow) {
							if (!NetworkUtils.isNetworkAvailable()) {
								Toast.makeText(AudioDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
							} else {
								openCommentEditor(null, -100, -100);
							}
						}
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					// On error, bindViews runs with content null, so it only wires the listeners
					// and adapters and skips all content binding. Code 2 then closes the progress
					// dialog.
					bindViews();
					viewStateController.send(2);
				}
			}, null);
		} else {
			// The offline path mirrors the error path: listeners and adapters are still bound, and
			// the progress dialog is closed.
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
			bindViews();
			viewStateController.send(2);
		}
	}

	/**
	 * 加载相关的文章 首次加载(本方法传入的cursor值为-100)
	 */
	private void loadRelatedArticles() {
		if (NetworkUtils.isNetworkAvailable()) {
			// A goods_id of zero or less means no book, so the whole related section is hidden
			// without a request. Apart from the null-body case, each path sends code 2.
			if (content.getGoods_id() > 0) {
				// Passing -100 asks for the first page, and a non-empty result replaces the list.
				ApiClient.getRelatedArticles(content.getGoods_id(), content.getContent_id(), -100, new ResponseCallback<CONTENT_RELATED_ARTICLES>() {
					@Override
					public void onSuccess(CONTENT_RELATED_ARTICLES relatedArticles) {
						if (relatedArticles != null) {
							relatedArticlesCursor = relatedArticles.getNext();
							// A null or empty item page leaves the current list as it is.
							if (relatedArticles.getItems() != null && !relatedArticles.getItems().isEmpty()) {
								AudioDetailActivity.this.relatedArticles.clear();
								AudioDetailActivity.this.relatedArticles.addAll(relatedArticles.getItems());
							}
							// Visibility rule: with 3 items and next 5, the label, list and
							// read-more are shown; with 3 items and next 0, read-more is hidden;
							// with no items, all three are hidden.
							if (AudioDetailActivity.this.relatedArticles == null || AudioDetailActivity.this.relatedArticles.isEmpty()) {
								relatedArticlesLabel.setVisibility(View.GONE);
								relatedArticlesList.setVisibility(View.GONE);
								readMoreText.setVisibility(View.GONE);
							} else {
								relatedArticlesLabel.setVisibility(View.VISIBLE);
								relatedArticlesList.setVisibility(View.VISIBLE);
								if (relatedArticlesCursor > 0) {
									readMoreText.setVisibility(View.VISIBLE);
								} else {
									readMoreText.setVisibility(View.GONE);
								}
							}
							if (relatedArticlesAdapter != null) {
								relatedArticlesAdapter.notifyDataSetChanged();
							}
							viewStateController.send(2);
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						viewStateController.send(2);
					}
				}, null);
			} else {
				relatedArticlesLabel.setVisibility(View.GONE);
				relatedArticlesList.setVisibility(View.GONE);
				readMoreText.setVisibility(View.GONE);
                viewStateController.send(2);
			}
		} else {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            viewStateController.send(2);
		}
	}

	/**
	 * 加载某个文章的相关文章列表，更多
	 */
	private void loadMoreRelatedArticles() {
		// Works like loadRelatedArticles but passes the stored cursor and appends the page instead
		// of replacing the list, so each tap grows it. It is reached from the read-more label,
		// which is visible only while the cursor is above zero.
		if (NetworkUtils.isNetworkAvailable()) {
			if (content.getGoods_id() > 0) {
				ApiClient.getRelatedArticles(content.getGoods_id(), content.getContent_id(), relatedArticlesCursor, new ResponseCallback<CONTENT_RELATED_ARTICLES>() {
					@Override
					public void onSuccess(CONTENT_RELATED_ARTICLES relatedArticles) {
						if (relatedArticles != null) {
							relatedArticlesCursor = relatedArticles.getNext();
							if (relatedArticles.getItems() != null && !relatedArticles.getItems().isEmpty()) {
								AudioDetailActivity.this.relatedArticles.addAll(relatedArticles.getItems());
							}
							if (AudioDetailActivity.this.relatedArticles == null || AudioDetailActivity.this.relatedArticles.isEmpty()) {
								relatedArticlesLabel.setVisibility(View.GONE);
								relatedArticlesList.setVisibility(View.GONE);
								readMoreText.setVisibility(View.GONE);
							} else {
								relatedArticlesLabel.setVisibility(View.VISIBLE);
								relatedArticlesList.setVisibility(View.VISIBLE);
								if (relatedArticlesCursor > 0) {
									readMoreText.setVisibility(View.VISIBLE);
								} else {
									readMoreText.setVisibility(View.GONE);
								}
							}
							if (relatedArticlesAdapter != null) {
								relatedArticlesAdapter.notifyDataSetChanged();
							}
							viewStateController.send(2);
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						viewStateController.send(2);
					}
				}, null);
			} else {
				// With no book id there is nothing to request, so only the adapter is refreshed
				// and code 2 is sent.
				if (relatedArticlesAdapter != null) {
					relatedArticlesAdapter.notifyDataSetChanged();
				}
                viewStateController.send(2);
			}
		} else {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            viewStateController.send(2);
		}
	}

	/**
	 * 加载评论列表
	 */
	private void loadComments() {
		if (NetworkUtils.isNetworkAvailable()) {
			// Fetches the first comment page with cursor -100. It runs after the content loads and
			// again when the comment editor returns RESULT_OK, so a newly posted comment appears
			// without reloading the whole page.
			ApiClient.getComments(userId, token, contentId, -100, new ResponseCallback<COMMENTS>() {
				@Override
				public void onSuccess(COMMENTS commentList) {
					// The list is replaced with the first page.
					comments.clear();
					if (commentList != null) {
						// The server's next value becomes the paging cursor. A negative value
						// makes loadMoreComments stop without a request.
						commentsCursor = commentList.getNext();
						if (commentList.getItems() != null) {
							// Code 0 shows the list and hides the no-comment text; code 1 does the
							// reverse. A null body also sends code 1.
							if (!commentList.getItems().isEmpty()) {
								viewStateController.send(0);
							} else {
								viewStateController.send(1);
							}
							comments.clear();
							comments.addAll(commentList.getItems());
						}
					} else {
						viewStateController.send(1);
					}

					// Both callers of loadComments run after bindViews has created
					// commentsAdapter.
					commentsAdapter.notifyDataSetChanged();
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					viewStateController.send(2);
				}
			}, null);
		} else {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            viewStateController.send(2);
		}
	}

	/**
	 * 绑定界面数据
	 */
	@SuppressLint({"SimpleDateFormat", "SetJavaScriptEnabled"})
	private void bindViews() {
		// The back action releases the player before finishing and returns RESULT_OK to the
		// caller.
		navigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (audioPlayer != null) {
					audioPlayer.reset();
					audioPlayer.release();
					audioPlayer = null;
				}
				setResult(RESULT_OK);
				finish();
			}
		});

		navigationBar.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showShareMoreWindow();
			}
		});

		// Pulling the layout loads the next comment page rather than reloading. loadMoreComments
		// stops the spinner on every path.
		swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				swipeRefreshLayout.setRefreshing(true);
				loadMoreComments();
			}
		});

		scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				// Fires when the last child's bottom equals the visible height plus the scroll
				// offset, which means the view is scrolled fully down. For example, a child bottom
				// of 2400, a height of 800 and scrollY 1600 give 0 and load more; scrollY 1599
				// gives 1 and does nothing.
				if ((scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY())) == 0) {
					swipeRefreshLayout.setRefreshing(true);
					loadMoreComments();
				}
			}
		});

		// Adapters are created here, so bindViews must run before any loader callback calls
		// notifyDataSetChanged.
		relatedArticlesAdapter = new RelatedArticlesAdapter();
		relatedArticlesList.setAdapter(relatedArticlesAdapter);
		relatedArticlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RelatedArticle relatedArticle = relatedArticles.get(position);
				Intent intent = new Intent();
				intent.putExtra("it_content_id", relatedArticle.getContent_id());
				intent.putExtra("it_view_type", relatedArticle.getContent_type());
				// The content type picks the target screen: 2 opens the video screen, 3 opens this
				// audio screen again, and 1, 4 and 5 open the image-text screen. The type is also
				// passed as it_view_type.
				switch (relatedArticle.getContent_type()) {
				case 2: // 视频
					intent.setClass(AudioDetailActivity.this, VideoDetailActivity.class);
					break;
				case 3: // 音频
					intent.setClass(AudioDetailActivity.this, AudioDetailActivity.class);
					break;
				case 1: // 图文
				case 4:
				case 5:
					intent.setClass(AudioDetailActivity.this, ImgTxtDetailActivity.class);
					break;
				default:
					break;
				}
				startActivity(intent);
			}
		});

		commentsAdapter = new AudioDetailActivity.CommentsAdapter();
		commentsList.setAdapter(commentsAdapter);
		commentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Comment comment = comments.get(position);
				// Tapping another user's comment opens the editor as a reply to that user and
				// comment id. Tapping one's own comment shows a toast instead.
				if (comment.getUser_id() != userId) { // 不能对自己评论
					openCommentEditor(getString(R.string.reply_to) + comment.getUser_name(), comment.getUser_id(), comment.getComment_id());
				} else {
					Toast.makeText(AudioDetailActivity.this, R.string.publish_comment_fail_1, Toast.LENGTH_SHORT).show();
				}
			}
		});
        getWindow().getDecorView().getDrawingCache();
		// When content is null, as after a failed load, only the listeners and adapters above are
		// set.
		if (content != null) {
			if (!TextUtils.isEmpty(content.getTitle())) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(content.getTitle());
			} else {
				titleText.setVisibility(View.GONE);
			}
			authorText.setText(content.getUser_name());
			readCountText.setText(String.valueOf(content.getClick()));
			timeText.setText(content.getPub_time());
			// The book name and cover are shown only when goods_name is present. The cover loads
			// asynchronously and is placed to the left of the name.
			if (!TextUtils.isEmpty(content.getGoods_name())) { // 如果有书籍，则显示书籍相关
				bookNameText.setVisibility(View.VISIBLE);
				bookNameText.setText(content.getGoods_name());
				x.image().loadDrawable(content.getGoods_thumb(), coverOptions, new ResponseCallback<Drawable>() {
					@Override
					public void onSuccess(Drawable drawable) {
						bookNameText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
					}
				});
			} else { // 否则隐藏相关书籍标题和书籍名称
				relatedBooksText.setVisibility(View.GONE);
				bookNameText.setVisibility(View.GONE);
			}
			if (content.getPraise_status() == 1) { // 如果被当前用户点赞过
				praiseIcon.setSelected(true);
			} else {
				praiseIcon.setSelected(false);
			}
			if (content.getCollection_status() == 1) { // 已收藏
				favoriteIcon.setSelected(true);
			} else {
				favoriteIcon.setSelected(false);
			}
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(content.getRadio_url());
			// The offline icon is checked when the download record for the audio URL is finished,
			// started or waiting. Any other state, or no record, shows the unchecked icon.
			if (downloadInfo != null
					&& ((downloadInfo.getState() == DownloadState.FINISHED) // 下载完成
					|| (downloadInfo.getState() == DownloadState.STARTED) // 下载中
					|| (downloadInfo.getState() == DownloadState.WAITING))) { // 等待下载
				offlineIcon.setImageResource(R.drawable.ic_detail_offline_checked);
			} else {
				offlineIcon.setImageResource(R.drawable.ic_detail_offline);
			}
			// With is_html 1, the content field is used as a URL and loaded in the WebView with
			// JavaScript and DOM storage on, after CameraHelper.syncCookie is called with that
			// URL. Otherwise the content is description text, and empty text hides the container.
			if (content.getIs_html() == 1) { // 如果是html
				contentContainer.setVisibility(View.VISIBLE);
				contentText.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDomStorageEnabled(true);
		        webView.getSettings().setDefaultTextEncodingName("utf-8");
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
				webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				CameraHelper.syncCookie(this, content.getContent());
				webView.loadUrl(content.getContent());
			} else {
				webView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(content.getContent())) { // 有描述
					contentContainer.setVisibility(View.VISIBLE);
					contentText.setVisibility(View.VISIBLE);
					contentText.setText(content.getContent());
				} else {
					contentContainer.setVisibility(View.GONE);
					contentText.setVisibility(View.GONE);
				}
			}
			durationText.setText(content.getRadio_duration());
			// The player is bound to the seek bar, duration label and play icon and given the
			// radio URL. Because it is created only here, onAudioIconClick does nothing before the
			// content loads.
			audioPlayer = new AudioPlayer(seekBar, durationText, audioIcon, true, false, null, null, content.getRadio_url());
			praiseCountText.setText(getString(R.string.praise_count, praiseCount));
		}
	}

	/**
	 * 加载评论列表，更多
	 */
	private void loadMoreComments() {
		// A negative cursor, including the initial -100 before the first page arrives, means there
		// is no further page, so only the spinner is stopped.
		if (commentsCursor >= 0) {
			if (NetworkUtils.isNetworkAvailable()) {
				// The cursor is captured so the check in onPostExecute can drop a late page. For
				// example, if loadComments resets commentsCursor from 20 to 10 while a request for
				// 20 is in flight, that reply is discarded.
				final int cursor = commentsCursor;
				new AsyncTask<Void, Void, COMMENTS>() {
					@Override
					protected COMMENTS doInBackground(Void... params) {
						// This runs on a background thread and makes the synchronous call.
						return ApiClient.getCommentsSync(userId, token, content.getContent_id(), cursor);
					}

					@Override
					protected void onPostExecute(COMMENTS commentList) {
						// Runs on the main thread after the fetch. The page is applied only while
						// commentsCursor still matches the one it was requested with, and
						// commentsCursor advances to the server's "next" value. Then the spinner
						// stops and the list is redrawn.
						if (commentList != null && cursor == commentsCursor) {
							commentsCursor = commentList.getNext();
							if (commentList.getItems() != null) {
								// Pages are appended. A page with null items still moves the
								// cursor forward but leaves the list and the view code unchanged.
								comments.addAll(commentList.getItems());
								if (!comments.isEmpty()) {
									viewStateController.send(0);
								} else {
									viewStateController.send(1);
								}
							}
						}
						swipeRefreshLayout.setRefreshing(false);
						if (commentsAdapter != null) {
							commentsAdapter.notifyDataSetChanged();
						}
					}
				}.execute();
			} else {
				Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
				swipeRefreshLayout.setRefreshing(false);
			}
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * 打开评论编辑器
	 *
	 * @param hint       编辑框提示文字
	 * @param userId     用户id
	 * @param commentId  被评论的评论id
	 */
	private void openCommentEditor(String hint, int userId, int commentId) {
		// A top-level comment passes -100 for both reply targets. The content must be loaded
		// because its id is read here, and the result comes back to onActivityResult under request
		// code 1011.
		Intent intent = new Intent(this, EditTextActivity.class);
		intent.putExtra("it_to_user_id", userId);
		intent.putExtra("it_to_comment_id", commentId);
		intent.putExtra("it_current_hint", hint);
		intent.putExtra("it_content_id", content.getContent_id());
		startActivityForResult(intent, 1011);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	/**
	 * 处理播放图标点击
	 *
	 * @param v
	 */
	@Event(R.id.iv_act_audio_detail_audio)
	private void onAudioIconClick(View v) {
		if (audioPlayer != null) {
			// Maps the player status to an action. IDLE and STOPPED prepare with both flags true,
			// PREPARING shows a loading toast, PREPARED, COMPLETED and PAUSED play, and STARTED
			// pauses.
			switch (audioPlayer.getCurrentStatus()) {
			case IDLE:
				audioPlayer.prepare(true, true);
				break;
			case PREPARING:
				Toast.makeText(this, R.string.is_loading, Toast.LENGTH_SHORT).show();
				break;
			case PREPARED:
			case COMPLETED:
			case PAUSED:
				audioPlayer.play(false);
				break;
			case STARTED:
				audioPlayer.pause();
				break;
			case STOPPED:
				audioPlayer.prepare(true, true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 处理作者点击
	 *
	 * @param v
	 */
	@Event(R.id.tv_act_audio_detail_author)
	private void onAuthorClick(View v) {
		Intent intent = new Intent(this, OtherUserInfoActivity.class);
		// Reads the loaded content's user id, so this handler needs a successful load.
		intent.putExtra("it_user_id", content.getUser_id());
		startActivityForResult(intent, 1020);
	}

	/**
	 * 处理书籍点击
	 *
	 * @param v
	 */
	@Event(R.id.tv_act_audio_detail_book_name)
	private void onBookClick(View v) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("it_title", getString(R.string.title_book_detail));
		// Opens the content's book URL in the in-app web screen under a fixed title.
		intent.putExtra("it_url", content.getBook_url());
		startActivity(intent);
	}

	/**
	 * 处理收藏点击
	 *
	 * @param v
	 */
	@Event(R.id.iv_act_audio_detail_favorite)
	private void onFavoriteClick(View v) {
		// The favorite, offline, share and praise handlers all check the network first and only
		// show a toast when it is unavailable.
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			toggleFavorite();
		}
	}

	/**
	 * 处理离线点击
	 *
	 * @param v
	 */
	@Event(R.id.iv_act_audio_detail_offline)
	private void onOfflineClick(View v) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			handleOffline();
		}
	}

	/**
	 * 处理分享点击
	 *
	 * @param v
	 */
	@Event(R.id.iv_act_audio_detail_share)
	private void onShareClick(View v) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			showShareAppWindow();
		}
	}

	/**
	 * 处理点赞点击
	 *
	 * @param v
	 */
	@Event(R.id.iv_act_audio_detail_praise)
	private void onPraiseClick(View v) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			togglePraise();
		}
	}

	/**
	 * 处理加载更多文章点击
	 *
	 * @param v
	 */
	@Event(R.id.tv_act_audio_detail_read_more)
	private void onReadMoreClick(View v) {
		// Continues from relatedArticlesCursor. loadMoreRelatedArticles repeats the network check
		// itself.
		if (NetworkUtils.isNetworkAvailable()) {
			loadMoreRelatedArticles();
		} else {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理评论编辑框点击
	 *
	 * @param v
	 */
	@Event(R.id.tv_act_audio_detail_have_no_comment)
	private void onCommentClick(View v) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			// The empty-state text also opens the editor for a top-level comment, with -100 as
			// both reply targets.
			openCommentEditor(null, -100, -100);
		}
	}

	/**
	 * 显示删除确认对话框
	 */
	@SuppressLint("InflateParams")
	private void showDeleteDialog() {
		// The dialog is built once and reused on later calls. Cancel and a successful delete both
		// send code 3, which dismisses it, and a successful delete then finishes with RESULT_OK.
		if (deleteDialog == null) {
			deleteDialog = showConfirmDialog(this, getString(R.string.dialog_delete), 
					getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) { // 点击确定
							int userId = getZalveRioApp().getIntData("sp_user_id");
							String token = getZalveRioApp().getStringData("sp_token");
							if (NetworkUtils.isNetworkAvailable()) {
								ApiClient.deleteContent(userId, token, content.getContent_id(), new ResponseCallback<String>() {
									@Override
									public void onSuccess(String result) {
										Toast.makeText(AudioDetailActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
										viewStateController.send(3);
										setResult(RESULT_OK);
										finish();
									}
								}, null);
							} else {
								Toast.makeText(AudioDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) { // 点击取消
							viewStateController.send(3);
						}
					});
		}

		deleteDialog.show();
	}

	/**
	 * 处理点击离线
	 */
	private void handleOffline() {
		// This callback is handed to startDownload and drives the offline icon and toasts for the
		// download it starts.
		final OfflineDownloadCallback callback = new OfflineDownloadCallback(null, null);
		if (content == null) {
			Toast.makeText(this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
		} else {
			// With no record for the radio URL, a new download starts. With an existing record: a
			// finished one asks whether to open the offline list (request 1019), a waiting or
			// started one asks whether to cancel, and any other state shows nothing.
			if (!downloadManager.hasDownload(content.getRadio_url())) { // 该音频没有下载过
				Toast.makeText(this, R.string.offline_start, Toast.LENGTH_SHORT).show();
				getZalveRioApp().startDownload(null, content, false, false, null, callback);
			} else { // 已经下载或者正在下载
				DownloadInfo downloadInfo = downloadManager.getDownloadInfo(content.getRadio_url());

				if (downloadInfo != null) {
					if (downloadInfo.getState() == DownloadState.FINISHED) {
						offlineTipDialog = showConfirmDialog(this, getString(R.string.offline_tip_1), 
								getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AudioDetailActivity.this, OfflineActivity.class);
								startActivityForResult(intent, 1019);
								if (offlineTipDialog != null) {
									offlineTipDialog.dismiss();
								}
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (offlineTipDialog != null) {
									offlineTipDialog.dismiss();
								}
							}
						});
						offlineTipDialog.show();
					} else if ((downloadInfo.getState() == DownloadState.WAITING) // 等待下载
							|| (downloadInfo.getState() == DownloadState.STARTED)) { // 下载中 取消下载
						cancelOfflineDialog = showConfirmDialog(this, getString(R.string.offline_tip_2), 
								getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The record is looked up again at confirm time, since the
								// download state may change while the dialog is open. A
								// DbException from removal is only printed.
								DownloadInfo downloadInfo = downloadManager.getDownloadInfo(content.getRadio_url());
								if (downloadInfo != null) {
									try {
										downloadManager.removeDownload(downloadInfo);
									} catch (DbException e) {
										e.printStackTrace();
									}
								}
								if (cancelOfflineDialog != null) {
									cancelOfflineDialog.dismiss();
								}
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (cancelOfflineDialog != null) {
									cancelOfflineDialog.dismiss();
								}
							}
						});
						cancelOfflineDialog.show();
					}
				} else {
					Toast.makeText(this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 点击收藏/取消收藏
	 *
	 */
	private void toggleFavorite() {
		// The server call is chosen from the current collection_status. The local flag changes
		// only on success, and code 5 then updates the icon and shows the matching toast. For
		// example, status 1 sends a cancel, becomes 0, and shows the favorite_fail toast.
		if (content == null) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
			return;
		}
		if (content.getCollection_status() == 1) { // 已经收藏，取消
			ApiClient.cancelFavorite(userId, token, contentId, new ResponseCallback<String>() {
				@Override
				public void onSuccess(String result) {
					content.setCollection_status(0);
					viewStateController.send(5);
				}
			}, null);
		} else {
			ApiClient.addFavorite(userId, token, contentId, new ResponseCallback<Favorite>() {
				@Override
				public void onSuccess(Favorite result) {
					content.setCollection_status(1);
					viewStateController.send(5);
				}
			}, null);
		}
	}

	/**
	 * 点击点赞/取消点赞
	 *
	 */
	private void togglePraise() {
		// Works like toggleFavorite but uses code 4. For example, with praise 10 and status 0,
		// addPraise succeeds, the status becomes 1 and case 4 shows 11.
		if (content == null) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
			return;
		}
		if (content.getPraise_status() == 1) { // 已经点赞，取消点赞
			ApiClient.cancelPraise(userId, token, contentId, new ResponseCallback<String>() {
				@Override
				public void onSuccess(String result) {
					content.setPraise_status(0);
					viewStateController.send(4);
				}
			}, null);
		} else { // 点赞
			ApiClient.addPraise(userId, token, contentId, new ResponseCallback<Favorite>() {
				@Override
				public void onSuccess(Favorite result) {
					content.setPraise_status(1);
					viewStateController.send(4);
				}
			}, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the comment editor (1011) reloads the first comment page. Results
		// for requests 1019 and 1020 are not handled here.
		if (requestCode == 1011 && resultCode == RESULT_OK) {
			loadComments();
		}
	}

	/**
	 * Reads the shared relatedArticles list directly, so it must be notified after every change to
	 * that list. Row holders are cached in each view's tag to avoid repeated lookups.
	 */
	private class RelatedArticlesAdapter extends BaseAdapter {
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
			if (convertView == null) {
				convertView = LayoutInflater.from(AudioDetailActivity.this)
						.inflate(R.layout.item_act_detail_related_articles, parent, false);
				holder = new RelatedArticleHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (RelatedArticleHolder) convertView.getTag();
			}
			RelatedArticle relatedArticle = relatedArticles.get(position);
			x.image().bind(holder.coverImage, relatedArticle.getCover_thumb(), coverOptions);
			// The row text falls back from the title to the summary, then to the fixed
			// have_no_title string.
			if (!TextUtils.isEmpty(relatedArticle.getTitle())) {
				holder.articleTitleText.setText(relatedArticle.getTitle());
			} else if (!TextUtils.isEmpty(relatedArticle.getSummary())) {
				holder.articleTitleText.setText(relatedArticle.getSummary());
			} else {
				holder.articleTitleText.setText(R.string.have_no_title);
			}
			holder.articleAuthorText.setText(relatedArticle.getUser_name());
			return convertView;
		}

		private class RelatedArticleHolder {
			ImageView coverImage;
			TextView articleTitleText;
			TextView articleAuthorText;

			public RelatedArticleHolder(View rootView) {
				coverImage = (ImageView) rootView.findViewById(R.id.iv_item_act_detail_related_articles);
				articleTitleText = (TextView) rootView.findViewById(R.id.tv_item_act_detail_related_articles_title);
				articleAuthorText = (TextView) rootView.findViewById(R.id.tv_item_act_detail_related_articles_author);
			}
		}
	}

	/**
	 * Reads the shared comments list directly and caches a holder per recycled row, like the
	 * related-articles adapter.
	 */
	private class CommentsAdapter extends BaseAdapter {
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
			if (convertView == null) {
				convertView = LayoutInflater.from(AudioDetailActivity.this)
						.inflate(R.layout.item_act_detail_comment, parent, false);
				holder = new CommentHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CommentHolder) convertView.getTag();
			}

			Comment comment = comments.get(position);
			x.image().bind(holder.avatarView, comment.getUser_avatar(), avatarOptions);
			holder.nameText.setText(comment.getUser_name());
			// A to_user_id other than -100 marks a reply. A missing target name becomes a single
			// space, so the highlighted span is never empty.
			if (comment.getTo_user_id() != -100) { // 二级评论
				String toName = " ";
				if (!TextUtils.isEmpty(comment.getTo_user_name())) {
					toName = comment.getTo_user_name();
				}
				String commentContent = getString(R.string.reply_to_1)
						+ toName + getString(R.string.colon) + comment.getContent();
				SpannableString spannable = new SpannableString(commentContent);
				// The span starts at index 2, so it covers exactly the name only when the
				// reply_to_1 string is two characters long. For a three-character name, the colour
				// covers indexes 2 to 4, ending before 5.
				spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2, 2 + toName.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				Intent intent = new Intent(AudioDetailActivity.this, OtherUserInfoActivity.class);
				intent.putExtra("it_user_id", comment.getTo_user_id());
				// The same range gets a clickable span that opens the replied-to user's profile.
				// LocalLinkMovementMethod makes that span respond to taps.
				CustomClickableSpan clickableSpan = new CustomClickableSpan(AudioDetailActivity.this, intent);
				spannable.setSpan(clickableSpan, 2, 2 + toName.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.commentText.setText(spannable);
				holder.commentText.setMovementMethod(FixedTextView.LocalLinkMovementMethod.getInstance());
			} else {
				holder.commentText.setText(comment.getContent());
			}
			if (!TextUtils.isEmpty(comment.getCreated_at())) {
				holder.commentTimeText.setText(comment.getCreated_at());
			}
			return convertView;
		}

		private class CommentHolder {
			RoundImageView avatarView;
			TextView nameText;
			FixedTextView commentText;
			TextView commentTimeText;

			public CommentHolder(View rootView) {
				avatarView = (RoundImageView) rootView.findViewById(R.id.riv_item_act_detail_comment);
				nameText = (TextView) rootView.findViewById(R.id.tv_item_act_detail_comment_user_name);
				commentText = (FixedTextView) rootView.findViewById(R.id.ftv_item_act_detail_comment_content);
				commentTimeText = (TextView) rootView.findViewById(R.id.tv_item_act_detail_comment_time);
			}
		}
	}

	/**
	 * 点击了音频离线之后的Callback
	 */
	private class OfflineDownloadCallback extends DownloadCallback {
		/**
		 * Filled by refreshState. onStarted, onSuccess, onError and onCancelled write to it, so
		 * they rely on refreshState having run first.
		 */
		private ImageView offlineIconView;

		OfflineDownloadCallback(View item, DownloadInfo info) {
			// Both the item view and the info come from the caller; handleOffline passes null for
			// both.
			super(item, null, info);
		}

		@Override
		protected void refreshState() {
			// The icon is looked up again on each refresh. The downloadInfo inherited from the
			// base class is checked for STARTED, WAITING or FINISHED, which show the checked icon,
			// and ERROR, which shows the unchecked one; other states leave the icon as it is.
			offlineIconView = (ImageView) findViewById(R.id.iv_act_audio_detail_offline);
			if (downloadInfo != null) {
				switch (downloadInfo.getState()) {
				case STARTED:
				case WAITING:
				case FINISHED:
					offlineIconView.setImageResource(R.drawable.ic_detail_offline_checked);
					break;
				case ERROR:
					offlineIconView.setImageResource(R.drawable.ic_detail_offline);
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onStarted() {
			offlineIconView.setImageResource(R.drawable.ic_detail_offline_checked);
		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onSuccess(File result) {
			offlineIconView.setImageResource(R.drawable.ic_detail_offline_checked);
			// Toasts use x.app(), the application context, so they do not depend on this activity
			// being alive.
			Toast.makeText(x.app(), R.string.offline_success, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			offlineIconView.setImageResource(R.drawable.ic_detail_offline);
			Toast.makeText(x.app(), R.string.offline_fail, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
			offlineIconView.setImageResource(R.drawable.ic_detail_offline);
			Toast.makeText(x.app(), R.string.offline_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示分享更多窗口
	 */
	private void showShareMoreWindow() {
		// An empty shareUrl means the content or its link never loaded, so a network-failure toast
		// is shown instead of the window.
		if (TextUtils.isEmpty(shareUrl)) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			UMShareListener shareListener = new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA platform) {
					Toast.makeText(AudioDetailActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {
					Toast.makeText(AudioDetailActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(AudioDetailActivity.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
				}
			};
			// The download record for the audio URL, which may be null, is passed to the window
			// together with the favorite and open flags.
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(content.getRadio_url());

			// A missing summary falls back to default_share_content, and the field keeps that
			// value for later shares.
			if (TextUtils.isEmpty(shareSummary)) {
				shareSummary = getString(R.string.default_share_content);
			}
			// The two owner flags need the content's user id to equal userId. For example, an
			// owner viewing type 1 with is_html 0 gets false for the first flag and true for the
			// second, and a non-owner gets false for both.
			shareMoreWindow = new ShareMoreWindow(this, true, downloadInfo, content.getCollection_status() == 1, content.getIs_open() == 1,
					(content.getUser_id() == userId) && (content.getType() != 1) ? true : false,
					(content.getUser_id() == userId) && ((content.getType() != 1) || (content.getIs_html() != 1)) ? true : false, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, new ShareMoreWindow.OnShareMoreWindowClickListener() {
				@Override
				public void onCircleClick() {
					// Each platform handler builds a ShareAction with the summary, title and link,
					// adds the share image when there is one, and shares. The SINA handler omits
					// the title.
					ShareAction shareAction = new ShareAction(AudioDetailActivity.this)
							.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
		                    .setCallback(shareListener)
		                    .withText(shareSummary)
		                    .withTitle(shareTitle)
		                    .withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(shareImageUrl)) {
						shareAction.withMedia(new UMImage(AudioDetailActivity.this, shareImageUrl));
					}
					shareAction.share();
				}

				@Override
				public void onWechatClick() {
					ShareAction shareAction = new ShareAction(AudioDetailActivity.this)
							.setPlatform(SHARE_MEDIA.WEIXIN)
	                        .setCallback(shareListener)
	                        .withText(shareSummary)
	                        .withTitle(shareTitle)
	                        .withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(shareImageUrl)) {
						shareAction.withMedia(new UMImage(AudioDetailActivity.this, shareImageUrl));
					}
					shareAction.share();
				}

				@Override
				public void onQQClick() {
					ShareAction shareAction = new ShareAction(AudioDetailActivity.this)
							.setPlatform(SHARE_MEDIA.QQ)
	                        .setCallback(shareListener)
	                        .withText(shareSummary)
	                        .withTitle(shareTitle)
	                        .withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(shareImageUrl)) {
						shareAction.withMedia(new UMImage(AudioDetailActivity.this, shareImageUrl));
					}
					shareAction.share();
				}

				@Override
				public void onWeiboClick() {
					ShareAction shareAction = new ShareAction(AudioDetailActivity.this)
							.setPlatform(SHARE_MEDIA.SINA)
	                        .setCallback(shareListener)
	                        .withText(shareSummary)
	                        .withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(shareImageUrl)) {
						shareAction.withMedia(new UMImage(AudioDetailActivity.this, shareImageUrl));
					}
					shareAction.share();
				}

				@Override
				public void onQzoneClick() {
					ShareAction shareAction = new ShareAction(AudioDetailActivity.this)
							.setPlatform(SHARE_MEDIA.QZONE)
	                        .setCallback(shareListener)
	                        .withText(shareSummary)
	                        .withTitle(shareTitle)
	                        .withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(shareImageUrl)) {
						shareAction.withMedia(new UMImage(AudioDetailActivity.this, shareImageUrl));
					}
					shareAction.share();
				}

				@Override
				public void onUrlClick() {
					// Copies the trimmed link, then dismisses and clears the window. The offline,
					// favorite, open and delete handlers below also close it after acting, but
					// leave it open when the network check fails.
					copyToClipboard(shareUrl);
					Toast.makeText(AudioDetailActivity.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();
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

				@Override
				public void onOfflineClick(View v) {
					if (!NetworkUtils.isNetworkAvailable()) {
						Toast.makeText(AudioDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
					} else {
						handleOffline();
						if (shareMoreWindow != null) {
							shareMoreWindow.dismiss();
							shareMoreWindow = null;
						}
					}
				}

				@Override
				public void onFavoriteClick(View v) {
					if (!NetworkUtils.isNetworkAvailable()) {
						Toast.makeText(AudioDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
					} else {
						toggleFavorite();
						if (shareMoreWindow != null) {
							shareMoreWindow.dismiss();
							shareMoreWindow = null;
						}
					}
				}

				@Override
				public void onOpenClick(View v) {
					if (!NetworkUtils.isNetworkAvailable()) {
						Toast.makeText(AudioDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
					} else {
						toggleOpen();
						if (shareMoreWindow != null) {
							shareMoreWindow.dismiss();
							shareMoreWindow = null;
						}
					}
				}

				@Override
				public void onDeleteClick() {
					if (!NetworkUtils.isNetworkAvailable()) {
						Toast.makeText(AudioDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
					} else {
						showDeleteDialog();
						if (shareMoreWindow != null) {
							shareMoreWindow.dismiss();
							shareMoreWindow = null;
						}
					}
				}
			});
			shareMoreWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		}
	}

	/**
	 * 显示分享APP窗口
	 */
	private void showShareAppWindow() {
		// Offers the same platform actions as the more window, without the offline, favorite, open
		// or delete entries, and shows it at the bottom of the screen. Dismissing it keeps the
		// window reference.
		if (TextUtils.isEmpty(shareUrl)) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			UMShareListener shareListener = new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA platform) {
					Toast.makeText(AudioDetailActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {
					Toast.makeText(AudioDetailActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(AudioDetailActivity.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
				}
			};
			if (TextUtils.isEmpty(shareSummary)) {
				shareSummary = getString(R.string.default_share_content);
			}
			shareAppWindow = new ShareAppWindow(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					new ShareAppWindow.OnShareAppWindowClickListener() {
						@Override
						public void onCircleClick() {
							ShareAction shareAction = new ShareAction(AudioDetailActivity.this)
									.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
		                            .setCallback(shareListener)
		                            .withText(shareSummary)
		                            .withTitle(shareTitle)
		                            .withTargetUrl(shareUrl);
							if (!TextUtils.isEmpty(shareImageUrl)) {
								shareAction.withMedia(new UMImage(AudioDetailActivity.this, shareImageUrl));
							}
							shareAction.share();
						}

						@Override
						public void onWechatClick() {
							ShareAction shareAction = new ShareAction(AudioDetailActivity.this)
									.setPlatform(SHARE_MEDIA.WEIXIN)
		                            .setCallback(shareListener)
		                            .withText(shareSummary)
		                            .withTitle(shareTitle)
		                            .withTargetUrl(shareUrl);
							if (!TextUtils.isEmpty(shareImageUrl)) {
								shareAction.withMedia(new UMImage(AudioDetailActivity.this, shareImageUrl));
							}
							shareAction.share();
						}

						@Override
						public void onQQClick() {
							ShareAction shareAction = new ShareAction(AudioDetailActivity.this)
									.setPlatform(SHARE_MEDIA.QQ)
		                            .setCallback(shareListener)
		                            .withText(shareSummary)
		                            .withTitle(shareTitle)
		                            .withTargetUrl(shareUrl);
							if (!TextUtils.isEmpty(shareImageUrl)) {
								shareAction.withMedia(new UMImage(AudioDetailActivity.this, shareImageUrl));
							}
							shareAction.share();
						}

						@Override
						public void onWeiboClick() {
							ShareAction shareAction = new ShareAction(AudioDetailActivity.this)
									.setPlatform(SHARE_MEDIA.SINA)
		                            .setCallback(shareListener)
		                            .withText(shareSummary)
		                            .withTargetUrl(shareUrl);
							if (!TextUtils.isEmpty(shareImageUrl)) {
								shareAction.withMedia(new UMImage(AudioDetailActivity.this, shareImageUrl));
							}
							shareAction.share();
						}

						@Override
						public void onQzoneClick() {
							ShareAction shareAction = new ShareAction(AudioDetailActivity.this)
									.setPlatform(SHARE_MEDIA.QZONE)
		                            .setCallback(shareListener)
		                            .withText(shareSummary)
		                            .withTitle(shareTitle)
		                            .withTargetUrl(shareUrl);
							if (!TextUtils.isEmpty(shareImageUrl)) {
								shareAction.withMedia(new UMImage(AudioDetailActivity.this, shareImageUrl));
							}
							shareAction.share();
						}

						@Override
						public void onUrlClick() {
							copyToClipboard(shareUrl);
							Toast.makeText(AudioDetailActivity.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();
							if (shareAppWindow != null) {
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
	}

	/**
	 * 将文字复制到剪切板
	 *
	 * @param content 要复制的文字
	 */
	@SuppressWarnings("deprecation")
	private void copyToClipboard(String content) {
		// Uses the older text-only ClipboardManager API and trims the text first. The callers pass
		// shareUrl, which has already passed the empty check.
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	/**
	 * 切换公开/不公开分享状态
	 */
	private void toggleOpen() {
		// Flips is_open on the server and changes the local flag only on success. No views change
		// here, but the next ShareMoreWindow reads the new value.
		if (content.getIs_open() == 1) { // 切换到不公开
			ApiClient.setOpenStatus(userId, token, contentId, 0, new ResponseCallback<String>() {
				@Override
				public void onSuccess(String result) {
					content.setIs_open(0);
				}
			}, null);
		} else { // 切换到公开
			ApiClient.setOpenStatus(userId, token, contentId, 1, new ResponseCallback<String>() {
				@Override
				public void onSuccess(String result) {
					content.setIs_open(1);
				}
			}, null);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each case handles a code that this class passes to viewStateController.send: 0 and 1
		// switch between the comment list and the empty text, 2 closes the progress dialog, 3 the
		// delete dialog, 4 updates praise, and 5 updates favorite.
		switch (msg.what) {
		case 0:
			commentsList.setVisibility(View.VISIBLE);
			noCommentText.setVisibility(View.GONE);
			break;
		case 1:
			commentsList.setVisibility(View.GONE);
			noCommentText.setVisibility(View.VISIBLE);
			break;
		case 2:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		case 3:
			if (deleteDialog != null) {
				deleteDialog.dismiss();
			}
			break;
		case 4: // 点赞
			// The icon follows praise_status, and praiseCount moves one step in the same
			// direction. For example, 11 becomes 10 after a successful cancel.
			praiseIcon.setSelected(content.getPraise_status() == 1 ? true : false);
			if (content.getPraise_status() == 1) {
				praiseCountText.setText(getString(R.string.praise_count, ++praiseCount));
			} else {
				praiseCountText.setText(getString(R.string.praise_count, --praiseCount));
			}
			break;
		case 5: // 收藏/取消收藏
			favoriteIcon.setSelected(content.getCollection_status() == 1 ? true : false);
			if (content.getCollection_status() == 1) {
				Toast.makeText(AudioDetailActivity.this, R.string.favorite_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AudioDetailActivity.this, R.string.favorite_fail, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		// Returns true for every code, including unknown ones.
		return true;
	}
}
