/*
 * Lets the user change the profile's province and city. It lists the server's provinces minus the
 * one passed in, and shows a row with the device's located province and city. initData reads the
 * stored user id and token, fills the location row from the last network fix, subscribes to
 * further fixes and fetches the province list; initViews binds the list to the adapter. A city
 * returned by ModifyCityActivity, or a tap on the located row, leaves provinceId and cityId set
 * and calls updateCity. updateCity sends them to the server, writes the province and city columns
 * of the local user row, returns both ids and finishes. The geocoding tasks, the province-list
 * callback and the click handlers all read and write the same location, province and id fields.
 */
package com.zalverio.activity.account;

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
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.util.BabyConverter;
import com.zalverio.util.NetworkUtils;
import com.zalverio.reponse.City;
import com.zalverio.reponse.Province;
import com.zalverio.reponse.UserInfo;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人资料-省份修改页面
 */
@ContentView(R.layout.act_modify_province)
public class ModifyProvinceActivity extends BaseActivity {

    /**
     * Used as the analytics page name in both onResume and onPause, so the start and end events
     * pair up.
     */
    private static final String TAG = "ModifyProvinceActivity";

    @ViewInject(R.id.nbv_act_modify_province)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.tv_act_modify_province_location)
    private TextView locationText; // 定位地点

    @ViewInject(R.id.tv_act_modify_province_current)
    private TextView currentText; // 已选择的省份文本
    @ViewInject(R.id.lv_act_modify_province)
    private ListView provinceListView; // 省份列表

    /**
     * userId and token are read from the app's stored data in initData and sent with every profile
     * update.
     */
    private int userId; // 用户ID
    private String token; // 授权码
    /**
     * Filled by resolveLocation with the 省 suffix removed, or with a placeholder string;
     * onLocationClick matches it against province names by exact equality.
     */
    private String locationProvince; // 定位省份
    private String locationCity; // 定位城市

    // 传递过来的参数
    private String provinceName = ""; // 省份名称
    private String cityName = ""; // 城市名称
    private LocationManager locationManager; // 系统定位管理器

    /**
     * Set in three places: from the province matching the passed name once the list loads, from a
     * tapped row, and from the located row.
     */
    private int provinceId; // 省份ID
    /**
     * Comes either from the ModifyCityActivity result or from the city found for the located row.
     */
    private int cityId; // 城市ID

    private ProvinceAdapter adapter;

    /**
     * Replaced wholesale by the server list, which may be null, so every reader checks for null;
     * onLocationClick also treats an empty list as not yet loaded.
     */
    private List<Province> allProvinces = new ArrayList<Province>(); // 所有省份列表
    /**
     * Backing list of ProvinceAdapter; it is filled only by filterProvinces.
     */
    private List<Province> filteredProvinces = new ArrayList<Province>(); // 筛选后的省份列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData starts the location and network work before initViews creates the adapter, so
        // the province callback checks the adapter for null before notifying it.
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
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        // 定位
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A cached network fix fills the location row before the first update arrives. A null last
        // location, as without the location permission, shows the failure text and placeholder
        // names.
        Location lastLocation = null;
        try {
            // getLastKnownLocation may return null, and a SecurityException also leaves it null;
            // resolveLocation turns both cases into the failure text.
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        resolveLocation(lastLocation); // 首先尝试解析最后一次位置
        try {
            // Asks for network fixes at most every 1000 ms and after 10 m of movement; the
            // listener is removed in onDestroy.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, locationListener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // Missing extras make these null rather than the "" initial values; TextUtils.isEmpty in
        // the filter and lookup methods handles both.
        provinceName = getIntent().getStringExtra("it_province_name");
        cityName = getIntent().getStringExtra("it_city_name");

        // 获取所有的省份信息,并且将传递的省份信息设置为不可选择,同时,默认Id是传递过来的省份Id
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getProvinceList(new ResponseCallback<List<Province>>() {
                @Override
                public void onSuccess(List<Province> data) {
                    allProvinces = data;
                    // onSelectionClick does not set provinceId, so the value set here is what
                    // updateCity sends when the city is picked through the current-province row.
                    Province province = findProvinceByName(provinceName);
                    if (province != null) {
                        provinceId = province.getProvince_id();
                    }
                    // Runs after the lookup so the passed province is left out of the list the
                    // user picks from.
                    filterProvinces();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    // 定位监听器
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Every new fix starts a new geocoding task, and the row is rewritten each time.
            resolveLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // With the provider off, the row shows the failure text and the location fields get
            // the placeholder names.
            resolveLocation(null);
        }
    };

    /**
     * 解析当前位置
     */
    private void resolveLocation(final Location location) {
        if (location != null) {
            // The lookup blocks on the network, so it runs off the main thread. Tasks run one at a
            // time, so the row follows the fixes in the order they came.
            new AsyncTask<Void, Void, List<Address>>() {
                @Override
                protected List<Address> doInBackground(Void... params) {
                    Geocoder geocoder = new Geocoder(ModifyProvinceActivity.this);
                    List<Address> addresses = null;
                    try {
                        // Asks for one result at most, so the loop in onPostExecute handles a
                        // single address in practice.
                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    } catch (IOException e) {
                        // doInBackground runs off the main thread, so the toast goes through
                        // publishProgress to onProgressUpdate on the main thread; addresses stays
                        // null and the row is cleared.
                        publishProgress();
                        e.printStackTrace();
                    }
                    return addresses;
                }

                @Override
                protected void onProgressUpdate(Void... values) {
                    Toast.makeText(ModifyProvinceActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onPostExecute(List<Address> addresses) {
                    // This local shadows the locationText field, which is why the view is reached
                    // through ModifyProvinceActivity.this below.
                    String locationText = "";
                    if (addresses != null && addresses.size() > 0) {
                        for (int i = 0; i < addresses.size(); i++) {
                            Address address = addresses.get(i);
                            String adminArea = address.getAdminArea();
                            String locality = address.getLocality();
                            // Strips the suffix so the name can match the province list, e.g. 浙江省
                            // becomes 浙江 and 杭州市 becomes 杭州; replace removes every occurrence.
                            if (adminArea != null && adminArea.contains("省")) {
                                adminArea = adminArea.replace("省", "");
                            }
                            if (locality != null && locality.contains("市")) {
                                locality = locality.replace("市", "");
                            }
                            locationProvince = adminArea;
                            locationCity = locality;
                            locationText = locationProvince + getString(R.string.space) + locationCity;
                        }
                    }
                    ModifyProvinceActivity.this.locationText.setText(locationText);
                }
            }.execute();
        } else {
            // The placeholder names go through the same lookup in onLocationClick, which does
            // nothing when they match no province.
            locationProvince = getString(R.string.have_no_province);
            locationCity = getString(R.string.have_no_city);
            locationText.setText(getString(R.string.location_fail));
        }
    }

    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            // Stops the fixes so the listener does not outlive the page; nulling the manager makes
            // a repeated onDestroy skip this.
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1015 is the request code both city-picker launches use; a result without a city id
        // yields -100.
        if (requestCode == 1015 && resultCode == RESULT_OK && data != null) {
            cityId = data.getIntExtra("it_city_id", -100);
            updateCity();
        }
    }

    /**
     * 更新省份/城市
     */
    private void updateCity() {
        // provinceId comes from the province passed in or the row tapped, paired here with the
        // city chosen on the next page, or from the located row with the located city.
        if (NetworkUtils.isNetworkAvailable()) {
            // Only provinceId and cityId are filled among the profile fields; the others are
            // passed as null.
            ApiClient.updateUserInfo(
                    userId,
                    token,
                    null,
                    null,
                    null,
                    provinceId,
                    cityId,
                    null,
                    null,
                    null,
                    new ResponseCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo data) {
                            // A null response keeps the page open with no result set.
                            if (data != null) {
                                try {
                                    // Only the province and city columns of the row built from the
                                    // server's data are written; a DbException is printed and the
                                    // ids are still returned.
                                    getZalveRioApp().getDB().update(BabyConverter.toUserEntity(data), "province", "city");
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent();
                                intent.putExtra("it_province_id", provinceId);
                                intent.putExtra("it_city_id", cityId);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            // Without a network the page closes without setting a result, so the caller sees no
            // change.
            finish();
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ProvinceAdapter();
        provinceListView.setAdapter(adapter);
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes filteredProvinces, the list the adapter shows, not
                // allProvinces.
                provinceId = filteredProvinces.get(position).getProvince_id();
                Intent intent = new Intent(ModifyProvinceActivity.this, ModifyCityActivity.class);
                intent.putExtra("it_province_id", filteredProvinces.get(position).getProvince_id());
                // The current city name is passed on along with the province id.
                intent.putExtra("it_city_name", cityName);
                startActivityForResult(intent, 1015);
            }
        });

        // Shows the passed province name, which is empty or null when none was passed.
        currentText.setText(provinceName);
    }

    /**
     * 筛选省份列表(不把当前选中的省份加入到列表中)
     */
    private void filterProvinces() {
        if (allProvinces != null) {
            // An empty or null provinceName keeps every province. Otherwise the match is
            // case-insensitive, e.g. "Hebei" also drops "hebei".
            if (TextUtils.isEmpty(provinceName)) {
                filteredProvinces.addAll(allProvinces);
            } else {
                for (int i = 0; i < allProvinces.size(); i++) {
                    Province province = allProvinces.get(i);
                    if (!provinceName.equalsIgnoreCase(province.getProvince_name())) {
                        filteredProvinces.add(province);
                    }
                }
            }
        }
    }

    /**
     * 根据名称查找省份
     */
    private Province findProvinceByName(String provinceName) {
        // Returns the first province whose name equals the argument exactly (case-sensitive), or
        // null for an empty name, a null list or no match.
        Province province = null;
        if (TextUtils.isEmpty(provinceName)) {
            return null;
        }
        if (allProvinces != null) {
            for (int i = 0; i < allProvinces.size(); i++) {
                province = allProvinces.get(i);
                if (provinceName.equals(province.getProvince_name())) {
                    return province;
                }
            }
        }
        return null;
    }

    /**
     * 根据城市名称查找城市
     */
    private City findCityByName(List<City> cities, String cityName) {
        // Same scan as findProvinceByName, over the city list the server returns for one province.
        City city = null;
        if (TextUtils.isEmpty(cityName)) {
            return null;
        }
        if (cities != null) {
            for (int i = 0; i < cities.size(); i++) {
                city = cities.get(i);
                if (cityName.equals(city.getCity_name())) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * Reads filteredProvinces directly, so whoever changes that list must call
     * notifyDataSetChanged.
     */
    private class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filteredProvinces.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredProvinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, since no stable province id is used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when none can be recycled and keeps its TextView in the tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(ModifyProvinceActivity.this).inflate(R.layout.item_act_modify_location, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Province province = filteredProvinces.get(position);
            holder.textView.setText(province.getProvince_name());
            return convertView;
        }

        private class ViewHolder {
            TextView textView;

            public ViewHolder(View contentView) {
                this.textView = (TextView) contentView.findViewById(R.id.tv_item_act_modify_province);
            }
        }

    }

    @Event(R.id.ll_act_modify_province_location)
    private void onLocationClick(View v) {
        // Ignores taps until the province list has loaded, because the located name cannot be
        // resolved to an id before then.
        if (allProvinces == null || allProvinces.isEmpty()) {
            return;
        }
        // An unmatched name, including the placeholder from a failed fix, makes the tap do
        // nothing.
        final Province province = findProvinceByName(locationProvince);
        if (province != null) {
            if (NetworkUtils.isNetworkAvailable()) {
                ApiClient.getCityList(province.getProvince_id(), new ResponseCallback<List<City>>() {
                    @Override
                    public void onSuccess(List<City> data) {
                        City city = findCityByName(data, locationCity);
                        if (city != null) {
                            // The located ids go through updateCity, as a city picked from the
                            // list does, so the profile and the local user row are updated before
                            // the ids are returned.
                            provinceId = province.getProvince_id();
                            cityId = city.getCity_id();
                            updateCity();
                        }
                    }

                }, null);
            } else {
                Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Event(R.id.ll_act_modify_province_selection)
    private void onSelectionClick(View v) {
        // Reopens the city picker for the current province; it does nothing until the list loads
        // or when the passed name matches no province.
        Province province = findProvinceByName(provinceName);
        if (province != null) {
            Intent intent = new Intent(this, ModifyCityActivity.class);
            intent.putExtra("it_province_id", province.getProvince_id());
            intent.putExtra("it_city_name", cityName);
            startActivityForResult(intent, 1015);
        }
    }

}
