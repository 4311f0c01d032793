/*
 * Shows a learning report for one course: it reads the user id, token and the Course passed in the
 * intent, fetches a CourseReport over the network, then fills in the score, the audio and video
 * durations and one inflated row per sentence. Once bound, a chained animation runs: first the
 * rating bar's own animators, then fades of the media block, the harvest text, each sentence row
 * in turn and the share button, and finally the total score counter. Fades last 500 ms the first
 * time a baby sees a given course's report and 0 ms afterwards, keyed by a stored
 * "babyId#courseId" string. Sharing opens a popup whose buttons send one link to a social platform
 * or copy it to the clipboard.
 */
package com.zalverio.activity.school;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.b.c;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.reponse.Course;
import com.zalverio.reponse.CourseReport;
import com.zalverio.reponse.Report;
import com.zalverio.util.NetworkUtils;
import com.zalverio.util.ScreenUtils;
import com.zalverio.view.AnimationRatingBar;
import com.zalverio.view.RiseNumberTextView;
import com.zalverio.view.popup.ShareAppWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_course_report)
public class CourseReportActivity extends BaseActivity {
	private static final String TAG = "CourseReportActivity";
	@ViewInject(R.id.tv_act_course_report_harvest)
	private TextView harvestText;
	@ViewInject(R.id.tv_act_course_report_audio)
	private TextView audioText;
	@ViewInject(R.id.tv_act_course_report_video)
	private TextView videoText;
	@ViewInject(R.id.tv_act_course_report_share)
	private TextView shareText;
	@ViewInject(R.id.rntv_act_course_report_total)
	private RiseNumberTextView totalScoreText;
	@ViewInject(R.id.arb_act_course_report)
	private AnimationRatingBar ratingBar;
	@ViewInject(R.id.ll_act_course_report_media)
	private LinearLayout mediaLayout;
	@ViewInject(R.id.ll_act_course_report_sentence)
	private LinearLayout sentenceLayout;
	@ViewInject(R.id.sv_act_course_report)
	private ScrollView scrollView;
	/**
	 * Read from app storage in initData and sent with the report request.
	 */
	private int userId;
	/**
	 * Either 500 or 0, chosen in initData. Zero also forces the rating bar and the score counter
	 * to zero duration, so every view appears at once.
	 */
	private int animDuration;
	private String token;
	/**
	 * Stays null if encoding throws, and share() then refuses to open the popup.
	 */
	private String shareUrl;
	/**
	 * Kept in a field so the popup's own callbacks can dismiss it.
	 */
	private ShareAppWindow shareWindow;
	/**
	 * Set only from a non-null successful response, just before bindReport reads it.
	 */
	private CourseReport report;
	private Course course;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
	}

	private void initData() {
		userId = getZalveRioApp().getIntData("sp_user_id");
		token = getZalveRioApp().getStringData("sp_token");
		// Must not be null: getCourse_id is called on it a few lines below without a check.
		course = (Course) getIntent().getSerializableExtra("it_course_item");
		int curBabyId = getZalveRioApp().getIntData("sp_baby_id");
		String spReportId = getZalveRioApp().getStringData("sp_course_report_id");
		// Animate only the first time a report is shown for this baby and course
		if (TextUtils.isEmpty(spReportId) || !(curBabyId + "#" + course.getCourse_id()).equals(spReportId)) {
			// Example: baby 7 opening course 12 stores "7#12" and animates. Reopening course 12
			// with baby 7 matches the key and uses 0. Opening another course overwrites the key,
			// so going back to course 12 animates again.
			animDuration = 500;
			getZalveRioApp().setStringData("sp_course_report_id", curBabyId + "#" + course.getCourse_id());
		} else {
			animDuration = 0;
		}
		try {
			// The app link is encoded so that its ":", "/", "?" and "=" do not break the outer
			// query string. For course 12 it becomes "ayb%3A%2F%2Fhb%2Fcourse%3Fcourse_id%3D12".
			shareUrl = course.getShare_url() + "&report=1&appurl=" + URLEncoder.encode("ayb://hb/course?course_id=" + course.getCourse_id(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Waits for the first layout pass so the decor view's bottom edge is known before the
		// minimum height is computed.
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The sentence container's minimum height is the window bottom minus 425 dp
				// converted to pixels.
				sentenceLayout.setMinimumHeight(getWindow().getDecorView().getBottom() - ScreenUtils.dp2px(425.0F));
				// Removed after the first call, so later layout changes do not recompute the
				// height.
				scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		// The request is asynchronous. Until bindReport runs, the report views stay in their
		// initial state.
		loadReport();
	}

	/**
	 * Must run after the sentence rows are added, because it reads the container's children when
	 * it builds the row fades. animSet plays the rating bar's animators one after another. Its end
	 * starts finalAnimSet, and the end of finalAnimSet starts the score counter, so no two stages
	 * overlap.
	 */
	private void startAnimations() {
		AnimatorSet animSet = new AnimatorSet();
		animSet.setInterpolator(new LinearInterpolator());
		animSet.playSequentially(ratingBar.getAnimSet());

		ObjectAnimator mediaAnim = ObjectAnimator.ofFloat(mediaLayout, "alpha", 0.0f, 1.0f);
		mediaAnim.setDuration(animDuration);
		mediaAnim.setInterpolator(new c());
		mediaAnim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				// Each view becomes visible only when its own fade starts, at alpha 0, so it
				// doesn't flash before its turn.
				mediaLayout.setVisibility(View.VISIBLE);
			}
		});

		ObjectAnimator harvestAnim = ObjectAnimator.ofFloat(harvestText, "alpha", 0.0f, 1.0f);
		harvestAnim.setDuration(animDuration);
		harvestAnim.setInterpolator(new c());
		harvestAnim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				harvestText.setVisibility(View.VISIBLE);
			}
		});

		AnimatorSet rowAnimSet = new AnimatorSet();
		List<Animator> animList = new ArrayList<>();
		for (int i = 0; i < sentenceLayout.getChildCount(); i++) {
			final LinearLayout sentence = (LinearLayout) sentenceLayout.getChildAt(i);
			ObjectAnimator sentenceAnim = ObjectAnimator.ofFloat(sentence, "alpha", 0.0f, 1.0f);
			sentenceAnim.setDuration(animDuration);
			sentenceAnim.setInterpolator(new c());
			sentenceAnim.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					sentence.setVisibility(View.VISIBLE);
					// Scrolls only when the row would not fit fully in the viewport. Example:
					// scrollY 0, viewport 800 px, row 60 px high at y 760: 760 > 740, so the view
					// scrolls to the row's top.
					if (sentence.getY() - scrollView.getScrollY() > scrollView.getHeight() - sentence.getHeight()) {
						scrollView.smoothScrollTo((int) sentence.getX(), (int) sentence.getY());
					}
				}
			});
			animList.add(sentenceAnim);
		}
		rowAnimSet.playSequentially(animList);

		ObjectAnimator shareAnim = ObjectAnimator.ofFloat(shareText, "alpha", 0.0f, 1.0f);
		shareAnim.setDuration(animDuration);
		shareAnim.setInterpolator(new c());
		shareAnim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				shareText.setVisibility(View.VISIBLE);
			}
		});
		final AnimatorSet finalAnimSet = new AnimatorSet();
		// The sentence rows run as one nested sequential set between the harvest fade and the
		// share fade.
		finalAnimSet.playSequentially(mediaAnim, harvestAnim, rowAnimSet, shareAnim);
		finalAnimSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				totalScoreText.setVisibility(View.VISIBLE);
				if (animDuration == 0) {
					// On repeat visits the counter gets zero duration, so it shows the final score
					// at once.
					totalScoreText.setDuration(0L);
				}
				// Counts up to the number set by withNumber in bindReport, formatted with this
				// pattern.
				totalScoreText.startWithPattern("##0\u5206");
				// Sharing stays disabled from bindReport until the whole sequence has finished.
				shareText.setEnabled(true);
			}
		});
		animSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				finalAnimSet.start();
			}
		});
		animSet.start();
	}

	@SuppressLint("InflateParams")
	private void bindReport() {
		if (report != null) {
			if (animDuration == 0) {
				ratingBar.setDuration(0L);
			}
			ratingBar.setListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					ratingBar.setVisibility(View.VISIBLE);
				}
			});

			// Maps the score in 10-point bands to half-star steps: 90 and above gives 5, each
			// lower band gives 0.5 less, 10–19 gives 1.0, and anything below 10 (negatives too)
			// gives 0. Example: 73 falls in the 70 band and gives 4.0.
			if (report.getScore() >= 90) {
				ratingBar.setRating(5.0d, false);
			} else if (report.getScore() >= 80) {
				ratingBar.setRating(4.5d, false);
			} else if (report.getScore() >= 70) {
				ratingBar.setRating(4.0d, false);
			} else if (report.getScore() >= 60) {
				ratingBar.setRating(3.5d, false);
			} else if (report.getScore() >= 50) {
				ratingBar.setRating(3.0d, false);
			} else if (report.getScore() >= 40) {
				ratingBar.setRating(2.5d, false);
			} else if (report.getScore() >= 30) {
				ratingBar.setRating(2.0d, false);
			} else if (report.getScore() >= 20) {
				ratingBar.setRating(1.5d, false);
			} else if (report.getScore() >= 10) {
				ratingBar.setRating(1.0d, false);
			} else {
				ratingBar.setRating(0.0d, false);
			}

			// Only sets the target value. Counting starts in finalAnimSet's end listener.
			totalScoreText.withNumber(report.getScore());
			audioText.setText(report.getAudio_duration());
			videoText.setText(report.getVideo_duration());
			shareText.setEnabled(false);
			if (report.getReports() != null) {
				for (int i = 0; i < report.getReports().size(); i++) {
					Report item = report.getReports().get(i);
					// Inflated with no parent (hence the lint suppression). The local name shadows
					// the container field, which is reached through this.sentenceLayout below.
					LinearLayout sentenceLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_act_course_report, null);
					TextView sentenceText = (TextView) sentenceLayout.findViewById(R.id.tv_sentence);
					// INVISIBLE rather than GONE, so each row keeps its layout space and its
					// position is known when its fade starts to scroll.
					sentenceLayout.setVisibility(View.INVISIBLE);
					sentenceText.setText(item.getSentence());
					// Only the last row loses its bottom margin, so the list ends flush with the
					// container.
					if (i == report.getReports().size() - 1) {
						LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) sentenceText.getLayoutParams();
						param.bottomMargin = 0;
						sentenceText.setLayoutParams(param);
					}
					this.sentenceLayout.addView(sentenceLayout);
				}
			}
			// Runs after every row is added, because startAnimations counts the container's
			// children.
			startAnimations();
		}
	}

	private void loadReport() {
		// Without a network it only shows a toast, and the report views are never filled or
		// animated.
		if (NetworkUtils.isNetworkAvailable()) {
			ApiClient.getCourseReport(userId, token, course.getCourse_id(), new ResponseCallback<CourseReport>() {

				@Override
				public void onSuccess(CourseReport result) {
					if (result != null) {
						report = result;
						bindReport();
					}
				}
			}, null);
		} else {
			Toast.makeText(CourseReportActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Page tracking uses TAG. The start here is paired with the end in onPause.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Event(R.id.iv_act_course_report_close)
	private void onCloseClick(View v) {
		finish();
		// Uses the same exit transition as onBackPressed.
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
	}

	@Event(R.id.tv_act_course_report_share)
	private void onShareClick(View v) {
		if (NetworkUtils.isNetworkAvailable()) {
			share();
		} else {
			Toast.makeText(CourseReportActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		}
	}

	private void share() {
		// A missing course or share URL shows the same network-failure toast used elsewhere.
		if (course != null && !TextUtils.isEmpty(shareUrl)) {
			final UMShareListener shareListener = new UMShareListener() {

				@Override
				public void onResult(SHARE_MEDIA platform) {
					Toast.makeText(CourseReportActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable t) {
					Toast.makeText(CourseReportActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(CourseReportActivity.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
				}
			};

			// Falls back to a default string when the course has no introduction.
			final String shareContent = TextUtils.isEmpty(course.getIntroduce()) ? getString(R.string.default_share_content) : course.getIntroduce();
			// A full-screen popup. Each platform button builds a ShareAction with the same text,
			// target URL and result listener, and attaches the course thumbnail only when its URL
			// is not empty.
			shareWindow = new ShareAppWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new ShareAppWindow.OnShareAppWindowClickListener() {

				@Override
				public void onCircleClick() {
					UMImage umImage = null;
					ShareAction action = new ShareAction(CourseReportActivity.this)
					        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					        .setCallback(shareListener)
					        .withText(shareContent)
					        .withTitle(course.getCourse_name())
					        .withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(course.getCourse_img_thumb())) {
						umImage = new UMImage(CourseReportActivity.this, course.getCourse_img_thumb());
						action.withMedia(umImage);
					}
					action.share();
				}

				@Override
				public void onWechatClick() {
					UMImage umImage = null;
					ShareAction action = new ShareAction(CourseReportActivity.this)
					        .setPlatform(SHARE_MEDIA.WEIXIN)
					        .setCallback(shareListener)
					        .withText(shareContent)
					        .withTitle(course.getCourse_name())
					        .withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(course.getCourse_img_thumb())) {
						umImage = new UMImage(CourseReportActivity.this, course.getCourse_img_thumb());
						action.withMedia(umImage);
					}
					action.share();
				}

				@Override
				public void onQQClick() {
					UMImage umImage = null;
					ShareAction action = new ShareAction(CourseReportActivity.this)
					        .setPlatform(SHARE_MEDIA.QQ)
					        .setCallback(shareListener)
					        .withText(shareContent)
					        .withTitle(course.getCourse_name())
					        .withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(course.getCourse_img_thumb())) {
						umImage = new UMImage(CourseReportActivity.this, course.getCourse_img_thumb());
						action.withMedia(umImage);
					}
					action.share();
				}

				@Override
				public void onWeiboClick() {
					UMImage umImage = null;
					ShareAction action = new ShareAction(CourseReportActivity.this)
					        .setPlatform(SHARE_MEDIA.SINA)
					        .setCallback(shareListener)
					        .withText(shareContent)
					        .withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(course.getCourse_img_thumb())) {
						umImage = new UMImage(CourseReportActivity.this, course.getCourse_img_thumb());
						action.withMedia(umImage);
					}
					action.share();
				}

				@Override
				public void onQzoneClick() {
					UMImage umImage = null;
					ShareAction action = new ShareAction(CourseReportActivity.this)
					        .setPlatform(SHARE_MEDIA.QZONE)
					        .setCallback(shareListener)
					        .withText(shareContent)
					        .withTitle(course.getCourse_name())
					        .withTargetUrl(shareUrl);
					if (!TextUtils.isEmpty(course.getCourse_img_thumb())) {
						umImage = new UMImage(CourseReportActivity.this, course.getCourse_img_thumb());
						action.withMedia(umImage);
					}
					action.share();
				}

				@Override
				public void onUrlClick() {
					// Unlike the platform buttons, this dismisses the popup itself after copying.
					copyToClipboard(shareUrl);
					Toast.makeText(CourseReportActivity.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();
					if (shareWindow != null) {
						shareWindow.dismiss();
					}
				}

				@Override
				public void onCancelClick() {
					if (shareWindow != null) {
						shareWindow.dismiss();
					}
				}
			});
			// Anchored to the decor view at the bottom of the screen.
			shareWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		} else {
			Toast.makeText(CourseReportActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("deprecation")
	private void copyToClipboard(String content) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(content.trim());
	}
}
