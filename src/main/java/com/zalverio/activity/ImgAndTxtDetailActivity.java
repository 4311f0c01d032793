/*
 * Shows the detail page for one of two kinds of post, chosen by the it_from_where extra: 2003
 * fetches a given-content item and 2004 a diary entry, each through its own CommonURL detail call.
 * onCreate reads the intent and starts that fetch, then binds views. When the detail response
 * arrives, the callback stores the bean, calls initViews again to fill every section, and loads
 * the first page of comments; later pages are fetched by pulling up on the scroll view. Praise and
 * favorite call the server and then refetch the whole detail, while follow updates its button
 * through mHandler. Actions that need a logged-in user fall back to a login dialog, whose
 * third-party branch returns through the PlatformActionListener and Handler.Callback methods,
 * after which identity is reloaded and the page rebuilt.
 */
package com.zalverio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.BabyBean;
import com.zalverio.bean.CommentBean;
import com.zalverio.bean.ContentBean;
import com.zalverio.bean.DiaryBean;
import com.zalverio.bean.ImageBean;
import com.zalverio.bean.RESPONSE_COMMENTS;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_LOGIN;
import com.zalverio.bean.UserBean;
import com.zalverio.http.CommonURL;
import com.zalverio.util.CheckUtil;
import com.zalverio.view.AdjustImageView;
import com.zalverio.widget.CustomClickableSpan;
import com.zalverio.widget.ExpandGridView;
import com.zalverio.widget.ExpandListView;
import com.zalverio.view.FixedTextView;
import com.zalverio.view.LoginDialog;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ObservableScrollView;
import com.zalverio.view.PraiseListView;
import com.zalverio.widget.RoundImageView;
import com.zalverio.widget.SquareImageView;
import com.zalverio.view.pulltorefresh.PullToRefreshBase;
import com.zalverio.view.pulltorefresh.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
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
import java.util.ArrayList;
import java.util.HashMap;

import com.zalverio.activity.account.PhoneNumberActivity;
import com.zalverio.activity.account.ThirdLoginActivity;
import com.zalverio.circle.read_circle.PersonHomeActivity;
import com.zalverio.shelf.BookDetailActivity;
import com.zalverio.ui.found.v.EditTextActivity;
import zalverio.com.account.view.LoginActivity;
import zalverio.com.resource.pic.viewer.PicViewerActivity;
import zalverio.com.utilscollection.op.DimenUtils;

/**
 * Implements PlatformActionListener to receive third-party authorization results, and
 * Handler.Callback so that UIHandler can bring a completed authorization back to handleMessage on
 * the main thread.
 */
public class ImgAndTxtDetailActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {

	private static final String TAG = "ImgAndTxtDetailActivity";
	/**
	 * Passed to PraiseListView.setData together with the praised-user list, in both the given and
	 * diary branches of initViews.
	 */
	private static final int MAX_PRAISE_USER_VISIBILITY = 7;
	/**
	 * mFromWhere picks the content kind: 2003 is given content, 2004 is a diary, and the default
	 * is 2003. mViewType picks the body layout: 4 loads HTML into the WebView, 1 shows text and
	 * images, and the default is 1. mViewStatus 100 or 102 hides the right nav icon, and 102 also
	 * opens the comment editor once details load; the default is 101.
	 */
	private int mFromWhere, mViewType, mViewStatus;
	/**
	 * The comment page last requested. initCommentData resets it to 1 and each pull-up
	 * pre-increments it, so the first pull-up asks for page 2.
	 */
	private int mCurrentPage = 1;
	/**
	 * Only one of mDiaryData and mGivenData is filled, the one matching mFromWhere. Each stays
	 * null until its detail request succeeds, and initViews skips the content sections while it is
	 * null.
	 */
	private DiaryBean mDiaryData;
	private ContentBean mGivenData;
	private BabyBean mBabyData;
	/**
	 * Identity read from stored preferences in initData and refreshed after every login path; most
	 * requests below send both values.
	 */
	private String mCurrentUserId, mCurrentToken;
	private Dialog mDeleteDialog;
	private LoginDialog mLoginDialog;
	private ProgressDialog mLoginProgressDialog;
	/**
	 * Four loaders that differ only in their loading and failure placeholders: avatars, avatars on
	 * white, rectangular cover images, and square thumbnails or book icons.
	 */
	private BitmapUtils utilsAvatar, utils, utilsRect, utilsAvatarWhite;
	private PullToRefreshScrollView ptrsv;
	private NavigationBarView nbv;
	private AdjustImageView aiv_big_img;
	private ExpandGridView egv_img;
	private ExpandListView elv_comments;
	private ImageView iv_attention, iv_book_icon, iv_favorite, iv_praise;
	private LinearLayout ll_book, ll_diary_top, ll_given_top;
	private PraiseListView plv;
	private RoundImageView riv_current_user, riv_user_icon;
	private RelativeLayout rl_images;
	private TextView tv_age, tv_author_name, tv_book_name, tv_content, tv_praise, tv_read_count, tv_reading, tv_time,
			tv_title, tv_username, tv_have_no_comment, tv_delete;
	private WebView wv_content;
	/**
	 * Backing list for CommentAdapter. initCommentData replaces its contents with page 1, and each
	 * pull-up appends the next page in onPostExecute on the UI thread.
	 */
	private ArrayList<CommentBean> mListData = new ArrayList<CommentBean>();
	private CommentAdapter mAdapter;

