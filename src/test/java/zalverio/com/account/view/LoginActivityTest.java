/*
 * Drives LoginActivity with the phone number given in its intent. The first test taps next three
 * times: without the agreement ticked, with a wrong password, and with the right one. It checks
 * the toast, the stored user and the saved number after each tap. The second test empties the
 * stored password of a seeded user and expects a dialog instead of a login.
 */
package zalverio.com.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;

import com.zalverio.widget.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zalverio.com.account.AccountServerTestBase;
import zalverio.com.account.R;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

/**
 * Log in with phone number and password: nothing is sent before the agreement is ticked, a wrong
 * password is refused by the server, the right one stores the session and the user; an account
 * without a password yet is asked to activate.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountServerTestBase {

    @Test
    public void loginNeedsAgreementThenRefusesWrongPasswordThenStoresUser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // The number comes in through the intent, so the test types only the password.
        intent.putExtra("it_mobile", "13800000001");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ClearEditText password = activity.findViewById(R.id.cet_password);

        password.setText("wrong1");
        activity.findViewById(R.id.rl_verify_next).performClick();
        // Runs the queued main-thread work so that the toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.please_checked_user_agreement), ShadowToast.getTextOfLatestToast());
        // No request was made without the agreement, so no user has been set.
        assertNull(BaseApplication.getUser());

        ((CheckBox) activity.findViewById(R.id.cb_status)).setChecked(true);
        activity.findViewById(R.id.rl_verify_next).performClick();
        // The wait ends only on the server's refusal text, and the user must still be unset after
        // it.
        awaitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BaseApplication.getUser());
        // The dialog shown during the request must be closed again so that a second try can be
        // made.
        assertFalse("the logging dialog closes for a second try", ShadowDialog.getLatestDialog().isShowing());

        password.setText("secret1");
        activity.findViewById(R.id.rl_verify_next).performClick();
        awaitUntil(() -> BaseApplication.getUser() != null);
        assertEquals("Anna", BaseApplication.getUser().user_name);
        assertEquals(1, BaseApplication.getUserId());
        // A successful login also saves the number under sp_username in preferences.
        assertEquals("13800000001", SharedPreferencesUtils.getStringValue("sp_username"));
    }

    @Test
    public void accountWithoutPasswordIsAskedToActivate() throws Exception {
        // An empty password on the seeded row is how this test marks an account that has no
        // password set.
        server.store().find("users", "mobile_phone", "13800000002").addProperty("password", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("it_mobile", "13800000002");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((ClearEditText) activity.findViewById(R.id.cet_password)).setText("anything1");
        ((CheckBox) activity.findViewById(R.id.cb_status)).setChecked(true);
        activity.findViewById(R.id.rl_verify_next).performClick();
        // The test checks only that a dialog is shown and that no user is stored.
        awaitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(BaseApplication.getUser());
    }
}
