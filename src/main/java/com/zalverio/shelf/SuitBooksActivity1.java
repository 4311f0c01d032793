/*
 * Displays the books of a set in a three-column grid, under a header showing the set's name, on a
 * background bitmap passed in the intent. The book list, name and audio-icon flag come from intent
 * extras. Each book is also converted into a Book so that the full list can be forwarded to the
 * book detail screen. A delayed timer measures the header title's height, and a scroll listener
 * compares the scrolled distance with that height to show the name in the navigation bar. There is
 * no presenter and no network loading: refresh only completes and redraws, and load-more does
 * nothing.
 */
package com.zalverio.shelf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.ArrowRefreshHeader;
import com.zalverio.shelf.adapter.SuitBooksAdapter1;
import com.zalverio.widget.CustomLoadingFooter;
import com.socks.library.KLog;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.bookShelfResponse.BooksBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.BasePtrStyleActivityWithOutPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

@Route(path = "/bookshelf/SuitBooksActivity")

public class SuitBooksActivity1 extends BasePtrStyleActivityWithOutPage {

    boolean isShowHasAudioIcon = false;


    private ImageView iv_act_suit_books;
    private View headerView;
    private TextView tv_name;
    private String mCurrentBookName;
    private TextView tv_name_navigation;
    private ImageView iv_navigation_divider;
    private View ll_root;

    /**
     * Book copies of mListData, in the same order, forwarded whole to the detail screen on every
     * item click.
     */
    List<Book> bookList = new ArrayList<>();

