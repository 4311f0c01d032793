/*
 * Shows one video content item: it plays the video, shows the body as text or a web page, and
 * lists comments and related articles, with praise, favorite, offline download and share actions.
 * Loading is a chain. initData calls loadContent, whose success calls setupVideoPlayer and
 * loadComments. Comment success calls loadRelatedArticles, which hides the progress dialog and
 * calls refreshViews to bind views and listeners. Callbacks send codes through stateHelper, and
 * handleMessage switches on the same codes to update the UI. content, praiseCount, videoUrl,
 * playSets and the two lists are state these steps share. The controller asks for landscape, and
 * onConfigurationChanged resizes the player to match.
 */
package com.zalverio.activity.school;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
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
import com.zalverio.reponse.PlaySet;
import com.zalverio.reponse.RelatedArticle;
import com.zalverio.reponse.VodVideoInfo;
import com.zalverio.service.HBMediaService;
import com.zalverio.util.CameraHelper;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.util.ScreenUtils;
import com.zalverio.view.CustomClickableSpan;
import com.zalverio.view.ExpandListView;
import com.zalverio.view.FixedTextView;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.ObservableScrollView;
import com.zalverio.view.RoundImageView;
import com.zalverio.view.SuperVideoController;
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

import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 视频详情
 */
@ContentView(R.layout.act_video_detail)
public class VideoDetailActivity extends BaseActivity implements ServiceConnection, SuperVideoController.OnControllerEventCallback {

	/**
	 * These are the what codes that handleMessage switches on. Network callbacks and UI steps send
	 * them through stateHelper instead of touching the widgets directly.
	 */
	private static final int MESSAGE_SHOW_COMMENT_LIST = 0;
	private static final int MESSAGE_SHOW_NO_COMMENT = 1;
	private static final int MESSAGE_HIDE_PROGRESS = 2;
	private static final int MESSAGE_DISMISS_DELETE_DIALOG = 3;
	private static final int MESSAGE_REFRESH_VIEW = 4;
	private static final int MESSAGE_UPDATE_PRAISE = 5;
	private static final int MESSAGE_UPDATE_FAVORITE = 6;

	/**
	 * Paging cursors for comments and related articles, where -100 means no page has been read
	 * yet. loadMoreComments acts only when commentCursor is 0 or more. The read-more link shows
	 * only while relatedArticlesCursor is above 0. Both stay idle until a first page stores the
	 * server's next value in them.
	 */
	private int commentCursor = -100;
	private int relatedArticlesCursor = -100;

	@ViewInject(R.id.nbv_act_video_detail)
	private NavigationBarView navigationBar;

	@ViewInject(R.id.srl_act_video_detail)
	private SwipyRefreshLayout swipeRefreshLayout;

	@ViewInject(R.id.tv_act_video_detail_related_articles)
	private TextView relatedArticlesTitle;

	@ViewInject(R.id.tv_act_video_detail_have_no_comment)
	private TextView noCommentText;

	@ViewInject(R.id.tv_act_video_detail_title)
	private TextView titleText;

	@ViewInject(R.id.tv_act_video_detail_author)
	private TextView authorText;

	@ViewInject(R.id.tv_act_video_detail_read_count)
	private TextView readCountText;

	@ViewInject(R.id.tv_act_video_detail_time)
	private TextView timeText;

	@ViewInject(R.id.tv_act_video_detail_praise)
	private TextView praiseCountText;

	@ViewInject(R.id.tv_act_video_detail_book_name)
	private TextView bookNameText;

	@ViewInject(R.id.tv_act_video_detail_content)
	private TextView contentText;

	@ViewInject(R.id.tv_act_video_detail_read_more)
	private TextView readMoreText;

	@ViewInject(R.id.iv_act_video_detail_offline)
	private ImageView offlineIcon;

	@ViewInject(R.id.iv_act_video_detail_favorite)
	private ImageView favoriteIcon;

	@ViewInject(R.id.iv_act_video_detail_praise)
	private ImageView praiseIcon;

	@ViewInject(R.id.fl_act_video_detail_content)
	private FrameLayout contentFrame;

	@ViewInject(R.id.ll_act_video_detail_book)
	private LinearLayout bookLayout;

	@ViewInject(R.id.rl_act_video_detail_player)
	private RelativeLayout playerLayout;

	@ViewInject(R.id.osv_act_video_detail)
	private ObservableScrollView scrollView;

	@ViewInject(R.id.vvl_act_video_detail)
	private EMVideoView videoView;

	@ViewInject(R.id.elv_act_video_detail_related_articles)
	private ExpandListView relatedArticlesList;

	@ViewInject(R.id.elv_act_video_detail_comments)
	private ExpandListView commentList;

	@ViewInject(R.id.wv_act_video_detail)
	private WebView webView;

