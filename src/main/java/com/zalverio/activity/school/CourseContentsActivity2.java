/*
 * Displays one course as a ViewPager of SectionFragment pages, one per section, with a dot
 * indicator that follows the selected page. onCreate reads the course from the launching Intent or
 * fetches it by id, then loads the section list. Each section load refreshes shared helper state
 * (ShowReportHelper, AutoTurnUtils), grows the fragment array and notifies the pager adapter,
 * which reads that array directly. The currentIndex field is the shared cursor: the page listener
 * writes it, and section advance, the more sheet, activity results and offline download all read
 * it. Task, diary, photo, video and audio flows are started for result, and their results are
 * passed to the fragment on screen.
 */
package com.zalverio.activity.school;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.common.EventRegistry;
import com.zalverio.download.AbstractDownloadCallback;
import com.zalverio.download.DownloadState;
import com.zalverio.listener.OnMoreWindowClickListener;
import com.zalverio.view.MarqueeTextView;
import com.zalverio.view.popup.MoreWindow;
import com.zalverio.widget.CircleIndicator;
import com.zalverio.widget.popup.ShareAppWindow;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.data.response.school.Mission;
import zalverio.com.api.data.response.school.SECTIONS;
import zalverio.com.api.data.response.school.Section;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.baseui.dialog.TimerDialog;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadManager;
import zalverio.com.hbase.eventbusbean.TaskCompleteEvent;
import zalverio.com.hbase.helper.AutoTurnUtils;
import zalverio.com.hbase.helper.ShowReportHelper;
import zalverio.com.hbase.helper.TaskUtils;
import zalverio.com.record.ui.NewRecordVideoActivity;
import zalverio.com.record.ui.RecordAudioActivity;
import zalverio.com.record.ui.WriteDiaryActivity;
import zalverio.com.resource.pic.selector.PicSelectorActivity;
import zalverio.com.school.ui.CourseReportActivity;
import zalverio.com.school.ui.SectionFragment;
import zalverio.com.school.widget.dialog.CourseBottomEnterDialog;
import zalverio.com.school.widget.dialog.TaskDialog;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.info.OSUtil;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

@ContentView(R.layout.act_course_contents2)
public class CourseContentsActivity2 extends BaseActivity {
    @ViewInject(R.id.mtv_act_course_contents_title)
    private MarqueeTextView titleView;
    @ViewInject(R.id.ci_act_course_contents)
    private CircleIndicator indicator;
    @ViewInject(R.id.vp_act_course_contents)
    private ViewPager viewPager;

    /**
     * Singleton used only to look up existing download records by video URL in downloadVideo; new
     * downloads are started through the app object instead.
     */
    private DownloadManager downloadManager;
    private FragmentManager fragmentManager;
    private CoursePagerAdapter pagerAdapter;
    /**
     * Parallel to sections by index: entry i is the page for sections.get(i). Only initFragments
     * changes it, and only by growing it. The pager adapter reports its length as the page count.
     */
    private SectionFragment[] sectionFragments;

    /**
     * Keyed by section id, not by page index; the value is true when that section's is_completed
     * is 1. It is filled once, by saveCompletionState.
     */
    private SparseBooleanArray completedSections = new SparseBooleanArray();
    /**
     * The same list instance is kept throughout: loadSections clears and refills it in place. It
     * is handed to ShowReportHelper and to getSections callers, so they see later reloads.
     */
    private List<Section> sections = new ArrayList<>();
    private ShareAppWindow shareWindow;
    private MoreWindow moreWindow;
    private String fromWhere;
    /**
     * Built from the course share URL plus an encoded app link. It stays null when the course has
     * no share URL, and showShareDialog then refuses to open.
     */
    private String shareUrl;
    /**
     * Read once in initData from app storage and sent with each course and section request,
     * together with userId.
     */
    private String token;
    private int userId;
    /**
     * Used only by loadCourse, when no Course object came with the Intent; -100 is what
     * getIntExtra returns when the extra is missing.
     */
    private int courseId;
    private Course course;
    /**
     * Index of the page on screen, starting at 0. It is written by the page listener and by
     * goToNextSection. onActivityResult and onMoreClick compare it with sections.size() before
     * indexing.
     */
    private int currentIndex;
    // whether the completion state has already been saved
    private boolean reportChecked;


