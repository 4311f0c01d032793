/*
 * Shows one course as a swipeable pager of section pages, and runs the course's task prompt and
 * next-section flow. initData picks the course id and asks the presenter for the course.
 * onInitCourseDataSuccessful stores it, may show a task dialog, requests the sections and builds
 * the pager. onInitCourseContentsSuccessful then fills mListData, the indicator and the fragment
 * array that the adapter reads. mSelectedIndex is shared by the page listener, the more menu and
 * goToNextSection. A TaskCompleteEvent restarts the whole chain from the course request.
 */
package zalverio.com.school.ui;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.app_school.R;
import com.zalverio.widget.CircleIndicator;
import com.zalverio.widget.popup.ShareAppWindow;
import com.iflytek.cloud.SpeechUtility;
import com.socks.library.KLog;

import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.school.Mission;
import zalverio.com.api.data.response.school.SECTIONS;
import zalverio.com.api.data.response.school.Section;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.baseui.dialog.TimerDialog;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.TaskCompleteEvent;
import zalverio.com.hbase.helper.ShowReportHelper;
import zalverio.com.hbase.helper.TaskUtils;
import zalverio.com.record.ui.MoreWindowFragmentDialog;
import zalverio.com.record.ui.NewRecordVideoActivity;
import zalverio.com.record.ui.RecordAudioActivity;
import zalverio.com.record.ui.WriteDiaryActivity;
import zalverio.com.school.ui.contract.CourseContentContract;
import zalverio.com.school.ui.presenter.CourseContentPresenter;
import zalverio.com.school.widget.dialog.CourseBottomEnterDialog;
import zalverio.com.school.widget.dialog.TaskDialog;
import zalverio.com.utilscollection.info.OSUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opened by this router path; callers pass the it_course_item, it_course_id and it_from_where
 * extras read in initData.
 */
@Route(path = "/school/CourseContentActivity")
public class CourseContentActivity extends HBaseActivity<CourseContentContract.Presenter> implements CourseContentContract.View {
    private ImageView back_Bt;
    private TextView mtv_title;
    private ImageView more_Bt;
    private ViewPager vp;
    private Course mData; //当前课程
    private List<Section> mListData = new ArrayList<>();//章节列表
    private CircleIndicator ci;
    private CourseContentsAdapter mAdapter;
    /**
     * Id used for every presenter request; it comes from the id extra, or from the passed Course
     * when one is supplied.
     */
    private int mCurrentCourseId;
    private boolean hasFirstLoaded;
    /**
     * One page per section, index-aligned with mListData; initFragments only ever grows it, and
     * the adapter's count is its length.
     */
    private SectionFragment[] mFragments;
    private FragmentManager mFragmentManager;
    private String mFromWhere;
    private ShareAppWindow mShareWindow;
    /**
     * Page the user is on; swipes and goToNextSection change it, and it survives reloads so
     * initViews can return to it.
     */
    private int mSelectedIndex = 0;
    private Dialog mTaskDialog;
    private DownloadManager mDownloadManager;

