/*
 * Runs a live course screen. It reads the course and section from the launch intent and asks the
 * presenter for course data. It then fills three containers: a top bar fragment for the blackboard
 * area, a middle bar fragment for the mic queue and speakers, and a chat room message fragment.
 * The presenter reports room events back through the CourseLiveContract.View methods, which update
 * mLiveStatus, the hands-up button and the fragments, while EventBus subscribers handle menu,
 * courseware, upload and playback events. Many classroom commands are replayed through
 * pendingCourseOpHandler after the shared courseAwareDelay, which starts at six seconds, returns
 * to six seconds when a user disconnects and drops to zero when the lecturer's device or the
 * connecting user sees a connection. Orientation follows the live state and the system auto-rotate
 * setting, and the layout is rebuilt in onConfigurationChanged.
 */
package zalverio.com.course;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalverio.widget.OverLayout;
import com.zalverio.widget.ios.ActionSheetDialog;
import com.zalverio.widget.ios.AlertDialog;
import com.jaeger.library.StatusBarUtil;
import com.netease.nim.demo.session.extension.ChatRoomQueueCmd;
import com.netease.nim.demo.session.extension.MicStateEnum;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.uikit.permission.util.MPermissionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.socks.library.KLog;

import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.course.GetCoursesCourseIdResponse;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.course.common.StartCourseLiveErrorType;
import zalverio.com.course.contract.CourseLiveContract;
import zalverio.com.course.dialog.EndCourseCommentDialog;
import zalverio.com.course.fragment.MiddleBarFragment;
import zalverio.com.course.fragment.PagerFragment;
import zalverio.com.course.fragment.TopBarFragment;
import zalverio.com.course.helper.CourseResourceManager;
import zalverio.com.course.helper.CourseTimeManager;
import zalverio.com.course.pop.LoadingPopUp;
import zalverio.com.course.presenter.CourseLivePresenterImpl2;
import zalverio.com.course.view.HandsUpView;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbean.InputPanelEvent;
import zalverio.com.hbase.eventbusbean.CourseChangeEvent;
import zalverio.com.hbase.eventbusbean.CourseConfigChange;
import zalverio.com.hbase.eventbusbean.CourseLimitEvent;
import zalverio.com.hbase.eventbusbean.CourseMoreEvent;
import zalverio.com.hbase.eventbusbean.CoursePlayEvent;
import zalverio.com.hbase.eventbusbean.CoursePlayVideoEvent;
import zalverio.com.hbase.eventbusbean.CourseReUploadEvent;
import zalverio.com.hbase.eventbusbean.CourseStopEvent;
import zalverio.com.hbase.eventbusbean.CourseUploadEvent;
import zalverio.com.hbase.eventbusbean.FullScreenEvent;
import zalverio.com.hbase.eventbusbean.InputActivityEvent;
import zalverio.com.hbase.eventbusbean.MuteEvent;
import zalverio.com.hbase.eventbusbean.RefreshOpenCourseEvent;
import zalverio.com.hbase.eventbusbean.ResumeCourseGenerate;
import zalverio.com.hbase.eventbusbean.ResumeUpdateCourse;
import zalverio.com.hbase.eventbusbean.SectionCommentEvent;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.info.SystemTool;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view and as listener for the top bar, the overlay retry and the pager's
 * full-screen switch; the presenter is built in onSetPresent, so the intent is parsed before it
 * exists.
 */
