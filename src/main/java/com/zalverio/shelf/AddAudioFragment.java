/*
 * Runs a bookshelf screen with a grid of recommended books and a paged grid of archives followed
 * by books, both inside one scroll view under a pull-to-refresh frame. The layout is set up in
 * initView and the listeners in bindEvent; 500 ms after binding, an automatic refresh calls
 * onRefresh, which asks the presenter for all shelf data. getBookshelfAllDataSuccess stores the
 * archives, picks the empty or content overlays and loads the first book page. Reaching the bottom
 * of the scroll view fires the load-more listener, which requests the next page of 12 items;
 * GetBabyBookshelfSuccess appends that page. mNextPageIndex, mTotal_pages and isLoadMore are
 * shared between these paths, and click positions count archives first, then books.
 */
package com.zalverio.shelf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.zalverio.shelf.adapter.AllRecommendedAdapter;
import com.zalverio.shelf.adapter.BookShelfAdapter;
import com.zalverio.shelf.contract.BookShelfContract;
import com.zalverio.shelf.presenter.BookShelfPresenter;
import com.zalverio.shelf.search.BookshelfSearchActivity;
import com.zalverio.widget.CustomLoadingFooter;
import com.zalverio.widget.MyRecyclerView;
import com.zalverio.widget.OverLayout;
import com.zalverio.widget.SmartScrollView;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.bookShelfResponse.GetArchivesResponse;
import zalverio.com.api.data.response.bookShelfResponse.GetBookshelfResponse;
import zalverio.com.api.data.response.bookShelfResponse.PostArchivesResponse;
import zalverio.com.api.data.response.bookShelfResponse.RecommendedBook;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.OverLayoutFragment;
import zalverio.com.hbase.listener.SimpleOnItemClickListener;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.BlurUtil;
import zalverio.com.utilscollection.op.DimenUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.haibao.SimpPtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 书架界面
 */
public class AddAudioFragment extends OverLayoutFragment<BookShelfContract.Presenter> implements BookShelfContract.View {

    /**
     * 点读粉笔icon
     */
    private ImageView ivScan;

    /**
     * 下拉刷新view
     */
    PtrFrameLayout mPtrFrame;
    /**
     * 滚动view
     */
    private com.zalverio.widget.SmartScrollView scrollView;

    /**
     * 从服务器下载回来的全部绘本。
     */
    private List<GetArchivesResponse> mGetArchivesResponseList;
    /**
     * 绘本
     */
    private LRecyclerView mRecyclerView;
    /**
     * 默认的管理器
     */
    private GridLayoutManager manager;
    /**
     * 绘本的适配器
     */
    private BookShelfAdapter mAdapter;
    /**
     * 绘本的适配器
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * 推荐
     */
    private MyRecyclerView recommendedRecycleView;
    /**
     * Adapter for the recommended grid; click handling indexes its getDatas() list directly by
     * position.
     */
    private AllRecommendedAdapter mRecommendedAdapter;


    /**
     * 底部的匹配页面，
     */
    private OverLayout overLay;

    /**
     * 下面匹配页面
     */
    private OverLayout overLay2;

    /**
     * Holds the most recent page response; each call to setBookshelfData replaces it.
     */
    private GetBookshelfResponse getBookshelfResponse;

    /**
     * 顶部的view
     */
    private View layoutTop;
    /**
     * 顶部的view
     */
    private View layoutSearch;
    /**
     * Section around the recommended grid; it is hidden together with the grid when the response
     * has no recommendations.
     */
    private View layoutRecommended;

    /**
     * Footer on the book grid; its Loading, Normal or TheEnd state, set through
     * RecyclerViewStateUtils, decides whether onLoadMore may start a request.
     */
    private CustomLoadingFooter mCustomLoadingFooter;
    /**
     * 新手引导按钮
     */
    private View newGuidanceTv;


    @Override
    protected String setMobClickPagerName() {
        return "AddAudioFragment";
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_addaudio;
    }

    @Override
    public BookShelfContract.Presenter onSetPresent() {
        // The presenter is given this fragment, so its results arrive through the View callbacks
        // at the end of the class.
        return new BookShelfPresenter(this);
    }


    private Handler handler = new Handler();

    /**
     * False while a finger is on the recommended grid; checkCanDoRefresh then refuses to start a
     * pull refresh, so dragging on that grid does not trigger one.
     */
    boolean isScrollPtrFrame = true;


