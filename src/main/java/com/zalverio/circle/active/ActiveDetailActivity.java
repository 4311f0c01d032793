/*
 * Shows one activity's detail page: a list header with the cover image, title, time and tip text,
 * a linked book, a join button and an embedded web page, followed by a paged list of content posts
 * for that activity. Each refresh or load-more first asks the presenter for the activity detail,
 * whose success callback fills the header and then requests the contents at mNextOffset, whose
 * success hands the page to the base class loader. Scroll callbacks fade the navigation bar in,
 * slide a second title into it and stretch the cover on overscroll. resetHeaderBgView springs the
 * cover back, and when it was pulled far enough it starts a refresh. Joining posts a
 * JoinActiveEvent and refreshes, while a RefreshDiaryEvent from the event bus shows a toast and
 * refreshes.
 */
package com.zalverio.circle.active;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.view.ArrowRefreshHeader;
import com.zalverio.circle.R;
import com.zalverio.circle.active.contract.ActiveDetailContract;
import com.zalverio.circle.active.presenter.ActiveDetailPresenterImpl;
import com.zalverio.circle.active.presenter.ActiveHomePresenterImpl;
import com.zalverio.circle.read_circle.HBMediaManager;
import com.zalverio.circle.read_circle.ReadCircleDetailActivity;
import com.zalverio.circle.read_circle.adapter.ReadCircleAdapter2;
import com.zalverio.circle.read_circle.adapter.delegate.BaseContentItemDelegate;
import com.zalverio.circle.widget.WebRouterAndGoneViewClient;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.OverLayout;
import com.socks.library.KLog;
import com.tencent.smtt.sdk.WebView;

import zalverio.com.api.data.response.activity.ActivitiesActivityResponse;
import zalverio.com.api.data.response.activity.GetActivitiesActivityIdContentsResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleOffsetLoadActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.JoinActiveEvent;
import zalverio.com.hbase.eventbusbean.RefreshDiaryEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hybrid.utils.HybridHelper;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this ARouter path; the screen reads its activity id from the "activity_id"
 * string extra in initMoreData.
 */