    private List<BooksBean> mListData = new ArrayList<>();
    private SuitBooksAdapter1 suitBooksAdapter;
    /**
     * Zero until the 200 ms timer in bindMoreEvent fires. Until then, any downward scroll counts
     * as past the title.
     */
    private int titleHeight;
    private GridLayoutManager manager;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_suit_books1;
    }

    @Override
    public void initView() {
        super.initView();
        ll_root = findViewById(R.id.ll_act_suit_books);
        tv_name_navigation = (TextView) findViewById(R.id.tv_navigation_act_suit_books_name);
        iv_act_suit_books = (ImageView) findViewById(R.id.iv_act_suit_books);
        iv_navigation_divider = (ImageView) findViewById(R.id.iv_navigation_divider_act_suit_books);
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        Intent intent = getIntent();
        isShowHasAudioIcon = intent.getBooleanExtra("is_show_has_audio_icon", false);
        // When the extra is absent, both lists stay empty. Otherwise mListData is replaced and
        // bookList is appended to.
        ArrayList<BooksBean> list = (ArrayList<BooksBean>) getIntent().getSerializableExtra("it_books");
        if (null != list) {
            mListData.clear();
            mListData.addAll(list);
            for (int i = 0; i < list.size(); i++) {
                Book book = new Book();
                // isbn_id is a string on BooksBean. A non-numeric value throws
                // NumberFormatException here, outside the try block below.
                book.isbn_id = Integer.parseInt(list.get(i).isbn_id);
                book.book_name = list.get(i).book_name;
                book.book_img_thumb = list.get(i).book_img_thumb;
                bookList.add(book);
            }
        }
        try {
            // A missing or bad bitmap extra only logs the exception, and the default background is
            // kept.
            Bitmap bitmap = getIntent().getParcelableExtra("book_shelf_background_bitmap");
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            // View.setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ll_root.setBackground(bd);
            } else {
                ll_root.setBackgroundDrawable(bd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUpRecycleView() {
        // The base adapter is wrapped in LRecyclerViewAdapter, which adds header and footer
        // support. The wrapper is also what mRecyclerViewAdapter refers to.
        this.mAdapter = setUpDataAdapter();
        this.mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerview.setAdapter(mRecyclerViewAdapter);

        manager = new GridLayoutManager(mContext, 3);//设置列表展示为格子展示形式。
        // HeaderSpanSizeLookup gives header and footer rows the full span count, so they stretch
        // across all three columns.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) mRecyclerview.getAdapter(), manager.getSpanCount()));
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.setRefreshProgressStyle(23);
        mRecyclerview.setArrowImageView(0);
        mRecyclerview.setFootView(new CustomLoadingFooter(mContext));
        mRecyclerview.setEnableReboundDown(false);
    }

    @Override
    public void initData() {
        // This is the point where mRecyclerViewAdapter is created. setHeadView in bindMoreEvent
        // depends on it.
        this.setUpRecycleView();
    }

    @Override
    public void initMoreData() {

    }

    @Override
    public void bindMoreEvent() {
        setHeadView();

        iv_act_suit_books.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name.setText(mCurrentBookName);
        tv_name_navigation.setText(mCurrentBookName);
        // measure the header title once it has been laid out
        Observable.timer(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(aLong -> {
                    // The title's height is its line count times its line height. For example, 2
                    // lines at 48 px give 96. Before the TextView is laid out, its line count is
                    // 0, which is why the measurement is delayed.
                    titleHeight = tv_name.getLineCount() * tv_name.getLineHeight();
                    return null;
                })
                .subscribe();
        setScrollListener();
    }

    @Override
    public MultiItemTypeAdapter setUpDataAdapter() {
        suitBooksAdapter = new SuitBooksAdapter1(SuitBooksActivity1.this, mListData, isShowHasAudioIcon);

        return suitBooksAdapter;
    }

    @Override
    public void userRefresh() {
        // No data is fetched, so a refresh just ends the refresh state and redraws the existing
        // list.
        completeLoad(true);
        mAdapter.notifyDataSetChanged();
    }


    private void setHeadView() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.act_suit_book_top, null, false);
        tv_name = (TextView) headerView.findViewById(R.id.tv_act_suit_books_name);
        // A header added to the wrapper takes the first row and spans the full width through the
        // span lookup.
        mRecyclerViewAdapter.addHeaderView(headerView);
    }

    private void setScrollListener() {
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Accumulates the negated dy, so -totalDy is the net downward scroll since the
            // listener was added.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Scroll events during a pull-to-refresh are ignored, so the bounce does not
                    // count toward the distance.
                    if (mRecyclerview.getRefreshHeader().getState() == ArrowRefreshHeader.STATE_REFRESHING) {
                        return;
                    }
                    totalDy -= dy;
                    int readDy = -totalDy;
                    KLog.e("readDy", readDy);
                    KLog.e("titleHeight",titleHeight);
                    // For example, scrolls of 40 px and then 70 px give readDy 110. Against a
                    // titleHeight of 96, the navigation title is shown. The divider stays
                    // invisible in both branches.
                    if(readDy > titleHeight){
                        setViewVisible(View.VISIBLE,tv_name_navigation);
                        setViewVisible(View.INVISIBLE,iv_navigation_divider);
                    }else{
                        setViewVisible(View.INVISIBLE,tv_name_navigation);
                        setViewVisible(View.INVISIBLE,iv_navigation_divider);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish, so it overrides the default close
        // transition.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes mListData directly. The same index in bookList refers to the same
        // book.
        BooksBean data = mListData.get(position);

        Bundle bundle = new Bundle();
        // The ISBN is parsed to an int, so the same NumberFormatException rule as in initView
        // applies.
        bundle.putInt("it_isbn_id", Integer.parseInt(data.isbn_id));
        bundle.putString("it_book_name", data.book_name);
        bundle.putBoolean("is_show_has_audio_icon", isShowHasAudioIcon);
        bundle.putSerializable("it_bookshelf_book_img_list", (Serializable) bookList);
        ARouter.getInstance().build("/bookshelf/BookDetailActivity").with(bundle).navigation();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public BasePresenter onSetPresent() {
        // This activity makes no presenter calls, so it supplies none.
        return null;
    }


}
