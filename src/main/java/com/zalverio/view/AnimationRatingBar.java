/*
 * Shows a row of star images and animates a rating onto them. initStars rebuilds the row as unlit
 * stars, and setRating turns a rating into lit and half stars. For each star it builds a scale-up
 * animation through addAnimation and chains them all in mAnimSet. Each star gets its lit or half
 * image when its own animation starts, and per-star events go to the optional listener.
 */
package com.zalverio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.b.c;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalverio.R;
import com.zalverio.ResourceIds;
import com.zalverio.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件介绍：带动画效果的课程评分控件
 */
public class AnimationRatingBar extends LinearLayout {

	/**
	 * 星的数量
	 */
	private int mStarCount;
	/**
	 * 选中状态
	 */
	private int mStarOnResId;
	/**
	 * 未选中状态
	 */
	private int mStarOffResId;
	/**
	 * 半选中状态
	 */
	private int mStarHalfResId;
	/**
	 * Milliseconds per star; a 4-star rating at 250 ms runs 1000 ms in total.
	 */
	private long duration = 250;
	private Context mContext;
	private List<Animator> mAnimList = new ArrayList<Animator>();
	private AnimatorSet mAnimSet;
	private AnimatorListenerAdapter mListener;

	public AnimationRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context, attrs);
	}

	public AnimationRatingBar(Context context) {
		this(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.AnimationRatingBar);
			// Without attrs the count stays 0, so no stars appear until setNumStar is called. With
			// attrs the default is 5 stars.
			mStarCount = a.getInt(0, 5);
			// Indices 1 to 3 hold the lit, unlit and half images, each falling back to a built-in
			// drawable when the attribute is absent.
			mStarHalfResId = a.getResourceId(3, R.drawable.ic_course_report_rating_half);
			mStarOffResId = a.getResourceId(2, R.drawable.ic_course_report_rating_off);
			mStarOnResId = a.getResourceId(1, R.drawable.ic_course_report_rating_on);
			a.recycle();
		} else {
			mStarHalfResId = R.drawable.ic_course_report_rating_half;
			mStarOffResId = R.drawable.ic_course_report_rating_off;
			mStarOnResId = R.drawable.ic_course_report_rating_on;
		}

		setOrientation(HORIZONTAL);

		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;
		} else {
			params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		setLayoutParams(params);

		// 初始化默认状态
		initStars();
	}

	/**
	 * Each star is 25dp tall with a 6dp gap to its right, except the last; a count of zero or less
	 * leaves the row empty.
	 */
	private void initStars() {
		removeAllViews();
		for (int i = 0; i < mStarCount; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(mStarOffResId);
			if (i != mStarCount - 1) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(25));
				params.rightMargin = ScreenUtils.dp2px(6);
				addView(imageView, params);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(25));
				params.rightMargin = 0;
				addView(imageView, params);
			}
		}
	}

	/**
	 * 设置星星个数
	 */
	public void setNumStar(int numStar) {
		mStarCount = numStar;
		initStars();
	}

	/**
	 * 设置动画回调
	 * @param listener
	 */
	public void setListener(AnimatorListenerAdapter listener) {
		mListener = listener;
	}

	/**
	 * 设置评分
	 * @param rating 评分
	 * @param isAnim 是否开始动画
	 */
	public void setRating(final double rating, boolean isAnim) {

		// A fresh set is made even for rejected ratings, so start then plays nothing rather than
		// an older rating.
		mAnimSet = new AnimatorSet();
		mAnimSet.setInterpolator(new c());
		mAnimList.clear();

		// Stars lit by an earlier call stay lit; only initStars turns them off.
		if (rating <= 0 || rating > mStarCount) {
			return;
		}

		// Floors to half steps, e.g. for 3.7: 3.7 / 0.5 floors to 7, fullNum = 7 / 2 = 3,
		// needToDrawNum = 3 + 7 % 2 = 4, so three lit stars and a half fourth.
		int fullNum = (int) (rating / 0.5) / 2;
		int needToDrawNum = fullNum + (int) (rating / 0.5) % 2;

		// 如果是3星level
		if (mStarCount == 3) {
			// With three stars only 3.0, 2.5 and 2.0 match exactly; any other accepted rating,
			// such as 1.5, lights one full star.
			if (rating == 3.0) {
				fullNum = 3;
				needToDrawNum = 3;
			} else if (rating == 2.5) {
				fullNum = 2;
				needToDrawNum = 3;
			} else if (rating == 2.0) {
				fullNum = 2;
				needToDrawNum = 2;
			} else {
				fullNum = 1;
				needToDrawNum = 1;
			}
		}

		double diff = needToDrawNum - fullNum;

		for (int i = 0; i < needToDrawNum; i++) {
			ImageView imageView = (ImageView) getChildAt(i);
			// Only the last drawn star can be half; needToDrawNum never exceeds mStarCount, so
			// getChildAt finds a star while the row holds mStarCount children.
			if (i == needToDrawNum - 1) {
				if (diff > 0) {
					addAnimation(imageView, true);
				} else {
					addAnimation(imageView, false);
				}
			} else {
				addAnimation(imageView, false);
			}
		}
		// Played one after another, so each star grows only after the previous one finishes.
		mAnimSet.playSequentially(mAnimList);

		if (isAnim) {
			mAnimSet.start();
		}
	}

	/**
	 * Scales one star from 0 to full size on both axes; duration is read here, so setDuration only
	 * affects later setRating calls.
	 */
	private void addAnimation(final ImageView v, final boolean isHalf) {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", 0, 1);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", 0, 1);

		AnimatorSet set = new AnimatorSet();
		set = set.setDuration(duration);
		// Callbacks fire per star, so onAnimationEnd reaches the listener once for every star
		// drawn.
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationRepeat(Animator animation) {
				if (mListener != null) {
					mListener.onAnimationRepeat(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mListener != null) {
					mListener.onAnimationEnd(animation);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (mListener != null) {
					mListener.onAnimationCancel(animation);
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				if (isHalf) {
					v.setImageResource(mStarHalfResId);
				} else {
					v.setImageResource(mStarOnResId);
				}
				if (mListener != null) {
					mListener.onAnimationStart(animation);
				}
			}
		});
		set.playTogether(animatorX, animatorY);
		mAnimList.add(set);
	}

	public AnimatorSet getAnimSet() {
		return mAnimSet;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * mAnimSet is null until setRating has run once.
	 */
	public void start() {
		mAnimSet.start();
	}

}
