/*
 * Drives the header of the live-course detail screen: title, back, more/share, fullscreen and cast
 * buttons. Once a course's live has ended, it also hosts one embedded video PagerFragment in
 * single_fl. Course data and live state arrive through setCourseInfo and setLiveState, which may
 * run before or after the views exist. initData and bindEvent apply the stored liveState and
 * isLecture to the buttons, and setLiveState re-applies them once views and data are both present.
 * EventBus messages drive fullscreen, title, cast-icon and show/hide updates; the subscription
 * lasts from initData to onDestroy. The host activity must implement OnFragmentInteractionListener
 * to receive fullscreen toggles.
 */
package zalverio.com.course.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalverio.com.api.data.response.course.CourseAware;
import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.course.CourseInfoActivity2;
import zalverio.com.course.R;
import zalverio.com.course.contract.CourseLiveContract;
import zalverio.com.course.view.TouchViewPager;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.FullScreenEvent;
import zalverio.com.hbase.eventbusbean.NotifyTopAnimEvent;
import zalverio.com.hbase.eventbusbean.RealStartTopAnimEvent;
import zalverio.com.hbase.eventbusbean.ShowLayoutEvent;
import zalverio.com.hbase.eventbusbean.VoteScreenEvent;
import zalverio.com.hbase.eventbusbean.VoteScreenExitEvent;
import zalverio.com.resource.lebo.HpplayAPIHelper;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.op.BlurUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程详情 - 直播 - 头部布局
 */
public class TopBarFragment2 extends BaseFragment {

    /**
     * These view references stay null until initView runs, which is why several setters check for
     * null before touching views.
     */
    TouchViewPager mVpContent;
    ImageView mImgBack;
    TextView mTvTitle;
    ImageView mImgMore;
    ImageView mImgVoteScreen;
    FrameLayout mFlTop;
    FrameLayout mFlBottom;
    TextView mTvPage;
    ImageView mIvFullscreen;
    ImageView mImgLoading;
    TextView mTvLoading;
    TextView mTvNext;
    RelativeLayout mRlLoading;
    FrameLayout single_fl;
    /**
     * Whether the header treats the screen as fullscreen. resetScreenOrientation flips it, and
     * setIsFullScreen and FullScreenEvent overwrite it.
     */
    private boolean isFullScreen;

    /**
     * Chooses what the more button does: when true it opens the share window, when false it opens
     * CourseInfoActivity2.
     */
    private boolean isShareBtn;
    private OnFragmentInteractionListener mListener;
    private String mCourseTitle;
    private Integer mCourseId;
    /**
     * Supplies the title, video url, cover and duration used by the header and the embedded video.
     */
    private LiveCourse mGetCoursesCourseIdResponse;
    /**
     * Compared only against AFTER_LIVE_VIDEO; every other value takes the live/upcoming paths.
     */
    private int liveState;
    private String mSection_id;
    private boolean pageIsAnim;
    private boolean isLecture;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private ShareBean mShare;

    @Override
    public int onSetLayoutId() {
        return R.layout.fragment_top_bar;
    }

    @Override
    public void initView() {
        super.initView();
        mVpContent = (TouchViewPager) mContentView.findViewById(R.id.vp_content);
        mImgBack = (ImageView) mContentView.findViewById(R.id.img_back);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mImgMore = (ImageView) mContentView.findViewById(R.id.img_more);
        mImgVoteScreen = (ImageView) mContentView.findViewById(R.id.img_vote_screen);
        mFlTop = (FrameLayout) mContentView.findViewById(R.id.fl_top);
        mFlBottom = (FrameLayout) mContentView.findViewById(R.id.fl_bottom);
        mTvPage = (TextView) mContentView.findViewById(R.id.tv_page);
        mIvFullscreen = (ImageView) mContentView.findViewById(R.id.iv_fullscreen);
        mImgLoading = (ImageView) mContentView.findViewById(R.id.img_loading);
        mTvLoading = (TextView) mContentView.findViewById(R.id.tv_loading);
        mTvNext = (TextView) mContentView.findViewById(R.id.tv_next);
        mRlLoading = (RelativeLayout) mContentView.findViewById(R.id.rl_loading);
        single_fl = (FrameLayout) mContentView.findViewById(R.id.single_fl);
    }

