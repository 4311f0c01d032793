/*
 * Shows the user's book shelf as a paged three-column grid, with a suggested-reading banner and a
 * search bar above it, and a long-press edit mode for deleting several books at once. Page one is
 * loaded through initBookRackData and the presenter, and onInitShelfSuccess rebuilds the list and
 * adapter from it. Later pages come from initMoreBookRackData when the scroll view reaches its
 * bottom or on a bottom swipe, and onLoadMoreBookDataSuccess appends them. The isIndexUpdating
 * flag lets only one shelf request run at a time. Edit mode is entered directly on long press and
 * is left through a posted BookShelfEditEvent(false), which this fragment also receives.
 */
package com.zalverio.ui.main.mvp.view;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.baseui.base.BaseFragment;
import com.socks.library.KLog;
import zalverio.com.utilscollection.op.BlurUtil;
import zalverio.com.utilscollection.manager.CameraHelper;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.R;
import zalverio.com.hbase.eventbusbean.AddBookEvent;
import zalverio.com.hbase.eventbusbean.BookShelfEditEvent;
import zalverio.com.hbase.eventbusbean.BookShelfViewScrollEvent;
import zalverio.com.hbase.eventbusbean.ShowOrHideEvent;
import com.zalverio.shelf.BookDetailActivity;
import com.zalverio.ui.bookshelf.mvp.v.BookShelfSearchActivity;
import com.zalverio.ui.bookshelf.mvp.v.SuitBooksActivity;
import com.zalverio.ui.main.adapter.BookShelfAdapter;
import com.zalverio.ui.main.mvp.present.BookShelfContract;
import com.zalverio.ui.main.mvp.present.imp.BookPresenter;
import zalverio.com.zxing.mvp.v.ScanActivity;
import com.zalverio.widget.ExpandGridView;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ObservableScrollView;
import com.zalverio.widget.OverLayout;
import zalverio.com.baseui.dialog.DialogManager;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书架
 */
public class BookshelfFragment extends BaseFragment<BookShelfContract.Presenter> implements BookShelfContract.View {


    // 控制是否是编辑删除状态
    private boolean canEdit = false;
    // 下一页页码
    private int mNextPageIndex = 1;
    /**
     * Backing list shared with the adapter; after each load it may end with placeholder books
     * whose isbn id is -256, which pad the last grid row.
     */
    private List<Book> mListData = new ArrayList<>();
    /**
     * Total page count from the last first-page load; initMoreBookRackData stops paging once
     * mNextPageIndex passes it.
     */
    private int mTotalPageCount;
    /**
     * Holds shelf_id values, not grid positions, so a selection survives list padding; emptied
     * each time edit mode starts.
     */
    private List<Integer> mSelectedIds = new ArrayList<>();
    /**
     * Recreated on every non-empty first-page load; stays null until then, so every use checks for
     * null.
     */
    private BookShelfAdapter mAdapter;

    @BindView(R.id.nbv_frag_book_rack)
    NavigationBarView mNbvFragBookRack;

    @BindView(R.id.egv_frag_book_rack)
    ExpandGridView mEgvFragBookRack;

    @BindView(R.id.srl_frag_book_rack)
    SwipyRefreshLayout mSrlFragBookRack;
    @BindView(R.id.osv_frag_book_rack)
    ObservableScrollView mOsvFragBookRack;
    @BindView(R.id.ll_frag_book_rack_content)
    LinearLayout mLlFragBookRackContent;
    //随您读数据
    @BindView(R.id.iv_frag_book_rack_suggested_reading)
    SimpleDraweeView mIvFragBookRackSuggestedReading;
    @BindView(R.id.tv_frag_book_rack_suggested_reading)
    TextView mTvFragBookRackSuggestedReading;
    //是否可以索引更新数据，防止重复数据请求，只有当请求成功之后再允许请求
    private boolean isIndexUpdating;
    /**
     * Kept as text and parsed with Integer.parseInt when the banner is clicked, so it must hold
     * decimal digits by then.
     */
    private String mIsbnId;
    private String mSuggestBookName;
    //第一次进入书架页
    private boolean isFirst;
    @BindView(R.id.overLay)
    OverLayout mOverLay;
    @BindView(R.id.iv_frag_book_rack_no_data)
    ImageView mIvFragBookRackNoData;
    @BindView(R.id.tv_delete_frag_book_shelf)
    TextView mTvDeleteFragBookShelf;
    @BindView(R.id.iv_delete_frag_book_shelf)
    ImageView mIvDeleteFragBookShelf;
    @BindView(R.id.rl_bottom_frag_book_shelf)
    RelativeLayout mRlBottomFragBookShelf;

