/*
 * Shows a learner's report for one course. On creation it reads the saved user id and token and
 * the Course passed in the intent, builds the share link, then requests the report from the
 * server. When the response arrives, showReport fills in the star rating, score, audio and video
 * durations and one hidden row per mistaken sentence, and playEntranceAnimation then reveals them
 * in a fixed order. The share button stays disabled until that whole sequence ends. Tapping it
 * opens a share window that sends the course's title, introduction, thumbnail and share link to a
 * chosen platform, or copies the link.
 */
package com.zalverio.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v4.view.b.c;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.reponse.Course;
import com.zalverio.reponse.CourseReport;
import com.zalverio.reponse.Report;
import com.zalverio.util.DensityUtil;
import com.zalverio.util.NetworkUtils;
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

/**
 * 课程报告
 **/
@ContentView(R.layout.act_course_report)
public class CourseReportActivity extends BaseActivity {
    /**
     * Page name passed to the MobclickAgent page start and end calls in onResume and onPause.
     */
    private static final String TAG = "CourseReportActivity";
    @ViewInject(R.id.arb_act_course_report)
    private AnimationRatingBar      ratingBar;          //评分
    @ViewInject(R.id.rntv_act_course_report_total)
    private RiseNumberTextView      totalScoreView;     //总分
    @ViewInject(R.id.tv_act_course_report_we_have_study)
    private TextView                weHaveStudyText;    //你们共同学习我们
    @ViewInject(R.id.tv_act_course_report_audio)
    private TextView                audioText;          //总录音时长
    @ViewInject(R.id.tv_act_course_report_video)
    private TextView                videoText;          //总视频时长
    @ViewInject(R.id.ll_act_course_report_media)
    private LinearLayout            mediaLayout;        //多媒体录音录像
    @ViewInject(R.id.ll_act_course_report_sentence)
    private LinearLayout            sentenceLayout;     //错误集合
    @ViewInject(R.id.tv_act_course_report_share)
    private TextView                shareText;          //分享按钮
    @ViewInject(R.id.sv_act_course_report)
    private ScrollView              scrollView;         //滚动视图
    /**
     * Created anew on each share tap that has a thumbnail; the copy-link and cancel callbacks
     * dismiss it through this field.
     */
    private ShareAppWindow          sharePopup;         //分享窗体

    /**
     * Set only from a non-null server response, so it stays null while the request is pending,
     * when offline, or when no report arrives.
     */
    private CourseReport            courseReport;
    private Course                  course;
    /**
     * Course share link with report=1 and an encoded app link appended; it stays null if the
     * encoding step throws.
     */
    private String                  shareUrl;

    private int                     userId;
    private String                  token;

