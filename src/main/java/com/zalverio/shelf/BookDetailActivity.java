/*
 * Shows one book from the shelf: a horizontal cover carousel at the top, then name, author and
 * reader-count text, then a tab pager of fragments built from the fetched BookInfoResponse.
 * initData reads the intent extras, removes group entries from the passed book list and builds the
 * carousel. bindEvent wires the collapsing-header listener and the click handlers. getData
 * disables the content layout, starts a shimmer placeholder and asks the presenter for the current
 * ISBN. The success callback stores mData, re-enables the layout and fills the views; the failure
 * callback shows the error overlay, and OnRetry tries again. Swiping the carousel switches
 * mCurrentIsbnId and refetches, while EventBus events update the shelf button and the play
 * indicator.
 */
package com.zalverio.shelf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.github.florent37.fiftyshadesof.FiftyShadesOf;
import com.zalverio.shelf.adapter.BookDetailFrgAdapter;
import com.zalverio.shelf.adapter.BookUltraPagerAdapter;
import com.zalverio.shelf.contract.BookDetailContract;
import com.zalverio.shelf.presenter.BookDetailPresenterImpl;
import com.zalverio.shelf.widget.BookDetailDialog;
import com.zalverio.shelf.widget.BookUltraScaleTransformer;
import com.zalverio.widget.MyUltraViewPager;
import com.zalverio.widget.OverLayout;
import com.socks.library.KLog;
import com.tmall.ultraviewpager.UltraViewPager;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.bookShelfResponse.BookInfoResponse;
import zalverio.com.baseui.base.OverLayoutFragment;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.BookShelfConstants;
import zalverio.com.hbase.cons.ConstantCache;
import zalverio.com.hbase.eventbusbean.BookDetailAddShelfEvent;
import zalverio.com.hbase.eventbusbean.MusicPlayEvent;
import zalverio.com.hbase.widget.AllViewEnableFramLayout;
import zalverio.com.hbase.widget.MyLottieAnimationView;
import zalverio.com.record.ui.WriteDiaryActivity;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers this screen under the ARouter path, so other modules can open it by that string.
 */
@Route(path = "/bookshelf/BookDetailActivity")
public class BookDetailActivity extends HBaseActivity<BookDetailContract.BookDetailPresenter> implements BookDetailContract.BookDetailView, OverLayout.OnRetryCallback {

