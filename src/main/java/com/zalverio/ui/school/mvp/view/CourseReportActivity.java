/*
 * Shows the report for one finished course and reveals it step by step with animations. initData
 * reads the Course from the intent, picks the step duration, builds the share URL and asks the
 * presenter for the report. The presenter answers through onGetCourseReportSuccessful, which
 * stores the report and calls initViews. initViews fills the star rating, totals and sentence
 * rows, then calls initAnimation. The rating bar animates first, then media, study text, each
 * sentence row and the share button fade in one after another, and finally the total score counts
 * up and sharing is enabled.
 */
package com.zalverio.ui.school.mvp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.basesdk.data.response.Course;
import com.base.basesdk.data.response.CourseReport;
import com.base.basesdk.data.response.Report;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.SharedPreferencesUtils;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.helper.ShareHelper;
import com.zalverio.ui.school.mvp.present.CourseReportContract;
import com.zalverio.ui.school.mvp.present.imp.CourseReportPresenter;
import com.zalverio.utils.DimenUtils;
import com.zalverio.widget.AnimationRatingBar;
import com.zalverio.widget.RiseNumberTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CourseReportActivity extends BaseActivity<CourseReportContract.Presenter> implements
		CourseReportContract.View {

	private static final String TAG = "CourseReportActivity";

	@Override
	protected String setMobClickPagerName() {
		return TAG;
	}

	@BindView(R.id.rntv_act_course_report_total)
	RiseNumberTextView rntv_total;

	@BindView(R.id.arb_act_course_report)
	AnimationRatingBar arb;

	@BindView(R.id.tv_act_course_report_harvest)
	TextView tv_we_study;

	@BindView(R.id.tv_act_course_report_audio)
	TextView tv_audio;

	@BindView(R.id.tv_act_course_report_video)
	TextView tv_video;

	@BindView(R.id.tv_act_course_report_share)
	TextView tv_share;

	@BindView(R.id.sv_act_course_report)
	ScrollView sv;

	@BindView(R.id.ll_act_course_report_media)
	LinearLayout ll_media;

	@BindView(R.id.ll_act_course_report_sentence)
	LinearLayout ll_sentence;

	private Course mCourseData;

	private CourseReport mData;

	private AnimatorSet animatorSet;

	private ObjectAnimator weAnim;

	/**
	 * Duration in milliseconds of each fade step: 500 the first time a report is opened, 0 when it
	 * is reopened, so everything appears at once.
	 */
	private int mCurrentAnimTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindPresenter(new CourseReportPresenter(this));
		setContentView(R.layout.act_course_report);
	}

	@Override
	public void initData() {
		mCourseData = (Course) getIntent().getSerializableExtra("it_course_item");
		// The stored key is "babyId#courseId", so baby 7 and course 12 give "7#12". Only the most
		// recently opened report is remembered, because the else branch overwrites it. Switching
		// between two courses therefore animates every time.
		String sp_course_report_id = SharedPreferencesUtils.getStringValue("sp_course_report_id");
		if (!TextUtils.isEmpty(sp_course_report_id) && (ZalveRioApplication.getCurrentBabyId() + "#" + mCourseData.getCourse_id()).equals(sp_course_report_id)) {
			mCurrentAnimTime = 0;
		} else {
			mCurrentAnimTime = 500;
			SharedPreferencesUtils.setString("sp_course_report_id", ZalveRioApplication.getCurrentBabyId() + "#" + mCourseData.getCourse_id());
		}
		try {
			// The app URL is percent-encoded so its ?, = and : stay inside the appurl parameter of
			// the outer query. If encoding throws, mCurrentShareUrl stays null.
			mCurrentShareUrl = mCourseData.getShare_url() + "&report=1&appurl="
					+ URLEncoder.encode("ayb://hb/course?course_id=" + mCourseData.getCourse_id(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Runs once, after the first layout, when the window size is known. It then removes
		// itself. The sentence area gets at least the decor height minus 425dp.
		sv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ll_sentence.setMinimumHeight(getWindow().getDecorView().getBottom() - DimenUtils.dp2px(425));
				sv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		// The result comes back through onGetCourseReportSuccessful.
		presenter.getCourseReport(mCourseData.getCourse_id());
	}

	@Override
	public void bindEvent() {

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
	}

	@OnClick(R.id.iv_act_course_report_close)
	public void onCloseClick(View view) {
		finish();
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
	}

	/**
	 * Must run after initViews has added the sentence rows, because one fade animator is made for
	 * each child of ll_sentence present at this moment.
	 */
	private void initAnimation() {
		animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());
		// Phase one plays only the rating bar's own animators. Its end listener below starts phase
		// two, so the two phases never overlap.
		animatorSet.playSequentially(arb.getAnimSet());
		//数据依次出现
		final ObjectAnimator mediaAnim = ObjectAnimator.ofFloat(ll_media, "alpha", 0, 1);
		mediaAnim.setDuration(mCurrentAnimTime);
		mediaAnim.setInterpolator(new LinearOutSlowInInterpolator());
		mediaAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				ll_media.setVisibility(View.VISIBLE);
			}
		});
		weAnim = ObjectAnimator.ofFloat(tv_we_study, "alpha", 0, 1);
		weAnim.setDuration(mCurrentAnimTime);
		weAnim.setInterpolator(new LinearOutSlowInInterpolator());
		weAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (tv_we_study != null) {
					tv_we_study.setVisibility(View.VISIBLE);
				}

			}
		});
		AnimatorSet sentenceAnim = new AnimatorSet();
		List<Animator> list = new ArrayList<>();
		for (int i = 0; i < ll_sentence.getChildCount(); i++) {
			final LinearLayout ll = (LinearLayout) ll_sentence.getChildAt(i);
			ObjectAnimator anim = ObjectAnimator.ofFloat(ll, "alpha", 0, 1);
			anim.setDuration(mCurrentAnimTime);
			anim.setInterpolator(new LinearOutSlowInInterpolator());
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (ll != null && sv != null) {
						ll.setVisibility(View.VISIBLE);
						// Scrolls only when the row is not fully inside the viewport. For example,
						// with scrollY 0, viewport height 800 and row height 100, a row at y 750
						// gives 750 > 700, so the view scrolls that row to the top.
						if (ll.getY() - sv.getScrollY() > sv.getHeight() - ll.getHeight()) {
							sv.smoothScrollTo((int) ll.getX(), (int) ll.getY());
						}
					}
				}
			});
			list.add(anim);
		}
		sentenceAnim.playSequentially(list);
		final ObjectAnimator animShare = ObjectAnimator.ofFloat(tv_share, "alpha", 0, 1);
		animShare.setDuration(mCurrentAnimTime);
		animShare.setInterpolator(new LinearOutSlowInInterpolator());
		animShare.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (tv_share != null) {
					tv_share.setVisibility(View.VISIBLE);
				}
			}
		});
		final AnimatorSet set = new AnimatorSet();
		// Phase two order: media, study text, all sentence rows in turn, then the share button.
		set.playSequentially(mediaAnim, weAnim, sentenceAnim, animShare);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (rntv_total != null) {
					rntv_total.setVisibility(View.VISIBLE);
					// With no animation, the score jumps straight to its value instead of counting
					// up.
					if (mCurrentAnimTime == 0) {
						rntv_total.setDuration(0);
					}
					rntv_total.startWithPattern("##0分");
					// Share stays disabled from initViews until the whole reveal has finished.
					tv_share.setEnabled(true);
				}
			}
		});
		// When animatorSet ends, it starts phase two (set).
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				set.start();
			}
		});
		animatorSet.start();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		if (mData != null) {
			// A zero duration makes the stars appear filled at once on a repeat visit.
			if (mCurrentAnimTime == 0) {
				arb.setDuration(0L);
			}
			arb.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					arb.setVisibility(View.VISIBLE);
				}
			});
			// Score to stars: below 10 gives 0, and from 10 upward each 10 points adds half a
			// star, reaching 5 at 90. For example, 85 gives 4.5 and 9 gives 0.
			if (mData.getScore() >= 90) {
				arb.setRating(5, false);
			} else if (mData.getScore() >= 80) {
				arb.setRating(4.5f, false);
			} else if (mData.getScore() >= 70) {
				arb.setRating(4, false);
			} else if (mData.getScore() >= 60) {
				arb.setRating(3.5f, false);
			} else if (mData.getScore() >= 50) {
				arb.setRating(3, false);
			} else if (mData.getScore() >= 40) {
				arb.setRating(2.5f, false);
			} else if (mData.getScore() >= 30) {
				arb.setRating(2, false);
			} else if (mData.getScore() >= 20) {
				arb.setRating(1.5f, false);
			} else if (mData.getScore() >= 10) {
				arb.setRating(1, false);
			} else {
				arb.setRating(0, false);
			}

			// Only sets the target number. Counting starts later in startWithPattern.
			rntv_total.withNumber(mData.getScore());
			tv_audio.setText(mData.getAudio_duration());
			tv_video.setText(mData.getVideo_duration());
			tv_share.setEnabled(false);
			if (mData.getReports() != null) {
				for (int i = 0; i < mData.getReports().size(); i++) {
					Report item = mData.getReports().get(i);
					// Rows start INVISIBLE so their fade-in animators can reveal them one by one.
					LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_act_course_report, null);
					TextView tv = (TextView) layout.findViewById(R.id.tv_sentence);
					layout.setVisibility(View.INVISIBLE);
					tv.setText(item.getSentence());
					// The last row drops its bottom margin so no gap is left under the final
					// sentence.
					if (i == mData.getReports().size() - 1) {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
						lp.bottomMargin = 0;
						tv.setLayoutParams(lp);
					}
					ll_sentence.addView(layout);
				}
			}
			initAnimation();
		}
	}

	private String mCurrentShareUrl;

	@OnClick(R.id.tv_act_course_report_share)
	public void onShareClick(View view) {
		if (CheckUtil.checkHttp()) {
			ShareHelper mShareHelper = ShareHelper.create(this)
					.createActivityShareWindow(mCurrentShareUrl, mCourseData.getCourse_name(),
							mCourseData.getIntroduce(), mCourseData.getCourse_img_thumb());
			mShareHelper.showShare();
		} else {
			ToastUtils.shortToast(R.string.check_http_failure);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onGetCourseReportSuccessful(CourseReport mCourseReport) {
		// A null report is ignored and the screen stays unfilled.
		if (mCourseReport != null) {
			mData = mCourseReport;
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed before cancel, because cancel also ends the set, and its end
		// listener would otherwise start phase two on a destroyed screen.
		if (animatorSet != null) {
			animatorSet.removeAllListeners();
			animatorSet.cancel();
			animatorSet = null;
		}
		if (weAnim != null) {
			weAnim.cancel();
			weAnim = null;
		}
		super.onDestroy();
	}
}
