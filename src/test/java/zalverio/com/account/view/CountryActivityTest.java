/*
 * Drives the country picker from the sign-up screen. The test clicks the country code on a real
 * RegisteredActivity and builds CountryActivity from the intent that click started. It filters the
 * list, clicks a row, and then hands the picker's result back to the sign-up screen by hand.
 */
package zalverio.com.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalverio.com.account.AccountServerTestBase;
import zalverio.com.account.R;
import zalverio.com.api.data.response.account.CountryCode;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

/**
 * Choosing a country code from the sign-up screen: the list comes grouped under lettered headers,
 * a search keeps the names that start with it, and the picked country's code goes back to the
 * sign-up screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryActivityTest extends AccountServerTestBase {

    @Test
    public void searchPickAndReturnCountryCodeToSignUp() throws Exception {
        // The preference is set before the screen is built, so it is already in place while the
        // screen starts.
        SharedPreferencesUtils.setBoolean("USER_AGREEMENT_TIP", true);
        RegisteredActivity register = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        register.findViewById(R.id.tv_country_code).performClick();
        // The picker is built from the exact intent the sign-up screen started, so it sees the
        // same extras the app passes.
        Intent toCountry = waitForScreen(register, CountryActivity.class);

        CountryActivity country = Robolectric.buildActivity(CountryActivity.class, toCountry).setup().get();
        ListView list = country.findViewById(R.id.phlv_act_country);
        // More than 200 rows shows that the full list has loaded, not an empty or partial adapter.
        awaitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 200);
        CountryCode first = (CountryCode) list.getAdapter().getItem(0);
        // The first row is a header: its code is 0 and it carries the first group's index.
        assertEquals(0, first.getCode());
        assertEquals("常用", first.getIndex());

        ((EditText) country.findViewById(R.id.et_act_country_search)).setText("日");
        // Fewer than 10 rows shows that the filter has taken effect.
        awaitUntil(() -> list.getAdapter().getCount() < 10);
        ListAdapter filtered = list.getAdapter();
        int japan = -1;
        for (int i = 0; i < filtered.getCount(); i++) {
            // Each remaining row is either a header with code 0 or a name that begins with the
            // query.
            assertTrue(((CountryCode) filtered.getItem(i)).getCode() == 0
                    || ((CountryCode) filtered.getItem(i)).getVal().startsWith("日"));
            if ("日本".equals(((CountryCode) filtered.getItem(i)).getVal())) {
                japan = i;
            }
        }
        // The index must be above 0 because row 0 is a header.
        assertTrue(japan > 0);
        // The click must finish the picker with RESULT_OK and put the chosen CountryCode under
        // it_country_code_item; the expected code is 81.
        list.performItemClick(null, japan, 0);
        assertTrue(country.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(country).getResultCode());
        Intent picked = shadowOf(country).getResultIntent();
        assertEquals(81, ((CountryCode) picked.getSerializableExtra("it_country_code_item")).getCode());

        // The result is passed back by hand, because the two activities were built separately; the
        // field then shows a plus sign followed by the code.
        shadowOf(register).receiveResult(toCountry, Activity.RESULT_OK, picked);
        assertEquals("+81", ((TextView) register.findViewById(R.id.tv_country_code)).getText().toString());
    }
}
