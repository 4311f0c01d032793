/*
 * Shows one course as a swipeable pager of section pages with a dot indicator, and offers a
 * pending mission dialog, a "more" menu and moves to the next section. Loading is a chain:
 * initData asks the presenter for the course, onInitCourseDataSuccessful stores it and requests
 * the sections, and onInitCourseContentsSuccessful fills mListData, builds fragments and refreshes
 * the adapter. A TaskCompleteEvent restarts the chain from the course request. mSelectedIndex is
 * shared by the page listener, the "more" menu and goToNextSection, and ShowReportHelper receives
 * the current course and section list through static fields.
 */
package com.zalverio.ui.school.mvp.view;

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

import com.base.basesdk.data.response.Course;
import com.base.basesdk.data.response.Mission;
import com.base.basesdk.data.response.SECTIONS;
import com.base.basesdk.data.response.Section;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.thirdparty.klog.KLog;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.TaskUtils;
import com.zalverio.common.helper.NewGuidanceHelper;
import com.zalverio.common.helper.ShowReportHelper;
import com.zalverio.eventbusbean.TaskCompleteEvent;
import com.zalverio.ui.pic.selector.PicSelectorActivity;
import com.zalverio.ui.record.MoreWindow.MoreWindowFragmentDialog;
import com.zalverio.ui.record.audio.RecordAudioActivity;
import com.zalverio.ui.record.video.NewRecordVideoActivity;
import com.zalverio.ui.record.writediary.WriteDiaryActivity;
import com.zalverio.ui.school.mvp.present.CourseContentContract;
import com.zalverio.ui.school.mvp.present.imp.CourseContentPresenter;
import com.zalverio.utils.OSUtil;
import com.zalverio.widget.CircleIndicator;
import com.zalverio.widget.dialog.DialogManager;
import com.zalverio.widget.dialog.TaskDialog;
import com.zalverio.widget.dialog.TimerDialog;
import com.zalverio.widget.popup.ShareAppWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view side of the course content contract; the presenter's success callbacks drive
 * every UI update below.
 */
public class CourseContentActivity extends BaseActivity<CourseContentContract.Presenter> implements CourseContentContract.View {
    private Course mData;
    private CourseContentsAdapter mAdapter;
    private ViewPager vp;
    private CircleIndicator ci;
    /**
     * One fragment per section, index-aligned with mListData; initFragments only grows it, and the
     * adapter reads it directly.
     */
    private SectionFragment[] mFragments;
    private FragmentManager mFragmentManager;
    /**
     * Current page, starting at 0; used to restore the page after a reload and to pick the section
     * for the menu and next-section moves.
     */
    private int mSelectedIndex;
    private ShareAppWindow mShareWindow;
    /**
     * Cleared and refilled rather than replaced, and the same reference is handed to
     * ShowReportHelper.currentSectionList.
     */
    private List<Section> mListData = new ArrayList<>();
    private ImageView back_Bt;
    private ImageView more_Bt;
    private TextView mtv_title;
    private String mFromWhere;
    private DownloadManager mDownloadManager;
    /**
     * Comes from the intent, but is overwritten by the id of a passed Course.
     */
    private int mCurrentCourseId;
    private boolean hasFirstLoaded;
    private Dialog mTaskDialog;

    /**
     * Runs on the main thread because it ends in UI updates; reloading the course also reloads the
     * sections, so completed work shows up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(TaskCompleteEvent taskCompleteEvent) {
        presenter.initCourseData(mCurrentCourseId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_course_content);
        // Paired with unregister in onDestroy so the activity does not stay subscribed after it is
        // gone.
        EventBus.getDefault().register(this);
        new NewGuidanceHelper().showSectionGuidance(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the task state recorded by showTaskDialog through TaskUtils.setData.
        TaskUtils.clearData();
        super.onDestroy();
    }

    @Override
    public void initView() {
        back_Bt = (ImageView) findViewById(R.id.iv_act_course_contents_back);
        mtv_title = (TextView) findViewById(R.id.mtv_act_course_contents_title);
        more_Bt = (ImageView) findViewById(R.id.iv_act_course_contents_more);
        vp = (ViewPager) findViewById(R.id.vp_act_course_contents);
        ci = (CircleIndicator) findViewById(R.id.ci_act_course_contents);
    }

    @Override
    public void bindEvent() {
        back_Bt.setOnClickListener(this);
        more_Bt.setOnClickListener(this);
    }

    @Override
    protected String setMobClickPagerName() {
        return "course.content";
    }

    @Override
    public void initData() {
        // The presenter must be bound before the presenter calls below.
        bindPresenter(new CourseContentPresenter(this));
        mFragmentManager = getSupportFragmentManager();
        mData = (Course) getIntent().getSerializableExtra("it_course_item");
        mFromWhere = getIntent().getStringExtra("it_from_where");
        // -100 is the fallback when the intent carries no id extra.
        mCurrentCourseId = getIntent().getIntExtra("it_course_id", -100);
        // Course data is fetched in both branches; a passed Course only decides the id, e.g. id
        // extra 5 and a Course with id 7 loads 7.
        if (mData == null) {
            presenter.initCourseData(mCurrentCourseId);
        } else {
            mCurrentCourseId = mData.getCourse_id();
            presenter.initCourseData(mCurrentCourseId);
        }
    }

    /**
     * Reloads only the sections, reusing the current course id.
     */
    public void initCourseContentsData() {
        presenter.initCourseContentsData(mCurrentCourseId);
    }

