/*
 * Shows a popup list of image folders, each row with a thumbnail of the folder's first image, its
 * name, its image count and a check mark on the folder whose directory equals the checked one. The
 * constructor stores the data and calls init, which builds the image options, attaches the adapter
 * to the list view inside the supplied content view and forwards row taps to the
 * OnImageDirSelected callback. The adapter reads the shared folder list and checked directory each
 * time it draws, so setCheckedDir only needs to refresh it. Touches outside the popup dismiss it.
 */
package com.zalverio.view.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.bean.ImageFolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ListImageDirWindow extends PopupWindow {

	private Context mContext;
	private View mContentView;
	/**
	 * Starts empty so the adapter has a list even when the constructor gets null; a non-null
	 * argument replaces it by reference, so the caller's own list is the one shown.
	 */
	private List<ImageFolder> mListData = new ArrayList<ImageFolder>();
	private ListImageDirAdapter mAdapter;
	private OnImageDirSelected mImageDirSelected;
	private ImageOptions options;
	private String mCheckedDir;

	public ListImageDirWindow(Context context, int width, int height,
			String checkedDir, List<ImageFolder> listData, View contentView) {
		// The final true makes the popup focusable while shown.
		super(contentView, width, height, true);
		this.mContentView = contentView;
		this.mContext = context;
		this.mCheckedDir = checkedDir;
		if (listData != null) {
			this.mListData = listData;
		}
		// A background drawable is set so the popup responds to outside touches, which older
		// platform versions ignore without one.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		setOutsideTouchable(true);
		setTouchInterceptor(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_OUTSIDE is consumed, after dismissing; every other event returns
				// false and goes on to normal handling.
				boolean bl = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					bl = true;
				}
				return bl;
			}
		});
		
		init();
	}

	/**
	 * Needs mContentView to hold the list view, so it runs from the constructor after the fields
	 * are set; calling it again replaces the options and adapter.
	 */
	public void init() {
		options = new ImageOptions.Builder()
				.setFadeIn(true)
				.setFailureDrawableId(
						R.drawable.ic_unloaded_white) // 加载失败的图片资源
				.setLoadingDrawableId(
						R.drawable.ic_unloaded_white) // 加载中的图片资源
				.build();
		ListView listView = (ListView) mContentView
				.findViewById(R.id.lv_view_popup_folder_list);
		mAdapter = new ListImageDirAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mImageDirSelected != null) {
					// The position indexes mListData directly, which matches the rows because the
					// adapter reads the same list.
					mImageDirSelected.selected(mListData.get(position),
							position);
				}
			}
		});

	}

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}

	public void setCheckedDir(String mCheckedDir) {
		this.mCheckedDir = mCheckedDir;
		// The refresh moves the check mark to the row whose directory equals the new value; the
		// guard skips it when no adapter exists.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public interface OnImageDirSelected {
		public void selected(ImageFolder imageFolder, int position);
	}

	private class ListImageDirAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are recycled: a view is inflated and tagged with a ViewHolder only when none is
			// passed in, otherwise the stored holder spares the findViewById lookups.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_view_popup_folder_list, parent, false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			ImageFolder imageFolder = mListData.get(position);

			// Loads the first image into the icon through xUtils with the fade-in and placeholder
			// options from init.
			x.image().bind(holder.iv_icon, imageFolder.getFirstImagePath(),
					options);

			holder.tv_name.setText(imageFolder.getName());
			holder.tv_count.setText(mContext.getString(R.string.piece,
					imageFolder.getCount()));

			// Both branches set the flag because a recycled row keeps the selected state of the
			// folder it showed before.
			if (mCheckedDir.equals(imageFolder.getDir())) {
				holder.iv_check.setSelected(true);
			} else {
				holder.iv_check.setSelected(false);
			}

			return view;
		}

		private class ViewHolder {
			ImageView iv_icon, iv_check;
			TextView tv_name, tv_count;

			public ViewHolder(View view) {
				iv_icon = (ImageView) view
						.findViewById(R.id.iv_item_view_popup_folder_list_icon);
				iv_check = (ImageView) view
						.findViewById(R.id.iv_item_view_popup_folder_list_check);
				tv_name = (TextView) view
						.findViewById(R.id.tv_item_view_popup_folder_list_name);
				tv_count = (TextView) view
						.findViewById(R.id.tv_item_view_popup_folder_list_count);

			}

		}
	}

}
