/*
 * Shows one intensive course's detail page, opened by route with a course id and title as intent
 * extras. The pull-to-refresh frame auto-refreshes shortly after start, and the presenter's course
 * result fills the cover pager, text, demo video, description WebView, related book, tools list,
 * share action and learn button. The learn button either opens the section list or asks the
 * presenter about an existing order, which calls back to show a checkout dialog or an unpaid-order
 * prompt. EventBus payment and address events update the button, the learner count and the open
 * checkout dialog.
 */
package zalverio.com.school.intensive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.app_school.R;
import com.zalverio.widget.ExpandRecycleView;
import com.zalverio.widget.MyLinearLayoutManger;
import com.zalverio.widget.MyUltraViewPager;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.zalverio.widget.ios.AlertDialog;
import com.socks.library.KLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tmall.ultraviewpager.UltraViewPager;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.course.IntensiveCourse;
import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.AddressListEvent;
import zalverio.com.hbase.eventbusbean.PayResultEvent;
import zalverio.com.hbase.listener.SimplePageChangeListener;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.reflect.HBaseProvider;
import zalverio.com.hybrid.utils.HybridHelper;
import zalverio.com.resource.ui.ReadCirclePlayVideoActivity;
import zalverio.com.school.adapter.UltraPagerAdapter;
import zalverio.com.school.intensive.adapter.ToolsInfoAdapter;
import zalverio.com.school.intensive.contract.IntensiveDetailContract;
import zalverio.com.school.intensive.presenter.IntensiveDetailPresenter;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.op.BlurUtil;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.haibao.SimpPtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reached through ARouter by this path; callers supply "it_course_title" and "it_course_id"
 * extras.
 */
@Route(path = "/school/IntensiveCourseDetailActivity")
public class IntensiveCourseDetailActivity extends HBaseActivity<IntensiveDetailContract.Presenter> implements IntensiveDetailContract.View {

    /**
     * True only when the loaded course has is_buy equal to 1; the learn button's click handler
     * reads it at click time, so a payment event can change its behaviour without a new listener.
     */
    private boolean mAlreadyBuy;
    private PtrFrameLayout mPtrFrame;
    private ImageView mImg_item_act_read_circle_relative;
    private TextView mTv_item_act_read_circle_relative;
    private TextView mTv_title_relative;
    private WebView mWb_course_desc;
    private NavigationBarView mNvb_act_course_sct;
    private MyUltraViewPager mVp_cover;
    private LinearLayout mVp_indicator;
    private TextView mTv_course_title;
    private TextView mTv_course_learn;
    private TextView mTv_course_msg;
    private TextView mTv_title_course_video;
    private CardView mCard_video;
    private ImageView mImg_demo_cover;
    private ImageView mImg_play_icon;
    private TextView mTv_title_course_desc;

    /**
     * One dot per cover image, in page order, rebuilt on each render so indexes match pager
     * positions.
     */
    private ArrayList<ImageView> mDots;
    private CardView mLl_item_act_read_circle_relative;
    /**
     * Falls back to 0 when the launching intent has no "it_course_id" extra; this id is sent to
     * every presenter request and the checkout dialog.
     */
    private int mCourse_id;
    private IntensiveCourse mIntensiveCourse;
    private TextView mBtn_learn;
    private ViewGroup fl_act_detail_content;
    private String mTitle;
    private String mVideo_url;
    /**
     * Held as a plain Object and only handed back to HBaseProvider, which forwards address changes
     * to it; it stays null until an order popup has been shown.
     */
    private Object checkOutDialog;
    private PermissionsDialog permissionsDialog;
    /**
     * Boxed, so it can be null; onShowOrderPop checks null before comparing with 1.
     */
    private Integer mSection_count;
    private String mCourseSections;
    private ShareBean mShare;
    private AlertDialog alertDialog;
    /**
     * 选择哪本书籍的可能性 适用此课程
     */
    private ArrayList<Book> mBindBooks;
    /**
     * Rebuilt by showTools on each render and passed to the checkout dialog together with
     * mBindBooks.
     */
    private ArrayList<Book> mAttachments;
    private LinearLayout mLl_tools;
    private ExpandRecycleView mRecycle_tools;

