/*
 * Turns a scanned code into a bookshelf lookup and, where needed, an add-to-shelf request, then
 * opens a book screen and closes the scanner. scanResultHandle stores the type and text,
 * parseScanResult derives a numeric id, and initQueryResult picks the channel or ISBN query by
 * type. Query results land in mListData, which the add and navigation methods share: one book goes
 * to a detail or set screen, several go to a result list. Request subscriptions are added to
 * mCompositeSubscription, and request errors and empty results show a toast and call
 * view.toFinish.
 */
package zalverio.com.zxing.mvp.p;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.zxing.R;

import zalverio.com.api.data.param.bookshelf.AddBookParam;
import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.cons.BookShelfConstants;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.zxing.mvp.ScanAddBookEvent;
import zalverio.com.zxing.mvp.ScanContract;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * 描述：扫描结果通用处理
 */
public class ScanPresenterImpl extends BaseCommonPresenter<ScanContract.View> implements ScanContract.Presenter {

    BaseActivity mActivity;
    /**
     * Books from the latest successful query; cleared and refilled in getBookInfoSuccess and then
     * read by addMultipleBook and multipleTurnToActivity.
     */
    private ArrayList<Book> mListData;
    /**
     * Id parsed from the scan text and sent to the channel or ISBN query.
     */
    private long mCurrentID;
    /**
     * 200 for a channel code, 201 for an ISBN, as passed in by the view.
     */
    private int mCurrentScanResultType;
    private String mCurrentScanResult;

    public ScanPresenterImpl(ScanContract.View view) {
        super(view);
        mListData = new ArrayList<>();
        // The view is expected to be a BaseActivity; any other view makes this cast throw
        // ClassCastException.
        mActivity = (BaseActivity) view;
    }


    /**
     * 扫描之后查询的结果 获得单本书的跳转
     *
     * @param book
     */
    public static void signTurnToActivity(Book book) {
        boolean isSuit = false;

        // is_group equal to 1 marks a set of books; any other value opens the single-book detail
        // by isbn id.
        if (1 == book.is_group) {
            isSuit = true;
        }
        Bundle bundle = new Bundle();
        if (!isSuit) {
            bundle.putInt("it_isbn_id", book.getIsbn_id());
            ARouter.getInstance().build("/bookshelf/BookDetailActivity").with(bundle).navigation();
        } else {
            // A set is sent as a new ArrayList so it fits putSerializable; a null books field
            // yields an empty list.
            ArrayList<Book> books = new ArrayList<>();
            if (null != book.books) {
                books.addAll(book.books);
            }
            bundle.putSerializable("it_books", books);
            bundle.putString("it_book_name", "" + book.getGoods_name());
            ARouter.getInstance().build("/bookshelf/SuitBooksActivity").with(bundle).navigation();
        }
    }


    @Override
    public void scanResultHandle(int type, String result) {
        mCurrentScanResult = result;
        mCurrentScanResultType = type;
        // A NumberFormatException from parsing the id is turned into a no-book toast and closes
        // the view before any request is made.
        try {
            parseScanResult();
        } catch (NumberFormatException e) {
            ToastUtils.showShort("没有相关书籍");
            view.toFinish();
        }
    }

    /**
     * 图书的话截取出最后的 id 非URL的话直接拿彻底
     */
    private void parseScanResult() {

        if (!TextUtils.isEmpty(mCurrentScanResult)) {
            // 200: 渠道二维码
            if (mCurrentScanResultType == 200) {
                int substringIndex = 0;
                // Example: ".../qrcode?channel_id=42" has an "=", so the tail is "42";
                // ".../channel/17" has none (lastIndexOf gives -1), so the last "/" is used and
                // the tail is "17". An "=" at index 0 also falls back to "/".
                substringIndex = mCurrentScanResult.lastIndexOf("=");
                if (substringIndex <= 0) {
                    substringIndex = mCurrentScanResult.lastIndexOf("/");
                }
                String result = mCurrentScanResult.substring(substringIndex + 1);
                // A tail that is not a plain long throws NumberFormatException, which
                // scanResultHandle reports as no book.
                mCurrentID = Long.parseLong(result);
            } else {
                //非URL的话直接拿彻底
                mCurrentID = Long.parseLong(mCurrentScanResult);
            }
        }

        initQueryResult();

    }

    /**
     * 根据解析的最终id进行查询数据
     */
    private void initQueryResult() {
        // Without an active network only a toast is shown; the method returns without querying and
        // without finishing the view.
        if (!NetWorkUtils.isNetworkActive()) {
            ToastUtils.showShort(R.string.check_http_failure);
            return;
        }

        // 200: 渠道二维码, 201: isbn
        switch (mCurrentScanResultType) {
            case 200:
                getBookInfoByChannelId();
                break;
            case 201:
                getBookInfoByIsbnId();
                break;
            // Types other than 200 and 201 start no query and make no view call.
            default:
        }

    }


