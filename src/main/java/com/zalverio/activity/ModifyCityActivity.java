/*
 * Lets the user pick a city inside a province passed in the launching intent, and returns that
 * city's id to the caller. onCreate reads the province id and the current city name from the
 * intent, asks the server for that province's cities, and wires the list and the current-city row.
 * When the response arrives, the cities go into mData, and the current-city row is shown only if a
 * city with exactly that name is present. Every other city is copied into mListData, which backs
 * the adapter. Tapping the row or a list item sets RESULT_OK with "it_city_id" and finishes.
 */
package com.zalverio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.CityBean;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.http.CommonURL;
import com.zalverio.view.NavigationBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 选择城市模块
 */
public class ModifyCityActivity extends BaseActivity {

	private static final String TAG = "ModifyCityActivity";
	@ViewInject(R.id.nbv_act_modify_city)
	private NavigationBarView nbv;
	@ViewInject(R.id.ll_act_modify_city_selected)
	private LinearLayout ll_selected; // 当前定位的父布局
	@ViewInject(R.id.tv_act_modify_city_current)
	private TextView tv_current; // 当前定位
	@ViewInject(R.id.lv_act_modify_city)
	private ListView lv; // 城市列表

	/**
	 * Full city list from the server; each successful response replaces it rather than merging,
	 * and it becomes null if Gson parses the body to nothing.
	 */
	private ArrayList<CityBean> mData = new ArrayList<>();
	private String mCurrentCity = ""; // 当前city名称
	/**
	 * Cities actually listed: mData without the current city; the adapter and the item click both
	 * index into this list.
	 */
	private ArrayList<CityBean> mListData = new ArrayList<>();
	private ModifyCityAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_city);
		// Injection must run before initData and initViews, because both touch the injected views.
		ViewUtils.inject(this);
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
		String province_id = getIntent().getStringExtra("it_province_id");
		mCurrentCity = getIntent().getStringExtra("it_city_name");
		CommonURL.getAllCities(province_id, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				int code = responseInfo.statusCode;
				// Status codes below 300 count as success; anything else is parsed as
				// RESPONSE_FAILURE and its message toasted, or an empty toast if the body parses
				// to null.
				if (code < 300) {
					String result = responseInfo.result;
					Gson gson = new Gson();
					mData = gson.fromJson(result, new TypeToken<ArrayList<CityBean>>() {
					}.getType());
					// Shows the current-city row only when getCityByName finds an exact,
					// case-sensitive name match in the fresh list.
					if (getCityByName(mData, mCurrentCity) == null) {
						ll_selected.setVisibility(View.GONE);
					} else {
						ll_selected.setVisibility(View.VISIBLE);
					}
					// filterListData appends to mListData rather than rebuilding it, so it runs
					// here once per successful response.
					filterListData();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					String result = responseInfo.result;
					Gson gson = new Gson();
					RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
					}.getType());
					Toast.makeText(ModifyCityActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT)
					.show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void initViews() {
		nbv.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new ModifyCityAdapter();
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Position refers to the filtered mListData, not mData, so the id matches the row
				// the user saw.
				intent.putExtra("it_city_id", mListData.get(position).getCity_id());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		tv_current.setText(mCurrentCity);
		// If the response has not arrived yet, mData is still the initial empty list, so the row
		// starts hidden; onSuccess evaluates it again.
		if (getCityByName(mData, mCurrentCity) == null) {
			ll_selected.setVisibility(View.GONE);
		} else {
			ll_selected.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reached only through the current-city row, which is visible only after getCityByName matched
	 * the current name in mData.
	 */
	@OnClick(R.id.ll_act_modify_city_selected)
	private void click(View v) {
		switch (v.getId()) {
		case R.id.ll_act_modify_city_selected:
			Intent intent = new Intent();
			intent.putExtra("it_city_id", getCityByName(mData, mCurrentCity).getCity_id());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Example: mData [A, B, C] and current city "b" appends A and C. An empty current name appends
	 * all three, and a null mData appends nothing.
	 */
	private void filterListData() {
		if (mData != null) {
			if (TextUtils.isEmpty(mCurrentCity)) {
				mListData.addAll(mData);
			} else {
				for (int i = 0; i < mData.size(); ++i) {
					CityBean item = mData.get(i);
					if (!mCurrentCity.equalsIgnoreCase(item.getCity_name())) {
						mListData.add(item);
					}
				}
			}
		}
	}

	/**
	 * Returns the first city whose name equals name exactly, or null when name is null or empty,
	 * list is null, or nothing matches.
	 */
	private CityBean getCityByName(ArrayList<CityBean> list, String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		if (list != null) {
			for (int i = 0; i < list.size(); ++i) {
				CityBean bean = list.get(i);
				if (name.equals(bean.getCity_name())) {
					return bean;
				}
			}
		}
		return null;
	}

	private class ModifyCityAdapter extends BaseAdapter {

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
			// Ids are just positions, since rows carry no stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ModifyCityActivity.this).inflate(R.layout.item_act_modify_location, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CityBean item = mListData.get(position);
			holder.tv_city.setText(item.getCity_name());
			return convertView;
		}

		private class ViewHolder {

			private TextView tv_city; // 城市

			public ViewHolder(View v) {
				tv_city = (TextView) v.findViewById(R.id.tv_item_act_modify_province); // 借用这个id
			}
		}
	}
}
