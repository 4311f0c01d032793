/*
 * Lets the user pick a city within a province and returns the chosen city id as the activity
 * result. loadCities requests the province's cities using the province id from the intent. The
 * response replaces the list, decides whether the current-city row is shown and fills the filtered
 * list the adapter displays. The current city has its own row and is left out of the list below
 * it. Tapping that row or any list entry finishes with RESULT_OK and, when a city is known, its id
 * in it_city_id.
 */
package com.zalverio.activity.account;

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

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.util.NetworkUtils;
import com.zalverio.reponse.City;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_modify_city)
public class ModifyCityActivity extends BaseActivity {

    private static final String TAG = "ModifyCityActivity";

    @ViewInject(R.id.nbv_act_modify_city)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.tv_act_modify_city_current)
    private TextView currentCityText;
    @ViewInject(R.id.ll_act_modify_city_selected)
    private LinearLayout selectedLayout;
    @ViewInject(R.id.lv_act_modify_city)
    private ListView listView;

    /**
     * Created in setupViews, which runs after loadCities, so the response callback null-checks it
     * before refreshing.
     */
    private CityAdapter adapter;

    /**
     * Current city name from the intent. findCity matches it exactly, while filterCities ignores
     * case.
     */
    private String cityName = "";

    /**
     * Full list from the server. filteredCities is what both the adapter and item clicks index
     * into.
     */
    private List<City> cities = new ArrayList<>();
    private List<City> filteredCities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadCities();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ModifyCityActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ModifyCityActivity");
        MobclickAgent.onPause(this);
    }

    private void loadCities() {
        // -100 is sent when the caller passes no province id.
        int provinceId = getIntent().getIntExtra("it_province_id", -100);
        cityName = getIntent().getStringExtra("it_city_name");

        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getCities(provinceId, new ResponseCallback<List<City>>() {
                @Override
                public void onSuccess(List<City> list) {
                    // The response replaces the list. A null list makes findCity return null and
                    // filterCities add nothing.
                    cities = list;

                    // The current-city row is shown only when its name exactly matches a returned
                    // city.
                    if (findCity(cities, cityName) == null) {
                        selectedLayout.setVisibility(View.GONE);
                    } else {
                        selectedLayout.setVisibility(View.VISIBLE);
                    }

                    filterCities();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    private void setupViews() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new CityAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes filteredCities, the same list the adapter draws, so the id
                // belongs to the tapped row.
                intent.putExtra("it_city_id", filteredCities.get(position).getCity_id());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // cities may still be empty at this point; the response callback repeats this visibility
        // check once the list arrives.
        currentCityText.setText(cityName);
        if (findCity(cities, cityName) == null) {
            selectedLayout.setVisibility(View.GONE);
        } else {
            selectedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.ll_act_modify_city_selected)
    private void onCityClick(View v) {
        Intent intent = new Intent();
        City city = findCity(cities, cityName);
        if (city != null) {
            // If the name matches no city, the result is still RESULT_OK but carries no
            // it_city_id.
            intent.putExtra("it_city_id", city.getCity_id());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void filterCities() {
        if (cities != null) {
            // With an empty current name every city is listed. Otherwise cities equal to it
            // ignoring case are skipped; for example, a current name of "Hangzhou" leaves
            // "hangzhou" out.
            if (TextUtils.isEmpty(cityName)) {
                filteredCities.addAll(cities);
            } else {
                for (int i = 0; i < cities.size(); i++) {
                    City city = cities.get(i);
                    if (!cityName.equalsIgnoreCase(city.getCity_name())) {
                        filteredCities.add(city);
                    }
                }
            }
        }
    }

    private City findCity(List<City> list, String city) {
        // A null or empty name, or a null list, gives null. The first case-sensitive exact match
        // wins.
        if (!TextUtils.isEmpty(city)) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    City c = list.get(i);
                    if (city.equals(c.getCity_name())) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filteredCities.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in their tag, and new rows are inflated
            // and tagged once.
            if (convertView == null) {
                convertView = LayoutInflater.from(ModifyCityActivity.this).inflate(R.layout.item_act_modify_location, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            City city = filteredCities.get(position);
            viewHolder.cityNameText.setText(city.getCity_name());

            return convertView;
        }

        private class ViewHolder {
            TextView cityNameText;

            public ViewHolder(View convertView) {
                // Looks up the name view once for each inflated row.
                cityNameText = (TextView) convertView.findViewById(R.id.tv_item_act_modify_province);
            }
        }
    }
}