    /**
     * A completed task reloads from the course request, which again requests the sections and
     * installs a new pager adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(TaskCompleteEvent event) {
        presenter.initCourseData(mCurrentCourseId);
    }

    @Override
    public void initView() {
        super.initView();
        back_Bt = (ImageView) findViewById(R.id.iv_act_course_contents_back);
        mtv_title = (TextView) findViewById(R.id.mtv_act_course_contents_title);
        more_Bt = (ImageView) findViewById(R.id.iv_act_course_contents_more);
        vp = (ViewPager) findViewById(R.id.vp_act_course_contents);
        ci = (CircleIndicator) findViewById(R.id.ci_act_course_contents);

    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        // The speech engine is created once per process; the static flag stops later openings of
        // this screen from creating it again.
        if (!BaseApplication.isInitSpeech) {
            SpeechUtility.createUtility(BaseApplication.getInstance(), "appid=YOUR_IFLYTEK_APP_ID");
            BaseApplication.isInitSpeech = true;
        }
        mFragmentManager = getSupportFragmentManager();
        mData = (Course) getIntent().getSerializableExtra("it_course_item");
        mFromWhere = getIntent().getStringExtra("it_from_where");
        // Falls back to Common.INVALID_INT_VALUE when the id extra is absent; that value is only
        // sent if no Course was passed either.
        mCurrentCourseId = getIntent().getIntExtra("it_course_id", Common.INVALID_INT_VALUE);

        // Both branches send the same request; a passed Course only overrides which id is used.
        if (mData == null) {
            presenter.initCourseData(mCurrentCourseId);
        } else {
            mCurrentCourseId=mData.getCourse_id();
            presenter.initCourseData(mCurrentCourseId);
        }
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_course_content;
    }

    @Override
    public CourseContentContract.Presenter onSetPresent() {
        return new CourseContentPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the task state that showTaskDialog stored in TaskUtils, so it does not outlive
        // this screen.
        TaskUtils.clearData();
        super.onDestroy();
    }

    @Override
    public void bindEvent() {
        back_Bt.setOnClickListener(this);
        more_Bt.setOnClickListener(this);
    }

    /**
     * Re-requests only the section list, without reloading the course.
     */
    public void initCourseContentsData() {
        presenter.initCourseContentsData(mCurrentCourseId);
    }

