/*
 * Shows the paged results of a bookshelf keyword search for the current user in a pull-to-refresh
 * list from its base fragment. The keyword arrives on the main thread as an EventBus
 * BookshelfSerchBean posted by the search screen, which sets q and starts a refresh; bindMoreEvent
 * also reads the latest keyword from BookshelfSearchHelper. Each page request goes to
 * BookSearchPresenterImpl with q, the user id and the base class's next page index. The presenter
 * answers through onGetBookDataSuccess or onGetBookDataFail, and a result with pages is announced
 * back with a BookshelfSerchResponeEvent. Tapping a row opens either a grouped-books screen or one
 * book's detail page.
 */
package com.zalverio.shelf.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.shelf.R;
import com.zalverio.shelf.SuitBooksActivity1;
import com.zalverio.shelf.search.adapter.BookshelfSearchAdapter;
import com.zalverio.shelf.search.contract.BookSearchContract;
import com.zalverio.shelf.search.presenter.BookSearchPresenterImpl;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.bookShelfResponse.BookShelfSearchResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.BasePtrStyleLazyLoadFragment;
import zalverio.com.hbase.eventbusbean.BookshelfSerchBean;
import zalverio.com.hbase.eventbusbean.BookshelfSerchResponeEvent;
import zalverio.com.utilscollection.op.BlurUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookShelfSearchFragment extends BasePtrStyleLazyLoadFragment<Book, BookSearchContract.Presenter, BookShelfSearchResponse>
        implements BookSearchContract.View {

    /**
     * Keyword sent with every page request; replaced by each incoming BookshelfSerchBean.
     */
    private String q;
    private boolean isShowHasAudioIcon;


    /**
     * The Boolean is unboxed by putBoolean, so passing null throws a NullPointerException.
     */
    public static BookShelfSearchFragment newInstance(Boolean isShowHasAudioIcon) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_has_audio_icon", isShowHasAudioIcon);
        BookShelfSearchFragment ft = new BookShelfSearchFragment();
        ft.setArguments(bundle);
        return ft;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frg_book_shelf_search;
    }

    @Override
    public void initView() {
        super.initView();
        isShowHasAudioIcon = getArguments().getBoolean("is_show_has_audio_icon", false);
        // Registration is undone in onDestroy; without that, the bus would keep delivering search
        // events to a destroyed fragment.
        EventBus.getDefault().register(this);
        setEmptyView(-1, "抱歉，未找到相关内容");
    }

    @Override
    public void bindMoreEvent() {
        // Picks up the keyword that toSearch stored before posting its event.
        q = BookshelfSearchHelper.keyWordString;
    }

    @Override
    public MultiItemTypeAdapter<Book> setUpDataAdapter() {

        return new BookshelfSearchAdapter(mContext, mDataList, isShowHasAudioIcon);
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }


    @Override
    public void userRefresh() {
        // Searches the signed-in user's shelf, starting at page mNextPageIndex.
        presenter.searchBookShelfByQKey(q, BaseApplication.getUserId(), mNextPageIndex);
    }

    @Override
    public void onLoadMore() {
        // With no keyword there is nothing to page through, so load-more does nothing.
        if (TextUtils.isEmpty(q)) return;
        presenter.searchBookShelfByQKey(q, BaseApplication.getUserId(), mNextPageIndex);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookshelfSerchBean bean) {
        // The new keyword must be stored before the refresh, because the refresh's requests read
        // q.
        q = bean.q;
        //展示搜索结果
        onRefresh();
    }


    @Override
    public BookSearchContract.Presenter onSetPresent() {
        return new BookSearchPresenterImpl(this);
    }


    @Override
    public void onGetBookDataSuccess(BookShelfSearchResponse data) {
        // Only a result with at least one page is announced, so the search screen saves the query
        // to history only when it found something.
        if (data.getTotal_pages() > 0) {
            EventBus.getDefault().post(new BookshelfSerchResponeEvent());
        }
        onGetDataSuccess(data);
    }

    @Override
    public void onGetBookDataFail() {

        onGetDataError();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores a position past the end of the current list.
        if (mDataList.size() <= position) {
            return;
        }
        Bundle bundle = new Bundle();
        Book book = mDataList.get(position);
        // A group row (is_group 1) carries its member books, which are copied into an ArrayList so
        // they can go in the Bundle as a Serializable.
        if (book.is_group == 1) {
            ArrayList<Book> list = new ArrayList<>();
            if (book.books != null) {
                list.addAll(book.books);
            }
            bundle.putSerializable("it_books", list);
            bundle.putString("it_book_name", book.getGoods_name());
            // A blurred snapshot of the whole window, taken at tap time, is passed on as the next
            // screen's background.
            bundle.putParcelable("book_shelf_background_bitmap", BlurUtil.getBlurImgFromView(mContext.getWindow().getDecorView()));
            bundle.putBoolean("is_show_has_audio_icon", isShowHasAudioIcon);
            mContext.turnToActWithPopAnimation(SuitBooksActivity1.class, bundle, R.anim.anim_pop_to_top, R.anim.anim_fade_out);
        } else {
            // A single book is opened through the ARouter route by its isbn id, with its name and
            // thumbnail.
            bundle.putInt("it_isbn_id", book.isbn_id);
            String book_name = book.book_name;
            bundle.putString("it_book_name", TextUtils.isEmpty(book_name) ? book.book_name : book_name);
            bundle.putString("it_bookshelf_book_img", book.book_img_thumb);
            bundle.putBoolean("is_show_has_audio_icon", isShowHasAudioIcon);


            ARouter.getInstance().build("/bookshelf/BookDetailActivity").with(bundle).navigation();

        }
    }


}
