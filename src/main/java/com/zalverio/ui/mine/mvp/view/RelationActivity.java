/*
 * Shows a two-page pager that switches between an attention list and a fans list, with a tab strip
 * above it. initView finds the views and builds both fragments; bindEvent then installs the
 * adapter, the page listener and the starting page, so it depends on initView having run first.
 * Tab clicks and swipes both end in selectFragment, which recolors the labels and swaps the strip
 * background to match the shown page.
 */
package com.zalverio.ui.mine.mvp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.basesdk.module.base.BaseActivity;
import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;

public class RelationActivity extends BaseActivity {
	private static final String TAG = "RelationActivity";
	private FragmentManager fm;
	/**
	 * The page to show first, taken from the launching intent: 0 is attention and 1 is fans.
	 */
	private int mCurrentIndex;

	private final static int INDEX_ATTENTION	= 0;
	private final static int INDEX_FANS			= 1;
	/**
	 * Indexed by the constants above. The pager's page count is this array's length, so there are
	 * always two pages.
	 */
	private Fragment[] mFragments = new Fragment[2];

	private NavigationBarView 	mNbv;
	private TextView 			mTv_attention;
	private TextView 			mTv_fans;
	private ViewPager 			mVp;
	private LinearLayout		mLl_top;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_relation);
		}

		@Override
		public void initView() {
			this.mNbv = (NavigationBarView)		findViewById(R.id.nbv_act_attention_fans);
			this.mTv_attention = (TextView) 	findViewById(R.id.tv_act_attention_fans_attention);
			this.mTv_fans = (TextView)	 		findViewById(R.id.tv_act_attention_fans_fans);
			this.mVp = (ViewPager)				findViewById(R.id.vp_act_attention_fans);
			this.mLl_top = (LinearLayout)		findViewById(R.id.ll_act_attention_fans);
			
			this.mTv_attention.setOnClickListener(this);
			this.mTv_fans.setOnClickListener(this);
			initFrag();
		}
		
		private void initFrag(){
			fm = getSupportFragmentManager();
			// A missing it_position extra falls back to 0, the attention page.
			mCurrentIndex = getIntent().getIntExtra("it_position", 0);
			
			AttentionFragment aFragment = new AttentionFragment();
			FansFragment fFragment = new FansFragment();
			
			mFragments[INDEX_ATTENTION] = aFragment;
			mFragments[INDEX_FANS] = fFragment;
			
		}
			
		@Override
		public void bindEvent() {
			this.mNbv.setLeftListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
			AttentionFansPagerAdapter mAdapter = new AttentionFansPagerAdapter(fm);
			this.mVp.setAdapter(mAdapter);
			this.mVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
				@Override
				public void onPageSelected(int pos) {
					selectFragment(pos);
				}
				
			});
			
			// Called directly because setCurrentItem fires no onPageSelected when the requested
			// page is already current. For example, starting index 0 on a fresh pager would
			// otherwise leave the labels in their layout colors.
			selectFragment(mCurrentIndex);
			this.mVp.setCurrentItem(mCurrentIndex, true);
		}
		
		/**
		 * Any index other than 0 or 1 leaves the colors and background unchanged.
		 */
		private void selectFragment(int index){
			if(index == INDEX_ATTENTION) {
				this.mTv_attention.setTextColor(getResources().getColor(R.color.txt_white));
				this.mTv_fans.setTextColor(getResources().getColor(R.color.txt_black));
				this.mLl_top.setBackgroundResource(R.drawable.bg_top_left);
			} else if(index == INDEX_FANS) {
				this.mTv_attention.setTextColor(getResources().getColor(R.color.txt_black));
				this.mTv_fans.setTextColor(getResources().getColor(R.color.txt_white));	
				this.mLl_top.setBackgroundResource(R.drawable.bg_top_right);
			}
		}
		
		/**
		 * Colors are set right away; if the page actually changes, the pager then fires
		 * onPageSelected, which sets the same colors again.
		 */
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_act_attention_fans_attention:
				selectFragment(INDEX_ATTENTION);
				this.mVp.setCurrentItem(INDEX_ATTENTION, true);
				break;
			case R.id.tv_act_attention_fans_fans:
				selectFragment(INDEX_FANS);
				this.mVp.setCurrentItem(INDEX_FANS, true);
				break;
			default:
				break;
			}
		}
		

	private class AttentionFansPagerAdapter extends FragmentPagerAdapter {

		AttentionFansPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			// Returns the instances built in initFrag rather than new ones. The fragment manager
			// asks only for pages it does not already hold.
			return mFragments[pos];
		}

		@Override
		public int getCount() {
			return mFragments.length;
		}

	}
}
