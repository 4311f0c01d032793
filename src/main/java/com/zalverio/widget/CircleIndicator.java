/*
 * Shows one dot image per item in a row and marks the one for the current position as selected.
 * setItemCount must run first, since setSelection works only on the dots it added.
 */
package com.zalverio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalverio.R;
import zalverio.com.utilscollection.op.DimenUtils;

public class CircleIndicator extends LinearLayout {

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemCount(int count) {
		removeAllViews();
		if (count > 0) {
			// Used without a null check, so the view must already have layout params; a count of 0
			// or less only clears the dots.
			final ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			setLayoutParams(layoutParams);

			for (int i = 0; i < count; i++) {
				ImageView imageView = new ImageView(getContext());
				imageView.setImageResource(R.drawable.ic_course_articles_circle);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
				if (i != count - 1) {
					// 8dp gap between dots, none after the last.
					params.rightMargin = DimenUtils.dp2px(8);
				} else {
					params.rightMargin = 0;
				}
				addView(imageView, params);
			}
			invalidate();
		}
	}

	public void setSelection(int position) {
		int count = getChildCount();
		// Out-of-range positions are ignored and keep the old selection.
		if (count <= 0 || position < 0 || position >= count) {
			return;
		}

		for (int i = 0; i < getChildCount(); i++) {
			ImageView imageView = (ImageView) getChildAt(i);
			if (i == position) {
				imageView.setSelected(true);
			} else {
				imageView.setSelected(false);
			}
		}
		invalidate();
	}

}
