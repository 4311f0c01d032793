/*
 * Shows a full-screen popup over a blurred snapshot of the activity, with four item buttons whose
 * clicks go to an OnMoreWindowClickListener and a close control. init must run before
 * showMoreWindow, since it sets the full-screen size and reads the status bar height used as the
 * show offset. showMoreWindow inflates the layout, starts a staggered slide-up of the layout's
 * children, sets the blur as background and shows the popup. Closing runs a staggered slide-down
 * in reverse order and then dismisses; the layout field is shared by these steps and by onClick.
 */
package com.zalverio.view.popup;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.listener.OnMoreWindowClickListener;
import com.zalverio.view.KickBackAnimator;

import zalverio.com.utilscollection.op.BlurUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreWindow extends PopupWindow implements OnClickListener {
	private String TAG = MoreWindow.class.getSimpleName();
	/**
	 * Cache of the blurred background; once built, blur returns it unchanged, so later shows reuse
	 * the first snapshot.
	 */
	private Bitmap overlay = null;
	/**
	 * All animation steps and the dismiss are posted to this handler, bound to the looper of the
	 * thread that built the window.
	 */
	private Handler mHandler = new Handler();
	private OnMoreWindowClickListener mListener;
	private int statusBarHeight;
	private Activity mContext;
	private ViewGroup layout;

	public MoreWindow(Activity context, OnMoreWindowClickListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	/**
	 * 初始化
	 */
	@SuppressWarnings("deprecation")
	public void init() {
		Rect frame = new Rect();
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame gives the status bar height, later passed as the y offset
		// to showAtLocation.
		statusBarHeight = frame.top;

		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
	}

	/**
	 * 毛玻璃化
	 */
	private Bitmap blur() {
		if (null != overlay) {
			return overlay;
		}
		long startMs = System.currentTimeMillis();

		// Takes the decor view's drawing cache as a bitmap of the whole window.
		View view = mContext.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		Bitmap bmp = view.getDrawingCache();
		float scaleFactor = 8;
		float radius = 10;

		// Draws the screenshot into a bitmap one eighth as wide and high, so the blur handles 64
		// times fewer pixels; a 1080x1920 window gives 135x240, and bitmap filtering smooths the
		// downscale.
		overlay = Bitmap.createBitmap((int) (bmp.getWidth() / scaleFactor),
				(int) (bmp.getHeight() / scaleFactor), Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bmp, 0, 0, paint);
		// A radius of 10 on the small bitmap spreads over about 80 pixels once the result is
		// stretched back to full size.
		overlay = BlurUtil.blur(overlay, (int) radius, true);
		long endMs = System.currentTimeMillis();
		Log.i(TAG, "blur time is:" + (endMs - startMs) + "====statusBar:" + statusBarHeight);
		return overlay;
	}

	/**
	 * 动画显示
	 *
	 * @param parent
	 */
	@SuppressLint("InflateParams")
	public void showMoreWindow(View parent) {
		layout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.view_popup_more, null);
		setContentView(layout);

		TextView view1 = (TextView) layout
				.findViewById(R.id.tv_view_popup_more_1);
		TextView view2 = (TextView) layout
				.findViewById(R.id.tv_view_popup_more_2);
		TextView view3 = (TextView) layout
				.findViewById(R.id.tv_view_popup_more_3);
		TextView view4 = (TextView) layout
				.findViewById(R.id.tv_view_popup_more_4);

		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		view3.setOnClickListener(this);
		view4.setOnClickListener(this);

		ImageView close = (ImageView) layout
				.findViewById(R.id.iv_view_popup_more_close);

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					closeAnimation(layout);
				}
			}
		});
		// Children are hidden and their slides scheduled before the popup is shown, so none
		// appears in its final place first.
		showAnimation(layout);
		// 毛玻璃
		setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blur()));

		setOutsideTouchable(true);
		setFocusable(true);
		// Gravity.BOTTOM with y = statusBarHeight offsets the popup from the bottom edge by that
		// height.
		showAtLocation(parent, Gravity.BOTTOM, 0, statusBarHeight);
	}

	private void showAnimation(ViewGroup layout) {
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			final View view = layout.getChildAt(i);
			if (view.getId() == R.id.iv_view_popup_more_close && view.getId() == R.id.iv_view_popup_more_text) {
				continue;
			}
			// Every child gets this click listener, so a tap on one whose id matches none of the
			// four items falls to the default branch of onClick and closes the window.
			view.setOnClickListener(this);
			final View child = view;
			view.setVisibility(View.INVISIBLE);
			// Child i starts after i*50 ms: with four children at 0, 50, 100 and 150 ms, each
			// sliding up from 600 px below over 300 ms, shaped by KickBackAnimator.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					child.setVisibility(View.VISIBLE);
					float height = 600;
					float[] transformY = new float[] { height, 0 };
					ValueAnimator valueAnimator = ObjectAnimator.ofFloat(child,
							"translationY", transformY);
					valueAnimator.setDuration(300);
					KickBackAnimator kickBackAnimator = new KickBackAnimator();
					kickBackAnimator.setDuration(150);
					valueAnimator.setEvaluator(kickBackAnimator);
					valueAnimator.start();
				}
			}, i * 50);

		}
	}

	private void closeAnimation(ViewGroup layout) {
		List<View> list = new ArrayList<View>();
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = layout.getChildAt(i);
			if (view.getId() == R.id.iv_view_popup_more_close && view.getId() == R.id.iv_view_popup_more_text) {
				continue;
			}
			list.add(view);
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			final View child = list.get(i);
			child.setOnClickListener(this);
			// Reverse stagger: child i starts after (size-i)*30 ms, so with four children the last
			// moves at 30 ms and the first at 120 ms, each sliding 600 px down over 200 ms and
			// turning invisible when done.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					child.setVisibility(View.VISIBLE);
					float height = 600;
					float[] transformY = new float[] { 0, height };
					ValueAnimator valueAnimator = ObjectAnimator.ofFloat(child,
							"translationY", transformY);
					valueAnimator.setDuration(200);
					KickBackAnimator kickBackAnimator = new KickBackAnimator();
					kickBackAnimator.setDuration(100);
					valueAnimator.setEvaluator(kickBackAnimator);
					valueAnimator.start();
					valueAnimator.addListener(new AnimatorListener() {

						@Override
						public void onAnimationStart(Animator arg0) {

						}

						@Override
						public void onAnimationRepeat(Animator arg0) {

						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							child.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onAnimationCancel(Animator arg0) {

						}
					});
				}
			}, (size - i) * 30);
			// The dismiss is posted once, with the last child, after (size-1)*30+80 ms; with four
			// children that is 170 ms.
			if (i == size - 1) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dismiss();
					}
				}, (size - 1) * 30 + 80);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_view_popup_more_1:
			if (mListener != null) {
				mListener.onFirstItemClick();
			}
			break;
		case R.id.tv_view_popup_more_2:
			if (mListener != null) {
				mListener.onSecondItemClick();
			}
			break;
		case R.id.tv_view_popup_more_3:
			if (mListener != null) {
				mListener.onThirdItemClick();
			}
			break;
		case R.id.tv_view_popup_more_4:
			if (mListener != null) {
				mListener.onFourthItemClick();
			}
			break;
		default:
			// Any other clicked view, such as a child given this listener in showAnimation, runs
			// the close animation on the layout built by showMoreWindow.
			closeAnimation(layout);
			break;
		}
	}

}
