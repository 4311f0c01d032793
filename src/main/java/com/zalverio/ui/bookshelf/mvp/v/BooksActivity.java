/*
 * Shows a numbered list of books for either a channel or a goods item, chosen by the it_from_where
 * extra. initData reads the ids and asks the presenter for one of the two lists. The presenter
 * answers through the onGetBooks callbacks, which refill the shared mListData and set the title or
 * the header image. Each row shows its position on a red or gray badge, set by is_read, and
 * tapping the cover opens ArticlesActivity for that book.
 */
package com.zalverio.ui.bookshelf.mvp.v;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import zalverio.com.hbase.utils.FrescoUtil;
import com.zalverio.ui.bookshelf.mvp.p.BookIntroContract;
import com.zalverio.ui.bookshelf.mvp.p.impl.BookIntroPresenterImpl;
import com.zalverio.widget.ExpandListView;
import com.zalverio.widget.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选集页面
 */
public class BooksActivity extends BaseActivity<BookIntroContract.BookIntroPresenter> implements BookIntroContract.BookIntroView {

	@BindView(R.id.iv_act_channel_books_top)
	ImageView mIvActChannelBooksTop;
	@BindView(R.id.elv_act_channel_books)
	ExpandListView mElvActChannelBooks;
	@BindView(R.id.nbv_act_channel_books)
	NavigationBarView mNbvActChannelBooks;

	/**
	 * Both are read from intent extras and fall back to -100 when absent; only the id for the
	 * active mode is sent.
	 */
	private int mCurrentChannelId, mCurrentGoodsId;//当前选集的id
	private String mCurrentTitle;//当前选集的标题
	private ChannelBooksAdapter mAdapter;
	private List<Book> mListData = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_channel_books);
	}

	@Override
	public void initData() {
		bindPresenter(new BookIntroPresenterImpl(this));
		mCurrentChannelId = getIntent().getIntExtra("it_channel_id", -100);
		mCurrentGoodsId = getIntent().getIntExtra("it_goods_id", -100);
		// With no extra the screen defaults to 2003, the channel mode, so the header image starts
		// visible.
		int mFromWhere = getIntent().getIntExtra("it_from_where", 2003);
		// In channel mode the header starts visible, and onGetBooksByChannelIdSuccess later hides
		// it again if no introduce image comes back.
		mIvActChannelBooksTop.setVisibility(mFromWhere == 2003 ? View.VISIBLE : View.GONE);
		// Runs before the adapter exists, which is why the callbacks null-check mAdapter. Any rows
		// already placed in mListData show once the adapter is built over it.
		initBooksDataFromWhere(mFromWhere);
		mAdapter = new ChannelBooksAdapter(this, mListData, R.layout.item_act_channel_books);
		mElvActChannelBooks.setAdapter(mAdapter);
	}

	/**
	 * 初始化数据from
	 *
	 * @param mFromWhere
	 */
	private void initBooksDataFromWhere(int mFromWhere) {
		// With no connection no request is sent and the list stays empty. A mode other than 2003
		// or 2009 also sends nothing.
		if (!NetWorkUtils.isNetConnected())
			ToastUtils.shortToast(R.string.check_http_failure);
		else
			switch (mFromWhere) {
				case 2003:// 按频道
					presenter.getBooksByChannel(mCurrentChannelId);
					break;
				case 2009:// 按商品
					presenter.getBooksByGoods(mCurrentGoodsId);
					break;
				default:
					break;
			}
	}

	@Override
	public void bindEvent() {
		mNbvActChannelBooks.setLeftListener(v -> finish());
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected String setReportPagerName() {
		return "bookshelf.books";
	}

	@Override
	public void onBackPressed() {
		// Back just finishes the screen, the same as the navigation bar's left button.
		finish();
	}

	//----------------------------------------网络数据操作区-----------------------------------------------------------------------------------------------------------

	/**
	 * 根据商品id获取图书集合
	 *
	 * @param items
	 * @param goods_name
	 */
	@Override
	public void onGetBooksByGoodsIdSuccess(List<Book> items, String goods_name) {
		mCurrentTitle = goods_name;//记录当前的商品标题
		mListData.clear();
		mListData.addAll(items);
		if (mAdapter != null) mAdapter.notifyDataSetChanged();
		// The title is applied only when it is non-empty; otherwise the navigation bar keeps its
		// current text.
		if (!TextUtils.isEmpty(mCurrentTitle))
			mNbvActChannelBooks.setCenterTxtOrIcon(mCurrentTitle, 0);
	}

	@Override
	public void onGetBooksByGoodsIdBooksIsNone(String goods_name) {
		mCurrentTitle = goods_name;//记录当前的商品标题
		if (!TextUtils.isEmpty(mCurrentTitle))
			mNbvActChannelBooks.setCenterTxtOrIcon(mCurrentTitle, 0);
	}

	/**
	 * 根据商品id获取图书集合,没有数据的时候
	 */
	@Override
	public void onGetBooksByGoodsIdAllIsNone() {
	}

	/**
	 * 根据频道id获取书籍之后
	 *
	 * @param channel_name   选集名称
	 * @param introduce_img  选集介绍图片
	 * @param items
	 */
	@Override
	public void onGetBooksByChannelIdSuccess(String channel_name, String introduce_img, List<Book> items) {
		// Only the header image and the list reach the views here; the channel name is just
		// stored.
		mCurrentTitle = channel_name;//记录当前的标题
		mIvActChannelBooksTop.setVisibility(!TextUtils.isEmpty(introduce_img) ? View.VISIBLE : View.GONE);
		FrescoUtil.setImageBitmap(mIvActChannelBooksTop, introduce_img);
		// A null items keeps the previous rows, while an empty list clears them.
		if (items != null) {
			mListData.clear();
			mListData.addAll(items);
		}
		if (mAdapter != null) mAdapter.notifyDataSetChanged();
	}

	/**
	 * 根据频道id获取书籍,没有数据的时候
	 */
	@Override
	public void onGetBooksByChannelIdAllIsNone() {
	}

	//----------------------------------------数据处理与适配器------------------------------------------------------------------------------------------------------------

	class ChannelBooksAdapter extends CommonAdapter<Book> {

		public ChannelBooksAdapter(Context context, List<Book> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder viewHolder, Book item, int position) {
			TextView textView = viewHolder.getTextView(R.id.tv_item_act_channel_books);
			textView.setBackgroundResource(item.getIs_read() == 1 ? R.drawable.ic_books_circle_red : R.drawable.ic_books_circle_gray);
			// Numbers count from 1, so the first row shows "1".
			textView.setText(String.valueOf(position + 1));
			ImageView imageView = viewHolder.getImageView(R.id.iv_item_act_channel_books_book);
			FrescoUtil.setImageBitmap(imageView, item.getGoods_img_thumb());
			// A new listener is set on every bind, replacing the one left on a reused row, so each
			// tap uses the item that row now shows.
			imageView.setOnClickListener(v -> {
				Bundle bundle = new Bundle();
				// The isbn id goes to ArticlesActivity as a String, built by concatenating the int
				// with an empty string.
				bundle.putString("it_isbn_id", item.getIsbn_id() + "");
				bundle.putString("it_title", item.getBookname());
				BooksActivity.this.turnToAct(ArticlesActivity.class, bundle);
			});
		}
	}
}
