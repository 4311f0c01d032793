/*
 * Runs the bookshelf search screen. Each edit that leaves text in the box sends a query through
 * the presenter. Results come back through addBookShelfToList and onBookShelfListIsNotEmpty, which
 * refill mListData and switch between the grid and the no-data views. The adapter is built on that
 * same list, so changes show after notifyDataSetChanged. Tapping a cell opens either a set screen
 * or a book detail screen, chosen by is_group.
 */
package com.zalverio.ui.bookshelf.mvp.v;

import com.zalverio.shelf.BookDetailActivity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import com.zalverio.shelf.contract.BookShelfSearchContract;
import com.zalverio.ui.bookshelf.mvp.p.impl.BookShelfSearchPresenterImpl;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图书架搜索
 */
public class BookShelfSearchActivity extends BaseActivity<BookShelfSearchContract.BookShelfSearchPresenter>
		implements BookShelfSearchContract.BookShelfSearchView {

	@BindView(R.id.et_act_book_rack_search)
	EditText mEtActBookRackSearch;
	@BindView(R.id.tv_act_book_rack_search_cancel)
	TextView mTvActBookRackSearchCancel;
	@BindView(R.id.iv_act_book_rack_search_no_data)
	ImageView mIvActBookRackSearchNoData;
	@BindView(R.id.tv_act_book_rack_search_no_data)
	TextView mTvActBookRackSearchNoData;
	@BindView(R.id.gv_act_book_rack_search)
	GridView mGvActBookRackSearch;

	private BookShelfSearchAdapter mAdapter;
	/**
	 * Shared with the adapter by reference, so it is always changed in place and never replaced; a
	 * new list would leave the adapter showing the old rows.
	 */
	private List<Book> mListData = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_book_rack_search);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the keyboard comes up again each time, not
		// only when the screen is first created.
		SimpleSystemServiceUtils.showSoftInput(mEtActBookRackSearch);
	}

	@Override
	public void initData() {
		// search() calls presenter directly, so the presenter has to be bound before any query can
		// be sent.
		bindPresenter(new BookShelfSearchPresenterImpl(this));
		mAdapter = new BookShelfSearchAdapter(mContext, mListData, R.layout.item_act_book_rack_search);
		mGvActBookRackSearch.setAdapter(mAdapter);
	}

	@Override
	public void bindEvent() {
		mEtActBookRackSearch.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Every non-empty edit sends a query, so typing "abc" sends "a", "ab" and "abc".
				// Each result replaces the rows in addBookShelfToList, so whichever response
				// arrives last is shown.
				if (s.length() > 0) search();
				// Clearing the box empties the grid locally without a request; the no-data views
				// stay as they were.
				if (s.length() == 0) {
					mListData.clear();
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		mGvActBookRackSearch.setOnItemClickListener((parent, view, position, id) -> {
			// position indexes mListData directly, because the adapter was built over that same
			// list.
			Book book = mListData.get(position);
			Bundle bundle = new Bundle();
			// A value of 1 sends the inner books and the set name to SuitBooksActivity with a pop
			// animation. Any other value opens BookDetailActivity with the int isbn_id.
			if (book.getIs_group() == 1) {
				bundle.putSerializable("it_books", (Serializable) book.getBooks());
				bundle.putString("it_book_name", book.getBookname());
				turnToActWithPopAnimation(SuitBooksActivity.class, bundle, R.anim.anim_pop_to_top, R.anim.anim_fade_out);
			} else {
				bundle.putInt("it_isbn_id", book.getIsbn_id());
				turnToAct(BookDetailActivity.class, bundle);
			}
		});
	}

	@OnClick({R.id.tv_act_book_rack_search_cancel})
	public void onCancelClick() {
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected String setReportPagerName() {
		return "BookRackSearchActivity";
	}

	//----------------------------------------网络数据操作区-----------------------------------------------------------------------------------------------------------

	/**
	 * 搜索
	 */
	private void search() {
		String inputText = mEtActBookRackSearch.getText().toString();
		// The checks run in order: empty text shows a keyword prompt, then a missing connection
		// shows a network toast, and only after both pass is the query sent.
		if (TextUtils.isEmpty(inputText))
			ToastUtils.showShort(R.string.please_input_keywords);
		else if (!NetWorkUtils.isNetConnected())
			ToastUtils.shortToast(R.string.check_http_failure);
		else
			presenter.searchBookShelfByQKey(inputText);
	}

	//----------------------------------------数据处理与适配器------------------------------------------------------------------------------------------------------------

	public static class BookShelfSearchAdapter extends CommonAdapter<Book> {

		public BookShelfSearchAdapter(Context context, List<Book> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder viewHolder, Book item, int position) {
			// Each grid cell binds only the bookshelf_img cover, not a title.
			String bookshelf_img = item.getBookshelf_img();
			viewHolder.setImageUrl(R.id.iv_item_act_book_rack_search, bookshelf_img);
		}
	}

	@Override
	public void onBookShelfListIsNotEmpty(boolean isNotEmpty) {
		// The grid and the two no-data views always get opposite visibility, so only one side is
		// on screen at a time.
		setViewVisible(isNotEmpty ? View.VISIBLE : View.GONE, mGvActBookRackSearch);
		setViewVisible(!isNotEmpty ? View.VISIBLE : View.GONE, mTvActBookRackSearchNoData, mIvActBookRackSearchNoData);
	}

	@Override
	public void addBookShelfToList(List<Book> items) {
		mListData.clear();
		mListData.addAll(items);
		// If mAdapter is still null, the rows wait in mListData and appear once initData builds
		// the adapter over that list.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
}
