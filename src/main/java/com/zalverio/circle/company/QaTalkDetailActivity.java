/*
 * Shows one Q&A talk item: a video player, title, author and assistant rows, like, favorite and
 * share controls, and a paged comment list, all inside one scroll view with pull-to-refresh. Every
 * refresh path (the delayed auto refresh, a pull, the overlay retry, EventBus events and a sent
 * comment) ends in toRefresh, which asks the presenter for the detail. The success callback stores
 * mContentData, fills the header through setContentData and hands the first comment page to the
 * base class; later pages come from onLoadMore once the scroll view reaches its bottom. Most user
 * actions read mContentData, so they assume one detail load has already succeeded. The isShow flag
 * mirrors the last value passed to commentView.isShow, so the comment bar is switched only when
 * its state actually changes.
 */
package com.zalverio.circle.company;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.zalverio.circle.R;
import com.zalverio.circle.company.adapter.OnShowContentCopyDeletePopupWindowListener;
import com.zalverio.circle.company.contract.QaTalkDetailContract;
import com.zalverio.circle.company.presenter.QaTalkDetailPresenterImpl;
import com.zalverio.circle.read_circle.adapter.DetailCommentAdapter;
import com.zalverio.circle.read_circle.adapter.SubCommentAdapter;
import com.zalverio.circle.widget.QaDetailDialog;
import com.zalverio.widget.CordinatorInnerMyPtrClassicFrameLayout;
import com.zalverio.widget.OverLayout;
import com.zalverio.widget.SmartScrollView;
import com.zalverio.widget.audioplay.MediaManager;
import com.zalverio.widget.popup.CopyPopupWindow;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.content.ContentCommentsResponse;
import zalverio.com.api.data.response.global.Assistant;
import zalverio.com.api.data.response.global.AssistantBaby;
import zalverio.com.api.data.response.global.Content;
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
import zalverio.com.hbase.cons.FoundConstants;
import zalverio.com.hbase.eventbusbean.CommentsPagerDeleteCommentEvent;
import zalverio.com.hbase.eventbusbean.MessageRefreshEvent;
import zalverio.com.hbase.eventbusbean.ScrollCommentEvent;
import zalverio.com.hbase.eventbusbean.SendCommentSuccessEvent;
import zalverio.com.hbase.eventbusbean.ShowCommentViewEvent;
import zalverio.com.hbase.eventbusbean.TextCommentSuccessEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.widget.CommentView;
import zalverio.com.resource.lebo.HpplayAPIHelper;
import zalverio.com.resource.widget.GestureVideoView;
import zalverio.com.resource.widget.QaTalkSuperVideoController;
import zalverio.com.resource.widget.ShareMoreWindow;
import zalverio.com.resource.widget.SuperVideoController;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.ex.ExceptionUtil;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.haibao.SimpPtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问答谈内容
 */
@Route(path = "/circle/QaTalkDetailActivity")
public class QaTalkDetailActivity extends BasePtrStyleActivity<LastComment, QaTalkDetailContract.Presenter, ContentCommentsResponse> implements QaTalkDetailContract.View, View.OnClickListener {

	/**
	 * Video view; initVideoView attaches mController to it as both its controls and its listener.
	 */
	GestureVideoView emvv;
	TextView    titleTv;
	TextView    seeCountTv;
	SimpleDraweeView useImg;
	ImageView   detailPraiseImg;
	TextView    likeCountTv;
	LinearLayout     layoutPraise;
	ImageView        favoriteImg;
	View             layoutForward;
	SimpleDraweeView assistantImg;
	SimpleDraweeView detaileUseImg;
	TextView         detailAuthor;
	TextView         assistantName;
	TextView         babyAge;
	TextView         assistantBabyAge;
	TextView         evaluationCountTv;
	LinearLayout     contentLayout;
	SmartScrollView  scrollView;
	CordinatorInnerMyPtrClassicFrameLayout mPtrFrame;
	CommentView      commentView;
	View emptyCommentView;
	View layoutAssistant;
	View assistantLine;
	TextView         favorite_tv;
	/**
	 * Comment-count row; tapping it opens the comment input, the same as comment_tv.
	 */
	private LinearLayout layout_evaluation; // 评论


	/**
	 * Built in setUpDataAdapter and returned to the base class, which is why mAdapter is later
	 * cast to DetailCommentAdapter.
	 */
	protected DetailCommentAdapter mCommentAdapter;
	/**
	 * Replaced with a new window each time a copy or delete popup opens; toBack dismisses it
	 * before finishing the screen.
	 */
	private CopyPopupWindow        mCopyPopupWindow;
	private TextView                comment_tv;
	private LinearLayout            layout_detaile_use;
	private LinearLayout            layout_share;
	private LinearLayout            layout_favorite;