	/**
	 * The playback URL chosen by setupVideoPlayer. It is also the key for every DownloadManager
	 * lookup, so the offline icon, the offline dialog and the share window's download info all
	 * follow whichever URL was picked last.
	 */
	private String videoUrl;
	private String shareTitle;
	/**
	 * Filled in loadContent. Both share windows refuse to open while shareUrl is still empty, for
	 * example after the content request failed or ran without network.
	 */
	private String shareUrl;
	private String shareSummary;
	private String shareImageUrl;
	/**
	 * Read from app storage in initData and passed with every authenticated request below. The
	 * delete dialog reads its own fresh copies instead.
	 */
	private String token;
	private int userId;
	private int contentId;
	/**
	 * Local praise counter. It starts from the content's praise value, and handleMessage moves it
	 * by one after each successful praise or cancel.
	 */
	private int praiseCount;
	/**
	 * Taken from the launching intent, defaulting to 101. A value of 102 makes loadContent open
	 * the comment editor as soon as the content arrives.
	 */
	private int viewStatus;
	private ImageOptions userImageOptions;
	private ImageOptions cardImageOptions;
	private Content content;
	private RelatedArticleAdapter relatedArticlesAdapter;
	private CommentAdapter commentAdapter;
	private DownloadManager downloadManager;
	private PowerManager.WakeLock wakeLock;
	private SystemUiVisibilityListener uiVisibilityListener;
	private ProgressDialog progressDialog;
	private Dialog deleteDialog;
	private Dialog offlineDialog;
	private Dialog offlineCancelDialog;
	private ShareMoreWindow shareMoreWindow;
	private ShareAppWindow shareAppWindow;
	/**
	 * Available resolutions for the current video. setupVideoPlayer fills it, and
	 * getUrlByDefinition searches it when the user switches quality.
	 */
	private ArrayList<PlaySet> playSets = new ArrayList<PlaySet>();
	/**
	 * These are the backing lists of RelatedArticleAdapter and CommentAdapter, which index them
	 * directly by position. Click handlers index them the same way, so list order and adapter
	 * order must stay identical.
	 */
	private List<RelatedArticle> relatedArticles = new ArrayList<RelatedArticle>();
	private List<Comment> comments = new ArrayList<Comment>();
	/**
	 * Carries the MESSAGE_ codes and delayed runnables. It is built with this activity, whose
	 * handleMessage handles the codes.
	 */
	private final MessageHandler stateHelper = new MessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding the media service, reading intent extras and starting the load chain all happen
		// in initData, after the base class has set up the content view.
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Posted to the view's queue so the scroll runs after the pending layout pass. This leaves
		// the page at its top each time the activity becomes visible.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(View.FOCUS_UP);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The WebView is stopped, emptied and destroyed, and the field is nulled. The null check
		// matters because this is the only place it is cleared. unbindService pairs with the
		// bindService call in initData.
		if (webView != null) {
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		unbindService(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("content.videoDetail");
		MobclickAgent.onResume(this);
		// The wake lock is held only while the activity is in front. It is acquired here and
		// released in onPause, which keeps the screen bright during playback.
		acquireWakeLock();
	}

	@Override
	protected void onPause() {
		// The lock is released and the video paused before the base onPause, so leaving the screen
		// stops playback. The analytics page end follows.
		releaseWakeLock();
		videoView.pause();
		super.onPause();
		MobclickAgent.onPageEnd("content.videoDetail");
		MobclickAgent.onPause(this);
	}

	/**
	 * initialize data.
	 */
	private void initData() {
		// start MediaService
		bindService(new Intent(this, HBMediaService.class), this, BIND_AUTO_CREATE);
		uiVisibilityListener = new SystemUiVisibilityListener();
		downloadManager = DownloadManager.getInstance();
		// Both option sets show one drawable while loading and on failure: a default avatar for
		// comment authors, and a placeholder for book and article covers.
		userImageOptions = new ImageOptions.Builder().setFadeIn(true).setFailureDrawableId(R.drawable.default_user_icon_white)
				.setLoadingDrawableId(R.drawable.default_user_icon_white).build();
		cardImageOptions = new ImageOptions.Builder().setFadeIn(true).setFailureDrawableId(R.drawable.ic_unloaded)
				.setLoadingDrawableId(R.drawable.ic_unloaded).build();
		// -100 marks a missing content id, the same sentinel used elsewhere in this class for
		// "none".
		contentId = getIntent().getIntExtra("it_content_id", -100);
		viewStatus = getIntent().getIntExtra("it_view_status", 101);
		userId = getZalveRioApp().getIntData("sp_user_id");
		token = getZalveRioApp().getStringData("sp_token");
		// The dialog shown here stays up until a step in the load chain sends
		// MESSAGE_HIDE_PROGRESS. Passing false lets a viewStatus of 102 open the comment editor.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.is_loading));
		loadContent(false);
	}

	/**
	 * acquire PowerManager WakeLock property.
	 */
	private void acquireWakeLock() {
		// The null check makes repeat calls harmless. releaseWakeLock nulls the field, so the next
		// onResume builds and acquires a fresh lock.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	/**
	 * release PowerManager WakeLock property.
	 */
	private void releaseWakeLock() {
		// isHeld keeps release from running on a lock that is not held, which PowerManager rejects
		// with an exception.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * 加载视频
	 */
	private void setupVideoPlayer() {
		// 如果是mvs上传的视频
		if (content.getIs_mvs() == 1) {
			// For these videos the URLs come inside the content. Preference goes F20, then F10,
			// then F30, and finally F0, which is used even when it is empty.
			if (content.getMvs_video_info() != null && content.getMvs_video_info().getVideo_play_url() != null) {
				if (!TextUtils.isEmpty(content.getMvs_video_info().getVideo_play_url().getF20())) {
					videoUrl = content.getMvs_video_info().getVideo_play_url().getF20();
				} else if (!TextUtils.isEmpty(content.getMvs_video_info().getVideo_play_url().getF10())) {
					videoUrl = content.getMvs_video_info().getVideo_play_url().getF10();
				} else if (!TextUtils.isEmpty(content.getMvs_video_info().getVideo_play_url().getF30())) {
					videoUrl = content.getMvs_video_info().getVideo_play_url().getF30();
				} else {
					videoUrl = content.getMvs_video_info().getVideo_play_url().getF0();
				}

				// set video resolutions
				PlaySet set1 = new PlaySet();
				// Each resolution is recorded as definition 0, 10, 20 or 30, so getUrlByDefinition
				// can find 10, 20 and 30 when the user switches quality. A set may carry an empty
				// or null URL.
				set1.setDefinition(0);
				set1.setUrl(content.getMvs_video_info().getVideo_play_url().getF0());
				playSets.add(set1);

				PlaySet set2 = new PlaySet();
				set2.setDefinition(10);
				set2.setUrl(content.getMvs_video_info().getVideo_play_url().getF10());
				playSets.add(set2);

				PlaySet set3 = new PlaySet();
				set3.setDefinition(20);
				set3.setUrl(content.getMvs_video_info().getVideo_play_url().getF20());
				playSets.add(set3);

				PlaySet set4 = new PlaySet();
				set4.setDefinition(30);
				set4.setUrl(content.getMvs_video_info().getVideo_play_url().getF30());
				playSets.add(set4);
			}

			// When every resolution was empty, nothing is handed to the player and the offline
			// icon is left untouched.
			if (!TextUtils.isEmpty(videoUrl)) {
				if (videoView.getVideoControls() != null) {
					((SuperVideoController) videoView.getVideoControls()).setTitle(content.getTitle());
				}

				if (videoUrl.startsWith("content://")) {
					videoView.setVideoURI(Uri.parse(videoUrl));
				} else {
					videoView.setVideoPath(videoUrl);
				}

				// The icon reflects whether DownloadManager already holds this exact URL as
				// downloaded. A different resolution of the same video would not match.
				if (downloadManager.isDownloaded(videoUrl)) {
					offlineIcon.setImageResource(R.drawable.ic_detail_offline_checked);
				} else {
					offlineIcon.setImageResource(R.drawable.ic_detail_offline);
				}
			}
		} else {
			// Other videos need a second request keyed by vid. Without network or a vid, nothing
			// is loaded and only a toast is shown.
			if (NetworkUtils.isNetworkAvailable() && !TextUtils.isEmpty(content.getVid())) {
				ApiClient.getVodVideoInfo(content.getVid(), userId, token, new ResponseCallback<VodVideoInfo>() {
					@Override
					public void onSuccess(VodVideoInfo vodVideoInfo) {
						if (vodVideoInfo != null && vodVideoInfo.getPlaySet() != null) {
							// The server's list replaces any earlier resolutions before the
							// preferred URL is picked from it.
							playSets.clear();
							playSets.addAll(vodVideoInfo.getPlaySet());
							videoUrl = getPreferredUrl(vodVideoInfo.getPlaySet());

							if (!TextUtils.isEmpty(videoUrl)) {
								if (videoUrl.startsWith("content://")) {
									videoView.setVideoURI(Uri.parse(videoUrl));
								} else {
									videoView.setVideoPath(videoUrl);
								}

								if (downloadManager.isDownloaded(videoUrl)) {
									offlineIcon.setImageResource(R.drawable.ic_detail_offline_checked);
								} else {
									offlineIcon.setImageResource(R.drawable.ic_detail_offline);
								}
							}
						}
					}
				}, null);
			} else {
				Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 获取一个最可能播放成功的url
	 */
	private String getPreferredUrl(List<PlaySet> playSets) {
		// Sorts the sets into slots for definitions 30, 20, 10 and 1, with later duplicates
		// overwriting earlier ones. It then prefers 20, then 30, 10 and 1. Sets with definitions
		// 10 and 30 return the 30 URL. A null list, or one holding only other definitions such as
		// 0, returns null.
		if(playSets != null) {
			PlaySet set30 = null;
			PlaySet set20 = null;
			PlaySet set10 = null;
			PlaySet set1 = null;
			for(int i=0; i< playSets.size(); i++) {
				PlaySet set = playSets.get(i);
				switch (set.getDefinition()) {
					case 30:
						set30 = set;
						break;
					case 20:
						set20 = set;
						break;
					case 10:
						set10 = set;
						break;
					case 1:
						set1 = set;
						break;
				}
			}
			if(set20 != null) {
				return set20.getUrl();
			} else if(set30 != null) {
				return set30.getUrl();
			} else if(set10 != null) {
				return set10.getUrl();
			} else if(set1 != null) {
				return set1.getUrl();
			}
		}
		return null;
	}

	/**
	 * get video url by definition.
	 * 
	 * @param definition
	 * @return
	 */
	private String getUrlByDefinition(int definition) {
		if (playSets == null || playSets.isEmpty()) {
			return null;
		} else {
			// -100 asks for a default based on the network. Type -100 means no network and yields
			// null with a toast. Type 0 maps to 10 and type 1 maps to 30. Any other type leaves
			// -100, which no set matches.
			if (definition == -100) {
				if (NetworkUtils.getNetworkType() == -100) {
					Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
					return null;
				} else if (NetworkUtils.getNetworkType() == 0) {
					definition = 10;
				} else if (NetworkUtils.getNetworkType() == 1) {
					definition = 30;
				}
			}
			// The first set whose definition equals the target wins. With two sets of definition
			// 20, only the earlier one's URL is ever returned.
			for (int i = 0; i < playSets.size(); i++) {
				PlaySet set = playSets.get(i);
				if (set.getDefinition() == definition) {
					return set.getUrl();
				}
			}
			return null;
		}
	}

	/**
	 * load normal content.
	 * @param shouldPreventEditTextShow
     */
	private void loadContent(final boolean shouldPreventEditTextShow) {
		// On success the response becomes the shared content that every later step reads. On error
		// or without network, views are bound with whatever content exists and the progress dialog
		// is dropped, which ends the chain there.
		if (NetworkUtils.isNetworkAvailable()) {
			ApiClient.getContent(contentId, userId, token, new ResponseCallback<Content>() {
				@Override
				public void onSuccess(Content result) {
					if (result != null) {
						content = result;
						praiseCount = content.getPraise();
						shareImageUrl = content.getShare_img();
						shareSummary = content.getSummary();
						shareTitle = TextUtils.isEmpty(content.getTitle()) ? getString(R.string.share_content_title) : content.getTitle();
						// The summary is cut to its first 135 characters. A 200-character summary
						// keeps indices 0 through 134.
						if (!TextUtils.isEmpty(shareSummary) && shareSummary.length() > 135) {
							shareSummary = shareSummary.substring(0, 135);
						}
						try {
							// The deep link is URL-encoded and appended with "&", so share_url is
							// expected to already carry a query. For id 42 and type 2, the
							// appended value is
							// ayb%3A%2F%2Fhb%2Fcontent%2Fdetail%3Fid%3D42%26type%3D2.
							shareUrl = content.getShare_url() + "&appurl=" + URLEncoder.encode("ayb://hb/content/detail?id=" + contentId + "&type=" + content.getContent_type(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The order matters here. The player and comments read the content stored
						// above. loadComments continues the chain to related articles, which hides
						// the progress dialog.
						setupVideoPlayer();
						loadComments();
						stateHelper.sendMessage(MESSAGE_REFRESH_VIEW);
						// The editor opens only for viewStatus 102, with shouldPreventEditTextShow
						// false and the network up. A caller can pass true to reload without
						// reopening it.
						if (viewStatus == 102 && !shouldPreventEditTextShow) {
							if (!NetworkUtils.isNetworkAvailable()) {
								Toast.makeText(VideoDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
							} else {
								openCommentEditor(null, -100, -100);
							}
						}
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					refreshViews();
					stateHelper.sendMessage(MESSAGE_HIDE_PROGRESS);
				}
			}, null);
		} else {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
			refreshViews();
			stateHelper.sendMessage(MESSAGE_HIDE_PROGRESS);
		}
	}

	/**
	 * load comments.
	 */
	private void loadComments() {
		if (NetworkUtils.isNetworkAvailable()) {
			// Always asks for the first page (cursor -100) and replaces the list, so this also
			// acts as a full reload after a new comment is posted. The server's next value becomes
			// commentCursor for paging.
			ApiClient.getComments(userId, token, contentId, -100, new ResponseCallback<COMMENTS>() {
				@Override
				public void onSuccess(COMMENTS result) {
					// The list is cleared before the result is checked, so a null result leaves an
					// empty list and shows the no-comment text.
					comments.clear();
					if (result != null) {
						commentCursor = result.getNext();
					}
					if (result != null && result.getItems() != null) {
						if (!result.getItems().isEmpty()) {
							commentList.setVisibility(View.VISIBLE);
							noCommentText.setVisibility(View.GONE);
						} else {
							commentList.setVisibility(View.GONE);
							noCommentText.setVisibility(View.VISIBLE);
						}
						comments.addAll(result.getItems());
					} else {
						commentList.setVisibility(View.GONE);
						noCommentText.setVisibility(View.VISIBLE);
					}
					// The chain continues only after comments succeed. On error, related articles
					// are never requested, and this callback hides the progress dialog itself.
					loadRelatedArticles();
					stateHelper.sendMessage(MESSAGE_REFRESH_VIEW);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					stateHelper.sendMessage(MESSAGE_HIDE_PROGRESS);
					refreshViews();
				}
			}, null);
		} else {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
			stateHelper.sendMessage(MESSAGE_HIDE_PROGRESS);
			refreshViews();
		}
	}

	@Override
	public void onBackPressed() {
		// In landscape, back only returns to portrait through onBackClick. Otherwise the player is
		// reset before normal back handling finishes the activity.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			if (videoView != null) {
				videoView.reset();
			}
			super.onBackPressed();
		} else {
			onBackClick();
		}
	}

	/**
	 * refresh views.
	 */
	@SuppressLint({ "SimpleDateFormat", "SetJavaScriptEnabled" })
	private void refreshViews() {
		// left button event.
		navigationBar.setLeftListener(new View.OnClickListener() {
			// refreshViews can run more than once per load, and each run installs fresh listeners,
			// a new controller and new adapters. The left button mirrors onBackPressed, but also
			// reports RESULT_OK to the caller before finishing.
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					if (videoView != null) {
						videoView.reset();
					}
					VideoDetailActivity.this.setResult(Activity.RESULT_OK);
					VideoDetailActivity.this.finish();
				} else {
					onBackClick();
				}
			}
		});
		// right button event.
		navigationBar.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the more window, which holds the share targets plus offline, favorite,
				// open and delete actions.
				showShareMoreWindow();
			}
		});

		// set up video player controller.
		SuperVideoController controller = new SuperVideoController(this, false, true, false);
		// This activity receives controller events through OnControllerEventCallback, such as full
		// screen, back and definition choice.
		controller.setListener(this);
		videoView.setControls(controller);
		ViewGroup.LayoutParams lp = playerLayout.getLayoutParams();
		// The portrait player is a 16:9 box sized from screen width. A 1080-pixel-wide screen
		// gives 1080 * 9 / 16 = 607 after integer division.
		lp.height = ScreenUtils.getScreenWidth() * 9 / 16;
		playerLayout.setLayoutParams(lp);

		// set up swipe refresh layout listener.
		swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection arg0) {
				// A pull on the refresh layout loads the next comment page instead of reloading
				// from the start.
				swipeRefreshLayout.setRefreshing(true);
				loadMoreComments();
			}
		});

		// set up observable scroll view listener.
		scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int i, int i1, int i2, int i3) {
				// diff is the distance from the viewport's bottom to the bottom of the last child.
				// 0 means the user has scrolled exactly to the end, which also fetches the next
				// comment page.
				View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
				int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
				if (diff == 0) {
					swipeRefreshLayout.setRefreshing(true);
					loadMoreComments();
				}
			}
		});

		// set up related articles list.
		relatedArticlesAdapter = new RelatedArticleAdapter();
		relatedArticlesList.setAdapter(relatedArticlesAdapter);
		relatedArticlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The position maps straight into relatedArticles, matching
				// RelatedArticleAdapter's one-row-per-item layout.
				RelatedArticle article = relatedArticles.get(i);
				Intent intent = new Intent();
				intent.putExtra("it_content_id", article.getContent_id());
				intent.putExtra("it_view_type", article.getContent_type());
				// Types 1, 4 and 5 open the image-text screen, 2 opens another instance of this
				// screen, and 3 opens the audio screen. The content id and type travel as extras.
				switch (article.getContent_type()) {
					case 1:
					case 4:
					case 5:
						intent.setClass(VideoDetailActivity.this, ImgTxtDetailActivity.class);
						break;
					case 2:
						intent.setClass(VideoDetailActivity.this, VideoDetailActivity.class);
						break;
					case 3:
						intent.setClass(VideoDetailActivity.this, AudioDetailActivity.class);
						break;
				}
				startActivity(intent);
			}
		});

		// set up comment list.
		commentAdapter = new CommentAdapter();
		commentList.setAdapter(commentAdapter);
		commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Tapping someone else's comment opens a reply prefilled with their name and ids.
				// Tapping your own comment only shows a toast.
				Comment comment = comments.get(i);
				if (comment.getUser_id() != userId) {
					openCommentEditor(getString(R.string.reply_to) + comment.getUser_name(), comment.getUser_id(), comment.getComment_id());
				} else {
					Toast.makeText(VideoDetailActivity.this, R.string.publish_comment_fail_1, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Content-bound views are filled only once content exists. After a failed load, the screen
		// keeps the defaults from its layout.
		if (content != null) {
			// set a possible title, sub title and summary text for article.
			if (!TextUtils.isEmpty(content.getTitle())) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(content.getTitle());
			} else {
				titleText.setVisibility(View.GONE);
			}
			readCountText.setText(String.valueOf(content.getClick()));
			authorText.setText(content.getUser_name());
			timeText.setText(content.getPub_time());

			// show the related book with its thumbnail.
			if (!TextUtils.isEmpty(content.getGoods_name())) {
				bookLayout.setVisibility(View.VISIBLE);
				bookNameText.setText(content.getGoods_name());
				x.image().loadDrawable(content.getGoods_thumb(), cardImageOptions, new ResponseCallback<Drawable>() {
					@Override
					public void onSuccess(Drawable drawable) {
						bookNameText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
					}
				});
			} else {
				bookLayout.setVisibility(View.GONE);
			}

			// set suitable image for praise icon view.
			if (content.getPraise_status() == 1) {
				praiseIcon.setSelected(true);
			} else {
				praiseIcon.setSelected(false);
			}

			// set suitable image for favorite icon view.
			if (content.getCollection_status() == 1) {
				favoriteIcon.setSelected(true);
			} else {
				favoriteIcon.setSelected(false);
			}

			// set suitable image for offline icon view.
			if (downloadManager.isDownloaded(videoUrl)) {
				offlineIcon.setImageResource(R.drawable.ic_detail_offline_checked);
			} else {
				offlineIcon.setImageResource(R.drawable.ic_detail_offline);
			}

			// The frame starts hidden and is shown only when there is a web page or non-blank text
			// to display.
			contentFrame.setVisibility(View.GONE);
			// set article content.
			if (content.getIs_html() == 1) {
				contentText.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDomStorageEnabled(true);
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				webView.loadUrl(content.getContent());
				CameraHelper.handleUrl(this, content.getContent());
				contentFrame.setVisibility(View.VISIBLE);
			} else {
				// Plain content removes the WebView from the frame. Text shows only when it is not
				// blank after trimming, so a body of spaces hides the whole frame.
				contentFrame.removeView(webView);
				if (!TextUtils.isEmpty(content.getContent()) && !TextUtils.isEmpty(content.getContent().trim())) {
					contentText.setVisibility(View.VISIBLE);
					contentText.setText(content.getContent());
					contentFrame.setVisibility(View.VISIBLE);
				} else {
					contentText.setVisibility(View.GONE);
					contentFrame.setVisibility(View.GONE);
				}
			}

			// set text for praise count text view.
			praiseCountText.setText(getString(R.string.praise_count, praiseCount));
		}

		// A second scroll to the top, 500 ms later, runs after the lists and body set above have
		// been laid out.
		stateHelper.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_UP);
			}
		}, 500L);
	}

	/**
	 * load related articles.
	 */
	private void loadRelatedArticles() {
		if (NetworkUtils.isNetworkAvailable()) {
			// Related articles exist only for content tied to goods (goods_id above 0). Otherwise
			// the section is hidden, and the chain ends by dropping the progress dialog and
			// binding views.
			if (content.getGoods_id() > 0) {
				ApiClient.getRelatedArticles(content.getGoods_id(), content.getContent_id(), -100, new ResponseCallback<CONTENT_RELATED_ARTICLES>() {
					@Override
					public void onSuccess(CONTENT_RELATED_ARTICLES result) {
						if (result != null) {
							relatedArticlesCursor = result.getNext();
							// A first page replaces the list only when it brings items. An empty
							// page keeps whatever the list held before.
							if (result.getItems() != null && !result.getItems().isEmpty()) {
								relatedArticles.clear();
								relatedArticles.addAll(result.getItems());
							}
							if (relatedArticles != null && !relatedArticles.isEmpty()) {
								relatedArticlesTitle.setVisibility(View.VISIBLE);
								relatedArticlesList.setVisibility(View.VISIBLE);
								// The read-more link is shown only while the server reports a
								// positive next cursor. A next value of 0 or -100 hides it.
								if (relatedArticlesCursor > 0) {
									readMoreText.setVisibility(View.VISIBLE);
								} else {
									readMoreText.setVisibility(View.GONE);
								}
							} else {
								relatedArticlesTitle.setVisibility(View.GONE);
								relatedArticlesList.setVisibility(View.GONE);
								readMoreText.setVisibility(View.GONE);
							}
						} else {
							relatedArticlesTitle.setVisibility(View.GONE);
							relatedArticlesList.setVisibility(View.GONE);
							readMoreText.setVisibility(View.GONE);
						}
						// End of the load chain: the progress dialog goes away, and refreshViews
						// binds content, lists and listeners with the data gathered so far.
						stateHelper.sendMessage(MESSAGE_HIDE_PROGRESS);
						stateHelper.sendMessage(MESSAGE_REFRESH_VIEW);
						refreshViews();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						stateHelper.sendMessage(MESSAGE_HIDE_PROGRESS);
						refreshViews();
					}
				}, null);
			} else {
				relatedArticlesTitle.setVisibility(View.GONE);
				relatedArticlesList.setVisibility(View.GONE);
				readMoreText.setVisibility(View.GONE);
				stateHelper.sendMessage(MESSAGE_HIDE_PROGRESS);
				refreshViews();
			}
		} else {
			// Unlike the other branches, the no-network path here hides the dialog without calling
			// refreshViews.
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
			stateHelper.sendMessage(MESSAGE_HIDE_PROGRESS);
		}
	}

	/**
	 * load more related articles.
	 */
	private void loadMoreRelatedArticles() {
		if (NetworkUtils.isNetworkAvailable()) {
			if (content.getGoods_id() > 0) {
				// Sends the same request as loadRelatedArticles, but with the saved cursor, and
				// appends the new items. Only the adapter is notified; the views are not rebuilt.
				ApiClient.getRelatedArticles(content.getGoods_id(), content.getContent_id(), relatedArticlesCursor, new ResponseCallback<CONTENT_RELATED_ARTICLES>() {
					@Override
					public void onSuccess(CONTENT_RELATED_ARTICLES result) {
						if (result != null) {
							relatedArticlesCursor = result.getNext();
							if (result.getItems() != null && !result.getItems().isEmpty()) {
								relatedArticles.addAll(result.getItems());
							}
							if (relatedArticles != null && !relatedArticles.isEmpty()) {
								relatedArticlesTitle.setVisibility(View.VISIBLE);
								relatedArticlesList.setVisibility(View.VISIBLE);
								if (relatedArticlesCursor > 0) {
									readMoreText.setVisibility(View.VISIBLE);
								} else {
									readMoreText.setVisibility(View.GONE);
								}
							} else {
								relatedArticlesTitle.setVisibility(View.GONE);
								relatedArticlesList.setVisibility(View.GONE);
								readMoreText.setVisibility(View.GONE);
							}
							stateHelper.sendMessage(MESSAGE_HIDE_PROGRESS);
							if (relatedArticlesAdapter != null) {
								relatedArticlesAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						stateHelper.sendMessage(MESSAGE_HIDE_PROGRESS);
					}
				}, null);
			} else {
				stateHelper.sendMessage(MESSAGE_HIDE_PROGRESS);
				if (relatedArticlesAdapter != null) {
					relatedArticlesAdapter.notifyDataSetChanged();
				}
			}
		} else {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
			stateHelper.sendMessage(MESSAGE_HIDE_PROGRESS);
		}
	}

	/**
	 * load more comments.
	 */
	private void loadMoreComments() {
		// A negative cursor means no further page, or none loaded yet, so the refresh indicator
		// simply stops.
		if (commentCursor >= 0) {
			if (NetworkUtils.isNetworkAvailable()) {
				// The page is fetched synchronously on the AsyncTask worker thread. onPostExecute
				// runs on the main thread, where the list, cursor and views are updated.
				new AsyncTask<Void, Void, COMMENTS>() {
					@Override
					protected COMMENTS doInBackground(Void... params) {
						// 加载的方法
						return ApiClient.getCommentsSync(userId, token, content.getContent_id(), commentCursor);
					}

					@Override
					protected void onPostExecute(COMMENTS result) {
						// 回调的方法
						if (result != null) {
							// New items are appended to the existing comments. The refresh
							// indicator stops and the adapter is notified whatever the result,
							// including null.
							commentCursor = result.getNext();
							if (result.getItems() != null) {
								comments.addAll(result.getItems());
								if (!comments.isEmpty()) {
									stateHelper.sendMessage(MESSAGE_SHOW_COMMENT_LIST);
								} else {
									stateHelper.sendMessage(MESSAGE_SHOW_NO_COMMENT);
								}
							}
						}
						swipeRefreshLayout.setRefreshing(false);
						if (commentAdapter != null) {
							commentAdapter.notifyDataSetChanged();
						}
					}
				}.execute(new Void[0]);
			} else {
				Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
				swipeRefreshLayout.setRefreshing(false);
			}
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * open comment editor.
	 * @param currentHint
	 * @param toUserId
	 * @param toCommentId
     */
	private void openCommentEditor(String currentHint, int toUserId, int toCommentId) {
		// -100 for both ids means a top-level comment, while a reply passes the target user and
		// comment. Request code 1011 routes the result to onActivityResult, which reloads comments
		// on RESULT_OK.
		Intent intent = new Intent(this, EditTextActivity.class);
		intent.putExtra("it_to_user_id", toUserId);
		intent.putExtra("it_to_comment_id", toCommentId);
		intent.putExtra("it_current_hint", currentHint);
		intent.putExtra("it_content_id", content.getContent_id());
		startActivityForResult(intent, 1011);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	@Override
	public void onPaused() {
	}

	@Override
	public void onBackClick() {
		// Only the requested orientation changes here. onConfigurationChanged then restores the
		// navigation bar and the 16:9 player height.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onListItemClick(int i) {
	}

	@Override
	public void onToFullScreen() {
		// Requests landscape; the resize to full screen happens in onConfigurationChanged once the
		// new orientation arrives.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void shouldBuyDialogShow() {
	}

	@Override
	public void onDefinitionItemClick(int definition) {
		// Maps controller items to definitions: 1 to 10, 2 to 20, 3 to 30. The player is reset
		// first, so an unknown item or a missing URL leaves it with no source. Every URL here goes
		// through Uri.parse and setVideoURI.
		videoView.reset();
		switch (definition) {
			case 1:
				String a20Url = getUrlByDefinition(10);
				if (!TextUtils.isEmpty(a20Url)) {
					videoView.setVideoURI(Uri.parse(a20Url));
				}
				break;
			case 2:
				String a30Url = getUrlByDefinition(20);
				if (!TextUtils.isEmpty(a30Url)) {
					videoView.setVideoURI(Uri.parse(a30Url));
				}
				break;
			case 3:
				String a40Url = getUrlByDefinition(30);
				if (!TextUtils.isEmpty(a40Url)) {
					videoView.setVideoURI(Uri.parse(a40Url));
				}
				break;
		}
	}

	// --------------------视频播放片段的方法结束-------------------------

	// ----------------------事件方法-------------------------

	/**
	 * 点击用户头像
	 * 
	 * @param view
	 *            用户头像
	 */
	@Event(R.id.rl_act_video_detail_author)
	private void onAuthorClick(View view) {
		// Opens the author's profile with request code 1020. It reads content, so it relies on the
		// content load having succeeded.
		Intent intent = new Intent(VideoDetailActivity.this, OtherUserInfoActivity.class);
		intent.putExtra("it_user_id", content.getUser_id());
		startActivityForResult(intent, 1020);
	}

	/**
	 * 点击关联书籍
	 * 
	 * @param view
	 *            关联书籍
	 */
	@Event(R.id.ll_act_video_detail_book)
	private void onBookClick(View view) {
		// Opens the related book's page in the in-app browser, titled with the book-detail string.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("it_title", getString(R.string.title_book_detail));
		intent.putExtra("it_url", content.getBook_url());
		startActivity(intent);
	}

	/**
	 * 点击收藏icon
	 * 
	 * @param view
	 *            收藏icon
	 */
	@Event(R.id.ll_act_video_detail_favorite)
	private void onFavoriteClick(View view) {
		// Favorite, offline, share, praise and comment taps all check the network first and show
		// the same failure toast without it.
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			toggleFavorite();
		}

	}

	/**
	 * 点击离线下载icon
	 * 
	 * 
	 * @param view
	 *            离线下载icon
	 */
	@Event(R.id.ll_act_video_detail_offline)
	private void onOfflineClick(View view) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			showOfflineDialog();
		}
	}

	/**
	 * 点击分享icon
	 * 
	 * @param view
	 *            分享icon
	 */
	@Event(R.id.ll_act_video_detail_share)
	private void onShareClick(View view) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			showShareAppWindow();
		}
	}

	/**
	 * 切换点赞icon
	 * 
	 * @param view
	 *            点赞icon
	 */
	@Event(R.id.ll_act_video_detail_praise)
	private void onPraiseClick(View view) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			togglePraise();
		}

	}

	/**
	 * 阅读更多关联文章
	 * 
	 * @param view
	 *            阅读更多关联文章
	 */
	@Event(R.id.tv_act_video_detail_read_more)
	private void onReadMoreClick(View view) {
		// Loads the next page of related articles using relatedArticlesCursor and appends it to
		// the list.
		if (NetworkUtils.isNetworkAvailable()) {
			loadMoreRelatedArticles();
		} else {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 点击评论编辑框
	 * 
	 * @param view
	 *            评论编辑框
	 */
	@Event(R.id.tv_act_video_detail_comment)
	private void onCommentClick(View view) {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			// The bottom comment box always starts a top-level comment, with no hint and both ids
			// set to -100.
			openCommentEditor(null, -100, -100);
		}
	}

	// --------------------事件方法结束---------------------------

	// ------------Show popup window methods.

	/**
	 * 显示删除对话框
	 */
	@SuppressLint("InflateParams")
	private void showDeleteDialog() {
		// The dialog is built once and reused. Its confirm action reads the user id and token
		// fresh from app storage, deletes the content, and finishes with RESULT_OK. Cancel
		// dismisses it through MESSAGE_DISMISS_DELETE_DIALOG.
		if (deleteDialog == null) {
			deleteDialog = showConfirmDialog(this, getString(R.string.dialog_delete), getString(R.string.cancel), getString(R.string.confirm),
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							int userId = getZalveRioApp().getIntData("sp_user_id");
							String token = getZalveRioApp().getStringData("sp_token");
							if (NetworkUtils.isNetworkAvailable()) {
								ApiClient.deleteContent(userId, token, content.getContent_id(), new ResponseCallback<String>() {
									@Override
									public void onSuccess(String result) {
										stateHelper.sendMessage(MESSAGE_DISMISS_DELETE_DIALOG);
										Toast.makeText(VideoDetailActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
										VideoDetailActivity.this.setResult(Activity.RESULT_OK);
										VideoDetailActivity.this.finish();
									}
								}, null);
							} else {
								Toast.makeText(VideoDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							stateHelper.sendMessage(MESSAGE_DISMISS_DELETE_DIALOG);
						}
					});
		}
		deleteDialog.show();
	}

	/**
	 * 显示确定要离线下载的提示dialog
	 */
	private void showOfflineDialog() {
		// Three cases depend on videoUrl. If it is not downloaded, a download starts through the
		// app. If it is downloaded and finished, a dialog offers the offline list. If it is
		// waiting or started, a dialog offers to cancel. Other states show nothing.
		OfflineDownloadCallback callback = new OfflineDownloadCallback(null, null);
		if (!downloadManager.isDownloaded(videoUrl)) {
			if (TextUtils.isEmpty(videoUrl)) {
				Toast.makeText(this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(videoUrl.substring(videoUrl.lastIndexOf("/") + 1))) {
				Toast.makeText(this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.offline_start, Toast.LENGTH_SHORT).show();
				// The callback was built with no view and no info. Its updateView finds the
				// offline icon by id instead.
				getZalveRioApp().startDownload(null, content, false, false, null, callback);
			}
		} else {
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(videoUrl);
			if (downloadInfo != null) {
				if (downloadInfo.getState() == DownloadState.FINISHED) {
					offlineDialog = showConfirmDialog(this, getString(R.string.offline_tip_1), getString(R.string.cancel), getString(R.string.confirm),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(VideoDetailActivity.this, OfflineActivity.class);
									startActivityForResult(intent, 1019);
									if (offlineDialog != null) {
										offlineDialog.dismiss();
									}
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (offlineDialog != null) {
										offlineDialog.dismiss();
									}
								}
							});
					offlineDialog.show();
				} else if (downloadInfo.getState() == DownloadState.WAITING || downloadInfo.getState() == DownloadState.STARTED) {
					offlineCancelDialog = showConfirmDialog(this, getString(R.string.offline_tip_2), getString(R.string.cancel), getString(R.string.confirm),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The info is looked up again when confirm is pressed, rather
									// than reusing the one read before the dialog opened.
									DownloadInfo downloadInfo = downloadManager.getDownloadInfo(videoUrl);
									if (downloadInfo != null) {
										try {
											downloadManager.removeDownload(downloadInfo);
										} catch (DbException e) {
											e.printStackTrace();
										}
									}
									if (offlineCancelDialog != null) {
										offlineCancelDialog.dismiss();
									}
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (offlineCancelDialog != null) {
										offlineCancelDialog.dismiss();
									}
								}
							});
					offlineCancelDialog.show();
				}
			} else {
				Toast.makeText(this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 收藏/取消收藏
	 */
	private void toggleFavorite() {
		// The request direction follows the current collection_status. These callbacks do not
		// touch content; handleMessage flips the status on MESSAGE_UPDATE_FAVORITE.
		if (content.getCollection_status() == 1) {
			ApiClient.removeFavorite(userId, token, contentId, new ResponseCallback<String>() {
				@Override
				public void onSuccess(String result) {
					stateHelper.sendMessage(MESSAGE_UPDATE_FAVORITE);
				}
			}, null);
		} else {
			ApiClient.addFavorite(userId, token, contentId, new ResponseCallback<Favorite>() {
				@Override
				public void onSuccess(Favorite result) {
					stateHelper.sendMessage(MESSAGE_UPDATE_FAVORITE);
				}
			}, null);
		}
	}

	/**
	 * 点赞/取消点赞
	 */
	private void togglePraise() {
		// Unlike toggleFavorite, these callbacks set praise_status themselves before sending
		// MESSAGE_UPDATE_PRAISE. handleMessage then reads the new status to move the counter.
		if (content.getPraise_status() == 1) {
			ApiClient.cancelPraise(userId, token, contentId, new ResponseCallback<String>() {
				@Override
				public void onSuccess(String result) {
					content.setPraise_status(0);
					stateHelper.sendMessage(MESSAGE_UPDATE_PRAISE);
				}
			}, null);
		} else {
			ApiClient.praise(userId, token, contentId, new ResponseCallback<Favorite>() {
				@Override
				public void onSuccess(Favorite result) {
					content.setPraise_status(1);
					stateHelper.sendMessage(MESSAGE_UPDATE_PRAISE);
				}
			}, null);
		}
	}

	/**
	 * 显示更多菜单
	 */
	private void showShareMoreWindow() {
		// A new window is built on every open. It receives the download info for videoUrl, whether
		// the content is favorited and open, and two owner checks combining user id with type and
		// is_html.
		if (TextUtils.isEmpty(shareUrl)) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			final UMShareListener shareListener = new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA platform) {
					Toast.makeText(VideoDetailActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {
					Toast.makeText(VideoDetailActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(VideoDetailActivity.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
				}
			};
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(videoUrl);
			// An empty summary falls back to a default string, which then stays in shareSummary
			// for later shares.
			if (TextUtils.isEmpty(shareSummary)) {
				shareSummary = getString(R.string.default_share_content);
			}
			shareMoreWindow = new ShareMoreWindow(this, true, downloadInfo, content.getCollection_status() == 1, content.getIs_open() == 1,
					content.getUser_id() == userId && content.getType() != 1, content.getUser_id() == userId && (content.getType() != 1 || content.getIs_html() != 1),
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new ShareMoreWindow.OnShareMoreWindowClickListener() {
						@Override
						public void onCircleClick() {
							// Every platform shares the same summary, title, target URL and
							// optional image. The SINA handler leaves out the title.
							ShareAction action = new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
									.withText(shareSummary).withTitle(shareTitle).withTargetUrl(shareUrl);
							if (!TextUtils.isEmpty(shareImageUrl)) {
								action.withMedia(new UMImage(VideoDetailActivity.this, shareImageUrl));
							}
							action.share();
						}

						@Override
						public void onWechatClick() {
							ShareAction action = new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
									.withText(shareSummary).withTitle(shareTitle).withTargetUrl(shareUrl);
							if (!TextUtils.isEmpty(shareImageUrl)) {
								action.withMedia(new UMImage(VideoDetailActivity.this, shareImageUrl));
							}
							action.share();
						}

						@Override
						public void onQQClick() {
							ShareAction action = new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
									.withText(shareSummary).withTitle(shareTitle).withTargetUrl(shareUrl);
							if (!TextUtils.isEmpty(shareImageUrl)) {
								action.withMedia(new UMImage(VideoDetailActivity.this, shareImageUrl));
							}
							action.share();
						}

						@Override
						public void onWeiboClick() {
							ShareAction action = new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
									.withText(shareSummary).withTargetUrl(shareUrl);
							if (!TextUtils.isEmpty(shareImageUrl)) {
								action.withMedia(new UMImage(VideoDetailActivity.this, shareImageUrl));
							}
							action.share();
						}

						@Override
						public void onQzoneClick() {
							ShareAction action = new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener)
									.withText(shareSummary).withTitle(shareTitle).withTargetUrl(shareUrl);
							if (!TextUtils.isEmpty(shareImageUrl)) {
								action.withMedia(new UMImage(VideoDetailActivity.this, shareImageUrl));
							}
							action.share();
						}

						@Override
						public void onUrlClick() {
							// Copying the link closes the window and clears the field. Cancel does
							// the same, and so do the offline, favorite, open and delete items
							// when the network is up. Platform shares leave the window open.
							copyToClipboard(shareUrl);
							Toast.makeText(VideoDetailActivity.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();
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
						public void onOfflineClick(View view) {
							if (!NetworkUtils.isNetworkAvailable()) {
								Toast.makeText(VideoDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
							} else {
								showOfflineDialog();
								if (shareMoreWindow != null) {
									shareMoreWindow.dismiss();
									shareMoreWindow = null;
								}
							}
						}

						@Override
						public void onFavoriteClick(View view) {
							if (!NetworkUtils.isNetworkAvailable()) {
								Toast.makeText(VideoDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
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
								Toast.makeText(VideoDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
							} else {
								toggleOpenStatus();
								if (shareMoreWindow != null) {
									shareMoreWindow.dismiss();
									shareMoreWindow = null;
								}
							}
						}

						@Override
						public void onDeleteClick() {
							if (!NetworkUtils.isNetworkAvailable()) {
								Toast.makeText(VideoDetailActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
							} else {
								showDeleteDialog();
								if (shareMoreWindow != null) {
									shareMoreWindow.dismiss();
									shareMoreWindow = null;
								}
							}
						}
					});
			// The window is anchored to the bottom of the decor view.
			shareMoreWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 显示分享菜单
	 */
	private void showShareAppWindow() {
		// A smaller menu with only the platforms, copy and cancel. Dismissing it keeps the
		// shareAppWindow field, and the next open replaces it.
		if (TextUtils.isEmpty(shareUrl)) {
			Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		} else {
			final UMShareListener shareListener = new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA platform) {
					Toast.makeText(VideoDetailActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {
					Toast.makeText(VideoDetailActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(VideoDetailActivity.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
				}
			};
			if (TextUtils.isEmpty(shareSummary)) {
				shareSummary = getString(R.string.default_share_content);
			}
			shareAppWindow = new ShareAppWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new ShareAppWindow.OnShareAppWindowClickListener() {
				@Override
				public void onCircleClick() {
					ShareAction action = new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
							.withText(shareSummary).withTitle(shareTitle).withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(shareImageUrl)) {
						action.withMedia(new UMImage(VideoDetailActivity.this, shareImageUrl));
					}
					action.share();
				}

				@Override
				public void onWechatClick() {
					ShareAction action = new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withText(shareSummary)
							.withTitle(shareTitle).withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(shareImageUrl)) {
						action.withMedia(new UMImage(VideoDetailActivity.this, shareImageUrl));
					}
					action.share();
				}

				@Override
				public void onQQClick() {
					ShareAction action = new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withText(shareSummary)
							.withTitle(shareTitle).withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(shareImageUrl)) {
						action.withMedia(new UMImage(VideoDetailActivity.this, shareImageUrl));
					}
					action.share();
				}

				@Override
				public void onWeiboClick() {
					ShareAction action = new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText(shareSummary)
							.withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(shareImageUrl)) {
						action.withMedia(new UMImage(VideoDetailActivity.this, shareImageUrl));
					}
					action.share();
				}

				@Override
				public void onQzoneClick() {
					ShareAction action = new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withText(shareSummary)
							.withTitle(shareTitle).withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(shareImageUrl)) {
						action.withMedia(new UMImage(VideoDetailActivity.this, shareImageUrl));
					}
					action.share();
				}

				@Override
				public void onUrlClick() {
					copyToClipboard(shareUrl);
					Toast.makeText(VideoDetailActivity.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();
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

	// --------Show popup window method end.

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the navigation bar and lets the player fill the screen. Portrait
		// restores the 16:9 height used in refreshViews. In both cases the controller hears about
		// full screen only when it is a SuperVideoController.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (videoView.getVideoControls() != null) {
				if (videoView.getVideoControls() instanceof SuperVideoController) {
					((SuperVideoController) videoView.getVideoControls()).setFullScreen(true);
				}
			}
			navigationBar.setVisibility(View.GONE);
			ViewGroup.LayoutParams lp = playerLayout.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			playerLayout.setLayoutParams(lp);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (videoView.getVideoControls() != null) {
				if (videoView.getVideoControls() instanceof SuperVideoController) {
					((SuperVideoController) videoView.getVideoControls()).setFullScreen(false);
				}
			}
			navigationBar.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = playerLayout.getLayoutParams();
			lp.height = ScreenUtils.getScreenWidth() * 9 / 16;
			playerLayout.setLayoutParams(lp);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the comment editor's result (1011) is handled. A successful post reloads the first
		// comment page, which also re-runs the related-articles step and refreshViews.
		if (requestCode == 1011) {
			if (resultCode == RESULT_OK) {
				loadComments();
			}
		}
	}

	/**
	 * Shows the player controls again whenever the fullscreen flag is cleared from the system UI
	 * visibility.
	 */
	private class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
		@Override
		public void onSystemUiVisibilityChange(int visibility) {
			// show the player controls again once the status bar is back.
			if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
				videoView.showControls();
			}
		}
	}

	private void setSystemUiVisible(boolean visible) {
		// true applies the getSystemUiFlags set and false clears every flag. The listener is
		// attached again on each call.
		View decor = getWindow().getDecorView();
		if (decor != null) {
			int newVisibility = visible ? getSystemUiFlags() : 0;
			decor.setSystemUiVisibility(newVisibility);
			decor.setOnSystemUiVisibilityChangeListener(uiVisibilityListener);
		}
	}

	/**
	 * Low profile, hidden navigation and status bars, stable full screen layout.
	 */
	private int getSystemUiFlags() {
		return 1799;
	}

	/**
	 * 复制分享链接到剪贴板
	 *
	 * @param text
	 */
	@SuppressWarnings("deprecation")
	private void copyToClipboard(String text) {
		// Uses the text-only ClipboardManager setter and trims surrounding whitespace before
		// copying.
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(text.trim());
	}

	/**
	 * toggle open status.
	 */
	private void toggleOpenStatus() {
		// Sends the opposite of is_open and updates content only on success. The next more window
		// that is built then shows the new state.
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

	// ---------------------Adapters.

	/**
	 * 推荐阅读列表适配器。
	 */
	private class RelatedArticleAdapter extends BaseAdapter {
		/**
		 * All four overrides read relatedArticles as it is now. Callers change the list and then
		 * notify or rebuild the adapter.
		 */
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
			RelatedArticleViewHolder holder;
			// Rows are inflated once and reused. The holder stored as the tag saves repeated
			// findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(VideoDetailActivity.this).inflate(R.layout.item_act_detail_related_articles, parent, false);
				holder = new RelatedArticleViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (RelatedArticleViewHolder) convertView.getTag();
			}
			RelatedArticle article = relatedArticles.get(position);

			x.image().bind(holder.coverView, article.getCover_thumb(), cardImageOptions);
			// The row shows the title, falls back to the summary, and finally to a no-title
			// string.
			if (!TextUtils.isEmpty(article.getTitle())) {
				holder.titleView.setText(article.getTitle());
			} else if (!TextUtils.isEmpty(article.getSummary())) {
				holder.titleView.setText(article.getSummary());
			} else {
				holder.titleView.setText(R.string.have_no_title);
			}
			holder.authorView.setText(article.getUser_name());
			return convertView;
		}

		private class RelatedArticleViewHolder {
			private ImageView coverView;
			private TextView titleView;
			private TextView authorView;

			public RelatedArticleViewHolder(View view) {
				coverView = (ImageView) view.findViewById(R.id.iv_item_act_detail_related_articles);
				titleView = (TextView) view.findViewById(R.id.tv_item_act_detail_related_articles_title);
				authorView = (TextView) view.findViewById(R.id.tv_item_act_detail_related_articles_author);
			}
		}
	}

	/**
	 * 评论列表适配器。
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
			CommentViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(VideoDetailActivity.this).inflate(R.layout.item_act_detail_comment, parent, false);
				holder = new CommentViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}
			Comment comment = comments.get(position);

			// set avatar.
			x.image().bind(holder.avatarView, comment.getUser_avatar(), userImageOptions);

			// set user name and comment content.
			holder.userNameView.setText(comment.getUser_name());
			// A to_user_id other than -100 marks a reply. The text becomes the reply prefix, the
			// target name, a colon and the comment body, with an empty name replaced by one space.
			if (comment.getTo_user_id() != -100) {
				String toUserName = " ";
				if (!TextUtils.isEmpty(comment.getTo_user_name())) {
					toUserName = comment.getTo_user_name();
				}
				String content = getString(R.string.reply_to_1) + toUserName + getString(R.string.colon) + comment.getContent();
				SpannableString spannableString = new SpannableString(content);
				// Both spans start at index 2, so they cover the target name only when the reply
				// prefix is two characters long. For the name "Ann", the blue clickable span
				// covers indices 2 to 5, and tapping it opens that user's profile.
				spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2, toUserName.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				Intent intent = new Intent(VideoDetailActivity.this, OtherUserInfoActivity.class);
				intent.putExtra("it_user_id", comment.getTo_user_id());
				spannableString.setSpan(new CustomClickableSpan(VideoDetailActivity.this, intent), 2, 2 + toUserName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.contentView.setText(spannableString);
				// The movement method makes the clickable span respond to taps inside the text
				// view.
				holder.contentView.setMovementMethod(FixedTextView.LocalLinkMovementMethod.getInstance());
			} else {
				holder.contentView.setText(comment.getContent());
			}

			// set publish time.
			if (!TextUtils.isEmpty(comment.getCreated_at())) {
				holder.timeView.setText(comment.getCreated_at());
			}
			return convertView;
		}

		private class CommentViewHolder {
			private RoundImageView avatarView;
			private TextView userNameView;
			private FixedTextView contentView;
			private TextView timeView;

			public CommentViewHolder(View view) {
				avatarView = (RoundImageView) view.findViewById(R.id.riv_item_act_detail_comment);
				userNameView = (TextView) view.findViewById(R.id.tv_item_act_detail_comment_user_name);
				contentView = (FixedTextView) view.findViewById(R.id.ftv_item_act_detail_comment_content);
				timeView = (TextView) view.findViewById(R.id.tv_item_act_detail_comment_time);
			}
		}
	}

	// --------------------Adapters end.

	private class OfflineDownloadCallback extends DownloadCallback {

		/**
		 * Set only in updateView. The on* callbacks below use it, so they rely on updateView
		 * having run first.
		 */
		private ImageView offlineIconView;

		OfflineDownloadCallback(View view, DownloadInfo info) {
			super(view, null, info);
		}

		@Override
		protected void updateView() {
			offlineIconView = (ImageView) findViewById(R.id.iv_act_video_detail_offline);
			if (downloadInfo != null) {
				// ERROR shows the plain icon, while FINISHED, STARTED and WAITING show the checked
				// icon. Any other state leaves the icon as it is.
				switch (downloadInfo.getState()) {
					case ERROR:
						offlineIconView.setImageResource(R.drawable.ic_detail_offline);
						break;
					case FINISHED:
						offlineIconView.setImageResource(R.drawable.ic_detail_offline_checked);
						break;
					case STARTED:
						offlineIconView.setImageResource(R.drawable.ic_detail_offline_checked);
						break;
					case WAITING:
						offlineIconView.setImageResource(R.drawable.ic_detail_offline_checked);
						break;
				}
			}
		}

		@Override
		public void onDownloadSuccess(File result) {
			offlineIconView.setImageResource(R.drawable.ic_detail_offline_checked);
			// Success, error and cancel toasts go through x.app(), the xUtils application context,
			// rather than the activity.
			Toast.makeText(x.app(), R.string.offline_success, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onDownloadStarted() {
			offlineIconView.setImageResource(R.drawable.ic_detail_offline_checked);
		}

		@Override
		public void onDownloadError(Throwable ex, boolean isOnCallback) {
			offlineIconView.setImageResource(R.drawable.ic_detail_offline);
			Toast.makeText(x.app(), R.string.offline_fail, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onDownloadWaiting() {

		}

		@Override
		public void onDownloadCancelled(org.xutils.common.Callback.CancelledException e) {
			offlineIconView.setImageResource(R.drawable.ic_detail_offline);
			Toast.makeText(x.app(), R.string.offline_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		// Once bound, the media service is told to stop whatever it plays, so only this screen's
		// video is heard.
		HBMediaService.MediaBinder binder = (HBMediaService.MediaBinder) iBinder;
		if (binder != null) {
			binder.stopPlayback();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Applies the UI side of each code and returns true for every message, including codes not
		// listed.
		switch (msg.what) {
			// Only scrolls to the top. The actual rebinding of views is done by refreshViews
			// itself.
			case MESSAGE_REFRESH_VIEW:
				stateHelper.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(View.FOCUS_UP);
					}
				});
				break;
			case MESSAGE_UPDATE_PRAISE:
				// The counter moves after the status has already changed. With praiseCount 7 and
				// the status now 1, the text shows 8; after a cancel it drops back to 7.
				praiseIcon.setSelected(content.getPraise_status() == 1);
				if (content.getPraise_status() == 1) {
					praiseCountText.setText(getString(R.string.praise_count, ++praiseCount));
				} else {
					praiseCountText.setText(getString(R.string.praise_count, --praiseCount));
				}
				break;
			case MESSAGE_UPDATE_FAVORITE:
				// The status is flipped here because toggleFavorite's callbacks leave it
				// unchanged. The toast then reports the new state.
				content.setCollection_status(content.getCollection_status() == 1 ? 0 : 1);
				favoriteIcon.setSelected(content.getCollection_status() == 1);
				if (content.getCollection_status() == 1) {
					Toast.makeText(VideoDetailActivity.this, R.string.favorite_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(VideoDetailActivity.this, R.string.favorite_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case MESSAGE_SHOW_COMMENT_LIST:
				commentList.setVisibility(View.VISIBLE);
				noCommentText.setVisibility(View.GONE);
				break;
			case MESSAGE_SHOW_NO_COMMENT:
				commentList.setVisibility(View.GONE);
				noCommentText.setVisibility(View.VISIBLE);
				break;
			case MESSAGE_DISMISS_DELETE_DIALOG:
				if (deleteDialog != null) {
					deleteDialog.dismiss();
				}
				break;
			case MESSAGE_HIDE_PROGRESS:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
		}
		return true;
	}
}
