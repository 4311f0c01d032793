/*
 * Shows each integer type code as a list row with an icon above a text label, and sends a tap to
 * the matching method of an optional callback. convert binds one row. The same code chooses the
 * drawable and label, and then, inside the click listener, the callback method. The two switches
 * must therefore stay in step whenever a code is added or renumbered.
 */
package com.zalverio.ui.bookshelf.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import com.zalverio.R;

import java.util.List;

public class BookDetailAdapter extends CommonAdapter<Integer> {
	private BookDetailAdapterCallBack mBookDetailAdapterCallBack;

	public BookDetailAdapter(Context context, List<Integer> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder viewHolder, final Integer item, int position) {
		final TextView textView = viewHolder.getTextView(R.id.tv_item_act_book_detail);

		// 1 视频, 2 音频, 3 课程, 4 读者分享
		switch (item) {
		case 1:
			// Only the top drawable slot is set; passing 0 for the other slots clears any left,
			// right or bottom drawable.
			textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_book_detail_video, 0, 0);
			textView.setText(R.string.book_detail_type_video);
			break;
		case 2:
			textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_book_detail_audio, 0, 0);
			textView.setText(R.string.book_detail_type_audio);
			break;
		case 3:
			textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_book_detail_course, 0, 0);
			textView.setText(R.string.book_detail_type_course);
			break;
		case 4:
			textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_book_detail_reader_share, 0, 0);
			textView.setText(R.string.book_detail_type_reader_share);
			break;
		}

		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback field is read when the tap happens, not when the row is bound, so a
				// callback set after the list is shown still receives taps; with none set the tap
				// does nothing.
				if (mBookDetailAdapterCallBack != null) {
					switch (item) {
					case 1:
						mBookDetailAdapterCallBack.onVideoClick();
						break;
					case 2:
						mBookDetailAdapterCallBack.onAudioClick();
						break;
					case 3:
						mBookDetailAdapterCallBack.onCourseClick();
						break;
					case 4:
						mBookDetailAdapterCallBack.onReaderShareClick();
						break;
					}
				}
			}
		});
	}

	public BookDetailAdapterCallBack getBookDetailAdapterCallBack() {
		return mBookDetailAdapterCallBack;
	}

	public void setBookDetailAdapterCallBack(BookDetailAdapterCallBack bookDetailAdapterCallBack) {
		this.mBookDetailAdapterCallBack = bookDetailAdapterCallBack;
	}

	public interface BookDetailAdapterCallBack {
		void onVideoClick();

		void onAudioClick();

		void onCourseClick();

		void onReaderShareClick();
	}
}
