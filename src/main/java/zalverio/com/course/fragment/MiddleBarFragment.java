/*
 * Drives the middle bar of a live-course screen: the lecturer avatar with a volume ring, a
 * family-count or review entry, a status tip, and a horizontal list of users queued for the mic.
 * An argument bundle flows through bindDataViews into resetStateViews, which picks the visible
 * views for the course state: a countdown before the start, live, ended with or without playback,
 * and the mic-link states. Presenter callbacks change the shared mUserBeanArrayList, which
 * MemberAdapter renders, and the user holding the mic is kept at index 0 while the adapter's
 * on-mic flag is set. Volume and countdown updates are posted to a main-looper handler. initView
 * must run before any bind does real work, and setBundleAgs can rebind later with a new bundle.
 */
package zalverio.com.course.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.widget.RoundImageView;
import com.zalverio.widget.progressbar.RoundProgressBar;
import com.netease.nim.demo.session.extension.ChatRoomQueueCmd;
import com.netease.nim.demo.session.extension.MicStateEnum;

import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.course.CourseCommentActivity;
import zalverio.com.course.R;
import zalverio.com.course.adapter.MemberAdapter;
import zalverio.com.course.helper.TimeFormatHelper;
import zalverio.com.course.pop.UserConnectedPopWindow;
import zalverio.com.course.presenter.CourseLivePresenterImpl2;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The presenter is not created here; it is taken from the host activity.
 */
public class MiddleBarFragment extends BaseFragment<CourseLivePresenterImpl2> {

    RoundImageView mImgIcon;

    RoundImageView mImgIcon2;

    RoundProgressBar mIdProgress02;

    RecyclerView mRvMemberList;

    TextView mTvNumberFamilyCount;

    TextView mTvTeacherTitle;

    TextView mTvTeacherContent;

    LinearLayout mLlTeacherMsg;

    TextView mTvStateTip;

    private MemberAdapter mMemberAdapter;
    /**
     * The same list instance is handed to MemberAdapter, so every change here must be followed by
     * an adapter notify call to be drawn.
     */
    private ArrayList<ChatRoomQueueCmd.User> mUserBeanArrayList;
    private LinearLayoutManager mLayoutManager;

    private String lectureAvatar;
    private String mLectureName;
    private String mLectureDesc;
    private boolean isLecture;
    /**
     * Course state last read from the arguments; getInt yields 0 when the key is absent.
     */
    public int state;
    private boolean isComment;//评论
    private int mCourse_id;//课程Id
    private String mSection_id;//小节Id
    private int lectureId;
    /**
     * Created only by the before-live branch when the start is today; other state branches and
     * onDestroy cancel it.
     */
    private Timer timer;
    /**
     * Start time in seconds; it is multiplied by 1000 before use, so 1,700,000,000 becomes
     * 1,700,000,000,000 ms.
     */
    private long liveTime;

    /**
     * Used only to post runnables onto the main thread; handleMessage adds no behaviour. onDestroy
     * sets it to null.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };
    private UserConnectedPopWindow mConnectedPopWindow;
    private boolean isConnected;
    /**
     * Starts as an empty string so the equals check on an item tap never runs on null.
     */
    private String mCurrentAskConnectedUserUid = "";//当前申请连接的人带吗



    public static final int STATE_ON_UN_HANDS_UP = -1;//正常开课下 老师在线 但是没人申请连接
    /**
     * These two values and STATE_ON_UN_HANDS_UP are passed to resetStateViews alongside the
     * Constants.LIVE_STATE values, so they must not collide with them as switch labels.
     */
    public static final int STATE_HANDS_UP_CONNECTED = 5;//正常开课下 老师在线 有人申请连接
    public static final int STATE_HANDS_UP_UNCONNECTED = 6;//回放 话题
    /**
     * Set by allOnUserConnected, cleared by allOnUserDisConnected, and also writable from outside.
     */
    private ChatRoomQueueCmd.User mCurrentInteractionMember;
    /**
     * Set to true by the ended-without-video branch and not reset anywhere in this class; both
     * volume updaters return early while it is true.
     */
    private boolean notRefreshVolume;
    private boolean isLectureInAll;
    /**
     * Holds the bundle actually bound; a bundle given to setBundleAgs before initData takes
     * precedence over getArguments().
     */
    private Bundle tempArgs;

