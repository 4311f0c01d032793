/*
 * Drives AddressMainActivity against the server from CourseServerTestBase. The test inserts a
 * second, non-default address for user 1 into the server's store and opens the screen. It waits
 * for both rows, ticks the new one as default, and then deletes the old one through the
 * confirmation dialog, checking the store and the list after each step. row finds a list row by
 * its tv_name text, and isDefault reads the flag straight from the store.
 */
package zalverio.com.course;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The shipping address list: it shows the user's addresses, makes another one the default, and
 * deletes an address after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressMainActivityTest extends CourseServerTestBase {

    /**
     * The row whose consignee reads name, or null.
     */
    private static View row(View view, String name) {
        // A match returns the parent of tv_name as the row. The search is depth-first, so the
        // first match in child order wins.
        if (view instanceof TextView && view.getId() == R.id.tv_name && name.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int isDefault(int addressId) {
        // 1 marks the default address and 0 any other, as the asserts below use it.
        return server.store().get("addresses", "address_id", addressId).get("is_default_address").getAsInt();
    }

    @Test
    public void listSetsAnotherDefaultThenDeletesTheOldOne() throws Exception {
        JsonObject second = new JsonObject();
        second.addProperty("user_id", 1);
        second.addProperty("consignee", "Ben");
        second.addProperty("mobile", "13800000002");
        second.addProperty("mobile_country_code", "86");
        second.addProperty("province", 1);
        second.addProperty("city", 1);
        second.addProperty("district", 0);
        second.addProperty("address_detail", "2 Hill Street");
        second.addProperty("is_default_address", 0);
        // The store assigns address_id on insert, and it is read back from the returned object.
        // The seeded address is id 1.
        int secondId = server.store().insert("addresses", "address_id", second).get("address_id").getAsInt();

        AddressMainActivity activity = Robolectric.buildActivity(AddressMainActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        awaitUntil(() -> row(root, "Anna") != null && row(root, "Ben") != null);
        // The phone is shown as "+", the country code, a space, then the number.
        assertEquals("+86 13800000002", ((TextView) row(root, "Ben").findViewById(R.id.tv_phone)).getText().toString());
        // The seeded address's region, named from its area-list codes.
        assertEquals("浙江省杭州市西湖区1 Lake Road", ((TextView) row(root, "Anna").findViewById(R.id.tv_address)).getText().toString());
        // The default address offers no delete.
        assertEquals(View.GONE, row(root, "Anna").findViewById(R.id.tv_delete_address).getVisibility());

        row(root, "Ben").findViewById(R.id.tv_checkbox).performClick();
        // Waits for the server to record the new default; the old address 1 must then have dropped
        // to 0, leaving one default.
        awaitUntil(() -> isDefault(secondId) == 1);
        assertEquals(0, isDefault(1));
        // Waits for the list to reload, after which the former default's row offers delete.
        awaitUntil(() -> row(root, "Anna") != null
                && row(root, "Anna").findViewById(R.id.tv_delete_address).getVisibility() == View.VISIBLE);

        row(root, "Anna").findViewById(R.id.tv_delete_address).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Clicking delete only opens the dialog; address 1 stays in the store until the positive
        // button is pressed.
        assertNotNull(server.store().find("addresses", "address_id", 1));
        confirm.findViewById(R.id.widget_ios_alert_positive).performClick();
        awaitUntil(() -> server.store().find("addresses", "address_id", 1) == null);
        // Waits for both the success toast and the list refresh that drops the deleted row.
        awaitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && row(root, "Anna") == null);
        assertNotNull(row(root, "Ben"));
        assertNull(row(root, "Anna"));
    }
}
