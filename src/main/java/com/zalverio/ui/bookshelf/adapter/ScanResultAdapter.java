/*
 * Binds each scanned book to a result row showing its name, cover image and an action button. The
 * button's icon, label and tap behaviour depend on whether the book is already added. A flag set
 * on the adapter controls whether the button is shown at all. Taps go to an optional callback,
 * which is read at tap time.
 */
package com.zalverio.ui.bookshelf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.basesdk.data.response.Book;
import com.base.basesdk.module.adapter.listview.CommonAdapter;
import com.base.basesdk.module.adapter.listview.ViewHolder;
import com.zalverio.R;

import java.util.List;

public class ScanResultAdapter extends CommonAdapter<Book> {
	private ScanResultAdapterCallBack mScanResultAdapterCallBack;

	public ScanResultAdapter(Context context, List<Book> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/**
	 * Read in every convert call, so a change only shows on rows bound afterwards.
	 */
	private boolean isShowAddButton;

	@Override
	public void convert(ViewHolder viewHolder, final Book item, int position) {
		String viewContent = mContext.getResources().getString(R.string.view_content);
		String bookShelf = mContext.getResources().getString(R.string.add_to_book_shelf);
		String goods_name = item.getGoods_name();

		// A null or empty name leaves the title view with whatever text it already had.
		if (!TextUtils.isEmpty(goods_name)) {
			TextView textView = viewHolder.getTextView(R.id.tv_item_act_scan_result_title);
			textView.setText(goods_name);
		}

		// An is_added value of 1 gives the blue icon with the view-content label; any other value
		// gives the red icon with the add-to-shelf label.
		viewHolder.setImageUrl(R.id.iv_item_act_scan_result_icon, item.getBookshelf_img()).setVisibility(
				isShowAddButton ? View.VISIBLE : View.GONE, R.id.tv_item_act_scan_result_btn)
				.setVisibility(isShowAddButton ? View.VISIBLE : View.GONE, R.id.iv_item_act_scan_result_btn)
				.setImageResource(R.id.iv_item_act_scan_result_btn,
						item.getIs_added() == 1 ? R.drawable.ic_scan_result_blue : R.drawable.ic_book_shelf_red)
				.setText(R.id.tv_item_act_scan_result_btn, item.getIs_added() == 1 ? viewContent : bookShelf);

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mScanResultAdapterCallBack != null) {
					// Not yet added: the book's goods id is sent to be added. Added: a group book
					// (is_group 1) sends its goods id, others send their ISBN id.
					if (item.getIs_added() != 1) {
						mScanResultAdapterCallBack.addToBookShelf(item.getGoods_id());
					} else {
						boolean isGroup = item.getIs_group() == 1;
						mScanResultAdapterCallBack.turnToActivity(isGroup, isGroup ? item.getGoods_id() : item.getIsbn_id());
					}
				}
			}
		};
		viewHolder.getView(R.id.iv_item_act_scan_result_btn).setOnClickListener(onClickListener);
		viewHolder.getView(R.id.tv_item_act_scan_result_btn).setOnClickListener(onClickListener);
	}

	public boolean isShowAddButton() {
		return isShowAddButton;
	}

	public void setShowAddButton(boolean showAddButton) {
		isShowAddButton = showAddButton;
	}

	public ScanResultAdapterCallBack getScanResultAdapterCallBack() {
		return mScanResultAdapterCallBack;
	}

	public void setScanResultAdapterCallBack(ScanResultAdapterCallBack scanResultAdapterCallBack) {
		this.mScanResultAdapterCallBack = scanResultAdapterCallBack;
	}

	public interface ScanResultAdapterCallBack {
		void addToBookShelf(int bookShelfId);

		void turnToActivity(boolean isGroup, int id);
	}
}