    /**
     * Queries books by channel id; a null or empty list counts as no match, a non-empty one goes
     * on to getBookInfoSuccess.
     */
    private void getBookInfoByChannelId() {
        Subscription subscription = BookshelfApiWrapper.getInstance().scanBookByChannelId(mCurrentID)
                .subscribe(new SimpleCommonCallBack<ArrayList<Book>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        ToastUtils.longToast("添加到书架失败，请稍后重试");
                        view.toFinish();
                    }

                    @Override
                    public void onCallNext(ArrayList<Book> books) {
                        if (null == books || books.size() == 0) {
                            ToastUtils.showShort("没有相关书籍");
                            view.toFinish();
                            return;
                        }
                        getBookInfoSuccess(books);
                    }
                });
        // The subscription is held in mCompositeSubscription together with the presenter's other
        // requests.
        mCompositeSubscription.add(subscription);
    }


    /**
     * Same flow as the channel query, but looked up by ISBN.
     */
    private void getBookInfoByIsbnId() {
        Subscription subscription = BookshelfApiWrapper.getInstance().scanBookByIsbn(mCurrentID)
                .subscribe(new SimpleCommonCallBack<ArrayList<Book>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        ToastUtils.longToast("添加到书架失败，请稍后重试");
                        view.toFinish();
                    }

                    @Override
                    public void onCallNext(ArrayList<Book> books) {

                        if (null == books || books.size() == 0) {
                            ToastUtils.showShort("没有相关书籍");
                            view.toFinish();
                            return;
                        }
                        getBookInfoSuccess(books);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Copies the result into mListData so the later add and navigation steps read it. With exactly
     * one book, an already-added book opens at once and the view closes; otherwise the book is
     * added first. Two or more books go to addMultipleBook, whose exceptions are only printed.
     */
    private void getBookInfoSuccess(List<Book> books) {
        mListData.clear();
        mListData.addAll(books);

        if (mListData.size() == 1) {
            final Book book = mListData.get(0);

            if (book.getIs_added() == BookShelfConstants.ADDED_ALREADY) {
                signTurnToActivity(book);
                view.toFinish();
            } else {
                addBook(book);
            }

        } else {
            try {
                addMultipleBook();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    //只是将没加的添加进了书架 但是界面跳转是所有书的跳转
    public void addMultipleBook() {

        if (null == mListData) {
            return;
        }
        //是否全部都是加过的图书
        boolean isAllAdded = true;
        // Goods ids of books not yet on the shelf; for example, three books with one already added
        // give two ids, and only those two are sent.
        ArrayList<Integer> DataList = new ArrayList<>();
        for (int i = 0; i < mListData.size(); i++) {
            final Book item = mListData.get(i);
            if (item.getIs_added() != BookShelfConstants.ADDED_ALREADY) {
                DataList.add(item.getGoods_id());
                isAllAdded = false;
            }
        }
        // When every book is already added no request is made and the list screen opens at once.
        if (isAllAdded) {
            // 都是加过的图书
            multipleTurnToActivity();
            view.toFinish();
            return;
        }

        AddBookParam param = new AddBookParam();
        param.goods_ids = DataList;
        Subscription subscription = BookshelfApiWrapper.getInstance().addToBookShelf(param)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        ToastUtils.longToast("添加到书架失败，请稍后重试");
                        view.toFinish();
                    }

                    @Override
                    public void onCallNext(Void aVoid){
                        // ScanAddBookEvent tells EventBus subscribers that the shelf changed; it
                        // is posted before navigating.
                        EventBus.getDefault().post(new ScanAddBookEvent());
                        multipleTurnToActivity();
                        view.toFinish();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Marks every book in mListData as added, including the ones just sent, then passes the whole
     * list to the result screen, so it shows all books from the query.
     */
    public void multipleTurnToActivity() {

        Bundle bundle = new Bundle();
        for (Book book : mListData) {
            book.setIs_added(BookShelfConstants.ADDED_ALREADY);
        }
        bundle.putSerializable("mListData", mListData);
        ARouter.getInstance().build("/bookshelf/ScanResultActivity").with(bundle).navigation();

    }

    /**
     * 添加一本书到书架里面
     *
     * @param item
     */
    public void addBook(final Book item) {
        // The request carries exactly one goods id.
        ArrayList<Integer> DataList = new ArrayList<>();
        DataList.add(item.getGoods_id());

        AddBookParam param = new AddBookParam();
        param.goods_ids = DataList;
        Subscription subscription = BookshelfApiWrapper.getInstance().addToBookShelf(param)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        ToastUtils.longToast("添加到书架失败，请稍后重试");
                        view.toFinish();
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        // After the server accepts the add, the book is marked added in memory and
                        // the change is broadcast before the book screen opens.
                        item.setIs_added(BookShelfConstants.ADDED_ALREADY);
                        EventBus.getDefault().post(new ScanAddBookEvent());
                        signTurnToActivity(item);
                        view.toFinish();
                    }
                });
        mCompositeSubscription.add(subscription);
    }


}
