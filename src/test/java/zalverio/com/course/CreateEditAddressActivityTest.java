/*
 * Opens CreateEditAddressActivity in edit mode with an address's fields passed as extras. It waits
 * until the stored province, city and district codes show as readable region labels, and checks
 * that the region row opens the picker popup. It then submits twice: first a whitespace-only name,
 * which must be refused with no change on the server, then a real name, which must save and finish
 * the screen. The saved row is read back from the server's store.
 */
package zalverio.com.course;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Editing a shipping address as the address list opens it: the stored region codes show as the
 * labels of assets/area2.json, an empty field is refused, and a save reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateEditAddressActivityTest extends CourseServerTestBase {

    @Test
    public void editAddressShowsRegionLabelsRefusesEmptyFieldsAndSaves() throws Exception {
        // The address id goes in as the string "1", while the server row is looked up by the
        // number 1. The region codes are strings that the server later stores as numbers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateEditAddressActivity.class)
                .putExtra("it_edit_type", 1)
                .putExtra("address_id", "1")
                .putExtra("it_edit_consignee_name", "Anna")
                .putExtra("it_edit_consignee_mobile", "13800000001")
                .putExtra("it_edit_country_code", "86")
                .putExtra("it_edit_user_address", "1 Lake Road")
                .putExtra("it_edit_province", "330000")
                .putExtra("it_edit_city", "330100")
                .putExtra("it_edit_district", "330106");
        CreateEditAddressActivity activity = Robolectric.buildActivity(CreateEditAddressActivity.class, intent).setup().visible().get();
        TextView region = activity.findViewById(R.id.address_dec);
        // The label is awaited, not read at once, because the region codes are turned into labels
        // after the screen has started.
        awaitUntil(() -> "浙江省 杭州市 西湖区".equals(region.getText().toString()));
        // The country code extra "86" is shown with a "+" in front.
        assertEquals("+86", ((TextView) activity.findViewById(R.id.tv_mobile_code)).getText().toString());
        // The region row is there to be tapped, and a tap opens the region picker.
        View regionRow = activity.findViewById(R.id.rl_address_layout);
        // A height above zero needs the window made visible by visible() above.
        assertTrue(regionRow.isShown() && regionRow.getHeight() > 0);
        regionRow.performClick();
        // The region picker is a popup window, so it is found through the application's shadow
        // rather than as a dialog.
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The popup is dismissed before the form is used further.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        EditText name = activity.findViewById(R.id.et_consignee_name);
        // Three spaces must count as empty, so the check applies to the trimmed text.
        name.setText("   ");
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("输入项不可为空,请检查输入项!", ShadowToast.getTextOfLatestToast());
        // The server row still holds the old name, which shows the refused submit sent nothing.
        assertEquals("Anna", server.store().get("addresses", "address_id", 1).get("consignee").getAsString());

        name.setText("Anna Lee");
        activity.findViewById(R.id.tv_submit).performClick();
        // A successful save finishes the activity, so the test waits for that before reading the
        // toast and the row.
        awaitUntil(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject row = server.store().get("addresses", "address_id", 1);
        assertEquals("Anna Lee", row.get("consignee").getAsString());
        // The province and district codes, passed as strings, come back from the store as numbers.
        assertEquals(330000, row.get("province").getAsInt());
        assertEquals(330106, row.get("district").getAsInt());
        assertEquals("86", row.get("mobile_country_code").getAsString());
    }
}
