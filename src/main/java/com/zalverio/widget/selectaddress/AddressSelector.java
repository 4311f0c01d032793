/*
 * Drives a three-level address picker (province, city, county) inside one inflated view that
 * shares a single ListView between three adapters. The flow is: a row click or a preset default
 * code records the chosen index, pulls that entry's children from the in-memory Province tree, and
 * posts a Handler message. The message handler swaps in the next adapter and advances tabIndex. If
 * the next level is empty, it reports the choice instead. The index fields, the three lists and
 * tabIndex form shared state that the adapters read during rendering. After any change,
 * updateTabsVisibility and updateIndicator must run so the tabs and the sliding underline match
 * that state.
 */
package com.zalverio.widget.selectaddress;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalverio.widget.selectaddress.bean.Province;

import zalverio.com.widget.R;

import java.util.ArrayList;
import java.util.List;

public class AddressSelector implements AdapterView.OnItemClickListener {
    /**
     * Message codes for the handler, one per level whose list has just been loaded; the street
     * code is declared but no case in the handler handles it.
     */
    private static final int WHAT_PROVINCES_PROVIDED = 0x00;
    private static final int WHAT_CITIES_PROVIDED = 0x01;
    private static final int WHAT_COUNTIES_PROVIDED = 0x02;
    private static final int WHAT_STREETS_PROVIDED = 0x03;

    /**
     * Sentinel for the three selection indexes, meaning nothing has been picked at that level yet.
     */
    private static final int INDEX_INVALID = -1;

    /**
     * Tab positions compared against tabIndex to decide which adapter the ListView shows and where
     * the indicator moves.
     */
    private static final int INDEX_TAB_PROVINCE = 0x00;
    private static final int INDEX_TAB_CITY = 0x01;
    private static final int INDEX_TAB_COUNTY = 0x02;
    private static final int INDEX_TAB_STREET = 0x03;

    private final Context context;
    /**
     * Current lists for each level. cities and counties are replaced with a chosen parent's
     * children and set to null when a higher level changes, so the adapters must treat null as an
     * empty list.
     */
    private List<Province> provinces;
    private List<Province.City> cities;
    private List<Province.City.County> counties;

    private ProvinceAdapter provinceAdapter;//省 适配器
    private CityAdapter cityAdapter;// 市
    private CountyAdapter countyAdapter;// 区

    private View view;
    private ListView listView;

    private View indicator;
    private TextView textViewProvince;
    private TextView textViewCity;
    private TextView textViewCounty;

    /**
     * Codes of a province, city and district to preselect. An empty or null province code skips
     * preselection entirely.
     */
    private String mProvinceInt;// 需要设置的默认数据
    private String mCityInt;
    private String mDistrictInt;
    private OnAddressSelectedListener listener;
    /**
     * Invoked after a completed selection has been reported to listener, so it must be set
     * whenever a listener is set.
     */
    public DisMissPopWindow mDisMiss;

    /**
     * Runs on the looper of the constructing thread, so list swaps happen after the current call
     * returns. When a level's new list is empty, the selection is treated as finished instead of
     * switching tabs.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case WHAT_PROVINCES_PROVIDED: {
                    provinces = (List<Province>) msg.obj;
                    provinceAdapter.notifyDataSetChanged();
                    listView.setAdapter(provinceAdapter);
                } break;
                case WHAT_CITIES_PROVIDED: {
                    cities = (List<Province.City>) msg.obj;
                    cityAdapter.notifyDataSetChanged();
                    // tabIndex only advances when there is something to pick. For example, a
                    // province with no cities keeps the province tab and reports (province, null,
                    // null).
                    if (Lists.notEmpty(cities)) {
                        listView.setAdapter(cityAdapter);
                        tabIndex = INDEX_TAB_CITY;
                    } else { //只有省
                        callbackInternal();
                    }
                } break;
                case WHAT_COUNTIES_PROVIDED: {
                    counties = (List<Province.City.County>) msg.obj;
                    countyAdapter.notifyDataSetChanged();
                    if (Lists.notEmpty(counties)) {
                        listView.setAdapter(countyAdapter);
                        tabIndex = INDEX_TAB_COUNTY;
                    } else {
                        callbackInternal();
                    }
                }
                break;

            }
            // Refreshed after every message so tab visibility and the underline follow the list
            // that was just loaded.
            updateTabsVisibility();
            updateIndicator();
            return true;
        }
    });

    /**
     * Positions into the current provinces, cities and counties lists, read by callbackInternal
     * and by the adapters' check marks. Each one is reset to INDEX_INVALID whenever a level above
     * it changes.
     */
    private int provinceIndex = INDEX_INVALID;
    private int cityIndex = INDEX_INVALID;
    private int countyIndex = INDEX_INVALID;
    private int tabIndex = INDEX_TAB_PROVINCE;

