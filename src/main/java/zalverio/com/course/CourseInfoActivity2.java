/*
 * Shows one course's detail screen: a collapsing header with the cover, live status, price, rating
 * and a main action button, plus three tabbed fragments for details, catalog and comments.
 * initData reads the course id and asks the presenter for the course info, downloads, sections and
 * the first page of comments; the matching view callbacks fill the header and hand data to the
 * fragments. refreshStatus is the central renderer and is re-run from the cached response after
 * payment events and the pending-order dialog. Callbacks reach the fragments by fixed index, so
 * they depend on the order initLayout adds them in. Countdown timers post to a main-looper
 * handler, and onDestroy stops both.
 */
package zalverio.com.course;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalverio.widget.PermissionUtils;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.zalverio.widget.ios.AlertDialog;
import com.socks.library.KLog;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.course.GetCourseDownResponse;
import zalverio.com.api.data.response.course.GetCoursesCourseIdResponse;
import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.api.data.response.course.lecturer;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.baseui.adapter.simple.SimpleTitleFragmentAdapter;
import zalverio.com.baseui.base.OverLayoutFragment;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.course.behavior.AppBarLayoutOverScrollViewBehavior2;
import zalverio.com.course.contract.CourseInfoContract;
import zalverio.com.course.dialog.CheckOutDialog;
import zalverio.com.course.fragment.CourseCommentsListFragment;
import zalverio.com.course.fragment.CourseInfoFragment2;
import zalverio.com.course.fragment.CourseListFragment;
import zalverio.com.course.helper.TimeFormatHelper;
import zalverio.com.course.presenter.CourseInfo2ActivityPresenterImpl;
import zalverio.com.course.view.CourseInfoHeaderView;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.AddressListEvent;
import zalverio.com.hbase.eventbusbean.PayResultEvent;
import zalverio.com.hbase.eventbusbean.SectionCommentEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path so other modules can open the screen by route; the
 * caller supplies the course id as the it_course_id extra that initData reads.
 */
@Route(path = "/course/info")
public class CourseInfoActivity2 extends HBaseActivity<CourseInfoContract.Presenter> implements CourseInfoContract.View {

    private Toolbar toolbar;
    /**
     * Hidden marker view; the post in initView measures the on-screen gap between it and show_name
     * and stores it in distance.
     */
    private View showNameMark;
    /**
     * Title copy in the toolbar, slid in and out by setTranslationY from the app bar offset
     * listener.
     */
    private TextView show_name;

    private NestedScrollView nestScrollView;
    private CoordinatorLayout coordinatorLayout;
    public int verticalOffset2 = -1;
    private int initHeight2;

    private ImageView coverImage;
    private AppBarLayout app_bar_layout;
    private TextView app_text_show;
    private Button btn_course_info;
    private TextView tv_live_tag;
    private View liveTimeWholeLayout;
    private TextView tv_live_time;
    private TextView tv_title;
    private TextView tv_channel_name;
    private TextView tv_course_price;
    private TextView tv_course_promotion_price;
    private View llPriceWholeLayout;
    //限时
    private View ll_price_tag;
    private ImageView img_limit_time;
    private TextView tv_tag_txt;
    //结课,更新
    private View time_count_layout;
    private TextView tv_end;
    private TextView tv_time_count;
    //评分评论
    private View ll_star_point;
    private ImageView rb_star_0, rb_star_1, rb_star_2, rb_star_3, rb_star_4;
    private TextView tv_point;
    private TextView more_course_tips;

    private ImageView iv_act_book_detail_back;
    private ImageView iv_act_book_detail_share;
    private ProgressBar refreshProgress;
    private View title_under_line;

    private SlidingTabLayout mTabSliding;
    private SlidingTabLayout mTabSliding2;
    private ViewPager mViewpager;
    /**
     * Index 0 is the info fragment, 1 the catalog and 2 the comments list; every callback casts by
     * these indices, so the order in initLayout must not change.
     */
    private List<OverLayoutFragment> mFragments = new ArrayList<>();
    /**
     * Shared with the adapter, so rewriting element 2 and calling notifyDataSetChanged on the tab
     * layout is enough to relabel the comments tab.
     */
    private String[] mAdapterTitles = new String[3];

