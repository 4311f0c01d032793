/*
 * Lets the user choose a province and then a city, returning both ids to the caller. initData
 * starts a location fix and, independently, fetches all provinces; whichever finishes first, the
 * list excludes the current province passed in, and the location text fills in once a fix arrives.
 * Tapping a listed province or the current-province row opens ModifyCityActivity with request code
 * 1013, and onActivityResult forwards that city id together with mCurrentProvinceId. Tapping the
 * location row looks up the located province, fetches its cities, and returns directly if the
 * located city is found. The location client lives from initData until onDestroy stops it.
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.CityBean;
import com.zalverio.bean.ProvinceBean;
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
 * 选择省份模块
 */
public class ModifyProvinceActivity extends BaseActivity {

	private static final String TAG = "ModifyProvinceActivity";

	@ViewInject(R.id.nbv_act_modify_province)
	private NavigationBarView nbv;
	@ViewInject(R.id.ll_act_modify_province_location)
	private LinearLayout ll_location; // 根据定位选择省份
	@ViewInject(R.id.tv_act_modify_province_location)
	private TextView tv_location; // 当前定位城市
	@ViewInject(R.id.ll_act_modify_province_selected)
	private LinearLayout ll_selected; // 当前定位的父布局
	@ViewInject(R.id.tv_act_modify_province_current)
	private TextView tv_current; // 当前定位
	@ViewInject(R.id.lv_act_modify_province)
	private ListView lv; // 省份列表