    /**
     * @param context             页面的context
     * @param provinces            address data to choose from
     */
    public AddressSelector(final Context context, ArrayList<Province> provinces, String mProvinceInt, String mCityInt, String mDistrictInt) {
        this.context = context;
        this.provinces = provinces;
        this.mProvinceInt = mProvinceInt;
        this.mCityInt = mCityInt;
        this.mDistrictInt = mDistrictInt;
        // Order matters: the views must exist before the adapters are used, and retrieveProvinces
        // touches both the adapters and the text views.
        initViews();
        initAdapters();
        retrieveProvinces();
    }

    private void initAdapters() {
        provinceAdapter = new ProvinceAdapter();
        cityAdapter = new CityAdapter();
        countyAdapter = new CountyAdapter();
    }

    private void initViews() {
        // Inflated with no parent; the window hosting it adds it to its own layout.
        view = LayoutInflater.from(context).inflate(R.layout.address_selector, null);
        listView = (ListView) view.findViewById(R.id.listView);
        indicator = view.findViewById(R.id.indicator);
        textViewProvince = (TextView) view.findViewById(R.id.textViewProvince);
        textViewCity = (TextView) view.findViewById(R.id.textViewCity);
        textViewCounty = (TextView) view.findViewById(R.id.textViewCounty);

        textViewProvince.setOnClickListener(new OnProvinceTabClickListener());
        textViewCity.setOnClickListener(new OnCityTabClickListener());
        textViewCounty.setOnClickListener(new OnCountyTabClickListener());
        listView.setOnItemClickListener(this);

        // Places the underline under the province tab once the first layout pass has run.
        updateIndicator();
    }

    public View getView() {
        return view;
    }

    private void updateIndicator() {
        // Posted so that getX and getMeasuredWidth of the tabs are read after layout; before
        // layout they would be zero.
        view.post(new Runnable() {
            @Override
            public void run() {
                final AnimatorSet set;
                switch (tabIndex) {
                    case INDEX_TAB_CITY: {
                        set = buildIndicatorAnimatorTowards(textViewCity);
                        set.start();
                    } break;
                    case INDEX_TAB_COUNTY: {
                        set = buildIndicatorAnimatorTowards(textViewCounty);
                        set.start();
                    } break;
                    case INDEX_TAB_PROVINCE: {
                        set = buildIndicatorAnimatorTowards(textViewProvince);
                        set.start();
                    }
                }
            }
        });
    }