    /**
     * Must run before any other method here touches a view field, since every view reference is
     * assigned only here.
     */
    private void bindViews() {
        mNvb_act_course_sct = (NavigationBarView) findViewById(R.id.nvb_act_course_sct);
        mVp_cover = (MyUltraViewPager) findViewById(R.id.vp_cover);
        mVp_indicator = (LinearLayout) findViewById(R.id.vp_indicator);
        mTv_course_title = (TextView) findViewById(R.id.tv_course_title);
        mTv_course_learn = (TextView) findViewById(R.id.tv_course_learn);
        mTv_course_msg = (TextView) findViewById(R.id.tv_course_msg);
        mTv_title_course_video = (TextView) findViewById(R.id.tv_title_course_video);
        mCard_video = (CardView) findViewById(R.id.card_video);
        mImg_demo_cover = (ImageView) findViewById(R.id.img_demo_cover);
        mImg_play_icon = (ImageView) findViewById(R.id.img_play_icon);
        mTv_title_course_desc = (TextView) findViewById(R.id.tv_title_course_desc);
        mWb_course_desc = (WebView) findViewById(R.id.wb_course_desc);
        mTv_title_relative = (TextView) findViewById(R.id.tv_title_relative);
        mLl_item_act_read_circle_relative = (CardView) findViewById(R.id.ll_item_act_read_circle_relative);
        mImg_item_act_read_circle_relative = (ImageView) findViewById(R.id.img_item_act_read_circle_relative);
        mTv_item_act_read_circle_relative = (TextView) findViewById(R.id.tv_item_act_read_circle_relative);
        mBtn_learn = (TextView) findViewById(R.id.btn_learn);
        fl_act_detail_content = (ViewGroup) findViewById(R.id.fl_act_detail_content);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptr_view);
        mLl_tools = (LinearLayout) findViewById(R.id.ll_relative_tools);
        mRecycle_tools = (ExpandRecycleView) findViewById(R.id.recycle_view_relative_tools);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_intensive_course_detail;
    }

    @Override
    public IntensiveDetailContract.Presenter onSetPresent() {
        return new IntensiveDetailPresenter(this);
    }

    /**
     * Order matters: views are bound, the title from the intent is shown at once, and the pager
     * gets an adapter with null images until the detail arrives.
     */
    @Override
    public void initData() {
        bindViews();
        parseIntentAndRender();
        configVp(null);
    }

    /**
     * Missing extras give a null title and course id 0; the title is later replaced by the
     * server's course title.
     */
    private void parseIntentAndRender() {
        Intent intent = getIntent();
        String course_title = intent.getStringExtra("it_course_title");
        mCourse_id = intent.getIntExtra("it_course_id", 0);
        mNvb_act_course_sct.setmCenterText(course_title);
        mTv_course_title.setText(course_title);
    }

    @Override
    public void bindEvent() {
        // Keeps the refresh header visible for at least one second, and the first refresh is
        // triggered 500 ms after binding so the page loads without a user pull.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPtrFrame == null) {
                    return;
                }
                mPtrFrame.autoRefresh(true);
            }
        }, 500);
        mPtrFrame.setPtrHandler(new SimpPtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When checkHttp() is false no request is sent, so neither onGetCoursesNext nor
                // onGetCoursesError arrives, and refreshComplete is called here instead.
                if (checkHttp()) {
                    presenter.getIntensiveCourseDetail(mCourse_id);
                } else {
                    frame.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only while the cover pager is not being touched and the
                // content is scrolled to its top, so horizontal swipes on the covers don't start a
                // refresh.
                if (isScrollPtrFrame)
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                else
                    return false;
            }
        });
        // 覆写ptrFrame 不触发下拉刷新
        mVp_cover.setListenter(new MyUltraViewPager.MyTouchListenter() {
            @Override
            public void onTouchEvent(boolean isTouching) {
                // Touching the cover pager turns pull-to-refresh off; releasing it turns it back
                // on.
                isScrollPtrFrame = !isTouching;
            }
        });
    }
    /**
     * Starts true so the automatic first refresh and early pulls work before any touch on the
     * pager.
     */
    boolean isScrollPtrFrame = true;

    @Override
    public void onGetCoursesNext(IntensiveCourse intensiveCourse) {
        // Ends the refresh animation before rendering; the error path ends it in
        // onGetCoursesError.
        mPtrFrame.refreshComplete();
        mIntensiveCourse = intensiveCourse;
        renderByData(mIntensiveCourse);
    }

    private void renderByData(IntensiveCourse course) {
        // Each render step also stores state used later: renderTxtMsg sets mTitle and the section
        // count read by the video, list and order popup, and showTools fills mAttachments for the
        // checkout dialog.
        mNvb_act_course_sct.setmCenterText(course.title);
        renderBtnIsBuy(course);
        renderViewPager(course);
        renderTxtMsg(course);
        renderVideo(course);
        configWebView(course.course_desc_url);
        renderRelativeBooks(course);
        setShareBean(course);
        showTools(course);
    }

    private void renderVideo(IntensiveCourse course) {
        ImageLoadUtils.loadImage(course.video_cover, mImg_demo_cover);
        mVideo_url = course.video_url;
        mImg_play_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the card's centre in screen coordinates to the player; for a card at (40,
                // 300) sized 600x340 the centre is (340, 470).
                int[] position = new int[2];
                mCard_video.getLocationOnScreen(position);
                // it_x it_y 中心点
                int it_x = position[0] + mCard_video.getWidth() / 2;
                int it_y = position[1] + mCard_video.getHeight() / 2;
                Bundle bundle = new Bundle();
                bundle.putBoolean("it_should_auto_play", true);
                // mTitle and mVideo_url are read when the icon is clicked, so they reflect the
                // latest render.
                bundle.putString("it_title", mTitle);
                bundle.putString("it_video_play_url", mVideo_url);
                bundle.putInt("it_x", it_x);
                bundle.putInt("it_y", it_y);
                turnToAct(ReadCirclePlayVideoActivity.class, bundle);
            }
        });

    }

    private void setShareBean(IntensiveCourse course) {
        mShare = course.share;
        mNvb_act_course_sct.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });
    }

    public void onShareClick() {
        // Does nothing until a course with a share object has been loaded.
        if (mShare == null) return;
        UtilsCollection.sThirdShareService.createActivityShareWindow(this, mShare.url, mShare.title,
                mShare.content, mShare.image);
    }

    private void renderBtnIsBuy(IntensiveCourse course) {
        // Any is_buy value other than 1, including 0 from a failed payment, counts as not bought.
        mAlreadyBuy = course.is_buy == 1 ? true : false;
        String btn_text = mAlreadyBuy ? "开始学习" : "加入学习";
        mBtn_learn.setText(btn_text);
        mBtn_learn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlreadyBuy) goToIntensiveList();
                else if (presenter != null) {
                    // Disabled so repeated taps don't send duplicate order requests;
                    // onGetCoursesOrderSuccess and onGetCoursesOrderError enable it again.
                    mBtn_learn.setEnabled(false);
                    presenter.getHasOrder(mCourse_id);
                }
            }
        });

    }

    private void goToIntensiveList() {
        Bundle bundle = new Bundle();
        // The list screen receives the course id and the title stored by renderTxtMsg.
        bundle.putInt("it_course_id", mCourse_id);
        bundle.putString("it_title", mTitle);
        turnToAct(IntensiveCourseListActivity.class, bundle);
    }

    private void renderRelativeBooks(IntensiveCourse course) {
        // The course carries a single bound book; it is wrapped into mBindBooks for the checkout
        // dialog and shown as the related-book card.
        final Book book = course.books;
        mapToBindBooks(book);
        ImageLoadUtils.loadImage(book.book_img_thumb, mImg_item_act_read_circle_relative);
        mTv_item_act_read_circle_relative.setText(book.book_name);
        mLl_item_act_read_circle_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                ArrayList list = new ArrayList<>();
                // The book's own books list is copied into a Serializable list; when absent an
                // empty list is sent instead.
                if (book.books != null) {
                    list.addAll(book.books);
                }
                bundle.putSerializable("it_books", list);
                bundle.putString("it_book_name", book.getBook_name());
                // A blurred snapshot of the current window is passed as the next screen's
                // background, taken at click time.
                bundle.putParcelable("book_shelf_background_bitmap", BlurUtil.getBlurImgFromView(mContext.getWindow().getDecorView()));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The target is started by class name, with a pop-to-top enter animation and
                // fade-out exit.
                intent.setClassName(mContext, "com.zalverio.shelf.SuitBooksActivity1");
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(mContext, R.anim.anim_pop_to_top, R.anim.anim_fade_out);
                ActivityCompat.startActivity(mContext, intent, optionsCompat.toBundle());
            }
        });
    }

    private void mapToBindBooks(Book book) {
        // Replaced on each render so the dialog only sees the latest course's book.
        mBindBooks = new ArrayList<>();
        mBindBooks.add(book);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView(String url) {
        // Settings and cookies are synced for this URL before loadUrl so the first request carries
        // them, along with the common extra headers.
        HybridHelper.syncSettings(mContext, mWb_course_desc, url);
        HybridHelper.setWebFullScreen(mWb_course_desc, false);
        HybridHelper.syncCookie(mContext, url);
        mWb_course_desc.loadUrl(url, HybridHelper.getCommonExtraHeaders());
        mWb_course_desc.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    int contentHeight = mWb_course_desc.getContentHeight();
                    int record_height = mWb_course_desc.getHeight();
                }
            }
        });
        mWb_course_desc.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                KLog.d("APP 进行了网页拦截,url=" + url);
                Bundle bundle = new Bundle();
                bundle.putString("it_url", url);
                ARouter.getInstance().build("/hybrid/webviewactivity").with(bundle).navigation();
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description,
                        failingUrl);
                try {
                    // A failed load hides the description view; the null check covers callbacks
                    // after onDestroy has released the view.
                    if (mWb_course_desc != null) mWb_course_desc.setVisibility(View.GONE);
                } catch (Exception e) {
                    KLog.e(e);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached, cleared and released only while its container is visible; the
        // field is then null.
        if (fl_act_detail_content.getVisibility() == View.VISIBLE) {
            fl_act_detail_content.removeView(mWb_course_desc);
            HybridHelper.clearWeb(mWb_course_desc, null);
            mWb_course_desc = null;
        }
    }

    private void renderTxtMsg(IntensiveCourse course) {
        mTitle = course.title;
        mSection_count = course.section_count;
        // Built by string concatenation, so a null section count becomes the text "null".
        mCourseSections = mSection_count + "";
        mTv_course_title.setText(mTitle);
        mTv_course_learn.setText(course.learned_desc);
        String age_range = course.age_range;
        String sections = mCourseSections;
        String course_status = course.course_status;
        // Combines age range, section count and update status into one line of course facts.
        mTv_course_msg.setText("适合年龄：" + age_range + " 课程数量：" + sections + "节 课程更新：" + course_status);
    }

    private void renderViewPager(IntensiveCourse course) {
        // The pager is reset with the cover URLs, then the dot row is rebuilt with one dot per
        // cover and the first dot selected.
        ArrayList<String> imgs_cover = course.covers;
        configVp(imgs_cover);
        mVp_indicator.removeAllViews();
        ArrayList pages = new ArrayList<>(imgs_cover.size());
        mDots = new ArrayList<>(imgs_cover.size());
        for (int i = 0; i < imgs_cover.size(); i++) {
            pages.add(SimpleImageFragment.newInstance(imgs_cover.get(i)));
            buildDots();
        }
        selectedDots(0);
        mVp_cover.getViewPager().addOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectedDots(position);
            }
        });

    }

    private void configVp(ArrayList<String> images) {
        // A new adapter is created on each call; the first call at start-up passes null before any
        // data exists.
        UltraPagerAdapter mAdapter = new UltraPagerAdapter(mContext, images);
        mVp_cover.setAdapter(mAdapter);
        mVp_cover.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        mVp_cover.setAutoMeasureHeight(false);
        mVp_cover.setInfiniteLoop(false);
    }

    private void selectedDots(int position) {
        int size = mDots.size();
        // With zero or one cover there is nothing to page through, so the indicator row is hidden.
        if (size <= 1) mVp_indicator.setVisibility(View.GONE);
        else mVp_indicator.setVisibility(View.VISIBLE);
        for (int i = 0; i < size; i++) {
            ImageView dot = mDots.get(i);
            // The selected dot is fully opaque and the rest half transparent; with 3 covers and
            // position 1 the alphas are 0.5, 1, 0.5.
            if (i != position) dot.setAlpha(0.5f);
            else dot.setAlpha(1f);
        }
    }

    private void buildDots() {
        ImageView imageView = new ImageView(mContext);
        // Each dot is 6 dp square with an 8 dp gap on its right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.dp2px(6), DimenUtils.dp2px(6));
        params.rightMargin = DimenUtils.dp2px(8);
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shape_round_pot));
        mDots.add(imageView);
        mVp_indicator.addView(imageView);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void onGetCoursesError() {
        // Ends the refresh animation when the detail request fails; the page keeps whatever was
        // already shown.
        mPtrFrame.refreshComplete();
    }

    @Override
    public void onGetCoursesOrderSuccess() {
        mBtn_learn.setEnabled(true);
    }

    @Override
    public void onGetCoursesOrderError() {
        mBtn_learn.setEnabled(true);
    }

    @Override
    public void onShowOrderPop() {
        String prefix = "";
        // A single-section course uses the bare title; otherwise the section count is appended,
        // e.g. 12 sections gives the title followed by "(共12课)".
        if (mSection_count != null && mSection_count == 1) prefix = mTitle;
        else prefix = mTitle + "(共" + mCourseSections + "课)";
        // The returned dialog is kept so later address events can be forwarded to it.
        checkOutDialog = HBaseProvider.provideCheckOutDialog(mContext, 2, mCourse_id, prefix, mBindBooks, mAttachments);
    }

    @Override
    public void onOrderPay(boolean alreadyHave, final long order_id) {
        // An existing paid order goes straight to the section list; otherwise an unpaid order is
        // offered for payment.
        if (alreadyHave) goToIntensiveList();
        else {
            // Prevents a second prompt from stacking on one that is still showing.
            if ((alertDialog != null) && (alertDialog.isShowing())) return;
            alertDialog = DialogManager.getInstance()
                    .createAlertDialog(mContext, "您有该课程的未支付订单，请直接支付", "去支付", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    // The order id is sent as a string, matching the key used
                                    // after a payment result.
                                    bundle.putString("order_id", String.valueOf(order_id));
                                    ARouter.getInstance().build("/mine/OrderDetailActivity").with(bundle).navigation();
                                }
                            });
            alertDialog.show();
        }
    }

    /**
     * 课程被购买
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PayResultEvent event) {
        int is_buy = 0;
        String order_id = event.order_id;
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order_id);
        // The order detail screen is opened for every payment result, successful or not.
        ARouter.getInstance().build("/mine/OrderDetailActivity").with(bundle).navigation();
        is_buy = event.success ? 1 : 0;
        // Before the detail has loaded there is no course to update, so only the learner count
        // changes, and only after a successful payment.
        if (mIntensiveCourse != null) {
            mIntensiveCourse.is_buy = is_buy;
            renderBtnIsBuy(mIntensiveCourse);
        }
        if (event.success) addFamiliyCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(AddressListEvent event) {
        // Events arriving before any checkout dialog exists are ignored; deletion passes false and
        // any other change passes true.
        if (checkOutDialog != null) {
            if (event.isDelete) {
                HBaseProvider.refectCheckOutDialogMethod(checkOutDialog, event.address_id, false);
            } else {
                HBaseProvider.refectCheckOutDialogMethod(checkOutDialog, event.address_id, true);
            }
        }
    }

    // 在线学习**人  购买后给学习人数+1
    public void addFamiliyCount() {
        // Takes the digits after the last "习" in the learner text and writes them back plus one;
        // text ending in "12" becomes "13".
        String learnText = mTv_course_learn.getText().toString();
        int index = learnText.lastIndexOf("习");
        if (index >= 0 && learnText.length() > index) {
            String newNumber = learnText.substring(index + 1);
            // Counts containing "w" are left unchanged, so a value like "1.2w" is not incremented.
            if (!newNumber.contains("w")) {
                int i = 0;
                if ("0".equals(newNumber)) {
                    i = 1;
                } else {
                    i = NumberFormatterUtils.parseInt(newNumber);
                    // A count that parses to 0 is written back as 0; only the exact text "0"
                    // becomes 1.
                    if (i != 0) i += 1;
                }
                String newText = learnText.substring(0, index) + i;
                mTv_course_learn.setText(newText);
            }
        }
    }

    // 配置适合学习工具
    private void showTools(IntensiveCourse course) {
        // Reset before the checks so a course without attachments leaves an empty list for the
        // checkout dialog.
        mAttachments = new ArrayList<>();
        if ((course == null) || (course.attachments == null) || (course.attachments.size() == 0)) {
            mLl_tools.setVisibility(View.GONE);
            return;
        }
        mAttachments.addAll(course.attachments);
        mLl_tools.setVisibility(View.VISIBLE);
        ToolsInfoAdapter mToolsInfoAdapter = new ToolsInfoAdapter(this, mAttachments);
        // Vertical scrolling is turned off so the list does not scroll on its own inside the page.
        MyLinearLayoutManger mMyLinearLayoutManger = new MyLinearLayoutManger(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mMyLinearLayoutManger.setOrientation(OrientationHelper.VERTICAL);
        mRecycle_tools.setLayoutManager(mMyLinearLayoutManger);
        mRecycle_tools.setAdapter(mToolsInfoAdapter);
    }
}