	private ArrayList<ProvinceBean> mData = new ArrayList<>();
	private String mCurrentProvince = ""; // 当前province名称
	private String mCurrentCity = ""; // 当前city名称
	/**
	 * Province whose cities the user is choosing. It is set on load from the intent's province
	 * name, replaced by a list click or the current-row click, and read in onActivityResult.
	 */
	private String mCurrentProvinceId;
	private String mCurrentCityId;
	private ArrayList<ProvinceBean> mListData = new ArrayList<>();
	private ModifyProvinceAdapter mAdapter;
	/**
	 * Both location names stay null until the first location callback; after that they hold either
	 * suffix-stripped names or the "no province/city" strings.
	 */
	private String mLocationProvince; // 当前定位到的provinceName
	private String mLocationCity;
	private LocationClient mLocationClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_modify_province);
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
		mLocationClient = new LocationClient(getApplicationContext());
		// A null location is ignored, leaving the previous names and text untouched.
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					String provinceName = location.getProvince();
					String cityName = location.getCity();
					if (!TextUtils.isEmpty(provinceName)) {
						// replace removes every occurrence of the character, not only a trailing
						// one; the result is later matched exactly by getProvinceByName.
						if (provinceName.indexOf("省") != -1) {
							provinceName = provinceName.replace("省", "");
						}
						if (cityName.indexOf("市") != -1) {
							cityName = cityName.replace("市", "");
						}
						mLocationProvince = provinceName;
						mLocationCity = cityName;
						tv_location.setText(mLocationProvince + "   " + mLocationCity);
					} else { // 定位失败的时候也要提供默认值
						// On a fix without a province, these placeholder strings, not null, are
						// what a tap on the location row will look up.
						mLocationProvince = getString(R.string.have_no_province);
						mLocationCity = getString(R.string.have_no_city);
						tv_location.setText(R.string.location_failure);
					}
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		// Address details are requested because the listener reads province and city names, not
		// coordinates.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// These names come from the caller; either may be null if the extra is absent.
		mCurrentProvince = getIntent().getStringExtra("it_province_name");
		mCurrentCity = getIntent().getStringExtra("it_city_name");
		CommonURL.getAllProvinces(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				int code = responseInfo.statusCode;
				if (code < 300) {
					String result = responseInfo.result;
					Gson gson = new Gson();
					mData = gson.fromJson(result, new TypeToken<ArrayList<ProvinceBean>>() {
					}.getType());
					// Stays null if no province name matches exactly, until a list or row click
					// sets it.
					ProvinceBean province = getProvinceByName(mCurrentProvince);
					if (province != null) {
						mCurrentProvinceId = province.getProvince_id();
					}
					// Appends to mListData, so it must run only once per successful response.
					filterListData();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					String result = responseInfo.result;
					Gson gson = new Gson();
					RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
					}.getType());
					Toast.makeText(ModifyProvinceActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT)
					.show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1013 is shared by both launches of ModifyCityActivity; a cancelled or
		// data-less result leaves this page open.
		case 1013: // 选择城市之后，回调这个函数
			if (resultCode == RESULT_OK && data != null) {
				mCurrentCityId = data.getStringExtra("it_city_id");
				Intent intent = new Intent();
				// Sends whichever province last launched the city picker, paired with the city
				// chosen there.
				intent.putExtra("it_province_id", mCurrentProvinceId);
				intent.putExtra("it_city_id", mCurrentCityId);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void initViews() {
		nbv.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new ModifyProvinceAdapter();
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The province id is stored before launching so onActivityResult can pair it with
				// the returned city.
				mCurrentProvinceId = mListData.get(position).getProvince_id();
				Intent intent = new Intent(ModifyProvinceActivity.this, ModifyCityActivity.class);
				intent.putExtra("it_province_id", mListData.get(position).getProvince_id());
				// Passes the caller's city name; the city page hides and excludes it only if that
				// name exists in the chosen province.
				intent.putExtra("it_city_name", mCurrentCity);
				startActivityForResult(intent, 1013);
			}
		});
		tv_current.setText(mCurrentProvince);
	}

	/**
	 * Example: mData [P, Q, R] and current "q" appends P and R; an empty current name copies
	 * everything; a null mData adds nothing.
	 */
	private void filterListData() {
		if (mData != null) {
			if (TextUtils.isEmpty(mCurrentProvince)) {
				mListData.addAll(mData);
			} else {
				for (int i = 0; i < mData.size(); ++i) {
					ProvinceBean item = mData.get(i);
					if (!mCurrentProvince.equalsIgnoreCase(item.getProvince_name())) {
						mListData.add(item);
					}
				}
			}
		}
	}

	/**
	 * Exact, case-sensitive search of mData; returns null for an empty name, a null list or no
	 * match, including before the province list has loaded.
	 */
	private ProvinceBean getProvinceByName(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		if (mData != null) {
			for (int i = 0; i < mData.size(); ++i) {
				ProvinceBean bean = mData.get(i);
				if (name.equals(bean.getProvince_name())) {
					return bean;
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup rule as getProvinceByName, applied to a freshly fetched city list.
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

	@OnClick({ R.id.ll_act_modify_province_location, R.id.ll_act_modify_province_selected })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.ll_act_modify_province_location:
			// Needs both a finished location fix and the loaded province list to find a match.
			final ProvinceBean province = getProvinceByName(mLocationProvince);
			// 定位尚未完成或定位到的省份不在列表中
			if (province == null) {
				break;
			}
			// province is final so the callback can return its id alongside the city.
			CommonURL.getAllCities(province.getProvince_id(), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					int code = responseInfo.statusCode;
					if (code < 300) {
						String result = responseInfo.result;
						Gson gson = new Gson();
						ArrayList<CityBean> data = gson.fromJson(result, new TypeToken<ArrayList<CityBean>>() {
						}.getType());
						CityBean city = getCityByName(data, mLocationCity);
						// If the located city is not in this province's list, nothing is shown and
						// the page stays open.
						if (city == null) {
							return;
						}
						Intent intent = new Intent();
						intent.putExtra("it_province_id", province.getProvince_id());
						intent.putExtra("it_city_id", city.getCity_id());
						setResult(RESULT_OK, intent);
						finish();
					} else {
						String result = responseInfo.result;
						Gson gson = new Gson();
						RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
						}.getType());
						Toast.makeText(ModifyProvinceActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT)
						.show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
			break;
		case R.id.ll_act_modify_province_selected:
			// mCurrentProvinceId is set again here because a list click may have replaced it, so
			// the id returned later matches this province.
			ProvinceBean prov = getProvinceByName(mCurrentProvince);
			// 省份列表尚未加载或当前省份不在列表中
			if (prov == null) {
				break;
			}
			// Launches the city picker for the caller's province rather than one picked from the
			// list.
			mCurrentProvinceId = prov.getProvince_id();
			Intent intent = new Intent(this, ModifyCityActivity.class);
			intent.putExtra("it_province_id", prov.getProvince_id());
			intent.putExtra("it_city_name", mCurrentCity);
			startActivityForResult(intent, 1013);
			break;
		default:
			break;
		}
	}

	private class ModifyProvinceAdapter extends BaseAdapter {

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
			// Ids are positions; rows carry no stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Each row reuses the same item layout, and a tagged ViewHolder avoids repeated
				// findViewById calls on recycled views.
				convertView = LayoutInflater.from(ModifyProvinceActivity.this).inflate(R.layout.item_act_modify_location, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProvinceBean item = mListData.get(position);
			holder.tv_province.setText(item.getProvince_name());
			return convertView;
		}

		private class ViewHolder {

			private TextView tv_province; // 省份

			public ViewHolder(View v) {
				tv_province = (TextView) v.findViewById(R.id.tv_item_act_modify_province);
			}
		}
	}
}
