/*
 * Drives `AddressSelector` through its single `ListView`, which shows provinces, then cities, then
 * counties as items are clicked. The gson-parsed `AREAS` tree supplies the data. The listener is
 * called once with the picked path, and the dismiss hook fires alongside it. Initial province,
 * city and county codes decide which level is shown first. Every step idles the main looper so
 * posted list updates apply before the adapter is read.
 */
package com.zalverio.widget.selectaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.widget.selectaddress.bean.Province;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import zalverio.com.widget.R;

/**
 * Picking walks province, city and county and reports the path once, then closes the window; a
 * level without children ends the walk there.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressSelectorTest {

    /**
     * Two provinces: the first has one city with two counties, and the second has an empty
     * children list, which ends a walk at the province.
     */
    private static final String AREAS = "["
            + "{\"label\":\"浙江省\",\"value\":\"330000\",\"children\":["
            + "  {\"label\":\"杭州市\",\"value\":\"330100\",\"children\":["
            + "    {\"label\":\"西湖区\",\"value\":\"330106\"},{\"label\":\"滨江区\",\"value\":\"330108\"}]}]},"
            + "{\"label\":\"澳门\",\"value\":\"820000\",\"children\":[]}]";

    private Activity activity;
    private ArrayList<Province> provinces;
    /**
     * Holds the arguments of the last callback, as province, city and county. `callbacks` and
     * `dismissed` count how often each hook fired.
     */
    private final Object[] picked = new Object[3];
    private int callbacks;
    private int dismissed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous `TypeToken` subclass keeps the generic `ArrayList<Province>` type for
        // gson.
        provinces = new Gson().fromJson(AREAS, new TypeToken<ArrayList<Province>>() {
        }.getType());
    }

    private AddressSelector newSelector() {
        // Empty preset codes start at the province level.
        AddressSelector selector = new AddressSelector(activity, provinces, "", "", "");
        selector.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, Province.City city, Province.City.County county) {
                callbacks++;
                picked[0] = province;
                picked[1] = city;
                picked[2] = county;
            }
        });
        selector.setDisMissListener(new AddressSelector.DisMissPopWindow() {
            @Override
            public void setDisMiss() {
                dismissed++;
            }
        });
        // Runs updates the selector posts while setting up, before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return selector;
    }

    private void pick(ListView listView, int position) {
        // A null view is passed because the selector's handling uses only the position and id.
        listView.performItemClick(null, position, listView.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingWalksDownToCounty() {
        AddressSelector selector = newSelector();
        ListView listView = (ListView) selector.getView().findViewById(R.id.listView);
        // Two rows: both provinces.
        assertEquals(2, listView.getAdapter().getCount());

        pick(listView, 0);
        assertEquals(0, callbacks);
        // Picking the first province shows its single city without calling back.
        assertEquals(1, listView.getAdapter().getCount());

        pick(listView, 0);
        assertEquals(0, callbacks);
        // Picking that city shows its two counties, still without a callback.
        assertEquals(2, listView.getAdapter().getCount());

        pick(listView, 1);
        assertEquals(1, callbacks);
        // Picking a county ends the walk: one callback and one dismiss.
        assertEquals(1, dismissed);
        assertEquals("浙江省", ((Province) picked[0]).getLabel());
        assertEquals("杭州市", ((Province.City) picked[1]).getLabel());
        // `picked` holds the whole chain, so the second county's value is 330108.
        assertEquals("330108", ((Province.City.County) picked[2]).getValue());
    }

    @Test
    public void provinceWithoutCitiesEndsThere() {
        AddressSelector selector = newSelector();
        ListView listView = (ListView) selector.getView().findViewById(R.id.listView);

        pick(listView, 1);
        // A province with no cities calls back immediately and dismisses the window.
        assertEquals(1, callbacks);
        assertEquals(1, dismissed);
        assertEquals("820000", ((Province) picked[0]).getValue());
        assertNull(picked[1]);
        // City and county are null because no lower level exists.
        assertNull(picked[2]);
    }

    /**
     * Builds a selector with preset codes and returns its list after the main looper idles,
     * without attaching listeners.
     */
    private ListView listFor(String province, String city, String county) {
        AddressSelector selector = new AddressSelector(activity, provinces, province, city, county);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) selector.getView().findViewById(R.id.listView);
    }

    @Test
    public void presetCodesOutsideTheListShowTheLevelAbove() {
        // A province code the list lacks, alone or with a city: the provinces show.
        assertEquals(2, listFor("990000", "", "").getAdapter().getCount());
        // An unknown province code shows the province list, even with a city code added.
        assertEquals(2, listFor("990000", "990100", "").getAdapter().getCount());

        // A city code the province lacks, with a county: the province's cities show.
        ListView cities = listFor("330000", "339900", "339901");
        assertEquals(1, cities.getAdapter().getCount());
        // A city code missing from province 330000 falls back to that province's cities, and the
        // county code is ignored.
        assertEquals("杭州市", ((Province.City) cities.getAdapter().getItem(0)).getLabel());
    }
}