    private ImageView mHead_bg;
    private ImageView head_bg_shadow;
    private TextView tv_book_name;
    private TextView tv_author;
    private TextView tv_drawer;
    private TextView tv_family_number;
    private TextView tv_join_shelf;
    private MyUltraViewPager ultraViewpager;
    /**
     * Fraction of the header collapse, recomputed on every offset change; inside the 50dp–150dp
     * band it is measured from the 50dp mark.
     */
    private float alpha = 0;
    private LinearLayout ll_join_shelf;
    private AppBarLayout app_bar_layout;
    private View showMore;
    private FragmentManager fm;
    private SlidingTabLayout mTabSliding;
    private ViewPager mViewpager;
    private Toolbar toolbar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private RelativeLayout edit_layout;
    private BookDetailFrgAdapter mAdapter;
    private BookUltraPagerAdapter ultraPagerBookAdapter;
    private ArrayList<OverLayoutFragment> mFragments;
    private int mCurrentIsbnId;
    private String mCurrentBookName;
    /**
     * Carousel index selected when the screen opens; it stays 0 when the current ISBN is not found
     * in the passed list.
     */
    private int mCurrentBookPostion = 0;
    private List<String> mAdapterTitles;
    /**
     * When true, the screen runs in audio-only mode: share, play status, join-shelf and record
     * controls are hidden, and only the audio fragment is shown, without tabs.
     */
    private boolean is_show_has_audio_icon;
    private ImageView iv_share;
    private View title_under_line;
    /**
     * Tracks whether the toolbar icons currently use their green variants, so image resources are
     * swapped only when crossing the threshold rather than on every scroll frame.
     */
    private boolean setToGreen = false;
    private BookInfoResponse mData;
    private AllViewEnableFramLayout mAllViewEnableFramLayout;
    private FiftyShadesOf fiftyShadesOf;
    private View showNameMark;
    private TextView show_name;
    /**
     * Vertical gap in pixels between show_name_mark and show_name, measured once after layout; it
     * caps how far the collapsed title is translated.
     */
    private int distance;
    private ImageView iv_act_book_detail_back;
    private MyLottieAnimationView playStatusView;
    private String mCurrentBookImage;
    private List<Book> mListBooks;
    /**
     * Original label of the join-shelf button, kept so it can be restored after another book had
     * set the "added" text.
     */
    private CharSequence mJoinShelfText;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_book_detail;
    }

    @Override
    public BookDetailContract.BookDetailPresenter onSetPresent() {
        return new BookDetailPresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mHead_bg = (ImageView) findViewById(R.id.head_bg);
        head_bg_shadow = (ImageView) findViewById(R.id.head_bg_shadow);
        ultraViewpager = (MyUltraViewPager) findViewById(R.id.ultra_viewpager);
        mAllViewEnableFramLayout = (AllViewEnableFramLayout) findViewById(R.id.all_view_enable_layout);

        tv_book_name = (TextView) findViewById(R.id.tv_act_book_detail_name);
        tv_author = (TextView) findViewById(R.id.tv_act_book_detail_author);
        tv_drawer = (TextView) findViewById(R.id.tv_act_book_detail_drawer);
        showMore = findViewById(R.id.show_more);
        mTabSliding = (SlidingTabLayout) findViewById(R.id.tab_layout_sliding);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        iv_share = (ImageView) findViewById(R.id.iv_act_book_detail_share);
        showNameMark = findViewById(R.id.show_name_mark);
        show_name = (TextView) findViewById(R.id.show_name);
        tv_family_number = (TextView) findViewById(R.id.tv_family_number);
        ll_join_shelf = (LinearLayout) findViewById(R.id.ll_join_shelf);
        tv_join_shelf = (TextView) findViewById(R.id.tv_join_shelf);
        mJoinShelfText = tv_join_shelf.getText();
        edit_layout = (RelativeLayout) findViewById(R.id.edit_layout);
        iv_act_book_detail_back = (ImageView) findViewById(R.id.iv_act_book_detail_back);
        title_under_line = findViewById(R.id.title_under_line);
        playStatusView = (MyLottieAnimationView) findViewById(R.id.play_status_view);
        // Posted so it runs after the first layout pass; before that, getLocationOnScreen would
        // return positions that are not final.
        mHead_bg.post(new Runnable() {
            @Override
            public void run() {
                int[] location1 = new int[2];
                showNameMark.getLocationOnScreen(location1);
                int maxHeight1 = location1[1];
                int[] location2 = new int[2];
                show_name.getLocationOnScreen(location2);
                int maxHeight2 = location2[1];
                distance = Math.abs(maxHeight1 - maxHeight2);
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras bundle is dereferenced directly, so the launching intent is expected to
        // always carry extras.
        is_show_has_audio_icon = bundle.getBoolean("is_show_has_audio_icon", false);
        mCurrentIsbnId = bundle.getInt("it_isbn_id", BookShelfConstants.ISBN_BOOKSHELF_PLACEHOLDER);
        mCurrentBookName = intent.getStringExtra("it_book_name");
        mCurrentBookImage = intent.getStringExtra("it_bookshelf_book_img");
        mListBooks = (List<Book>) intent.getSerializableExtra("it_bookshelf_book_img_list");

        if (is_show_has_audio_icon) {
            playStatusView.setVisibility(View.GONE);
            iv_share.setVisibility(View.GONE);
        } else {
            playStatusView.initPlayStatus();
            iv_share.setVisibility(View.VISIBLE);
        }

        initBookDetailData();

        // With no list passed, a one-element list is built from the single ISBN, name and image
        // extras, so the carousel always has at least one page.
        if (mListBooks == null) {
            Book book = new Book();
            book.isbn_id = mCurrentIsbnId;
            book.book_name = mCurrentBookName;
            book.book_img_thumb = mCurrentBookImage;
            mListBooks = new ArrayList<>();
            mListBooks.add(book);
        } else {
            int index = 0;
            int j = 0;

            Iterator<Book> mIterator = mListBooks.iterator();

            // Group entries are removed in place, and the current book's position is counted among
            // the remaining entries only. Example: [A, group, current, C] gives A→index 1, the
            // group is dropped, current→j=1, which is its index in the trimmed list.
            while (mIterator.hasNext()) {
                Book book = mIterator.next();

                if (book.is_group == 1) {
                    mIterator.remove();
                } else if (mCurrentIsbnId == book.getIsbn_id().intValue()) {
                    j = index;
                } else {
                    index++;
                }
            }

            mCurrentBookPostion = j;
        }

        // The trimmed list is the same object later indexed by onPageSelected, so carousel
        // positions match mListBooks.
        setUltraViewpager(mListBooks, mHead_bg);
    }

    @Override
    public void bindEvent() {
        setOnRetryCallback(this);
        fm = getSupportFragmentManager();
        // mFragments must exist before initFragments runs, because it calls size() and add() on
        // this list.
        mFragments = new ArrayList<>();
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                verticalOffset = Math.abs(verticalOffset);
                Log.e("changeDistance", "" + verticalOffset);
                // Thresholds are in pixels: 50dp starts the fade and 150dp makes the toolbar
                // opaque. Example at 2px per dp: height=300 and offset 200 gives
                // alpha=(200-100)/300≈0.33 and alpha_v≈85, which is above 50, so the icons turn
                // green.
                int height = DimenUtils.dp2px(150);
                alpha = (verticalOffset) * 1.0f / height;
                Log.e("height", "" + height);
                float alpha_v;
                // Inside this band, alpha_v tops out at about 170 (offset=height), so the toolbar
                // becomes fully opaque only in the next branch. The icon swap here is gated on the
                // share icon being visible, which is false in audio-only mode.
                if (verticalOffset <= height && verticalOffset >= DimenUtils.dp2px(50)) {
                    alpha = (verticalOffset - DimenUtils.dp2px(50)) * 1.0f / height;
                    alpha_v = 255 * alpha + 0;
                    if (iv_share.getVisibility() == View.VISIBLE) {
                        if (alpha_v > 50) {
                            if (!setToGreen) {
                                iv_share.setImageResource(R.mipmap.hb_icon_share_green);
                                playStatusView.changeToGreenAnimation(true);
                                iv_act_book_detail_back.setImageResource(R.mipmap.hb_icon_back_green);
                                setToGreen = true;
                            }
                            title_under_line.setVisibility(View.VISIBLE);
                        } else {
                            if (setToGreen) {
                                iv_share.setImageResource(R.mipmap.share_white);
                                playStatusView.changeToGreenAnimation(false);
                                iv_act_book_detail_back.setImageResource(R.mipmap.back);
                                setToGreen = false;
                            }
                            title_under_line.setVisibility(View.GONE);
                        }
                    }
                    toolbar.setBackgroundColor(Color.argb((int) alpha_v, 255, 255, 255));

                } else if (verticalOffset > height) {
                    if (!is_show_has_audio_icon) {
                        if (!setToGreen) {
                            iv_share.setImageResource(R.mipmap.hb_icon_share_green);
                            playStatusView.changeToGreenAnimation(true);
                            iv_act_book_detail_back.setImageResource(R.mipmap.hb_icon_back_green);
                            setToGreen = true;
                        }
                    }
                    title_under_line.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                } else if (verticalOffset < DimenUtils.dp2px(50)) {
                    if (!is_show_has_audio_icon) {
                        if (setToGreen) {
                            iv_share.setImageResource(R.mipmap.share_white);
                            iv_act_book_detail_back.setImageResource(R.mipmap.back);
                            playStatusView.changeToGreenAnimation(false);
                            setToGreen = false;
                        }
                    }
                    title_under_line.setVisibility(View.GONE);
                    toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                }

                // The title starts moving once the header has scrolled 214dp. Below that, it is
                // reset to its resting position.
                int headOffSetValue = DimenUtils.dp2px(214);// 距离顶部的理论距离
                if (verticalOffset >= headOffSetValue) {
                    float v = verticalOffset * 1.0f - headOffSetValue * 1.0f;
                    KLog.e("move", v);
                    // v is the excess scroll past 214dp. Once that excess reaches the measured
                    // distance, v is pinned to -distance. Example: with distance 60, an excess of
                    // 30 gives 30, and an excess of 80 gives -60.
                    if (Math.abs(v) >= distance) {
                        v = -distance;
                    }
                    show_name.setTranslationY(v);
                } else if (verticalOffset <= headOffSetValue) {
                    show_name.setTranslationY(0.0f);
                }
            }
        });

        ll_join_shelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods id comes from the loaded detail, so this click relies on mData having
                // been set.
                presenter.addToBookShelf(mData.getGoods_id());
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });
        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until a detail response has arrived, because the dialog is filled from
                // mData.
                if (mData == null) {
                    return;
                }

                BookDetailDialog dialog = new BookDetailDialog(mContext, R.style.BaseDialogTheme);
                dialog.setDialogData(mData, mCurrentBookName);
                dialog.show();
            }
        });

        iv_act_book_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordClick();
            }
        });

    }

    /**
     * Offline: the error overlay is shown only when nothing has been loaded yet, so already
     * rendered content stays visible. Online: existing data is re-rendered without a request;
     * otherwise a fetch starts.
     */
    private void initBookDetailData() {
        if (!checkHttp()) {
            if (mData == null) {
                showOverLay("error");
            }
            return;
        }
        if (mData != null) {
            initViewsByBookDetail();
            return;
        }
        getData();
    }

    /**
     * load() must run before the request, because both presenter callbacks call
     * fiftyShadesOf.stop() and need the shimmer instance it creates.
     */
    private void getData() {
        load();
        presenter.getBookDetailByIsbnId(mCurrentIsbnId);
    }

    @Override
    public void onGetBookDetailSuccess(BookInfoResponse data) {
        // Stored before rendering, because initViewsByBookDetail and the click handlers all read
        // mData.
        this.mData = data;
        fiftyShadesOf.stop();
        mAllViewEnableFramLayout.setAllIsEnable(true);
        initViewsByBookDetail();
    }

    @Override
    public void onGetBookDetailFail() {
        fiftyShadesOf.stop();
        // Clearing mData makes a later retry or offline check treat the book as not loaded.
        mData = null;
        showOverLay("error");
    }

    @Override
    public void onAddBookShelfSuccess() {
        ToastUtils.showShort("已加入到书架上");
        // The button is disabled so the same book cannot be added twice. The label stays until
        // initViewsByBookDetail restores it for a book not yet added.
        ll_join_shelf.setEnabled(false);
        tv_join_shelf.setText("已加入书架");
    }

    /**
     * Each call clears mFragments and builds a new adapter, so switching books replaces all tabs.
     * Audio-only mode gets one audio page with a placeholder title and hidden tabs. Otherwise
     * there are audio and share pages, plus a third "more" page when any of the video, course or
     * all-about flags equals 1.
     */
    private void initFragments(BookInfoResponse data) {
        int video = data.getIs_video();
        int game = data.getIs_course();
        int expand = data.getIs_allabout();
        boolean hasMore = video == 1 || game == 1 || expand == 1;
        if (is_show_has_audio_icon) {
            mAdapterTitles = new ArrayList<>();
            mAdapterTitles.add("没有");
            if (mFragments.size() > 0) {
                mFragments.clear();
            }
            mFragments.add(BookDetailAudioFragment.newInstance(0, mCurrentIsbnId, data, is_show_has_audio_icon));
            mAdapter = new BookDetailFrgAdapter(fm, mFragments, mAdapterTitles);
            mViewpager.setAdapter(mAdapter);
            mTabSliding.setViewPager(mViewpager);
            mTabSliding.setVisibility(View.GONE);
        } else {
            if (mFragments.size() > 0) {
                mFragments.clear();
            }
            mFragments.add(BookDetailAudioFragment.newInstance(0, mCurrentIsbnId, data, is_show_has_audio_icon));
            mFragments.add(BookDetailShareFragment.newInstance(1, mCurrentIsbnId, data));

            String[] titles;
            if (hasMore) {
                mFragments.add(BookDetailMoreFragment.newInstance(2, mCurrentIsbnId, data));
                // The title array is chosen to match the fragment count: the first array goes with
                // three pages, the other with two.
                titles = getResources().getStringArray(R.array.book_detail_status);
            } else {
                titles = getResources().getStringArray(R.array.book_detail_status1);
            }
            mAdapterTitles = Arrays.asList(titles);
            mAdapter = new BookDetailFrgAdapter(fm, mFragments, mAdapterTitles);
            mViewpager.setAdapter(mAdapter);
            // A limit of 2 keeps all three pages alive next to the current one, so switching tabs
            // does not recreate them.
            mViewpager.setOffscreenPageLimit(2);
            mTabSliding.setViewPager(mViewpager);
        }
    }

    private void initViewsByBookDetail() {
        // These were hidden by onPageSelected while a new book loaded; they are shown again and
        // the overlay switched to content even before the null check.
        mTabSliding.setVisibility(View.VISIBLE);
        mViewpager.setVisibility(View.VISIBLE);
        showOverLay("content");

        if (mData == null)
            return;

        head_bg_shadow.setBackgroundColor(getResources().getColor(R.color.bg_black_20));
        // A single fallback entry built from extras may lack a cover; it is filled from the detail
        // thumb, and the carousel is refreshed to show it.
        if (mListBooks.size() == 1 && TextUtils.isEmpty(mListBooks.get(0).book_img_thumb)) {
            mListBooks.get(0).book_img_thumb = mData.getBook_img_thumb();
            ultraPagerBookAdapter.notifyDataSetChanged();
        }

        String bookName = isBookNameEmpty();
        tv_book_name.setText(bookName);
        show_name.setText(bookName);

        tv_drawer.setMaxLines(1);
        tv_drawer.setEllipsize(TextUtils.TruncateAt.END);

        // Four author cases. When both names are present and equal, one combined label is shown
        // and the drawer line is hidden. When both are present and differ, the drawer text is
        // prefixed with " & ". When both are empty, a placeholder is shown. When only one is
        // present, only that line is shown.
        if (!TextUtils.isEmpty(mData.getAuthor_name()) && !TextUtils.isEmpty(mData.getDrawer_name())) {//如果作者和插画作者都不为空
            if (mData.getAuthor_name().equals(mData.getDrawer_name())) {
                tv_author.setText("作者 & 绘者：" + mData.getAuthor_name());
                tv_drawer.setVisibility(View.GONE);
            } else {
                tv_author.setText(getString(R.string.author_1, mData.getAuthor_name()));
                tv_drawer.setText(" & " + getString(R.string.drawer, mData.getDrawer_name()));
            }

        } else if (TextUtils.isEmpty(mData.getAuthor_name()) && TextUtils.isEmpty(mData.getDrawer_name())) { //都为空
            tv_author.setText("作者 & 绘者：暂无");
            tv_drawer.setVisibility(View.GONE);
        } else {
            tv_author.setVisibility(TextUtils.isEmpty(mData.getAuthor_name()) ? View.GONE : View.VISIBLE);
            tv_author.setText(getString(R.string.author_1, mData.getAuthor_name()));
            tv_drawer.setVisibility(TextUtils.isEmpty(mData.getDrawer_name()) ? View.GONE : View.VISIBLE);
            tv_drawer.setText(getString(R.string.drawer, mData.getDrawer_name()));
        }

        // The family count is formatted by NumberFormatterUtils before the suffix is appended.
        String follow = NumberFormatterUtils.formatNum(mData.family_count) + "个家庭正在阅读";
        tv_family_number.setText(follow);
        initFragments(mData);

        if (is_show_has_audio_icon) {
            ll_join_shelf.setVisibility(View.GONE);
            edit_layout.setVisibility(View.GONE);
        } else {
            // is_added == 0 means the book is not on the shelf. The button is re-enabled and its
            // original label restored, undoing a disabled "added" state left by a previously
            // viewed book.
            if (mData.is_added == 0) {//没加入到书架的显示 加入到书架
                ll_join_shelf.setVisibility(View.VISIBLE);
                ll_join_shelf.setEnabled(true);
                tv_join_shelf.setText(mJoinShelfText);
            } else {
                ll_join_shelf.setVisibility(View.GONE);//加入到书架隐藏；
            }
        }
    }

    /**
     * Prefers the server's book name and falls back to the name passed in, or picked in the
     * carousel, when that is empty.
     */
    private String isBookNameEmpty() {
        String name = mData.getBook_name();
        if (TextUtils.isEmpty(name)) {
            name = mCurrentBookName;
        }
        return name;
    }

    public void onShareClick() {

        // Does nothing until a detail with share info has loaded.
        if (mData != null && mData.getShare() != null) {
            UtilsCollection.sThirdShareService.createActivityShareWindow(this, mData.getShare().url,
                    mData.getShare().title, mData.getShare().content, mData.getShare().image);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the third-party share service so that share flows started from this
        // screen receive their callbacks.
        UtilsCollection.sThirdShareService.init().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void onClick(View view) {

    }

    public void onRecordClick() {
        // Without any baby profile, the user is prompted to add one, and the diary screen is not
        // opened.
        if (BaseApplication.getCurrentBabyList() == null || BaseApplication.getCurrentBabyList().size() == 0) {
            DialogManager.getInstance().createAlertDialog(mContext, "完善宝宝信息，有利于孩宝给您提供更好的阅读服务", "去完善", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/mine/AddModifyBabyActivity").navigation();
                }
            });
            return;
        }

        // The book context is handed to WriteDiaryActivity through static ConstantCache fields
        // rather than intent extras. The image is set only when a detail is loaded, so it may keep
        // an earlier value.
        ConstantCache.sCurrentIsbnId = mCurrentIsbnId;
        ConstantCache.sCurrentBookName = mCurrentBookName;
        if (mData != null)
            ConstantCache.sCurrentBookImg = mData.getBook_img_thumb();
        turnToActHasAnim(WriteDiaryActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BookDetailAddShelfEvent event) {
        ll_join_shelf.setEnabled(false);
        tv_join_shelf.setText("已加入书架");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MusicPlayEvent event) {
        playStatusView.handleMusicPlayEvent(event);
    }

    @Override
    public void OnRetry() {
        initBookDetailData();
    }


    /**
     * Disables interaction on the content layout and shows the shimmer over it. The shimmer is
     * created on the first call and restarted afterwards, and the presenter callbacks stop it.
     */
    public void load() {
        mAllViewEnableFramLayout.setAllIsEnable(false);
        if (fiftyShadesOf == null) {
            this.fiftyShadesOf = FiftyShadesOf.with(this)
                    .on(R.id.all_view_enable_layout)
                    .start();
        } else {
            fiftyShadesOf.start();
        }
    }

    private void setUltraViewpager(List<Book> mList, ImageView mHead_bg) {
        //初始化viewpager
        ultraViewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        //初始化UltraPagerAdapter
        ultraPagerBookAdapter = new BookUltraPagerAdapter(this, mList, mHead_bg, mCurrentIsbnId);
        ultraViewpager.setAdapter(ultraPagerBookAdapter);
        // Each page takes 55% of the width, so neighbouring covers show at the sides, and the
        // scale transformer animates pages as they move.
        ultraViewpager.setMultiScreen(0.55f);
        ultraViewpager.setAutoMeasureHeight(true);
        //设置宽高比
        ultraViewpager.setItemRatio(0.98f);
        //初始化自定义的动画管理器
        BookUltraScaleTransformer mScaleTransformer = new BookUltraScaleTransformer();
        ultraViewpager.setPageTransformer(false, mScaleTransformer);
        // Opens on the position computed in initData, which points at the book the user tapped.
        ultraViewpager.setCurrentItem(mCurrentBookPostion);
        ultraViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes mListBooks, the list the adapter was built from. The new
                // ISBN drives both the background change and the refetch.
                mCurrentIsbnId = mListBooks.get(position).getIsbn_id();
                mCurrentBookName = mListBooks.get(position).book_name;
                ultraPagerBookAdapter.setBackground(position, mCurrentIsbnId);
                // Tabs and pager are hidden rather than removed while the new detail loads;
                // initViewsByBookDetail makes them visible again.
                mTabSliding.setVisibility(View.INVISIBLE);
                mViewpager.setVisibility(View.INVISIBLE);
                getData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

}
