/*
 * Shows the report for one course: initData takes the Course from the intent and asks the
 * presenter for its report, and onGetCourseReportSuccessful passes it to initViews, which fills
 * the star rating, media durations and one row per sentence. initAnimation then chains the reveal:
 * the rating bar's animations run first, and their end starts a sequence that fades in the media
 * row, the study text, each sentence and the share button. When that sequence ends, the score
 * counter starts and sharing is enabled. The preference "sp_course_report_id" stores
 * babyId#courseId for the last report opened, and reopening that same pair plays every step at
 * zero duration.
 */
package zalverio.com.school.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.RequiresApi;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.asdf.app_school.R;
import com.zalverio.widget.RiseNumberTextView;

import zalverio.com.api.data.response.account.Report;
import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.school.CourseReport;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.school.ui.contract.CourseReportContract;
import zalverio.com.school.ui.presenter.CourseReportPresenter;
import zalverio.com.school.widget.AnimationRatingBar;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/school/coursereportactivity")
public class CourseReportActivity extends HBaseActivity<CourseReportContract.Presenter> implements CourseReportContract.View {

    ///////////////////////////////////////////////////////////////////////////
    // debug params
    ///////////////////////////////////////////////////////////////////////////
    private static final String TAG = CourseReportActivity.class.getSimpleName();
    ///////////////////////////////////////////////////////////////////////////
    // building in layout components/resources
    ///////////////////////////////////////////////////////////////////////////
    TextView tv_we_study;
    TextView tv_audio;
    TextView tv_video;
    TextView tv_share;
    /**
     * Holds the score as its target; it only starts counting once the fade sequence ends.
     */
    RiseNumberTextView rntv_total;
    AnimationRatingBar arb;
    // 音频，视频
    LinearLayout ll_media;
    // 具体句子
    LinearLayout ll_sentence;
    ScrollView sv;
    // 关闭按钮
    private ImageView iv_act_course_report_close;
    ///////////////////////////////////////////////////////////////////////////
    // local params
    ///////////////////////////////////////////////////////////////////////////
    private CourseReport mData;
    /**
     * Outer set for the rating bar's animations; its end listener starts the fade sequence, and
     * onDestroy cancels it.
     */
    private AnimatorSet animatorSet;
    /**
     * Kept as a field only so that onDestroy can cancel it.
     */
    private ObjectAnimator weAnim;
    // 当前播放动画的时间
    private int mCurrentAnimTime;
    // 课程信息
    private Course mCourseData;
    // 分享的地址
    private String mCurrentShareUrl;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_course_report;
    }

    @Override
    public CourseReportContract.Presenter onSetPresent() {
        return new CourseReportPresenter(this);
    }

    /**
     * Leaves with the same transition as the close button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before cancel, because cancel fires onAnimationEnd, and that end
        // listener would otherwise start the fade sequence on a destroyed activity.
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

    @Override
    public void initView() {
        super.initView();
        tv_we_study = (TextView) findViewById(R.id.tv_act_course_report_harvest);
        tv_audio = (TextView) findViewById(R.id.tv_act_course_report_audio);
        tv_video = (TextView) findViewById(R.id.tv_act_course_report_video);
        tv_share = (TextView) findViewById(R.id.tv_act_course_report_share);
        rntv_total = (RiseNumberTextView) findViewById(R.id.rntv_act_course_report_total);
        arb = (AnimationRatingBar) findViewById(R.id.arb_act_course_report);
        ll_media = (LinearLayout) findViewById(R.id.ll_act_course_report_media);
        ll_sentence = (LinearLayout) findViewById(R.id.ll_act_course_report_sentence);
        sv = (ScrollView) findViewById(R.id.sv_act_course_report);
        iv_act_course_report_close = (ImageView) findViewById(R.id.iv_act_course_report_close);
    }

    @Override
    public void initData() {
        // The "it_course_item" extra must be present, because its course id, share URL and name
        // are read without null checks below.
        mCourseData = (Course) getIntent().getSerializableExtra("it_course_item");
        // 已经获得数据
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringValue("sp_course_report_id"))
                && (BaseApplication.getCurrentBabyId() + "#" + mCourseData.getCourse_id()).equals(SharedPreferencesUtils.getStringValue("sp_course_report_id"))) {
            // Stored key matches, for example baby 7 and course 12 giving "7#12", so the report
            // was already seen and every animation runs instantly.
            mCurrentAnimTime = 0;
        } else {
            // 没有数据
            mCurrentAnimTime = 500;
            // Only the latest baby and course pair is stored, so opening another course's report
            // makes this one animate again next time.
            SharedPreferencesUtils.setString("sp_course_report_id", (BaseApplication.getCurrentBabyId() + "#" + mCourseData.getCourse_id()));
        }
        try {
            // Appends report=1 and an appurl whose value is the URL-encoded deep link, so its own
            // "?" and "=" become escapes and stay inside one parameter; on an encoding error the
            // URL stays null.
            mCurrentShareUrl = mCourseData.getShare_url() + "&report=1" + "&appurl=" + URLEncoder.encode("ayb://hb/course?course_id=" + mCourseData.getCourse_id(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Waits for the first layout, when the decor view's bottom is known, to size the sentence
        // area.
        sv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = 16)
            @Override
            public void onGlobalLayout() {
                // Sentence area is at least the window height minus 425dp.
                ll_sentence.setMinimumHeight(getWindow().getDecorView().getBottom() - DimenUtils.dp2px(425));
                // Removed after the first call so the height is set only once; this removal call
                // needs API 16, hence the annotation.
                sv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The report arrives asynchronously, and all report views are built in
        // onGetCourseReportSuccessful.
        presenter.getCourseReport(mCourseData.getCourse_id());
    }

    /**
     * Must run after the sentence rows are added, since it builds one fade per child of
     * ll_sentence that exists at call time.
     */
    private void initAnimation() {

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        // The rating bar's own animators are played one after another.
        animatorSet.playSequentially(arb.getAnimSet());

        final ObjectAnimator mediaAnim = ObjectAnimator.ofFloat(ll_media, "alpha", 0f, 1.0f);
        mediaAnim.setDuration(mCurrentAnimTime);
        mediaAnim.setInterpolator(new LinearOutSlowInInterpolator());
        mediaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view becomes visible as its fade begins, so it goes from hidden straight to
                // alpha 0.
                ll_media.setVisibility(View.VISIBLE);
            }
        });

        weAnim = ObjectAnimator.ofFloat(tv_we_study, "alpha", 0f, 1.0f);
        weAnim.setDuration(mCurrentAnimTime);
        weAnim.setInterpolator(new LinearOutSlowInInterpolator());
        weAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (tv_we_study == null) return;
                tv_we_study.setVisibility(View.VISIBLE);
            }
        });

        final AnimatorSet sentenceAnim = new AnimatorSet();// 句子表现动画
        List<Animator> list = new ArrayList<>();
        // One fade per sentence row in child order; with a zero duration each row appears at once.
        for (int i = 0; i < ll_sentence.getChildCount(); i++) {
            final LinearLayout ll = (LinearLayout) ll_sentence.getChildAt(i);
            ObjectAnimator itemAnim = ObjectAnimator.ofFloat(ll, "alpha", 0f, 1.0f);
            itemAnim.setDuration(mCurrentAnimTime);
            itemAnim.setInterpolator(new LinearOutSlowInInterpolator());
            itemAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (ll == null || sv == null) return;
                    ll.setVisibility(View.VISIBLE);
                    // Scrolls when the row's bottom would fall below the visible area: with
                    // scrollY 0, height 1000 and a row at y 950 of height 80, 950 > 920, so it
                    // scrolls to the row's top.
                    if (ll.getY() - sv.getScrollY() > sv.getHeight() - ll.getHeight()) {
                        sv.smoothScrollTo((int) ll.getX(), (int) ll.getY());
                    }
                }
            });
            list.add(itemAnim);
        }
        sentenceAnim.playSequentially(list);

        final ObjectAnimator shareAnim = ObjectAnimator.ofFloat(tv_share, "alpha", 0f, 1.0f);
        shareAnim.setDuration(mCurrentAnimTime);
        shareAnim.setInterpolator(new LinearOutSlowInInterpolator());
        shareAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (tv_share == null) return;
                tv_share.setVisibility(View.VISIBLE);
            }
        });

        final AnimatorSet normalSet = new AnimatorSet();//播放动画，除了分数之外
        // Media, study text, every sentence row, then share, each starting after the previous one
        // ends.
        normalSet.playSequentially(mediaAnim, weAnim, sentenceAnim, shareAnim);
        normalSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rntv_total == null) return;
                rntv_total.setVisibility(View.VISIBLE);
                // A repeated view also shows the counter instantly instead of counting up.
                if (mCurrentAnimTime == 0) {
                    rntv_total.setDuration(0L);
                }
                // The counter text uses this pattern, with the number followed by 分.
                rntv_total.startWithPattern("##0分");
                // Share was disabled in initViews and is only enabled after the whole reveal
                // finishes.
                tv_share.setEnabled(true);
            }
        });

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                normalSet.start();
            }
        });

        animatorSet.start();
    }


    @SuppressLint("InflateParams")
    private void initViews() {
        // Without report data nothing is built.
        if (mData == null) return;
        if (mCurrentAnimTime == 0) {
            // Zero duration makes the rating bar appear at once on a repeated view.
            arb.setDuration(0L);
        }
        arb.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                arb.setVisibility(View.VISIBLE);
            }
        });
        // Every 10 points add half a star, and 90 or more gives 5 stars: a score of 73 gives 4.0,
        // and anything below 10 gives 0.
        if (mData.getScore() >= 90) {
            arb.setRating(5.0, false);
        } else if (mData.getScore() >= 80) {
            arb.setRating(4.5, false);
        } else if (mData.getScore() >= 70) {
            arb.setRating(4.0, false);
        } else if (mData.getScore() >= 60) {
            arb.setRating(3.5, false);
        } else if (mData.getScore() >= 50) {
            arb.setRating(3.0, false);
        } else if (mData.getScore() >= 40) {
            arb.setRating(2.5, false);
        } else if (mData.getScore() >= 30) {
            arb.setRating(2.0, false);
        } else if (mData.getScore() >= 20) {
            arb.setRating(1.5, false);
        } else if (mData.getScore() >= 10) {
            arb.setRating(1.0, false);
        } else {
            arb.setRating(0.0, false);
        }
        rntv_total.withNumber(mData.getScore());
        // Durations are shown exactly as the report supplies them.
        tv_audio.setText(mData.getAudio_duration());
        tv_video.setText(mData.getVideo_duration());
        tv_share.setEnabled(false);
        if (mData.getReports() != null) {
            for (int i = 0; i < mData.getReports().size(); i++) {
                Report report = mData.getReports().get(i);
                // Inflated without a parent, so addView below attaches each row to ll_sentence.
                LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_act_course_report, null);
                TextView tv_sentence = (TextView) inflate.findViewById(R.id.tv_sentence);
                // INVISIBLE rather than GONE keeps the row in layout, so its position is valid for
                // the scroll check when it fades in.
                inflate.setVisibility(View.INVISIBLE);
                tv_sentence.setText(report.getSentence());
                // Only the last row loses its bottom margin.
                if (i == mData.getReports().size() - 1) {
                    // 最后一个，不留底部间距
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_sentence.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    tv_sentence.setLayoutParams(layoutParams);
                }
                ll_sentence.addView(inflate);
            }
        }
        // Rows are in place at this point, so the animation loop sees them.
        initAnimation();
    }

    @Override
    public void onGetCourseReportSuccessful(CourseReport data) {
        // A null report leaves the screen without content.
        if (data != null) {
            mData = data;
            initViews();
        }
    }

    @Override
    public void bindEvent() {
        iv_act_course_report_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });
    }

    public void onShareClick() {
        // With a connection it opens the share window for the prebuilt URL and the course's name,
        // introduction and thumbnail, otherwise it shows a toast.
        if (checkHttp()) {
            UtilsCollection.sThirdShareService.createActivityShareWindow(CourseReportActivity.this, mCurrentShareUrl, mCourseData.getCourse_name(), mCourseData.getIntroduce(), mCourseData.getCourse_img_thumb());
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share service, so the share flow it started gets its
        // callback.
        UtilsCollection.sThirdShareService.init().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected String setReportPagerName() {
        return TAG;
    }
}
