/*
 * Shows a bookshelf page with a horizontal strip of recommended books above a three-column grid,
 * all inside a scroll view with pull-to-refresh. In the grid, groups (archives) come first and the
 * user's books follow. onRefresh resets paging and asks the presenter for everything;
 * getBookshelfAllDataSuccess then fills the strip, the group list and the first page of books, and
 * chooses which empty or content overlays are shown. Reaching the bottom of the scroll view fires
 * the load-more listener, and GetBabyBookshelfSuccess appends the later pages. Edit mode travels
 * as a BookShelfEditEvent on the default EventBus and is applied in OnUserEvent; in that mode,
 * taps collect goods ids that the create-group, move and delete buttons send to the presenter.
 */
package com.zalverio.shelf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.zalverio.shelf.adapter.BookShelfAdapter;
import com.zalverio.shelf.adapter.RecommendedAdapter;
import com.zalverio.shelf.contract.BookShelfContract;
import com.zalverio.shelf.presenter.BookShelfPresenter;
import com.zalverio.shelf.search.BookshelfSearchActivity;
import com.zalverio.shelf.widget.CreateDialog;
import com.zalverio.shelf.widget.MovePopWindow;
import com.zalverio.widget.CustomLoadingFooter;
import com.zalverio.widget.MyRecyclerView;
import com.zalverio.widget.OverLayout;
import com.zalverio.widget.SmartScrollView;
import com.zalverio.widget.dialog.PermissionsDialog;