	/**
	 * Main-thread handler used by background and network callbacks. Message 0 shows the comment
	 * list when a pull-up finds items, 1 dismisses the login progress dialog, and 1000 swaps the
	 * follow button state according to arg1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 加载到新评论时显示评论列表
				elv_comments.setVisibility(View.VISIBLE);
				tv_have_no_comment.setVisibility(View.GONE);
				break;
			case 1:
				// 关闭登录进度框
				if (mLoginProgressDialog != null) {
					mLoginProgressDialog.dismiss();
				}
				break;
			case 1000:
				// 关注状态改变
				if (msg.arg1 == 1) {
					mDiaryData.setFriend_status(1);
					iv_attention.setImageResource(R.drawable.bg_attented);
					iv_attention.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommonURL.cancelAttention(mCurrentUserId, mCurrentToken, mDiaryData.getUser_id(),
									new RequestCallBack<String>() {
										@Override
										public void onSuccess(ResponseInfo<String> response) {
											// Any status below 300 counts as success; otherwise
											// the body is parsed as RESPONSE_FAILURE and its
											// message is shown.
											if (response.statusCode < 300) {
												Message msg = mHandler.obtainMessage(1000, -1, 0);
												mHandler.sendMessage(msg);
											} else {
												String result = response.result;
												Gson gson = new Gson();
												RESPONSE_FAILURE returnData = gson.fromJson(result,
														new TypeToken<RESPONSE_FAILURE>() {
														}.getType());
												Toast.makeText(ImgAndTxtDetailActivity.this,
														returnData.getMessage(), Toast.LENGTH_SHORT).show();
											}
										}

										@Override
										public void onFailure(HttpException arg0, String arg1) {

										}
									});
						}
					});
				} else if (msg.arg1 == -1) {
					// arg1 -1 is the mirror case: not following, so show the unfollowed image and
					// rebind to attention, whose success posts 1000 with arg1 1.
					mDiaryData.setFriend_status(-1);
					iv_attention.setImageResource(R.drawable.bg_unattented);
					iv_attention.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommonURL.attention(mCurrentUserId, mCurrentToken, mDiaryData.getUser_id(),
									new RequestCallBack<String>() {
										@Override
										public void onSuccess(ResponseInfo<String> response) {
											if (response.statusCode < 300) {
												Message msg = mHandler.obtainMessage(1000, 1, 0);
												mHandler.sendMessage(msg);
											} else {
												String result = response.result;
												Gson gson = new Gson();
												RESPONSE_FAILURE returnData = gson.fromJson(result,
														new TypeToken<RESPONSE_FAILURE>() {
														}.getType());
												Toast.makeText(ImgAndTxtDetailActivity.this,
														returnData.getMessage(), Toast.LENGTH_SHORT).show();
											}
										}

										@Override
										public void onFailure(HttpException arg0, String arg1) {

										}
									});
						}
					});
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_img_txt_detail);
		ViewUtils.inject(this);
		initData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking; onPageStart here pairs with onPageEnd in onPause under the same
		// TAG.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Reads identity and intent extras, then starts the detail request for the selected kind; the
	 * view filling happens later, in the request callback. It is also rerun after a login, so the
	 * detail is refetched with the new token.
	 */
	private void initData() {
		utilsAvatar = new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.default_user_icon)
				.configDefaultLoadingImage(R.drawable.default_user_icon);
		utilsAvatarWhite = new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.default_user_icon_white)
				.configDefaultLoadingImage(R.drawable.default_user_icon_white);
		utilsRect = new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.icon_unloaded_rect)
				.configDefaultLoadingImage(R.drawable.icon_unloaded_rect);
		utils = new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.icon_unloaded)
				.configDefaultLoadingImage(R.drawable.icon_unloaded);
		mCurrentUserId = getData("sp_user_id");
		mCurrentToken = getData("sp_token");
		// A missing it_from_where behaves as 2003, so given_id is used. Any value other than 2003
		// or 2004 starts no request and leaves both beans null.
		mFromWhere = getIntent().getIntExtra("it_from_where", 2003);
		mViewType = getIntent().getIntExtra("it_view_type", 1);
		mViewStatus = getIntent().getIntExtra("it_view_status", 101);
		String given_id = getIntent().getStringExtra("it_given_id");
		String diary_id = getIntent().getStringExtra("it_diary_id");
		// The baby item is only used to forward to LearningRecordActivity from the right nav
		// button in the 2003 mode.
		mBabyData = (BabyBean) getIntent().getSerializableExtra("it_baby_item");
		if (mFromWhere == 2003) {
			initGivenData(given_id);
		} else if (mFromWhere == 2004) {
			initDiaryData(diary_id);
		}
	}

	/**
	 * Looks up every view and wires listeners, then fills content from whichever bean is loaded.
	 * It runs once from onCreate while the bean is still null, and again after each successful
	 * detail fetch or login. Listeners and the CommentAdapter are therefore set again on each run,
	 * while mListData itself is kept.
	 */
	private void initViews() {
		nbv = (NavigationBarView) findViewById(R.id.nbv_act_img_txt_detail);
		nbv.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back reports RESULT_OK to the caller every time, whether or not anything
				// changed.
				setResult(RESULT_OK);
				finish();
			}
		});
		if (mViewStatus == 100 || mViewStatus == 102) {
			// 右边不显示图标
			nbv.setRightTxtOrIcon(0, 0);
		}
		ptrsv = (PullToRefreshScrollView) findViewById(R.id.ptrsv_act_img_txt_detail);
		// 上拉加载可用，下拉刷新不可用
		ptrsv.setPullLoadEnabled(true);
		ptrsv.setPullRefreshEnabled(false);
		ptrsv.getFooterLoadingLayout().setPullLabel(getString(R.string.load_pull));
		ptrsv.getFooterLoadingLayout().setRefreshingLabel(getString(R.string.load_refreshing));
		ptrsv.getFooterLoadingLayout().setReleaseLabel(getString(R.string.load_release));
		aiv_big_img = (AdjustImageView) findViewById(R.id.aiv_act_img_txt_detail_big_image);
		egv_img = (ExpandGridView) findViewById(R.id.egv_act_img_txt_detail);
		elv_comments = (ExpandListView) findViewById(R.id.elv_act_img_txt_detail_comments);
		iv_attention = (ImageView) findViewById(R.id.iv_act_img_txt_detail_attention);
		iv_book_icon = (ImageView) findViewById(R.id.iv_act_img_txt_detail_book_icon);
		iv_favorite = (ImageView) findViewById(R.id.iv_act_img_txt_detail_favorite);
		iv_praise = (ImageView) findViewById(R.id.iv_act_img_txt_detail_praise);
		ll_book = (LinearLayout) findViewById(R.id.ll_act_img_txt_detail_book);
		ll_diary_top = (LinearLayout) findViewById(R.id.ll_act_img_txt_detail_diary_top);
		ll_given_top = (LinearLayout) findViewById(R.id.ll_act_img_txt_detail_given_top);
		plv = (PraiseListView) findViewById(R.id.plv_act_img_txt_detail);
		riv_current_user = (RoundImageView) findViewById(R.id.riv_act_img_txt_detail_current_user);
		riv_user_icon = (RoundImageView) findViewById(R.id.riv_act_img_txt_detail);
		rl_images = (RelativeLayout) findViewById(R.id.rl_act_img_txt_detail_images);
		tv_age = (TextView) findViewById(R.id.tv_act_img_txt_detail_age);
		tv_author_name = (TextView) findViewById(R.id.tv_act_img_txt_detail_author_name);
		tv_book_name = (TextView) findViewById(R.id.tv_act_img_txt_detail_book_name);
		tv_content = (TextView) findViewById(R.id.tv_act_img_txt_detail_content);
		tv_praise = (TextView) findViewById(R.id.tv_act_img_txt_detail_praise);
		tv_read_count = (TextView) findViewById(R.id.tv_act_img_txt_detail_read_count);
		tv_reading = (TextView) findViewById(R.id.tv_act_img_txt_detail_reading);
		tv_time = (TextView) findViewById(R.id.tv_act_img_txt_detail_time);
		tv_title = (TextView) findViewById(R.id.tv_act_img_txt_detail_title);
		tv_username = (TextView) findViewById(R.id.tv_act_img_txt_detail_name);
		tv_have_no_comment = (TextView) findViewById(R.id.tv_act_img_txt_detail_have_no_comment);
		tv_delete = (TextView) findViewById(R.id.tv_act_img_txt_detail_delete);
		wv_content = (WebView) findViewById(R.id.wv_act_img_txt_detail);
		// Only pull-up does anything here; it loads the next comment page with a synchronous
		// xUtils request inside an AsyncTask.
		ptrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
				new AsyncTask<Void, Void, Void>() {
					// oldSize is captured on the UI thread before the request, so onPostExecute
					// can tell whether the page added anything. newItems is filled on the worker
					// thread and merged into mListData only on the UI thread.
					private int oldSize;
					private ArrayList<CommentBean> newItems = new ArrayList<CommentBean>();

					@Override
					protected void onPreExecute() {
						oldSize = mListData.size();
					}

					@Override
					protected Void doInBackground(Void... params) {
						try {
							HttpUtils http = new HttpUtils();
							// Cached responses for this request expire after 1000 ms.
							http.configCurrentHttpCacheExpiry(1000L);
							RequestParams param = new RequestParams("utf-8"); // 设置编码
							param.addQueryStringParameter("source", "aiyuebang-android");
							// Pre-increment advances the shared page before the request is sent.
							// After initCommentData sets 1, the first pull asks for page 2 and the
							// next for page 3; the counter stays advanced whatever the response.
							param.addQueryStringParameter("page", String.valueOf(++mCurrentPage));
							param.addQueryStringParameter("per_page", "10");
							// Identity is sent only when both id and token are non-empty, so
							// viewers who are not logged in still get comments.
							if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
								param.addQueryStringParameter("user_id", mCurrentUserId);
								param.addQueryStringParameter("token", mCurrentToken);
							}
							String url;
							// Any mode other than 2003 uses the diary endpoint here.
							if (mFromWhere == 2003) {
								url = "https://api.readingapp.example/xuetang/v1/givencontents/"
										+ mGivenData.getGiven_id() + "/comments";
							} else {
								url = "https://api.readingapp.example/xuetang/v1/diarys/" + mDiaryData.getDiary_id()
										+ "/comments";
							}
							ResponseStream response = http.sendSync(HttpRequest.HttpMethod.GET, url, param);
							String result = response.readString();
							if (response.getStatusCode() < 300) {
								Gson gson = new Gson();
								RESPONSE_COMMENTS commentData = gson.fromJson(result,
										new TypeToken<RESPONSE_COMMENTS>() {
										}.getType());
								// Message 0 reveals the list through the main-thread handler,
								// because this code runs on the worker thread and views must be
								// changed on the UI thread.
								if (commentData != null && commentData.getItems() != null
										&& commentData.getItems().size() > 0) {
									mHandler.sendEmptyMessage(0);
									newItems.addAll(commentData.getItems());
								}
								// 等待2秒再刷新
								Thread.sleep(2000);
							} else {
								Gson gson = new Gson();
								RESPONSE_FAILURE returnData = gson.fromJson(result,
										new TypeToken<RESPONSE_FAILURE>() {
										}.getType());
								Toast.makeText(ImgAndTxtDetailActivity.this,
										returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Any exception, including a parse failure or an interrupted sleep, is
							// printed, and the task still finishes with whatever newItems holds.
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid) {
						// Both completion calls are made, so the loading state closes whichever
						// direction started it.
						ptrsv.onPullDownRefreshComplete();
						ptrsv.onPullUpRefreshComplete();
						mListData.addAll(newItems);
						mAdapter.notifyDataSetChanged();
						// Equal sizes mean nothing was appended, for example 10 items before and
						// 10 after, so the no-more-comments toast is shown; a failed request lands
						// here too.
						if (oldSize == mListData.size()) {
							Toast.makeText(ImgAndTxtDetailActivity.this, R.string.have_no_more_comment_data,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ImgAndTxtDetailActivity.this, R.string.load_comment_success,
									Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}
		});
		// A fresh adapter is attached on every initViews call. It reads mListData directly, so it
		// shows whatever is already loaded.
		mAdapter = new CommentAdapter();
		elv_comments.setAdapter(mAdapter);
		elv_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping another user's comment opens the editor as a reply, carrying that user's
				// id and comment id, with the reply prefix plus their name as the hint.
				CommentBean item = mListData.get(position);
				if (!item.getUser_id().equals(mCurrentUserId)) {
					turnToEditTextActivity(getString(R.string.reply_to) + item.getUser_name(), item.getUser_id(),
							item.getComment_id());
				} else {
					// 自己不能回复自己的评论
					Toast.makeText(ImgAndTxtDetailActivity.this, R.string.publish_comment_fail_1, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// Given-content mode: when checkUser passes, the right nav icon opens the learning record
		// for the passed baby item; otherwise it shows the login dialog.
		if (mFromWhere == 2003) {
			nbv.setCenterTxtOrIcon(R.string.title_given_details, 0);
			nbv.setRightTxtOrIcon(0, R.drawable.diary);
			nbv.setRightListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CheckUtil.checkUser(ImgAndTxtDetailActivity.this)) {
						Intent intent = new Intent(ImgAndTxtDetailActivity.this, LearningRecordActivity.class);
						intent.putExtra("it_baby_item", mBabyData);
						intent.putExtra("it_from_where", 2005);
						startActivity(intent);
					} else {
						initConfirmLoginDialog(getString(R.string.login_dialog_content_8));
						mLoginDialog.show();
					}
				}
			});

			// Null on the first initViews call, before the detail response arrives, so the
			// sections below are filled only on a later call.
			if (mGivenData != null) {
				ll_given_top.setVisibility(View.VISIBLE);
				ll_diary_top.setVisibility(View.GONE);
				tv_title.setText(mGivenData.getTitle());
				tv_read_count.setText(getString(R.string.read_count, mGivenData.getClick()));
				tv_author_name.setText(mGivenData.getUser_name());
				// The book row appears only when a book name exists; without one, the reading
				// label is hidden too.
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
				tv_time.setText(mGivenData.getGiven_date());
				tv_delete.setVisibility(View.GONE);
				if (mGivenData.getPraise_status() == 1) {
					iv_praise.setImageResource(R.drawable.ic_praise_checked);
				} else {
					iv_praise.setImageResource(R.drawable.ic_praise);
				}
				if (mGivenData.getCollection_status() == 1) {
					iv_favorite.setImageResource(R.drawable.ic_favorite_color);
				} else {
					iv_favorite.setImageResource(R.drawable.ic_favorite_gray);
				}
				// Type 4 renders the literal field as HTML with zoom enabled and hides the text
				// and images. Type 1 shows the postscript and cover. Other types leave these views
				// as the layout set them.
				if (mViewType == 4) {
					// 加载的是html内容
					tv_content.setVisibility(View.GONE);
					rl_images.setVisibility(View.GONE);
					wv_content.getSettings().setSupportZoom(true);
					wv_content.getSettings().setBuiltInZoomControls(true);
					wv_content.setVisibility(View.VISIBLE);
					// A null base URL loads the HTML string with no page origin, and the encoding
					// is given explicitly as utf-8.
					wv_content.loadDataWithBaseURL(null, mGivenData.getLiteral(), "text/html", "utf-8", null);
				} else if (mViewType == 1) {
					// 加载的是封面和一般图文
					wv_content.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(mGivenData.getPostscript())) {
						tv_content.setVisibility(View.VISIBLE);
						tv_content.setText(mGivenData.getPostscript());
					} else {
						tv_content.setVisibility(View.GONE);
					}
					rl_images.setVisibility(View.VISIBLE);
					// 给大图添加点击事件，供大图查看使用
					aiv_big_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The viewer gets a one-item list built from the cover and its
							// thumbnail, opened at position 0.
							Intent intent = new Intent(ImgAndTxtDetailActivity.this, PicViewerActivity.class);
							ArrayList<ImageBean> mData = new ArrayList<ImageBean>();
							ImageBean item = new ImageBean();
							item.setImage_url(mGivenData.getCover());
							item.setThumb_image(mGivenData.getCover_thumb());
							mData.add(item);
							intent.putExtra("it_image_id", mData);
							intent.putExtra("it_position", 0);
							startActivity(intent);
						}
					});
					// Given content uses only the single cover, so the grid is hidden in this
					// branch.
					egv_img.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(mGivenData.getCover())) {
						aiv_big_img.setVisibility(View.VISIBLE);
						utilsRect.display(aiv_big_img, mGivenData.getCover(), new BitmapLoadCallBack<ImageView>() {
							@Override
							public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap,
									BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
								// Sizes the cover to 66% of screen width and derives the height
								// from the bitmap's aspect ratio. For example, a 1080 px screen
								// gives a width of 712 px, and an 800x600 bitmap then gives a
								// height of 712*600/800 = 534 px.
								RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) aiv_big_img
										.getLayoutParams();
								int currentWidth = bitmap.getWidth();
								int currentHeight = bitmap.getHeight();
								params.width = (int) (DimenUtils
										.getScreenWidth() * 0.66);
								params.height = getFixedHeight(currentWidth, currentHeight, params.width);
								aiv_big_img.setLayoutParams(params);
								// With this custom callback the bitmap is set here, after the new
								// layout size is applied.
								aiv_big_img.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {

							}
						});
					} else {
						aiv_big_img.setVisibility(View.GONE);
					}
				}
				plv.removeAllViews(); // 先清除已有的点赞头像
				// 头像列表设置数据，供用户查看哪些人点过赞
				plv.setData(mGivenData.getPraised_user(), MAX_PRAISE_USER_VISIBILITY,
						new PraiseListView.OnPraiseItemClickListener() {
							@Override
							public void onPraiseItemClick(View v, int position) {
								// 去查看他们的资料
								if (mGivenData.getPraised_user() != null) {
									Intent intent = new Intent(ImgAndTxtDetailActivity.this, PersonHomeActivity.class);
									// The position from the praise row indexes the same
									// praised-user list that was passed to setData.
									intent.putExtra("it_user_id", mGivenData.getPraised_user().get(position).getUser_id());
									startActivityForResult(intent, 1014);
								}
							}
						});
				// The praise count and the current user's avatar come from the detail response, so
				// they change only after a refetch, such as the one praise triggers.
				tv_praise.setText(String.valueOf(mGivenData.getPraise()));
				utilsAvatarWhite.display(riv_current_user, mGivenData.getCurrent_avatar());
			}
		} else if (mFromWhere == 2004) {
			// Diary mode sets no right nav listener here. The follow bar, the delete button and
			// the multi-image grid are used only in this branch.
			nbv.setCenterTxtOrIcon(R.string.title_diary_details, 0);
			if (mDiaryData != null) {
				ll_given_top.setVisibility(View.GONE);
				// Requires mCurrentUserId to be non-null, since it is the receiver of
				// equalsIgnoreCase.
				if (mCurrentUserId.equalsIgnoreCase(mDiaryData.getUser_id())) {
					// 自己不能关注自己，所以不显示顶部关注栏
					ll_diary_top.setVisibility(View.GONE);
				} else {
					ll_diary_top.setVisibility(View.VISIBLE);
				}
				// Same toggle as message 1000 in mHandler, set up here from the initial status. A
				// status other than 1 or -1 leaves the follow button without a listener.
				if (mDiaryData.getFriend_status() == 1) { // 1表示已关注，-1表示没有关注对方
					iv_attention.setImageResource(R.drawable.bg_attented);
					iv_attention.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommonURL.cancelAttention(mCurrentUserId, mCurrentToken, mDiaryData.getUser_id(),
									new RequestCallBack<String>() {
										@Override
										public void onSuccess(ResponseInfo<String> response) {
											if (response.statusCode < 300) {
												Message msg = mHandler.obtainMessage(1000, -1, 0);
												mHandler.sendMessage(msg);
											} else {
												String result = response.result;
												Gson gson = new Gson();
												RESPONSE_FAILURE returnData = gson.fromJson(result,
														new TypeToken<RESPONSE_FAILURE>() {
														}.getType());
												Toast.makeText(ImgAndTxtDetailActivity.this,
														returnData.getMessage(), Toast.LENGTH_SHORT).show();
											}
										}

										@Override
										public void onFailure(HttpException arg0, String arg1) {

										}
									});
						}
					});
				} else if (mDiaryData.getFriend_status() == -1) {
					iv_attention.setImageResource(R.drawable.bg_unattented);
					iv_attention.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommonURL.attention(mCurrentUserId, mCurrentToken, mDiaryData.getUser_id(),
									new RequestCallBack<String>() {
										@Override
										public void onSuccess(ResponseInfo<String> response) {
											if (response.statusCode < 300) {
												Message msg = mHandler.obtainMessage(1000, 1, 0);
												mHandler.sendMessage(msg);
											} else {
												String result = response.result;
												Gson gson = new Gson();
												RESPONSE_FAILURE returnData = gson.fromJson(result,
														new TypeToken<RESPONSE_FAILURE>() {
														}.getType());
												Toast.makeText(ImgAndTxtDetailActivity.this,
														returnData.getMessage(), Toast.LENGTH_SHORT).show();
											}
										}

										@Override
										public void onFailure(HttpException arg0, String arg1) {

										}
									});
						}
					});
				}
				utilsAvatar.display(riv_user_icon, mDiaryData.getAvatar());
				tv_username.setText(mDiaryData.getUser_name());
				// getBabyAge fills the baby_age format string.
				tv_age.setText(getString(R.string.baby_age, mDiaryData.getBabyAge()));
				tv_time.setText(mDiaryData.getCreated_at());
				// Only the diary's author sees the delete action; given content hides it in every
				// case.
				if (mDiaryData.getUser_id().equals(mCurrentUserId)) {
					tv_delete.setVisibility(View.VISIBLE);
				} else {
					tv_delete.setVisibility(View.GONE);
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
				if (mDiaryData.getPraise_status() == 1) { // 1为已点赞
					iv_praise.setImageResource(R.drawable.ic_praise_checked);
				} else {
					iv_praise.setImageResource(R.drawable.ic_praise);
				}
				if (mDiaryData.getCollection_status() == 1) { // 1为已收藏
					iv_favorite.setImageResource(R.drawable.ic_favorite_color);
				} else {
					iv_favorite.setImageResource(R.drawable.ic_favorite_gray);
				}
				if (mViewType == 4) {
					// 加载的是html内容，所以不显示文字描述和图片
					tv_content.setVisibility(View.GONE);
					rl_images.setVisibility(View.GONE);
					wv_content.setVisibility(View.VISIBLE);
					wv_content.loadDataWithBaseURL(null, mDiaryData.getLiteral(), "text/html", "utf-8", null);
				} else if (mViewType == 1) {
					// 加载的是封面和一般图文
					tv_content.setVisibility(View.VISIBLE);
					wv_content.setVisibility(View.GONE);
					tv_content.setText(mDiaryData.getPostscript());
					// With one image, the big view shows it. With several, the grid shows
					// thumbnails and the big view is hidden, so its click listener matters only in
					// the single-image case.
					if (mDiaryData.getImage() != null && mDiaryData.getImage().size() > 0) {
						rl_images.setVisibility(View.VISIBLE);
						// 点击图片去查看大图
						aiv_big_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ImgAndTxtDetailActivity.this, PicViewerActivity.class);
								ArrayList<ImageBean> mData = new ArrayList<ImageBean>();
								ImageBean item = new ImageBean();
								item.setImage_url(mDiaryData.getImage().get(0).getImage_url());
								// The viewer gets the first image's URL paired with the diary's
								// cover thumbnail.
								item.setThumb_image(mDiaryData.getCover_thumb());
								mData.add(item);
								intent.putExtra("it_image_id", mData);
								intent.putExtra("it_position", 0);
								startActivity(intent);
							}
						});
						if (mDiaryData.getImage().size() == 1) {
							// 只有一张图片时显示大图
							egv_img.setVisibility(View.GONE);
							aiv_big_img.setVisibility(View.VISIBLE);
							// Unlike the given path, no callback resizes the big image here.
							utilsRect.display(aiv_big_img, mDiaryData.getImage().get(0).getImage_url());
						} else {
							egv_img.setVisibility(View.VISIBLE);
							aiv_big_img.setVisibility(View.GONE);
							// A new GridViewAdapter over the diary's image list; each cell opens
							// the viewer at its own index.
							egv_img.setAdapter(new GridViewAdapter(mDiaryData.getImage()));
						}
					} else {
						// 没有图片不显示图片
						rl_images.setVisibility(View.GONE);
					}
				}
				plv.removeAllViews(); // 先清除已有的点赞头像
				// 头像列表设置数据，供用户查看哪些人点过赞
				plv.setData(mDiaryData.getPraised_user(), MAX_PRAISE_USER_VISIBILITY,
						new PraiseListView.OnPraiseItemClickListener() {
					@Override
					public void onPraiseItemClick(View v, int position) {
						// 去查看他们的资料
						if (mDiaryData.getPraised_user() != null) {
							Intent intent = new Intent(ImgAndTxtDetailActivity.this, PersonHomeActivity.class);
							intent.putExtra("it_user_id", mDiaryData.getPraised_user().get(position).getUser_id());
							startActivityForResult(intent, 1014);
						}
					}
				});
				tv_praise.setText(String.valueOf(mDiaryData.getPraise()));
				utilsAvatarWhite.display(riv_current_user, mDiaryData.getCurrent_avatar());
			}
		}
	}

	/**
	 * 获取图片适应父控件的高度
	 * 
	 * @param currentWidth
	 *            当前图片的原始宽度
	 * @param currentHeight
	 *            当前图片的原始高度
	 * @param fixedWidth
	 *            需要的宽度
	 * @return 调整过后的高度
	 */
	private int getFixedHeight(int currentWidth, int currentHeight, int fixedWidth) {
		// Scales the height by the same factor as the width, and any zero or negative input
		// returns 0. Multiplying before dividing keeps integer precision: 400x300 scaled to 712
		// gives 712*300/400 = 534, while dividing first would give 712*(300/400) = 0.
		int result = 0;
		if (currentWidth > 0 && fixedWidth > 0 && currentHeight > 0) {
			result = fixedWidth * currentHeight / currentWidth;
		}
		return result;
	}

	/**
	 * 跳转到评论页面
	 * 
	 * @param hint
	 *            当前输入框提示信息
	 * @param to_user_id
	 *            去回复的用户id
	 * @param to_comment_id
	 *            去回复的评论id
	 */
	private void turnToEditTextActivity(String hint, String to_user_id, String to_comment_id) {
		// Starts the comment editor with request code 1027; a RESULT_OK from it reloads page 1 of
		// comments. Null hint, user and comment ids mean a top-level comment rather than a reply.
		// The content id comes from the bean that matches the mode, so that bean must already be
		// loaded.
		Intent intent = new Intent(ImgAndTxtDetailActivity.this, EditTextActivity.class);
		intent.putExtra("it_to_user_id", to_user_id);
		intent.putExtra("it_to_comment_id", to_comment_id);
		intent.putExtra("it_current_hint", hint);
		if (mFromWhere == 2003) {
			intent.putExtra("it_given_id", mGivenData.getGiven_id());
		} else if (mFromWhere == 2004) {
			intent.putExtra("it_diary_id", mDiaryData.getDiary_id());
		}
		startActivityForResult(intent, 1027);
		// Replaces the default transition with the slide animations; it must directly follow the
		// start call to apply to this launch.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	/**
	 * Fetches the given-content detail. On success the bean is replaced, the whole screen is
	 * rebound, and comments reload from page 1, which is why praise and favorite use this as their
	 * refresh. With view status 102 the comment editor opens at once, or the login dialog if the
	 * user check fails.
	 */
	private void initGivenData(String givenId) {
		CommonURL.getContentDetail(givenId, mCurrentUserId, mCurrentToken, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response.statusCode < 300) {
					String result = response.result;
					Gson gson = new Gson();
					mGivenData = gson.fromJson(result, new TypeToken<ContentBean>() {
					}.getType());
					initViews();
					initCommentData();
					if (mViewStatus == 102) {
						// 直接弹出评论页面
						if (CheckUtil.checkUser(ImgAndTxtDetailActivity.this)) {
							turnToEditTextActivity(null, null, null);
						} else {
							initConfirmLoginDialog(getString(R.string.login_dialog_content_12));
							mLoginDialog.show();
						}
					}
				} else {
					String result = response.result;
					Gson gson = new Gson();
					RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
					}.getType());
					Toast.makeText(ImgAndTxtDetailActivity.this, returnData != null ? returnData.getMessage() : "",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	/**
	 * Diary counterpart of initGivenData, with the same rebuild and auto-open steps.
	 */
	private void initDiaryData(String diaryId) {
		CommonURL.getDiaryDetail(diaryId, mCurrentUserId, mCurrentToken, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response.statusCode < 300) {
					String result = response.result;
					Gson gson = new Gson();
					mDiaryData = gson.fromJson(result, new TypeToken<DiaryBean>() {
					}.getType());
					initViews();
					initCommentData();
					if (mViewStatus == 102) {
						// 直接弹出评论页面
						if (CheckUtil.checkUser(ImgAndTxtDetailActivity.this)) {
							turnToEditTextActivity(null, null, null);
						} else {
							initConfirmLoginDialog(getString(R.string.login_dialog_content_12));
							mLoginDialog.show();
						}
					}
				} else {
					String result = response.result;
					Gson gson = new Gson();
					RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
					}.getType());
					Toast.makeText(ImgAndTxtDetailActivity.this, returnData != null ? returnData.getMessage() : "",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	/**
	 * 已收藏则取消收藏，否则收藏
	 */
	private void favorite() {
		// Each toggle decides from the last fetched collection_status, then refetches the detail
		// so the icon and status match the server.
		if (mFromWhere == 2003) {
			if (mGivenData.getCollection_status() == 1) {
				// The two calls take the given id in different argument positions, fourth for
				// cancelFavorite and third for favorite, with null in the other slot; the diary
				// branch below uses the mirror positions.
				CommonURL.cancelFavorite(mCurrentUserId, mCurrentToken, null, mGivenData.getGiven_id(),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if (response.statusCode < 300) {
									initGivenData(mGivenData.getGiven_id());
								} else {
									String result = response.result;
									Gson gson = new Gson();
									RESPONSE_FAILURE returnData = gson.fromJson(result,
											new TypeToken<RESPONSE_FAILURE>() {
											}.getType());
									Toast.makeText(ImgAndTxtDetailActivity.this,
											returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}
						});
			} else {
				CommonURL.favorite(mCurrentUserId, mCurrentToken, mGivenData.getGiven_id(), null,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if (response.statusCode < 300) {
									initGivenData(mGivenData.getGiven_id());
								} else {
									String result = response.result;
									Gson gson = new Gson();
									RESPONSE_FAILURE returnData = gson.fromJson(result,
											new TypeToken<RESPONSE_FAILURE>() {
											}.getType());
									Toast.makeText(ImgAndTxtDetailActivity.this,
											returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}
						});
			}
		} else if (mFromWhere == 2004) {
			if (mDiaryData.getCollection_status() == 1) {
				CommonURL.cancelFavorite(mCurrentUserId, mCurrentToken, mDiaryData.getDiary_id(), null,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if (response.statusCode < 300) {
									initDiaryData(mDiaryData.getDiary_id());
								} else {
									String result = response.result;
									Gson gson = new Gson();
									RESPONSE_FAILURE returnData = gson.fromJson(result,
											new TypeToken<RESPONSE_FAILURE>() {
											}.getType());
									Toast.makeText(ImgAndTxtDetailActivity.this,
											returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}
						});
			} else {
				CommonURL.favorite(mCurrentUserId, mCurrentToken, null, mDiaryData.getDiary_id(),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if (response.statusCode < 300) {
									initDiaryData(mDiaryData.getDiary_id());
								} else {
									String result = response.result;
									Gson gson = new Gson();
									RESPONSE_FAILURE returnData = gson.fromJson(result,
											new TypeToken<RESPONSE_FAILURE>() {
											}.getType());
									Toast.makeText(ImgAndTxtDetailActivity.this,
											returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}
						});
			}
		}

	}

	/**
	 * 已点赞则取消点赞，否则点赞
	 */
	private void praise() {
		// Same pattern as favorite: the current praise_status picks praise or cancel, and success
		// refetches the detail, which also redraws the praised-user row and count.
		if (mFromWhere == 2003) {
			if (mGivenData.getPraise_status() == 1) {
				CommonURL.cancelPraiseContent(mCurrentUserId, mCurrentToken, mGivenData.getGiven_id(),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if (response.statusCode < 300) {
									initGivenData(mGivenData.getGiven_id());
								} else {
									String result = response.result;
									Gson gson = new Gson();
									RESPONSE_FAILURE returnData = gson.fromJson(result,
											new TypeToken<RESPONSE_FAILURE>() {
											}.getType());
									Toast.makeText(ImgAndTxtDetailActivity.this,
											returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}
						});
			} else {
				CommonURL.praiseContent(mCurrentUserId, mCurrentToken, mGivenData.getGiven_id(),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if (response.statusCode < 300) {
									initGivenData(mGivenData.getGiven_id());
								} else {
									String result = response.result;
									Gson gson = new Gson();
									RESPONSE_FAILURE returnData = gson.fromJson(result,
											new TypeToken<RESPONSE_FAILURE>() {
											}.getType());
									Toast.makeText(ImgAndTxtDetailActivity.this,
											returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}
						});
			}
		} else if (mFromWhere == 2004) {
			if (mDiaryData.getPraise_status() == 1) {
				CommonURL.cancelPraiseDiary(mCurrentUserId, mCurrentToken, mDiaryData.getDiary_id(),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if (response.statusCode < 300) {
									initDiaryData(mDiaryData.getDiary_id());
								} else {
									String result = response.result;
									Gson gson = new Gson();
									RESPONSE_FAILURE returnData = gson.fromJson(result,
											new TypeToken<RESPONSE_FAILURE>() {
											}.getType());
									Toast.makeText(ImgAndTxtDetailActivity.this,
											returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}
						});
			} else {
				CommonURL.praiseDiary(mCurrentUserId, mCurrentToken, mDiaryData.getDiary_id(),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								if (response.statusCode < 300) {
									initDiaryData(mDiaryData.getDiary_id());
								} else {
									String result = response.result;
									Gson gson = new Gson();
									RESPONSE_FAILURE returnData = gson.fromJson(result,
											new TypeToken<RESPONSE_FAILURE>() {
											}.getType());
									Toast.makeText(ImgAndTxtDetailActivity.this,
											returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}
						});
			}
		}
	}

	/**
	 * 初始化登录弹出窗
	 * 
	 * @param content
	 *            弹出窗的内容
	 */
	private void initConfirmLoginDialog(String content) {
		// Asks getLoginDialog for a dialog on every call, using the caller's message. Account
		// login returns through request 1003 and registration through 1007.
		mLoginDialog = getLoginDialog(ImgAndTxtDetailActivity.this, content, true, true, null,
				new LoginDialog.OnLoginDialogContextClick() {
					@Override
					public void onTxtBottomRightClick() {
						// 去会员登录页去登录
						Intent intent = new Intent(ImgAndTxtDetailActivity.this, LoginActivity.class);
						startActivityForResult(intent, 1003);
					}

					@Override
					public void onTxtBottomLeftClick() {
						// 去注册页面去注册
						Intent intent = new Intent(ImgAndTxtDetailActivity.this, PhoneNumberActivity.class);
						intent.putExtra("it_from_where", 2000);
						startActivityForResult(intent, 1007);
					}

					@Override
					public void onIconTopClick() {

					}

					@Override
					public void onIconStartClick() {
						// qq 登陆
						mLoginProgressDialog = ProgressDialog.show(ImgAndTxtDetailActivity.this, null,
								getString(R.string.is_logining));
						// removeAccount clears the platform's stored authorization before
						// authorize, so each tap runs a new authorization. The progress dialog
						// shown above is closed by message 1 on cancel, on error, or after the
						// server check.
						Platform qq = ShareSDK.getPlatform(QQ.NAME);
						qq.removeAccount();
						authorize(qq, ImgAndTxtDetailActivity.this);
					}

					@Override
					public void onIconMiddleClick() {
						// 微博登陆
						mLoginProgressDialog = ProgressDialog.show(ImgAndTxtDetailActivity.this, null,
								getString(R.string.is_logining));
						Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
						weibo.removeAccount();
						authorize(weibo, ImgAndTxtDetailActivity.this);
					}

					@Override
					public void onIconEndClick() {
						// 微信登陆
						Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
						// Unlike the other two icons, this branch opens no progress dialog before
						// authorizing.
						wechat.removeAccount();
						authorize(wechat, ImgAndTxtDetailActivity.this);
					}
				});
	}

	/** 分享文档 */
	private void showShare() {
		// Builds a one-key share dialog with a fixed title, text and links. The shared image must
		// exist on external storage, so the app icon is decoded and written by saveBitmap before
		// its path is passed.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 设置为true可出现toast和对话框，否则只有对话框
		oks.setSilent(false);
		// 以下为dialog可用代码
		oks.setDialogMode();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle("文章很不错，快来看看吧");
		// titleUrl是标题的网络链接，QQ和QQ空间等使用
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalverio");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("自己觉得写得不错的一篇心得，大家都来看看吧！");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// ARGB_8888 keeps full colour and alpha for the PNG written next.
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_app_rect, opts);
		saveBitmap(bitmap);
		// This path must match the directory and file name that saveBitmap writes.
		oks.setImagePath(Environment.getExternalStorageDirectory().toString() + "/aiyuebang/image/icon_app.png");
		// 微信分享文本和图片
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalverio");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("还算漂亮吧？");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalverio");

		// 启动分享GUI
		oks.setTheme(OnekeyShareTheme.CLASSIC); // 设置为经典风格，无动画，列表风格
		oks.show(this);
	}

	/**
	 * 压缩图片并保存到本地
	 * 
	 * @param bm
	 *            要保存的图片
	 */
	private void saveBitmap(Bitmap bm) {
		// Writes the bitmap as PNG, where the quality value 100 has no effect because PNG is
		// lossless. mkdir creates only the last directory, so the parent folder must already
		// exist. An existing file is deleted first, and a failed open or write is only printed.
		String path = Environment.getExternalStorageDirectory().toString();
		File dir = new File(path + "/aiyuebang/image");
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
	 * Loads page 1 for the current mode, replaces mListData, and toggles between the list and the
	 * empty label. It resets mCurrentPage so the next pull-up asks for page 2; callers need the
	 * matching bean loaded.
	 */
	private void initCommentData() {
		mCurrentPage = 1;
		if (mFromWhere == 2003) {
			CommonURL.getAllCommentsOfContent(mCurrentUserId, mCurrentToken, mGivenData.getGiven_id(), mCurrentPage,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							if (response.statusCode < 300) {
								String result = response.result;
								Gson gson = new Gson();
								RESPONSE_COMMENTS commentData = gson.fromJson(result,
										new TypeToken<RESPONSE_COMMENTS>() {
										}.getType());
								// The list is cleared only after a successful response, so a
								// failed request leaves the previous comments in place.
								mListData.clear();
								// A null body or null item list is treated like an empty page.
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
								String result = response.result;
								Gson gson = new Gson();
								RESPONSE_FAILURE returnData = gson.fromJson(result,
										new TypeToken<RESPONSE_FAILURE>() {
										}.getType());
								Toast.makeText(ImgAndTxtDetailActivity.this,
										returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}
					});
		} else if (mFromWhere == 2004) {
			CommonURL.getAllCommentsOfDiary(mCurrentUserId, mCurrentToken, mDiaryData.getDiary_id(), mCurrentPage,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							if (response.statusCode < 300) {
								String result = response.result;
								Gson gson = new Gson();
								RESPONSE_COMMENTS commentData = gson.fromJson(result,
										new TypeToken<RESPONSE_COMMENTS>() {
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
								String result = response.result;
								Gson gson = new Gson();
								RESPONSE_FAILURE returnData = gson.fromJson(result,
										new TypeToken<RESPONSE_FAILURE>() {
										}.getType());
								Toast.makeText(ImgAndTxtDetailActivity.this,
										returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}
					});
		}
	}

	/**
	 * Click targets bound by ViewUtils.inject in onCreate. Delete, favorite, praise and comment
	 * are gated on CheckUtil.checkUser. When the check fails, delete does nothing and the others
	 * show the login dialog with their own message. Book and author clicks read from the mode's
	 * bean.
	 */
	@OnClick({ R.id.tv_act_img_txt_detail_author_name, R.id.iv_act_img_txt_detail_book_icon,
			R.id.tv_act_img_txt_detail_book_name, R.id.tv_act_img_txt_detail_delete,
			R.id.iv_act_img_txt_detail_favorite, R.id.iv_act_img_txt_detail_share, R.id.iv_act_img_txt_detail_praise,
			R.id.tv_act_img_txt_detail_comment })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.tv_act_img_txt_detail_delete:
			if (CheckUtil.checkUser(this)) {
				deleteDiary();
			}
			break;
		case R.id.tv_act_img_txt_detail_book_name:
		case R.id.iv_act_img_txt_detail_book_icon:
			// 去书籍详情
			Intent intent = new Intent(this, BookDetailActivity.class);

			// With a mode other than 2003 or 2004, the intent carries no goods id.
			if (mFromWhere == 2003) {
				intent.putExtra("it_goods_id", mGivenData.getGoods_id());
			} else if (mFromWhere == 2004) {
				intent.putExtra("it_goods_id", mDiaryData.getGoods_id());
			}

			startActivityForResult(intent, 1016);
			break;
		case R.id.tv_act_img_txt_detail_author_name:
			Intent intent1 = new Intent(this, PersonHomeActivity.class);
			if (mFromWhere == 2003) {
				intent1.putExtra("it_user_id", mGivenData.getUser_id());
			} else if (mFromWhere == 2004) {
				intent1.putExtra("it_user_id", mDiaryData.getUser_id());
			}
			startActivityForResult(intent1, 1014);
			break;
		case R.id.iv_act_img_txt_detail_favorite:
			if (CheckUtil.checkUser(this)) {
				favorite();
			} else {
				// 去登陆
				initConfirmLoginDialog(getString(R.string.login_dialog_content_10));
				mLoginDialog.show();
			}
			break;
		case R.id.iv_act_img_txt_detail_praise:
			if (CheckUtil.checkUser(this)) {
				praise();
			} else {
				// 去登陆
				initConfirmLoginDialog(getString(R.string.login_dialog_content_9));
				mLoginDialog.show();
			}
			break;
		case R.id.iv_act_img_txt_detail_share:
			showShare();
			break;
		case R.id.tv_act_img_txt_detail_comment:
			if (CheckUtil.checkUser(this)) {
				// 去评论
				turnToEditTextActivity(null, null, null);
			} else {
				// 去登陆
				initConfirmLoginDialog(getString(R.string.login_dialog_content_12));
				mLoginDialog.show();
			}
			break;
		}
	}

	/**
	 * 删除日记
	 */
	@SuppressLint("InflateParams")
	private void deleteDiary() {
		// The confirm dialog is built once and reused. Its delete handler reads mDiaryData when
		// tapped, so it targets whichever diary is loaded at that moment.
		if (mDeleteDialog == null) {
			mDeleteDialog = getConfirmDialog(this, getString(R.string.dialog_delete), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击删除，发出删除请求
					String user_id = getData("sp_user_id");
					// Identity is read fresh from storage here rather than from the cached fields.
					String token = getData("sp_token");
					CommonURL.deleteBabyLearningRecord(user_id, token, mDiaryData.getDiary_id(),
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> response) {
									if (response.statusCode < 300) {
										mDeleteDialog.dismiss();
										Toast.makeText(ImgAndTxtDetailActivity.this, R.string.delete_success,
												Toast.LENGTH_SHORT).show();
										// RESULT_OK tells the caller the diary is gone before the
										// page closes.
										setResult(RESULT_OK);
										finish();
									} else {
										// 数据返回错误
										String result = response.result;
										Gson gson = new Gson();
										RESPONSE_FAILURE returnData = gson.fromJson(result,
												new TypeToken<RESPONSE_FAILURE>() {
												}.getType());
										Toast.makeText(ImgAndTxtDetailActivity.this, returnData != null ? returnData.getMessage() : "",
												Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFailure(HttpException arg0, String arg1) {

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests 1003 (account login) and 1006 (third-party profile) both reload identity,
		// refetch details through initData, and rebind views immediately. Request 1027 from the
		// comment editor reloads page 1. Other request codes are ignored.
		if (requestCode == 1003) {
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
				// 第三方登陆成功
				mCurrentUserId = getData("sp_user_id");
				mCurrentToken = getData("sp_token");
				initData();
				initViews();
				if (mLoginDialog != null) {
					mLoginDialog.dismiss();
				}
			}
		} else if (requestCode == 1027) {
			if (resultCode == RESULT_OK) {
				initCommentData();
			}
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Posting through mHandler runs the dismissal on the main thread, whichever thread calls
		// this.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Packs the platform into a message with arg1 1, which is the field handleMessage switches
		// on, and hands it to UIHandler with this activity as callback; the what value 2 is not
		// read.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		// removeAccount(true) discards the failed authorization before the progress dialog is
		// closed.
		platform.removeAccount(true);
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dispatches on arg1, not what. Only arg1 1 from onComplete is handled; every other
		// message is ignored, and false is returned in all cases.
		switch (msg.arg1) {
		case 1:
			final Platform platform = (Platform) msg.obj;
			final String snstype;
			// Maps the platform to the snstype sent to checkThirdAccount; an unrecognised platform
			// sends an empty type.
			if (QQ.NAME.equalsIgnoreCase(platform.getName())) {
				// qq登陆
				snstype = "qq";
			} else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
				// 微博登陆
				snstype = "weibo";
			} else if (Wechat.NAME.equalsIgnoreCase(platform.getName())) {
				// 微信登陆
				snstype = "wechat";
			} else {
				snstype = "";
			}
			// Checks the platform's user id with the server. Status 200 opens ThirdLoginActivity
			// with a profile built from the platform data, and 201 carries a login response that
			// is stored directly. Other 2xx codes do nothing, and 300 or above shows the failure
			// message.
			CommonURL.checkThirdAccount(platform.getDb().getUserId(), snstype, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					if (response.statusCode < 300) {
						if (response.statusCode == 200) {
							Intent intent = new Intent(ImgAndTxtDetailActivity.this, ThirdLoginActivity.class);
							UserBean item = new UserBean();
							item.setUser_name(platform.getDb().getUserName());
							item.setAvatar(platform.getDb().getUserIcon());
							item.setUser_id(platform.getDb().getUserId());
							if (QQ.NAME.equalsIgnoreCase(platform.getName())) {
								// qq登陆
								intent.putExtra("it_sns_type", "qq");
							} else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
								// 微博登陆
								intent.putExtra("it_sns_type", "weibo");
								// The Weibo location is split on spaces into province and city,
								// but only when there are at least two parts; for example, "A B C"
								// gives province A and city B.
								if (!TextUtils.isEmpty(platform.getDb().get("location"))
										&& platform.getDb().get("location").split(" ").length >= 2) {
									item.setProvince(platform.getDb().get("location").split(" ")[0]);
									item.setCity(platform.getDb().get("location").split(" ")[1]);
								}
								item.setSignature(platform.getDb().get("description"));
							} else if (Wechat.NAME.equalsIgnoreCase(platform.getName())) {
								// 微信登陆
								intent.putExtra("it_sns_type", "wechat");
								item.setProvince(platform.getDb().get("province"));
								item.setCity(platform.getDb().get("city"));
							}
							intent.putExtra("it_user_item", item);
							// Its RESULT_OK comes back as request 1006 in onActivityResult, which
							// reloads identity and the page.
							startActivityForResult(intent, 1006);
						} else if (response.statusCode == 201) {
							String result = response.result;
							Gson gson = new Gson();
							RESPONSE_LOGIN returnData = gson.fromJson(result, new TypeToken<RESPONSE_LOGIN>() {
							}.getType());
							// Stores id, token and expiry, then updates the cached fields before
							// initData, so the refetch and the views use the new identity.
							setData("sp_user_id", returnData.getUser_id());
							setData("sp_token", returnData.getToken());
							setData("sp_expire", String.valueOf(returnData.getExpire()));
							mCurrentUserId = returnData.getUser_id();
							mCurrentToken = returnData.getToken();
							initData();
							initViews();
							if (mLoginDialog != null) {
								mLoginDialog.dismiss();
							}
							mHandler.sendEmptyMessage(1);
							Toast.makeText(ImgAndTxtDetailActivity.this, R.string.login_success, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						String result = response.result;
						Gson gson = new Gson();
						RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
						}.getType());
						Toast.makeText(ImgAndTxtDetailActivity.this, returnData != null ? returnData.getMessage() : "",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					// A network failure still closes the progress dialog.
					mHandler.sendEmptyMessage(1);

				}
			});
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Binds each CommentBean from mListData to the item layout, reusing row views through
	 * ViewHolder tags.
	 */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ImgAndTxtDetailActivity.this).inflate(
						R.layout.item_act_detail_comment, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CommentBean item = mListData.get(position);
			utilsAvatarWhite.display(holder.riv, item.getAvatar_thumb());
			holder.tv_user_name.setText(item.getUser_name());
			// 回复类评论，显示可点击的被回复用户名
			if (!TextUtils.isEmpty(item.getTo_user_id())) {
				// A blank name becomes a single space, so the span range is still one character
				// long.
				String to_user_name = " ";
				if (!TextUtils.isEmpty(item.getTo_user_name())) {
					to_user_name = item.getTo_user_name();
				}
				String content = getString(R.string.reply_to_1) + to_user_name + getString(R.string.colon)
						+ item.getContent();
				SpannableString spannableString = new SpannableString(content);
				// The colour and click spans both start at index 2, so they cover exactly the name
				// only when R.string.reply_to_1 is two characters long. For example, with the name
				// "Lily" the spans cover indices 2 to 6, and the colon and content after them stay
				// plain.
				spannableString.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2,
						to_user_name.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				Intent intent = new Intent(ImgAndTxtDetailActivity.this, PersonHomeActivity.class);
				intent.putExtra("it_user_id", item.getTo_user_id());
				// CustomClickableSpan receives a ready-built intent for the replied-to user's home
				// page.
				CustomClickableSpan span = new CustomClickableSpan(ImgAndTxtDetailActivity.this, intent);
				spannableString.setSpan(span, 2, to_user_name.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.ftv_content.setText(spannableString);
				// A link movement method is what routes taps to the clickable span; without one,
				// the name would not respond to taps.
				holder.ftv_content.setMovementMethod(FixedTextView.LocalLinkMovementMethod.getInstance());
			} else {
				holder.ftv_content.setText(item.getContent());
			}
			// The time text is written only when the value is non-empty.
			if (!TextUtils.isEmpty(item.getCreated_at())) {
				holder.tv_time.setText(item.getCreated_at());
			}
			return convertView;
		}

		private class ViewHolder {

			RoundImageView riv; // 头像
			TextView tv_user_name, tv_time; // 用户名、评论时间
			FixedTextView ftv_content; // 评论内容

			public ViewHolder(View v) {
				riv = (RoundImageView) v.findViewById(R.id.riv_item_act_detail_comment);
				tv_user_name = (TextView) v.findViewById(R.id.tv_item_act_detail_comment_user_name);
				ftv_content = (FixedTextView) v.findViewById(R.id.ftv_item_act_detail_comment_content);
				tv_time = (TextView) v.findViewById(R.id.tv_item_act_detail_comment_time);
			}

		}

	}

	/**
	 * Grid of diary image thumbnails. It keeps the list passed in and hands the whole list to the
	 * viewer when a cell is clicked.
	 */
	private class GridViewAdapter extends BaseAdapter {

		private ArrayList<ImageBean> mData = new ArrayList<ImageBean>();

		public GridViewAdapter(ArrayList<ImageBean> data) {
			// Stores the caller's list reference, replacing the empty list from the field
			// initializer; getCount and getItem read it directly.
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ImgAndTxtDetailActivity.this).inflate(
						R.layout.item_frag_found_gridview, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageBean item = mData.get(position);
			utils.display(holder.siv_icon, item.getThumb_image());
			// The listener is set on each bind so it captures the current position, and the viewer
			// opens at that index within the full list.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ImgAndTxtDetailActivity.this, PicViewerActivity.class);
					// The list travels as a Serializable extra, so ImageBean must stay
					// serializable for the intent to carry it.
					intent.putExtra("it_image_id", mData);
					intent.putExtra("it_position", position);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {

			SquareImageView siv_icon; // 缩略图

			public ViewHolder(View v) {
				siv_icon = (SquareImageView) v.findViewById(R.id.siv_item_frag_found_gridview);
			}

		}

	}

}
