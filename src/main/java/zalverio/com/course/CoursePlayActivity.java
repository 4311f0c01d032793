/*
 * Plays one section of a course in a top player fragment, with the course's sections listed
 * underneath for switching. Setup takes the section list, the current index and share data from
 * the intent. It starts playback automatically once the view is laid out, but only when the
 * network type is 1. Tapping another section, pausing the activity or receiving a
 * CoursePlayVideoEvent first saves the watch time of the current section through
 * CourseTimeManager. A lecturer watching their own course is skipped. Screen orientation follows
 * the system auto-rotate setting while the activity is started, and landscape expands the player
 * to fill the screen.
 */
package zalverio.com.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.course.adapter.CourseInfoListAdapter;
import zalverio.com.course.contract.CoursePlayContract;
import zalverio.com.course.fragment.PagerFragment;
import zalverio.com.course.fragment.TopBarFragment2;
import zalverio.com.course.helper.CourseTimeManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.CoursePlayVideoEvent;
import zalverio.com.hbase.eventbusbean.FullScreenEvent;
import zalverio.com.hbase.eventbusbean.SectionCommentEvent;
import zalverio.com.resource.lebo.HpplayAPIHelper;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.info.SystemTool;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoursePlayActivity extends HBaseActivity<CoursePlayContract.Presenter> implements CoursePlayContract.View, TopBarFragment2.OnFragmentInteractionListener, PagerFragment.FullScreenListener {
    /**
     * Declared but not read anywhere in this class.
     */
    private static final String KEY_IT = "IT";

    /**
     * Container for TopBarFragment2; its height is the player size that setTopLayoutRadio and
     * onConfigurationChanged change.
     */
    FrameLayout mFlBlackboard;
    TextView mTvCourseTitle;
    RecyclerView mRvCourse;

    private TopBarFragment2 mTopBarFragment;
    private ContentObserver observer;

    private ArrayList<LiveCourse> courseSections;//课程章节集合
    private LiveCourse curLiveCourse;//当前课程
    private int currentSec;//当前课程在章节中的位置
    private boolean isLectureInAll;//是否是讲师在全部课程中


    private String mCourseTitle;
    private int mCourse_id;
    private String section_id;
    private int mLecturer_id;
    private Integer mLiveStatus;
    private int mOrientation;
    private boolean isFullScreen;


    private CourseInfoListAdapter courseAdapter;
    /**
     * True when the current user is this course's lecturer; logCourseTime then skips recording.
     */
    private boolean mIsLectureTerminal;
    /**
     * Last playback position read from the video fragment; it keeps its old value when no video
     * fragment exists.
     */
    private long mDurationTime = 0L;
    /**
     * Main-thread handler on which the rotation observer is called; onStop clears its pending
     * messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ShareBean shareBean;


    @Override
    public int onSetLayoutId() {
        return R.layout.act_course_play;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public CoursePlayContract.Presenter onSetPresent() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        mFlBlackboard = (FrameLayout) findViewById(R.id.fl_blackboard);
        setTopLayoutRadio(false);
        mTvCourseTitle = (TextView) findViewById(R.id.tv_course_title);
        mRvCourse = (RecyclerView) findViewById(R.id.rv_course);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        courseSections = (ArrayList<LiveCourse>) intent.getSerializableExtra("it_course_sections");
        shareBean = (ShareBean) intent.getSerializableExtra("it_share");
        currentSec = intent.getIntExtra("it_cur_course", 0);
        isLectureInAll = intent.getBooleanExtra("it_lecture_in_sections", false);
        String courseTitle = "";
        // currentSec must be a valid index into courseSections. With no sections the title stays
        // empty and the id fields keep their defaults.
        if (courseSections != null && !courseSections.isEmpty()) {
            curLiveCourse = courseSections.get(currentSec);
            mCourse_id = curLiveCourse.course_id;
            mLiveStatus = curLiveCourse.live_status;
            mCourseTitle = curLiveCourse.title;
            section_id = curLiveCourse.section_id;
            mLecturer_id = curLiveCourse.lecturer_id;
            // A single section shows its own title; otherwise the total count is appended, so four
            // sections give "title(共4课)".
            courseTitle = courseSections.size() == 1 ? mCourseTitle : mCourseTitle + "(共" + courseSections.size() + "课)";
        }
        mTvCourseTitle.setText(courseTitle);
        mRvCourse.setLayoutManager(new LinearLayoutManager(mContext));
        courseAdapter = new CourseInfoListAdapter(mContext, courseSections);
        courseAdapter.setBuy(true);//全部课程的课程无锁
        courseAdapter.setCurrentPlayIndex(currentSec);
        courseAdapter.setIsLecture(isLectureInAll);
        courseAdapter.setCourse_id(mCourse_id + "");
        mRvCourse.setAdapter(courseAdapter);
        // The fragment is created only once and reused if initData runs again.
        if (mTopBarFragment == null) {
            mTopBarFragment = new TopBarFragment2().setCourseInfo(mCourse_id, section_id, mLiveStatus, mCourseTitle);
        }
        addFragmentAllowingStateLoss(mTopBarFragment, R.id.fl_blackboard);
        // Posting delays the fragment's course info and autoplay until after layout and fragment
        // attachment. The null check skips the work if the list view is gone by then.
        mRvCourse.post(new Runnable() {
            @Override
            public void run() {
                if (mRvCourse == null) {
                    return;
                }
                mTopBarFragment.setCourseInfo(curLiveCourse, shareBean);
                if (NetWorkUtils.getNetworkType() == 1) {
                    startPlay();
                }
            }
        });
        //监听系统自动旋转开关的变化
        observer = new ContentObserver(handler) {
            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (SystemTool.screenIsOpenRotate(mContext)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else { //手动关闭屏幕旋转
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

        };
        // Compares the current section's lecturer id with the logged-in user's id to decide
        // whether watch time is recorded.
        mIsLectureTerminal = mLecturer_id == BaseApplication.getUserId();
    }

    private void startPlay() {
        if (mTopBarFragment != null) {
            mTopBarFragment.startPlay();
        }
    }

    @Override
    public void bindEvent() {
        courseAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Tapping the section already playing does nothing.
                if (currentSec == position) {
                    return;
                }
                int lastSectionPosition = currentSec;
                currentSec = position;
                if (null == courseSections || courseSections.isEmpty()) {
                    return;
                }
                // Time is recorded before curLiveCourse and section_id change, so it is saved
                // under the section that was actually playing.
                logCourseTime();//切换章节前记录上一次学习的课程时间
                curLiveCourse = courseSections.get(currentSec);
                mCourse_id = curLiveCourse.course_id;
                mLiveStatus = curLiveCourse.live_status;
                mCourseTitle = curLiveCourse.title;
                section_id = curLiveCourse.section_id;
                mTopBarFragment.setCourseInfo(curLiveCourse, shareBean);
                courseAdapter.setCurrentPlayIndex(currentSec);

                // Payloads 1 and 2 let the adapter update just the old and new rows' play markers
                // instead of rebinding them fully.
                courseAdapter.notifyItemChanged(lastSectionPosition, 1);
                courseAdapter.notifyItemChanged(currentSec, 2);
                // While casting is active, the cast target is switched to the new section's video
                // before local playback restarts.
                if (HpplayAPIHelper.create().isClickPushFlag) {
                    HpplayAPIHelper.create().resetVoteScreen(curLiveCourse.video_url);
                }
                startPlay();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null == mFlBlackboard) {
            return;
        }
        // Landscape fills the screen with the player and hides the list and title. Portrait shows
        // them again and goes back to the 0.5625 height ratio.
        mOrientation = newConfig.orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            ViewGroup.LayoutParams layoutParams = mFlBlackboard.getLayoutParams();
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            mFlBlackboard.setLayoutParams(layoutParams);
            mRvCourse.setVisibility(View.GONE);
            mTvCourseTitle.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullScreen = false;
            mRvCourse.setVisibility(View.VISIBLE);
            mTvCourseTitle.setVisibility(View.VISIBLE);
            setTopLayoutRadio(false);
        }
    }

    @Override
    public void setToFullScreen(boolean isFull) {
        // Requesting the orientation triggers onConfigurationChanged, which resizes the layout.
        // The fragment and FullScreenEvent subscribers are told directly.
        setRequestedOrientation(isFull ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mTopBarFragment != null) {
            mTopBarFragment.setIsFullScreen(isFull);
        }
        EventBus.getDefault().post(new FullScreenEvent(isFull));
    }

    /**
     * 设置课程顶部课程的比例
     */
    private void setTopLayoutRadio(boolean isFullScreen) {
        if (mFlBlackboard == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mFlBlackboard.getLayoutParams();
        // Height is the screen width times 0.75 when the flag is true, otherwise 0.5625. With a
        // 1080-pixel width that is 810 or 607 pixels, since 607.5 is truncated.
        layoutParams.height = (int) (ScreenUtils.getScreenWidth(mContext) * (isFullScreen ? 0.75f : 0.5625f));
        mFlBlackboard.setLayoutParams(layoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so auto-rotate changes are only followed
        // while the activity is started.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, observer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves watch time each time the screen loses focus, for example when it is backgrounded
        // or left.
        logCourseTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getContentResolver().unregisterContentObserver(observer);
        // Removes anything still queued on the observer's handler after it is unregistered.
        handler.removeCallbacksAndMessages(null);
        mTopBarFragment.stopVideo();
    }

    private void logCourseTime() {
        if (mTopBarFragment.getVideoFragment() != null) {
            mDurationTime = mTopBarFragment.getVideoFragment().getCurrentVideoTime();
        }
        // Nothing is recorded for the course's own lecturer or when the position is zero. The long
        // position is cast to int and stored under the course id and the section id parsed as an
        // int.
        if (mIsLectureTerminal || mDurationTime == 0) {
            return;
        }
        int curSecId = NumberFormatterUtils.parseInt(section_id);
        CourseTimeManager.getInstance().updateLearnTime(mCourse_id, curSecId, (int) mDurationTime);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CoursePlayVideoEvent event) {
        logCourseTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SectionCommentEvent courseListCommentEvent) {
        String section_id = courseListCommentEvent.section_id;
        int position = -1;
        // Finds the first section with the event's section_id, marks it as commented, and
        // refreshes only that row. If no section matches, nothing is redrawn.
        for (int i = 0; i < courseSections.size(); i++) {
            LiveCourse liveCourse = courseSections.get(i);
            if (liveCourse.section_id.equals(section_id)) {
                liveCourse.is_comment = 1;
                position = i;
                break;
            }
        }
        if (position != -1 && courseAdapter != null) {
            courseAdapter.notifyItemChanged(position);
        }
    }
}