import zalverio.com.api.data.param.bookshelf.DeleteGoodsBatchRequestParam;
import zalverio.com.api.data.param.bookshelf.PostArchivesArchiveIdGoodsRequestParam;
import zalverio.com.api.data.param.bookshelf.PostArchivesRequestParam;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.bookShelfResponse.GetArchivesResponse;
import zalverio.com.api.data.response.bookShelfResponse.GetBookshelfResponse;
import zalverio.com.api.data.response.bookShelfResponse.PostArchivesResponse;
import zalverio.com.api.data.response.bookShelfResponse.RecommendedBook;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.base.OverLayoutFragment;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.eventbusbean.AddBookEvent;
import zalverio.com.hbase.eventbusbean.BookShelfEditEvent;
import zalverio.com.hbase.eventbusbean.DeleteCurrentBabyEvent;
import zalverio.com.hbase.eventbusbean.FirstAddBabyEvent;
import zalverio.com.hbase.eventbusbean.ModifyCurrentBabyEvent;
import zalverio.com.hbase.eventbusbean.MusicPlayEvent;
import zalverio.com.hbase.eventbusbean.RefreshBabyEvent;
import zalverio.com.hbase.eventbusbean.ShowOrHideEvent;
import zalverio.com.hbase.listener.SimpleOnItemClickListener;
import zalverio.com.hbase.widget.MyLottieAnimationView;
import zalverio.com.resource.ui.PlayListActivity;
import zalverio.com.utilscollection.info.SoftKeyBoardListener;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.PermissionUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.BlurUtil;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;
import zalverio.com.zxing.mvp.ScanAddBookEvent;
import zalverio.com.zxing.mvp.v.ScanActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.haibao.SimpPtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookshelfFragment1 extends OverLayoutFragment<BookShelfContract.Presenter> implements BookShelfContract.View {

    /**
     * 搜索按钮
     */
    private View layoutSearch;
    /**
     * 扫码跟编辑占位视图
     */
    private View layoutTop;
    /**
     * 扫码
     */
    private ImageView ivScan2;
    /**
     * 正在播放
     */
    private View layoutAudioPlay;
    /**
     * 推荐
     */
    private View layoutRecommended;
    /**
     * 推荐图书
     */
    private MyRecyclerView recommendedRecycleView;
    /**
     * baby图书
     */
    private View layoutBaby;
    /**
     * 播放状态
     */
    private MyLottieAnimationView playStatusView;
    /**
     * 播放列表
     */
    private ImageView palyListImg;
    /**
     * 新手引导
     */
    private View guidanceCover;
    private View newGuidanceTv;
    /**
     * 编辑
     */
    private TextView tvEdit;

    /**
     * 底部功能容器
     */
    private RelativeLayout mRlBottomFragBookShelf;
    /**
     * Buttons on the bottom bar; OnUserEvent disables them, and item taps enable them only while
     * at least one book is selected.
     */
    private TextView tv_create_group, tv_move;
    private ImageView iv_delete;
    /**
     * Footer attached to the grid for load-more states; it is hidden while edit mode is on.
     */
    private CustomLoadingFooter mCustomLoadingFooter;
    private View view_bottom_shelf_line;
    private View tempView;

    /**
     * Outer pull-to-refresh frame; the grid's own pull refresh is turned off, so refreshing starts
     * here.
     */
    PtrFrameLayout mPtrFrame;
    /**
     * Cleared while a finger is on the recommended strip, so horizontal drags there cannot start a
     * pull-to-refresh.
     */
    boolean isScrollPtrFrame=true;
    private OverLayout overLay;
    /**
     * baby的overlay
     */
    private OverLayout overLay2;
    /**
     * 扫码
     */
    private ImageView ivScan;
    /**
     * The book grid, an LRecyclerView that shows mAdapter through mLRecyclerViewAdapter.
     */
    private LRecyclerView mRecyclerView;

    /**
     * 滑动手势
     */
    private SmartScrollView scrollView;

    /**
     * Adapter for the recommended strip, which holds at most three books plus a "more" tile.
     */
    private RecommendedAdapter mRecommendedAdapter;
    private BookShelfAdapter mAdapter;//书籍列表适配器
    private LRecyclerViewAdapter mLRecyclerViewAdapter;//包装后的adapter（BookShelfAdapter）
    /**
     * Full recommended list from the last successful load; the strip shows only part of it, and
     * the whole list is handed to AllRecommendedActivity.
     */
    ArrayList<RecommendedBook> mRecommendedBookList;

    /**
     * Most recently created group dialog; keyboard callbacks check it for null before they resize
     * it.
     */
    private CreateDialog createDialog;
    /**
     * Three-column layout manager that refuses vertical scrolling, so the outer scroll view
     * scrolls and its bottom callback starts load-more.
     */
    private GridLayoutManager manager;

    /**
     * Last book page that setBookshelfData accepted.
     */
    private GetBookshelfResponse getBookshelfResponse;
    /**
     * Read by the click handlers, the pull-to-refresh check and the scroll-to-bottom trigger, so
     * each of them behaves differently while editing.
     */
    private boolean canEdit = false;  //是否可以编辑
    /**
     * onRefresh sets it back to 1 and each accepted page replaces it with that page's next_page; a
     * value of 1 makes setBookshelfData clear the book list first.
     */
    private int mNextPageIndex = 1;         // 下次开始加载的 page_index
    /**
     * Load-more stops once mNextPageIndex goes past this; it stays 0 until a page has been
     * accepted.
     */
    private int mTotal_pages;              //总页数
    private User mUserData;
    private boolean isHasNoticeUnRead;//是否有未读的消息
    /**
     * Groups shown at the start of the grid; click positions below its size are groups and
     * positions from its size onward are books.
     */
    private List<GetArchivesResponse> mListArchives = new ArrayList<>();
    private List<GetArchivesResponse> mGetArchivesResponseList;//书架上所有的分组
    /**
     * Books gathered across every loaded page, in the order they arrived.
     */
    private List<Book> mListBooks = new ArrayList<>();
    /**
     * goods_id values of the books picked in edit mode; a long press that starts edit mode clears
     * it.
     */
    @SuppressWarnings("CanBeFinal")
    private List<Integer> mSelectedIds = new ArrayList<>();
    //目录，用于请求更新分组书籍的时候，返回一个所有分组的"目录"
    private List<GetArchivesResponse> archives_list;
    /**
     * Set when a page request goes out; cleared when a later page arrives or the request fails, so
     * the bottom callback cannot stack requests.
     */
    private boolean isLoadMore;//防止重复加载

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_bookshelf;
    }

    private boolean move = false;//是否需要继续滚动到目标位置
    /**
     * 是否移入分组操作
     */
    private boolean isMoveOutArchive = false;

    /**
     * This subscriber and the five below it each reload the shelf from page 1 on the main thread
     * when a book is added or scanned, or when the baby data changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(AddBookEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ModifyCurrentBabyEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshBabyEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DeleteCurrentBabyEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ScanAddBookEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(FirstAddBabyEvent event) {
        onRefresh();
    }

    /**
     * 播放状态改变通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MusicPlayEvent event) {
        // Forwards play-state changes to the animated play icon in the header.
        playStatusView.handleMusicPlayEvent(event);
    }

    @Override
    public BookShelfContract.Presenter onSetPresent() {
        // The presenter reports back through the BookShelfContract.View methods further down this
        // class.
        return new BookShelfPresenter(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop that happens before initView has bound the grid.
        if (mRecyclerView != null) {
            mRecyclerView.stopRefreshHeadAnim();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in bindEvent; without it, the default bus would keep
        // delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void initView() {
        // Binds the views, sets up both lists and the empty views, and keeps both sections
        // invisible until the first data arrives.
        super.initView();
        playStatusView = mContentView.findViewById(R.id.play_status_view);
        layoutAudioPlay = mContentView.findViewById(R.id.layout_audio_play);
        palyListImg = mContentView.findViewById(R.id.paly_list_img);
        guidanceCover = mContentView.findViewById(R.id.guidance_cover);
        newGuidanceTv = mContentView.findViewById(R.id.new_guidance_tv);
        tvEdit = mContentView.findViewById(R.id.tv_edit);
        ivScan2 = mContentView.findViewById(R.id.iv_scan2);
        layoutRecommended = mContentView.findViewById(R.id.layout_recommended);
        layoutBaby = mContentView.findViewById(R.id.layout_baby);
        overLay = mContentView.findViewById(R.id.overLay);
        overLay2 = mContentView.findViewById(R.id.overLay2);
        layoutTop = mContentView.findViewById(R.id.layout_top);
        layoutSearch = mContentView.findViewById(R.id.layout_search);
        mPtrFrame = mContentView.findViewById(R.id.ptr_view);
        scrollView = mContentView.findViewById(R.id.scrollview);
        mRecyclerView = mContentView.findViewById(R.id.recyclerview_frag_category);
        recommendedRecycleView = mContentView.findViewById(R.id.recommended_recycle_view);
        view_bottom_shelf_line = mContentView.findViewById(R.id.view_bottom_shelf_line);
        mRlBottomFragBookShelf = mContentView.findViewById(R.id.rl_bottom_frag_book_shelf);
        tv_create_group = mContentView.findViewById(R.id.tv_create_group);
        tv_move = mContentView.findViewById(R.id.tv_move);
        iv_delete = mContentView.findViewById(R.id.iv_delete);
        ivScan = mContentView.findViewById(R.id.iv_scan);
        tempView = mContentView.findViewById(R.id.temp_view);

        // INVISIBLE rather than GONE keeps the layout space; setEmptyViewShowAndHide makes both
        // sections visible once there is data to judge.
        layoutRecommended.setVisibility(View.INVISIBLE);
        layoutBaby.setVisibility(View.INVISIBLE);
        setRecommendedRecycleView();
        setBabyBookRecycleView();
        initEmptyStatus();
        playStatusView.initGreen();
    }

    private void setRecommendedRecycleView() {
        // The override blocks vertical scrolling, so vertical drags on the strip reach the outer
        // scroll view and only horizontal ones stay here.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滚动
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendedRecycleView.setLayoutManager(linearLayoutManager);
        // Starts with no data; setRecommendedData fills it after a load.
        mRecommendedAdapter = new RecommendedAdapter(mContext, null);
        recommendedRecycleView.setAdapter(mRecommendedAdapter);
    }

    private void setBabyBookRecycleView() {
        // Three columns that never scroll on their own; the whole grid lays out inside the scroll
        // view.
        manager = new GridLayoutManager(mContext, 3){
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滚动
            }
        };
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setRefreshProgressStyle(23);
        // 自定义加载下拉图标
        mRecyclerView.setArrowImageView(R.drawable.recycler_arrow);
        // 隐藏默认的 "下拉刷新"
        mRecyclerView.setArrowTextVisible(false);
        mAdapter = new BookShelfAdapter(mContext, false);

        // The wrapper lets LRecyclerView add its footer; item clicks and long clicks are
        // registered on the wrapper, not on mAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mCustomLoadingFooter = new CustomLoadingFooter(mContext);
        mCustomLoadingFooter.setDefaultEndBackGroundColor(getResources().getColor(R.color.bg_white));
        mRecyclerView.setFootView(mCustomLoadingFooter);

        //调整item 间隙
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.dp_4);
        // The same dp_4 gap is used horizontally and vertically, spread over the manager's three
        // spans on a white background.
        mRecyclerView.addItemDecoration(SpacesItemDecoration.newInstance(dividerHeight, dividerHeight, manager.getSpanCount(), getResources().getColor(R.color.bg_white)));
        //设置固定大小
        mRecyclerView.setHasFixedSize(true);
        // Pull refresh belongs to mPtrFrame, so the grid's built-in header is switched off.
        mRecyclerView.setPullRefreshEnabled(false);
    }

    private void initEmptyStatus() {
        // The page-level overlay and the grid overlay get the same empty animation and message;
        // the grid's empty text also gets an 88dp bottom padding.
        setEmptyView("bookshelf_empty.json", "宝宝没有书啃咯", DimenUtils.dp2px(190));
        overLay2.setEmptyView("bookshelf_empty.json", "宝宝没有书啃咯", DimenUtils.dp2px(190));
        TextView view = overLay2.getView("empty").findViewById(R.id.empty_content);
        view.setPadding(0, 0, 0, DimenUtils.dp2px(88));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initData() {
        // Posting defers the 56dp scroll until the scroll view has laid out, when scrollBy can
        // take effect; the null check skips it if the field is unset.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (scrollView == null) {
                    return;
                }
                scrollView.scrollBy(0, DimenUtils.dp2px(56));
            }
        });
        // The load-more listener is detached here; getBookshelfAllDataSuccess attaches it again,
        // so the bottom callback finds no listener until a full load succeeds.
        mRecyclerView.setOnLoadMoreListener(null);
        presenter.setDBdata();
        onRefresh();
    }

    @Override
    public void bindEvent() {
        // The subscriber methods in this class start receiving events from here on.
        EventBus.getDefault().register(this);
        // The retry action on the error overlay reloads from page 1.
        setOnRetryCallback(() -> onRefresh());
        // Both scan icons share leftListener, which opens the scanner normally but leaves edit
        // mode instead when editing.
        ivScan.setOnClickListener(leftListener);
        ivScan2.setOnClickListener(leftListener);
        tvEdit.setOnClickListener(rightListener);

        mLRecyclerViewAdapter.setOnItemLongClickListener(mOnItemLongClickListener);
        mLRecyclerViewAdapter.setOnItemClickListener(mOnItemClickListener);
        mRecommendedAdapter.setOnItemClickListener(mRecommendedOnItemClickListener);

        mRecyclerView.setOnLoadMoreListener(mOnLoadMoreListener);
        tv_create_group.setOnClickListener(view -> createGroupClick());
        tv_move.setOnClickListener(view -> romoveClick(view));
        iv_delete.setOnClickListener(view -> deleteBooks());
        layoutSearch.setOnClickListener(searchListener);
        palyListImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, PlayListActivity.class);
                mContext.startActivity(mIntent);
            }
        });
        // The refresh header stays at least 1000 ms, even when data returns sooner.
        mPtrFrame.setLoadingMinTime(1000);

        mPtrFrame.setPtrHandler(new SimpPtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only outside edit mode, while the strip is not being
                // touched, and when the content is scrolled to its top.
                return !canEdit && isScrollPtrFrame&& PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        recommendedRecycleView.setListenter(new MyRecyclerView.MyTouchListenter(){

            @Override
            public void onTouchEvent(boolean isTouch) {
                // Touch down on the strip blocks pull-to-refresh; release restores it.
                isScrollPtrFrame= !isTouch;
            }
        });

        scrollView.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                // A bottom reached in edit mode, or while a page is loading, starts nothing;
                // otherwise the grid's current load-more listener is called directly if one is
                // set.
                if (!canEdit && !isLoadMore) {
                    if (mRecyclerView != null && mRecyclerView.mLoadMoreListener != null) {
                        mRecyclerView.mLoadMoreListener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolledToTop() {
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }
        });
    }

    /**
     * 统一的事件监听
     *
     * @param bookShelfEditEvent 编辑页事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUserEvent(BookShelfEditEvent bookShelfEditEvent) {
        // The only place the event's flag is applied to the views, so every sender (long press,
        // header buttons, move and delete results) passes through here.
        canEdit = bookShelfEditEvent.isCanEdit;
        if (canEdit) {
            ivScan.setEnabled(false);
            setViewVisibility(View.VISIBLE, tvEdit);
            setViewVisibility(View.GONE,
                    layoutAudioPlay,
                    ivScan2,
                    layoutTop, mCustomLoadingFooter);
        } else {
            ivScan.setEnabled(true);
            setViewVisibility(View.VISIBLE, layoutAudioPlay, mCustomLoadingFooter, layoutTop);
            setViewVisibility(View.GONE, tvEdit, ivScan2);
        }
        showOrHideBtn(canEdit);
        // Any selection starts empty, so the bottom bar starts dimmed to half alpha with all three
        // actions disabled until a book is tapped.
        mRlBottomFragBookShelf.setAlpha(0.5f);
        tv_create_group.setEnabled(false);
        tv_move.setEnabled(false);
        iv_delete.setEnabled(false);
        if (null != mAdapter) {
            // The adapter redraws so items show or drop their edit-mode look.
            mAdapter.setCanEdit(canEdit);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * -------------------底部操作---------------------------
     */
    private void createGroupClick() {
        // The keyboard height cached from an earlier dialog, captured once per click; if known,
        // the dialog is positioned at once, otherwise the first keyBoardShow supplies and stores
        // it.
        final Integer keyboardHeight = BaseApplication.getKeyBoardHeight();
        SoftKeyBoardListener.setListener(mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (createDialog != null) {
                    createDialog.setDialogData("", height);
                    // Example: on the first open the value is null, so a keyboard of height h
                    // repositions the dialog with h and stores h; the next open passes h before
                    // the keyboard even appears.
                    if (keyboardHeight == null) {
                        BaseApplication.setKeyBoardHeight(height);
                    }
                }
            }

            @Override
            public void keyBoardHide(int height) {

                if (createDialog != null) {
                    createDialog.setDialogData("", 0);
                }
            }
        });
        createDialog = new CreateDialog(mContext, R.style.BaseDialogTheme, new CreateListener());
        if (keyboardHeight != null) {
            createDialog.setDialogData("", keyboardHeight);
        }
        createDialog.show();
        // The bottom bar is hidden while the dialog is up and shown again on dismiss.
        mRlBottomFragBookShelf.setVisibility(View.GONE);
        createDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mRlBottomFragBookShelf.setVisibility(View.VISIBLE);
            }
        });
    }

    private void romoveClick(View view) {
        mRlBottomFragBookShelf.setVisibility(View.GONE);
        // The popup lists archives_list as move targets and reports the choice back through
        // MoveListener.
        final MovePopWindow mMovePopWindow = new MovePopWindow(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, view, archives_list, "", new MoveListener());
        mMovePopWindow.setBackgroundAlpha(0.5f);
        // The popup is anchored to the bottom of the window's decor view, with the background
        // dimmed to 0.5 until dismissal sets it back to 1.
        mMovePopWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mMovePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //隐藏键盘
                SimpleSystemServiceUtils.hideSoftInput(tv_move);
                mRlBottomFragBookShelf.setVisibility(View.VISIBLE);
                mMovePopWindow.setBackgroundAlpha(1f);
            }
        });
    }

    //创建分组回调
    class CreateListener implements CreateDialog.OnCreateClickListener {
        @Override
        public void onCreateClick(String fileName) {
            // Creates a group with the entered name; PostArchives_Success then moves the selected
            // books into the new group.
            PostArchivesRequestParam param = new PostArchivesRequestParam(fileName);
            presenter.PostArchives(param);
            createDialog.dismiss();
        }

    }

    //分组移动回调
    class MoveListener implements MovePopWindow.OnMovePopClickListener {
        @Override
        public void OnItemClick(String archive_id) {
            /**
             * 提交到指定分组
             */
            PostArchivesArchiveIdGoodsRequestParam param = new PostArchivesArchiveIdGoodsRequestParam(getShelfIdsArray());
            // Sends the selected goods ids to the chosen group; on success the shelf leaves edit
            // mode and reloads.
            presenter.PostArchivesArchiveIdGoods(archive_id, param);
        }

        @Override
        public void onMoveToShelfClick() {
        }

        @Override
        public void onCreateArchives() {
            // Unlike createGroupClick, this dialog uses a fixed 60dp offset while the keyboard
            // shows and does not cache the keyboard height.
            createDialog = new CreateDialog(mContext, R.style.BaseDialogTheme, new CreateListener());
            createDialog.show();
            mRlBottomFragBookShelf.setVisibility(View.GONE);
            SoftKeyBoardListener.setListener(mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    if (createDialog != null) {
                        createDialog.setDialogData("", DimenUtils.dp2px(60));
                    }
                }

                @Override
                public void keyBoardHide(int height) {

                    if (createDialog != null) {
                        createDialog.setDialogData("", 0);
                    }
                }
            });
            createDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mRlBottomFragBookShelf.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    public void onRefresh() {
        // Page 1 makes the next setBookshelfData clear the book list before adding, so a reload
        // replaces the books rather than appending.
        mNextPageIndex = 1;
        presenter.getBookshelfAllData();
    }

    /**
     * 控制分组的编辑操作属性动画
     */
    private void showOrHideBtn(boolean isShow) {
        // The height is read before visibility changes; the bar slides from height to 0 when shown
        // and from 0 to height when hidden, with translationY driven over 200 ms.
        final int height = mRlBottomFragBookShelf.getHeight();
        tv_create_group.clearAnimation();
        tv_move.clearAnimation();
        if (!isShow) {
            // Hiding waits 200 ms, the animation length, before going GONE so the slide-down stays
            // visible; the null check covers a view cleared during the delay.
            mRlBottomFragBookShelf.postDelayed(() -> {
                if (mRlBottomFragBookShelf == null) {
                    return;
                }
                view_bottom_shelf_line.setVisibility(View.GONE);
                mRlBottomFragBookShelf.setVisibility(View.GONE);
                EventBus.getDefault().post(new ShowOrHideEvent(false));
            }, 200);
        } else {
            // ShowOrHideEvent tells other subscribers whether the edit bar is showing: true at
            // once on show, false after the delay on hide.
            EventBus.getDefault().post(new ShowOrHideEvent(true));
            view_bottom_shelf_line.setVisibility(View.VISIBLE);
            mRlBottomFragBookShelf.setVisibility(View.VISIBLE);
        }
        // Example: with a 120px bar, showing animates 120 to 0 and hiding animates 0 to 120.
        ValueAnimator transAnimator = ValueAnimator.ofFloat(isShow ? height : 0, !isShow ? height : 0);
        transAnimator.setDuration(200);
        transAnimator.setInterpolator(new LinearInterpolator());
        transAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = Float.parseFloat(animation.getAnimatedValue().toString());
                mRlBottomFragBookShelf.setTranslationY(value);
                mRlBottomFragBookShelf.setTranslationY(value);
            }
        });
        transAnimator.start();
    }

    /**
     * 获取书籍 ids
     */
    private Integer[] getShelfIdsArray() {
        // Copies the selection in order into an Integer array for the request params; an empty
        // selection gives a zero-length array.
        if (mSelectedIds.isEmpty()) {
            return new Integer[0];
        }
        Integer[] intArray = new Integer[mSelectedIds.size()];
        for (int i = 0; i < mSelectedIds.size(); i++) {
            intArray[i] = mSelectedIds.get(i);
        }
        return intArray;
    }

    //---------------------------------------------------------底部按钮------------------------------------------------------------//

    /**
     * 删除选中的书籍
     */
    private void deleteBooks() {
        // The confirm text includes the selection count; confirming sends one batch delete, and
        // success leaves edit mode and reloads.
        DialogManager.getInstance().createAlertDialog(mContext, "确定将选中的" + mSelectedIds.size() + "本书从书架上删除？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteGoodsBatchRequestParam param = new DeleteGoodsBatchRequestParam(getShelfIdsArray());
                presenter.DeleteGoodsBatch(param);
            }
        });
    }

    /**
     * -------------------监听事件---------------------------
     **/
    /**
     * 点击
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Bundle bundle = new Bundle();
            if (!canEdit) {
                if (mListArchives.size() > position) {
                    GetArchivesResponse archivesResponse = mListArchives.get(position);
                    bundle.putString("archive_id", archivesResponse.archive_id);
                    bundle.putString("archive_name", archivesResponse.archive_name);
                    bundle.putSerializable("archive_list", (Serializable) archives_list);
                    mContext.turnToAct(ArchivesDetailActivity.class, bundle);
                } else if ((mListArchives.size() + mListBooks.size()) > position) {
                    Book book = mListBooks.get(position - mListArchives.size());
                    // A set (is_group 1) opens SuitBooksActivity1 with its nested books and a
                    // blurred capture of the current window as the background.
                    if (book.is_group == 1) {
                        ArrayList<Book> listBooks = new ArrayList<>();
                        if (book.books != null) {
                            listBooks.addAll(book.books);
                        }
                        bundle.putSerializable("it_books", listBooks);
                        bundle.putString("it_book_name", book.getGoods_name());
                        bundle.putParcelable("book_shelf_background_bitmap", BlurUtil.getBlurImgFromView(mContext.getWindow().getDecorView()));
                        mContext.turnToActWithPopAnimation(SuitBooksActivity1.class, bundle, R.anim.anim_pop_to_top, R.anim.anim_fade_out);
                    } else {
                        bundle.putInt("it_isbn_id", book.isbn_id);
                        String book_name = book.book_name;
                        bundle.putString("it_book_name", TextUtils.isEmpty(book_name) ? book.book_name : book_name);
                        bundle.putString("it_bookshelf_book_img", book.book_img_thumb);
                        // The whole loaded book list goes along with the single book opened from
                        // it.
                        bundle.putSerializable("it_bookshelf_book_img_list", (Serializable) mListBooks);
                        mContext.turnToAct(BookDetailActivity.class, bundle);
                    }

                }
            } else {
                // Groups cannot be selected in edit mode, so tapping one does nothing.
                if (mListArchives.size() > position) {
                    //分组不可以编辑

                } else if ((mListArchives.size() + mListBooks.size()) > position) {
                    Book book = mListBooks.get(position - mListArchives.size());
                    // Tapping a selected book deselects it and tapping an unselected one selects
                    // it.
                    if (mSelectedIds.contains(book.goods_id)) {
                        mSelectedIds.remove(book.goods_id);
                    } else {
                        mSelectedIds.add(book.goods_id);
                    }
                    // The bottom bar is at full alpha and enabled only while at least one book is
                    // selected.
                    if (mSelectedIds.isEmpty()) {
                        mRlBottomFragBookShelf.setAlpha(0.5f);
                        tv_create_group.setEnabled(false);
                        tv_move.setEnabled(false);
                        iv_delete.setEnabled(false);

                    } else {
                        mRlBottomFragBookShelf.setAlpha(1.0f);
                        tv_create_group.setEnabled(true);
                        tv_move.setEnabled(true);
                        iv_delete.setEnabled(true);
                    }

                    if (null != mAdapter) {
                        // The adapter gets the current selection so it can mark selected items.
                        mAdapter.setSelectedIds(mSelectedIds);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    private MultiItemTypeAdapter.OnItemClickListener mRecommendedOnItemClickListener = new SimpleOnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

            // The tapped position indexes the adapter's own list, which setRecommendedData built
            // and which may end with the "more" tile.
            List<RecommendedBook> dataList = mRecommendedAdapter.getDatas();
            RecommendedBook book = dataList.get(position);
            if (book == null) return;
            // The "more" tile opens the full recommended list kept in mRecommendedBookList.
            if (book.isMoreData) {
                Intent intent = new Intent(mContext, AllRecommendedActivity.class);
                intent.putParcelableArrayListExtra("data_key", mRecommendedBookList);
                mContext.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("it_isbn_id", book.isbn_id);
                String book_name = book.book_name;
                bundle.putString("it_book_name", TextUtils.isEmpty(book_name) ? book.book_name : book_name);
                bundle.putString("it_bookshelf_book_img", book.book_img_thumb);
                List<Book> listDetailBooks = new ArrayList<>();
                // More than three entries means the last one is the "more" tile, which is left
                // out; example: 4 entries give 3 books, while 2 entries give 2.
                int size = dataList.size() > 3 ? dataList.size() - 1 : dataList.size();
                for (int i = 0; i < size; i++) {
                    if (dataList.get(i) == null) continue;
                    // Each recommended entry is copied into a Book carrying just the id, name and
                    // thumbnail, the fields the detail screen list gets here.
                    Book book1 = new Book();
                    book1.isbn_id = dataList.get(i).isbn_id;
                    book1.book_name = dataList.get(i).book_name;
                    book1.book_img_thumb = dataList.get(i).book_img_thumb;
                    listDetailBooks.add(book1);
                }
                bundle.putSerializable("it_bookshelf_book_img_list", (Serializable) listDetailBooks);
                mContext.turnToAct(BookDetailActivity.class, bundle);
            }
        }

    };

    /**
     * 长按
     */
    private OnItemLongClickListener mOnItemLongClickListener = new OnItemLongClickListener() {
        @Override
        public void onItemLongClick(View v, int position) {
            // A long press outside edit mode vibrates, clears the selection and posts the event
            // that turns editing on; it also records that the long press has been used, which
            // stops setNewGuidance from showing the guidance cover.
            if (!canEdit) {
                SimpleSystemServiceUtils.vibrate(mContext);
                canEdit = true;
                mSelectedIds.clear();
                EventBus.getDefault().post(new BookShelfEditEvent(true));
                SharedPreferencesUtils.setBoolean("bookshelf_fragment_long_click_first", false);//长按事件是否是第一次触发
            }
        }
    };
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!canEdit) {
                // The scanner opens only when the camera permission is granted and
                // PermissionUtils.checkPermission also passes; otherwise the camera permission
                // dialog is shown.
                boolean hasCameraPermission = PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED;
                if (!hasCameraPermission) {
                    DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.CameraPermissions);
                } else {
                    if (PermissionUtils.checkPermission()) {
                        mContext.turnToActHasAnim(ScanActivity.class);
                    } else {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.CameraPermissions);
                    }
                }

            } else {
                // In edit mode the scan icon acts as a way out of edit mode.
                EventBus.getDefault().post(new BookShelfEditEvent(false));
            }
        }
    };
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The edit button only ends edit mode; it never turns editing on.
            if (canEdit) {
                EventBus.getDefault().post(new BookShelfEditEvent(false));
            }
        }
    };


    /**
     * 搜索触发
     */
    private View.OnClickListener searchListener = v -> {
        // This leaves edit mode directly instead of posting BookShelfEditEvent, so the top views,
        // the bottom bar and the adapter are reset here.
        if (canEdit) {
            ivScan.setEnabled(true);
            setViewVisibility(View.VISIBLE, layoutAudioPlay, mCustomLoadingFooter, layoutTop);
            setViewVisibility(View.GONE, tvEdit, ivScan2);
        }
        canEdit = false;
        // This runs even when not editing, so every search tap plays the hide animation and posts
        // ShowOrHideEvent(false) after 200 ms.
        showOrHideBtn(canEdit);
        if (null != mAdapter) {
            mAdapter.setCanEdit(canEdit);
            mAdapter.notifyDataSetChanged();
        }
        mContext.turnToActWithPopAnimation(BookshelfSearchActivity.class, null, R.anim.anim_pop_to_top, R.anim.anim_fade_out);
    };
    /**
     * 加载更多
     */
    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // A footer already in Loading means a page is on its way, so the call is dropped.
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            // Past the last page, lists under 20 items keep a plain footer and longer ones show
            // the end marker; example: with 2 total pages, a next index of 3 stops here.
            if (mNextPageIndex > mTotal_pages) {
                if (mAdapter.getItemCount() < 20) {
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, 0, LoadingFooter.State.TheEnd, null);
                }
                return;
            }
            if (!checkHttp()) {
                return;
            }
            RecyclerViewStateUtils.setFooterViewState(mContext, mRecyclerView, 0, LoadingFooter.State.Loading, null);
            // Asks for 12 items per page, but only when no page request is pending and
            // pull-to-refresh is not running.
            if (!isLoadMore && mPtrFrame != null && !mPtrFrame.isRefreshing()) {
                presenter.GetBookshelf(mNextPageIndex, 12);
                isLoadMore = true;
            }

        }
    };

    private void moveToPosition(int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {

        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
            move = true;
        }
    }
    //---------------------------------------------------------数据请求------------------------------------------------------------//

    /**
     * 设置分组数据
     */
    private void setArchivesDate(List<GetArchivesResponse> archivesResponseList) {
        // A null or empty list clears the grid's groups but leaves archives_list as it was.
        if (null == archivesResponseList || archivesResponseList.size() == 0) {
            mListArchives.clear();
        } else {
            if (null != archives_list) {
                archives_list.clear(); //这个是目录
                archives_list.addAll(archivesResponseList);
            } else {
                // The first non-empty load keeps the response list object; later loads clear and
                // refill it, so existing holders of this reference see the new groups.
                archives_list = archivesResponseList;
            }
            if (null != mListArchives) {
                mListArchives.clear();
                mListArchives.addAll(archivesResponseList);
            } else {
                mListArchives = archivesResponseList;
            }
        }
    }

    /**
     * 设置书籍数据
     */
    private void setBookshelfData(GetBookshelfResponse getBookshelfResponse) {
        // Shared by the full-load path and the load-more path, both of which change the paging
        // fields and the book list.
        synchronized (this) {
            if (null == getBookshelfResponse) {
                // A null page resets the footer and empties the adapter.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                mAdapter.upDataList(null, null);
                return;
            }
            // Any page after the first ends the pending load-more.
            if (mNextPageIndex != 1) {
                isLoadMore = false;
            }
            if (mNextPageIndex == 1) {
                mListBooks.clear();
            }
            // A response whose next_page jumps more than one page past the requested one is
            // dropped; example: requesting page 2 accepts next_page 3 but drops next_page 4.
            if (getBookshelfResponse.getNext_page() > mNextPageIndex + 1) {
                isLoadMore = false;
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                return;
            }
            // The response's next_page becomes the next request and total_pages sets the stop
            // point.
            mNextPageIndex = getBookshelfResponse.getNext_page();
            mTotal_pages = getBookshelfResponse.getTotal_pages();
            this.getBookshelfResponse = getBookshelfResponse;
            if (this.getBookshelfResponse.items != null) {
                mListBooks.addAll(this.getBookshelfResponse.items);
            }

            // The adapter always gets the groups followed by every book loaded so far.
            mAdapter.upDataList(mListArchives, mListBooks);

        }
    }
    //请求书架回调
    @Override
    public void getBookshelfAllDataSuccess(boolean isLocal, List<GetArchivesResponse> getArchivesResponse, GetBookshelfResponse getBookshelfResponse, ArrayList<RecommendedBook> recommendedBooks) {
        // Load-more is attached again here because initData removed it before the first load.
        mRecyclerView.setOnLoadMoreListener(mOnLoadMoreListener);
        mPtrFrame.refreshComplete();

        setNewGuidance(isLocal, recommendedBooks);//新手提示
        // Groups are stored before setEmptyViewShowAndHide, since that may call setBookshelfData,
        // which hands mListArchives to the adapter.
        setArchivesDate(getArchivesResponse);
        this.mGetArchivesResponseList = getArchivesResponse;
        this.mRecommendedBookList = recommendedBooks;
        setEmptyViewShowAndHide(isLocal, getArchivesResponse, getBookshelfResponse, recommendedBooks);
        setRecommendedData(recommendedBooks);
    }

    public void setRecommendedData(ArrayList<RecommendedBook> recommendedBooks) {
        // Null or empty recommendations leave the strip as it was.
        if (recommendedBooks != null && recommendedBooks.size() > 0) {
            // Example: 5 recommendations become the first 3 plus a "more" tile, 4 entries in all;
            // 3 or fewer are shown unchanged.
            if (recommendedBooks.size() > 3) {
                ArrayList<RecommendedBook> recommendedList = new ArrayList<>();
                recommendedList.addAll(recommendedBooks.subList(0, 3));
                RecommendedBook recommendedBook = new RecommendedBook();
                recommendedBook.isMoreData = true;
                recommendedList.add(recommendedBook);
                mRecommendedAdapter.updataAndClear(recommendedList);
            } else {
                mRecommendedAdapter.updataAndClear(recommendedBooks);
            }
        }
    }

    private void setNewGuidance(boolean isLocal, ArrayList<RecommendedBook> recommendedBooks) {
        // Guidance is judged only on non-local results; isShowRecommendedLayout is true when there
        // are no recommendations.
        if (!isLocal) {
            boolean isShowRecommendedLayout = recommendedBooks == null || recommendedBooks.size() == 0;
            boolean bookshelf_fragment_long_click_first = SharedPreferencesUtils.getBooleanValue("bookshelf_fragment_long_click_first", true);
            // The cover shows when recommendations exist and the long-press flag is still at its
            // default true.
            if (!isShowRecommendedLayout && bookshelf_fragment_long_click_first) {
                mAdapter.setIsShowGuidance(true);
                guidanceCover.setVisibility(View.VISIBLE);
                guidanceCover.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The first touch down anywhere on the cover hides it, turns off the
                        // adapter's guidance and consumes the touch.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mAdapter.setIsShowGuidance(false);
                            guidanceCover.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * 空布局数据处理
     *
     * @param isLocal
     * @param getArchivesResponse  分组
     * @param getBookshelfResponse 普通图书
     * @param recommendedBooks     推荐图书
     */
    private void setEmptyViewShowAndHide(boolean isLocal, List<GetArchivesResponse> getArchivesResponse, GetBookshelfResponse getBookshelfResponse, List<RecommendedBook> recommendedBooks) {
        // Each of the three flags is true when its data is null or empty.
        boolean hasN = getArchivesResponse == null || getArchivesResponse.size() == 0;
        boolean hasBookshelf = getBookshelfResponse == null || (getBookshelfResponse.items == null || getBookshelfResponse.items.size() == 0);
        boolean hasRecommended = recommendedBooks == null || recommendedBooks.size() == 0;
        // A local result with all three empty leaves every view as it is.
        if (isLocal && hasN && hasBookshelf && hasRecommended) {
            return;
        }
        layoutRecommended.setVisibility(View.VISIBLE);
        layoutBaby.setVisibility(View.VISIBLE);
        tempView.setVisibility(View.GONE);
        // No recommendations: the strip is hidden, and the page shows either the empty overlay
        // with the second scan icon or the content with books.
        if (hasRecommended) {
            layoutRecommended.setVisibility(View.GONE);
            recommendedRecycleView.setVisibility(View.GONE);
            // With no groups and no books, the whole page shows the empty overlay, and only the
            // second scan icon remains in the header.
            if (hasN && hasBookshelf) {
                showOverLay("empty");
                setViewVisibility(View.VISIBLE, ivScan2);
                setViewVisibility(View.GONE, palyListImg, layoutAudioPlay, tvEdit, playStatusView);
            } else {
                showOverLay("content");
                setViewVisibility(View.VISIBLE, layoutAudioPlay, palyListImg);
                setViewVisibility(View.GONE, ivScan2, tvEdit);
                playStatusView.initPlayStatus();
                // Books are loaded into the grid only in the two cases where groups or books
                // exist.
                setBookshelfData(getBookshelfResponse);
            }
        } else {
            // With recommendations, the page always shows content, and the grid's own overlay
            // shows empty or content.
            layoutRecommended.setVisibility(View.VISIBLE);
            recommendedRecycleView.setVisibility(View.VISIBLE);
            if (hasN && hasBookshelf) {
                showOverLay("content");
                overLay2.show("empty");
                setViewVisibility(View.VISIBLE, layoutAudioPlay, palyListImg);
                setViewVisibility(View.GONE, ivScan2, tvEdit, playStatusView);
                playStatusView.initPlayStatus();
            } else {
                showOverLay("content");
                overLay2.show("content");
                setViewVisibility(View.VISIBLE, layoutAudioPlay, palyListImg);
                setViewVisibility(View.GONE, ivScan2, tvEdit);
                playStatusView.initPlayStatus();
                setBookshelfData(getBookshelfResponse);
            }
        }
    }

    @Override
    public void getBookshelfAllDataFail() {
        mPtrFrame.refreshComplete();
        // The error overlay appears when either the strip or the grid has nothing to show;
        // otherwise the earlier content stays.
        boolean isShowRecommendedLayout = mRecommendedAdapter.getDatas() == null || mRecommendedAdapter.getDatas().size() == 0;
        boolean isShowBookshelf = mAdapter.getItemCount() == 0;
        if (isShowRecommendedLayout || isShowBookshelf) {
            showOverLay("error");
        }
    }

    @Override
    public void GetBabyBookshelfSuccess(GetBookshelfResponse getBookshelfResponse) {
        // This is the load-more result; setBookshelfData appends it or drops it according to
        // next_page.
        mRecyclerView.refreshComplete();
        setBookshelfData(getBookshelfResponse);
    }

    @Override
    public void GetBabyBookshelfFail() {
        mRecyclerView.refreshComplete();
        // Clearing the flag and resetting the footer lets the next scroll to the bottom try the
        // page again.
        isLoadMore = false;
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
    }

    @Override
    public void PostArchives_Success(PostArchivesResponse postArchivesResponse) {
        ToastUtils.showShort("创建分组成功");
        // The new group id becomes a string path argument, and the current selection is moved into
        // the group.
        String archive_id = postArchivesResponse.archive_id + "";
        PostArchivesArchiveIdGoodsRequestParam param = new PostArchivesArchiveIdGoodsRequestParam(getShelfIdsArray());
        presenter.PostArchivesArchiveIdGoods(archive_id, param);
        isMoveOutArchive = false;
    }

    @Override
    public void PostArchives_Fail() {

    }

    @Override
    public void PostArchivesArchiveIdGoods_Success() {
        if (isMoveOutArchive)
            ToastUtils.showShort("移入分组成功");
        // Edit mode is turned off before the event is posted, then the shelf reloads from page 1
        // to show the moved books.
        canEdit = false;
        EventBus.getDefault().post(new BookShelfEditEvent(false));
        onRefresh();
    }

    @Override
    public void PostArchivesArchiveIdGoods_Fail() {

    }

    @Override
    public void DeleteGoodsBatch_Success() {
        // Like a successful move: editing is turned off, the event is posted and the shelf reloads
        // without the deleted books.
        canEdit = false;
        EventBus.getDefault().post(new BookShelfEditEvent(false));
        onRefresh();
    }

    @Override
    public void DeleteGoodsBatch_Fail() {
        ToastUtils.showShort("服务异常，请稍后重试");
    }

    @Override
    protected String setMobClickPagerName() {
        return "bookshelf.home";
    }


}
