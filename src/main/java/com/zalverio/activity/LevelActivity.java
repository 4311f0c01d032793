/*
 * Shows the channel list passed in by the launching screen, marks the current channel in red, and
 * returns the chosen channel's id and name as the activity result. onCreate injects the annotated
 * views, reads the intent extras, and then binds the adapter. The adapter reads mData and
 * mCurrentLevel on every row. A row tap sets RESULT_OK with the level extras. A tap on either
 * background layout sets RESULT_OK with no data intent. Both paths close through finish(), which
 * plays the exit animation.
 */
package com.zalverio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.bean.ChannelBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 频道列表页
 */
public class LevelActivity extends BaseActivity {

	/**
	 * Used as the page name for analytics, so the page start and end calls in onResume and onPause
	 * match.
	 */
	private static final String TAG = "LevelActivity";

	@ViewInject(R.id.lv_act_level)
	private ListView lv;
	@ViewInject(R.id.tv_act_level)
	private TextView tv_level;

	/**
	 * The empty list here is replaced in initData by the list from the intent.
	 */
	private ArrayList<ChannelBean> mData = new ArrayList<ChannelBean>();

	/**
	 * The adapter compares each row's channel id with this value to choose the highlight; it
	 * defaults to 1 when the intent carries no level.
	 */
	private int mCurrentLevel;// 当前层次
	private String mCurrentLevelName;// 当前层次名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_level);
		// Must run after setContentView so the annotated fields resolve to views and the click
		// methods get bound; initViews needs both lv and tv_level.
		ViewUtils.inject(this);
		// initData must come first because initViews shows mCurrentLevelName and the adapter reads
		// mData.
		initData();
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

	private void initData() {
		mCurrentLevel = this.getIntent().getIntExtra("it_current_level", 1);
		mCurrentLevelName = this.getIntent().getStringExtra("it_current_level_name");
		// Unchecked cast: the caller must put an ArrayList of ChannelBean under "it_levels".
		mData = (ArrayList<ChannelBean>) this.getIntent().getSerializableExtra("it_levels");
	}

	private void initViews() {
		tv_level.setText(mCurrentLevelName);
		lv.setAdapter(new LevelAdapter());
	}

	@OnItemClick(R.id.lv_act_level)
	private void itemClicked(AdapterView<?> parent, View view, int position, long id) {
		// 传递层次id & 层次名称
		this.mCurrentLevel = mData.get(position).getChannel_id();
		// For example, tapping a row with channel id 7 returns it_current_level = 7 together with
		// that row's name.
		this.mCurrentLevelName = mData.get(position).getChannel_name();
		Intent it = new Intent();
		it.putExtra("it_current_level", mCurrentLevel);
		it.putExtra("it_current_level_name", mCurrentLevelName);
		setResult(RESULT_OK, it);
		finish();
	}

	@OnClick({ R.id.ll_act_levels_parent, R.id.ll_act_levels })
	private void click(View v) {
		// No data intent is attached, so the caller receives RESULT_OK with null data and must not
		// read the level extras in that case.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is set right after super.finish(), so every close path shown here uses
		// the fade and slide animation.
		overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
	}

	private class LevelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; the channel id is read from mData when a row is
			// tapped.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: the inflated row keeps its holder in its tag, so the lookup runs
			// once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(LevelActivity.this).inflate(R.layout.item_act_level, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv.setText(mData.get(position).getChannel_name());
			// Both branches set a colour, so a recycled row never keeps the highlight from an
			// earlier channel.
			if (mCurrentLevel == mData.get(position).getChannel_id()) {
				holder.tv.setTextColor(getResources().getColor(R.color.txt_red));
			} else {
				holder.tv.setTextColor(getResources().getColor(R.color.txt_gray));
			}
			return convertView;
		}

		public class ViewHolder {
			TextView tv;

			public ViewHolder(View v) {
				tv = (TextView) v.findViewById(R.id.tv_item_act_level);
			}
		}

	}

}
