/*
 * Lets the user pick a new province. The screen shows the phone's own province and city, the
 * province passed in by the caller, and a list of the other provinces loaded through the
 * presenter. Location comes from the network provider, first from the last cached fix and then
 * from repeated updates, and each fix becomes names through a background geocoder lookup. When the
 * provinces arrive, the list leaves out the one already chosen and redraws. Tapping a row opens
 * the city screen for that province under request code 1015. An account event with
 * "modify_location" closes the screen, and onDestroy stops location updates and undoes the
 * EventBus registration made in initView.
 */
package com.zalverio.ui.mine.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import zalverio.com.api.data.response.mineResponse.City;
import zalverio.com.api.data.response.mineResponse.Province;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import zalverio.com.hbase.eventbusbean.AccountEvent;
import com.zalverio.ui.mine.mvp.present.ModifyProvinceContract;
import com.zalverio.ui.mine.mvp.present.imp.ModifyProvincePresenter;
import com.zalverio.widget.NavigationBarView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改省份界面
 */
public class ModifyProvinceActivity extends BaseActivity<ModifyProvinceContract.Presenter> implements
        ModifyProvinceContract.View {

    private static final String TAG = "ModifyProvinceActivity";
    @BindView(R.id.nbv_act_modify_province)
    NavigationBarView nbv;
    @BindView(R.id.tv_act_modify_province_location)
    TextView tv_location;
    @BindView(R.id.tv_act_modify_province_current)
    TextView tv_current;
    @BindView(R.id.lv_act_modify_province)
    ListView lv;

    /**
     * Obtained in initData and set back to null in onDestroy once its updates are removed; the
     * null check there covers a screen destroyed before initData ran.
     */
    private LocationManager mLocationManager;
    private ModifyProvinceAdapter mAdapter;//列表的适配器

    private int mCurrentUserId;
    private String mCurrentToken;
    private String mCurrentProvince = "";
    private String mCurrentCity = "";
    /**
     * Starts as the id of the province whose name exactly matches the passed-in one, then is
     * overwritten with the id of whichever row is tapped.
     */
    private int mCurrentProvinceId;
    /**
     * Filled from the city screen's result, or -100 when that result carries no "it_city_id"
     * extra.
     */
    private int mCurrentCityId;
    /**
     * Holds either the geocoded name with "省" stripped or the "no province" string set when there
     * is no fix; mLocationCity follows the same rule with "市".
     */
    private String mLocationProvince;
    private String mLocationCity;

    /**
     * Full list as delivered by the presenter; getProvincesSuccess replaces it with the result
     * reference rather than copying it.
     */
    private List<Province> mData = new ArrayList<>();
    private List<Province> mListData = new ArrayList<>();//列表的数据，剔除了已选择的省份
    /**
     * Every fix, including the first one delivered after requestLocationUpdates, goes through
     * updateWithNewLocation; turning the provider off passes null, which shows the location-failed
     * text.
     */
    private LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateWithNewLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
            updateWithNewLocation(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_province);
    }

    @Override
    public void initView() {
        setReportPager(TAG);
        bindPresenter(new ModifyProvincePresenter(this));
        // Needed so onEventMainThread receives AccountEvent posts; the matching unregister is the
        // last step of onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        mCurrentUserId = ZalveRioApplication.getUserId();
        mCurrentToken = ZalveRioApplication.getToken();

        mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // This is null when there is no cached fix or no location permission.
        // updateWithNewLocation treats null as a failure, so the label is filled before any
        // update arrives.
        Location location = null;
        try {
            // Throws SecurityException without location permission, in which case location stays
            // null and the failure text is shown.
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        updateWithNewLocation(location);

        try {
            // Asks for fixes no more often than every 1000 ms and only after 10 m of movement; any
            // exception, such as a missing permission or provider, is printed and ignored, leaving
            // only the cached fix.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, mListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both extras may be absent and come back null; filterListData and getProvinceByName use
        // TextUtils.isEmpty, which treats null as empty.
        mCurrentProvince = getIntent().getStringExtra("it_province_name");
        mCurrentCity = getIntent().getStringExtra("it_city_name");

        // With no network the province list is never requested, so the list stays empty for the
        // life of the screen.
        if (NetWorkUtils.isNetConnected()) {
            presenter.getProvinces();
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    @Override
    public void bindEvent() {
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
                // The adapter reads the same mListData, so a row position indexes it directly.
                mCurrentProvinceId = mListData.get(position).getProvince_id();
                Intent intent = new Intent(ModifyProvinceActivity.this, ModifyCityActivity.class);
                intent.putExtra("it_province_id", mListData.get(position).getProvince_id());
                intent.putExtra("it_city_name", mCurrentCity);
                // The current city name goes along to the city screen; 1015 is the code
                // onActivityResult checks for.
                startActivityForResult(intent, 1015);
            }
        });

        // Reads mCurrentProvince, so this label is only filled if initData has already run.
        tv_current.setText(mCurrentProvince);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 根据传入的位置，更新手机所在地TextView的数据
     *
     * @param location 当前定位到的位置
     */
    private void updateWithNewLocation(Location location) {
        // A null location skips the lookup and sets placeholder names plus the failure text at
        // once.
        if (location != null) {
            // 用户的位置不为空
            final double lat = location.getLatitude();
            final double lng = location.getLongitude();
            // The lookup blocks on the network, so it runs off the main thread. Tasks run one at a
            // time, so the label follows the fixes in the order they came.
            new AsyncTask<Void, Void, List<Address>>() {
                @Override
                protected List<Address> doInBackground(Void... params) {
                    List<Address> addList = null; // 解析得到的地址集合
                    Geocoder ge = new Geocoder(ModifyProvinceActivity.this);

                    try {
                        // Asks for at most one address; an IOException, such as no geocoder
                        // service, leaves addList null and the label ends up empty.
                        addList = ge.getFromLocation(lat, lng, 1);
                    } catch (IOException e) {
                        ToastUtils.shortToast(R.string.check_http_failure);
                        e.printStackTrace();
                    }
                    return addList;
                }

                @Override
                protected void onPostExecute(List<Address> addList) {
                    String latLongString = "";
                    // Each entry overwrites the fields, so the last address wins; with a limit of
                    // one there is at most one.
                    if (addList != null && addList.size() > 0) {
                        for (int i = 0; i < addList.size(); i++) {
                            Address ad = addList.get(i);
                            String provinceName = ad.getAdminArea();
                            String cityName = ad.getLocality();
                            // replace drops every "省" in the name, so "广东省" becomes "广东"; the city
                            // goes the same way, "广州市" to "广州".
                            if (provinceName != null && provinceName.contains("省")) {
                                provinceName = provinceName.replace("省", "");
                            }
                            if (cityName != null && cityName.contains("市")) {
                                cityName = cityName.replace("市", "");
                            }
                            mLocationProvince = provinceName;
                            mLocationCity = cityName;
                            latLongString = mLocationProvince + getString(R.string.space) + mLocationCity;
                        }
                    }
                    // Runs on the main thread; when no address came back the label is set to the
                    // empty string.
                    tv_location.setText(latLongString);
                }
            }.execute();
        } else {
            mLocationProvince = getString(R.string.have_no_province);//无所在省
            mLocationCity = getString(R.string.have_no_city);//无所在市
            tv_location.setText(getString(R.string.location_fail));
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
            mListener = null;
            mLocationManager = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1015 && resultCode == RESULT_OK) {
            if (data != null) {
                // -100 marks a result that had no city id.
                mCurrentCityId = data.getIntExtra("it_city_id", -100);
            }
        }
    }

    /**
     * 网络不可用时提示并关闭页面
     */
    private void updateLocation() {
        // Only checks connectivity; with a network present it does nothing.
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            finish();
        }
    }

    /**
     * 通过已知的省份列表和当前选择的省份，组装数据，（列表数据中不包含已选择项）
     */
    private void filterListData() {
        if (mData != null) {
            // Example: with mData [A, B, C] and B selected, mListData becomes [A, C]; the match
            // here ignores case, while getProvinceByName needs an exact match.
            if (TextUtils.isEmpty(mCurrentProvince)) {
                //没有任何已选的数据
                mListData.addAll(mData);
            } else {
                //有已选的数据
                for (int i = 0; i < mData.size(); i++) {
                    Province item = mData.get(i);
                    if (!mCurrentProvince.equalsIgnoreCase(item.getProvince_name())) {
                        mListData.add(item);
                    }
                }
            }
        }
    }

    /**
     * 获取在数据集合中，名称为provinceName的item数据
     */
    private Province getProvinceByName(String provinceName) {
        // A null or empty name returns null, so the caller keeps mCurrentProvinceId unchanged.
        if (TextUtils.isEmpty(provinceName)) {
            return null;
        }

        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                Province item = mData.get(i);
                if (provinceName.equals(item.getProvince_name())) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * 获取在数据集合中，名称为cityName的item数据
     */
    private City getCityByName(List<City> data, String cityName) {
        // Same exact-name search as getProvinceByName but over a list passed in; the first
        // matching city is returned.
        if (TextUtils.isEmpty(cityName)) {
            return null;
        }

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                City item = data.get(i);
                if (cityName.equals(item.getCity_name())) {
                    return item;
                }
            }
        }

        return null;
    }

    @Override
    public void getProvincesSuccess(List<Province> result) {
        mData = result;

        // The id lookup must come after mData is replaced and before the list is rebuilt from it.
        Province item = getProvinceByName(mCurrentProvince);
        if (item != null) {
            mCurrentProvinceId = item.getProvince_id();
        }
        filterListData();

        // mAdapter is null if bindEvent has not yet created it; the data is still kept and shown
        // once the adapter is set.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getProvincesFail(Exception e) {

    }

    /**
     * Reads mListData directly on every call, so the list must change only on the main thread and
     * be followed by notifyDataSetChanged.
     */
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row already carries its holder in its tag, so it is inflated only when
            // there is nothing to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(ModifyProvinceActivity.this).inflate(R.layout.item_act_modify_location, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Province item = mListData.get(position);
            holder.tv_province.setText(item.getProvince_name());
            return convertView;
        }

        private class ViewHolder {
            TextView tv_province;

            public ViewHolder(View v) {
                tv_province = (TextView) v.findViewById(R.id.tv_item_act_modify_province);
            }
        }
    }

    /**
     * Delivered on the main thread, so finish can be called directly; only the "modify_location"
     * message acts and every other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (event != null) {
            String msg = event.getMsg();
            event.getBundle();
            switch (msg) {
                // 更新定位信息
                case "modify_location":
                    finish();
                    break;

                default:
                    break;

            }
        }
    }
}