    @Override
    public void initData() {
        super.initData();
        // The response title is applied first, and a non-empty mCourseTitle then overrides it.
        if (mGetCoursesCourseIdResponse != null) {
            mTvTitle.setText(mGetCoursesCourseIdResponse.title);
        }
        if (!TextUtils.isEmpty(mCourseTitle)) {
            mTvTitle.setText(mCourseTitle);
        }

        //设置跳转按钮
        if (liveState != Constants.LIVE_STATE.AFTER_LIVE_VIDEO) {
            if (!isLecture) {
                isShareBtn = false;
                mTvTitle.setVisibility(View.VISIBLE);
                mIvFullscreen.setVisibility(View.VISIBLE);
                mImgMore.setImageResource(R.mipmap.more);
            }
        } else {
            // When the live has ended, the bottom bar is not used.
            mFlBottom.setVisibility(View.GONE);
        }

        // Events are only received after this point, and onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindEvent() {

        mIvFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScreenOrientation();
            }
        });
        // The cast button only makes sense for the finished recording, so it is hidden in every
        // other state.
        if (liveState == Constants.LIVE_STATE.AFTER_LIVE_VIDEO) {
            mImgVoteScreen.setVisibility(View.VISIBLE);
        } else {
            mImgVoteScreen.setVisibility(View.GONE);
        }
        mImgVoteScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoFragment only exists after addCoureseLiveUrl has built it for an ended
                // course. A blurred capture of the whole window is passed along with the video
                // url.
                if (videoFragment != null) {
                    Bitmap blurImgFromView = BlurUtil.getBlurImgFromView(mContext.getWindow().getDecorView());

                    videoFragment.startPushVideo(mContext, mGetCoursesCourseIdResponse.video_url, blurImgFromView);
                }
            }
        });

        mImgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isShareBtn) {
                    // With no share data, the tap does nothing.
                    if (mShare == null)
                        return;
                    UtilsCollection.sThirdShareService.createActivityShareWindow(mContext, mShare.getUrl(), mShare.getTitle(), mShare.getContent(), mShare.getImage());
                } else {
                    //去详情页
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("it_course_info", mGetCoursesCourseIdResponse);
                    mContext.turnToAct(CourseInfoActivity2.class, bundle);
                }

            }
        });
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In fullscreen, back first leaves fullscreen instead of leaving the screen.
                if (isFullScreen) {
                    resetScreenOrientation();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
    }


    /**
     * Flips the local flag and reports the new value to the host. The fullscreen icon is not
     * changed here, only in setIsFullScreen.
     */
    private void resetScreenOrientation() {
        isFullScreen = !isFullScreen;
        if (mListener != null) {
            mListener.setToFullScreen(isFullScreen);
        }
    }


    /**
     * 显示top和bottom布局
     */
    public void showTopAndBottomLayout(final boolean toShow) {
        if (mFlTop == null) {
            return;
        }
        if (mFlBottom == null) {
            return;
        }

        // Current visibility stands for the current state: a show while VISIBLE or a hide while
        // INVISIBLE returns without animating.
        if (toShow && mFlTop.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!toShow && mFlTop.getVisibility() == View.INVISIBLE) {
            return;
        }

        // Runs from 0 to 1 over 300 ms. For a 120 px bar at value 0.25, showing gives alpha 0.25
        // and translationY -90, while hiding gives alpha 0.75 and translationY -30.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (mFlTop == null) {
                    return;
                }
                if (toShow) {
                    mFlTop.setAlpha(value);
                    mFlTop.setTranslationY(-mFlTop.getHeight() * (1 - value));
                } else {
                    mFlTop.setAlpha(1 - value);
                    mFlTop.setTranslationY(-mFlTop.getHeight() * value);
                }
            }
        });

        // The start alpha is set before the bar is made visible, so a show begins fully
        // transparent rather than flashing at full opacity.
        mFlTop.setAlpha(toShow ? 0f : 1f);
        if (toShow) {
            mFlTop.setVisibility(View.VISIBLE);
        } else {
            // The bar is marked INVISIBLE only after 800 ms, well after the 300 ms slide. Until
            // then it still reports VISIBLE to the checks above.
            mFlTop.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFlTop == null) {
                        return;
                    }
                    mFlTop.setVisibility(View.INVISIBLE);
                    mFlTop.setAlpha(0);
                }
            }, 800);
        }
        valueAnimator.start();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener throws at once.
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
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * The state is stored even when data or views are missing, so that initData and bindEvent can
     * use it later. The views are only updated once both the course data and the pager exist.
     */
    public void setLiveState(int mLiveStatus) {
        this.liveState = mLiveStatus;
        if (mGetCoursesCourseIdResponse == null) {
            return;
        }
        if (mVpContent == null) {
            return;
        }


        //直播已结束则设置视频
        if (mLiveStatus == Constants.LIVE_STATE.AFTER_LIVE_VIDEO) {
            mIvFullscreen.setVisibility(View.GONE);
            mVpContent.setVisibility(View.GONE);
            single_fl.setVisibility(View.VISIBLE);
            addCoureseLiveUrl(mGetCoursesCourseIdResponse.video_cover, mGetCoursesCourseIdResponse.video_url, mGetCoursesCourseIdResponse.video_duration_format);
        }
        //设置跳转按钮
        if (mLiveStatus != Constants.LIVE_STATE.AFTER_LIVE_VIDEO) {
            isShareBtn = false;
            mTvTitle.setVisibility(View.VISIBLE);
            mIvFullscreen.setVisibility(View.VISIBLE);
            mImgMore.setImageResource(R.mipmap.more);
        } else {
            if (!isLecture) {
                mTvTitle.setVisibility(View.VISIBLE);
                mIvFullscreen.setVisibility(View.GONE);
                isShareBtn = true;
                mImgMore.setImageResource(R.mipmap.share_white);
            } else {
                //判断是否是课程单元讲
                isShareBtn = false;
                mImgMore.setImageResource(R.mipmap.more);
            }
            mFlBottom.setVisibility(View.GONE);
        }
        // The title is hidden whichever branch ran above. setIsFullScreen(true), the int-based
        // setCourseInfo and RealStartTopAnimEvent can show it again.
        mTvTitle.setVisibility(View.GONE);
    }

    private PagerFragment videoFragment;

    private void addCoureseLiveUrl(String cover, String url, String mVideoTime) {
        // Loading and pager views are hidden even when the state check below returns early.
        mRlLoading.setVisibility(View.GONE);
        mVpContent.setVisibility(View.GONE);
        single_fl.setVisibility(View.VISIBLE);
        //判断直播状态
        if (liveState != Constants.LIVE_STATE.AFTER_LIVE_VIDEO) {
            return;
        }
        // The finished recording is wrapped as a video courseware at index 0 for the
        // PagerFragment.
        CourseAware mCourseAware = new CourseAware();
        mCourseAware.url = url;
        mCourseAware.video_cover = cover;
        mCourseAware.type = Constants.COURSE_WARE_TYPE.VIDEO;
        mCourseAware.course_id = mCourseId;
        videoFragment = new PagerFragment()
                .setCourseWare(0, mCourseAware)
                .setLiveState(liveState)
                .setLecture(isLecture)
                .setCoursePlay(true)
                .setVideoTime(mVideoTime);

        // A child fragment manager is used so the video fragment follows this fragment's
        // lifecycle.
        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        Fragment fragment = supportFragmentManager.findFragmentById(R.id.single_fl);
        // If single_fl already holds a fragment, it is replaced after popping the back stack;
        // otherwise the video is added fresh.
        if (null != fragment) {
            supportFragmentManager.popBackStack();
            fragmentTransaction.replace(R.id.single_fl, videoFragment);
        } else {
            fragmentTransaction.add(R.id.single_fl, videoFragment);
        }
        // Allows committing after state has been saved, at the cost of this transaction being lost
        // if the state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


    public void setCourseInfo(LiveCourse
                                      getCoursesCourseIdResponse, ShareBean shareBean) {
        this.mGetCoursesCourseIdResponse = getCoursesCourseIdResponse;
        // A null response is stored as null, and the share data and ids keep their previous
        // values.
        if (mGetCoursesCourseIdResponse == null) {
            return;
        }
        this.mShare = shareBean;
        this.mCourseId = getCoursesCourseIdResponse.course_id;
        this.mSection_id = getCoursesCourseIdResponse.section_id;
        // Applies the state to the views at once if they are ready.
        setLiveState(getCoursesCourseIdResponse.live_status);
    }


    /**
     * An id-based entry point that returns this for chaining. The title shows at once if views
     * exist, and a null liveStatus leaves the stored state unchanged.
     */
    public TopBarFragment2 setCourseInfo(int courseId, String section_id, Integer
            liveStatus, String title) {

        this.mCourseId = courseId;
        this.mCourseTitle = title;
        this.mSection_id = section_id;

        if (mTvTitle != null) {
            mTvTitle.setText(mCourseTitle);
            mTvTitle.setVisibility(View.VISIBLE);
        }

        if (liveStatus != null) {
            setLiveState(liveStatus);
        }
        return this;
    }

    @Override
    public CourseLiveContract.Presenter onSetPresent() {
        return null;
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public void onDestroy() {
        //退出结束乐播SDK服务
        HpplayAPIHelper.create().PlayContinueAsSDKExit();
        // Unregisters before super.onDestroy, matching the registration made in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called by the host to sync the icon. The title is shown only in fullscreen, and views are
     * untouched before initView.
     */
    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        //定制全屏的时候切换按钮
        if (mIvFullscreen != null) {
            if (isFullScreen) {
                mIvFullscreen.setImageResource(R.mipmap.exitfullscreen);
                mTvTitle.setVisibility(View.VISIBLE);
            } else {
                mIvFullscreen.setImageResource(R.mipmap.fullscreen);
                mTvTitle.setVisibility(View.GONE);
            }
        }
    }

    public void stopVideo() {
        // Stops playback only while the single video container is on screen.
        if (videoFragment != null && single_fl.getVisibility() == View.VISIBLE) {
            videoFragment.stopVideoPlay();
            return;
        }
    }

    public PagerFragment getVideoFragment() {
        return videoFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FullScreenEvent event) {
        if (mImgMore != null) {
            // The more button is hidden in fullscreen. The flag is only updated once the views
            // exist.
            isFullScreen = event.isFullScreen;
            mImgMore.setVisibility(event.isFullScreen ? View.GONE : View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RealStartTopAnimEvent event) {

        // Only the finished-recording header reacts. A shrink turns the title into a 16sp play
        // prompt with an icon, and tapping it posts NotifyTopAnimEvent(false) with needPlay.
        // Otherwise the 12sp course title returns with no icon or click.
        if (liveState != Constants.LIVE_STATE.AFTER_LIVE_VIDEO) {
            return;
        }

        if (mTvTitle != null) {
            mTvTitle.setVisibility(View.VISIBLE);


            if (event.isShrink) {
                mTvTitle.setText("立即播放");
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.little_title_video);
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mTvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotifyTopAnimEvent event = new NotifyTopAnimEvent(false);
                        event.needPlay = true;
                        EventBus.getDefault().post(event);
                    }
                });
            } else {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mTvTitle.setText(mCourseTitle);
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mTvTitle.setOnClickListener(null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(VoteScreenEvent event) {
        // The icon follows the casting helper's isClickPushFlag; the exit event below uses the
        // same check.
        if (HpplayAPIHelper.create().isClickPushFlag) {
            mImgVoteScreen.setImageResource(R.mipmap.vote_screen_close);
        } else {
            mImgVoteScreen.setImageResource(R.mipmap.vote_screen_open);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(VoteScreenExitEvent event) {
        if (HpplayAPIHelper.create().isClickPushFlag) {
            mImgVoteScreen.setImageResource(R.mipmap.vote_screen_close);
        } else {
            mImgVoteScreen.setImageResource(R.mipmap.vote_screen_open);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ShowLayoutEvent event) {
        // Shows or hides the top bar using the animation in showTopAndBottomLayout.
        showTopAndBottomLayout(event.isShow);
    }

    public void startPlay() {
        // Does nothing until an ended course has built the video fragment.
        if (videoFragment != null) {
            videoFragment.playVideo();
        }
    }

    /**
     * Implemented by the host activity, which receives each new fullscreen state from
     * resetScreenOrientation.
     */
    public interface OnFragmentInteractionListener {
        void setToFullScreen(boolean isFullScreen);
    }
}