public class CourseLiveActivity extends HBaseActivity<CourseLiveContract.Presenter> implements
        CourseLiveContract.View, TopBarFragment.OnFragmentInteractionListener, OverLayout.OnRetryCallback, PagerFragment.FullScreenListener {

    /**
     * Delay in milliseconds for queued classroom commands while mic connections change;
     * setDelayMax copies it into courseAwareDelay.
     */
    private static final long DELAY_MAX = 6000L;

    /**
     * Containers: fl_blackboard hosts the top bar fragment, fl_middle_bar the middle bar fragment
     * and fl_msg the chat fragment.
     */
    FrameLayout mFlBlackboard;
    FrameLayout mFlMiddleBar;
    FrameLayout mFlMsg;
    HandsUpView mBtnHandsUp;
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    TextView mTipsCourse;
    TextView mTipsHandsUp;
    /**
     * Course and section ids come from the intent as ints and are turned into strings for most
     * presenter and fragment calls; 0 means the extra was absent.
     */
    private int mCourse_id;
    /**
     * Title of the whole course from the intent; mCourseTitle below is the section title set later
     * by switchWholeLayoutByState, and the two joined with an underscore key the cached
     * courseware.
     */
    private String mToTalCourseTitle;
    private String mCourseTitle;
    int mTouchSlop;
    private int mSection_id;
    /**
     * 直播状态
     */
    private int mLiveStatus;
    /**
     * Chat room id, or "0" when the presenter delivered no room info; logoutChatRoom leaves this
     * room.
     */
    protected String roomId;

    /**
     * True on the lecturer's device; it hides the hands-up button and decides which mute, hands-up
     * and delay paths run.
     */
    private boolean mIsLectureTerminal;
    private int mLectureId;
    private EndCourseCommentDialog endCourseCommentDialog;
    private int is_comment;
    private Long live_time;
    private AlertDialog mIOSInfoDialog;
    private boolean isBindBooks;
    private BindBooks bindBooks;
    protected String url;
    protected int videoTime;

    /**
     * 是否全屏
     */
    public boolean isFullScreen;
    /**
     * Whether the course uses 4:3 instead of 16:9, stored by inflateTopLayout and reused when
     * returning to portrait.
     */
    private boolean mIs4v3Radio;
    public String mLecturer_name;
    public Integer mLecturer_id;
    public String mLecturer_avatar;
    public String mLearned_desc;

    /**
     * Chat mute state; starts from the room info and is flipped by onChangeMuteStateNext.
     */
    private boolean mIsMute;
    private boolean mIsShowBottomTabView;
    /**
     * Request codes that MPermission uses to route results to the annotated callbacks below; each
     * annotation must use the same constant as its request.
     */
    protected final int LIVE_PERMISSION_REQUEST_CODE = 100;
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    /**
     * Last orientation seen in onConfigurationChanged.
     */
    public int mOrientation;

    /**
     * Height-to-width ratios for the blackboard area: 0.75 is 3/4 and 0.5625 is 9/16.
     */
    public static float RADIO_4V3 = 0.75f;
    public static float RADIO_16V9 = 0.5625f;
    public int downY;
    private LoadingPopUp loadingPopUp;
    private View.OnClickListener onPermisitionOkClick;
    private View.OnClickListener onPermisitionCancelClick;
    private View.OnClickListener onPermisitionNeverClick;
    /**
     * Main-thread handler that holds delayed classroom commands and also dispatches the rotation
     * ContentObserver, so removeCallbacksAndMessages(null) on it drops both kinds of pending work.
     */
    Handler pendingCourseOpHandler = new Handler(Looper.getMainLooper());

    boolean isInViewRect = false;

    private HbChatRoomMessageFragment mMessageFragment;
    private List<Fragment> mPagerList;
    private MiddleBarFragment mMiddleBarFragment;
    private TopBarFragment mTopBarFragment;
    /**
     * Permissions needed before going live; the denied and never-ask-again toasts query this same
     * array.
     */
    protected static final String[] LIVE_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Whether a live session is running from this device's view: set when live permissions are
     * granted or the room turns LIVING, cleared on end, channel error or AFTER_LIVE_NO_VIDEO.
     */
    private boolean isStartLive = false;
    /**
     * Local copy of the host's hands-up switch, flipped by hostOnPublishHandsUpNext and read to
     * label the menu item.
     */
    private boolean isHandsUp = false;
    /**
     * Courseware refresh state. 0 waits for a courseware list, 1 means a list arrived while paused
     * and a refetch is due on resume, and -1 means the refetch was issued. The int default makes 0
     * the start state, and a courseware-not-enough error resets it to 0.
     */
    private int isCourseNotEnough;
    /**
     * Start time in seconds since the epoch, reset on every resume and set by CoursePlayEvent only
     * while still 0.
     */
    private long mStartTime;
    private boolean isOnResume = false;
    private int m50Dp = DimenUtils.dp2px(50);
    private int m211Dp = DimenUtils.dp2px(211);
    private boolean isTopAnimating = false;

    /**
     * Height in pixels last given to the blackboard by setTopLayoutRadio.
     */
    private int currentMaxHeight;
    /**
     * Watches the system auto-rotate setting between onStart and onStop.
     */
    private ContentObserver observer;
    /**
     * Intent flag; when true the end-of-live comment dialog is skipped, and it is passed on to the
     * middle bar.
     */
    private boolean isLectureInCourseSections = false;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_courelive;
    }

    /**
     * Builds the presenter; parseIntent runs first so that mToTalCourseTitle is set before it is
     * handed over.
     */
    @Override
    public CourseLiveContract.Presenter onSetPresent() {
        parseIntent();
        CourseLivePresenterImpl2 liveInstance = new CourseLivePresenterImpl2(this);
        liveInstance.setCourseTitle(mToTalCourseTitle);
        return liveInstance;
    }

    /**
     * Reads the launch extras, defaulting ids to 0 and the state to BEFORE_LIVE, then lays out for
     * that state. At this point mCourseTitle is still null, and initLayoutByLiveState and
     * switchViewPagerLayout skip view changes while the views are still null.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        mCourse_id = intent.getIntExtra("it_course_live_id", 0);
        mLiveStatus = intent.getIntExtra("it_live_status", Constants.LIVE_STATE.BEFORE_LIVE);
        mSection_id = intent.getIntExtra("it_section_id", 0);
        mToTalCourseTitle = intent.getStringExtra("it_course_title");
        isLectureInCourseSections = intent.getBooleanExtra("it_lecture_in_sections", false);
        initLayoutByLiveState();
    }

    @Override
    public void initView() {
        super.initView();
        mFlBlackboard = (FrameLayout) findViewById(R.id.fl_blackboard);
        mFlMiddleBar = (FrameLayout) findViewById(R.id.fl_middle_bar);
        mFlMsg = (FrameLayout) findViewById(R.id.fl_msg);
        mBtnHandsUp = (HandsUpView) findViewById(R.id.btn_hands_up);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTipsCourse = (TextView) findViewById(R.id.tips_course);
        mTipsHandsUp = (TextView) findViewById(R.id.tips_handsUp);
    }

    /**
     * Without network only the error overlay is shown, and OnRetry calls this again. With network
     * the screen is kept on, and on Wi-Fi course info is fetched at once. On mobile data a
     * non-cancelable dialog asks first: confirming fetches and cancelling finishes the activity.
     */
    @Override
    public void initData() {
        if (checkHttp()) {
            showOverLay("content");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
            if (presenter.isWifiNet()) {
                presenter.getCourseInfo(String.valueOf(mCourse_id), mLiveStatus, String.valueOf(mSection_id));
            } else {
                String tips = "您正在使用手机流量，是否继续观看直播？";
                DialogManager.getInstance().createAlertDialog(mContext, tips, "确定", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                presenter.getCourseInfo(String.valueOf(mCourse_id), mLiveStatus, String.valueOf(mSection_id));
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        }).setCancelable(false);
            }

        } else {
            showOverLay("error");
        }

    }

    /**
     * Sizes the blackboard from the screen width. On a 1080-pixel-wide screen, 4:3 gives 810, and
     * 16:9 gives 1080 × 0.5625 = 607.5, truncated to 607. The result is kept in currentMaxHeight.
     */
    private void setTopLayoutRadio(boolean is4v3) {
        if (mFlBlackboard == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mFlBlackboard.getLayoutParams();
        layoutParams.height = (int) (ScreenUtils.getScreenWidth(mContext) * (is4v3 ? RADIO_4V3 : RADIO_16V9));
        currentMaxHeight = layoutParams.height;
        mFlBlackboard.setLayoutParams(layoutParams);
    }


    /**
     * Wires the click handlers and builds the rotation observer, which must exist before onStart
     * registers it.
     */
    @Override
    public void bindEvent() {
        setOnRetryCallback(this);
        mBtnHandsUp.setOnClickListener(new HandsUpView.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap also dismisses the first-time hands-up tip. A selected button means this
                // user is already queued, so the tap leaves the queue; otherwise the user joins
                // after the headset check.
                if (mTipsHandsUp.getVisibility() == View.VISIBLE) {
                    mTipsHandsUp.setVisibility(View.GONE);
                }
                if (mBtnHandsUp.isSelected()) {
                    presenter.audienceExitQueue();
                } else {
                    checkEarPhone();
                }
            }
        });
        mTipsHandsUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideIfTipsCourse(mTipsHandsUp);
            }
        });
        mTipsCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideIfTipsCourse(mTipsCourse);
            }
        });

        // Runs on pendingCourseOpHandler whenever the auto-rotate setting changes. With rotation
        // on, the sensor picks the orientation; otherwise the screen is held in portrait,
        // replacing whatever switchWholeLayoutByState requested.
        observer = new ContentObserver(pendingCourseOpHandler) {

            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (SystemTool.screenIsOpenRotate(mContext)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
    }

    /**
     * 未插耳麦时先提示，再加入举手队列
     */
    private void checkEarPhone() {
        // With a wired headset the join is immediate. Without one, a warning dialog offers to
        // continue, and the confirm handler re-checks that the button is still enabled, since
        // audienceOnHandsUpChange can disable it while the dialog is open.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean b = audioManager.isWiredHeadsetOn();
        if (!b) {
            DialogManager.getInstance().createAlertDialog(mContext,
                    "插入耳麦再举手吧，否则通话会有回声哦",
                    "继续举手",
                    getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mBtnHandsUp.isEnabled()) {
                                presenter.audienceJoinQueue();
                            }
                        }
                    }).show();
        } else {
            presenter.audienceJoinQueue();
        }
    }

    /**
     * Only requests an orientation; the layout itself changes in onConfigurationChanged once the
     * rotation takes effect. The top bar and FullScreenEvent subscribers learn the new mode right
     * away.
     */
    @Override
    public void setToFullScreen(boolean fullScreen) {
        final boolean isPortrait = !fullScreen;
        int requestedOrientation = isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        setRequestedOrientation(requestedOrientation);
        if (mTopBarFragment != null) {
            mTopBarFragment.setIsFullScreen(fullScreen);
        }
        EventBus.getDefault().post(new FullScreenEvent(fullScreen));
    }

    /**
     * Ignores the requested colours and always paints the status bar black.
     */
    @Override
    public void setStatusBar(@ColorInt int... colors) {
        StatusBarUtil.setColor(this, Color.BLACK, 0);
    }

    /**
     * Landscape lets the blackboard fill its parent and hides the middle bar, chat and hands-up
     * button. Portrait restores the visibility rules for the current state and the stored ratio
     * height. The early return covers a change before the views are bound.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mFlBlackboard == null) {
            return;
        }
        mOrientation = newConfig.orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            ViewGroup.LayoutParams layoutParams = mFlBlackboard.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mFlBlackboard.setLayoutParams(layoutParams);
            mFlMiddleBar.setVisibility(View.GONE);
            mFlMsg.setVisibility(View.GONE);
            mBtnHandsUp.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullScreen = false;
            setIs4v3Radio(mIs4v3Radio);
            initLayoutByLiveState2();
            setTopLayoutRadio(mIs4v3Radio);
        }
    }

    /**
     * Re-shows the middle bar and chat containers after landscape hid them; skipped until the
     * views are bound.
     */
    private void switchViewPagerLayout() {
        if (mFlMiddleBar == null) {
            return;
        }
        mFlMiddleBar.setVisibility(View.VISIBLE);
        mFlMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Enables or disables the hands-up button; has no effect before the view is bound.
     */
    public void isHandUpAllow(boolean allow) {
        if (mBtnHandsUp != null) {
            mBtnHandsUp.setEnabled(allow);
        }
    }

    public boolean is4v3Radio() {
        return mIs4v3Radio;
    }

    /**
     * Copies the lecturer fields from the course response and builds the chat fragment without
     * attaching it; inflateBottomLayout attaches it later. A null room info gives room "0",
     * unmuted.
     */
    @Override
    public void initMessageFragment(ChatRoomInfo info, GetCoursesCourseIdResponse courseInfo) {
        mLecturer_name = courseInfo.lecturer_name;

        mLearned_desc = courseInfo.learned_desc;
        mLecturer_avatar = courseInfo.lecturer_avatar;
        mLecturer_id = courseInfo.lecturer_id;
        if (info == null) {
            roomId = "0";
            mIsMute = false;
        } else {
            roomId = info.getRoomId();
            mIsMute = info.isMute();
        }

        // Arguments for the chat fragment; the course and section ids are passed as strings.
        Bundle bundle = new Bundle();
        bundle.putString("extra_room_id", roomId);
        bundle.putBoolean("it_course_lecture_boolean", mIsLectureTerminal);
        bundle.putBoolean("it_v4_config", mIs4v3Radio);
        bundle.putInt("it_live_status", mLiveStatus);
        bundle.putString("it_course_id", mCourse_id + "");
        bundle.putString("it_section_id", mSection_id + "");

        mMessageFragment = new HbChatRoomMessageFragment();
        mMessageFragment.setArguments(bundle);

        // EventBus delivers a plain post only to subscribers registered at that moment, so posting
        // MuteEvent one second later on this thread's looper lets subscribers added meanwhile
        // receive it.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MuteEvent(mIsMute));
            }
        }, 1000);
    }

    /**
     * Does the bottom setup only while mIsShowBottomTabView is false: it stores the live time and
     * comment flag, attaches the chat fragment and creates the middle bar with its arguments.
     * Afterwards the hands-up button, when visible, is enabled only if hands-up is open now, and
     * in that case the first-time tip is shown.
     */
    @Override
    public void inflateBottomLayout(GetCoursesCourseIdResponse courseInfo) {
        if (!mIsShowBottomTabView) {
            live_time = courseInfo.live_time;
            is_comment = courseInfo.is_comment;
            if (mMessageFragment != null) {
                addFragmentAllowingStateLoss(mMessageFragment, R.id.fl_msg);
            }
            Bundle bundle = null;
            if (courseInfo != null) {
                bundle = new Bundle();
                bundle.putInt("it_course_state", mLiveStatus);
                bundle.putString("it_course_lecture_name", mLecturer_name);
                bundle.putString("it_course_lecture_desc", mLearned_desc);
                bundle.putBoolean("it_course_lecture_boolean", mIsLectureTerminal);
                bundle.putString("it_course_lecture_avater", mLecturer_avatar);
                bundle.putInt("it_course_lecture_id", mLecturer_id);
                bundle.putString("it_course_id", mCourse_id + "");
                bundle.putLong("it_live_time", live_time);
                // Uses the same key as the string put two lines above; a Bundle keeps only the
                // last value, so the course id ends up stored as an int.
                bundle.putInt("it_course_id", mCourse_id);
                bundle.putString("it_section_id", mSection_id + "");
                // A comment flag of 1 counts as commented; any other value counts as not
                // commented.
                bundle.putBoolean("it_is_comments", is_comment == 1 ? true : false);
                bundle.putBoolean("it_lecture_in_sections", isLectureInCourseSections);
            }
            mMiddleBarFragment = new MiddleBarFragment();
            mMiddleBarFragment.setArguments(bundle);
            addFragmentAllowingStateLoss(mMiddleBarFragment, R.id.fl_middle_bar);

            if (bundle != null) {
                mMiddleBarFragment.setBundleAgs(bundle);
            }
        }

        // The hands-up switch is read from ChatRoomCmdManager2. The button is touched only while
        // visible, which initLayoutByLiveState allows only for a LIVING room on a student device.
        boolean isHandsUpNow = false;
        isHandsUpNow = ChatRoomCmdManager2.getInstance().isHandsUpNow();
        if (mBtnHandsUp != null && mBtnHandsUp.getVisibility() == View.VISIBLE) {
            if (isHandsUpNow) {
                showHandsUpTipFirst();
                mBtnHandsUp.setEnabled(true);
            } else {
                mBtnHandsUp.setEnabled(false);
            }
        }
    }

    /**
     * On a courseware-not-enough error the courseware state goes back to 0, so the next
     * CourseChangeEvent with a list triggers a refetch; other errors only close the loading
     * dialog.
     */
    @Override
    public void onStartLiveCourseError(int error) {
        hideLoadingDialog();
        if (error == StartCourseLiveErrorType.COURSEWARE_NOT_ENOUGH) {// 课程存在错误
            isCourseNotEnough = 0;
        }
    }

    /**
     * 根据直播状态切换整体布局
     */
    @Override
    public void switchWholeLayoutByState(Integer lecturer_id, boolean is_lecture_terminal,
                                         BindBooks bind_books,
                                         Integer live_status, String courseTitle) {
        // Before the live, and after a live with no replay, the screen is held in portrait; in any
        // other state the sensor decides, which allows landscape playback.
        if (live_status == Constants.LIVE_STATE.BEFORE_LIVE || live_status == Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        mLectureId = lecturer_id;
        mCourseTitle = courseTitle;
        mIsLectureTerminal = is_lecture_terminal;
        // Only whether books are bound matters for the menu; the object itself is kept for
        // publishing.
        isBindBooks = bind_books == null ? false : true;
        bindBooks = bind_books;
        mLiveStatus = live_status;
        initLayoutByLiveState();

    }

    /**
     * Applies visibility for mLiveStatus and attaches the top bar fragment into the blackboard.
     * The fragment is created once, and its course info is refreshed on every call. Only a LIVING
     * state on a student device shows the hands-up button.
     */
    private void initLayoutByLiveState() {
        switchViewPagerLayout();
        if (mBtnHandsUp != null) {
            mBtnHandsUp.setVisibility(mLiveStatus == Constants.LIVE_STATE.LIVING && !mIsLectureTerminal ? View.VISIBLE : View.GONE);
        }
        if (mTopBarFragment == null) {
            mTopBarFragment = new TopBarFragment()
                    .setCourseInfo(mCourse_id, mSection_id + "", mLiveStatus, mCourseTitle);
        }
        mTopBarFragment.setCourseInfo(mCourse_id, mSection_id + "", mLiveStatus, mCourseTitle);
        addFragmentAllowingStateLoss(mTopBarFragment, R.id.fl_blackboard);
    }

    /**
     * Visibility part of initLayoutByLiveState without touching the top bar fragment; used when
     * returning to portrait.
     */
    private void initLayoutByLiveState2() {
        switchViewPagerLayout();
        if (mBtnHandsUp != null) {
            mBtnHandsUp.setVisibility(mLiveStatus == Constants.LIVE_STATE.LIVING && !mIsLectureTerminal ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the ratio, gives the lecturer flag and course info to the top bar (creating it if
     * needed) and sizes the blackboard.
     */
    @Override
    public void inflateTopLayout(boolean mIs4v3Radio, GetCoursesCourseIdResponse courseInfo) {
        this.mIs4v3Radio = mIs4v3Radio;

        if (mTopBarFragment == null) {
            mTopBarFragment = new TopBarFragment();
        }
        mTopBarFragment.setLecture(mIsLectureTerminal)
                .setCourseInfo(courseInfo);
        setTopLayoutRadio(mIs4v3Radio);
    }

    /**
     * Leaves the chat room by id and lets the presenter clear its chat room state; used by the
     * back key.
     */
    private void logoutChatRoom() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        if (presenter != null) {
            presenter.clearChatRoom();
        }
    }

    /**
     * Asks for phone-state access; a denial finishes the activity through onBasicPermissionFailed.
     */
    private void requestBasicPermission() {
        MPermission.with(mContext)
                .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(
                        Manifest.permission.READ_PHONE_STATE
                )
                .request();
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        KLog.d("授权成功");
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        finish();
        ToastUtils.showShort("授权失败！");
    }

    /**
     * Keeps the three listeners supplied by the presenter and starts the live permission request;
     * onLivePermissionGranted runs the OK listener.
     */
    @Override
    public void requestLivePermission(View.OnClickListener onPermisitionOkClick, View.OnClickListener onPermisitionCancelClick, View.OnClickListener onPermisitionNeverClick) {
        this.onPermisitionOkClick = onPermisitionOkClick;
        this.onPermisitionCancelClick = onPermisitionCancelClick;
        this.onPermisitionNeverClick = onPermisitionNeverClick;
        MPermission.with(this)
                .addRequestCode(LIVE_PERMISSION_REQUEST_CODE)
                .permissions(
                        LIVE_PERMISSIONS
                )
                .request();
    }

    /**
     * Routes a speaker's volume to the middle bar, and does nothing unless the room is LIVING and
     * the middle bar exists. The lecturer's volume is applied at once and others after
     * courseAwareDelay. The runnable re-checks both conditions because the state can change while
     * it waits.
     */
    @Override
    public void showVolumeChange(final int user_id, final float volume, boolean teacher) {
        if (mLiveStatus != Constants.LIVE_STATE.LIVING) {
            return;
        }
        if (mMiddleBarFragment == null) {
            return;
        }

        pendingCourseOpHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMiddleBarFragment == null) {
                    return;
                }
                if (mLiveStatus != Constants.LIVE_STATE.LIVING) {
                    return;
                }
                if (user_id == mLectureId) {
                    mMiddleBarFragment.updateTeacherVolume(volume);
                } else {
                    mMiddleBarFragment.updateUserVolume(user_id, volume);
                }
            }
        }, teacher ? 0 : courseAwareDelay);
        // 说话的不是老师
        if (user_id != mLectureId) {
            // The position marker for a non-lecturer speaker is updated immediately, unlike the
            // delayed volume.
            mMiddleBarFragment.updateUserVolumeForPosition(user_id);
        }

        // A speaker who is neither this user nor the lecturer means another student is on the mic.
        if (user_id != BaseApplication.getUserId() && user_id != mLectureId) {
            onOthersOnMic();
        }
    }

    /**
     * True while another student holds the mic. While it holds, this user's button shows the
     * middle bar's current position; otherwise it shows one more than that.
     */
    private boolean isOtherOnMic;

    /**
     * Acts once per mic session: only when the flag is clear and this user's hand is raised does
     * it set the flag and, after 500 ms, update the button's position.
     */
    private void onOthersOnMic() {
        // 其余用户连麦
        if (!isOtherOnMic) {
            if (mBtnHandsUp.isSelected()) {
                isOtherOnMic = true;
                mBtnHandsUp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBtnHandsUp.updatePosition(mMiddleBarFragment.getCurrentPosition());
                    }
                }, 500);
            }
        }
    }

    /**
     * Clears the flag and, whatever its earlier value, moves the button to one past the middle
     * bar's current position.
     */
    private void onOthersDisConnectMic() {
        if (isOtherOnMic) {
            isOtherOnMic = false;
            mBtnHandsUp.updatePosition(mMiddleBarFragment.getCurrentPosition() + 1);
        } else {
            mBtnHandsUp.updatePosition(mMiddleBarFragment.getCurrentPosition() + 1);
        }
    }

    /**
     * Forwards the online count once the middle bar exists.
     */
    @Override
    public void updateOnLineCount(String onLineCount) {
        if (mMiddleBarFragment != null) {
            mMiddleBarFragment.OnLineCount(onLineCount);
        }
    }

    /**
     * After courseAwareDelay, switches the room to ended: it stores the last command extension,
     * clears isStartLive, resets the input, lays out for AFTER_LIVE_NO_VIDEO and refreshes both
     * bars. The checks turn it into a no-op while finishing, when already ended or before the top
     * bar exists, so a repeated end command does nothing. Unless isLectureInCourseSections is set,
     * the comment dialog follows.
     */
    @Override
    public void showCourseLiveEnd(final Map<String, Object> extension) {
        pendingCourseOpHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (mLiveStatus == Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO) {
                    return;
                }
                if (mTopBarFragment == null) {
                    return;
                }
                ChatRoomCmdManager2.getInstance().setLastExtention(extension);
                isStartLive = false;
                mLiveStatus = Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO;
                setInputAcitivtyBack();
                switchWholeLayoutByState(mLectureId, mIsLectureTerminal, bindBooks,
                        mLiveStatus, mCourseTitle);
                notifyTopLayoutStateChange();
                notifyMiddleLayoutStateChange();
                if (!isLectureInCourseSections) {
                    showComments();
                }
            }
        }, courseAwareDelay);
    }

    /**
     * Passes the elapsed whole minutes since live_time, both values in seconds. For example, now
     * 10,000 and live_time 6,400 give (10,000 - 6,400) / 60 = 60.
     */
    private void showComments() {
        long l = System.currentTimeMillis() / 1000;
        long l2 = (l - live_time) / 60;
        endCourseCommentDialog = new EndCourseCommentDialog(mContext);
        endCourseCommentDialog.setData(l2 + "", String.valueOf(mCourse_id), String.valueOf(mSection_id));
        endCourseCommentDialog.show();
    }

    /**
     * Upload results are passed to the top bar if it exists.
     */
    @Override
    public void showUploadCmdFailed() {
        if (mTopBarFragment != null) {
            mTopBarFragment.showUploadCmdFailed();
        }
    }

    @Override
    public void showUploadCmdSuccess() {
        if (mTopBarFragment != null) {
            mTopBarFragment.showUploadCmdSuccess();
        }
    }

    /**
     * Same as the overload with an extension, except that no extension is stored and no comment
     * dialog is shown.
     */
    @Override
    public void showCourseLiveEnd() {
        pendingCourseOpHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (mLiveStatus == Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO) {
                    return;
                }
                if (mTopBarFragment == null) {
                    return;
                }
                isStartLive = false;
                mLiveStatus = Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO;
                setInputAcitivtyBack();
                switchWholeLayoutByState(mLectureId, mIsLectureTerminal, bindBooks,
                        mLiveStatus, mCourseTitle);
                notifyTopLayoutStateChange();
                notifyMiddleLayoutStateChange();
            }
        }, courseAwareDelay);
    }


    /**
     * Message pop-ups live in the middle bar; calls made before it exists are ignored.
     */
    @Override
    public void showUserMessagePopUp() {
        if (mMiddleBarFragment != null) {
            mMiddleBarFragment.showUserMessagePopUp();
        }
    }

    @Override
    public void hideUserMessagePopUp() {
        if (mMiddleBarFragment != null) {
            mMiddleBarFragment.hideUserMessagePopUp();
        }

    }

    /**
     * Closes the loading pop-up if there is one and shows the error cloud on the top bar.
     */
    @Override
    public void showGenerateVideoError() {
        if (loadingPopUp != null) {
            loadingPopUp.dismiss();
        }

        if (mTopBarFragment != null) {
            mTopBarFragment.showErrorCloud();
        }
    }

    @Override
    public void onUploadProgressStop(Integer courseId) {
        if (mTopBarFragment != null) {
            mTopBarFragment.onUploadProgressStop(courseId);
        }
    }


    /**
     * Posts InputActivityEvent and tells the chat fragment to reset its input; called on every
     * room state change.
     */
    @Override
    public void setInputAcitivtyBack() {
        EventBus.getDefault().post(new InputActivityEvent());
        if (mMessageFragment != null) {
            mMessageFragment.setInputAcitivtyBack();
        }
    }


    /**
     * Video pause and play are replayed after courseAwareDelay, and the extension is saved as the
     * last command only when the top bar exists.
     */
    @Override
    public void onCourseVideoPause(final int courseware_id, final double time, final double video_time, final Map<String, Object> extension) {
        pendingCourseOpHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTopBarFragment != null) {
                    mTopBarFragment.onCourseVideoPause(courseware_id, time, video_time);
                    ChatRoomCmdManager2.getInstance().setLastExtention(extension);
                }
            }
        }, courseAwareDelay);
    }

    @Override
    public void onCourseVideoPlay(final int courseware_id, final double time, final double video_time, final Map<String, Object> extension) {
        pendingCourseOpHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTopBarFragment != null) {
                    mTopBarFragment.onCourseVideoPlay(courseware_id, time, video_time);
                    ChatRoomCmdManager2.getInstance().setLastExtention(extension);
                }
            }
        }, courseAwareDelay);
    }

    /**
     * Without the hands-up button the move is applied at once; otherwise it waits courseAwareDelay
     * like the other commands.
     */
    @Override
    public void onCourseMove(final int courseware_id, final double progress, final Map<String, Object> extension) {
        if (mBtnHandsUp == null) {
            mTopBarFragment.onCourseMove(courseware_id);
            ChatRoomCmdManager2.getInstance().setLastExtention(extension);
        } else {
            pendingCourseOpHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTopBarFragment != null) {
                        mTopBarFragment.onCourseMove(courseware_id);
                        ChatRoomCmdManager2.getInstance().setLastExtention(extension);
                    }
                }
            }, courseAwareDelay);
        }

    }


    /**
     * Compares against the label that allOnUserConnected sets when this user gets the mic.
     */
    private boolean isAudienceOnMic() {
        return "连麦中".equals(mBtnHandsUp.getTextContent());
    }


    /**
     * Applies a room state from the presenter. An ended state clears isStartLive and LIVING sets
     * it; other states leave it as is. The input, layout, both bars and the chat fragment then
     * follow the new state.
     */
    @Override
    public void changeRoomState(int state) {
        mLiveStatus = state;
        if (mLiveStatus == Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO) {
            isStartLive = false;
        } else if (state == Constants.LIVE_STATE.LIVING) {
            isStartLive = true;
        }
        setInputAcitivtyBack();
        switchWholeLayoutByState(mLectureId, mIsLectureTerminal, bindBooks,
                mLiveStatus, mCourseTitle);
        notifyTopLayoutStateChange();
        notifyMiddleLayoutStateChange();
        if (mMessageFragment != null) {
            mMessageFragment.changeState(state);
        }
    }

    /**
     * 双端监听 仅仅针对mMiddleBar
     */
    @Override
    public void allOnUserJoinQueue(boolean isAudience, final ChatRoomQueueCmd.User user) {
        // Closes any loading dialog, then applies the change on the main thread.
        hideLoadingDialog();
        if (mMiddleBarFragment == null) {
            return;
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (mMiddleBarFragment == null) {
                    return;
                }
                // A CONNECTED entry means someone already holds the mic.
                if (user.state == MicStateEnum.CONNECTED) {// 说明允许连麦了
                    isOtherOnMic = true;
                }
                mMiddleBarFragment.onUserJoinQueue(user);
                // For this user's own entry the button expands with the queue count, leaving out
                // whoever is on the mic. For example, a list of 4 with one user connected shows 3.
                if (NumberFormatterUtils.parseInt(user.uid) == BaseApplication.getUserId()) {
                    int listSize = mMiddleBarFragment.getListSize();
                    if (mBtnHandsUp == null) {
                        return;
                    }
                    if (!isOtherOnMic) {// 没有处于连麦状态，主要兼容第一个连麦的情况
                        isOtherOnMic = mMiddleBarFragment.getOtherIsOnMic();
                    }
                    if (isOtherOnMic) {
                        listSize--;// 排除连麦中的用户
                    }
                    mBtnHandsUp.expandHandsView(String.valueOf(listSize));
                }
            }
        };
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * 双端监听 仅仅针对mMiddleBar
     */
    @Override
    public void allOnUserExitQueue(boolean isAudience, ChatRoomQueueCmd.User user) {
        // Removes the user from the middle bar even when user is null; the steps after that need a
        // user.
        hideLoadingDialog();
        if (mMiddleBarFragment != null) {
            mMiddleBarFragment.onUserExitQueue(user);
            if (user == null) {
                return;
            }
            // This user's own exit collapses the button. When isAudience is false, another user's
            // exit moves this user's position if this user is still queued.
            if (NumberFormatterUtils.parseInt(user.uid) == BaseApplication.getUserId()) {
                mBtnHandsUp.shrinkHandsView();
            } else if (!isAudience && mMiddleBarFragment.getSelfIsInQueue()) {// 别人
                onOthersDisConnectMic();
            }

        }
    }

    /**
     * Every disconnect first restores the six-second command delay, even for a null user.
     */
    @Override
    public void allOnUserDisConnected(final ChatRoomQueueCmd.User user) {
        setDelayMax(true);
        if (user == null) {
            return;
        }
        if (mBtnHandsUp != null && NumberFormatterUtils.parseInt(user.uid) == BaseApplication.getUserId()) {
            mBtnHandsUp.shrinkHandsView();
        }
        if (mMiddleBarFragment != null) {
            mMiddleBarFragment.allOnUserDisConnected(user);
        }
        // Another user's disconnect moves this user's position only while this user's hand is
        // raised.
        if (NumberFormatterUtils.parseInt(user.uid) != BaseApplication.getUserId()) {
            if (mBtnHandsUp.isSelected()) {// 别人先断开连麦
                onOthersDisConnectMic();
            }
        }
    }

    /**
     * Static, so every instance shares the value and it outlives this activity; it starts at
     * DELAY_MAX and only setDelayMax changes it.
     */
    public static long courseAwareDelay = 6000;

    /**
     * true restores the six-second delay. false sets it to zero and also discards every runnable
     * and message queued on pendingCourseOpHandler, so delayed commands that have not yet run are
     * dropped rather than played early.
     */
    private void setDelayMax(boolean courseOn) {
        courseAwareDelay = courseOn ? DELAY_MAX : 0;
        if (!courseOn) {
            pendingCourseOpHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Marks the user as connected in the middle bar. On a student device, this user's own
     * connection relabels the button. Another user's connection, while this user's hand is raised
     * and no one is flagged on the mic, sets the flag and after 500 ms moves the button to the
     * current position, or one past it when isAfterMe returns -1.
     */
    @Override
    public void allOnUserConnected(final ChatRoomQueueCmd.User user) {
        if (user == null) {
            return;
        }
        mMiddleBarFragment.allOnUserConnected(user);
        if (!mIsLectureTerminal) {// 老师终端不存在举手请求
            if (mBtnHandsUp != null) {
                if (BaseApplication.getUserId() == NumberFormatterUtils.parseInt(user.uid)) {
                    // 说明之前已经申请成功了
                    mBtnHandsUp.setTextContent("连麦中");
                } else {
                    final int position = mMiddleBarFragment.isAfterMe(user);
                    if (!isOtherOnMic && mBtnHandsUp.isSelected()) {// 学生端连麦了
                        isOtherOnMic = true;
                        mBtnHandsUp.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (position == -1) {
                                    mBtnHandsUp.updatePosition(mMiddleBarFragment.getCurrentPosition() + 1);
                                } else {
                                    mBtnHandsUp.updatePosition(mMiddleBarFragment.getCurrentPosition());
                                }
                            }
                        }, 500);
                    }
                }
            }
        }

        // The delay is removed only on the lecturer's device or when the connected user is this
        // user.
        if (mIsLectureTerminal || BaseApplication.getUserId() == NumberFormatterUtils.parseInt(user.uid)) {
            // 连麦房间里面的用户数改变了，去除延迟
            setDelayMax(false);
        }
    }

    /**
     * 学生端
     *
     * @param state
     */
    @Override
    public void audienceOnHandsUpChange(int state) {
        // State 0 closes hands-up: a raised hand is lowered, the button disabled and the middle
        // bar reset to its unconnected view. Any other value opens it, shows the first-time tip
        // and enables the button.
        if (mBtnHandsUp == null) {
            return;
        }
        if (mMiddleBarFragment == null) {
            return;
        }
        if (state == 0) {// 关闭
            if (mBtnHandsUp.isSelected()) {
                mBtnHandsUp.shrinkHandsView();
            }
            mBtnHandsUp.setEnabled(false);
            mMiddleBarFragment.resetDataSource();
            mMiddleBarFragment.resetStateViews(MiddleBarFragment.STATE_HANDS_UP_UNCONNECTED);
        } else {
            showHandsUpTipFirst();
            mBtnHandsUp.setEnabled(true);
            mMiddleBarFragment.resetStateViews(MiddleBarFragment.STATE_ON_UN_HANDS_UP);
        }

    }

    /**
     * Shows the tip only once, tracked by the show_hand_tip preference, which defaults to true and
     * is set false on first display. The tip grows from zero over 600 ms around a point three
     * quarters across its bottom edge (a width of 200 gives pivot x 150). After 5 s it fades over
     * 500 ms and is hidden when the fade ends or is cancelled.
     */
    private void showHandsUpTipFirst() {
        boolean firstTip = SharedPreferencesUtils.getBooleanValue("show_hand_tip", true);
        if (firstTip) {
            SharedPreferencesUtils.setBoolean("show_hand_tip", false);
            mTipsHandsUp.setScaleX(0);
            mTipsHandsUp.setScaleY(0);
            mTipsHandsUp.setVisibility(View.VISIBLE);
            mTipsHandsUp.setPivotX(mTipsHandsUp.getWidth() - mTipsHandsUp.getWidth() / 4);
            mTipsHandsUp.setPivotY(mTipsHandsUp.getHeight());
            ViewCompat.animate(mTipsHandsUp).scaleX(1).scaleY(1)
                    .setDuration(600)
                    .start();
            mTipsHandsUp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewCompat.animate(mTipsHandsUp).alpha(0).setDuration(500).setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            if (mTipsHandsUp == null) {
                                return;
                            }
                            mTipsHandsUp.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            if (mTipsHandsUp == null) {
                                return;
                            }
                            mTipsHandsUp.setVisibility(View.GONE);
                        }
                    }).start();
                }
            }, 5000);
        }
    }

    /**
     * Fades a visible view out over 500 ms and hides it on end or cancel; views already hidden are
     * left alone. The alpha stays at 0 afterwards.
     */
    private void hideIfTipsCourse(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            ViewCompat.animate(view).alpha(0).setDuration(500).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {

                }

                @Override
                public void onAnimationEnd(View view1) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(View view1) {
                    view.setVisibility(View.GONE);
                }
            }).start();
        }
    }


    /**
     * Unlike the hands-up tip, this runs every time it is called: it scales in over 600 ms, starts
     * fading at 5 s and is hidden at 5.5 s, when the 500 ms fade has finished.
     */
    @Override
    public void showCourseTipsFirst() {
        mTipsCourse.setScaleX(0);
        mTipsCourse.setScaleY(0);
        mTipsCourse.setVisibility(View.VISIBLE);
        mTipsCourse.setPivotX(mTipsCourse.getWidth() - mTipsCourse.getWidth() / 4);
        mTipsCourse.setPivotY(mTipsCourse.getHeight());
        ViewCompat.animate(mTipsCourse).scaleX(1).scaleY(1)
                .setDuration(600)
                .start();
        mTipsCourse.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTipsCourse != null) {
                    ViewCompat.animate(mTipsCourse).alpha(0).setDuration(500).start();
                }
            }
        }, 5000);


        mTipsCourse.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTipsCourse != null) {
                    mTipsCourse.setVisibility(View.GONE);
                }
            }
        }, 5500);
    }

    /**
     * Flips the local switch on the lecturer's device each time the presenter reports a published
     * change; the menu label reads it.
     */
    @Override
    public void hostOnPublishHandsUpNext() {
        if (mIsLectureTerminal) {
            isHandsUp = !isHandsUp;
        }
    }

    /**
     * Flips the local mute state on every device, but only student devices broadcast it as
     * MuteEvent.
     */
    @Override
    public void onChangeMuteStateNext() {
        mIsMute = !mIsMute;

        if (!mIsLectureTerminal) {// 学生端
            EventBus.getDefault().post(new MuteEvent(mIsMute));
        }
    }

    /**
     * Returns the context held by the base activity.
     */
    @Override
    public Context getContext() {
        return mContext;
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    /**
     * Pushes mLiveStatus to the top bar if it exists.
     */
    private void notifyTopLayoutStateChange() {
        if (mTopBarFragment != null) {
            mTopBarFragment.setLiveState(mLiveStatus);
        }
    }

    /**
     * Variant that also passes the course info to the top bar.
     */
    private void notifyTopLayoutStateChange(GetCoursesCourseIdResponse courseInfo) {
        if (mTopBarFragment != null) {
            mTopBarFragment.setLiveState(mLiveStatus, courseInfo);
        }
    }

    /**
     * Resets the middle bar views, using the live state value as the view state.
     */
    private void notifyMiddleLayoutStateChange() {
        if (mMiddleBarFragment != null) {
            mMiddleBarFragment.resetStateViews(mLiveStatus);
        }

    }


    /**
     * MPermission dispatches the result to the methods annotated with the matching request code
     * before the base class sees it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Sets isStartLive and runs the stored OK action once with a null view, then drops it so a
     * later grant cannot repeat it.
     */
    @OnMPermissionGranted(LIVE_PERMISSION_REQUEST_CODE)
    public void onLivePermissionGranted() {
        KLog.d("直播权限-授权成功");
        isStartLive = true;
        if (onPermisitionOkClick != null) {
            onPermisitionOkClick.onClick(null);
        }
        onPermisitionOkClick = null;
    }

    @OnMPermissionDenied(LIVE_PERMISSION_REQUEST_CODE)
    public void onLivePermissionDenied() {
        ToastUtils.showShort("您拒绝了权限" + MPermissionUtil.toString(MPermission.getDeniedPermissions(this, LIVE_PERMISSIONS)) + "，无法开启直播");
    }

    @OnMPermissionNeverAskAgain(LIVE_PERMISSION_REQUEST_CODE)
    public void onLivePermissionDeniedAsNeverAskAgain() {
        // Builds one toast: first the permissions to enable in system settings, then, if any were
        // denied without never-ask-again, the ones to grant next time.
        List<String> deniedPermissionsWithoutNeverAskAgain = MPermission.getDeniedPermissionsWithoutNeverAskAgain(this, LIVE_PERMISSIONS);
        List<String> neverAskAgainPermissions = MPermission.getNeverAskAgainPermissions(this, LIVE_PERMISSIONS);

        StringBuilder builder = new StringBuilder();
        builder.append("无法开启直播，请到系统设置页面开启权限");

        builder.append(MPermissionUtil.toString(neverAskAgainPermissions));


        if (deniedPermissionsWithoutNeverAskAgain != null && !deniedPermissionsWithoutNeverAskAgain.isEmpty()) {
            builder.append(",下次询问请授予权限");
            builder.append(MPermissionUtil.toString(deniedPermissionsWithoutNeverAskAgain));
        }

        ToastUtils.showShort(builder.toString());
    }

    /**
     * Joining the channel failed, so the loading dialog closes and the live flag is cleared.
     */
    @Override
    public void onJoinChannelError() {
        hideLoadingDialog();
        isStartLive = false;
    }

    /**
     * Registers the observer for the auto-rotate setting, including descendant URIs; onStop
     * unregisters it, so each registration is paired with a removal.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true, observer);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getContentResolver().unregisterContentObserver(observer);
        if (presenter != null) {
            presenter.onStop();
        }
    }

    /**
     * Takes the video time from the top bar. On a student device, a positive time in
     * AFTER_LIVE_VIDEO is saved as learn time, while a LIVING room saves 0. Lecturer devices
     * record nothing.
     */
    private void logCourseTime() {
        if (mTopBarFragment != null) {
            videoTime = mTopBarFragment.getVideoTime();
        }
        if (videoTime > 0 && !mIsLectureTerminal && mTopBarFragment.getLiveState() == Constants.LIVE_STATE.AFTER_LIVE_VIDEO) {
            // 记录播放进度
            CourseTimeManager.getInstance().updateLearnTime(mCourse_id, mSection_id, videoTime);
        } else if (!mIsLectureTerminal && mTopBarFragment.getLiveState() == Constants.LIVE_STATE.LIVING) {
            // 在直播中失去交互时也需要记录当前已有上课时间
            CourseTimeManager.getInstance().updateLearnTime(mCourse_id, mSection_id, 0);
        }
    }

    /**
     * Pending delayed commands are removed first so that none run against a destroyed screen. The
     * presenter then gets the last video time and is set to null, which the null checks in onStop
     * and the event handlers allow for.
     */
    @Override
    protected void onDestroy() {
        pendingCourseOpHandler.removeCallbacksAndMessages(null);

        presenter.unregister(videoTime);

        presenter = null;
        super.onDestroy();
    }


    /**
     * Back first leaves full screen. A lecturer who is live gets a dialog in which confirming
     * exits the chat room; everyone else exits the chat room directly. super.onBackPressed is not
     * called here.
     */
    @Override
    public void onBackPressed() {
        // 全屏状态屏蔽
        if (isFullScreen) {
            setToFullScreen(false);
            return;
        }
        if (isStartLive && mIsLectureTerminal) {// 老师正在直播
            String tips = "当前正在直播中，需要暂时离开一会？如需结束直播，请点击更多操作。";
            DialogManager.getInstance().createAlertDialog(mContext, tips, "确定", "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            logoutChatRoom();
                        }
                    });
        } else {
            logoutChatRoom();
        }


    }

    /**
     * Type 0 hides the course tip. Type 1 builds a host action sheet from two parallel lists,
     * adding each label together with its listener so positions match. Mute is always offered,
     * hands-up only while LIVING, book publishing only when books are bound, and ending the live
     * only when LIVING and isStartLive. For example, a live, started room with bound books gives
     * four items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CourseMoreEvent event) {
        switch (event.type) {
            case 0: {
                hideIfTipsCourse(mTipsCourse);
                break;
            }
            case 1: {
                // 0 stands for LIVING here and 1 for any other state.
                int isLive = mLiveStatus == Constants.LIVE_STATE.LIVING ? 0 : 1;
                ArrayList<String> list = new ArrayList<>();
                ArrayList<ActionSheetDialog.OnSheetItemClickListener> listeners = new ArrayList<>();
                // The label offers the opposite of the current state, and a click publishes that
                // opposite.
                list.add(String.format(Locale.CHINESE, "%s聊天室禁言", !mIsMute ? "开启" : "关闭"));
                listeners.add(new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (checkHttp()) {
                            presenter.hostOnPublishMuteState(!mIsMute);
                        }
                    }

                });

                if (isLive == 0) {
                    list.add(String.format(Locale.CHINESE, "%s举手提问", !isHandsUp ? "开启" : "关闭"));
                    listeners.add(new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (checkHttp()) {
                                presenter.hostOnPublishHandsUp(!isHandsUp);
                            }
                        }

                    });
                }

                if (isBindBooks) {// 只有绑定书籍才有必要显示推荐书籍信令发布按钮
                    list.add("发布相关书籍");
                    listeners.add(new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (mMessageFragment != null) {
                                mMessageFragment.pushBindBooks(bindBooks);
                            }
                        }
                    });
                }

                if (isLive == 0 && isStartLive) {
                    list.add("结束课程直播");
                    listeners.add(new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            DialogManager.getInstance().createAlertDialog(mContext, "确定结束当前课程直播吗？", "确定", "取消",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The current video time is read before the video is
                                            // stopped and is passed to the end-live command.
                                            if (checkHttp() && mTopBarFragment != null) {
                                                int currentVideoTime = mTopBarFragment.getCurrentVideoTime();
                                                mTopBarFragment.stopVideo();
                                                presenter.hostOnPublishEndCourseLive(currentVideoTime);
                                            }
                                        }
                                    });
                        }
                    });
                }
                DialogManager.getInstance().createSheetDialog(mContext, list, listeners);
                break;
            }
        }
    }

    /**
     * Caches the courseware list under title_section, for example "Physics_Lesson 2". The first
     * list seen while the state is 0 moves it to 1: it is fetched now if the screen is resumed,
     * otherwise cached until onResume picks it up. Null lists and later lists only update the
     * cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CourseChangeEvent courseChange) {
        String courseKey = mToTalCourseTitle + "_" + mCourseTitle;
        /*需要包含课件数据的才是有效*/
        List mCoursewareList = courseChange.mCoursewareList;
        if (mCoursewareList != null && isCourseNotEnough == 0) {
            isCourseNotEnough = 1;
            if (isOnResume) {
                afterCourseChangeToProcess();
            } else {
                CourseResourceManager.getInstance().updateCourseAwareList(courseKey, String.valueOf(mCourse_id), mSection_id + "", mCoursewareList);
            }
        } else {
            CourseResourceManager.getInstance().updateCourseAwareList(courseKey, String.valueOf(mCourse_id), mSection_id + "", mCoursewareList);
        }
    }

    /**
     * Needs network: it sets the state to -1 so later events only cache, then asks the presenter
     * for courseware info. Without network the state stays 1, so the next resume tries again.
     */
    private void afterCourseChangeToProcess() {
        if (checkHttp()) {
            isCourseNotEnough = -1;
            presenter.getCourseAwareInfo(NumberFormatterUtils.parseInt(String.valueOf(mCourse_id)), mSection_id + "", true);
        }
    }


    /**
     * Shows at most one info dialog at a time, and none while finishing; the dialog is made
     * non-cancelable.
     */
    @Override
    public void showConfirmDialog(String message, String OK, View.OnClickListener listener) {
        if (isFinishing()) {
            return;
        }
        if (mIOSInfoDialog != null && mIOSInfoDialog.isShowing()) {
            return;
        }
        mIOSInfoDialog = DialogManager.getInstance().createInfoDialog(mContext, message, OK, listener);
        mIOSInfoDialog.setCancelable(false);
        mIOSInfoDialog.show();
    }


    /**
     * Forwards activity results to the chat fragment once it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mMessageFragment != null) {
            mMessageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Resizes the blackboard and informs the chat fragment. mIs4v3Radio is not updated here, so a
     * later return to portrait resizes with the stored ratio.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CourseConfigChange courseConfigChange) {
        setTopLayoutRadio(courseConfigChange.isConfig);
        if (mMessageFragment != null) {
            mMessageFragment.setV4Config(courseConfigChange.isConfig);
        }
    }

    /**
     * Marks the screen resumed, runs a courseware refetch left pending while paused, and restarts
     * the timing clock in seconds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;
        if (isCourseNotEnough == 1) {
            afterCourseChangeToProcess();
        }
        mStartTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Clears the resumed flag and records learning time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
        // 记录时长
        logCourseTime();
    }

    @Override
    public boolean isOnResume() {
        return isOnResume;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    /**
     * The overlay retry runs initData again, including its network check.
     */
    @Override
    public void OnRetry() {
        initData();
    }

    /**
     * Upload and generation events go to the presenter and are ignored once onDestroy has set it
     * to null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CourseReUploadEvent courseReUploadEvent) {
        if (presenter != null) {
            presenter.onUserCourseReUploadEvent(courseReUploadEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CourseUploadEvent courseUploadEvent) {
        if (presenter != null) {
            presenter.onUserCourseUploadEvent(courseUploadEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ResumeCourseGenerate resumeCourseGenerate) {
        if (presenter != null) {
            presenter.onUserResumeCourseGenerate(resumeCourseGenerate);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ResumeUpdateCourse course){
        if (presenter != null) {
            presenter.onUserResumeUpdateCourseEvent(course);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CourseStopEvent courseStopEvent) {
        if (presenter != null) {
            presenter.onUserCourseStopEvent(courseStopEvent);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Posts RefreshOpenCourseEvent before the base finish, on every path that calls finish.
     */
    @Override
    public void finish() {
        EventBus.getDefault().post(new RefreshOpenCourseEvent());
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SectionCommentEvent event) {
        if (mMiddleBarFragment != null) {
            mMiddleBarFragment.setIsComment(true);
        }
    }


    /**
     * Keeps only the first start time; onResume also overwrites it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CoursePlayEvent event) {
        if (mStartTime == 0) {
            mStartTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Records learning time whenever a video play event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CoursePlayVideoEvent event) {
        // 记录时长
        logCourseTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CourseLimitEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(InputPanelEvent event) {
    }


    /**
     * Returns false until the top bar exists.
     */
    public boolean isVideoPlaying() {
        if (mTopBarFragment == null) {
            return false;
        }
        return mTopBarFragment.getCurrentVideoIsPlaying();
    }

    /**
     * Shows the loading dialog and asks the presenter to upload the recorded command lines.
     */
    public void uploadCmd() {
        showLoadingDialog();
        presenter.uploadCmdLines();
    }

    public boolean getIs4v3Radio() {
        return mIs4v3Radio;
    }

    /**
     * Fluent setter that only stores the flag; setTopLayoutRadio resizes the blackboard.
     */
    public CourseLiveActivity setIs4v3Radio(boolean mIs4v3Radio) {
        this.mIs4v3Radio = mIs4v3Radio;
        return this;
    }


}
