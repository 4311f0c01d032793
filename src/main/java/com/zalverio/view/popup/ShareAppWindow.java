/*
 * Bottom share popup whose content is inflated in the constructor; seven buttons share one click
 * handler that maps the view id to the matching OnShareAppWindowClickListener method, and a tap on
 * the top view dismisses the popup. With a null listener the buttons do nothing, and closing the
 * popup after a button is left to the listener.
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

/**
 * @Desc App底部分享
 */
public class ShareAppWindow extends PopupWindow {

	@SuppressLint("InflateParams")
	public ShareAppWindow(Context context, int width, int height,
			final OnShareAppWindowClickListener listener) {
		// Built with only a size; the content view is attached just below, inflated without a
		// parent so the layout's root attributes decide its own sizing.
		super(width, height);
		this.mListener = listener;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_popup_share_app, null);
		setContentView(contentView);

		TextView top = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_app_top);
		TextView tvCancel = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_app_cancel);
		TextView tvUrl = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_app_url);
		TextView tvQzone = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_app_qzone);
		TextView tvWeibo = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_app_weibo);
		TextView tvQQ = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_app_qq);
		TextView tvWechat = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_app_wechat);
		TextView tvCircle = (TextView) contentView
				.findViewById(R.id.tv_view_popup_share_app_circle);

		// The handler reads the mListener field at click time, and the null check makes every
		// button a no-op when no listener was given.
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					switch (v.getId()) {
					case R.id.tv_view_popup_share_app_circle:
						mListener.onCircleClick();
						break;
					case R.id.tv_view_popup_share_app_wechat:
						mListener.onWechatClick();
						break;
					case R.id.tv_view_popup_share_app_qq:
						mListener.onQQClick();
						break;
					case R.id.tv_view_popup_share_app_weibo:
						mListener.onWeiboClick();
						break;
					case R.id.tv_view_popup_share_app_qzone:
						mListener.onQzoneClick();
						break;
					case R.id.tv_view_popup_share_app_url:
						mListener.onUrlClick();
						break;
					case R.id.tv_view_popup_share_app_cancel:
						mListener.onCancelClick();
						break;
					default:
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
		// The top view closes the popup itself and calls no listener method.
		top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * Declared after the constructor but assigned in it, before any click can reach the handler.
	 */
	private OnShareAppWindowClickListener mListener;

	public interface OnShareAppWindowClickListener {
		public void onCircleClick();

		public void onWechatClick();

		public void onQQClick();

		public void onWeiboClick();

		public void onQzoneClick();

		public void onUrlClick();

		public void onCancelClick();
	}

}