	protected ShareMoreWindow  mShareMoreWindow;
	/**
	 * Last video URL from DownloadHelper.getLastUrl, refreshed on every setContentData call; an
	 * empty value means no video is loaded.
	 */
	private   String           mUrl;
	private   SuperVideoController mController;
	/**
	 * Compared with the author's parsed user id to decide whether the share window offers the
	 * open/private and delete actions.
	 */
	protected int mCurrentUserId;
	/**
	 * 文章id
	 */
	protected int mCurrentContentId;
	/**
	 * Starts true, but a runnable posted in initView sets it to false once the comment bar is
	 * hidden after the first layout.
	 */
	private   boolean isShow              = true;
	/**
	 * Created in onSetLayoutId, passed to the comment adapter, and released in onDestroy.
	 */
	private   MediaManager listMediaManager;
	/**
	 * Null until the first successful detail load; replaced on each later refresh.
	 */
	protected Content      mContentData;

	/**
	 * Forward dialog; a new one is built on each forward tap and its web content is cleared in
	 * onDestroy.
	 */
	private QaDetailDialog mQaDetailDialog;


	/**
	 * Besides returning the layout, this is where listMediaManager is created.
	 */
	@Override
	public int onSetLayoutId() {
		listMediaManager = new MediaManager();
		return R.layout.act_qa_detail;
	}

	/**
	 * 评论列表删除评论
	 *
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(CommentsPagerDeleteCommentEvent event) {
		toRefresh();
	}

	/**
	 * 发送评论成功
	 *
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(SendCommentSuccessEvent event) {
		toRefresh();
	}

	@Override
	public QaTalkDetailContract.Presenter onSetPresent() {
		return new QaTalkDetailPresenterImpl(this);
	}

	@Override
	protected void setUpRecycleView() {
		super.setUpRecycleView();
		// The list is not allowed to scroll itself; the outer SmartScrollView does all the
		// scrolling, and its bottom callback drives paging.
		mLinearLayoutManager = new LinearLayoutManager(mContext) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		mRecyclerview.setLayoutManager(mLinearLayoutManager);
		// Pull-to-refresh is handled by mPtrFrame around the whole page, not by the list.
		mRecyclerview.setPullRefreshEnabled(false);
	}

	@Override
	public void initView() {
		super.initView();
		emvv = findViewById(R.id.emvv_act_video_resource);
		titleTv = findViewById(R.id.title_tv);
		seeCountTv = findViewById(R.id.see_count_tv);
		useImg = findViewById(R.id.use_img);
		detailPraiseImg = findViewById(R.id.detail_praise);
		likeCountTv = findViewById(R.id.like_count_tv);
		layoutPraise = findViewById(R.id.layout_praise);
		favoriteImg = findViewById(R.id.favorite_img);
		layoutForward = findViewById(R.id.layout_forward);
		assistantImg = findViewById(R.id.assistant_img);
		detaileUseImg = findViewById(R.id.detaile_use_img);
		detailAuthor = findViewById(R.id.detail_author);
		assistantName = findViewById(R.id.assistant_name);
		babyAge = findViewById(R.id.baby_age);
		assistantBabyAge = findViewById(R.id.assistant_baby_age);
		evaluationCountTv = findViewById(R.id.evaluation_count_tv);
		contentLayout = findViewById(R.id.content_layout);
		scrollView = findViewById(R.id.scrollview);
		mPtrFrame = findViewById(R.id.ptr_view);
		commentView = findViewById(R.id.comment_view);
		emptyCommentView = findViewById(R.id.empty_comment_view);
		layoutAssistant = findViewById(R.id.layout_assistant);
		assistantLine = findViewById(R.id.assistant_line);
		favorite_tv = findViewById(R.id.favorite_tv);
		layout_evaluation = (LinearLayout) findViewById(R.id.layout_evaluation);
		comment_tv = (TextView) findViewById(R.id.comment_tv);
		layout_detaile_use = (LinearLayout) findViewById(R.id.layout_detaile_use);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		layout_favorite = (LinearLayout) findViewById(R.id.layout_favorite);
		mRecyclerview = (LRecyclerView) findViewById(R.id.recyclerview_frag_category);
		// Content stays hidden until onGetContentDetailSuccess makes it visible.
		contentLayout.setVisibility(View.GONE);
		initVideoView();
		// The comment bar stays invisible at first. After the first layout it is collapsed and
		// isShow is cleared, and 800 ms later it becomes visible again. This way the collapse is
		// not seen on screen.
		commentView.setVisibility(View.INVISIBLE);
		commentView.post(new Runnable() {
			@Override
			public void run() {
				if(commentView == null)return;
				commentView.isShow(false);
				isShow = false;
			}
		});
		commentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(commentView == null)return;
				commentView.setVisibility(View.VISIBLE);
			}
		},800);
	}

	/**
	 * Pauses by clicking the controller's play/pause button rather than the player directly, so
	 * the pause goes through the controller's own click handling.
	 */
	@Override protected void onStop() {
		super.onStop();
		if(emvv != null && emvv.isPlaying()){
			if(mController != null && mController.getPlayPauseButton() != null){
				mController.getPlayPauseButton().performClick();
			}
		}
	}