    /**
     * Back closes with the same exit transition as the close button instead of the default one.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Reads the stored user id and token and the Course extra before fetching, because fetchReport
     * sends all three.
     */
    private void initData() {
        userId = getSpUtil().getIntData("sp_user_id");
        token = getSpUtil().getStringData("sp_token");
        course = (Course) getIntent().getSerializableExtra("it_course_item");
        try {
            // The app link is URL-encoded so its colons, slashes, question mark and equals sign
            // don't break the outer query; for course id 12 this appends
            // appurl=ayb%3A%2F%2Fhb%2Fcourse%3Fcourse_id%3D12.
            shareUrl = course.getShare_url() + "&report=1&appurl=" + URLEncoder.encode("ayb://hb/course?course_id=" + course.getCourse_id(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        fetchReport();
    }

    /**
     * 启动进入界面动画
     */
    private void playEntranceAnimation() {
        // Outer set that plays the rating bar's own animations one after another; only when they
        // end does the rest of the page begin to appear.
        AnimatorSet playAnimationAffterEnter = new AnimatorSet();
        playAnimationAffterEnter.setInterpolator(new LinearInterpolator());
        //评分星星动画
        playAnimationAffterEnter.playSequentially(ratingBar.getAnimSet());

        //多媒体录音录像
        ObjectAnimator mediaAnim = ObjectAnimator.ofFloat(mediaLayout, "alpha", 0f, 1f);
        // Every reveal below is a 500 ms fade of alpha from 0 to 1.
        mediaAnim.setDuration(500);
        mediaAnim.setInterpolator(new c());
        // Switches the view to VISIBLE at the moment its fade starts; because alpha is 0 then, it
        // appears gradually rather than all at once.
        mediaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mediaLayout.setVisibility(View.VISIBLE);
            }
        });
        //共同学习
        ObjectAnimator weHaveStudyAnim = ObjectAnimator.ofFloat(weHaveStudyText, "alpha", 0f, 1f);
        weHaveStudyAnim.setDuration(500);
        weHaveStudyAnim.setInterpolator(new c());
        weHaveStudyAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                weHaveStudyText.setVisibility(View.VISIBLE);
            }
        });
        //依次弹出所有错误句子
        AnimatorSet sentencesAnim = new AnimatorSet();
        List<Animator> sentenceAnimatorList = new ArrayList<>();
        // One fade per sentence row that showReport added, each cast to LinearLayout to match the
        // inflated item root; with no rows this list is empty and the sentence step adds no time.
        for (int i = 0; i < sentenceLayout.getChildCount(); i++) {
            final LinearLayout child = (LinearLayout) sentenceLayout.getChildAt(i);
            ObjectAnimator animator = ObjectAnimator.ofFloat(child, "alpha", 0f, 1f);
            animator.setDuration(500);
            animator.setInterpolator(new c());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // For example, with an 800 px tall scroll view scrolled to 200 and a 100 px
                    // row at y 950, 950 − 200 = 750 exceeds 800 − 100 = 700, so the view scrolls
                    // to the row's position; a row at y 850 gives 650 and no scroll happens.
                    child.setVisibility(View.VISIBLE);
                    //如果动画开始的时候，childview的位置还出现在滚动范围之外则将其滚动到保证该childview完整显示出来
                    if (child.getY() - scrollView.getScrollY() > scrollView.getHeight() - child.getHeight())
                        scrollView.smoothScrollTo((int) child.getX(), (int) child.getY());
                }
            });
            sentenceAnimatorList.add(animator);
        }
        // Sentences fade one after another at 500 ms each, so n rows take n × 500 ms; for example,
        // 4 rows take 2 s.
        sentencesAnim.playSequentially(sentenceAnimatorList);
        //分享按钮
        ObjectAnimator shareAnim = ObjectAnimator.ofFloat(shareText, "alpha", 0f, 1f);
        shareAnim.setDuration(500);
        shareAnim.setInterpolator(new c());
        shareAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                shareText.setVisibility(View.VISIBLE);
            }
        });
        // Runs after the stars, in this order: media durations, shared-study text, sentence rows,
        // then the share button.
        final AnimatorSet sequence = new AnimatorSet();
        sequence.playSequentially(mediaAnim, weHaveStudyAnim, sentencesAnim, shareAnim);
        // Only when every step has finished does the total score count up and the share button
        // become tappable; showReport disabled the button, and it stays disabled until this point.
        sequence.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                totalScoreView.setVisibility(View.VISIBLE);
                // Counts up to the number that showReport set with withNumber, shown through this
                // display pattern.
                totalScoreView.startWithPattern("##0分");
                shareText.setEnabled(true);
            }
        });
        // Chaining through onAnimationEnd makes sure the stars finish before any other part of the
        // page starts to appear.
        playAnimationAffterEnter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sequence.start();
            }
        });
        playAnimationAffterEnter.start();
    }

    @SuppressLint("InflateParams")
    private void showReport() {
        // Does nothing until a report is stored; it is called only from the fetch success
        // callback.
        if (courseReport != null) {
            //显示星星
            if (courseReport.getScore() >= 90) {
                // Each 10 points adds half a star: 90 and above gives 5, each lower band of 10
                // removes half a star down to 1 for 10–19, and anything below 10 gives 0; for
                // example, 75 gives 4 and 42 gives 2.5.
                ratingBar.setRating(5d, false);
            } else if (courseReport.getScore() >= 80) {
                ratingBar.setRating(4.5d, false);
            } else if (courseReport.getScore() >= 70) {
                ratingBar.setRating(4d, false);
            } else if (courseReport.getScore() >= 60) {
                ratingBar.setRating(3.5d, false);
            } else if (courseReport.getScore() >= 50) {
                ratingBar.setRating(3d, false);
            } else if (courseReport.getScore() >= 40) {
                ratingBar.setRating(2.5d, false);
            } else if (courseReport.getScore() >= 30) {
                ratingBar.setRating(2d, false);
            } else if (courseReport.getScore() >= 20) {
                ratingBar.setRating(1.5d, false);
            } else if (courseReport.getScore() >= 10) {
                ratingBar.setRating(1d, false);
            } else {
                ratingBar.setRating(0d, false);
            }
            //总分
            totalScoreView.withNumber(courseReport.getScore());
            //多媒体录音录像
            audioText.setText(courseReport.getAudio_duration());
            videoText.setText(courseReport.getVideo_duration());
            //分享按钮状态
            shareText.setEnabled(false);
            //错误集合显示
            if (courseReport.getReports() != null) {
                // Shared layout params for every row: full width, content height and a 10 dp gap
                // below each.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = DensityUtil.dp2px(10);
                // Adds one row per report in list order, each INVISIBLE so the entrance animation
                // can fade them in one by one; an empty list adds no rows.
                for (int i = 0; i < courseReport.getReports().size(); i++) {
                    Report report = courseReport.getReports().get(i);
                    // Inflated with a null parent, so the row's size comes from lp when it is
                    // added.
                    LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_act_exercise_result, null);
                    TextView textView = (TextView) root.findViewById(R.id.tv_sentence);
                    root.setVisibility(View.INVISIBLE);
                    textView.setText(report.getSentence());
                    sentenceLayout.addView(root, lp);
                }
            }
            // Started only after the rows exist, because the animation builds one fade for each
            // child present at that moment.
            playEntranceAnimation();
        }
    }

    /**
     * Offline it only shows a toast and the report stays empty; otherwise only the success path is
     * handled, where a non-null report is stored and displayed.
     */
    private void fetchReport() {
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getCourseReport(userId, token, course.getCourse_id(), new ResponseCallback<CourseReport>() {
                @Override
                public void onSuccess(CourseReport response) {
                    if (response != null) {
                        courseReport = response;
                        showReport();
                    }
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Paired with onPause so the page time for TAG covers only the span while this screen is in
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Closes with the same exit transition as onBackPressed.
     */
    @Event(value = {R.id.tv_act_course_report_close})
    private void onCloseClick(View view) {
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    /**
     * Checks connectivity before building the share window; offline it only shows a toast.
     */
    @Event(value = {R.id.tv_act_course_report_share})
    private void onShareClick(View view) {
        if (NetworkUtils.isNetworkAvailable()) {
            share3();
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 友盟分享
     */
    private void share3() {
        // Every platform share uses the thumbnail as its image, so without one a failure toast is
        // shown and no window opens.
        if (TextUtils.isEmpty(course.getCourse_img_thumb())) {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        } else {
            // A single listener shared by all platforms turns each result into a success, failure
            // or cancel toast.
            UMShareListener shareListener = new UMShareListener() {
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
            // Builds a new full-screen window on each tap and shows it at the bottom of the decor
            // view.
            sharePopup = new ShareAppWindow(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, new ShareAppWindow.OnShareAppWindowClickListener() {
                @Override
                public void onCircleClick() {
                    // Each platform button shares the same introduction, title, link and
                    // thumbnail; only the SHARE_MEDIA target differs.
                    new ShareAction(CourseReportActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                            .withText(course.getIntroduce())
                            .withTitle(course.getCourse_name())
                            .withTargetUrl(shareUrl)
                            .withMedia(new UMImage(CourseReportActivity.this, course.getCourse_img_thumb()))
                            .share();
                }

                @Override
                public void onWechatClick() {
                    new ShareAction(CourseReportActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                            .withText(course.getIntroduce())
                            .withTitle(course.getCourse_name())
                            .withTargetUrl(shareUrl)
                            .withMedia(new UMImage(CourseReportActivity.this, course.getCourse_img_thumb()))
                            .share();
                }

                @Override
                public void onQQClick() {
                    new ShareAction(CourseReportActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                            .withText(course.getIntroduce())
                            .withTitle(course.getCourse_name())
                            .withTargetUrl(shareUrl)
                            .withMedia(new UMImage(CourseReportActivity.this, course.getCourse_img_thumb()))
                            .share();
                }

                @Override
                public void onWeiboClick() {
                    // Unlike the other platforms, the SINA share sets no title.
                    new ShareAction(CourseReportActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
                            .withText(course.getIntroduce())
                            .withTargetUrl(shareUrl)
                            .withMedia(new UMImage(CourseReportActivity.this, course.getCourse_img_thumb()))
                            .share();
                }

                @Override
                public void onQzoneClick() {
                    new ShareAction(CourseReportActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener)
                            .withText(course.getIntroduce())
                            .withTitle(course.getCourse_name())
                            .withTargetUrl(shareUrl)
                            .withMedia(new UMImage(CourseReportActivity.this, course.getCourse_img_thumb()))
                            .share();
                }

                @Override
                public void onUrlClick() {
                    // Copying the link needs no platform, so the window is dismissed right away
                    // after a confirmation toast.
                    copyToClipboard(shareUrl);
                    Toast.makeText(CourseReportActivity.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                    if (sharePopup != null)
                        sharePopup.dismiss();
                }

                @Override
                public void onCancelClick() {
                    if (sharePopup != null)
                        sharePopup.dismiss();
                }
            });
            sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 复制文字到粘贴板
     *
     * @param data 文字
     */
    private void copyToClipboard(String data) {
        // The text is trimmed of surrounding whitespace and placed on the clipboard as plain text
        // through setText.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(data.trim());
    }
}