    /**
     * Every start-for-result in this class uses the same request code, so nothing is filtered
     * here; the result is handed to the fragment of the page on screen. The range check keeps an
     * index beyond the loaded sections from reaching the array.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (currentIndex >= 0 && currentIndex < sections.size()) {
            sectionFragments[currentIndex].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first because it sets course. setupPager does nothing while course is
        // null, which is the case when only a course id was passed.
        initData();
        setupPager();
        // This registration lets onUserEvent receive TaskCompleteEvent on the main thread; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        EventRegistry.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches the one started in onResume, so the analytics page span opened
        // there is closed here.
        MobclickAgent.onPageEnd("course.content");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("course.content");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the task context that showTaskDialog2 stored with TaskUtils.setData.
        TaskUtils.clearData();
    }

    /**
     * Reads the user's id and token from app storage, and the course, caller tag and course id
     * from the Intent, then takes one of two loading paths. With a Course extra, the share URL is
     * built right away and sections are fetched. Without one, loadCourse fetches the course first
     * and continues from there. The loading indicator shown here is hidden by whichever callback
     * ends the path.
     */
    private void initData() {
        fragmentManager = getSupportFragmentManager();
        downloadManager = DownloadManager.getInstance();
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        course = (Course) getIntent().getSerializableExtra("it_course_item");
        fromWhere = getIntent().getStringExtra("it_from_where");
        courseId = getIntent().getIntExtra("it_course_id", -100);
        // Published before the null check, so ShowReportHelper holds null until loadCourse
        // replaces it.
        ShowReportHelper.currentCourse = course;

        showLoading();

        if (course == null) {
            loadCourse();
        } else {
            try {
                if (!TextUtils.isEmpty(course.getShare_url())) {
                    // The app link is URL-encoded so it travels as one query value. For course_id
                    // 42 the appended part ends in course_id%3D42, because '=' becomes %3D, and
                    // ':', '/' and '?' are escaped as well.
                    shareUrl = course.getShare_url() + "&appurl=" + URLEncoder.encode("ayb://hb/course?course_id=" + course.getCourse_id(), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            loadSections();
        }
    }

    /**
     * Fetches the section list for course, which must already be set. On success it rebuilds all
     * section-derived state in a fixed order: completion snapshot, auto-turn cache, indicator,
     * fragments, then adapter refresh. The adapter refresh comes after initFragments because
     * getCount reads the fragment array length. Without network it only shows a toast and hides
     * the loader.
     */
    public void loadSections() {
        if (NetWorkUtils.isNetworkAvailable()) {
            ApiClient.getCourseSections(course.getCourse_id(), userId, token, new ResponseCallback<SECTIONS>() {
                @Override
                public void onSuccess(SECTIONS result) {
                    // A null result or a null item list keeps the previous sections instead of
                    // clearing them.
                    if (result != null && result.getItems() != null) {
                        sections.clear();
                        sections.addAll(result.getItems());
                    }

                    ShowReportHelper.currentSectionList = sections;

                    // This runs before anything else reads the new list. After the first
                    // successful load it does nothing, so a reload does not change the stored
                    // report flag.
                    saveCompletionState();
                    cacheSections();
                    indicator.setItemCount(sections.size());
                    // Restores the dot for the page already selected, which is 0 on the first
                    // load.
                    indicator.setSelection(currentIndex);
                    // Fragments are built when sections first arrive. A reload keeps them and adds
                    // fragments only for new sections.
                    initFragments();

                    // The adapter exists only after setupPager has run with a non-null course.
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }

                    hideLoading();
                }

                @Override
                public void onError(Throwable t, boolean isFinished) {
                    super.onError(t, isFinished);
                    ToastUtils.showShort("获得课程内容失败！");
                    hideLoading();
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    /**
     * Gives AutoTurnUtils the sections plus a map from page index to each section's resource_sort
     * list; for three sections the map holds keys 0, 1 and 2. Nothing is sent when the list is
     * empty, so the previous cache stays.
     */
    private void cacheSections() {
        if (!sections.isEmpty()) {
            SparseArray<List<String>> cacheResources = new SparseArray<>();

            for (int i = 0; i < sections.size(); i++) {
                cacheResources.put(i, sections.get(i).getResource_sort());
            }

            AutoTurnUtils.getInstance().setData(sections, cacheResources);
        }
    }

    /**
     * Fetches the course by courseId; onUserEvent also calls it again after a task is done. On
     * success it replaces course, republishes it, rebuilds the share URL, may show the pending
     * mission dialog, then loads sections and sets up the pager. A null result or an error only
     * hides the loader.
     */
    private void loadCourse() {
        if (NetWorkUtils.isNetworkAvailable()) {
            ApiClient.getCourseDetail(userId, token, courseId, new ResponseCallback<Course>() {
                @Override
                public void onSuccess(Course result) {
                    if (result != null) {
                        course = result;
                        ShowReportHelper.currentCourse = course;

                        try {
                            if (!TextUtils.isEmpty(course.getShare_url())) {
                                shareUrl = course.getShare_url() + "&appurl=" + URLEncoder.encode("ayb://hb/course?course_id=" + course.getCourse_id(), "UTF-8");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        showMissionIfCompleted(result);
                        loadSections();
                        // setupPager is needed here because the call from onCreate found course
                        // null and returned without creating the adapter.
                        setupPager();
                    } else {
                        hideLoading();
                    }
                }

                @Override
                public void onError(Throwable t, boolean isFinished) {
                    super.onError(t, isFinished);
                    ToastUtils.showShort("获得课程失败！");
                    hideLoading();
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            hideLoading();
        }
    }

    /**
     * Shows a dialog for the first mission only when every section is done and that mission is
     * not. Example: 6 of 6 sections completed with missions[0].is_completed 0 opens the dialog. 5
     * of 6 sections, an empty or null mission list, or is_completed 1 shows nothing.
     */
    private void showMissionIfCompleted(Course course) {
        if (course.getCompleted_section_count() == course.getSection_count()) {
            List<Mission> missions = course.getMissions();

            if (missions != null && missions.size() > 0) {
                Mission mission = missions.get(0);

                if (mission.getIs_completed() == 0) {
                    showTaskDialog2(course, mission);
                }
            }
        }
    }

    /**
     * Records the course and mission ids in TaskUtils before opening the dialog; onDestroy clears
     * them. mission_id is parsed with Integer.parseInt, which throws NumberFormatException for a
     * non-numeric id. The button picks a capture flow by mission_type: "1" audio, "2" video, "3"
     * photo picker, "-1" the four-choice more window. Any other value opens nothing, but the
     * dialog is still dismissed.
     */
    private void showTaskDialog2(final Course course, final Mission mission) {
        TaskUtils.setData(true, course.getCourse_id(), Integer.parseInt(mission.getMission_id()));
        taskDialog = new TaskDialog(this, mission, new TaskDialog.OnClickTaskClick() {
            @Override
            public void onGoCompleteClick() {
                switch (mission.getMission_type()) {
                    case "1":
                        startRecordAudio();
                        break;

                    case "2":
                        startRecordVideo();
                        break;

                    case "3":
                        startPicSelector();
                        break;

                    case "-1":
                        showMoreWindow(CourseContentsActivity2.this.getWindow().getDecorView());
                        break;
                }

                taskDialog.dismiss();
            }
        });
        taskDialog.show();
    }

    /**
     * Held as a field so the anonymous click listener can dismiss the dialog it belongs to.
     */
    private Dialog taskDialog;

    /**
     * Reloading the course refreshes the completed section count and the mission state. The
     * mission dialog appears again only if showMissionIfCompleted still finds the first mission
     * incomplete with every section done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(TaskCompleteEvent e) {
        loadCourse();
    }

    /**
     * 缓存课程完成信息，以便用户进入课程报告界面的时候使用
     */
    private void saveCompletionState() {
        // The reportChecked guard makes the body run once per activity. The stored flag is true
        // when at least one section has is_completed other than 1. For section states 1, 1, 0 it
        // becomes true; for 1, 1, 1 it is false; an empty list also gives false.
        if (!reportChecked) {
            reportChecked = true;
            boolean needShowReport = false;

            for (int i = 0; i < sections.size(); i++) {
                Section section = sections.get(i);
                // Every section is recorded even after the flag flips; the flag check only avoids
                // reassigning it.
                completedSections.put(section.getSection_id(), section.getIs_completed() == 1);

                if (!needShowReport && section.getIs_completed() != 1) {
                    needShowReport = true;
                }
            }

            getZalveRioApp().setBooleanData("sp_should_show_course_report", needShowReport);
        }
    }

    /**
     * Sets the title, installs a new adapter on the pager and adds a listener that keeps
     * currentIndex and the dot in step with swipes. Nothing happens while course is null. It runs
     * from onCreate and again after each successful loadCourse, and each run installs a new
     * adapter.
     */
    private void setupPager() {
        if (course != null) {
            titleView.setText(course.getCourse_name());
            pagerAdapter = new CoursePagerAdapter(fragmentManager);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    indicator.setSelection(position);
                    currentIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Scrolls to the saved page only when that index is within the loaded sections. While
            // the list is still empty, 0 < 0 is false and the scroll is skipped.
            if (currentIndex < sections.size()) {
                // Posted so the scroll runs on a later main-thread pass, after the adapter just
                // set. The indicator is set again one second later to match the page it landed on.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(currentIndex, true);
                    }
                });
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        indicator.setSelection(currentIndex);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Grows sectionFragments to match sections, keeping existing fragments and creating new ones
     * only for the added indexes. Example: 3 old fragments and 5 sections give a 5-slot array,
     * with slots 0 to 2 copied and 3 and 4 new. If the list shrank or kept its size nothing
     * changes, so existing fragments keep the section data they were built with.
     */
    private void initFragments() {
        int oldCount = sectionFragments == null ? 0 : sectionFragments.length;
        if (oldCount < sections.size()) {
            // A limit equal to the section count keeps every created page retained as the user
            // swipes away from it.
            viewPager.setOffscreenPageLimit(sections.size());
            SectionFragment[] fragments = new SectionFragment[sections.size()];
            if (sectionFragments != null) {
                System.arraycopy(sectionFragments, 0, fragments, 0, oldCount);
            }
            sectionFragments = fragments;

            for (int i = oldCount; i < sections.size(); i++) {
                SectionFragment sectionFragment = new SectionFragment();
                Bundle bundle = new Bundle();
                // Each fragment gets its own section plus course-level values (id, book name, shop
                // URL) and the caller tag from the Intent.
                bundle.putSerializable("it_section_item", sections.get(i));
                bundle.putInt("it_course_id", course.getCourse_id());
                bundle.putString("it_book_name", course.getBookname());
                bundle.putString("it_from_where", fromWhere);
                bundle.putString("it_url", course.getShop_url());
                sectionFragment.setArguments(bundle);
                sectionFragments[i] = sectionFragment;
            }
        }
    }

    /**
     * Both exit paths, this button and onBackPressed, let ShowReportHelper decide on the report
     * before the activity finishes.
     */
    @Event(R.id.iv_nb_title_left_btn)
    private void onNBLeftClick(View v) {
        ShowReportHelper.getInstance().isShowReport(this);
        finish();
    }

    @Event(R.id.iv_nb_title_more)
    private void onMoreClick(View v) {
        // The second argument is true only when the current page index is valid and the completed
        // count has reached the section count.
        // The current course sheet offers the report, a diary, offline and sharing for the section on screen
        new CourseBottomEnterDialog(this, course, currentIndex >= 0 && currentIndex < sections.size() && course.getCompleted_section_count() >= course.getSection_count(),
                currentIndex < sections.size() ? sections.get(currentIndex) : null).show();
    }

    @Override
    public void onBackPressed() {
        ShowReportHelper.getInstance().isShowReport(this);
        finish();
    }

    /**
     * Advances the pager one page, either at once or after a timer dialog, and asks
     * ShowReportHelper about the report when there is no next page. Example with 4 sections: from
     * index 2 it moves to 3; from index 3, 4 >= 4, so the report check runs instead. After the
     * scroll is posted, the new page's fragment is told to start its video one second later.
     */
    public void goToNextSection(boolean shouldShowDialog) {
        if (currentIndex + 1 < 0 || currentIndex + 1 >= sections.size()) {
            ShowReportHelper.getInstance().isShowReport(this);
        } else {
            if (shouldShowDialog) {
                // currentIndex advances only when the timer ends; cancelling leaves the page
                // unchanged.
                DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_1), new TimerDialog.OnTimeEnd() {
                    @Override
                    public void onTimeEnd() {
                        currentIndex += 1;

                        // The range is checked again when the timer ends, because currentIndex is
                        // read at that moment, not when the dialog opened.
                        if (currentIndex >= 0 && currentIndex < sections.size()) {
                            viewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    viewPager.setCurrentItem(currentIndex, true);
                                }
                            });
                            viewPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // currentIndex is read when this delayed task runs, one second
                                    // after the scroll was posted.
                                    sectionFragments[currentIndex].turnToPlayVideo();
                                }
                            }, 1000);
                        } else {
                            ShowReportHelper.getInstance().isShowReport(CourseContentsActivity2.this);
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            } else {
                // Same steps as the timer path, without waiting.
                currentIndex += 1;

                if (currentIndex >= 0 && currentIndex < sections.size()) {
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(currentIndex, true);
                        }
                    });
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sectionFragments[currentIndex].turnToPlayVideo();
                        }
                    }, 1000);
                } else {
                    ShowReportHelper.getInstance().isShowReport(CourseContentsActivity2.this);
                }
            }
        }
    }

    /**
     * Opens a full-screen share panel for the course and needs both a course and a share URL;
     * without them it shows the network-failure toast. Each platform button builds its own
     * ShareAction with the same text, link and listener, and every button except Weibo also sets
     * the title. The intro text falls back to a default string when empty. The thumbnail is
     * attached only when its URL is non-empty.
     */
    private void showShareDialog() {
        if (course != null && !TextUtils.isEmpty(shareUrl)) {
            // One listener, shared by all platforms, reports success, failure or cancel with a
            // toast.
            final UMShareListener listener = new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    Toast.makeText(CourseContentsActivity2.this, R.string.share_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    Toast.makeText(CourseContentsActivity2.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Toast.makeText(CourseContentsActivity2.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
                }
            };

            final String shareText = TextUtils.isEmpty(course.getIntroduce()) ? getString(R.string.default_share_content) : course.getIntroduce();
            shareWindow = new ShareAppWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new ShareAppWindow.OnShareAppWindowClickListener() {
                @Override
                public void onCircleClick() {
                    ShareAction shareAction = new ShareAction(CourseContentsActivity2.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(listener)
                            .withText(shareText)
                            .withTitle(course.getCourse_name())
                            .withTargetUrl(shareUrl);

                    if (!TextUtils.isEmpty(course.getCourse_img_thumb())) {
                        shareAction.withMedia(new UMImage(CourseContentsActivity2.this, course.getCourse_img_thumb()));
                    }

                    shareAction.share();
                }

                @Override
                public void onWechatClick() {
                    ShareAction shareAction = new ShareAction(CourseContentsActivity2.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(listener)
                            .withText(shareText)
                            .withTitle(course.getCourse_name())
                            .withTargetUrl(shareUrl);

                    if (!TextUtils.isEmpty(course.getCourse_img_thumb())) {
                        shareAction.withMedia(new UMImage(CourseContentsActivity2.this, course.getCourse_img_thumb()));
                    }

                    shareAction.share();
                }

                @Override
                public void onQQClick() {
                    ShareAction shareAction = new ShareAction(CourseContentsActivity2.this)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(listener)
                            .withText(shareText)
                            .withTitle(course.getCourse_name())
                            .withTargetUrl(shareUrl);

                    if (!TextUtils.isEmpty(course.getCourse_img_thumb())) {
                        shareAction.withMedia(new UMImage(CourseContentsActivity2.this, course.getCourse_img_thumb()));
                    }

                    shareAction.share();
                }

                @Override
                public void onWeiboClick() {
                    ShareAction shareAction = new ShareAction(CourseContentsActivity2.this)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(listener)
                            .withText(shareText)
                            .withTargetUrl(shareUrl);

                    if (!TextUtils.isEmpty(course.getCourse_img_thumb())) {
                        shareAction.withMedia(new UMImage(CourseContentsActivity2.this, course.getCourse_img_thumb()));
                    }

                    shareAction.share();
                }

                @Override
                public void onQzoneClick() {
                    ShareAction shareAction = new ShareAction(CourseContentsActivity2.this)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(listener)
                            .withText(shareText)
                            .withTitle(course.getCourse_name())
                            .withTargetUrl(shareUrl);

                    if (!TextUtils.isEmpty(course.getCourse_img_thumb())) {
                        shareAction.withMedia(new UMImage(CourseContentsActivity2.this, course.getCourse_img_thumb()));
                    }

                    shareAction.share();
                }

                @Override
                public void onUrlClick() {
                    // The link option copies shareUrl instead of sharing, then closes the panel.
                    copyToClipboard(shareUrl);
                    Toast.makeText(CourseContentsActivity2.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();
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
            shareWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    public String getShopUrl() {
        // Needs course to be set.
        return course.getShop_url();
    }

    /**
     * Creates the four-choice window lazily and reuses it until an item is chosen. Each choice
     * starts its flow, dismisses the window and clears the field, so the next call builds a fresh
     * one. In order, the choices are diary, photo picker, video and audio.
     */
    private void showMoreWindow(View parent) {
        if (moreWindow == null) {
            moreWindow = new MoreWindow(this, new OnMoreWindowClickListener() {
                @Override
                public void onFirstItemClick() {
                    startWriteDiary();
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onSecondItemClick() {
                    startPicSelector();
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onThirdItemClick() {
                    startRecordVideo();
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onFourthItemClick() {
                    startRecordAudio();
                    moreWindow.dismiss();
                    moreWindow = null;
                }
            });
            moreWindow.init();
        }

        moreWindow.showMoreWindow(parent);
    }

    private void startRecordAudio() {
        // Like the other capture starters, it tags the launch as user.diary and uses request code
        // 1034, so onActivityResult passes the result to the current fragment.
        Intent recordIntent = new Intent(this, RecordAudioActivity.class);
        recordIntent.putExtra("it_from_where", "user.diary");
        startActivityForResult(recordIntent, 1034);
    }

    private void startRecordVideo() {
        // The stored counter limits how often camera permission is asked on Android 6.0 and later.
        // At counts 0 and 1 it always requests and increments. From 2 on, it requests only when
        // the system says a rationale should be shown; otherwise a toast asks the user to check
        // the permission. Example: the first tap stores 1, the second stores 2, and the third
        // requests only if the rationale check is true.
        int requestCount = getZalveRioApp().getIntData("sp_request_permission_count");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (requestCount > 1) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        // The recorder is not started from this branch; a later call that finds
                        // the permission granted opens it.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
                        requestCount++;
                        getZalveRioApp().setIntData("sp_request_permission_count", requestCount);
                    } else {
                        Toast.makeText(this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                    }
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
                    requestCount++;
                    getZalveRioApp().setIntData("sp_request_permission_count", requestCount);
                }
            } else {
                OSUtil.refreshMediaStore(this);
                Intent recordVideoIntent = new Intent(this, NewRecordVideoActivity.class);
                recordVideoIntent.putExtra("it_from_where", "user.diary");
                startActivityForResult(recordVideoIntent, 1034);
            }
        } else {
            // Before Android 6.0 permissions are granted at install time, so a denied result only
            // produces the toast, with no request.
            if (ContextCompat
                    .checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
            } else {
                OSUtil.refreshMediaStore(this);
                Intent recordVideoIntent = new Intent(this, NewRecordVideoActivity.class);
                recordVideoIntent.putExtra("it_from_where", "user.diary");
                startActivityForResult(recordVideoIntent, 1034);
            }
        }
    }

    private void startPicSelector() {
        Intent picSelectIntent = new Intent(this, PicSelectorActivity.class);
        picSelectIntent.putExtra("it_content_type", 1);
        picSelectIntent.putExtra("it_can_select_multi", true);
        picSelectIntent.putExtra("it_from_where", "user.diary");
        startActivityForResult(picSelectIntent, 1034);
    }

    private void startWriteDiary() {
        Intent writeDiaryIntent = new Intent(this, WriteDiaryActivity.class);
        writeDiaryIntent.putExtra("it_content_type", 5);
        writeDiaryIntent.putExtra("it_from_where", "user.diary");
        startActivityForResult(writeDiaryIntent, 1034);
    }

    private void copyToClipboard(String text) {
        // Uses the text-only setText of android.content.ClipboardManager, trimming surrounding
        // whitespace first.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text.trim());
    }

    /**
     * Download callback with no view to update: refresh and onStarted do nothing, and the outcome
     * is reported only by a toast. The toasts use the application context from x.app(), so they do
     * not depend on this activity's context.
     */
    private class OfflineDownloadListener extends AbstractDownloadCallback {
        OfflineDownloadListener(View fragmentView, DownloadInfo downloadInfo) {
            super(fragmentView, null, downloadInfo);
        }

        @Override
        protected void refresh() {

        }

        @Override
        public void onSuccess(File result) {
            super.onSuccess(result);
            Toast.makeText(x.app(), R.string.offline_finished, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable ex, boolean isCallbackError) {
            super.onError(ex, isCallbackError);
            Toast.makeText(x.app(), R.string.offline_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStarted() {

        }
    }

    /**
     * Starts, or reports the state of, the offline copy of the current section's video, keyed by
     * the F30 play URL. Missing video info, a missing play URL or an empty F30 gives a failure
     * toast at once. A URL not yet known to downloadManager starts a new download only if its last
     * path segment is non-empty; a known URL only gives a toast about its state.
     */
    private void downloadVideo() {
        if (sections.get(currentIndex).getMvs_video_info() == null || sections.get(currentIndex).getMvs_video_info().getVideo_play_url() == null || TextUtils.isEmpty(sections.get(currentIndex).getMvs_video_info().getVideo_play_url().getF30())) {
            Toast.makeText(CourseContentsActivity2.this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        OfflineDownloadListener listener = new OfflineDownloadListener(null, null);
        String videoUrl = sections.get(currentIndex).getMvs_video_info().getVideo_play_url().getF30();
        if (!TextUtils.isEmpty(videoUrl) && downloadManager.getDownloadInfo(videoUrl) == null) {
            // Example: a URL ending in /clip.mp4 gives clip.mp4 and proceeds; one ending in /
            // gives an empty name and fails.
            if (!TextUtils.isEmpty(videoUrl.substring(videoUrl.lastIndexOf("/") + 1))) {
                Toast.makeText(CourseContentsActivity2.this, R.string.offline_start, Toast.LENGTH_SHORT).show();

                // The section is wrapped as a Resource of type 2 so the app's download path can
                // take it; its name, cover and video info come from the section.
                Resource resource = new Resource();
                resource.setResource_type(2);
                resource.setResource_cover(sections.get(currentIndex).getCover());
                resource.setMvs_video_info(sections.get(currentIndex).getMvs_video_info());
                resource.setResource_name(sections.get(currentIndex).getSection_name());

                getZalveRioApp().startDownload(resource, null, false, false, null, listener);
            } else {
                Toast.makeText(CourseContentsActivity2.this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(videoUrl);

            // States other than FINISHED, WAITING and STARTED fall through with no toast.
            if (downloadInfo != null) {
                if (downloadInfo.getState() == DownloadState.FINISHED) {
                    Toast.makeText(CourseContentsActivity2.this, R.string.offline_finished, Toast.LENGTH_SHORT).show();
                } else if (downloadInfo.getState() == DownloadState.WAITING) {
                    Toast.makeText(CourseContentsActivity2.this, R.string.offline_waiting, Toast.LENGTH_SHORT).show();
                } else if (downloadInfo.getState() == DownloadState.STARTED) {
                    Toast.makeText(CourseContentsActivity2.this, R.string.offline_started, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CourseContentsActivity2.this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public List<Section> getSections() {
        // Returns the live list, not a copy, so callers see reloads, and an index taken before a
        // reload may point to a different section afterward.
        return sections;
    }

    /**
     * Pages come straight from sectionFragments, and getCount is 0 until initFragments first runs.
     * FragmentPagerAdapter calls getItem only for positions it has no fragment for yet, so
     * fragments already added keep their original arguments.
     */
    private class CoursePagerAdapter extends FragmentPagerAdapter {
        CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return sectionFragments[position];
        }

        @Override
        public int getCount() {
            return sectionFragments == null ? 0 : sectionFragments.length;
        }
    }

}