    /**
     * Builds one animation that slides the indicator to the tab's x position and resizes its width
     * to the tab's measured width, with both parts sharing one easing curve.
     */
    private AnimatorSet buildIndicatorAnimatorTowards(TextView tabView) {
        final ObjectAnimator animatorX = ObjectAnimator.ofFloat(indicator, "X", indicator.getX(), tabView.getX());
        final ViewGroup.LayoutParams params = indicator.getLayoutParams();
        // Width is animated through a ValueAnimator that rewrites the layout params on each frame,
        // because a view's width is not an animatable property. For example, going from 120 to 80
        // pixels sets params.width to values such as 110, 95 and 80.
        final ValueAnimator animatorWidth = ValueAnimator.ofInt(params.width, tabView.getMeasuredWidth());
        animatorWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.width = (Integer) animation.getAnimatedValue();
                indicator.setLayoutParams(params);
            }
        });
        final AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new FastOutSlowInInterpolator());
        set.playTogether(animatorX, animatorWidth);
        return set;
    }

    /**
     * A tab is shown only while its level has data. The active tab is disabled, which also makes
     * clicking it again do nothing.
     */
    private void updateTabsVisibility() {
        textViewProvince.setVisibility(Lists.notEmpty(provinces) ? View.VISIBLE : View.GONE);
        textViewCity.setVisibility(Lists.notEmpty(cities) ? View.VISIBLE : View.GONE);
        textViewCounty.setVisibility(Lists.notEmpty(counties) ? View.VISIBLE : View.GONE);

        textViewProvince.setEnabled(tabIndex != INDEX_TAB_PROVINCE);
        textViewCity.setEnabled(tabIndex != INDEX_TAB_CITY);
        textViewCounty.setEnabled(tabIndex != INDEX_TAB_COUNTY);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Which level a row click belongs to is decided by tabIndex, not by the adapter on screen.
        // The two are kept in step by the handler and by the tab listeners.
        switch (tabIndex) {
            case INDEX_TAB_PROVINCE: {
                final Province province = provinceAdapter.getItem(position);
                textViewProvince.setText(province.getLabel());
                textViewCity.setText("请选择");
                textViewCounty.setText("请选择");

                // Choosing a new province clears both lower levels so that stale cities and
                // counties cannot be reported or shown.
                cities = null;
                counties = null;
                cityAdapter.notifyDataSetChanged();
                countyAdapter.notifyDataSetChanged();

                provinceIndex = position;
                cityIndex = INDEX_INVALID;
                countyIndex = INDEX_INVALID;
                provinceAdapter.notifyDataSetChanged();
                // Sets cities synchronously, then queues the message that shows the city list and
                // moves to the city tab.
                retrieveCitiesWith(province.getValue());
            } break;
            case INDEX_TAB_CITY: {
                final Province.City city = cityAdapter.getItem(position);
                textViewCity.setText(city.getLabel());
                textViewCounty.setText("请选择");

                counties = null;
                countyAdapter.notifyDataSetChanged();

                cityIndex = position;
                countyIndex = INDEX_INVALID;
                cityAdapter.notifyDataSetChanged();
                // Same pattern one level down: counties are set now, and the county tab appears
                // when the message is handled.
                retrieveCountiesWith(city.getValue());
            }
            break;
            case INDEX_TAB_COUNTY: {
                final Province.City.County county = countyAdapter.getItem(position);
                textViewCounty.setText(county.getLabel());
                countyIndex = position;
                countyAdapter.notifyDataSetChanged();
                // Choosing a county ends the flow, so it is reported right away.
                callbackInternal();
            }
            break;
        }
        updateTabsVisibility();
        updateIndicator();
    }

    /**
     * Resolves each index against its current list and passes null for any level without a list or
     * a pick. For example, provinceIndex 2, cityIndex 0 and countyIndex -1 give (provinces[2],
     * cities[0], null). The dismiss hook is invoked only when a listener is set.
     */
    private void callbackInternal() {
        if (listener != null) {
            final Province province = (provinces != null && provinceIndex != INDEX_INVALID) ? provinces.get(provinceIndex) : null;
            final Province.City city = (cities != null && cityIndex != INDEX_INVALID) ? cities.get(cityIndex) : null;
            final Province.City.County county = (counties != null && countyIndex != INDEX_INVALID) ? counties.get(countyIndex) : null;
            listener.onAddressSelected(province, city, county);
            mDisMiss.setDisMiss();
        }
    }

    /**
     * Applies the preset codes level by level. This works because retrieveCitiesWith and
     * retrieveCountiesWith assign cities and counties immediately, while only their list and tab
     * updates are deferred through the handler. As a result, each later block can already search
     * the freshly loaded children.
     */
    private void retrieveProvinces() {

        if (!TextUtils.isEmpty(mProvinceInt)) {// 需要加载初始值时

            // Matches by code, not by label. The loop keeps scanning after a match, so with
            // duplicate codes the last one found wins.
            for (int i = 0; i < provinces.size(); i++) {
                if (provinceAdapter.getItem(i).getValue().equals(mProvinceInt)) {
                    final Province province = provinces.get(i);
                    textViewProvince.setText(province.getLabel());
                    textViewCity.setText("请选择");
                    textViewCounty.setText("请选择");

                    cities = null;
                    counties = null;
                    cityAdapter.notifyDataSetChanged();
                    countyAdapter.notifyDataSetChanged();

                    provinceIndex = i;
                    cityIndex = INDEX_INVALID;
                    countyIndex = INDEX_INVALID;
                    provinceAdapter.notifyDataSetChanged();
                    retrieveCitiesWith(mProvinceInt);
                }
            }
            // If no province matched the preset code, the picker falls back to showing the full
            // province list as if no preset had been given.
            if (provinceIndex == INDEX_INVALID) {
                handler.sendMessage(Message.obtain(handler, WHAT_PROVINCES_PROVIDED, provinces));
            }

            // Runs only when the province match above loaded a city list. A city code whose
            // province did not match is ignored.
            if (!TextUtils.isEmpty(mCityInt) && cities != null) {
                for (int i = 0; i < cities.size(); i++) {
                    if (cityAdapter.getItem(i).getValue().equals(mCityInt)) {
                        final Province.City city = cities.get(i);
                        textViewCity.setText(city.getLabel());
                        textViewCounty.setText("请选择");

                        counties = null;
                        countyAdapter.notifyDataSetChanged();

                        cityIndex = i;
                        countyIndex = INDEX_INVALID;
                        cityAdapter.notifyDataSetChanged();
                        retrieveCountiesWith(mCityInt);
                    }
                }
            }

            // A matched county sets only the label and index. No selection callback fires, so the
            // user must still pick or close.
            if (!TextUtils.isEmpty(mDistrictInt) && counties != null) {
                for (int i = 0; i < counties.size(); i++) {
                    if (countyAdapter.getItem(i).getValue().equals(mDistrictInt)) {
                        final Province.City.County county = counties.get(i);
                        textViewCounty.setText(county.getLabel());

                        countyIndex = i;
                        if (countyIndex != INDEX_INVALID) {
                            // Deferred so it runs after the queued messages have attached the
                            // county adapter; otherwise the selection would apply to the adapter
                            // shown earlier.
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setSelection(countyIndex);
                                }
                            }, 100);
                        }
                    }
                }
            }


        } else {
            // With no preset, the picker simply shows the province list on the province tab.
            handler.sendMessage(Message.obtain(handler, WHAT_PROVINCES_PROVIDED, provinces));
        }
    }

    /**
     * Looks up the children of the province whose code equals provinceCode. If none matches,
     * cities keeps its previous value, which callers set to null beforehand.
     */
    private void retrieveCitiesWith(String provinceCode) {
        for (int i = 0; i < provinces.size(); i++) {
            if (provinceCode.equals(provinces.get(i).getValue())) {
                cities = provinces.get(i).getChildren();
            }
        }
        handler.sendMessage(Message.obtain(handler, WHAT_CITIES_PROVIDED, cities));
    }

    /**
     * Same lookup one level down; it needs cities to be non-null, which holds because it is
     * reached only after a city was chosen from that list.
     */
    private void retrieveCountiesWith(String cityCode) {
        for (int i = 0; i < cities.size(); i++) {
            if (cityCode.equals(cities.get(i).getValue())) {
                counties = cities.get(i).getChildren();
            }
        }
        handler.sendMessage(Message.obtain(handler, WHAT_COUNTIES_PROVIDED, counties));
    }

    /**
     * Callback used to close the hosting popup once a selection has been reported.
     */
    public interface DisMissPopWindow {
        void setDisMiss();
    }

    /**
     * Tab clicks only switch the list and restore the scroll position of the previous pick. They
     * do not clear any selection, so lower levels remain valid.
     */
    private class OnProvinceTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            tabIndex = INDEX_TAB_PROVINCE;
            listView.setAdapter(provinceAdapter);
            if (provinceIndex != INDEX_INVALID) {
                listView.setSelection(provinceIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    private class OnCityTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            tabIndex = INDEX_TAB_CITY;
            listView.setAdapter(cityAdapter);
            if (cityIndex != INDEX_INVALID) {
                listView.setSelection(cityIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    private class OnCountyTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            tabIndex = INDEX_TAB_COUNTY;
            listView.setAdapter(countyAdapter);
            if (countyIndex != INDEX_INVALID) {
                listView.setSelection(countyIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    public OnAddressSelectedListener getOnAddressSelectedListener() {
        return listener;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setDisMissListener(DisMissPopWindow disMiss) {
        this.mDisMiss = disMiss;
    }

    private class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, which is how the lower levels appear empty after
            // being reset.
            return provinces == null ? 0 : provinces.size();
        }

        @Override
        public Province getItem(int position) {
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the entry's code as the row id, so codes are expected to be numeric strings.
            return Long.parseLong(getItem(position).getValue());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder viewHolder;
            // Rows are recycled with a Holder stored in the tag, so the text view and check mark
            // are looked up once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_area, parent, false);
                viewHolder = new Holder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                viewHolder.imageViewCheckMark = (ImageView) convertView.findViewById(R.id.imageViewCheckMark);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) convertView.getTag();
            }

            final Province province = getItem(position);
            viewHolder.textView.setText(province.getLabel());

            // The row whose code equals the currently selected entry's code is shown disabled with
            // a visible check mark. Every other row is enabled with the mark hidden.
            final boolean enabled = !(provinceIndex != INDEX_INVALID && provinces.get(provinceIndex).getValue().equals(province.getValue()));
            viewHolder.textView.setEnabled(enabled);
            viewHolder.imageViewCheckMark.setVisibility(enabled ? View.GONE : View.VISIBLE);
            return convertView;
        }

        class Holder {
            TextView textView;
            ImageView imageViewCheckMark;
        }
    }

    /**
     * Same row logic as the province adapter, keyed on cities and cityIndex.
     */
    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Province.City getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return Long.parseLong(getItem(position).getValue());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_area, parent, false);
                viewHolder = new Holder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                viewHolder.imageViewCheckMark = (ImageView) convertView.findViewById(R.id.imageViewCheckMark);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) convertView.getTag();
            }

            final Province.City city = getItem(position);
            viewHolder.textView.setText(city.getLabel());

            final boolean enabled = !(cityIndex != INDEX_INVALID && cities.get(cityIndex).getValue().equals(city.getValue()));
            viewHolder.textView.setEnabled(enabled);
            viewHolder.imageViewCheckMark.setVisibility(enabled ? View.GONE : View.VISIBLE);
            return convertView;
        }

        class Holder {
            TextView textView;
            ImageView imageViewCheckMark;
        }
    }

    /**
     * Same row logic keyed on counties and countyIndex. Its check mark is also what the preset
     * county selection shows.
     */
    private class CountyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return counties == null ? 0 : counties.size();
        }

        @Override
        public Province.City.County getItem(int position) {
            return counties.get(position);
        }

        @Override
        public long getItemId(int position) {
            return Long.parseLong(getItem(position).getValue());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_area, parent, false);
                viewHolder = new Holder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                viewHolder.imageViewCheckMark = (ImageView) convertView.findViewById(R.id.imageViewCheckMark);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) convertView.getTag();
            }

            final Province.City.County county = getItem(position);
            viewHolder.textView.setText(county.getLabel());

            final boolean enabled = !(countyIndex != INDEX_INVALID && counties.get(countyIndex).getValue().equals(county.getValue()));
            viewHolder.textView.setEnabled(enabled);
            viewHolder.imageViewCheckMark.setVisibility(enabled ? View.GONE : View.VISIBLE);
            return convertView;
        }

        class Holder {
            TextView textView;
            ImageView imageViewCheckMark;
        }
    }
}
