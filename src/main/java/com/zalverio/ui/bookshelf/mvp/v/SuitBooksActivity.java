/*
 * Shows the books of one set in a grid over a background bitmap passed in by the caller. The set
 * name appears both in the content and in a navigation title, which becomes visible once the
 * content scrolls far enough. Books can arrive in the intent; if none do and a positive goods ID
 * is given, the presenter fetches them, and onGetGoodsBooksSuccess refills the list shared with
 * the grid adapter. Tapping a book opens its detail page, and every finish plays the same exit
 * animation pair.
 */
package com.zalverio.ui.bookshelf.mvp.v;

import com.zalverio.shelf.BookDetailActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.baseui.base.BaseActivity;
import com.socks.library.KLog;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import com.zalverio.ui.bookshelf.mvp.p.SuitBooksContract;
import com.zalverio.ui.bookshelf.mvp.p.impl.SuitBooksPresenterImpl;
import zalverio.com.utilscollection.op.DimenUtils;
import com.zalverio.widget.ExpandGridView;
import com.zalverio.widget.ObservableScrollView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SuitBooksActivity extends BaseActivity<SuitBooksContract.SuitBookPresenter> implements SuitBooksContract.SuitBooksView {

    @BindView(R.id.ll_act_suit_books)
    LinearLayout ll_root;
    @BindView(R.id.egv_act_suit_books)
    ExpandGridView egv;
    @BindView(R.id.tv_act_suit_books_name)
    TextView tv_name;
    @BindView(R.id.tv_navigation_act_suit_books_name)
    TextView tv_name_navigation;
    @BindView(R.id.iv_navigation_divider_act_suit_books)
    ImageView iv_navigation_divider;
    @BindView(R.id.srl_act_suit_books)
    ObservableScrollView scrollView;
    @BindView(R.id.ll_scroll_child_suit_books)
    LinearLayout ll_scroll_child;

    /**
     * This is the same list object the adapter holds, so it is refilled in place and the adapter
     * notified, never reassigned.
     */
    private List<Book> mListData = new ArrayList<>();

    private SuitBooksAdapter mAdapter;
    private String mCurrentBookName;
    private int mCurrentGoodsId;

    private boolean isInit;
    private int[] mTvNameLocation;
    private static final int MAGIC_DISTANCE = 130;
    private int height;
    private int bottom;

    // ======================================= Activity Lifecycle BEGIN =======================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_suit_books);
    }

    @Override
    public void initData() {

        bindPresenter(new SuitBooksPresenterImpl(this));
        // -100 stands for a missing ID. Any ID of 0 or less skips the fetch, which leaves an empty
        // grid unless books came in the intent.
        mCurrentGoodsId = getIntent().getIntExtra("it_goods_id", -100);
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        Bitmap backgroundBitmap = getIntent().getParcelableExtra("book_shelf_background_bitmap");

        ArrayList<Book> temp = (ArrayList<Book>) getIntent().getSerializableExtra("it_books");
        if (temp != null) {
            mListData.addAll(temp);
        }

        // The fetch starts before the adapter exists, which is why the success callback checks
        // mAdapter for null.
        if (mListData.isEmpty() && mCurrentGoodsId > 0) {
            initSuitBooksData();
        }

        Drawable drawable = new BitmapDrawable(backgroundBitmap);
        ll_root.setBackground(drawable);

        mAdapter = new SuitBooksAdapter(this, mListData, R.layout.item_act_suit_books);
        tv_name.setText(mCurrentBookName);
        tv_name_navigation.setText(mCurrentBookName);

        egv.setAdapter(mAdapter);
        scrollToTop();

        mTvNameLocation = new int[2];
        tv_name.getLocationInWindow(mTvNameLocation);
        KLog.d(mTvNameLocation[0]);
        KLog.d(mTvNameLocation[1]);
    }

    @Override
    public void bindEvent() {

        // The title height is the line count times the line height, read once here. Example: two
        // lines of 48px give 96.
        final int titleHeight = tv_name.getLineCount() * (tv_name.getLineHeight());
        KLog.d(titleHeight);

        egv.setOnItemClickListener((adapterView, view, i, l) -> {

            // The grid position maps directly to the list index, so the list and the adapter must
            // stay in the same order.
            Book item = mListData.get(i);

            Bundle bundle = new Bundle();
            bundle.putInt("it_isbn_id", item.getIsbn_id());
            bundle.putString("it_book_name", item.getBookname());
            turnToAct(BookDetailActivity.class, bundle);
        });

        // Half of 110dp in pixels is added to the title height to form the scroll threshold.
        // Example: a 96px title at 3x density gives 96 + 165 = 261px.
        final int i = DimenUtils.dp2px(110f) / 2;
        KLog.d(i);
        KLog.d(MAGIC_DISTANCE);


        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                KLog.d("x==" + x + "   Y===" + y + "   oldx==" + oldx + "   oldY===" + oldy);


                // Past the threshold the navigation title and divider are shown. Below it they are
                // made invisible rather than gone, so they keep their layout space.
                if (y > titleHeight + i && !isInit) {
                    setViewVisible(View.VISIBLE, tv_name_navigation, iv_navigation_divider);
                } else {
                    setViewVisible(View.INVISIBLE, tv_name_navigation, iv_navigation_divider);
                }
            }
        });
    }

    private void scrollToTop() {

        int measuredHeight = ll_scroll_child.getMeasuredHeight();
        KLog.e(measuredHeight);

        // The scroll is posted to the view's queue so it runs after the current layout work. It is
        // called both at start and after fetched data arrives.
        scrollView.post(() -> scrollView.scrollTo(0, 0));
    }

    @Override
    public void onClick(View v) {
    }

    // ======================================= Activity Lifecycle END =======================================

    // ======================================= Init SuitBooks Data BEGIN =======================================

    private void initSuitBooksData() {

        // Without a network only a toast appears, and the fetch is not tried again here.
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }

        presenter.getBooksByGoodId(mCurrentGoodsId);
    }

    @Override
    public void onGetGoodsBooksSuccess(List<Book> items, String goodsName) {

        mListData.clear();
        mListData.addAll(items);
        // The fetched goods name replaces the name from the intent in both title views.
        mCurrentBookName = goodsName;
        tv_name.setText(mCurrentBookName);
        tv_name_navigation.setText(mCurrentBookName);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        scrollToTop();
    }

    // ======================================= Init SuitBooks Data END =======================================

    @OnClick(R.id.iv_act_suit_books)
    public void onBackClick(View view) {

        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish so it replaces the default exit transition on every close
        // path, including the back icon.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_pop_to_bottom);
    }

    public static class SuitBooksAdapter extends CommonAdapter<Book> {

        public SuitBooksAdapter(Context context, List<Book> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, Book item, int position) {
            String avatar = item.getBookshelf_img();
            // Books without an image URL get a fixed fallback string. Picasso still shows
            // default_book while loading and whenever the load fails.
            if (TextUtils.isEmpty(avatar)) {
                avatar = "drawable://2130837659";
            }

            Picasso.with(mContext).load(avatar)
                    .placeholder(R.drawable.default_book).error(R.drawable.default_book).into(viewHolder.getImageView(R.id.iv_item_act_suit_books));
        }
    }
}
