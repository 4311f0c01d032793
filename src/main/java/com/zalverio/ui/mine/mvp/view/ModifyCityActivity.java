/*
 * Shows the cities of one province, fetched through the presenter, so a new city can be chosen.
 * The province id and current city name come from the launching intent. When the list arrives, the
 * current city is left out of the list and, if found by exact name, offered as a separate row.
 * Tapping a list entry posts an AccountEvent "modify_location" with province and city ids on the
 * default EventBus and closes. Tapping the current-city row instead returns RESULT_OK to the
 * caller, with the city id when one was found.
 */
package com.zalverio.ui.mine.mvp.view;

import android.app.Activity;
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

import butterknife.BindView;

import zalverio.com.api.data.response.mineResponse.City;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import zalverio.com.hbase.eventbusbean.AccountEvent;
import com.zalverio.ui.mine.mvp.present.ModifyCityContract;
import com.zalverio.ui.mine.mvp.present.imp.ModifyCityPresenter;
import com.zalverio.widget.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModifyCityActivity extends BaseActivity<ModifyCityContract.Presenter> implements ModifyCityContract.View {

    private static final String TAG = "ModifyCityActivity";

    /**
     * Empty or null means there is no current city: nothing is filtered out and the current-city
     * row stays hidden.
     */
    private String mCurrentCity = "";
    /**
     * -100 when the intent carries no province id; that value is still sent to getCities and
     * placed in the event bundle.
     */
    private int mProvince_id;

    /**
     * Full list from the last successful fetch; starts empty.
     */
    private List<City> mData = new ArrayList<>();
    /**
     * Cities the list shows: mData without the current city.
     */
    private List<City> mListData = new ArrayList<>();

    private ModifyCityAdapter mAdapter;

    @BindView(R.id.nbv_act_modify_city)
    NavigationBarView nbv;
    @BindView(R.id.tv_act_modify_city_current)
    TextView tv_current;
    @BindView(R.id.ll_act_modify_city_selected)
    LinearLayout ll_selected;
    @BindView(R.id.lv_act_modify_city)
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_city);

        // ll_selected is used right after setContentView, so the @BindView fields must already be
        // filled in by then.
        ll_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCityClick();
            }
        });
    }

    @Override
    public void initView() {
        setReportPager(TAG);
        bindPresenter(new ModifyCityPresenter(this));
    }

    @Override
    public void initData() {
        mProvince_id = getIntent().getIntExtra(
                "it_province_id", -100);
        mCurrentCity = getIntent().getStringExtra(
                "it_city_name");
        // Without a network connection the fetch is skipped and the list stays empty, with only a
        // toast shown.
        if (NetWorkUtils.isNetConnected()) {
            presenter.getCities(mProvince_id);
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
        mAdapter = new ModifyCityAdapter();
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("it_province_id",
                        mProvince_id);
                // Position indexes mListData, the filtered list the adapter shows, not mData.
                bundle.putInt("it_city_id",
                        mListData.get(position).getCity_id());
                EventBus.getDefault().post(new AccountEvent("modify_location", bundle));
                finish();
            }
        });
        tv_current.setText(mCurrentCity);
        // If the cities have not arrived yet, mData is the empty initial list and the row is
        // hidden; getCitiesSuccess repeats this check with the real data.
        if (getCityByName(mData, mCurrentCity) == null) {
            ll_selected.setVisibility(View.GONE);
        } else {
            ll_selected.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 获取城市列表成功
     *
     * @param result 城市列表
     */
    @Override
    public void getCitiesSuccess(List<City> result) {
        mData = result;
        if (getCityByName(mData, mCurrentCity) == null) {
            ll_selected.setVisibility(View.GONE);
        } else {
            ll_selected.setVisibility(View.VISIBLE);
        }
        filterListData();
        // mAdapter is null until bindEvent runs; in that case the data filled in here appears when
        // bindEvent sets the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取城市列表失败
     *
     * @param e 任意异常
     */
    @Override
    public void getCitiesFail(Exception e) {

    }

    private void onCityClick() {
        Intent intent = new Intent();
        // When the current name is not in the list, the result is still RESULT_OK but without
        // "it_city_id", so the caller gets no id extra.
        City city = getCityByName(mData, mCurrentCity);
        if (city != null) {
            intent.putExtra("it_city_id",
                    city.getCity_id());
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Appends to mListData without clearing it. Matching here ignores case: current "Hangzhou"
     * against [hangzhou, Ningbo] keeps only Ningbo, while getCityByName needs an exact match and
     * finds no city for the row.
     */
    private void filterListData() {
        if (mData != null) {
            if (TextUtils.isEmpty(mCurrentCity)) {
                mListData.addAll(mData);
            } else {
                for (int i = 0; i < mData.size(); i++) {
                    City item = mData.get(i);
                    if (!mCurrentCity.equalsIgnoreCase(item.getCity_name())) {
                        mListData.add(item);
                    }
                }
            }
        }
    }

    /**
     * Returns the first city whose name equals the given name exactly, case included; null for an
     * empty name, a null list or no match.
     */
    private City getCityByName(List<City> list, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                City item = list.get(i);
                if (name.equals(item.getCity_name()))
                    return item;
            }
        }
        return null;
    }

    /**
     * Reads mListData directly, so the data must be changed in that list and followed by
     * notifyDataSetChanged.
     */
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
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is offered, and its
            // ViewHolder is kept in the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(ModifyCityActivity.this).inflate(
                        R.layout.item_act_modify_location, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            City item = mListData.get(position);
            holder.tv_city.setText(item.getCity_name());
            return convertView;
        }

        private class ViewHolder {
            TextView tv_city;

            public ViewHolder(View v) {
                tv_city = (TextView) v
                        .findViewById(R.id.tv_item_act_modify_province);
            }
        }
    }

}