    @Override
    public void onStop() {
        super.onStop();
        // mRecyclerView is assigned only in initView, hence the null check.
        if (mRecyclerView != null) {
            mRecyclerView.stopRefreshHeadAnim();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Every view is looked up before the setup calls below, because those calls and bindEvent
        // use these fields.
        newGuidanceTv = mContentView.findViewById(R.id.new_guidance_tv);

        layoutRecommended = mContentView.findViewById(R.id.layout_recommended);
        overLay = (OverLayout) mContentView.findViewById(R.id.overLay);
        overLay2 = (OverLayout) mContentView.findViewById(R.id.overLay2);
        layoutTop = mContentView.findViewById(R.id.layout_top);
        layoutSearch = mContentView.findViewById(R.id.layout_search);

        mPtrFrame = (PtrFrameLayout) mContentView.findViewById(R.id.ptr_view);
        scrollView = (com.zalverio.widget.SmartScrollView) mContentView.findViewById(R.id.scrollview);
        mRecyclerView = (LRecyclerView) mContentView.findViewById(R.id.recyclerview_frag_category);
        recommendedRecycleView = (MyRecyclerView) mContentView.findViewById(R.id.recommended_recycle_view);


        ivScan = (ImageView) mContentView.findViewById(R.id.iv_scan);
        // Both grid setups need the recycler views found just above, and initEmptyStatus needs
        // overLay2.
        setRecommendedRecycleView();
        setBabyBookRecycleView();

        initEmptyStatus();
    }

    /**
     * 初始化设置推荐书籍的recyclerView。
     */
    private void setRecommendedRecycleView() {
        // A three-column grid that cannot scroll on its own, so the outer SmartScrollView does all
        // the scrolling and the grid lays out every row inside it.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;  //禁止列表滑动
            }
        };
        recommendedRecycleView.setLayoutManager(manager);
        // Starts with null data; setRecommendedData fills it once a response with recommendations
        // arrives.
        mRecommendedAdapter = new AllRecommendedAdapter(mContext, true, null);
        recommendedRecycleView.setAdapter(mRecommendedAdapter);
    }

    /**
     * 设置宝宝的绘本的recyclerView。
     */
    private void setBabyBookRecycleView() {

        // Same non-scrolling three-column grid, kept in a field so its span count can feed the
        // item decoration.
        manager = new GridLayoutManager(mContext, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;  //禁止列表滑动
            }
        };
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.recycler_arrow);
        mRecyclerView.setArrowTextVisible(false);
        mAdapter = new BookShelfAdapter(mContext, true);
        // BookShelfAdapter is wrapped so the LRecyclerView can add the footer; the item click
        // listener is registered on the wrapper in bindEvent.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mCustomLoadingFooter = new CustomLoadingFooter(mContext);
        mCustomLoadingFooter.setDefaultEndBackGroundColor(getResources().getColor(R.color.bg_white));
        mRecyclerView.setFootView(mCustomLoadingFooter);
        // One dp_4 pixel size is used for both spacing arguments, with the span count of 3 and a
        // white background colour.
        int space = getResources().getDimensionPixelSize(R.dimen.dp_4);

        mRecyclerView.addItemDecoration(SpacesItemDecoration.newInstance(space, space, manager.getSpanCount(), getResources().getColor(R.color.bg_white)));
        mRecyclerView.setHasFixedSize(true);
        // The list's own pull refresh is off; refreshing comes only from the outer PtrFrameLayout.
        mRecyclerView.setPullRefreshEnabled(false);
    }

    /**
     * 加载数据为空显示的页面
     */
    private void initEmptyStatus() {//服务器返回“”空对象或空集合
        // The base empty view and overLay2 use the same animation file, message and 190 dp height,
        // so the empty look is the same whichever overlay shows it.
        final String message = "宝宝都没有书可以啃了";
        setEmptyView("bookshelf_empty.json", message, DimenUtils.dp2px(190.0F));
        overLay2.setEmptyView("bookshelf_empty.json", message, DimenUtils.dp2px(190.0F));
    }

    @Override
    public void initData() {
        // Posted so that the scroll to the top runs after the scroll view has been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
        // Load-more is cleared here; bindEvent and a non-cached getBookshelfAllDataSuccess
        // register it again.
        mRecyclerView.setOnLoadMoreListener(null);
        presenter.setDBdata();
    }

    @Override
    public void bindEvent() {
        mContentView.findViewById(R.id.complete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        // Retrying from the error overlay runs onRefresh, which starts again from page 1.
        setOnRetryCallback(() -> onRefresh());
        ivScan.setVisibility(View.GONE);
        mContentView.findViewById(R.id.back_img).setOnClickListener((View v) -> mContext.finish());

        mLRecyclerViewAdapter.setOnItemClickListener(mOnItemClickListener);
        mRecommendedAdapter.setOnItemClickListener(mRecommendedOnItemClickListener);


        mRecyclerView.setOnLoadMoreListener(mOnLoadMoreListener);
        layoutSearch.setOnClickListener(searchListener);
        // Keeps the refresh indicator visible for at least 1000 ms, even when the data returns
        // sooner.
        mPtrFrame.setLoadingMinTime(1000);
        // Starts a refresh 500 ms after binding; it reaches onRefresh through onRefreshBegin in
        // the handler set below.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(true);
            }
        }, 500);


        mPtrFrame.setPtrHandler(new SimpPtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // Pull refresh is allowed only when the recommended grid is not being touched and
                // the content is already at its top.
                if (isScrollPtrFrame) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                } else {
                    return false;
                }
            }
        });
        recommendedRecycleView.setListenter(new MyRecyclerView.MyTouchListenter() {
            /**
             * 监听recyclerview 的滑动的事件，从而控制下拉刷新控件是否执行刷新。
             * @param isTouching 是否触摸。
             */
            @Override
            public void onTouchEvent(boolean isTouching) {
                isScrollPtrFrame = !isTouching;
            }
        });
        scrollView.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                // The book grid cannot scroll itself, so reaching the bottom of the outer view
                // triggers load-more by hand, except while a page request is pending or after the
                // listener was cleared to null.
                if (!isLoadMore && mRecyclerView != null && mRecyclerView.mLoadMoreListener != null) {
                    mRecyclerView.mLoadMoreListener.onLoadMore();
                }
            }

            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {

            }

            @Override
            public void onScrolledToTop() {

            }
        });
    }

    /**
     * 请求网络数据，刷新数据。
     */
    public void onRefresh() {
        // Resetting to 1 makes setBookshelfData treat the next response as the first page and
        // clear mListBooks first.
        mNextPageIndex = 1;
        presenter.getBookshelfAllData();
    }


    /**
     * Opens the search screen with the pop-up animation and passes the same audio-icon flag used
     * by the other screens.
     */
    private View.OnClickListener searchListener = view -> {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_has_audio_icon", true);
        mContext.turnToActWithPopAnimation(BookshelfSearchActivity.class, bundle, R.anim.anim_pop_to_top, R.anim.anim_fade_out);
    };

    /**
     * 推荐书籍
     */
    ArrayList<RecommendedBook> mRecommendedBookList;
    /**
     * Items marked isMoreData open AllRecommendedActivity with the whole stored list under
     * "data_key", which that activity reads in initData; any other item opens BookDetailActivity.
     */
    private MultiItemTypeAdapter.OnItemClickListener mRecommendedOnItemClickListener = new SimpleOnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {


            RecommendedBook book = mRecommendedAdapter.getDatas().get(position);
            if (book == null) {
                return;
            }
            if (book.isMoreData) {
                Intent intent = new Intent(mContext, AllRecommendedActivity.class);
                intent.putParcelableArrayListExtra("data_key", mRecommendedBookList);
                mContext.startActivity(intent);
            } else {
                //监听绘本的点击事件，跳转绘本详情页。
                Bundle bundle = new Bundle();
                bundle.putInt("it_isbn_id", book.isbn_id);
                String book_name = book.book_name;
                bundle.putString("it_book_name", TextUtils.isEmpty(book_name) ? book.book_name : book_name);
                bundle.putString("it_bookshelf_book_img", book.book_img_thumb);
                bundle.putBoolean("is_show_has_audio_icon", true);
                mContext.turnToAct(BookDetailActivity.class, bundle);
            }
        }
    };
    /**
     * 绘本的子项的点击事件。
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            Bundle bundle = new Bundle();
            if (mListArchives.size() > position) {
                GetArchivesResponse archive = mListArchives.get(position);
                bundle.putString("archive_id", archive.archive_id);
                bundle.putString("archive_name", archive.archive_name);
                // The whole archive list is sent along, not only the tapped archive.
                bundle.putSerializable("archive_list", (Serializable) archives_list);
                bundle.putBoolean("is_show_has_audio_icon", true);
                mContext.turnToAct(ArchivesDetailActivity.class, bundle);

            } else if (mListArchives.size() + mListBooks.size() > position) {
                //监听绘本的点击事件，跳转绘本详情页。
                Book book = mListBooks.get(position - mListArchives.size());
                // A group (is_group == 1) opens SuitBooksActivity1 with its child books copied
                // into an ArrayList, which may be empty if books is null, plus a blurred image of
                // the current window as background.
                if (book.is_group == 1) {//是绘本包
                    ArrayList<Book> alist = new ArrayList<Book>();
                    if (book.books != null) {
                        alist.addAll(book.books);
                    }
                    bundle.putSerializable("it_books", alist);
                    bundle.putString("it_book_name", book.getGoods_name());//绘本包的名字
                    bundle.putParcelable("book_shelf_background_bitmap", BlurUtil.getBlurImgFromView(mContext.getWindow().getDecorView()));
                    bundle.putBoolean("is_show_has_audio_icon", true);
                    mContext.turnToActWithPopAnimation(SuitBooksActivity1.class, bundle, R.anim.anim_pop_to_top, R.anim.anim_fade_out);
                } else {
                    bundle.putInt("it_isbn_id", book.isbn_id);
                    String book_name = book.book_name;
                    bundle.putString("it_book_name", TextUtils.isEmpty(book_name) ? book.book_name : book_name);
                    bundle.putString("it_bookshelf_book_img", book.book_img_thumb);
                    bundle.putBoolean("is_show_has_audio_icon", true);
                    mContext.turnToAct(BookDetailActivity.class, bundle);
                }

            }
        }
    };
    /**
     * 加载更多数据。
     */
    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        // Example: with mTotal_pages 3 and mNextPageIndex 2, page 2 is requested with a page size
        // of 12. Once mNextPageIndex is past mTotal_pages, the footer shows TheEnd if the adapter
        // holds at least 20 items, or Normal otherwise.
        @Override
        public void onLoadMore() {
            // A request already in progress leaves the footer as it is and sends nothing.
            if (RecyclerViewStateUtils.getFooterViewState(mRecyclerView) == LoadingFooter.State.Loading) {
                return;
            }
            if (mNextPageIndex > mTotal_pages) {
                if (mAdapter.getItemCount() < 20) {
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, 0, LoadingFooter.State.TheEnd, null);
                }
            } else {
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, 0, LoadingFooter.State.Loading, null);
                // Without a connection the footer goes back to Normal and no request is sent, so a
                // later scroll to the bottom can try again.
                if (!checkHttp()) {
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                    return;
                }
                // isLoadMore is set after the request and cleared by setBookshelfData for pages
                // after the first or by GetBabyBookshelfFail.
                if (!isLoadMore) {
                    presenter.GetBookshelf(mNextPageIndex, 12);
                    isLoadMore = true;
                }
            }
        }
    };

    /**
     * Next page to request; 1 means the first page, which also clears mListBooks on arrival.
     */
    private int mNextPageIndex = 1;
    /**
     * Stays 0 until a response arrives, so a load-more fired before then takes the end branch,
     * since 1 > 0.
     */
    private int mTotal_pages = 0;
    // 服务器返回的为绘本字段
    private List<GetArchivesResponse> mListArchives = new ArrayList<>();
    // 服务器返回的为书籍字段
    private List<Book> mListBooks = new ArrayList<>();
    //已经选中的ISBN集合
    private List<Integer> mSelectedIds = new ArrayList<>();

    /**
     * Set to the list passed in on the first non-null call; later calls refill it in place.
     */
    private List<GetArchivesResponse> archives_list;

    /**
     * 设置绘本数据。
     */
    private void setArchivesDate(List<GetArchivesResponse> archives) {
        // A null list leaves both stored archive lists unchanged.
        if (archives == null) return;
        if (null != archives_list) {
            archives_list.clear();
            archives_list.addAll(archives);
        } else {
            archives_list = archives;
        }

        if (null != mListArchives) {
            mListArchives.clear();
            mListArchives.addAll(archives);
        } else
            mListArchives = archives;
    }

    private boolean isLoadMore;

    /**
     * Merges one page of books into mListBooks and hands archives and books to the adapter. A null
     * response resets the footer to Normal and passes nulls to the adapter.
     */
    private void setBookshelfData(GetBookshelfResponse response) {
        if (response == null) {
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            mAdapter.upDataList(null, null);
            return;
        }
        // Only requests for later pages set isLoadMore, so only their results clear it.
        if (mNextPageIndex != 1) {
            isLoadMore = false;
        }
        if (mNextPageIndex == 1) {
            mListBooks.clear();
        }
        // The next page number comes from the server's next_page, not from adding one to the
        // current index.
        mNextPageIndex = response.getNext_page();
        mTotal_pages = response.getTotal_pages();
        getBookshelfResponse = response;
        if (getBookshelfResponse.items != null) {
            mListBooks.addAll(getBookshelfResponse.items);
        }
        mAdapter.upDataList(mListArchives, mListBooks);
    }

    /**
     * 网络请求数据成功，刷新和加载更多。
     *
     * @param isCache          是否是从缓存中加载的
     * @param archive_response 绘本。
     * @param response         书籍。
     */
    @Override
    public void getBookshelfAllDataSuccess(boolean isCache, List<GetArchivesResponse> archive_response, GetBookshelfResponse response, ArrayList<RecommendedBook> mRecommendedBookList
    ) {
        // Cached results do not register the load-more listener; only a network result does.
        if (!isCache) {
            mRecyclerView.setOnLoadMoreListener(mOnLoadMoreListener);
        }
        mPtrFrame.refreshComplete();
        setArchivesDate(archive_response);
        mGetArchivesResponseList = archive_response;
        this.mRecommendedBookList = mRecommendedBookList;
        // Visibility is decided before the recommended adapter is filled, and the first book page
        // is loaded only inside setEmptyViewShowAndHide.
        setEmptyViewShowAndHide(archive_response, response, mRecommendedBookList);
        setRecommendedData(mRecommendedBookList);
    }

    /**
     * 设置推荐的数据
     */
    public void setRecommendedData(ArrayList<RecommendedBook> list) {
        // A null or empty list leaves the recommended adapter's current data unchanged.
        if (list == null || list.size() <= 0) {

        } else {
            mRecommendedAdapter.updataAndClear(list);
        }
    }

    /**
     * 判断是否需要显示空数据页面。
     */
    private void setEmptyViewShowAndHide(List<GetArchivesResponse> archive_response, GetBookshelfResponse response, List<RecommendedBook> mRecommendedBookList) {
        // Example: no recommendations, archives or books shows the whole overlay as "empty";
        // recommendations with no archives or books show only overLay2 as "empty", so the
        // recommended grid stays visible.
        boolean isNoArchives = archive_response == null || archive_response.size() == 0;
        boolean isNoGoods = (response == null || response.items == null || response.items.size() == 0);
        boolean isNoRecommend = (mRecommendedBookList == null || mRecommendedBookList.size() == 0);
        if (isNoRecommend) {
            layoutRecommended.setVisibility(View.GONE);
            recommendedRecycleView.setVisibility(View.GONE);
            // 三个都没有数据
            if (isNoArchives && isNoGoods) {
                showOverLay("empty");//显示匹配的页面
            } else {
                showOverLay("content");
                setBookshelfData(response);
            }
        } else {
            layoutRecommended.setVisibility(View.VISIBLE);
            recommendedRecycleView.setVisibility(View.VISIBLE);
            // 绘本和书籍都没有数据
            if (isNoArchives && isNoGoods) {
                overLay2.show("empty");//显示匹配的页面
            } else {
                showOverLay("content");
                overLay2.show("content");
                setBookshelfData(response);
            }
        }
    }

    /**
     * 网络请求数据失败。
     */
    @Override
    public void getBookshelfAllDataFail() {
        // Stops the refresh indicator and switches the main overlay to its error view, whose retry
        // calls onRefresh.
        mPtrFrame.refreshComplete();
        showOverLay("error");

    }


    @Override
    public void GetBabyBookshelfSuccess(GetBookshelfResponse response) {
        // Results for pages after the first are appended to mListBooks by setBookshelfData.
        mRecyclerView.refreshComplete();
        setBookshelfData(response);
    }

    @Override
    public void GetBabyBookshelfFail() {
        mRecyclerView.refreshComplete();
        // Clears the pending-request flag so the next scroll to the bottom can ask for the same
        // page again.
        isLoadMore = false;
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }

    @Override
    public void PostArchives_Success(PostArchivesResponse response) {

    }

    @Override
    public void PostArchivesArchiveIdGoods_Success() {

    }

    @Override
    public void DeleteGoodsBatch_Success() {

    }

    @Override
    public void PostArchivesArchiveIdGoods_Fail() {
    }

    @Override
    public void PostArchives_Fail() {
    }

    @Override
    public void DeleteGoodsBatch_Fail() {
        // Shows a short toast when a batch delete fails.
        ToastUtils.showShort("服务异常，请稍后重试");

    }
}