@Route(path = "/circle/ActiveDetailActivity")
public class ActiveDetailActivity extends BasePtrStyleOffsetLoadActivity<Content, ActiveDetailContract.Presenter, GetActivitiesActivityIdContentsResponse>
        implements ActiveDetailContract.View {

    private static final String TAG = "ActiveDetailActivity";
    /**
     * Sent as it_topic_type when opening the diary writer, paired with the activity id as
     * it_topic_type_id, so the diary is filed under this activity.
     */
    private static final int ACTIVE_TYPE = 1;
    private ImageView backgroundImg;
    private TextView mTv_name;
    private TextView tvToJoin;
    private TextView tv_active_number;
    private TextView tvNumber;
    private LinearLayout rlTitle;
    private TextView tvTimeDec;
    private TextView tvDescriptionDec;
    private ImageView ivBook_img;
    private TextView tvBookDec;
    /**
     * True while the web description is shown at wrap_content height, false while it is clamped to
     * 80dp; bindMoreEvent starts it at true and ivFolded toggles it.
     */
    protected boolean isContentExpand = true;
    private ImageView ivFolded;
    private RelativeLayout rl_book_layout;
    private RelativeLayout rl_other_des;
    protected ViewGroup webDetailLayout;
    public int webview_height;

    private View coverWebview;
    private WebView mWvActDetail;//腾讯webview
    private View headerView;
    private View activeNumberLayout;
    private NavigationBarView mNbv;
    private View markPoint;
    private View showNameMark;
    private TextView show_name;
    /**
     * Resting height of the cover; overscroll stretches it from here, and resetHeaderBgView
     * animates back to it or to 1.2 times it.
     */
    private int backgroundImgMeasuredHeight = DimenUtils.dp2px(211.0F);//背景的原始可测量高度
    /**
     * Upper bound for the virtual stretch value tracked in onScrollHeaderMove, and the top of its
     * sine damping curve.
     */
    private int maxBackgroundImgMeasuredHeight = DimenUtils.dp2px(422.0F);//背景最大高度
    private RelativeLayout rootView;
    /**
     * Never reassigned in this class, so the adapter always receives Common.INVALID_INT_VALUE.
     */
    private int mCurrentContentId = Common.INVALID_INT_VALUE;
    private ReadCircleAdapter2 mAdapter;
    SparseArray<BaseContentItemDelegate> contentItemDelegates = new SparseArray<>();
    private HBMediaManager mHbMediaManager;
    private int mUserId;
    private ValueAnimator mValueAnimator;

    /**
     * Null until the first detail success. The join button can't be tapped before then because the
     * whole header stays GONE until setDetailData shows it.
     */
    private ActivitiesActivityResponse activitiesActivityResponse;

    /**
     * Screen Y of mark_point, measured once after the first layout; the scroll listener starts
     * sliding show_name once tv_name reaches this height.
     */
    private int markPointY;
    private int tv_nameY;
    /**
     * Vertical gap between show_name_mark and show_name; it caps how far show_name may be
     * translated.
     */
    private int distance;
    private String activity_id;
    /**
     * Both flags are set in setDetailData by comparing the current unix time in seconds with the
     * activity's end and start times.
     */
    private boolean endActivity;
    private boolean startActivity;
    private int maxLines;
    /**
     * Unix time in seconds, captured once per setDetailData so the time text and the tip text are
     * computed from the same instant.
     */
    private long currentTime;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_active_detail;
    }

    @Override
    public ActiveDetailContract.Presenter onSetPresent() {
        return new ActiveDetailPresenterImpl(this);
    }

    /**
     * Delivered on the main thread; the toast is queued on the navigation bar, then userRefresh
     * reloads from offset 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(final RefreshDiaryEvent refreshDiaryEvent) {
        mNbv.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort("打卡成功，继续保持哦~");
            }
        });
        userRefresh();
    }

    @Override
    public void initView() {
        super.initView();
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        markPoint = findViewById(R.id.mark_point);
        showNameMark = findViewById(R.id.show_name_mark);
        show_name = (TextView) findViewById(R.id.show_name);
    }

    @Override
    public void initMoreData() {
        activity_id = getIntent().getStringExtra("activity_id");
        // The header is inflated and attached before any data arrives and is hidden until
        // setDetailData fills it, so empty fields never show.
        this.setHeadView();
        headerView.setVisibility(View.GONE);
        // Posted so it runs after the first layout pass, when getLocationOnScreen gives real
        // positions for the scroll listener to compare against.
        markPoint.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                markPoint.getLocationOnScreen(location);
                markPointY = location[1];
                int[] location1 = new int[2];
                mTv_name.getLocationOnScreen(location1);
                tv_nameY = location1[1];
                int[] location2 = new int[2];
                showNameMark.getLocationOnScreen(location2);
                int showNameMarkY = location2[1];

                int[] location3 = new int[2];
                show_name.getLocationOnScreen(location3);
                int showNameY = location3[1];
                distance = Math.abs(showNameMarkY - showNameY);
            }
        });
        setIsShowEmpty(false);
        // First load: the contents request follows only from the detail success callback.
        presenter.GetActivitiesActivityId("" + activity_id);
    }

    /**
     * 设置列表头
     */
    private void setHeadView() {
        // rootView is passed so the header gets layout params, but it is not attached, because the
        // adapter owns it as a header view.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.act_active_detail_top, rootView, false);
        backgroundImg = headerView.findViewById(R.id.background_img);
        mTv_name = headerView.findViewById(R.id.tv_name);
        tvToJoin = headerView.findViewById(R.id.tv_toJoin);
        tvNumber = headerView.findViewById(R.id.tv_number);
        rlTitle = headerView.findViewById(R.id.rl_title);
        tvTimeDec = headerView.findViewById(R.id.tv_time_dec);
        tvDescriptionDec = headerView.findViewById(R.id.tv_description_dec);
        ivBook_img = headerView.findViewById(R.id.book_img);
        tvBookDec = headerView.findViewById(R.id.tv_book_dec);
        mWvActDetail = headerView.findViewById(R.id.my_webview);
        webDetailLayout = headerView.findViewById(R.id.webview_layout);
        coverWebview = headerView.findViewById(R.id.cover_webview);
        ivFolded = headerView.findViewById(R.id.iv_folded);
        rl_book_layout = headerView.findViewById(R.id.rl_book_layout);
        rl_other_des = headerView.findViewById(R.id.rl_other_des);
        tv_active_number = (TextView) headerView.findViewById(R.id.tv_active_number);
        activeNumberLayout = headerView.findViewById(R.id.active_number_layout);
        backgroundImg.setPivotX(0.5f);
        backgroundImg.setPivotY(0.5f);
        mRecyclerViewAdapter.addHeaderView(headerView);
    }

    @Override
    public void bindMoreEvent() {
        mNbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShareUrlData();
            }
        });
        tvToJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no baby profile, the user is prompted to add one and nothing else happens.
                if (BaseApplication.getCurrentBabyList() == null || BaseApplication.getCurrentBabyList().size() == 0) {
                    DialogManager.getInstance().createAlertDialog(mContext, "完善宝宝信息，有利于孩宝给您提供更好的阅读服务", "去完善", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ARouter.getInstance().build("/mine/AddModifyBabyActivity").navigation();
                        }
                    });
                    return;
                }
                // Joined and in progress opens the diary writer with the title wrapped as a topic,
                // for example "Reading" becomes "#Reading#". Ended, and joined but not started,
                // leave the button disabled, so the application request below is reached only by
                // users who have not joined.
                if (activitiesActivityResponse.is_joined > 0 && startActivity && !endActivity) {//已经参与并同时为进行状态则进入写日记页
                    Bundle bundle = new Bundle();
                    bundle.putInt("it_topic_type", ACTIVE_TYPE);
                    bundle.putInt("it_topic_type_id", activitiesActivityResponse.activity_id);
                    bundle.putString("it_topic_content", "#" + activitiesActivityResponse.title + "#");
                    ARouter.getInstance().build("/record/WriteDiaryActivity").with(bundle).navigation();
                    return;
                }
                presenter.PubActivitiesActivityIdApplications("" + activity_id);
            }
        });
        ivFolded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding restores wrap_content height; folding clamps to 80dp, and the icon
                // shows which action comes next.
                if (!isContentExpand) {
                    setWebViewHeightOpen();
                    isContentExpand = true;
                    ivFolded.setImageResource(R.mipmap.all_put);
                } else {
                    setWebViewHeightfixed();
                    isContentExpand = false;
                    ivFolded.setImageResource(R.mipmap.all);
                }
            }
        });

        setScrollListener();
        // Pull-to-refresh is off; instead, an overscroll of the cover past 1.5 times its height
        // triggers userRefresh in resetHeaderBgView.
        mRecyclerview.setPullRefreshEnabled(false);
        setOnRetryCallback(new OverLayout.OnRetryCallback() {
            @Override
            public void OnRetry() {
                userRefresh();
            }
        });
        // The page opens with the description fully expanded.
        setWebViewHeightOpen();
        isContentExpand = true;
        ivFolded.setImageResource(R.mipmap.all_put);
    }

    private void setScrollListener() {
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private float alpha = 0;
            // Kept across callbacks: totalDy sums the negated dy values, so mScrollY is how far
            // the list has scrolled down since the last reset.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // The fade is skipped while the refresh header is refreshing, and also when
                    // reading its state throws.
                    if (mRecyclerview.getRefreshHeader().getState() == ArrowRefreshHeader.STATE_REFRESHING) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                int maxOffset = DimenUtils.dp2px(100);
                totalDy -= dy;
                int mScrollY;
                // 计算Y距离
                mScrollY = -totalDy;
                // 头布局完全显示
                if (headerView.getTop() == 0) {
                    totalDy = 0;
                    mNbv.setBackgroundColor(Color.argb(255, 255, 255, 255));
                }
                int[] location = new int[2];
                mTv_name.getLocationOnScreen(location);
                int mTv_nameY = location[1];
                int height = DimenUtils.dp2px(180);
                // Once tv_name has scrolled up to the mark point, show_name moves by 180dp minus
                // mScrollY. For example, with a height of 540 px and mScrollY of 600, y is -60;
                // once the magnitude reaches distance, y is pinned to -distance.
                if (mTv_nameY <= markPointY) {
                    float y = (height * 1.0f - mScrollY * 1.0f);
                    KLog.e("move", y);
                    if (Math.abs(y) >= distance) {
                        y = -distance;
                    }
                    show_name.setTranslationY(y);
                } else {
                    // Below the mark point, show_name is put back at 0, but only while mScrollY is
                    // within 180dp.
                    if (mScrollY <= height) {
                        show_name.setTranslationY(0);
                    }
                }
                // Within the first 100dp the bar fades in as alpha = mScrollY / maxOffset * 255.
                // For example, with maxOffset 300 px and mScrollY 60, alpha is 51, which switches
                // to the green icons. The icon-id checks keep the icons from being reset on every
                // frame.
                if (mScrollY <= maxOffset) {
                    alpha = (1.0f * mScrollY / (1.0f * maxOffset));
                    float offset = 0.0f;
                    alpha = (offset + alpha * 255);
                    KLog.d("nbv alpha offset = " + alpha);
                    mNbv.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    if (alpha <= 50 && mNbv.getmRightIconResId() != R.mipmap.share_white) {
                        mNbv.setmLeftIconResId(R.mipmap.back);
                        mNbv.setmRightIconResId(R.mipmap.share_white);
                        mNbv.shouldShowLine(false);
                    }
                    if (alpha > 50 && mNbv.getmRightIconResId() != R.mipmap.hb_icon_share_green) {
                        mNbv.setmLeftIconResId(R.mipmap.hb_icon_back_green);
                        mNbv.setmRightIconResId(R.mipmap.hb_icon_share_green);
                        mNbv.shouldShowLine(false);
                    }
                } else {
                    mNbv.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    mNbv.setmLeftIconResId(R.mipmap.hb_icon_back_green);
                    mNbv.setmRightIconResId(R.mipmap.hb_icon_share_green);
                    mNbv.shouldShowLine(true);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        mRecyclerview.setOnScrollHeaderListener(new LRecyclerView.OnScrollHeaderListener() {
            // Starts at 1 as a "not started" marker; the first move sets it to the resting height,
            // and it then accumulates the virtual stretch.
            int temp = 1;

            @Override
            public boolean onScrollHeaderMove(boolean fromTop, ArrayList<View> headers, float scrollY) {
                ViewGroup.LayoutParams layoutParams = backgroundImg.getLayoutParams();
                if (temp == 1) {
                    temp = backgroundImgMeasuredHeight;
                }
                // The raw drag is divided by 2.2 and scaled by 1 - sin((max - temp) / base). With
                // base 600 and max 1200: at temp 600, sin(1.0) is about 0.84, so about 16% of the
                // step applies; at temp 1200, sin(0) is 0, so the full step applies.
                float step = scrollY / 2.2f;
                temp += step;
                temp = Math.min(maxBackgroundImgMeasuredHeight, temp);
                double va = Math.sin((maxBackgroundImgMeasuredHeight - temp) * 1f / backgroundImgMeasuredHeight);
                double newHeight = layoutParams.height + step * (1 - va);
                // The new height is applied only at or above the resting height, so this path
                // never shrinks the cover below it.
                if (newHeight >= backgroundImgMeasuredHeight) {
                    layoutParams.height = (int) newHeight;
                }
                backgroundImg.setLayoutParams(layoutParams);
                return true;
            }

            @Override
            public void onScrollHeaderReset(boolean fromTop, ArrayList<View> headers) {
                // Called when the overscroll ends, to spring the cover back or trigger a refresh.
                resetHeaderBgView();
            }
        });
    }

    private void initShareUrlData() {
        // Does nothing until the detail has loaded with share info.
        if (activitiesActivityResponse == null || activitiesActivityResponse.share == null) return;
        UtilsCollection.sThirdShareService.createActivityShareWindow(this,
                activitiesActivityResponse.share.url,
                activitiesActivityResponse.share.title,
                activitiesActivityResponse.share.content,
                activitiesActivityResponse.share.image);
    }

    @Override
    public MultiItemTypeAdapter<Content> setUpDataAdapter() {
        // The media manager created here receives onStart, onStop and onPause from this activity's
        // lifecycle methods below.
        mHbMediaManager = new HBMediaManager();
        mUserId = BaseApplication.getUserId();
        mAdapter = new ReadCircleAdapter2(mContext, mDataList, mCurrentContentId, mUserId, mHbMediaManager, ReadCircleAdapter2.ACTIVE_TYPE_ADAPTER);
        mAdapter.setIsHasDelete(false);
        return mAdapter;
    }

    @Override
    public void userRefresh() {
        // Resetting the offset makes the contents request that follows the detail success start
        // from the first page.
        mNextOffset = 0;
        presenter.GetActivitiesActivityId("" + activity_id);
    }

    @Override
    public void onLoadMore() {
        // Load-more also re-fetches the detail, so the header is refreshed too; the contents
        // request then uses the current mNextOffset.
        presenter.GetActivitiesActivityId("" + activity_id);
    }

    /**
     * 将数据填入活动简介
     */
    private void setDetailData() {
        mTv_name.setText(activitiesActivityResponse.title);
        show_name.setText(activitiesActivityResponse.title);
        // The tag holds the cover URL already loaded, so refreshes with the same cover don't
        // reload the image.
        if (backgroundImg.getTag() == null || !backgroundImg.getTag().equals(activitiesActivityResponse.cover)) {
            backgroundImg.setTag(activitiesActivityResponse.cover);
            ImageLoadUtils.loadImage(activitiesActivityResponse.cover, backgroundImg, OptionsUtil.ic_unloaded_rect);
        }
        currentTime = System.currentTimeMillis() / 1000;
        tvTimeDec.setText(new ActiveHomePresenterImpl(null).getActivityTimeDes(activitiesActivityResponse, currentTime));
        // Without tip text, the whole tip row is hidden rather than shown empty.
        if (TextUtils.isEmpty(new ActiveHomePresenterImpl(null).getActivityTipDesc(activitiesActivityResponse, currentTime))) {
            rl_other_des.setVisibility(View.GONE);
        } else {
            rl_other_des.setVisibility(View.VISIBLE);
            tvDescriptionDec.setText(new ActiveHomePresenterImpl(null).getActivityTipDesc(activitiesActivityResponse, currentTime));
        }
        // With no book name, the book row is hidden and gets no click listener.
        if (TextUtils.isEmpty(activitiesActivityResponse.book_name)) {
            rl_book_layout.setVisibility(View.GONE);
        } else {
            rl_book_layout.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(activitiesActivityResponse.book_img_thumb, ivBook_img, R.drawable.shape_book_default);
            tvBookDec.setText(activitiesActivityResponse.book_name);
            rl_book_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    int isbnId = activitiesActivityResponse.isbn_id;
                    String book_name = activitiesActivityResponse.book_name;
                    String img_thumb = activitiesActivityResponse.book_img_thumb;
                    bundle.putInt("it_isbn_id", isbnId);
                    bundle.putString("it_book_name", book_name);
                    bundle.putString("it_bookshelf_book_img", img_thumb);
                    ARouter.getInstance().build("/bookshelf/BookDetailActivity").with(bundle).navigation();
                }
            });
        }
        // Strict comparisons in unix seconds: at exactly start_time the activity still counts as
        // not started.
        startActivity = TimeUtil.getCurrentUnixTimeInLong() > activitiesActivityResponse.start_time;
        endActivity = TimeUtil.getCurrentUnixTimeInLong() > activitiesActivityResponse.end_time;
        tvToJoin.setEnabled(true);
        tvNumber.setVisibility(View.VISIBLE);
        // Joined and in progress shows the check-in label and the user's post count; joined but
        // not started disables the button. Not joined shows the family count, and the label
        // depends on the phase.
        if (activitiesActivityResponse.is_joined > 0) {//已经参与
            if (startActivity && !endActivity) {//活动处于进行状态
                tvToJoin.setText("活动打卡");
                tvToJoin.setBackgroundResource(R.drawable.shape_active_pink_react);
                tvNumber.setText("我已参与打卡" + activitiesActivityResponse.user_contents_count + "次");
            } else if (!startActivity && !endActivity) {//活动处于未开始状态
                tvToJoin.setText("即将开始");
                tvNumber.setText("活动即将开始,快做好准备吧");
                tvToJoin.setBackgroundResource(R.drawable.shape_active_gray_react);
                tvToJoin.setEnabled(false);
            }
        } else {//未参与
            tvNumber.setText(activitiesActivityResponse.users_count + "个家庭已参与");
            if (startActivity && !endActivity) {//活动处于进行状态
                tvToJoin.setText("我要参加");
            } else if (!startActivity && !endActivity) {//活动处于未开始状态
                tvToJoin.setText("报名参加");
            }
        }
        // Ended overrides every branch above: grey, disabled, showing the participant count.
        if (endActivity) {
            tvToJoin.setText("活动已结束");
            tvToJoin.setBackgroundResource(R.drawable.shape_active_gray_react);
            tvNumber.setText(activitiesActivityResponse.users_count + "个家庭已参与");
            tvToJoin.setEnabled(false);
        }
        // The contents count is hidden when it is zero or negative.
        if (activitiesActivityResponse.contents_count <= 0) {
            activeNumberLayout.setVisibility(View.GONE);
        } else {
            activeNumberLayout.setVisibility(View.VISIBLE);
            tv_active_number.setText("" + activitiesActivityResponse.contents_count);
        }
        headerView.setVisibility(View.VISIBLE);
        // The web description loads only when content_url differs from the last one loaded.
        configWebView();
    }

    @Override
    public void GetActivitiesActivityId_Success(ActivitiesActivityResponse activitiesActivityResponse) {
        showOverLay("content");
        this.activitiesActivityResponse = activitiesActivityResponse;
        setDetailData();
        presenter.GetActivitiesActivityIdContents("" + activity_id, mNextOffset);
    }

    @Override
    public void GetActivitiesActivityId_Fail() {
        resetHeaderBgView();
        onGetDataError();
        showOverLay("error");
    }

    /**
     * 重置背景高度
     */
    private void resetHeaderBgView() {
        // Below the resting height nothing happens. Above 1.5 times it, with no refresh running,
        // the cover shrinks to 1.2 times and a refresh starts; otherwise it shrinks to the resting
        // height. With a base of 600: 950 refreshes and animates to 720, while 800 goes back to
        // 600.
        int imgMeasuredHeight = backgroundImg.getMeasuredHeight();
        if (imgMeasuredHeight < backgroundImgMeasuredHeight) {
            return;
        } else {
            if (imgMeasuredHeight > backgroundImgMeasuredHeight * 1.5 && !isRefresh) {
                // Any running animation is cancelled first so two animators don't fight over the
                // same layout params.
                if (mValueAnimator != null) {
                    mValueAnimator.cancel();
                }
                isRefresh = true;
                startShrinkAnim((int) (backgroundImgMeasuredHeight * 1.2));
                userRefresh();
            } else {
                if (mValueAnimator != null) {
                    mValueAnimator.cancel();
                }
                startShrinkAnim(backgroundImgMeasuredHeight);
            }
        }
    }

    /**
     * 背景回弹动画
     */
    private void startShrinkAnim(int targetValue) {
        // Animates over 200 ms from the current layout height, not the measured height, to the
        // target.
        mValueAnimator = ValueAnimator.ofInt(backgroundImg.getLayoutParams().height, targetValue);
        mValueAnimator.setDuration(200).addUpdateListener(animation -> {
            int currentValue = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = backgroundImg.getLayoutParams();
            layoutParams.height = currentValue;
            backgroundImg.setLayoutParams(layoutParams);
        });
        mValueAnimator.start();
    }

    @Override
    public void GetActivitiesActivityIdContents_Success(GetActivitiesActivityIdContentsResponse getActivitiesActivityIdContentsResponse) {
        // Called on a page load, whether from refresh or load-more, so the loading dialog is
        // hidden and a stretched cover is settled before the page goes to the base loader.
        showOverLay("content");
        hideLoadingDialog();
        resetHeaderBgView();
        onGetDataSuccess(getActivitiesActivityIdContentsResponse);
    }

    @Override
    public void GetActivitiesActivityIdContents_Fail() {
        resetHeaderBgView();
        onGetDataError();
        showOverLay("error");
    }

    @Override
    public void PubActivitiesActivityIdApplications_Success() {
        ToastUtils.showShort("参加成功");
        // Broadcast so other subscribers learn of the join, then the page refreshes to show the
        // joined state.
        EventBus.getDefault().post(new JoinActiveEvent());
        onRefresh();
    }

    @Override
    public void PubActivitiesActivityIdApplications_Fail() {
        ToastUtils.showShort(R.string.default_not_service);
    }

    @Override
    public void onItemClick(View view, int pos) {
        Bundle bundle = new Bundle();
        // pos indexes mDataList; the detail screen is opened by the item's content id.
        bundle.putInt("Content_id", mDataList.get(pos).getContent_id());
        turnToAct(ReadCircleDetailActivity.class, bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mHbMediaManager != null) {
            mHbMediaManager.onStart(mContext);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHbMediaManager != null) {
            mHbMediaManager.onStop(mContext);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHbMediaManager != null) {
            mHbMediaManager.onPause();
        }
    }

    //腾讯加载网页
    private String lastUrl;

    @SuppressLint("SetJavaScriptEnabled")
    protected void configWebView() {
        String url = activitiesActivityResponse.content_url;
        // Skips setup and reload when the URL is unchanged, so each refresh doesn't reload the web
        // page.
        if (lastUrl != null && lastUrl.equals(url)) return;
        lastUrl = url;
        HybridHelper.syncSettings(mContext, mWvActDetail, url);
        HybridHelper.setWebFullScreen(mWvActDetail, false);
        mWvActDetail.setWebViewClient(new WebRouterAndGoneViewClient());
        // Cookies are synced for the URL before loadUrl so the request carries them; failures from
        // loadUrl are only logged.
        HybridHelper.syncCookie(mContext, url);
        try {
            mWvActDetail.loadUrl(url, HybridHelper.getCommonExtraHeaders());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWebViewHeightfixed() {
        // Reads the rendered web view height. Above 40dp the container is clamped to 80dp;
        // otherwise the height is kept and the fold icon and cover are shown.
        webview_height = mWvActDetail.getView().getHeight();
        if (webview_height > DimenUtils.dp2px(40)) {
            int height = DimenUtils.dp2px(80);
            ViewGroup.LayoutParams layoutParams = webDetailLayout.getLayoutParams();
            layoutParams.height = height;
            webDetailLayout.setLayoutParams(layoutParams);
        } else {
            ivFolded.setVisibility(View.VISIBLE);
            coverWebview.setVisibility(View.VISIBLE);
        }
    }

    private void setWebViewHeightOpen() {
        // New LinearLayout params replace any 80dp clamp with wrap_content and set 20dp top and
        // 10dp bottom margins each time.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DimenUtils.dp2px(10);
        layoutParams.topMargin = DimenUtils.dp2px(20);
        webDetailLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDestroy() {
        // The animator is cancelled so its listener stops resizing the cover. The web view is
        // detached and cleared before super.onDestroy, and errors there are only logged.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
        try {
            if (null != mWvActDetail) {
                webDetailLayout.removeView(mWvActDetail);
                HybridHelper.clearWeb(mWvActDetail, null);
                mWvActDetail = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