    @BindView(R.id.tv_frag_book_rack_search)
    TextView mTvFragBookRackSearch;
    //随心读数据是否为空
    private boolean suggestReadingDataIsNone;

    @Override
    public void initData() {
        initBookRackData();
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_bookshelf;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected String setMobClickPagerName() {
        return "bookshelf.home";
    }

    @Override
    public void bindEvent() {
        EventBus.getDefault().register(this);
        // The flag defaults to false, so the search bar is scrolled out of view only when the
        // stored value is true; scrollToHideSearch then writes false.
        isFirst = SharedPreferencesUtils.getBooleanValue("sp_first_enter_frag_book_shelf", false);
        KLog.d(isFirst);
        //跳转到搜索页
        mTvFragBookRackSearch.setOnClickListener(v -> turnToAct(BookShelfSearchActivity.class, null));
        //跳转到扫描页
        mNbvFragBookRack.setRightListener((View v) -> {
            // Outside edit mode the right button opens the scanner; in edit mode the same button
            // acts as cancel.
            if (!canEdit) {
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // The permission check alone is not enough: checkPermission also opens and
                    // releases a camera to prove it can be used.
                    if (checkPermission()) {
                        mContext.startActivityFromFragment(BookshelfFragment.this, new Intent(mContext, ScanActivity.class), 1026);
                    }
                } else {
                    DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.CameraPermissions);
                }
            } else {
                // The fragment receives its own event, and OnUserEvent(BookShelfEditEvent) does
                // the actual reset.
                EventBus.getDefault().post(new BookShelfEditEvent(false));
            }
        });
        //跳转到随心读书籍详情
        mIvFragBookRackSuggestedReading.setOnClickListener((View v) -> {
            Bundle bundle = new Bundle();
            // Throws NumberFormatException if mIsbnId is null or not numeric.
            bundle.putInt("it_isbn_id",Integer.parseInt(mIsbnId));
            bundle.putString("it_book_name",mSuggestBookName);
            startActivityForResult(new Intent(mContext, BookDetailActivity.class).putExtras(bundle), 1002);
        });
        //开启刷新
        setRefresh(true);
        //scrollview滑动监听
        mOsvFragBookRack.setScrollViewListener((ObservableScrollView scrollView, int x, int y, int oldx, int oldy) -> {
            // The last child is the scrolled content; diff is 0 exactly when its bottom lines up
            // with the visible bottom edge.
            View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
            //视图的底部在y轴距离上一个父视图底部的位移
            int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
            // 判断滚动到底部
            if (diff == 0) {
                //进入刷新动作
                mSrlFragBookRack.setRefreshing(true);
                //加载下一页数据
                initMoreBookRackData();
            }
        });
        mEgvFragBookRack.setOnItemClickListener((parent, view, position, id) -> {
            if (!canEdit) {
                final Book item = mListData.get(position);
                // Padding items (isbn id -256) fill out the last row and ignore taps.
                if (item.getIsbn_id() != -256) {
                    Bundle bundle = new Bundle();
                    //is_group 0==单本书 1==套装
                    if (item.getIs_group() == 1) {
                        ArrayList<Book> list = new ArrayList<>();
                        //套装或者系列逻辑
                        if (item.getBooks() != null) {
                            list.addAll(item.getBooks());
                        }
                        bundle.putSerializable("it_books", list);
                        bundle.putString("it_book_name", item.getBookname());
                        // Takes a blurred snapshot of the whole window and passes it as a
                        // Parcelable for the suite page background.
                        final Bitmap sBlurBg = BlurUtil.getBlurImgFromView(getActivity().getWindow().getDecorView());
                        bundle.putParcelable("book_shelf_background_bitmap", sBlurBg);
                        mContext.turnToActWithPopAnimation(SuitBooksActivity.class, bundle, R.anim.anim_pop_to_top, R.anim.anim_fade_out);
                    } else {
                        //单本书
                        bundle.putInt("it_isbn_id", item.getIsbn_id());
                        // A single book falls back to its goods name when the book name is empty.
                        String value = item.getBookname();
                        //无名字时，显示商品名字
                        if (TextUtils.isEmpty(value)) {
                            value = item.getGoods_name();
                        }
                        bundle.putString("it_book_name", value);
                        bundle.putString("it_bookshelf_book_img", item.getBookshelf_img());
                        turnToAct(BookDetailActivity.class, bundle);
                    }
                }
            } else {
                //可编辑
                Book item = mListData.get(position);
                //拿到点击条目的shelf_id
                if (mSelectedIds.contains(item.getShelf_id())) {
                    // Integer.valueOf makes List.remove delete by value; passing the raw int would
                    // remove the item at that index.
                    mSelectedIds.remove(Integer.valueOf(item.getShelf_id()));
                } else {
                    mSelectedIds.add(item.getShelf_id());
                }
                mIvDeleteFragBookShelf.setSelected(!mSelectedIds.isEmpty());
                // For example, three selected ids give the delete label followed by "(3)"; an
                // empty selection shows the plain label.
                String text = getString(R.string.delete) + (mSelectedIds.isEmpty() ? "" : ("(" + mSelectedIds.size() + ")"));
                mTvDeleteFragBookShelf.setText(text);
                if (mAdapter != null) {
                    mAdapter.setSelectedIds(mSelectedIds);
                    mAdapter.notifyDataSetChanged();
                }

            }

        });

