/*
 * Shows the books matched by a scanned code and lets the user add them to the shelf. The scan text
 * and its type come in through the intent, and initData parses an ID from them and asks the
 * presenter for matching books. The presenter's callbacks refill a list shared with the list
 * adapter and decide whether the navigation bar offers an add-all action. Adding also goes through
 * the presenter; on success the activity posts an AddBookEvent and repeats the same query, so the
 * list and bar show the new state. The presenter must be bound before parseScanResult runs,
 * because the query already calls it.
 */
package com.zalverio.ui.bookshelf.mvp.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.basesdk.data.response.Book;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.thirdparty.klog.KLog;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.eventbusbean.AddBookEvent;
import com.zalverio.ui.bookshelf.adapter.ScanResultAdapter;
import com.zalverio.ui.bookshelf.mvp.p.ScanResultContract;
import com.zalverio.ui.bookshelf.mvp.p.impl.ScanResultPresenterImpl;
import com.zalverio.widget.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanResultActivity extends BaseActivity<ScanResultContract.ScanResultPresenter> implements ScanResultContract.ScanResultView, ScanResultAdapter.ScanResultAdapterCallBack {

    /**
     * Raw scan text, its type and the numeric ID parsed from it. Type 200 queries by channel and
     * 201 by ISBN, and the ID stays 0 when the scan text is empty.
     */
    private String mCurrentScanResult;
    private int mCurrentScanResultType;
    private long mCurrentID;

    //只有进入页面后的第一次查询，才自动打开跳转文章
    private boolean shouldAutoOpenArticles = true;

    @BindView(R.id.nbv_act_scan_result)
    NavigationBarView nbv;
    @BindView(R.id.tv_act_scan_result_no_data)
    TextView tv_no_data;
    @BindView(R.id.lv_act_scan_result)
    ListView lv;

    /**
     * The adapter holds this same list object, so it is refilled in place with clear and addAll
     * and never reassigned.
     */
    private List<Book> mListData = new ArrayList<>();
    private ScanResultAdapter mAdapter;
    //默认可以添加，有些情况需要不可以添加，如已经添加完了、不属于任何图书
    private boolean isShowAddButton = true;

    // ======================================= Activity Lifecycle BEGIN =======================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan_result);
    }

    @Override
    public void initData() {

        // The presenter is bound and EventBus registered first because parseScanResult, at the end
        // of this method, can already call presenter methods.
        bindPresenter(new ScanResultPresenterImpl(this));
        EventBus.getDefault().register(this);

        mCurrentScanResult = getIntent().getStringExtra("it_scan_result");
        // A missing type defaults to 201, the ISBN lookup.
        mCurrentScanResultType = getIntent().getIntExtra("it_scan_type", 201);
        mAdapter = new ScanResultAdapter(this, mListData, R.layout.item_act_scan_result);
        mAdapter.setScanResultAdapterCallBack(this);
        lv.setAdapter(mAdapter);

        parseScanResult();
    }

    @Override
    public void bindEvent() {

        nbv.setLeftListener(v -> finish());
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected String setMobClickPagerName() {

        return "qrcode.addBookshelf";
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Matches the register call in initData so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }

    // ======================================= Activity Lifecycle END =======================================

    private void setRightButonAdd() {

        // The flag is inverted: when the bar offers add-all, false is later passed to the adapter
        // through setShowAddButton. The listener adds by the first item's goods_id, and
        // getBookInfoSuccess only reaches here when every item shares that ID.
        isShowAddButton = false;
        nbv.setRightTxtOrIcon(R.string.all_to_add, 0);
        nbv.setRightListener(view -> addToBookShelf(mListData.get(0).getGoods_id()));
    }

    private void setRightButonNull() {

        // Removes the bar action, and true is passed to the adapter on the next refresh.
        isShowAddButton = true;
        nbv.setRightTxtOrIcon(R.string.is_null, 0);
        nbv.setRightListener(null);
    }

    // ======================================= Parse Scan Result + Get Goods Info BEGIN =======================================

    private void parseScanResult() {

        if (!TextUtils.isEmpty(mCurrentScanResult)) {
            if (mCurrentScanResultType == 200) {//200是channel

                // Channel codes keep the text after the last '='. When there is no '=', or it is
                // the first character, the last '/' is used instead. Example: 'x?id=42' gives 42
                // and 'a/b/42' gives 42; with neither character, index is -1 and the whole text is
                // parsed.
                int index = mCurrentScanResult.lastIndexOf("=");
                if (index <= 0) {
                    index = mCurrentScanResult.lastIndexOf("/");
                }
                try {
                    mCurrentID = Long.parseLong(mCurrentScanResult.substring(index + 1));
                } catch (NumberFormatException e) {
                    onScanBookIsNotExist();
                    return;
                }
            } else {
                try {
                    // Any other type parses the whole scan text as the ID. Non-numeric text shows
                    // the no-data view and skips the query.
                    mCurrentID = Long.parseLong(mCurrentScanResult);
                } catch (NumberFormatException e) {
                    onScanBookIsNotExist();
                    return;
                }
            }
        }

        // Also reached with empty scan text, and then the query runs with ID 0.
        initQueryResult();
    }

    private void initQueryResult() {

        // Without a network only a toast appears and the views keep their current state. Types
        // other than 200 and 201 send no query.
        if (!CheckUtil.checkHttp()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }

        switch (mCurrentScanResultType) {

            case 200:
                presenter.getBookInfoByChannelId(mCurrentID);
                break;
            case 201:
                presenter.getBookInfoByIsbnId(mCurrentID);
                break;
        }
    }

    @Override
    public void addToBookShelf(int goods_id) {

        if (!CheckUtil.checkHttp()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }

        presenter.addBook(goods_id);
    }

    @Override
    public void turnToActivity(boolean isGoodsId, int id) {

        Bundle bundle = new Bundle();
        // An ISBN opens the book detail page and closes this screen. A goods ID opens the set page
        // with a pop-up animation and leaves this screen underneath.
        bundle.putInt(!isGoodsId ? "it_isbn_id" : "it_goods_id", id);
        if (!isGoodsId) {
            turnToAct(BookDetailActivity.class, bundle);
            finish();
        } else {
            turnToActWithPopAnimation(SuitBooksActivity.class, bundle, R.anim.anim_pop_to_top, R.anim.anim_fade_out);
        }
    }

    // ======================================= Parse Scan Result + Get Goods Info END =======================================

    // ======================================= Scan Result View BEGIN =======================================

    @Override
    public void onScanBookIsNotExist() {

        tv_no_data.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);
    }

    @Override
    public void onScanBookIsNoneBooks() {

        tv_no_data.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScanBookByChannelIdSuccess(List<Book> items) {

        getBookInfoSuccess(items);
    }

    private void getBookInfoSuccess(List<Book> items) {

        // An empty result shows the no-data view and leaves the list, bar and adapter flag
        // unchanged.
        if (items.size() == 0) {
            onScanBookIsNotExist();
        } else {

            tv_no_data.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);

            mListData.clear();
            mListData.addAll(items);

            //判断是否显示全部添加按钮
            if (mListData.size() == 1) {//单本

                // A single book gets add-all only when it is a group (is_group 1) and is not yet
                // added (is_added not 1).
                if (mListData.get(0).getIs_group() == 1 && mListData.get(0).getIs_added() != 1) {
                    setRightButonAdd();
                }else {
                    setRightButonNull();
                }
            } else {//多本

                // Several books count as one set only when every goods_id equals the first, and
                // only the first item's is_added decides whether add-all is offered. Example:
                // goods_ids 7, 7, 7 with is_added 0 give add-all, while 7, 8 give none.
                int id = mListData.get(0).getGoods_id();
                int is_add = mListData.get(0).getIs_added();
                boolean isSame = true;
                for (int i = 1; i < mListData.size(); i++) {
                    if (mListData.get(i).getGoods_id() != id) {
                        isSame = false;
                        break;
                    }
                }

                if (isSame) {//是一套
                    if(is_add != 1) {
                        setRightButonAdd();
                    }else {
                        setRightButonNull();
                    }
                }else {//不是一套
                    setRightButonNull();
                }
            }

            KLog.d(items.size());
            KLog.d(items.get(0).getIs_group());

            // Auto-open happens only on the first result: a single non-group book already on the
            // shelf opens its detail page and this screen closes. A single added group book
            // changes nothing here and leaves the flag set.
            if (items.size() == 1 && items.get(0).getIs_added() == 1 && shouldAutoOpenArticles) {

                Book book = items.get(0);
                Bundle bundle = new Bundle();

                if (book.getIs_group() != 1) {

                    shouldAutoOpenArticles = false;
                    bundle.putInt("it_isbn_id", book.getIsbn_id());
                    turnToAct(BookDetailActivity.class, bundle);

                    finish();
                }
            } else {
                // Any other result ends auto-opening for the rest of this screen, so the re-query
                // after a successful add stays on this page.
                shouldAutoOpenArticles = false;
                mListData.clear();
                mListData.addAll(items);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            if (mAdapter != null) {
                // Pushes the bar decision made above into the adapter on every non-empty result.
                mAdapter.setShowAddButton(isShowAddButton);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScanBookByIsbnIdSuccess(List<Book> items) {

        getBookInfoSuccess(items);
    }

    @Override
    public void onAddBookSuccess() {

        ToastUtils.shortToast(R.string.add_to_book_shelf_success);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // Other subscribers learn of the addition. The re-query then works out the bar and the
        // adapter flag again from the fresh is_added values.
        EventBus.getDefault().post(new AddBookEvent());
        initQueryResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noEvent(AddBookEvent event) {
    }

    @Override
    public void onAddBookFailed() {

        ToastUtils.shortToast(R.string.add_to_book_shelf_fail);
    }

    @Override
    public void onGetBookInfoFailed() {
    }

    // ======================================= Scan Result View END =======================================
}