    /**
     * Does nothing until mData is set; called on every course load.
     */
    private void initViews() {
        if (mData != null) {
            mtv_title.setText(mData.getCourse_name());
            mAdapter = new CourseContentsAdapter(mFragmentManager);
            vp.setAdapter(mAdapter);
            vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    ci.setSelection(position);
                    mSelectedIndex = position;
                }
            });

            // Restores the saved page; if the sections have not arrived yet the list is empty and
            // this is skipped.
            if (mSelectedIndex < mListData.size()) {
                // Posted so the pager handles it after the adapter set above, and the indicator is
                // synced one second later, after the animated scroll.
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
        // Same report check as the back button before the activity closes.
        ShowReportHelper.getInstance().isShowReport(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_act_course_contents_back:
                ShowReportHelper.getInstance().isShowReport(this);
                finish();
                break;
            case R.id.iv_act_course_contents_more:
                try {
                    // True only for a valid index and all sections completed, e.g. 8 of 8 gives
                    // true and 7 of 8 false; an empty list makes get throw, which the catch logs.
                    boolean canGoShop = mSelectedIndex >= 0
                            && mSelectedIndex < mListData.size()
                            && mData.getCompleted_section_count() >= mData.getSection_count();
                    DialogManager.getInstance().showCourseBottomEnterDialog(this, mData, canGoShop, mListData.get(mSelectedIndex));
                } catch (Exception e) {
                    KLog.e(e);
                }
                break;
        }
    }

    @Override
    public void onInitCourseDataSuccessful(final Course data) {
        // A null course leaves the screen as it is and requests no sections.
        if (data != null) {
            mData = data;
            ShowReportHelper.currentCourse = mData;
            // A non-null mission from the presenter means a task dialog is shown.
            Mission mission = presenter.isShowTaskDialog(data);
            if (mission != null) {
                showTaskDialog(data, mission);
            }

            // Sections are requested only once the course is known, because initFragments reads
            // course fields from mData.
            presenter.initCourseContentsData(mCurrentCourseId);

            initViews();
        }
    }

    @Override
    public void onInitCourseContentsSuccessful(SECTIONS data) {
        // Hidden before the null check, so an empty answer still dismisses the loading dialog.
        hideLoadingDialog();
        // Null data or null items keep the previous list.
        if (data != null && data.getItems() != null) {
            mListData.clear();
            mListData.addAll(data.getItems());
        }
        ShowReportHelper.currentSectionList = mListData;
        presenter.initAutoTurnData(mListData);
        ci.setItemCount(mListData.size());
        ci.setSelection(mSelectedIndex);
        initFragments();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fragments are built when sections first arrive. Later reloads, such as after a task
     * completes, keep the existing fragments and their original arguments, add fragments only for
     * new sections, and refresh the list and the indicator.
     */
    private void initFragments() {
        // E.g. 3 existing fragments and 5 sections: the 3 are copied and new ones are made for
        // indexes 3 and 4; an equal or shorter list changes nothing.
        int oldCount = mFragments == null ? 0 : mFragments.length;
        if (oldCount < mListData.size()) {
            // Keeps every page alive, so fragments created here are not destroyed while swiping.
            vp.setOffscreenPageLimit(mListData.size());
            SectionFragment[] fragments = new SectionFragment[mListData.size()];
            if (mFragments != null) {
                System.arraycopy(mFragments, 0, fragments, 0, oldCount);
            }
            mFragments = fragments;
            for (int i = oldCount; i < mListData.size(); i++) {
                SectionFragment mFragment = new SectionFragment();
                Bundle mBundle = new Bundle();
                Section item = mListData.get(i);
                // The course fields come from mData, so this relies on the course having loaded
                // first.
                mBundle.putSerializable("it_section_item", item);//片段内容传送对象
                mBundle.putInt("it_course_id", mData.getCourse_id());
                mBundle.putString("it_book_name", mData.getBookname());
                mBundle.putString("it_from_where", mFromWhere);
                mBundle.putString("it_url", mData.getShop_url());
                mFragment.setArguments(mBundle);
                mFragments[i] = mFragment;
            }
        }
    }

    /**
     * Pages come straight from mFragments, so the count follows the array length.
     */
    private class CourseContentsAdapter extends FragmentPagerAdapter {
        CourseContentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            // Before any sections arrive the pager has no pages.
            return mFragments == null ? 0 : mFragments.length;
        }


    }

    /**
     * 显示任务奖励的弹出框
     */

    private void showTaskDialog(Course data, final Mission mission) {
        // The mission id is parsed as an int, so a non-numeric id throws NumberFormatException
        // before any dialog is shown.
        TaskUtils.setData(true, data.getCourse_id(), Integer.parseInt(mission.getMission_id()));
        mTaskDialog = DialogManager.getInstance().showTaskDialog(this, mission, new TaskDialog.OnClickTaskClick() {
            @Override
            public void onGoCompleteClick() {
                // The mission type picks audio, video or picture recording, and "-1" opens the
                // more-window dialog; any other type only dismisses.
                switch (mission.getMission_type()) {
                    case "1":
                        goAudio();
                        break;
                    case "2":
                        goVideo();
                        break;
                    case "3":
                        goPic();
                        break;
                    case "-1":
                        MoreWindowFragmentDialog mMoreWindowFragmentDialog = new MoreWindowFragmentDialog();
                        mMoreWindowFragmentDialog.show(mContext.getFragmentManager(), MoreWindowFragmentDialog.TAG);
                        break;
                }
                // Dismisses the dialog after any choice, using the reference returned by
                // showTaskDialog.
                mTaskDialog.dismiss();
            }
        });
    }


    private void goAudio() {
        Intent intent = new Intent(this, RecordAudioActivity.class);
        intent.putExtra("it_from_where", "user.diary");
        // Each recorder is started with request code 1034 and origin "user.diary".
        startActivityForResult(intent, 1034);
    }

    private void goVideo() {
        // Refreshes the media store before the video recorder opens.
        OSUtil.refreshMediaStore(ZalveRioApplication.getInstance());
        Intent intent = new Intent(this, NewRecordVideoActivity.class);
        intent.putExtra("it_from_where", "user.diary");
        startActivityForResult(intent, 1034);
    }

    private void goPic() {
        Intent intent = new Intent(this, PicSelectorActivity.class);
        // Content type 1 with multi-select enabled.
        intent.putExtra("it_content_type", 1);
        intent.putExtra("it_can_select_multi", true);
        intent.putExtra("it_from_where", "user.diary");
        startActivityForResult(intent, 1034);
    }


    private void goWriteDiary() {
        Intent intent = new Intent(this, WriteDiaryActivity.class);
        // Content type 5 marks a written diary entry.
        intent.putExtra("it_content_type", 5);
        intent.putExtra("it_from_where", "user.diary");
        startActivityForResult(intent, 1034);
    }

    /**
     * 获取课程商店地址
     */
    public String getShopUrl() {
        // Throws NullPointerException if called before any course is set.
        return mData.getShop_url();
    }

    /**
     * 跳转到下一节，没有下一节时显示报告
     *
     * @param isShowTimer 是否先显示倒计时弹框
     */
    public void goToNextSection(boolean isShowTimer) {
        // E.g. index 2 of 4 sections moves to 3; at index 3 there is no next section and the
        // report check runs instead.
        if (mSelectedIndex + 1 >= 0 && mSelectedIndex + 1 < mListData.size()) {
            if (isShowTimer) {
                // With the timer, the index changes only when time runs out; cancelling does
                // nothing and leaves the current section selected.
                DialogManager.getInstance().showTimerDialog(this, getString(R.string.go_to_next_1), new TimerDialog.OnTimeEnd() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onTimeEnd() {
                        mSelectedIndex = mSelectedIndex + 1;
                        // Checked again because the list can change while the timer runs.
                        if (mSelectedIndex >= 0 && mSelectedIndex < mListData.size()) {
                            vp.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (vp != null)
                                        vp.setCurrentItem(mSelectedIndex, true);
                                }
                            });

                            // One second after the page change, the new section's fragment is
                            // asked to play its video.
                            vp.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (vp != null)
                                        mFragments[mSelectedIndex].turnToPlayVideo();
                                }
                            }, 1000);
                        } else {
                            ShowReportHelper.getInstance().isShowReport(CourseContentActivity.this);
                        }
                    }
                });
            } else {
                // Without the timer the same move happens at once.
                mSelectedIndex = mSelectedIndex + 1;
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
                }
            }
        } else {
            ShowReportHelper.getInstance().isShowReport(this);
        }
    }

}
