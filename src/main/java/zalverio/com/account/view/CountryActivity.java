/*
 * Shows a searchable country-code picker and returns the chosen entry to the caller. initView
 * reads the area.json asset into mItems and starts a Poplulate task, which builds rows with a
 * header before each new index section and records the header positions. Its onPostExecute swaps
 * those lists in and posts message 1, whose handler builds the adapter, index bar and preview
 * view. ListFilter narrows mItems by val prefix and reruns Poplulate; tapping a row with a
 * positive code finishes with that entry as the result.
 */
package zalverio.com.account.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.filter.IndexBarView;
import com.zalverio.widget.filter.PinnedHeaderAdapter;
import com.zalverio.widget.filter.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import zalverio.com.account.R;
import zalverio.com.api.data.response.account.CountryCode;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.utils.WeakHandler;
import zalverio.com.utilscollection.io.AssetsUtils;

@Route(path = "/account/CountryActivity")
public class CountryActivity extends HBaseActivity<BasePresenter> implements Handler.Callback {

	/**
	 * Full, unsectioned entries from the asset; ListFilter always searches this list, never the
	 * sectioned rows.
	 */
	private ArrayList<CountryCode> mItems = new ArrayList<CountryCode>();
	private PinnedHeaderListView mListView;
	private NavigationBarView nbv;
	private EditText mSearchView;
	private ProgressBar mLoadingView;
	private TextView mEmptyView;
	private final WeakHandler mHandler = new WeakHandler(this);
	private PinnedHeaderAdapter mAdaptor;
	/**
	 * Sectioned rows (headers plus entries) currently shown; each Poplulate run replaces it, and
	 * item clicks index into it by list position.
	 */
	private ArrayList<CountryCode> mListItems;
	private ArrayList<Integer> mListSectionPos;

	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			if (mAdaptor != null) {
				// The adapter exists only after the first Poplulate run finishes, so text typed
				// before then is not filtered.
				mAdaptor.getFilter().filter(str);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	public int onSetLayoutId() {
		return R.layout.act_country;
	}

	@Override
	public BasePresenter onSetPresent() {
		return null;
	}

	@Override
	protected String setReportPagerName() {
		return TAG;
	}

	@Override
	public void initView() {
		mListView = (PinnedHeaderListView) findViewById(R.id.phlv_act_country);
		mSearchView = (EditText) findViewById(R.id.et_act_country_search);
		mLoadingView = (ProgressBar) findViewById(R.id.pb_loading);
		mEmptyView = (TextView) findViewById(R.id.tv_empty);
		nbv = (NavigationBarView) findViewById(R.id.nbv_act_country);

		// Entries are used in file order, so sections group correctly only if the asset is already
		// sorted by index; otherwise a section can get more than one header.
		CountryCode[] ITEMS = AssetsUtils.getBean("area.json", CountryCode[].class);
		mItems.addAll(Arrays.asList(ITEMS));

		mListSectionPos = new ArrayList<Integer>();
		mListItems = new ArrayList<CountryCode>();
		new Poplulate().execute(mItems);
	}

	@Override
	public void bindEvent() {
		mSearchView.addTextChangedListener(filterTextWatcher);
		nbv.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onNBLeftClick();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CountryCode item = mListItems.get(position);
				// Header rows built in Poplulate never have setCode called; only rows whose code
				// is above zero are returned, under the extra key it_country_code_item.
				if (item.getCode() > 0) {
					Intent intent = new Intent();
					intent.putExtra("it_country_code_item", item);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void onNBLeftClick() {
		finish();
	}

	@Override
	public void onClick(View v) {
	}

	private void setListAdaptor() {
		// A new adapter is built on every rebuild over the current mListItems and mListSectionPos
		// objects, and it also acts as the scroll listener for pinned headers.
		mAdaptor = new PinnedHeaderAdapter(this, mListItems, mListSectionPos);
		mListView.setAdapter(mAdaptor);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		IndexBarView indexBarView = (IndexBarView) inflater.inflate(
				R.layout.view_index_bar, mListView, false);
		indexBarView.setData(mListView, mListItems, mListSectionPos);
		mListView.setIndexBarView(indexBarView);
		View previewTextView = inflater.inflate(R.layout.view_preview, mListView, false);
		mListView.setPreviewView(previewTextView);
		mListView.setOnScrollListener(mAdaptor);
	}

	/**
	 * The index bar is hidden while a non-empty search constraint is active and shown again once
	 * the box is cleared.
	 */
	private void setIndexBarViewVisibility(String contraint) {
		if (contraint != null && contraint.length() > 0) {
			mListView.setIndexBarVisibility(false);
		} else {
			mListView.setIndexBarVisibility(true);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 1 is posted only after onPostExecute has assigned the new lists, so the adapter
		// is created over the fresh data.
		case 1:
			setListAdaptor();
			break;
		}
		return true;
	}

	/**
	 * Returns the first position in the rows whose index equals the argument, or -1 if none.
	 * Example: first item with index "A" on an empty list gives header at 0, item at 1, and 0 is
	 * recorded.
	 */
	private int indexOf(ArrayList<CountryCode> rows, String index) {
		for (int i = 0; i < rows.size(); i++) {
			CountryCode item = rows.get(i);
			if (!TextUtils.isEmpty(item.getIndex()) && item.getIndex().equals(index)) {
				return i;
			}
		}
		return -1;
	}

	private class Poplulate extends AsyncTask<ArrayList<CountryCode>, Void, Void> {
		// Built off the UI thread in the task's own lists; onPostExecute hands them to the screen.
		private ArrayList<CountryCode> rows = new ArrayList<CountryCode>();
		private ArrayList<Integer> sectionPos = new ArrayList<Integer>();

		private void showLoading(View contentView, View loadingView, View emptyView) {
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}

		private void showContent(View contentView, View loadingView, View emptyView) {
			contentView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}

		private void showEmptyText(View contentView, View loadingView, View emptyView) {
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			showLoading(mListView, mLoadingView, mEmptyView);
			super.onPreExecute();
		}

		@Override
		@SafeVarargs
		protected final Void doInBackground(ArrayList<CountryCode>... params) {
			ArrayList<CountryCode> items = params[0];
			// The guard checks the full mItems, not the passed list; an empty filtered list still
			// yields no rows because the loop has nothing to iterate.
			if (mItems.size() > 0) {
				String prev_section = "";
				for (CountryCode current_item : items) {
					// Sections compare upper-cased indexes, so "a" and "A" share one header; a
					// header is added whenever an entry's section differs from the previous
					// entry's.
					String current_section = current_item.getIndex().toUpperCase(Locale.getDefault());
					if (!prev_section.equals(current_section)) {
						CountryCode temp = new CountryCode();
						temp.setIndex(current_section);
						// The header row carries the upper-cased section as its index and the
						// entry's raw index as its val.
						temp.setVal(current_item.getIndex());
						rows.add(temp);
						rows.add(current_item);
						// Records the first row whose index equals the entry's raw index; for an
						// upper-case "B" arriving after three rows, that is the header just added
						// at position 3.
						sectionPos.add(indexOf(rows, current_item.getIndex()));
						prev_section = current_item.getIndex().toUpperCase(Locale.getDefault());
					} else {
						rows.add(current_item);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!isCancelled()) {
				// The lists are replaced only if the task was not cancelled; the old adapter keeps
				// its old lists until message 1 builds a new one.
				mListItems = rows;
				mListSectionPos = sectionPos;
				if (mListItems.size() <= 0) {
					showEmptyText(mListView, mLoadingView, mEmptyView);
				} else {
					mHandler.sendEmptyMessage(1);
					showContent(mListView, mLoadingView, mEmptyView);
				}
			}
			super.onPostExecute(result);
		}
	}

	public class ListFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching is a case-insensitive prefix test on each entry's val: "ch" keeps "Chile"
			// but not "French Guiana".
			String constraintStr = constraint.toString().toLowerCase(Locale.getDefault());

			FilterResults result = new FilterResults();
			if (constraint.toString().length() > 0) {
				ArrayList<CountryCode> filterItems = new ArrayList<CountryCode>();
				synchronized (this) {
					for (CountryCode item : mItems) {
						if (item.getVal().toLowerCase(Locale.getDefault()).startsWith(constraintStr)) {
							filterItems.add(item);
						}
					}
					result.count = filterItems.size();
					result.values = filterItems;
				}
			} else {
				// An empty constraint passes the whole of mItems through, so the rebuilt list is
				// the full set again.
				synchronized (this) {
					result.count = mItems.size();
					result.values = mItems;
				}
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			ArrayList<CountryCode> filtered = (ArrayList<CountryCode>) results.values;
			setIndexBarViewVisibility(constraint.toString());
			// Each result reruns Poplulate, which shows the loading view and rebuilds headers and
			// section positions for just the matching entries.
			new Poplulate().execute(filtered);
		}
	}

}