	@Override public void onBackPressed() {
		toBack();
	}

	/**
	 * Back works in steps: from landscape it only rotates to portrait; in portrait it first
	 * dismisses an open copy popup, and only then finishes.
	 */
	private void toBack() {
		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else {
			if(mCopyPopupWindow != null && mCopyPopupWindow.isShowing()){
				mCopyPopupWindow.dismiss();
			}else {
				finish();
			}
		}
	}

	/**
	 * Sizes the player to 16:9 of the screen width after layout, e.g. 1080 px wide gives 1080 * 9
	 * / 16 = 607 px tall, after integer truncation. It then wires controller callbacks for back,
	 * definition change, share menu and fullscreen.
	 */
	private void initVideoView() {
		emvv.post(new Runnable() {
			@Override
			public void run() {
				if(emvv == null)return;
				ViewGroup.LayoutParams layoutParams = emvv.getLayoutParams();
				layoutParams.height = DimenUtils.getScreenWidth() * 9 / 16;
				emvv.setLayoutParams(layoutParams);
			}
		});
		mController = new QaTalkSuperVideoController(this, false, true, false);
		mController.getTitleRightImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showShareMore();
			}
		});
		mController.setListener(new SuperVideoController.OnControllerEventCallback() {
			@Override public void onBackClick() {toBack();}
			@Override public void onListItemClick(int position) {}
			@Override public void onDefinitionItemClick(int definition) {
				definitionItemClick(definition);
			}
			@Override public void shouldBuyDialogShow() {}
			// Going fullscreen first dismisses the forward dialog; the orientation change then
			// reaches onConfigurationChanged, which resizes the player.
			@Override public void onToFullScreen() {

				if(mQaDetailDialog != null && mQaDetailDialog.isShowing()){
					mQaDetailDialog.dismiss();
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);}
			@Override public void onPaused() {
			}
		});
		emvv.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared() {
				// Playback starts by itself only on Wi-Fi; on other networks the player stays
				// prepared until the user presses play.
				if (NetWorkUtils.isWifiConnected() && emvv != null) {
					emvv.start();
				}
			}
		});
		emvv.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion() {
			}
		});
		emvv.setControls(mController);
		emvv.setListener(mController);
	}

	/**
	 * Switches video quality in place: definition 1, 2 or 3 picks url_f10, url_f20 or url_f30; any
	 * other value, or an empty URL, returns without change. The current position is read before
	 * reset so that playback continues at about the same point. If the chosen URL equals the
	 * current one, nothing happens.
	 */
	public void definitionItemClick(int definition) {
		if(mContentData == null)return;
		if(mContentData.video == null)return;
		int position = (int) emvv.getCurrentPosition();
		String url = null;
		switch (definition){
			case 1:
				url = mContentData.video.getUrl_f10();
				break;
			case 2:
				url = mContentData.video.getUrl_f20();
				break;
			case 3:
				url = mContentData.video.getUrl_f30();
				break;
		}
		if(TextUtils.isEmpty(url))return;
		String currentUrl = emvv.getVideoUri().toString();
		if(currentUrl != null && currentUrl.equals(url))return;
		if(!TextUtils.isEmpty(url)){
			emvv.reset();
			emvv.setVideoURI(Uri.parse(url));
			emvv.seekTo(position);
		}
	}

	@Override
	public void initData() {
		super.initData();
		// The content id comes from the "Content_id" extra, -1 when it is absent; every presenter
		// call in this class uses it.
		mCurrentContentId = getIntent().getIntExtra("Content_id", -1);
		mCurrentUserId = BaseApplication.getUserId();
		// String concatenation turns the avatar value into the String that setImageURI takes.
		useImg.setImageURI("" + BaseApplication.getUser().avatar);

		layoutPraise.setOnClickListener(this);
		layout_evaluation.setOnClickListener(this);
		layoutForward.setOnClickListener(this);
		comment_tv.setOnClickListener(this);
		layout_detaile_use.setOnClickListener(this);
		layout_share.setOnClickListener(this);
		layout_favorite.setOnClickListener(this);

	}



	@Override
	public void initMoreData() {
		// The refresh indicator is shown for at least 1 s, and the first automatic refresh fires
		// 500 ms after setup.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mPtrFrame == null)return;
				mPtrFrame.autoRefresh(true);
			}
		}, 500);
		mPtrFrame.setPtrHandler(new SimpPtrHandler() {
			@Override public void onRefreshBegin(PtrFrameLayout frame) {toRefresh();}
		});
	}

	/**
	 * Resets paging to page 1 and marks the load as a refresh before requesting the detail; that
	 * same detail response also brings the first comment page.
	 */
	public void toRefresh() {
		RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
		mNextPageIndex = 1;
		isRefresh = true;
		presenter.getContentDetail(mCurrentContentId);
	}

	/**
	 * Fetches the comment page at mNextPageIndex; the base class keeps that index, and toRefresh
	 * sets it back to 1.
	 */
	@Override
	public void onLoadMore() {
		presenter.getContentComments(mCurrentContentId, mNextPageIndex);
	}


	/**
	 * The error overlay appears only when nothing has ever loaded; a failed refresh leaves the
	 * content already shown in place.
	 */
	@Override
	public void onGetContentDetailFailed() {
		mPtrFrame.refreshComplete();
		if (mContentData == null) {
			showOverLay("error");
		}
	}

	/**
	 * The parameter shadows the field, hence this.mContentData. The order matters: the field must
	 * be set before setContentData and setCommentLayoutStartData read it, and the adapter gets the
	 * content id before the comments are bound.
	 */
	@Override public void onGetContentDetailSuccess(Content mContentData, ArrayList<User> likedUsersList, ContentCommentsResponse response) {
		showOverLay("content");
		contentLayout.setVisibility(View.VISIBLE);
		mPtrFrame.refreshComplete();
		this.mContentData = mContentData;

		setContentData();
		setCommentLayoutStartData();

		((DetailCommentAdapter)mAdapter).setContent_id(this.mContentData.content_id);

		// The empty-comments placeholder shows when the response, its items or the list is missing
		// or empty.
		if(response == null || response.items == null || response.items.size() == 0){
			emptyCommentView.setVisibility(View.VISIBLE);
		}else {
			emptyCommentView.setVisibility(View.GONE);
		}

		onGetDataSuccess(response);
	}

	@Override
	public void onGetContentCommentsFailed() {
		onGetDataError();
	}

	@Override
	public void onGetContentCommentsSuccess(ContentCommentsResponse contentCommentsResponse) {
		onGetDataSuccess(contentCommentsResponse);
	}

	/**
	 * Fills the header from mContentData. The video path is set only when the cache-proxy URL
	 * differs from the current URI, so a refresh does not restart playing video. The assistant row
	 * shows only when an assistant with a non-empty name exists, and tapping it opens that
	 * assistant's home page.
	 */
	protected void setContentData() {
		if(mContentData != null){
			mUrl = DownloadHelper.getLastUrl(mContentData.video);
			mController.setVoteIconVisible(mUrl);
			if(!TextUtils.isEmpty(mUrl)){
				String url = BaseApplication.getProxy("video-cache").getProxyUrl(mUrl);
				Uri videoUri = emvv.getVideoUri();
				if(videoUri == null || !videoUri.toString().equals(url)){
					emvv.setVideoPath(url);
				}
			}
			titleTv.setText("" + mContentData.title);
			if (mContentData == null) layoutForward.setVisibility(View.GONE);
			else layoutForward.setVisibility(View.VISIBLE);

			// 创建者
			detaileUseImg.setImageURI("" + mContentData.user.avatar);
			detailAuthor.setText("" + mContentData.user.user_name);

			if(mContentData.user_baby != null && !TextUtils.isEmpty(mContentData.user_baby.age_desc)){
				babyAge.setVisibility(View.VISIBLE);
				babyAge.setText(mContentData.user_baby.age_desc);
			}else {
				babyAge.setVisibility(View.GONE);
			}
			final Assistant mAssistant = mContentData.assistant;
			AssistantBaby assistant_baby = mContentData.assistant_baby;
			if(mAssistant != null && !TextUtils.isEmpty(mAssistant.user_name)){
				layoutAssistant.setVisibility(View.VISIBLE);
				assistantLine.setVisibility(View.VISIBLE);
				assistantImg.setImageURI(""+mAssistant.avatar);
				assistantName.setText("" + mAssistant.user_name);
				layoutAssistant.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						toAuthorPager(""+mAssistant.user_id);
					}
				});
				if(assistant_baby != null && !TextUtils.isEmpty(assistant_baby.age_desc)){
					assistantBabyAge.setText(assistant_baby.age_desc);
					assistantBabyAge.setVisibility(View.VISIBLE);
				}else {
					assistantBabyAge.setVisibility(View.GONE);
				}
			}else {
				layoutAssistant.setVisibility(View.GONE);
				assistantLine.setVisibility(View.GONE);
			}

			seeCountTv.setText(mContentData.click_count + "次观看");
			// 是否点赞
			if (mContentData.like_status == Constants.LIKE_STATUS.LIKED) {
				detailPraiseImg.setImageResource(R.mipmap.qa_like_2);
			}
			else {
				detailPraiseImg.setImageResource(R.mipmap.qa_like_1);
			}
			setLikeCount();
			setCommentsCount();
			// 是否收藏
			boolean isFavorite = mContentData.is_favorite == FoundConstants.IS_FAVORITE;
			if (isFavorite) {
				favoriteImg.setImageResource(R.mipmap.qa_collection1);
				favorite_tv.setText("已收藏");
			}
			else {
				favoriteImg.setImageResource(R.mipmap.qa_collection2);
				favorite_tv.setText("收藏");
			}
		}
	}

	/**
	 * A count of 0 shows the plain label "赞" instead of a number; any other value goes through
	 * formatNum, and the same rule applies to setCommentsCount.
	 */
	private void setLikeCount() {
		if(mContentData == null)return;
		if(mContentData.like_count == 0){
			likeCountTv.setText("赞");
		}else {
			likeCountTv.setText(NumberFormatterUtils.formatNum(mContentData.like_count));
		}
	}

	private void setCommentsCount() {
		if(mContentData == null)return;
		if(mContentData.comments_count == 0){
			evaluationCountTv.setText("评论");
		}else {
			evaluationCountTv.setText(NumberFormatterUtils.formatNum(mContentData.comments_count));
		}
	}

	/**
	 * Opens the person home route with the id parsed to an int under "userId_key"; it does nothing
	 * until content has loaded.
	 */
	private void toAuthorPager(String userId){
		if(mContentData != null){
			Bundle bundle = new Bundle();
			bundle.putInt("userId_key", NumberFormatterUtils.parseInt(userId));
			ARouter.getInstance()
					.build("/circle/PersonHomeActivity")
					.with(bundle)
					.navigation();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_praise) {
			// 点赞
			praise();
		} else if (id == R.id.layout_evaluation) {
			// 跳转到评论
			toComment();
		} else if (id == R.id.layout_share) {
			showShare();
		} else if (id == R.id.layout_forward) {
			// The forward button is disabled for 800 ms so a quick double tap cannot open two
			// dialogs.
			layoutForward.setEnabled(false);
			layoutForward.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(layoutForward == null)return;
					layoutForward.setEnabled(true);
				}
			},800);
			mQaDetailDialog = new QaDetailDialog(this);
			mQaDetailDialog.setContent(mContentData);
			if(!mQaDetailDialog.isShowing()){
				mQaDetailDialog.show();
			}
		} else if (id == R.id.comment_tv) {
			toComment();
		} else if (id == R.id.layout_detaile_use) {
			// Opens the author's home page; this reads mContentData directly, so it needs a loaded
			// detail.
			toAuthorPager(mContentData.getUser().getUser_id());
		} else if (id == R.id.layout_favorite) {
			favorite();
		}
	}

	/**
	 * Expands the comment bar when it is collapsed, opens the keyboard, and resets the reply
	 * target to the content's author.
	 */
	private void toComment(){
		if(!isShow){
			commentView.isShow(true);
			isShow = true;
		}
		commentView.showSoftInput();
		setCommentLayoutStartData();
	}

	/**
	 * 分享
	 */
	public void showShare() {
		// Does nothing when the content or its share data is missing.
		if (mContentData != null&&mContentData.getShare()!=null) {
			UtilsCollection.sThirdShareService.createActivityShareWindow(this,mContentData.getShare().url,mContentData.getShare().title,mContentData.getShare().content,mContentData.getShare().image);
		}
	}

	/**
	 * Shows a popup on a long-pressed comment, with the view highlighted. Copy is offered only
	 * when isInside is set, and delete only when isCanDelete is set. A non-null item means a
	 * top-level comment and a null item means a sub-comment. The position is one higher than the
	 * data index, so position 3 refers to getDatas().get(2).
	 */
	public void toShowContentCopyDeletePopupWindow(final DetailCommentAdapter adapter, final SubCommentAdapter subAdapter, final View view, final LastComment item, final LastComment parentComment, final int position, final int subPosition, final String content, boolean isInside, boolean isCanDelete) {
		view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_copy_color));
		mCopyPopupWindow = new CopyPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置是否显示复制控件
		if (!isInside) {
			mCopyPopupWindow.setCopyViewVisibility(View.GONE);
		} else {
			mCopyPopupWindow.setCopyListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 复制的内容
					if (!TextUtils.isEmpty(content)) {
						SimpleSystemServiceUtils.copyContent(mContext, content);
					}
					mCopyPopupWindow.dismiss();
				}
			});
		}
		// 设置是否显示删除控件
		if (!isCanDelete) {
			mCopyPopupWindow.setDeleteViewVisibility(View.GONE);
		} else {
			mCopyPopupWindow.setDeleteListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A top-level delete removes the entry from the adapter list. A sub-comment
					// delete removes entry subPosition from the parent's sub list, decrements
					// sub_comments_count and redraws only that parent row. Both then ask the
					// server to delete the comment id read before the removal.
					final String comment_id;
					if (item != null) {
						comment_id = adapter.getDatas().get(position - 1).comment_id;
						adapter.notifyDataSetChanged();
						adapter.getDatas().remove(position - 1);
					} else {
						LastComment lastComment = adapter.getDatas().get(position - 1);
						comment_id = lastComment.getSub_comments().get(subPosition).comment_id;
						lastComment.getSub_comments().remove(subPosition);
						lastComment.sub_comments_count--;
						adapter.notifyItemChanged(position - 1);
					}
					presenter.deleteComment(mContentData.content_id, comment_id);
					mCopyPopupWindow.dismiss();
				}
			});
		}
		// Restores the highlight to the row's normal background: white for a top-level comment,
		// light grey for a sub-comment.
		mCopyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onDismiss() {
				if (item != null) {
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
		if (mContentData == null) return;
		mContentData.comments_count--;
		setCommentsCount();
	}

	/**
	 * Copy-only popup for the title; delete is hidden and the highlight is cleared on dismiss.
	 */
	private void showContentCopyPopupWindow(TextView textView) {
		final String content = textView.getText().toString().trim();
		textView.setBackgroundColor(getResources().getColor(R.color.bg_copy_color));
		mCopyPopupWindow = new CopyPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mCopyPopupWindow.setDeleteViewVisibility(View.GONE).setCopyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 复制的内容
				if (!TextUtils.isEmpty(content)) {
					SimpleSystemServiceUtils.copyContent(mContext, content);
				}
				mCopyPopupWindow.dismiss();
			}
		});
		mCopyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				textView.setBackgroundColor(getResources().getColor(R.color.bg_white));
			}
		});
		mCopyPopupWindow.myShow(textView);
	}

	@Override
	public void bindMoreEvent() {
		titleTv.setOnLongClickListener(view -> {
			showContentCopyPopupWindow(titleTv);
			return true;
		});
		commentView.setOnCommentListenerListener(new CommentView.OnCommentListener() {
			@Override
			public void sendComment(String content) {
				// Sends the parameters built up in commentView, whose target
				// setCommentLayoutStartData set, for the loaded content id.
				presenter.sendTextComment(mContentData.content_id, commentView.getParam());
			}
		});
		scrollView.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
			@Override
			public void onScrolledToBottom() {
				// Loads the next page at the bottom of the outer scroll view unless a load is
				// already running; this stands in for the list's own scroll detection, which is
				// disabled.
				if (isLoadMore) return;
				if (mRecyclerview == null || mRecyclerview.mLoadMoreListener == null) return;
				mRecyclerview.mLoadMoreListener.onLoadMore();
			}

			@Override
			public void onScrolledToTop() {

			}

			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				// Above 340 dp of scroll the comment bar is collapsed, past it the bar is
				// expanded; the isShow checks keep each switch to one call per crossing.
				if (y < DimenUtils.dp2px(340)) {
					if (isShow) {
						commentView.isShow(false);
						isShow = false;
					}
				} else {
					if (!isShow) {
						commentView.isShow(true);
						isShow = true;
					}
				}

			}
		});
		setOnRetryCallback(new OverLayout.OnRetryCallback() {
			@Override
			public void OnRetry() {
				toRefresh();
			}
		});

		((DetailCommentAdapter)mAdapter).setOnShowContentCopyDeletePopupWindowListener(new OnShowContentCopyDeletePopupWindowListener() {
			@Override
			public void showContentCopyDeletePopupWindow(DetailCommentAdapter adapter, SubCommentAdapter subAdapter, View view, LastComment item, LastComment parentItem, int position, int subPosition, String content, boolean isInside, boolean isCanDelete) {
				toShowContentCopyDeletePopupWindow(adapter,subAdapter,view,item,parentItem,position,subPosition,content,isInside,isCanDelete);
			}
		});
	}
	/**
	 * Points the comment bar at the content: the reply goes to the author's parsed user id, the
	 * hint is reset and the reply position is cleared to (-1, -1). It returns early when no
	 * content is loaded.
	 */
	private void setCommentLayoutStartData(){
		if(mContentData == null)return;
		CommentsRequestParam param = new CommentsRequestParam();
		param.to_user_id = NumberFormatterUtils.parseInt(mContentData.user.user_id);
		commentView.setContentId(mContentData.content_id);
		commentView.setCommentsParam(param);
		commentView.setHindText("评论");
		commentView.setPosition(-1, -1);
	}

	/**
	 * 创建Adapter
	 */
	@Override
	public MultiItemTypeAdapter<LastComment> setUpDataAdapter() {
		mCommentAdapter = new DetailCommentAdapter(this, mDataList, listMediaManager, null, commentView);
		return mCommentAdapter;
	}

	/**
	 * 触发收藏事件
	 */
	protected void favorite() {
		if (!checkHttp()) {
			ToastUtils.shortToast(R.string.check_http_failure);
			return;
		}
		if(mShareMoreWindow!=null&&mShareMoreWindow.isShowing()){
			mShareMoreWindow.startFavoriteAnim();
		}
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.praise_scale_big);
		favoriteImg.startAnimation(animation);

		if (mContentData.is_favorite==FoundConstants.IS_FAVORITE) {
			presenter.cancelFavoriteByContentId(mCurrentContentId);
		} else {
			presenter.doFavoriteByContentId(mCurrentContentId);
		}
	}

	/**
	 * Sets the local flag to 0 and mirrors it in the open share window and in the bottom bar, then
	 * posts a refresh event for the diary list.
	 */
	@Override
	public void onCancelFavoriteSuccess() {
		mContentData.is_favorite = 0;
		if(mShareMoreWindow!=null&&mShareMoreWindow.isShowing()){
			mShareMoreWindow.setFavoriteLayout(mContentData.is_favorite == FoundConstants.IS_FAVORITE);
		}

		favoriteImg.setImageResource(R.mipmap.qa_collection2);
		favorite_tv.setText("收藏");

		// 显示取消收藏
		ToastUtils.shortToast(R.string.favorite_fail);
		// 刷新日记本列表
		EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());
	}

	@Override
	public void onDaFavoriteSuccess() {
		mContentData.is_favorite = FoundConstants.IS_FAVORITE;
		if(mShareMoreWindow!=null&&mShareMoreWindow.isShowing()){
			mShareMoreWindow.setFavoriteLayout(mContentData.is_favorite == FoundConstants.IS_FAVORITE);
		}

		// 显示收藏成功
		ToastUtils.shortToast(R.string.favorite_success);
		favoriteImg.setImageResource(R.mipmap.qa_collection1);
		favorite_tv.setText("已收藏");
		// 刷新日记本列表
		EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());
		EventBus.getDefault().post(new MessageRefreshEvent());
	}

	/**
	 * The like button stays disabled from the request until a success callback turns it back on;
	 * the current like_status chooses cancel or like.
	 */
	protected void praise() {
		if (!checkHttp()) {
			ToastUtils.shortToast(R.string.check_http_failure);
			return;
		}
		// 弹动点赞图标
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.praise_scale_big);
		detailPraiseImg.startAnimation(animation);
		layoutPraise.setEnabled(false);
		if (mContentData.like_status == Constants.LIKE_STATUS.LIKED) {
			presenter.cancelPraise(mCurrentContentId);
		} else {
			presenter.doPraise(mCurrentContentId);
		}
	}

	/**
	 * Updates status, count and icon locally with no reload; e.g. a count of 1 drops to 0 and the
	 * label falls back to "赞". Any exception is passed to ExceptionUtil so the refresh event is
	 * still posted.
	 */
	@Override
	public void onCancelPraiseSuccess() {
		try {
			mContentData.like_status = Constants.LIKE_STATUS.NONE;
			mContentData.like_count--;
			setLikeCount();
			detailPraiseImg.setImageResource(R.mipmap.qa_like_1);
			layoutPraise.setEnabled(true);
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
		EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());
	}

	@Override
	public void onDoPraiseSuccess() {
		try {
			mContentData.like_status = Constants.LIKE_STATUS.LIKED;
			mContentData.like_count++;
			setLikeCount();
			detailPraiseImg.setImageResource(R.mipmap.qa_like_2);
			layoutPraise.setEnabled(true);
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
		EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());
	}
	/**
	 * 显示更多操作弹窗
	 */
	private void showShareMore() {
		if (mContentData == null) return;
		mContentData.content_type.intValue();
		boolean isOpen = mContentData.is_open == Constants.IS_OPEN.OPEN;
		boolean isMine = (NumberFormatterUtils.parseInt(mContentData.user.user_id)) == mCurrentUserId;
		boolean isFavorite = mContentData.is_favorite == FoundConstants.IS_FAVORITE;

		// 判断是否下载过此视频
		boolean isCanOffline = false;
		DownloadInfo downloadInfo = null;
		if (mContentData != null && mContentData.video != null) {
			String lastUrl = DownloadHelper.getLastUrl(mContentData.video);
			if (!TextUtils.isEmpty(lastUrl)) {
				downloadInfo = DownloadHelper.getVideoDownloadInfo(DownloadService.getDownloadManager().getUserAllTask(), lastUrl);
				isCanOffline = true;
			}
		}
		mShareMoreWindow = new ShareMoreWindow(this,mContentData.share.getUrl(),mContentData.share.getTitle(),mContentData.share.getContent(),mContentData.share.getImage());
		// 离线
		mShareMoreWindow.setOffineLayout(isCanOffline, downloadInfo);
		// 开放
		mShareMoreWindow.setOpenLayout(isOpen, isMine);
		// 删除 如果是自己
		mShareMoreWindow.setDeleteLayout(isMine);
		// 收藏状态
		mShareMoreWindow.setFavoriteLayout(isFavorite);
		// 点击回调
		mShareMoreWindow.setOnClickButtonListener(new ShareMoreWindow.OnClickButtonListener() {
			@Override
			public void onClickOffineButton() {
				offline();
			}

			@Override
			public void onClickOpenButton() {
				presenter.modifyContentInfo(mCurrentContentId, mContentData.is_open == Constants.IS_OPEN.OPEN ? Constants.IS_OPEN.PRIVATE : Constants.IS_OPEN.OPEN);
			}

			@Override
			public void onClickDeleteButton() {
				// The window is closed after a delay before the confirmation dialog opens.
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
	 * Hands OfflineHelper a listener that turns this content into a download task and adds it to
	 * the download manager.
	 */
	private void offline() {
		new OfflineHelper().checkNetToDownload(mContext, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DownloadInfo builder = DownloadHelper.formContentToDownloadInfo2(mContentData, 1, mContentData.getContent_id(), -1);
				DownloadService.getDownloadManager().addTask(builder, null, false);
			}
		});
	}

	/**
	 * 删除内容
	 */
	private void deleteDiary() {
		DialogManager.getInstance().createAlertDialog(mContext, "确定删除这条内容吗？", "确定", "取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.deleteContent(mContentData.content_id);
			}
		});
	}

	@Override
	public void onDeleteContentSuccess() {
		EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());
		ToastUtils.shortToast(R.string.delete_success);
		finish();
	}

	@Override
	public void onDeleteContentFailed() {
	}

	@Override
	public void userRefresh() {

	}

	@Override
	public void onItemClick(View view, int position) {

	}

	@Override
	public void sendTextCommentSuccess(LastComment comment) {
		toRefresh();
		commentView.getEtSearch().setText("");
		EventBus.getDefault().post(new TextCommentSuccessEvent());
	}

	@Override
	public void sendTextCommentFail() {

	}

	@Override
	public void onModifyContentInfoSuccess(int is_open) {
		mContentData.is_open = is_open;
		if(mShareMoreWindow != null && mShareMoreWindow.isShowing()){
			mShareMoreWindow.resetOpenIcon(is_open == Constants.IS_OPEN.OPEN);
		}
	}

	@Override protected void setOnRecycleViewItem() {
		// Row taps do nothing here; comment interactions go through the adapter's popup listener.
		mRecyclerViewAdapter.setOnItemClickListener(null);
	}

	/**
	 * Releases audio, clears the forward dialog's web content, posts a message refresh and exits
	 * the casting session before the base teardown.
	 */
	@Override protected void onDestroy() {
		if(listMediaManager != null)listMediaManager.release();
		if(mQaDetailDialog != null){
			mQaDetailDialog.clearWeb();
			mQaDetailDialog = null;
		}
		EventBus.getDefault().post(new MessageRefreshEvent());
        HpplayAPIHelper.create().PlayContinueAsSDKExit();
		super.onDestroy();
	}

	/**
	 * 显示评论界面
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(ShowCommentViewEvent event) {
		// Expands the comment bar on request, only when it is collapsed.
		if(!isShow){
			commentView.isShow(true);
			isShow = true;
		}
	}

	/**
	 * 滚动到
	 *
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(ScrollCommentEvent event) {
		int position = event.position;
		try {
			mLinearLayoutManager.scrollToPositionWithOffset(position, DimenUtils.dp2px(0.0f));
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the third-party share service so that share callbacks
		// can finish.
		UtilsCollection.sThirdShareService.init().onActivityResult(requestCode, resultCode, data);
	}

	@Override protected String setReportPagerName() {
		return null;
	}

	/**
	 * Landscape puts the controller in fullscreen, fills the screen with the player and collapses
	 * the comment bar. Portrait leaves fullscreen and restores the 16:9 height; the bar comes back
	 * through the scroll listener or a comment action.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//设置为横屏模式
			if (emvv.getVideoControls() != null&&emvv.getVideoControls() instanceof SuperVideoController) ((SuperVideoController) emvv.getVideoControls()).setFullScreen(true);

			ViewGroup.LayoutParams layoutParams = emvv.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			emvv.setLayoutParams(layoutParams);

			if(isShow){
				commentView.isShow(false);
				isShow = false;
			}

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			//设置为竖屏模式
			if (emvv.getVideoControls() != null&& emvv.getVideoControls() instanceof SuperVideoController) ((SuperVideoController) emvv.getVideoControls()).setFullScreen(false);
			ViewGroup.LayoutParams layoutParams = emvv.getLayoutParams();
			layoutParams.height = DimenUtils.getScreenWidth() * 9 / 16;
			emvv.setLayoutParams(layoutParams);
		}
	}




}
