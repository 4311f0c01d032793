/*
 * Shows a course's courseware at the top of the live-course screen, either as swipeable pages in a
 * ViewPager or as a single child fragment in single_fl (course cover, empty placeholder or replay
 * video), with top and bottom bars that fade in on touch and hide again after a delay.
 * setCourseInfo and setLiveState pick the display from the live state, while the
 * CourseResourceManager callback and notifyListImediately keep mCourseAwareList, mPagerFragments
 * and titles aligned by index. EventBus handlers registered in initData and unregistered in
 * onDestroy update the title, full-screen and screen-cast icons. When the user is the lecturer
 * during a live class, page changes are reported to the shared presenter. Upload and generation
 * status methods swap the pager for a loading panel with a retry button.
 */
package zalverio.com.course.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.api.data.response.course.GetCoursesCourseIdResponse;
import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.course.CourseInfoActivity2;
import zalverio.com.course.CourseLiveActivity;
import zalverio.com.course.R;
import zalverio.com.course.adapter.TopViewPagerAdapter;
import zalverio.com.course.contract.CourseLiveContract;
import zalverio.com.course.helper.CourseResourceManager;
import zalverio.com.course.video.CourseSuperVideoController;
import zalverio.com.course.view.TouchViewPager;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.CoursePlayEvent;
import zalverio.com.hbase.eventbusbean.CourseReUploadEvent;
import zalverio.com.hbase.eventbusbean.CourseVideoPlay;
import zalverio.com.hbase.eventbusbean.FullScreenEvent;
import zalverio.com.hbase.eventbusbean.NotifyTopAnimEvent;
import zalverio.com.hbase.eventbusbean.PagerFragmentShowImageBtnAnim;
import zalverio.com.hbase.eventbusbean.RealStartTopAnimEvent;
import zalverio.com.hbase.eventbusbean.ResumeCourseGenerate;
import zalverio.com.hbase.eventbusbean.ResumeUpdateCourse;
import zalverio.com.hbase.eventbusbean.VoteScreenEvent;
import zalverio.com.hbase.eventbusbean.VoteScreenExitEvent;
import zalverio.com.resource.lebo.HpplayAPIHelper;
import zalverio.com.resource.widget.GestureVideoView;
import zalverio.com.resource.widget.SuperVideoController;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.op.BlurUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment hosted only by CourseLiveActivity: it borrows that activity's presenter, requires the
 * attaching context to implement OnFragmentInteractionListener, and acts as the video controller's
 * event callback and as the prepared and completion listener for mVideoView.
 */
