/*
 * Second-level share popup that adds offline, favorite, open and delete actions to the share
 * targets. The constructor inflates the layout, then sets each extra button's visibility, icon and
 * text from its flags and, for the offline button, from the download record DownloadManager holds
 * for the item's URL. One click handler sends each button id to the matching
 * OnShareMoreWindowClickListener method; the offline, favorite and open callbacks get the clicked
 * view. A tap on the top view dismisses the popup.
 */
package com.zalverio.view.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.download.DownloadInfo;
import com.zalverio.download.DownloadState;
import com.zalverio.download.DownloadManager;

/**
 * @Desc 分享二级弹窗
 */
public class ShareMoreWindow extends PopupWindow {
	private OnShareMoreWindowClickListener mListener;

	@SuppressLint("InflateParams")
	public ShareMoreWindow(Context context, boolean isPdfModel, DownloadInfo info,
		boolean isFavorited, boolean showMarkOnTitle, boolean showOpenButton, boolean isDeleteMode,
		int width, int height, final OnShareMoreWindowClickListener listener) {
		super(width, height);
		this.mListener = listener;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_popup_share_more, null, false);
		setContentView(contentView);

		TextView top = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_more_top);
		TextView tvCancel = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_more_cancel);
		TextView tvUrl = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_more_url);
		TextView tvQzone = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_more_qzone);
		TextView tvWeibo = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_more_weibo);
		TextView tvQQ = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_more_qq);
		TextView tvWechat = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_more_wechat);
		TextView tvCircle = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_more_circle);
		TextView tvOffline = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_more_offline);
		TextView tvFavorite = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_more_favorite);
		TextView tvOpen = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_more_open);
		TextView tvDelete = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_more_delete);

		// The offline button appears only in PDF mode; when info is null it stays visible with the
		// layout's own icon and text.
		if (isPdfModel) {
			tvOffline.setVisibility(View.VISIBLE);
			if (info != null) {
				// The state comes from the manager's record for info's URL, not from info itself.
				DownloadInfo downloadInfo = DownloadManager.getInstance()
						.getDownloadInfo(info.getUrl());
				// Three outcomes: FINISHED shows the checked icon with the checked text; any other
				// state except ERROR and STOPPED shows the checked icon with the waiting text; no
				// record, ERROR or STOPPED shows the plain icon and text.
				if (downloadInfo != null
						&& downloadInfo.getState() == DownloadState.FINISHED) {
					tvOffline.setCompoundDrawablesWithIntrinsicBounds(
							null,
							context.getResources().getDrawable(
									R.drawable.ic_detail_share_offline_checked),
							null, null);
					tvOffline
							.setText(R.string.share_more_type_offline_checked);
				} else if (downloadInfo != null
						&& downloadInfo.getState() != DownloadState.ERROR
						&& downloadInfo.getState() != DownloadState.STOPPED) {
					tvOffline.setCompoundDrawablesWithIntrinsicBounds(
							null,
							context.getResources().getDrawable(
									R.drawable.ic_detail_share_offline_checked),
							null, null);
					tvOffline
							.setText(R.string.share_more_type_offline_waiting);
				} else {
					tvOffline
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									context.getResources().getDrawable(
											R.drawable.ic_detail_share_offline),
									null, null);
					tvOffline.setText(R.string.share_more_type_offline);
				}
			}
		} else {
			tvOffline.setVisibility(View.GONE);
		}

		// Both branches set icon and text, so the button reflects isFavorited rather than the
		// layout default.
		if (isFavorited) {
			tvFavorite
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							context.getResources().getDrawable(
									R.drawable.ic_detail_share_favorite_checked),
							null, null);
			tvFavorite.setText(R.string.share_more_type_favorite_checked);
		} else {
			tvFavorite.setCompoundDrawablesWithIntrinsicBounds(
					null,
					context.getResources().getDrawable(
							R.drawable.ic_detail_share_favorite), null, null);
			tvFavorite.setText(R.string.share_more_type_favorite);
		}

		// showOpenButton decides whether the button appears at all; only then does showMarkOnTitle
		// pick the open or not-open icon and text.
		if (showOpenButton) {
			tvOpen.setVisibility(View.VISIBLE);
			if (showMarkOnTitle) {
				tvOpen.setCompoundDrawablesWithIntrinsicBounds(
						null,
						context.getResources().getDrawable(
										R.drawable.ic_detail_share_open),
								null, null);
				tvOpen.setText(R.string.share_more_type_open);
			} else {
				tvOpen.setCompoundDrawablesWithIntrinsicBounds(
						null,
						context.getResources().getDrawable(
										R.drawable.ic_detail_share_not_open),
								null, null);
				tvOpen.setText(R.string.share_more_type_not_open);
			}
		} else {
			tvOpen.setVisibility(View.GONE);
		}

		if (isDeleteMode) {
			tvDelete.setVisibility(View.VISIBLE);
		} else {
			tvDelete.setVisibility(View.GONE);
		}

		OnClickListener click = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// No default branch: an id not listed here does nothing.
					switch (v.getId()) {
					case R.id.tv_view_popup_share_more_circle:
						mListener.onCircleClick();
						break;
					case R.id.tv_view_popup_share_more_wechat:
						mListener.onWechatClick();
						break;
					case R.id.tv_view_popup_share_more_qq:
						mListener.onQQClick();
						break;
					case R.id.tv_view_popup_share_more_weibo:
						mListener.onWeiboClick();
						break;
					case R.id.tv_view_popup_share_more_qzone:
						mListener.onQzoneClick();
						break;
					case R.id.tv_view_popup_share_more_url:
						mListener.onUrlClick();
						break;
					case R.id.tv_view_popup_share_more_offline:
						// Offline, favorite and open pass the clicked view, so the callback has
						// that button at hand, for example to change its icon or text after
						// acting.
						mListener.onOfflineClick(v);
						break;
					case R.id.tv_view_popup_share_more_favorite:
						mListener.onFavoriteClick(v);
						break;
					case R.id.tv_view_popup_share_more_open:
						mListener.onOpenClick(v);
						break;
					case R.id.tv_view_popup_share_more_delete:
						mListener.onDeleteClick();
						break;
					case R.id.tv_view_popup_share_more_cancel:
						mListener.onCancelClick();
						break;
					}
				}
			}
		};

		tvCancel.setOnClickListener(click);
		tvCircle.setOnClickListener(click);
		tvQQ.setOnClickListener(click);
		tvQzone.setOnClickListener(click);
		tvUrl.setOnClickListener(click);
		tvWechat.setOnClickListener(click);
		tvWeibo.setOnClickListener(click);
		// Hidden buttons are registered too; a GONE view gets no taps, so the listener only
		// matters once it is shown.
		tvDelete.setOnClickListener(click);
		tvFavorite.setOnClickListener(click);
		tvOffline.setOnClickListener(click);
		tvOpen.setOnClickListener(click);

		top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses directly, without any listener callback.
				dismiss();
			}
		});

	}

	public interface OnShareMoreWindowClickListener {
		void onCircleClick();

		void onWechatClick();

		void onQQClick();

		void onWeiboClick();

		void onQzoneClick();

		void onUrlClick();

		void onOfflineClick(View v);

		void onFavoriteClick(View v);

		void onOpenClick(View v);

		void onDeleteClick();

		void onCancelClick();
	}
}
