/*
 * Decides on launch whether to show a three-page image introduction or go straight to the welcome
 * screen. initData reads a stored flag into isFirstLoading, and initViews then either leaves the
 * pager showing or, when the flag says the intro was seen, forwards at once. The skip link and the
 * button on the last page end the intro the same way: they start the welcome screen, finish, and
 * store "false". That is the only value this code writes, so once it is stored, later launches
 * skip the intro.
 */
package com.zalverio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.util.DimenUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

public class TipActivity extends BaseActivity {

	private static final String TAG = "TipActivity";
	/**
	 * Key of the stored flag, read with getData and written with setData.
	 */
	private static final String SP_FIRST_LOADING = "sp_first_loading";
	/**
	 * Defaults to true, so the intro shows unless a stored value says otherwise.
	 */
	private boolean isFirstLoading = true;

	@ViewInject(R.id.vp_act_tip)
	private ViewPager vp;
	@ViewInject(R.id.tv_act_tip_ignore)
	private TextView tv_ignore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//set view content
		setContentView(R.layout.act_tip);

		//inject view
		ViewUtils.inject(this);

		//initialize data
		initData();

		//initialize views
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * initialize data
	 */
	private void initData() {
		String temp = getData(SP_FIRST_LOADING);
		// A missing or empty value means nothing is stored yet and counts as a first launch.
		// Otherwise Boolean.valueOf yields true only for "true" in any letter case; "false", or
		// other text such as "yes", counts as already seen.
		if (!TextUtils.isEmpty(temp)) {
			boolean temp2 =Boolean.valueOf(temp);
			if (temp2) {
				isFirstLoading = true;
			}else{
				isFirstLoading = false;
			}
		}else{
			isFirstLoading = true;
		}
	}

	/**
	 * initialize views
	 */
	private void initViews() {
		// The adapter is attached before the check, so the pager is filled even when the activity
		// is about to forward and finish.
		vp.setAdapter(new TipAdapter());
		if (!isFirstLoading) {
			//not first loading
			Intent intent = new Intent(TipActivity.this, WelcomeActivity.class);
			startActivity(intent);
			finish();
			isFirstLoading = false;
			// Writing "false" again keeps the stored value unchanged across repeat launches.
			setData(SP_FIRST_LOADING, "false");
		}
	}

	@OnClick({ R.id.tv_act_tip_ignore })
	private void click(View v) {
		switch (v.getId()) {
			// Skip link: same exit as the last-page button, marking the intro as seen.
			case R.id.tv_act_tip_ignore:
				Intent intent = new Intent(TipActivity.this, WelcomeActivity.class);
				startActivity(intent);
				finish();
				isFirstLoading = false;
				setData(SP_FIRST_LOADING, "false");
				break;
		}
	}

	private class TipAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Fixed page count; instantiateItem has a case for each of positions 0 to 2.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key object, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a FrameLayout holding a center-cropped image. Only the third page also
			// gets a button at the bottom center, 160 by 40 dp with a 40 dp bottom margin,
			// converted to pixels by DimenUtil.dp2px.
			FrameLayout v = new FrameLayout(TipActivity.this);
			ImageView iv = new ImageView(TipActivity.this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			v.addView(iv);

			switch (position) {
				case 0:
					iv.setImageResource(R.drawable.bg_tip_1);
					break;
				case 1:
					iv.setImageResource(R.drawable.bg_tip_2);
					break;
				case 2:
					iv.setImageResource(R.drawable.bg_tip_3);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dp2px(TipActivity.this, 160), DimenUtil.dp2px(TipActivity.this, 40), Gravity.BOTTOM | Gravity
							.CENTER_HORIZONTAL);
					params.bottomMargin = DimenUtil.dp2px(TipActivity.this, 40);
					Button btn = new Button(TipActivity.this);
					btn.setBackgroundResource(R.drawable.bg_btn_red);
					btn.setText(R.string.experience_at_once);
					btn.setGravity(Gravity.CENTER);
					btn.setTextColor(getResources().getColor(R.color.txt_white));
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Same exit as the skip link: welcome screen, finish, and store the
							// seen flag.
							Intent intent = new Intent(TipActivity.this, WelcomeActivity.class);
							startActivity(intent);
							finish();
							isFirstLoading = false;
							setData(SP_FIRST_LOADING, "false");
						}
					});
					v.addView(btn, params);
					break;
			}

			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added, so the container matches the pages
			// the pager holds.
			container.removeView((View) object);
		}
	}
}