public class TopBarFragment extends BaseFragment<CourseLiveContract.Presenter> implements SuperVideoController.OnControllerEventCallback
        , OnPreparedListener, OnCompletionListener
{
    /**
     * Views are looked up in initView and stay null until then, which is why several public
     * setters check them before touching the layout.
     */
    TouchViewPager mVpContent;
    ImageView mImgBack;
    TextView mTvTitle;
    ImageView mImgMore;
    FrameLayout mFlTop;
    FrameLayout mFlBottom;
    TextView mTvPage;
    ImageView mImgLoading;
    ImageView mIvFullscreen;
    TextView mTvLoading;
    TextView mTvNext;
    RelativeLayout mRlLoading;
    ImageView mImgVoteScreen;

    //视频
    GestureVideoView mVideoView;
    /**
     * Container that holds exactly one child fragment in place of the pager; the add-or-replace
     * helpers below swap whatever fragment it currently holds.
     */
    FrameLayout single_fl;


    /**
     * Last path passed to initPlayerData; onCompletion reloads it so the same video can be played
     * again.
     */
    private String url;
    private CourseSuperVideoController controller;
    /**
     * Set when initPlayerData loads a path and cleared by onPrepared, so only the first
     * preparation after loading is paused.
     */
    private boolean isFirstSet;
    /**
     * Tracks which way onToFullScreen last switched the activity; it is separate from
     * isFullScreen, which follows the icon and the back button.
     */
    private boolean isSetFullScreen;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private ShareBean mShare;
    private TopViewPagerAdapter mPagerAdapter;
    private ArrayList<CourseAware> mCourseAwareList = new ArrayList<>();
    private GetCoursesCourseIdResponse mGetCoursesCourseIdResponse;
    private Integer mCourseId;
    private String mSection_id;
    private String mTitleTemp;
    private int liveState;//1:上课中，2:上课中（影子课），3:未开始 4：回顾
    /**
     * Decides what mImgMore does: open the share window when true, or open CourseInfoActivity2
     * when false.
     */
    private boolean isShareBtn;
    private boolean isLecture;
    /**
     * Prevents the page-number fade-in from restarting on every selection; it is cleared again
     * when the page number is hidden.
     */
    private boolean pageIsAnim;
    private boolean isFullScreen;                          //是否全屏
    /**
     * Both hide runnables are single instances so removeCallbacks can cancel an earlier pending
     * post before a new one is scheduled.
     */
    private PendingHideLayoutRunnable mHideLayoutRunnable = new PendingHideLayoutRunnable();
    private PendingHidePageLayoutRunnable mHidePageLayoutRunnable = new PendingHidePageLayoutRunnable();
    private String mCourseTitle;

    /**
     * 课件集合，用来显示viewpager
     */
    private ArrayList<PagerFragment> mPagerFragments = new ArrayList<>();
    /**
     * Page whose video is stopped when another page is selected.
     */
    private int mLastPosition;
    private ArrayList<CourseAware> mTempCourseList = new ArrayList<>();
    /**
     * Page index last scheduled to be reported to the presenter as the lecturer's current
     * courseware.
     */
    private int tempPagerPosition = 0;
    /**
     * Runs one second after the lecturer settles on a page and reports that page's courseware id;
     * it does nothing without a presenter, without a list, or when checkHttp() returns false.
     */
    private Runnable hostOnMoveCoursewareRunnable = new Runnable() {
        @Override
        public void run() {
            if (presenter == null) {
                return;
            }
            if (mCourseAwareList == null) {
                return;
            }

            if (!checkHttp()) {
                return;
            }

            CourseAware courseAware = mCourseAwareList.get(tempPagerPosition);
            presenter.hostOnMoveCourseAware(courseAware.courseware_id);
        }
    };

    @Override
    public int onSetLayoutId() {
        return R.layout.fragment_top_bar;
    }


    @Override
    public CourseLiveContract.Presenter onSetPresent() {
        // The cast throws if the host is not CourseLiveActivity, so the presenter is shared with
        // that activity rather than created here.
        return ((CourseLiveActivity) getActivity()).getPresenter();
    }

    @Override
    public void initView() {
        super.initView();
        // Each view is found in mContentView, which must already hold the inflated
        // fragment_top_bar layout.
        mVpContent = (TouchViewPager) mContentView.findViewById(R.id.vp_content);
        mImgBack = (ImageView) mContentView.findViewById(R.id.img_back);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mImgMore = (ImageView) mContentView.findViewById(R.id.img_more);
        mImgVoteScreen= (ImageView) mContentView.findViewById(R.id.img_vote_screen);
        mFlTop = (FrameLayout) mContentView.findViewById(R.id.fl_top);
        mFlBottom = (FrameLayout) mContentView.findViewById(R.id.fl_bottom);
        mTvPage = (TextView) mContentView.findViewById(R.id.tv_page);
        mImgLoading = (ImageView) mContentView.findViewById(R.id.img_loading);
        mIvFullscreen = (ImageView) mContentView.findViewById(R.id.iv_fullscreen);
        mTvLoading = (TextView) mContentView.findViewById(R.id.tv_loading);
        mTvNext = (TextView) mContentView.findViewById(R.id.tv_next);
        mRlLoading = (RelativeLayout) mContentView.findViewById(R.id.rl_loading);
        mVideoView= (GestureVideoView) mContentView.findViewById(R.id.emvv_act_video_resource);
        single_fl = (FrameLayout) mContentView.findViewById(R.id.single_fl);
    }

    private List<String> titles = new ArrayList<>();
    @Override
    public void initData() {
        super.initData();
        // The adapter is given the live lists, so later changes to mPagerFragments and titles
        // appear after notifyDataSetChanged without building a new adapter.
        mPagerAdapter = new TopViewPagerAdapter(getChildFragmentManager(), mPagerFragments, titles);
        mVpContent.setAdapter(mPagerAdapter);
        // Keeps every page alive instead of recreating them while swiping; with no pages yet
        // ViewPager raises a limit below one to its default of one.
        mVpContent.setOffscreenPageLimit(mPagerFragments.size());
        // The page number starts at the first page, so an empty list shows "1/0" until data
        // arrives.
        String page = "1" + "/" + mCourseAwareList.size();
        mTvPage.setText(page);

        if (mGetCoursesCourseIdResponse != null) {                            //设置title
            mTvTitle.setText(mGetCoursesCourseIdResponse.title);
        }


        //课程标题
        if (!TextUtils.isEmpty(mCourseTitle)) {
            // A title passed to setCourseInfo with ids wins over the title in the course response.
            mTvTitle.setText(mCourseTitle);
        }

        //分享
        switch (liveState) {
            // Non-lecturers get the share button and a visible title; full screen is hidden before
            // the class starts and shown for live and shadow classes.
            case Constants.LIVE_STATE.BEFORE_LIVE:
                if (!isLecture) {
                    mTvTitle.setVisibility(View.VISIBLE);
                    mIvFullscreen.setVisibility(View.GONE);
                    isShareBtn = true;
                    mImgMore.setImageResource(R.mipmap.share_white);
                }
                break;
            case Constants.LIVE_STATE.AFTER_LIVE_VIDEO: //回顾
                mFlBottom.setVisibility(View.GONE);
                break;

            default: //直播状态,影子课
                if (!isLecture) {
                    isShareBtn = true;
                    mTvTitle.setVisibility(View.VISIBLE);
                    mIvFullscreen.setVisibility(View.VISIBLE);
                    mImgMore.setImageResource(R.mipmap.share_white);
                }
                break;
        }

        //注册事件
        EventBus.getDefault().register(this);

        // Without a course id there is nothing to match callbacks against, so the courseware
        // callback is not registered and the pager is fed only through setLiveState.
        if (mCourseId == null) {
            return;
        }

        // The manager later calls mGetCoursewareListCallBack with each courseware list it obtains;
        // it is unregistered in onDestroy.
        CourseResourceManager.getInstance().registerGetCallBack(mCourseId, mSection_id, mGetCoursewareListCallBack);
    }

    @Override
    public void bindEvent() {
        // The screen-cast button exists only in replay mode, the only state where videoFragment is
        // created.
        if (liveState == Constants.LIVE_STATE.AFTER_LIVE_VIDEO){
            mImgVoteScreen.setVisibility(View.VISIBLE);
        }else {
            mImgVoteScreen.setVisibility(View.GONE);
        }
        mImgVoteScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoFragment!=null){
                    // The whole window is blurred into a bitmap that is handed to the cast screen
                    // along with the replay video url.
                    Bitmap bitmap = BlurUtil.getBlurImgFromView(mContext.getWindow().getDecorView());
                    videoFragment.startPushVideo(mContext,mGetCoursesCourseIdResponse.video_url,bitmap);
                }
            }
        });

        mVpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // These guards stop a selection from reading past the courseware list when the
                // pager holds placeholder pages that have no matching CourseAware.
                if (mCourseAwareList == null) return;
                if (position >= mCourseAwareList.size()) return;
                if (mCourseAwareList.isEmpty()) return;

                // The video on the page being left is stopped before the new position is recorded,
                // so two pages never play at once.
                if (mLastPosition < mCourseAwareList.size()) {
                    CourseAware courseAware1 = mCourseAwareList.get(mLastPosition);
                    if (courseAware1.type == Constants.COURSE_WARE_TYPE.VIDEO) {                              //视频
                        mPagerFragments.get(mLastPosition).stopVideoPlay();  //其它切换关掉视频
                    }
                    mLastPosition = position;
                }

                mTvPage.setVisibility(View.VISIBLE);

                // The page number fades in only on the first selection after it was hidden; later
                // swipes just update the text.
                if (pageIsAnim == false) {
                    pageIsAnim = true;
                    ObjectAnimator.ofFloat(mTvPage, "alpha", new float[]{0.0f, 1.0f})
                            .setDuration(300)
                            .start();
                }

                String dot = "/";
                // Selecting position 2 in a five-item list shows "3/5".
                String text = (position + 1) + dot + mCourseAwareList.size();
                mTvPage.setText(text);
                // Every selection restarts the three-second timer, so the page number stays
                // visible while the user keeps swiping.
                mHandler.removeCallbacks(mHidePageLayoutRunnable);
                mHandler.postDelayed(mHidePageLayoutRunnable, 3000);

                // Debounces the lecturer's page reports: swiping through pages 1, 2 and 3 within a
                // second cancels the earlier posts and sends only page 3.
                if (tempPagerPosition != position && isLecture && liveState == Constants.LIVE_STATE.LIVING) {
                    mHandler.removeCallbacks(hostOnMoveCoursewareRunnable);
                    tempPagerPosition = position;
                    mHandler.postDelayed(hostOnMoveCoursewareRunnable, 1000);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        });
        // A touch shows the bars immediately and lifting the finger starts the three-second
        // countdown that hides them again.
        mVpContent.setCallBack(new TouchViewPager.OnTouchCallBack() {
            @Override
            public void onActionDown() {
                showTopAndBottomLayout(true);
                int currentItem = mVpContent.getCurrentItem();
                if (mPagerFragments.isEmpty()) {                              //没有相应的ppt
                    return;
                }
                // The current item can be past the end after the list shrinks, so the index is
                // checked before the lookup.
                if (currentItem > mPagerFragments.size() - 1) {              //数组越界
                    return;
                }
                // Only the lecturer's touches tell the current page's fragment to animate its
                // image button.
                if (isLecture == false) {
                    return;
                }

                PagerFragment pagerFragment = mPagerFragments.get(currentItem);
                Integer courseware_id = pagerFragment.mCourseAware.courseware_id;

                // The event carries the courseware id so that only the pager fragment showing that
                // courseware reacts.
                EventBus.getDefault().post(new PagerFragmentShowImageBtnAnim(courseware_id));
            }

            @Override
            public void onActionUp() {
                postLayoutAnim();
            }
        });

        //全屏
        mIvFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the local flag and asks the host activity to change orientation; the
                // host reports back through setIsFullScreen.
                resetScreenOriention();
            }
        });

        mImgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareBtn) {
                    if (mShare == null) {
                        return;
                    }
                    // Share fails silently when the course response carried no share data.
                    UtilsCollection.sThirdShareService.createActivityShareWindow(mContext, mShare.getUrl(), mShare.getTitle(), mShare.getContent(), mShare.getImage());
                } else {
                    Bundle bundle = new Bundle();
                    // The course response is passed under the key "it_course_info"; it may be null
                    // when the fragment was set up from ids only.
                    bundle.putSerializable("it_course_info", mGetCoursesCourseIdResponse);
                    mContext.turnToAct(CourseInfoActivity2.class, bundle);
                }
            }
        });

        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen the back button leaves full screen instead of closing the screen.
                if (isFullScreen) {
                    resetScreenOriention();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * 设置横竖屏
     */
    private void  resetScreenOriention() {
        // Flips the state first and then passes the new value to the listener, which is null after
        // onDetach.
        isFullScreen = !isFullScreen;
        if (mListener != null) {
            mListener.setToFullScreen(isFullScreen);
        }
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onToFullScreen() {
        // Called by the video controller; it alternates the activity between full screen and
        // normal on each call, starting with full screen.
        if(isSetFullScreen){
            ((CourseLiveActivity)getActivity()).setToFullScreen(false);
        }else {
            ((CourseLiveActivity)getActivity()).setToFullScreen(true);
        }
        isSetFullScreen=!isSetFullScreen;
    }

    @Override
    public void onDefinitionItemClick(int id) {

    }

    @Override
    public void onListItemClick(int idx) {

    }

    @Override
    public void onPrepared() {
        // The first preparation after loading a path is paused so the video is ready but does not
        // start on its own.
        if (isFirstSet) {
            mVideoView.pause();
            isFirstSet = false;
        }
    }
    @Override
    public void onCompletion() {
        // After playback ends the player is reset and the same url is loaded again, leaving the
        // video ready for another play.
        mVideoView.reset();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            mVideoView.setVideoURI(uri);
        }
    }
    @Override
    public void onPaused() {

    }

    /**
     * Cancels any pending hide before posting a new one, so the bars hide three seconds after the
     * last touch rather than the first.
     */
    public void postLayoutAnim() {
        mHandler.removeCallbacks(mHideLayoutRunnable);
        mHandler.postDelayed(mHideLayoutRunnable, 3000);
    }

    //顶部和底布动画
    public void showTopAndBottomLayout(boolean toShow) {
        // Does nothing before initView has bound the bars.
        if (mFlTop == null) {
            return;
        }
        if (mFlBottom == null) {
            return;
        }

        // Already in the requested state, so no animation is started and the bars do not flicker.
        if (toShow && mFlBottom.getVisibility() == View.VISIBLE && mFlTop.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!toShow && mFlBottom.getVisibility() == View.INVISIBLE && mFlTop.getVisibility() == View.INVISIBLE) {
            return;
        }

        // One 800 ms animator drives both bars; factor rises from 0 to 1 and each branch maps it
        // to alpha and slide offset.
        ValueAnimator valueAnim = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(800);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();

                if (mFlTop == null) {
                    return;
                }
                if (toShow) {
                    mFlTop.setAlpha(factor);
                    mFlBottom.setAlpha(factor);
                    // The top bar slides down from above and the bottom bar slides up from below,
                    // both by the top bar's height; with a height of 120 and factor 0.25 the top
                    // sits at -90 and the bottom at +90.
                    mFlTop.setTranslationY(-mFlTop.getHeight() * (1.0f - factor));
                    mFlBottom.setTranslationY(mFlTop.getHeight() * (1.0f - factor));
                } else {
                    mFlTop.setAlpha(1.0f - factor);
                    mFlBottom.setAlpha(1.0f - factor);
                    mFlTop.setTranslationY(-factor * mFlTop.getHeight());
                    mFlBottom.setTranslationY(factor * mFlTop.getHeight());
                }
            }
        });

        // Starting alpha is set before the bars become visible so they do not flash at full
        // opacity for one frame.
        mFlTop.setAlpha(toShow ? 0.0f : 1.0f);
        mFlBottom.setAlpha(toShow ? 0.0f : 1.0f);

        if (toShow) {
            mFlTop.setVisibility(View.VISIBLE);
            mFlBottom.setVisibility(View.VISIBLE);
        } else {
            // Visibility changes to INVISIBLE only after the 800 ms fade finishes, which is also
            // the state the early-return check looks for on the next hide.
            mFlTop.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFlTop == null) {
                        return;
                    }
                    mFlTop.setVisibility(View.INVISIBLE);
                    mFlBottom.setVisibility(View.INVISIBLE);
                    mFlTop.setAlpha(0.0f);
                    mFlBottom.setAlpha(0.0f);
                }
            }, 800);
        }
        valueAnim.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; attaching to any other context
        // throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Pending hide and report runnables are cancelled so none of them runs after the fragment
        // is detached.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * Chainable; it must be set before setLiveState for the lecturer flag to affect the cover
     * choice and the pages built there.
     */
    public TopBarFragment setLecture(boolean lecture) {
        isLecture = lecture;
        return this;
    }

    /**
     * 改变topbar的状态
     *
     * @param liveState
     */
    public TopBarFragment setLiveState(int liveState) {
        // The state is always stored, but the layout is only changed once both the course response
        // and the views exist; otherwise initData applies the stored state later.
        this.liveState = liveState;

        if (mGetCoursesCourseIdResponse == null) return this;

        if (mVpContent == null) return this;

        switch (liveState) {
            case Constants.LIVE_STATE.LIVING:
            case Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO:
                mVpContent.setVisibility(View.VISIBLE);
                single_fl.setVisibility(View.GONE);
                // When live or after a class without video, the cached courseware from
                // CourseResourceManager is used if this fragment has none yet; with no courseware
                // anywhere the lecturer sees the course cover and others see the empty
                // placeholder.
                if (mCourseAwareList.isEmpty() || mCourseAwareList.size() == 0) {
                    List<CourseAware> allCourseware = CourseResourceManager.getInstance().getAllCourseware(mCourseId, mSection_id);
                    ArrayList<CourseAware> allCourseAware = new ArrayList<>();
                    if (allCourseware == null || allCourseware.isEmpty()) {
                        if (isLecture == true) {
                            addCourseCover(mGetCoursesCourseIdResponse.cover);
                        }else {
                            addCourseEmptyCoursewareCover();
                        }
                    } else {
                        allCourseAware.addAll(allCourseware);
                        notifyListImediately(allCourseAware);
                    }
                } else {
                    // A copy is passed because notifyListImediately clears mCourseAwareList before
                    // adding the given list, so passing the field itself would empty it.
                    ArrayList<CourseAware> allCourseAware = new ArrayList<>();
                    allCourseAware.addAll(mCourseAwareList);
                    notifyListImediately(allCourseAware);
                }
                break;

            case Constants.LIVE_STATE.BEFORE_LIVE:
                if (mCourseAwareList.isEmpty()) {
                    if (isLecture == true) {
                        addCourseCover(mGetCoursesCourseIdResponse.cover);
                    }else {
                        addCourseEmptyCoursewareCover();
                    }
                } else {
                    ArrayList<CourseAware> allCourseAware = new ArrayList<>();
                    allCourseAware.addAll(mCourseAwareList);
                    notifyListImediately(allCourseAware);
                }
                break;

            // Replay hides the pager and shows the replay video alone in single_fl.
            case Constants.LIVE_STATE.AFTER_LIVE_VIDEO:                                                                                      //直播回顾
                mIvFullscreen.setVisibility(View.GONE);
                mVpContent.setVisibility(View.GONE);
                single_fl.setVisibility(View.VISIBLE);
                addCoureseLiveUrl(mGetCoursesCourseIdResponse.video_cover, mGetCoursesCourseIdResponse.video_url, mGetCoursesCourseIdResponse.video_duration_format);
                break;
        }


        // Second pass sets the top bar for the new state; unlike initData, the share button and
        // title here do not depend on the lecturer flag outside replay.
        switch (liveState) {
            case Constants.LIVE_STATE.BEFORE_LIVE:
                mTvTitle.setVisibility(View.VISIBLE);
                mIvFullscreen.setVisibility(View.GONE);
                isShareBtn = true;
                mImgMore.setImageResource(R.mipmap.share_white);
                break;

            case Constants.LIVE_STATE.AFTER_LIVE_VIDEO: //直播回顾
                if (isLecture == false) {
                    mTvTitle.setVisibility(View.VISIBLE);
                    mIvFullscreen.setVisibility(View.GONE);
                    isShareBtn = true;
                    mImgMore.setImageResource(R.mipmap.share_white);
                } else {
                    isShareBtn = true;
                    mImgMore.setImageResource(R.mipmap.share_white);
                }

                // Replay has no bottom bar, so it is removed from layout entirely.
                mFlBottom.setVisibility(View.GONE);
                break;

            default:
                isShareBtn = true;
                mTvTitle.setVisibility(View.VISIBLE);
                mIvFullscreen.setVisibility(View.VISIBLE);
                mImgMore.setImageResource(R.mipmap.share_white);

                break;
        }

        return this;
    }

    public int getLiveState() {
        return liveState;
    }

    /**
     * Shows a single placeholder page, of the empty type, in single_fl and hides the pager,
     * loading panel and full-screen button.
     */
    private void addCourseEmptyCoursewareCover() {
        mIvFullscreen.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.GONE);
        mVpContent.setVisibility(View.GONE);
        single_fl.setVisibility(View.VISIBLE);
        CourseAware courseAware = new CourseAware();
        courseAware.type = Constants.COURSE_WARE_TYPE.EMPTY_COURSE;
        courseAware.course_id = mCourseId;

        PagerFragment pagerFragment = new PagerFragment()
                .setCourseWare(0, courseAware)
                .setLiveState(liveState)
                .setLecture(isLecture);

        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // If single_fl already holds a fragment it is replaced, otherwise the new one is added, so
        // the container never holds two.
        Fragment fragmen = childFragmentManager.findFragmentById(R.id.single_fl);
        if (fragmen != null) {
            childFragmentManager.popBackStack();
            fragmentTransaction.replace(R.id.single_fl, pagerFragment);
        } else {
            fragmentTransaction.add(R.id.single_fl, pagerFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Stores the response before applying the state, because setLiveState changes nothing while
     * the response is null.
     */
    public void setLiveState(int liveState, GetCoursesCourseIdResponse courseResponse) {
        mGetCoursesCourseIdResponse = courseResponse;
        setLiveState(liveState);
    }

    /**
     * 添加直播回顾视频
     */
    private void addCoureseLiveUrl(String cover, String url, String videoDuration) {
        this.liveState = liveState;
        mRlLoading.setVisibility(View.GONE);
        mVpContent.setVisibility(View.GONE);
        single_fl.setVisibility(View.VISIBLE);
        switch (liveState) {
            case Constants.LIVE_STATE.AFTER_LIVE_VIDEO://回顾视频
                CourseAware courseAware = new CourseAware();
                courseAware.url = url;
                courseAware.video_cover = cover;
                courseAware.type = Constants.COURSE_WARE_TYPE.VIDEO;                   //类型视频
                courseAware.course_id = mCourseId;

                // The pager list is emptied, so pager-based calls such as stopVideo and
                // getCurrentVideoTime find no pages in replay mode.
                mPagerFragments.clear();                                //每次添加都先移除
                videoFragment = new PagerFragment()
                        .setCourseWare(0, courseAware)
                        .setLiveState(liveState)
                        .setLecture(isLecture)
                        .setVideoTime(videoDuration);
                FragmentManager childFragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
                Fragment fragmen = childFragmentManager.findFragmentById(R.id.single_fl);
                if (fragmen != null) {
                    childFragmentManager.popBackStack();
                    fragmentTransaction.replace(R.id.single_fl, videoFragment);
                } else {
                    fragmentTransaction.add(R.id.single_fl, videoFragment);
                }
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * Shows the course cover image as a single page in single_fl with the pager and loading panel
     * hidden.
     */
    private void addCourseCover(String url) {
        this.liveState = liveState;
        mRlLoading.setVisibility(View.GONE);
        mVpContent.setVisibility(View.GONE);
        single_fl.setVisibility(View.VISIBLE);

        CourseAware courseAware = new CourseAware();
        courseAware.url = url;
        courseAware.type = Constants.COURSE_WARE_TYPE.IMAGE;                      //类型封面
        courseAware.course_id = mCourseId;

        PagerFragment pagerFragment = new PagerFragment()
                .setCourseWare(0, courseAware)
                .setLiveState(liveState)
                .setLecture(isLecture);

        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        Fragment fragmen = childFragmentManager.findFragmentById(R.id.single_fl);
        if (fragmen != null) {
            childFragmentManager.popBackStack();
            fragmentTransaction.replace(R.id.single_fl, pagerFragment);
        } else {
            fragmentTransaction.add(R.id.single_fl, pagerFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Ignores lists for any other course or section, since the manager may report several.
     */
    private CourseResourceManager.onGetCoursewareListCallBack mGetCoursewareListCallBack = new CourseResourceManager.onGetCoursewareListCallBack() {
        @Override
        public void onGetCoursewareList(int courseId, String section_id, List<CourseAware> list) {
            if (courseId != mCourseId || !mSection_id.equals(section_id)) {
                return;
            }
            // The cast assumes the manager hands over an ArrayList.
            addAllCourseWare((ArrayList<CourseAware>) list);
        }
    };

    /**
     * Empty lists are ignored so the current pages stay, and replay mode keeps its single video
     * page instead of switching back to the pager.
     */
    private void addAllCourseWare(ArrayList<CourseAware> list) {
        if (list == null || list.isEmpty()) return;

        if (liveState == Constants.LIVE_STATE.AFTER_LIVE_VIDEO) return;

        notifyListImediately(list);
    }

    /**
     * 通知刷新列表
     *
     * @param list
     */
    private void notifyListImediately(ArrayList<CourseAware> list) {
        mIvFullscreen.setVisibility(View.VISIBLE);
        // The current page is read before the lists change and restored at the end if it still
        // exists.
        int currentItem = mVpContent.getCurrentItem();

        if (list == null) {
            return;
        }

        mCourseAwareList.clear();
        mCourseAwareList.addAll(list);
        // titles is rebuilt from scratch by the refresh and add helpers, in page order.
        titles.clear();

        //获取原来的数组
        if (mPagerFragments.isEmpty()) {
            addCourseWareToViewPager(0, mCourseAwareList.size());
        } else {
            if (mCourseAwareList.size() == mPagerFragments.size()) {                         //个数相等
                refreshCourseInVP(mCourseAwareList.size());

            } else if (mCourseAwareList.size() >= mPagerFragments.size()) {           //个数增多了
                refreshCourseInVP(mPagerFragments.size());

                addCourseWareToViewPager(mPagerFragments.size(), mCourseAwareList.size());

            } else if (mCourseAwareList.size() <= mPagerFragments.size()) {           //个数减少
                // Jumping to the first page before pages are removed keeps the pager from sitting
                // on a page that is about to disappear.
                mVpContent.setCurrentItem(0);
                refreshCourseInVP(mCourseAwareList.size());

                while (mPagerFragments.size() > mCourseAwareList.size()) {
                    mPagerFragments.remove(mPagerFragments.size() - 1);                  //移除多余的页
                }
            }
        }


        // The adapter is created here only if initData has not already built one.
        if (mPagerAdapter != null) {
            mPagerAdapter.setTitles(titles);
            mPagerAdapter.notifyDataSetChanged();
        } else {
            mPagerAdapter = new TopViewPagerAdapter(getChildFragmentManager(), mPagerFragments, titles);
            mVpContent.setAdapter(mPagerAdapter);
        }
        mVpContent.setVisibility(View.VISIBLE);
        single_fl.setVisibility(View.GONE);
        // The offscreen limit tracks the new page count so every page stays loaded.
        mVpContent.setOffscreenPageLimit(mPagerFragments.size());
        if (mPagerFragments.size() > currentItem) {
            mVpContent.setCurrentItem(currentItem);
        }
    }


    /**
     * Points the first size fragments at the new courseware of the same index and tells each to
     * redraw, appending each courseware id to titles.
     */
    private void refreshCourseInVP(int size) {
        for (int j = 0; j < size; j++) {
            CourseAware newCourseAware = mCourseAwareList.get(j);
            PagerFragment pagerFragment = mPagerFragments.get(j);
            pagerFragment.postion=j;
            pagerFragment.setCourseWare(j, newCourseAware)
                    .setLiveState(liveState)
                    .setLecture(isLecture);
            pagerFragment.refreshPagerFragment();
            titles.add(newCourseAware.courseware_id.toString());
        }
    }

    /**
     * Creates one fragment for each index from start up to size, appending fragments and titles in
     * the same order so indexes stay aligned.
     */
    private void addCourseWareToViewPager(int start, int size) {
        for (int i = start; i < size; i++) {
            CourseAware newCourseAware = mCourseAwareList.get(i);
            PagerFragment pagerFragment = new PagerFragment()
                    .setCourseWare(i, newCourseAware)
                    .setLiveState(liveState)
                    .setLecture(isLecture);
            pagerFragment.postion=i;
            mPagerFragments.add(pagerFragment);
            titles.add(newCourseAware.courseware_id.toString());
        }
    }

    /**
     * Before the class starts nothing changes; otherwise all pages are replaced by a single
     * loading placeholder and the courseware list is emptied.
     */
    public TopBarFragment showLoadingCloud() {
        if (liveState == Constants.LIVE_STATE.BEFORE_LIVE) {
            return this;
        }
        mCourseAwareList.clear();
        CourseAware courseAware = new CourseAware();
        courseAware.course_id = mCourseId;
        courseAware.type = Constants.COURSE_WARE_TYPE.LOADING_PLACE;
        mPagerFragments.clear();
        mPagerFragments.add(new PagerFragment()
                .setCourseWare(0, courseAware)
                .setLiveState(liveState));
        titles.add("-1");
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }

        return this;
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    /**
     * Moves to the page showing the given courseware after stopping any playing video; an unknown
     * id stops the video but leaves the page unchanged.
     */
    public void onCourseMove(int courseware_id) {
        stopVideo();
        int index = findBingoIndex(courseware_id);

        if (index != -1) {
            mVpContent.setCurrentItem(index);
        }
    }

    /**
     * Linear search returning the first index whose courseware id matches, or -1 when none does or
     * the list is empty.
     */
    private int findBingoIndex(int courseware_id) {
        int index = -1;

        for (int i = 0; i < mCourseAwareList.size(); i++) {
            CourseAware courseAware = mCourseAwareList.get(i);
            if (courseAware.courseware_id == courseware_id) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * Moves to the courseware's page and posts a CourseVideoPlay event of type 1;
     * onCourseVideoPlay does the same with type 0.
     */
    public void onCourseVideoPause(int courseware_id, double process, double total_duration) {
        int index = findBingoIndex(courseware_id);
        if (index == -1) {
            return;
        }

        if (mVpContent == null) {
            return;
        }

        mVpContent.setCurrentItem(index);
        EventBus.getDefault().post(new CourseVideoPlay(1, courseware_id, process, total_duration));
    }

    public void onCourseVideoPlay(int courseware_id, double process, double total_duration) {
        int index = findBingoIndex(courseware_id);

        if (index == -1) {
            return;
        }

        mVpContent.setCurrentItem(index);
        EventBus.getDefault().post(new CourseVideoPlay(0, courseware_id, process, total_duration));
    }

    /**
     * A null response is stored as is and nothing else changes; otherwise share data, course and
     * section ids are copied before the live state is applied.
     */
    public TopBarFragment setCourseInfo(GetCoursesCourseIdResponse getCoursesCourseIdResponse) {
        mGetCoursesCourseIdResponse = getCoursesCourseIdResponse;
        if (mGetCoursesCourseIdResponse == null) {
            return this;
        }

        mShare = getCoursesCourseIdResponse.share;
        mCourseId = getCoursesCourseIdResponse.course_id;
        mSection_id = getCoursesCourseIdResponse.section_id;
        setLiveState(getCoursesCourseIdResponse.live_status);

        return this;
    }

    /**
     * Used when only ids and a title are known; the title becomes the override that initData and
     * the replay title handler show.
     */
    public TopBarFragment setCourseInfo(int courseId, String sectionId, Integer liveStatus, String title) {
        mCourseId = courseId;
        mCourseTitle = title;
        mSection_id = sectionId;

        if (mTvTitle != null) {
            mTvTitle.setText(mCourseTitle);
            mTvTitle.setVisibility(View.VISIBLE);
        }

        setLiveState(liveStatus);

        return this;
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in initData.
        CourseResourceManager.getInstance().unregisterGetCallBack(mGetCoursewareListCallBack);
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Reports the playing time of the current pager page, or 0 when there are no pages or the
     * index is out of range.
     */
    public int getCurrentVideoTime() {
        if (mVpContent == null) {
            return 0;
        }

        if (mPagerFragments.isEmpty()) {
            return 0;
        }

        int currentItem = mVpContent.getCurrentItem();

        if (mPagerFragments.size() > currentItem) {
            PagerFragment pagerFragment = mPagerFragments.get(currentItem);
            return pagerFragment.getCurrentVideoTime();
        }
        return 0;
    }

    /**
     * Posted three seconds after the last touch to fade the top and bottom bars out.
     */
    public class PendingHideLayoutRunnable implements Runnable {

        @Override
        public void run() {
            showTopAndBottomLayout(false);
        }
    }

    /**
     * Hides the page number and clears pageIsAnim so the next selection fades it in again.
     */
    public class PendingHidePageLayoutRunnable implements Runnable {

        @Override
        public void run() {
            if (mTvPage != null) {
                pageIsAnim = false;
                mTvPage.clearAnimation();
                mTvPage.setVisibility(View.GONE);
            }
        }
    }

    private OnFragmentInteractionListener mListener;
    private PagerFragment videoFragment=null;

    /**
     * Reads the replay video's time, which is separate from the pager pages; 0 when no replay
     * video exists.
     */
    public int getVideoTime(){
        if (videoFragment == null){
            return 0;
        }
        return videoFragment.getCurrentVideoTime();
    }

    public boolean getCurrentVideoIsPlaying(){
        if (videoFragment == null){
            return false;
        }
        return videoFragment.isPlaying();
    }

    /**
     * Forwards a play event to the presenter with the courseware id, type and video time; id 0
     * means no matching courseware and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CoursePlayEvent event) {
        if (event.courseware_id == 0) {                               //没有相应的ppt
            return;
        }

        if (presenter != null) {
            presenter.hostOnPlayCourseware(event.courseware_id, event.type, event.videoTime);
        }
    }

    /**
     * Called by the host after an orientation change to sync the flag and swap the full-screen
     * icon; the icon is skipped before initView.
     */
    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (mIvFullscreen!=null){
            if (isFullScreen){
                mIvFullscreen.setImageResource(R.mipmap.exitfullscreen);
            }else {
                mIvFullscreen.setImageResource(R.mipmap.fullscreen);
            }
        }
    }

    /**
     * Set by the first progress update so the loading panel and its blinking animation are set up
     * once; the error and reset paths clear it.
     */
    private boolean isReceiveProgress;

    /**
     * Later calls only update the percentage text, so progress 42 shows "视频上传中...42%".
     */
    public void onUploadProgress(int courseid, int progress){
        if (isReceiveProgress == false) {
            isReceiveProgress = true;
            mVpContent.setVisibility(View.GONE);
            mRlLoading.setVisibility(View.VISIBLE);
            mImgLoading.setImageResource(R.mipmap.course_cloud);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(700);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            mImgLoading.startAnimation(alphaAnimation);
            mTvNext.setVisibility(View.GONE);
            mTvLoading.setVisibility(View.VISIBLE);
        }
        mTvLoading.setText("视频上传中..." + progress +  "%");
    }

    /**
     * The flag is cleared so the retry's progress call rebuilds the loading panel; retry posts
     * ResumeUpdateCourse and shows 0% immediately.
     */
    public void onUploadProgressError(int courseid) {
        isReceiveProgress = false;
        mImgLoading.clearAnimation();

        mVpContent.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.VISIBLE);
        mImgLoading.setImageResource(R.mipmap.course_load_error);
        mTvNext.setVisibility(View.VISIBLE);
        mTvLoading.setVisibility(View.VISIBLE);
        mTvLoading.setText("视频上传失败");
        mTvNext.setText("重新上传");
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ResumeUpdateCourse(mCourseId));
                onUploadProgress(courseid, 0);
            }
        });
    }

    /**
     * The error panel is built in a runnable posted to mImgLoading, so it is applied on the view's
     * message queue rather than immediately.
     */
    public void showErrorCloud() {
        isReceiveProgress = false;
        mImgLoading.clearAnimation();
        mImgLoading.post(new Runnable() {
            @Override
            public void run() {
                mVpContent.setVisibility(View.GONE);
                mRlLoading.setVisibility(View.VISIBLE);
                mImgLoading.setImageResource(R.mipmap.course_load_error);
                mTvNext.setVisibility(View.VISIBLE); 
                mTvLoading.setVisibility(View.VISIBLE);
                mTvLoading.setText("视频合成失败");
                mTvNext.setText("重新合成");
                mTvNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResumeCourseGenerate  resumeCourseGenerate =new ResumeCourseGenerate();
                        resumeCourseGenerate.course_id=mCourseId;
                        EventBus.getDefault().post(resumeCourseGenerate );
                        // After requesting a new generation the pager is shown again and the
                        // loading panel hidden.
                        resetView();
                    }
                });
            }
        });
    }
    /**
     * Brings back the pager and hides the loading panel while keeping its layout space.
     */
    private void resetView() {
        isReceiveProgress = false;
        mVpContent.setVisibility(View.VISIBLE);
        mRlLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Retry shows 0% progress first and then posts CourseReUploadEvent with the given course id.
     */
    public void onUploadProgressStop(final Integer courseid) {
        isReceiveProgress = false;
        mImgLoading.clearAnimation();

        mVpContent.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.VISIBLE);
        mImgLoading.setImageResource(R.mipmap.course_load_error);
        mTvNext.setVisibility(View.VISIBLE);
        mTvLoading.setVisibility(View.VISIBLE);
        mTvLoading.setText("视频上传中断");
        mTvNext.setText("重新上传");
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUploadProgress(courseid, 0);
                EventBus.getDefault().post(new CourseReUploadEvent(courseid));
            }
        });
    }

    /**
     * Stops playback only on the pager's current page; with no pages, as in replay mode, it does
     * nothing.
     */
    public void stopVideo() {
        if (mPagerFragments.isEmpty()) {
            return;
        }
        int currentItem = mVpContent.getCurrentItem();

        if (mPagerFragments.size() > currentItem) {
            PagerFragment pagerFragment = mPagerFragments.get(currentItem);
            pagerFragment.stopVideoPlay();
        }
    }

    /**
     * 初始化视频播放器的数据
     */
    private void initPlayerData(String url) {
        this.url = url;
        mVideoView.setVisibility(View.VISIBLE);
        controller = new CourseSuperVideoController(mContext, true, false, false);
        controller.setCourse_id(mCourseId.toString());
        controller.setSection_id(mSection_id);
        controller.get_iv_back().setImageResource(zalverio.com.resource.R.mipmap.down);
        controller.setListener(this);
        controller.setCurrentDefinition(3);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setControls(controller);
        mVideoView.setListener(controller);
        if (url != null && !TextUtils.isEmpty(url)) {
            isFirstSet = true;
            mVideoView.setVideoPath(url);
        }
    }

    /**
     * Must be implemented by the hosting activity; onAttach enforces this, and setToFullScreen is
     * how the full-screen button asks for an orientation change.
     */
    public static interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void setToFullScreen(boolean isFullScreen);
    }

    @Override
    public void shouldBuyDialogShow() {

    }

    /**
     * 监听全屏状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FullScreenEvent event) {
        // Keeps the flag in step with the host's full-screen state and hides the more button while
        // in full screen.
        if (mImgMore != null) {
            isFullScreen = event.isFullScreen;
            mImgMore.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        }
    }

    //回顾状态下顶部标题的切换
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RealStartTopAnimEvent event) {
        // In replay mode only, a shrink event turns the title into a play prompt with an icon on
        // its left that posts NotifyTopAnimEvent with needPlay set; the other case restores the
        // course title and removes the click handler.
        if (liveState != Constants.LIVE_STATE.AFTER_LIVE_VIDEO) return;

        if (mTvTitle == null) return;
        mTvTitle.setVisibility(View.VISIBLE);
        if (event.isShrink) {
            mTvTitle.setText("立即播放");
            Drawable right = mContext.getResources().getDrawable(R.mipmap.little_title_video);
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            mTvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotifyTopAnimEvent notifyTopAnimEvent = new NotifyTopAnimEvent(false);
                    notifyTopAnimEvent.needPlay = true;
                    EventBus.getDefault().post(notifyTopAnimEvent);
                }
            });
        } else {
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mTvTitle.setText(mCourseTitle);
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvTitle.setOnClickListener(null);
        }
    }
    //视频投屏广播
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(VoteScreenEvent event){   //即时播放来改变
        // Both cast events set the icon from HpplayAPIHelper's push flag, so the icon follows that
        // flag whenever either event arrives.
        if (HpplayAPIHelper.create().isClickPushFlag){
            mImgVoteScreen.setImageResource(R.mipmap.vote_screen_close);
        }else {
            mImgVoteScreen.setImageResource(R.mipmap.vote_screen_open);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(VoteScreenExitEvent event){         //退出广播来改变
        if (HpplayAPIHelper.create().isClickPushFlag){
            mImgVoteScreen.setImageResource(R.mipmap.vote_screen_close);
        }else {
            mImgVoteScreen.setImageResource(R.mipmap.vote_screen_open);
        }
    }

    /**
     * 自动播放视频
     */
    public void playVideo() {
        // Starts the replay video when one exists; otherwise it does nothing.
        if (videoFragment == null){
            return;
        }
        videoFragment.playVideo();
    }

    /**
     * Shows the loading panel with an error image and a button that asks CourseLiveActivity to
     * resend its command; it does nothing before initView.
     */
    public void showUploadCmdFailed() {
        if (mImgLoading == null) return;
        isReceiveProgress = false;
        mImgLoading.clearAnimation();
        mVpContent.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.VISIBLE);
        mImgLoading.setImageResource(R.mipmap.course_load_error);
        mTvNext.setVisibility(View.VISIBLE);
        mTvLoading.setVisibility(View.VISIBLE);
        mTvLoading.setText("状态更新失败");
        mTvNext.setText("点击更新");
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CourseLiveActivity) getActivity()).uploadCmd();
            }
        });

    }

    /**
     * Brings back the pager and removes the loading panel from layout.
     */
    public void showUploadCmdSuccess() {
        mVpContent.setVisibility(View.VISIBLE);
        mRlLoading.setVisibility(View.GONE);

    }
}