    /**
     * Overwritten in initData by the intent extra; getStringExtra gives null when the extra is
     * absent, and every presenter request then receives null.
     */
    private String courseId = "325";
    /**
     * True when the current user id appears in the course's lecturers; refreshStatus recomputes
     * it, and it counts as owning the course.
     */
    private boolean isLecture = false;
    public boolean isInit;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_courseinfoactivity4;
    }

    @Override
    public CourseInfoContract.Presenter onSetPresent() {
        return new CourseInfo2ActivityPresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        app_bar_layout = findViewById(R.id.app_bar_layout);
        mTabSliding = findViewById(R.id.tab_layout_sliding);
        mViewpager = findViewById(R.id.viewpager);
        toolbar = findViewById(R.id.toolbar);
        showNameMark = findViewById(R.id.show_name_mark);
        show_name = findViewById(R.id.show_name);

        nestScrollView = findViewById(R.id.nested_scroll_view);
        coordinatorLayout = findViewById(R.id.root_layout);
        coverImage = (ImageView) findViewById(R.id.img_course_cover);
        app_text_show = (TextView) findViewById(R.id.app_text_show);
        btn_course_info = (Button) findViewById(R.id.btn_course_info);//进入live
        //LIVE
        tv_live_tag = (TextView) findViewById(R.id.tv_live_tag);
        liveTimeWholeLayout = findViewById(R.id.ll_live_time_status);
        tv_live_time = (TextView) findViewById(R.id.tv_live_time);

        //标题
        tv_title = ((TextView) findViewById(R.id.tv_title));
        //tv_channel_name
        tv_channel_name = (TextView) findViewById(R.id.tv_channel_name);
        //tv_course_price
        llPriceWholeLayout = findViewById(R.id.ll_price);
        tv_course_promotion_price = (TextView) findViewById(R.id.tv_course_promotion_price);
        tv_course_price = (TextView) findViewById(R.id.tv_course_price);
        //限时
        ll_price_tag = findViewById(R.id.ll_price_tag);
        img_limit_time = (ImageView) findViewById(R.id.img_limit_time);
        tv_tag_txt = ((TextView) findViewById(R.id.tv_tag_txt));

        //结课,更新
        time_count_layout = findViewById(R.id.time_count_layout);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_time_count = (TextView) findViewById(R.id.tv_time_count);
        //评分评论
        ll_star_point = findViewById(R.id.ll_star_point);
        rb_star_0 = (ImageView) findViewById(R.id.rb_star_0);
        rb_star_1 = (ImageView) findViewById(R.id.rb_star_1);
        rb_star_2 = (ImageView) findViewById(R.id.rb_star_2);
        rb_star_3 = (ImageView) findViewById(R.id.rb_star_3);
        rb_star_4 = (ImageView) findViewById(R.id.rb_star_4);

        tv_point = (TextView) findViewById(R.id.tv_point);

        more_course_tips = (TextView) findViewById(R.id.more_course_tips);

        iv_act_book_detail_back = (ImageView) findViewById(R.id.iv_act_book_detail_back);
        iv_act_book_detail_share = (ImageView) findViewById(R.id.iv_act_book_detail_share);
        refreshProgress = findViewById(R.id.progress);
        title_under_line = findViewById(R.id.title_under_line);

        // Posted so the measurement runs after the first layout pass, when getLocationOnScreen
        // reports real positions for both views.
        iv_act_book_detail_share.post(new Runnable() {
            @Override
            public void run() {
                if (iv_act_book_detail_share == null) return;
                int y[] = new int[2];
                showNameMark.getLocationOnScreen(y);
                final int markTop = y[1];
                int x[] = new int[2];
                show_name.getLocationOnScreen(x);
                final int realTop = x[1];
                //允许的高度差
                distance = Math.abs(markTop - realTop);
            }
        });
    }

    @Override
    public void initData() {
        // Must run before userRefresh and initLayout, which both read courseId.
        courseId = getIntent().getStringExtra("it_course_id");
        showLoadingDialog();
        userRefresh();
        initLayout();
    }

    /**
     * Builds the three pages and binds them to the pager and tab strip; the catalog and comments
     * fragments get the course id up front, and the comments fragment also shares this activity's
     * presenter.
     */
    private void initLayout() {
        final CourseInfoFragment2 infoFragment = new CourseInfoFragment2();
        mFragments.add(infoFragment);
        mAdapterTitles[0] = "详情";

        final CourseListFragment infoFragment2 = new CourseListFragment();
        infoFragment2.setCourse_id(courseId);
        mFragments.add(infoFragment2);
        mAdapterTitles[1] = "目录";

        final CourseCommentsListFragment infoFragment3 = new CourseCommentsListFragment();
        infoFragment3.setCourse_id(courseId);
        infoFragment3.setPresent(presenter);
        mFragments.add(infoFragment3);
        mAdapterTitles[2] = "评价";

        SimpleTitleFragmentAdapter adapter = new SimpleTitleFragmentAdapter(getSupportFragmentManager(), mFragments, mAdapterTitles);
        mViewpager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive from any tab, so the fragments
        // cast by index keep their views while another tab is shown.
        mViewpager.setOffscreenPageLimit(2);
        mTabSliding.setViewPager(mViewpager);

        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
    }

    @Override
    public void bindEvent() {
        // Drives the header look from the collapse offset: verticalOffset is 0 when expanded and
        // reaches -totalScrollRange when fully collapsed.
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private ColorDrawable colorDrawable;

            @Override
            @SuppressLint("ObjectAnimatorBinding")
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                int absVertical = Math.abs(verticalOffset);

                // Collapse fraction from 0 to 1; for example a range of 600 and an offset of -300
                // give 0.5.
                float scale = (float) absVertical / totalScrollRange;
                if (toolbar == null) return;
                int toolBarHeight = toolbar.getHeight();
                // While the scroll distance stays within the cover image height, the toolbar keeps
                // its gradient, white icons and no underline, and the title is pushed down one
                // toolbar height; the early return skips the fade and the floating button logic.
                if (absVertical <= coverImage.getHeight()) {
                    show_name.setTranslationY(toolBarHeight);
                    Drawable drawable = getResources().getDrawable(R.drawable.bg_gradient);
                    // Compares drawable references, so the background and icons are reset whenever
                    // the current background is not the same object.
                    if (toolbar.getBackground() != drawable) {
                        toolbar.setBackgroundDrawable(drawable);
                        iv_act_book_detail_share.setImageResource(R.mipmap.share_white);
                        iv_act_book_detail_back.setImageResource(R.mipmap.back);
                        title_under_line.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    // Fades the toolbar to white in step with the collapse; with scale 0.5, alpha
                    // is 127.5, which is above 50, so the green icons and the underline appear,
                    // and Color.argb receives 127 after the cast.
                    float alpha = 0 + scale * 255;
                    if (alpha > 50) {
                        iv_act_book_detail_share.setImageResource(R.mipmap.hb_icon_share_green);
                        iv_act_book_detail_back.setImageResource(R.mipmap.hb_icon_back_green);
                        title_under_line.setVisibility(View.VISIBLE);
                    } else {
                        iv_act_book_detail_share.setImageResource(R.mipmap.share_white);
                        iv_act_book_detail_back.setImageResource(R.mipmap.back);
                        title_under_line.setVisibility(View.GONE);
                    }
                    colorDrawable = new ColorDrawable(Color.argb((int) alpha, 255, 255, 255));
                    toolbar.setBackgroundDrawable(colorDrawable);
                    //title
                    if ((totalScrollRange + verticalOffset) <= toolBarHeight) {
                        show_name.setTranslationY(toolBarHeight * (totalScrollRange + verticalOffset) * 1.0f / toolBarHeight / 2.0f);
                    } else {
                        show_name.setTranslationY(toolBarHeight);
                    }
                }
                KLog.d("toolbar.getHeight() height=" + toolBarHeight);

                // The floating action text appears past 90% collapse, for example beyond 540 px of
                // a 600 px range; returning when it is already visible also skips the comment-view
                // hiding below.
                if (scale > 0.9) {
                    if (app_text_show.getVisibility() == View.VISIBLE) {
                        return;
                    } else {
                        app_text_show.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (app_text_show.getVisibility() == View.VISIBLE) {
                        app_text_show.setVisibility(View.GONE);
                    }
                }
                // Whenever the bar is not fully collapsed, the comment input of the comments
                // fragment at index 2 is hidden.
                if (mFragments != null && !mFragments.isEmpty() && absVertical != totalScrollRange) {
                    ((CourseCommentsListFragment) mFragments.get(2)).setCommentView(View.GONE);
                }
            }
        });

        iv_act_book_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_act_book_detail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareBean is set only by onGetInfoNext, so taps before the course info arrives
                // do nothing.
                if (shareBean == null) return;

                if (UtilsCollection.sThirdShareService == null) return;
                UtilsCollection.sThirdShareService.createActivityShareWindow(mContext, shareBean.getUrl(), shareBean.getTitle(), shareBean.getContent(), shareBean.getImage());
            }
        });

        // The behavior comes from the app bar's layout params; the listener is attached in a post
        // so it is set after layout.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) app_bar_layout.getLayoutParams()).getBehavior();
        if (null != behavior && behavior instanceof AppBarLayoutOverScrollViewBehavior2) {
            app_bar_layout.post(new Runnable() {
                @Override
                public void run() {
                    ((AppBarLayoutOverScrollViewBehavior2) behavior).setOnProgressChangeListener(new AppBarLayoutOverScrollViewBehavior2.onProgressChangeListener() {
                        @Override
                        public void onProgressChange(float progress, boolean isRelease) {
                            KLog.d("progress=" + progress);
                            KLog.d("isRelease=" + isRelease);
                            // Pulling past full stretch and releasing starts one reload; isRefresh
                            // blocks further reloads until onGetInfoNext clears it, and
                            // onGetInfoError leaves it set.
                            if (isRelease && progress >= 1.0f && !isRefresh) {
                                isRefresh = true;
                                userRefresh();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 加载课程各项数据
     */
    private void userRefresh() {
        // Sends four independent requests for the same course; the comments request always asks
        // for page 1, so a reload resets the comments list to its first page.
        showLoadingDialog();
        presenter.GetCoursesCourseId(courseId);
        presenter.GetCoursesAwareDownLoadByCourseId(courseId);
        presenter.GetCoursesCoursewareSectionsByCourseId(courseId);
        presenter.GetCoursesCommentsByCourseId(courseId, 1);
    }

    private boolean isRefresh;

    @Override
    public void onGetInfoNext(final GetCoursesCourseIdResponse data) {
        // Reopens the pull-to-refresh gate and caches the share data and the bound books; the
        // books are later passed to the checkout dialog.
        this.isRefresh = false;
        shareBean = data.share;
        inflateHeaderAfterData(data);
        CourseInfoFragment2 infoFragment = (CourseInfoFragment2) mFragments.get(0);
        infoFragment.setCourseInfo(data);
        bindBooksArrayList = data.books;
    }

    /**
     * Keeps the response so that payment results and the pending-order dialog can call
     * refreshStatus again without a new request; an is_buy of 1 counts as bought.
     */
    private void inflateHeaderAfterData(GetCoursesCourseIdResponse data) {
        this.response = data;
        is_buy = data.is_buy;
        refreshStatus(data, is_buy == 1);
        this.isInit = false;
    }

    /**
     * The is_buy argument can differ from data.is_buy; payment callers pass the payment outcome. A
     * null response, as when no info has loaded yet, returns immediately with nothing changed.
     */
    private void refreshStatus(GetCoursesCourseIdResponse data, boolean is_buy) {
        if (data == null) return;
        // Cancels the previous ticking timer and clears its queued UI posts, so repeated refreshes
        // never leave two countdowns writing to the same label.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            if (mUiHandler != null) {
                mUiHandler.removeCallbacksAndMessages(null);
            }
        }
        isLecture = isLecture(data.lecturers);
        // A lecturer of the course is treated like a buyer: the price is hidden and the button
        // opens the course instead of the order flow.
        boolean isBuyStatus = isLecture || is_buy;
        ((CourseListFragment) mFragments.get(1)).setIsBuy(isBuyStatus);
        ((CourseListFragment) mFragments.get(1)).setLecture(isLecture);
        ((CourseListFragment) mFragments.get(1)).setCourseTitle(data.title);
        //1.课程头图
        ImageLoadUtils.loadImage(data.cover, coverImage, R.mipmap.course_pic);
        //2.LiveStatus
        String live_time_txt = "";
        Integer live_status = data.live_status;
        // Times are Unix seconds and are multiplied by 1000 wherever milliseconds are needed; a
        // missing value becomes 0.
        live_time = data.live_time == null ? 0 : data.live_time;
        // Three cases follow: live now gets a running elapsed timer; a past time outside the
        // before-live state hides the row; anything else shows the start time, ticking every
        // second when that start falls today.
        if (live_status == Constants.LIVE_STATE.LIVING) {
            liveTimeWholeLayout.setVisibility(View.VISIBLE);
            tv_live_tag.setText("正在直播");
            tv_live_tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_red_f86969_round_r2));
            startCountDown(live_time, tv_live_time);
        } else if (live_status != Constants.LIVE_STATE.BEFORE_LIVE && TimeUtil.getCurrentUnixTimeInLong() > live_time) {
            //直播时间已过,不需要展示,倒计时清空
            liveTimeWholeLayout.setVisibility(View.GONE);
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        } else {
            boolean isToday = TimeFormatHelper.isToday(live_time * 1000);
            if (isToday) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                // TimerTask runs on the timer's background thread, so each one-second tick posts
                // its text update to the main-looper handler instead of touching the view
                // directly.
                mCountDownTimer = new Timer();
                mCountDownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mUiHandler == null) return;
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String timeForCourse = TimeFormatHelper.formatTimeForCourseCountDown(live_time * 1000);
                                String tip_live_time = "距离下次开课还有 " + timeForCourse;
                                tv_live_time.setText(tip_live_time);
                            }
                        });
                    }
                }, 0, 1000);

            } else {
                String timeForCourse = TimeFormatHelper.formatTimeForCourse(live_time * 1000);
                live_time_txt = "开课时间：" + timeForCourse;
                tv_live_time.setText(live_time_txt);
            }
            tv_live_tag.setText("直播时间");
            tv_live_tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_blue_round_r2));
        }
        //3.title and year level ->channel_name
        this.title = data.title;
        tv_title.setText(title);
        show_name.setText(this.title);
        String channel_name_txt = "";
        String recommend_age = data.recommend_age;
        if (TextUtils.isEmpty(recommend_age)) {
            tv_channel_name.setVisibility(View.GONE);
        } else {
            tv_channel_name.setVisibility(View.VISIBLE);
            channel_name_txt = "适合阶段：" + recommend_age;
            tv_channel_name.setText(channel_name_txt);
        }

        //4.price
        String price_txt = "";
        String promotion_price_txt = "";

        // Bought or lecturer views hide the whole price block; otherwise a promotion shows the
        // original price struck through beside the promotion price with a currency sign.
        if (isBuyStatus) {
            llPriceWholeLayout.setVisibility(View.GONE);
        } else {
            llPriceWholeLayout.setVisibility(View.VISIBLE);
            Integer is_promotion = data.is_promotion;
            if (is_promotion != null && is_promotion == 1) {
                ll_price_tag.setVisibility(View.VISIBLE);
                tv_course_promotion_price.setVisibility(View.VISIBLE);
                price_txt = data.price;
                SpannableString spannableString = new SpannableString(price_txt);
                spannableString.setSpan(new StrikethroughSpan(), 0, price_txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_course_price.setText(spannableString);
                promotion_price_txt = data.promotion_price;
                promotion_price_txt = "￥" + promotion_price_txt;
                tv_course_promotion_price.setText(promotion_price_txt);
                // A promotion price that parses to zero, such as "0.00", gets the limit icon and
                // the free label; any other value gets the discount label without the icon.
                if (NumberFormatterUtils.parseDouble(data.promotion_price) == 0) {
                    img_limit_time.setVisibility(View.VISIBLE);
                    tv_tag_txt.setText("限时免费");
                } else {
                    img_limit_time.setVisibility(View.GONE);
                    tv_tag_txt.setText("优惠价");
                }
            } else {
                ll_price_tag.setVisibility(View.GONE);
                promotion_price_txt = data.price;
                promotion_price_txt = "￥" + promotion_price_txt;
                //promotion_price
                tv_course_promotion_price.setText(promotion_price_txt);
                tv_course_price.setVisibility(View.GONE);
            }
        }
        //5.completed_section_count/total_section_count
        boolean is_over = data.is_over == 1;

        String learned_desc = data.learned_desc;
        Long live_end_time = data.live_end_time;
        // Converts the end time from seconds to a formatted day; a null end time gives an empty
        // string, which also drops the " | " separator below.
        String endTime = live_end_time == null ? "" : TimeFormatHelper.YEAR_MONTH_DAY.format(new Date(live_end_time * 1000));
        int course_status = data.course_status;
        tv_end.setTextColor(getResources().getColor(R.color.app_gray_b2b2b2));
        // A live_type of 2 shows the completed section count on a green tag until course_status is
        // 4, which isFinish treats as finished; other types only show finished or unfinished from
        // is_over.
        if (data.live_type == 2) {
            //课程更新
            final boolean isFinish = (course_status == 4);
            if (!isFinish) {
                tv_end.setText("已更新" + data.completed_section_count + "节");
                tv_end.setTextColor(getResources().getColor(R.color.bg_white));
                tv_end.setBackgroundResource(R.drawable.shape_green_round_r2);
            } else {
                tv_end.setText("已完结");
                tv_end.setBackgroundResource(R.drawable.shape_blue_gray_stroke_r2);
            }
        } else {
            //课程完结
            //5.1课程状态
            tv_end.setText(is_over ? "已完结" : "未完结");
            tv_end.setBackgroundResource(R.drawable.shape_blue_gray_stroke_r2);
        }
        boolean isEmptyEndTime = TextUtils.isEmpty(endTime);

        String time_count_txt = "";
        if (is_over) {
            // A finished course with an end day reads "day | learned_desc"; without an end day, or
            // when unfinished, only learned_desc is shown.
            time_count_txt = endTime + (isEmptyEndTime ? "" : " | ") + learned_desc;
        } else {
            time_count_txt = learned_desc;
        }
        tv_time_count.setText(time_count_txt);
        //6.评论
        boolean include_comment = data.comments_count >= 10;
        double score = data.score;
        if (include_comment) {
            //7.评论
            ll_star_point.setVisibility(View.VISIBLE);
            setStarScore((int) Math.round(score));
            tv_point.setText(score + "分");
        } else {
            ll_star_point.setVisibility(View.GONE);
        }
        //8.跳转按钮(进入直播,开始学习,加入学习)
        String btn_txt = "";
        View.OnClickListener onClicklistener = null;
        // Picks the button action: finished and owned opens the player with the sections,
        // unfinished and owned opens the live room, and anything else requests an order, whose
        // answer comes back in GetCoursesOrderNext.
        if (is_over && isBuyStatus) {
            //完结
            btn_txt = "学习课程";
            onClicklistener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Reads courseSections when the button is tapped, not when the listener is
                    // built, so it passes whatever onGetCourseSectionsNext stored last.
                    bundle.putSerializable("it_course_sections", courseSections);
                    bundle.putSerializable("it_share", shareBean);
                    bundle.putBoolean("it_lecture_in_sections", isLecture);
                    turnToAct(CoursePlayActivity.class, bundle);
                }
            };
            ((CourseListFragment) mFragments.get(1)).setIsAfterLive(true);
        } else if (!is_over && isBuyStatus) {
            //立即进入直播间
            btn_txt = "进入Live";
            onClicklistener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //转到直播间
                    final int current_section_id = data.current_section_id;
                    // course_id and current_section_id are unboxed into the bundle as ints for the
                    // live room.
                    Integer course_id = data.course_id;
                    Bundle bundle = new Bundle();
                    bundle.putInt("it_course_live_id", course_id);
                    bundle.putInt("it_section_id", current_section_id);
                    bundle.putBoolean("it_lecture_in_sections", isLecture);
                    bundle.putString("it_course_title", data.title);
                    turnToAct(CourseLiveActivity.class, bundle);
                }
            };
            ((CourseListFragment) mFragments.get(1)).setIsAfterLive(false);
        } else {
            //加入学习
            btn_txt = "加入学习";
            onClicklistener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.GetCoursesOrderByCourseId(courseId);
                }
            };
        }
        // Feeds setMoreCourseTipsTextViewIsVisible, which is called both here and after the
        // sections arrive, since either response may land last.
        isEnterLiving = isBuyStatus;
        setMoreCourseTipsTextViewIsVisible();
        btn_course_info.setText(btn_txt);
        app_text_show.setText(btn_txt);
        // The header button and the floating text share one listener, so both always run the same
        // action.
        btn_course_info.setOnClickListener(onClicklistener);
        app_text_show.setOnClickListener(onClicklistener);
        section_id = data.section_id;

        ((CourseCommentsListFragment) mFragments.get(2)).setIsLecture(isLecture);

        long commentCount = data.comments_count;
        // For example, 12 comments relabel the third tab with "(12)" appended; zero restores the
        // plain label.
        if (commentCount != 0) {
            mAdapterTitles[2] = "评价(" + commentCount + ")";
            mTabSliding.notifyDataSetChanged();
        } else {
            mAdapterTitles[2] = "评价";
            mTabSliding.notifyDataSetChanged();
        }

        // The header height may have changed with the new content, so the behavior is asked to
        // re-measure after the next layout pass.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) app_bar_layout.getLayoutParams()).getBehavior();
        if (behavior != null && behavior instanceof AppBarLayoutOverScrollViewBehavior2) {
            app_bar_layout.post(new Runnable() {
                @Override
                public void run() {
                    ((AppBarLayoutOverScrollViewBehavior2) behavior).requestInitHeight();
                }
            });
        }
    }

    /**
     * After a successful payment, adds one to the joined-family figure in the time-count text in
     * place, without refetching; the figure is the number just before the character 个.
     */
    private void addFamiliyCount() {
        if (tv_time_count == null) return;
        String timeCountText = tv_time_count.getText().toString();
        if (timeCountText.contains("|")) {
            //包含"|"
            String[] s = timeCountText.split("\\|");
            if (s.length == 2) {
                String s1 = s[1].trim();
                int index = s1.indexOf("个");
                if (index == -1) {
                    timeCountText = s[0] + " | " + (s1.isEmpty() ? "" : s1 + " | ") + "1个家庭已加入";
                } else {
                    int oldFamliy = NumberFormatterUtils.parseInt(s1.substring(0, index));
                    int newFamily = oldFamliy + 1;
                    timeCountText = s[0] + " | " + newFamily + s1.substring(index);
                }
            } else {
                timeCountText = timeCountText + " | 1个家庭已加入";
            }
        } else {
            // Without a separator, a leading figure is incremented, for example 3 becomes 4; a
            // figure that parses to 0 leaves the text unchanged, and empty text becomes just the
            // one-family phrase.
            int index = timeCountText.indexOf("个");
            if (index != -1) {
                //包含"个"
                int social_count = NumberFormatterUtils.parseInt(timeCountText.substring(0, index));
                if (social_count != 0) {
                    int newSocialCount = social_count + 1;
                    timeCountText = newSocialCount + timeCountText.substring(index);
                }
            } else {
                if (timeCountText.length() > 0) {
                    //不为空
                    timeCountText = timeCountText + " | 1个家庭已加入";
                } else {
                    timeCountText = "1个家庭已加入";
                }
            }
        }
        tv_time_count.setText(timeCountText);
    }

    /**
     * The first switch turns stars 0 to star-1 yellow and the second turns the rest gray; cases 2
     * to 4 fall through on purpose, so 2 grays stars 2, 3 and 4. Values outside 0 to 5 match
     * neither switch and leave the stars as they were.
     */
    private void setStarScore(int star) {
        switch (star) {
            case 0:
                break;
            case 1:
                rb_star_0.setImageResource(R.mipmap.course_star_yellow);
                break;
            case 2:
                rb_star_0.setImageResource(R.mipmap.course_star_yellow);
                rb_star_1.setImageResource(R.mipmap.course_star_yellow);
                break;
            case 3:
                rb_star_0.setImageResource(R.mipmap.course_star_yellow);
                rb_star_1.setImageResource(R.mipmap.course_star_yellow);
                rb_star_2.setImageResource(R.mipmap.course_star_yellow);
                break;
            case 4:
                rb_star_0.setImageResource(R.mipmap.course_star_yellow);
                rb_star_1.setImageResource(R.mipmap.course_star_yellow);
                rb_star_2.setImageResource(R.mipmap.course_star_yellow);
                rb_star_3.setImageResource(R.mipmap.course_star_yellow);
                break;
            case 5:
                rb_star_0.setImageResource(R.mipmap.course_star_yellow);
                rb_star_1.setImageResource(R.mipmap.course_star_yellow);
                rb_star_2.setImageResource(R.mipmap.course_star_yellow);
                rb_star_3.setImageResource(R.mipmap.course_star_yellow);
                rb_star_4.setImageResource(R.mipmap.course_star_yellow);
                break;
        }
        switch (star) {
            case 0:
                rb_star_0.setImageResource(R.mipmap.course_star_gray);
                rb_star_1.setImageResource(R.mipmap.course_star_gray);
                rb_star_2.setImageResource(R.mipmap.course_star_gray);
                rb_star_3.setImageResource(R.mipmap.course_star_gray);
                rb_star_4.setImageResource(R.mipmap.course_star_gray);
                break;
            case 1:
                rb_star_1.setImageResource(R.mipmap.course_star_gray);
                rb_star_2.setImageResource(R.mipmap.course_star_gray);
                rb_star_3.setImageResource(R.mipmap.course_star_gray);
                rb_star_4.setImageResource(R.mipmap.course_star_gray);
                break;
            case 2:
                rb_star_2.setImageResource(R.mipmap.course_star_gray);
            case 3:
                rb_star_3.setImageResource(R.mipmap.course_star_gray);
            case 4:
                rb_star_4.setImageResource(R.mipmap.course_star_gray);
                break;
        }
    }

    /**
     * For a lecturer, scans the sections this user teaches: the first one live now returns its id
     * at once; otherwise the before-live section with the largest live_time wins, with ties
     * keeping the earlier one. Non-lecturers, or no match, get the passed id back. It reads
     * courseSections, so the sections must have loaded.
     */
    private int lectureGetCurCourse(int sectionPointId) {
        if (isLecture) {
            long latestLiveTime = 0;
            for (int i = 0; i < courseSections.size(); i++) {
                final LiveCourse liveCourseBean = courseSections.get(i);
                Long timeLong = liveCourseBean.live_time;
                Integer lecturer_id = liveCourseBean.lecturer_id;
                if (lecturer_id == null) lecturer_id = 0;
                int realLectureId = lecturer_id.intValue();
                //可能是已结束,可能正在开课
                if (realLectureId == BaseApplication.getUserId()) {
                    if (liveCourseBean.live_status == Constants.LIVE_STATE.LIVING) {
                        return NumberFormatterUtils.parseInt(liveCourseBean.section_id);
                    } else if (liveCourseBean.live_status == Constants.LIVE_STATE.BEFORE_LIVE) {
                        if (latestLiveTime < timeLong) {
                            latestLiveTime = timeLong;
                            sectionPointId = NumberFormatterUtils.parseInt(liveCourseBean.section_id);
                        }
                    }
                }
            }
        } else {
            return sectionPointId;
        }
        return sectionPointId;
    }

    /**
     * Null or empty lecturer lists give false; otherwise true as soon as any lecturer id equals
     * the logged-in user id.
     */
    private boolean isLecture(ArrayList<lecturer> lecturers) {
        if (lecturers != null && !lecturers.isEmpty()) {
            for (int i = 0; i < lecturers.size(); i++) {
                if (lecturers.get(i).lecturer_id == BaseApplication.getUserId()) {
                    return true;
                }
            }
        }
        return false;
    }

    private Timer mCountDownTimer;
    private ArrayList<LiveCourse> courseSections;
    private AlertDialog alertDialog;
    private GetCoursesCourseIdResponse response;
    private String section_id;
    /**
     * Bound to the main looper so timer ticks can update views; onDestroy sets it to null, which
     * the ticks check before posting.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private Integer is_buy;
    private PermissionsDialog permissionsDialog;
    private String title;
    private Long live_time;
    private ShareBean shareBean;
    private CheckOutDialog checkOutDialog;
    private ArrayList<Book> bindBooksArrayList;
    private boolean isEnterLiving;
    private int distance;
    private int maxAppBarOffset;
    private int maxBackgroundImgMeasuredHeight;
    private int offsetAnim = 80;
    private boolean isExpand;
    private int courseCount;
    private CourseInfoHeaderView headerView;
    private ValueAnimator mValueAnimator;
    private float startY;

    /**
     * Shows the time elapsed since the live start, for example "90 s" worth when now is 90 seconds
     * past live_time; it does not cancel an older timer itself and relies on refreshStatus having
     * done so first.
     */
    private void startCountDown(long live_time, final TextView tv_live_time) {
        mCountDownTimer = new Timer();
        mCountDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mUiHandler == null) return;
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tv_live_time == null) return;
                        long start_time = live_time * 1000;
                        String start_time_txt = "直播已进行 " + TimeFormatHelper.formatMs(System.currentTimeMillis() - start_time, false);
                        tv_live_time.setText(start_time_txt);
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void onGetInfoError() {

    }

    @Override
    public void onGetDownloadInfoNext(GetCourseDownResponse data) {
        CourseInfoFragment2 infoFragment = (CourseInfoFragment2) mFragments.get(0);
        infoFragment.setDownLoadList(courseId, data);
    }

    @Override
    public void onGetCourseSectionsNext(List<LiveCourse> data) {
        // The cast requires the presenter to deliver an ArrayList, which the play button later
        // puts into a bundle as Serializable.
        courseSections = (ArrayList<LiveCourse>) data;
        // An empty or null list sets the count to 0 and leaves the catalog fragment untouched.
        if (courseSections == null || data.isEmpty()) {
            courseCount = 0;
        } else {
            courseCount = data.size();
            ((CourseListFragment) mFragments.get(1)).onGetCourseSectionsSuccess(data);
        }
        setMoreCourseTipsTextViewIsVisible();
    }

    private void setMoreCourseTipsTextViewIsVisible() {
        // The more-courses hint shows only to users who have not bought and are not lecturers, and
        // only for courses with at least 2 sections.
        final boolean visiable = !isEnterLiving && courseCount >= 2;
        more_course_tips.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetCoursesCommentsNext(BasePageResponse<LastComment> response, int page) {
        ((CourseCommentsListFragment) mFragments.get(2)).onGetCoursesCommentsNext(response, page);
    }

    @Override
    public void onRefreshCommentList(String sectionId) {
        // Refreshes the header info and the first comments page, tells the catalog which section
        // was rated, and closes the comment input.
        presenter.GetCoursesCourseId(courseId);
        presenter.GetCoursesCommentsByCourseId(courseId, 1);
        ((CourseListFragment) mFragments.get(1)).notifyCourseElevateChange(sectionId);
        ((CourseCommentsListFragment) mFragments.get(2)).setCommentView(View.GONE);
    }

    @Override
    public void GetCoursesOrderNext(final long order_id, final int pay_status) {
        // An order id of 0 means there is no pending order, so the checkout dialog opens; a count
        // of 5 titles it with "(共5课)", while exactly one section keeps the bare title.
        if (order_id == 0) {
            String title_txt = "";
            if (courseCount == 1) {
                title_txt = title;
            } else {
                title_txt = title + "(共" + courseCount + "课)";
            }
            checkOutDialog = new CheckOutDialog(mContext);
            // The string course id is parsed to an int here, and the books cached by onGetInfoNext
            // are attached to the order.
            checkOutDialog.setCourse_id(NumberFormatterUtils.parseInt(courseId)).setTitle(title_txt).bindBookAsGoodsId(bindBooksArrayList);
            checkOutDialog.initOrderData();
        } else {
            hideLoadingDialog();
            // Does not stack a second pending-order dialog while one is showing.
            if (alertDialog != null && alertDialog.isShowing()) return;
            alertDialog = DialogManager.getInstance().createAlertDialog(mContext,
                    "您有该课程的未支付订单，请直接支付",
                    "去支付",
                    "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A pay_status of 0 opens the existing order's detail page; any other
                            // value re-renders from the cached response as bought.
                            if (pay_status == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("order_id", String.valueOf(order_id));
                                ARouter.getInstance().build("/mine/OrderDetailActivity").with(bundle).navigation();
                            } else {
                                refreshStatus(response, true);
                            }
                        }
                    });
            alertDialog.show();
        }
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Clearing and nulling the handler before cancelling the timer means a tick already
        // running finds the null handler and posts nothing.
        mUiHandler.removeCallbacksAndMessages(null);
        mUiHandler = null;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Lets other components trigger whichever action the main button currently holds; it does
     * nothing before initView has bound the button.
     */
    public void BtnPerformedClick() {
        if (btn_course_info != null) {
            btn_course_info.performClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(AddressListEvent event) {
        // Address changes only matter while a checkout dialog exists; a deletion and a selection
        // go to different dialog methods.
        if (checkOutDialog != null) {
            if (event.isDelete) {
                checkOutDialog.delectedAddressId(event.address_id);
            } else {
                checkOutDialog.setSelectedAddressId(event.address_id);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SectionCommentEvent event) {
        ((CourseListFragment) mFragments.get(1)).updateAdapterBySection(event.section_id);
        presenter.GetCoursesCourseId(courseId);
        presenter.GetCoursesCoursewareSectionsByCourseId(courseId);
        presenter.GetCoursesCommentsByCourseId(courseId, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PayResultEvent event) {
        String order_id = event.order_id;
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order_id);
        // Opens the order detail for every result, then re-renders with the payment outcome.
        ARouter.getInstance().build("/mine/OrderDetailActivity").with(bundle).navigation();
        is_buy = event.success ? 1 : 0;
        refreshStatus(response, event.success);
        // addFamiliyCount runs after refreshStatus because refreshStatus rewrites the time-count
        // text from the cached response and would otherwise wipe out the increment.
        if (event.success) {
            addFamiliyCount();
            showNotification();
        }

    }

    private void showNotification() {
        // Reminds only when the start is at least 300 seconds away; a start 600 s ahead shows a
        // dialog, while one 200 s ahead shows nothing.
        boolean isAfter5Minutes = live_time - TimeUtil.getCurrentUnixTimeInLong() >= 5 * 60;
        if (!isAfter5Minutes) return;
        //android 4.4 以下默认开启
        boolean isNotify;
        // Below KitKat notifications are assumed to be on; otherwise a disabled setting leads to
        // the permission dialog instead of the reminder notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isNotify = PermissionUtils.isNotificationEnabled(mContext);
        } else {
            isNotify = true;
        }
        if (!isNotify) {
            permissionsDialog = DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.AccessNotificationPermissions, null);
        } else {
            DialogManager.getInstance().createAlertTitleDialog(mContext,
                    "您的课程\"" + title + "\"",
                    "我们将在课程开始前5分钟通知您，请注意查看APP通知消息",
                    "确定",
                    null).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when the comments fragment did not consume the back press.
        boolean dialogHandleBack = ((CourseCommentsListFragment) mFragments.get(2)).onBackPressed();
        if (!dialogHandleBack) super.onBackPressed();
    }
}