        // Tapping the bottom bar with nothing selected does nothing.
        mRlBottomFragBookShelf.setOnClickListener((View v) -> {
            if (!mSelectedIds.isEmpty()) {
                deleteBooks();
            }
        });

        mEgvFragBookRack.setOnItemLongClickListener((parent, view, position, id) -> {
            // Long press only enters edit mode; once inside, it returns false and ordinary clicks
            // toggle the selection.
            if (!canEdit) {
                vibrate();
                canEdit = true;
                // Pull-to-refresh is switched off so reloading cannot replace the list while items
                // are being selected.
                setRefresh(false);
                mSelectedIds.clear();
                showOrHideBtn(true);
                EventBus.getDefault().post(new BookShelfEditEvent(true));
                mNbvFragBookRack.setRightTxtOrIcon(R.string.cancel, 0);
                mNbvFragBookRack.setRightTxtColor(getResources().getColor(R.color.txt_gray));
                mIvFragBookRackSuggestedReading.setVisibility(View.GONE);
                mTvFragBookRackSuggestedReading.setVisibility(View.GONE);
                mTvFragBookRackSearch.setVisibility(View.GONE);
                if (mAdapter != null) {
                    mAdapter.setCanEdit(canEdit);
                    mAdapter.notifyDataSetChanged();
                }
                // Returning true consumes the long press, so the item click is not also delivered.
                return true;
            }
            return false;
        });
        // Retrying from the error overlay repeats the same first-page load.
        mOverLay.setOnRetryCallback(() -> initBookRackData());

    }

    /**
     * Turns the swipe gesture on or off and adds or removes its listener to match.
     */
    private void setRefresh(boolean isRefreshEnable) {
        mSrlFragBookRack.setEnabled(isRefreshEnable);
        if (isRefreshEnable) {
            mSrlFragBookRack.setOnRefreshListener((SwipyRefreshLayoutDirection direction) -> {
                // A swipe from the top reloads page one; any other direction loads the next page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mSrlFragBookRack.setRefreshing(true);
                    initBookRackData();
                } else {
                    mSrlFragBookRack.setRefreshing(true);
                    initMoreBookRackData();
                }

            });
        } else {
            mSrlFragBookRack.setOnRefreshListener(null);
        }
    }

    /**
     * Slides the delete icon and label in or out over 200 ms by animating translationY between the
     * bar height and 0.
     */
    private void showOrHideBtn(final boolean isShow) {
        // The height is read at call time, so the bar must already be laid out; for example, a 120
        // px bar shows by moving 120 to 0 and hides by moving 0 to 120.
        final int height = mRlBottomFragBookShelf.getHeight();
        mIvDeleteFragBookShelf.clearAnimation();
        mTvDeleteFragBookShelf.clearAnimation();
        if (!isShow) {
            // Hiding waits the animation's 200 ms before setting GONE, so the slide-out stays
            // visible.
            mRlBottomFragBookShelf.postDelayed(() -> {
                mRlBottomFragBookShelf.setVisibility(View.GONE);
                EventBus.getDefault().post(new ShowOrHideEvent(false));

            }, 200);
        } else {
            EventBus.getDefault().post(new ShowOrHideEvent(true));
            mRlBottomFragBookShelf.setVisibility(View.VISIBLE);
        }
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(isShow ? (float) height : 0.0f, !isShow ? (float) height : 0.0f);
        valueAnimator.setDuration(200L);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener((ValueAnimator animation) -> {
            // The value from ofFloat is read back by parsing its string form into a float.
            String s = animation.getAnimatedValue().toString();
            float animatedValue = Float.parseFloat(s);
            mIvDeleteFragBookShelf.setTranslationY(animatedValue);
            mTvDeleteFragBookShelf.setTranslationY(animatedValue);
        });
        valueAnimator.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.d("resume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in bindEvent, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BookShelfContract.Presenter onSetPresent() {
        return new BookPresenter(this);
    }

    /**
     * 书架的书籍
     */
    @Override
    public void onInitShelfSuccess(List<Book> mData, int totalPages, int next_page) {
        // Clears the in-flight flag and rebuilds the whole list, so a reload replaces earlier
        // pages.
        mSrlFragBookRack.setRefreshing(false);
        isLoadingComplete = true;
        // Takes the next page number from the server response, while onLoadMoreBookDataSuccess
        // later advances it by one.
        mNextPageIndex = next_page;
        isIndexUpdating = false;
        mListData.clear();
        mTotalPageCount = totalPages;
        if (mData != null) {
            mListData.addAll(mData);
            // Pads the rows only after the real books are in the list.
            makeUpDataPlaceHolderByIsbn(mListData);
        }
        //如果数据为空，隐藏elv，显示暂无数据提示页
        if (mListData.isEmpty()) {
            // An empty shelf keeps the search bar's space with INVISIBLE, while a failed load
            // removes it with GONE.
            setViewVisibility(View.VISIBLE, mIvFragBookRackNoData).setViewVisibility(View.INVISIBLE, mTvFragBookRackSearch).setViewVisibility(View.GONE, mSrlFragBookRack, mEgvFragBookRack);
        } else {
            // An empty result hides the grid and shows the no-data image; otherwise the grid and
            // search bar come back and a new adapter is bound to mListData.
            setViewVisibility(View.VISIBLE, mSrlFragBookRack, mEgvFragBookRack, mTvFragBookRackSearch).setViewVisibility(View.GONE, mIvFragBookRackNoData);
            if (mEgvFragBookRack != null) {
                mAdapter = new BookShelfAdapter(mContext, mListData, R.layout.item_frag_book_rack);
                mEgvFragBookRack.setAdapter(mAdapter);
            }
        }
        // Re-applies the scroll position after the content height changes.
        scrollToHideSearch();
        //拿到egv 距离窗口的Y轴距离
        location = new int[2];
        // Records the grid's on-screen position after the update.
        mEgvFragBookRack.getLocationInWindow(location);
    }

    //egv在窗口中的位置
    private int[] location;

    //首次进入时滑动隐藏搜索栏，否则滑到顶部
    private void scrollToHideSearch() {
        // Stores the search bar's bottom and the grid's top, which
        // OnUserEvent(BookShelfViewScrollEvent) compares against.
        mSearchBottom = mTvFragBookRackSearch.getBottom();
        mEgvTop = mEgvFragBookRack.getTop();
        KLog.d(mSearchBottom);
        KLog.d(isFirst);
        // The first entry scrolls down by the search bar's bottom so the bar sits just above view;
        // later calls scroll to the top.
        if (isFirst) {
            isFirst = false;
            // Saved as false so the hiding scroll happens once per stored true flag.
            SharedPreferencesUtils.setBoolean("sp_first_enter_frag_book_shelf", false);
            // Posted so the scroll runs after the pending layout pass and uses laid-out sizes.
            mOsvFragBookRack.postDelayed(() -> mOsvFragBookRack.scrollTo(0, mSearchBottom), 0L);
        } else {
            mOsvFragBookRack.post(() -> mOsvFragBookRack.fullScroll(ScrollView.FOCUS_UP));

        }
    }

    private int mSearchBottom;
    private int mEgvTop;
    private int scrollY;

    /**
     * Without a threadMode this runs on whichever thread posted the event.
     */
    @Subscribe
    public void OnUserEvent(BookShelfViewScrollEvent viewScrollEvent) {
        scrollY = mOsvFragBookRack.getScrollY();
        // Reacts only while the view is scrolled no further than the grid's top, so a user already
        // deep in the list keeps their place.
        if (scrollY <= mEgvTop) {
            scrollToHideSearch();
        }
    }

    @Subscribe
    public void OnUserEvent(BookShelfEditEvent editEvent) {
        // Only the leaving event is handled here; entering edit mode is done directly in the
        // long-press listener.
        if (!editEvent.isCanEdit) {
            resetNavigationView();
            showOrHideBtn(false);
            if (mAdapter != null) {
                mAdapter.setCanEdit(canEdit);
                mAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Shows the no-data image and error overlay and removes the search bar with GONE, unlike an
     * empty shelf.
     */
    @Override
    public void onInitShelfFailed(Throwable ex, boolean isOnCallback) {

        setViewVisibility(View.VISIBLE, mIvFragBookRackNoData).setViewVisibility(View.GONE, mTvFragBookRackSearch);
        if (mOverLay != null) {
            mOverLay.show("error");
        }
        //恢复索引刷新状态
        isIndexUpdating = false;
    }

    /**
     * Appends one page: old placeholders are removed first, the new books are added, and the row
     * is padded again, so padding only ever sits at the end.
     */
    @Override
    public void onLoadMoreBookDataSuccess(List<Book> mBooks, int totalPages) {
        mSrlFragBookRack.setRefreshing(false);
        //更新索引，记录下一页页码
        if (mAdapter != null) {
            // Advances the page counter by one for each successful page.
            mNextPageIndex++;
            isIndexUpdating = false;
            resetDataPlaceHolderIsbn(mListData);
            mListData.addAll(mBooks);
            makeUpDataPlaceHolderByIsbn(mListData);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only releases the in-flight flag, so the next bottom scroll or swipe can try the same page
     * again.
     */
    @Override
    public void onLoadMoreBookDataFailed(Throwable ex, boolean isOnCallback) {
        isIndexUpdating = false;
    }


    /**
     * Shows the banner and stores the id and name for its click handler; the banner height
     * changes, so the scroll position is re-applied.
     */
    @Override
    public void onSuggestReadingDataSuccess(String url, String isbn_id, String bookname) {

        suggestReadingDataIsNone = false;
        mIsbnId = isbn_id;
        mSuggestBookName = bookname;
        //设置随心读可见性
        setViewVisibility(View.VISIBLE, mTvFragBookRackSuggestedReading, mIvFragBookRackSuggestedReading);
        mIvFragBookRackSuggestedReading.setImageURI(url);
        //重新计算可滑动距离
        scrollToHideSearch();
    }

    /**
     * Recorded so resetNavigationView keeps the banner hidden when edit mode ends.
     */
    @Override
    public void onNoneSuggestReadingData() {
        suggestReadingDataIsNone = true;
        setViewVisibility(View.GONE, mTvFragBookRackSuggestedReading, mIvFragBookRackSuggestedReading);
        //重新计算可滑动距离
        scrollToHideSearch();
    }

    /**
     * Leaves edit mode through the shared event and reloads page one so the removed books and
     * padding are recomputed.
     */
    @Override
    public void onDelBooksFromBookRackSuccess() {
        ToastUtils.shortToast(R.string.delete_success);
        mDeleteDialog.dismiss();
        EventBus.getDefault().post(new BookShelfEditEvent(false));
        initBookRackData();
    }

    @Override
    public void onDelBooksFromBookRackFailed(Throwable ex, boolean isOnCallback) {
        mDeleteDialog.dismiss();
    }

    /**
     * Delivered on the main thread because it reloads the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(AddBookEvent addBookEvent) {
        initBookRackData();
    }


    //初始化第一页书籍,删除书籍后重新初始化数据
    final void initBookRackData() {
        // Returns early when views are not bound, because every later step touches the overlay.
        if (mOverLay == null) {
            KLog.e(TAG, "initBookRackData: overLay is null");
            return;
        }
        // Resets the overlay to content first, so an earlier error state clears when a retry
        // succeeds.
        mOverLay.show("content");
        //1:网络检查处理
        if (!NetWorkUtils.isNetConnected()) {
            // With no network the request is skipped and the in-flight flag stays as it was.
            mOverLay.show("error");
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }
        // A request already in flight blocks a second one; the success and failure callbacks clear
        // the flag.
        if (presenter == null || isIndexUpdating) {
            return;
        }
        //2:数据为空时显示加载框
        if (mListData.size() == 0) {
            // The loading dialog appears only when nothing is shown yet, such as on first entry.
            showLoadingDialog();
        }

        // The flag is set after the call; both callbacks reset it.
        presenter.initBookShelfData();
        //3:设置刷新索引标识为正在刷新
        isIndexUpdating = true;
    }

    /**
     * 加载下一页
     */
    private void initMoreBookRackData() {
        // Stops paging once the next page is out of range; for example, next page 3 with 2 total
        // pages ends the spinner and sends no request.
        if (mNextPageIndex < 0 || mNextPageIndex > mTotalPageCount) {
            mSrlFragBookRack.setRefreshing(false);
            return;
        }
        //检查网络
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            mSrlFragBookRack.setRefreshing(false);
            return;
        }
        // Unlike the network branch, this return leaves the spinner running, because the request
        // already in flight will stop it.
        if (presenter == null || isIndexUpdating) {
            return;
        }
        presenter.loadMoreBookData(mNextPageIndex);
        isIndexUpdating = true;
    }


    //震动
    private void vibrate() {
        // A 50 ms pulse confirms that edit mode has started.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
    }


    //选中的shelf_id转int[]数组
    private int[] getShelfIdsArray() {
        // Copies the selected shelf ids in selection order into the int[] the presenter expects;
        // an empty selection gives a zero-length array.
        int[] ids;
        if (mSelectedIds.isEmpty()) {
            ids = new int[0];
        } else {
            ids = new int[mSelectedIds.size()];
            for (int i = 0; i < mSelectedIds.size(); i++) {
                ids[i] = mSelectedIds.get(i);
            }
        }
        return ids;
    }

    //重置编辑状态
    private void resetNavigationView() {
        // Leaves edit mode: swipe refresh comes back, the delete button and label reset, and the
        // toolbar shows the scan icon again.
        canEdit = false;
        setRefresh(true);
        //删除按钮恢复
        mIvDeleteFragBookShelf.setSelected(false);
        mTvDeleteFragBookShelf.setText(getString(R.string.delete));
        //重置toolbar
        mNbvFragBookRack.setLeftTxtOrIcon(0, 0);
        mNbvFragBookRack.setRightTxtOrIcon(0, R.drawable.ic_book_rack_scan);
        //搜索与随心读
        mTvFragBookRackSearch.setVisibility(View.VISIBLE);
        // The banner comes back only if the last suggested-reading callback had data.
        mIvFragBookRackSuggestedReading.setVisibility(suggestReadingDataIsNone ? View.GONE : View.VISIBLE);
        mTvFragBookRackSuggestedReading.setVisibility(suggestReadingDataIsNone ? View.GONE : View.VISIBLE);

    }

    /**
     * Kept as a field so the delete callbacks can dismiss it after the request finishes.
     */
    private Dialog mDeleteDialog;

    //删除书籍
    private void deleteBooks() {
        // Asks for confirmation before deleting; the confirm button sends the selected shelf ids
        // to the presenter.
        String msg = mContext.getResources().getString(R.string.confirm_delete_this_books);
        String right = mContext.getResources().getString(R.string.confirm);
        String left = mContext.getResources().getString(R.string.cancel);
        mDeleteDialog = mContext.getConfirmDialog(mContext, msg, left, right, (View v) -> {
            //检查网络
            if (!NetWorkUtils.isNetConnected()) {
                // Without a network the dialog stays open so the user can retry.
                ToastUtils.showShort(R.string.check_http_failure);
                return;
            }
            if (mSelectedIds.isEmpty()) {
                ToastUtils.shortToast(R.string.please_select_one_book_at_least);
                mDeleteDialog.dismiss();
            }
            if (presenter != null) {
                // Sends the ids from the current selection; the result arrives in
                // onDelBooksFromBookRackSuccess or onDelBooksFromBookRackFailed.
                presenter.delBooksFromBookRack(getShelfIdsArray());
            }
        }, (View v) -> mDeleteDialog.dismiss());
        mDeleteDialog.show();
    }

    /**
     * 如果不正好填充一行，添加占位item
     *
     * @param books 书籍源数据
     */
    private void makeUpDataPlaceHolderByIsbn(List<Book> books) {
        // An empty list gets no padding, so an empty shelf stays empty.
        if (books.isEmpty()) {
            return;
        }
        int switchNum;
        // Works out how many books sit in the last row; a list shorter than 3 uses its own size.
        if (books.size() < 3) {
            switchNum = books.size();
        } else {
            // For example, 7 books leave 1 in the last row and 5 books leave 2.
            switchNum = books.size() % 3;
        }
        // The -256 isbn id marks padding items, which the click handler skips and
        // resetDataPlaceHolderIsbn removes.
        Book book = new Book();
        book.setIsbn_id(-256);
        // One book in the last row adds two placeholders (7 becomes 9); two books add one (5
        // becomes 6); a full row adds none. The same Book instance is added twice.
        switch (switchNum - 1) {
            case 1:
                books.add(book);
                break;
            case 0:
                books.add(book);
                books.add(book);
                break;
            default:
                break;
        }
    }


    //去掉占位item
    private void resetDataPlaceHolderIsbn(List<Book> books) {
        // Walks backwards so removing an item never shifts an index that has not been checked yet.
        for (int i = books.size() - 1; i >= 0; i--) {
            Book book = books.get(i);
            if (book.getIsbn_id() == -256) {
                books.remove(i);
            }

        }

    }

    //判断权限
    private boolean checkPermission() {
        // Opens the front camera as a real test of access; a null camera shows a toast and the
        // permissions dialog.
        int camearId = CameraHelper.getFrontCameraID();
        Camera mCamera = CameraHelper.getCameraInstance(camearId);
        if (null == mCamera) {
            ToastUtils.showShort("打开相机失败,请开始摄像和录音权限！");
            DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.RecordAudioPermissions);
            return false;
        }
        // Releases the camera at once so the scanner can open it again.
        mCamera.release();
        return true;
    }


}