    @Override
    public int onSetLayoutId() {
        return R.layout.frg_middle_bar;
    }

    @Override
    public CourseLivePresenterImpl2 onSetPresent() {
        // Throws ClassCastException unless the host activity supplies a CourseLivePresenterImpl2.
        return (CourseLivePresenterImpl2) mContext.getPresenter();
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        // bindDataViews treats a null mImgIcon as "views not looked up yet", so these assignments
        // are what allow binding to proceed.
        mImgIcon = (RoundImageView) mContentView.findViewById(R.id.img_icon);
        mImgIcon2 = (RoundImageView) mContentView.findViewById(R.id.img_icon2);
        mIdProgress02 = (RoundProgressBar) mContentView.findViewById(R.id.id_progress02);
        mRvMemberList = (RecyclerView) mContentView.findViewById(R.id.rv_member_list);
        mTvNumberFamilyCount = (TextView) mContentView.findViewById(R.id.tv_number_family_count);
        mTvTeacherTitle = (TextView) mContentView.findViewById(R.id.tv_teacher_title);
        mTvTeacherContent = (TextView) mContentView.findViewById(R.id.tv_teacher_content);
        mLlTeacherMsg = (LinearLayout) mContentView.findViewById(R.id.ll_teacher_msg);
        mTvStateTip = (TextView) mContentView.findViewById(R.id.tv_state_tip);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle arguments = getArguments();
        // Keeps any bundle stored earlier by setBundleAgs instead of overwriting it with the
        // fragment arguments.
        if (tempArgs ==null){
            tempArgs = arguments;
        }

        bindDataViews(tempArgs);

    }