    /**
     * Runs after each successful course load and does nothing while no course is held. It sets the
     * title, installs a new adapter over mFragments, and adds a page listener that keeps the
     * indicator and mSelectedIndex in step. It then scrolls back to the saved page.
     */
    private void initViews() {
        if (mData != null) {
            mtv_title.setText(mData.getCourse_name());
            mAdapter = new CourseContentsAdapter(mFragmentManager);
            vp.setAdapter(mAdapter);
            vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {

                    ci.setSelection(i);
                    mSelectedIndex = i;
                }
            });
            // The section request was only just sent, so mListData still holds the previous load's
            // sections here. On a first load the list is empty and no scroll is posted.
            if (mSelectedIndex < mListData.size()) {
                // Posted so the pager handles its new adapter before the page change; the
                // indicator is set one second later.
                vp.post(new Runnable() {
                    @Override
                    public void run() {
                        vp.setCurrentItem(mSelectedIndex, true);
                    }
                });
                vp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ci.setSelection(mSelectedIndex);
                    }
                }, 1000);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit path as the back button in onClick.
        ShowReportHelper.getInstance().isShowReport(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_act_course_contents_back) {
            ShowReportHelper.getInstance().isShowReport(this);
            finish();
        } else if (id == R.id.iv_act_course_contents_more) {
            try {
                boolean canGotoReprot = false;
                // The report entry needs a selected section in range and a completed count that
                // has reached the section count: 5 of 5 gives true, 4 of 5 gives false.
                if (mSelectedIndex >= 0 && mSelectedIndex < mListData.size()) {
                    canGotoReprot = mData.getCompleted_section_count() >= mData.getSection_count();
                }
                // The dialog gets the selected section; any exception raised here is logged
                // instead of ending the activity.
                new CourseBottomEnterDialog(this, R.style.BaseDialogTheme, mData, canGotoReprot,mListData.get(mSelectedIndex)).show();
            } catch (Exception e) {
                KLog.e(e);
            }
        }
    }

    @Override
    public void onInitCourseDataSuccessful(Course response) {
        // A null course ends the load chain here, so the loading dialog is hidden now rather than
        // after the section request.
        if (response != null) {
            mData = response;
            // Kept in ShowReportHelper's static field, beside the section list stored in
            // onInitCourseContentsSuccessful.
            ShowReportHelper.currentCourse = mData;
            // Non-null when the presenter finds a mission to prompt for on this course.
            Mission isShowTaskDialog = presenter.isShowTaskDialog(response);
            if (isShowTaskDialog != null) {
                showTaskDialog(response, isShowTaskDialog);
            }

            // The sections are requested before initViews runs, so initViews still sees the
            // previous section list.
            presenter.initCourseContentsData(mCurrentCourseId);
            initViews();
        } else {
            hideLoadingDialog();
        }
    }

    @Override
    public void onInitCourseContentsSuccessful(SECTIONS response) {
        hideLoadingDialog();
        // A null response or item list keeps the old sections, but the indicator, auto-turn data
        // and pages are still refreshed from them.
        if (response != null && response.getItems() != null) {
            mListData.clear();
            mListData.addAll(response.getItems());
        }
        ShowReportHelper.currentSectionList = mListData;
        // The presenter gets the same list instance that ShowReportHelper holds.
        presenter.initAutoTurnData(mListData);
        ci.setItemCount(mListData.size());
        ci.setSelection(mSelectedIndex);
        // Fragments are built when sections first arrive. Later reloads keep the existing pages,
        // add pages only for new sections, and refresh the list and indicator.
        initFragments();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 初始化课程集合的fragment
     */
    private void initFragments() {
        // Only appends. With 3 pages and 5 sections, pages 0 to 2 are copied and pages 3 and 4 are
        // created; with 5 pages and 3 or 5 sections, nothing changes.
        int oldCount = mFragments == null ? 0 : mFragments.length;
        if (oldCount >= mListData.size()) return;
        // Keeps every section page alive off screen, so swiping does not recreate their fragments.
        vp.setOffscreenPageLimit(mListData.size());
        SectionFragment[] fragments = new SectionFragment[mListData.size()];
        if (mFragments != null) {
            System.arraycopy(mFragments, 0, fragments, 0, oldCount);
        }
        mFragments = fragments;
        for (int i = oldCount; i < mListData.size(); i++) {
            SectionFragment fragment = new SectionFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("it_section_item", mListData.get(i));
            // Each page gets its section plus the course id, book name, origin and shop URL of the
            // course held at build time.
            bundle.putInt("it_course_id", mData.getCourse_id());
            bundle.putString("it_book_name", mData.getBookname());
            bundle.putString("it_from_where", mFromWhere);
            bundle.putString("it_url", mData.getShop_url());
            fragment.setArguments(bundle);
            mFragments[i] = fragment;
        }
    }

    /**
     * 弹出任务dialog
     *
     * @param mData
     * @param mMission
     */
    private void showTaskDialog(Course mData, final Mission mMission) {
        // Records the course and mission before the dialog shows; the mission id string must parse
        // as an int, or parseInt throws NumberFormatException.
        TaskUtils.setData(true, mData.getCourse_id(), Integer.parseInt(mMission.getMission_id()));
        mTaskDialog = new TaskDialog(this, R.style.BaseDialogTheme, mMission, new TaskDialog.OnClickTaskClick() {
            @Override
            public void onGoCompleteClick() {
                // Type 1 opens audio recording, 2 video recording, 3 the picture picker and -1 the
                // publish menu; any other type only closes the dialog.
                if (mMission.getMission_type().equals("1")) {//音频
                    goAudio();
                } else if (mMission.getMission_type().equals("2")) {//视频
                    goVideo();
                } else if (mMission.getMission_type().equals("3")) {//插画
                    goPic();
                } else if (mMission.getMission_type().equals("-1")) {
                    MoreWindowFragmentDialog mFragmentDialog = new MoreWindowFragmentDialog();
                    // Uses the framework fragment manager of mContext, not the support manager
                    // that the pager uses.
                    mFragmentDialog.show(mContext.getFragmentManager(), MoreWindowFragmentDialog.TAG);
                }
                mTaskDialog.dismiss();
            }
        });
        mTaskDialog.show();
    }

    /**
     * Request code used by goAudio, goVideo and goPic.
     */
    private static final int REQUEST_MEDIA = 1034;

    /**
     * Those screens, started here or from the publish menu, hand their file back under that code:
     * the writer opens with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA && resultCode == RESULT_OK) {
            // Only a RESULT_OK return opens the writer, and every extra of the returned intent is
            // copied into it.
            startActivity(new Intent(this, WriteDiaryActivity.class).putExtras(data));
        }
    }

    private void goAudio() {
        Intent intent = new Intent(this, RecordAudioActivity.class);
        // Marks the recording as part of the diary flow, the same origin value that goVideo and
        // goPic send.
        intent.putExtra("it_from_where", "user.diary");
        startActivityForResult(intent, REQUEST_MEDIA);
    }

    private void goVideo() {
        // The media store is refreshed with the application context before the recorder opens.
        OSUtil.refreshMediaStore(BaseApplication.getInstance());
        Intent intent = new Intent(this, NewRecordVideoActivity.class);
        intent.putExtra("it_from_where", "user.diary");
        startActivityForResult(intent, REQUEST_MEDIA);
    }

    private void goPic() {
        Bundle bundle = new Bundle();
        // Picker arguments are a content type of 1 and multi-select on; ARouter resolves the route
        // and the picker answers under REQUEST_MEDIA.
        bundle.putInt("it_content_type", 1);
        boolean canSelectMultiImage = true;
        bundle.putBoolean("it_can_select_multi", canSelectMultiImage);
        bundle.putString("it_from_where", "user.diary");
        ARouter.getInstance().build("/pic/select")
                .with(bundle)
                .navigation(this, REQUEST_MEDIA);
    }

    /**
     * Reads pages straight from mFragments, so notifyDataSetChanged must follow any change to the
     * array, as in onInitCourseContentsSuccessful.
     */
    private class CourseContentsAdapter extends FragmentPagerAdapter {
        CourseContentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments[i];
        }

        @Override
        public int getCount() {
            return mFragments != null ? mFragments.length : 0;
        }
    }

    /**
     * mData is read without a null check, so the course must have loaded first.
     */
    public String getShopUrl() {
        return mData.getShop_url();
    }


    /**
     * Moves to the section after mSelectedIndex; if there is none, it hands over to the report
     * helper instead. With isHas true the move waits for a timer dialog, otherwise it happens at
     * once. In both cases the pager scrolls on a posted task and the new page's video starts one
     * second later. Example: with 4 sections, index 2 moves to 3, while index 3 goes to the
     * report.
     */
    public void goToNextSection(boolean isHas) {
        if (mSelectedIndex + 1 >= 0 && mSelectedIndex + 1 < mListData.size()) {
            if (isHas) {
                // Cancelling the timer leaves the index and the page unchanged.
                DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_1),
                        new TimerDialog.OnTimeEnd() {
                            @Override
                            public void onTimeEnd() {
                                // The index advances only when the timer ends, so it is checked
                                // against the list again at that point.
                                mSelectedIndex++;
                                if (mSelectedIndex >= 0 && mSelectedIndex < mListData.size()) {
                                    vp.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (vp == null) return;
                                            vp.setCurrentItem(mSelectedIndex, true);
                                        }
                                    });
                                    vp.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (vp == null) return;
                                            // Reads mSelectedIndex when this task runs and starts
                                            // that page's video.
                                            mFragments[mSelectedIndex].turnToPlayVideo();
                                        }
                                    }, 1000);
                                } else {
                                    ShowReportHelper.getInstance().isShowReport(CourseContentActivity.this);
                                    return;
                                }
                            }
                            @Override
                            public void onCancelClick() {
                            }
                        });
            }
            else {
                mSelectedIndex++;
                if (mSelectedIndex >= 0 && mSelectedIndex < mListData.size()) {
                    vp.post(new Runnable() {
                        @Override
                        public void run() {
                            vp.setCurrentItem(mSelectedIndex, true);
                        }
                    });
                    vp.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFragments[mSelectedIndex].turnToPlayVideo();
                        }
                    }, 1000);
                } else {
                    ShowReportHelper.getInstance().isShowReport(this);
                    return;
                }
            }
        } else {
            ShowReportHelper.getInstance().isShowReport(this);
            return;
        }
    }

    @Override
    protected String setReportPagerName() {
        // Page name this screen reports to the base activity.
        return "course.content";
    }
}