    private void bindDataViews(Bundle arguments) {
        // setBundleAgs can arrive before initView; in that case only tempArgs is stored, and
        // initData binds it later.
        if (mImgIcon==null){
            return;
        }
        // With a null bundle every field keeps its previous value, no state views are reset, and
        // the images below load from whatever lectureAvatar already holds.
        if (arguments != null) {
            state = arguments.getInt("it_course_state");
            mLectureName = arguments.getString("it_course_lecture_name");
            mLectureDesc = arguments.getString("it_course_lecture_desc");
            isLecture = arguments.getBoolean("it_course_lecture_boolean");
            lectureAvatar = arguments.getString("it_course_lecture_avater");
            lectureId = arguments.getInt("it_course_lecture_id");
            liveTime = arguments.getLong("it_live_time");
            mCourse_id = arguments.getInt("it_course_id");
            mSection_id = arguments.getString("it_section_id");
            // Both booleans default to false, which leaves the review entry clickable and shown
            // after the live ends.
            isComment = arguments.getBoolean("it_is_comments", false);
            isLectureInAll = arguments.getBoolean("it_lecture_in_sections", false);
            resetStateViews(state);

        }
        ImageLoadUtils.loadImage(lectureAvatar, R.mipmap.default_avatar, R.mipmap.default_avatar, mImgIcon);
        ImageLoadUtils.loadImage(lectureAvatar, R.mipmap.default_avatar, R.mipmap.default_avatar, mImgIcon2);

        // Every bind empties the queue list and resets the adapter, so users queued before a
        // rebind are dropped.
        if (mMemberAdapter == null) {
            mUserBeanArrayList = new ArrayList<>();
            mMemberAdapter = new MemberAdapter(mContext, mUserBeanArrayList);
        } else {
            resetDataSource();
        }
        // A fresh horizontal layout manager is attached on each bind; the adapter instance itself
        // is reused.
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRvMemberList.setLayoutManager(mLayoutManager);
        mRvMemberList.setAdapter(mMemberAdapter);
        mRvMemberList.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * Each branch sets the visibility of the count, teacher message, state tip, member list and
     * avatar views for one state. Branches other than before-live also stop any running countdown
     * timer.
     */
    public void resetStateViews(int state) {
        switch (state) {
            // The teacher message shows only while nobody is queued.
            case STATE_HANDS_UP_CONNECTED://连麦

                mTvNumberFamilyCount.setVisibility(View.VISIBLE);
                mLlTeacherMsg.setVisibility(mUserBeanArrayList == null || mUserBeanArrayList.isEmpty() ? View.VISIBLE : View.GONE);
                mTvStateTip.setVisibility(View.GONE);
                mRvMemberList.setVisibility(View.VISIBLE);
                setLectureOnLiveState();
                break;
            case STATE_HANDS_UP_UNCONNECTED://回放允许连麦
                // onUserJoinQueue, allOnUserConnected and onUserExitQueue call this with 5 or -1
                // after the list exists. When bindDataViews calls it, it runs before the list is
                // rebuilt, so case 5 sees the previous list, or none on the first bind.
                mTvNumberFamilyCount.setVisibility(View.VISIBLE);
                mLlTeacherMsg.setVisibility(View.VISIBLE);
                mTvStateTip.setVisibility(View.GONE);
                mRvMemberList.setVisibility(View.VISIBLE);
                setLectureOnLiveState();

                break;
            // Cancelling the timer and clearing the handler also drops volume updates that are
            // already posted but have not yet run.
            case Constants.LIVE_STATE.AFTER_LIVE_VIDEO://时间到了
                if (timer != null) {
                    timer.cancel();
                    mUiHandler.removeCallbacksAndMessages(null);

                }

                // The lecturer sees only the ended tip. The audience also gets the review entry,
                // unless the lecturer-in-sections flag hides it.
                if (isLecture) {
                    mTvNumberFamilyCount.setVisibility(View.GONE);

                    mLlTeacherMsg.setVisibility(View.GONE);

                    mTvStateTip.setVisibility(View.VISIBLE);
                    mTvStateTip.setText("直播已结束");
                } else {
                    mLlTeacherMsg.setVisibility(View.GONE);
                    mTvNumberFamilyCount.setVisibility(View.GONE);
                    mLlTeacherMsg.setVisibility(View.GONE);

                    mTvStateTip.setVisibility(View.VISIBLE);
                    mTvStateTip.setText("直播已结束");

                    // Three outcomes: lecturer-in-sections hides the entry; already commented
                    // shows "评价" at half opacity with no click; otherwise it is fully opaque and
                    // opens CourseCommentActivity.
                    if(isLectureInAll){
                        mTvNumberFamilyCount.setVisibility(View.GONE);
                    }else if (isComment) {
                        setElevate();
                        mTvNumberFamilyCount.setVisibility(View.VISIBLE);
                        mTvNumberFamilyCount.setAlpha(0.5f);
                        mTvNumberFamilyCount.setOnClickListener(null);
                    } else {
                        setElevate();
                        mTvNumberFamilyCount.setVisibility(View.VISIBLE);
                        mTvNumberFamilyCount.setAlpha(1f);
                        mTvNumberFamilyCount.setOnClickListener(new View.OnClickListener() {
                            @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent();
                                        i.setClass(mContext, CourseCommentActivity.class);
                                        // The course id is sent as a String built from the int, so
                                        // the receiver must read a string extra.
                                        i.putExtra("it_course_id", "" + mCourse_id);
                                        i.putExtra("it_section_id", mSection_id);
                                        mContext.startActivity(i);
                                    }
                                }

                        );
                    }


                }

                // INVISIBLE rather than GONE keeps the list's space in the layout.
                mRvMemberList.setVisibility(View.INVISIBLE);
                resetImgIcon();
                mIdProgress02.setVisibility(View.GONE);

                break;
            case Constants.LIVE_STATE.BEFORE_LIVE:


                mTvNumberFamilyCount.setVisibility(View.GONE);

                mLlTeacherMsg.setVisibility(View.GONE);

                mTvStateTip.setVisibility(View.VISIBLE);
                // Only a start time that falls today gets a live countdown, refreshed every second
                // with no initial delay; any other day shows the fixed start time once.
                if (TimeFormatHelper.isToday(liveTime * 1000)) {
                    // Cancels an earlier timer so that repeated binds do not stack several tick
                    // tasks.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The task runs on the Timer thread, so the text is set through a
                            // main-thread post. The handler is read into a local because onDestroy
                            // sets the field to null.
                            Handler handler = mUiHandler;
                            if (handler == null)
                                return;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String tip = "距离开课还有 " + TimeFormatHelper.formatTimeForCourseCountDown(liveTime * 1000);
                                    mTvStateTip.setText(tip);
                                }
                            });

                        }
                    }, 0, 1000);
                } else {
                    String tip = "开课时间：" + TimeFormatHelper.formatTimeForCourse(liveTime * 1000);
                    mTvStateTip.setText(tip);
                }
                mRvMemberList.setVisibility(View.GONE);
                resetImgIcon();
                mIdProgress02.setVisibility(View.GONE);

                break;
            case Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO:

                if (timer != null) {
                    timer.cancel();
                    mUiHandler.removeCallbacksAndMessages(null);

                }
                // Freezes both volume displays for the rest of this fragment's life.
                notRefreshVolume = true;

                if (isLecture) {
                    mTvNumberFamilyCount.setVisibility(View.GONE);

                    mLlTeacherMsg.setVisibility(View.GONE);

                    mTvStateTip.setVisibility(View.VISIBLE);
                    mTvStateTip.setText("直播已结束，正在生成回放视频...");


                    mRvMemberList.setVisibility(View.GONE);
                    resetImgIcon();
                    mIdProgress02.setVisibility(View.GONE);
                } else {
                    mLlTeacherMsg.setVisibility(View.GONE);

                    // Same three-way split as the ended-with-video branch, with the
                    // playback-being-generated text instead.
                    if (isLectureInAll) {

                        mTvNumberFamilyCount.setVisibility(View.GONE);
                        mTvStateTip.setText("直播已结束，正在生成回放视频...");

                    } else {
                        if (isComment) {
                            mTvNumberFamilyCount.setVisibility(View.VISIBLE);
                            mTvStateTip.setText("直播已结束，正在生成回放视频...");
                            setElevate();

                            mTvNumberFamilyCount.setAlpha(0.5f);
                            mTvNumberFamilyCount.setOnClickListener(null);
                        } else {
                            mTvNumberFamilyCount.setVisibility(View.VISIBLE);

                            mTvStateTip.setText("直播已结束，正在生成回放视频...");
                            setElevate();

                            mTvNumberFamilyCount.setAlpha(1f);
                            mTvNumberFamilyCount.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent i = new Intent();
                                            i.setClass(mContext, CourseCommentActivity.class);
                                            i.putExtra("it_course_id", "" + mCourse_id);
                                            i.putExtra("it_section_id", mSection_id);
                                            mContext.startActivity(i);
                                        }
                                    }

                            );
                        }
                    }


                    mTvStateTip.setVisibility(View.VISIBLE);

                }
                mRvMemberList.setVisibility(View.INVISIBLE);
                resetImgIcon();
                mIdProgress02.setVisibility(View.GONE);

                break;
            // Live state. The lecturer's own teacher-message line is hidden; the audience sees the
            // lecturer name labelled "主讲人".
            default:

                if (timer != null) {
                    timer.cancel();
                    mUiHandler.removeCallbacksAndMessages(null);

                }

                // Checked after the timer cleanup, so a call before initView still stops a
                // countdown but touches no views.
                if (mTvNumberFamilyCount == null) {
                    return;
                }

                if (isLecture) {
                    mLlTeacherMsg.setVisibility(View.INVISIBLE);
                    mTvTeacherContent.setVisibility(View.INVISIBLE);
                } else {
                    mLlTeacherMsg.setVisibility(View.VISIBLE);
                    mTvTeacherTitle.setText(mLectureName);
                    mTvTeacherContent.setText("主讲人");

                }

                mTvNumberFamilyCount.setVisibility(View.VISIBLE);

                mTvStateTip.setVisibility(View.INVISIBLE);

                mRvMemberList.setVisibility(View.GONE);


                setLectureOnLiveState();
                // Empties the shared queue without notifying the adapter; onUserExitQueue has
                // already notified before it reaches this branch with an empty list.
                if (mUserBeanArrayList != null)
                    mUserBeanArrayList.clear();
                break;
        }
    }

    /**
     * Turns the count view into a blue "评价" label with a pencil icon, wrap_content width and a
     * 12dp right margin. It assumes the view's parent is a LinearLayout, since the layout params
     * are cast.
     */
    private void setElevate() {
        SpannableString spannableString = new SpannableString("评价");

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3ea9d7")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvNumberFamilyCount.setText(spannableString);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvNumberFamilyCount.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.rightMargin = DimenUtils.dp2px(12);
        mTvNumberFamilyCount.setLayoutParams(layoutParams);

        mTvNumberFamilyCount.setCompoundDrawablePadding(DimenUtils.dp2px(1f));
        mTvNumberFamilyCount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.course_can_edit_black), null, null, null);
    }

    /**
     * Static-avatar look: shows the first avatar, hides the second one and the ring, and zeroes
     * the progress so a later live state starts from empty.
     */
    private void resetImgIcon() {
        mImgIcon.setVisibility(View.VISIBLE);
        mImgIcon2.setVisibility(View.GONE);
        mImgIcon.setBorderColor(Color.TRANSPARENT);
        mIdProgress02.setVisibility(View.GONE);
        mIdProgress02.setProgress(0);
    }

    /**
     * Live look: shows the second avatar inside a 48dp volume ring with 8dp side margins. The
     * ring's parent must be a FrameLayout for the cast to hold.
     */
    private void setLectureOnLiveState() {
        mImgIcon.setVisibility(View.GONE);
        mImgIcon2.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) (mIdProgress02.getLayoutParams());
        layoutParams.height = DimenUtils.dp2px(48);
        layoutParams.width = DimenUtils.dp2px(48);
        layoutParams.leftMargin = DimenUtils.dp2px(8);
        layoutParams.rightMargin = DimenUtils.dp2px(8);
        mIdProgress02.setLayoutParams(layoutParams);
        mIdProgress02.setVisibility(View.VISIBLE);
    }


    @Override
    public void bindEvent() {
        // Requires bindDataViews to have created the adapter first. Taps act only for the
        // lecturer; one pop window is reused and rebound to the tapped user on each tap.
        mMemberAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (!isLecture) {
                    return;
                }
               // The adapter position indexes the same list that the adapter renders.
               final ChatRoomQueueCmd.User user = mUserBeanArrayList.get(position);
                String uid = user.uid;
                if (!mCurrentAskConnectedUserUid.equals(uid)) {
                    mCurrentAskConnectedUserUid = uid;
                }
                if (mConnectedPopWindow == null) {
                    mConnectedPopWindow = new UserConnectedPopWindow(mContext);
                }
                mConnectedPopWindow.setUser(user);
                mConnectedPopWindow.setAudioClickCallBack(new UserConnectedPopWindow.AudioClickCallBack() {
                    @Override
                    public void onClick(View view) {
                        // While a link request awaits its reply, taps are ignored. A selected
                        // button disconnects; otherwise a link is requested and isWaiting stays
                        // set until allOnUserConnected or allOnUserDisConnected clears it.
                        if (isWaiting) {
                            return;
                        }
                        if (view.isSelected()) {
                            presenter.hostDisConnectMicLink(user);
                        } else {
                            presenter.hostAllowMicLink(user);
                            isWaiting = true;
                        }
                    }
                });
                mConnectedPopWindow.resetViewWithData();
                mConnectedPopWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }


            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mImgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A lectureId of 0, which is also what getInt gives for a missing key, disables
                // the profile jump.
                if (lectureId == 0) {
                    return;
                }
                Bundle mUserBundle = new Bundle();
                mUserBundle.putInt("userId_key", lectureId);
                ARouter.getInstance().build("/circle/PersonHomeActivity").with(mUserBundle).navigation();

            }
        });
        mImgIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lectureId == 0) {
                    return;
                }
                Bundle mUserBundle = new Bundle();
                mUserBundle.putInt("userId_key", lectureId);
                ARouter.getInstance().build("/circle/PersonHomeActivity").with(mUserBundle).navigation();

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Keeps the largest parsed count in maxCount and shows the raw value with a suffix, so "12" is
     * displayed as "12个家庭".
     */
    public void OnLineCount(String value) {
        if (mTvNumberFamilyCount != null) {
            maxCount = Math.max(maxCount, NumberFormatterUtils.parseInt(value));
            value += "个家庭";
            mTvNumberFamilyCount.setText(value);
        }
    }

    private int maxCount;


    /**
     * Ignored until the list exists. Duplicates are skipped according to User.equals. A user
     * arriving already connected switches the adapter into on-mic mode, and the views then switch
     * to the mic-link state.
     */
    public void onUserJoinQueue(ChatRoomQueueCmd.User user) {
        if (mUserBeanArrayList == null) {
            return;
        }
        if (!mUserBeanArrayList.contains(user)) {
            mUserBeanArrayList.add(user);
            mMemberAdapter.notifyItemInserted(mUserBeanArrayList.size() - 1);
        }
        if (user.state == MicStateEnum.CONNECTED) {//上麦

            if (mMemberAdapter != null) {
                mMemberAdapter.setOnMic(true);
                mMemberAdapter.notifyDataSetChanged();
            }

        }
        resetStateViews(STATE_HANDS_UP_CONNECTED);

    }


    /**
     * Valid only after bindDataViews has created the list.
     */
    public int getListSize() {
        return mUserBeanArrayList.size();
    }

    /**
     * @param user 退出队列的用户，为 null 时清空整个队列
     */
    public void onUserExitQueue(ChatRoomQueueCmd.User user) {
        if (mUserBeanArrayList == null) {
            return;
        }
        if (user == null) {
            mUserBeanArrayList.clear();
            mMemberAdapter.notifyDataSetChanged();
            resetStateViews(STATE_ON_UN_HANDS_UP);
            return;
        }
        // Linear search by uid string; it stops at the first match.
        int index = -1;
        for (int i = 0; i < mUserBeanArrayList.size(); i++) {
            ChatRoomQueueCmd.User bean = mUserBeanArrayList.get(i);
            if (bean.uid.equals(user.uid)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Index 0 holds the speaker while on-mic is set, so removing it clears the flag.
            if (mMemberAdapter.isOnMic() && index == 0) {
                mMemberAdapter.setOnMic(false);
            }
            mUserBeanArrayList.remove(index);
            mMemberAdapter.notifyItemRemoved(index);
            mMemberAdapter.notifyDataSetChanged();
            if (mUserBeanArrayList.isEmpty()) {
                resetStateViews(STATE_ON_UN_HANDS_UP);
            }
        }

    }


    /**
     * Clears the waiting lock and records the member before looking it up. A match is swapped, not
     * shifted, to the front: in [A,B,C] a connect for C gives [C,B,A].
     */
    public void allOnUserConnected(ChatRoomQueueCmd.User user) {

        isWaiting = false;
        isConnected = true;
        mCurrentInteractionMember = user;
        resetStateViews(STATE_HANDS_UP_CONNECTED);
        int index = findUserInList(NumberFormatterUtils.parseInt(user.uid));
        if (index == -1) {
            return;
        }
        // Copies the incoming state onto the list's own entry, since the list may hold a different
        // object for the same uid.
        ChatRoomQueueCmd.User userBean = mUserBeanArrayList.get(index);
        userBean.state = user.state;
        Collections.swap(mUserBeanArrayList, 0, index);
        mMemberAdapter.setOnMic(true);
        mMemberAdapter.notifyItemMoved(index, 0);
        mMemberAdapter.notifyDataSetChanged();

    }


    /**
     * Empties the queue and drops the on-mic flag; it does nothing before the list exists.
     */
    public void resetDataSource() {
        if (mUserBeanArrayList != null) {
            mUserBeanArrayList.clear();
            mMemberAdapter.setOnMic(false);
            mMemberAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The ring shows 100 times the volume truncated to an int, so 0.37 becomes 37. Work is posted
     * to the main thread, and nothing changes once notRefreshVolume is set.
     */
    public void updateTeacherVolume(final float volume) {

        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(notRefreshVolume){
                    return;
                }

                if (mIdProgress02 != null) {


                    mIdProgress02.setVisibility(View.VISIBLE);
                    int progress = (int) (100 * volume);

                    mIdProgress02.getMax();
                    mIdProgress02.setProgress(progress);
                }

            }
        });
    }

    /**
     * A volume report from a queued user implies they hold the mic, so a match found away from
     * index 0 is marked connected and swapped to the front.
     */
    public void updateUserVolume(final int user_id, final float volume) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (notRefreshVolume) {
                    return;
                }
                if (mMemberAdapter != null && mUserBeanArrayList != null && !mUserBeanArrayList.isEmpty()) {
                    int position = findUserInList(user_id);
                    if (position == -1) {
                        return;
                    }
                    if (position != 0) {
                        ChatRoomQueueCmd.User chatRoomMember = mUserBeanArrayList.get(position);
                        chatRoomMember.state = MicStateEnum.CONNECTED;
                        Collections.swap(mUserBeanArrayList, 0, position);
                        mMemberAdapter.setOnMic(true);
                        mMemberAdapter.notifyItemMoved(position, 0);
                        mMemberAdapter.notifyDataSetChanged();
                    }
                    // With a single entry the found position is 0, so the lone user is marked
                    // on-mic if the flag is not set yet.
                    if (mUserBeanArrayList.size() == 1) {
                        if (!mMemberAdapter.isOnMic()) {
                            ChatRoomQueueCmd.User chatRoomMember = mUserBeanArrayList.get(position);
                            chatRoomMember.state = MicStateEnum.CONNECTED;
                            mMemberAdapter.setOnMic(true);
                            mMemberAdapter.notifyDataSetChanged();
                        }
                    }

                    // Refreshes only row 0, passing the volume scaled to 0–100 as the payload, so
                    // 0.5 is passed as 50.
                    mMemberAdapter.notifyItemChanged(0, (int) (100 * volume));
                }
            }
        });

    }

    /**
     * Same reordering as updateUserVolume, but without a volume payload. The early check runs on
     * the caller's thread and skips posting when that user is already the connected head of the
     * queue.
     */
    public void updateUserVolumeForPosition(final int user_id) {

        if (mMemberAdapter != null) {
            if (mUserBeanArrayList != null && !mUserBeanArrayList.isEmpty()) {
                ChatRoomQueueCmd.User user = mUserBeanArrayList.get(0);
                if (user != null && NumberFormatterUtils.parseInt(user.uid) == user_id && user.state == MicStateEnum.CONNECTED) {
                    return;
                }
            }

        }
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMemberAdapter != null && mUserBeanArrayList != null && !mUserBeanArrayList.isEmpty()) {
                    int position = findUserInList(user_id);
                    if (position == -1) {
                        return;
                    }
                    if (position != 0) {
                        ChatRoomQueueCmd.User chatRoomMember = mUserBeanArrayList.get(position);
                        chatRoomMember.state = MicStateEnum.CONNECTED;
                        Collections.swap(mUserBeanArrayList, 0, position);
                        mMemberAdapter.setOnMic(true);
                        mMemberAdapter.notifyItemMoved(position, 0);
                        mMemberAdapter.notifyDataSetChanged();
                    }
                    if (mUserBeanArrayList.size() == 1) {
                        if (!mMemberAdapter.isOnMic()) {
                            ChatRoomQueueCmd.User chatRoomMember = mUserBeanArrayList.get(position);
                            chatRoomMember.state = MicStateEnum.CONNECTED;
                            mMemberAdapter.setOnMic(true);
                            mMemberAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

    }

    /**
     * @param id //用户id
     * @return item的index
     */
    private int findUserInList(int id) {
        int index = -1;
        for (int i = 0; i < mUserBeanArrayList.size(); i++) {
            ChatRoomQueueCmd.User chatRoomMember = mUserBeanArrayList.get(i);
            {
                if (String.valueOf(id).equals(chatRoomMember.uid)) {
                    index = i;
                }
            }
        }
        return index;
    }


    public ChatRoomQueueCmd.User getmCurrentInteractionMember() {
        return mCurrentInteractionMember;
    }

    public void setCurrentInteractionMember(ChatRoomQueueCmd.User mCurrentInteractionMember) {
        this.mCurrentInteractionMember = mCurrentInteractionMember;
    }

    /**
     * Replaces the stored bundle and rebinds; before initView only the bundle is kept.
     */
    public void setBundleAgs(Bundle ags) {
        this.tempArgs = ags;
        bindDataViews(tempArgs);
    }

    // 获得当前用户在麦位队列上的索引位置
    public int getCurrentPosition() {
        return findUserInList(BaseApplication.getUserId());
    }

    /**
     * A null user is ignored. Otherwise the waiting lock and on-mic flag are cleared even if the
     * user is not found, the entry is removed, an empty queue switches the views to state 0, and
     * an open pop window for that same uid is dismissed.
     */
    public void allOnUserDisConnected(ChatRoomQueueCmd.User user) {
        if (user == null) {
            return;
        }
        isWaiting = false;
        isConnected = false;
        mCurrentInteractionMember = null;
        mMemberAdapter.setOnMic(false);
        int index = findUserInList(NumberFormatterUtils.parseInt(user.uid));
        if (index != -1) {
            mUserBeanArrayList.remove(index);
            mMemberAdapter.notifyItemRemoved(index);
            mMemberAdapter.notifyDataSetChanged();
        }

        if (mUserBeanArrayList.isEmpty()) {
            resetStateViews(0);
        }
        if (mConnectedPopWindow != null) {
            ChatRoomQueueCmd.User showingUser = mConnectedPopWindow.getUser();
            if (showingUser != null) {
                if (showingUser.uid.equals(user.uid)) {
                    mConnectedPopWindow.dismissWithAnim();
                }
            }
        }


    }

    /**
     * Nulling the handler makes pending countdown ticks return without posting; the timer is then
     * cancelled.
     */
    @Override
    public void onDestroy() {
        mUiHandler.removeCallbacksAndMessages(null);
        mUiHandler = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();

    }
    /**
     * Set in the pop-window audio callback and cleared by the connect and disconnect callbacks.
     */
    private boolean isWaiting = false;//主播正在等待回执的时候不允许点击


    /**
     * Only reshows a window that an earlier item tap created.
     */
    public void showUserMessagePopUp() {
        if (mConnectedPopWindow != null) {
            mConnectedPopWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void hideUserMessagePopUp() {
        if (mConnectedPopWindow != null) {
            mConnectedPopWindow.dismissWithAnim();
        }
    }

    /**
     * 当前用户是否在麦区队列里
     */
    public boolean getSelfIsInQueue() {
        // Compares each parsed uid with the signed-in user's id; an empty or missing list gives
        // false.
        if (mUserBeanArrayList != null && !mUserBeanArrayList.isEmpty()) {
            for (ChatRoomQueueCmd.User user : mUserBeanArrayList) {
                if (NumberFormatterUtils.parseInt(user.uid) == BaseApplication.getUserId()) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the mic flag is set and the head of the queue is the signed-in user;
     * getOtherIsOnMic is the same test with the other user at the head.
     */
    public boolean getSelfIsOnMic() {
       return  mUserBeanArrayList != null && !mUserBeanArrayList.isEmpty()&&getIsOnMic()&&NumberFormatterUtils.parseInt(mUserBeanArrayList.get(0).uid) == BaseApplication.getUserId();
    }

    public boolean getOtherIsOnMic() {
        return  mUserBeanArrayList != null && !mUserBeanArrayList.isEmpty()&&getIsOnMic()&&NumberFormatterUtils.parseInt(mUserBeanArrayList.get(0).uid) != BaseApplication.getUserId();
    }




    /**
     * //判断是不是在我的上方
     *
     * @return 相等 返回0 在自己上面 返回1 在自己下面 返回-1
     */

    public int isAfterMe(ChatRoomQueueCmd.User chatRoomMember) {
        if (mUserBeanArrayList == null)
            return 0;

        int myPosition = findUserInList(BaseApplication.getUserId());
        int position = findUserInList(NumberFormatterUtils.parseInt(chatRoomMember.uid));

        if (myPosition == position) {
            return 0;
        } else if (myPosition > position) {
            return 1;
        } else if (myPosition < position) {
            return -1;
        }
        return 0;
    }

    /**
     * Gives false until bindDataViews has created the adapter.
     */
    public boolean getIsOnMic() {
        return mMemberAdapter !=null ?mMemberAdapter.isOnMic():false;
    }

    /**
     * @param comment 是否已评价，已评价时评价入口不可点击
     */
    public void setIsComment(boolean comment) {
        if (comment) {
            mTvNumberFamilyCount.setOnClickListener(null);
            mTvNumberFamilyCount.setAlpha(0.5f);
        } else {
            mTvNumberFamilyCount.setAlpha(1f);
            mTvNumberFamilyCount.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Intent i = new Intent();
                                                            i.setClass(mContext, CourseCommentActivity.class);
                                                            i.putExtra("it_course_id", "" + mCourse_id);
                                                            i.putExtra("it_section_id", mSection_id);
                                                            mContext.startActivity(i);
                                                        }
                                                    }

            );
        }

    }
}
